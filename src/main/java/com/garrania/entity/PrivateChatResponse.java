package com.garrania.entity;

public class PrivateChatResponse {

}
