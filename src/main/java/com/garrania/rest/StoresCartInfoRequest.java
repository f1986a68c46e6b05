/*
 * Wraps one stores_id string; it is null until set and no format check is made.
 */
package com.garrania.rest;

public class StoresCartInfoRequest {
    private String stores_id;

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }
}
