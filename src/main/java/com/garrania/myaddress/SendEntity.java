package com.garrania.myaddress;

public class SendEntity {

}
