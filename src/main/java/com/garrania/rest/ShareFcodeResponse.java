package com.garrania.rest;

public class ShareFcodeResponse {
}
