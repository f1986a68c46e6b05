/*
 * Shows a paged list of fans or followed accounts, each page a FansFragment built with a type
 * code. onCreate builds the Retrofit service from the stored session. It then reads the intent
 * extras and chooses between one page (search_type "3") and two pages switched by the tv_user /
 * tv_business labels. Tapping a label and swiping the pager both restyle the two labels and update
 * `id`, so the labels and the visible page stay in step. The static fansFragment points at the
 * first page until onDestroy clears it.
 */
package com.garrania.newsmain.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.common.CommonField;
import com.garrania.newsmain.fragment.FansFragment;

import java.util.ArrayList;

import retrofit.RestAdapter;

public class FansActivity extends BaseFragmentActivity implements View.OnClickListener {
	public String sessionId, search_id_user;
	private String search_type;
	private SessionManager session;
	private RestAdapter restAdapter;
	private String endpoint;
	public WPService restService;

	private TextView tv_user, tv_business;
	private ViewPager viewPager;
	private LinearLayout ll_classify;
	private ArrayList<Fragment> fragments;
	private FansVPAdapter fansVPAdapter;
	/**
	 * First page of the pager, set in onCreate and nulled in onDestroy; being static, it is shared
	 * by every instance of this activity.
	 */
	public static FansFragment fansFragment;
	private String str_loading = "";
	public String str_badNet = "";
	/**
	 * View id of the label currently shown as selected; it starts as tv_user because page 0 is
	 * shown first.
	 */
	private int id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fans);
		// Must run before the IdUser fallback below, because it is what creates `session`.
		this.initRestService();

		str_loading = getString(R.string.Loading);
		str_badNet = getString(R.string.bad_net);

		search_type = getIntent().getStringExtra("search_type");
		search_id_user = getIntent().getStringExtra("search_id_user");

		// With no search_id_user extra, the list is for the logged-in user's own id from the
		// session.
		if (search_id_user == null) {
			search_id_user = session.getUserDetails().get("IdUser");
		}

		initTitleView();

		ll_classify = (LinearLayout) findViewById(R.id.ll_classify);
		tv_user = (TextView) findViewById(R.id.tv_user);
		id = tv_user.getId();
		tv_business = (TextView) findViewById(R.id.tv_business);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		fragments = new ArrayList<>();

		// Type "3" gets a single page with the label row hidden and no listeners attached, so
		// onClick and onPageChangeListener are never called in that mode.
		if (search_type != null && search_type.equals("3")) {
			ll_classify.setVisibility(View.GONE);
			fansFragment = new FansFragment(this, "3");
			fragments.add(fansFragment);
		} else {
			ll_classify.setVisibility(View.VISIBLE);
			fansFragment = new FansFragment(this, "1");
			fragments.add(fansFragment);
			fragments.add(new FansFragment(this, "2"));

			tv_user.setOnClickListener(this);
			tv_business.setOnClickListener(this);

			viewPager.setOnPageChangeListener(onPageChangeListener);
		}

		fansVPAdapter = new FansVPAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(fansVPAdapter);

	}

	@Override
	public void onClick(View v) {
		// Tapping the label that is already selected does nothing, so the page is not set again.
		if (id == v.getId()) return;

		Resources resources = getResources();
		if (v.getId() == R.id.tv_user) {
			tv_user.setTextColor(resources.getColor(R.color.color_text_select));
			tv_user.setBackgroundResource(R.drawable.shape_item_bg_white);
			tv_business.setTextColor(resources.getColor(R.color.color_text_unselect));
			tv_business.setBackgroundResource(R.drawable.shape_item_bg);

			// Changing the page also fires onPageSelected, which applies the same styling again
			// and sets `id` to the same value.
			this.viewPager.setCurrentItem(0);
		} else if (v.getId() == R.id.tv_business) {
			tv_user.setTextColor(resources.getColor(R.color.color_text_unselect));
			tv_user.setBackgroundResource(R.drawable.shape_item_bg);
			tv_business.setTextColor(resources.getColor(R.color.color_text_select));
			tv_business.setBackgroundResource(R.drawable.shape_item_bg_white);

			this.viewPager.setCurrentItem(1);
		}

		// Recording the tapped label makes the guard at the top ignore a second tap on it.
		id = v.getId();
	}


	private void initTitleView() {
		TextView textView_title = (TextView) findViewById(R.id.textView_title);
		// The constant-first equals also handles a missing extra: a null search_type gets the
		// attention title.
		if ("3".equals(search_type)) {
			textView_title.setText(getString(R.string.fans_m));
		} else {
			textView_title.setText(getString(R.string.attention_m));
		}
		LinearLayout actionbarHead = (LinearLayout) findViewById(R.id.back_linner);
		actionbarHead.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		LinearLayout imageView_linner = (LinearLayout) findViewById(R.id.imageView_linner);
		imageView_linner.setVisibility(View.GONE);
	}

	public void initRestService() {
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		// A missing or blank Domain in the session falls back to a path under
		// CommonField.hostRoot.
		if (endpoint == null || endpoint.trim().equals("")) {
			endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
		}
		restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();

		restService = restAdapter.create(WPService.class);
	}

	/**
	 * Serves pages straight from the list it is given, so position i is fragments.get(i) and the
	 * count is the list size: one or two here.
	 */
	public class FansVPAdapter extends FragmentPagerAdapter {
		private ArrayList<Fragment> mFragments;

		public FansVPAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
			super(fm);
			mFragments = fragments;
		}


		@Override
		public Fragment getItem(int i) {
			return mFragments.get(i);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}
	}

	/**
	 * Keeps the labels in line with swipes: position 0 selects tv_user, and any other position
	 * selects tv_business. It also updates `id` so that tapping the already-selected label stays a
	 * no-op.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			Resources resources = getResources();
			if (position == 0) {
				tv_user.setTextColor(resources.getColor(R.color.color_text_select));
				tv_user.setBackgroundResource(R.drawable.shape_item_bg_white);
				tv_business.setTextColor(resources.getColor(R.color.color_text_unselect));
				tv_business.setBackgroundResource(R.drawable.shape_item_bg);
				id = R.id.tv_user;
			} else {
				tv_user.setTextColor(resources.getColor(R.color.color_text_unselect));
				tv_user.setBackgroundResource(R.drawable.shape_item_bg);
				tv_business.setTextColor(resources.getColor(R.color.color_text_select));
				tv_business.setBackgroundResource(R.drawable.shape_item_bg_white);
				id = R.id.tv_business;
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
	};
	
	

	@Override
	protected void onDestroy() {
		// Drops the static page reference before teardown, so it does not outlive this activity.
		fansFragment = null;
		super.onDestroy();
	}
	
}
