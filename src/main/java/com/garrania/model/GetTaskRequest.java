/*
 * Task request fields; hideHeader is the string "true" unless changed.
 */
package com.garrania.model;

public class GetTaskRequest {
    public String startDate;
    public String endDate;
    public String hideHeader = "true";
    public String docId;
    public String subject;
    public String body;

}
