/*
 * Shapes for discussion lists tied to forms. The request sends a result type, a list of document
 * ids and a limit flag. The response returns index bounds, counts and an Other wrapper whose list
 * holds ChatNewListInfo rows.
 */
package com.garrania.boardfragment.bean;

import com.garrania.chatnew.db.ChatNewListInfo;

import java.util.List;

public class DformDiscussion {
    public static class DformDiscussionRequest {
        public String result_type;
        public List<String> docids;
        public boolean limit;
    }
    public static class DformDiscussionResponse {
        /**
         * unreadCount is a String while the other counters are ints, so it must be parsed before
         * arithmetic.
         */
        public String message; public int status; public int itemIndexMax; public int itemIndexMin; public String unreadCount;public int itemCount;public boolean isSuccess;
        public boolean web_login;
        public Other other;
    }
    public static class Other {
        public List<ChatNewListInfo> list;
    }
}
