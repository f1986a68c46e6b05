package com.garrania.entity;

public class ProductTitleBean {
    private int parentId;
    private int childId;
    private String title;

    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public int getChildId() { return childId; }
    public void setChildId(int childId) { this.childId = childId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
