package com.garrania.productlist.bean;

public class CategoryNewResponse {
    public static class Data {}
    public static class Item {}
}
