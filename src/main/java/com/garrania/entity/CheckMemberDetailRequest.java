/*
 * Request holding a member app id and an lds_num string.
 */
package com.garrania.entity;

public class CheckMemberDetailRequest {
    public String memappid;
    public String lds_num;
}
