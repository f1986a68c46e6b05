// Stand-in for the app's copy of Android-Week-View MonthLoader: supplies the events of a month (month 1-12).
package weekview;

import java.util.List;

public class MonthLoader {
    public interface MonthChangeListener {
        List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }
}
