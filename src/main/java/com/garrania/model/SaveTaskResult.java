/*
 * A reply with a nullable success flag, a message and an optional Other that holds one actionToken
 * string.
 */
package com.garrania.model;

public class SaveTaskResult {
    public Boolean isSuccess;
    public String message;

    public static class Other {
        public String actionToken;
    }

    public Other other;
}
