// Stand-in for the app's copy of Android-Week-View WeekView: a scrollable day-column timetable of events; swipe changes the day.
package weekview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class WeekView extends View {
    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect, Calendar time);
    }

    public interface EmptyViewLongPressListener {
        void onEmptyViewLongPress(Calendar time);
    }

    public interface ScrollListener {
        void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay);

        void onSelectedDaeChange(Calendar time);
    }

    private final float dp, hourHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint eventText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final List<WeekViewEvent> events = new ArrayList<>();
    private final List<RectF> eventRects = new ArrayList<>();
    private final List<WeekViewEvent> drawnEvents = new ArrayList<>();
    private Calendar firstDay = day(Calendar.getInstance());
    private int visibleDays = 3, columnGap;
    private float scrollY, dragX, gridTop, timeWidth, columnWidth;
    private DateTimeInterpreter interpreter;
    private EventClickListener eventClickListener;
    private EventLongPressListener eventLongPressListener;
    private EmptyViewLongPressListener emptyLongPressListener;
    private ScrollListener scrollListener;
    private MonthLoader.MonthChangeListener monthChangeListener;
    private calendarview.CalendarView calendarView;

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        hourHeight = 50 * dp;
        columnGap = (int) (8 * dp);
        paint.setTextSize(12 * dp);
        eventText.setTextSize(12 * dp);
        eventText.setColor(Color.WHITE);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                if (Math.abs(dx) > Math.abs(dy)) dragX -= dx;
                else scrollY += dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int i = hit(e.getX(), e.getY());
                if (i >= 0 && eventClickListener != null) eventClickListener.onEventClick(drawnEvents.get(i), eventRects.get(i));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int i = hit(e.getX(), e.getY());
                Calendar time = timeAt(e.getX(), e.getY());
                if (i >= 0 && eventLongPressListener != null) eventLongPressListener.onEventLongPress(drawnEvents.get(i), eventRects.get(i), time);
                else if (i < 0 && time != null && emptyLongPressListener != null) emptyLongPressListener.onEmptyViewLongPress(time);
            }
        });
    }

    private static Calendar day(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    private Calendar dayAt(int index) {
        Calendar d = (Calendar) firstDay.clone();
        d.add(Calendar.DATE, index);
        return d;
    }

    public void setNumberOfVisibleDays(int days) {
        visibleDays = Math.max(1, days);
        invalidate();
    }

    public void setCalendar(calendarview.CalendarView calendarView) {
        this.calendarView = calendarView;
    }

    public void setColumnGap(int columnGap) {
        this.columnGap = columnGap;
        invalidate();
    }

    public void setTextSize(int textSize) {
        paint.setTextSize(textSize);
        invalidate();
    }

    public void setEventTextSize(int eventTextSize) {
        eventText.setTextSize(eventTextSize);
        invalidate();
    }

    public void setDateTimeInterpreter(DateTimeInterpreter interpreter) {
        this.interpreter = interpreter;
        invalidate();
    }

    public void setOnEventClickListener(EventClickListener listener) {
        eventClickListener = listener;
    }

    public void setEventLongPressListener(EventLongPressListener listener) {
        eventLongPressListener = listener;
    }

    public void setEmptyViewLongPressListener(EmptyViewLongPressListener listener) {
        emptyLongPressListener = listener;
    }

    public void setScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setMonthChangeListener(MonthLoader.MonthChangeListener listener) {
        monthChangeListener = listener;
    }

    public void goToDate(Calendar date) {
        Calendar old = firstDay;
        firstDay = day(date);
        events.clear();
        if (monthChangeListener != null) {
            Calendar last = dayAt(visibleDays - 1);
            events.addAll(monthChangeListener.onMonthChange(firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH) + 1));
            if (last.get(Calendar.MONTH) != firstDay.get(Calendar.MONTH))
                events.addAll(monthChangeListener.onMonthChange(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1));
        }
        if (scrollListener != null && !old.equals(firstDay)) scrollListener.onFirstVisibleDayChanged(firstDay, old);
        invalidate();
    }

    public void goToHour(int hour) {
        scrollY = hour * hourHeight;
        invalidate();
    }

    public void setmToday() {
        goToDate(Calendar.getInstance());
    }

    private String dateText(Calendar date) {
        return interpreter != null ? interpreter.interpretDate(date) : String.format(Locale.getDefault(), "%1$ta %1$tm/%1$td", date);
    }

    private String timeText(int hour) {
        return interpreter != null ? interpreter.interpretTime(hour) : String.format(Locale.getDefault(), "%02d:00", hour);
    }

    private boolean spansDays(WeekViewEvent e) {
        return e.isAllDay() || !day(e.getStartTime()).equals(day(e.getEndTime()));
    }

    private boolean onDay(WeekViewEvent e, Calendar d) {
        Calendar next = (Calendar) d.clone();
        next.add(Calendar.DATE, 1);
        return e.getStartTime().before(next) && !e.getEndTime().before(d);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float th = paint.getTextSize(), headerHeight = th * 2.5f;
        timeWidth = 0;
        for (int h = 0; h < 24; h++) timeWidth = Math.max(timeWidth, paint.measureText(timeText(h)));
        timeWidth += 8 * dp;
        columnWidth = (getWidth() - timeWidth) / visibleDays;
        boolean hasAllDay = false;
        for (WeekViewEvent e : events) hasAllDay |= spansDays(e);
        float allDayHeight = hasAllDay ? eventText.getTextSize() * 2 : 0;
        gridTop = headerHeight + allDayHeight;
        scrollY = Math.max(0, Math.min(scrollY, 24 * hourHeight - (getHeight() - gridTop)));
        eventRects.clear();
        drawnEvents.clear();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(Color.DKGRAY);
        for (int d = 0; d < visibleDays; d++)
            canvas.drawText(dateText(dayAt(d)), timeWidth + (d + 0.5f) * columnWidth + dragX, headerHeight * 0.6f, paint);
        int save = canvas.save();
        canvas.clipRect(0, gridTop, getWidth(), getHeight());
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int h = 0; h <= 24; h++) {
            float y = gridTop + h * hourHeight - scrollY;
            paint.setColor(Color.LTGRAY);
            canvas.drawLine(timeWidth, y, getWidth(), y, paint);
            paint.setColor(Color.GRAY);
            if (h < 24) canvas.drawText(timeText(h), timeWidth - 4 * dp, y + th, paint);
        }
        for (int d = 0; d < visibleDays; d++) {
            Calendar dayStart = dayAt(d);
            float left = timeWidth + d * columnWidth + dragX + columnGap / 2f, right = left + columnWidth - columnGap;
            for (WeekViewEvent e : events) {
                if (spansDays(e) || !onDay(e, dayStart)) continue;
                float top = gridTop + minutes(e.getStartTime()) / 60f * hourHeight - scrollY;
                float bottom = gridTop + minutes(e.getEndTime()) / 60f * hourHeight - scrollY;
                drawEvent(canvas, e, new RectF(left, top, right, Math.max(bottom, top + eventText.getTextSize() * 1.5f)));
            }
        }
        canvas.restoreToCount(save);
        for (int d = 0; d < visibleDays && hasAllDay; d++) {
            Calendar dayStart = dayAt(d);
            float left = timeWidth + d * columnWidth + dragX + columnGap / 2f;
            for (WeekViewEvent e : events)
                if (spansDays(e) && onDay(e, dayStart))
                    drawEvent(canvas, e, new RectF(left, headerHeight, left + columnWidth - columnGap, headerHeight + allDayHeight - 2 * dp));
        }
    }

    private static int minutes(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    private void drawEvent(Canvas canvas, WeekViewEvent e, RectF r) {
        paint.setColor(e.getColor() != 0 ? e.getColor() : Color.rgb(0x59, 0xDB, 0xE0));
        canvas.drawRect(r, paint);
        eventRects.add(r);
        drawnEvents.add(e);
        if (e.getName() == null || r.width() <= 8 * dp) return;
        StaticLayout layout = new StaticLayout(e.getName(), eventText, (int) (r.width() - 8 * dp), Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        int save = canvas.save();
        canvas.clipRect(r);
        canvas.translate(r.left + 4 * dp, r.top + 2 * dp);
        layout.draw(canvas);
        canvas.restoreToCount(save);
    }

    private int hit(float x, float y) {
        for (int i = eventRects.size() - 1; i >= 0; i--) if (eventRects.get(i).contains(x, y)) return i;
        return -1;
    }

    private Calendar timeAt(float x, float y) {
        if (x < timeWidth || y < gridTop || columnWidth <= 0) return null;
        Calendar time = dayAt((int) ((x - timeWidth - dragX) / columnWidth));
        int minute = (int) ((y - gridTop + scrollY) / hourHeight * 60);
        time.set(Calendar.HOUR_OF_DAY, minute / 60);
        time.set(Calendar.MINUTE, minute % 60);
        return time;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = detector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            int shift = Math.abs(dragX) > columnWidth / 4 ? (dragX > 0 ? -1 : 1) : 0;
            dragX = 0;
            if (shift != 0) {
                goToDate(dayAt(shift));
                if (scrollListener != null) scrollListener.onSelectedDaeChange((Calendar) firstDay.clone());
                else if (calendarView != null)
                    calendarView.scrollToCalendar(firstDay.get(Calendar.YEAR), firstDay.get(Calendar.MONTH) + 1, firstDay.get(Calendar.DATE));
            }
            invalidate();
        }
        return handled || super.onTouchEvent(event);
    }
}
