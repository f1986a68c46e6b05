/*
 * Shows one month of tasks as a grid of day cells. onCreateView reads the "day_code" argument,
 * shows its month number and asks MonthlyCalendarImpl for that month, passing this fragment as the
 * MonthlyCalendar that receives the result. updateMonthlyCalendar then fills the cells whose id
 * names are day_0, day_1 and so on, in the order the days arrive, and shows a failure label when
 * the data is flagged wrong. Each cell first gets its day and lunar-day number from addDayNumber,
 * then at most three event rows colored by the current user's role in each task.
 */
package com.garrania.work.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.appwidget.DayMonthly;
import com.garrania.appwidget.MonthlyCalendar;
import com.garrania.appwidget.MonthlyCalendarImpl;
import com.garrania.common.myChineseCalendar.TheDateUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MonthFragment extends Fragment implements MonthlyCalendar {
    /**
     * Scratch slot for the view just inflated. Each use sets it and adds it to a cell right away,
     * so it carries nothing from one cell to the next.
     */
    View view;
    View parentView;
    /**
     * Date of the month to show, as eight digits in year, month, day order. It is set from the
     * fragment arguments in onCreateView.
     */
    private String mDayCode = "";
    private TheDateUtils mTheDateUtils;
    private MonthlyCalendarImpl mCalendar = null;
    private DateTime mTargetDate;
    /**
     * Overwritten for each event drawn and only used to pick that event's colors.
     */
    WorkUitls.TaskDegree taskDegree;//当前人权限
    private TextView tv_fail;
    private TextView tv_month;
    private String month_str;
    private Context context;
    public MonthFragment() {

    }

    /**
     * Only this constructor sets context; a fragment recreated by the framework through the no-arg
     * constructor takes its activity in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public MonthFragment(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.month_fragment, container, false);
        mTheDateUtils = new TheDateUtils();
        // The fragment must be created with arguments holding "day_code" of at least six
        // characters, or the lines below fail.
        mDayCode = getArguments().getString("day_code");
        tv_fail = parentView.findViewById(R.id.tv_fail);
        tv_month = parentView.findViewById(R.id.tv_month);
        // Characters 4 and 5 are the month. A code with "03" there shows 3, because parseInt drops
        // the leading zero.
        month_str = mDayCode.substring(4, 6);
        tv_month.setText(Integer.parseInt(month_str) + "");
        tv_month.setTextColor(0xffe1e1e1);
        if (context == null)
            context = getActivity();
        mCalendar = new MonthlyCalendarImpl(this, context);
        // Parses the code as a UTC midnight date, so the target date does not shift with the
        // device time zone.
        DateTimeFormatter dateFormatterMonthy = DateTimeFormat.forPattern("YYYYMMdd").withZone(DateTimeZone.UTC);
        mTargetDate = dateFormatterMonthy.parseDateTime(mDayCode);
        mCalendar.getMonth(mTargetDate, "inapp");
        return parentView;
    }

    @Override
    public void updateMonthlyCalendar(Context context, String month, ArrayList<DayMonthly> days, boolean currentMonth, DateTime currTime, boolean dataWrong) {
        if (dataWrong) {
            tv_fail.setVisibility(View.VISIBLE);
        } else {
            tv_fail.setVisibility(View.GONE);
        }
        int cnt = days.size();
        Resources res = context.getResources();
        String packageName = context.getPackageName();
        for (int i = 0; i < cnt; i++) {
            DayMonthly day = days.get(i);
            int textColor = Color.BLACK;
            // Days from neighbouring months that pad the grid are drawn gray and this month's days
            // black. The today cell ignores this color.
            if (!day.isThisMonth)
                textColor = Color.GRAY;
            // Looks up the cell id by name at runtime. getIdentifier returns 0 when no such id
            // exists.
            int dayHolderId = res.getIdentifier("day_" + i, "id", packageName);
            LinearLayout dayHolder = (LinearLayout) parentView.findViewById(dayHolderId);
            // The day number is added first so that it sits above the event rows added after it.
            addDayNumber(context, day, textColor, dayHolder);
            // add event day numbers and event strings too
            if (day.dayEvents != null && !day.dayEvents.isEmpty()) {

                //是否超过3条数据
                Boolean moreThanReferDay =false;
                // With more than three events only three slots are used: two events and a "•••"
                // marker. Five events show the first two plus the marker, while exactly three
                // events fall to the other branch and show all three.
                if(day.dayEvents.size() > 3){
                    moreThanReferDay = true;
                }
                if(moreThanReferDay){
                    for (int j = 0; j < 3; j++) {
                        MatterResponse.Matter matter = day.dayEvents.get(j);
                        // The third slot shows the gray marker instead of event j = 2.
                        if (j==2){
                            View innerView = View.inflate(context, R.layout.day_monthly_event_view, null);
                            TextView dayEventText = (TextView) innerView.findViewById(R.id.day_monthly_event_id);
                            dayEventText.setTextColor(context.getResources().getColor(R.color.gray));
                            dayEventText.setText("•••");
                            view = innerView;
                        }else{
                            View innerView = View.inflate(context, R.layout.day_monthly_event_view, null);
                            TextView dayEventText = (TextView) innerView.findViewById(R.id.day_monthly_event_id);
                            LinearLayout dayLinear = (LinearLayout) innerView.findViewById(R.id.ll_day_monthly_event_id);
                            // The title falls back to the message body when the subject is null or
                            // empty.
                            if (matter.msubject != null && !"".equals(matter.msubject)) {
                                dayEventText.setText(matter.msubject);
                            } else {
                                dayEventText.setText(matter.message_body);
                            }
                            // The role is recomputed per event against the user id held statically
                            // on MonthlyCalendarImpl.
                            taskDegree = WorkUitls.getMemeberDegree(MonthlyCalendarImpl.idUser, matter);
                            // Color.parseColor throws IllegalArgumentException if the returned
                            // string is not a color format it accepts.
                            int initColor = Color.parseColor(WorkUitls.getColorFromMatter(matter));
                            // Creators and admin tasks get a filled row with white text. Others
                            // get a white text background with the task color used for the text
                            // and for the outer layout.
                            if(taskDegree==WorkUitls.TaskDegree.creator||matter.isadmin==1){
                                dayEventText.setBackgroundColor(initColor);
                                dayLinear.setBackgroundColor(initColor);
                                dayEventText.setTextColor(context.getResources().getColor(R.color.white));

                            }else{
                                dayEventText.setBackgroundColor(context.getResources().getColor(R.color.white));
                                dayLinear.setBackgroundColor(initColor);
                                dayEventText.setTextColor(initColor);
                            }
                            view = innerView;
                        }
                        dayHolder.addView(view);
                    }
                }else{
                    // Three events or fewer: every event gets a row, styled exactly as in the
                    // branch above.
                    for (int j = 0; j < day.dayEvents.size(); j++) {
                        MatterResponse.Matter matter = day.dayEvents.get(j);
                        View innerView = View.inflate(context, R.layout.day_monthly_event_view, null);
                        TextView dayEventText = (TextView) innerView.findViewById(R.id.day_monthly_event_id);
                        LinearLayout dayLinear = (LinearLayout) innerView.findViewById(R.id.ll_day_monthly_event_id);
                        if (matter.msubject != null && !"".equals(matter.msubject)) {
                            dayEventText.setText(matter.msubject);
                        } else {
                            dayEventText.setText(matter.message_body);
                        }
                        taskDegree = WorkUitls.getMemeberDegree(MonthlyCalendarImpl.idUser, matter);
                        int initColor = Color.parseColor(WorkUitls.getColorFromMatter(matter));
                        if(taskDegree==WorkUitls.TaskDegree.creator||matter.isadmin==1){
                            dayEventText.setBackgroundColor(initColor);
                            dayLinear.setBackgroundColor(initColor);
                            dayEventText.setTextColor(context.getResources().getColor(R.color.white));

                        }else{
                            dayEventText.setBackgroundColor(context.getResources().getColor(R.color.white));
                            dayLinear.setBackgroundColor(initColor);
                            dayEventText.setTextColor(initColor);
                        }
                        view = innerView;
                        dayHolder.addView(view);
                    }
                }
            }
        }
    }

    //日期控件，标签跳转
    private void addDayNumber(final Context context, final DayMonthly day, int textColor, LinearLayout dayHolder) {
        // A tap hands the day's code to WorkAssignedFrangmet through a static call.
        dayHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WorkAssignedFrangmet.gotoSameDay(day.toDayCode);
            }
        });

        dayHolder.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press opens tag management, flagged as coming from the to-do page.
                Intent in = new Intent(context, TagManagementActivity.class);
                in.putExtra("is_from_todo_page", true);
                context.startActivity(in);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return true;
            }
        });

        // toDayCode must be year, month and day separated by dashes. A code ending in "-03-05"
        // gives month 3 and day 5 for the lunar lookup, which uses mTheDateUtils, so it only works
        // after onCreateView has set that field.
        String[] str_list = day.toDayCode.split("-");
        int year = Integer.parseInt(str_list[0]);
        int month = Integer.parseInt(str_list[1]);
        int day_code = Integer.parseInt(str_list[2]);
        // Today's cell uses its own layout and keeps that layout's colors. Other days apply
        // textColor to both the number and the lunar text.
        if (day.isToday) {
            View innerView = View.inflate(context, R.layout.monthly_today_nubmer, null);
            TextView dayEventText = (TextView) innerView.findViewById(R.id.today_monthly_number_id);
            TextView dayLunarText = (TextView) innerView.findViewById(R.id.today_lunar_number_id);
            dayEventText.setText(String.valueOf(day.dayValue));
            dayLunarText.setText(mTheDateUtils.getLunarDayStr(year, month, day_code));
            view = innerView;
        } else {
            View innerView = View.inflate(context, R.layout.day_monthly_number_view, null);
            TextView dayEventText = (TextView) innerView.findViewById(R.id.day_monthly_number_id);
            TextView dayLunarText = (TextView) innerView.findViewById(R.id.today_lunar_number_id);
            dayEventText.setText(String.valueOf(day.dayValue));
            dayLunarText.setText(mTheDateUtils.getLunarDayStr(year, month, day_code));
            dayEventText.setTextColor(textColor);
            dayLunarText.setTextColor(textColor);
            view = innerView;
        }
        dayHolder.addView(view);
    }

}
