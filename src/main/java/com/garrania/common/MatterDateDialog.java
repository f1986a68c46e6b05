/*
 * Shows a full-screen date chooser with three quick choices (today, tomorrow, and the next day
 * whose weekday label matches a fixed reference date), plus an entry that opens the full
 * DateTimeDialogNew picker. showDateDialog builds the window, wires every clickable view to
 * onClick and fills hm_date through setDateToHm; a quick choice then reads hm_date in setTime.
 * Both paths pass the chosen time to the doOnConfirm of the screen named by from ("issue",
 * "detail" or "detail_todo"), reached through static references, and close the dialog.
 * showDateDialog must run before any click, since it creates dialog and fills the map.
 */
package com.garrania.common;

import android.app.AlertDialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.DateTimeDialogNew.DateTimeDialogNew;
import com.garrania.work.activity.IssueWorkActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MatterDateDialog implements View.OnClickListener {
    private Context context;
    private AlertDialog dialog;
    private TextView tv_today, tv_tomorrow, tv_nextweek;
    private LinearLayout ll_today, ll_tomorrow, ll_nextweek, ll_select_date;
    private TextView tv_ok, tv_cancel;

    /**
     * Keyed "today", "tomorrow" and "nextweek"; each value is a time text, a "|" and the weekday
     * label, and setTime keeps only the part before the "|".
     */
    private HashMap<String, String> hm_date = new HashMap<>();
    private Date today, tomorrow, nextweek;
    private String strDate;
    /**
     * Passed unchanged to DateTimeDialogNew, and to doOnConfirm by the quick choices.
     */
    private int flag;
    public boolean isSwitchOn = true;
    public String from;//区分与那个界面交互
    /**
     * Second comma-separated field of getMyDefaultTime(0, null); sent as the today argument of
     * every quick choice.
     */
    private String strToday;
    public String realTime;

    public String fieldName;

    /**
     * Leaves from null, so setTime and the picker callback reach no screen and only close the
     * dialog; flag stays 0 and isSwitchOn stays true.
     */
    public MatterDateDialog(Context context, String strDate) {
        this.context = context;
        this.strDate = strDate;
    }

    public MatterDateDialog(Context context, int flag, String strDate, boolean isSwitchOn, String from, String realTime) {
        this.context = context;
        this.strDate = strDate;
        this.flag = flag;
        this.isSwitchOn = isSwitchOn;
        this.from = from;
        this.realTime = realTime;
    }

    public void showDateDialog() {
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown; setting the window content afterwards replaces it.
        dialog = new AlertDialog.Builder(context, R.style.NoBackGroundDialog).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.matter_date_picker_layout);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        window.setWindowAnimations(R.style.AnimBottom);
        LinearLayout view = (LinearLayout) window.findViewById(R.id.view_none);
        // A touch on the empty area cancels the dialog; returning false leaves the event
        // unconsumed.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
        tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);
        tv_ok = (TextView) window.findViewById(R.id.tv_ok);
        ll_today = (LinearLayout) window.findViewById(R.id.ll_today);
        ll_tomorrow = (LinearLayout) window.findViewById(R.id.ll_tomorrow);
        ll_nextweek = (LinearLayout) window.findViewById(R.id.ll_nextweek);
        ll_select_date = (LinearLayout) window.findViewById(R.id.ll_select_date);
        tv_today = (TextView) window.findViewById(R.id.tv_today);
        tv_tomorrow = (TextView) window.findViewById(R.id.tv_tomorrow);
        tv_nextweek = (TextView) window.findViewById(R.id.tv_nextweek);

        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        ll_today.setOnClickListener(this);
        ll_tomorrow.setOnClickListener(this);
        ll_nextweek.setOnClickListener(this);
        ll_select_date.setOnClickListener(this);
        // Runs last because it writes into the weekday text views looked up above.
        setDateToHm();
    }

    private void setDateToHm() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        today = new Date();
        String time = DateTimeDialogNew.getMyDefaultTime(0, null);
        // Index 1 must exist and match "yyyy-MM-dd HH:mm:ss", because it is parsed with that
        // pattern just below.
        String timeday = time.split(",")[1];
        strToday = timeday;
        String week_today = DateTimeDialogNew.getWeek(today);
        hm_date.put("today", timeday + "|" + week_today);
        tv_today.setText(week_today);

        try {
            // One day is added to today's default time, so the time of day carries over.
            tomorrow = DateTimeDialogNew.getPreNextDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeday), "day", 1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String time_tomorrow = sdf.format(tomorrow);
        String week_tomorrow = DateTimeDialogNew.getWeek(tomorrow);
        hm_date.put("tomorrow", time_tomorrow + "|" + week_tomorrow);
        tv_tomorrow.setText(week_tomorrow);

        String week_nextweek_begin = "";
        try {
            // The reference date is used only for its weekday label, which is the target of the
            // search below.
            week_nextweek_begin = DateTimeDialogNew.getWeek(sdf.parse("2021-04-19 09:00:00"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Starting at tomorrow puts nextweek 1 to 7 days after today: if tomorrow already carries
        // the target label the loop does not run, and if the target is two labels later it runs
        // twice and nextweek is tomorrow plus two days.
        nextweek = tomorrow;

        // 从明天起逐日后推，直到与参照日期同一星期几
        while (!week_tomorrow.equals(week_nextweek_begin)) {
            nextweek = DateTimeDialogNew.getPreNextDate(nextweek, "day", 1);
            // The tomorrow variables are reused so that after the loop they describe nextweek.
            time_tomorrow = sdf.format(nextweek);
            week_tomorrow = DateTimeDialogNew.getWeek(nextweek);
        }
        hm_date.put("nextweek", time_tomorrow + "|" + week_tomorrow);
        tv_nextweek.setText(week_tomorrow);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_today:
                setTime("today");
                break;
            case R.id.ll_tomorrow:
                setTime("tomorrow");
                break;
            case R.id.ll_nextweek:
                setTime("nextweek");
                break;
            case R.id.ll_select_date:
                DateTimeDialogNew dtdn = new DateTimeDialogNew(context, flag, strDate, isSwitchOn);
                dtdn.isInvisiable = true;
                // An empty date has no base time: the picker starts from now.
                dtdn.relTimeString = realTime == null || realTime.isEmpty() ? CalendarUtil.getDateTimeStr24(new java.util.Date()) : realTime;
                dtdn.fieldName = fieldName;
                dtdn.showDateAndTimeDialog();
                dtdn.setOnConfirmListener(new DateTimeDialogNew.OnConfirmListener() {
                    @Override
                    public void onConfirm(String time, String today, int flag1, boolean conIsSwitchOn) {
                        // The result forwarded is the picker's own time, today, flag and switch
                        // state, not this dialog's fields.
                        dialog.cancel();
                        // A from value other than the three names forwards nothing; the null
                        // checks skip a screen whose static reference is unset.
                        if ("issue".equals(from)) {
                            if (IssueWorkActivity.issueWorkActivity != null) {
                                IssueWorkActivity.issueWorkActivity.doOnConfirm(time, today, flag1, conIsSwitchOn);
                            }
                        } else if ("detail".equals(from)) {
                            if (CommonField.taskDetailFragment != null) {
                                CommonField.taskDetailFragment.doOnConfirm(time, today, flag1, conIsSwitchOn);
                            }
                        } else if ("detail_todo".equals(from)) {
                            if (CommonField.taskDetailFragment_todo != null) {
                                CommonField.taskDetailFragment_todo.doOnConfirm(time, today, flag1, conIsSwitchOn);
                            }
                        }
                    }
                });
                break;
            case R.id.tv_ok:
                break;
            case R.id.tv_cancel:
                dialog.cancel();
                break;
        }
    }

    private void setTime(String date_str) {
        strDate = hm_date.get(date_str);
        // The time is cut at the first "|", then reformatted by getMyFormatTime before forwarding.
        String time = strDate.substring(0, strDate.indexOf("|"));
        String my_time = DateTimeDialogNew.getMyFormatTime(time);

        if ("issue".equals(from)) {
            if (IssueWorkActivity.issueWorkActivity != null) {
                // In every branch the quick choices send strToday and this dialog's own flag and
                // isSwitchOn.
                IssueWorkActivity.issueWorkActivity.doOnConfirm(my_time, strToday, flag, isSwitchOn);
            }
        } else if ("detail".equals(from)) {
            if (CommonField.taskDetailFragment != null) {
                CommonField.taskDetailFragment.doOnConfirm(my_time, strToday, flag, isSwitchOn);
            }
        } else if ("detail_todo".equals(from)) {
            if (CommonField.taskDetailFragment_todo != null) {
                CommonField.taskDetailFragment_todo.doOnConfirm(my_time, strToday, flag, isSwitchOn);
            }
        }
        // Closes even when from matched no screen.
        dialog.cancel();
    }
}
