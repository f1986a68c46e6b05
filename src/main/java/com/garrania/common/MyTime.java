/*
 * Plain holder for a second, minute, hour and day count; nothing checks their ranges.
 */
package com.garrania.common;

public class MyTime {
    public int second;
    public int minute;
    public int hour;
    public int day;
}
