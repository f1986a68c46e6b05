package com.garrania.entity;

public class ChatDocIdResponse {

}
