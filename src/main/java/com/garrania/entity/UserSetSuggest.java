/*
 * Holds a static request type with userid, formdocid, rmk and type strings, and its matching
 * response type.
 */
package com.garrania.entity;

public class UserSetSuggest {
    public static class UserSetSuggestRequest {
        public String userid;
        public String formdocid;
        public String rmk;
        public String type;
    }
    public static class UserSetSuggestResponse {
        public int status;
        public boolean isSuccess;
        public String message;
    }
}
