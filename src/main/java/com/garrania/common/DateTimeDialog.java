/*
 * Shows a wheel picker for a date, or a date and time, and keeps the choice inside optional begin
 * and end bounds taken from a SearchTimeBean. The constructor parses the bounds and picks a
 * RuleEnum. showDialog fills the the* fields from that rule and opens the dialog, which sets the
 * wheels from those fields. Each wheel change copies every wheel back into the the* fields and
 * runs doCompareCurrent, which moves a choice that breaks the rule to one day after begin or one
 * day before end. The Set button passes the formatted text to OnConfirmListener.
 */
package com.garrania.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nanchen.datetest.adapter.NumericWheelAdapter;
import com.example.nanchen.datetest.widget.OnWheelChangedListener;
import com.example.nanchen.datetest.widget.WheelView;
import com.garrania.R;
import com.garrania.work.bean.SearchTimeBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeDialog {
    /**
     * The the* fields hold the value now chosen; the cur* fields hold the clock reading, and
     * curYear is also the base of the year wheel. The year wheel index is theYear - curYear + 1,
     * so curYear must not change while the dialog is open.
     */
    private int curYear, curMonth, curDay, theYear, theMonth, theDay;
    private int curHour, theHour;
    private int curMins, theMins;
    private WheelView year, month, day, hour, mins;
    private static final int DEFAULT_HOUR = 18;
    private Context context;

    private Date selectDate;//当前选择的时间。
    /**
     * date is the choice after the rule check in doCompareCurrent; getDateStr takes the weekday
     * name from it.
     */
    private Date date;
    private Date currentDate;//系统现在的日期加小时。

    private String str_due_time;

    /**
     * Set in the constructor and null when the bound string is missing or fails to parse.
     */
    private Date beginDate, endDate;//开始日期和结束日期
    private SearchTimeBean timeBean;

    /**
     * Holds the name of a RuleEnum constant, and every check compares it as a string.
     */
    private String ruleFlag;

    /**
     * type 1 是日期和时间，0 是日期
     */
    private int type;

    /**
     * Only the CASE_* and T_CASE_* rules are enforced in doCompareCurrent; T_BEGIN and T_END only
     * choose the first value in setTheFromEdit.
     */
    private enum RuleEnum {
        C, // 随便选择
        T_BEGIN,// T-> 不可有结束时间， BEGIN 可以有开始时间
        T_END, // T-> 不可有开始时间， END 可以有结束时间
        CASE_END, // 必须有结束时间，选择的时间须早于结束时间
        CASE_BEGIN, //必须有开始时间，选择的时间须晚于开始时间
        T_CASE_BEGIN, // 开始和结束时间都有，选择的时间须晚于开始时间
        T_CASE_END //开始和结束时间都有，选择的时间须早于结束时间
    }

    private boolean firstIn = true;
    private boolean editIn = true;

    private OnConfirmListener onConfirmListener;

    /**
     * Type 1 parses the bounds with seconds and type 0 as dates only. If neither bound exists the
     * rule is C whatever the flag is. With flag 0, a begin alone gives T_BEGIN, an end alone gives
     * CASE_END and both give T_CASE_END. With flag 1 these give CASE_BEGIN, T_END and
     * T_CASE_BEGIN.
     */
    public DateTimeDialog(Context context, SearchTimeBean timeBean, int type) {
        this.context = context;
        this.type = type;
        this.timeBean = timeBean;

        if (type == 1) {//日期和时间
            try {
                beginDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeBean.date_start);
            } catch (Exception e) {
                beginDate = null;
            }

            try {
                endDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeBean.date_end);
            } catch (Exception e) {
                endDate = null;
            }
        } else if (type == 0) {//日期
            try {
                beginDate = new SimpleDateFormat("yyyy-MM-dd").parse(timeBean.date_start);
            } catch (Exception e) {
                beginDate = null;
            }

            try {
                endDate = new SimpleDateFormat("yyyy-MM-dd").parse(timeBean.date_end);
            } catch (Exception e) {
                endDate = null;
            }
        }

        if (beginDate == null && endDate == null) {
            ruleFlag = RuleEnum.C.toString();
        }
        if (timeBean.flag == 0) {
            if (beginDate != null && endDate == null)
                ruleFlag = RuleEnum.T_BEGIN.toString();
            else if (beginDate == null && endDate != null)
                ruleFlag = RuleEnum.CASE_END.toString();
            else if (beginDate != null && endDate != null)
                ruleFlag = RuleEnum.T_CASE_END.toString();
        } else if (timeBean.flag == 1) {
            if (beginDate != null && endDate == null)
                ruleFlag = RuleEnum.CASE_BEGIN.toString();
            else if (beginDate == null && endDate != null)
                ruleFlag = RuleEnum.T_END.toString();
            else if (beginDate != null && endDate != null)
                ruleFlag = RuleEnum.T_CASE_BEGIN.toString();
        }
    }


    //从修改界面设置初值...
    private void setTheFromEdit() {
        // Starts from now, which also overwrites the cur* fields. T_BEGIN and T_CASE_END then
        // start at begin, and T_END and T_CASE_BEGIN start at end. For CASE_BEGIN, if now is after
        // begin the wheels start at now; if begin is three days ahead they start one day after
        // begin, at begin's time of day. CASE_END works the same way toward the day before end.
        Date twentyDate = getCurrentDate();
        if (!ruleFlag.equals(RuleEnum.C.toString())) {
            if (ruleFlag.equals(RuleEnum.T_BEGIN.toString())) {
                twentyDate = beginDate;
            } else if (ruleFlag.equals(RuleEnum.T_END.toString())) {
                twentyDate = endDate;
            } else {  //CASE_END  CASE_BEGIN  T_CASE_END T_CASE_BEGIN
                Date temp, temp2;
                if (ruleFlag.equals(RuleEnum.CASE_BEGIN.toString())) {
                    temp = getPreNextDate(beginDate, "day", 1);
                    temp2 = twentyDate;
                    int delta = compareDate(temp2, beginDate);
                    if (delta == 1) {
                        twentyDate = temp2;
                    } else {
                        twentyDate = temp;
                    }
                } else if (ruleFlag.equals(RuleEnum.CASE_END.toString())) {
                    temp = getPreNextDate(endDate, "day", -1);
                    temp2 = twentyDate;
                    int delta = compareDate(temp2, endDate);
                    if (delta == -1) {
                        twentyDate = temp2;
                    } else {
                        twentyDate = temp;
                    }
                } else if (ruleFlag.equals(RuleEnum.T_CASE_END.toString())) {
                    twentyDate = beginDate;
                } else if (ruleFlag.equals(RuleEnum.T_CASE_BEGIN.toString())) {
                    twentyDate = endDate;
                } else {
                    twentyDate = null;
                }
            }
        }

        // Copies the chosen moment into both the the* and the cur* fields, so the year wheel built
        // next spans one year either side of the chosen year.
        Calendar c = Calendar.getInstance();
        c.setTime(twentyDate);
        this.theYear = c.get(Calendar.YEAR);
        this.curYear = this.theYear;
        this.theMonth = c.get(Calendar.MONTH) + 1;
        this.curMonth = this.theMonth;
        this.theDay = c.get(Calendar.DAY_OF_MONTH);
        this.curDay = this.theDay;

        this.theHour = c.get(Calendar.HOUR_OF_DAY);
        this.curHour = this.theHour;
        this.theMins = c.get(Calendar.MINUTE);
        this.curMins = this.theMins;
    }

    private void setTimeToWheel() {

    }

    /**
     * EEEE gives the full weekday name in the device's default locale.
     */
    private String getWeek(Date date) {
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        String str = simpleDateformat.format(date);
        return str;
    }

    /**
     * Turns the fields into zero-padded text with 年/月/日/时/分 markers and parses it back with
     * CalendarUtil.StringToDate. No seconds are written into that text.
     */
    private Date getFormatDate(int year, int month, int day, int hour, int mins) {
        Date d = new Date();
        String dstr = String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d时%02d分", year, month, day, hour, mins);
        d = CalendarUtil.StringToDate(dstr, "yyyy年MM月dd日 HH时mm分");
        return d;
    }

    /**
     * Besides returning now to the minute, this overwrites every cur* field. Callers that need
     * curYear kept must save it and put it back, as doCompareCurrent does.
     */
    private Date getCurrentDate() {
        Calendar c = Calendar.getInstance();

        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);
        curHour = c.get(Calendar.HOUR_OF_DAY);
        curMins = c.get(Calendar.MINUTE);
        return getFormatDate(curYear, curMonth, curDay, curHour, curMins);
    }

    /**
     * Shifts a Calendar copy and leaves d untouched, and pn may be negative; for example, "day"
     * with -1 gives the same time on the day before.
     */
    private Date getPreNextDate(Date d, String item, int pn) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (item != null) {
            if (item.equals("year")) {
                c.add(Calendar.YEAR, pn);
            } else if (item.equals("month")) {
                c.add(Calendar.DAY_OF_MONTH, pn);
            } else if (item.equals("day")) {
                c.add(Calendar.DAY_OF_MONTH, pn);
            }
        }
        return c.getTime();
    }

    // 0相等 1 d1>d2 -1 d1< d2
    private int compareDate(Date d1, Date d2) {
        int b = 2;
        if (d1.before(d2)) b = -1;
        else if (d1.after(d2)) b = 1;

        if (d1.equals(d2))
            b = 0;
        return b;
    }


    /**
     * Takes a month from 1 to 12. February has 29 days when year % 4 == 0 and 28 otherwise; months
     * not in the list, other than 2, get 30.
     */
    private int getDay(int year, int month) {
        boolean isleepYear = true;
        if (year % 4 != 0)
            isleepYear = false;

        if (month == 1 || month == 3 || month == 5 || month == 10 || month == 12 || month == 7 || month == 8)
            return 31;
        if (month == 2) {
            if (isleepYear)
                return 29;
            else
                return 28;
        } else {
            return 30;
        }
    }

    /**
     * The year wheel offers only three values, curYear-1 to curYear+1, so setWheelValue's index is
     * 0 to 2 only when the choice is within one year of curYear.
     */
    private void initYear() {
        NumericWheelAdapter yearAdapter = new NumericWheelAdapter(context, this.curYear - 1, this.curYear + 1);
        yearAdapter.setLabel(" " + context.getString(R.string.year_wheel));//显示 年
        year.setViewAdapter(yearAdapter);
        year.setCyclic(true);
    }

    /**
     * Index i holds month i+1, which matches theMonth - 1 in setWheelValue.
     */
    private void initMonth() {
        NumericWheelAdapter monthAdapter = new NumericWheelAdapter(context, 1, 12, "%02d");
        monthAdapter.setLabel(" " + context.getString(R.string.month_wheel));//display month
        month.setViewAdapter(monthAdapter);
        month.setCyclic(true);
    }

    /**
     * Rebuilt on every year or month change so that the day count fits that month; index i holds
     * day i+1.
     */
    private void initDay(int year, int month) {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 1, getDay(year, month), "%02d");
        dayAdapter.setLabel(" " + context.getString(R.string.day_wheel));
        day.setViewAdapter(dayAdapter);
        day.setCyclic(true);
    }

    /**
     * The hour and minute wheels start at 0, so their index equals their value.
     */
    private void initHour() {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 0, 23, "%02d");
        dayAdapter.setLabel(" " + context.getString(R.string.hour_wheel));
        hour.setViewAdapter(dayAdapter);
        hour.setCyclic(true);
    }

    private void initMins() {
        NumericWheelAdapter dayAdapter = new NumericWheelAdapter(context, 0, 59, "%02d");
        dayAdapter.setLabel(" " + context.getString(R.string.mins_wheel));
        mins.setViewAdapter(dayAdapter);
        mins.setCyclic(true);
    }

    /**
     * The content view is set after show. The adapters are attached before setWheelValue because
     * the item indices point into them. doCompareCurrent then pulls a starting value that breaks
     * the rule back inside it. The change listeners are attached only after the wheels are in
     * place.
     */
    private void showDateAndTime() {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.date_time_picker_layout);  //也可以显示自定义的UI
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        year = (WheelView) window.findViewById(R.id.new_year);
        month = (WheelView) window.findViewById(R.id.new_month);
        day = (WheelView) window.findViewById(R.id.new_day);
        initYear();//init year
        initMonth();
        initDay(this.curYear, this.curMonth);//default day

        hour = (WheelView) window.findViewById(R.id.new_hour);
        mins = (WheelView) window.findViewById(R.id.new_mins);

        initHour();//default hour
        initMins();//default mins

        // Type 0 only hides hour and minute; the wheels are still built and read, so theHour and
        // theMins keep their values.
        if (type == 1) { // year,month,day,hour,min
            hour.setVisibility(View.VISIBLE);
            mins.setVisibility(View.VISIBLE);
        } else {
            hour.setVisibility(View.GONE);
            mins.setVisibility(View.GONE);
        }

        setWheelValue();
        doCompareCurrent();//on picker activity, the showed 的值要符合规则

        //set Visible items of wheel
        year.setVisibleItems(7);//set Visible items of wheel
        month.setVisibleItems(7);//set Visible items of wheel
        day.setVisibleItems(7);//set Visible items of wheel
        hour.setVisibleItems(7);//set Visible items of wheel
        mins.setVisibleItems(7);//set Visible items of wheel

        TextView mSet = (TextView) window.findViewById(R.id.set);
        TextView mClear = (TextView) window.findViewById(R.id.clear);
        TextView mCancel = (TextView) window.findViewById(R.id.cancel);

        mClear.setVisibility(View.GONE);
        year.addChangingListener(wheelChangedListener);
        month.addChangingListener(wheelChangedListener);
        day.addChangingListener(wheelChangedListener);
        hour.addChangingListener(wheelChangedListener);
        mins.addChangingListener(wheelChangedListener);

        // Set closes the dialog, checks the the* fields against the rule again and passes the
        // formatted text on, if a listener is set.
        mSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                doCompareCurrent();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(getDateStr());
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Any touch on view_none closes the dialog; returning false leaves the event unconsumed.
        LinearLayout mNone = (LinearLayout) window.findViewById(R.id.view_none);
        mNone.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
        firstIn = false;
    }

    /**
     * Copies all wheels into the the* fields, then rebuilds the day wheel after a year or month
     * change. For example, with day 31 chosen and the month moved to 04, getDay gives 30, so
     * theDay becomes 30 and the day wheel goes to index 29. Any real change then checks the rule
     * again, which may move the wheels.
     */
    OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            boolean b_oldnew_year = oldValue != newValue ? true : false;
            boolean b_refresh_dayofmonth = (wheel.getId() == R.id.new_month || wheel.getId() == R.id.new_year) && (oldValue != newValue);
            setTheFromWheel();

            if (b_refresh_dayofmonth) {
                initDay(theYear, theMonth);
                if (theDay > getDay(theYear, theMonth)) {
                    theDay = getDay(theYear, theMonth);
                    day.setCurrentItem(theDay - 1, false);
                }
            }
            if (b_oldnew_year) {
                doCompareCurrent();
            }


        }
    };


    private int getValueFromWheel(String item) {
        WheelView vwheel = null;
        if (item.equals("year")) {
            vwheel = year;
        } else if (item.equals("month")) {
            vwheel = month;
        } else if (item.equals("day")) {
            vwheel = day;
        } else if (item.equals("hour")) {
            vwheel = hour;
        } else if (item.equals("mins")) {
            vwheel = mins;
        }

        int curIndex = vwheel.getCurrentItem();
        NumericWheelAdapter adapter = (NumericWheelAdapter) vwheel.getViewAdapter();
        int value = Integer.parseInt(adapter.getItemText(curIndex).toString());
        return value;
    }

    /**
     * Reads in the order year, month, day, hour, minute. An exception prints its trace and stops
     * the reads, so the later the* fields keep their old values.
     */
    private void setTheFromWheel() {
        try {
            theYear = getValueFromWheel("year");
            theMonth = getValueFromWheel("month");
            theDay = getValueFromWheel("day");

            theHour = getValueFromWheel("hour");
            theMins = getValueFromWheel("mins");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTheFromCurrent() {
        Calendar c = Calendar.getInstance();
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DAY_OF_MONTH);

        curHour = c.get(Calendar.HOUR_OF_DAY);
        curMins = c.get(Calendar.MINUTE);

        theYear = curYear;
        theMonth = curMonth;
        theDay = curDay;

        theHour = curHour;
        theMins = curMins;
    }

    /**
     * With theYear equal to curYear the year index is 1, the middle of the three-year wheel; hour
     * and minute are set only for type 1.
     */
    private void setWheelValue() {
        year.setCurrentItem(this.theYear - this.curYear + 1, false);
        month.setCurrentItem(this.theMonth - 1, false);
        day.setCurrentItem(this.theDay - 1, false);

        if (type == 1) {
            hour.setCurrentItem(this.theHour, false);
            mins.setCurrentItem(this.theMins, false);
        }
    }

    /**
     * Fills the the* fields from the rule when editIn is set, then opens the picker. For type 1,
     * str_due_time is written here as yyyy-MM-dd HH:mm:00 from those values, before any rule
     * check.
     */
    public void showDialog() {
        firstIn = true;
        if (editIn)//先考虑进入dialog的初始值问题
            setTheFromEdit();

        Date chooseDate = getFormatDate(theYear, theMonth, theDay, theHour, theMins);
        Calendar cd = Calendar.getInstance();
        cd.setTime(chooseDate);

        if (type == 1) {
            String weekStr = getWeek(chooseDate);
            String datestr = String.format(Locale.CHINA, "%04d-%02d-%02d %s %02d:%02d", theYear, theMonth, theDay, weekStr, theHour, theMins);
            str_due_time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00", theYear, theMonth, theDay, theHour, theMins);
        } else if (type == 0) {
            String datestr = String.format(Locale.CHINA, "%04d-%02d-%02d", theYear, theMonth, theDay);
        }
        showDateAndTime();
    }

    /**
     * Saves curYear around getCurrentDate because the year wheel index depends on it. Under a
     * begin rule, a choice at or before begin becomes begin plus one day. Under an end rule, a
     * choice at or after end becomes end minus one day. The new value goes back into the the*
     * fields and the wheels. Returns the comparison, or 0 for rules without a check. Example: end
     * at 18:00 and a choice one hour later give 1, so the same time on the day before end is used.
     */
    private int doCompareCurrent() {
        this.selectDate = getFormatDate(theYear, theMonth, theDay, theHour, theMins);
        int keepYear = curYear;
        this.currentDate = getCurrentDate();
        curYear = keepYear;
        //判断date的值是否要满足rule
        date = selectDate;
        int r = 0;
        if (ruleFlag.equals(RuleEnum.CASE_BEGIN.toString()) || ruleFlag.equals(RuleEnum.T_CASE_BEGIN.toString())) {
            r = compareDate(selectDate, beginDate);
            if (r <= 0) {
                date = getPreNextDate(beginDate, "day", 1);

                //需要更新wheel
                {
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(date);
                    theYear = cd.get(Calendar.YEAR);
                    theMonth = cd.get(Calendar.MONTH) + 1;
                    theDay = cd.get(Calendar.DAY_OF_MONTH);

                    theHour = cd.get(Calendar.HOUR_OF_DAY);
                    theMins = cd.get(Calendar.MINUTE);
                    setWheelValue();
                }
            }
        } else if (ruleFlag.equals(RuleEnum.CASE_END.toString()) || ruleFlag.equals(RuleEnum.T_CASE_END.toString())) {
            r = compareDate(selectDate, endDate);
            if (r >= 0) {
                date = getPreNextDate(endDate, "day", -1);
                //需要更新wheel
                {
                    Calendar cd = Calendar.getInstance();
                    cd.setTime(date);
                    theYear = cd.get(Calendar.YEAR);
                    theMonth = cd.get(Calendar.MONTH) + 1;
                    theDay = cd.get(Calendar.DAY_OF_MONTH);

                    theHour = cd.get(Calendar.HOUR_OF_DAY);
                    theMins = cd.get(Calendar.MINUTE);
                    setWheelValue();
                }
            }
        }
        return r;
    }

    /**
     * Type 1 gives yyyy-MM-dd, the weekday and HH:mm, with the weekday taken from date and the
     * numbers from the the* fields, and also refreshes str_due_time. Type 0 gives yyyy-MM-dd; any
     * other type gives null.
     */
    private String getDateStr() {
        String datestr = null;
        if (type == 1) {
            String weekStr = getWeek(date);
            datestr = String.format(Locale.CHINA, "%04d-%02d-%02d %s %02d:%02d", theYear, theMonth, theDay, weekStr, theHour, theMins);
            str_due_time = String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d:00", theYear, theMonth, theDay, theHour, theMins);
        } else if (type == 0) {
            datestr = String.format(Locale.CHINA, "%04d-%02d-%02d", theYear, theMonth, theDay);
        }
        return datestr;
    }

    /**
     * Only one listener is kept, and a later call replaces it; with null, Set only closes the
     * dialog.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * Receives getDateStr's text, which is null when type is neither 0 nor 1.
     */
    public interface OnConfirmListener {
        void onConfirm(String date);
    }


}
