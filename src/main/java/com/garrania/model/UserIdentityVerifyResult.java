/*
 * Extends BaseResult with one LoginResult.Icloris holding a user name and a password.
 */
package com.garrania.model;

public class UserIdentityVerifyResult extends BaseResult {
    public LoginResult.Icloris icloris;

}
