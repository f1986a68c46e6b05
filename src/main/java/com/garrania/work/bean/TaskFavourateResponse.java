/*
 * Response holding status, error, message, a success flag and one DocTaskFavourateItem.
 */
package com.garrania.work.bean;

public class TaskFavourateResponse {

    public int status;
    public String error;
    public String message;
    public boolean isSuccess;
    public DocTaskFavourateItem item;
}
