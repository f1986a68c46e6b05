package com.garrania;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Picks a forwarding target from four tabs. Each tab is a ForwardingFragment inside a ViewPager.
 */
public class Forwarding2Activity  extends BaseYSJActivity implements View.OnClickListener{
	public WPService restService;
	private SessionManager session;
	private String endpoint, the_flag;
	private String sessionId;

	private LinearLayout ll_back, ll_recent,ll_group,ll_contact,ll_customer;
	private ImageView iv_recent,iv_group,iv_person,iv_customer;
	private ViewPager viewPager;
	private int count = 4;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forwarding2);
		// A static reference is kept so other classes can reach this activity.
		CommonField.forwarding2Activity = this;

		// The order matters: initFragment uses the views found in initView. A finish() inside
		// initRestService does not end onCreate, so the views and fragments are still built.
		this.initRestService();
		this.initView();
		this.initFragment();
	}
	private void initFragment() {
		this.fragments.clear();
		for (int i = 0; i < this.count; i++)
		{
			ForwardingFragment fragment = new ForwardingFragment();
			// fragment_position tells each page which tab it is (0 to 3).
			fragment.fragment_position = i;
			this.fragments.add(fragment);
		}

		TagNameFragmentPagerAdapter fragmentpageadapter = new TagNameFragmentPagerAdapter(this.getSupportFragmentManager(),this.fragments);
		this.viewPager.setAdapter(fragmentpageadapter);
		// A limit of 5 covers all four pages, so none is destroyed and reloaded when switching
		// tabs.
		this.viewPager.setOffscreenPageLimit(5);
		// tabs: 0 recent, 1 group, 2 contact, 3 customer
		viewPager.setOnPageChangeListener(pageListener);
		chooseTag(0);
	}
	/**
	 * Resets every tab, then highlights tab j. Any j outside 0 to 3 leaves all of them
	 * unhighlighted.
	 */
	private void chooseTag(int j) {
		// Selecting the page that is already current does not fire onPageSelected again, so
		// chooseTag and the page listener do not loop.
		viewPager.setCurrentItem(j);
		clearBackGroudColor();
		if (j == 0) {
			ll_recent.setBackgroundResource(R.drawable.shape_item_bg_white);
			iv_recent.setImageResource(R.drawable.recent);
		} else if (j == 1) {
			ll_group.setBackgroundResource(R.drawable.shape_item_bg_white);
			iv_group.setImageResource(R.drawable.group);
		} else if (j == 2) {
			ll_contact.setBackgroundResource(R.drawable.shape_item_bg_white);
			iv_person.setImageResource(R.drawable.person);
		}  else if (j == 3) {
			ll_customer.setBackgroundResource(R.drawable.shape_item_bg_white);
			iv_customer.setImageResource(R.drawable.customer);
		}
	}
	private void clearBackGroudColor() {
		ll_recent.setBackgroundResource(R.drawable.shape_item_bg);
		ll_group.setBackgroundResource(R.drawable.shape_item_bg);
		ll_contact.setBackgroundResource(R.drawable.shape_item_bg);
		ll_customer.setBackgroundResource(R.drawable.shape_item_bg);
		iv_recent.setImageResource(R.drawable.recent_no);
		iv_group.setImageResource(R.drawable.group_no);
		iv_person.setImageResource(R.drawable.person_no);
		iv_customer.setImageResource(R.drawable.customer_no);
	}

	private void initView() {
		this.the_flag = this.getIntent().getStringExtra("the_flag");
		this.ll_back = (LinearLayout) findViewById(R.id.ll_back);
		this.viewPager = (ViewPager) findViewById(R.id.viewPager);

		this.ll_recent = (LinearLayout) findViewById(R.id.ll_recent);
		this.ll_group = (LinearLayout) findViewById(R.id.ll_group);
		this.ll_contact = (LinearLayout) findViewById(R.id.ll_contact);
		this.ll_customer = (LinearLayout) findViewById(R.id.ll_customer);

		this.iv_recent = (ImageView) findViewById(R.id.iv_recent);
		this.iv_group = (ImageView) findViewById(R.id.iv_group);
		this.iv_person = (ImageView) findViewById(R.id.iv_person);
		this.iv_customer = (ImageView) findViewById(R.id.iv_customer);

		this.ll_back.setOnClickListener(this);

		this.ll_recent.setOnClickListener(this);
		this.ll_group.setOnClickListener(this);
		this.ll_contact.setOnClickListener(this);
		this.ll_customer.setOnClickListener(this);
	}
	private void initRestService() {
		this.session = new SessionManager(getApplicationContext());
		this.endpoint = session.getUserDetails().get("Domain");
		if (this.endpoint == null)
			this.endpoint = CommonField.endpoint;
		this.sessionId = session.getUserDetails().get("SessionId");
		// The endpoint is null here only if the shared default is also null. Without an endpoint
		// or a session, the user is sent to login.
		if (this.endpoint == null || this.sessionId == null)
		{
			final Intent servicesIntent = new Intent();
			servicesIntent.setClass(Forwarding2Activity.this, LoginActivity.class);
			startActivity(servicesIntent);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_recent:
				this.chooseTag(0);
				break;
			case R.id.ll_group:
				this.chooseTag(1);
				break;
			case R.id.ll_contact:
				this.chooseTag(2);
				break;
			case R.id.ll_customer:
				this.chooseTag(3);
				break;
		}
	}
	@Override
	protected void onDestroy() {
		if (CommonField.forwarding2Activity == this)
			CommonField.forwarding2Activity = null;
		super.onDestroy();
	}
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab highlight in step when the user swipes between pages.
			chooseTag(arg0);
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};
}
