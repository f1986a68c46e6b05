/*
 * Holds a page of news-feed entries with paging data: index bounds and count as strings, a Next
 * descriptor and a load-more marker. Entries can arrive in either items or feeds, both lists of
 * the same Feed type. Each Feed keeps raw data as maps and lists of maps next to typed objects.
 * The typed objects start as empty instances, so reading them never hits null. TheFeed repeats
 * many Feed fields in typed form.
 */
package com.garrania.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class GetNewsFeedListResult {
    public String itemIndexMin;
    public String itemIndexMax;
    public String itemCount;
    /**
     * Both lists are null until assigned, so check whichever one is used before iterating.
     */
    public ArrayList<Feed> items;
    public ArrayList<Feed> feeds;
    public Next next;
    public Boolean isSuccess;
    public String loadMore;
    public String message;

    public static class Feed {
        /**
         * Ref_feed and Ref_user are untyped maps, so each value must be cast to its runtime type
         * when read.
         */
        public HashMap<String, Object> Ref_feed;
        public HashMap<String, Object> Ref_user;
        public String senderid;
        public String msubject;
        public String message_body;
        public String UserVarcharField1;
        public String UserVarcharField3;
        public String UserIntField4;
        public String actiontoken;
        public String last_save_date;
        public String changedate;
        public String UserIntField5;
        public Boolean isLiked;
        public int commentCount;
        /**
         * Starts false rather than null, unlike isLiked and favouriteCheck, which stay null when
         * unset.
         */
        public Boolean hasRef = false;
        public String formdocid;
        public String formtypeid;
        public HashMap<String, Object> last_wfforumnote;
        public String appid;
        public String loc_locname;
        public String wfstateseq;
        public int likeCount;
        /**
         * The typed geo object is userGeoField; the field UserGeoField1 below is a HashMap that
         * shares its name with the nested class. Java keeps them apart because the name in a type
         * position means the class and in an expression means the field.
         */
        public UserGeoField1 userGeoField = new UserGeoField1();
        public int repostedCount;
        public Boolean favouriteCheck;
        public int favouriteCount;
        public String sender_name;
        public String sender_pic;
        public String loc_shopname;
        public ArrayList<HashMap<String, Object>> Ref_elems;
        /**
         * Two levels of lists, with each innermost element a string-keyed map.
         */
        public ArrayList<ArrayList<HashMap<String, Object>>> Ref_collections;
        public String UserVarcharField2;
        public String UserVarcharField4;
        /**
         * These object fields are created with the Feed, so they are empty rather than null until
         * filled, and assigning to them replaces the empty instance.
         */
        public TheFeed theFeed = new TheFeed();
        public ArrayList<Collection1> feed_collections = new ArrayList<>();
        public ArrayList<HashMap<String, Object>> collections = new ArrayList<>();
        public String thumbnails;
        public Store store = new Store();
        public TheRefUser theRefUser = new TheRefUser();
        public ArrayList<Tag> tags = new ArrayList<>();
        public ArrayList<HashMap<String , Object>> keywords = new ArrayList<>();
        public String videourl;
        public String title;
        public String prefix;
        public String desc;
        public String img;
        public String geoloc_id;
        public String mbextract;
        public String url;
        public HashMap<String, Object> UserGeoField1;
        public String geoloc_uuid;
    }

    public static class UserGeoField1 {
        public String latitude;
        public String locName;
        public String longitude;
    }

    public static class TheFeed {

        public String last_save_date;
        public String changedate;
        public String message_body;
        public String formdocid;
        public String formtypeid;
        public String UserVarcharField1;
        public String UserVarcharField3;
        public String UserIntField4;
        public String UserIntField5;
        public String msubject;
        public String actiontoken;
        public String senderid;
        public Boolean favouriteCheck;
        public String sender_name;
        public String sender_pic;
        /**
         * Counts here are ints, so they read 0 when unset.
         */
        public int commentCount;
        public Boolean isLiked;
        public int likeCount;
        public String loc_locname;
        public int favouriteCount;
        public String loc_shopname;
        public String wfstateseq;
        public String appid;
        public int repostedCount;
        public ArrayList<Tag> tags = new ArrayList<>();
        public UserGeoField1 userGeoField = new UserGeoField1();
    }

    public static class Tag {
        public String keywordcaption;
        public String keywordtagid;
        public int tagdoctypeid;
        public String tagcaption;
        public String wfformdocid;
        public boolean issys = false;
    }


    /**
     * Elem is the only type in this file marked Serializable, and its fields are Strings and an
     * int, so it can go through standard Java object streams.
     */
    public static class Elem implements Serializable {
        public String subject;
        public String smallUrl;
        public String wffilename;
        public String messagebody;
        public String enterdate;
        public String wfemltableid;
        public String creatoruserid;
        public String wfextension;
        public String id;
        public String geoname;
        public String url;
        public String videoPath;
        public String videourl;
        public String wfsize;
        public String collect_id;
        public String sortorder;
        public String deleted;
        public String picwidth;
        public String picheight;
        public String geoloc;
        /**
         * Primitive int that reads 0 when unset.
         */
        public int firstIndex;
    }

    public static class Collection1 {
        public String UserIntField2;
        public String col_subject;
        public String col_body;
        public String message_body;
        public String enterdate;
        public String collect_id;
        public String wfemltableid;
        public String to_ref_url;
        public String UserIntField3;
        /**
         * Starts as an empty Elem, and elems as an empty list, so neither is null on a new
         * Collection1.
         */
        public Elem firstElem = new Elem();
        public ArrayList<Elem> elems = new ArrayList<>();
    }

    public static class TheRefUser {
        public String viewUserName;
        public String profile_pic;
    }


    public static class Store {
        public String stores_id;
        public String stores_enterdate;
        public String stores_title;
        public String stores_name;
        public String stores_tel;
        public String stores_address;
        public String stores_logo_id;
        public String stores_url;
        public String stores_logo_sn;
        public String stores_logo_url;
        public String the_stores_logo_url;
    }

    /**
     * Paging descriptor whose fields, including itemsIndexMin and itemsLimit, are all strings.
     */
    public static class Next {
        public String id_user;
        public String type;
        public String itemsIndexMin;
        public String itemsLimit;
    }
}
