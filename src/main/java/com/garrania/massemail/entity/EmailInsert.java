/*
 * Request and response shapes for adding members to a batch at three scopes: store (stores_id),
 * project (project_id), and store plus project (both ids, with ec_mem_relativeid). Every request
 * carries a user id, a promotion id, a batch id, one memappid and a memappid_arr list of Identity.
 * The response returns an id together with an email text and a subject.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class EmailInsert {

    public static class EmailInsertRequest { //商铺会员插入

        public String userid;
        public int memappid;
        public String promotionid;
        public int stores_id;
        public String emailbatchid;
        public ArrayList<EmailInsert.Identity> memappid_arr;
    }

    public static class EmailInsertProjectRequest {  //项目会员添加

        public String userid;
        public int memappid;
        public String promotionid;
        public int project_id;
        public String emailbatchid;
        public ArrayList<EmailInsert.Identity> memappid_arr;
    }

    /**
     * Same fields as EmailInsertStoreProjectRequest, plus promotion_type.
     */
    public static class EmailInsertStoreProject2Request {  //项目会员添加

        public String userid;
        public int memappid;
        public String promotionid;
        public int project_id;
        public int promotion_type;
        public String emailbatchid;
        public ArrayList<EmailInsert.Identity> memappid_arr;
        public int ec_mem_relativeid;
        public int stores_id;
    }

    public static class EmailInsertStoreProjectRequest {  //项目会员添加

        public String userid;
        public int memappid;
        public String promotionid;
        public int project_id;
        public int ec_mem_relativeid;
        public String emailbatchid;
        public int stores_id;
        public ArrayList<EmailInsert.Identity> memappid_arr;
    }

    /**
     * Wraps a single int id; every memappid_arr list in this file is built from these.
     */
    public static class Identity {
        public int id;
    }

    public static class EmailInsertResponse {

        public int status;
        public String msg;

        public int id;
        public String emailtext;
        public String msubject;
    }

    /**
     * Adds contact fields (emailaddr, mobilecode, mobile, relative_name) and memapp_userid to all
     * the fields of EmailInsertStoreProjectRequest.
     */
    public static class AppUsertRequest  {

        public String userid;
        public String mobilecode;
        public String emailaddr;
        public String mobile;
        public String relative_name;
        public int ec_mem_relativeid;
        public int stores_id;
        public int project_id;
        public int memappid;

        public String promotionid;
        public int memapp_userid;
        public String emailbatchid;
        public ArrayList<EmailInsert.Identity> memappid_arr;

    }

}
