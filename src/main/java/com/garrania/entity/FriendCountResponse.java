package com.garrania.entity;

public class FriendCountResponse {

}
