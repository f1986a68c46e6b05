/*
 * Session creation fields, all strings: login timestamp, client id, IMEI, scope, device agent,
 * type, language and device time.
 */
package com.garrania.model;

public class CreateSessionRequest {

    public String login_time_stamp;
    public String clientid;
    public String IMEI;
    public String scopeid;
    public String device_agent;
    public String typeid;
    public String sessionlanguage;
    public String deviceTime;
}
