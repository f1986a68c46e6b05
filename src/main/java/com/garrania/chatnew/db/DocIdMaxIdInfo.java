package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A saved value per key, such as the newest message id of a chat (type "chat", key = docId).
 */
public class DocIdMaxIdInfo implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String key;
	@DatabaseField
	private String type;
	@DatabaseField
	private String value;

	public void setKey(String key) {
		this.key = key;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
