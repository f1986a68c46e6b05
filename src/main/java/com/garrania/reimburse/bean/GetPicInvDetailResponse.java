/*
 * Response for picture OCR details. It can carry one result in file or several in files, along
 * with status, message, success flag and error code.
 */
package com.garrania.reimburse.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPicInvDetailResponse implements Serializable {
    public PicInvDetailBean file;
    public ArrayList<PicInvDetailBean> files;
    public int status;
    public String message;
    public boolean isSuccess;
    public int error;

    /**
     * Prints the single file but leaves out the files list, so a multi-picture response shows only
     * the status fields here.
     */
    @Override
    public String toString() {
        return "GetPicInvDetailResponse{" +
                "file=" + file +
                ", status=" + status +
                ", message='" + message + '\'' +
                ", isSuccess=" + isSuccess +
                ", error=" + error +
                '}';
    }

    public static class PicInvDetailBean implements Serializable {
        public int id;
        public String sn;
        /**
         * This holds the OCR amount as text with two digits after the decimal point, not as a
         * number.
         */
        public String ocr_inv_after_amt;//小数点后两位的string
        public String ocr_inv_rmk;

        public String ocrtext;//ocr全文
        /**
         * The two userinput fields hold the values the user confirmed, kept apart from the OCR
         * values so that both can be shown.
         */
        public String userinputamt;//用户确认的金额
        public String userinputrmk;//用户确认的备注

        /**
         * Leaves out ocrtext, so the full OCR text never appears in logs built from this method.
         */
        @Override
        public String toString() {
            return "PicInvDetailBean{" +
                    "id=" + id +
                    ", sn='" + sn + '\'' +
                    ", ocr_inv_after_amt='" + ocr_inv_after_amt + '\'' +
                    ", ocr_inv_rmk='" + ocr_inv_rmk + '\'' +
                    ", userinputamt='" + userinputamt + '\'' +
                    ", userinputrmk='" + userinputrmk + '\'' +
                    '}';
        }
    }


}
