/*
 * Shows another user's step data in five swipeable chart pagers, one each for day, week, month,
 * half-year and year, with title tabs that switch which pager is visible. onCreate loads strings
 * and colours, builds a Retrofit service from the session domain and binds views. It then fills
 * each pager with indexed fragments and opens it on its last page. One shared page listener
 * records the current page in the position field of whichever pager is visible, and the refresh
 * button uses that field to pick the fragment to reload. Tab clicks hide every pager and reset the
 * tab styles before showing and highlighting the chosen one.
 */
package com.garrania.videomeeting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.tagname.TagNameFragmentPagerAdapter;
import com.garrania.videomeeting.Fragment.AnotherBarDayFragment;
import com.garrania.videomeeting.Fragment.AnotherBarHalfYearFragment;
import com.garrania.videomeeting.Fragment.AnotherBarMonthFragment;
import com.garrania.videomeeting.Fragment.AnotherBarWeekFragment;
import com.garrania.videomeeting.Fragment.AnotherBarYearFragment;
import com.garrania.videomeeting.data.DemoBase;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.RestAdapter;

public class AnotherBarActivity extends DemoBase implements View.OnClickListener {
	private LinearLayout ll_back, ll_refresh;
	private TextView tv_title_day, tv_title_week, tv_title_half_year,
			tv_title_month, tv_title_year, tv_title_name;
	private TextView tv_total_step;
	/**
	 * Pagers for day, week, month, half-year and year, in that order; each pairs with the
	 * fragments list and selected_position field that share its suffix.
	 */
	private ViewPager viewPager, viewPager1, viewPager2, viewPager3, viewPager4;
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private ArrayList<Fragment> fragments1 = new ArrayList<>();
	private ArrayList<Fragment> fragments2 = new ArrayList<>();
	private ArrayList<Fragment> fragments3 = new ArrayList<>();
	private ArrayList<Fragment> fragments4 = new ArrayList<>();
	/**
	 * Index of the page last selected in each pager, which refresh reads to pick a fragment. The
	 * values come only from count - 1 or a page index, so they stay within the matching list.
	 */
	private int selected_position = 0, selected_position1 = 0,
			selected_position2 = 0, selected_position3 = 0,
			selected_position4 = 0;

	private String memappid;
	private String viewUserName;

	/**
	 * Tab text colours: the first marks the selected tab, and the second is given to every tab by
	 * clearBackGroudColor.
	 */
	private int color_FFFFFF, color_9B9B9B;
	private String str_steps_num, str_loading;
	private SessionManager session;
	private String endpoint;
	private WPService restService;

	private String sessionId;
	private String project_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on and hides the status bar while the charts are shown.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_barchart);

		viewUserName = getIntent().getStringExtra("viewUserName");

		// initString must run before initView, which builds the title from str_steps_num. initView
		// must run before initFragment, which needs the pager fields that initView binds.
		initString();
		initRestService();
		initView();

		// The counts come from CommonField, and each must be at least 1, because the pager opens
		// on page count - 1.
		initFragment(viewPager, fragments, CommonField.DAY_COUNT, "day");
		initFragment(viewPager1, fragments1, CommonField.WEEK_COUNT, "week");
		initFragment(viewPager2, fragments2, CommonField.MONTH_COUNT, "month");
		initFragment(viewPager3, fragments3, CommonField.HALFYAER_COUNT,
				"halfyear");
		initFragment(viewPager4, fragments4, CommonField.YAER_COUNT, "year");
	}

	/**
	 * Points every position field at its pager's last page, matching the page chooseTag opens; for
	 * example, a DAY_COUNT of 7 gives selected_position 6.
	 */
	private void initSelectedPosition() {
		selected_position = CommonField.DAY_COUNT - 1;
		selected_position1 = CommonField.WEEK_COUNT - 1;
		selected_position2 = CommonField.MONTH_COUNT - 1;
		selected_position3 = CommonField.HALFYAER_COUNT - 1;
		selected_position4 = CommonField.YAER_COUNT - 1;
	}

	/**
	 * Rebuilds the list from scratch, so repeated calls don't stack duplicates. It adds count
	 * fragments of the type named by tag, each given its page index i; a tag that matches none of
	 * the cases leaves the list empty.
	 */
	private void initFragment(final ViewPager viewPager,
			final ArrayList<Fragment> fragments, int count, String tag) {
		fragments.clear();
		for (int i = 0; i < count; i++) {
			if ("day".equals(tag)) {
				fragments.add(new AnotherBarDayFragment(i));
			} else if ("week".equals(tag)) {
				fragments.add(new AnotherBarWeekFragment(i));
			} else if ("month".equals(tag)) {
				fragments.add(new AnotherBarMonthFragment(i));
			} else if ("halfyear".equals(tag)) {
				fragments.add(new AnotherBarHalfYearFragment(i));
			} else if ("year".equals(tag)) {
				fragments.add(new AnotherBarYearFragment(i));
			}
		}
		viewPager.setAdapter(new TagNameFragmentPagerAdapter(
				getSupportFragmentManager(), fragments));
		// Keeps up to five pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(5);
		viewPager.setOnPageChangeListener(pageListener);
		// Opens on the newest page. The reset below runs after this jump, so any onPageSelected
		// the jump fires is overwritten; that callback writes to whichever pager is visible, not
		// necessarily this one.
		chooseTag(viewPager, count - 1);
		initSelectedPosition();
	}

	/**
	 * One listener is shared by all five pagers, so it cannot tell which pager fired;
	 * setSelectPositonValue infers that from visibility.
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setSelectPositonValue(position);
		}

		@Override
		public void onPageScrolled(int args0, float args1, int args2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	};

	/**
	 * Stores the position in the field of the first visible pager, checked in the order day, week,
	 * month, half-year, year; if no pager is visible, the position is dropped.
	 */
	private void setSelectPositonValue(int position) {
		if (viewPager.getVisibility() == View.VISIBLE) {
			selected_position = position;
		} else if (viewPager1.getVisibility() == View.VISIBLE) {
			selected_position1 = position;
		} else if (viewPager2.getVisibility() == View.VISIBLE) {
			selected_position2 = position;
		} else if (viewPager3.getVisibility() == View.VISIBLE) {
			selected_position3 = position;
		} else if (viewPager4.getVisibility() == View.VISIBLE) {
			selected_position4 = position;
		}
	}

	private void chooseTag(ViewPager viewPager, int i) {
		viewPager.setCurrentItem(i);
	}

	/**
	 * Loads text and colours once, so the click handlers can reuse them.
	 */
	private void initString() {
		str_steps_num = getString(R.string.str_steps_num);
		str_loading = getString(R.string.loading);
		Resources resource = getResources();
		color_FFFFFF = resource.getColor(R.color.color_FFFFFF);
		color_9B9B9B = resource.getColor(R.color.color_9B9B9B);
	}

	/**
	 * Reads the server domain and session id from the stored user details, falling back to
	 * CommonField.endpoint for the domain. If both are null, no service is built and restService
	 * stays null.
	 */
	private void initRestService() {
		session = new SessionManager(this);
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		if(endpoint == null){
			endpoint = CommonField.endpoint;
		}
		sessionId = session.getUserDetails().get("SessionId");
		if(endpoint != null){
			RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
					.setEndpoint(endpoint).build();
			restService = restAdapter.create(WPService.class);
		}
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setOnClickListener(this);
		tv_title_name = (TextView) findViewById(R.id.tv_title_name);
		// The title is the steps text followed by the viewed user's name in parentheses; a missing
		// intent extra shows as the text null.
		tv_title_name.setText(str_steps_num + "(" + viewUserName + ")");
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		ll_refresh.setVisibility(View.VISIBLE);
		ll_refresh.setOnClickListener(this);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager1 = (ViewPager) findViewById(R.id.viewPager1);
		viewPager2 = (ViewPager) findViewById(R.id.viewPager2);
		viewPager3 = (ViewPager) findViewById(R.id.viewPager3);
		viewPager4 = (ViewPager) findViewById(R.id.viewPager4);
		tv_title_day = (TextView) findViewById(R.id.tv_title_day);
		tv_title_day.setOnClickListener(this);
		tv_title_week = (TextView) findViewById(R.id.tv_title_week);
		tv_title_week.setOnClickListener(this);
		tv_title_month = (TextView) findViewById(R.id.tv_title_month);
		tv_title_month.setOnClickListener(this);
		tv_title_half_year = (TextView) findViewById(R.id.tv_title_half_year);
		tv_title_half_year.setOnClickListener(this);
		tv_title_year = (TextView) findViewById(R.id.tv_title_year);
		tv_title_year.setOnClickListener(this);

	}

	@Override
	protected void saveToGallery() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		}

		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		case R.id.ll_refresh:
			// Refresh does nothing when there is no network. Otherwise it reloads only the
			// fragment on the selected page of the visible pager, showing the loading dialog
			// before starting the data call.
			if (AndroidMethod.isNetworkConnected(AnotherBarActivity.this)){
			if (viewPager.getVisibility() == View.VISIBLE) {
				// The cast holds because initFragment filled this list with day fragments only;
				// the same pairing of list and fragment type applies in the branches below.
				AnotherBarDayFragment anotherBarDayFragment = (AnotherBarDayFragment) fragments
						.get(selected_position);
				anotherBarDayFragment.waitDialog.startProgressDialog(str_loading);
				anotherBarDayFragment.getStepHeartData();
			} else if (viewPager1.getVisibility() == View.VISIBLE) {
				AnotherBarWeekFragment anotherBarWeekFragment = (AnotherBarWeekFragment) fragments1
						.get(selected_position1);
				anotherBarWeekFragment.waitDialog.startProgressDialog(str_loading);
				anotherBarWeekFragment.getStepHeartData();
			} else if (viewPager2.getVisibility() == View.VISIBLE) {
				AnotherBarMonthFragment anotherBarMonthFragment = (AnotherBarMonthFragment) fragments2
						.get(selected_position2);
				anotherBarMonthFragment.waitDialog.startProgressDialog(str_loading);
				anotherBarMonthFragment.getStepHeartData();
			} else if (viewPager3.getVisibility() == View.VISIBLE) {
				AnotherBarHalfYearFragment anotherBarHalfYearFragment = (AnotherBarHalfYearFragment) fragments3
						.get(selected_position3);
				anotherBarHalfYearFragment.waitDialog.startProgressDialog(str_loading);
				anotherBarHalfYearFragment.getStepHeartData();
			} else if (viewPager4.getVisibility() == View.VISIBLE) {
				AnotherBarYearFragment anotherBarYearFragment = (AnotherBarYearFragment) fragments4
						.get(selected_position4);
				anotherBarYearFragment.waitDialog.startProgressDialog(str_loading);
				anotherBarYearFragment.getStepHeartData();
			}}
			break;
		case R.id.tv_title_day:
			// Acts only when this pager is GONE, so tapping the tab already shown changes nothing.
			if (viewPager.getVisibility() == View.GONE) {
				// Clearing must come first because it hides every pager; showing this pager before
				// clearing would be undone.
				clearBackGroudColor();
				tv_title_day.setTextColor(color_FFFFFF);
				tv_title_day.setBackgroundResource(R.drawable.selector_day_bg_pressed);
				viewPager.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.tv_title_month:
			// The month, half-year and week tabs share the week drawables; only the day and year
			// tabs have their own.
			if (viewPager2.getVisibility() == View.GONE) {
				clearBackGroudColor();
				tv_title_month.setTextColor(color_FFFFFF);
				tv_title_month
						.setBackgroundResource(R.drawable.selector_week_bg_pressed);
				viewPager2.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_title_half_year:
			if (viewPager3.getVisibility() == View.GONE) {
				clearBackGroudColor();
				tv_title_half_year
						.setBackgroundResource(R.drawable.selector_week_bg_pressed);
				tv_title_half_year.setTextColor(color_FFFFFF);
				viewPager3.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_title_year:
			if (viewPager4.getVisibility() == View.GONE) {
				clearBackGroudColor();
				tv_title_year.setTextColor(color_FFFFFF);
				tv_title_year
						.setBackgroundResource(R.drawable.selector_list_bg_pressed);
				viewPager4.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_title_week:
			if (viewPager1.getVisibility() == View.GONE) {
				clearBackGroudColor();
				tv_title_week
						.setBackgroundResource(R.drawable.selector_week_bg_pressed);
				tv_title_week.setTextColor(color_FFFFFF);
				viewPager1.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * Restores every tab to its normal drawable and grey text and hides all pagers, leaving the
	 * caller to show and highlight exactly one.
	 */
	private void clearBackGroudColor() {
		tv_title_day.setBackgroundResource(R.drawable.selector_day_bg_normal);
		tv_title_week.setBackgroundResource(R.drawable.selector_week_bg_normal);
		tv_title_month
				.setBackgroundResource(R.drawable.selector_week_bg_normal);
		tv_title_half_year
				.setBackgroundResource(R.drawable.selector_week_bg_normal);
		tv_title_year.setBackgroundResource(R.drawable.selector_list_bg_normal);
		tv_title_day.setTextColor(color_9B9B9B);
		tv_title_week.setTextColor(color_9B9B9B);
		tv_title_month.setTextColor(color_9B9B9B);
		tv_title_half_year.setTextColor(color_9B9B9B);
		tv_title_year.setTextColor(color_9B9B9B);
		viewPager.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		viewPager2.setVisibility(View.GONE);
		viewPager3.setVisibility(View.GONE);
		viewPager4.setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
