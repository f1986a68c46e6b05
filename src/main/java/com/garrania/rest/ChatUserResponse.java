package com.garrania.rest;

public class ChatUserResponse {
}
