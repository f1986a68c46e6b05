/*
 * Holds request inputs as private fields behind get/set pairs: search_type, msgtype, countrycode,
 * a list of sent_ids, a, and the is_email switch.
 */
package com.garrania.entity;

import java.util.List;

public class SmsEmailRequest {
    private String search_type;
    private String msgtype;
    private String countrycode;
    /**
     * Stored by reference: setSent_ids keeps the caller's list and getSent_ids returns that same
     * list, so later changes to it show here.
     */
    private List<String> sent_ids;
    private String a;
    /**
     * A primitive, so a request that is never set has is_email false; its getter is named
     * isIs_email.
     */
    private boolean is_email;//true or false


    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(String msgtype) {
        this.msgtype = msgtype;
    }

    public String getCountrycode() {
        return countrycode;
    }

    public void setCountrycode(String countrycode) {
        this.countrycode = countrycode;
    }

    public List<String> getSent_ids() {
        return sent_ids;
    }

    public void setSent_ids(List<String> sent_ids) {
        this.sent_ids = sent_ids;
    }

    public String getA() {
        return a;
    }

    public void setA(String a) {
        this.a = a;
    }

    public boolean isIs_email() {
        return is_email;
    }

    public void setIs_email(boolean is_email) {
        this.is_email = is_email;
    }
}
