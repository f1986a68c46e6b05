package com.garrania.entity;

public class UrlRequest {
}
