/*
 * Holds one document's chat page: its docid, the ChatForumInfo list, paging values (item count and
 * minimum and maximum index), the last forum note id and messagelife. All of these except the list
 * are Strings, passed through getter/setter pairs with no checks.
 */
package com.garrania.entity;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.List;

public class ChatForums {
    private String docid;
    /**
     * The list is held by reference and is null until set.
     */
    private List<ChatForumInfo> chatList;
    /**
     * Counts and indexes are Strings, so callers must parse them before any numeric comparison,
     * and parsing a null or non-numeric value fails.
     */
    private String itemCount;
    private String itemIndexMin;
    private String itemIndexMax;
    private String lastforumnoteid;
    private String messagelife;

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

    public String getItemCount() {
        return itemCount;
    }

    public void setItemCount(String itemCount) {
        this.itemCount = itemCount;
    }

    public String getItemIndexMin() {
        return itemIndexMin;
    }

    public void setItemIndexMin(String itemIndexMin) {
        this.itemIndexMin = itemIndexMin;
    }

    public String getItemIndexMax() {
        return itemIndexMax;
    }

    public void setItemIndexMax(String itemIndexMax) {
        this.itemIndexMax = itemIndexMax;
    }

    public List<ChatForumInfo> getChatList() {
        return chatList;
    }

    public void setChatList(List<ChatForumInfo> chatList) {
        this.chatList = chatList;
    }

    public String getDocid() {
        return docid;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }
}
