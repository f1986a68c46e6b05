/*
 * A reply holder. status is an int, so it reads zero when never set.
 */
package com.garrania.model;

public class LoginSmallzhiResult {
    public int status;
    public String message;
    public String id;
    public String loginName;
    public String password;
    public String errorCode;
}
