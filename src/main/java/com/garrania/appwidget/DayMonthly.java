/*
 * Holds one cell of the 42-cell month grid that MonthlyCalendarImpl builds: its day number,
 * whether it falls in the shown month or is today, its day code and its week number.
 */
package com.garrania.appwidget;

import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;

public class DayMonthly {
    public int dayValue, weekOFYear;
    public boolean isThisMonth;
    public boolean isToday;
    public String toDayCode;
    /**
     * Null until a fetched matter list exists for toDayCode.
     */
    public ArrayList<MatterResponse.Matter> dayEvents;
    public int indexOnmonthView;//显示在当月的位置，第一行第一个则为0，最后一行最后一个为41；


    public DayMonthly(int dayValue, boolean isThisMonth, boolean isToday,
                      String toDayCode, int weekOFYear, ArrayList<MatterResponse.Matter> dayEvents, int indexOnmonthView) {
        this.dayValue = dayValue;
        this.isThisMonth = isThisMonth;
        this.isToday = isToday;
        this.toDayCode = toDayCode;
        this.weekOFYear = weekOFYear;
        this.dayEvents = dayEvents;
        this.indexOnmonthView = indexOnmonthView;

    }
}
