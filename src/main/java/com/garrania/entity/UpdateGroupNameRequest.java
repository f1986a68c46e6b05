/*
 * Request bean built around docId and publishedname. Most fields are private behind getters and
 * setters, while msubject, tagType and tagid are public and set directly. adminUsers carries a
 * list of AdminUsers entries.
 */
package com.garrania.entity;

import java.util.List;

public class UpdateGroupNameRequest {

	private String docId;
	private String publishedname;
	private String messagelife;
	private boolean isxmpp;	
	private String selfdesc;
	private String wfstateseq;
	private List<AdminUsers> adminUsers;
	private boolean ispin;
	public String msubject;
	public String tagType;
	public String tagid;
	
	/**
	 * Reads UserIntField4, which is declared further down; Java allows a method body to use a
	 * field declared later in the class.
	 */
	public boolean isUserIntField4() {
		return UserIntField4;
	}

	public void setUserIntField4(boolean userIntField4) {
		UserIntField4 = userIntField4;
	}

	public boolean isIspin() {
		return ispin;
	}

	public void setIspin(boolean ispin) {
		this.ispin = ispin;
	}

	/**
	 * Kept with its capitalised name as given; as a boolean it is false unless set.
	 */
	private boolean UserIntField4;
	
	public List<AdminUsers> getAdminUsers() {
		return adminUsers;
	}

	public void setAdminUsers(List<AdminUsers> adminUsers) {
		this.adminUsers = adminUsers;
	}

	public String getWfstateseq() {
		return wfstateseq;
	}

	public void setWfstateseq(String wfstateseq) {
		this.wfstateseq = wfstateseq;
	}

	public String getSelfdesc() {
		return selfdesc;
	}

	public void setSelfdesc(String selfdesc) {
		this.selfdesc = selfdesc;
	}

	/**
	 * Getter for the isxmpp field; the matching setter is setIsxmpp.
	 */
	public boolean isxmpp() {
		return isxmpp;
	}

	public void setIsxmpp(boolean isxmpp) {
		this.isxmpp = isxmpp;
	}

	public String getMessagelife() {
		return messagelife;
	}

	public void setMessagelife(String messagelife) {
		this.messagelife = messagelife;
	}

	public String getPublishedname() {
		return publishedname;
	}

	public void setPublishedname(String publishedname) {
		this.publishedname = publishedname;
	}
	
	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

}
