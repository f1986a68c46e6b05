/*
 * Carries only a version string, which is null until set.
 */
package com.garrania.boardfragment.bean;

public class DformDeviceGetRequest {
    public String ver ;
}
