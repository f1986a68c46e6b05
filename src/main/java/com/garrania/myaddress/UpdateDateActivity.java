package com.garrania.myaddress;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrania.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Picks how long a group keeps its messages, as days, hours and minutes. Extra "content" (the
 * current "d…h…m…" text) preselects the wheels; the result carries "clickflag" back with
 * "secondStr" (total seconds, "0" for no limit) and "time_str" (the text to show).
 */
public class UpdateDateActivity extends Activity {

	private NumberPicker npDay, npHour, npMinute;
	private String str_day, str_hour, str_minutes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		str_day = getString(R.string.day);
		str_hour = getString(R.string.hour);
		str_minutes = getString(R.string.minutes);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(R.string.leave_msg_data);
		title.setTextSize(18);
		title.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		title.setPadding(pad, pad, pad, pad);
		root.addView(title);
		LinearLayout wheels = new LinearLayout(this);
		wheels.setGravity(Gravity.CENTER);
		npDay = addWheel(wheels, 365, str_day);
		npHour = addWheel(wheels, 23, str_hour);
		npMinute = addWheel(wheels, 59, str_minutes);
		root.addView(wheels);
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(R.string.cancel);
		Button ok = new Button(this);
		ok.setText(R.string.OK);
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, -2, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, -2, 1));
		root.addView(buttons);
		setContentView(root);

		String content = getIntent().getStringExtra("content");
		if (content != null) {
			Matcher m = Pattern.compile("(\\d+)\\D+(\\d+)\\D+(\\d+)").matcher(content);
			if (m.find()) {
				npDay.setValue(Math.min(365, Integer.parseInt(m.group(1))));
				npHour.setValue(Integer.parseInt(m.group(2)));
				npMinute.setValue(Integer.parseInt(m.group(3)));
			}
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				int d = npDay.getValue(), h = npHour.getValue(), min = npMinute.getValue();
				long seconds = ((d * 24L + h) * 60 + min) * 60;
				Intent data = new Intent();
				data.putExtra("clickflag", getIntent().getStringExtra("clickflag"));
				data.putExtra("secondStr", String.valueOf(seconds));
				data.putExtra("time_str", seconds == 0 ? getString(R.string.no_limit) : d + str_day + h + str_hour + min + str_minutes);
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	private NumberPicker addWheel(LinearLayout parent, int max, String unit) {
		NumberPicker np = new NumberPicker(this);
		np.setMinValue(0);
		np.setMaxValue(max);
		parent.addView(np);
		TextView tv = new TextView(this);
		tv.setText(unit);
		parent.addView(tv);
		return np;
	}
}
