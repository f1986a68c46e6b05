/*
 * Holds a follow-list response: a list of Item records plus a message, success flag and status
 * code. All fields are public. The only logic is Item.toString, so whatever fills the object
 * decides which values are set. Anything left unset keeps the Java default of null, 0 or false.
 */
package com.garrania.model;

import java.util.ArrayList;

public class GetFollowListResult {

    /**
     * Null until assigned, since there is no initializer, so callers must check it before
     * iterating.
     */
    public ArrayList<Item> list;
    public String message;
    public boolean isSuccess;
    public int status;

    /**
     * Item is a non-static inner class, so each instance holds a reference to an enclosing
     * GetFollowListResult and can only be created as outer.new Item() or from an instance context.
     */
    public class Item {

        public int id_user;
        public String username;
        public String surname;
        public String firstname;
        public String publishedname;
        public String gender;
        public String selfdesc;
        public String statusmessage;
        public String picwfemltableid;
        public String bkgdwfemltableid;
        public String personalemail;
        public String viewUserName;
        public String icon;
        public String isneedattn;
        public String scopeid;
        /**
         * These primitive flags read false when never set, which looks the same as an explicit
         * false.
         */
        public boolean isfriend;
        public boolean followed;
        /**
         * Primitive int, so a missing store id reads as 0.
         */
        public int stores_id;
        public String stores_enterdate;
        public String stores_title;
        public String stores_name;
        public String stores_tel;
        public String stores_address;
        public String stores_mark;
        public String stores_logo_id;
        public String stores_background_id;
        public String stores_engname;
        public String worktime;
        public String stores_url;
        public String stores_logo_url;
        public String stores_background_url;
        public String tpl_id;


        /**
         * Builds a debug string of the fields from id_user to stores_background_url, quoting
         * String values in single quotes and leaving numbers and flags bare; a null String shows
         * as 'null'.
         */
        @Override
        public String toString() {
            return "Item{" +
                    "id_user=" + id_user +
                    ", username='" + username + '\'' +
                    ", surname='" + surname + '\'' +
                    ", firstname='" + firstname + '\'' +
                    ", publishedname='" + publishedname + '\'' +
                    ", gender='" + gender + '\'' +
                    ", selfdesc='" + selfdesc + '\'' +
                    ", statusmessage='" + statusmessage + '\'' +
                    ", picwfemltableid='" + picwfemltableid + '\'' +
                    ", bkgdwfemltableid='" + bkgdwfemltableid + '\'' +
                    ", personalemail='" + personalemail + '\'' +
                    ", viewUserName='" + viewUserName + '\'' +
                    ", icon='" + icon + '\'' +
                    ", isneedattn='" + isneedattn + '\'' +
                    ", scopeid='" + scopeid + '\'' +
                    ", isfriend=" + isfriend +
                    ", followed=" + followed +

                    ", stores_id=" + stores_id +
                    ", stores_enterdate='" + stores_enterdate + '\'' +
                    ", stores_title='" + stores_title + '\'' +
                    ", stores_name='" + stores_name + '\'' +
                    ", stores_tel='" + stores_tel + '\'' +
                    ", stores_address='" + stores_address + '\'' +
                    ", stores_mark='" + stores_mark + '\'' +
                    ", stores_logo_id='" + stores_logo_id + '\'' +
                    ", stores_background_id='" + stores_background_id + '\'' +
                    ", stores_engname='" + stores_engname + '\'' +
                    ", worktime='" + worktime + '\'' +
                    ", stores_url='" + stores_url + '\'' +
                    ", stores_logo_url='" + stores_logo_url + '\'' +
                    ", stores_background_url='" + stores_background_url + '\'' +
                    '}';
        }
    }

}
