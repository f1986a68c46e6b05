/*
 * Defines a request that carries only a channel and a type string.
 */
package com.garrania.videomeeting.entity;

public class MeetingLeaveRequest {
    public String channel;
    public String type;
}
