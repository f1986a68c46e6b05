package com.garrania.entity;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.List;

public class ChatForumTopResponse {
    private boolean isSuccess;
    private boolean is_new;
    private List<String> at_forumnoteids;
    private List<ChatForumInfo> chatList;

    public boolean isSuccess() { return isSuccess; }
    public boolean isIs_new() { return is_new; }
    public List<String> getAt_forumnoteids() { return at_forumnoteids; }
    public List<ChatForumInfo> getChatList() { return chatList; }
}
