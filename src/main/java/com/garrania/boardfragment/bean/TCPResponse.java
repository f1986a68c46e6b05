/*
 * Result of a TCP exchange: a success flag and the dform_id it concerns.
 */
package com.garrania.boardfragment.bean;

public class TCPResponse {
    public boolean isSuccess;
    public String dform_id;
}
