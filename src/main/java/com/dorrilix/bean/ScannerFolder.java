package com.dorrilix.bean;

public class ScannerFolder {

}
