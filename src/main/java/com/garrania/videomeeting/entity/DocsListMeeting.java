/*
 * Defines the request and response shapes for a meeting document list; the response carries status
 * fields, a page of items with int index bounds, and a count.
 */
package com.garrania.videomeeting.entity;

import java.util.ArrayList;

public class DocsListMeeting {
    /**
     * Has no fields, so an instance of it sends no parameters.
     */
    public static class Request {

    }

    public static class Response {
        public boolean isSuccess;
        public String message;
        public String status;
        public ArrayList<Item> items;
        public int itemIndexMin;
        public int itemIndexMax;
        /**
         * This is a String while the index bounds are ints, so it must be parsed before any
         * arithmetic with them.
         */
        public String itemCount;
    }

    public static class Item {
        public String formdocid;
        public ArrayList<String> userids;
        public String count;
        public String roomid;
    }
}
