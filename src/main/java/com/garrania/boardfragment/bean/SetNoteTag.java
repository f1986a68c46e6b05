/*
 * Groups the request and response for setting a note tag. The request holds the tag fields plus
 * the dform binding fields, and the response returns the status, the message and the resulting
 * GetNoteTag.MyKeyWord item.
 */
package com.garrania.boardfragment.bean;

public class SetNoteTag {

    public static class SetNoteTagRequest{
        public String keywordtagid;
        public String isactive;

        public String project_id;
        public String stores_id;
        public String tagType;
        public String keywordcaption;

        //{"dform_id":"wfd7304px979w66593x0", "wfkeyworddoc_id":"d7313px7w5d3j3cdp3s1", "deleted":"0"}
        public String dform_id;
        public String wfkeyworddoc_id;
        public String deleted;

    }

    public class SetNoteTagResponse {
        public int status;
        public boolean isSuccess;
        public String message;
        public GetNoteTag.MyKeyWord item;
    }

}
