/*
 * A request wrapping one Item of four string ids. item is created eagerly, so it is never null
 * unless it is reassigned.
 */
package com.garrania.model;

public class NewsFeedFavouriteAddRequest {
    public Item item = new Item();

    public static class Item {
        public String wfformdocid;
        public String stores_id;
        public String goods_id;
        public String goods_itemid;
    }
}
