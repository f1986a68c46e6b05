/*
 * Holds one page of a favourites-style listing: top-level paging fields, the list of entries, and
 * a success flag with a message. Nested types model one entry (FavouriteItem), the cursor for the
 * next page (Next), a task record attached to an entry (RecordTask) and that record's tags
 * (KeyWords). No method computes anything, and each accessor reads or writes exactly one field.
 * Because the top-level fields are also public, direct field access and the accessors see the same
 * state. Counts and index bounds are strings, so callers must parse them and handle null or
 * non-numeric values.
 */
package com.garrania.entity;

import com.garrania.favoritefragment.Collections;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavouriteResponse {
    /**
     * Cursor for the following page; it is null when not set, so callers must check it before
     * reading its fields.
     */
    public Next next;
    /**
     * Kept as text rather than a boolean, so a caller deciding whether to fetch another page
     * compares the string itself.
     */
    public String loadMore;
    public String status;
    /**
     * Numeric-looking values are strings: a count of "20" must go through Integer.parseInt, which
     * throws NumberFormatException on null or on text such as "".
     */
    public String itemCount;
    public String itemIndexMin;
    public String itemIndexMax;
    /**
     * Null until set; an empty list and a null list are different states, and callers iterating it
     * must allow for both.
     */
    public List<FavouriteItem> items;
    /**
     * The field is named isSuccess, but its accessor pair is isSuccess() and setSuccess(boolean),
     * following the JavaBeans boolean pattern.
     */
    public boolean isSuccess;
    public String message;

    public Next getNext() {
        return next;
    }

    public void setNext(Next next) {
        this.next = next;
    }

    public String getLoadMore() {
        return loadMore;
    }

    public void setLoadMore(String loadMore) {
        this.loadMore = loadMore;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemIndexMin() {
        return itemIndexMin;
    }

    public void setItemIndexMin(String itemIndexMin) {
        this.itemIndexMin = itemIndexMin;
    }

    public String getItemIndexMax() {
        return itemIndexMax;
    }

    public void setItemIndexMax(String itemIndexMax) {
        this.itemIndexMax = itemIndexMax;
    }

    public List<FavouriteItem> getItems() {
        return items;
    }

    public void setItems(List<FavouriteItem> items) {
        this.items = items;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One entry in the listing. Its fields are private and reached only through the accessors. The
     * three map fields hold nested objects without a fixed shape.
     */
    public static class FavouriteItem{
        private String id;
        private String wfformdocid;
        private String goods_id;
        private String goods_itemid;
        private String stores_id;
        private String enterdate;
        private String isread;
        private String readdate;
        private String sender_userid;
        private String reader_userid;
        private String newsfeedtype;
        private String logid;
        private String logtypeid;
        /**
         * Values come out as Object, so callers cast each one. A lookup of an absent key, or any
         * lookup when the map itself is null, needs handling.
         */
        private HashMap<String,Object>good;
        private HashMap<String,Object>store;
        /**
         * Unlike the sibling maps, the task is typed, so its fields are read directly as strings
         * from RecordTask.
         */
        private RecordTask task;
        private HashMap<String,Object>feed;

        public RecordTask getTask() {
            return task;
        }

        public void setTask(RecordTask task) {
            this.task = task;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getReader_userid() {
            return reader_userid;
        }

        public void setReader_userid(String reader_userid) {
            this.reader_userid = reader_userid;
        }

        public String getWfformdocid() {
            return wfformdocid;
        }

        public void setWfformdocid(String wfformdocid) {
            this.wfformdocid = wfformdocid;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_itemid() {
            return goods_itemid;
        }

        public void setGoods_itemid(String goods_itemid) {
            this.goods_itemid = goods_itemid;
        }

        public String getStores_id() {
            return stores_id;
        }

        public void setStores_id(String stores_id) {
            this.stores_id = stores_id;
        }

        public String getEnterdate() {
            return enterdate;
        }

        public void setEnterdate(String enterdate) {
            this.enterdate = enterdate;
        }

        public String getIsread() {
            return isread;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }

        public String getReaddate() {
            return readdate;
        }

        public void setReaddate(String readdate) {
            this.readdate = readdate;
        }

        public String getSender_userid() {
            return sender_userid;
        }

        public void setSender_userid(String sender_userid) {
            this.sender_userid = sender_userid;
        }

        public String getNewsfeedtype() {
            return newsfeedtype;
        }

        public void setNewsfeedtype(String newsfeedtype) {
            this.newsfeedtype = newsfeedtype;
        }

        public HashMap<String, Object> getGood() {
            return good;
        }

        public void setGood(HashMap<String, Object> good) {
            this.good = good;
        }

        public HashMap<String, Object> getStore() {
            return store;
        }

        public void setStore(HashMap<String, Object> store) {
            this.store = store;
        }

        public HashMap<String, Object> getFeed() {
            return feed;
        }

        public void setFeed(HashMap<String, Object> feed) {
            this.feed = feed;
        }

        public String getLogid() {
            return logid;
        }

        public void setLogid(String logid) {
            this.logid = logid;
        }

        public String getLogtypeid() {
            return logtypeid;
        }

        public void setLogtypeid(String logtypeid) {
            this.logtypeid = logtypeid;
        }
    }

    /**
     * Paging cursor with public fields. Only some fields have accessors: type and id_user have
     * none and are read as plain fields.
     */
    public static class Next{
        /**
         * The limit and the starting index are strings, so a caller advancing the page parses
         * them, adds the offset and writes the result back as text.
         */
        public String itemsLimit;
        public String itemsIndexMin;
        public String a;
        public String type;
        public String id_user;
        public String search_type;
        public String search_sender_userid;
        public String search_reader_userid;
        /**
         * Plain boolean with the accessor pair isGetItems()/setGetItems(boolean). It is false
         * until set.
         */
        public boolean isGetItems;

        public String getSearch_reader_userid() {
            return search_reader_userid;
        }

        public void setSearch_reader_userid(String search_reader_userid) {
            this.search_reader_userid = search_reader_userid;
        }

        public String getItemsLimit() {
            return itemsLimit;
        }

        public void setItemsLimit(String itemsLimit) {
            this.itemsLimit = itemsLimit;
        }

        public String getItemsIndexMin() {
            return itemsIndexMin;
        }

        public void setItemsIndexMin(String itemsIndexMin) {
            this.itemsIndexMin = itemsIndexMin;
        }

        public boolean isGetItems() {
            return isGetItems;
        }

        public void setGetItems(boolean getItems) {
            isGetItems = getItems;
        }

        public String getA() {
            return a;
        }

        public void setA(String a) {
            this.a = a;
        }

        public String getSearch_type() {
            return search_type;
        }

        public void setSearch_type(String search_type) {
            this.search_type = search_type;
        }

        public String getSearch_sender_userid() {
            return search_sender_userid;
        }

        public void setSearch_sender_userid(String search_sender_userid) {
            this.search_sender_userid = search_sender_userid;
        }
    }

    /**
     * Task record attached to an entry. It has public fields only and no accessors. Every scalar
     * is a string, including numeric-looking ones such as percentcomplete and the UserIntField
     * values, so arithmetic or comparison needs parsing first.
     */
    public static class RecordTask{
        public String wfstateseq;
        public String formdocid;
        public String workergroupid;
        public String workerid;
        public String completed;
        public String start_date;
        public String end_date;
        public String due_date;
        public String icompleted;
        public String percentcomplete;
        public String UserIntField1;
        public String UserIntField2;
        public String UserIntField3;
        public String UserIntField4;
        public String UserIntField5;
        public String UserIntField6;
        public String UserIntField7;
        public String appid;
        public String isadmin;
        public String msubject;
        public String message_body;
        public String wfcolor;
        /**
         * This is the imported com.garrania.favoritefragment.Collections, not
         * java.util.Collections.
         */
        public Collections collections;
        /**
         * Null when no keyword list was set; otherwise each element is one KeyWords entry.
         */
        public ArrayList<KeyWords> keywords;
        public String userIcon;
        public String userName;
        public String last_change_date;
        public String date_created;
        public String sec_taken;
        public String deleted;
        public String last_comment_date;
        public String last_save_date;
    }

    /**
     * One tag entry of a RecordTask keyword list. It is a public-field holder with no accessors
     * and no validation.
     */
    public static class KeyWords{
        public String wfformdocid;
        public String tagcaption;
        public String tagdoctypeid;
        public String keywordtagid;
    }
}
