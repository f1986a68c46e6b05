/*
 * ORMLite row type for a staff entry; here memappid and is_in_salary are ints, unlike the text
 * memappid in StaffClockList.
 */
package com.garrania.entity;

import com.j256.ormlite.field.DatabaseField;

public class StaffList {

	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String cardno;
	@DatabaseField
	public String cardid;
	@DatabaseField
	public String fullname;
	@DatabaseField
	public String mobilenum;
	@DatabaseField
	public String post_id;
	@DatabaseField
	public String post_name;
	@DatabaseField
	public int memappid;

	@DatabaseField
	public int is_in_salary;
}
