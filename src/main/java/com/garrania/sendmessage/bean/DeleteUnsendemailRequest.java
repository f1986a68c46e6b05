package com.garrania.sendmessage.bean;

public class DeleteUnsendemailRequest {

}
