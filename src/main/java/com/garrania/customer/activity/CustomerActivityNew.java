/*
 * Shows a customer screen with two swipeable pages, one per tag (pre-sale first, after-sale
 * second), each backed by a CustomerFragment. onCreate builds the REST client from session data,
 * then the tag list, then the views, then the fragments, in that order, because the fragments are
 * created from the tag list and attached to the pager found in initView. The two header buttons
 * and the pager stay in step through chooseTag. A dropdown popup switches the static flag between
 * "DOING" and "DONE", and the fragments reload only when the choice differs from what the label
 * showed. Refresh and item updates are sent to every fragment in the list.
 */
package com.garrania.customer.activity;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.customer.fragment.CustomerFragment;
import com.garrania.entity.NoticeEntity;
import com.garrania.tagname.TagName;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

public class CustomerActivityNew extends BaseFragmentActivity implements View.OnClickListener {

	private CustomViewPager mViewPager;
	private LinearLayout ll_back, ll_refresh;
	/**
	 * Holds one fragment per entry of list, in the same order, so an index here is also a pager
	 * position.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<>();
	private List<TagName> list = new ArrayList<>();
	private TagNameFragmentPagerAdapter mAdapetr;
	private View bottom_line;

	private TextView btn_pref, btn_after;

	/**
	 * Last position passed to chooseTag; finishedRefresh selects it again after reloading.
	 */
	private int current_pos;

	public String appid;
	public String id_user;
	public String loginName;
	private int count;
	public WPService restService;
	public String sessionId;
	public String headIcon;
	private LinearLayout ll_tagAll;
	private View top_line;
	private int width;
	private LinearLayout ll_flag;
	private TextView tv_flag;
	private PopupWindow popupWindow;
	private View rootView;
	private ImageView iv_arrawOpen, iv_arrawClose;
	/**
	 * Static, so every instance shares it; it is set to "DOING" when the tag list is built and
	 * again in onDestroy, so each new screen starts on the in-progress filter.
	 */
	public static String flag = "DOING";
	private int[] location = new int[2];

	public String endpoint;// 跨域地址
	public SessionManager session;
	public static int position_customer = 0;

	public boolean inCustomerActivity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_new);

		initRest();
		getList();
		initView();
		initFragment();
		inCustomerActivity = true;
		// Registered only after all setup steps, so other code that reaches the activity through
		// CommonField finds the fragments already built.
		CommonField.customerActivity = this;
	}

	private void initRest() {
		session = new SessionManager(getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");

		// Uses the session's domain when one is stored and otherwise falls back to the shared
		// default, so the client always gets an endpoint.
		if (endpoint == null) {
			endpoint = CommonField.endpoint;
		}
		sessionId = session.getUserDetails().get("SessionId");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");
		id_user = session.getUserDetails().get("IdUser");

		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
		restService = restAdapter.create(WPService.class);

	}

	private void getList() {
		flag = "DOING";

		// Builds exactly two tags; index 0 is pre-sale and index 1 after-sale, matching the
		// positions that chooseTag colours.
		for (int i = 0; i < 2; i++) {
			TagName tag = new TagName();

			if (i == 0) {
				tag.setTagName(getString(R.string.sale_pref));
			} else if (i == 1 ) {
				tag.setTagName(getString(R.string.sale_after));
			} 
			list.add(tag);
		}
	}

	@Override
	protected void onDestroy() {
		flag = "DOING";
		// Resets the static state so the next instance does not inherit this screen's position or
		// filter.
		position_customer = 0;
		inCustomerActivity = false;
		super.onDestroy();
	}

	private void initView() {
		rootView = AndroidMethod.getRootView(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
		mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
		ll_flag = (LinearLayout) findViewById(R.id.ll_flag);

		tv_flag = (TextView) findViewById(R.id.tv_flag);
		iv_arrawOpen = (ImageView) findViewById(R.id.iv_arrawOpen);
		iv_arrawClose = (ImageView) findViewById(R.id.iv_arrawClose);

		btn_pref = (TextView) findViewById(R.id.btn_pref);
		btn_after = (TextView) findViewById(R.id.btn_after);

		ll_back.setOnClickListener(this);
		ll_refresh.setOnClickListener(this);
		ll_flag.setOnClickListener(this);
		btn_pref.setOnClickListener(this);
		btn_after.setOnClickListener(this);

		ll_tagAll = (LinearLayout) findViewById(R.id.ll_tagAll);

		top_line = findViewById(R.id.top_line);
		bottom_line = findViewById(R.id.bottom_line);
	}

	private void initFragment() {
		fragments.clear();
		int count = list.size();
		// Each branch builds the same fragment, so every tag gets one CustomerFragment carrying
		// its TagName.
		for (int i = 0; i < count; i++) {

			if (i == 0) {
				CustomerFragment fragment = new CustomerFragment();
				fragment.theTagName = list.get(i);
				fragments.add(fragment);
			}
			else if (i == count - 1) {
				CustomerFragment fragment = new CustomerFragment();
				fragment.theTagName = list.get(i);
				fragments.add(fragment);
			}
			else {
				CustomerFragment fragment = new CustomerFragment();
				fragment.theTagName = list.get(i);
				fragments.add(fragment);
			}
		}

		TagNameFragmentPagerAdapter adapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);
		// A limit above the page count keeps both pages alive while off screen, so the loops over
		// fragments act on live pages.
		mViewPager.setOffscreenPageLimit(5);

		mViewPager.setOnPageChangeListener(pageListener);

		// Selects the first page and colours its button at startup.
		chooseTag(0);
	}

	private void chooseTag(int position) {
		this.current_pos = position;
		// Moves the pager first, then restyles the buttons; a position other than 0 or 1 moves the
		// pager but leaves both buttons as they were.
		mViewPager.setCurrentItem(position);
		Resources resource = getResources();
		if (position == 0) {
			btn_pref.setTextColor(resource.getColor(R.color.color_text_select));
			btn_after.setTextColor(resource.getColor(R.color.color_text_unselect));

			btn_pref.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_after.setBackgroundResource(R.drawable.shape_item_bg);

		} 
		else if (position == 1 ) {
			btn_after.setTextColor(resource.getColor(R.color.color_text_select));
			btn_pref.setTextColor(resource.getColor(R.color.color_text_unselect));
			btn_after.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_pref.setBackgroundResource(R.drawable.shape_item_bg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_pref:
				chooseTag(0);
				break;

			case R.id.btn_after:
				chooseTag(1);
				break;

			case R.id.ll_flag:
				getPopupWindow(v);
				break;
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_refresh:
				finishedRefresh();
				break;
		}
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			chooseTag(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * Toggles the popup: a second tap on the anchor closes it, and any other tap builds a fresh
	 * one and shows the close arrow.
	 */
	private void getPopupWindow(View rl) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			return;
		}
		else {
			initPopupWindow(rl);
			iv_arrawOpen.setVisibility(View.GONE);
			iv_arrawClose.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void initPopupWindow(View rl) {
		View view = View.inflate(this, R.layout.customer_popupwindow, null);
		// Measures with unspecified size so the popup's own width is known before it is shown and
		// can be used for centring.
		view.measure(0, 0);

		LinearLayout ll_one = (LinearLayout) view.findViewById(R.id.ll_one);
		ll_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					flag = "DOING";
					// flag is already the new value here, while tv_flag still shows the old
					// choice, so the reload can detect a change; the label is updated only
					// afterwards.
					reloadAllFragmentsAdapter();
					tv_flag.setText(getString(R.string.have_in_hand));
					popupWindow.dismiss();
				}
			}
		});

		LinearLayout ll_two = (LinearLayout) view.findViewById(R.id.ll_two);

		ll_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindow != null) {
					flag = "DONE";
					reloadAllFragmentsAdapter();
					tv_flag.setText(getString(R.string.has_been_completed));
					popupWindow.dismiss();
				}
			}
		});

		// Focusable, together with a background drawable, lets a touch outside the popup dismiss
		// it.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
				// Returns false so the touch still reaches the popup's own rows after the dismiss.
				return false;
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			// 在dismiss中恢复透明度
			@Override
			public void onDismiss() {
				getWindow().getAttributes().alpha = 1.0f;
				// Swaps the arrows back however the popup closed, undoing the change made in
				// getPopupWindow.
				iv_arrawOpen.setVisibility(View.VISIBLE);
				iv_arrawClose.setVisibility(View.GONE);
			}
		});

		int xoffsize = rl.getMeasuredWidth();
		int yoffsize = rl.getMeasuredHeight();

		int width_pop = popupWindow.getContentView().getMeasuredWidth();
		int height_pop = popupWindow.getContentView().getMeasuredHeight();

		// centre the popup horizontally under the anchor view
		popupWindow.showAsDropDown(rl, (int) ((xoffsize - width_pop) / 2f), 0);
	}

	private void reloadAllFragmentsAdapter() {
		// Reads the label to recover the filter that was last shown: the in-progress text means
		// "DOING", and any other text means "DONE".
		String s = tv_flag.getText().toString();

		String flag_now = "";

		if (s.equals(getString(R.string.have_in_hand))) {
			flag_now = "DOING";
		} else {
			flag_now = "DONE";
		}

		// Reloads only on a real change. With the label on in-progress and the done row picked,
		// flag_now is "DOING" and flag is "DONE", so every fragment reloads; picking the same row
		// again does nothing.
		if (!flag_now.equals(flag)) {
			for (Fragment f : fragments) {
				((CustomerFragment) f).isRefresh = true;
				((CustomerFragment) f).initData();
			}
		}
	}

	/**
	 * Unlike the filter switch, this always marks every fragment for refresh and reloads it.
	 */
	public void finishedRefresh() {
		for (Fragment f : fragments) {
			((CustomerFragment) f).isRefresh = true;
			((CustomerFragment) f).initData();
		}

		// Selects the saved page again so the pager and the button colours agree after the reload.
		chooseTag(current_pos);
	}

	/**
	 * Passes the same event to every fragment; each fragment's updateSingle decides whether the
	 * item concerns it.
	 */
	public void updateItemInAllFragments(NoticeEntity event, boolean isChatList) {
		for (Fragment f : fragments) {
			((CustomerFragment) f).updateSingle(event, isChatList);
		}
	}
}
