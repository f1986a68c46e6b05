package com.garrania.entity;

public class AddGroupV2NewResponse {
    private boolean isSuccess;
    private String docId;

    public boolean isSuccess() { return isSuccess; }
    public String getDocId() { return docId; }
}
