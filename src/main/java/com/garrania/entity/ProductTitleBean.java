package com.garrania.entity;

public class ProductTitleBean {

}
