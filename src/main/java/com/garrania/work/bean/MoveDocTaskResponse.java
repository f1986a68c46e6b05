/*
 * Extends BaseResult with start, alert and due dates as Strings and one DocTaskItem.
 */
package com.garrania.work.bean;

import com.garrania.model.BaseResult;

public class MoveDocTaskResponse extends BaseResult{
    public String start_date;
    public String alert_date;
    public String due_date;
    public DocTaskItem item;
}
