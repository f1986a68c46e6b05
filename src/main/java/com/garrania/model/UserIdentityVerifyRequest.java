/*
 * Inherits all five UserIdentityRequest fields and adds the strings code and verify_id.
 */
package com.garrania.model;

public class UserIdentityVerifyRequest extends UserIdentityRequest {
    public String code;
    public String verify_id;
}
