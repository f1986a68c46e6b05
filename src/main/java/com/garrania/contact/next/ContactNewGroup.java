package com.garrania.contact.next;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of the contact list (a company, project, store or chat group, by type), as the server
 * sends it (with its members in list) and as stored, keyed by s; members holds the stored members.
 */
public class ContactNewGroup implements Serializable {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String s;
	@DatabaseField
	public int type;
	@DatabaseField
	public String groupname;
	@DatabaseField
	public String formdocid;
	@DatabaseField
	public String stores_id;
	@DatabaseField
	public String stores_name;
	@DatabaseField
	public String project_id;
	@DatabaseField
	public String project_name;
	@DatabaseField
	public String ico;
	@DatabaseField
	public boolean isOpen;
	@DatabaseField
	public int membersNum;
	public ArrayList<ContactNewGroupMember> list;
	public ArrayList<ContactNewGroupMember> members;

	public String getS() {
		return s;
	}

	public void setS(String s) {
		this.s = s;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

}
