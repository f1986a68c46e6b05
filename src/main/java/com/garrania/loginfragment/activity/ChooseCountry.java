package com.garrania.loginfragment.activity;

import java.io.Serializable;

public class ChooseCountry implements Serializable {
    private String country_code;
    private String country_name;

    public String getCountry_code() { return country_code; }
    public void setCountry_code(String country_code) { this.country_code = country_code; }
    public String getCountry_name() { return country_name; }
    public void setCountry_name(String country_name) { this.country_name = country_name; }
}
