/*
 * Request holder for loading a chat forum thread: paging bounds, a date range, type and note id
 * filters, and a read-update flag. Some values are public fields and others are private with
 * accessors. The class has no logic of its own.
 */
package com.garrania.rest;

import java.util.List;

public class ChatForumRequest {
    public String search_type;
    public String date_from;
    public String date_to;
    /**
     * itemsIndexMin, minId and maxId are strings with no numeric check here.
     */
    private String itemsIndexMin;
    private String minId;
    public String reply_itemsLimit;
    public String itemsLimit;
    private String maxId;
    public String docId;
    /**
     * A primitive boolean, so an unset flag reads as false rather than null, unlike
     * ChatMinRequest.updateRead.
     */
    private boolean updateRead;
    /**
     * Starts at 1 for every instance, including those made by either constructor, so callers only
     * need to set it to choose another order.
     */
    public int reply_order_type = 1;

    /**
     * Sets only docId; every other value keeps its default.
     */
    public ChatForumRequest(String docId) {
        this.docId = docId;
    }

    private String token;

    public ChatForumRequest() {

    }

    public String getItemsIndexMin() {
        return itemsIndexMin;
    }

    public void setItemsIndexMin(String itemsIndexMin) {
        this.itemsIndexMin = itemsIndexMin;
    }

    public String getMinId() {
        return minId;
    }

    public void setMinId(String minId) {
        this.minId = minId;
    }

    /**
     * The lists are stored and returned as the same reference, so changing a returned list changes
     * the request.
     */
    private List<String> typeids;

    public List<String> getTypeids() {
        return typeids;
    }

    public void setTypeids(List<String> typeids) {
        this.typeids = typeids;
    }

    private List<String> forumnoteids;

    public List<String> getForumnoteids() {
        return forumnoteids;
    }

    public void setForumnoteids(List<String> forumnoteids) {
        this.forumnoteids = forumnoteids;
    }

    public boolean isUpdateRead() {
        return updateRead;
    }

    public void setUpdateRead(boolean updateRead) {
        this.updateRead = updateRead;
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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMaxId() {
        return maxId;
    }

    public void setMaxId(String maxId) {
        this.maxId = maxId;
    }

}
