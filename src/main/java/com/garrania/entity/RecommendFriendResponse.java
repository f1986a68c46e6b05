package com.garrania.entity;

public class RecommendFriendResponse {
    public static class UserItem {}
}
