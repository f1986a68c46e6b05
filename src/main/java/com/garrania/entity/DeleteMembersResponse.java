package com.garrania.entity;

public class DeleteMembersResponse {
    private boolean isSuccess;
    private String message;

    public boolean isSuccess() { return isSuccess; }
    public String getMessage() { return message; }
}
