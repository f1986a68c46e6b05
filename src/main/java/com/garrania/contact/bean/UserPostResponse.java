/*
 * Maps a response listing UserPost entries. Each entry holds project, department and post ids and
 * names, a group id, a user id and an isSelect flag.
 */
package com.garrania.contact.bean;

import java.util.ArrayList;

public class UserPostResponse
{
    /**
     * status is a String here, unlike the int status of the other responses.
     */
    public String status;
    public String message;
    public boolean isSuccess;
    public ArrayList<UserPost> items;

    public static class UserPost
    {
        public boolean isSelect;
        public String project_id;
        public String pdept_id;
        public String ppost_id;
        public String postname;
        public String dept_name;
        public String project_name;
        public String groupid;
        public String userid;
    }
}
