package com.garrania.contact;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A person suggested as a friend to the logged-in user (login_id).
 */
public class RecommendFriend implements Serializable {
	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField
	private String login_id;
	@DatabaseField
	private String id_user;
	@DatabaseField
	private String name;
	@DatabaseField
	private String headurl;

	public void setLogin_id(String login_id) {
		this.login_id = login_id;
	}

	public String getId_user() {
		return id_user;
	}

	public void setId_user(String id_user) {
		this.id_user = id_user;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

}
