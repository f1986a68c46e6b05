/*
 * Groups three static nested holders; the delete request inherits userid and adds deleted.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class UserBlackList {
    public static class UserBlackListRequest {
        public String userid;
    }
    public static class UserDelBlackListRequest extends UserBlackListRequest {
        public String deleted;
    }

    public static class UserBlackListResponse {
        public boolean isSuccess;
        public String message;
        public int status;
        /**
         * The items are untyped Objects, so readers must cast each one.
         */
        public ArrayList<Object> items;
    }
}
