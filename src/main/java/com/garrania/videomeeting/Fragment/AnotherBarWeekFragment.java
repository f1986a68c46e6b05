/*
 * Shows one Sunday-to-Saturday week of step counts as a bar chart, for the member named in the
 * host activity's intent, with a per-day average. The position given to the constructor fixes both
 * the request range and the heading text. onCreateView reads the intent extras, then runs
 * initString, initRestService and initView in that order before getStepHeartData, so the heading
 * string, the REST service and the chart exist before the request goes out and its callback writes
 * to them. Bars are keyed by their index in the response, and xMap holds the weekday label and
 * date for each index so the axis formatter and selection listener can look them up.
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

public class AnotherBarWeekFragment extends Fragment implements View.OnClickListener {

	private String str_steps_num,str_loading,hour_wheel,str_average;
	private String str_date_from;
	private String str_to;
	private TextView tv_title_name,tv_conent,tv_date;
	private LinearLayout ll_back,ll_refresh;
	private WPService restService;
	private String endpoint;
	public WaitDialog waitDialog;
	private String sessionId;
	private SessionManager session;
	private BarChart chart;
	private XAxis xAxis;

	private BarDataSet set1;
	private View view_right;
	private Activity activity;
	private String project_id;
	private String memappid;
	private String viewUserName;

	private TextView tv_total_step,tv_unit,tv_date_right,tv_total_step_right;
	private ArrayList<BarEntry> values = new ArrayList<BarEntry>();
	private int total_step_num=0;
	private Map<Integer,DateEntity> xMap = new HashMap<Integer,DateEntity>();
	private String date_from;
	private String date_to;
	private String str_date_to;
	private String str_no_more_data;
	/**
	 * Heading shown in tv_date, built in initString from the two formatted bounds and str_to.
	 */
	private String str_fromTo;
	/**
	 * Index of this page among WEEK_COUNT weeks; WEEK_COUNT - 1 is the week that holds today, and
	 * that case changes the divisor of the average.
	 */
	private int position;
	/**
	 * Used when the framework rebuilds the fragment; the range, heading parts and position are
	 * then restored from the saved bundle.
	 */
	public AnotherBarWeekFragment(){

	}

	public AnotherBarWeekFragment(int position){
		this.position=position;
		// Moves today back 7 * (WEEK_COUNT - position) days, e.g. 7 days for position WEEK_COUNT -
		// 1.
		int offset=7*(position- CommonField.WEEK_COUNT);
        Calendar date_start = Calendar.getInstance();
		date_start.add(Calendar.DAY_OF_YEAR, offset);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 8 minus it lands on the
		// first Sunday strictly after the shifted day: a Wednesday (4) moves 4 days ahead, a
		// Sunday (1) a full 7. For the last position with today a Wednesday, this gives the Sunday
		// three days back.
		date_start.add(Calendar.DAY_OF_YEAR, 8- date_start.get(Calendar.DAY_OF_WEEK));

		// The end's shifted day is one week later than the start's, so the end falls in the same
		// week as the start.
		offset=7*(position- CommonField.WEEK_COUNT+1);
        Calendar date_end =  Calendar.getInstance();
		date_end.add(Calendar.DAY_OF_YEAR, offset);
		// Adding 7 minus DAY_OF_WEEK reaches the Saturday on or after the shifted day: a Wednesday
		// moves 3 days and a Saturday stays put. With today a Wednesday and the last position,
		// this is three days ahead, six days after the start.
		date_end.add(Calendar.DAY_OF_YEAR, 7- date_end.get(Calendar.DAY_OF_WEEK));

        Date time_start = date_start.getTime();
		Date time_end = date_end.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		date_from = sdf.format(time_start);
		date_to = sdf.format(time_end);

		// The display forms are parsed back from the yyyy-MM-dd strings; if that throws, the stack
		// trace is printed and they are not set.
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
			str_date_from = sdf2.format(AndroidMethod.converToDate(date_from,"yyyy-MM-dd"));
			str_date_to = sdf2.format(AndroidMethod.converToDate(date_to,"yyyy-MM-dd"));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_barchart_fragment, container, false);
		activity = this.getActivity();
		// Only a fragment made with the no-argument constructor has date_from null, so only then
		// are the saved range, heading parts and position read back.
		if (date_from == null && savedInstanceState != null) {
			date_from = savedInstanceState.getString("date_from");
			date_to = savedInstanceState.getString("date_to");
			str_date_from = savedInstanceState.getString("str_date_from");
			str_date_to = savedInstanceState.getString("str_date_to");
			position = savedInstanceState.getInt("position");
		}
		this.project_id = activity.getIntent().getStringExtra("project_id");
		this.memappid = activity.getIntent().getStringExtra("memappid");
		this.viewUserName = activity.getIntent().getStringExtra("viewUserName");
		waitDialog = new WaitDialog(activity);
		// initString builds str_fromTo from str_date_from and str_date_to, so those must already
		// be set, and initView then shows it.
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
		str_average = getString(R.string.str_average);
		str_to = getString(R.string.str_to);
		// substring(5) drops the four-digit year and the character after it from the end date, so
		// the year appears only once, in the start part.
		str_fromTo = str_date_from+str_to+str_date_to.substring(5);
		str_no_more_data = getString(R.string.str_no_more_data);
	}
    /**
     * Updates the chart's existing first data set when there is one, otherwise creates a data set
     * from values and attaches it; either way the chart is redrawn.
     */
    private void showChart(){
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet)chart.getData().getDataSetByIndex(0);
            set1.setValues(values);
            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();
        } else {
		    set1 = new BarDataSet(values, "Data Set");
            set1.setColors(ColorTemplate.VORDIPLOM_COLORS);
            set1.setDrawValues(false);//设置是否显示
            ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
            dataSets.add(set1);
            BarData data = new BarData(dataSets);
            chart.setData(data);
            chart.setFitBars(true);//增加空余的边距
        }

        chart.invalidate();
    }

	/**
	 * Requests the StepCount summary for date_from to date_to; the chart stays hidden unless the
	 * response has items.
	 */
	public void getStepHeartData() {

		chart.setVisibility(View.GONE);
		MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
		request.project_id = project_id;
		request.memappid = memappid;
		request.search_part = "StepCount";
		request.date_from = date_from+" 00:00:00";
		request.date_to = date_to+" 24:00:00";

		Gson gson1 = new Gson();
		String transMessa1 = gson1.toJson(request);
		restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>()
		{
			@Override
			public void success(MemberappProfileSummary.Response result_stat, Response arg1) {

				waitDialog.stopProgressDialog();
				// Cleared before isSuccess is checked, so an unsuccessful response leaves no old
				// bars when showChart runs.
				values.clear();
                xMap.clear();
				if(result_stat!=null && result_stat.isSuccess){
                    //返回总记数
					total_step_num = (int)result_stat.count;
					ArrayList<MemberProfile.Profile> items = result_stat.items;
					if(items!=null && items.size()>0){
						chart.setVisibility(View.VISIBLE);
						for(int i=0;i<items.size();i++){

							MemberProfile.Profile item = items.get(i);
							int stepCount = item.Stepcount;//步数
							String date = item.date;
							// Weekday label for the item's date from AndroidMethod.Week; it
							// becomes the x-axis text for bar i.
							String week = AndroidMethod.Week(date, activity);
							DateEntity dateEntity = new DateEntity();
							dateEntity.week=week;
							dateEntity.date=date;
							xMap.put(i, dateEntity);
							values.add(new BarEntry(i,stepCount));
						}
						if(total_step_num>0){
						    // Full weeks divide by 7 with integer division, so 14000 steps gives
						    // 2000 a day and any remainder is dropped.
						    long dayCount =7;
                            //最后一周，显示平均数时，要用当前日期来求，只显示返回数
						    if(position== CommonField.WEEK_COUNT -1){
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                String format1 = format.format(new Date());
                                dayCount = AndroidMethod.getDayCount(date_from, format1, "yyyy-MM-dd");
                            }
                            int int_dayCount = (int)(total_step_num/dayCount);
                            tv_total_step.setText(""+int_dayCount);
                        }else {
                            // With no positive total there is no average: the no-data text
                            // replaces it and the unit label is hidden.
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }
					}else {
						tv_total_step.setText(str_no_more_data);
						tv_unit.setVisibility(View.GONE);
					}
				}
				// Runs on every success callback, even an empty or unsuccessful one, so the chart
				// always reflects the current values.
				showChart();
			}
			@Override
			public void failure(RetrofitError error)
			{
				// A failed call leaves values and xMap as they were and hides the chart.
				total_step_num =0;
				waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
			}
			});
	}

	/**
	 * Takes the endpoint from the session's Domain entry, falling back to CommonField.endpoint;
	 * restService is built only if one of them is set.
	 */
	private void initRestService() {
		session = new SessionManager(activity);

		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		if(endpoint==null){
			endpoint = CommonField.endpoint;
		}
		sessionId = user.get("SessionId");

		if(endpoint != null){
			RestAdapter restAdapter = new RestAdapter.Builder()
			.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
			.build();
			restService = restAdapter.create(WPService.class);
		 }

	}

	private void initView(View view) {

		chart = view.findViewById(R.id.chart1);
		chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
			@Override
			public void onValueSelected(Entry e, Highlight h) {

				view_right.setVisibility(View.VISIBLE);
				float x = e.getX();
				// The bar's x is the index it was added with, so it keys xMap; the selected bar's
				// height, truncated, is shown as its step count.
				int int_x = (int)x;
				DateEntity dateEntity = xMap.get(int_x);

				if(dateEntity!=null && dateEntity.date!=null){
					tv_date_right.setText(dateEntity.date);
				}
				float y = e.getY();
				int step_num_right = (int)y;
				tv_total_step_right.setText(""+step_num_right);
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
		// The heading prepared in initString, which is why initString runs before initView.
		tv_date.setText(str_fromTo);
		tv_conent = view.findViewById(R.id.tv_conent);
		tv_conent.setText(str_average);


		// no description text
		chart.setDoubleTapToZoomEnabled(false);
		chart.setDragEnabled(false);
		chart.setScaleXEnabled(false);
		chart.setScaleYEnabled(false);
		chart.setScaleEnabled(false);
		chart.getDescription().setEnabled(false);
		// 设置最大的展示数，超过这个显示数，图表上将不显示具体的数值
		chart.setMaxVisibleValueCount(60);
		// scaling can now only be done on x- and y-axis separately
		chart.setPinchZoom(false);
		 chart.setDrawBarShadow(false);
		chart.setDrawGridBackground(false);

		xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		// Writes the weekday stored for each bar index under that bar; negative positions and
		// indices without an entry show nothing.
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String week="";
				if(value>=0){
					int int_value = (int)value;
					DateEntity dateEntity = xMap.get(int_value);
					if(dateEntity!=null && dateEntity.week!=null){
						week=dateEntity.week;
					}
				}
				return week;
			}
		});
		chart.getAxisLeft().setDrawGridLines(false);
		// add a nice and smooth animation
		chart.animateY(1500);
		Legend legend = chart.getLegend();
		legend.setEnabled(false);
	}

	/**
	 * Returns true for every item, so each menu selection counts as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return true;
	}
	@Override public void onClick(View v) {
		int id = v.getId();
	}

	/**
	 * Stores everything the position constructor computed, so a rebuilt fragment can restore it in
	 * onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date_from", date_from);
		outState.putString("date_to", date_to);
		outState.putString("str_date_from", str_date_from);
		outState.putString("str_date_to", str_date_to);
		outState.putInt("position", position);
	}

}
