/*
 * Shows one day's step counts for a member as a bar chart, one bar per profile, placed by its
 * start time. The constructor turns a day offset into a yyyy-MM-dd date. onCreateView reads the
 * member IDs from the host activity's intent, builds the REST service from session details,
 * configures the chart and calls getStepHeartData. Its success callback fills the shared values
 * list, writes the day's sum to the header, and showChart either creates the single data set or
 * refreshes it. current_date is kept in saved state so a recreated fragment queries the same day.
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
import com.garrania.videomeeting.data.MyMarkerView;
import com.garrania.videomeeting.entity.MemberProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 功能:
 * 日详情
 */
public class AnotherBarDayFragment extends Fragment implements View.OnClickListener {
    /**
     * project_id and memappid come from the host activity's intent in onCreateView and are sent
     * with every step request.
     */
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
    /**
     * After the first showChart this points at the chart's only data set, so later loads swap its
     * entries instead of building a new BarData.
     */
    private BarDataSet set1;

    private MyMarkerView mv;
    /**
     * Holds the x position computed for the most recently read profile; each bar's x is taken from
     * it.
     */
    private int hour;

    private String str_steps_num;
    private String str_loading;
    private String hour_wheel;
    /**
     * Shared between the REST callback, which clears and refills it, and showChart, which passes
     * this same list to the data set.
     */
    private ArrayList<BarEntry> values = new ArrayList<>();
    private TextView tv_unit;
    private String current_date;
    /**
     * Recomputed from zero on each successful response as the sum of every profile's Stepcount; a
     * zero sum shows the no-data text instead of a number.
     */
    private int total_step_num = 0;
    private View view_right;
    private XAxis xAxis;
    private String str_no_more_data;


    public AnotherBarDayFragment() {
    }

    /**
     * Offset CommonField.DAY_COUNT - 1 is today, and each lower offset is one day earlier; offset
     * 0 is DAY_COUNT - 1 days back. Only this constructor sets current_date; the empty one leaves
     * it null until onCreateView takes it from the saved state.
     */
    public AnotherBarDayFragment(int dayOffSet) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, dayOffSet - (CommonField.DAY_COUNT - 1));
        Date thisWeek = calendar.getTime();
        // This yyyy-MM-dd text is both shown in tv_date and used to build the request's time
        // range.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        current_date = df.format(thisWeek);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_barchart_fragment, container, false);
        activity = getActivity();
        // A fragment recreated by the framework goes through the empty constructor, so
        // current_date is null here and comes back from the key written in onSaveInstanceState.
        if (current_date == null && savedInstanceState != null) {
            current_date = savedInstanceState.getString("current_date");
        }
        project_id = activity.getIntent().getStringExtra("project_id");
        memappid = activity.getIntent().getStringExtra("memappid");
        viewUserName = activity.getIntent().getStringExtra("viewUserName");
        waitDialog = new WaitDialog(activity);
        // Order matters: the REST service must exist before getStepHeartData uses it, and initView
        // must assign chart and the text views before the request touches them.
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
        str_no_more_data = getString(R.string.str_no_more_data);
    }

    private void showChart() {
        // On a refresh the existing first data set gets the new entries and both the data and the
        // chart are told it changed; without those notify calls the old bounds would still be
        // used.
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
            // setFitBars pads the x range by half a bar width on each side so the first and last
            // bars are not cut off.
            chart.setFitBars(true);
        }
        chart.invalidate();
    }

    public void getStepHeartData() {
        // The chart stays hidden until a response arrives with at least one profile.
        chart.setVisibility(View.GONE);
        MemberProfile.Request request = new MemberProfile.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part= "StepCount";
        // Both bounds are plain text built from current_date, covering the day from 00:00:00
        // through 24:00:00.
        request.date_from = current_date + " 00:00:00";
        request.date_to = current_date + " 24:00:00";
        new Gson().toJson(request);
        restService.getMemberappProfile(sessionId, request, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response1) {
                waitDialog.stopProgressDialog();
                // values is emptied before the response is checked, so a null or unsuccessful
                // response ends with an empty chart rather than the previous day's bars.
                values.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        total_step_num = 0;
                        ArrayList<MemberProfile.Profile> list = response.items;
                        if (list != null) {
                            // The list is reversed in place, so bars are added in the opposite of
                            // the order the server sent.
                            Collections.reverse(list);
                        }
                        if (list != null && list.size() > 0) {
                            chart.setVisibility(View.VISIBLE);
                            for (int i = 0; i < list.size(); i++) {
                                MemberProfile.Profile profile = list.get(i);
                                int stepCount = profile.Stepcount;
                                total_step_num += stepCount;
                                // The int from start_time becomes the bar's x; the selection
                                // listener and the axis formatter both read that x as an hour.
                                hour = AndroidMethod.StringToCalendar(profile.start_time);
                                values.add(new BarEntry(hour, stepCount));
                            }
                            // A list whose counts all sum to zero is treated the same as an empty
                            // list.
                            if (total_step_num > 0) {
                                tv_total_step.setText("" + total_step_num);
                            } else {
                                showNoneData();
                            }
                        } else {
                            showNoneData();
                        }
                    } else {
                        showNoneData();
                    }
                }
                // Called on every successful response, even with no entries, so the chart always
                // reflects the cleared or refilled values.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure hides the chart but leaves values and the header text as they were.
                chart.setVisibility(View.GONE);
                total_step_num = 0;
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void showNoneData() {
        tv_total_step.setText(str_no_more_data);
        tv_unit.setVisibility(View.GONE);
    }

    private void initRestService() {
        session = new SessionManager(activity);
        // The Domain stored in the session wins; CommonField.endpoint is used only when none is
        // stored.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        // sessionId is passed as the first argument of every getMemberappProfile call.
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
                // The x and y are truncated to ints; a bar at x 9 with 512 steps shows "9" +
                // hour_wheel + "-10" + hour_wheel and "512".
                int index = (int) e.getX();
                int value = (int) e.getY();
                tv_date_right.setText(index + hour_wheel + "-" + (index + 1) + hour_wheel);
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
        // The date text is passed through AndroidMethod.getIsTodayYesterdayTime before display.
        tv_date.setText(AndroidMethod.getIsTodayYesterdayTime(activity, current_date));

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
        // Negative axis values get an empty label; any other value is truncated, so 13.0 is
        // labelled "13" followed by hour_wheel.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >= 0) {
                    int postion = (int) value;
                    return postion + hour_wheel;
                } else {
                    return "";
                }
            }
        });

        chart.getAxisLeft().setDrawGridLines(false);
        // The bars grow upward over 1500 ms when data is first drawn.
        chart.animateY(1500);
        Legend l = chart.getLegend();
        l.setEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so the empty-constructor path in onCreateView can restore which day this page
        // shows.
        outState.putString("current_date", current_date);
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

}
