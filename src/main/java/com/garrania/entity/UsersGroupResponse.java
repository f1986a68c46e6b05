package com.garrania.entity;

import com.garrania.chatnew.db.UserInfo;

import java.util.List;

public class UsersGroupResponse {
    private boolean isSuccess;
    private List<UserInfo> totalList;

    public boolean isSuccess() { return isSuccess; }
    public List<UserInfo> getTotalList() { return totalList; }
}
