/*
 * Extends BaseResult with a page of keyword tags, each carrying its own group, colour and paging
 * data.
 */
package com.garrania.model;

import com.garrania.entity.Keywordtag;
import com.garrania.entity.TagsGetDocResponse;

import java.util.ArrayList;

public class GetHotKeysResult extends BaseResult {
    public String itemIndexMin;
    public String itemIndexMax;
    public String itemCount;
    public ArrayList<Tag> items;

    /**
     * Inside a Tag the counts and index bounds are ints, while the outer result keeps them as
     * strings.
     */
    public static class Tag {

        public String keywordtagid;
        public String keywordcaption;
        public String authoruserid;
        public String formdocid;
        public String groupid;
        public String group_ico;
        public String group_name;
        public String loadMore;
        public TagsGetDocResponse.Next next;
        public String wfcolor;
        public int color_int;
        public String self_wfcolor;
        public int itemCount;
        public int itemIndexMax;
        public int itemIndexMin;
        public boolean issys;
        public boolean autoClick;
        /**
         * Holds Keywordtag.Dform objects from the entity package.
         */
        public ArrayList<Keywordtag.Dform> dform;

        /**
         * Dform is a non-static inner class of Tag, so an instance needs an enclosing Tag to be
         * created.
         */
        public class Dform {
            public String groupid;
            public String keywordtagid;
            public String keywordcaption;
            public String dform_id;
            public String dform_name;

        }
    }


}
