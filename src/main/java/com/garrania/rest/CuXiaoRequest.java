/*
 * Carries a single store id, kept as a string, for a request.
 */
package com.garrania.rest;

public class CuXiaoRequest {

	private String stores_id;

	public String getStores_id() {
		return stores_id;
	}

	public void setStores_id(String stores_id) {
		this.stores_id = stores_id;
	}

}
