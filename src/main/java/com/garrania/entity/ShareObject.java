package com.garrania.entity;

public class ShareObject {

}
