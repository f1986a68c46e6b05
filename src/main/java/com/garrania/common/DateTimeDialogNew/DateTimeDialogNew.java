/*
 * Runs a full-screen Android dialog with four cyclic wheels (date, AM/PM, 12-hour hour and minute)
 * and passes the chosen time to an OnConfirmListener. showDateAndTimeDialog builds the window and
 * calls initWheelView, which reads the current time, converts any preset strDate and then fills
 * each wheel. The date wheel spans one year either side of relTimeString, and al_date and
 * al_calendar hold one entry per day in the same order. Wheel changes and the confirm button read
 * the wheels back through setTheFromWheel and getDateStr, which turn the 12-hour choice into a
 * "date weekday HH:mm,yyyy-MM-dd HH:mm:00" pair. The year arrows and the today button rebuild
 * strDate from strDate_temp and refill the wheels, while the static helpers format or shift dates
 * for callers that have no dialog.
 */
package com.garrania.common.DateTimeDialogNew;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nanchen.datetest.adapter.ArrayWheelAdapter;
import com.example.nanchen.datetest.adapter.NumericWheelAdapter;
import com.example.nanchen.datetest.widget.OnWheelChangedListener;
import com.example.nanchen.datetest.widget.WheelView;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.MyTime;
import com.garrania.common.myChineseCalendar.TheDateUtils;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeDialogNew {
    /**
     * Receives the confirmed result; when it is null, pressing confirm only closes the dialog.
     */
    private OnConfirmListener onConfirmListener;

    public interface OnConfirmListener {
        /**
         * Gets the two-part string from getDateStr, the base time string, the flag given to the
         * constructor and the switch state at confirm time.
         */
        void onConfirm(String timeString ,String relTimeString,int flag,boolean swithOn);
    }

    private String StrTomorrowDate;
    private String strCurDate;

    private Context context;
    /**
     * Preset time; null means the dialog opened without one, so the wheels default to 18:00. It
     * must be in "yyyy-MM-dd HH:mm:ss" form when setDate runs, and setDate then replaces it with
     * the display form that date-wheel entries are matched against.
     */
    private String strDate;
    /**
     * Kept in "yyyy-MM-dd HH:mm:ss" form so setRealtime can drop its first four characters and put
     * a new year in front; setTheFromWheel and gotoToday refresh it.
     */
    private String strDate_temp;
    private WheelView new_month_day;
    private WheelView new_ampm;
    private WheelView new_hour;
    private WheelView new_mins;
    private TextView tv_year;
    private LinearLayout ll_image_left;
    private LinearLayout ll_image_right;

    private static final int DEFAULT_HOUR = 18;
    /**
     * Filled by setFromCalendar, so after setDate these hold the preset date rather than the
     * current one.
     */
    private int curYear;
    private int curMonth;
    private int curDay;
    private int curHour;
    private int curMins;
    private Date curDate;
    private Date date;
    private Date today;
    /**
     * One midnight Date per date-wheel item, in the same order as al_calendar, so a wheel index
     * maps back to a real date.
     */
    private ArrayList<Date> al_date;

    private ArrayList<String> al_month_day = new ArrayList<String>();
    private ArrayList<calendarview.Calendar> al_calendar = new ArrayList<calendarview.Calendar>();

    private ArrayList<String> al_ampm;

    private String currentLanguage;

    /**
     * Date-wheel positions: the one to show, today's, and the one matching relTimeString.
     */
    private int selectMonthdayIndex;
    private int todayMonthdayIndex;
    private int relMonthdayIndex;
    /**
     * Wheel positions to show next; setFromCalendar and setFromCalendarRel overwrite them, and the
     * cur and rel copies below keep what each one computed.
     */
    private int selectAmPmIndex;
    private int selectHourIndex;
    private int SelectMinsIndex;
    private int curAmPmIndex;
    private int relAmPmIndex;
    private int curHourIndex;
    private int relHourIndex;
    private int curMinsIndex;
    private int relMinsIndex;

    /**
     * 0 titles the dialog as a start time, 1 as a deadline and also turns on snapping back to the
     * base time in doCompareCurrent, 2 shows fieldName as the title.
     */
    private int flag;
    public String fieldName;

    private String theMonthday;
    private String theAmPm;
    private int theHour;
    private int theMins;

    private Date relDate;
    private Date current, yesterday, tomorrow;
    private String strYesterDate;
    private Date downDate;
    /**
     * -1 until getCurrentData runs, then 0 before 18:00 today and 1 at or after it.
     */
    private int time18Flag = -1;
    private Date upDate;// 一年前的日期。
    private int relYear;
    private int relMonth;
    private int relDay;
    private int relHour;
    private int relMins;
    public String relMonthDayString;

    public String timeString = "";
    private TextToggleButton textToggleButton;
    public boolean isSwitchOn = true;
    private ArrayWheelAdapter<Object> monthDayArrayWheelAdapter;
    private boolean reduce1Day;
    /**
     * Second half of getDateStr's result, in "yyyy-MM-dd HH:mm:00" form.
     */
    public String timeParamString;
    /**
     * Base time in "yyyy-MM-dd HH:mm:ss" form that centres the date range; if it is still null
     * when the dialog is shown, it takes strDate.
     */
    public String relTimeString;
    public boolean compareRealTime; // 是否限制选择时间小于了当前基准时间也能选择。
    /**
     * Set by setRealtime; while false the clear button is shown and doCompareCurrent returns
     * before any comparison.
     */
    public boolean isInvisiable; // 是否界面显示已经被手动选择了时间.

    /**
     * Only stores its arguments; the wheels are built later in showDateAndTimeDialog.
     */
    public DateTimeDialogNew(Context context, int flag, String strDate, boolean isSwitchOn) {
        this.context = context;
        this.strDate = strDate;
        this.strDate_temp = strDate;
        this.flag = flag;
        this.isSwitchOn = isSwitchOn;
    }


    /**
     * Called when the switch flips. It rebuilds the date adapter over the existing al_calendar
     * entries, which are reused rather than rebuilt, with the adapter flag set to 1 for on and 0
     * for off, then reselects the date.
     */
    private void changeMonthDayArrayAndRefresh(boolean isOn) {
        isSwitchOn = isOn;
        monthDayArrayWheelAdapter = new ArrayWheelAdapter<Object>(context, al_calendar.toArray());
        if (isSwitchOn) {
            monthDayArrayWheelAdapter.flag = 1;// 从镇板该为农历。
        } else {
            monthDayArrayWheelAdapter.flag = 0;// 水农历改为公历。
        }
        monthDayArrayWheelAdapter.setPadding(10);
        new_month_day.setViewAdapter(monthDayArrayWheelAdapter);

        if (strDate == null)// 如果是非点击过来的，这里中自动设定为下午的的时间。
        {
            if (time18Flag == 1) // 如果开始的时候时间大于今天18点。让他变为明天。 跟着有切换不改变时间.
            {
                selectMonthdayIndex++;
            }
        }
        new_month_day.setCurrentItem(selectMonthdayIndex);
        // initAmPm picks English or Chinese labels from the switch state, so it runs again after a
        // flip.
        initAmPm();
    }


    // 遮罩层， 三个操作按钮，年的加减一按钮 。

    public void showDateAndTimeDialog() {
        // A relTimeString set by the caller before showing turns compareRealTime on; otherwise the
        // preset itself becomes the base and no comparison is made.
        if (relTimeString == null) {
            relTimeString = strDate;
            compareRealTime = false;
        } else {
            compareRealTime = true;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();

        // The window is available only after show(), so the content view, size and animation are
        // set afterwards.
        dialog.show();
        final Window window = dialog.getWindow();
        window.setContentView(R.layout.date_time_picker_layout_new);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);

        textToggleButton = (TextToggleButton) window.findViewById(R.id.drawableSwitch);
        currentLanguage = AndroidMethod.getCurrentLanguage(context);
        textToggleButton.setOn(isSwitchOn);
        textToggleButton.changeStatus(0);
        textToggleButton.setListener(new TextToggleButton.MyToggleButtonChangeListener() {

            @Override
            public void myToggleStateChanged(boolean isOn) {
                changeMonthDayArrayAndRefresh(isOn);
            }
        });

        new_month_day = (WheelView) window.findViewById(R.id.new_month_day);
        new_ampm = (WheelView) window.findViewById(R.id.new_ampm);
        new_hour = (WheelView) window.findViewById(R.id.new_hour);
        new_mins = (WheelView) window.findViewById(R.id.new_mins);
        tv_year = (TextView) window.findViewById(R.id.tv_year);

        // initWheelView needs all four wheels and tv_year to be looked up first.
        initWheelView();

        //点击确定
        window.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the wheels into theMonthday, theAmPm, theHour and theMins before
                // formatting; an exception while formatting skips the callback and is only
                // printed.
                dialog.cancel();

                if (onConfirmListener != null) {
                    setTheFromWheel();
                    try {
                        String dateStr = getDateStr(theMonthday, theAmPm, theHour, theMins);
                        onConfirmListener.onConfirm(dateStr,relTimeString, flag, isSwitchOn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //点击取消
        window.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        //点击遮罩层
        window.findViewById(R.id.view_none).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the backdrop closes the dialog; returning false leaves the touch
                // unconsumed.
                dialog.cancel();
                return false;
            }
        });

        TextView clear = (TextView) window.findViewById(R.id.clear);
        // Any other flag value leaves the title text as the layout defines it.
        if (flag == 0) {
            clear.setText(context.getString(R.string.str_start_time));
        } else if (flag == 1) {
            clear.setText(context.getString(R.string.str_deadline));
        } else if (flag == 2) {
            clear.setText(fieldName);
        }

        window.findViewById(R.id.today).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoToday();
            }
        });


        TextView clean = (TextView) window.findViewById(R.id.clean);
        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (onConfirmListener != null) {
                    // Reports fixed placeholder strings in place of a chosen time, always with
                    // flag 1 and switch true, whatever this dialog's own flag and switch are.
                    onConfirmListener.onConfirm("0000-00-00 00:00:00", "0000-00-00 00:00:00",1, true);
                }
            }
        });

        // Visibility is set only while the dialog is built, so a later setRealtime affects it only
        // on the next show.
        if (!isInvisiable) {
            clean.setVisibility(View.VISIBLE);
        } else {
            clean.setVisibility(View.GONE);
        }

        ll_image_left = (LinearLayout) window.findViewById(R.id.ll_image_left);
        ll_image_right = (LinearLayout) window.findViewById(R.id.ll_image_right);
        ll_image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year label is parsed as a plain integer; setRealtime puts it in front of
                // strDate_temp, and initWheelView rebuilds every wheel around the new date.
                int year = Integer.parseInt(tv_year.getText().toString()) - 1;
                tv_year.setText(year + "");
                setRealtime();
                initWheelView();
            }
        });

        ll_image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = Integer.parseInt(tv_year.getText().toString()) + 1;
                tv_year.setText(year + "");
                setRealtime();
                initWheelView();
            }
        });
    }

    /**
     * 设置默认实时时间
     */
    private void setRealtime() {
        // Example: strDate_temp "2021-03-10 18:00:00" with year label "2022" gives strDate
        // "2022-03-10 18:00:00". The time is then marked as chosen by hand, and unless the caller
        // set a base time, the base moves too so the date range re-centres.
        String year = tv_year.getText().toString();
        String MonthDay = strDate_temp.substring(4);
        strDate = year + MonthDay;
        isInvisiable = true;
        if (!compareRealTime) {
            relTimeString = strDate;
        }
    }

    /**
     * 今天
     */
    private void gotoToday() {
        // Resets strDate_temp to the current moment, so setRealtime rebuilds strDate as now and
        // the wheels show today at the current time.
        getCurrentData();
        strDate_temp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(today);
        tv_year.setText(curYear + "");
        setRealtime();
        initWheelView();
    }

    /**
     * 获取当期的日期和时间
     */
    private void getCurrentData() {
        SimpleDateFormat spd = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");

        // getCurrentDate below also rewrites the cur fields and the select indices to the current
        // time.
        today = new Date(System.currentTimeMillis());

        //得到当前日期
        date = getCurrentDate();
        curDate = getCurrentDate();

        //得到时间点 传入要参照的日期和时间晚上18点
        String strDate18 = new SimpleDateFormat("yyyy-MM-dd 18:00:00").format(date);
        Date d18 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate18, new ParsePosition(0));
        //与当前时间比较，判断使用当天时间还是明天时间
        if (compareDate(date, d18) == -1) {
            time18Flag = 0;
        } else {
            time18Flag = 1;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        // The English pattern is used only when the language is "en" and the switch is on; every
        // string later matched against date-wheel keys must be made with this same choice.
        if (currentLanguage.equals("en") && textToggleButton.isOn()) {
            sdf = new SimpleDateFormat("yyyy E MMM d");
        }

        strCurDate = sdf.format(date);    //得到系统当前时间

        ParsePosition pos = new ParsePosition(0);
        // Parsing the formatted text back drops the time of day, so current, yesterday and
        // tomorrow are all midnights.
        current = sdf.parse(strCurDate, pos); // current就是当前时间 但是格式不一样了。
        yesterday = getPreNextDate(current, "day", -1);
        strYesterDate = sdf.format(yesterday);  // yesterday就是当天时间减去一天
        tomorrow = getPreNextDate(current, "day", 1);
        StrTomorrowDate = sdf.format(tomorrow); //tomorrow就是当天时间加上一天
    }

    /**
     * On a parse failure, date keeps its earlier value, the current time from getCurrentData, and
     * strDate stays as it was. setFromCalendar then points the time wheels at date.
     */
    private void setDate() {
        try {
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(strDate);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
            if (currentLanguage.equals("en") && textToggleButton.isOn()) {
                sdf = new SimpleDateFormat("yyyy E MMM d");

                strDate = sdf.format(date);
            } else {
                strDate = sdf.format(date);
            }

        } catch (ParseException e1) {
            e1.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setFromCalendar(calendar);
    }

    //初始化还有有关的数据和控件
    private void initWheelView()
    {
        // Order matters here. getCurrentData refreshes strCurDate and time18Flag, and setDate must
        // run before initMonthDay because makeMonthDayArray matches strDate in display form. The
        // hour, AM/PM and minute wheels read the select indices that setDate or getCurrentData
        // left.
        getCurrentData();

        if (strDate != null)// 通过点击_Date_Time进入，设置为 显示的时间位置。
        {
            setDate();
        }

        initMonthDay();
        initAmPm();
        initHour();
        initMins();

        new_month_day.setVisibleItems(7);
        new_ampm.setVisibleItems(7);
        new_hour.setVisibleItems(7);
        new_mins.setVisibleItems(7);
    }


    //日期(基准日期前后各一年)
    private void initMonthDay()// 选择日期对话框
    {
        // The range centres on relTimeString, not strDate, so with a caller-set base the year
        // arrows move the selection but not the range.
        date = CalendarUtil.StringToDate(relTimeString, "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        if (currentLanguage.equals("en") && textToggleButton.isOn()) {
            sdf = new SimpleDateFormat("yyyy E MMM d");
        }
        relMonthDayString = sdf.format(date);

        upDate = getPreNextDate(date, "year", -1);// 一年前
        downDate = getPreNextDate(date, "year", 1);// 一年后

        makeMonthDayArray(date, upDate, downDate);

        monthDayArrayWheelAdapter = new ArrayWheelAdapter<Object>(context, al_calendar.toArray());
        if (isSwitchOn) {
            monthDayArrayWheelAdapter.flag = 1;// 从镇板该为农历。
        } else {
            monthDayArrayWheelAdapter.flag = 0;// 水农历改为公历。
        }
        monthDayArrayWheelAdapter.setPadding(10);
        new_month_day.setViewAdapter(monthDayArrayWheelAdapter);

        if (strDate == null)// 如果是非点击过来的，这里中自动设定为下午的的时间。
        {
            if (time18Flag == 1) // 如果开始的时候时间大于今天18点。让他变为明天。 跟着有切换不改变时间.
            {
                selectMonthdayIndex++;
            }

        }
        // setYearValueFromMonthdayWheel reads the wheel position, so it must come after
        // setCurrentItem.
        new_month_day.setCurrentItem(selectMonthdayIndex);
        setYearValueFromMonthdayWheel();

        new_month_day.setCyclic(true);
        // Removed before being added again because initWheelView runs again for the year arrows
        // and the today button.
        new_month_day.removeChangingListener(wheelChangedListener);
        new_month_day.addChangingListener(wheelChangedListener);
    }

    private void initAmPm() {
        al_ampm = new ArrayList<String>();
        if (currentLanguage.equals("en") && textToggleButton.isOn()) {
            al_ampm.add("AM");
            al_ampm.add("PM");
        } else {
            al_ampm.add("上  午");
            al_ampm.add("下  午");
        }

        ArrayWheelAdapter<Object> startTimeAdapter = new ArrayWheelAdapter<Object>(context, al_ampm.toArray());
        startTimeAdapter.setPadding(10);
        new_ampm.setViewAdapter(startTimeAdapter);

        if (strDate == null)// 自动设置为PM.
        {
            // Together with the hour default in initHour, this makes a dialog without a preset
            // show 18:00.
            selectAmPmIndex = 1;
        }

        new_ampm.setCurrentItem(selectAmPmIndex);

        new_ampm.setCyclic(true);
        new_ampm.removeChangingListener(wheelChangedListener);
        new_ampm.addChangingListener(wheelChangedListener);
    }

    private void initHour() {
        // Items run from 1 to 12, so index = hour − 1; index 5 shows "06".
        NumericWheelAdapter numericWheelAdapterHour = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapterHour.setPadding(10);
        new_hour.setViewAdapter(numericWheelAdapterHour);

        if (strDate == null)// 自动设置为6
        {
            selectHourIndex = 5;
        }
        new_hour.setCurrentItem(selectHourIndex);
        new_hour.setCyclic(true);
        new_hour.removeChangingListener(wheelChangedListener);
        new_hour.addChangingListener(wheelChangedListener);
    }

    private void initMins() {
        // Items run from 0 to 59, so the index equals the minute.
        NumericWheelAdapter numericWheelAdapterMins = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapterMins.setPadding(10);
        new_mins.setViewAdapter(numericWheelAdapterMins);

        if (strDate == null)// 自动设置为默认右边的原点0
        {
            SelectMinsIndex = 0;
        }

        new_mins.setCurrentItem(SelectMinsIndex);
        new_mins.setCyclic(true);
        new_mins.removeChangingListener(wheelChangedListener);
        new_mins.addChangingListener(wheelChangedListener);
    }

    /**
     * Formatting and parsing with a date-only pattern drops the time, so the loop walks midnights
     * from one year before the base up to one year after it, with the end excluded. Example: base
     * 2021-03-10 gives 2020-03-10 to 2022-03-09, which is 730 entries.
     */
    private void makeMonthDayArray(Date currentDate2, Date update2, Date downDate2) {
        al_calendar.clear();
        al_date = new ArrayList<Date>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        String strUpDate = sdf.format(update2);
        String strDownDate = sdf.format(downDate2);

        Date updateDate = sdf.parse(strDownDate, new ParsePosition(0));
        Date start_date = sdf.parse(strUpDate, new ParsePosition(0));
        //只有开始日期小于结束日期时才进行循环
        int index = 0;
        // If start is not before the end, nothing is added and both lists stay empty.
        while (compareDate(start_date, updateDate) == -1) {
            start_date = setMonthDayArray(sdf, start_date, index);
            index++;
        }
    }

    /**
     * Builds one wheel entry for updateDate, records any selection indices it matches, and returns
     * the next day for the caller's loop. In Chinese mode the label and the match key are the same
     * full string; in English mode the label has no year but the key does.
     */
    private Date setMonthDayArray(SimpleDateFormat sdf, Date updateDate, int index) {
        String string;
        String longMonthDay;
        if (currentLanguage.equals("en") && textToggleButton.isOn()) {
            SimpleDateFormat sdfTemp = new SimpleDateFormat("E MMM d");
            string = sdfTemp.format(updateDate);

            sdfTemp = new SimpleDateFormat("yyyy E MMM d");
            longMonthDay = sdfTemp.format(updateDate);
        } else {
            string = sdf.format(updateDate);
            longMonthDay = string;
        }

        al_date.add(updateDate);

        // strDate matches only after setDate has reformatted it with the same pattern choice.
        if (strDate != null && strDate.equals(longMonthDay)) {
            selectMonthdayIndex = index;
        }

        if (longMonthDay.equals(relMonthDayString)) {

            relMonthdayIndex = index;
        }

        if (longMonthDay.equals(strCurDate)) {
            try {
                // The English label has no "(", so lastIndexOf gives -1, substring throws, and the
                // catch uses the English Today label; the Chinese label keeps its "(weekday)" tail
                // after the today text.
                String str = string.substring(string.lastIndexOf("("));
                string = "      今  天     " + str;
            } catch (Exception e) {
                e.printStackTrace();
                string = "      Today     ";
            }

            todayMonthdayIndex = index;

            if (strDate == null) {
                selectMonthdayIndex = index;
            }
        }
        // Drops the year and everything before it from Chinese labels; English labels never
        // contain the year.
        if (string.contains("年")) {
            string = string.substring(string.indexOf("年") + 1);
        }

        calendarview.Calendar calendar = new calendarview.Calendar();
        calendar.str = string;

        int year1;
        int month1;
        int day1;
        int week1;

        Calendar cd = Calendar.getInstance();
        cd.setTime(updateDate);
        year1 = cd.get(Calendar.YEAR);
        month1 = cd.get(Calendar.MONTH) + 1;// 月份从0开始
        day1 = cd.get(Calendar.DATE);

        // 0 for Sunday through 6 for Saturday.
        week1 = cd.get(Calendar.DAY_OF_WEEK) - 1;

        calendar.setYear(year1);
        calendar.setMonth(month1);
        calendar.setDay(day1);
        calendar.setWeek(week1);

        TheDateUtils theDateUtils = new TheDateUtils();
        // Fills the lunar fields, including the chineseStr used below.
        theDateUtils.getLunarCalendar(calendar);

        // Today's Chinese entry also gets the today prefix on its lunar text, keeping its "(...)"
        // tail when there is one.
        if (string.contains("今")) {
            String str = string.substring(string.lastIndexOf("("));
            string = "    今  天  " + str;
            try {
                str = calendar.chineseStr.substring(calendar.chineseStr.lastIndexOf("("));
                calendar.chineseStr = "    今  天  " + str;

            } catch (Exception e) {
                e.printStackTrace();
                calendar.chineseStr = "    今  天  ";
            }
        }

        al_calendar.add(calendar);

        updateDate = getPreNextDate(updateDate, "day", 1);

        return updateDate;
    }

    //比较两个日期大小,大的是fromDate返回1;小的是fromDate返回-1;相同返回0
    public static int compareDate(java.util.Date fromDate, java.util.Date toDate) {
        // fromDate earlier gives -1, later gives 1, and equal instants give 0.
        int reInt = 0;
        if (fromDate.before(toDate)) {
            reInt = -1;
        } else if (fromDate.after(toDate)) {
            reInt = 1;
        }
        if (fromDate.equals(toDate)) {
            reInt = 0;
        }
        return reInt;
    }


    /**
     * Side effect: setFromCalendar rewrites the cur fields and the select indices to now,
     * discarding any positions held there.
     */
    private Date getCurrentDate() {
        //得到当前时间日历
        Calendar calendar = Calendar.getInstance();

        //获取当前时间年月日时分
        setFromCalendar(calendar);
        Date date = getFormatDate(curYear, curMonth, curDay, curHour, curMins);

        return date;
    }

    /**
     * Maps a time to wheel indices. Example: 15:07 gives PM, HOUR 3, hour index 2 ("03") and
     * minute index 7; 00:30 gives AM, HOUR 0, so index −1 wraps to 11 ("12").
     */
    private void setFromCalendar(Calendar calendar) {
        curYear = calendar.get(Calendar.YEAR);
        curMonth = calendar.get(Calendar.MONTH) + 1;// 月份从0开始
        curDay = calendar.get(Calendar.DATE);
        curHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (curHour >= 0 && curHour < 12) {
            selectAmPmIndex = 0;
        } else {
            selectAmPmIndex = 1;
        }
        curMins = calendar.get(Calendar.MINUTE);
        selectHourIndex = calendar.get(Calendar.HOUR) - 1;// 要比实际时间小一点
        if (selectHourIndex == -1) {
            selectHourIndex = 11;
        }
        SelectMinsIndex = curMins;

        curAmPmIndex = selectAmPmIndex;
        curHourIndex = selectHourIndex;
        curMinsIndex = SelectMinsIndex;
    }

    /**
     * Like setFromCalendar, but for one minute later, and it changes the passed Calendar. Example:
     * 10:59 gives minute 00, and because the hour is read after the add, the hour index is 10
     * ("11"); AM or PM is decided before the add.
     */
    private void setFromCalendarRel(Calendar calendar) {
        relYear = calendar.get(Calendar.YEAR);
        relMonth = calendar.get(Calendar.MONTH) + 1;// 月份从0开始
        relDay = calendar.get(Calendar.DATE);
        relHour = calendar.get(Calendar.HOUR_OF_DAY);
        if (relHour >= 0 && relHour < 12) {
            selectAmPmIndex = 0;
        } else {
            selectAmPmIndex = 1;
        }

        calendar.add(Calendar.MINUTE, 1);
        relMins = calendar.get(Calendar.MINUTE);
        SelectMinsIndex = relMins;

        selectHourIndex = calendar.get(Calendar.HOUR) - 1;// 要比实际时间小一点
        if (selectHourIndex == -1) {
            selectHourIndex = 11;
        }

        relAmPmIndex = selectAmPmIndex;
        relHourIndex = selectHourIndex;
        relMinsIndex = SelectMinsIndex;
    }

    /**
     * 得到指定日期的前一天或者后一天
     *
     * @param calType year,month.day,hour
     *                可以得到表示传入日期的前一天或者后一天的时间
     */
    public static Date getPreNextDate(Date date, String calType,
                                      int preOrNextDate) {

        // An unknown or null calType returns a Date equal to the input. Calendar.add carries into
        // larger fields, so adding a day to 31 Dec gives 1 Jan of the next year, and a year back
        // from 29 Feb gives 28 Feb.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (calType != null) {
            if (calType.equals("year")) {
                calendar.add(Calendar.YEAR, preOrNextDate);
            } else if (calType.equals("month")) {
                calendar.add(Calendar.MONTH, preOrNextDate);
            } else if (calType.equals("day")) {
                calendar.add(Calendar.DATE, preOrNextDate);
            } else if (calType.equals("hour")) {
                calendar.add(Calendar.HOUR_OF_DAY, preOrNextDate);
            } else if (calType.equals("min")) {
                calendar.add(Calendar.MINUTE, preOrNextDate);
            } else if (calType.equals("sec")) {
                calendar.add(Calendar.SECOND, preOrNextDate);
            }
        }

        return calendar.getTime();
    }

    /**
     * Adds t.day, t.hour, t.minute and t.second in that order; negative values move the date back.
     */
    public static Date getPreNextDateFromMyTime(Date date, MyTime t) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, t.day);
        calendar.add(Calendar.HOUR_OF_DAY, t.hour);
        calendar.add(Calendar.MINUTE, t.minute);
        calendar.add(Calendar.SECOND, t.second);
        return calendar.getTime();
    }

    /**
     * Builds text from the fields without seconds and hands it to CalendarUtil.StringToDate with a
     * matching pattern.
     */
    private Date getFormatDate(int curYear, int curMonth, int curDay, int curHour, int curMins) {
        Date date = new Date();
        String strDateTempString = String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d时%02d分", curYear, curMonth, curDay, curHour, curMins);

        date = CalendarUtil.StringToDate(strDateTempString, "yyyy年MM月dd日 hh时mm分");

        return date;
    }

    /**
     * Also copies the chosen time into strDate_temp, so a later year change keeps the chosen
     * month, day and time. Any exception leaves the fields as far as they were set.
     */
    private void setTheFromWheel() {
        try {
            theMonthday = getStrValueFromWheel("monthday");
            theAmPm = getStrValueFromWheel("ampm");
            theHour = getIntValueFromWheel("hour");
            theMins = getIntValueFromWheel("mins");
            strDate_temp = getDateStr(theMonthday, theAmPm, theHour, theMins).split(",")[1];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The label text such as "06" is parsed to 6; any other wheel name returns 0.
     */
    private int getIntValueFromWheel(String wheelName) {
        int value = 0;
        if (wheelName.equals("hour")) {
            selectHourIndex = new_hour.getCurrentItem();
            value = Integer.parseInt(((NumericWheelAdapter) new_hour
                    .getViewAdapter()).getItemText(selectHourIndex).toString());
            theHour = value;
        } else if (wheelName.equals("mins")) {
            SelectMinsIndex = new_mins.getCurrentItem();
            value = Integer.parseInt(((NumericWheelAdapter) new_mins
                    .getViewAdapter()).getItemText(SelectMinsIndex).toString());
            theMins = value;
        }

        return value;
    }

    /**
     * A label can be a today label or lack the year, so the value is rebuilt from al_date at the
     * same index, in the pattern getDateStr parses.
     */
    private String getStrValueFromWheel(String wheelName) {
        String value = "";
        if (wheelName.equals("monthday")) {
            selectMonthdayIndex = new_month_day.getCurrentItem();
            value = ((ArrayWheelAdapter) new_month_day.getViewAdapter()).getItemText(selectMonthdayIndex).toString();
            Date date = al_date.get(selectMonthdayIndex);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(EEEE)");
            value = sdf.format(date);

            theMonthday = value;
        } else if (wheelName.equals("ampm")) {
            selectAmPmIndex = new_ampm.getCurrentItem();

            value = ((ArrayWheelAdapter) new_ampm.getViewAdapter()).getItemText(selectAmPmIndex).toString();
            theAmPm = value;
        }
        return value;
    }

    /**
     * 设置年份的改变通过列表中月份的滑动。
     */
    private String setYearValueFromMonthdayWheel() {
        // Keeps the year label in step with the date wheel; for example, scrolling from 31 Dec to
        // 1 Jan shows the next year.
        selectMonthdayIndex = new_month_day.getCurrentItem();
        Date date = al_date.get(selectMonthdayIndex);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String year = sdf.format(date);
        tv_year.setText(year);

        return year;
    }

    /**
     * Each change re-reads all wheels. doCompareCurrent runs only when the position really moved,
     * and the year label is updated last.
     */
    OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            boolean changed = false;
            if (oldValue != newValue) {
                changed = true;
            }


            int id = wheel.getId();

            setTheFromWheel();

            if (changed) {
                doCompareCurrent(theMonthday, theAmPm, theHour, theMins);
            }

            setYearValueFromMonthdayWheel();
        }
    };

    /**
     * Needs mothnday in "yyyy年MM月dd日(EEEE)" form, as getStrValueFromWheel produces it. Besides
     * returning the pair, it sets timeString and timeParamString.
     */
    private String getDateStr(String mothnday, String ampm, int hour, int mins) {
        boolean is24 = false;

        String strForReturn24 = "";
        String strForReturn12 = "";
        String strForReturn = "";
        String dateString = "";

        // Converts to 24-hour time: PM 06 becomes 18, PM 12 stays 12, AM 12 becomes 0 and AM 06
        // stays 6.
        if (ampm.equals("PM") || ampm.equals("下  午")) {
            if (hour < 12) {
                hour = hour + 12;
            }
        } else {
            if (hour == 12) {
                hour = 0;
            }
        }

        strForReturn24 = String.format(Locale.CHINA, mothnday + " " + ampm.replace(" ", "") + " %02d:%02d", hour, mins);
        strForReturn12 = String.format(Locale.CHINA, mothnday + " " + ampm.replace(" ", "") + " %02d:%02d", hour, mins);

        strForReturn = strForReturn24;

        if (is24) {
            strForReturn = strForReturn24;
        } else {
            strForReturn = strForReturn12;
        }

        // timeString turns the year and month marks into dashes, drops the day mark and removes
        // the AM/PM word.
        timeString = strForReturn;
        timeString = timeString.replace("年", "-");
        timeString = timeString.replace("月", "-");
        timeString = timeString.replace("日", "");

        if (currentLanguage.equals("en") && textToggleButton.isOn()) {
            timeString = timeString.replace("AM", "");
            timeString = timeString.replace("PM", "");
        } else {
            timeString = timeString.replace("上午", "");
            timeString = timeString.replace("下午", "");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(EEEE)");
        Date date = sdf.parse(mothnday, new ParsePosition(0));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Full weekday name in the default locale.
        String week = getWeek(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        dateString = String.format(Locale.CHINA, "%04d-%02d-%02d " + week + " %02d:%02d", year, month, day, hour, mins);

        timeParamString = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day)
                + " " + String.format(Locale.CHINA, "%02d:%02d:00", hour, mins);

        // Example with an English default locale: "2021-03-10 Wednesday 18:00,2021-03-10
        // 18:00:00".
        return dateString + "," + timeParamString;
    }

    /**
     * The getDateStr call refreshes timeParamString. The method does nothing for flag 0 or before
     * any manual change; for flag 1 with a caller-set base, a choice at or before the base moves
     * the wheels to the base plus one minute.
     */
    private void doCompareCurrent(String theMonthday, String theAmPm, int theHour, int theMins) {
        getDateStr(theMonthday, theAmPm, theHour, theMins); // 设置了显示的时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);

        Date localDate = sdf.parse(timeParamString, pos);

        if (flag == 0) {
            return;
        }

        if (!isInvisiable) {
            return;
        }

        if (flag == 1) {
            try {
                sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                relDate = sdf.parse(relTimeString);

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(relDate);
                // Hour, AM/PM and minute positions come from here; relMonthdayIndex was set when
                // the date list was built.
                setFromCalendarRel(calendar);

                if (compareRealTime) {
                    if (compareDate(localDate, relDate) <= 0) {
                        new_month_day.setCurrentItem(relMonthdayIndex);
                        new_ampm.setCurrentItem(relAmPmIndex);
                        new_hour.setCurrentItem(relHourIndex);
                        new_mins.setCurrentItem(relMinsIndex);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Same two-part shape as getDateStr, built from a "yyyy-MM-dd HH:mm:ss" string; null or blank
     * input returns "".
     */
    public static String getMyFormatTime(String strDate) {
        if (strDate == null || strDate.trim().length() == 0) return "";

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(strDate, new ParsePosition(0));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        String week = getWeek(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int hour12 = calendar.get(Calendar.HOUR);// 小时
        int minute = calendar.get(Calendar.MINUTE);
        String date1 = String.format(Locale.CHINA, "%04d-%02d-%02d " + week + " %02d:%02d", year, month, day, hour, minute);

        String timeParamString = String
                .format(Locale.CHINA, "%04d-%02d-%02d", year, month, day) + " "
                + String.format(Locale.CHINA, "%02d:%02d:00", hour, minute);

        return date1 + "," + timeParamString;
    }

    /**
     * In Gregorian mode it returns the festival name or ""; otherwise it returns the traditional
     * festival, or the lunar month and day text when there is none.
     */
    public static String getMyFormatTimeLunar(String strDate, boolean isGregorian) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = sdf.parse(strDate, new ParsePosition(0));

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        calendarview.Calendar cd = new calendarview.Calendar();
        cd.setYear(year);
        cd.setMonth(month);
        cd.setDay(day);
        cd.setWeek(week);

        TheDateUtils theDateUtils = new TheDateUtils();
        theDateUtils.getLunarCalendar(cd);

        if (isGregorian) {// 新历
            String gregorianFestival = cd.getGregorianFestival();
            if (gregorianFestival != null && gregorianFestival.trim().length() > 0) {
                return cd.getGregorianFestival();
            } else {
                return "";
            }
        } else { // 农历
            String traditionFestival = cd.getTraditionFestival();
            if (traditionFestival != null && traditionFestival.trim().length() > 0) {
                return cd.getTraditionFestival();
            } else {
                return cd.chineseMonth + cd.chineseDate; // 正月、二月。。。。；初一、二、
            }
        }
    }

    /**
     * Example: cd null, flag 1 and now 14:35 give "…16:00,… 16:00:00", because minutes are always
     * forced to 0. A passed cd is the same object, so the caller's Calendar is changed; flag −1
     * sets its hour to 18.
     */
    public static String getMyDefaultTime(int flag, Calendar cd) {
        Calendar calendar = Calendar.getInstance();
        if (cd != null) {
            calendar = cd;
        }

        if (cd == null) {
            if (flag == 0) // 非全天开始的默认时间。
            {
                calendar.add(Calendar.HOUR_OF_DAY, 1);

            } else if (flag == 1) // 非全天结束默认时间。
            {
                calendar.add(Calendar.HOUR_OF_DAY, 2);
            }
        } else {
            if (flag == 1) {
                calendar.add(Calendar.HOUR_OF_DAY, 1);
            } else if (flag == -1) {
                calendar.set(Calendar.HOUR_OF_DAY, 18);
            }

        }

        String date = getWeek(calendar.getTime());
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        minute = 0;
        date = String.format(Locale.CHINA, "%04d-%02d-%02d " + date + " %02d:%02d", year, month, day, hour, minute);
        String timeParamString = String
                .format(Locale.CHINA, "%04d-%02d-%02d", year, month, day) + " "
                + String.format(Locale.CHINA, "%02d:%02d:00", hour, minute);
        return date + "," + timeParamString;
    }


    /**
     * 获取当前星期
     */
    public static String getWeek(Date date) {
        // Full weekday name in the default locale.
        SimpleDateFormat dateFm = new SimpleDateFormat("EEEE");
        return dateFm.format(date);
    }


    /**
     * Must be set before confirm is pressed, or the chosen time is discarded.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }
}
