package com.garrania.work.bean;

public class TransferChatGroupRequest {
    private String docId;
    private String userid;

    public void setDocId(String docId) { this.docId = docId; }
    public void setUserid(String userid) { this.userid = userid; }
}
