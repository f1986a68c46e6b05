/*
 * Defines the shapes for a member app query filtered by project, one category id or a list of
 * them, search type, limit and store. Two response shapes share the same status and paging fields:
 * one returns Items records and the other returns MeetingGet.User records. Both carry a Next
 * descriptor with a subset of the paging fields.
 */
package com.garrania.videomeeting.entity;

import java.util.List;

public class MemberappGet {
    public static class MemberappGetRequest {
        public String project_id;
        /**
         * The single id and the category_ids list both exist, so a caller may set either of them
         * or both.
         */
        public String category_id;
        public String search_type;
        public String itemsLimit;
        public String store_id;

        public List<String> category_ids;
    }

    public static class MemberappGetResponse {
        public boolean isSuccess;
        public int status;
        public String message;
        public String loadMore;
        public int itemIndexMin;
        public int itemIndexMax;
        /**
         * This is an int here, unlike the String itemCount in most other responses in these files.
         */
        public int itemCount;
        public Next next;
        public List<Items> items;
    }

    public static class MemberappGetItemsResponse {
        public boolean isSuccess;
        public int status;
        public String message;
        public String loadMore;
        public int itemIndexMin;
        public int itemIndexMax;
        public int itemCount;
        public Next next;
        /**
         * The items are typed as MeetingGet.User, so they can go straight into the user lists in
         * the meeting types.
         */
        public List<MeetingGet.User> items;
    }

    /**
     * This is a non-static inner class, so building one needs an enclosing MemberappGet instance.
     */
    public class Items {
        public String memappid;
        public String cat_name;
        /**
         * This is a single String here, while MeetingAttend.Request.sort_order is a list of
         * Integers.
         */
        public String sort_order;
        public String count;
        public String goods_id;
        public String fullname;
        public String is_show;
        public String icon;
        public String goods_catid;
        public String description;
        public String category_id;
        public String health_userid;
        public String collectid;
        public String gender;
        public String goods_name;
        public String project_id;
        public String meeting_userid;

        /**
         * This flag is false until set.
         */
        public boolean isSelected;
    }

    /**
     * This is also a non-static inner class; it holds only the paging fields, without the dates,
     * memappid or token found in the other next types.
     */
    public class Next {
        public int itemsIndexMin;
        public boolean isGetItems;
        public String a;
        public String itemsLimit;
        public boolean debug;
        public String search_type;
        public String project_id;
    }
}
