package com.garrania.entity;

public class ChildrenProductTitleEntity {
    private int parentId;
    private int childrenId;
    private String childrenTitle;
    private String category_id2;

    public int getParentId() { return parentId; }
    public void setParentId(int parentId) { this.parentId = parentId; }
    public int getChildrenId() { return childrenId; }
    public void setChildrenId(int childrenId) { this.childrenId = childrenId; }
    public String getChildrenTitle() { return childrenTitle; }
    public void setChildrenTitle(String childrenTitle) { this.childrenTitle = childrenTitle; }
    public String getCategory_id2() { return category_id2; }
    public void setCategory_id2(String category_id2) { this.category_id2 = category_id2; }
}
