package com.garrania.rest;

public class PictureResponse {
    public static class PictureInfo {}
}
