/*
 * Plain holder for the project, store and dform ids plus dform_send, carried over the TCP socket.
 */
package com.garrania.boardfragment.bean;

/**
 * tcpsocket 传递播放数据
 */
public class PlayListTCPBean {
    public String project_id;
    public String store_id;
    public String dform_id;
    public String dform_send;
}
