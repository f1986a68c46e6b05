/*
 * Extends BaseResult with one nested Item, which pairs a collect_id string with a list of Element
 * records; each Element is Serializable and may hold a nested Geoloc coordinate pair.
 */
package com.garrania.work.bean;

import com.garrania.model.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class AddCollectElemResponse extends BaseResult{
    public Item item;
    public static class Item{
        public String collect_id;
        public ArrayList<Element> elems;
    }

    /**
     * collect_id is an int here, while Item.collect_id is a String, so the two cannot be compared
     * without converting one of them.
     */
    public static class Element implements Serializable {
        public Geoloc geoloc;
        public String geoname;
        public String url;
        public String enterdate;
        public String messagebody;
        public String wfextension;
        public String wffilename;
        public int wfsize;
        public int picheight;
        public int picwidth;
        public String subject;
        public int wfemltableid;
        public int deleted;
        public int creatoruserid;
        public int id;
        public int collect_id;
        public int sortorder;

        /**
         * Geoloc is an inner non-static class, so creating one needs an enclosing Element, and
         * Java serialization of a Geoloc also writes that enclosing Element.
         */
        public class Geoloc implements Serializable{
            public double longitude;
            public double latitude;
        }

    }
}
