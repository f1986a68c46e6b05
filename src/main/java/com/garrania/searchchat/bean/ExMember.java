package com.garrania.searchchat.bean;

/**
 * A member entry returned in GetChatGroupSearchMembersResponse items.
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
}
