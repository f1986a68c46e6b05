package com.garrania.entity;

public class UserDeviceInfoResponse {
    public static class DeviceInfo {}
}
