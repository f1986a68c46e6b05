/*
 * Request body naming the store and a scope id for the store-home call.
 */
package com.garrania.villagestore.bean;

public class VillageStoreRequest {
    public String stores_id;
    public String scopeid;
}
