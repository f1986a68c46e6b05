package com.draberex.bean;

public class FileBean {

}
