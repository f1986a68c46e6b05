package com.garrania.entity;

import java.util.List;

public class UserDeviceInfoObjResponse {
    private List<Object> items;

    public List<Object> getItems() { return items; }
}
