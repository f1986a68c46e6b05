/*
 * Carries a docId and a list of ChatMsgTop items, each giving a note id, a pin flag and an order.
 */
package com.garrania.entity;

import java.util.List;

public class ChatMsgsIsTopRequest {
    private String docId;
    private List<ChatMsgTop> items;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public List<ChatMsgTop> getItems() {
        return items;
    }

    public void setItems(List<ChatMsgTop> items) {
        this.items = items;
    }
}
