package com.garrania.entity;

public class CustomerScoreResponse {
    private boolean isSuccess;

    public boolean isSuccess() { return isSuccess; }
}
