package com.garrania.sendmessage.bean;

public class DeleteUnsendemailResponse {

}
