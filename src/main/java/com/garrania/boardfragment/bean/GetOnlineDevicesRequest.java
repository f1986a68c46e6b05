package com.garrania.boardfragment.bean;

/**
 * 获取在线电视端
 */
public class GetOnlineDevicesRequest {
}
