/*
 * Response listing projects and stores for the user, each item carrying project and store ids and
 * names, a user name and an icon.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

public class UserCorpResponse {

    public boolean isSuccess;
    public String message;
    public int status;
    public List<Item> items;

    public static class Item {
        public String project_name;
        public String userName;
        public String ico;
        public String stores_id;
        public String stores_name;
        public String project_id;
    }
}
