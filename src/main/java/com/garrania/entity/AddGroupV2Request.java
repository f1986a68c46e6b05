/*
 * Gathers the inputs for adding members to a group in one request: app and document ids, a tag
 * type and tag id, optional store and project ids, a number-check flag, a published name and the
 * list of MemberUser entries. Values are stored and returned unchanged through getters and
 * setters.
 */
package com.garrania.entity;

import java.util.List;

public class AddGroupV2Request {
    private String appid;
    private String docId;
    private String tagType;//如果不传入是0,传入是1

    private String tagid;
    private String store_id;//如果store_id不为空,则为商城添加成员
    private String project_id;
    /**
     * A primitive boolean, so it is false when never set, unlike the String fields, which stay
     * null.
     */
    private boolean checkNumber;//如果不传入是0,传入是1
    private String publishedname;
    /**
     * Held by reference; null when no users are set.
     */
    private List<MemberUser> users;

    public String getTagType() {
        return tagType;
    }

    public void setTagType(String tagType) {
        this.tagType = tagType;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public boolean isCheckNumber() {
        return checkNumber;
    }

    public void setCheckNumber(boolean checkNumber) {
        this.checkNumber = checkNumber;
    }

    public String getPublishedname() {
        return publishedname;
    }

    public void setPublishedname(String publishedname) {
        this.publishedname = publishedname;
    }

    public List<MemberUser> getUsers() {
        return users;
    }

    public void setUsers(List<MemberUser> users) {
        this.users = users;
    }

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getTagid() {
        return tagid;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }
}
