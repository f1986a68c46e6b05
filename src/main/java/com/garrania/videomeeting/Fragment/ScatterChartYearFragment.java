/*
 * Loads heart-rate readings for one calendar year from a REST service and plots them as a scatter
 * chart with one column per returned month. The constructor's count picks the year and fixes the
 * date range, and onSaveInstanceState keeps that range so the no-argument constructor can restore
 * it. onCreateView reads the intent extras and sets up strings, the REST client and the views, in
 * that order. It then starts the request, whose callback fills values2 and xMap and calls
 * showChart. xMap is shared by the x-axis formatter and the marker view, so both resolve an x
 * index to the same month label.
 */
package com.garrania.videomeeting.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.ScatterChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.videomeeting.data.MyMarkerView;
import com.garrania.videomeeting.entity.DateEntity;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MemberProfile;
import com.garrania.videomeeting.entity.MemberappProfileSummary;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScatterChartYearFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {
    private ScatterChart chart;
    private MyMarkerView mv;
    private SessionManager session;
    private WPService restService;
    private Activity activity;
    public WaitDialog waitDialog;
    private String project_id, memappid, fromToDate, str_heartRate, str_second, str_range, current_date, date_from, date_to,
            viewUserName, str_loading, str_to, day_wheel, month_wheel, year_wheel, str_no_more_data;
    private TextView tv_conent, tv_total_step, tv_unit, tv_total_step_right, tv_date_right,tv_date,tv_title_name;
    private View view_right;
    private LinearLayout ll_back, ll_refresh;
    private String endpoint, sessionId;

    public ScatterChartYearFragment() {
    }

    /**
     * Used when the fragment is created in code, with count choosing the year to show.
     */
    public ScatterChartYearFragment(int count) {
        getFromToDate(count);
    }


    /**
     * Sets date_from and date_to for the chosen year. With count equal to CommonField.YAER_COUNT-1
     * the offset is 0, so the range runs from January 1 of the current year to today. Each lower
     * count moves one year further back and ends on December 31 of that year.
     */
    private void getFromToDate(int count) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR, count + 1 - CommonField.YAER_COUNT);

        int year = cal.get(Calendar.YEAR);
        date_from = year+"-01-01";
        if(count==CommonField.YAER_COUNT-1){
            Date current = new Date(System.currentTimeMillis());
            SimpleDateFormat formatd = new SimpleDateFormat("yyyy-MM-dd");
            date_to = formatd.format(current);
        }else{
            date_to = year+"-12-31";
        }
    }

    private float min_heart = 0, max_heart = 0;
    private int min_time = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scatterchart_fragment, container,
                false);

        activity = getActivity();
        // date_from is still null when the system recreates the fragment through the no-argument
        // constructor, so the saved range is read back here.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
        }
        project_id = activity.getIntent().getStringExtra("project_id");
        memappid = activity.getIntent().getStringExtra("memappid");
        viewUserName = activity.getIntent().getStringExtra("viewUserName");
        waitDialog = new WaitDialog(activity);

        // initString must run before initView, which shows str_second, str_range and fromToDate.
        // It needs date_from to be set, or substring throws.
        initString();
        initRestService();
        initView(view);

        getStepHeartData();

        return view;
    }

    /**
     * Maps each x position, which is the index of an item in the response, to its year/month
     * labels. It is cleared and refilled on every successful load.
     */
    private Map<Integer, DateEntity> xMap = new HashMap<>();

    public void getStepHeartData() {
        // The chart stays hidden until a response with items arrives.
        chart.setVisibility(View.GONE);

        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "HeartRate";
        request.date_from = date_from + " 00:00:00";
        // The end time of 24:00:00 makes the range include all of the date_to day.
        request.date_to = date_to + " 24:00:00";
        request.type = "month";

        Gson gson = new Gson();
        gson.toJson(request);

        restService.getMemberappProfileSummary(sessionId, request,
                new Callback<MemberappProfileSummary.Response>() {

                    @Override
                    public void success(MemberappProfileSummary.Response stepDetailResponse, Response response) {

                        waitDialog.stopProgressDialog();
                        // Clearing both collections before refilling them keeps repeated loads
                        // from stacking old points and labels.
                        values2.clear();
                        xMap.clear();
                        if (stepDetailResponse != null && stepDetailResponse.isSuccess) {

                            ArrayList<MemberProfile.Profile> datas = stepDetailResponse.items;

                            if (datas != null && datas.size() > 0) {
                                chart.setVisibility(View.VISIBLE);

                                // The item index i becomes the x coordinate. Every heartbeat
                                // reading in that item is added at the same x, so a month with
                                // three readings shows three dots stacked in one column.
                                for (int i = 0; i < datas.size(); i++) {
                                    MemberProfile.Profile profile = datas.get(i);

                                    String year = profile.year;
                                    String month = profile.month;

                                    DateEntity dateEntity = new DateEntity();
                                    // str_day holds the full year-and-month label, while date
                                    // holds only the month label that the x-axis shows.
                                    dateEntity.str_day = year + year_wheel + month + month_wheel;
                                    dateEntity.date = month + month_wheel;
                                    xMap.put(i, dateEntity);

                                    ArrayList<MeetingGet.HeartBeat> beatNums = profile.list;
                                    if(beatNums != null && beatNums.size() > 0) {
                                        for (MeetingGet.HeartBeat heartNum : beatNums) {
                                            float step = heartNum.heartbeat;
                                            values2.add(new BarEntry(i, step));
                                        }
                                    }

                                }

                                mv.setXMapValue(xMap);

                                // an empty list leaves both at 0 and shows "no data"
                                Optional<Entry> max = values2.stream().max(Comparator.comparing(i -> i.getY()));
                                // Max and min are taken over all readings of the year. For
                                // readings 62, 75 and 118 the summary text becomes "62-118".
                                double maxHeart = max.isPresent() ? max.get().getY() : 0;

                                Optional<Entry> min = values2.stream().min(Comparator.comparing(i -> i.getY()));
                                double minHeart = min.isPresent() ? min.get().getY() : 0;

                                // A minimum of 0 also covers the case where items exist but none
                                // hold any readings. It shows the no-data text instead of a "0-0"
                                // range.
                                if(minHeart > 0) {
                                    tv_total_step.setText((int) minHeart + "-" + (int) maxHeart);
                                } else {
                                    tv_total_step.setText(str_no_more_data);
                                    tv_unit.setVisibility(View.GONE);
                                }

                            }else {
                                tv_total_step.setText(str_no_more_data);
                                tv_unit.setVisibility(View.GONE);
                            }
                        }

                        // showChart runs even when the response is null or not successful, so the
                        // chart is redrawn from whatever values2 holds.
                        showChart();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        waitDialog.stopProgressDialog();
                        // On failure, the points already loaded are kept but not shown.
                        chart.setVisibility(View.GONE);

                    }

                });



    }


    private void initString() {
        str_heartRate = getString(R.string.str_heartRate);
        str_second = getString(R.string.str_second);
        str_range = getString(R.string.str_range);
        str_loading = getString(R.string.loading);
        str_to = getString(R.string.str_to);
        day_wheel = getString(R.string.day_wheel);
        month_wheel = getString(R.string.month_wheel);
        year_wheel = getString(R.string.year_wheel);
        str_no_more_data = getString(R.string.str_no_more_data);

        // The date label shows only the year, the first four characters of date_from followed by
        // year_wheel.
        fromToDate = date_from.substring(0,4)+year_wheel;
    }

    private void initRestService() {
        session = new SessionManager(activity);
        // The endpoint comes from the session's "Domain" entry, or from CommonField.endpoint if
        // that is missing. If neither is set, restService is left unassigned.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");

        if (endpoint != null)
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build().create(WPService.class);

    }

    private void initView(View view) {
        chart = (ScatterChart) view.findViewById(R.id.chart1);

        // The marker view gets the same xMap through setXMapValue after each load, so its labels
        // match the axis.
        mv = new MyMarkerView(activity, R.layout.custom_marker_view,"halfyear");
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart

        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_unit.setText(str_second);
        tv_conent = (TextView) view.findViewById(R.id.tv_conent);
        tv_conent.setText(str_range);
        tv_total_step = (TextView) view.findViewById(R.id.tv_total_step);

        view_right = view.findViewById(R.id.view_right);
        tv_total_step_right = (TextView) view.findViewById(R.id.tv_total_step_right);
        tv_date_right = (TextView) view.findViewById(R.id.tv_date_right);

        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(fromToDate);


        // no description text
        chart.getDescription().setEnabled(false);

        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        // A tap selects a point only if it is within 10 dp of that point.
        chart.setMaxHighlightDistance(10);
        chart.setMaxVisibleValueCount(10);
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXOffset(5f);

        YAxis leftAxis = chart.getAxisLeft();
        // The left axis starts at 0, so the columns of heart-rate values sit above zero. The right
        // axis is turned off so only one scale is shown.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);


        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Float x values are cut down to an int index. Negative values and indexes with no
                // xMap entry get an empty label.
                String date = "";
                if (value >= 0) {
                    int postion = (int) (value);
                    DateEntity dateEntity = xMap.get(postion);
                    if (dateEntity != null && dateEntity.date != null) {
                        date = dateEntity.date;
                    }
                }

                return date;
            }
        });
    }


    private ArrayList<Entry> values2 = new ArrayList<>();
    private ArrayList<BarEntry> values = new ArrayList<>();
    /**
     * Builds a new single data set from values2 on each call. It does not change an existing one,
     * so the chart always shows exactly the latest readings.
     */
    private void showChart() {
        ScatterDataSet set1;
        set1 = new ScatterDataSet(values2, str_heartRate);
        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set1.setScatterShapeHoleColor(ColorTemplate.COLORFUL_COLORS[3]);
        set1.setScatterShapeHoleRadius(3f);
        set1.setColor(ColorTemplate.COLORFUL_COLORS[3]);
        set1.setScatterShapeSize(28f);


        ArrayList<IScatterDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1); // add the datasets

        // create a data object with the datasets
        ScatterData data = new ScatterData(dataSets);

        // set data
        chart.setData(data);
        // Forces a redraw, which is needed after setData.
        chart.invalidate();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        return true;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The saved range is read back in onCreateView when date_from was not set by a
        // constructor.
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
    }


}
