package com.garrania.model;

public class LoginWxSignUpRequest {

}
