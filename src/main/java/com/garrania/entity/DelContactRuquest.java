package com.garrania.entity;

import java.util.List;

public class DelContactRuquest {
    private List<String> userids;

    public void setUserids(List<String> userids) { this.userids = userids; }
}
