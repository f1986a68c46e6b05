/*
 * Defines the shapes for a meeting attendance query and its result. The request combines the
 * search filters (store, project, meeting type, categories, sort order, role, status, start date)
 * with a ProfileData block of device versions and location metadata for the member. The response
 * returns meeting items, the member and nurse lists and the caller's own record, all as MeetingGet
 * types, plus paging bounds.
 */
package com.garrania.videomeeting.entity;

import com.log.BaseResponse;
import com.garrania.entity.LocateInformation;

import java.util.ArrayList;
import java.util.List;

public class MeetingAttend {
    public static class Request {
        public String store_id;
        public String project_id;
        public String meettype;
        public String search_part;
        public String search_type;
        /**
         * The list form lets one request filter by several categories at once.
         */
        public List<String> category_ids;
        public List<Integer> sort_order;
        public String role_id;

        /**
         * Starts at 1, so a request sent without setting it still carries meetstatus 1.
         */
        public int meetstatus=1;
        public String date_from;
        public String channel;
        public ProfileData profiledata;
    }

    public static class ProfileData{
        /**
         * It holds the same fields as MemberAppProfile.Request, but the two are unrelated types,
         * so values must be copied field by field.
         */
        public List<LocateInformation> metadata;
        public String trandate;
        public String iphone_version;
        public String iwatch_version;
        public String ios_version;
        public String app_version;
        public String memappid;
        public String project_id;
        public String hth_typeid;
    }

    public static class Response extends BaseResponse{

        public int error;
        public ArrayList<MeetingGet.Item> items;
        public ArrayList<MeetingGet.User> members;
        public ArrayList<MeetingGet.User> nurses;
        public MeetingGet.User self_info;
        /**
         * This is a String while itemIndexMin and itemIndexMax are ints, so it must be parsed
         * before it is compared with them.
         */
        public String itemCount;
        public int itemIndexMin;
        public int itemIndexMax;
    }
}
