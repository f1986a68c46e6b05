package com.garrania.rest;

public class CustomerServiceRequest {
    private String stores_id;
    private String type;
    private String isadmin;

    public void setStores_id(String stores_id) { this.stores_id = stores_id; }
    public void setType(String type) { this.type = type; }
    public void setIsadmin(String isadmin) { this.isadmin = isadmin; }
}
