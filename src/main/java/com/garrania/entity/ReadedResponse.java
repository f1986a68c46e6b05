package com.garrania.entity;

public class ReadedResponse {
}
