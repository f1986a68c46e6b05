package com.garrania.rest;

public class CustomerServiceRequest {

}
