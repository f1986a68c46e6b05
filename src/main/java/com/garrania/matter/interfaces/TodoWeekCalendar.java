/*
 * Receives a weekly to-do result; the caller below passes null when its request fails.
 */
package com.garrania.matter.interfaces;

import com.garrania.matter.bean.TodoWeekResponse;

public interface TodoWeekCalendar {
    public void updateTodoWeekCalendar(TodoWeekResponse data);

}
