package com.garrania.contact;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A friend of the logged-in user (table kept for the friends list).
 */
public class MyFriend implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

}
