/*
 * Carries a collect_id string and three int paging values. They are exposed as public fields and
 * also through plain getters and setters that read and write those same fields.
 */
package com.garrania.collect.bean;

public class CollectElemsRequest {
    public String collect_id;
    /**
     * The int fields default to 0 when never set. Nothing here checks that itemsIndexMin is below
     * itemsIndexMax or that itemsLimit is positive.
     */
    public int itemsIndexMin;
    public int itemsIndexMax;
    public int itemsLimit;

    public String getCollect_id() {
        return collect_id;
    }

    public void setCollect_id(String collect_id) {
        this.collect_id = collect_id;
    }

    public int getItemsIndexMin() {
        return itemsIndexMin;
    }

    public void setItemsIndexMin(int itemsIndexMin) {
        this.itemsIndexMin = itemsIndexMin;
    }

    public int getItemsIndexMax() {
        return itemsIndexMax;
    }

    public void setItemsIndexMax(int itemsIndexMax) {
        this.itemsIndexMax = itemsIndexMax;
    }

    public int getItemsLimit() {
        return itemsLimit;
    }

    public void setItemsLimit(int itemsLimit) {
        this.itemsLimit = itemsLimit;
    }
}
