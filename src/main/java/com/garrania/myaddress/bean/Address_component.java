package com.garrania.myaddress.bean;

public class Address_component {

}
