/*
 * Serializable paged response: status fields, item index bounds, a Next record describing the
 * following page, and two subclasses that add an items list of either full task records or file
 * records. Next and TaskFile are static nested, while the two subclasses are inner classes.
 */
package com.garrania.work.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class DocTaskResponse implements Serializable {
    public int error;
    public int status;
    public String message;
    public int count;
    public int itemIndexMin;
    public int itemIndexMax;
    public int itemCount;
    public boolean isSuccess;
    public String loadMore;
    public Next next;

    /**
     * Next is static, so it can be created alone; its itemsIndexMin and itemsLimit carry the same
     * names as the paging fields of DocTaskRequestF.DocTaskRequest.
     */
    public static class Next implements Serializable {
        public String a;
        public int itemsIndexMin;
        public int itemsLimit;
        public boolean isGetItems;
        public String search_type;
    }

    public static class TaskFile implements Serializable {
        public String url;
        public String message_body;
        public String msubject;
        public String enterdate;
        public String wfextension;
        public String wffilename;
        public String wfcolor;
        public int workerid;
        public int workergroupid;
        public String creatorname;
        public int formdocid;
        public int creatoruserid;
        public int filetypeid;
        public int picheight;
        public int picwidth;
        public int wfemltableid;

        /**
         * wfsize is a long here, while AddCollectElemResponse.Element keeps wfsize as an int.
         */
        public long wfsize;
        public String last_comment_date;
        public String vdoThumbnail;
        public String forumnoteid;
        public String date_created;
        public String due_date;
        public String start_date;
        public int collect_id;
        public int completed;
    }

    /**
     * This is an inner non-static subclass, so constructing one needs an existing DocTaskResponse
     * as its enclosing instance, and serializing it also writes that enclosing object;
     * DocTaskResponse2 below works the same way.
     */
    public class DocTaskResponse1 extends DocTaskResponse {
        public ArrayList<DocTaskItem> items;
    }

    public class DocTaskResponse2 extends DocTaskResponse {
        public ArrayList<DocTaskResponse.TaskFile> items;
    }
}
