/*
 * Shows one month of step counts as a bar chart, for the member named in the host activity's
 * intent, with a per-day average above it. The index passed to the constructor fixes date_from and
 * date_to once. onCreateView reads the intent extras and runs initString, initRestService and
 * initView before getStepHeartData, because the request needs restService and its callback writes
 * to the views and chart those methods set up. The callback fills values and xMap together, keyed
 * by the same bar index. The x-axis formatter and the selection listener both read xMap back by a
 * bar's x to label it.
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

public class AnotherBarMonthFragment extends Fragment implements View.OnClickListener {

	private String	str_steps_num,str_loading,hour_wheel,day_wheel,str_average,str_date_from;
	private String str_date_to,str_to,str_no_more_data;
	private TextView tv_title_name,tv_conent;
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

	private TextView tv_total_step,tv_unit,tv_date,tv_date_right,tv_total_step_right;
	/**
	 * Bar entries for the chart, emptied and refilled on each successful response; showChart
	 * passes this list to the data set.
	 */
	private ArrayList<BarEntry> values = new ArrayList<BarEntry>();
	/**
	 * Step total taken from the last response's count field and used as the numerator of the daily
	 * average; a failed call sets it to 0.
	 */
	private int total_step_num=0;
	/**
	 * Maps a bar's x index to its date entry; it is cleared and refilled alongside values, so
	 * index i in both describes the same item.
	 */
	private Map<Integer,DateEntity> xMap = new HashMap<Integer,DateEntity>();
	/**
	 * Range bounds as yyyy-MM-dd strings, set by the index constructor or restored from saved
	 * state; the request adds a time of day to each.
	 */
	private String date_from;
	private String date_to;
	/**
	 * Used when the framework rebuilds the fragment; date_from and date_to stay null here, and
	 * onCreateView reads them back from the saved bundle.
	 */
	public AnotherBarMonthFragment(){

	}
	/**
	 * The calendar moves index + 2 - MONTH_COUNT months from now; its zero-based month, read by the
	 * helpers as a one-based month, is the month before. So index MONTH_COUNT - 1 is the current
	 * month, and each lower index goes one month further back.
	 */
	public AnotherBarMonthFragment(int index){
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, index+2- CommonField.MONTH_COUNT);

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based (January is 0); the AndroidMethod helpers take a one-based
		// month, so this names the month before the calendar's.
		int month = calendar.get(Calendar.MONTH);

		Date date_start = AndroidMethod.getSupportBeginDayofMonth(year, month);
		Date date_end=null;
		// Only the current month is cut off at the present moment; earlier months run to the end
		// day the helper returns.
		if(index== CommonField.MONTH_COUNT-1){
			date_end=new Date(System.currentTimeMillis());
		}else{
			date_end = AndroidMethod.getSupportEndDayofMonth(year, month);
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		this.date_from = sdf.format(date_start);
		this.date_to = sdf.format(date_end);


	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_barchart_fragment, container, false);
		activity = this.getActivity();
		// date_from is null only after the no-argument constructor, so a fragment built with an
		// index keeps its own range and ignores any bundle.
		if (date_from == null && savedInstanceState != null) {
			date_from = savedInstanceState.getString("date_from");
			date_to = savedInstanceState.getString("date_to");
		}
		// Which member's data to fetch comes from the host activity's intent, not from fragment
		// arguments.
		this.project_id = activity.getIntent().getStringExtra("project_id");
		this.memappid = activity.getIntent().getStringExtra("memappid");
		this.viewUserName = activity.getIntent().getStringExtra("viewUserName");
		waitDialog = new WaitDialog(activity);
		// initString must run before initView, which puts str_average on screen, and initView
		// before getStepHeartData, which hides the chart as its first step.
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
		str_average = getString(R.string.str_average);
		str_to = getString(R.string.str_to);
		str_no_more_data = getString(R.string.str_no_more_data);
	}
    /**
     * On later calls the chart already holds a data set, so its first set gets the current values
     * and the chart is told to recompute; on the first call a single data set is built around
     * values and attached.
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
	 * Requests the StepCount summary for the member over date_from to date_to; the chart stays
	 * hidden unless a non-empty item list comes back.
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
				// Both collections are emptied before the success check, so a response with
				// isSuccess false still leaves showChart with no bars.
				values.clear();
                xMap.clear();
				if(result_stat!=null && result_stat.isSuccess){

					// count is cast to int and used as the step total for the average below.
					total_step_num = (int)result_stat.count;
					ArrayList<MemberProfile.Profile> items = result_stat.items;
					if(items!=null && items.size()>0){
						chart.setVisibility(View.VISIBLE);
						for(int i=0;i<items.size();i++){

							MemberProfile.Profile item = items.get(i);
							int stepCount = item.Stepcount;//步数

							String date = item.date;
							// substring(8) keeps the text from the ninth character on, which for a
							// yyyy-MM-dd date is the day of month; day_wheel is appended and the x
							// axis shows the result.
							String str_day = date.substring(8)+day_wheel;
							DateEntity dateEntity = new DateEntity();
							dateEntity.str_day=str_day;
							dateEntity.date=date;
							xMap.put(i, dateEntity);
							// A bar's x is the item's position in the response, the same key
							// written to xMap.
							values.add(new BarEntry(i,stepCount));
						}

						if(total_step_num>0){
						    // The average is the total divided by the day count that getDayCount
						    // gives for the range; integer division truncates, so 10000 steps over
						    // 7 days shows 1428.
						    long dayCount = AndroidMethod.getDayCount(date_from, date_to, "yyyy-MM-dd");
						    int int_dayCount = (int)(total_step_num/dayCount);
                            tv_total_step.setText(""+ int_dayCount);
                        }else {
                            // A total of zero or less shows the no-data text instead of an average
                            // and hides the unit label.
                            tv_total_step.setText(str_no_more_data);
                            tv_unit.setVisibility(View.GONE);
                        }
					}else {
						tv_total_step.setText(str_no_more_data);
						tv_unit.setVisibility(View.GONE);
					}
				}
				// Runs on every success callback, including empty or unsuccessful responses, so
				// the chart's bars are replaced by whatever values now holds.
				showChart();
			}
			@Override
			public void failure(RetrofitError error)
			{
				// On failure values and xMap keep their previous contents; only the chart is
				// hidden.
				total_step_num =0;
				waitDialog.stopProgressDialog();
                chart.setVisibility(View.GONE);
			}
			});
	}

	/**
	 * Takes the endpoint from the session's Domain entry, falling back to CommonField.endpoint;
	 * sessionId is sent with each summary request.
	 */
	private void initRestService() {
		session = new SessionManager(activity);

		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		if(endpoint==null){
			endpoint = CommonField.endpoint;
		}
		sessionId = user.get("SessionId");

		// restService is created only when some endpoint is known.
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
				// Bar x values are the indices used as xMap keys, so truncating x finds that day's
				// entry; the step count shown is the bar height, truncated.
				float x = e.getX();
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
				// Clearing the selection hides the side panel again.
				view_right.setVisibility(View.INVISIBLE);
			}
		});
		tv_total_step = view.findViewById(R.id.tv_total_step);
		view_right = view.findViewById(R.id.view_right);
		tv_total_step_right = view.findViewById(R.id.tv_total_step_right);
		tv_date_right = view.findViewById(R.id.tv_date_right);
		tv_unit = view.findViewById(R.id.tv_unit);

		tv_date = view.findViewById(R.id.tv_date);
		// date_from is parsed with a year-month pattern and shown as year and month only; if
		// either step throws, tv_date keeps the text from its layout.
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
			Date date = AndroidMethod.converToDate(date_from, "yyyy-MM");
			String format = simpleDateFormat.format(date);
			tv_date.setText(format);
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// Labels each x position with the day string stored in xMap; negative positions and
		// indices with no entry get an empty label.
		xAxis.setValueFormatter(new ValueFormatter() {
			@Override
			public String getFormattedValue(float value) {
				String str_x="";
				if(value>=0){
					int int_value = (int)value;
					DateEntity dateEntity = xMap.get(int_value);
					if(dateEntity!=null && dateEntity.str_day!=null){
						str_x=dateEntity.str_day;
					}
				}
				return str_x;
			}
		});
		chart.getAxisLeft().setDrawGridLines(false);
		// add a nice and smooth animation
		chart.animateY(1500);
		Legend legend = chart.getLegend();
		legend.setEnabled(false);
	}

	/**
	 * Returns true for every item, so each menu selection counts as handled here.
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
	 * Saving the range lets onCreateView restore it when the fragment is rebuilt without its
	 * index.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("date_from", date_from);
		outState.putString("date_to", date_to);
	}

}
