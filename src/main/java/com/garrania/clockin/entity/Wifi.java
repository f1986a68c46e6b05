package com.garrania.clockin.entity;

public class Wifi {
    public String mac;
    public String ssid;

    public Wifi(String mac, String ssid) { this.mac = mac; this.ssid = ssid; }
}
