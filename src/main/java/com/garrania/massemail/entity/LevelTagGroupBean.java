/*
 * Groups a title with lists of tags and levels, plus one level; isExpand starts as true.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class LevelTagGroupBean {
    public String title;
    public boolean isExpand = true;
    public ArrayList<MemberTag> alTag;
    public ArrayList<MemberLevel.Level> alLevel;
    public MemberLevel.Level level;
}
