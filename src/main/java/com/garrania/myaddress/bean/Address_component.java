package com.garrania.myaddress.bean;

import java.util.List;

public class Address_component {
    private String long_name;
    private List<String> types;

    public String getLong_name() { return long_name; }
    public List<String> getTypes() { return types; }
}
