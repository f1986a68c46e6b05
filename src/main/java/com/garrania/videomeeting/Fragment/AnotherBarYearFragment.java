/*
 * Shows one year of step data as a bar chart with one bar per month, each bar being that month's
 * average steps per day. The year is fixed from the fragment's index when it is built and is saved
 * in the instance state, so a re-creation through the no-argument constructor can restore it.
 * onCreateView loads strings, the REST service and the views in that order. It then calls
 * getStepHeartData, which sends one month-grouped summary request whose callback fills values and
 * xMap and draws the chart. xMap is shared with the axis formatter and the selection listener,
 * which turn bar indexes back into month labels.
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
import com.github.mikephil.charting.components.YAxis;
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

public class AnotherBarYearFragment extends Fragment implements View.OnClickListener {
    private BarChart chart;
    private XAxis xAxis;
    private LinearLayout ll_back, ll_refresh;

    public WaitDialog waitDialog;
    private SessionManager session;
    private String sessionId, endpoint;
    private WPService restService;
    private Activity activity;
    private String project_id, memappid, viewUserName;
    private String day_wheel, hour_wheel, month_wheel, year_wheel, str_average, str_to, fromToDate;

    private String date_from, date_to, str_date_from, str_date_to, str_no_more_data, str_steps_num, str_loading;

    private BarDataSet set1;
    /**
     * Bar entries for the chart, one per returned month, with x equal to the month's position in
     * the response; cleared at the start of each successful callback.
     */
    private ArrayList<BarEntry> values = new ArrayList<>();
    /**
     * Total step count from the last response, divided by the day count of the range to give the
     * daily average in the header.
     */
    private int total_step_num = 0;

    private TextView tv_total_step, tv_date_right, tv_total_step_right, tv_title_name, tv_unit, tv_date, tv_conent, tv_conent_right;

    private View view_right;
    /**
     * Maps a bar's x index to its labels: date for the axis, str_day for the selection panel. It
     * must stay in step with values, so both are cleared and filled together.
     */
    private Map<Integer, DateEntity> xMap = new HashMap<>();

    /**
     * The index counts years back from the present: CommonField.YAER_COUNT - 1 is the current
     * year, one less is the year before, and so on.
     */
    public AnotherBarYearFragment(int countIndex) {
        getFromToDate(countIndex);
    }

    /**
     * Used when the framework re-creates the fragment; the dates then come from the saved state in
     * onCreateView.
     */
    public AnotherBarYearFragment() {
    }

    /**
     * Returns now for the newest index. Otherwise it shifts the current date by countIndex -
     * YAER_COUNT + 1 years and returns the last day of that month, e.g. for the second-newest
     * index in March, the last day of March a year earlier.
     */
    private Date getToDate(int countIndex) {
        Date date_to = null;
        if (countIndex == CommonField.YAER_COUNT - 1) {
            date_to = new Date(System.currentTimeMillis());
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.add(Calendar.YEAR, countIndex - CommonField.YAER_COUNT + 1);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            month++;
            // Calendar months are 0-based, so month + 1 is the next month; a value of 12 rolls
            // into January of the next year because Calendar is lenient by default.
            calendar.set(year, month, 1);
            // Stepping back one day from the first of the next month lands on the last day of the
            // current month, whatever its length.
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date_to = calendar.getTime();
        }

        return date_to;
    }

    /**
     * Shifts the current date by countIndex - YAER_COUNT years and returns the first day of the
     * following month, e.g. for the newest index in March, the first of April a year earlier.
     */
    private Date getFromDate(int countIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, countIndex - CommonField.YAER_COUNT);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        month++;
        calendar.set(year, month, 1);
        return calendar.getTime();
    }

    /**
     * Sets date_from to January 1 of the chosen year, and date_to to today for the current year or
     * December 31 otherwise. Both are plain yyyy-MM-dd strings that later get time suffixes in the
     * request.
     */
    private void getFromToDate(int countIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.YEAR, countIndex + 1 - CommonField.YAER_COUNT);
        int year = calendar.get(Calendar.YEAR);
        date_from = year + "-01-01";

        // For the newest index the range stops at today rather than at December 31.
        if (countIndex == CommonField.YAER_COUNT - 1) {
            Date date_to = new Date(System.currentTimeMillis());
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            this.date_to = formatter.format(date_to);
        } else {
            date_to = year + "-12-31";
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_barchart_fragment, container, false);

        activity = getActivity();
        // date_from is null only after the no-argument constructor; an instance built with an
        // index keeps its own dates over any saved state.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
        }
        // These ids are read from the hosting activity's intent, so every fragment in the same
        // activity queries the same project and member.
        project_id = activity.getIntent().getStringExtra("project_id");
        memappid = activity.getIntent().getStringExtra("memappid");
        viewUserName = activity.getIntent().getStringExtra("viewUserName");

        waitDialog = new WaitDialog(activity);
        // initString must run before initView, which displays fromToDate and str_average, and
        // initView before getStepHeartData, which uses chart.
        initString();
        initRestService();
        initView(rootView);
        getStepHeartData();

        return rootView;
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
        // Takes the first four characters of the yyyy-MM-dd date_from as the year, so date_from
        // must already be set when this runs.
        fromToDate = date_from.substring(0, 4) + year_wheel;

        str_no_more_data = getString(R.string.str_no_more_data);

    }


    /**
     * Reuses the chart's existing dataset when there is one, swapping in the entries and notifying
     * the chart of the change; otherwise builds the single dataset and attaches it. In both cases
     * invalidate redraws.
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

    /**
     * Hides the chart until data arrives. The request spans date_from at 00:00:00 to date_to at
     * 24:00:00 with type month, so each returned item is one month's StepCount.
     */
    public void getStepHeartData() {
        chart.setVisibility(View.GONE);

        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "StepCount";
        request.date_from = date_from + " 00:00:00";
        request.date_to = date_to + " 24:00:00";
        request.type = "month";

        Gson gson = new Gson();
        String jsonStr = gson.toJson(request);

        restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>() {
            @Override
            public void success(MemberappProfileSummary.Response response, Response response2) {
                // The dialog is stopped on both the success and the failure path.
                waitDialog.stopProgressDialog();

                // Clearing both collections here keeps a reload from appending a second set of
                // bars and labels.
                values.clear();
                xMap.clear();

                if (response != null && response.isSuccess == true) {
                    total_step_num = (int) response.count;

                    ArrayList<MemberProfile.Profile> profiles = response.items;
                    // An empty item list leaves the chart hidden and shows the no-data text
                    // instead of a total.
                    if (profiles == null || profiles.size() <= 0) {
                        tv_total_step.setText(str_no_more_data);
                        tv_unit.setVisibility(View.GONE);
                    } else {
                        chart.setVisibility(View.VISIBLE);

                        for (int i = 0; i < profiles.size(); i++) {
                            MemberProfile.Profile profile = profiles.get(i);
                            String date_hour = profile.date;
                            String year = profile.year;
                            String month = profile.month;

                            // Bar height is the month's steps divided by its number of days in
                            // integer division: 62000 steps in a 31-day month give 2000, and 61999
                            // give 1999.
                            int daycount = AndroidMethod.getDayCount(Integer.parseInt(year), Integer.parseInt(month));
                            int Stepcount = profile.Stepcount;

                            // average steps per day of the month
                            int value = Stepcount / daycount;
                            DateEntity dateEntity = new DateEntity();
                            // str_day joins the year and month with their unit strings for the
                            // selection panel; date keeps only the month for the axis label.
                            dateEntity.str_day = year + year_wheel + month + month_wheel ;
                            dateEntity.date = month + month_wheel;

                            xMap.put(i, dateEntity);


                            values.add(new BarEntry(i, value));

                        }

                        // The header figure is the whole total divided by the day count
                        // AndroidMethod.getDayCount returns for date_from to date_to, truncated to
                        // an int; a total of 365000 over a count of 365 shows 1000.
                        if (total_step_num > 0) {
                            long daycount = AndroidMethod.getDayCount(date_from, date_to, "yyyy-MM-dd");
                            int total_step_num_average = (int) (total_step_num / daycount);
                            tv_total_step.setText("" + total_step_num_average);
                        } else {
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }

                    }
                }

                // Reached on every success, including an unsuccessful or empty response, so the
                // chart is redrawn from whatever values now holds, possibly nothing.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the chart stays hidden, and values and xMap keep their previous
                // contents.
                total_step_num = 0;
                waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the Domain stored in the session as the base URL, falling back to CommonField.endpoint
     * when it is absent; the SessionId read here is sent with each request.
     */
    private void initRestService() {
        session = new SessionManager(activity);
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }

        sessionId = session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView(View view) {
        chart = (BarChart) view.findViewById(R.id.chart1);
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Selecting a bar shows the side panel with its month label from xMap and its y
                // value, that month's daily average, truncated to an int.
                view_right.setVisibility(View.VISIBLE);
                int xIdex = (int) e.getX();

                DateEntity dateEntity = xMap.get(xIdex);
                if (dateEntity != null && dateEntity.str_day != null)
                    tv_date_right.setText(dateEntity.str_day);

                int yValue = (int) e.getY();
                tv_total_step_right.setText(yValue + "");

            }

            @Override
            public void onNothingSelected() {
                view_right.setVisibility(View.INVISIBLE);
            }
        });
        tv_total_step = (TextView) view.findViewById(R.id.tv_total_step);

        view_right = view.findViewById(R.id.view_right);
        tv_total_step_right = (TextView) view.findViewById(R.id.tv_total_step_right);
        tv_date_right = (TextView) view.findViewById(R.id.tv_date_right);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(fromToDate);
        tv_conent = (TextView) view.findViewById(R.id.tv_conent);
        tv_conent.setText(str_average);
        tv_conent_right = (TextView) view.findViewById(R.id.tv_conent_right);
        tv_conent_right.setText(str_average);

        // Zooming and dragging are all turned off so the chart stays at its fitted width.
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDragEnabled(false);
        chart.setScaleXEnabled(false);
        chart.setScaleYEnabled(false);
        chart.setScaleEnabled(false);

        Description description = chart.getDescription();
        description.setEnabled(false);

        // if more than 60 entries are displayed in the chart, no values will be drawn
        chart.setMaxVisibleValueCount(60);

        // scaling can now only be done on x- and y-axis separately
        chart.setPinchZoom(false);

        chart.setDrawBarShadow(false);

        chart.setDrawGridBackground(false);

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Turns an x position back into the month label stored in xMap; negative positions and
        // indexes with no entry get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                String xdate = "";
                if (value >= 0) {
                    DateEntity dateEntity = xMap.get((int) value);
                    if (dateEntity != null && dateEntity.date != null) {
                        xdate = dateEntity.date;
                    }
                }

                return xdate;

            }
        });

        YAxis leftAxis = chart.getAxisLeft();

        leftAxis.setDrawGridLines(false);

        // Animates the bars rising over 1.5 seconds when data is drawn.
        chart.animateY(1500);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
    }

    /**
     * The switch has no cases, yet the method returns true, reporting every menu item as consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return true;
    }

    /**
     * The switch has only a default branch, so any click is ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Saving both dates lets a re-created instance, built without an index, query the same year.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
    }

}
