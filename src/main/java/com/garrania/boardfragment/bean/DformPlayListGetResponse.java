/*
 * A form's play list: paging counters, status and a list of Item entries. Each Item is a played
 * form with store, project, duration and sort fields, mostly strings. Item nests Session,
 * Collections_T and User_input_json, which copy DformGetResponse's types field for field rather
 * than sharing them, so a change to one set does not reach the other. AddPlayListResponse reuses
 * Item for the entry it returns.
 */
package com.garrania.boardfragment.bean;

import com.garrania.collect.bean.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DformPlayListGetResponse {
    public int itemCount;     public int itemIndexMax;  public int itemIndexMin; public String message;    public int status; public int error;
    public boolean isSuccess;
    public List<Item> items;

    /**
     * All fields except the nested objects, dform_status and the two flags are strings. Numeric
     * values such as playduration and sortorder must be parsed before comparing, because a string
     * sort puts "10" before "9".
     */
    public static class Item implements Serializable {
        public String active_status;
        public String docplaylist_Id;
        public String play_dform_id;
        public String dform_id;
        public String dform_sn;
        public String dform_name;
        public String collect_id;
        public String dformpage_name;
        public String dformpage_sn;
        public String doctemplateid;
        public String contenthtml;
        public String enter_usersessionid;
        public String enter_userid;
        public String changedate;
        public String changeuser;
        public String sortorder;
        public String enterdate;
        public String isactive;
        public String changeuserid;
        public String store_id;
        public String project_name;
        public String project_id;
        public String stores_name;
        public String playduration;
        public String isdeleted;
        public String view_name;
        /**
         * This is a String here but an int in DformGetResponse.Item, so copying between the two
         * needs a parse.
         */
        public String typeid;
        public String file_name;
        public String share_url;
        public String memberappid;
        public String rmk;
        public String dform_send;
        public String master_doc_id;
        public Session session;
        public Collections_T collections;
        public User_input_json user_input_json;

        public int dform_status;
/**
 * isPlaylist and isRecent default to false and have no counterpart in DformGetResponse.Item.
 */
public boolean isPlaylist;
public boolean isRecent;
    }

    /**
     * Inner, not static, so constructing one needs an enclosing DformPlayListGetResponse instance.
     */
    public class User_input_json implements Serializable {
        public String wfemltableid; public String bgcolor; public String bgimg; public String elem_id; public String device_type; public String device_name;
        public int width; public int height;
    }
    public class Session implements Serializable {
        public String project_id; public String store_id; public String dform_id; public String userid;    public String sessionid; public String appversion;   public String port_number;
        public String logindate; public String sourceipaddr; public String device_id; public String device_brand; public String device_memory;
        public String widthpixels; public String last_refresh_time; public String heightpixels; public String densitydpi;   public String scaleddensity;
        public String wifi_name; public String uploaddate;
    }
    public class Collections_T implements Serializable {
        public String wfemltablesn;
        public String col_body;
        public String wfemltableid;
        public String elem_id;
        public String enterdate;
        public String creatoruserid;
        public String col_subject;
        public String wfeml_url;
        public ArrayList<Element> wfcollectelems;
        public String collect_id;
    }

}
