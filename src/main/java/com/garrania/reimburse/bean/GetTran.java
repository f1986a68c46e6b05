/*
 * Request a transaction by tran_id and receive its first- and second-level subject ids and names,
 * its amount and its remark.
 */
package com.garrania.reimburse.bean;

public class GetTran {
    public static class GetTranRequest {
        public String tran_id;
    }

    public static class GetTranResponse {
        public boolean isSuccess;
        public String message;
        public TranData data;
    }

    public static class TranData {
        public int pacct1_id;
        public String pacct1_name;

        public int pacct2_id;
        public String pacct2_name;

        public double amt;
        public String tranrmk;
    }

}
