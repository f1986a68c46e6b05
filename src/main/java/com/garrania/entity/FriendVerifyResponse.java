package com.garrania.entity;

public class FriendVerifyResponse {

}
