/*
 * Serializable holder for a fetched address: status, message, success flag and one address record.
 * The record keeps contact, phone and region fields as strings, plus Google and Baidu latitude and
 * longitude holders. Construction builds the whole tree, so the record and both coordinate holders
 * exist from the start. toString walks the tree for logging.
 */
package com.garrania.myaddress.addressbean;

import java.io.Serializable;

public class GetAddressResult implements Serializable {
	/**
	 * item is a non-static inner class, so it has to be created from a GetAddressResult instance;
	 * doing it here keeps item non-null after construction unless reassigned.
	 */
	public GetAddressResult(){
		item = new item();
	}
	
	@Override
	public String toString() {
		
		return "GetAddressResult [status=" + status + ", message=" + message
				+ ", isSuccess=" + isSuccess + ", item=" + item + "]";
	}

	public class item implements Serializable{
		/**
		 * Both coordinate holders are inner classes of item, so they are built here from this
		 * instance.
		 */
		public item(){
			locgeo_google =  new locgeo_google();
			locgeo_baidu =  new locgeo_baidu();
		}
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
		public String countryname;
		public String provincename;
		public String cityname;
		public String districtname;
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
					+ ", contact_name=" + contact_name + ", countryname="
					+ countryname + ", provincename=" + provincename
					+ ", cityname=" + cityname + ", districtname="
					+ districtname + ", rmk=" + rmk + "]";
		}
		/**
		 * Inner, not static: each instance holds a reference to its enclosing item, and
		 * serializing it carries that item and its own enclosing result along, which works because
		 * every one of these classes implements Serializable.
		 */
		public class locgeo_google implements Serializable {
			public String longitude;
			public String latitude;
			public locgeo_google() {
				
			}
			@Override
			public String toString() {
				
				return "locgeo_google [longitude=" + longitude + ", latitude="
						+ latitude + "]";
			}
		}
		public class locgeo_baidu implements Serializable {
			public String longitude;
			public String latitude;
			public locgeo_baidu() {
				
			}
			@Override
			public String toString() {
				
				return "locgeo_baidu [longitude=" + longitude + ", latitude="
						+ latitude + "]";
			}
		}
	}
	/**
	 * Flags inside item such as ismanual and isGPS are strings, while isSuccess here is a boolean
	 * that defaults to false.
	 */
	public String status;
	public String message;
	public boolean isSuccess;
	public GetAddressResult.item item;
}
