package com.garrania.entity;

public class UserRegisterCodeResponse {
    private String id;
    private String status;
    private String message;
    private String validtoken;

    public String getId() { return id; }
    public String getStatus() { return status; }
    public String getMessage() { return message; }
    public String getValidtoken() { return validtoken; }
}
