/*
 * Data shapes for a store's member list: a keyword search request, a response with member entries
 * and a list of member cards, and the nested types those entries carry. Each MemberApplyBean holds
 * contact and profile data, email and WhatsApp counters, card and tag lists, and relatives as
 * RelativeMember entries. MemberCardBean describes a single card, with its dates, its status
 * fields and a selection flag.
 */
package com.garrania.massemail.entity;

import java.util.ArrayList;

public class MemberApplyList {
    public static class MemberApplyListRequest{

        public int stores_id;
        public String userid;
        public String keyword;
    }

    /**
     * Returns members in list and, separately, a class_list of MemberCardBean.
     */
    public static class MemberApplyListReponse{

        public int status;
        public String msg;
        public ArrayList<MemberApplyBean> list;
        public ArrayList<MemberCardBean> class_list;
    }

    public static class MemberApplyBean {
        public String fullname;

        public String name;
        public String strRemarks;
        public String strRefuseReason;
        public boolean isCheck;
        public boolean isSelect;

        public String localIcon;
        public String icon;
        public String belongings_selfkeep;

        public int memappid;

        public ArrayList<RelativeMember> relative_list;
        public int email_id;
        public String enter_userid;
        public String enter_type;
        public String submitdate;
        public String rmkseenbyapplicant;

        public int statusid;

        public String msubject;  // 最近短信推广主题
        public String emailtext;
        public String all_sell_price;
        public int order_count;

        public int email_num;
        public int whatsapp_num;
        public String tagsStr;
        public String member_code;

        public String user_img;
        public int collectid;
        public String e_mail;
        public String firstname;
        public String surname;
        public String birthday;
        public String mobilenum;
        public String idcard;
        public String pos_id;
        public int set_send_time;
        public String send_email_msg;

        /**
         * class_list and gmuc_list both use MemberCardBean; keyword_list and
         * store_member_keyword_list both use MemberTag.
         */
        public ArrayList<MemberCardBean> class_list;
        public ArrayList<MemberTag> keyword_list;
        public ArrayList<MemberTag> store_member_keyword_list;
        public ArrayList<MemberCardBean> gmuc_list;

        public String gender;

        public String do_type;
        /**
         * Starts as an empty list rather than null, so callers can add to it right after the bean
         * is created.
         */
        public ArrayList<DoTypeBean> alDoType = new ArrayList<>();   //上面do_type的列表化
        public String userid;
    }

    /**
     * userid is an int and memappid is a String here, the reverse of their types in
     * MemberApplyBean.
     */
    public static class RelativeMember {
        public int ec_mem_relativeid;
        public String memappid;
        public String emailaddr;
        public String mobilecode;
        public String mobile;
        public String relative_name;
        public String img_url;
        public int userid;
        public String user_img;
        public int email_id;
        public int whatsapp_num;
        public int projectdocuser_status;
        public String projectdocuser_status_msg;
        public boolean isCheck;

    }

    /**
     * The only constructor takes six values. Every other field keeps its default (null, 0 or
     * false) until it is set.
     */
    public static class MemberCardBean{

        public String status;
        public String approvedate;
        public String memclassname;
        public String status_text;
        public int statusid;
        public int memclass_id;
        public String startdate;
        public String enddate;
        public int hyzt;
        public String classmember_code;
        public int status1;
        public int isdefault;
        public String expirydate;
        public boolean isSelected;
        public String carcode;

        public MemberCardBean(int memclass_id, String memclassname, String startdate, String enddate,String carcode, boolean isSelected) {
            this.memclass_id = memclass_id;
            this.memclassname = memclassname;
            this.startdate = startdate;
            this.enddate = enddate;
            this.carcode = carcode;
            this.isSelected = isSelected;
        }
    }

}
