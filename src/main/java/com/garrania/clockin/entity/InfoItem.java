package com.garrania.clockin.entity;

public class InfoItem {
    public String itemName;
    public String itemValue;
    public boolean pass;
}
