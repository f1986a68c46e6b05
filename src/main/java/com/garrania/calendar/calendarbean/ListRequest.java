/*
 * Holds a list request's parameters as public String fields, each null until the caller sets it.
 */
package com.garrania.calendar.calendarbean;

public class ListRequest {
  public String  appid;
  public String  listType;
  public String project_id;
}
