package com.garrania.entity;

public class DelContactRuquest {

}
