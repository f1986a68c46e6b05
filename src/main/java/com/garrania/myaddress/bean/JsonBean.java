package com.garrania.myaddress.bean;

public class JsonBean {

}
