package com.garrania.tagmanage.entity;

public class TagEntity {

}
