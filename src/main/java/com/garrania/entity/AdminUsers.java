package com.garrania.entity;

public class AdminUsers {
    private String userid;
    private String isadmin;

    public void setUserid(String userid) { this.userid = userid; }
    public void setIsadmin(String isadmin) { this.isadmin = isadmin; }
}
