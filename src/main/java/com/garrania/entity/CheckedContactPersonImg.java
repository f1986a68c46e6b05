package com.garrania.entity;

import java.io.Serializable;

public class CheckedContactPersonImg implements Serializable {
    private String userid;
    private String icon;
    private String username;
    private String project_id;
    private String stores_id;
    private int type;
    private String s;

    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getProject_id() { return project_id; }
    public void setProject_id(String project_id) { this.project_id = project_id; }
    public String getStores_id() { return stores_id; }
    public void setStores_id(String stores_id) { this.stores_id = stores_id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getS() { return s; }
    public void setS(String s) { this.s = s; }
}
