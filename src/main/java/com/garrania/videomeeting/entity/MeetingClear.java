/*
 * Defines an empty request and a response that holds only a success flag, a numeric status and a
 * message.
 */
package com.garrania.videomeeting.entity;

public class MeetingClear {
    public static class Request {
    }

    public static class Response {
        public boolean isSuccess;
        public int status;
        public String message;
    }
}
