/*
 * Five public string fields, none defaulted. UserIdentityVerifyRequest extends this class.
 */
package com.garrania.model;

public class UserIdentityRequest {
    public String signup_method;
    public String mobile;

    public String scopeid;

    public String country_code;

    public String email;
}
