/*
 * Backs a 42-cell month grid (six rows of seven) for one displayed month. The constructor records
 * today's date, asks SpecialCalendar for the month's length, its first weekday and the
 * neighbouring months' lengths, then getMonthDayNumber fills the grid week by week through
 * getWeekMonth. While filling, it records the indexes of day 1 and of the last day in
 * first_last_dayOfMoth, which later decides which cells are in the month. getView writes each
 * cell's number, marks cells whose date matches a task start_date in Common_field.listTaskResult,
 * highlights the selected position and greys cells from neighbouring months.
 */
package com.garrania.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.calendar.calendarbean.ListResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class DateAdapter extends BaseAdapter {
    private boolean isLeapyear = false;  //是否为闰年
    private int daysOfMonth = 0;      //某月的 天数
    private int dayOfWeek = 0;        //某月第一天为星期几
    private int nextDayOfWeek = 0;        //下一个月的总天数
    private int last_dayOfWeek = 0;        //某月最后一天为星期几
    private int lastDaysOfMonth = 0;  //上一个月的总天数
    private int eachDayOfWeek = 0;  //各天
    private Context context;
    private SpecialCalendar sc = null;
    private Resources res = null;
    private Drawable drawable = null;

    private String[] dayNumber = new String[7];  //一个gridview中的日期存入此数组
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
    private String tempDate = "";
    private int currentFlag = -1;

    private ArrayList<ListResult.Item> array;

    /**
     * Two-digit month, so it can be compared with the MM slice of a task's start_date.
     */
    private String monthc_temp;  //用于标记当前日历显示的月份
    private String yearc_temp;   //用于标记当前日历显示的年份

    //系统当前时间
    private String sysDate = "";
    private String sys_year = "";
    private String sys_month = "";
    private String sys_day = "";

    private String currentYear = "";
    private String currentMonth = "";
    private String currentWeek = "";
    private String currentDay = "";
    /**
     * -1 means no cell is selected.
     */
    private int selectedPosition = -1;

    private boolean isStart;
    private int default_postion;
    private int week_num = 0;
    private int week_c = 0;
    /**
     * Static write cursor into dayNumberMonth, shared by every instance and reset at the start of
     * getMonthDayNumber.
     */
    private static int dayIndex;

    private int month = 0;
    private int jumpWeek = 0;
    private int c_month = 0;

    private static String TAG = "ZzL";

    private int c_day_week = 0;
    private int n_day_week = 0;

    private String[] dayNumberMonth;
    /**
     * Index 0 holds the cell of day 1 and index 1 the cell of the month's last day; both are -1
     * until found.
     */
    private int[] first_last_dayOfMoth = new int[2];

    private HashMap<String, View> hm_view = new HashMap<>();

    /**
     * Set to false when a task matches the current cell so its grey circle survives the unselected
     * branch; every path through getView leaves it true.
     */
    private boolean newFlag = true;
    private int k;

    public void setSeclection(int position) {
        selectedPosition = position;
    }

    public String[] getDayNumbers() {
        return dayNumber;
    }

    /**
     * In start mode, cells before the month's first weekday show the previous month, so in January
     * they belong to the previous year. A day1 of 7 (Sunday) means no leading cells. Every other
     * case, including trailing next-month cells, reports currentYear.
     */
    public int getCurrentYear(int position) {

        int day1 = sc.getWeekdayOfMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        if (isStart) {
            if (day1 == 7)
                return Integer.parseInt(currentYear);
            if (position < day1) {
                if (((Integer.parseInt(currentMonth) - 1) == 0)) {
                    return Integer.parseInt(currentYear) - 1;
                } else
                    return Integer.parseInt(currentYear);
            } else {
                return Integer.parseInt(currentYear);
            }
        } else {
            return Integer.parseInt(currentYear);
        }
    }

    /**
     * Same rule as getCurrentYear, applied to the month: a leading cell in January reports 12,
     * otherwise currentMonth - 1.
     */
    public int getCurrentMonth(int position) {
        int day1 = sc.getWeekdayOfMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        if (isStart) {
            if (day1 == 7)
                return Integer.parseInt(currentMonth);
            if (position < day1)
                if (((Integer.parseInt(currentMonth) - 1) == 0)) {
                    return 12;
                } else
                    return Integer.parseInt(currentMonth) - 1;
            else {
                return Integer.parseInt(currentMonth);
            }

        } else {
            return Integer.parseInt(currentMonth);
        }
    }

    /**
     * Gives today's column within a seven-cell row: Sunday (7) maps to column 0, and any other
     * weekday value is used as is. The result is also stored as the selection.
     */
    public int getTodayPosition() {

        int day1 = sc.getWeekDayOfLastMonth(Integer.parseInt(sys_year), Integer.parseInt(sys_month), Integer.parseInt(sys_day));

        if (day1 == 7)
            selectedPosition = 0;
        else
            selectedPosition = day1;
        return selectedPosition;
    }

    /**
     * Scans all 42 cells for today's day number but keeps only indexes between day 1 and the last
     * day, so the same number in a leading or trailing cell is ignored. Only the day is compared,
     * not the month, and -1 means no match.
     */
    public int getTodayMonthPosition() {
        Integer.parseInt(sys_month);
        int day = Integer.parseInt(sys_day);
        int todayPosition = -1;  //当天在数组中的位置
        for (int i = 0; i < dayNumberMonth.length; i++) {
            if (Integer.parseInt(dayNumberMonth[i]) == day) {
                if (i >= first_last_dayOfMoth[0] && i <= first_last_dayOfMoth[1]) {
                    todayPosition = i;
                }

            }

        }
        return todayPosition;
    }


    /**
     * The pattern "yyyy-M-d" has no padding, so sys_month and sys_day come out as, for example,
     * "5" rather than "05".
     */
    public DateAdapter() {
        Date date = new Date();
        sysDate = sdf.format(date);  //当期日期
        sys_year = sysDate.split("-")[0];
        sys_month = sysDate.split("-")[1];
        sys_day = sysDate.split("-")[2];
        month = Integer.parseInt(sys_month);
    }

    public DateAdapter(Context context, Resources rs, int year_c, int month_c, int week_c, int number, int position, boolean isStart) {
        this();
        if (month_c < 10)
            monthc_temp = "0" + month_c;
        else
            monthc_temp = month_c + "";
        yearc_temp = year_c + "";
        this.context = context;
        this.res = rs;
        default_postion = position;
        this.week_c = week_c;
        this.isStart = isStart;
        sc = new SpecialCalendar();

        // This local k shadows the field k; the field is the counter that numbers the trailing
        // next-month cells.
        int k = sc.getDaysOfMonth(sc.isLeapYear(year_c), month_c);
        last_dayOfWeek = sc.getWeekDayOfLastMonth(year_c, month_c, k);
        Log.i(TAG, "week_c:" + this.week_c);
        currentYear = String.valueOf(year_c);
        currentMonth = String.valueOf(month_c);  //得到当前的年份和月份
        // currentDay is today's day even when another month is shown.
        currentDay = String.valueOf(sys_day);  //得到本月的哪一天
        // Must run before getMonthDayNumber, because getWeekMonth reads dayOfWeek, lastDaysOfMonth
        // and daysOfMonth set here.
        getCalendar(Integer.parseInt(currentYear), Integer.parseInt(currentMonth));
        currentWeek = String.valueOf(this.week_c);
        getMonthDayNumber();
    }


    /**
     * Both neighbouring lengths reuse this year's leap flag, and January and December pass month 0
     * and 13 unchanged to getDaysOfMonth.
     */
    public void getCalendar(int year, int month) {

        isLeapyear = sc.isLeapYear(year);              //是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month);  //某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month);      //某月第一天为星期几
        lastDaysOfMonth = sc.getDaysOfMonth(isLeapyear, month - 1);   //上一个月的总天数
        nextDayOfWeek = sc.getDaysOfMonth(isLeapyear, month + 1);   //下一个月的总天数
    }

    //得到某个月的某一星期的 所有日期数
    public void getWeek(int year, int month, int week) {
        for (int i = 0; i < dayNumber.length; i++) {
            //等于7则为周日
            if (dayOfWeek == 7) {
                dayNumber[i] = String.valueOf(i + 1 + (week - 1) * 7);
            } else {
                if (week == 1) {
                    if (i < dayOfWeek) {
                        int temp = lastDaysOfMonth - dayOfWeek + 1;
                        dayNumber[i] = String.valueOf(temp + i);
                    } else {
                        dayNumber[i] = String.valueOf(i - dayOfWeek + 1);
                    }
                } else {
                    dayNumber[i] = String.valueOf(7 - dayOfWeek + 1 + i + (week - 2) * 7);
                }
            }
        }
    }

    public void getDayInWeek(int year, int month) {

    }

    /**
     * Uses the same numbering as getWeek, but appends seven cells at dayIndex and tracks where the
     * month starts and ends.
     */
    public void getWeekMonth(int year, int month, int week, int mode) {

        for (int i = 0; i < dayNumber.length; i++) {
            //等于7则为周日
            if (dayOfWeek == 7) {
                dayNumberMonth[dayIndex] = String.valueOf(i + 1 + (week - 1) * 7);
            } else {
                if (week == 1) {
                    if (i < dayOfWeek) {
                        int temp = lastDaysOfMonth - dayOfWeek + 1;

                        dayNumberMonth[dayIndex] = String.valueOf(temp + i);
                    } else {
                        dayNumberMonth[dayIndex] = String.valueOf(i - dayOfWeek + 1);
                    }
                } else {
                    dayNumberMonth[dayIndex] = String.valueOf(7 - dayOfWeek + 1 + i + (week - 2) * 7);
                }
            }

            // The check runs before a trailing cell is renumbered, so the next month's "1" never
            // overwrites this index.
            if (dayNumberMonth[dayIndex].equals("1"))  //获取每个月 1号 所在的 数组的位置， 例 1 在数组中第 10 个位置
            {
                first_last_dayOfMoth[0] = dayIndex;
            }
            String daysOfMonth_s = String.valueOf(daysOfMonth);
            //当前月最后一天
            if (dayIndex > 6 && dayNumberMonth[dayIndex].equals(daysOfMonth_s)) {  //当前数组的位置最少第二排及之后  ！！！
                first_last_dayOfMoth[1] = dayIndex;
                dayIndex++;

            } else if (dayNumberMonth.length > 7 && first_last_dayOfMoth[1] != -1) {  //当数组不是第一个月份 并且 已经得到最后一天 执行下面的方法

                dayNumberMonth[dayIndex] = String.valueOf(++k);

                dayIndex++;

            } else {
                dayIndex++;
            }
        }
    }


    /**
     * Six weeks of seven cells are enough for any month. Afterwards days_partDayNum, dayNumber and
     * dayNumberMonth all refer to the same array object.
     */
    public void getMonthDayNumber() {
        dayIndex = 0;
        first_last_dayOfMoth[1] = -1;
        first_last_dayOfMoth[0] = -1;
        dayNumberMonth = new String[42];  //一个月中最多6周
        //开始设置每周显示的日期
        for (int i = 1; i <= 6; i++) {  // 某月中的 周数
            getWeekMonth(Integer.parseInt(currentYear), Integer.parseInt(currentMonth), i, 0);
        }
        String[] days_partDayNum = new String[dayNumberMonth.length];
        days_partDayNum = dayNumberMonth;
        dayNumber = days_partDayNum;


    }

    public String[] getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(String[] dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getDaysOfMonth() {
        return daysOfMonth;
    }

    public int[] getFirst_last_dayOfMoth() {
        return first_last_dayOfMoth;
    }

    private int weeksOfMonth;

    //计算某月的周数, dayOfWeek 为 7 时表示周日
    public int getWeeksOfMonth() {

        int dayOfWeek_temp = dayOfWeek;
        if (dayOfWeek == 7)
            dayOfWeek_temp = 0;

        if ((daysOfMonth + dayOfWeek_temp) % 7 == 0)  // 判断某月有几周
            weeksOfMonth = (daysOfMonth + dayOfWeek_temp) / 7;
        else
            weeksOfMonth = (daysOfMonth + dayOfWeek_temp) / 7 + 1;

        return weeksOfMonth;
    }

    @Override
    public int getCount() {
        // After construction this is 42.
        return dayNumber.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_calendar, null);
        }
        // Runs first because it sets tempDate, which the in-month colouring below compares with
        // Common_field.currentDate.
        makeHash(position, convertView);

        ImageView iv = (ImageView) convertView.findViewById(R.id.imageView_dot);
        TextView tv = (TextView) convertView.findViewById(R.id.tv_calendar);
        tv.setText(dayNumber[position]);

        array = new ArrayList<>();
        // The task list is read from the shared Common_field.listTaskResult on every bind, so the
        // dots reflect that list at draw time.
        array = (ArrayList) Common_field.listTaskResult.other.list;
        String day_1;
        day_1 = dayNumber[position];
        // Padded to two digits to match the dd slice (characters 8 to 10) of start_date. Year and
        // month come from the displayed month, so a neighbouring month's cell can also match; the
        // out-of-range branch below hides its dot again.
        if (Integer.parseInt(day_1) < 10)
            day_1 = "0" + day_1;
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i).start_date.substring(0, 4).equals(yearc_temp)
                    && array.get(i).start_date.substring(5, 7).equals(monthc_temp)
                    && array.get(i).start_date.substring(8, 10).equals(day_1)) {
                newFlag = false;
                iv.setVisibility(View.VISIBLE);
                tv.setSelected(true);
                tv.setBackgroundResource(R.drawable.circle_message_gray);
            }
        }

        // The selected cell gets white text on circle_message, and its dot is hidden when it lies
        // outside the month's range.
        if (selectedPosition == position) {
            if (position < first_last_dayOfMoth[0] || position > first_last_dayOfMoth[1])
                iv.setVisibility(View.INVISIBLE);

            tv.setSelected(true);
            tv.setTextColor(Color.WHITE);
            tv.setBackgroundResource(R.drawable.circle_message);
            newFlag = true;
        } else {
            tv.setSelected(false);
            //设置日的颜色
            if (position >= first_last_dayOfMoth[0] && position <= first_last_dayOfMoth[1]) {
                if (tempDate.equals(Common_field.currentDate)) {
                    // Today's date in the displayed month is drawn in this orange, other in-month
                    // days in black.
                    int blue = Color.rgb(244, 132, 77);
                    tv.setTextColor(blue);
                } else {
                    tv.setTextColor(Color.BLACK);
                }
            } else {
                tv.setTextColor(Color.GRAY);
                tv.setBackgroundColor(Color.TRANSPARENT);
                iv.setVisibility(View.INVISIBLE);
            }
            // Cells with no matching task lose their background and dot.
            if (newFlag) {
                tv.setBackgroundColor(Color.TRANSPARENT);
                iv.setVisibility(View.INVISIBLE);
            }
            newFlag = true;
        }

        return convertView;
    }

    /**
     * Builds the cell's date from getCurrentYear/getCurrentMonth and its number, normalised to
     * padded yyyy-MM-dd. Trailing next-month cells get the displayed month, so a trailing "1" maps
     * to the same key as the in-month 1st. Only the first view stored for a date is kept.
     */
    private void makeHash(int position, View convertView) {

        String month = String.valueOf(getCurrentMonth(position));
        String day = String.valueOf(dayNumber[position]);

        tempDate = Common_method.formatDateTimeStr(getCurrentYear(position) + "-" + month + "-" + day, Common_field.DateTimeType.shortTime);

        if (hm_view.get(tempDate) == null)
            hm_view.put(tempDate, convertView);
        // Prints the whole map to standard output on every bind.
        System.out.println(hm_view.toString());
    }

}
