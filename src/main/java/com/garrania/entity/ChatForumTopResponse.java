package com.garrania.entity;

public class ChatForumTopResponse {

}
