package com.garrania.entity;

public class ChildrenProductTitleEntity {

}
