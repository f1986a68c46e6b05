/*
 * Serializable result of a location update: status, msg, success flag and the stored address
 * record. The record repeats the request's address fields and adds geoloc_id, uuid and Google and
 * Baidu coordinate holders. Nothing here creates item or the coordinate holders, so each stays
 * null until assigned.
 */
package com.garrania.myaddress.addressbean;

import java.io.Serializable;

public class UpdateLocationEntityResult implements Serializable{
	@Override
	public String toString() {
		
		return "UpdateLocationEntityResult [status=" + status + ", msg=" + msg
				+ ", isSuccess=" + isSuccess + ", item=" + item + "]";
	}

	/**
	 * Static nested classes hold no reference to an outer instance, so this record and its
	 * coordinate holders serialize on their own.
	 */
	public static class item implements Serializable{
		public String geoloc_id;
		public String uuid;
		public String ismanual;
		public String isGPS;
		public String isEnglishstyle;
		public String isusefuladdress;
		public String is_google;
		public locgeo_google locgeo_google;
		public locgeo_baidu locgeo_baidu;
		public String locfullname;
		public String country_id;
		public String zip_code;//邮政编码
		public String province_id;//省
		public String city_id;//城市
		public String district_id;//区
		public String street_name;
		public String block;
		public String storylevel;
		public String room_no;
		public String e_mail;
		public String m_countrycode;
		public String m_number;
		public String l_countrycode;
		public String l_areacode;
		public String l_number;
		public String l_ext;
		public String contact_name;
		public String rmk;
		@Override
		public String toString() {
			
			return "item [geoloc_id=" + geoloc_id + ", uuid=" + uuid
					+ ", ismanual=" + ismanual + ", isGPS=" + isGPS
					+ ", isEnglishstyle=" + isEnglishstyle
					+ ", isusefuladdress=" + isusefuladdress + ", is_google="
					+ is_google + ", locgeo_google=" + locgeo_google
					+ ", locgeo_baidu=" + locgeo_baidu + ", locfullname="
					+ locfullname + ", country_id=" + country_id + ", zip_code="
					+ zip_code + ", province_id=" + province_id + ", city_id="
					+ city_id + ", district_id=" + district_id
					+ ", street_name=" + street_name + ", block=" + block
					+ ", storylevel=" + storylevel + ", room_no=" + room_no
					+ ", e_mail=" + e_mail + ", m_countrycode=" + m_countrycode
					+ ", m_number=" + m_number + ", l_countrycode="
					+ l_countrycode + ", l_areacode=" + l_areacode
					+ ", l_number=" + l_number + ", l_ext=" + l_ext
					+ ", contact_name=" + contact_name + ", rmk=" + rmk + "]";
		}
		/**
		 * These holders define no toString, so item.toString prints them in Object's default
		 * class-and-hash form.
		 */
		public static class locgeo_google implements Serializable {
			public String longitude;
			public String latitude;
		}
		public static class locgeo_baidu implements Serializable {
			public String longitude;
			public String latitude;
		}
	}
	public String status;
	/**
	 * The text field is msg here but message in GetAddressResult.
	 */
	public String msg;
	public boolean isSuccess;
	/**
	 * Null until assigned; check it before reading fields.
	 */
	public item item;
}
