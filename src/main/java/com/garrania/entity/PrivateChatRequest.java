package com.garrania.entity;

public class PrivateChatRequest {

}
