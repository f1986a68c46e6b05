/*
 * Tag edit result carrying a status code, a success flag and the server message.
 */
package com.garrania.boardfragment.bean;

public class TagEditResponse{

    public int status;
    public boolean isSuccess;
    public String message;
}
