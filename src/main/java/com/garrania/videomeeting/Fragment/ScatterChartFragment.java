/*
 * Shows one day of heart-rate readings as a scatter chart, placing each reading at the x value the
 * code derives from its end time. The day is fixed from the fragment's index when it is built and
 * is saved in the instance state for re-creation. onCreateView loads strings, the REST service and
 * the views, then getHeartData requests that day's HeartRate profiles. Its callback sorts them,
 * fills values2 and hour_list, shows the minimum-to-maximum range and calls showChart, which
 * builds a fresh dataset from values2. The axis formatter prints each non-negative x as a number
 * followed by the hour unit.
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
import com.garrania.videomeeting.entity.MemberProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ScatterChartFragment extends Fragment implements
        OnChartValueSelectedListener, View.OnClickListener {

    private ScatterChart chart;

    private LinearLayout ll_back, ll_refresh;

    public WaitDialog waitDialog;
    private SessionManager session;
    private String sessionId, endpoint;
    private WPService restService;
    private Activity activity;
    private String project_id, memappid, viewUserName;

    private TextView tv_total_step, tv_date_right, tv_total_step_right, tv_conent, tv_title_name, tv_unit, tv_date;

    private View view_right;

    private String current_date, str_range, str_loading, str_heartRate;

    private MyMarkerView mv;
    /**
     * Scatter points for the day, one per profile plus an optional padding point; cleared at the
     * start of each successful callback.
     */
    private ArrayList<Entry> values2 = new ArrayList<>();
    private float min_heart = 0;
    private float max_heart = 0;
    private int min_time = 0;
    private String hour_wheel;
    /**
     * Distinct x values in the order first seen; its size decides whether a padding point is
     * added.
     */
    private ArrayList<Integer> hour_list = new ArrayList<>();
    private String str_second, str_no_more_data;

    /**
     * Offsets today by countIndex - (DAY_COUNT - 1) days, so the last index is today and each
     * lower index is one day earlier; the result is kept as yyyy-MM-dd.
     */
    public ScatterChartFragment(int countIndex) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, countIndex - (CommonField.DAY_COUNT - 1));
        Date date = calendar.getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        current_date = formatter.format(date);
    }

    public ScatterChartFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_scatterchart_fragment, container, false);

        activity = getActivity();
        // current_date is null only after the no-argument constructor, in which case the saved
        // date is restored.
        if (current_date == null && savedInstanceState != null) {
            current_date = savedInstanceState.getString("current_date");
        }
        project_id = activity.getIntent().getStringExtra("project_id");
        memappid = activity.getIntent().getStringExtra("memappid");
        viewUserName = activity.getIntent().getStringExtra("viewUserName");

        waitDialog = new WaitDialog(activity);
        // initString must precede initView, which displays str_second and str_range, and initView
        // must precede getHeartData, which uses chart and the text views.
        initString();
        initRestService();

        initView(rootView);
        getHeartData();
        return rootView;
    }

    private void initString() {
        str_heartRate = getString(R.string.str_heartRate);
        str_second = getString(R.string.str_second);
        str_range = getString(R.string.str_range);
        str_loading = getString(R.string.loading);
        str_no_more_data = getString(R.string.str_no_more_data);

        hour_wheel = getString(R.string.hour_wheel);
    }

    /**
     * Hides the chart until data arrives and asks for HeartRate profiles from 00:00:00 to 24:00:00
     * of current_date.
     */
    public void getHeartData() {
        chart.setVisibility(View.GONE);

        MemberProfile.Request request = new MemberProfile.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "HeartRate";
        request.date_from = current_date + " 00:00:00";
        request.date_to = current_date + " 24:00:00";

        Gson gson = new Gson();
        String jsonStr = gson.toJson(request);

        restService.getMemberappProfile(sessionId, request, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response2) {
                waitDialog.stopProgressDialog();
                // Clearing values2 keeps a reload from adding the same points twice.
                values2.clear();

                if (response != null) {
                    if (response.isSuccess == true) {
                        ArrayList<MemberProfile.Profile> profiles = response.items;
                        if (profiles != null)
                            Collections.sort(profiles, (profile1, profile2) -> profile1.end_time.compareTo(profile2.end_time));

                        if (profiles != null && profiles.size() > 0) {
                            chart.setVisibility(View.VISIBLE);

                            for (int i = 0; i < profiles.size(); i++) {
                                MemberProfile.Profile profile = profiles.get(i);

                                // The int that AndroidMethod.StringToCalendar returns for end_time
                                // becomes the point's x, so readings that map to the same value
                                // share one x position.
                                int hour = AndroidMethod.StringToCalendar(profile.end_time);

                                if (!hour_list.contains(hour))
                                    hour_list.add(hour);
                                float heartbeat = profile.heartbeat;

                                values2.add(new BarEntry(hour, heartbeat));

                            }

                            // Both get calls are reached only after the size check above, so each
                            // stream has at least one profile to return.
                            MemberProfile.Profile max_profile = profiles.stream().max(Comparator.comparing(MemberProfile.Profile::getHeartbeat)).get();
                            double max = max_profile.getHeartbeat();

                            MemberProfile.Profile min_profile = profiles.stream().min(Comparator.comparing(MemberProfile.Profile::getHeartbeat)).get();
                            double min = min_profile.getHeartbeat();

                            // with few distinct hours, add an invisible point so the x axis spans more than a few hours
                            if (hour_list.size() < 6) {
                                // The padding point has y -1, below the left axis minimum of 0.
                                // Its x is the last added hour minus 6, for example 3 when the
                                // only hour is 9. A negative x gets an empty label from the
                                // formatter. The entries are then put back in x order, which
                                // the chart's lookups by x need.
                                values2.add(new BarEntry(hour_list.get(hour_list.size() - 1) - 6, -1));
                                Collections.sort(values2, (entry1, entry2) -> Float.compare(entry1.getX(), entry2.getX()));
                            }

                            // A minimum of zero or less counts as no data; otherwise the header
                            // shows the range with both ends truncated, so 58.7 and 121.2 display
                            // as 58-121.
                            if (min > 0) {
                                tv_total_step.setText((int) min + "-" + (int) max);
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

                // Also reached for a null or unsuccessful response, after which values2 is empty
                // and the chart is rebuilt with no points.
                showChart();
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the chart stays hidden and values2 keeps its previous points.
                waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
            }
        });
    }

    private void showNoneData() {
        tv_total_step.setText(str_no_more_data);
        tv_unit.setVisibility(View.GONE);
    }

    /**
     * The base URL is the session's Domain or else CommonField.endpoint; the SessionId read here
     * goes with each request.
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
        chart = (ScatterChart) view.findViewById(R.id.chart1);
        // The marker is bound to the chart and then installed, so a selected point shows its popup
        // view.
        mv = new MyMarkerView(activity, R.layout.custom_marker_view, "day");
        // Set the marker to the chart
        mv.setChartView(chart);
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
        tv_date.setText(AndroidMethod.getIsTodayYesterdayTime(activity, current_date));

        chart.getDescription().setEnabled(false);

        chart.setOnChartValueSelectedListener(this);

        chart.setDragDecelerationEnabled(true);

        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);

        // A touch highlights a point only when it lands within 10 dp of it.
        chart.setMaxHighlightDistance(10f);

        // enable dragging
        chart.setDragEnabled(true);

        chart.setScaleEnabled(false);

        chart.setMaxVisibleValueCount(10);

        // if disabled, scaling can be done on x- and y-axis separately
        chart.setPinchZoom(true);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXOffset(5f);


        YAxis leftAxis = chart.getAxisLeft();
        // The y axis is pinned to start at 0 rather than fitted to the lowest reading.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Labels non-negative x values as the integer hour plus the hour unit; negative ones, such
        // as a padding point's x, get an empty label.
        xAxis.setValueFormatter(new ValueFormatter() {
            public String getFormattedValue(float value) {
                if (value >= 0) {
                    return (int) value + hour_wheel;
                } else {
                    return "";
                }
            }
        });
    }

    /**
     * Builds a new dataset from values2 on every call and replaces the chart's data, so an empty
     * values2 leaves an empty chart.
     */
    private void showChart() {
        ScatterDataSet set1 = new ScatterDataSet(values2, str_heartRate);
        set1.setScatterShape(ScatterChart.ScatterShape.CIRCLE);
        set1.setScatterShapeHoleColor(ColorTemplate.COLORFUL_COLORS[3]);
        set1.setScatterShapeHoleRadius(5f);
        set1.setColor(ColorTemplate.COLORFUL_COLORS[3]);
        set1.setScatterShapeSize(28f);

        ArrayList<IScatterDataSet> dataSets = new ArrayList<IScatterDataSet>();
        dataSets.add(set1); // add the datasets

        ScatterData data = new ScatterData(dataSets);

        chart.setData(data);

        chart.invalidate();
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
     * Only logs the selected point's values; the side panel views are not touched here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {
        Log.i("VAL SELECTED",
                "Value: " + e.getY() + ", xIndex: " + e.getX()
                        + ", DataSet index: " + h.getDataSetIndex());
    }

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Saving current_date lets a re-created instance, built without an index, request the same
     * day.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("current_date", current_date);
    }

}
