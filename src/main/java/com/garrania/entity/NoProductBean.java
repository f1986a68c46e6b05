package com.garrania.entity;

public class NoProductBean {

}
