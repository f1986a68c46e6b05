/*
 * Defines the shapes for sending one member's app profile. The request carries memappid, project,
 * type id, trandate, location metadata and the phone, watch, OS and app versions. The response
 * returns the status fields plus an int error code and a String count.
 */
package com.garrania.videomeeting.entity;

import com.garrania.entity.LocateInformation;

import java.util.List;

public class MemberAppProfile {
    public static class Request {
        public String memappid;
        public String project_id;
        public String hth_typeid;
        public String trandate;

        /**
         * These fields match MeetingAttend.ProfileData, but the types are separate, so data passes
         * between them only by copying fields.
         */
        public List<LocateInformation> metadata;
        public String iphone_version;
        public String iwatch_version;
        public String ios_version;
        public String app_version;
    }

    public static class Response {
        public boolean isSuccess;
        public int status;
        public String message;
        public int error;
        /**
         * The count is a String here, so it needs parsing before numeric use.
         */
        public String count;
    }
}
