package com.garrania.collect.bean;

public class SetCollectElemRequest {
    public static class Item {}
}
