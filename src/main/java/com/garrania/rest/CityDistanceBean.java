/*
 * Holder for a retion_name string, a mainurl string and a float distance, each behind a getter and
 * setter; distance reads 0.0 until set.
 */
package com.garrania.rest;

public class CityDistanceBean {
	public String getRetion_name() {
		return retion_name;
	}

	public void setRetion_name(String retion_name) {
		this.retion_name = retion_name;
	}

	private String retion_name;
	private String mainurl;
	private float distance;
	public String getMainurl() {
		return mainurl;
	}
	public void setMainurl(String mainurl) {
		this.mainurl = mainurl;
	}
	public float getDistance() {
		return distance;
	}
	public void setDistance(float distance) {
		this.distance = distance;
	}


}
