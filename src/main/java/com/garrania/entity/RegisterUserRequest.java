/*
 * Collects registration inputs as fourteen private strings, each behind a plain get/set pair. They
 * cover contact details (country_code, mobile, email), code and refer_code, device details such as
 * device_agent, IMEI and deviceTime, and session fields such as clientid and sessionlanguage.
 * Nothing here validates, trims or links the fields, so any field the caller leaves unset stays
 * null.
 */
package com.garrania.entity;

public class RegisterUserRequest {
    private  String country_code;
    private  String code;
    /**
     * id, scopeid and clientid are independent strings, and no relation among them is enforced
     * here.
     */
    private  String id;
    private  String scopeid;
    private  String signup_method;
    private  String email;
    private  String mobile;
    /**
     * login_time_stamp and deviceTime are both Strings, so no time format or unit is enforced; any
     * numeric conversion happens outside this class.
     */
    private  String login_time_stamp;
    private  String refer_code;
    private  String device_agent;
    /**
     * Upper-case field paired with getIMEI/setIMEI. Bean introspection keeps the property name as
     * IMEI because its first two letters are capitals.
     */
    private  String IMEI;
    private  String deviceTime;
    private  String clientid;
    private  String sessionlanguage;

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public String getRefer_code() {
        return refer_code;
    }

    public void setRefer_code(String refer_code) {
        this.refer_code = refer_code;
    }

    public String getDevice_agent() {
        return device_agent;
    }

    public void setDevice_agent(String device_agent) {
        this.device_agent = device_agent;
    }

    public String getSessionlanguage() {
        return sessionlanguage;
    }

    public void setSessionlanguage(String sessionlanguage) {
        this.sessionlanguage = sessionlanguage;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public String getIMEI() {
        return IMEI;
    }

    public void setIMEI(String IMEI) {
        this.IMEI = IMEI;
    }

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogin_time_stamp() {
        return login_time_stamp;
    }

    public void setLogin_time_stamp(String login_time_stamp) {
        this.login_time_stamp = login_time_stamp;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSignup_method() {
        return signup_method;
    }

    public void setSignup_method(String signup_method) {
        this.signup_method = signup_method;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }
}
