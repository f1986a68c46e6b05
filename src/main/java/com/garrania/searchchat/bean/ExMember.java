package com.garrania.searchchat.bean;

/**
 * A member entry returned in GetChatGroupSearchMembersResponse items, and a reader of a message
 * (work.bean.ItemMembers, ForumnoteAtUserResponse) with the date it read it in appenterdate.
 */
public class ExMember {

    public String userid;
    public String msubject;
    public String stores_id;

    public String project_id;
    public String project_name;
    public String stores_name;
    public String stores_rmk_name;

    public String id_user;
    public int count;

    public String viewUserName;

    public String formdocid;

    public String scopeid;

    public String icon;

    public String appenterdate;

    public String getUserid() { return userid; }
    public String getViewUserName() { return viewUserName; }
    public String getIcon() { return icon; }
    public String getProject_name() { return project_name; }
    public String getStores_name() { return stores_name; }
    public String getAppenterdate() { return appenterdate; }
    public void setAppenterdate(String appenterdate) { this.appenterdate = appenterdate; }
}
