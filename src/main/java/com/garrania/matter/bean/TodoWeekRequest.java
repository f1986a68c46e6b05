/*
 * Week query for a tag with a date range; itemsLimit is a String here, not an int.
 */
package com.garrania.matter.bean;

public class TodoWeekRequest {
    public int tagid;
    public String itemsLimit;
    public String search_type;
    public String group_type;
    public String date_type;
    public String date_from;
    public String date_to;
}
