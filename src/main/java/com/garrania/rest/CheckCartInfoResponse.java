package com.garrania.rest;

public class CheckCartInfoResponse {
    private boolean isSuccess;
    private String goods_qty;
    private String gwc_flag;

    public boolean isSuccess() { return isSuccess; }
    public String getGoods_qty() { return goods_qty; }
    public String getGwc_flag() { return gwc_flag; }
}
