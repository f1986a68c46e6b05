/*
 * Response holder for one member's fullname and lds_num, with a success flag and a message.
 */
package com.garrania.entity;

public class GetMemberBetailResponse {
    public String fullname;
    public String lds_num;
    public String message;
    public boolean isSuccess;
}
