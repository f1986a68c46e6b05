package com.garrania.entity;

public class UsersGroupResponse {

}
