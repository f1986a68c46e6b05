package com.garrania.entity;

public class UserAccountObjResponse {
}
