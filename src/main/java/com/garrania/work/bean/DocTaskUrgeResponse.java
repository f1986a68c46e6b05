package com.garrania.work.bean;

public class DocTaskUrgeResponse {
    private boolean isSuccess;

    public boolean isSuccess() { return isSuccess; }
}
