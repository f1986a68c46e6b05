package com.garrania.entity;

public class TypeEntity {

}
