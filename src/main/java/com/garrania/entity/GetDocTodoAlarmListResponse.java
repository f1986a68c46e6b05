/*
 * Response holder with integer paging bounds, status, message, a success flag and a list that
 * stays null if absent.
 */
package com.garrania.entity;

import java.util.ArrayList;

public class GetDocTodoAlarmListResponse {
    public int itemIndexMax;
    public int itemIndexMin;
    public int itemCount;
    public int status;
    public String message;
    public boolean isSuccess;
    public ArrayList<DoTodoAlarm> items;
}
