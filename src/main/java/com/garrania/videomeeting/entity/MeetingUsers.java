/*
 * Defines the shapes for fetching meeting users by channel and project. The response holds a flat
 * list of this file's own User records and an Item describing the room, its dates and its
 * participants. The participants in Item use MeetingGet.User, so one response mixes two different
 * user types.
 */
package com.garrania.videomeeting.entity;

import com.log.BaseResponse;

import java.util.ArrayList;

public class MeetingUsers {
    public static class MeetingUsersRequest {
        public String channel;
        public String project_id;
    }

    public static class MeetingUsersResponse extends BaseResponse {

        /**
         * These are MeetingUsers.User records with sender, receiver and date fields, not
         * MeetingGet.User.
         */
        public ArrayList<User> users;
        public Item item;
    }

    public static class Item {
        public int id;
        public String roomid;
        public String enterdate;
        /**
         * These use MeetingGet.User, unlike the top-level users list in the response.
         */
        public ArrayList<MeetingGet.User> users;
        public String sender_userid;
        public String receiver_userid;
        /**
         * The plain id strings sit alongside the full user records in users; nothing here keeps
         * the two lists in step.
         */
        public ArrayList<String> userids;
        public String userid;
        public String project_id;

        public String start_date;
        public String end_date;
    }

    public static class User {
        public int id;
        public String roomid;
        public String enterdate;
        public String sender_userid;
        public String receiver_userid;
        public String project_id;
        public int role_id;

        public String start_date;
        public String end_date;
        public String icon;
        public String viewUserName;
        /**
         * Like the other booleans in these types, this is false until set.
         */
        public boolean isCreater;
    }
}
