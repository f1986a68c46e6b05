package com.garrania.contact.bean;

public class AddPrivateChatResponse {
    private boolean isSuccess;
    private String formdocid;

    public boolean isSuccess() { return isSuccess; }
    public String getFormdocid() { return formdocid; }
}
