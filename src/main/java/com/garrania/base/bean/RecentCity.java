package com.garrania.base.bean;

public class RecentCity {
    public String cityName;
    public String cityUrl;

    public String getCityName() { return cityName; }
    public String getCityUrl() { return cityUrl; }
}
