package com.garrania.entity;

public class AdminUsers {

}
