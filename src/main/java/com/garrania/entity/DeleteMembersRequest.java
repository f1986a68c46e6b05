package com.garrania.entity;

public class DeleteMembersRequest {

}
