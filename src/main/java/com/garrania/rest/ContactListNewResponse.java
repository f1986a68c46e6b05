package com.garrania.rest;

import com.garrania.contactgroup.User;

import java.util.ArrayList;
import java.util.List;

public class ContactListNewResponse {
    private List<GroupName> totalList;

    public List<GroupName> getTotalList() { return totalList; }

    public static class GroupName {
        private ArrayList<User> list;

        public ArrayList<User> getList() { return list; }
    }
}
