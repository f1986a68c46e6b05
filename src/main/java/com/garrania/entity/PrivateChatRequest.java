package com.garrania.entity;

public class PrivateChatRequest {
    private String userid;

    public void setUserid(String userid) { this.userid = userid; }
}
