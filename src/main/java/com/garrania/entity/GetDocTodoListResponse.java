/*
 * Response holder for one to-do list page: integer count and index bounds, status, message, a
 * success flag and Item entries.
 */
package com.garrania.entity;

import java.util.ArrayList;
import java.util.Objects;

public class GetDocTodoListResponse {
    public int itemCount;
    public int itemIndexMax;
    public int itemIndexMin;
    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<Item> items;


    /**
     * Item is an inner, non-static class, so constructing one directly needs an enclosing
     * GetDocTodoListResponse instance.
     */
    public class Item {
        public String formdocid;
        public String appid;
        public String msubject;
        public String message_body;
        public int completed;
        public String wfcolor;

        /**
         * Compares formdocid, appid, msubject, message_body and completed, but not wfcolor. Two
         * items that differ only in wfcolor are therefore equal, and a HashSet keeps just one of
         * them. The getClass check rejects subclasses.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            Item item = (Item) o;
            return completed == item.completed && Objects.equals(formdocid, item.formdocid) && Objects.equals(appid, item.appid) && Objects.equals(msubject, item.msubject) && Objects.equals(message_body, item.message_body);
        }

        /**
         * Hashes the same five fields that equals compares, so equal items always produce equal
         * hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(formdocid, appid, msubject, message_body, completed);
        }
    }
}
