/*
 * Holds a start and end date as Strings plus an int flag.
 */
package com.garrania.work.bean;

public class SearchTimeBean {

    public String date_start;
    public String date_end;

    public int flag;
}
