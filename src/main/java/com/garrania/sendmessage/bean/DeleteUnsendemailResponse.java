package com.garrania.sendmessage.bean;

public class DeleteUnsendemailResponse {
    private boolean isSuccess;

    public boolean isSuccess() { return isSuccess; }
}
