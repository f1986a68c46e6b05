/*
 * Seven public string fields with no defaults, so each stays null until the caller assigns it.
 */
package com.garrania.model;

public class LoginWxRequest {
    public String deviceTime;
    public String device_agent;
    public String login_time_stamp;

    public String sessionlanguage;
    public String clientid;

    public String scopeid;

    public String code;
}
