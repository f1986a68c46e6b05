/*
 * Has no item payload: only counters, error, message, status and isSuccess.
 */
package com.garrania.boardfragment.bean;

public class DformPlayListSetResponse {

    public int itemCount;     public int itemIndexMax;  public int itemIndexMin; public String message;    public int status; public int error;
    public boolean isSuccess;
}
