package com.garrania.entity;

public class AddDocResponse {

}
