/*
 * Result page with string paging counters and a list of entries that starts empty, plus an Other
 * holder, null until set, that carries a second list. Each entry holds chat, sender, worker and
 * document ids, user name and icon, request status, last message and time, HTML content and a
 * document token.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.List;

public class FriendRequestListResult extends BaseResult {

    public String itemCount;
    public String itemIndexMin;
    public String itemIndexMax;

    public List<Entity_msg> list = new ArrayList<>();

    public Other other;

    public static class Other {

        public List<Entity_msg> list;
    }

    public static class Entity_msg {
        public String chatId;
        public String userName;
        public String icon;
        public String requsetStatus;
        public String bubbleText;
        public String senderid;
        public String workerid;
        public String appname;
        public String docId;
        public String lastChatMessage;
        public String lastChatTime;
        public String contentHtml;
        public String docToken;
    }
}
