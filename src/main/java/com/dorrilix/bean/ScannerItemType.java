package com.dorrilix.bean;

public enum ScannerItemType {
    IMAGE, VIDEO
}
