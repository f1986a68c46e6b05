package com.garrania.entity;

public class FriendVerifyRequest {
    private String userid;
    private String msubject;

    public void setUserid(String userid) { this.userid = userid; }
    public void setMsubject(String msubject) { this.msubject = msubject; }
}
