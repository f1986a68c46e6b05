package com.garrania.md5;

public class LogoutResponse {

}
