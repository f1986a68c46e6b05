/*
 * Holds one message row stored with ORMLite: the recipient's contacts, the message text and type,
 * the project, and a flag per channel. Each public field annotated with DatabaseField maps to its
 * own column.
 */
package com.garrania.sendmessage.bean;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

 public class UserItem implements Serializable{
    /**
     * Local primary key that ORMLite fills in on insert; the server's String id is a separate
     * column.
     */
    @DatabaseField(generatedId = true)
    private int set_id;

    @DatabaseField
    public String msg;
    @DatabaseField
    public String id;
    @DatabaseField
    public String contactrmk;
    @DatabaseField
    public String msgtype;
    @DatabaseField
    public String e_mail;
    @DatabaseField
    public String mobilenum;
    @DatabaseField
    public String countrycode;
    @DatabaseField
    public String sendresulttype;
    @DatabaseField
    public String pulldate;
    @DatabaseField
    public String project_name;
    @DatabaseField
    public String pid;
    @DatabaseField
    public boolean isSendMAIL;
    @DatabaseField
    public boolean isSendSMS;
    @DatabaseField
    public boolean isSendWHATSAPP;
    @DatabaseField
    public String send_flag;
}
