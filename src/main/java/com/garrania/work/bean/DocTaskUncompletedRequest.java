/*
 * Holds an int docId plus String userid and rmk values, with no behaviour.
 */
package com.garrania.work.bean;

public class DocTaskUncompletedRequest {
    public int  docId;
    public String userid;
    public String rmk;
}
