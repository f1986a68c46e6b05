package com.garrania.model;

public class ChatMsgsIsReadRequest {
}
