package com.dorrilix.bean;

public class ScannerBean {

}
