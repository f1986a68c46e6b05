/*
 * Holds two string fields, stores_id and category_id1, behind plain getters and setters. Nothing
 * fills or checks them, so unset values stay null.
 */
package com.garrania.productlist.bean;

public class CategoryNewRequest {
    private String stores_id;
    private String category_id1;

    public String getStores_id() {
        return stores_id;
    }

    public String getCategory_id1() {
        return category_id1;
    }

    public void setCategory_id1(String category_id1) {
        this.category_id1 = category_id1;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }
}
