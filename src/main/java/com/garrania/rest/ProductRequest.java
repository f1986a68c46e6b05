/*
 * Holds request values through getters and setters: an index, a store id, an sx status and a scope
 * id, all kept as strings and null until set.
 */
package com.garrania.rest;

public class ProductRequest {

    /**
     * A numeric index is passed as text, such as "0".
     */
    private String index;
    private String stores_id;
    private String sx_status;
    private String scopeid;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getStores_id() {
        return stores_id;
    }

    public void setStores_id(String stores_id) {
        this.stores_id = stores_id;
    }

    public String getSx_status() {
        return sx_status;
    }

    public void setSx_status(String sx_status) {
        this.sx_status = sx_status;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

}
