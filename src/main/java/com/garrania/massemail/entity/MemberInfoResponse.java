/*
 * list holds a single MemberBean rather than a collection; now_time is a boxed Long and can be
 * null.
 */
package com.garrania.massemail.entity;

public class MemberInfoResponse {

    public String msg;
    public MemberResponse.MemberBean list;
    public int status;
    public Long now_time;

}
