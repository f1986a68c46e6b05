package com.garrania.rest;

public class TabResponse {
}
