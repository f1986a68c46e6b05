package com.garrania.rest;

public class CityResponse {
    public static class City {}
    public static class CityItems {}
    public static class District {}
}
