package com.garrania.common.myChineseCalendar;

public class TheDateUtils {
}
