/*
 * Holds a list of SmsEmail records together with status, paging counts, a success flag, message
 * and error. Unlike SearchUserByParamV2Response, itemCount, itemIndexMin and itemIndexMax are
 * Strings here, so any arithmetic on them needs parsing first. Each SmsEmail is a static nested
 * Serializable class whose fields all carry ORMLite @DatabaseField. Its key is a
 * database-generated int set_id, kept alongside a separate String id.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.List;

public class SmsEmailResponse {
    private String status;
    /**
     * These are Strings such as "20", not ints. Integer.parseInt turns them into numbers but
     * throws NumberFormatException on null or non-numeric text.
     */
    private String itemCount;
    private String itemIndexMin;
    private String itemIndexMax;
    /**
     * Read through isSuccess() and written through setSuccess(boolean); as a primitive it is false
     * until set.
     */
    private boolean isSuccess;
    private String message;
    /**
     * Held by reference: getItems returns the very list passed to setItems, and returns null
     * before that call.
     */
    private List<SmsEmail> items;
    private  String error;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemIndexMin() {
        return itemIndexMin;
    }

    public void setItemIndexMin(String itemIndexMin) {
        this.itemIndexMin = itemIndexMin;
    }

    public String getItemIndexMax() {
        return itemIndexMax;
    }

    public void setItemIndexMax(String itemIndexMax) {
        this.itemIndexMax = itemIndexMax;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SmsEmail> getItems() {
        return items;
    }

    public void setItems(List<SmsEmail> items) {
        this.items = items;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    /**
     * Static nested, so rows can be built without a response instance. ORMLite's need for a
     * no-argument constructor is met by the implicit one, which exists because no other
     * constructor is declared.
     */
    public static class SmsEmail implements Serializable {
        @DatabaseField
        private String msubject;
        @DatabaseField
        private String msg;
        /**
         * enterdate, pulldate and sentdate are kept as Strings, so sorting them as text matches
         * time order only if their format sorts that way.
         */
        @DatabaseField
        private String enterdate;
        @DatabaseField
        private String pulldate;

        public String getSend_flag() {
            return send_flag;
        }

        public void setSend_flag(String send_flag) {
            this.send_flag = send_flag;
        }

        /**
         * send_flag is a String column, so its values are compared as text, not as booleans.
         */
        @DatabaseField
        private String send_flag;
        @DatabaseField
        private String sentdate;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * The record's own String id, distinct from the generated set_id below; ORMLite treats
         * only set_id as the id column, because it alone is marked generatedId.
         */
        @DatabaseField
        private String id;
        public String getMsgtype() {
            return msgtype;
        }

        public void setMsgtype(String msgtype) {
            this.msgtype = msgtype;
        }

        /**
         * msgtype, scopeid, countrycode, mobilenum and e_mail are plain String columns with no
         * format checks.
         */
        @DatabaseField
        private String msgtype;
        @DatabaseField
        private String scopeid;
        @DatabaseField
        private String countrycode;
        @DatabaseField
        private String mobilenum;
        @DatabaseField
        private String e_mail;

        public String getScopeid() {
            return scopeid;
        }

        public void setScopeid(String scopeid) {
            this.scopeid = scopeid;
        }

        public String getCountrycode() {
            return countrycode;
        }

        public void setCountrycode(String countrycode) {
            this.countrycode = countrycode;
        }

        public String getMobilenum() {
            return mobilenum;
        }

        public void setMobilenum(String mobilenum) {
            this.mobilenum = mobilenum;
        }

        public String getE_mail() {
            return e_mail;
        }

        public void setE_mail(String e_mail) {
            this.e_mail = e_mail;
        }

        public String getMsubject() {
            return msubject;
        }

        public void setMsubject(String msubject) {
            this.msubject = msubject;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getEnterdate() {
            return enterdate;
        }

        public void setEnterdate(String enterdate) {
            this.enterdate = enterdate;
        }

        public String getPulldate() {
            return pulldate;
        }

        public void setPulldate(String pulldate) {
            this.pulldate = pulldate;
        }

        public String getSentdate() {
            return sentdate;
        }

        public void setSentdate(String sentdate) {
            this.sentdate = sentdate;
        }

        /**
         * ORMLite assigns this on insert, so it reads 0 on a row not yet stored. It is the table
         * key, not the String id.
         */
        @DatabaseField(generatedId = true)
        private int set_id;
    }
}
