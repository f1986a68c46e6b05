package com.garrania.entity;

public class AddGroupResponse {
}
