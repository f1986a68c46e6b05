package com.garrania.myaddress.addressbean;

public class RegionRequest {
    private String region_id;
    private String region_type;

    public void setRegion_id(String region_id) { this.region_id = region_id; }
    public void setRegion_type(String region_type) { this.region_type = region_type; }
}
