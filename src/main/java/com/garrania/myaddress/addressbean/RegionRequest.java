package com.garrania.myaddress.addressbean;

public class RegionRequest {

}
