package com.garrania.entity;

public class SearchUserRequest {
    private String keyword;

    public void setKeyword(String keyword) { this.keyword = keyword; }
}
