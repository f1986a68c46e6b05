/*
 * Shows one Sunday-to-Saturday week of heart-rate readings for the member and project in the host
 * activity's intent, as a scatter chart with one column per day. The position constructor fixes
 * the query range and its heading strings. If the framework recreated the fragment, onCreateView
 * restores all four from the saved state. It then builds the heading, the REST service and the
 * chart, in that order, before getStepHeartData sends the summary request. The success callback
 * rebuilds values2 and xMap, which the axis formatter and marker view share, updates the range
 * text, and has showChart redraw.
 */
package com.garrania.videomeeting.Fragment;

import android.app.Activity;
import android.content.Intent;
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

public class ScatterChartWeekFragment extends Fragment implements OnChartValueSelectedListener, View.OnClickListener {

    private ScatterChart chart;
    private SessionManager session;
    private WPService restService;
    private String sessionId, endpoint, current_date;
    private TextView tv_conent, tv_unit, tv_date_right, tv_total_step, tv_title_name, tv_date, tv_total_step_right;
    private View view_right;
    private Activity activity;
    /**
     * Scatter points, where x is the index of a day in the response items and y is one reading
     * truncated to an int. Each successful response clears and refills the list.
     */
    private ArrayList<Entry> values2 = new ArrayList<>();
    private float min_heart = 0, max_heart = 0;
    private int min_time = 0;
    public WaitDialog waitDialog;
    private String memappid, viewUserName, project_id;
    private MyMarkerView mv;
    /**
     * Maps each x index to the day's weekday label and date. The x-axis formatter and the marker
     * view read it, so its keys must match the x values in values2.
     */
    private Map<Integer, DateEntity> xMap = new HashMap<>();
    private LinearLayout ll_back, ll_refresh;
    private ArrayList<BarEntry> values = new ArrayList<>();
    private String str_heartRate, str_second, str_range, str_loading, str_to, str_fromTo, str_no_more_data;
    /**
     * The str_ pair holds the headings in 年月日 form, and the other pair holds the yyyy-MM-dd query
     * range. All four survive recreation through the saved state.
     */
    private String str_date_from, str_date_to, date_from, date_to;

    public ScatterChartWeekFragment() {
    }

    /**
     * Fixes this page's Sunday-to-Saturday range and its heading strings. The no-arg constructor,
     * which the framework uses when it recreates a fragment, leaves all of them null until
     * onCreateView takes them from the saved state.
     */
    public ScatterChartWeekFragment(int position) {
        Calendar current = Calendar.getInstance();
        // Worked case: at position WEEK_COUNT - 1 on a Wednesday, the start goes back 7 days and
        // then forward 4 to the Sunday three days ago. The end stays on today and moves forward 3
        // to Saturday, so the last page covers the current week. Each lower position shifts both
        // ends back by one more week.
        int current_position = position - CommonField.WEEK_COUNT;
        current.add(Calendar.DAY_OF_YEAR, current_position * 7);
        // move to the next Sunday, which starts the week
        current.add(Calendar.DAY_OF_YEAR, 8 - current.get(Calendar.DAY_OF_WEEK));
        Date time1 = current.getTime();
        Calendar current2 = Calendar.getInstance();
        current2.add(Calendar.DAY_OF_YEAR, (current_position + 1) * 7);
        // move to the Saturday that ends the week
        current2.add(Calendar.DAY_OF_YEAR, 7 - current2.get(Calendar.DAY_OF_WEEK));
        Date time2 = current2.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        date_from = dateFormat.format(time1);
        date_to = dateFormat.format(time2);
        try {
            // The heading strings are produced by reparsing the yyyy-MM-dd values. On an exception
            // they stay null and no heading text is built in initString.
            SimpleDateFormat yyyy = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = AndroidMethod.converToDate(date_from, "yyyy-MM-dd");
            str_date_from = yyyy.format(date);
            date = AndroidMethod.converToDate(date_to, "yyyy-MM-dd");
            str_date_to = yyyy.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_scatterchart_fragment, container, false);
        activity = getActivity();
        // An instance recreated through the no-arg constructor has null fields, so both the range
        // and the headings are restored from the bundle written by onSaveInstanceState.
        if (date_from == null && savedInstanceState != null) {
            date_from = savedInstanceState.getString("date_from");
            date_to = savedInstanceState.getString("date_to");
            str_date_from = savedInstanceState.getString("str_date_from");
            str_date_to = savedInstanceState.getString("str_date_to");
        }
        Intent intent = activity.getIntent();
        project_id = intent.getStringExtra("project_id");
        memappid = intent.getStringExtra("memappid");
        viewUserName = intent.getStringExtra("viewUserName");
        waitDialog = new WaitDialog(activity);
        // initString must come after the restore above, because it builds str_fromTo from the
        // heading strings. It must also precede initView, which puts that text and the unit
        // strings into views.
        initString();
        initRestService();
        initView(view);
        getStepHeartData();
        return view;
    }

    /**
     * Hides the chart, then asks the server for the HeartRate summary from 00:00:00 on Sunday to
     * 24:00:00 on Saturday, so readings from the whole last day are included. The reply is handled
     * asynchronously below.
     */
    public void getStepHeartData() {
        chart.setVisibility(View.GONE);
        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "HeartRate";
        request.date_from = date_from + " 00:00:00";
        request.date_to = date_to + " 24:00:00";
        Gson gson = new Gson();
        String data = gson.toJson(request);
        restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>() {
            @Override
            public void success(MemberappProfileSummary.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                // Both collections are cleared before any check of the response, so an
                // unsuccessful or empty reply still leaves showChart drawing an empty set.
                values2.clear();
                xMap.clear();
                if (response != null && response.isSuccess) {
                    ArrayList<MemberProfile.Profile> items = response.items;
                    if (items != null && items.size() > 0) {
                        chart.setVisibility(View.VISIBLE);
                        for (int i = 0; i < items.size(); i++) {
                            MemberProfile.Profile profile = items.get(i);
                            String date = profile.date;
                            // The axis label for this day comes from AndroidMethod.Week and goes
                            // in the week field, which the x-axis formatter reads.
                            String week = AndroidMethod.Week(date, activity);
                            DateEntity dateEntity = new DateEntity();
                            dateEntity.week = week;
                            dateEntity.date = date;
                            // The key i is also the x of every reading for this item, so all of
                            // one day's readings stack in one column, and days without readings
                            // still get a label.
                            xMap.put(i, dateEntity);
                            ArrayList<MeetingGet.HeartBeat> list = profile.list;
                            if (list != null && list.size() > 0) {
                                for (MeetingGet.HeartBeat heartBeat : list) {
                                    float heartbeat = heartBeat.heartbeat;
                                    // The reading is truncated before it becomes y, so 72.8 is
                                    // plotted and counted as 72.
                                    values2.add(new BarEntry(i, (int) heartbeat));
                                }
                            }
                        }
                        mv.setXMapValue(xMap);
                        // Takes the highest and lowest y, or 0 for both when there are none. For
                        // example, readings 58 and 97 give the text "58-97".
                        double max = values2.isEmpty() ? 0 : values2.stream().max(Comparator.comparing(entry -> entry.getY())).get().getY();
                        double min = values2.isEmpty() ? 0 : values2.stream().min(Comparator.comparing(entry -> entry.getY())).get().getY();
                        // A minimum of 0, whether from no points or from a reading of 0, shows the
                        // no-data text and hides the unit.
                        if (min > 0) {
                            tv_total_step.setText((int) min + "-" + (int) max);
                        } else {
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }
                    } else {
                        tv_total_step.setText(str_no_more_data);
                        tv_unit.setVisibility(View.GONE);
                    }
                }
                // Runs after every successful reply, so the chart always shows the freshly rebuilt
                // values2.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only the chart is hidden. The previous points, labels and range text
                // stay as they were.
                waitDialog.stopProgressDialog();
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
        str_no_more_data = getString(R.string.str_no_more_data);
        // substring(5) drops the four-digit year and the 年 that follows it from the end date, so
        // the heading gives the full start date and then only the month and day of the end date.
        if (str_date_to != null && str_date_to.length() > 0)
            str_fromTo = str_date_from + str_to + str_date_to.substring(5);
    }

    /**
     * The endpoint is the session's "Domain" value, falling back to CommonField.endpoint. If both
     * are null, restService is never created.
     */
    private void initRestService() {
        session = new SessionManager(activity);
        HashMap<String, String> userDetails = session.getUserDetails();
        endpoint = userDetails.get("Domain");
        if (endpoint == null) endpoint = CommonField.endpoint;
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        // Restful Adapter
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView(View view) {
        chart = (ScatterChart) view.findViewById(R.id.chart1);
        // The marker shows details of a touched point and gets xMap in the success callback so it
        // can resolve the point's day.
        mv = new MyMarkerView(activity, R.layout.custom_marker_view, "week");
        mv.setChartView(chart); // For bounds control
        chart.setMarker(mv); // Set the marker to the chart
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);
        tv_unit.setText(str_second);
        tv_conent = (TextView) view.findViewById(R.id.tv_conent);
        tv_conent.setText(str_range);
        tv_total_step = (TextView) view.findViewById(R.id.tv_total_step); //心率范围
        view_right = view.findViewById(R.id.view_right);
        tv_total_step_right = (TextView) view.findViewById(R.id.tv_total_step_right);
        tv_date_right = (TextView) view.findViewById(R.id.tv_date_right);
        tv_date = (TextView) view.findViewById(R.id.tv_date);
        // Uses the heading built in initString, which is null if the heading strings could not be
        // formed.
        tv_date.setText(str_fromTo);
        chart.getDescription().setEnabled(false);
        chart.setOnChartValueSelectedListener(this);
        chart.setDrawGridBackground(false);
        // enable touch interaction
        chart.setTouchEnabled(true);
        // maximum distance from point to be recognized
        chart.setMaxHighlightDistance(10);
        // disable scaling and dragging
        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        // Values are drawn on the chart only while fewer than 10 entries are visible.
        chart.setMaxVisibleValueCount(10);
        // scaling can not only be done on x- and y-axis separately but also simultaneously with pinch-zoom
        chart.setPinchZoom(true);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXOffset(5);
        // The y axis always starts at 0 rather than at the lowest reading.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisRight().setEnabled(false);
        //设置x轴的显示格式
        XAxis xAxis = chart.getXAxis();
        //x轴的显示位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 不显示后面的网格线
        xAxis.setDrawGridLines(false);
        //x轴自定义坐标
        xAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The x value is truncated to an int key into xMap. Negative values and unmapped
                // indexes get an empty label.
                String name = "";
                if (value >= 0) {
                    DateEntity dateEntity = xMap.get((int) value);
                    if (dateEntity != null && dateEntity.week != null) {
                        name = dateEntity.week;
                    }
                }
                return name;
            }
        });
    }

    private void showChart() {
        // A new data set is built from values2 on every call, and setData replaces the chart's
        // previous data. Fill and hole share one colour, with a hole radius of 5 inside a shape of
        // size 28.
        ScatterDataSet bardataset = new ScatterDataSet(values2, str_heartRate);
        bardataset.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        bardataset.setScatterShapeHoleColor(ColorTemplate.COLORFUL_COLORS[3]);
        bardataset.setScatterShapeHoleRadius(5f);
        bardataset.setColor(ColorTemplate.COLORFUL_COLORS[3]);
        bardataset.setScatterShapeSize(28);
        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(bardataset);
        ScatterData data = new ScatterData(dataSets);
        chart.setData(data);
        chart.invalidate();//刷新图表
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        return true;
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
        // Logs the reading, its day index and its data set index. That index is 0 here, since
        // showChart adds a single set.
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("date_from", date_from);
        outState.putString("date_to", date_to);
        outState.putString("str_date_from", str_date_from);
        outState.putString("str_date_to", str_date_to);
    }


}
