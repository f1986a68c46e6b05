/*
 * Holds three public strings: user_login_sn, now and api_token.
 */
package com.garrania.md5;

/**
 * The fields are public, so they can be changed directly as well as through the getters and
 * setters.
 */
public class MD5Entity {
	public String user_login_sn;
	public String now;
	public String api_token;
	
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
	
}
