/*
 * The request writes a transaction's two subject ids, amount and remark, using the same field set
 * as GetTran.TranData. The response returns only a success flag and a message.
 */
package com.garrania.reimburse.bean;

public class SaveTran {

    public static class SaveTranRequest{
        public String tran_id;
        public int pacct1_id;
        public int pacct2_id;
        public double amt;
        public String tranrmk;
    }

    public static class SaveTranResponse{
        public boolean isSuccess;
        public String message;
    }
}
