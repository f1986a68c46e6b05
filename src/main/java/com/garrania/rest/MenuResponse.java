package com.garrania.rest;

public class MenuResponse {
    public static class MenuInfo {}
}
