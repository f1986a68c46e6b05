package com.garrania.rest;

public class PictureRequest {
    private String docId;
    private String id;

    public void setDocId(String docId) { this.docId = docId; }
    public void setId(String id) { this.id = id; }
}
