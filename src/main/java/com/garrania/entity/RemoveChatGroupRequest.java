package com.garrania.entity;

public class RemoveChatGroupRequest {

}
