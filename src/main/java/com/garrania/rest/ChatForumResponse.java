/*
 * Response holder for a chat forum thread. It carries status text, flags about the caller's role
 * and actions, and two inner payload types: Other holds the chat entries, header values and goods
 * or store maps, and Next holds the index for the following request. Other and Next are non-static
 * inner classes, so each is built from an existing response, as response.new Other(). There is no
 * logic here; each value stays null, false or 0 until a setter or a public field assignment
 * changes it.
 */
package com.garrania.rest;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.HashMap;
import java.util.List;

public class ChatForumResponse {
    /**
     * This field is public and is also reached through isSuccess() and setSuccess(); both paths
     * touch the same field.
     */
    public boolean isSuccess;
    private String status;
    private String message;
    /**
     * other is public and also has accessors, so it can be read or replaced either way.
     */
    public Other other;
    private String error;

    private String workergroupid;

    /**
     * The getter is isActionRuned() and the setter is setActionRuned(), which drops the leading is
     * from the field name.
     */
    private boolean isActionRuned;
    private String lastforumnoteid;
    private String messagelife;//对话生命周期
    private String wfstateseq;
    /**
     * These are read through ismember() and isadmin(), whose names are the field names themselves
     * rather than getIsmember or getIsadmin.
     */
    private boolean ismember;
    private boolean isadmin;

    private String is_cs;

    private Next next;

    public Next getNext() {
        return next;
    }

    public void setNext(Next next) {
        this.next = next;
    }

    public String getIs_cs() {
        return is_cs;
    }

    public void setIs_cs(String is_cs) {
        this.is_cs = is_cs;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isadmin() {
        return isadmin;
    }

    public void setIsadmin(boolean isadmin) {
        this.isadmin = isadmin;
    }

    public boolean ismember() {
        return ismember;
    }

    public void setIsmember(boolean ismember) {
        this.ismember = ismember;
    }

    public String getWfstateseq() {
        return wfstateseq;
    }

    public void setWfstateseq(String wfstateseq) {
        this.wfstateseq = wfstateseq;
    }

    public String getMessagelife() {
        return messagelife;
    }

    public void setMessagelife(String messagelife) {
        this.messagelife = messagelife;
    }

    public String getLastforumnoteid() {
        return lastforumnoteid;
    }

    public void setLastforumnoteid(String lastforumnoteid) {
        this.lastforumnoteid = lastforumnoteid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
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

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getWorkergroupid() {
        return workergroupid;
    }

    public void setWorkergroupid(String workergroupid) {
        this.workergroupid = workergroupid;
    }

    public boolean isActionRuned() {
        return isActionRuned;
    }

    public void setActionRuned(boolean actionRuned) {
        isActionRuned = actionRuned;
    }

    public class Other {
        /**
         * chatList is public and also has accessors, while the other four fields are private.
         * Goods and store entries are maps from String to Object, so each value read from them
         * must be cast.
         */
        public List<ChatForumInfo> chatList;
        private String headerHtml;
        private String headerImg;
        private List<HashMap<String, Object>> goods;
        private List<HashMap<String, Object>> stores;

        public List<HashMap<String, Object>> getStores() {
            return stores;
        }

        public void setStores(List<HashMap<String, Object>> stores) {
            this.stores = stores;
        }

        public List<HashMap<String, Object>> getGoods() {
            return goods;
        }

        public void setGoods(List<HashMap<String, Object>> goods) {
            this.goods = goods;
        }

        public String getHeaderHtml() {
            return headerHtml;
        }

        public void setHeaderHtml(String headerHtml) {
            this.headerHtml = headerHtml;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public void setHeaderImg(String headerImg) {
            this.headerImg = headerImg;
        }

        public List<ChatForumInfo> getChatList() {
            return chatList;
        }

        public void setChatList(List<ChatForumInfo> chatList) {
            this.chatList = chatList;
        }
    }

    public class Next {
        /**
         * A primitive int, so a Next that was never given an index reports 0.
         */
        private int itemsIndexMin;

        public int getItemsIndexMin() {
            return itemsIndexMin;
        }

        public void setItemsIndexMin(int itemsIndexMin) {
            this.itemsIndexMin = itemsIndexMin;
        }
    }
}
