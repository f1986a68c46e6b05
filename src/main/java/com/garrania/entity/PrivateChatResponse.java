package com.garrania.entity;

public class PrivateChatResponse {
    private boolean isSuccess;
    private String formdocid;

    public boolean isSuccess() { return isSuccess; }
    public String getFormdocid() { return formdocid; }
}
