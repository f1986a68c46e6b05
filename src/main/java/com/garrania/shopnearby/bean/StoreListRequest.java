/*
 * Requests a page of stores with paging, coordinates, address and scope id, plus integer region,
 * tag and tag group ids. Coordinates and scope id are strings here, while the three filter ids are
 * ints, and toString prints every field.
 */
package com.garrania.shopnearby.bean;

public class StoreListRequest {
	public int pagesize;
	public int page;
	public String xloc;
	public String yloc;
	public String address;
	public String scopeid;
	public int region_id;
	public int tag_id;
	public int taggroupid;
	
	@Override
	public String toString() {
		return "StoreListRequest{" +
				"pagesize=" + pagesize +
				", page=" + page +
				", xloc='" + xloc + '\'' +
				", yloc='" + yloc + '\'' +
				", address='" + address + '\'' +
				", scopeid='" + scopeid + '\'' +
				", region_id=" + region_id +
				", tag_id=" + tag_id +
				", taggroupid=" + taggroupid +
				'}';
	}
}
