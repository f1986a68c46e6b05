package com.garrania.entity;

public class UsersByContactsResponse {
}
