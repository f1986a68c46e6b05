package com.garrania.entity;

public class SearchUserRequest {

}
