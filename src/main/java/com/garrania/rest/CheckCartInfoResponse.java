package com.garrania.rest;

public class CheckCartInfoResponse {

}
