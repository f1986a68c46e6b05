/*
 * Two public string fields with no defaults, so each starts null.
 */
package com.garrania.model;

public class LoginXmRequest {
    public String mobile;

    public String scopeid;
}
