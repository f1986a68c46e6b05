package com.garrania.rest;

public class CustomerServiceResponse {

}
