/*
 * Shows one hour of a member's heart-rate readings as a scatter chart, with each reading placed at
 * its minute within the hour. The constructor fixes the hour window as formatted strings, and
 * onCreateView restores them after recreation, builds the REST client and views, then calls
 * getHeartData. That method's callback fills values2, xMap and minute_list, and then showChart
 * hands values2 to the chart. The marker view and the x-axis formatter turn minute values back
 * into labels using xMap and current_hour, while a text view shows the lowest and highest reading
 * of the hour.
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
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.videomeeting.data.MyMarkerView;
import com.garrania.videomeeting.entity.DateEntity;
import com.garrania.videomeeting.entity.MemberProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScatterChartHourFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {
    /**
     * Two-digit hour of the window start, such as "13"; the x-axis labels and the date line prefix
     * it to minute values.
     */
    private String current_hour;
    private String str_next_hour;
    private Activity activity;
    private String hour_wheel;

    private TextView tv_date;
    private TextView tv_conent;
    private TextView tv_total_step;
    private TextView tv_unit;
    private LinearLayout ll_back;

    private ScatterChart chart ;
    /**
     * Points handed to the chart, with minute as x and heart rate as y; padding points use y = -1.
     */
    private ArrayList<Entry> values2 = new ArrayList<>() ;
    private float min_heart=0,max_heart=0;
    private int min_time=0;
    /**
     * Each minute seen in the response, kept once in first-seen order; since readings are sorted
     * by time, its last element is the latest minute.
     */
    private ArrayList<Integer> minute_list=new ArrayList<>();//记录x轴数据
    /**
     * Maps a minute to its HH:mm label; the marker view receives this map to label a tapped point.
     */
    private Map<Integer, DateEntity> xMap=new HashMap<Integer,DateEntity>();
    private String project_id,memappid;
    private String current_date;
    private MyMarkerView mv;

    private String date_from;
    private String date_to;
    private LinearLayout ll_refresh;

    private String str_loading;
    private String str_no_more_data;
    private String str_heartRate;
    private String str_second;
    private String str_range;
    private TextView tv_title_name;
    private View view_right;
    private TextView tv_total_step_right;
    private TextView tv_date_right;


    private String viewUserName;
    /**
     * Android uses this constructor when it recreates the fragment, so the window fields stay null
     * until onCreateView reads them back from the saved state.
     */
    public ScatterChartHourFragment(){}

    /**
     * Places the window relative to now by 1 + hours - current_hour hours. For example, hours 3
     * and current_hour 5 give an offset of -1, so at 14:37 the window runs from 13:00:00 to
     * 14:00:00.
     */
    public ScatterChartHourFragment(int hours, int current_hour){
        Calendar begin_calendar = Calendar.getInstance();
        begin_calendar.add(Calendar.HOUR, 1+hours-current_hour);

        Date begin_date = begin_calendar.getTime();
        Calendar end_calendar = Calendar.getInstance();
        end_calendar.add(Calendar.HOUR, 2+hours-current_hour);
        Date end_date = end_calendar.getTime();

        // The literal 00:00 in the pattern drops minutes and seconds, so both bounds fall on hour
        // boundaries.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
        this.date_from = format.format(begin_date);
        this.date_to = format.format(end_date);

        SimpleDateFormat format_date = new SimpleDateFormat("yyyy-MM-dd");
        // The day is taken from the window start, so an hour just before midnight keeps its own
        // date.
        this.current_date = format_date.format(begin_date);

        // Characters 11 and 12 of "yyyy-MM-dd HH:00:00" are the hour digits.
        this.current_hour = this.date_from.substring(11,13);
        int next_hour = Integer.parseInt(this.current_hour)+1;
        // Pads to two digits, so an hour of 08 gives "09" and the date line reads 08-09.
        if (next_hour<10)
            this.str_next_hour = "0"+next_hour;
        else this.str_next_hour = ""+next_hour;
    }

    public WaitDialog waitDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scatterchart_fragment, container, false);
        activity = getActivity();
        // Restores the window only when the no-arg constructor left it unset; otherwise the
        // constructor's values are kept.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
            current_date = savedInstanceState.getString("current_date");
            current_hour = savedInstanceState.getString("current_hour");
            str_next_hour = savedInstanceState.getString("str_next_hour");
        }
        project_id=activity.getIntent().getStringExtra("project_id");
        memappid=activity.getIntent().getStringExtra("memappid");
        viewUserName=activity.getIntent().getStringExtra("viewUserName");
        waitDialog =  new WaitDialog(activity);
        // This order is needed: initView reads the strings loaded here, and getHeartData uses the
        // REST service and the chart views created before it.
        initString();
        initRestService();
        initView(view);

        getHeartData();
        return view;
    }


    private void initString() {
        str_heartRate = getString(R.string.str_heartRate);
        str_second= getString(R.string.str_second);
        str_range= getString(R.string.str_range);
        str_loading= getString(R.string.loading);
        str_no_more_data= getString(R.string.str_no_more_data);
        hour_wheel= getString(R.string.hour_wheel);
    }

    public void getHeartData() {
        // The chart stays hidden until a response with readings makes it visible, and a failed
        // call leaves it hidden.
        chart.setVisibility(View.GONE);
        MemberProfile.Request req=new MemberProfile.Request();
        req.project_id=project_id;
        req.memappid=memappid;
        // Asks only for the heart-rate profile within the window's bounds.
        req.search_part="HeartRate";
        req.date_from=date_from;
        req.date_to=date_to;
        new Gson().toJson(req);

        restService.getMemberappProfile(sessionId, req, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                // Clearing first keeps a repeated request from adding the previous points a second
                // time.
                xMap.clear();
                values2.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        ArrayList<MemberProfile.Profile> items=response.items;
                        // Sorting compares the end_time strings, which follows time order for
                        // fixed-width timestamps.
                        if (items != null)
                            Collections.sort(items, (o1, o2) ->
                                    o1.end_time.compareTo(o2.end_time));
                        if(items!=null&&items.size()>0) {
                            chart.setVisibility(View.VISIBLE);
                            for (int i = 0; i < items.size(); i++) {
                                MemberProfile.Profile p = items.get(i);
                                String time = p.end_time;
                                // The x value is element 4 of the array that
                                // AndroidMethod.getCalendarByDateStr returns for the reading's end
                                // time.
                                int minute = Integer.parseInt(AndroidMethod.getCalendarByDateStr(time)[4]);
                                if (!minute_list.contains(minute)) {
                                    minute_list.add(minute);
                                }

                                // For a timestamp laid out like date_from, characters 11 to 15 are
                                // HH:mm.
                                String str_day = time.substring(11, 16);

                                DateEntity dateEntity = new DateEntity();
                                dateEntity.str_day = str_day;
                                // A later reading in the same minute replaces the earlier label;
                                // the marker receives the same map object on each pass.
                                xMap.put(minute,dateEntity);
                                mv.setXMapValue(xMap);//add to markview value

                                float heartbeat = p.heartbeat;
                                // The heart rate is cut to a whole number, and readings in the
                                // same minute share an x and are drawn one above another.
                                values2.add(new BarEntry(minute, (int) heartbeat));
                            }
                            // get() cannot fail here because the list was checked to be non-empty.
                            double max = (double) items.stream().max(Comparator.comparing(MemberProfile.Profile::getHeartbeat)).get().getHeartbeat();
                            double min = (double) items.stream().min(Comparator.comparing(MemberProfile.Profile::getHeartbeat)).get().getHeartbeat();

                            int count=minute_list.size();
                            minute_list.contains(1);
                            // With fewer than six distinct minutes, an extra point with y = -1 is
                            // added six minutes away from the last minute. It widens the x range
                            // but lies below the y-axis minimum of 0, so it is not visible. For
                            // example, last minute 20 adds x=14, and last minute 3 adds x=9.
                            // The entries are then put back in x order, which the chart's
                            // lookups by x need.
                            if(count<6) {
                               int val= minute_list.get(count-1)-6;
                                if(val>0){// last scatter point -6 can start add point.
                                    values2.add(new BarEntry(val, -1F));
                                }else{
                                    int startPoint= minute_list.get(count-1)+6;
                                    values2.add(new BarEntry(startPoint, -1F));
                                }
                                Collections.sort(values2, (o1, o2) -> Float.compare(o1.getX(), o2.getX()));
                            }

                            // Readings of 62 and 95 show "62-95", and readings all at 70 show
                            // "70". A minimum of 0 or below shows the no-data text, although the
                            // points are still plotted.
                            if (min > 0) {
                                if (max == min){
                                    tv_total_step.setText(""+(int)min);
                                }
                                else {
                                    tv_total_step.setText((int)min + "-" + (int)max);
                                }
                            }
                            else {
                                showNoneData();
                            }
                        }else
                            showNoneData();
                    } else showNoneData();
                }
                // Runs even when the response failed or was empty; values2 was cleared then, and
                // the chart stays hidden.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                // Only the dialog and the chart change on failure; the earlier points and labels
                // are kept in memory.
                waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
            }
        });
    }
    private void addTempData(int minute,String sec,int index) {
        if(!minute_list.contains(minute)) {
            minute_list.add(minute);
            DateEntity dateEntity = new DateEntity();
            dateEntity.str_day = this.current_hour + ":" + sec;
            xMap.put(minute, dateEntity);

            if (index == 0) {
                values2.add(0,new BarEntry(minute, -1F));
            }
            else
                values2.add(new BarEntry(minute, -1F));
        }
    }

    private SessionManager session;
    private WPService restService;
    private String endpoint;
    private String sessionId;
    /**
     * Replaces the range text with the no-data message and hides its unit label.
     */
    private void showNoneData() {
        tv_total_step.setText(str_no_more_data);
        tv_unit.setVisibility(View.GONE);
    }
    /**
     * Uses the domain stored in the session, or CommonField.endpoint when none is stored, and
     * sends the session id stored with it on each request.
     */
    private void initRestService() {
        session = new SessionManager(activity);
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build();

            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView(View view) {
        chart = (ScatterChart)  view.findViewById(R.id.chart1);
        // The "hour" argument is passed to the marker view, which later receives xMap to label
        // tapped points.
        mv = new MyMarkerView(activity, R.layout.custom_marker_view,"hour");
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        tv_unit= (TextView) view.findViewById(R.id.tv_unit);
        // Needs initString to have run first, or the text would be null.
        tv_unit.setText(str_second);
        tv_conent = (TextView) view.findViewById(R.id.tv_conent);
        tv_conent.setText(str_range);
        tv_total_step = (TextView) view.findViewById(R.id.tv_total_step);
        view_right=view.findViewById(R.id.view_right);
        tv_total_step_right = (TextView) view.findViewById(R.id.tv_total_step_right);
        tv_date_right = (TextView) view.findViewById(R.id.tv_date_right);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Produces the day text from AndroidMethod followed by the hour span, such as ",13-14"
        // after it.
        String dateStr=AndroidMethod.getIsTodayYesterdayTime(activity,current_date);
        dateStr += ","+current_hour+"-"+str_next_hour;
        tv_date.setText(dateStr);

        chart.getDescription().setEnabled(false);
        chart.setOnChartValueSelectedListener(this);

        chart.setDragDecelerationEnabled(true);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);// set touch can or not
        // A tap selects a point only when it lands within 10 of it.
        chart.setMaxHighlightDistance(10f);// max distance for a tap to highlight a value
        chart.setDragEnabled(true);// set left and right move available
        // Zoom is off, so setPinchZoom below has no visible effect while scaling stays disabled.
        chart.setScaleEnabled(false);// set zoom available
        chart.setMaxVisibleValueCount(10);// set max valid point for single screen
        chart.setPinchZoom(true);

        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setXOffset(5f);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Turns a minute into a clock label. With current_hour "13", the value 7 gives "13:07" and
        // 42 gives "13:42".
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if (value>0) {
                    if(value<10)
                        return current_hour+":"+"0"+(int)value;
                    else
                        return current_hour+":"+(int)value;
                }

                // A value of 0 or below, including minute 0, gets no label.
                return "";
            }
        });

    }

    /**
     * Builds a new single data set from values2 on each call, so the chart always shows the latest
     * list.
     */
    private void showChart() {
        ScatterDataSet set1;
        {
            set1 = new ScatterDataSet(values2, str_heartRate);
            set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
            set1.setScatterShapeHoleColor(ColorTemplate.COLORFUL_COLORS[3]);
            set1.setScatterShapeHoleRadius(5f);
            set1.setColor(ColorTemplate.COLORFUL_COLORS[3]);
            set1.setScatterShapeSize(28f);
        }

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1);

        ScatterData data = new ScatterData(dataSets);
        chart.setData(data);
        chart.invalidate();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return true;
    }
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Only logs the chosen point; the marker view shows the tapped value.
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the five strings that onCreateView reads back when the fragment is recreated with
        // its no-arg constructor.
        super.onSaveInstanceState(outState);
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
        outState.putString("current_date", current_date);
        outState.putString("current_hour", current_hour);
        outState.putString("str_next_hour", str_next_hour);
    }
}
