package com.garrania.entity;

public class UserRegisterCodeRequest {

}
