/*
 * Shows one half-year of a member's heart-rate readings as a scatter chart, with one page for each
 * half-year chosen by a page index. The index constructor works out a Sunday-to-Saturday date
 * range and its display text. onSaveInstanceState keeps those four strings so that a fragment
 * rebuilt through the no-argument constructor can recover them in onCreateView. onCreateView then
 * loads the strings, builds the Retrofit service, sets up the chart and requests weekly heart-rate
 * summaries for the range. The response callback fills the shared values2 list and xMap, keyed by
 * week position, which the axis formatter and marker view read, and showChart then redraws from
 * values2.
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
import com.garrania.common.AndroidMethod;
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

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each instance is one page, and the page index is used only in the constructor, so the range
 * stays fixed for the fragment's life.
 */
public class ScatterChartHalfYearFragment extends Fragment implements
         OnChartValueSelectedListener, View.OnClickListener{



    private LinearLayout ll_back;
    private ScatterChart chart;


    private WPService restService;
    private String endpoint;
    private String sessionId;
    private SessionManager session;
    private String project_id;
    private String memappid;
    private String viewUserName;
    private Activity activity;

    private String current_date;
    private LinearLayout ll_refresh;
    public WaitDialog waitDialog;
    /**
     * Scatter points for the chart, where x is the week's position in the response items and y is
     * one heart-rate reading.
     */
    private ArrayList<Entry> values2 = new ArrayList<Entry>();
    private float min_heart = 0;
    private float max_heart = 0;
    private int min_time = 0;//分钟
    /**
     * Maps the same week position to its labels; the x-axis formatter reads the month text from
     * it, and it is handed to the marker view after each load.
     */
    private Map<Integer, DateEntity> xMap=new HashMap<>();
    private ArrayList<BarEntry> values = new ArrayList<>();
    private String str_range;
    private String str_second;
    private String day_wheel;
    private String month_wheel;
    private TextView tv_unit;
    private TextView tv_conent;
    private TextView tv_total_step;
    private TextView tv_title_name;
    private String str_loading;
    private MyMarkerView mv;
    private View view_right;
    private TextView tv_total_step_right;
    private String str_fromTo;
    private String str_to;
    /**
     * The range sent to the server as yyyy-MM-dd, set by the page constructor or restored from
     * saved state.
     */
    private String date_from;
    private String date_to;

    /**
     * Both ends derive from the same half-year anchor and offset, so for any page p the end of
     * page p and the start of page p+1 are consecutive days, and the pages tile the weeks with no
     * gap or overlap.
     */
    public ScatterChartHalfYearFragment(int pageIndex) {
        Date fromDate = getFromDate(pageIndex);
        Date toDate = getToDate(pageIndex);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date_from = sdf.format(fromDate);
        date_to = sdf.format(toDate);

        try {
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
            // initString later calls substring(5) on str_date_to, so both fields must be set here.
            // The no-arg constructor leaves them unset until onCreateView takes them from the
            // saved state.
            str_date_from = sdf2.format(AndroidMethod.converToDate(date_from,"yyyy-MM-dd") );
            str_date_to = sdf2.format(AndroidMethod.converToDate(date_to,"yyyy-MM-dd") );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private String str_date_from;
    private String str_date_to;

    // Start date of the half-year shown on the given page, moved to the following week start
    private Date getFromDate(int pageIndex){
        Calendar cal_1 = Calendar.getInstance();
        cal_1.setTime(new Date());
        int year=cal_1.get(Calendar.YEAR);
        String date_1;
        // Calendar.MONTH is zero-based, so the December 31 anchor applies from July (6)
        // onward. January through June use June 30.
        if(cal_1.get(Calendar.MONTH)>5){
            date_1=year+"-12-31";
        }else{
            date_1=year+"-06-30";
        }
        try {
            // If parsing fails, the calendar stays at today and the offsets below are applied to
            // today instead.
            cal_1.setTime(AndroidMethod.converToDate(date_1,"yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page HALFYAER_COUNT-1 starts six months before the anchor, so it covers the half-year
        // that ends at the anchor, and each step of the page index shifts the range by six months.
        cal_1.add(Calendar.MONTH, (pageIndex-CommonField.HALFYAER_COUNT)*6);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so 8 minus it lands on the next Sunday
        // strictly after the date: a Wednesday (4) adds 4 days, a Saturday (7) adds 1 and a Sunday
        // (1) adds a full 7.
        cal_1.add(Calendar.DAY_OF_YEAR, 8 - cal_1.get(Calendar.DAY_OF_WEEK));
        return cal_1.getTime();
    }
    // End date of the half-year shown on the given page, moved to the end of its week
    private Date getToDate(int pageIndex){
        Calendar cal_1 = Calendar.getInstance();
        cal_1.setTime(new Date());//设置时间为当前时间
        int year=cal_1.get(Calendar.YEAR);

        String date_1;
        if(cal_1.get(Calendar.MONTH)>5){
            date_1=year+"-12-31";
        }else{
            date_1=year+"-06-30";
        }

        try {
            cal_1.setTime(AndroidMethod.converToDate(date_1,"yyyy-MM-dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // One half-year later than getFromDate for the same page, so the range ends at the anchor
        // when pageIndex is HALFYAER_COUNT-1.
        cal_1.add(Calendar.MONTH, (pageIndex-CommonField.HALFYAER_COUNT+1)*6);
        // 7 minus DAY_OF_WEEK reaches the Saturday on or after the date: a Wednesday (4) adds 3
        // and a Saturday adds 0, which is always the day before the Sunday that getFromDate picks
        // for the same date.
        cal_1.add(Calendar.DAY_OF_YEAR, 7 - cal_1.get(Calendar.DAY_OF_WEEK));
        return cal_1.getTime();
    }

    public ScatterChartHalfYearFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scatterchart_fragment, container, false);

        this.activity = getActivity();
        // A fragment recreated by the system comes through the no-argument constructor with
        // date_from null, so the range is read from the bundle written in onSaveInstanceState; a
        // fresh page keeps its constructor values.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
            str_date_from = savedInstanceState.getString("str_date_from");
            str_date_to = savedInstanceState.getString("str_date_to");
        }
        project_id=activity.getIntent().getStringExtra("project_id");
        memappid=activity.getIntent().getStringExtra("memappid");
        viewUserName=activity.getIntent().getStringExtra("viewUserName");

        waitDialog = new WaitDialog(activity);
        // initString must run before initView, which sets the unit, label and date texts from
        // those strings, and both must run before getStepHeartData, which uses restService, chart
        // and the marker view.
        initString();
        initRestService();
        initView(view);

        getStepHeartData();

        return view;
    }


    /**
     * The chart stays hidden until a successful response brings at least one week, and it stays
     * hidden on failure.
     */
    public void getStepHeartData() {
        chart.setVisibility(View.GONE);
        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "HeartRate";

        request.date_from = date_from + " 00:00:00";
        // The day-level range is widened to full timestamps, with 24:00:00 as the end of date_to.
        // The type is sent as week, and each returned item carries its own firstday and endday.
        request.date_to = date_to+" 24:00:00";

        request.type="week";

        Gson gson = new Gson();
        String jsonObject = gson.toJson(request);
        restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>() {
            @Override
            public void success(MemberappProfileSummary.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                // Cleared on every response, so a repeated call does not stack old points or
                // labels.
                values2.clear();
                xMap.clear();
                if (null != response) {
                    if (response.isSuccess) {

                        ArrayList<MemberProfile.Profile> items = response.items;
                        if(items!=null && items.size()>0){
                            chart.setVisibility(View.VISIBLE);
                            for(int i=0;i<items.size();i++){
                                MemberProfile.Profile profile = items.get(i);
                                String firstday = profile.firstday;
                                String  endday= profile.endday;
                                DateEntity dateEntity=new DateEntity();

                                // substring(5) drops the leading "yyyy-" of endday, so the marker
                                // label reads firstday, the "to" word, then MM-dd. substring(5,7)
                                // of firstday is its two-digit month, suffixed with the month word
                                // for the axis.
                                dateEntity.str_day=firstday+ str_to +endday.substring(5);
                                dateEntity.date=firstday.substring(5,7)+ month_wheel;
                                xMap.put(i,dateEntity);
                                //心跳
                                ArrayList<MeetingGet.HeartBeat> list = profile.list;
                                if(list!=null && list.size()>0){

                                    for(MeetingGet.HeartBeat heartBeat:list){
                                        float heartbeat = heartBeat.heartbeat;
                                        // Every reading in week i gets x = i, so a week's readings
                                        // stack in one vertical column; BarEntry is an Entry
                                        // subclass, so it fits in values2.
                                        values2.add(new BarEntry(i, heartbeat));
                                    }
                                }
                            }
                            mv.setXMapValue(xMap);
                            if(values2.isEmpty()){
                                tv_total_step.setText(str_no_more_data);
                                tv_unit.setVisibility(View.GONE);
                            }else{
                                // get() cannot fail here because values2 was just checked to be
                                // non-empty.
                                double max = values2.stream().max(Comparator.comparing(Entry::getY)).get().getY();
                                double min = values2.stream().min(Comparator.comparing(Entry::getY)).get().getY();


                                // The range is shown as truncated ints, so readings of 62.7, 80
                                // and 95.2 give "62-95"; a minimum of zero or less is treated as
                                // no data.
                                if(min>0){
                                    tv_total_step.setText((int) min +"-"+(int) max);
                                }else{
                                    tv_total_step.setText(str_no_more_data);
                                    tv_unit.setVisibility(View.GONE);
                                }
                            }
                        }else{
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }

                    }
                }
                // Runs even for an unsuccessful or empty response, drawing whatever values2 holds
                // after the clear above.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                // values2, xMap and the range text from any earlier response are left as they
                // were.
                chart.setVisibility(View.GONE);

            }
        });
    }

    private String str_heartRate;

    private String str_no_more_data;

    private void initString() {
        str_heartRate = getString(R.string.str_heartRate);
        str_second =getString(R.string.str_second);
        str_range = getString(R.string.str_range);
        str_loading = getString(R.string.loading);
        str_to = getString(R.string.str_to);
        day_wheel=getString(R.string.day_wheel);
        month_wheel=getString(R.string.month_wheel);
        str_no_more_data=getString(R.string.str_no_more_data);

        // "yyyy年" is five characters for a four-digit year, so substring(5) keeps only the month
        // and day of the end date in the header.
        str_fromTo=str_date_from+str_to+str_date_to.substring(5);
    }

    private void initRestService() {
        session = new SessionManager(activity);
        // The server base URL comes from the session's "Domain" entry and falls back to
        // CommonField.endpoint; the session id is passed with each request.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;

        sessionId = session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private TextView tv_date;
    private TextView tv_date_right;

    private void initView(View view) {

        chart = (ScatterChart) view.findViewById(R.id.chart1);
        // The marker gets xMap after each load through setXMapValue, so it can label the selected
        // week.
        mv = new MyMarkerView(activity,R.layout.custom_marker_view,"halfyear");
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv);

        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_unit.setText(str_second);
        tv_conent = (TextView) view.findViewById(R.id.tv_conent);
        tv_conent.setText(str_range);
        tv_total_step = (TextView) view.findViewById(R.id.tv_total_step);
        view_right = view.findViewById(R.id.view_right);
        tv_total_step_right = (TextView) view.findViewById(R.id.tv_total_step_right);
        tv_date_right = (TextView) view.findViewById(R.id.tv_date_right);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        tv_date.setText(str_fromTo);

        chart.getDescription().setEnabled(false);
        chart.setOnChartValueSelectedListener(this);

        chart.setDrawGridBackground(false);

        // enable touch gestures
        chart.setTouchEnabled(true);

        // enable highlighting operations
        chart.setMaxHighlightDistance(10);

        // enable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);

        chart.setMaxVisibleValueCount(10); // 最多显示多少个数值
        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXOffset(5f);

        // The Y axis starts at zero instead of an auto-fitted minimum.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        // Axis values are week positions. The cast truncates them, and a negative value or a
        // position not in xMap yields an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value >=0) {
                    DateEntity dateEntity = xMap.get((int) value);
                    if(dateEntity!=null){
                        if(dateEntity.date !=null){
                            return dateEntity.date;
                        }
                    }
                }
                return "";
            }
        });

    }


    private void showChart() {
        ScatterDataSet set1;

        // create a dataset and give it a type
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
        // invalidate forces the chart to redraw with the new data.
        chart.invalidate();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        }
        return true;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the selected reading; the marker set on the chart shows the visible popup.
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {

            default:
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreateView reads these four strings back when the fragment is rebuilt through the
        // no-argument constructor.
        super.onSaveInstanceState(outState);
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
        outState.putString("str_date_from", str_date_from);
        outState.putString("str_date_to", str_date_to);
    }





}
