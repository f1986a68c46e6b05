package com.garrania.entity;

public class DelContactResponse {
}
