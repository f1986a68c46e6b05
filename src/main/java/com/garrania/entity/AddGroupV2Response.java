package com.garrania.entity;

public class AddGroupV2Response {

}
