/*
 * A form listing: paging bounds, status, add/edit/delete flags and unread counters, beside either
 * a list of Item rows or a single Item. Each Item describes one form with its store, project,
 * status and playlist ids, and nests a Session, a Collections_T and a User_input_json.
 * DformSetResponse reuses Item as its payload.
 */
package com.garrania.boardfragment.bean;

import com.garrania.collect.bean.Element;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DformGetResponse {
    public int itemCount;     public int itemIndexMax;  public int itemIndexMin; public String message;
    public int status; public boolean isSuccess;     public int error;
    public List<Item> items;

    public boolean add;
    public boolean edit;
    public boolean delete;
    public int promotionale_unreadCount;
    public int notice_unreadCount;
    public int notice_allCount;

    public Item item;

    /**
     * Serializable; Session, Collections_T and User_input_json are inner classes of
     * DformGetResponse, not static ones, so each of their instances holds a reference to an
     * enclosing response.
     */
    public static class Item implements Serializable {
        public String docplaylist_Id; public String play_dform_id; public String playduration; public String collect_id;
        public String dform_id;  public String dform_sn; public String dform_name; public String dformpage_name; public String dformpage_sn; public String doctemplateid; public String contenthtml;
        public String enter_usersessionid;public String enter_userid;
        public String changedate; public String changeuser; public String sortorder; public String enteruser; public String enterdate; public String isactive, changeuserid;
        public String store_id;public String project_name; public String project_id;public String stores_name;
        public ArrayList<String> playlist_ids;
        public int alert_status;
        public int mutestatus;
        public int dform_status;
        /**
         * This is an int here, while DformGetDiscordResponse.Item keeps is_public as a String.
         */
        public int is_public;
        public boolean add;
        public boolean edit;
        public boolean delete;
        public int readCount;
        public int editCount;
        public String memberappid;
        public boolean is_read;      //! 是否已读
        public String master_doc_id;
        public String isdeleted;
        public int typeid;
        /**
         * Holds the form's tags as GetNoteTag.MyKeyWord, the same type AddNoteTag's response
         * returns for a newly attached tag.
         */
        public ArrayList<GetNoteTag.MyKeyWord> keywords;
        public String active_status;
        public String fav_id;
        public String rmk;
        public String view_name;

        public Collections_T collections;
        public String share_url; public String file_name; public String icon; public int is_noticeboard = 0;
        public String dform_send;
        public int contentWidth;
        public int contentHeight;
        /**
         * isAd and itemType have no counterpart in DformGetDiscordResponse.Item; isAd is false and
         * itemType null until assigned.
         */
        public boolean isAd;
        public Session session;
        public User_input_json user_input_json;
        public DformItemType itemType;
    }
    /**
     * Inner, not static: creating one directly needs an existing response, as in response.new
     * User_input_json().
     */
    public class User_input_json implements Serializable {
        public String wfemltableid; public String bgcolor; public String bgimg; public String elem_id; public String device_type; public String device_name;
        public int width; public int height;
    }
    /**
     * Device and login details, all as strings, including pixel sizes and density values that must
     * be parsed before any arithmetic.
     */
    public class Session implements Serializable {
        public String project_id; public String store_id; public String dform_id; public String userid;    public String sessionid; public String appversion;   public String port_number;
        public String logindate; public String sourceipaddr; public String device_id; public String device_brand; public String device_memory;
        public String widthpixels; public String last_refresh_time; public String heightpixels; public String densitydpi;   public String scaleddensity;
        public String wifi_name; public String uploaddate;
    }
    /**
     * Collected content attached to a form: subject, body, URL and a list of Element entries under
     * wfcollectelems.
     */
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
    /**
     * Six row kinds; ordinal() follows declaration order, so inserting a constant shifts the
     * ordinals of those after it.
     */
    public  enum DformItemType {
        Playlist,Notice,Favourite,Recent,Personal,Shared
    }
}
