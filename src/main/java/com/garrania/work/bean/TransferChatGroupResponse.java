package com.garrania.work.bean;

public class TransferChatGroupResponse {
}
