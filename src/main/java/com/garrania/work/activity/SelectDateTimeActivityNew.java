/*
 * Builds a date-and-time picker from four wheels: a day wheel running from one month before today
 * to one year after it, a two-entry half-day wheel, an hour wheel of 0 to 23 and a minute wheel of
 * 0 to 59. onCreate stretches the window to the screen width, then initView finds the wheels and
 * initData fills the four lists. initData then posts messages 0 to 3 so that the handler attaches
 * one adapter per wheel.
 */
package com.garrania.work.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.garrania.R;
import com.garrania.myaddress.adapter.ListWheelDayHourMinutesAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.WheelView;

public class SelectDateTimeActivityNew extends Activity {
    private WheelView id_dateWeek;
    private WheelView id_ampm;
    private WheelView id_hour;
    private WheelView id_minutes;

    List<String> dateWeekItems = new ArrayList<>();
    List<String> ampmItems = new ArrayList<>();
    List<String> hourItems = new ArrayList<>();
    List<String> minutesItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issuework_selectdatetime);

        WindowManager.LayoutParams wl = getWindow().getAttributes();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        wl.width = displayMetrics.widthPixels;

        // y is an offset from the window's gravity position, here the full screen height in
        // pixels.
        wl.y = displayMetrics.heightPixels;

        getWindow().setAttributes(wl);

        initView();
        initData();
    }

    private void initView() {
        id_dateWeek = (WheelView) findViewById(R.id.id_dateWeek);
        id_ampm = (WheelView) findViewById(R.id.id_ampm);
        id_hour = (WheelView) findViewById(R.id.id_hour);
        id_minutes = (WheelView) findViewById(R.id.id_minutes);

        // Only hour and minute wrap around; the day wheel stops at its first and last dates.
        id_hour.setCyclic(true);
        id_minutes.setCyclic(true);
    }

    private void initData() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        Date date = calendar.getTime();
        // Full year-month-day-weekday key for today, used only to find today's row in the loop
        // below.
        String today=calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日" + "  " +getWeek(date);

        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, 1);
        Date yearLater = calendar.getTime();
        // Key of the last day to list; the loop stops right after adding the entry that matches
        // it.
        String yearLater2=calendar.get(Calendar.YEAR) + "年" + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日" + "  " +getWeek(yearLater);

        calendar.setTime(new Date());
        // Starts one month back so recent past days can be chosen too.
        calendar.add(Calendar.MONTH, -1);
        calendar.getTime();

        // Walks day by day and adds one label per pass, so the list holds every day from one month
        // ago through one year ahead inclusive, about 13 months. The key includes the year so that
        // equal month and day in different years don't match, while the shown value leaves the
        // year out.
        while (true) {
            int year = calendar.get(Calendar.YEAR);
            int month = (calendar.get(Calendar.MONTH) + 1);
            int day = calendar.get(Calendar.DATE);
            date = calendar.getTime();
            String week = getWeek(date);
            String key = year + "年" + month + "月" + day + "日" + "  " +week;
            String value = month + "月" + day + "日" + "  " +week;


            // Today's row shows the fixed literal instead of its date.
            if(key.equals(today)){
                value = "今天";
            }

            dateWeekItems.add(value);

            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            if(key.equals(yearLater2)){
                break;
            }
        }
        ampmItems.add("上午");
        ampmItems.add("下午");

        // Hours and minutes are plain numbers with no leading zero.
        for (int i = 0; i < 24; i++) {
            hourItems.add(i + "");
        }

        for (int i = 0; i < 60; i++) {
            minutesItems.add(i + "");
        }

        // The adapters are attached only when the handler processes these messages, after initData
        // returns; each what value maps to one wheel.
        handler.sendEmptyMessage(0);
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
        handler.sendEmptyMessage(3);
    }
    public String getWeek(Date date){
        // The weekday name uses the device's default locale, so the labels follow the system
        // language.
        SimpleDateFormat format = new SimpleDateFormat("EEEE");
        //EEEE代表星期的完整名称
        String week = format.format(date);
        return week;
    }

    /**
     * Created while the activity is built, so it runs on that thread's looper; what values 0 to 3
     * each bind one list to one wheel, and any other value is ignored.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    id_dateWeek.setViewAdapter(new ListWheelDayHourMinutesAdapter(SelectDateTimeActivityNew.this, dateWeekItems));
                    break;
                case 1:
                    id_ampm.setViewAdapter(new ListWheelDayHourMinutesAdapter(SelectDateTimeActivityNew.this, ampmItems));
                    break;
                case 2:
                    id_hour.setViewAdapter(new ListWheelDayHourMinutesAdapter(SelectDateTimeActivityNew.this, hourItems));
                    break;
                case 3:
                    id_minutes.setViewAdapter(new ListWheelDayHourMinutesAdapter(SelectDateTimeActivityNew.this, minutesItems));
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Zero for both resources turns off the closing animation.
        this.overridePendingTransition(0, 0);
    }

}
