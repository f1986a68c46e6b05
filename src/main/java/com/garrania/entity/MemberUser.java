package com.garrania.entity;

public class MemberUser {
    private String userid;
    private String project_id;
    private String stores_id;

    public void setUserid(String userid) { this.userid = userid; }
    public void setProject_id(String project_id) { this.project_id = project_id; }
    public void setStores_id(String stores_id) { this.stores_id = stores_id; }
}
