/*
 * Request holder for a paged chat list. It carries a list type, search filters, optional doc ids,
 * store and project ids, and a completed flag. Some values are public fields without accessors and
 * others are private with them. Nothing is validated here.
 */
package com.garrania.rest;

public class ChatListNewRequest {
    private String listType;
    private String appid;

    /**
     * The paging index and limit are strings, so no numeric range is enforced here.
     */
    private String itemsIndexMin;
    private String search_type;
    private String search_id_user;

    /**
     * search_part, store_id, project_id and result_type have no accessors and are set as public
     * fields.
     */
    public String search_part;
    /**
     * getDocIds returns this same array, not a copy, so changes made through it show up in the
     * request.
     */
    public String[] docIds;

    public String store_id;

    public String project_id;

    public String result_type;

    private String itemsLimit;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getSearch_id_user() {
        return search_id_user;
    }

    public void setSearch_id_user(String search_id_user) {
        this.search_id_user = search_id_user;
    }

    public String getItemsIndexMin() {
        return itemsIndexMin;
    }

    public void setItemsIndexMin(String itemsIndexMin) {
        this.itemsIndexMin = itemsIndexMin;
    }

    public String getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(String itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    /**
     * A primitive boolean, so it is false when unset.
     */
    private boolean completed;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public String getListType() {
        return listType;
    }

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String[] getDocIds() {
        return docIds;
    }

    public void setDocIds(String[] docIds) {
        this.docIds = docIds;
    }

}
