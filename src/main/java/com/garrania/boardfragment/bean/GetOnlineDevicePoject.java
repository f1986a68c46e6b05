/*
 * Adds a project_id to everything GetOnlineDevicesRequest already carries.
 */
package com.garrania.boardfragment.bean;

public class GetOnlineDevicePoject extends GetOnlineDevicesRequest{
    public String project_id;
}
