/*
 * Shows a full-screen dialog for picking a date and time and reports the choice to an
 * OnConfirmListener. The dialog has four wheels (month-day, AM/PM, hour, minute), today, tomorrow
 * and next-week buttons, and a year label with arrows. The constructor parses the seed timestamp.
 * showDateAndTimeDialog wires the views and calls setDateToHm before initWheelView, which reads
 * the clock, turns strDate into selected wheel indices and rebuilds every wheel. The selection
 * moves between steps through the shared fields strDate, strDate_temp and relTimeString. The
 * static helpers turn timestamps into "date week HH:mm,date HH:mm:00" string pairs.
 */
package com.garrania.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import calendarview.Calendar;

import com.example.nanchen.datetest.adapter.ArrayWheelAdapter;
import com.example.nanchen.datetest.adapter.NumericWheelAdapter;
import com.example.nanchen.datetest.widget.OnWheelChangedListener;
import com.example.nanchen.datetest.widget.WheelView;
import com.garrania.R;
import com.garrania.common.DateTimeDialogNew.DateTimeDialogNew;
import com.garrania.common.DateTimeDialogNew.TextToggleButton;
import com.garrania.common.myChineseCalendar.TheDateUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 日期时间选择控件
 */

public class DateTimeDialogQuicktodo implements View.OnClickListener {
    private static final int DEFAULT_HOUR = 18;

    private Context context;
    private OnConfirmListener onConfirmListener;

    //当前系统时间全部的值
    private int curYear;
    private int curMonth;
    private int curDay;
    private int curAmPmIndex;//上、下午
    private int curHourIndex;
    private int curHour;
    private int curMins;
    private int selectMonthdayIndex;
    private int selectHourIndex;
    private int selectAmPmIndex;
    private int todayMonthdayIndex;
    private int relMonthdayIndex;
    private int relAmPmIndex;
    private int relHourIndex;
    private int relMinsIndex;
    private int curMinsIndex;

    //relDate 对应的值
    private int relYear;
    private int relMonth;
    private int relDay;
    private int relHour;
    private int relMins;

    private ArrayWheelAdapter<Object> monthDayArrayWheelAdapter;
    private WheelView new_month_day;
    private WheelView new_ampm;
    private WheelView new_hour;
    private WheelView new_mins;

    //日、上下午、小时、分钟 list
    private ArrayList<String> al_month_day = new ArrayList<String>();
    private ArrayList<String> al_ampm;
    //实体
    private ArrayList<Date> al_date;
    /**
     * Built in step with al_date, so index i of the month-day wheel means al_calendar[i] for
     * display and al_date[i] for the actual day.
     */
    private ArrayList<Calendar> al_calendar = new ArrayList<>();

    private int theHour;
    private int theMins;
    private int SelectMinsIndex;
    private String theMonthday;
    private String theAmPm;
    private Date date;
    private Date yesterday;
    private Date current;
    private Date curDate;
    private Date relDate;
    private Date upDate;
    private Date downDate;
    /**
     * Holds the selection as "yyyy-MM-dd HH:mm:ss" from one dialog opening to the next, because
     * setDate rewrites strDate into a display pattern.
     */
    private String strDate_temp;

    private String strCurDate;
    private String strYesterDate;
    private String StrTomorrowDate;

    private String currentLanguage;
    public boolean isInvisiable;
    public String fieldName;

    private TextView tv_year;
    private TextView btn_today;
    private TextView btn_tomorrow;
    private TextView btn_nextweek;
    private TextToggleButton textToggleButton;
    private String sToday;
    private String sTomorrow;
    private String sNextweek;
    private String sWeek;
    /**
     * Maps "today", "tomorrow" and "nextweek" to a "date|weekday" string.
     */
    private HashMap<String, String> hm_date = new HashMap<>();
    private Date today;
    private boolean reduce1Day;
    private Date tomorrow;
    private Date date_today;
    private Date date_tomorrow;
    private Date date_nextweek;
    private String strToday;//当前（只包含：年月日）
    private int flag;//来自item设置

    private LinearLayout ll_image_right;
    private LinearLayout ll_image_left;
    /**
     * Date part ("yyyy-MM-dd") of the wheel selection, compared against wheelTodayStr and the
     * others to pick the button to highlight.
     */
    String wheelDateStr;
    private String wheelTodayStr;
    private String wheelTomorrowStr;
    private String wheelNextWeekStr;


    /**
     * At or exactly on 18:00 counts as after, because getCurrentData sets 1 whenever the current
     * time is not before today's 18:00:00.
     */
    private int time18Flag = -1;//0 6点之前，1 6点之后
    private String strDate;
    /**
     * Second half of getDateStr's result, in "yyyy-MM-dd HH:mm:00" form.
     */
    public String timeParamString;
    public String timeString = "";
    public boolean compareRealTime;

    /**
     * The day that relTimeString falls on, in the month-day label pattern, used to find
     * relMonthdayIndex while the day list is being built.
     */
    public String relMonthDayString;
    public String relTimeString;
    /**
     * Shared "yyyy-MM-dd HH:mm:ss" pattern, used for parsing the seed and for formatting the
     * quick-button and goto targets.
     */
    private SimpleDateFormat sdf;
    public boolean isSwitchOn = true;


    /**
     * Only stores the seed here; no views exist until showDateAndTimeDialog runs.
     */
    public DateTimeDialogQuicktodo(Context context, int flag, String strDate, boolean isSwitchOn) {
        this.context = context;
        this.flag = flag;
        this.isSwitchOn = isSwitchOn;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // A string that does not parse, including null (SimpleDateFormat.parse throws on
            // null), falls through to the current time.
            relDate = sdf.parse(strDate);
            this.strDate = strDate;
        } catch (Exception e) {
            relDate = new Date();
            this.strDate = sdf.format(relDate);
        }
        // strDate_temp keeps the canonical form so the dialog can be reopened after setDate has
        // overwritten strDate.
        strDate_temp = this.strDate;


    }
    private void setDateToHm() {
        date_today = new Date();
        // Takes the second comma-separated field of the helper's result as today's date and time
        // string; it must parse with the shared sdf below.
        String[] todayStr = DateTimeDialogNew.getMyDefaultTime(0, null).split(",");
        String todayShort = todayStr[1];
        strToday=todayShort;
        String weekShort = DateTimeDialogNew.getWeek(date_today);
        hm_date.put("today",todayShort+"|"+weekShort);
        String text = sToday + "(" + weekShort + ")";
        btn_today.setText(text);
        btn_today.setOnClickListener(this);
        try {
            // Tomorrow is one calendar day after that timestamp, so it keeps its time of day.
            date_tomorrow=   DateTimeDialogNew.getPreNextDate(sdf.parse(todayShort),"day",1);
        } catch (Exception e ) {
            e.printStackTrace();
        }
        String s_tmr = sdf.format(date_tomorrow);
        String week = DateTimeDialogNew.getWeek(date_tomorrow);
        hm_date.put("tomorrow",s_tmr+"|"+week);
        text=sTomorrow + "(" + week + ")";
        btn_tomorrow.setText(text);

        //从明天起往后找，直到星期几与参考日期相同
        String strFind=null;
        try {
            // The weekday of this fixed reference date is the target that the next-week search
            // looks for.
            strFind = DateTimeDialogNew.getWeek(sdf.parse("2021-04-19 09:00:00"));
        } catch (Exception e) {
            e.printStackTrace();
            strFind="";
        }

        date_nextweek=date_tomorrow;
        // The search starts at tomorrow itself, so next week can equal tomorrow when tomorrow
        // already has the target weekday; otherwise it advances one day at a time, six days at
        // most.
        while (!week.equals(strFind)){
            date_nextweek = DateTimeDialogNew.getPreNextDate(date_nextweek,"day",1);
            s_tmr = sdf.format(date_nextweek);
            week = DateTimeDialogNew.getWeek(date_nextweek);
        }
        hm_date.put("nextweek",s_tmr+"|"+week);
        text= sNextweek + "(" + week + ")";
        btn_nextweek.setText(text);

        // Must run before any setTheFromWheel call, since that method compares against the three
        // strings set here.
        setTNW();

    }

    private void setTNW() {
        // Reduces each quick-button date to "yyyy-MM-dd" with CalendarUtil.getPatternDateStr, so
        // the comparison ignores the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm:ss");

        this.wheelTodayStr=CalendarUtil.getPatternDateStr( sdf.format(date_today),"yyyy-MM-dd");
        this.wheelTomorrowStr=CalendarUtil.getPatternDateStr( sdf.format(date_tomorrow),"yyyy-MM-dd");
        this.wheelNextWeekStr=CalendarUtil.getPatternDateStr( sdf.format(date_nextweek),"yyyy-MM-dd");
    }

    /**
     * Called by the language switch. It builds a new adapter from the existing al_calendar with
     * the switch state as the adapter flag, puts the previous selection back and rebuilds the
     * AM/PM labels, whose language depends on the switch.
     */
    private void changeMonthDayArrayAndRefresh(boolean isOn) {
        this.isSwitchOn = isOn;
        ArrayWheelAdapter<Object> adapter=new ArrayWheelAdapter<Object>(context, al_calendar.toArray());
        monthDayArrayWheelAdapter = adapter;
        if(isOn){
            monthDayArrayWheelAdapter.flag = 1;
        }else{
            monthDayArrayWheelAdapter.flag = 0;
        }
        monthDayArrayWheelAdapter.setPadding(10);
        new_month_day.setViewAdapter(monthDayArrayWheelAdapter);
        // With a seed date the index from makeMonthDayArray is kept as is; without one, after
        // 18:00 the default moves one day past today.
        if(strDate!=null){

        }else if(time18Flag==1){//如果是当天，6后，
            selectMonthdayIndex=selectMonthdayIndex+1;
        }

        new_month_day.setCurrentItem(selectMonthdayIndex);
        initAmPm();
    }

    private void initValue() {
        sToday = context.getString(R.string.today);
        sTomorrow = context.getString(R.string.tomorrow);
        sNextweek = context.getString(R.string.nextweek);
        sWeek = context.getString(R.string.week);
    }


    //显示时间选择框
    public void showDateAndTimeDialog() {
        // Restores the canonical timestamp, because setDate rewrote strDate into a display pattern
        // during the previous opening.
        strDate = strDate_temp;

        // On the first opening relTimeString is seeded from the date and compareRealTime stays
        // false; later openings keep the relTimeString left by the year arrows or quick buttons.
        if(relTimeString==null){
            relTimeString=strDate;
            compareRealTime = false;
        }else{
            compareRealTime = true;
        }
        AlertDialog dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.date_time_picker_quicktodo);

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);                  //设置宽高属性必须放在setContentView的后面，否则不起作用


        window.setWindowAnimations(R.style.AnimBottom);

        btn_today = (TextView) window.findViewById(R.id.btn_today);
        btn_tomorrow = (TextView) window.findViewById(R.id.btn_tomorrow);
        btn_nextweek = (TextView) window.findViewById(R.id.btn_nextweek);
        btn_today.setOnClickListener(this);
        btn_tomorrow.setOnClickListener(this);
        btn_nextweek.setOnClickListener(this);
        initValue();

        textToggleButton = (TextToggleButton) window.findViewById(R.id.drawableSwitch);
        currentLanguage = AndroidMethod.getCurrentLanguage(context);
        textToggleButton.setOn(isSwitchOn);
        textToggleButton.changeStatus(0);
        textToggleButton.setListener(new TextToggleButton.MyToggleButtonChangeListener() {
            @Override
            public void myToggleStateChanged(boolean value) {
                changeMonthDayArrayAndRefresh(value);
            }
        });

        new_month_day = (WheelView) window.findViewById(R.id.new_month_day);
        new_ampm = (WheelView) window.findViewById(R.id.new_ampm);

        new_hour = (WheelView) window.findViewById(R.id.new_hour);
        new_mins = (WheelView) window.findViewById(R.id.new_mins);

        tv_year = (TextView) window.findViewById(R.id.tv_year);
        TextView set = (TextView) window.findViewById(R.id.set);
        // Confirm closes the dialog first, then reads the wheels once more so that the reported
        // value matches what is on screen.
        set.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                if (onConfirmListener != null) {
                    setTheFromWheel();
                    try {
                        String timeText = getDateStr(theMonthday, theAmPm, theHour, theMins);
                        // timeText is "yyyy-MM-dd weekday HH:mm,yyyy-MM-dd HH:mm:00"; any parse or
                        // format failure is only printed and the listener is not called.
                        onConfirmListener.onConfirm(timeText, relTimeString, flag, isSwitchOn);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout view_none = (LinearLayout) window.findViewById(R.id.view_none);
        view_none.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                // Returning false leaves the touch unconsumed after closing the dialog.
                return false;
            }
        });

        TextView clear = (TextView) window.findViewById(R.id.clear);

        TextView today = (TextView) window.findViewById(R.id.today);
        today.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoToday();
            }
        });

        TextView clean = (TextView) window.findViewById(R.id.clean);
        clean.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.cancel();

                if (onConfirmListener != null) {
                    // Clearing reports a fixed all-zero timestamp in both string arguments, with
                    // flag 1 and the switch forced to true, whatever the fields hold.
                    onConfirmListener.onConfirm("0000-00-00 00:00:00", "0000-00-00 00:00:00", 1, true);
                }

            }
        });
        // isInvisiable is set by setRealtime, so once the year or a quick button has been used,
        // the clear button is hidden the next time the dialog opens.
        if(isInvisiable==false){
            clean.setVisibility(View.VISIBLE);
        }else{
            clean.setVisibility(View.GONE);
        }

        ll_image_left = (LinearLayout) window.findViewById(R.id.ll_image_left);
        ll_image_right = (LinearLayout) window.findViewById(R.id.ll_image_right);
        ll_image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The year label must hold a plain integer here, which
                // setYearValueFromMonthdayWheel ensures by writing "yyyy". The new year is written
                // into the timestamp and the wheels are rebuilt around it.
                int year = Integer.parseInt( tv_year.getText().toString())-1;
                tv_year.setText(""+year);
                setRealtime();
                initWheelView();
            }
        });
        ll_image_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int year = Integer.parseInt( tv_year.getText().toString())+1;
                tv_year.setText(""+year);
                setRealtime();
                initWheelView();
            }
        });
        // Must come before initWheelView: it sets the quick-button labels and the wheelTodayStr,
        // wheelTomorrowStr and wheelNextWeekStr values that setTheFromWheel compares against.
        setDateToHm();
        initWheelView();


    }

    private void setRealtime() {
        // Replaces the first four characters with the label's year, e.g. "2024-05-06 10:00:00"
        // with label 2025 becomes "2025-05-06 10:00:00". relTimeString also takes it, so
        // initMonthDay centres the two-year day list on the new date.
        strDate_temp=tv_year.getText().toString()+strDate_temp.substring(4);
        this.strDate=strDate_temp;
        this.relTimeString=strDate_temp;
        this.isInvisiable = true;
    }

    private void gotoToday() {
        // Refreshes now, curYear and time18Flag so that repeated taps follow the clock, then
        // selects the current moment, time included.
        getCurrentData();//需要跟着当前时间，随时变化

        strDate_temp = sdf.format(today);
        String changeYear=""+curYear;
        tv_year.setText(changeYear);
        setRealtime();
        initWheelView();

    }

    private void gotoTomorrow() {

        today = new Date(System.currentTimeMillis());
        // Tomorrow keeps the current time of day, because a day is added to the exact current
        // instant.
        Date tomorrow = CalendarUtil.getPreNextDate(today, "day", 1);


        strDate_temp = sdf.format(tomorrow);
        String year = strDate_temp.substring(0, 4);
        this.tv_year.setText(""+year);
        setRealtime();
        initWheelView();
    }

    private void gotoNextweek() {
        // Uses CalendarUtil's next-week start here, while the next-week button label comes from
        // the weekday search in setDateToHm.
        Date nextWeekFirstDay = CalendarUtil.getNextWeekFirstDay();
        strDate_temp = sdf.format(nextWeekFirstDay);
        String year = strDate_temp.substring(0, 4);
        this.tv_year.setText(""+year);
        setRealtime();

        initWheelView();

    }




    private void getCurrentData() {
        // Sets both the date field and curDate to the current minute, and fills
        // curYear/curHourIndex and the other cur fields through setFromCalendar.
        today = new Date(System.currentTimeMillis());
        date = getCurrentDate();
        curDate = getCurrentDate();
        // Builds today at 18:00:00 by fixing the time in the pattern, then parses it back with the
        // shared sdf to compare against now.
        String yearMonthdayName6 = "yyyy-MM-dd 18:00:00";
        SimpleDateFormat sdf = new SimpleDateFormat(yearMonthdayName6);
        String format = sdf.format(date);
        ParsePosition parsePosition = new ParsePosition(0);
        Date max = this.sdf.parse(format, parsePosition);
        if (compareDate(date, max) == -1) {
            time18Flag = 0;
        } else {
            time18Flag = 1;
        }

        // The formatting and parsing drop the time of day. strCurDate is the key that
        // setMonthDayArray matches to mark today, so it must use the same pattern as the day list.
        SimpleDateFormat f = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        if(currentLanguage.equals("en") && textToggleButton.isOn()){
            f = new SimpleDateFormat("yyyy E MMM d");
        }
        strCurDate = f.format(date);
        ParsePosition pos = new ParsePosition(0);
        current = f.parse(strCurDate, pos);
        yesterday = getPreNextDate(current,"day",-1);
        tomorrow = getPreNextDate(current,"day",1);

        strYesterDate = f.format(yesterday);
        StrTomorrowDate = f.format(tomorrow);
    }

    private void setDate() {
        try {
            // Expects strDate in "yyyy-MM-dd HH:mm:ss". If parsing fails, the date field still
            // holds the current time that getCurrentData stored, and the wheels select now.
            date = sdf.parse(strDate);
            SimpleDateFormat f = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
            if(currentLanguage.equals("en") && textToggleButton.isOn()){
                f = new SimpleDateFormat("yyyy E MMM d");
            }
            // strDate becomes a display label (e.g. "2024 年 05 月 06 日(...)") that setMonthDayArray
            // compares with each day to find the selected index.
            strDate = f.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        // Overwrites the select indices that getCurrentData set from now, which is why setDate has
        // to run after it.
        setFromCalendar(c);
    }

    /**
     * 初始化wheel
     */
    private void initWheelView() {
        // Order matters: current-time fields first, then the seed's indices, then each wheel reads
        // those indices.
        getCurrentData();
        if (strDate != null) {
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

        // Syncs the derived strings and the quick-button colours with the wheels once they are
        // rebuilt.
        setTheFromWheel();
    }


    /**
     * 初始化月份和日期
     */
    private void initMonthDay() {
        // The day list always spans one year each side of relTimeString's date, not of today.
        date = CalendarUtil.StringToDate(relTimeString,"yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat f = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        if(currentLanguage.equals("en") && textToggleButton.isOn()){
             f = new SimpleDateFormat("yyyy E MMM d");
        }
        relMonthDayString = f.format(date);
        // Calendar.add on YEAR clamps invalid days, so a centre of Feb 29 gives Feb 28 of the
        // neighbouring years.
        upDate =getPreNextDate(date,"year",-1) ;
        downDate = getPreNextDate(date,"year",1);
        makeMonthDayArray(date,upDate, downDate);

        ArrayWheelAdapter<Object> adapter=new ArrayWheelAdapter<Object>(context, al_calendar.toArray());
        monthDayArrayWheelAdapter = adapter;

        if(isSwitchOn){
            monthDayArrayWheelAdapter.flag = 1;
        }else{
            monthDayArrayWheelAdapter.flag = 0;
        }

        monthDayArrayWheelAdapter.setPadding(10);
        new_month_day.setViewAdapter(monthDayArrayWheelAdapter);
        if(strDate!=null){

        }else if(time18Flag==1){//如果是当天，6后，
            // Without a seed date and after 18:00, the default moves from today to tomorrow.
            selectMonthdayIndex=selectMonthdayIndex+1;
        }
        new_month_day.setCurrentItem(selectMonthdayIndex);
        // Reads the selected day from al_date, so the wheel's adapter and al_date must already
        // match.
        setYearValueFromMonthdayWheel();
        new_month_day.setCyclic(true);
        new_month_day.removeChangingListener(wheelChangedListener);
        new_month_day.addChangingListener(wheelChangedListener);
    }


    /**
     * 初始化上、下午
     */
    private void initAmPm() {
        al_ampm = new ArrayList<String>();
        // getDateStr recognises only "PM" and "下  午" (two spaces) as afternoon, so these labels
        // must stay as written.
        if(currentLanguage.equals("en") && textToggleButton.isOn()){
            al_ampm.add("AM");
            al_ampm.add("PM");
        }else{
            al_ampm.add("上  午");
            al_ampm.add("下  午");
        }
        ArrayWheelAdapter<Object> ampmAdapter = new ArrayWheelAdapter<Object>(context, al_ampm.toArray());
        ampmAdapter.setPadding(10);
        new_ampm.setViewAdapter(ampmAdapter);
        // Without a seed, PM is the default; otherwise the index from setFromCalendar is kept.
        if (strDate == null) {
            selectAmPmIndex=1;//设置默认选中的是下午
        }
        new_ampm.setCurrentItem(selectAmPmIndex);
        new_ampm.setCyclic(true);
        new_ampm.removeChangingListener(wheelChangedListener);
        new_ampm.addChangingListener(wheelChangedListener);
    }

    /**
     * 初始化小时
     */
    private void initHour() {
        // The items are 1..12 shown as "01".."12", so an index is the hour minus one; the default
        // index 5 shows "06".
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(context, 1, 12, "%02d");
        numericWheelAdapter2.setPadding(10);
        new_hour.setViewAdapter(numericWheelAdapter2);
        if (strDate == null) {
            selectHourIndex=5;//设置默认选中6点
        }
        new_hour.setCurrentItem(selectHourIndex);
        new_hour.setCyclic(true);
        new_hour.removeChangingListener(wheelChangedListener);
        new_hour.addChangingListener(wheelChangedListener);
    }

    private void initMins() {
        // Items 0..59, so an index equals the minute value.
        NumericWheelAdapter numericWheelAdapter3 = new NumericWheelAdapter(context, 0, 59, "%02d");
        numericWheelAdapter3.setPadding(10);
        new_mins.setViewAdapter(numericWheelAdapter3);
        if (strDate == null) {
            SelectMinsIndex=0;//设置默认选中
        }
        new_mins.setCurrentItem(SelectMinsIndex);
        new_mins.setCyclic(true);
        new_mins.removeChangingListener(wheelChangedListener);
        new_mins.addChangingListener(wheelChangedListener);
    }





    /**
     * Fills al_calendar and al_date with one entry per day, from the up date (inclusive) to the
     * down date (exclusive). A centre of 2024-05-06 gives 2023-05-06 to 2025-05-05, which is 731
     * entries.
     */
    private void makeMonthDayArray(Date date,Date upDate, Date downDate) {

        al_calendar.clear();
        al_date = new ArrayList<Date>();

        SimpleDateFormat f = new SimpleDateFormat("yyyy 年 MM 月 dd 日(EEEE)");
        String strUpDate = f.format(upDate);
        String strDownDate = f.format(downDate);

        ParsePosition pos = new ParsePosition(0);
        // Formatting and parsing with a day-only pattern resets both bounds to midnight, so the
        // day-by-day steps line up with whole dates.
        Date down = f.parse(strDownDate, pos);
        pos = new ParsePosition(0);
        Date up = f.parse(strUpDate, pos);

        // This local counter is the position being appended; the field of the same name changes
        // only when a match is found in setMonthDayArray.
        int selectMonthdayIndex = 0;
        while (compareDate(up, down) == -1) {

            up = setMonthDayArray(f, up,selectMonthdayIndex);
            selectMonthdayIndex++;
        }
    }

    //add自然日到数组
    private Date setMonthDayArray(SimpleDateFormat f, Date up,int selectMonthdayIndex) {

        String s = null;
        String str = null;//新语言下的显示
        // English with the switch on uses a short label plus a year-bearing key for matching;
        // otherwise the Chinese label is also the key.
        if(currentLanguage.equals("en") && textToggleButton.isOn()){
            SimpleDateFormat f2 = new SimpleDateFormat("E MMM d");
            s = f2.format(up);
            f = new SimpleDateFormat("yyyy E MMM d");
            str = f.format(up);//判断选中日期的
        }else{
            s = f.format(up);
            str = s;
        }
        al_date.add(up);

        // Marks the seed's day as the selected index; strDate has already been converted by
        // setDate into the same pattern.
        if (strDate != null) {
            if (strDate.equals(str)) {
                this.selectMonthdayIndex = selectMonthdayIndex;
            }
        }
        if (str.equals(relMonthDayString)) {
            relMonthdayIndex=selectMonthdayIndex;
        }
        if (str.equals(strCurDate)) {
            try {
                // The English key has no "(", so lastIndexOf returns -1, substring throws, and the
                // label falls back to the plain Today text.
                s = "      今  天     " + s.substring(s.lastIndexOf("("));
            } catch (Exception e) {
                e.printStackTrace();
                s="      Today     ";
            }

            todayMonthdayIndex=selectMonthdayIndex;
            // Without a seed date, today becomes the default selection.
            if (strDate == null) {
                this.selectMonthdayIndex = selectMonthdayIndex;
            }
        }
        int index = s.indexOf("年");
        // Removes everything up to "年" so the label drops the year, which tv_year shows instead.
        if (index != -1) {
            s = s.substring(s.indexOf("年") + 1);
        }

        Calendar calendar = new Calendar();
        calendar.str = s;
        java.util.Calendar oldCalendar = java.util.Calendar.getInstance();
        oldCalendar.setTime(up);

        int year = oldCalendar.get(java.util.Calendar.YEAR); //年
        int month = oldCalendar.get(java.util.Calendar.MONTH) + 1;//月
        int day = oldCalendar.get(java.util.Calendar.DAY_OF_MONTH);//日

        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week runs from 0 for Sunday to 6 for Saturday.
        int week = oldCalendar.get(java.util.Calendar.DAY_OF_WEEK) -1;//周

        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setWeek(week);

        // chineseStr is read after this call, so the call must come before the today check below.
        new TheDateUtils().getLunarCalendar(calendar);

        if(s.contains("今")){
            String day_str = "    今  天  " + s.substring(s.lastIndexOf("("));
            try {
                calendar.chineseStr = "    今  天  " + calendar.chineseStr.substring(calendar.chineseStr.lastIndexOf("("));
            } catch (Exception e) {
                e.printStackTrace();
                calendar.chineseStr = "    今  天  ";
            }
        }

        al_calendar.add(calendar);
        // Returns the next day so the caller can keep walking forward.
        up=getPreNextDate(up,"day", 1);
        return up;
    }

    /**
     * Returns -1, 1 or 0 as d1 is before, after or equal to d2, to millisecond precision.
     */
    public static int compareDate(Date d1, Date d2) {
        if (d1.before(d2)) {
            return -1;
        } else if (d1.after(d2)) {
            return 1;
        } else if (d1.equals(d2)) {
            return 0;
        }
        return 0;
    }

    /**
     * 获取当前的日期
     *
     * @return
     */
    private Date getCurrentDate() {
        // Has the side effect of updating the cur and select fields from the current moment.
        java.util.Calendar c = java.util.Calendar.getInstance();
        setFromCalendar(c);

        return getFormatDate(curYear,
                curMonth,
                curDay,
                curHour,
                curMins);
    }

    private void setFromCalendar(java.util.Calendar c) {
        curYear = c.get(java.util.Calendar.YEAR); //年
        curMonth = c.get(java.util.Calendar.MONTH) + 1;//月
        curDay = c.get(java.util.Calendar.DAY_OF_MONTH);//日

        //设置正确的上、下午
        curHour = c.get(java.util.Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY 0–11 gives AM (index 0), 12–23 gives PM (index 1).
        if (curHour >= 0 && curHour < 12) {
            selectAmPmIndex = 0;
        } else {
            selectAmPmIndex = 1;
        }
        curMins = c.get(java.util.Calendar.MINUTE);//设置当前的分钟
        SelectMinsIndex=curMins;//设置当前的分钟

        // Calendar.HOUR is 0–11, and 0 stands for 12, so it goes to index 11 ("12"). For 15:30:
        // HOUR 3 gives index 2 ("03"), PM, minute index 30.
        selectHourIndex= c.get(java.util.Calendar.HOUR) - 1;
        if (selectHourIndex == -1) {
            selectHourIndex = 11;//设置默小时值
        }



        // Stores the indices for now so that doCompareCurrent can jump the wheels back to the
        // present.
        curAmPmIndex=selectAmPmIndex;
        curHourIndex=selectHourIndex;
        curMinsIndex=SelectMinsIndex;
    }



    private void setFromCalendarRel(java.util.Calendar c) {
        relYear = c.get(java.util.Calendar.YEAR); //年
        relMonth = c.get(java.util.Calendar.MONTH) + 1;//月
        relDay = c.get(java.util.Calendar.DAY_OF_MONTH);//日

        //设置正确的上、下午
        relHour = c.get(java.util.Calendar.HOUR_OF_DAY);

        if (relHour >= 0 && relHour < 12) {
            selectAmPmIndex = 0;
        } else {
            selectAmPmIndex = 1;
        }
        // Moves forward one minute before reading the minute and hour, so 10:59 gives minute 0 and
        // hour index 10 ("11"). AM/PM was already taken from the hour before the step.
        c.add(java.util.Calendar.MINUTE, 1);
        relMins = c.get(java.util.Calendar.MINUTE);

        SelectMinsIndex=relMins;//设置默认的分钟数

        selectHourIndex= c.get(java.util.Calendar.HOUR) - 1;
        if (selectHourIndex < 0) {
            selectHourIndex = 11;//设置默小时值
        }

        relAmPmIndex=(selectAmPmIndex);
        relHourIndex=(selectHourIndex);
        relMinsIndex=(SelectMinsIndex);
    }

    //向前或向后移动一定的时间 date:被移动的日期; stepUnit 移动的单位(year,month,day,hour,min,sec); unit 移动的数量，可为负数
    public static Date getPreNextDate(Date date, String stepUnit, int unit) {

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        // A null or unknown unit returns the same instant unchanged; Calendar.add carries and
        // clamps as needed, e.g. Jan 31 plus one month gives the last day of February.
        if (stepUnit != null) {
            if (stepUnit.equals("year")) {
                calendar.add(java.util.Calendar.YEAR, unit);
            } else if (stepUnit.equals("month")) {
                calendar.add(java.util.Calendar.MONTH, unit);
            } else if (stepUnit.equals("day")) {
                calendar.add(java.util.Calendar.DAY_OF_MONTH, unit);
            } else if (stepUnit.equals("hour")) {
                calendar.add(java.util.Calendar.HOUR_OF_DAY, unit);
            } else if (stepUnit.equals("min")) {
                calendar.add(java.util.Calendar.MINUTE, unit);
            } else if (stepUnit.equals("sec")) {
                calendar.add(java.util.Calendar.SECOND, unit);
            }
        }

        return calendar.getTime();
    }

    public static Date getPreNextDateFromMyTime(Date date, MyTime myTime) {

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);


        // Adds each field of myTime one after another, and any field may be negative.
        calendar.add(java.util.Calendar.DATE, myTime.day);//starting from zero; if 0,then today
        calendar.add(java.util.Calendar.HOUR_OF_DAY, myTime.hour);
        calendar.add(java.util.Calendar.MINUTE, myTime.minute);
        calendar.add(java.util.Calendar.SECOND, myTime.second);

        return calendar.getTime();
    }

    /**
     * 按指定格式返回日期
     *
     * @param year
     * @param month
     * @param day
     * @param hour 24小时制
     * @param mins
     * @return
     */
    private Date getFormatDate(int year, int month, int day, int hour, int mins) {
        Date now = new Date();
        // Formats the fields into a Chinese year/month/day/hour/minute string and parses it back
        // with CalendarUtil.StringToDate; the result depends on that parser.
        String tempNow = String.format(Locale.CHINA, "%04d年%02d月%02d日 %02d时%02d分", year, month, day, hour, mins);
        Date date = CalendarUtil.StringToDate(tempNow, "yyyy年MM月dd日 hh时mm分");
        return date;
    }


    /**
     * 设置from wheel
     */
    private void setTheFromWheel() {
        try {
            theMonthday=getStrValueFromWheel("monthday");
            theAmPm = getStrValueFromWheel("ampm");
            theHour = getIntValueFromWheel("hour");
            theMins = getIntValueFromWheel("mins");
            String theDateTimeStr = getDateStr(theMonthday, theAmPm, theHour, theMins);
            // Keeps the second half, in "yyyy-MM-dd HH:mm:00" form, as the timestamp that the next
            // opening of the dialog starts from.
            String myTime = theDateTimeStr.split(",")[1];
            strDate_temp = myTime;
            String myDateStr= CalendarUtil.getPatternDateStr(myTime,"yyyy-MM-dd");
            wheelDateStr=myDateStr;
            // Resets all three quick buttons, then highlights at most one whose date matches the
            // wheel's day.
            this.btn_today.setTextColor(Color.parseColor("#3E3E40"));
            this.btn_tomorrow.setTextColor(Color.parseColor("#3E3E40"));
            this.btn_nextweek.setTextColor(Color.parseColor("#3E3E40"));
            if(wheelTodayStr.equals(wheelDateStr)){
                this.btn_today.setTextColor(Color.parseColor("#ff9900"));
            }else if(wheelTomorrowStr.equals(wheelDateStr)){
                this.btn_tomorrow.setTextColor(Color.parseColor("#ff9900"));
            }else if(wheelNextWeekStr.equals(wheelDateStr)){
                this.btn_nextweek.setTextColor(Color.parseColor("#ff9900"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int getIntValueFromWheel(String value) {

        int result=0;

        // Parses the adapter's display text for the item, e.g. "07" gives 7; any other key returns
        // 0.
        if (value.equals("hour")) {
            selectHourIndex = this.new_hour.getCurrentItem();
            NumericWheelAdapter numericWheelAdapter2 = (NumericWheelAdapter) this.new_hour.getViewAdapter();
            String str = numericWheelAdapter2.getItemText(selectHourIndex).toString();
            theHour = Integer.parseInt(str);
            result=theHour;
        } else if (value.equals("mins")) {

            SelectMinsIndex = this.new_mins.getCurrentItem();

            NumericWheelAdapter numericWheelAdapter2 = (NumericWheelAdapter) this.new_mins.getViewAdapter();
            String str = numericWheelAdapter2.getItemText(SelectMinsIndex).toString();

            theMins = Integer.parseInt(str);

            result= theMins;
        }
        return result;
    }

    private String getStrValueFromWheel(String value) {
        String result="";
        if (value.equals("monthday")) {
            selectMonthdayIndex= new_month_day.getCurrentItem();
            ((ArrayWheelAdapter) new_month_day.getViewAdapter()).getItemText(selectMonthdayIndex).toString();
            // The index comes straight from the wheel into al_date, so the list must still match
            // the adapter built from al_calendar.
            Date date = al_date.get(selectMonthdayIndex);


            // This pattern has no spaces and must match the one getDateStr uses to parse
            // theMonthday.
            SimpleDateFormat f = new SimpleDateFormat("yyyy年MM月dd日(EEEE)");
            theMonthday = f.format(date);
            result=theMonthday;
        } else if (value.equals("ampm")) {
            // Returns the label itself, not the index; getDateStr compares the text.
            selectAmPmIndex = this.new_ampm.getCurrentItem();
            ArrayWheelAdapter wheelAdapter = (ArrayWheelAdapter) this.new_ampm.getViewAdapter();
            theAmPm = wheelAdapter.getItemText(selectAmPmIndex).toString();
            result = theAmPm;
        }
        return result;

    }

    private String setYearValueFromMonthdayWheel() {
        String result="";

        selectMonthdayIndex = this.new_month_day.getCurrentItem();
        // Updates the year label from the real date, because day labels hide the year and the day
        // wheel can run into the next or previous year.
        Date date2 = al_date.get(selectMonthdayIndex);

        SimpleDateFormat f = new SimpleDateFormat("yyyy");
        String yearStr = f.format(date2);
        tv_year.setText(yearStr);
        result=yearStr;
        return result;
    }

    //    监听
    OnWheelChangedListener wheelChangedListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            int id = wheel.getId();
            // Every change on any of the four wheels recomputes the derived strings and the year
            // label.
            setTheFromWheel();
            setYearValueFromMonthdayWheel();
        }
    };

    private String getDateStr(String theMonthday, String theAmPm, int theHour, int theMins) {

        // Converts 12-hour to 24-hour: PM adds 12 below 12 and AM 12 becomes 0. For example PM,
        // 03, 05 gives 15:05, and AM 12:30 gives 00:30.
        if (theAmPm.equals("PM")||theAmPm.equals("下  午")) {
            if (theHour < 12) {
                theHour = theHour + 12;
            }
        } else if (theHour == 12) {
            theHour = 0;
        }
        //*******dateandtime 的显示--原格式
        timeString = String.format(Locale.CHINA, theMonthday + " " + theAmPm.replace(" ", "") + " %02d:%02d", theHour, theMins);
        // The day label becomes "yyyy-MM-dd(weekday)", then the AM/PM text is removed for the
        // current language.
        timeString = timeString.replace("年", "-").replace("月", "-").replace("日", "");
        if(currentLanguage.equals("en") && textToggleButton.isOn()){
            timeString = timeString.replace("AM", "").replace("PM", "");
        }else{
            timeString = timeString.replace("上午", "").replace("下午", "");
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日(EEEE)");
        ParsePosition pos = new ParsePosition(0);
        // Parses only the date part; the hour and minute come from the arguments.
        Date theDate = sdf.parse(theMonthday, pos);

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(theDate);
        String week = getWeek(theDate);

        int year = calendar.get(java.util.Calendar.YEAR); //年
        int month = calendar.get(java.util.Calendar.MONTH) + 1;//月
        int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);//日
        String myFormatTime = String.format(Locale.CHINA, "%04d-%02d-%02d " + week + " %02d:%02d", year, month, day, theHour, theMins);

        //******dateandtime 的显示--new格式--数据库也有用
        timeParamString = String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day)
                + " " + String.format(Locale.CHINA, "%02d:%02d:00", theHour, theMins);


        // Returns "yyyy-MM-dd weekday HH:mm,yyyy-MM-dd HH:mm:00", and the seconds are always 00.
        return myFormatTime + "," + timeParamString;
    }

    /**
     * Recomputes the chosen timestamp and, if it is earlier than now, moves all four wheels back
     * to the current day and time. It also refreshes the rel fields from the seed date.
     */
    private void doCompareCurrent(String theMonthday, String theAmPm, int theHour, int theMins) {
        getDateStr(theMonthday, theAmPm, theHour, theMins);
        ParsePosition pos = new ParsePosition(0);
        Date that = this.sdf.parse(this.timeParamString, pos);

        java.util.Calendar relcalendar = java.util.Calendar.getInstance();
        relcalendar.setTime(relDate);//不能是getCurrentDate
        setFromCalendarRel(relcalendar);

        curDate = getCurrentDate();
        if (compareDate(that,curDate)== -1)//that在curDate之前
        {
            new_month_day.setCurrentItem(todayMonthdayIndex);
            new_ampm.setCurrentItem(curAmPmIndex);
            new_hour.setCurrentItem(curHourIndex);
            new_mins.setCurrentItem(curMinsIndex);
        }
    }

    /**
     * Blank or null input returns "". Otherwise "2024-05-06 14:30:45" gives "2024-05-06 weekday
     * 14:30,2024-05-06 14:30:00", dropping the seconds.
     */
    public static String getMyFormatTime(String str2) {
        String result = "";
        if (str2 != null && str2.trim().length() != 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Date fromDate = new Date();
            ParsePosition pos = new ParsePosition(0);
            fromDate = sdf.parse(str2, pos);

            int thisDay, thisMonth, thisYear, thisHour, thisMins;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(fromDate);
            thisYear = c.get(java.util.Calendar.YEAR); //年
            thisMonth = c.get(java.util.Calendar.MONTH) + 1;//月
            thisDay = c.get(java.util.Calendar.DAY_OF_MONTH);//日

            String week = getWeek(fromDate);


            thisHour = c.get(java.util.Calendar.HOUR_OF_DAY);
            int hh12 = c.get(java.util.Calendar.HOUR); //hour
            thisMins = c.get(java.util.Calendar.MINUTE);
            String myFormatTime = String.format(Locale.CHINA, "%04d-%02d-%02d " + week + " %02d:%02d", thisYear, thisMonth, thisDay, thisHour, thisMins);

            String strDate = String.format(Locale.CHINA, "%04d-%02d-%02d", thisYear, thisMonth, thisDay)
                    + " " + String.format(Locale.CHINA, "%02d:%02d:00", thisHour, thisMins);

            return myFormatTime + "," + strDate;

        }
        return result;
    }

    /**
     * Only the date part is used. With isYangli it returns the Gregorian festival or ""; otherwise
     * it returns the traditional festival, or the Chinese month plus day when there is none.
     */
    public static String getMyFormatTimeLunar(String str2, boolean isYangli) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

        Date fromDate = new Date();
        ParsePosition pos = new ParsePosition(0);
        fromDate = sdf.parse(str2, pos);

        int thisDay, thisMonth, thisYear, week;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(fromDate);
        thisYear = c.get(java.util.Calendar.YEAR); //年
        thisMonth = c.get(java.util.Calendar.MONTH) + 1;//月
        thisDay = c.get(java.util.Calendar.DAY_OF_MONTH);//日

        week = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;

        Calendar calendar = new Calendar();
        calendar.setYear(thisYear);
        calendar.setMonth(thisMonth);
        calendar.setDay(thisDay);
        calendar.setWeek(week);

        new TheDateUtils().getLunarCalendar(calendar);

        if (isYangli) {
            String festival = calendar.getGregorianFestival();
            if (festival != null && festival.trim().length() > 0) {
                return calendar.getGregorianFestival();
            } else {
                return "";
            }

        } else {
            String festival = calendar.getTraditionFestival();
            if (festival != null && festival.trim().length() > 0) {
                return calendar.getTraditionFestival();
            } else {
                return calendar.chineseMonth + calendar.chineseDate;
            }
        }
    }


    /**
     * With no calendar, i 0 adds one hour and i 1 adds two hours to now. With a calendar, i 1 adds
     * one hour and i -1 sets the hour to 18, changing the caller's calendar object. Minutes and
     * seconds are always shown as 00; e.g. i 0 at 09:40 gives 10:00.
     */
    public static String getMyDefaultTime(int i, java.util.Calendar calendar) {

        String result = "";
        int thisDay, thisMonth, thisYear, thisHour, thisMins;

        java.util.Calendar c = java.util.Calendar.getInstance();
        if (calendar != null) {
            c = calendar;
        }
        if (calendar == null) {
            if (i == 0) {
                c.add(java.util.Calendar.HOUR_OF_DAY, 1);
            } else if (i == 1) {
                c.add(java.util.Calendar.HOUR_OF_DAY, 2);
            }
        } else {
            if (i == 1) {
                c.add(java.util.Calendar.HOUR_OF_DAY, 1);
            } else if (i == -1) {
                c.set(java.util.Calendar.HOUR_OF_DAY, 18);
            }
        }

        String week = getWeek(c.getTime());

        thisYear = c.get(java.util.Calendar.YEAR); //年
        thisMonth = c.get(java.util.Calendar.MONTH) + 1;//月
        thisDay = c.get(java.util.Calendar.DAY_OF_MONTH);//日

        thisHour = c.get(java.util.Calendar.HOUR_OF_DAY);
        thisMins = 0;
        String myFormatTime = String.format(Locale.CHINA, "%04d-%02d-%02d " + week + " %02d:%02d", thisYear, thisMonth, thisDay, thisHour, thisMins);
        String strDate = String.format(Locale.CHINA, "%04d-%02d-%02d", thisYear, thisMonth, thisDay)
                + " " + String.format(Locale.CHINA, "%02d:%02d:00", thisHour, thisMins);

        result = myFormatTime + "," + strDate;

        return result;
    }

    /**
     * Full weekday name in the default locale, so it changes with the device language.
     */
    public static String getWeek(Date date){
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE");
        return sdf.format(date);
    }
    /**
     * Without a listener, confirm and clear only close the dialog.
     */
    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener {
        /**
         * The first argument is the "display,timestamp" pair from getDateStr. The second is
         * relTimeString, the third is the flag given to the constructor and the fourth is the
         * switch state.
         */
        void onConfirm(String dateAndTime, String relTimeString, int flag, boolean isOn);
    }

    @Override
    public void onClick(View v) {

        // Only the three quick buttons register this class as their listener; any other id is
        // ignored.
        int id = v.getId();
        if (id == R.id.btn_today) {
            gotoToday();
        } else if (id == R.id.btn_tomorrow) {
            gotoTomorrow();
        } else if (id == R.id.btn_nextweek) {
            gotoNextweek();
        }


    }
}
