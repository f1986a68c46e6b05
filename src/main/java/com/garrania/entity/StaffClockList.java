/*
 * Row type for a local ORMLite table of staff clock-in records: each field marked DatabaseField
 * becomes a column. Serializable lets a whole record be passed around as one serialized object.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class StaffClockList implements Serializable {

	/**
	 * The database assigns this value when the row is created. A new object keeps the int default
	 * of 0 until it is inserted.
	 */
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public int app_clock_stamp;

	@DatabaseField
	public String cardid;
	@DatabaseField
	public String cardno;
	@DatabaseField
	public String collectid;

	@DatabaseField
	public String geoloc_name;
	@DatabaseField
	public String fullname;
	@DatabaseField
	public String is_bind;
	@DatabaseField
	public String is_doubt;

	@DatabaseField
	public String memappid;
	@DatabaseField
	public String mobilenum;
	@DatabaseField
	public String rmk;

	@DatabaseField
	public String post_id;

	@DatabaseField
	public String post_name;

	@DatabaseField
	public String doubt_rmk;
	@DatabaseField
	public String clock_date;
	//签到类型
	@DatabaseField
	public String clockType;

	@DatabaseField
	public String pc_name;
	@DatabaseField
	public String pc_id;
	@DatabaseField
	public String pc_code;

	/**
	 * Stored as a raw byte-array column, not as text.
	 */
	@DatabaseField(dataType = DataType.BYTE_ARRAY)
	public byte[] pic_type;

	/**
	 * A boolean column, so it reads false until it is set.
	 */
	@DatabaseField
	public boolean isClock;

	@DatabaseField
	public String pid;
	@DatabaseField
	public String ipaddr;
	@DatabaseField
	public String wifiname;
	@DatabaseField
	public String wifimac;
	@DatabaseField
	public String locx;
	@DatabaseField
	public String locy;

}
