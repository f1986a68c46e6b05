package com.garrania.test;

public class UnReadMsgBean {
    public int id;
    public String user_name;
    public String user_icon;
    public String chat_name;
    public String chat_icon;
    public String appid;
    public String forumnoteid;
    public String formdocid;
    public String last_forum_date;
    public String xmpp_msg;
    public String message_body;
    public String wfstateseq;
    public String workergroupid;
    public String sender_id_user;
    public String ispreviewtime;
    public String publishedname;
    public String enterdate;
    public int type;
    public int isread;
    public String url;
    public String picwfemltablesn;
    public String picwfemltableid;
}
