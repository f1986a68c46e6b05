/*
 * One document entry for ChatDocIdRequest: a docId, an itemsLimit and a maxId, all Strings.
 */
package com.garrania.entity;

public class DocIdEntity {
    private String docId;
    /**
     * The limit and the max id are Strings, so any numeric use needs parsing first.
     */
    private String itemsLimit;
    private String maxId;

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

    public String getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(String itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }
}
