package com.garrania.send.bean;

public class ImageBean {

}
