/*
 * Holds the data for attaching a keyword tag. The request wraps one AddNoteTagItem (store,
 * project, form and tag ids) with a type string. The response returns the created Doc plus the tag
 * as a GetNoteTag.MyKeyWord.
 */
package com.garrania.boardfragment.bean;

public class AddNoteTag {
    public static class NewNoteTagRequest {
        public AddNoteTagItem item ;
        public String type;
    }
    public static class AddNoteTagItem {
        public String stores_id; public String project_id; public String dform_id; public String keywordtagid;
    }

    /**
     * This class is not static, unlike its three siblings, so creating one needs an enclosing
     * AddNoteTag instance.
     */
    public class NewNoteTagResponse {
        public Doc doc;
        public GetNoteTag.MyKeyWord item;
        public boolean isSuccess;
        public String message;
        public int status;

    }
    public static class Doc {
        public String authoruserid;
        public int deleted;
        public String dform_id;
        public String enterdate;
        public String id;
        public String keywordtagid;
        public String tagcaption;
        public String tagdoctypeid;
        public String wfformdocid;
    }
}
