/*
 * Reply carrying the tag; status and error are strings here.
 */
package com.garrania.matter.bean;

public class TagsAddCalendarResponse {
    public String status;
    public String message;
    public boolean isSuccess;
    public MatterTagResponse.MatterTag item;
    public String error;
}
