/*
 * Pairs a store id with a location id as plain ints, with a toString that prints both.
 */
package com.garrania.shopnearby.bean;

public class FDBean {
	public int stores_id;
	public int location_id;
	
	@Override
	public String toString() {
		return "FDBean{" +
				"stores_id=" + stores_id +
				", location_id=" + location_id +
				'}';
	}
}
