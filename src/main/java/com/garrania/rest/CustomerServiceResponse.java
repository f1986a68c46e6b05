package com.garrania.rest;

import java.util.List;

public class CustomerServiceResponse {
    private List<BotEntity> items;

    public List<BotEntity> getItems() { return items; }
}
