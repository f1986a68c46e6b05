/*
 * A form listing that matches DformGetResponse at the top level, with paging counters, permission
 * flags, unread and notice counts, and a list of Item rows or a single Item; it adds a next
 * UserPanel.UserPanelJson field. Its Item keeps is_public as a String, carries tags as
 * TagsGetResult.Tag instead of keywords, and has no session, collections or layout fields.
 */
package com.garrania.boardfragment.bean;

import com.garrania.model.TagsGetResult;
import com.garrania.rest.UserPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DformGetDiscordResponse {
    public int itemCount; public int itemIndexMax;  public int itemIndexMin; public UserPanel.UserPanelJson next; public String message;
    public int status; public boolean isSuccess;
    public List<Item> items;
    public boolean add;
    public boolean edit;
    public boolean delete;
    public int promotionale_unreadCount;
    public int notice_unreadCount;
    public int notice_allCount;
    public Item item;
    public int error;

    /**
     * Implements Serializable, so any field type added here must be serializable too, or writing
     * the row throws.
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
         * This is a String here, whereas DformGetResponse.Item declares is_public as int, so code
         * copying between the two must convert.
         */
        public String is_public;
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
        public String active_status;
        public String fav_id;
        public String rmk;
        public String view_name;
        /**
         * Tags arrive as TagsGetResult.Tag objects here rather than the GetNoteTag.MyKeyWord list
         * used by DformGetResponse.Item.
         */
        public List<TagsGetResult.Tag> tags;

        public String share_url; public String icon;public String file_name;
        /**
         * Initialised to 0, the same as the int default, so it stays 0 unless the payload or a
         * caller sets it.
         */
        public int is_noticeboard = 0;

    }
}
