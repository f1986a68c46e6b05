/*
 * Holds one list section: its type key, its rows, and its expand and show flags.
 */
package com.garrania.contactgroup;

import com.garrania.work.bean.Member;

import java.util.ArrayList;

public class ContactMatterUserGroup {
    public ArrayList<Member> alContactItems = new ArrayList<>();
    public boolean isExpand;
    public boolean isShow = true;
    public String  type;
}
