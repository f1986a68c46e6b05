package com.garrania.collect.bean;

public class ChatCollectRequest {
    private String docId;
    private int itemsLimit;

    public void setDocId(String docId) { this.docId = docId; }
    public void setItemsLimit(int itemsLimit) { this.itemsLimit = itemsLimit; }
}
