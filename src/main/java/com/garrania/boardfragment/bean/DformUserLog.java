/*
 * Shapes for a form's user log. The request gives the form, an integer item limit, a search type
 * and a type id. The response returns DformUser rows, each recording the user, device, OS, browser
 * and source address of an entry.
 */
package com.garrania.boardfragment.bean;

import java.util.ArrayList;

public class DformUserLog {
    public static class DformUserLogRequest {
        public String dform_id; public int itemsLimit;
        public String search_type;
        public String typeid;
    }
    public static class DformUserLogResponse {
        /**
         * itemCount is a String here though the other counters are ints, so parse it before
         * arithmetic.
         */
        public String message; public int error;  public int itemIndexMin; public int itemIndexMax;  public boolean isSuccess; public String itemCount; public int status;
        public ArrayList<DformUser> items;
    }

    /**
     * Inner, not static: building a DformUser directly needs an enclosing DformUserLog instance.
     */
    public class DformUser {
        public String id;
        public String dform_id;
        public String dform_sn;
        public String dform_name;
        public String userid;
        public String username;
        public String icon;
        public String a_usersessionid;
        public String device;
        public String os;
        public String browser;
        public String browseragenttype;
        public String logtypeid;
        public String store_id;
        public String project_id;
        public String sourceipaddr;
        public String enterdate;
        public String deleted;
    }

}
