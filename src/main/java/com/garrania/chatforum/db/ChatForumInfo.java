package com.garrania.chatforum.db;

public class ChatForumInfo implements java.io.Serializable {
}
