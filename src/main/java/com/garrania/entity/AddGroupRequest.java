package com.garrania.entity;

public class AddGroupRequest {
    private String docId;
    private String[] userids;

    public void setDocId(String docId) { this.docId = docId; }
    public void setUserids(String[] userids) { this.userids = userids; }
}
