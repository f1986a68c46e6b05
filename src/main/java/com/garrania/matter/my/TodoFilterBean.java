/*
 * Holds one to-do filter criterion: its display name, its FilterType and an include flag that the
 * constructor sets to true. It can also carry a member list or a keyword.
 */
package com.garrania.matter.my;

import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class TodoFilterBean {
    public enum FilterType {
        TYPE_STATUS,
        TYPE_SENDER,
        TYPE_WORKER,
        TYPE_KEYWORD,
    }
    public TodoFilterBean(String name, FilterType type) {
        this.name = name;
        this.isInclude = true;
        this.type = type;
    }
    public boolean isInclude;
    public String name;
    public FilterType type;

    public ArrayList<Member> beans;
    public String keyword;//搜索关键字
}
