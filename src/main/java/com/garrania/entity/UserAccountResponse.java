package com.garrania.entity;

public class UserAccountResponse {
    public static class DeviceInfoItem {}
    public static class Tag {}
    public static class UserAccount {}
}
