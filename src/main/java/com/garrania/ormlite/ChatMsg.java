package com.garrania.ormlite;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A chat message row of the chat screen's table.
 */
public class ChatMsg implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

}
