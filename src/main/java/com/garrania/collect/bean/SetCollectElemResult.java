package com.garrania.collect.bean;

public class SetCollectElemResult {
    private int status;
    private boolean isSuccess;
    private String message;

    public int getStatus() { return status; }
    public boolean isSuccess() { return isSuccess; }
    public String getMessage() { return message; }
}
