/*
 * A login request bean that carries credentials, device and session strings, a GeoLocation and
 * four int fields. Its only constructor takes a user name and a password, so both are fixed when
 * the object is created. Every other field is filled through setters afterward. Fields left unset
 * stay null, except the ones given defaults below: location, hideHeader and the four ints.
 */
package com.garrania.model;

public class LoginRequest {
    public String getIosToken() {
        return iosToken;
    }

    public void setIosToken(String iosToken) {
        this.iosToken = iosToken;
    }

    private String iosToken;
    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    private String deviceTime;

    public String getSessionlanguage() {
        return sessionlanguage;
    }

    public void setSessionlanguage(String sessionlanguage) {
        this.sessionlanguage = sessionlanguage;
    }

    private String sessionlanguage;
    private String clientid;
    private String scopeid;
    private String login_time_stamp;
    private String device_agent;

    /**
     * Declaring this constructor removes Java's implicit no-argument constructor, so every
     * instance must be built with these two values, either of which may be null.
     */
    public LoginRequest(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    public String getDevice_agent() {
        return device_agent;
    }

    public void setDevice_agent(String device_agent) {
        this.device_agent = device_agent;
    }

    public String getLogin_time_stamp() {
        return login_time_stamp;
    }

    public void setLogin_time_stamp(String login_time_stamp) {
        this.login_time_stamp = login_time_stamp;
    }

    private String userName;
    private String IMEI;
    /**
     * A fresh GeoLocation is created for each instance, so getLocation returns null only after
     * setLocation has been given null.
     */
    private GeoLocation location = new GeoLocation();
    /**
     * This defaults to the string "true", not a boolean, and setHideHeader accepts any string in
     * its place.
     */
    private String hideHeader = "true";
    private String capcha;
    /**
     * wh and bh default to 800, and ww and bw default to 480. As primitives, they can never be
     * null.
     */
    private int wh=800;
    private int ww=480;
    private int bh=800;
    private int bw=480;
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIMEI() {
        return IMEI;
    }

    /**
     * The parameter is spelled iMEI, so the bare name IMEI in the assignment refers to the field,
     * because Java names are case-sensitive.
     */
    public void setIMEI(String iMEI) {
        IMEI = iMEI;
    }

    public GeoLocation getLocation() {
        return location;
    }

    public void setLocation(GeoLocation location) {
        this.location = location;
    }

    public String getHideHeader() {
        return hideHeader;
    }

    public void setHideHeader(String hideHeader) {
        this.hideHeader = hideHeader;
    }

    public String getCapcha() {
        return capcha;
    }

    public void setCapcha(String capcha) {
        this.capcha = capcha;
    }

    public int getWh() {
        return wh;
    }

    public void setWh(int wh) {
        this.wh = wh;
    }

    public int getWw() {
        return ww;
    }

    public void setWw(int ww) {
        this.ww = ww;
    }

    public int getBh() {
        return bh;
    }

    public void setBh(int bh) {
        this.bh = bh;
    }

    public int getBw() {
        return bw;
    }

    public void setBw(int bw) {
        this.bw = bw;
    }

}
