package com.garrania.model;

public class NewsFeedFavouriteAddResult {
    public Boolean isSuccess;
    public String status;
    public String message;
    public Item item;

    /**
     * Package-private, so code outside com.garrania.model cannot name this type. Its fields can
     * still be read through the item field.
     */
    static class Item {
        public String id;
        public String newsfeedtype;
        public String sender_userid;
        public String reader_userid;
        public String isread;
        public String enterdate;
        public String readdate;
        public String goods_id;
        public String goods_itemid;
        public String wfformdocid;
        public String stores_id;
    }
}
