/*
 * Carries filter values for a hot-keyword request; the two Boolean flags stay null when not set.
 */
package com.garrania.model;

public class GetHotKeysRequest {
    public String scopeid;
    public String tagtypeid;
    public String groupid;
    public Boolean isexist;
    public Boolean isactive;
}
