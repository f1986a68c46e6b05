/*
 * Holds a single string, stores_id, behind a plain getter and setter. It is null until set.
 */
package com.garrania.productlist.bean;

public class ProductSelectTagRequest {

    private String stores_id;

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }
}
