package com.garrania.rest;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.List;

public class CommentMinResponse {
    private boolean isSuccess;
    private String status;
    private Other other;

    public boolean isSuccess() { return isSuccess; }
    public String getStatus() { return status; }
    public Other getOther() { return other; }

    public static class Other {
        private List<ChatForumInfo> chatList;

        public List<ChatForumInfo> getChatList() { return chatList; }
    }
}
