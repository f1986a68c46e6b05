package com.garrania.entity;

public class UrlResponse {
}
