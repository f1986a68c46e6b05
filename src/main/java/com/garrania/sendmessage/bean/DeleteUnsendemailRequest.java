package com.garrania.sendmessage.bean;

public class DeleteUnsendemailRequest {
    private String id;
    private String pid;
    private String userid;

    public void setId(String id) { this.id = id; }
    public void setPid(String pid) { this.pid = pid; }
    public void setUserid(String userid) { this.userid = userid; }
}
