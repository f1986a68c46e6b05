package com.garrania.entity;

public class AddDocResponse {
    private String docId;

    public String getDocId() { return docId; }
}
