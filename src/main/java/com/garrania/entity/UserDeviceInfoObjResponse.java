package com.garrania.entity;

public class UserDeviceInfoObjResponse {

}
