// Stand-in for the app's calendar-view module WeekBar: the row of weekday names above the month grid (Sunday first).
package calendarview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;

public class WeekBar extends LinearLayout {
    public WeekBar(Context context) {
        super(context);
        String[] names = DateFormatSymbols.getInstance().getShortWeekdays();
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int i = 1; i <= 7; i++) {
            TextView t = new TextView(context);
            t.setText(names[i]);
            t.setGravity(Gravity.CENTER);
            t.setPadding(0, pad, 0, pad);
            t.setTextColor(i == 1 || i == 7 ? Color.GRAY : Color.DKGRAY);
            addView(t, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }
}
