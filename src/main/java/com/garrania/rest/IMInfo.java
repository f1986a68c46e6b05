package com.garrania.rest;

public class IMInfo {

}
