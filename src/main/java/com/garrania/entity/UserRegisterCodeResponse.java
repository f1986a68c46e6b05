package com.garrania.entity;

public class UserRegisterCodeResponse {

}
