/*
 * Holds one sort option: its display name, its sort type stored as text, and a selected flag. The
 * int constructor stores the type as decimal text, so 2 becomes "2".
 */
package com.garrania.work.bean;

public class TaskSortBean {
    //排序名称
    public String name;
    //排序type
    public String order_type;
    public TaskSortBean(String name, String order_type,boolean isSelected) {
        this.name = name;
        this.order_type = order_type;
        this.isSelected=isSelected;
    }
    public TaskSortBean(String name, int order_type,boolean isSelected) {
        this.name = name;
        this.order_type = ""+order_type;
        this.isSelected=isSelected;
    }
    //true选中，false不选中
    public boolean isSelected;
}
