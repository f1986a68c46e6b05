/*
 * Requests a page of stores by pagesize and page number, with coordinates, address and scope id as
 * strings and the store id and location id as ints. toString prints every field for logging.
 */
package com.garrania.shopnearby.bean;

public class StoreListPokkaRequest {
	public int pagesize;
	public int page;
	public String xloc;
	public String yloc;
	public String address;
	public String scopeid;
	public int stores_id;
	public int location_id;
	
	@Override
	public String toString() {
		return "StoreListPokkaRequest{" +
				"pagesize=" + pagesize +
				", page=" + page +
				", xloc='" + xloc + '\'' +
				", yloc='" + yloc + '\'' +
				", address='" + address + '\'' +
				", scopeid='" + scopeid + '\'' +
				", stores_id=" + stores_id +
				", location_id=" + location_id +
				'}';
	}
}
