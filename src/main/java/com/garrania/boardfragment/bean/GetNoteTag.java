/*
 * Shapes for a tag lookup. The request filters by search type, store and project, and the response
 * lists MyKeyWord entries. MyKeyWord is also reused by AddNoteTag's response and by
 * DformGetResponse.Item.
 */
package com.garrania.boardfragment.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class GetNoteTag {
    public static class GetNoteTagRequest {
        public String search_type;
        public String stores_id;
        public String project_id;
    }

    public static class MyKeyWord implements Serializable {


        public String formdocid;
        public String type;
        public String id;
        public String tagdoctypeid;
        public String dform_id;
        public String project_id;
        public String stores_id;
        public String keywordtagid;
        public String keywordcaption;
        public String wfcolor;

        public int count;
        public String tagtypeid;
        /**
         * Defaults to false; a selection flag kept on the tag object itself.
         */
        public boolean isSelected = false;

    }

    /**
     * Inner, not static: instantiating it directly needs an enclosing GetNoteTag.
     */
    public class GetNoteTagResponse {
        public String message;
        public int status;//! 操作结果
        public boolean isSuccess;
        public int itemCount;
        public ArrayList<MyKeyWord> items;
    }
}
