/*
 * Holds a weekly to-do reply: status, message and success flag, an item index range and count, and
 * groups that each carry a named list of task items.
 */
package com.garrania.matter.bean;

import com.garrania.work.bean.DocTaskItem;

import java.util.ArrayList;

public class TodoWeekResponse {
    public int status;
    public String message;
    public boolean isSuccess;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    public ArrayList<GroupItem> items;

    public class GroupItem {
        public String id;
        public String name;
        public int count;
        public ArrayList<DocTaskItem> items;
    }


}
