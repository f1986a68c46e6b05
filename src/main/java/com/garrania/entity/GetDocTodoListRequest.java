/*
 * Request holder for a to-do list query. Every field is public and starts as null, zero or false.
 */
package com.garrania.entity;

public class GetDocTodoListRequest {
    public String tagid;
    public String search_type;
    public int itemsLimit;
    public boolean comment_isread;
    public String order_type;
    public String search_part;
}
