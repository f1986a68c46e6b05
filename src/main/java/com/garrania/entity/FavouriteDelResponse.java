package com.garrania.entity;

public class FavouriteDelResponse {
    private boolean isSuccess;
    private String message;

    public boolean isSuccess() { return isSuccess; }
    public String getMessage() { return message; }
}
