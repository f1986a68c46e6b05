/*
 * Request holding two index bounds, an itemsLimit and a search_type, each read and written through
 * getters and setters.
 */
package com.garrania.entity;

public class FavouriteRequest {
    private String itemsIndexMin;
    private String itemsIndexMax;
    /**
     * Every value here is a String, so numeric limits and bounds travel as text and must be parsed
     * by whoever reads them.
     */
    private String itemsLimit;
    private String search_type;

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
}
