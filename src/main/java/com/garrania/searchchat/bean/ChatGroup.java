/*
 * Serializable chat search row that can come from the server response and also drive display; type
 * defaults to 1 and layoutType to 2, the values SearchChatAdapter uses to choose highlighting and
 * row layout.
 */
package com.garrania.searchchat.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ChatGroup implements Serializable {

    public int type =1;
    public String crmk;
    public String formdocid;
    public String createbyuserid;
    public String msubject;
    public String publishedname;
    public String content;
    public int count;
    public int wfstateseq;
    public boolean ismember;
    public String isadmin;
    public String picwfemltableid;
    public ArrayList<String> forumnoteids;
    public String icon;
    public String viewUserName;
    public String id_user;
    public int layoutType = 2;
    public String titleText;
    public String moreText; //Search More Chat Functional
}
