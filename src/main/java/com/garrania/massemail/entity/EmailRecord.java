/*
 * Request and response shapes for listing sent records. Three requests are scoped by store, by
 * project, or by store and project with a relative id. A fourth, paged request is keyed by
 * promotion, and one paged response holds SendEmailMem entries.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

/**
 * 记录已发送的记录
 */
public class EmailRecord {

    public static class EmailRecordRequest {

        public String userid;
        /**
         * memappid is a String in these requests, while the EmailInsert requests use an int.
         */
        public String memappid;
        public int stores_id;
    }

    public static class ProjectEmailRecordRequest {   //项目会员已发送

        public String userid;
        public String memappid;
        public int project_id;

    }

    public static class StoreProjectEmailRecordRequest {  //商铺项目已发送

        public String userid;
        public String memappid;
        public int project_id;
        public int ec_mem_relativeid;
        public int stores_id;
    }

    public static class PromotionHasBeenSentRequest {   //项目已发送人数，查看已发送人员

        public String userid;
        public String promotionid;
        public int project_id;
        public int page;
        public int stores_id;
    }

    /**
     * count, page and pagenum describe the paging of list; page matches the page sent in the
     * request.
     */
    public static class EmailRecordResponse {
        public int count;
        public int page;
        public int pagenum;
        public String promotion_type;
        public String msg;
        public int status;
        public ArrayList<SendEmailMem> list;


    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing EmailRecord instance;
     * every field is a String.
     */
    public class SendEmailMem {

        public String msubject;
        public String name;
        public String senduserid;
        public String enterdate;
        public String collect_id;
        public String e_mail;
        public String mobilenum;
        public String send_username;
        public String countrycode;
        public String img_url;
        public String fullname;
        public String sentdate; //短信已发送
        public String msg;


    }
}
