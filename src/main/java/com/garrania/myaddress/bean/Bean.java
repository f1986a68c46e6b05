package com.garrania.myaddress.bean;

import java.util.List;

public class Bean {
    private List<JsonBean> results;

    public List<JsonBean> getResults() { return results; }
}
