/*
 * A request carrying a docId and one Entity_msg of string fields. data is created together with
 * the request, so its fields can be filled in place. The UserGeoField1 object nested inside data
 * is not created automatically.
 */
package com.garrania.model;

public class SaveTaskRequest {
    public String docId;

    public static class UserGeoField1 {
        public String longitude;
        public String latitude;
    }

    public static class Entity_msg {
        public String senderid;
        public String workerid;
        public String msubject;
        public String message_body;
        public String actiontoken;
        public String percentcomplete;
        public String start_date;
        public String end_date;

        /**
         * The field and its type share the name UserGeoField1. It starts null, so a caller must
         * assign a new instance before setting longitude or latitude.
         */
        public UserGeoField1 UserGeoField1;
        public String loc_locname;
        public String loc_shopname;
        public String UserIntField1;
        public String UserIntField2;
        public String UserIntField3;
        public String UserIntField4;
        public String UserIntField5;
    }

    public Entity_msg data = new Entity_msg();
}
