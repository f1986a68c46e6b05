/*
 * Groups meeting users under one category name and category id; the user list starts empty, so
 * callers can add users before assigning anything.
 */
package com.garrania.videomeeting.entity;

import java.util.ArrayList;

public class CateGoryUser {
    public String cat_name;
    public String goods_catid;
    public ArrayList<MeetingGet.User> user = new ArrayList<>();
}
