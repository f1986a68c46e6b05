/*
 * Reply to a count query: status, error and paging indexes wrap a list of Item entries, each
 * giving a message type, its total, and the latest message text, send date and title.
 */
package com.garrania.systemnews.bean;

import java.util.ArrayList;

public class SystemCountResponse {

    public int status;
    public String message;
    public int itemCount;
    public int itemIndexMin;
    public int itemIndexMax;
    public int error;
    /**
     * Has no initializer, so it stays null until it is assigned.
     */
    public ArrayList<Item> items;

    public static class Item {

        public int type;
        public int total;
        public String xmpp_msg;
        public String senddate;
        public String title;

        /**
         * The only constructor, so all five values must be supplied together.
         */
        public Item(int type, int total, String xmpp_msg, String senddate, String title) {
            this.type = type;
            this.total = total;
            this.xmpp_msg = xmpp_msg;
            this.senddate = senddate;
            this.title = title;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "type=" + type +
                    ", total=" + total +
                    ", xmpp_msg='" + xmpp_msg + '\'' +
                    ", senddate='" + senddate + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }
}
