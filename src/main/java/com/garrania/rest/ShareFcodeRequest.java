/*
 * Wraps one scopeid string, which stays null until setScopeid is called.
 */
package com.garrania.rest;

public class ShareFcodeRequest {
    private String scopeid;

    public String getScopeid() {
        return scopeid;
    }

    public void setScopeid(String scopeid) {
        this.scopeid = scopeid;
    }
}
