/*
 * Receives the result of a weekly calendar load: a map of matters grouped by date key, plus a flag
 * that marks the load as failed or empty.
 */
package com.garrania.work.interfaces;

import com.garrania.matter.bean.MatterResponse;

import java.util.ArrayList;
import java.util.Map;

public interface WeeklyCalendar {
    void updateWeeklyCalendar(Map<String, ArrayList<MatterResponse.Matter>> calendarWorksMap, boolean isEmpty);
}
