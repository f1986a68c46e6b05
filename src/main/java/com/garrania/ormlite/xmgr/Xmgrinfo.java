package com.garrania.ormlite.xmgr;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * An entry of the chat-connection log listed on the debug screen XmgrActivity.
 */
public class Xmgrinfo implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String dateTime;
	@DatabaseField
	private String info;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

}
