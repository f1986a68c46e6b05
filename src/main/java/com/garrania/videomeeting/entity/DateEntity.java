/*
 * Holds three strings for one date: the date itself, a day string and a week value.
 */
package com.garrania.videomeeting.entity;

public class DateEntity {
    public String date;
    public String str_day;
    public String week;
}
