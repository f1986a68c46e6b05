package com.garrania.collect.bean;

public class CollectRequest {
    public String collect_id;

    public void setCollect_id(String collect_id) { this.collect_id = collect_id; }
}
