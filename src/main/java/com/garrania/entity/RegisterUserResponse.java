package com.garrania.entity;

public class RegisterUserResponse {

}
