// Stand-in for the app's copy of Android-Week-View WeekViewEvent: a timed or all-day event carrying its matter.
package weekview;

import com.garrania.matter.bean.MatterResponse;

import java.util.Calendar;

public class WeekViewEvent {
    private final String name;
    private final Calendar startTime, endTime;
    private final boolean allDay;
    private final MatterResponse.Matter item;
    private int color;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime, MatterResponse.Matter item) {
        this(id, name, null, startTime, endTime, false, item);
    }

    public WeekViewEvent(long id, String name, String location, Calendar startTime, Calendar endTime, boolean allDay, MatterResponse.Matter item) {
        this.name = location == null ? name : name + " " + location;
        this.startTime = startTime;
        this.endTime = endTime;
        this.allDay = allDay;
        this.item = item;
    }

    public String getName() {
        return name;
    }

    public Calendar getStartTime() {
        return startTime;
    }

    public Calendar getEndTime() {
        return endTime;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public MatterResponse.Matter getItem() {
        return item;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
