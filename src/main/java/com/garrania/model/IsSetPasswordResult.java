/*
 * Extends BaseResult with one Boolean that stays null when the answer is absent.
 */
package com.garrania.model;

public class IsSetPasswordResult extends BaseResult {
    public Boolean isSetPassword;
}
