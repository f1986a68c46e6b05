/*
 * Holds one page of history entries: paging fields, a list of FavouriteItem entries, and a success
 * flag with a message. Its FavouriteItem and Next are nested types of its own and are separate
 * from the same-named types in FavouriteResponse; this FavouriteItem adds tpl_id and has no task
 * field. Field visibility is mixed: next and loadMore are public without accessors, itemCount and
 * itemIndexMin are public and also have accessors, and the rest are private behind accessors. No
 * method does more than read or write one field.
 */
package com.garrania.entity;

import java.util.HashMap;
import java.util.List;

public class HistoryResult {
    /**
     * Cursor for the following page, null when unset. It has no accessor, so callers read the
     * field directly.
     */
    public Next next;
    /**
     * Kept as text rather than a boolean, and it has no accessor, so callers compare the string
     * themselves.
     */
    public String loadMore;
    /**
     * Private string status, so a numeric check needs parsing first.
     */
    private String status;
    /**
     * Public and also behind accessors; a direct write and setItemCount change the same field.
     */
    public String itemCount;
    public String itemIndexMin;
    private String itemIndexMax;
    /**
     * Null until setItems is called. The getter returns the stored list itself, not a copy.
     */
    private List<FavouriteItem> items;
    /**
     * The accessor pair is isSuccess() and setSuccess(boolean), so the field defaults to false
     * until set.
     */
    private boolean isSuccess;
    private String message;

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
     * Entry type for history results. It matches FavouriteResponse.FavouriteItem in most fields,
     * but it is a different class, with tpl_id added and no task, so code handling both must
     * convert between them explicitly.
     */
    public static class FavouriteItem{
        private String id;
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
        private String tpl_id;
        private String wfformdocid;
        /**
         * Nested objects are kept as untyped maps. Values come out as Object and must be cast, and
         * absent keys return null.
         */
        private HashMap<String,Object>good;
        private HashMap<String,Object>store;
        private HashMap<String,Object>feed;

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

        public HashMap<String, Object> getFeed() {
            return feed;
        }

        public void setFeed(HashMap<String, Object> feed) {
            this.feed = feed;
        }

        public String getTpl_id() {
            return tpl_id;
        }

        public void setTpl_id(String tpl_id) {
            this.tpl_id = tpl_id;
        }
    }

    /**
     * Public-field cursor with no accessors. Its limit and index are strings, so a caller
     * advancing a page parses them first.
     */
    public  static class Next{
        public String itemsLimit;
        public String itemsIndexMin;
        public String type;
        public String id_user;
    }
}
