/*
 * Defines the shapes for adding a meeting. The request names the store, project, meeting type,
 * table category, table and receiver. The response returns an error code, a task result string, a
 * count and the added item. AddNurseRequest is a separate shape that carries several receiver ids
 * for one project and channel in one call.
 */
package com.garrania.videomeeting.entity;

import com.log.BaseResponse;

import java.util.ArrayList;
import java.util.List;

public class MeetingAdd {
    public static class Request {
        public String store_id;
        public String project_id;
        public String meettype;
        public String table_cate_id;
        public String table_id;
        public String receiver_userid;
    }

    public static class Response extends BaseResponse{
        public int error;
        public String addTaskRes;
        public int count;
        public MeetingAddItem item;
    }

    /**
     * Inherits every MeetingGet.Item field, so code that reads a MeetingGet.Item also accepts this
     * item, and fields added there appear here too.
     */
    public static class MeetingAddItem extends MeetingGet.Item {
        public String msubject;
        public String end_userid;
        public int typeid;

        public String reserve_start_date;
        public String reserve_end_date;

        public String project_id;
        /**
         * Uses the same MeetingGet.User record as the participant list inherited in users.
         */
        public ArrayList<MeetingGet.User> nurses;
    }

    public static class AddNurseRequest {
        public String project_id;
        public String channel;
        public List<String> receiver_userids;
    }
}
