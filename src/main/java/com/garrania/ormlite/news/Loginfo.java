package com.garrania.ormlite.news;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A log-in record row.
 */
public class Loginfo implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;

}
