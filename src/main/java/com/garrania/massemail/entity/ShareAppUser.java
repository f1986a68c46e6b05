/*
 * Request and response shapes for listing app users linked to a project or store. The request
 * names the project, user, form and store. The response wraps a status, count, promotion id,
 * message and a list of AppUser records with contact, date and subject fields.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShareAppUser {

    public static class ShareAppUserRequest {
        public int project_id;
        public String userid;
        public String dform_id;
        public int stores_id;
    }

    public static class ShareAppUserResponse {
        public int status;
        public int count;
        public int promotionid;
        public String msg;
        public ArrayList<AppUser> list;
    }
    /**
     * A non-static inner class, so plain `new AppUser()` only works inside a ShareAppUser
     * instance; deserializers must cope with the missing outer reference.
     */
    public class AppUser implements Serializable {

        public String activeuserid;
        public String enterdate;
        public String send_username;
        public String msubject;
        public String mobilenum;
        public String img_url;
        public int memappid;
        public String countycode;
        public String activedate;
        public String activedate2;
        public String user_name;
        public int id;
    }
}
