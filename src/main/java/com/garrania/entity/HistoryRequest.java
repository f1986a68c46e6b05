/*
 * Request holder for a paged history query, with string paging bounds and filters. Only the search
 * type and the three paging fields have accessors; keyword, type and id_user are reached as public
 * fields.
 */
package com.garrania.entity;

public class HistoryRequest {
    public String search_type;
    public String itemsIndexMin;
    public String itemsIndexMax;
    /**
     * The limit is text, so a limit of 20 is set as "20"; nothing here checks that it parses.
     */
    public String itemsLimit;
    public String keyword;
    public String type;
    public String id_user;

    public String getSearch_type() {
        return search_type;
    }

    public void setSearch_type(String search_type) {
        this.search_type = search_type;
    }

    public String getItemsIndexMin() {
        return itemsIndexMin;
    }

    public void setItemsIndexMin(String itemsIndexMin) {
        this.itemsIndexMin = itemsIndexMin;
    }

    public String getItemsIndexMax() {
        return itemsIndexMax;
    }

    public void setItemsIndexMax(String itemsIndexMax) {
        this.itemsIndexMax = itemsIndexMax;
    }

    public String getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(String itemsLimit) {
        this.itemsLimit = itemsLimit;
    }

    /**
     * Cursor type with the same four fields as HistoryResult.Next. The two are separate types, so
     * moving values between them means copying field by field.
     */
    public static class Next{
        public String itemsLimit;
        public String itemsIndexMin;
        public String type;
        public String id_user;
    }
}
