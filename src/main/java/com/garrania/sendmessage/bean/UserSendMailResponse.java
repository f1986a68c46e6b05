/*
 * Server reply listing the messages to send. It is Serializable, so a fragment can receive it
 * whole through its arguments Bundle. SendEmailFragment treats an Items entry with msgtype "1" as
 * email.
 */
package com.garrania.sendmessage.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSendMailResponse implements Serializable {
    public ArrayList<Items> items;
    public String message;
    public boolean isSuccess;
    /**
     * Items must also be Serializable, because the list inside the reply travels in the Bundle
     * with it.
     */
    public static class Items implements Serializable{
        public String e_mail;
        public String contactrmk;
        public String id;
        public String msg;
        public String image_url;
        public boolean isSendMAIL;
        public boolean isSendSMS;
        public boolean isSendWHATSAPP;
        public String msgtype;
        public String project_name;
        public String countrycode;
        public String projectid;
        public String sendresulttype;
        public String mobilenum;
    }
}
