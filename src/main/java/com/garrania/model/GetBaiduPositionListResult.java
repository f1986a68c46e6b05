/*
 * Result of a place search: status, message, total and a list of businesses, each with name,
 * address, street and uid, a location with lng and lat as strings, detail info, and three flags
 * starting false.
 */
package com.garrania.model;

import java.util.ArrayList;

public class GetBaiduPositionListResult {
    public String status;
    public String message;
    public String total;
    public ArrayList<Businesse> results;

    public static class Businesse {

        public String name;
        public String address;
        /**
         * location and detail_info are created with each business, so they are not null unless
         * replaced.
         */
        public Location location = new Location();
        public String street_id;
        public String uid;
        public static class Location{
            public String lng;
            public String lat;
        }

       /**
        * Package-private, unlike the public Location, so code outside this package cannot name
        * this type.
        */
       static class Detail{
           public String overall_rating;
           public String service_rating;
           public String image_num;
           public String comment_num;
           public String detail_url;
           public String environment_rating;
           public String tag;
           public String type;
           public String distance;

       }
        public Detail detail_info = new Detail();

        public boolean select = false;
        public boolean load = false;
        public boolean spec = false;

    }

}
