package com.garrania.model;

public class RmkNameRequest {
    private String userid;
    private String rmk;

    public void setUserid(String userid) { this.userid = userid; }
    public void setRmk(String rmk) { this.rmk = rmk; }
}
