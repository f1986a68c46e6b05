/*
 * Keeps three private String values that are reached only through getters and setters, which store
 * and return them without checks or conversion.
 */
package com.garrania.work.bean;

public class DocTaskUrgeRequest {

    /**
     * docId is a String here, while DocTaskRestartRequest keeps it as an int.
     */
    private String docId;
    private String sendtype;
    private String userid;// 我的userid

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getSendtype() {
        return sendtype;
    }

    public void setSendtype(String sendtype) {
        this.sendtype = sendtype;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
