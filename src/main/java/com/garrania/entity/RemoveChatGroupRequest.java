package com.garrania.entity;

public class RemoveChatGroupRequest {
    private String docId;

    public void setDocId(String docId) { this.docId = docId; }
}
