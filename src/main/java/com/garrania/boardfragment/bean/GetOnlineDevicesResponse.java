/*
 * Response for the online devices list, holding status fields, paging counters and the items. Each
 * Item describes one device session with ids, login and upload times, network details and a port,
 * followed by three boolean flags: isChecked, isConnect and isSend.
 */
package com.garrania.boardfragment.bean;

import java.util.List;

/**
 * 获取在线设备列表
 */
public class GetOnlineDevicesResponse {

    public String message;
    public int status;
    public boolean isSuccess;
    public int itemCount;
    public int itemIndexMin;
    public int itemIndexMax;
    public List<Item> items;

    public class Item{
        public int userid;
        public int project_id;
        public int store_id;

        public String logindate;
        public String uploaddate;
        public String sessionid;
        public String appversion;
        public String wifi_name;
        public String sourceipaddr;
        public String dform_name;
        public String dform_id;

        public String device_id;
        public int port_number;

        public boolean isChecked;
        public boolean isConnect;
        public boolean isSend;
    }
}
