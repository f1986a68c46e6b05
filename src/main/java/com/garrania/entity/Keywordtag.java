/*
 * Tag holder whose dform list starts empty, so it is never null unless replaced with null.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class Keywordtag {
    public String keywordcaption;
    public String keywordtagid;
    public String wfcolor;
    public ArrayList<Dform> dform = new ArrayList<>();

    public static class Dform{
        public String dform_id;
        public String groupid;
        public String keywordcaption;
        public String dform_name;
        public String keywordtagid;
    }
}
