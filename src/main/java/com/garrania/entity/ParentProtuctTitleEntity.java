/*
 * Holds a parent id, a title and category_id1 behind get/set pairs, without validation.
 */
package com.garrania.entity;

public class ParentProtuctTitleEntity {
    /**
     * This is an int, so an unset parent id reads as 0 rather than null, unlike the two String
     * fields.
     */
    private int parentId;
    private String parentTitle;
    private String category_id1;

    public String getCategory_id1() {
        return category_id1;
    }

    public void setCategory_id1(String category_id1) {
        this.category_id1 = category_id1;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }



}
