/*
 * Defines the shapes for a per-project snapshot query. The response holds only a numeric status,
 * an int itemCount and a list of Items. Each Item carries view, change, entry and JSON text, the
 * names and ids of who entered it, several dates and a set_red flag.
 */
package com.garrania.videomeeting.entity;

import java.util.List;

public class Snapshot {
    public static class SnapshotRequest {
        public String project_id;
    }

    public static class SnapshotResponse {
        /**
         * This response has no isSuccess or message field, so callers can judge the result only
         * from status.
         */
        public int status;
        public int itemCount;
        public List<Item> items;
    }

    /**
     * This is a non-static inner class, so building one needs an enclosing Snapshot instance.
     */
    public class Item {
        public String view_txt;
        public String change_txt;
        public String change_name;
        public String json_text;
        public String enterdate;
        public String enter_username;
        public String enteruserid;
        public String changedate;
        public String project_id;
        public String enter_txt;
        /**
         * This flag is false until set.
         */
        public boolean set_red;
        public String in_out_date;
        public String goodsbydate_id;
        public String create_userid;
        public String trandate;
    }
}
