/*
 * Holds one page of history feed entries with its index range, item count, a Next descriptor, a
 * load-more marker and the success fields; counts and indexes are kept as strings.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GetHistoryFeedListResult {
    public String itemIndexMin;
    public String itemIndexMax;
    public String itemCount;
    public Next next;
    public ArrayList<Feed> feeds;
    public String loadMore;
    public String message;
    /**
     * Boxed Boolean, so it is null when absent and unboxing it in a condition throws
     * NullPointerException.
     */
    public Boolean isSuccess;

    public static class Next {
        public String id_user;
        public String type;
        public String itemsIndexMin;
        public String itemsLimit;
    }

    public static class Feed {
        public  HashMap<String , Object> Ref_feed;
        public  HashMap<String , Object> Ref_user;
        public ArrayList<HashMap<String , Object>> collections;
        public String senderid;
        /**
         * Starts as false rather than null, unlike the other Boolean fields here.
         */
        public Boolean hasRef = false;
        public String formdocid;
        public String formtypeid;
        public String sender_name;
        public String sender_pic;
        public String msubject;
        public String message_body;
        public String likeCount;
        public Boolean isLiked;
        public String repostedCount;
        public String commentCount;
        public HashMap<String, Object> last_wfforumnote;
        public String last_save_date;
        public String changedate;
        public String actiontoken;
        public String UserIntField4;
        public String UserIntField5;
        public String UserVarcharField1;
    }
}
