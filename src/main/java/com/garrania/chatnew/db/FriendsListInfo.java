/*
 * Maps one friend-list entry to a row of an OrmLite table. Every annotated field becomes a column
 * of the same name, and DataBaseHelper builds and rebuilds the table and serves it through
 * getStudentDao2. Apart from the generated id, values are stored as text exactly as set, with no
 * checks or conversions in this class.
 */
package com.garrania.chatnew.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class FriendsListInfo implements Serializable{

	/**
	 * Fixed value, so serialized copies are not rejected for a UID mismatch after the class is
	 * edited. The database columns do not depend on it.
	 */
	private static final long serialVersionUID = -568326366991222256L;

	/**
	 * SQLite assigns this key on insert. It stays 0 until a DAO create, which writes the new key
	 * back into the object.
	 */
	@DatabaseField(generatedId = true)
	private int id;

	@DatabaseField
	private String type;

	@DatabaseField
	private String appname;

	@DatabaseField
	private String bubbleText;

	@DatabaseField
	private String contentHtml;

	@DatabaseField
	private String docId;

	@DatabaseField
	private String icon;

	@DatabaseField
	private String docToken;

	@DatabaseField
	private String lastChatMessage;

	/**
	 * Held as a String, so SQL sorting or comparing on this column orders by characters, not by
	 * time.
	 */
	@DatabaseField
	private String lastChatTime;

	@DatabaseField
	private String senderid;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String workerid;

	/**
	 * These public fields are persisted like the private ones, under the column names chatId and
	 * requsetStatus as spelled, so renaming either field renames its column.
	 */
	@DatabaseField
	public String chatId;

	@DatabaseField
	public String requsetStatus;

	public String getChatId() {
		return chatId;
	}

	public void setChatId(String chatId) {
		this.chatId = chatId;
	}

	public String getRequsetStatus() {
		return requsetStatus;
	}

	public void setRequsetStatus(String requsetStatus) {
		this.requsetStatus = requsetStatus;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAppname() {
		return appname;
	}

	public void setAppname(String appname) {
		this.appname = appname;
	}

	public String getBubbleText() {
		return bubbleText;
	}

	public void setBubbleText(String bubbleText) {
		this.bubbleText = bubbleText;
	}

	public String getContentHtml() {
		return contentHtml;
	}

	public void setContentHtml(String contentHtml) {
		this.contentHtml = contentHtml;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDocToken() {
		return docToken;
	}

	public void setDocToken(String docToken) {
		this.docToken = docToken;
	}


	public String getLastChatMessage() {
		return lastChatMessage;
	}

	public void setLastChatMessage(String lastChatMessage) {
		this.lastChatMessage = lastChatMessage;
	}

	public String getLastChatTime() {
		return lastChatTime;
	}

	public void setLastChatTime(String lastChatTime) {
		this.lastChatTime = lastChatTime;
	}

	public String getSenderid() {
		return senderid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getWorkerid() {
		return workerid;
	}

	public void setWorkerid(String workerid) {
		this.workerid = workerid;
	}


}
