package com.garrania.entity;

import java.util.List;

public class UserDeviceInfoResponse {
    private boolean isSuccess;
    private List<DeviceInfo> items;

    public boolean isSuccess() { return isSuccess; }
    public List<DeviceInfo> getItems() { return items; }

    public static class DeviceInfo {
        private String userid;
        private String client_os;
        private String device;
        public String devicetype_id;

        public String getUserid() { return userid; }
        public String getClient_os() { return client_os; }
        public String getDevice() { return device; }
    }
}
