/*
 * Response holder that groups chat users under named groups, with each GroupName carrying its own
 * list of User entries. The nested classes are static, so they can be created without a response
 * instance.
 */
package com.garrania.rest;

import java.util.ArrayList;

public class ChatUserGroupResponse {
    public Boolean isSuccess;
    public String unreadCount;
    public ArrayList<GroupName> totalList;

    public static class GroupName{
public String name;
public ArrayList<User> list;
    }

    public static class User {
        public String appname;
        public String contentHtml;
        public String docId;
        public String filedmsgId;
        public String icon;
        public boolean isSeen;
        public String lastChatMessage;
        public String lastChatTime;
        public String userName;
        public String bubbleText;
        public String statusMsg;
    }

}
