/*
 * Defines the shapes for a paged member location query. The request carries a date range,
 * memappid, a search part and type, project, a start index, a limit and an isGetItems flag. The
 * response returns LocateInformation items with index bounds, a String itemCount, a loadMore
 * string, status fields and a ProfileNext descriptor with the same fields as the request plus
 * debug, api_token and now.
 */
package com.garrania.videomeeting.entity;

import com.garrania.entity.LocateInformation;

import java.util.ArrayList;

public class MemberProfileLocation {
    public static class Request {
        public String date_from;
        public String memappid;
        public String search_part;
        public String a;
        public String project_id;
        /**
         * The start index is an int while itemsLimit is a String, the same split used in
         * MeetingLog and MemberProfile.
         */
        public int itemsIndexMin;
        public String itemsLimit;
        public boolean isGetItems;
        public String search_type;
        public String date_to;
    }

    public static class Response {
        public String loadMore;
        public ProfileNext next;
        /**
         * This is a String while the index bounds are ints, so it needs parsing before comparison.
         */
        public String itemCount;
        public int itemIndexMin;
        public int itemIndexMax;
        public ArrayList<LocateInformation> items;
        public int status;
        public boolean isSuccess;
        public String message;
    }
    /**
     * This is a non-static inner class needing an enclosing MemberProfileLocation instance;
     * MeetingLog.Response also uses it as its next type.
     */
    public class ProfileNext {

        public boolean debug;
        public String a;
        public String api_token;
        public String date_from;
        public  String date_to;
        public int itemsIndexMin;
        public String itemsLimit;
        public boolean isGetItems;
        public String memappid;
        public  String now;
        public String project_id;
        public String search_part;
        public String search_type;

    }
}
