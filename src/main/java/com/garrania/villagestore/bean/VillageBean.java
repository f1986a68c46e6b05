/*
 * Holds one store identifier, stores_id, as a public string.
 */
package com.garrania.villagestore.bean;

public class VillageBean {

    public String stores_id;
}
