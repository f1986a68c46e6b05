package com.garrania.rest;

public class PictureRequest {

}
