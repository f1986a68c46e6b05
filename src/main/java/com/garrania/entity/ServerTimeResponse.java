/*
 * Holds a success flag, a message and a time_second value stored as a long.
 */
package com.garrania.entity;

public class ServerTimeResponse {
    public boolean isSuccess;
    public String message;
    public long time_second;
}
