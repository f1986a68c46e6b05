package com.garrania.entity;

public class DeleteMembersResponse {

}
