/*
 * Lets the user pick when a reminder fires, either no reminder or one of five offsets in seconds
 * before the start or the deadline, and returns the choice to the caller. onCreate loads colours
 * and then runs initTitle, initView and initList in that order, since initList reads the Intent
 * extras, builds the offset rows and styles views that initView looked up. The click and item
 * listeners keep currentTimeBean, isCurrentStart, sec_taken, mindtype and str_sec_taken
 * consistent, and setTimeList relabels the same rows when the start/deadline tab changes. Tapping
 * the confirm area puts these values into the result Intent and finishes.
 */
package com.garrania.work.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.work.adapter.SelectRemindTimeAdapter;

import java.util.ArrayList;

/** 选择提醒时间 */
public class SelectRemindTimeActivity extends BaseYSJActivity {
    private LinearLayout ll_no_prompt;
    private TextView tv_no_prompt;
    private ImageView iv_no_prompt;
    private TextView tv_start;
    private TextView tv_deadline;
    private ListView listView;
    private TextView tv_app;
    private TextView tv_sms;
    /**
     * Cached label strings filled by initList; setTimeList copies them onto the rows when the tab
     * changes.
     */
    private String str_app, str_email, str_sms, str_no_remind, str_start;

    private String str_15_mins_start, str_1_hour_start, str_3_hour_start, str_1_day_start, str_deadline, str_15_mins_deadline, str_1_hour_deadline;
    private String str_3_hour_deadline, str_1_day_deadline;

    private int color_text_unselect, color_3F3F3F;
    /**
     * Five rows with offsets 0, 900, 3600, 10800 and 86400 seconds; the same objects are
     * relabelled on a tab change, never rebuilt.
     */
    private ArrayList<SelectRemindTimeAdapter.TimeBean> timeBeans;
    private SelectRemindTimeAdapter adapter;
    /**
     * True while the start tab is shown; decides whether a picked offset maps to mindtype 1/3 or
     * 2/4.
     */
    private boolean isCurrentStart;
    /**
     * The one row with isSelect true, or null when nothing is chosen or no reminder is set.
     */
    private SelectRemindTimeAdapter.TimeBean currentTimeBean;
    /**
     * 1 for app and 3 for SMS, as the two way buttons set it.
     */
    private int sendtype;
    /**
     * Offset in seconds before the start or deadline; -1 means no reminder.
     */
    private int sec_taken;
    private String str_sec_taken = "";
    /**
     * 0 no reminder, 1 before start, 2 before deadline, 3 at start, 4 at deadline, as the click
     * cases set it.
     */
    private int mindtype;
    private String str_remind_way;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_no_prompt: // 无提醒
                    tv_no_prompt.setTextColor(color_3F3F3F);
                    iv_no_prompt.setVisibility(View.VISIBLE);
                    // Clears the chosen row so the list and the no-reminder mark never both show a
                    // selection.
                    if (null != currentTimeBean) {
                        currentTimeBean.isSelect = false;
                        currentTimeBean = null;
                        adapter.notifyDataSetChanged();
                    }
                    sec_taken = -1;
                    mindtype = 0;
                    str_sec_taken = str_no_remind;
                    break;

                case R.id.tv_start: // 开始前
                    // Ignored when the start tab is already active. Otherwise the same row stays
                    // selected and only its label and mindtype flip: 3600 picked as mindtype 2
                    // becomes the 1-hour-before-start row with mindtype 1.
                    if(mindtype==1 || mindtype==3 || isCurrentStart){
                        return;
                    }
                    tv_start.setBackgroundResource(R.drawable.shape_item_bg_white);
                    tv_start.setTextColor(color_3F3F3F);
                    tv_deadline.setBackgroundResource(R.drawable.shape_item_bg);
                    tv_deadline.setTextColor(color_text_unselect);

                    setTimeList(true);
                    // With no row chosen, mindtype keeps its value, such as 0 for no reminder.
                    if (null != currentTimeBean) {
                        sec_taken = currentTimeBean.sec_taken;
                        str_sec_taken = currentTimeBean.msg;
                        if (sec_taken == 0) {
                            mindtype = 3; // 开始时提醒
                        } else {
                            mindtype = 1; // 开始前提醒
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case R.id.tv_deadline: // 截至前
                    // Mirror of the start case; onCreate relies on it to move a mindtype 0 screen
                    // from the start labels to the deadline labels.
                    if(mindtype==2 || mindtype==4 || !isCurrentStart){
                        return;
                    }
                    tv_start.setBackgroundResource(R.drawable.shape_item_bg);
                    tv_start.setTextColor(color_text_unselect);
                    tv_deadline.setBackgroundResource(R.drawable.shape_item_bg_white);
                    tv_deadline.setTextColor(color_3F3F3F);
                    setTimeList(false);
                    if (null != currentTimeBean) {
                        sec_taken = currentTimeBean.sec_taken;
                        str_sec_taken = currentTimeBean.msg;
                        if(sec_taken==0){
                            mindtype = 4; // 截至时提醒
                        }else {
                            mindtype = 2; // 截止前提醒
                        }
                    }
                    adapter.notifyDataSetChanged();
                    break;

                case R.id.tv_app: // App提醒
                    tv_app.setBackgroundResource(R.drawable.shape_item_bg_white);
                    tv_app.setTextColor(color_3F3F3F);
                    tv_sms.setBackgroundResource(R.drawable.shape_item_bg);
                    tv_sms.setTextColor(color_text_unselect);
                    sendtype = 1;
                    str_remind_way = str_app;
                    break;

                case R.id.tv_sms: // 短信提醒
                    tv_app.setBackgroundResource(R.drawable.shape_item_bg);
                    tv_app.setTextColor(color_text_unselect);
                    tv_sms.setBackgroundResource(R.drawable.shape_item_bg_white);
                    tv_sms.setTextColor(color_3F3F3F);
                    sendtype = 3;
                    str_remind_way = str_sms;
                    break;

                // Sends back the values the handlers keep in sync; sec_taken is -1 and mindtype 0
                // when no reminder was chosen.
                case R.id.linner_refresh: // 提交

                    Intent intent = new Intent();
                    intent.putExtra("sendtype", sendtype);
                    intent.putExtra("sec_taken", sec_taken);
                    intent.putExtra("str_sec_taken", str_sec_taken);
                    intent.putExtra("str_remind_way", 1);
                    intent.putExtra("mindtype", mindtype);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions outside the row list are dropped, and tapping the row that is already
            // selected does nothing.
            if (position < 0 || position >= timeBeans.size()) return;
            SelectRemindTimeAdapter.TimeBean timeBean = timeBeans.get(position);
            if (timeBean.isSelect) return;

            if (null != currentTimeBean) currentTimeBean.isSelect = false;

            tv_no_prompt.setTextColor(color_text_unselect);
            iv_no_prompt.setVisibility(View.GONE);
            currentTimeBean = timeBean;
            currentTimeBean.isSelect = true;
            sec_taken = currentTimeBean.sec_taken;
            str_sec_taken = currentTimeBean.msg;
            // Offset 0 means the reminder fires exactly at the start or deadline, so it gets its
            // own mindtype.
            if(isCurrentStart){
                if(sec_taken==0){
                    mindtype = 3; // 开始时提醒
                }else {
                    mindtype = 1; // 开始前提醒
                }
            }else {
                if(sec_taken==0){
                    mindtype = 4; // 截至时提醒
                }else {
                    mindtype = 2; // 截止前提醒
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_remind_time);
        // Colours are loaded first because initTitle, initList and the listeners apply them.
        color_3F3F3F = getResources().getColor(R.color.color_3F3F3F);
        color_text_unselect = getResources().getColor(R.color.color_text_unselect);
        timeBeans = new ArrayList<>();
        // initList must follow initView because it styles the views initView looks up and clicks
        // tv_app.
        initTitle();
        initView();
        initList();
        // Opens on the deadline tab unless a start reminder (mindtype 1 or 3) is set, which keeps
        // the start tab and its labels. For mindtype 0 only the tab changes; for 2 and 4 the click
        // returns early.
        if (mindtype != 1 && mindtype != 3) {
            tv_deadline.performClick();
        }
    }

    /**
     * Turns the shared title bar's refresh area into a confirm button by hiding its icon and
     * showing text, and sends its taps to the submit case.
     */
    private void initTitle() {
        ((TextView) findViewById(R.id.textView_title)).setText(getString(R.string.str_reminder_time));
        ((LinearLayout) findViewById(R.id.back_linner)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout linner_refresh = (LinearLayout) findViewById(R.id.linner_refresh);
        linner_refresh.setVisibility(View.VISIBLE);
        ImageView imageView_refresh = (ImageView) findViewById(R.id.imageView_refresh);
        imageView_refresh.setVisibility(View.GONE);
        TextView tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setText(getString(R.string.sure));
        tv_ok.setTextColor(color_3F3F3F);
        tv_ok.setVisibility(View.VISIBLE);
        linner_refresh.setOnClickListener(onClickListener);
    }

    private void initView() {
        ll_no_prompt = (LinearLayout) findViewById(R.id.ll_no_prompt);
        tv_no_prompt = (TextView) findViewById(R.id.tv_no_prompt);
        iv_no_prompt = (ImageView) findViewById(R.id.iv_no_prompt);
        tv_start = (TextView) findViewById(R.id.tv_start);
        tv_deadline = (TextView) findViewById(R.id.tv_deadline);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SelectRemindTimeAdapter(this, timeBeans);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        listView.setVisibility(View.VISIBLE);
        findViewById(R.id.ll_way).setVisibility(View.GONE); // 隐藏提醒方式
        tv_app = (TextView) findViewById(R.id.tv_app);
        tv_sms = (TextView) findViewById(R.id.tv_sms);

        ll_no_prompt.setOnClickListener(onClickListener);
        tv_start.setOnClickListener(onClickListener);
        tv_deadline.setOnClickListener(onClickListener);
        tv_app.setOnClickListener(onClickListener);
        tv_sms.setOnClickListener(onClickListener);
    }

    private void initList() {
        Intent intent = getIntent();
        // With no extras the screen opens on 15 minutes (900 s) before the deadline, as an app
        // reminder.
        sendtype = (intent.getIntExtra("sendtype", 1));
        sec_taken = (intent.getIntExtra("sec_taken", 15 * 60));
        mindtype = (intent.getIntExtra("mindtype", 2));
        str_app = getString(R.string.str_app);
        str_email = getString(R.string.send_email);
        str_sms = getString(R.string.sms);

        str_no_remind = getString(R.string.str_no_remind);
        str_start = getString(R.string.str_beginning_schedule);
        str_15_mins_start = getString(R.string.str_15_mins_before_start);
        str_1_hour_start = getString(R.string.str_1_hour_before_start);
        str_3_hour_start = getString(R.string.str_3_hour_before_start);
        str_1_day_start = getString(R.string.str_1_day_before_start);
        str_deadline = getString(R.string.str_due_schedule);
        str_15_mins_deadline = getString(R.string.str_15_mins_before_deadline);
        str_1_hour_deadline = getString(R.string.str_1_hour_before_deadline);
        str_3_hour_deadline = getString(R.string.str_3_hour_before_deadline);
        str_1_day_deadline = getString(R.string.str_1_day_before_deadline);

        // mindtype 0 also builds the start rows; onCreate then clicks the deadline tab, which
        // relabels them without selecting any.
        if(mindtype==0 || mindtype==1 || mindtype==3){ // 开始前的
            isCurrentStart = true;
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_start, 0, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_15_mins_start, 15 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_1_hour_start, 60 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_3_hour_start, 3 * 60 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_1_day_start, 24 * 60 * 60, false));
        }else { // 截至前的
            isCurrentStart = false;
            // 0分钟时：到期(准时提醒)
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_deadline, 0, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_15_mins_deadline, 15 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_1_hour_deadline, 60 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_3_hour_deadline, 3 * 60 * 60, false));
            timeBeans.add(new SelectRemindTimeAdapter.TimeBean(str_1_day_deadline, 24 * 60 * 60, false));
        }

        if(mindtype==0){
            str_sec_taken = str_no_remind;
            currentTimeBean = null;
            tv_no_prompt.setTextColor(color_3F3F3F);
            iv_no_prompt.setVisibility(View.VISIBLE);
        }else {
            tv_no_prompt.setTextColor(color_text_unselect);
            iv_no_prompt.setVisibility(View.GONE);
            // At-time modes select the 0-offset row whatever sec_taken holds.
            if (4 == mindtype || mindtype==3) { // 截至时提醒或开始时提醒
                currentTimeBean = timeBeans.get(0); // 到期(准时提醒)
            } else {
                // Otherwise the row is matched by offset: mindtype 2 with sec_taken 10800 selects
                // the 3-hour-before-deadline row. If no row has that offset, nothing is
                // highlighted and str_sec_taken stays empty.
                for (SelectRemindTimeAdapter.TimeBean timeBean : timeBeans) {
                    if (timeBean.sec_taken == sec_taken) {
                        currentTimeBean = timeBean;
                        break;
                    }
                }
            }
            if (null != currentTimeBean) {
                currentTimeBean.isSelect = true;
                str_sec_taken = currentTimeBean.msg;
            }
        }

        // Styles the two tab buttons to match the rows built above.
        if(mindtype==0 || mindtype==1 || mindtype==3){ // 开始前的
            isCurrentStart = true;
            tv_start.setBackgroundResource(R.drawable.shape_item_bg_white);
            tv_start.setTextColor(color_3F3F3F);
            tv_deadline.setBackgroundResource(R.drawable.shape_item_bg);
            tv_deadline.setTextColor(color_text_unselect);
        }else {
            isCurrentStart = false;
            tv_start.setBackgroundResource(R.drawable.shape_item_bg);
            tv_start.setTextColor(color_text_unselect);
            tv_deadline.setBackgroundResource(R.drawable.shape_item_bg_white);
            tv_deadline.setTextColor(color_3F3F3F);
        }

        // The sendtype from the Intent is replaced here, since the click on tv_app sets 1 and its
        // label; results report an app reminder unless tv_sms is tapped.
        sendtype = 1;
        tv_app.performClick();
    }

    /**
     * Rewrites each row's label from its offset for the chosen side. A row matching none of the
     * four non-zero offsets, which is the 0 row, gets the at-start or at-deadline label. Row order
     * and isSelect are untouched, so the current selection survives a tab change.
     */
    private void setTimeList(boolean isCurrentStart) {
        this.isCurrentStart = isCurrentStart;
        for (SelectRemindTimeAdapter.TimeBean timeBean : timeBeans) {
            if (isCurrentStart) {
                if (timeBean.sec_taken == 15 * 60) {
                    timeBean.msg = str_15_mins_start;
                } else if (timeBean.sec_taken == 60 * 60) {
                    timeBean.msg = str_1_hour_start;
                } else if (timeBean.sec_taken == 3 * 60 * 60) {
                    timeBean.msg = str_3_hour_start;
                } else if (timeBean.sec_taken == 24 * 60 * 60) {
                    timeBean.msg = str_1_day_start;
                } else {
                    timeBean.msg = str_start;
                }
            } else {
                if (timeBean.sec_taken == 15 * 60) {
                    timeBean.msg = str_15_mins_deadline;
                } else if (timeBean.sec_taken == 60 * 60) {
                    timeBean.msg = str_1_hour_deadline;
                } else if (timeBean.sec_taken == 3 * 60 * 60) {
                    timeBean.msg = str_3_hour_deadline;
                } else if (timeBean.sec_taken == 24 * 60 * 60) {
                    timeBean.msg = str_1_day_deadline;
                } else {
                    timeBean.msg = str_deadline;
                }
            }
        }
    }
}
