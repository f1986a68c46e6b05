/*
 * Bean of private fields with paired getters and setters. All are strings except the booleans
 * debug and isGetItems, so itemsLimit and itemsIndexMin travel as text.
 */
package com.garrania.entity;

public class StickyTopNext {
	private String itemsLimit;
	
	private boolean debug;
	
	private String api_token;
	private String now;
	private String user_login_sn;
	private String docId;
	
	/**
	 * The name is kept as given and is accessed through getA and setA.
	 */
	private String a;
	private boolean isGetItems;
	private String itemsIndexMin;
	
	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getUser_login_sn() {
		return user_login_sn;
	}

	public void setUser_login_sn(String user_login_sn) {
		this.user_login_sn = user_login_sn;
	}
	
	public String getNow() {
		return now;
	}

	public void setNow(String now) {
		this.now = now;
	}

	public String getApi_token() {
		return api_token;
	}

	public void setApi_token(String api_token) {
		this.api_token = api_token;
	}
	
	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public String getItemsLimit() {
		return itemsLimit;
	}

	public void setItemsLimit(String itemsLimit) {
		this.itemsLimit = itemsLimit;
	}

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	/**
	 * The isGetItems field is read by isGetItems() and written by setGetItems(), which follows the
	 * JavaBeans habit of dropping the "is" prefix in the setter.
	 */
	public boolean isGetItems() {
		return isGetItems;
	}

	public void setGetItems(boolean isGetItems) {
		this.isGetItems = isGetItems;
	}

	public String getItemsIndexMin() {
		return itemsIndexMin;
	}

	public void setItemsIndexMin(String itemsIndexMin) {
		this.itemsIndexMin = itemsIndexMin;
	}
	
}
