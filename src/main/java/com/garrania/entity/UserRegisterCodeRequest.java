package com.garrania.entity;

public class UserRegisterCodeRequest {
    private String country_code;
    private String mobile;
    private String email;
    private String signup_method;
    private String scopeid;

    public void setCountry_code(String country_code) { this.country_code = country_code; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setEmail(String email) { this.email = email; }
    public void setSignup_method(String signup_method) { this.signup_method = signup_method; }
    public void setScopeid(String scopeid) { this.scopeid = scopeid; }
}
