package com.garrania.entity;

public class AddGroupRequest {

}
