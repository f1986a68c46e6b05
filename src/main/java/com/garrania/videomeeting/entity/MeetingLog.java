/*
 * Defines the shapes for a paged call log. The request carries a start index, a limit, a days
 * value and search filters by project, user, meeting type and store. The response returns CallLog
 * entries plus a next descriptor that reuses MemberProfileLocation.ProfileNext. Each CallLog nests
 * its sender, a single receiver and a receiver list, all as CallLogUser.
 */
package com.garrania.videomeeting.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MeetingLog {
    public static class Request {
        /**
         * The start index is an int while itemsLimit and days are Strings, so only the start index
         * can be used in arithmetic directly.
         */
        public int itemsIndexMin;
        public String itemsLimit;
        public String days;
        public String channel;
        public String project_id;
        public String search_userid;
        public String meettype;
        public String search_type;
        public String search_part;
        public String store_id;
    }

    public static class Response {
        public boolean isSuccess;
        public int status;
        public String message;
        public ArrayList<CallLog> items;
        /**
         * The type comes from MemberProfileLocation, not from the class of the same name in
         * MemberProfile; the two have identical fields but can't be assigned to each other.
         */
        public MemberProfileLocation.ProfileNext next;

    }

    /**
     * This is a non-static inner class, so each instance needs an enclosing MeetingLog instance
     * and is built as outer.new CallLog().
     */
    public class CallLog implements Serializable {
        public int id;
        public String roomid;
        public String start_date;
        public String sender_userid;
        public String receiver_userid;
        public String project_id;
        public String enterdate;
        public String end_date;
        public String end_userid;
        public String meettype;
        /**
         * This is a String here, while MeetingGet.User.stores_id is an int.
         */
        public String stores_id;
        public String table_cate_id;
        public String table_id;
        public int jointype;
        /**
         * The log holds a list of receivers alongside the single receiver field, so code must read
         * both to see every receiver of a call.
         */
        public ArrayList<CallLogUser> receivers;
        public CallLogUser sender;
        public CallLogUser receiver;
    }

    /**
     * This is also a non-static inner class, so building one needs an enclosing MeetingLog
     * instance.
     */
    public class CallLogUser implements Serializable {
        public String goods_name;
        public String table_name;
        public String cat_name;
        public String onlinetime;
        public int role_id;
        public String viewUserName;
        public String userid;
        public String id_user;
        public String memappid;
        public String icon;
        public String start_date;
        public String end_date;
    }
}
