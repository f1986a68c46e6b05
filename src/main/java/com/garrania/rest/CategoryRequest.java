/*
 * Request holder carrying only a store id string, which is null until set.
 */
package com.garrania.rest;

public class CategoryRequest{
	private String stores_id;

	public String getStores_id() {
		return stores_id;
	}

	public void setStores_id(String stores_id) {
		this.stores_id = stores_id;
	}

}
