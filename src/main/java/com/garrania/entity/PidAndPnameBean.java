/*
 * Holds a pid and a pname as public string fields that can be null.
 */
package com.garrania.entity;

public class PidAndPnameBean {
    public String pid;
    public String pname;
}
