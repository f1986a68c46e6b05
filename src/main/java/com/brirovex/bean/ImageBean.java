package com.brirovex.bean;

public class ImageBean {

}
