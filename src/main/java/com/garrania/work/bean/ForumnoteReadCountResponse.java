package com.garrania.work.bean;

import java.util.List;

public class ForumnoteReadCountResponse {
    private boolean isSuccess;
    private List<ItemMembers> items;

    public boolean isSuccess() { return isSuccess; }
    public List<ItemMembers> getItems() { return items; }
}
