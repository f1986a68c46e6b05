package com.garrania.tagmanage.entity;

public class AddPersonalTag {
    private String keywordcaption;
    private String groupid;
    private String tagtypeid;
    private String wfcolor;
    private String keywordtagid;


    public String getKeywordcaption() {
        return keywordcaption;
    }

    public void setKeywordcaption(String keywordcaption) {
        this.keywordcaption = keywordcaption;
    }

    public String getWfcolor() {
        return wfcolor;
    }

    public void setWfcolor(String wfcolor) {
        this.wfcolor = wfcolor;
    }

    public String getTagtypeid() {
        return tagtypeid;
    }

    public void setTagtypeid(String tagtypeid) {
        this.tagtypeid = tagtypeid;
    }

    public String getGroupid() {
        return groupid;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public String getKeywordtagid() {
        return keywordtagid;
    }

    public void setKeywordtagid(String keywordtagid) {
        this.keywordtagid = keywordtagid;
    }
}
