/*
 * Holds one news-feed entry with its success flag, status and message. Item combines raw maps for
 * the referenced feed, user and last forum note with typed nested objects for store, location,
 * media collections and related goods. No field here has an initializer, so every object and list
 * is null until assigned, and int counts read 0.
 */
package com.garrania.model;

import java.util.ArrayList;
import java.util.HashMap;

public class GetNewsFeedResult {
    public Boolean isSuccess;
    /**
     * Status is a String here, unlike the int status in GetFollowListResult.
     */
    public String status;
    public String message;
    public Item item;

    public static class Item {
        public HashMap<String , Object> Ref_user;
        public HashMap<String , Object> Ref_feed;
        public String formtypeid;
        public String formdocid;
        public String sender_name;
        public String sender_pic;
        public String msubject;
        public String message_body;
        /**
         * likeCount and commentCount are ints while repostedCount is a String, so each must be
         * read differently.
         */
        public int likeCount;
        public Boolean isLiked;
        public String repostedCount;
        public int commentCount;
        public HashMap<String, Object> last_wfforumnote;
        public ArrayList<Collect> collections;
        public String UserIntField4;
        public String UserIntField5;
        public String UserVarcharField1;
        public String UserVarcharField2;
        public String UserVarcharField3;
        public String loc_locname;
        public String wfstateseq;
        public String appid;
        public String loc_shopname;
        public String last_save_date;
        public Store store;
        public String changedate;
        public String firstImage;
        public String geoloc_id;
        public String geoloc_uuid;
        /**
         * The field and its type share the name UserGeoField1; in a type position the name means
         * the nested class, and in an expression it means this field.
         */
        public UserGeoField1 UserGeoField1;
        public Geo geo;
        public String senderid;
        /**
         * Related goods, each described entirely by strings, including price and time.
         */
        public ArrayList<RelateItem> relates;

        public static class RelateItem {
            public String goods_number;
            public String goods_id;
            public String shop_price;
            public String goods_gallery_id;
            public String stores_id;
            public String add_time;
            public String goods_logo_url;
            public String goods_name;
            public String goods_url;
            public String goods_brief;
        }

        /**
         * Keeps a place name and two separate longitude/latitude pairs as strings; either pair
         * object may be null when not set.
         */
        public static class Geo {
            public String geoloc_name;
            public GeoGoogle locgeo_google;
            public GeoBaidu locgeo_baidu;

            public static class GeoGoogle {
                public String longitude;
                public String latitude;
            }

            public static class GeoBaidu {
                public String longitude;
                public String latitude;
            }
        }

        public static class UserGeoField1 {
            public String latitude;
            public String longitude;
        }

        public static class Store {
            public String stores_address;
            public String stores_url;
            public String stores_enterdate;
            public String stores_tel;
            public String stores_title;
            public String stores_name;
            public String stores_logo_url;
            public String worktime;
            public String stores_engname;
            public String stores_mark;
            public String stores_id;
            public String stores_background_id;
            public String stores_logo_id;
            /**
             * Boxed Boolean that is null when unset, so unboxing it without a check throws
             * NullPointerException.
             */
            public Boolean favouriteCheck;
            public String stores_background_url;
        }

        public static class Collect {
            public String col_subject;
            public String col_body;
            public String wfemltableid;
            public String creatoruserid;
            public String enterdate;
            public String collect_id;
            /**
             * Null until assigned, so check it before iterating.
             */
            public ArrayList<Elem> elems;
            public String to_ref_url;

            /**
             * Distinct from GetNewsFeedListResult.Elem: this one has no firstIndex and does not
             * implement Serializable.
             */
            public static class Elem {
                public String wfsize;
                public String geoname;
                public String url;
                public String creatoruserid;
                public String enterdate;
                public String messagebody;
                public String sortorder;
                public String wffilename;
                public String subject;
                public String collect_id;
                public String geoloc;
                public String id;
                public String deleted;
                public String wfextension;
                public String wfemltableid;
                public String picheight;
                public String picwidth;
            }

        }
    }
}
