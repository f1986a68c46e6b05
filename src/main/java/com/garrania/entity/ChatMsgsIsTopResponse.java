package com.garrania.entity;

public class ChatMsgsIsTopResponse {

}
