package com.garrania.contact.bean;

public class UserPostRequest {
}
