/*
 * Shows a fixed list of two country or region names and returns the dialling code of the tapped
 * entry to the caller. onCreate inflates the list and sets up the custom action bar. initData
 * fills `list` and hands that same list to ChooseCountryCodeAdapter, so a tapped position indexes
 * straight into `list`. A tap puts the code, with no plus sign, under the extra "second", sets
 * RESULT_CODE and finishes. The back area finishes without calling setResult.
 */
package com.garrania.register;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.loginfragment.activity.ChooseCountry;

import java.util.ArrayList;
import java.util.List;

public class ChooseCountryCodeActivity extends BaseYSJActivity {

	ListView listview_newgroup;
	ChooseCountryCodeAdapter adapter;
	/**
	 * Backing data shared by reference with the adapter. Item clicks read positions from it, so
	 * its order must match the rows on screen.
	 */
	List<ChooseCountry> list = new ArrayList<ChooseCountry>();
	/**
	 * Passed to setResult on a pick. Its value of 1 equals Activity.RESULT_FIRST_USER, so callers
	 * must compare against this constant and not RESULT_OK.
	 */
	public static final int RESULT_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.newgroup_listview);
		listview_newgroup = (ListView) findViewById(R.id.listview_newgroup);
		listview_newgroup.setDivider(new ColorDrawable(Color.parseColor("#D0CFCF")));
		listview_newgroup.setDividerHeight(2);

		// The title and back area are looked up inside this custom view, which uses the same
		// actionbar_common4 layout as the email screen.
		actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common4);
		TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
		textView_title.setText("请选择国家和地区");
		setActionBar(actionBar);

		// Fills `list` and attaches the adapter before the click listener below is installed.
		initData();

		listview_newgroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows map one-to-one onto `list`; for example, position 1 yields "852".
				String second = list.get(position).getCountry_code();
				Intent intent = new Intent();
				intent.putExtra("second", second);
				setResult(RESULT_CODE, intent);
				finish();
			}
		});
		// The base class onCreate runs only after the layout, action bar and list are already set
		// up.
		super.onCreate(savedInstanceState);
	}

	private void setActionBar(final ActionBar actionbar) {

		// Only the back area gets a listener here; the title text is set in onCreate.
		LinearLayout back_actionBar = (LinearLayout) actionbar.getCustomView().findViewById(R.id.back_actionBar);
		back_actionBar.setOnClickListener(actionBarListener);
	}

	View.OnClickListener actionBarListener = new View.OnClickListener() {
		public void onClick(View v) {

			int id = v.getId();
			if (id == R.id.back_actionBar) {
				ChooseCountryCodeActivity.this.finish();

			}

		}
	};

	private void initData() {

		setData();

		adapter = new ChooseCountryCodeAdapter(ChooseCountryCodeActivity.this, list);
		listview_newgroup.setAdapter(adapter);
	}

	/**
	 * Builds entries by index: i=0 gives code "86" and i=1 gives "852". Entries are appended, so a
	 * second call would duplicate both rows.
	 */
	private void setData() {

		for (int i = 0; i < 2; i++) {
			ChooseCountry setting = new ChooseCountry();
			if (i == 0){
				setting.setCountry_name("中国");
				setting.setCountry_code("86");
			}
			else if (i == 1){
				setting.setCountry_name("香港行政区");
				setting.setCountry_code("852");
			}


			list.add(setting);
		}
	}

}
