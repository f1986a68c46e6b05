/*
 * Task list request; hideHeader is the string "true" and docIds is an array.
 */
package com.garrania.model;

public class ListTaskRequest {
    public String[] docIds;
    public String startDate;
    public String endDate;
    public String listType;
    public String hideHeader = "true";
}
