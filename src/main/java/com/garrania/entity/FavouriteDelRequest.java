package com.garrania.entity;

import java.util.List;

public class FavouriteDelRequest {
    private String id;
    private List<String> ids;

    public void setId(String id) { this.id = id; }
    public void setIds(List<String> ids) { this.ids = ids; }
}
