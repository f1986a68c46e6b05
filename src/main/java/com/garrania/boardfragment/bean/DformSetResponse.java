/*
 * Reports the outcome and returns the form as a DformGetResponse.Item.
 */
package com.garrania.boardfragment.bean;

public class DformSetResponse {
    public String message;
    public int status;
    public boolean isSuccess;
    public DformGetResponse.Item item;
}
