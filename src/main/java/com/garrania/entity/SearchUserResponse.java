package com.garrania.entity;

public class SearchUserResponse {
    public static class User {}
}
