package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A city the user can switch to: its region ids (sent with userRegularUpdate), name, page and
 * whether it is the default ("Y").
 */
public class CityItemsInfo implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String country_id;
	@DatabaseField
	private String province_id;
	@DatabaseField
	private String city_id;
	@DatabaseField
	private String district_id;
	@DatabaseField
	private String street_name;
	@DatabaseField
	private String mainurl;
	@DatabaseField
	private String isdefault;

	public String getCountry_id() {
		return country_id;
	}

	public String getProvince_id() {
		return province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public String getDistrict_id() {
		return district_id;
	}

	public String getStreet_name() {
		return street_name;
	}

	public String getMainurl() {
		return mainurl;
	}

	public String getIsdefault() {
		return isdefault;
	}

}
