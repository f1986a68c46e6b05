package com.garrania.entity;

public class UserAccountRequest {
    private String userid;

    public void setUserid(String userid) { this.userid = userid; }
}
