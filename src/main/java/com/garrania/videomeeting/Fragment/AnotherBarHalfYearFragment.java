/*
 * Shows a member's step counts for one half-year as a bar chart of weekly daily averages. The
 * constructor turns a page position into a date range of whole Sunday-to-Saturday weeks, both as
 * yyyy-MM-dd text for the request and as year-month-day text for the header. onCreateView reads
 * the member IDs from the host activity, sets up REST and the chart, then getStepHeartData asks
 * for a week-by-week StepCount summary over that range. The callback fills values and xMap in
 * step, so bar index, axis label and tapped-week text share the same index, and the header shows
 * the overall daily average.
 */
package com.garrania.videomeeting.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.videomeeting.entity.DateEntity;
import com.garrania.videomeeting.entity.MemberProfile;
import com.garrania.videomeeting.entity.MemberappProfileSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能:
 * 半年详情
 */
public class AnotherBarHalfYearFragment extends Fragment implements View.OnClickListener {
    private String project_id;
    private String memappid;
    private String viewUserName;

    private Activity activity;

    private BarChart chart;
    private LinearLayout ll_back;
    private LinearLayout ll_refresh;
    private TextView tv_title_name;

    private SessionManager session;
    private WPService restService;
    private String endpoint;
    private String sessionId;
    public WaitDialog waitDialog;

    private TextView tv_total_step;
    private TextView tv_date;
    private TextView tv_total_step_right;
    private TextView tv_date_right;
    private BarDataSet set1;

    private String str_steps_num;
    private String str_loading;
    private String hour_wheel;
    private ArrayList<BarEntry> values = new ArrayList<>();
    private TextView tv_unit;
    private int total_step_num = 0;
    private View view_right;
    private XAxis xAxis;
    /**
     * Keyed by bar index, the same x given to each BarEntry; the axis formatter reads each
     * DateEntity's month label and the selection listener reads its week range text.
     */
    private Map<Integer, DateEntity> xMap = new HashMap<>();

    /**
     * Header dates in year-month-day form, built once in the constructor and restored from saved
     * state after recreation.
     */
    private String str_date_from;
    private String str_date_to;
    private String day_wheel;
    private String month_wheel;
    private String year_wheel;
    private TextView tv_conent;
    private TextView tv_conent_right;
    private LinearLayout ll_left;
    private String str_average;
    private String str_to;
    private String fromToDate;
    /**
     * Request bounds in yyyy-MM-dd form; date_from is also the start for the day count behind the
     * average.
     */
    private String date_from;
    private String date_to;
    /**
     * Page index; CommonField.HALFYAER_COUNT - 1 is the half-year containing today and each lower
     * index is six months earlier.
     */
    private int position;
    private String str_no_more_data;

    public AnotherBarHalfYearFragment() {
    }

    public AnotherBarHalfYearFragment(int position) {
        this.position = position;
        Date thisWeek = getFromDate(position);
        Date weekSunday = getToDate(position);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        date_from = df.format(thisWeek);
        date_to = df.format(weekSunday);

        // The yyyy-MM-dd text is parsed back and reformatted for the header; if parsing throws,
        // the header fields stay null.
        try {
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy年MM月dd日");
            str_date_from = df1.format(AndroidMethod.converToDate(date_from, "yyyy-MM-dd"));
            str_date_to = df1.format(AndroidMethod.converToDate(date_to, "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the Saturday ending the page's half-year. It anchors on the last day of today's half
     * (December 31 for month indexes 6 to 11, else June 30), shifts by six months per page below
     * the newest, then moves forward to Saturday.
     */
    private Date getToDate(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH);
        String dateString = null;
        // Calendar.MONTH is zero-based: 5 is June
        if (month > 5) {
            dateString = year + "-12-31";
        } else {
            dateString = year + "-06-30";
        }
        try {
            calendar.setTime(AndroidMethod.converToDate(dateString, "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The newest page shifts by zero months; one page earlier subtracts six, and Calendar.add
        // clamps the day, so December 31 becomes June 30.
        calendar.add(Calendar.MONTH, (position - CommonField.HALFYAER_COUNT + 1) * 6);
        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so this moves forward to the Saturday
        // of the same week: a Wednesday (4) gains 3 days and a Saturday stays put.
        calendar.add(Calendar.DATE, 7 - calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.getTime();
    }

    /**
     * Returns the Sunday starting the page's half-year. It uses the same anchor as getToDate but
     * one more six-month step back, so it starts from the date where the previous page's range
     * ends.
     */
    private Date getFromDate(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(calendar.YEAR);
        int month = calendar.get(calendar.MONTH);
        String dateString = null;
        // Calendar.MONTH is zero-based: 5 is June
        if (month > 5) {
            dateString = year + "-12-31";
        } else {
            dateString = year + "-06-30";
        }
        try {
            calendar.setTime(AndroidMethod.converToDate(dateString, "yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For page p this shift equals getToDate's shift for page p - 1, so both start from the
        // same day D.
        calendar.add(Calendar.MONTH, (position - CommonField.HALFYAER_COUNT) * 6);
        // 8 - DAY_OF_WEEK always moves forward 1 to 7 days to the next Sunday (Saturday gains 1,
        // Sunday gains 7), so this page starts the day after the previous page's Saturday and the
        // ranges abut with no gap or overlap.
        calendar.add(Calendar.DATE, 8 - calendar.get(Calendar.DAY_OF_WEEK));
        return calendar.getTime();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_barchart_fragment, container, false);
        activity = getActivity();
        // A recreated fragment goes through the empty constructor, so all range fields and the
        // position come back from the keys written in onSaveInstanceState.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
            str_date_from = savedInstanceState.getString("str_date_from");
            str_date_to = savedInstanceState.getString("str_date_to");
            position = savedInstanceState.getInt("position");
        }
        project_id = activity.getIntent().getStringExtra("project_id");
        memappid = activity.getIntent().getStringExtra("memappid");
        viewUserName = activity.getIntent().getStringExtra("viewUserName");
        waitDialog = new WaitDialog(activity);
        initString();
        initRestService();
        initView(view);
        getStepHeartData();
        return view;
    }


    private void initString() {
        str_steps_num = getString(R.string.str_steps_num);
        str_loading = getString(R.string.loading);
        hour_wheel = getString(R.string.hour_wheel);
        day_wheel = getString(R.string.day_wheel);
        month_wheel = getString(R.string.month_wheel);
        year_wheel = getString(R.string.year_wheel);
        str_average = getString(R.string.str_average);
        str_to = getString(R.string.str_to);
        // substring(5) drops the four-digit year and its 年 character, so the end date reads month
        // and day only. This must run before initView, which puts fromToDate into tv_date.
        fromToDate = str_date_from + str_to + str_date_to.substring(5);
        str_no_more_data = getString(R.string.str_no_more_data);
    }

    /**
     * Same create-or-refresh logic as the day chart: reuse the first data set when present,
     * otherwise build one with fitted bars.
     */
    private void showChart() {
        if (chart.getData() != null && chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
            set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            chart.setData(data);
            chart.setFitBars(true);
        }
        chart.invalidate();
    }

    public void getStepHeartData() {
        // The chart stays hidden until a response with at least one week arrives.
        chart.setVisibility(View.GONE);
        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "StepCount";
        request.date_from = date_from + " 00:00:00";
        request.date_to = date_to + " 24:00:00";
        // The "week" type asks for one summary item per week; the loop below turns each into one
        // bar.
        request.type = "week";
        new Gson().toJson(request);
        restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>() {
            @Override
            public void success(MemberappProfileSummary.Response response, Response response1) {
                waitDialog.stopProgressDialog();
                values.clear();
                // values and xMap are cleared together so a bar index never reads a label left
                // from an earlier load.
                xMap.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        // The header average is based on response.count, not on a sum of the
                        // weekly items.
                        total_step_num = (int) response.count;
                        ArrayList<MemberProfile.Profile> list = response.items;
                        if (list != null && list.size() > 0) {
                            chart.setVisibility(View.VISIBLE);
                            for (int i = 0; i < list.size(); i++) {
                                MemberProfile.Profile profile = list.get(i);
                                String createTime = profile.date;
                                String start_time = profile.firstday;
                                String end_time = profile.endday;
                                int stepCount = profile.Stepcount;
                                // Integer division turns the week's total into a per-day average,
                                // dropping the remainder: 69999 steps becomes 9999.
                                stepCount = stepCount / 7;

                                // 时间
                                DateEntity dateEntity = new DateEntity();
                                // The bar's detail text is the first day, str_to, then the end day
                                // with its year prefix removed by substring(5).
                                dateEntity.str_day = start_time + str_to + end_time.substring(5);
                                // Characters 5 to 7 of a yyyy-MM-dd first day are the month
                                // digits, so the axis label is that month followed by month_wheel.
                                dateEntity.date = start_time.substring(5, 7) + month_wheel;
                                xMap.put(i, dateEntity);
                                // Bars use the list index as x, matching the xMap key, so labels
                                // and selection look up the same week.
                                values.add(new BarEntry(i, stepCount));
                            }
                            if (total_step_num > 0) {
                                long count = 0;
                                // On the newest page the average divides by the days from
                                // date_from to today, because later days in the range have not
                                // happened yet; older pages use the whole range.
                                if (position == CommonField.HALFYAER_COUNT - 1) {
                                    Date thisWeek = new Date();
                                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                                    String today = df.format(thisWeek);
                                    count = AndroidMethod.getDayCount(date_from, today, "yyyy-MM-dd");
                                } else {
                                    count = AndroidMethod.getDayCount(date_from, date_to, "yyyy-MM-dd");
                                }
                                // For example a count of 180000 steps over 120 days gives 1500,
                                // truncated to an int.
                                int stepCount = (int) (total_step_num / count);
                                tv_total_step.setText(stepCount + "");
                            } else {
                                tv_total_step.setText(str_no_more_data);
                                tv_unit.setVisibility(View.GONE);
                            }
                        } else {
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }
                    }
                }
                showChart();
            }

            // Failure hides the chart and leaves values, xMap and the header unchanged.
            @Override
            public void failure(RetrofitError error) {
                total_step_num = 0;
                waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
            }
        });
    }


    private void initRestService() {
        session = new SessionManager(activity);
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView(View view) {
        chart = view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                view_right.setVisibility(View.VISIBLE);
                int x = (int) e.getX();
                // The tapped bar's x is used as the xMap key; if no entry is found the date text
                // keeps its previous value while the step value still updates.
                DateEntity dateEntity = xMap.get(x);
                if (dateEntity != null && dateEntity.str_day != null) {
                    tv_date_right.setText(dateEntity.str_day);
                }
                int value = (int) e.getY();
                tv_total_step_right.setText(value + "");
            }

            @Override
            public void onNothingSelected() {
                view_right.setVisibility(View.INVISIBLE);
            }
        });
        tv_total_step = view.findViewById(R.id.tv_total_step);
        view_right = view.findViewById(R.id.view_right);
        tv_total_step_right = view.findViewById(R.id.tv_total_step_right);
        tv_date_right = view.findViewById(R.id.tv_date_right);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_date = view.findViewById(R.id.tv_date);
        tv_date.setText(fromToDate);

        tv_conent = view.findViewById(R.id.tv_conent);
        // Both captions read str_average because every value on this page is a per-day average.
        tv_conent.setText(str_average);
        tv_conent_right = view.findViewById(R.id.tv_conent_right);
        tv_conent_right.setText(str_average);
        ll_left = view.findViewById(R.id.ll_left);

        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragEnabled(false);        //是否可以拖动
        chart.setScaleXEnabled(false);      //是否可以更改X轴
        chart.setScaleYEnabled(false);      //是否可以更改Y轴
        chart.setScaleEnabled(false);       //是否可以缩放

        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Labels come only from xMap, so an x with no stored week, or a negative x, gets
                // an empty label.
                if (value >= 0) {
                    int postion = (int) value;
                    DateEntity dateEntity = xMap.get(postion);
                    if (dateEntity != null && dateEntity.date != null) {
                        return dateEntity.date;
                    }
                }
                return "";
            }
        });

        chart.getAxisLeft().setDrawGridLines(false);
        chart.animateY(1500);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every range field is saved, so a recreated page need not recompute dates that would move
        // if today changed.
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
        outState.putString("str_date_from", str_date_from);
        outState.putString("str_date_to", str_date_to);
        outState.putInt("position", position);
    }

}
