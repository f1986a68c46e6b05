package com.garrania.sendmessage.bean;

public class ProjectIdBean {
    private String pid;

    public String getPid() { return pid; }
}
