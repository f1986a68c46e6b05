/*
 * Bottom picker with five wheels for year, month, day, hour and minute, seeded from a "dateTime"
 * extra in yyyy-MM-dd HH:mm form. onCreate turns the parsed parts into wheel indexes and attaches
 * one shared change listener to every wheel. Each change runs updateDays, which resizes the day
 * wheel for the chosen month and rewrites age from the wheels. Submit returns age under the same
 * "dateTime" key with RESULT_OK.
 */
package com.garrania;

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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garrania.widget.wheelview.NumericWheelAdapter;
import com.garrania.widget.wheelview.OnWheelChangedListener;
import com.garrania.widget.wheelview.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateTimeActivity extends Activity {

	private ViewFlipper viewfipper;
	private Button btn_submit;
	private Button btn_cancel;
	private Intent intent;
	/**
	 * Fallback indexes only; onCreate always overwrites them, because the age it builds from the
	 * parsed calendar contains dashes.
	 */
	private int mCurYear = 80;
	private int mCurMonth = 5;
	private int mCurDay = 14;

	private int mCurHour;
	private int mCurMinute;
	private View mMenuView;
	private Activity mContext;
	private WheelView year, month, day, hour, minute;
	private DateNumericAdapter yearAdapter;
	private DateNumericAdapter monthAdapter;
	private DateNumericAdapter dayAdapter;
	private DateNumericAdapter hourAdapter;
	private DateNumericAdapter minuteAdapter;
	/**
	 * Unit labels from R.array.date, read at indexes 0 to 4 for year, month, day, hour and minute,
	 * so the array needs at least five entries.
	 */
	private String[] dateType;
	/**
	 * Holds the picked date text: first unpadded year-month-day, then after each updateDays the
	 * full year-MM-dd HH:mm string that submit sends back.
	 */
	private String age;
	/**
	 * While false, updateDays takes hour and minute from the parsed values instead of the wheels.
	 */
	private Boolean wheelChageFlag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selectdatetime);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.y = dm.heightPixels;
		getWindow().setAttributes(lp);
		intent = getIntent();
		String dateTime = intent.getStringExtra("dateTime");
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date dt = new Date();
		simpleDateFormat.format(dt);
		Calendar curCal = Calendar.getInstance();
		try {
			// On a parse failure the exception is only printed and curCal keeps the current time,
			// so the wheels open on now.
			curCal.setTime(simpleDateFormat.parse(dateTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		age = curCal.get(Calendar.YEAR) + "-" + (curCal.get(Calendar.MONTH) + 1) + "-" + curCal.get(Calendar.DATE);
		mCurHour = curCal.get(Calendar.HOUR_OF_DAY);
		mCurMinute = curCal.get(Calendar.MINUTE);
		LayoutInflater inflater = (LayoutInflater) getApplicationContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The wheels and buttons below come from this second inflated copy, which becomes the
		// screen once setContentView(viewfipper) replaces the first layout.
		mMenuView = inflater.inflate(R.layout.activity_selectdatetime, null);
		viewfipper = new ViewFlipper(this);
		viewfipper.setLayoutParams(new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		WheelView.flag = 0;
		year = (WheelView) mMenuView.findViewById(R.id.year);
		month = (WheelView) mMenuView.findViewById(R.id.month);
		day = (WheelView) mMenuView.findViewById(R.id.day);
		hour = (WheelView) mMenuView.findViewById(R.id.hour);
		minute = (WheelView) mMenuView.findViewById(R.id.minute);
		month.setCyclic(true);
		day.setCyclic(true);
		hour.setCyclic(true);
		minute.setCyclic(true);

		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();
				intent.putExtra("dateTime", age);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Calendar calendar = Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wheelChageFlag = true;
				updateDays(year, month, day);

			}
		};
		// year
		int curYear = calendar.get(Calendar.YEAR);
		if (age != null && age.contains("-")) {
			String s[] = age.split("-");
			// Converts the parsed year into a year-wheel index: a year 4 before the current one
			// gives 100 - 4 = 96; month and day below become zero-based, so day 12 is index 11.
			mCurYear = 100 - (curYear - Integer.parseInt(s[0]));
			mCurMonth = Integer.parseInt(s[1]) - 1;
			mCurDay = Integer.parseInt(s[2]) - 1;
		}
		dateType = getResources().getStringArray(R.array.date);
		monthAdapter = new DateNumericAdapter(this, 1, 12, 5);
		monthAdapter.setTextType(dateType[1]);
		month.setViewAdapter(monthAdapter);
		month.setCurrentItem(mCurMonth);
		month.addChangingListener(listener);
		yearAdapter = new DateNumericAdapter(this,
				curYear - 100, curYear + 100, 80);
		yearAdapter.setTextType(dateType[0]);
		year.setViewAdapter(yearAdapter);
		year.setCurrentItem(mCurYear);
		year.addChangingListener(listener);
		// day
		updateDays(year, month, day);
		day.setCurrentItem(mCurDay);

		// Run again after the day is set so age is rebuilt from it; hour and minute still come
		// from mCurHour and mCurMinute while no listener has fired.
		updateDays(year, month, day);
		day.addChangingListener(listener);

		// hour
		hourAdapter = new DateNumericAdapter(this, 0, 23, 12);
		hourAdapter.setTextType(dateType[3]);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(mCurHour);
		hour.addChangingListener(listener);

		// minute
		minuteAdapter = new DateNumericAdapter(this, 0, 59, 35);
		minuteAdapter.setTextType(dateType[4]);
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

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 before year and month so a lenient Calendar cannot roll over: on the
		// 31st, switching to a 30-day month would otherwise land in the following month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
				+ year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		dayAdapter = new DateNumericAdapter(this, 1, maxDays, calendar
				.get(Calendar.DAY_OF_MONTH) - 1);
		dayAdapter.setTextType(dateType[2]);
		day.setViewAdapter(dayAdapter);
		// Clamps the kept day to the new month: index 30 (day 31) in a 28-day month gives min(28,
		// 31) = 28, so index 27 is selected.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);

		// Index i stands for year curYear - 100 + i, which the calendar holds. Index 100 gives
		// the current year.
		int years = calendar.get(Calendar.YEAR);
        // Month and day are one-based and zero-padded, so index 2 becomes "03"; the year is
        // written unpadded.
        String months = String.valueOf(month.getCurrentItem()+1);
        if (months.length() == 1)
        	months = "0" + months;
        String days = String.valueOf(day.getCurrentItem()+1);
        if (days.length() == 1)
        	days = "0" + days;
        String hours = String.valueOf(hour.getCurrentItem() ); 
        
		// The parsed hour wins until a wheel has changed, because the first calls in onCreate run
		// before the hour and minute wheels get adapters.
		if(!wheelChageFlag)
			hours=String.valueOf(mCurHour); 
        if (hours.length() == 1)
        	hours = "0" + hours;
        String minutes  = String.valueOf(minute.getCurrentItem()); 
        
		if(!wheelChageFlag)
        	minutes= String.valueOf(mCurMinute); 
        if (minutes.length() == 1)
        	minutes = "0" + minutes;

		age = years + "-" + months + "-" + days + " " + hours + ":" + minutes;
		System.out.println("age = " + age);
	}

	/**
	 * Passing 0, 0 right after finishing removes the exit transition for submit, cancel and any
	 * other close.
	 */
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	private class DateNumericAdapter extends NumericWheelAdapter {
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
		}

		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public CharSequence getItemText(int index) {
			this.currentItem = index;
			return super.getItemText(index);
		}
	}
}
