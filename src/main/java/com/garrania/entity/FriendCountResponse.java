package com.garrania.entity;

public class FriendCountResponse {
    public boolean isSuccess;
    public int count;
}
