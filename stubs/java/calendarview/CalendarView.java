// Stand-in for the app's calendar-view module CalendarView: a month (or single week) grid with weekday bar, selection and scheme dots.
package calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class CalendarView extends LinearLayout {
    public interface OnDateSelectedListener {
        void onDateSelected(Calendar calendar, boolean isClick);
    }

    public interface OnYearChangeListener {
        void onYearChange(int year);
    }

    public interface OnViewChangeListener {
        void onViewChange(boolean isMonthView);
    }

    private final Grid grid;
    private final List<Calendar> schemes = new ArrayList<>();
    private View weekBar;
    private List<Calendar> days = new ArrayList<>();
    private Calendar selected = CalendarUtil.today();
    private int shownYear, shownMonth;
    private boolean weekMode;
    private OnDateSelectedListener dateListener;
    private OnYearChangeListener yearListener;
    OnViewChangeListener viewListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        weekBar = new WeekBar(context);
        addView(weekBar);
        grid = new Grid(context);
        addView(grid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        show(selected.getYear(), selected.getMonth());
    }

    public void setWeekBar(Class<?> cls) {
        try {
            View bar = (View) cls.getConstructor(Context.class).newInstance(getContext());
            removeView(weekBar);
            weekBar = bar;
            addView(bar, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        dateListener = listener;
    }

    public void setOnYearChangeListener(OnYearChangeListener listener) {
        yearListener = listener;
    }

    public void setOnViewChangeListener(OnViewChangeListener listener) {
        viewListener = listener;
    }

    public void setSchemeDate(List<Calendar> list) {
        schemes.clear();
        schemes.addAll(list);
        grid.invalidate();
    }

    public void clearSchemeDate() {
        schemes.clear();
        grid.invalidate();
    }

    public void scrollToCalendar(int year, int month, int day) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        select(CalendarUtil.from(c), false);
    }

    public void scrollToCurrent() {
        select(CalendarUtil.today(), false);
    }

    public void scrollToNext() {
        step(1);
    }

    public void scrollToPre() {
        step(-1);
    }

    private void step(int direction) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        if (weekMode) {
            c.set(selected.getYear(), selected.getMonth() - 1, selected.getDay());
            c.add(java.util.Calendar.DATE, 7 * direction);
        } else {
            c.set(shownYear, shownMonth - 1, 1);
            c.add(java.util.Calendar.MONTH, direction);
        }
        Calendar target = CalendarUtil.from(c), today = CalendarUtil.today();
        if (!weekMode && today.getYear() == target.getYear() && today.getMonth() == target.getMonth()) target = today;
        select(target, false);
    }

    void setWeekMode(boolean weekMode) {
        this.weekMode = weekMode;
        grid.requestLayout();
        grid.invalidate();
    }

    private void select(Calendar day, boolean isClick) {
        day.setCurrentDay(day.sameDay(CalendarUtil.today()));
        int oldYear = shownYear;
        selected = day;
        show(day.getYear(), day.getMonth());
        if (yearListener != null && oldYear != day.getYear()) yearListener.onYearChange(day.getYear());
        if (dateListener != null) dateListener.onDateSelected(day, isClick);
    }

    private void show(int year, int month) {
        shownYear = year;
        shownMonth = month;
        days = CalendarUtil.initCalendarForMonthView(year, month, CalendarUtil.today(), 1);
        grid.requestLayout();
        grid.invalidate();
    }

    private int selectedRow() {
        for (int i = 0; i < days.size(); i++) if (days.get(i).sameDay(selected)) return i / 7;
        return 0;
    }

    private class Grid extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float rowHeight, dp;

        Grid(Context context) {
            super(context);
            dp = context.getResources().getDisplayMetrics().density;
            rowHeight = 48 * dp;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(15 * dp);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int rows = weekMode ? 1 : days.size() / 7;
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int) (rows * rowHeight));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cw = getWidth() / 7f;
            int first = weekMode ? selectedRow() * 7 : 0, last = weekMode ? first + 7 : days.size();
            for (int i = first; i < last; i++) {
                Calendar d = days.get(i);
                float cx = (i % 7 + 0.5f) * cw, cy = ((i - first) / 7 + 0.5f) * rowHeight;
                boolean isSelected = d.sameDay(selected);
                if (isSelected) {
                    paint.setColor(Color.rgb(0x3F, 0x8C, 0xE8));
                    canvas.drawCircle(cx, cy, Math.min(cw, rowHeight) * 0.4f, paint);
                }
                paint.setColor(isSelected ? Color.WHITE : d.isCurrentDay() ? Color.rgb(0x3F, 0x8C, 0xE8)
                        : d.isCurrentMonth() ? Color.rgb(0x33, 0x33, 0x33) : Color.LTGRAY);
                canvas.drawText(String.valueOf(d.getDay()), cx, cy + paint.getTextSize() / 3, paint);
                for (Calendar s : schemes)
                    if (s.sameDay(d)) {
                        paint.setColor(s.getSchemeColor());
                        canvas.drawCircle(cx, cy + rowHeight * 0.32f, 2.5f * dp, paint);
                        break;
                    }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                int col = Math.min(6, (int) (ev.getX() / (getWidth() / 7f))), row = (int) (ev.getY() / rowHeight);
                int index = (weekMode ? selectedRow() : row) * 7 + col;
                if (index >= 0 && index < days.size()) select(days.get(index), true);
                performClick();
            }
            return true;
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
