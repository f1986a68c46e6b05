/*
 * Holds a collect_id and an Item with subject, body, wfemltableid and geoname. All of these are
 * private behind plain getters and setters.
 */
package com.garrania.collect.bean;

public class SetCollectionRequest {

	private String collect_id;
	/**
	 * item is created eagerly, so getItem returns a usable Item on a fresh request and callers can
	 * fill it through its setters. Calling setItem(null) would bring back a null.
	 */
	private Item item = new Item();

	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

	public Item getItem() {
		return item;
	}

	public void setItem(Item item) {
		this.item = item;
	}

	/**
	 * Item is static, so it can be created without an outer request.
	 */
	public static class Item {

		private String col_subject;
		private String col_body;
		private int wfemltableid;
		private String geoname;

		public String getCol_subject() {
			return col_subject;
		}

		public void setCol_subject(String col_subject) {
			this.col_subject = col_subject;
		}

		public String getCol_body() {
			return col_body;
		}

		public void setCol_body(String col_body) {
			this.col_body = col_body;
		}

		public int getWfemltableid() {
			return wfemltableid;
		}

		public void setWfemltableid(int wfemltableid) {
			this.wfemltableid = wfemltableid;
		}

		public String getGeoname() {
			return geoname;
		}

		public void setGeoname(String geoname) {
			this.geoname = geoname;
		}
	}
}
