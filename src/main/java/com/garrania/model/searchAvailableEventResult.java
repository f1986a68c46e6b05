/*
 * A reply with a success flag, a message and a list of Invite records, each holding twenty
 * strings.
 */
package com.garrania.model;

import java.util.ArrayList;

public class searchAvailableEventResult {
    public Boolean isSuccess;
    public String message;
    /**
     * invitelist has no initializer, so it stays null until assigned, and it has to be checked
     * before looping over it.
     */
    public ArrayList<Invite> invitelist;

    public static class Invite {
        public String userName;
        public String userid;
        public String picUrl;
        public String picwfemltableid;
        public String bkgdUrl;
        public String bkgdwfemltableid;
        public String wfpollid;
        /**
         * The start and end times are plain strings, so no date parsing or ordering check happens
         * here.
         */
        public String startDateTime;
        public String endDateTime;
        public String visiblegroupid;
        public String ownergroupid;
        public String ownergroupname;
        public String privacy;
        public String pollname;
        public String contentHtml;
        public String venue;
        public String pollsubject;
        public String astatusid;
        public String astatusMsg;
        public String docId;
    }
}
