package com.garrania.contact.next;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A member of a contact-list group: s is the group key, selfId the group key plus the user id.
 */
public class ContactNewGroupMember implements Serializable {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String s;
	@DatabaseField
	public int type;
	@DatabaseField
	public String docId;
	@DatabaseField
	public String selfId;
	@DatabaseField
	public String id_user;
	@DatabaseField
	public String loginStatus;
	@DatabaseField
	public String viewUserName;
	@DatabaseField
	public String icon;
	@DatabaseField
	public String profilePic;
	@DatabaseField
	public String postname;
	@DatabaseField
	public String wkcolor;
	@DatabaseField
	public String stores_id;
	@DatabaseField
	public String stores_rmk_name;
	@DatabaseField
	public String project_id;

	public void setS(String s) {
		this.s = s;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

}
