/*
 * Request holder whose search fields and limit flag start with fixed defaults, while itemsLimit
 * starts at zero.
 */
package com.garrania.entity;

public class GetDocTodoAlarmListRequest {
    public int itemsLimit;
    public String search_type = "join";
    public String search_part = "sync";
    public boolean limit = false;
}
