/*
 * Groups the request and reply shapes for a user panel as static nested classes with public fields
 * and no methods. UserPanelRequest holds three strings; UserPanelResponse holds a success flag, a
 * status, a pending count, staff_url, a list of MoreBtn entries and a list of UserPanelItem
 * entries. Buttons and items each carry a UserPanelJson, and each item can hold UserPanelTwo rows,
 * which in turn hold TagsGetResult.Tag entries.
 */
package com.garrania.rest;

import com.garrania.model.TagsGetResult;

import java.util.ArrayList;

public class UserPanel {
    /**
     * Static, unlike ProductResponse's nested types, so instances are made with new
     * UserPanel.UserPanelRequest() without any UserPanel object.
     */
    public static class UserPanelRequest {
        public String search_type;
        public String project_id;
        public String stores_id;
    }

    public static class UserPanelResponse {
        public boolean isSuccess;
        public int status;
        public int pending_count;
        public String staff_url;
        public ArrayList<MoreBtn> btns;
        public ArrayList<UserPanelItem>items;
    }

    public static class MoreBtn {
        public String type;
        public String name;
        public String api;
        public UserPanelJson json;
        public int id;
        public String url;
    }

    public static class UserPanelItem {
        public int id;
        public String name;
        public String type;
        public String api;
        public UserPanelJson json;
        /**
         * Same type as json, so both can carry the same set of query-like strings.
         */
        public UserPanelJson next;
        public String url;
        public String progress;
        public boolean newbtn;
        public boolean editbtn;
        public boolean delbtn;
        public boolean unseal;
        public boolean seal;
        public boolean read;
        public String keywordtagid;
        public String formdocid;
        public String groupid;
        public String bubbleText;
        /**
         * Starts as an empty list, so a freshly made item can be looped over without a null check,
         * though the public field can still be reassigned to null.
         */
        public ArrayList<UserPanelTwo> items_two=new ArrayList<>();
    }

    public static class UserPanelJson {
        public String search_part;
        public String keywordtagid;
        public String store_id;
        /**
         * Typed as Object, so it accepts any value, and readers must check its runtime type before
         * casting.
         */
        public Object dform_status;
        public String limit;
        public String itemsLimit;
        public String itemsIndexMin;
        public String ver;
        public boolean showTag;
        public String search_type;
        public String project_id;
        public String result_type;
    }

    public static class UserPanelTwo {
        public String subject;
        public String docId;
        public String dform_id;
        public String formdocid;
        public String is_public;
        public String type;
        public String bubbleText;
        public String appid;
        /**
         * Starts empty, so adding tags to a new row needs no prior allocation.
         */
        public ArrayList<TagsGetResult.Tag> tags=new ArrayList<>();
    }

}
