/*
 * Holds a status block, paging counters and a list of nested Element records, all as public fields
 * with no methods. The outer class, Next, Element and Geoloc all implement Serializable.
 */
package com.garrania.collect.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CollectElemsResult implements Serializable {
    public int status;
    public boolean isSuccess;
    public String message;
    public String loadMore;
    public int itemIndexMax;
    public int itemIndexMin;
    public int itemCount;

    public Next next;
    /**
     * next and items start null until assigned.
     */
    public ArrayList<Element> items;


    /**
     * Paging parameters for the next request.
     */
    public class Next implements Serializable {
        /**
         * Next is a non-static inner class, so each instance keeps a reference to its enclosing
         * CollectElemsResult and needs one to be created.
         */
        public int collect_id;
        public int itemsIndexMin;
        public int itemsLimit;
    }

    /**
     * This static nested Element is distinct from the top-level Element in the same package. Its
     * picwidth, picheight and wfsize are ints, where the top-level class uses strings and a long.
     */
    public static class Element implements Serializable{
        public int id;
        public int collect_id;
        public int sortorder;
        public int creatoruserid;
        public String subject;
        public String messagebody;
        public int wfemltableid;
        public Geoloc geoloc;
        public String geoname;
        public String enterdate;
        public int deleted;
        public String wfextension;
        public int picwidth;
        public int picheight;

        public int wfsize;
        public String wffilename;
        public String url;

        /**
         * Geoloc is non-static, so each instance needs an enclosing Element to be created.
         */
        public class Geoloc implements Serializable{
            public double latitude;
            public double longitude;
        }
    }
}
