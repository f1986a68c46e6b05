package com.garrania.rest;

public class ChatRequest {
}
