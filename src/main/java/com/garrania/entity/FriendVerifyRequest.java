package com.garrania.entity;

public class FriendVerifyRequest {

}
