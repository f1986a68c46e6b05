package com.garrania.entity;

import java.util.List;

public class ChatDocIdResponse {
    private List<ChatForums> items;

    public List<ChatForums> getItems() { return items; }
}
