/*
 * A reply holder. isSuccess is a nullable Boolean, while login is a primitive boolean that starts
 * false.
 */
package com.garrania.model;

public class LoginDeviceInfoResult {
    public Boolean isSuccess;
    public String client_os;
    public String client_browser;
    public String sessionid;
    public String status;
    public String error;
    public String message;
    public String logindate;
    public boolean login;



}
