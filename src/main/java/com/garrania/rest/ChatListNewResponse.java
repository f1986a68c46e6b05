/*
 * Response holder for a paged chat list. It has a success flag, a message and an error, an Other
 * payload with the list entries, and a NextEntity with paging values. Both nested classes are
 * non-static inner classes, so they are created from an existing response, as response.new
 * Other(). Every value starts as null or false.
 */
package com.garrania.rest;

import com.garrania.chatnew.db.ChatNewListInfo;

import java.util.List;

public class ChatListNewResponse {
    private Other other;
    private NextEntity next;
    /**
     * The response and its Other each hold their own loadMore and unreadCount. Setting one copy
     * leaves the other unchanged, so the code that fills one must read that same one.
     */
    private String loadMore;
    private String unreadCount;
    /**
     * A primitive boolean, so a response that was never marked reads as unsuccessful.
     */
    private boolean isSuccess;
    private String message;
    /**
     * message and error are separate strings; neither is set from the other.
     */
    private String error;

    public String getLoadMore() {
        return loadMore;
    }

    public void setLoadMore(String loadMore) {
        this.loadMore = loadMore;
    }

    public NextEntity getNext() {
        return next;
    }

    public void setNext(NextEntity next) {
        this.next = next;
    }

    public String getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(String unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Other getOther() {
        return other;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    public boolean isSuccess() {
        return isSuccess;
    }


    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public class Other {
        private String unreadCount;
        public String getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(String unreadCount) {
            this.unreadCount = unreadCount;
        }

        private String loadMore;

        public String getLoadMore() {
            return loadMore;
        }

        public void setLoadMore(String loadMore) {
            this.loadMore = loadMore;
        }

        /**
         * The list is returned as stored, not copied.
         */
        private List<ChatNewListInfo> list;

        public List<ChatNewListInfo> getList() {
            return list;
        }

        public void setList(List<ChatNewListInfo> list) {
            this.list = list;
        }

    }
    /**
     * Holds the same four paging and search names as ChatListNewRequest, all as strings.
     */
    public class NextEntity {
        private String itemsIndexMin;
        private String search_type;
        private String search_id_user;
        private String itemsLimit;
        public String getSearch_type() {
            return search_type;
        }

        public void setSearch_type(String search_type) {
            this.search_type = search_type;
        }

        public String getSearch_id_user() {
            return search_id_user;
        }

        public void setSearch_id_user(String search_id_user) {
            this.search_id_user = search_id_user;
        }


        public String getItemsIndexMin() {
            return itemsIndexMin;
        }

        public void setItemsIndexMin(String itemsIndexMin) {
            this.itemsIndexMin = itemsIndexMin;
        }

        public String getItemsLimit() {
            return itemsLimit;
        }

        public void setItemsLimit(String itemsLimit) {
            this.itemsLimit = itemsLimit;
        }


    }
}
