/*
 * Holds signup inputs as eight private strings behind get/set pairs: country_code, mobile and
 * email, verify_id and code, scopeid, and signup_type alongside signup_method. No field is
 * validated or given a default, so unset values stay null.
 */
package com.garrania.entity;

public class RegisterWXFBRequest {
    private  String country_code;
    private  String code;
    private  String mobile;
    private  String verify_id;
    private  String scopeid;
    private  String email;
    /**
     * signup_type and signup_method are separate strings, and nothing here checks that their
     * values agree.
     */
    private  String signup_type;
    private  String signup_method;

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }

    public String getSignup_method() {
        return signup_method;
    }

    public void setSignup_method(String signup_method) {
        this.signup_method = signup_method;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getVerify_id() {
        return verify_id;
    }

    public void setVerify_id(String verify_id) {
        this.verify_id = verify_id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSignup_type() {
        return signup_type;
    }

    public void setSignup_type(String signup_type) {
        this.signup_type = signup_type;
    }
}
