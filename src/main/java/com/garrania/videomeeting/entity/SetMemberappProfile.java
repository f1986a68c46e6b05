/*
 * Defines a request that carries id, memappid, project, issuppress, alerttime and alertstatus, and
 * a response with only a success flag, a status and a message.
 */
package com.garrania.videomeeting.entity;

public class SetMemberappProfile {
    public static class Request {
        public int id;
        public String memappid;
        public String project_id;
        /**
         * This is an int, while alerttime and alertstatus are Strings.
         */
        public int issuppress;
        public String alerttime;
        public String alertstatus;
    }

    public static class Response {

        public boolean isSuccess;
        public int status;
        public String message;
    }
}
