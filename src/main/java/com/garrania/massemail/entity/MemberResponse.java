/*
 * Response listing members as Serializable MemberBean entries. Each entry holds contact and
 * profile data, gwk_all_money, jifen, a project id and a gmuc_list of DiscountCard.
 * MemberInfoResponse reuses MemberBean for a single member.
 */
package com.garrania.massemail.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MemberResponse {

    public String msg;
    public int status;
    public ArrayList<MemberBean> list;

    public static class MemberBean implements Serializable {

        public boolean isScanMember;
        public int memappid;
        public String collectid;
        public String belongings_selfkeep;
        public String img;
        public String mobilenum;
        public String def_mobilenum;
        public String e_mail;
        public String gender;
        public String birthday;
        public int statusid;

        public double gwk_all_money;
        public String mail;

        public String geoloc_uuid;
        public int geoloc_id;
        public String fullname;

        public String member_code;
        public String memapp_sn;

        public ArrayList<DiscountCard> gmuc_list;//卡

        public int userid;
        public int project_id;  //项目ID

        /**
         * now_time is a primitive long here, so it reads 0 when absent, unlike the boxed Long in
         * MemberInfoResponse.
         */
        public long now_time;   //现在时间

        public int jifen;

    }

    /**
     * expirydate is a long here, while MemberCardBean keeps its expiry as a String.
     */
    public static class DiscountCard implements Serializable {
        public String memclassname;
        public long expirydate;
        public String classmember_code;
    }
}
