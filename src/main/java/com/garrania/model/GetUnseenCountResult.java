/*
 * Holds the unseen count as a String, plus a success flag and message.
 */
package com.garrania.model;

public class GetUnseenCountResult {
    public Boolean isSuccess;
    public String itemCount;
    public String message;
}
