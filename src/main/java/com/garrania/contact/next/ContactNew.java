package com.garrania.contact.next;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * A contact of the logged-in user: profile, chat (docId), the address-book entry it matches
 * (your_*, contact_*), the devices it is logged in on (*_iconStr, loginStatus) and the last message.
 */
public class ContactNew implements Serializable {
	@DatabaseField(generatedId = true)
	public int id;
	@DatabaseField
	public String id_user;
	@DatabaseField
	public String loginStatus;
	@DatabaseField
	public String viewUserName;
	@DatabaseField
	public String username;
	@DatabaseField
	public String publishedname;
	@DatabaseField
	public String surname;
	@DatabaseField
	public String firstname;
	@DatabaseField
	public String your_name;
	@DatabaseField
	public String profilePic;
	@DatabaseField
	public String statusmessage;
	@DatabaseField
	public String isFriend;
	@DatabaseField
	public String mobilenum;
	@DatabaseField
	public String personalemail;
	@DatabaseField
	public String livinglocname;
	@DatabaseField
	public String selfdesc;
	@DatabaseField
	public String dob;
	@DatabaseField
	public String gender;
	@DatabaseField
	public String android_iconStr;
	@DatabaseField
	public String ios_iconStr;
	@DatabaseField
	public String pc_iconStr;
	@DatabaseField
	public String contact_ids;
	@DatabaseField
	public String contact_indexes;
	@DatabaseField
	public String your_contact_id;
	@DatabaseField
	public String your_mobilenums;
	@DatabaseField
	public String your_personalemails;
	@DatabaseField
	public String last_crmk;
	@DatabaseField
	public String last_enterdate;
	@DatabaseField
	public String last_forumnoteid;
	@DatabaseField
	public String docId;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPublishedname() {
		return publishedname;
	}

	public void setPublishedname(String publishedname) {
		this.publishedname = publishedname;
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

	public String getYour_name() {
		return your_name;
	}

	public void setYour_name(String your_name) {
		this.your_name = your_name;
	}

	public String getProfilePic() {
		return profilePic;
	}

	public void setProfilePic(String profilePic) {
		this.profilePic = profilePic;
	}

	public String getStatusmessage() {
		return statusmessage;
	}

	public void setStatusmessage(String statusmessage) {
		this.statusmessage = statusmessage;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getMobilenum() {
		return mobilenum;
	}

	public void setMobilenum(String mobilenum) {
		this.mobilenum = mobilenum;
	}

	public String getPersonalemail() {
		return personalemail;
	}

	public void setPersonalemail(String personalemail) {
		this.personalemail = personalemail;
	}

	public String getLivinglocname() {
		return livinglocname;
	}

	public void setLivinglocname(String livinglocname) {
		this.livinglocname = livinglocname;
	}

	public String getSelfdesc() {
		return selfdesc;
	}

	public void setSelfdesc(String selfdesc) {
		this.selfdesc = selfdesc;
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

	public String getAndroid_iconStr() {
		return android_iconStr;
	}

	public void setAndroid_iconStr(String android_iconStr) {
		this.android_iconStr = android_iconStr;
	}

	public String getIos_iconStr() {
		return ios_iconStr;
	}

	public void setIos_iconStr(String ios_iconStr) {
		this.ios_iconStr = ios_iconStr;
	}

	public String getPc_iconStr() {
		return pc_iconStr;
	}

	public void setPc_iconStr(String pc_iconStr) {
		this.pc_iconStr = pc_iconStr;
	}

	public String getContact_ids() {
		return contact_ids;
	}

	public void setContact_ids(String contact_ids) {
		this.contact_ids = contact_ids;
	}

	public String getContact_indexes() {
		return contact_indexes;
	}

	public void setContact_indexes(String contact_indexes) {
		this.contact_indexes = contact_indexes;
	}

	public String getYour_contact_id() {
		return your_contact_id;
	}

	public void setYour_contact_id(String your_contact_id) {
		this.your_contact_id = your_contact_id;
	}

	public String getYour_mobilenums() {
		return your_mobilenums;
	}

	public void setYour_mobilenums(String your_mobilenums) {
		this.your_mobilenums = your_mobilenums;
	}

	public String getYour_personalemails() {
		return your_personalemails;
	}

	public void setYour_personalemails(String your_personalemails) {
		this.your_personalemails = your_personalemails;
	}

	public String getLast_crmk() {
		return last_crmk;
	}

	public void setLast_crmk(String last_crmk) {
		this.last_crmk = last_crmk;
	}

	public String getLast_enterdate() {
		return last_enterdate;
	}

	public void setLast_enterdate(String last_enterdate) {
		this.last_enterdate = last_enterdate;
	}

	public String getLast_forumnoteid() {
		return last_forumnoteid;
	}

	public void setLast_forumnoteid(String last_forumnoteid) {
		this.last_forumnoteid = last_forumnoteid;
	}

	public String getDocid() {
		return docId;
	}

	public void setDocid(String docId) {
		this.docId = docId;
	}

	public String getId_user() {
		return id_user;
	}

	public void setId_user(String id_user) {
		this.id_user = id_user;
	}

}
