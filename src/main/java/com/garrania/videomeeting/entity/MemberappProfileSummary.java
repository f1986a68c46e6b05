/*
 * Defines the shapes for a member profile summary over a date range, a search part, a type and a
 * project. The response returns both MemberappProfile entries (a field name plus a value map) and
 * plain MemberProfile.Profile items, along with a double count.
 */
package com.garrania.videomeeting.entity;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberappProfileSummary {
    public static class Request {
        public String date_from;
        public String date_to;
        public String memappid;

        public String search_part;
        public String type;
        public String project_id;
    }

    public static class Response {
        public boolean isSuccess;
        public String message;
        public int status;
        public String field;
        /**
         * The names item and items differ by one letter but hold different types, so they are easy
         * to mix up.
         */
        public ArrayList<MemberappProfile> item;
        public ArrayList<MemberProfile.Profile> items;
        /**
         * This is a double here, unlike the int or String counts in the other responses.
         */
        public double count;
    }

    /**
     * This is a non-static inner class; the map values are typed as Object, so readers must cast
     * each value to the type they expect.
     */
    public class MemberappProfile {
        /**
         * The map value
         **/
        public HashMap<String,Object> value;
        /**
         * The field
         **/
        public String field;

    }
}
