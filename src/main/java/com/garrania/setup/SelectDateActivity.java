/*
 * Lets the user pick a date on year, month and day wheels and returns it as a "yyyy-MM-dd HH:mm"
 * string under the "result" extra. onCreate parses the incoming "dateTime" extra, turns it into
 * wheel indices and attaches one shared listener to every wheel. Each change calls updateDays,
 * which rebuilds the day wheel for the chosen month and rewrites age, the string handed back on
 * submit. The hour and minute wheels are hidden but still set, so the input's time is carried into
 * the result.
 */
package com.garrania.setup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.R;
import com.garrania.widget.wheelview.NumericWheelAdapter;
import com.garrania.widget.wheelview.OnWheelChangedListener;
import com.garrania.widget.wheelview.WheelView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateActivity extends Activity {
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;
	private int mCurHour;
	private int mCurMinute;
	private String[] dateType;
	private DateNumericAdapter yearAdapter, monthAdapter, dayAdapter,hourAdapter,minuteAdapter;
	private Button btn_submit,btn_cancel;
	private  String age;
	private Intent intent;
	private View mMenuView;
	private ViewFlipper viewfipper;
	private WheelView day,month,year,hour,minute;
	private Activity mContext;
	private  Boolean wheelChageFlag=false;//区分是否拖动滚轮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_selectdatetime_new);
		WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值  
		DisplayMetrics d = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕尺寸
		
		p.width = d.widthPixels; // 设置窗口宽度为屏幕宽度
		p.y =d.heightPixels; // 设置窗口的纵坐标
		getWindow().setAttributes(p); // 设置生效
		
		intent=getIntent();
		String dateTime=intent.getStringExtra("dateTime");
		// 获取时间
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	    String currentDate = df.format(new Date());// 当前日期
	    Calendar calendar=Calendar.getInstance();
		// A missing or blank extra falls back to now, and a date-only value of ten characters such
		// as yyyy-MM-dd gets midnight appended so the single pattern can parse it.
		if(dateTime==null||dateTime.trim().length()==0){
			dateTime=currentDate;
		}
		if(dateTime.length()==10){
			dateTime+=" 00:00";
		}
		try {
			calendar.setTime(df.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		mCurHour=calendar.get(Calendar.HOUR_OF_DAY);
		mCurMinute=calendar.get(Calendar.MINUTE);
		// age starts as an unpadded year-month-day string, used below only to derive wheel
		// indices; updateDays later replaces it with the padded form.
		age=calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A second copy of the layout is inflated and later becomes the content inside the
		// ViewFlipper, replacing the view set at the top; only this copy's wheels are used.
		mMenuView = inflater.inflate(R.layout.activity_selectdatetime_new, null);
		mMenuView.findViewById(R.id.hour).setVisibility(View.GONE);
		mMenuView.findViewById(R.id.minute).setVisibility(View.GONE);
		viewfipper=new ViewFlipper(SelectDateActivity.this);
		viewfipper.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
		WheelView.flag=1;
		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour=(WheelView) mMenuView.findViewById(R.id.hour);
		minute=(WheelView) mMenuView.findViewById(R.id.minute);
		month.setCyclic(true);
		day.setCyclic(true);
		hour.setCyclic(true);
		minute.setCyclic(true);
		
		btn_submit=(Button) mMenuView.findViewById(R.id.submit);
		
		
		// 确定前的监听事件
		btn_submit.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				intent=new Intent();
				intent.putExtra("result", age);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		final Calendar calendar1=Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener()
		{

			@Override
			public void onChanged(WheelView wheelView, int oldValue, int newValue)
			{
				// Once any wheel has moved, updateDays reads hour and minute from their wheels
				// instead of the parsed values.
				wheelChageFlag = true;
				updateDays(year, month, day);
			}
		};

		int curYear = calendar1.get(Calendar.YEAR);
		String value=age;
		if(value!=null&&value.contains("-")){
			String[] as = value.split("-");
			// Year items start at curYear - 100, so a year 34 years back becomes index 66; month
			// and day become zero-based indices.
			mCurYear=100-(curYear-Integer.parseInt(as[0]));
			mCurMonth=Integer.parseInt(as[1])-1;
			mCurDay=Integer.parseInt(as[2])-1;	
		}
		dateType = this.getResources().getStringArray(R.array.date);

		monthAdapter = new DateNumericAdapter(SelectDateActivity.this, 1, 12, 5);
		monthAdapter
				.setTextType(dateType[1]);
		monthAdapter.setTextColor(Color.rgb(91, 91, 91));
		monthAdapter.setTextSize(17);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);


		// The range spans 100 years on either side of this year, 201 items, with index 100 as the
		// current year.
		yearAdapter = new DateNumericAdapter(SelectDateActivity.this, curYear - 100, curYear + 100, 80);
		yearAdapter
				.setTextType(dateType[0]);
		yearAdapter.setTextColor(Color.rgb(91, 91, 91));
		yearAdapter.setTextSize(17);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);



		// day
		updateDays(year, month, day);
		// The updateDays call above sizes the day wheel for the chosen month so mCurDay lands on a
		// valid row; the call below clamps it and rewrites age with that day.
		day.setCurrentItem(mCurDay);
		updateDays(year, month, day);
		day.addChangingListener(listener);


		hourAdapter = new DateNumericAdapter(SelectDateActivity.this, 0, 23, 12);
		hourAdapter
				.setTextType(dateType[3]);
		hourAdapter.setTextColor(Color.rgb(175, 165, 163));
		hourAdapter.setTextSize(17);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);



		minuteAdapter = new DateNumericAdapter(SelectDateActivity.this, 0, 59, 35);
		minuteAdapter
				.setTextType(dateType[4]);
		minuteAdapter.setTextColor(Color.rgb(175, 165, 163));
		minuteAdapter.setTextSize(17);
		minute.setViewAdapter(minuteAdapter);
		minute.setCurrentItem(mCurMinute);
		minute.addChangingListener(listener);

		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		setContentView(viewfipper);
		mMenuView.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		mMenuView.setBackgroundDrawable(dw);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 before year and month, so a current day like the 31st cannot roll the
		// calendar into the following month when a shorter month is set.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year becomes curYear - 100 + index, the selected year. Index 80 gives curYear - 20.
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// For example, month index 1 gives 29 in a leap year and 28 otherwise.
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(SelectDateActivity.this, 1, maxDays, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		dayAdapter
				.setTextType(dateType[2]);
		dayAdapter.setTextColor(Color.rgb(91, 91, 91));
		dayAdapter.setTextSize(17);
		day.setViewAdapter(dayAdapter);

		// Keeps the selected day inside the new month: with index 30 (the 31st) and a 30-day
		// month, min(30, 31) - 1 gives index 29, the 30th.
		day.setCurrentItem(Math.min(maxDays, day.getCurrentItem() + 1) - 1,
				true);
		int y=calendar.get(Calendar.YEAR);
		String m=String.valueOf(month.getCurrentItem() + 1);
		if(m.length()==1){//如果是个位的月份，比如2，要补全02
			m="0"+m;
		}
		String d=String.valueOf(day.getCurrentItem() +1);
		if(d.length()==1){//如果月份中的日期是个位，比如5号，要补全05号
			d="0"+d;

		}

		String h=String.valueOf(hour.getCurrentItem());//如果小时是个位，比如5点，要补全05点
		// mCurHour and mCurMinute are never assigned here; they hold the time parsed in onCreate.
		if(!wheelChageFlag){
			h=String.valueOf(mCurHour);
		}
		if(h.length()==1){
			h="0"+h;

		}
		String min=String.valueOf(minute.getCurrentItem());//如果分钟是个位，比如5分钟，要补全05分钟
		if(!wheelChageFlag){
			min=String.valueOf(mCurMinute);
		}

		if(min.length()==1){
			min="0"+min;

		}
		// Every part except the year is zero-padded to two digits, matching the pattern onCreate
		// parses.
		age = y+"-"+m+"-"+d+" " + h + ":" + min;
		System.out.println("age = "+age);
	}

	/**
	 * Adapter for numeric wheels.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {

		int currentItem;

		int currentValue;


		 //Constructor

		public DateNumericAdapter(Context context, int minValue, int maxValue,
								  int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			// Every caller in this activity replaces this with setTextSize(17) right after
			// construction.
			setTextSize(16);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Records the last index the wheel asked text for; the text itself comes unchanged
			// from NumericWheelAdapter.
			currentItem = index;
			return super.getItemText(index);
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Closes without an exit animation.
		overridePendingTransition(0, 0);
	}
}
