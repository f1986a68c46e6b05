/*
 * Shapes for a board category query. The request carries search filters, a keyword tag, project
 * and store. The response lists BoardClassifyItem entries, each with a count, two visibility
 * flags, a status and a name.
 */
package com.garrania.boardfragment.bean;

import java.util.ArrayList;

public  class BoardClassify {


    public static class BoardClassifyRequest {
        public String search_type;
        public String type;
        public String search_part;
        public String keywordtagid;
        public String project_id;
        public String store_id;
        /**
         * Defaults to "2", so a request built without touching it still carries a version value.
         */
        public String ver = "2";
    }
    public static class BoardClassifyResponse {
        public ArrayList<BoardClassifyItem> items ;
        public boolean isSuccess;
        public String message;
        public int status;
    }
    public static class BoardClassifyItem {
        public int count;
        /**
         * Typed as Object, so a value of any type can be stored; toString prints it through string
         * concatenation, giving "null" when unset.
         */
        public Object dform_status;
        public int is_noticeboard;
        public int is_public;
        public String name;

        @Override
        public String toString() {
            return "BoardClassifyItem{" +
                    "is_noticeboard=" + is_noticeboard +
                    ", is_public=" + is_public +
                    ", dform_status=" + dform_status +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}
