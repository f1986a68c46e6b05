/*
 * Public-field record of one clock-in log entry: collect and member ids, clock date and type,
 * network and device details, location coordinates and titles, a doubt flag with its remark, and
 * the person's card, post and contact data.
 */
package com.garrania.entity;

public class AddSheetLogRequest {
    public String collectid;
    public String memappid;
    public String clock_date;
    public String ipaddr;
    public String wifimac;
    public String is_bind;
    public String wifiname;
    public String doubt_rmk;
    public String is_doubt;
    public String model_name;
    public String os_name;
    public int app_uplode_stamp;
    public String cardid;
    public String rmk;
    public int app_clock_stamp;
    public String post_name;
    public String locx;
    public String fullname;
    public String pc_name;
    public String clock_type;
    public String pc_id;
    public String post_id;
    public String mobilenum;
    public String pc_code;
    public String geoloc_title;
    public String pid;
    public String cardno;
    public String geoloc_name;
    public String locy;
}
