package com.garrania.myaddress.bean;

import java.util.List;

public class JsonBean {
    private List<Address_component> address_components;

    public List<Address_component> getAddress_components() { return address_components; }
}
