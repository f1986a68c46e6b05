/*
 * Response holder for a list of ContactMsgNew entries. Each entry carries a user's profile fields,
 * fields prefixed your_ that mirror the MobileContact fields of UsersByContactsRequest, and a
 * ChatMsg. All three classes keep private fields behind getter and setter pairs. ContactMsgNew and
 * ChatMsg are non-static inner classes, so constructing one with new needs an outer
 * UsersByContactsNewResponse instance.
 */
package com.garrania.entity;

import java.util.List;

public class UsersByContactsNewResponse {

	/**
	 * Kept as text, so a numeric status must be parsed before it is compared; it is null until
	 * set.
	 */
	private String status;

	/**
	 * Nothing here ties this value to items.size(). Reading it as a number needs parsing; for
	 * example, "12" becomes 12 through Integer.parseInt.
	 */
	private String itemCount;

	private String message;

	/**
	 * Null until setItems runs; getItems returns this same list object, not a copy.
	 */
	private List<ContactMsgNew> items;

	private boolean isSuccess;
	

	public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public List<ContactMsgNew> getItems() {
		return items;
	}

	public void setItems(List<ContactMsgNew> items) {
		this.items = items;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Bean pair isSuccess() and setSuccess() for the isSuccess field.
	 */
	public boolean isSuccess() {
		return isSuccess;
	}

	public void setSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	/**
	 * A non-static inner class; each entry holds profile, image and contact-matching fields.
	 */
	public class ContactMsgNew {

		private String backgroundPicUrl;

		// 最新一条消息
		private ChatMsg chat;
		
		/**
		 * contact_ids and contact_indexes are separate string lists with their own accessors;
		 * nothing here keeps their lengths or their order in step.
		 */
		private List<String> contact_ids;

		private String dob;

		private String docId;
		
		private String firstname;
		private String gender;
		
		private String id_user;
		private boolean isFriend;
		private String bkgdwfemltableid;
		
		private String livinglocname;

		/**
		 * The entry's own mobilenum and personalemail are single strings, while their your_
		 * counterparts below are lists.
		 */
		private String mobilenum;
		/**
		 * picwfemltableid and bkgdwfemltableid sit beside profilePicUrl and backgroundPicUrl as
		 * separate fields, so setting one does not update the other.
		 */
		private String picwfemltableid;
		private String profilePicUrl;

		private String publishedname;

		private String statusmessage;
		private String surname;

		private List<String> contact_indexes;

		/**
		 * profilePic is a separate string from profilePicUrl, and each has its own getter and
		 * setter.
		 */
		private String profilePic;
		//群昵称
		private String groupie;
		private String selfdesc;
		private String username;

		//好友备注
		private String rmk_name;

		/**
		 * Unlike mobilenum and personalemail, your_personalemails and your_mobilenums are lists
		 * and may hold several strings each; they stay null until set.
		 */
		private String your_contact_id;
		private String your_name;
		private List<String> your_personalemails;
		private List<String> your_mobilenums;
		/**
		 * viewUserName is separate from username, publishedname, rmk_name and groupie; rmk_name
		 * and groupie have no accessors here.
		 */
		private String viewUserName;
		

		private String personalemail;
		
		public String getProfilePic() {
			return profilePic;
		}

		public void setProfilePic(String profilePic) {
			this.profilePic = profilePic;
		}

		public String getDocId() {
			return docId;
		}

		public void setDocId(String docId) {
			this.docId = docId;
		}

		public String getId_user() {
			return id_user;
		}

		public void setId_user(String id_user) {
			this.id_user = id_user;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getSurname() {
			return surname;
		}

		public void setSurname(String surname) {
			this.surname = surname;
		}

		public String getFirstname() {
			return firstname;
		}

		public void setFirstname(String firstname) {
			this.firstname = firstname;
		}

		public String getPublishedname() {
			return publishedname;
		}

		public void setPublishedname(String publishedname) {
			this.publishedname = publishedname;
		}

		public String getMobilenum() {
			return mobilenum;
		}

		public void setMobilenum(String mobilenum) {
			this.mobilenum = mobilenum;
		}

		public String getSelfdesc() {
			return selfdesc;
		}

		public void setSelfdesc(String selfdesc) {
			this.selfdesc = selfdesc;
		}

		public String getStatusmessage() {
			return statusmessage;
		}

		public void setStatusmessage(String statusmessage) {
			this.statusmessage = statusmessage;
		}

		public String getLivinglocname() {
			return livinglocname;
		}

		public void setLivinglocname(String livinglocname) {
			this.livinglocname = livinglocname;
		}

		public String getPersonalemail() {
			return personalemail;
		}

		public void setPersonalemail(String personalemail) {
			this.personalemail = personalemail;
		}

		public String getPicwfemltableid() {
			return picwfemltableid;
		}

		public void setPicwfemltableid(String picwfemltableid) {
			this.picwfemltableid = picwfemltableid;
		}

		public String getBkgdwfemltableid() {
			return bkgdwfemltableid;
		}

		public void setBkgdwfemltableid(String bkgdwfemltableid) {
			this.bkgdwfemltableid = bkgdwfemltableid;
		}

		public String getDob() {
			return dob;
		}

		public void setDob(String dob) {
			this.dob = dob;
		}

		public String getGender() {
			return gender;
		}

		public void setGender(String gender) {
			this.gender = gender;
		}

		/**
		 * Returns the stored list itself, so changes made through it show up in this entry.
		 */
		public List<String> getContact_indexes() {
			return contact_indexes;
		}

		public void setContact_indexes(List<String> contact_indexes) {
			this.contact_indexes = contact_indexes;
		}

		/**
		 * Returns the same list reference that was stored; it is null until setContact_ids runs.
		 */
		public List<String> getContact_ids() {
			return contact_ids;
		}

		public void setContact_ids(List<String> contact_ids) {
			this.contact_ids = contact_ids;
		}

		/**
		 * Bean pair isFriend() and setFriend() for the isFriend field; false unless set.
		 */
		public boolean isFriend() {
			return isFriend;
		}

		public void setFriend(boolean isFriend) {
			this.isFriend = isFriend;
		}

		public String getYour_contact_id() {
			return your_contact_id;
		}

		public void setYour_contact_id(String your_contact_id) {
			this.your_contact_id = your_contact_id;
		}

		public String getYour_name() {
			return your_name;
		}

		public void setYour_name(String your_name) {
			this.your_name = your_name;
		}

		public List<String> getYour_personalemails() {
			return your_personalemails;
		}

		public void setYour_personalemails(List<String> your_personalemails) {
			this.your_personalemails = your_personalemails;
		}

		public List<String> getYour_mobilenums() {
			return your_mobilenums;
		}

		public void setYour_mobilenums(List<String> your_mobilenums) {
			this.your_mobilenums = your_mobilenums;
		}

		/**
		 * Null until set, so callers must check it before reading its fields.
		 */
		public ChatMsg getChat() {
			return chat;
		}

		public void setChat(ChatMsg chat) {
			this.chat = chat;
		}

		public String getProfilePicUrl() {
			return profilePicUrl;
		}

		public void setProfilePicUrl(String profilePicUrl) {
			this.profilePicUrl = profilePicUrl;
		}

		public String getBackgroundPicUrl() {
			return backgroundPicUrl;
		}

		public void setBackgroundPicUrl(String backgroundPicUrl) {
			this.backgroundPicUrl = backgroundPicUrl;
		}

		public String getViewUserName() {
			return viewUserName;
		}

		public void setViewUserName(String viewUserName) {
			this.viewUserName = viewUserName;
		}

	}

	/**
	 * A non-static inner class holding formdocid, workergroupid and the last_ fields; all six are
	 * strings behind accessors.
	 */
	public class ChatMsg {
		private String formdocid;
		private String workergroupid;	
		/**
		 * last_enterdate is kept as raw text, so any date handling must parse it first.
		 */
		private String last_enterdate;
		private String last_crmk;
		private String last_forumnoteid;
		private String last_wfemltableid;

		public String getWorkergroupid() {
			return workergroupid;
		}

		public void setWorkergroupid(String workergroupid) {
			this.workergroupid = workergroupid;
		}

		public String getFormdocid() {
			return formdocid;
		}

		public void setFormdocid(String formdocid) {
			this.formdocid = formdocid;
		}

		public String getLast_enterdate() {
			return last_enterdate;
		}

		public void setLast_enterdate(String last_enterdate) {
			this.last_enterdate = last_enterdate;
		}

		public String getLast_crmk() {
			return last_crmk;
		}

		public void setLast_crmk(String last_crmk) {
			this.last_crmk = last_crmk;
		}

		public String getLast_forumnoteid() {
			return last_forumnoteid;
		}

		public void setLast_forumnoteid(String last_forumnoteid) {
			this.last_forumnoteid = last_forumnoteid;
		}

		public String getLast_wfemltableid() {
			return last_wfemltableid;
		}

		public void setLast_wfemltableid(String last_wfemltableid) {
			this.last_wfemltableid = last_wfemltableid;
		}

	}
}
