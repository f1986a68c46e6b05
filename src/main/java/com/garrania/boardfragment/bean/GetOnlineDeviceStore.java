/*
 * Adds a store_id to the empty online-devices request type.
 */
package com.garrania.boardfragment.bean;

public class GetOnlineDeviceStore extends GetOnlineDevicesRequest {
    public String store_id;
}
