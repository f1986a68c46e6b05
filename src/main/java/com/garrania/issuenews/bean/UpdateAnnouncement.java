/*
 * Request and response holders for creating or updating an announcement. The update request only
 * adds docId to the new-announcement fields. Both start with an empty tag list and an empty data
 * object, so callers can set fields without creating them first.
 */
package com.garrania.issuenews.bean;

import java.util.ArrayList;

public class UpdateAnnouncement {

    public static class NewAnnouncementRequest {
        public ArrayList<String> tagids=new ArrayList<>();
        public AnnouncementData data = new AnnouncementData();
    }

    public static class UpdateAnnouncementRequest extends NewAnnouncementRequest {
        public String docId;
    }

    public static class AnnouncementData {
        public String UserIntField2;
        public String message_body;
        public String msubject;
        public String appid;
        public String loc_locname;
        public String loc_shopname;

        public String UserGeoField1;
    }

    public static class AnnouncementResponse {
        public int status;
        public String message;
        public boolean isSuccess;
        public String docId;

    }
}
