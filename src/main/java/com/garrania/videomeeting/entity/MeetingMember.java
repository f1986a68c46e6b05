/*
 * Holds one selectable member with an id, name and icon, plus the flags isChoosed and isOld, both
 * false until set.
 */
package com.garrania.videomeeting.entity;

public class MeetingMember {
    public String userid;
    public String userName;
    public String icon;
    public boolean isChoosed;

    public boolean isOld;


}
