/*
 * Holds a list of store entries, each with ids, location texts, distance and address, plus a
 * lighter marker record that carries a location id and two coordinates as doubles.
 */
package com.garrania;

import java.util.ArrayList;

public class StoreBean {
    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public ArrayList<Bean> beans = new ArrayList<>();

    public static class Bean {

        /**
         * Quotes the String fields and leaves the two int ids bare; a null text field prints as
         * 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "Bean{" +
                    "stores_id=" + stores_id +
                    ", stores_logo_id='" + stores_logo_id + '\'' +
                    ", location_id=" + location_id +
                    ", geo_name='" + geo_name + '\'' +
                    ", geoloc_id='" + geoloc_id + '\'' +
                    ", geoloc_uuid='" + geoloc_uuid + '\'' +
                    ", distance='" + distance + '\'' +
                    ", stores_xloc='" + stores_xloc + '\'' +
                    ", stores_yloc='" + stores_yloc + '\'' +
                    ", geoloc_address='" + geoloc_address + '\'' +
                    ", more='" + more + '\'' +
                    '}';
        }

        public int stores_id;
        public String stores_logo_id;
        public int location_id;
        public String geo_name;
        public String geoloc_id;
        public String geoloc_uuid;
        public String distance;
        /**
         * Coordinates are kept as text here, whereas MarkerBean holds them as doubles, so copying
         * them across needs parsing.
         */
        public String stores_xloc;
        public String stores_yloc;
        public String geoloc_address;
        public String more;
    }

    public static class MarkerBean {

        public int locationId;
        public double stores_yloc;
        public double stores_xloc;
        @Override
        public String toString() {
            return "MarkerBean{" +
                    "locationId=" + locationId +
                    ", stores_yloc=" + stores_yloc +
                    ", stores_xloc=" + stores_xloc +
                    '}';
        }
    }
}
