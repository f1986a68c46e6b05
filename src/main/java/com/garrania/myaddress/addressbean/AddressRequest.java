/*
 * Request data with a geoloc_id and uuid, reachable as public fields or through getters and
 * setters; geoloc_id starts at 0.
 */
package com.garrania.myaddress.addressbean;

public class AddressRequest{
	public int geoloc_id;
	public String uuid;
	
	public AddressRequest(){
		
	}

	public int getGeoloc_id() {
		return geoloc_id;
	}

	public void setGeoloc_id(int geoloc_id) {
		this.geoloc_id = geoloc_id;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
