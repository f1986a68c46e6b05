/*
 * Sends a tagid and setid pair for a user log, answered by a status reply.
 */
package com.garrania.matter.bean;

public class TodoTagUserLog {

    public static class TodoTagUserLogRequestF{
        public int tagid;
    }
    public static class TodoTagUserLogRequest extends TodoTagUserLogRequestF{
        public int setid;
    }

    public static class TodoTagUserLogResponse{
        public int status;
        public String message;
        public boolean isSuccess;
    }
}
