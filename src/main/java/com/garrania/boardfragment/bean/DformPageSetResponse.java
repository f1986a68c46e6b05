/*
 * Reports success, message and status, with the page as a DformPageGetResponse.Items.
 */
package com.garrania.boardfragment.bean;

public class DformPageSetResponse {

    public boolean isSuccess;
    public String message;
    public int status;
    public DformPageGetResponse.Items item;
}
