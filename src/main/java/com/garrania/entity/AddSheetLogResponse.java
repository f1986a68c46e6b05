/*
 * Result of adding a clock-in log: a success flag, a message and a numeric error code.
 */
package com.garrania.entity;

public class AddSheetLogResponse {
    public boolean isSuccess;
    public String message;
    public int error;
}
