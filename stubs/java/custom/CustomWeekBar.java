// Stand-in for the app's calendar-view module CustomWeekBar: the weekday row used by the task calendar, with smaller labels.
package custom;

import android.content.Context;
import android.widget.TextView;

import calendarview.WeekBar;

public class CustomWeekBar extends WeekBar {
    public CustomWeekBar(Context context) {
        super(context);
        for (int i = 0; i < getChildCount(); i++) ((TextView) getChildAt(i)).setTextSize(12);
    }
}
