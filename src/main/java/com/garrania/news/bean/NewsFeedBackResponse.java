/*
 * Response shape for a list of chat items: a BaseResult subclass with minimum and maximum item
 * index fields, an item count, and nested Other, Item, Geo and coordinate holders that carry
 * per-item data in public fields.
 */
package com.garrania.news.bean;

import com.garrania.model.BaseResult;

import java.util.ArrayList;

public class NewsFeedBackResponse extends BaseResult {
    public Other other;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    /**
     * These nested classes are non-static inner classes, so creating one in code needs an
     * enclosing instance, e.g. response.new Item().
     */
    public class Other {
        public ArrayList<Item> chatList;
    }
    public class Item {
        public int commentCount;
        public String dateTime;
        public String formdocid;
        public String id;
        public String message;
        public String img;
        public String mime;
        public String file;
        public String uuid;
        public String userid;
        public String username;
        public String userIcon;
        public int likeCount;
        public boolean isLiked;
        public String re_forumnoteid;
        public String geoloc_id;
        public String c_forumnoteid;
        public Geo geo;
        public String fileName;
        /**
         * Width and height are held as strings, so callers must parse them before doing any
         * arithmetic.
         */
        public String imageW;
        public String imageH;

    }

    public class Geo {
        public Locgeo_baidu locgeo_baidu;
        public Locgeo_google locgeo_google;
        public String geoloc_name;
        public String intzoom;
    }

    public class Locgeo_baidu {
        public String latitude;
        public String longitude;
    }
    public class Locgeo_google {
        public String longitude;
    }
}
