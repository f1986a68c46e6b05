package com.garrania.entity;

public class UnreadMsgCountResponse {
}
