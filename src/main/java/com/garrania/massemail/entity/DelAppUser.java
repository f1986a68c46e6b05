/*
 * Pairs a request holding user, record, store and project ids with a response that has only a
 * status and a message.
 */
package com.garrania.massemail.entity;

public class DelAppUser {

    public static class DelAppUserResponse {
        public int status;
        public String msg;
    }

    public static class DelAppUserRequest {
        public String userid;
        public int id;
        public int stores_id;
        public int project_id;

    }

}
