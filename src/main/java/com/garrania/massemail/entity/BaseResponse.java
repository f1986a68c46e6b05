/*
 * Shared status, success flag and message fields, which several response classes extend.
 */
package com.garrania.massemail.entity;

public class BaseResponse {
    public boolean isSuccess;
    public int status;
    public String msg;
    public String msg0;
    public String msg1;
    public String msg2;
    public String msg3;
    public String msg4;
}
