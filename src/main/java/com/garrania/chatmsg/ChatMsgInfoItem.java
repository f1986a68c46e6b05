package com.garrania.chatmsg;

public class ChatMsgInfoItem {

}
