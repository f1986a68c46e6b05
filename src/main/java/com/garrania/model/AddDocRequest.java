/*
 * Request body carrying only an appid, set directly or through setAppid.
 */
package com.garrania.model;

public class AddDocRequest {

    public String appid;

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
