/*
 * Request and response shapes for starting a promotion send. Three requests each carry a user id
 * and a promotion id, scoped by store, by project, or by both. One shared response returns names,
 * a batch id and two EmailMem lists.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商家推广初始化
 */
public class EmailMemAppidInit {

    public static class EmailMemAppidInitRequest { //商铺会员

        public String userid;
        public String promotionid;
        public int stores_id;

    }

    public static class EmailMemAppidInitProjectRequest {  //组织项目

        public String userid;
        public String promotionid;
        public int project_id;
    }

    public static class EmailMemAppidInitStoreProjectRequest {  //商铺项目

        public String userid;
        public String promotionid;
        public int project_id;
        public int stores_id;

    }

    public static class EmailMemAppidInitResponse {

        public int status;
        public String msg;
        public String sp_name;
        public String dform_name;
        public String emailbatchid;
        /**
         * memappid_arr and update_arr use the same EmailMem element type.
         */
        public ArrayList<EmailMem> memappid_arr;     //会员列表
        public ArrayList<EmailMem> update_arr;

    }

    /**
     * A non-static inner class, so creating one with new needs an enclosing EmailMemAppidInit
     * instance. It holds two sets of contact fields, emailaddr/mobilecode/mobile and
     * e_mail/countrycode/mobilenum, along with the send texts and flags.
     */
    public class EmailMem implements Serializable {

        public int id;
        public String img_url;
        public int memappid;
        public int memapp_userid;  //user id
        public String emailaddr;
        public String emailtext;
        public String msubject;

        public int ec_mem_relativeid;
        public String relative_name;
        public String fullname;
        public String mobilecode;
        public String countrycode;
        public String mobile;
        public int set_send_time;

        public String collect_id;
        public String e_mail;
        public String mobilenum;
        public String belongings_selfkeep;   //自取
        public String firstname;
        public String surname;
        public String send_whatsapp_msg;  //whatsapp
        public String send_email_msg;  //email
        /**
         * is_check is false until a caller sets it.
         */
        public boolean is_check; //单个选择
        public String msg;
        public int status;
    }


}
