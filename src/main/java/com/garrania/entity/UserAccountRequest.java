package com.garrania.entity;

public class UserAccountRequest {

}
