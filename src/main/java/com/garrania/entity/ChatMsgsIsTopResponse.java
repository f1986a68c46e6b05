package com.garrania.entity;

public class ChatMsgsIsTopResponse {
    private boolean isSuccess;

    public boolean isSuccess() { return isSuccess; }
}
