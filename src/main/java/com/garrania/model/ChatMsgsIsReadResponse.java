package com.garrania.model;

public class ChatMsgsIsReadResponse extends BaseResult {
}
