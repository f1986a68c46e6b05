/*
 * Defines the shapes for fetching one meeting by form document id and channel; the response wraps
 * an Item with the room, its dates, its status and its participants. User is the participant
 * record that the other entity classes reuse. Each User nests a HeartBeat reading and a StepCount
 * reading, which share the same id, memappid and time-window fields.
 */
package com.garrania.videomeeting.entity;

import com.log.BaseResponse;

import java.util.ArrayList;

public class MeetingGet {
    public static class Request {
        public String formdocid;
        public String channel;
    }

    public static class Response extends BaseResponse {
        public Item item;
    }

    /**
     * Serves as the base of MeetingAdd.MeetingAddItem, so any field added here also appears on
     * added meetings.
     */
    public static class Item {
        public int id;
        public String userid;
        public String roomid;
        public String enterdate;
        public String meettype;
        public ArrayList<User> users;
        public String formdocid;
        public String sender_userid;
        public String receiver_userid;

        public String start_date;
        public String end_date;
        public int meetstatus;
        /**
         * Uses the same User type as the users list, so the caller's own entry can be handled by
         * the same code.
         */
        public User self_info;
    }

    /**
     * CateGoryUser, MeetingAdd, MeetingAttend, MeetingUsers and MemberappGet all hold this type,
     * so a change to its fields affects each of them.
     */
    public static class User {
        public String viewUserName;

        public int role_id;
        public String pack_url;
        public String distribute_url;
        public String verify_url;
        public String onlinetime;

        /**
         * Like isCreater and isJoin, this flag is false on a newly built instance until it is set.
         */
        public boolean isChose;
        public String memappid;
        public String sex;
        public String age;
        public String icon;
        public String fullname;
        public String roomid;
        public String meeting_userid;
        public String id_user;
        public String category_name;
        public String cat_name;
        public String goods_catid;
        public String goods_id;
        public String goods_name;
        public boolean isCreater;
        public String dform_id;
        public String meettype;

        public String table_id;
        public String table_name;
        /**
         * This is an int here, while MeetingLog.CallLog.stores_id is a String, so the two can't be
         * compared without converting one of them.
         */
        public int stores_id;
        public String stores_name;
        public String table_cate_id;

        public String enterdate;
        public HeartBeat heartbeat;
        public boolean isJoin;
        public StepCount stepcount;
    }

    public static class StepCount {

        public int id;
        public String memappid;
        public String enterdate;
        public String start_time;
        public String end_time;
        /**
         * The field name is capitalized, unlike the class name StepCount, so anything that maps
         * values by field name must use Stepcount exactly.
         */
        public int Stepcount;
        public String trandate;
    }

    public static class HeartBeat {
        public int id;
        public String memappid;
        public String enterdate;
        public String start_time;
        public String end_time;
        /**
         * The reading is a float, the same type as MemberProfile.Profile.heartbeat, so values can
         * move between them without conversion.
         */
        public float heartbeat;
        public String trandate;
    }
}
