/*
 * A plain data holder for one contact record, made only of private fields with paired getters and
 * setters. There is no logic, no validation and no defaults here, so every field is null until a
 * setter is called. The list and map setters keep the caller's reference rather than a copy, so a
 * change made later to that collection is seen through the getter, and the other way round.
 */
package com.garrania.entity;

import java.util.HashMap;
import java.util.List;

public class XmppContactEntitity {
    private String id_user;
    private String username;
    private String surname;
    private String firstname;
    private String publishedname;
    private String mobilenum;
    private String selfdesc;
    private String statusmessage;
    private String livinglocname;
    private String personalemail;
    private String picwfemltableid;
    private String bkgdwfemltableid;
    /**
     * Kept as a String, so no date format is parsed or checked in this class.
     */
    private String dob;
    private String gender;
    /**
     * contact_indexes and contact_ids are independent lists, and nothing here keeps them the same
     * length or in step with each other.
     */
    private List<String> contact_indexes;
    private List<String> contact_ids;
    /**
     * The boxed Boolean allows a third, unset state (null) besides true and false. Unboxing
     * getIsFriend() into a boolean while it is null throws NullPointerException.
     */
    private Boolean isFriend;
    private String your_contact_id;
    private String your_name;
    private String docId;
    /**
     * Holds a list of addresses, unlike the single-valued personalemail field; setting one never
     * updates the other.
     */
    private List<String> your_personalemails;
    private List<String> your_mobilenums;
    /**
     * Values are typed only as Object, so readers must cast each entry to whatever type the writer
     * stored.
     */
    private HashMap<String, Object> chat;
    /**
     * profilePicUrl and profilePic are separate fields, and nothing here copies a value from one
     * into the other.
     */
    private String profilePicUrl;
    private String backgroundPicUrl;
    private String viewUserName;
    private String profilePic;
    private String groupie;


    private String rmk_name;//是用户定义的名字就是备注名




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

    public List<String> getContact_indexes() {
        return contact_indexes;
    }

    public void setContact_indexes(List<String> contact_indexes) {
        this.contact_indexes = contact_indexes;
    }

    public List<String> getContact_ids() {
        return contact_ids;
    }

    public void setContact_ids(List<String> contact_ids) {
        this.contact_ids = contact_ids;
    }

    /**
     * Named get rather than is because the type is the Boolean wrapper; bean tools read this pair
     * as a property called isFriend.
     */
    public Boolean getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(Boolean isFriend) {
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





    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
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
     * Returns the stored map itself, so changes made through it alter this object's state.
     */
    public HashMap<String, Object> getChat() {
        return chat;
    }

    public void setChat(HashMap<String, Object> chat) {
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

    public String getProfilePic() {
        return profilePic;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getGroupie() {
        return groupie;
    }

    public void setGroupie(String groupie) {
        this.groupie = groupie;
    }

    public String getRmk_name() {
        return rmk_name;
    }

    public void setRmk_name(String rmk_name) {
        this.rmk_name = rmk_name;
    }
}
