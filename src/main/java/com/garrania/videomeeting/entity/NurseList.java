/*
 * Defines a nurse list request keyed by pid and a response that returns status fields plus entries
 * holding a project id, username, userid and icon.
 */
package com.garrania.videomeeting.entity;

import java.util.List;

public class NurseList {
    public static class NurseListRequest {

        public String pid;
    }

    public static class NurseListResponse {
        public boolean isSuccess;
        public int status;
        public String message;
        public List<Nurse_List> nurse_list;
    }

    /**
     * This is a non-static inner class, so building one needs an enclosing NurseList instance.
     */
    public class Nurse_List {
        public String project_id;
        public String username;
        public String userid;
        public String icon;
    }
}
