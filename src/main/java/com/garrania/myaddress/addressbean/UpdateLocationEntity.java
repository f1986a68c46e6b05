/*
 * Builds the data for updating a saved location: geoloc_id, uuid and xy at top level, with
 * address, contact and phone fields in a nested item. item is created along with the entity, so
 * callers fill its fields directly without constructing it first.
 */
package com.garrania.myaddress.addressbean;

public class UpdateLocationEntity {
	@Override
	public String toString() {
		
		return "UpdateLocationEntity [geoloc_id=" + geoloc_id + ", uuid="
				+ uuid + ", xy=" + xy + ", item=" + item + "]";
	}

	/**
	 * Static nested, so it can also be built alone. It has no coordinate holders and adds an int
	 * geo_type, which defaults to 0 and is not printed by toString.
	 */
	public static class item{
		public String ismanual;
		public String isGPS;
		public String isEnglishstyle;
		public String isusefuladdress;
		public int geo_type;
		public String is_google;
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
			
			return "item [ismanual=" + ismanual + ", isGPS=" + isGPS
					+ ", isEnglishstyle=" + isEnglishstyle
					+ ", isusefuladdress=" + isusefuladdress + ", is_google="
					+ is_google + ", locfullname=" + locfullname
					+ ", country_id=" + country_id + ", zip_code=" + zip_code
					+ ", province_id=" + province_id + ", city_id=" + city_id
					+ ", district_id=" + district_id + ", street_name="
					+ street_name + ", block=" + block + ", storylevel="
					+ storylevel + ", room_no=" + room_no + ", e_mail="
					+ e_mail + ", m_countrycode=" + m_countrycode
					+ ", m_number=" + m_number + ", l_countrycode="
					+ l_countrycode + ", l_areacode=" + l_areacode
					+ ", l_number=" + l_number + ", l_ext=" + l_ext
					+ ", contact_name=" + contact_name + ", rmk=" + rmk + "]";
		}
	}
	public String geoloc_id;
	public String uuid;
	public String xy;
	public item item = new item();
}
