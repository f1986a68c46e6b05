/*
 * Groups a request (project, store and an array of keys) and its response as static nested
 * classes; the outer class has no fields.
 */
package com.garrania.work.bean;

public class DeleteTaskKeys {

    public static class DeleteTaskKeysRequest{
        public String project_id;
        public String[] keys;
        public String store_id;
    }
    public static class DeleteTaskKeysResponse {
        public int status;
        public int error;
        public String message;
        public boolean isSuccess;
        public int count; // 删除了多少
    }
}
