/*
 * Request holder carrying one scopeid string, which is null until set.
 */
package com.garrania.rest;

public class CityRequest{
	private String scopeid;
	public String getScopeid() {
		return scopeid;
	}

	public void setScopeid(String scopeid) {
		this.scopeid = scopeid;
	}
}
