/*
 * Holds a task list response with message entries, success fields, an Other section with a second
 * list, an action-run flag and a file string.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloneable lets Object.clone make a shallow copy, so a clone shares the same list and Other
 * object with the original.
 */
public class ListTaskResult implements Cloneable {
    public List<Entity_msg> list = new ArrayList<>();
    public Boolean isSuccess;
    public String message;
    public Other other;
    public Boolean isActionRuned;
    public String file;

    public static class Entity_msg {
        public String docId;
        public String backgroundColor;
        public String bubbleText;
        public String endDateTime;
        public int submitType;
        public String lastChatTime;
        public String startDateTime;
        public String icon;
        public String userName;
        public String workerid;
        public String senderid;
        public String last_save_date;
        public String contentHtml;
        public String docToken;
        public String lastChatMessage;
        public String appname;

    }
    public static class Other {
        /**
         * Unlike the outer list, this one has no initializer and is null until assigned.
         */
        public List<Entity_msg> list;

    }

}
