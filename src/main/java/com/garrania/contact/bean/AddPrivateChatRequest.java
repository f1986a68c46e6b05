package com.garrania.contact.bean;

public class AddPrivateChatRequest {
    private String userid;

    public void setUserid(String userid) { this.userid = userid; }
}
