package com.garrania.entity;

public class MemberUser {

}
