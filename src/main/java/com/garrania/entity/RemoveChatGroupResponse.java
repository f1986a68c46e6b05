package com.garrania.entity;

public class RemoveChatGroupResponse {

}
