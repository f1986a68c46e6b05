package com.garrania.ormlite.contact;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A contact message row.
 */
public class ContactMsg implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

}
