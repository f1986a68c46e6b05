/*
 * A mutable request bean with six private string fields, each reached through a plain getter and
 * setter pair. Nothing is validated or defaulted, so every field stays null until its setter is
 * called.
 */
package com.garrania.model;

public class LoginFacebookRequest {
    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    private String deviceTime;

    public String getDevice_agent() {
        return device_agent;
    }

    public void setDevice_agent(String device_agent) {
        this.device_agent = device_agent;
    }

    private String device_agent;

    public String getSessionlanguage() {
        return sessionlanguage;
    }

    public void setSessionlanguage(String sessionlanguage) {
        this.sessionlanguage = sessionlanguage;
    }

    private String sessionlanguage;
    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    private String scopeid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The token is stored exactly as given, and getToken returns that same field, with no check
     * for null or empty values.
     */
    private String token;

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    private String clientid;
}
