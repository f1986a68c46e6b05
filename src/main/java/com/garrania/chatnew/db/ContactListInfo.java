package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * One number of a contact from the phone's address book.
 */
public class ContactListInfo implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String contact_id;
	@DatabaseField
	private String name;
	@DatabaseField
	private String number;

	public String getContact_id() {
		return contact_id;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

}
