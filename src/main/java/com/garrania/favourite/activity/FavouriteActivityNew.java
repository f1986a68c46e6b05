/*
 * Hosts four FavouriteFragment pages in a swipeable pager with a row of tab buttons, and toggles
 * an edit mode in which the current page shows checkboxes. onCreate reads the user's session and
 * builds a Retrofit service from its endpoint. It then fills the tag list, looks up the views, and
 * builds one fragment per tag. This order matters because initFragment needs both the tag list and
 * the pager. chooseTag keeps the pager page, current_pos and the tab highlight in step, whether
 * the change comes from a tab click or a swipe. Edit mode hides the tabs and locks paging until
 * save is pressed.
 */
package com.garrania.favourite.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.favourite.fragment.FavouriteFragment;
import com.garrania.tagname.TagName;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;

public class FavouriteActivityNew extends BaseFragmentActivity implements View.OnClickListener {

	private LinearLayout ll_back,ll_edit,ll_save;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private TagNameFragmentPagerAdapter mAdapetr;

	private  View rootView;

	private CustomViewPager mViewPager;
	private TextView btn_all,btn_goods,btn_news,btn_store;


	/**
	 * Index of the selected page; displayOrNoDisplayCk uses it to pick both the fragment and its
	 * tag name.
	 */
	private int current_pos;
	/**
	 * The order of tags here fixes the page order: 0 All, 1 Goods, 2 Store, 3 News.
	 */
	private List<TagName> list = new ArrayList<TagName>();
	private LinearLayout ll_tagAll;
	private View top_line,bottom_line;

	/**
	 * Filled from the session by initRest and left public, so other code can read the user's
	 * details.
	 */
	public  String endpoint,sessionId,loginName,headIcon,id_user;
	public SessionManager session;
	public String from;

	public WPService restService;

	private int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_favourite);

		from = getIntent().getStringExtra("from");

		
		initRest();
		getList();
		initView();
		initFragment();
	}
	/**
	 * Reads the stored user details from SessionManager by key and builds restService against the
	 * stored Domain value.
	 */
	private void initRest() {
		session = new SessionManager(getApplicationContext());
		HashMap<String, String> user = session.getUserDetails();
		endpoint = user.get("Domain");
		sessionId = user.get("SessionId");
		loginName = user.get("USERNAME");
		headIcon = user.get("ICON");
		id_user = user.get("IdUser");

		// The endpoint is read from the session, and request and response logging is off.
		RestAdapter restAdapter = new RestAdapter.Builder()
				.setLogLevel(RestAdapter.LogLevel.NONE)
				.setEndpoint(endpoint)
				.build();
		restService = restAdapter.create(WPService.class);


	}
	private void getList() {
		// Builds exactly four tags; the onClick mapping and the four cases in chooseTag assume
		// these indices.
		for (int i = 0; i < 4; i++) {
			TagName tagName = new TagName();

			if(i==0){
				tagName.setTagName(this.getString(R.string.All));
			}else if (i==1){
				tagName.setTagName(this.getString(R.string.Goods));
			}else if (i==2){
				tagName.setTagName(this.getString(R.string.Store));
			}else if (i==3){
				tagName.setTagName(this.getString(R.string.NEWS));
			}

			list.add(tagName);
		}
	}
	private void initView() {
		rootView= AndroidMethod.getRootView(this);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		mViewPager = (CustomViewPager) findViewById(R.id.mViewPager);
		btn_all = (TextView) findViewById(R.id.btn_all);
		btn_goods = (TextView) findViewById(R.id.btn_goods);
		btn_news= (TextView) findViewById(R.id.btn_news);
		btn_store = (TextView) findViewById(R.id.btn_store);
		ll_back.setOnClickListener(this);

		btn_all.setOnClickListener(this);
		btn_goods.setOnClickListener(this);
		btn_news.setOnClickListener(this);
		btn_store.setOnClickListener(this);

		ll_edit = (LinearLayout) findViewById(R.id.ll_edit);
		ll_save = (LinearLayout) findViewById(R.id.ll_save);
		ll_edit.setOnClickListener(this);
		ll_save.setOnClickListener(this);

		ll_tagAll = (LinearLayout) findViewById(R.id.ll_tagAll);
		top_line = findViewById(R.id.top_line);
		bottom_line = findViewById(R.id.bottom_line);

	}
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {


		// For a swipe, hiddenCheckBox runs while current_pos still holds the page being left, so
		// that page's checkboxes are the ones hidden; chooseTag then moves current_pos to the new
		// page.
		public void onPageSelected(int position) {
			hiddenCheckBox();
			chooseTag(position);
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 初始化Fragment
	 */
	private void initFragment() {

		// Clearing first keeps the list at one fragment per tag if this runs again.
		fragments.clear();
		for (int i = 0; i < list.size(); i++) {
			FavouriteFragment zoneFragment = new FavouriteFragment();
			// Each fragment gets its tag before the adapter is built, so every page knows which
			// category it shows.
			zoneFragment.theTagName = list.get(i);
			fragments.add(zoneFragment);
		}
		TagNameFragmentPagerAdapter adapter = new TagNameFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		mViewPager.setAdapter(adapter);

		// A limit of 5 exceeds the three other pages, so all four fragments stay attached and
		// displayOrNoDisplayCk can reach any of them.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setOnPageChangeListener(pageListener);
		// Starts on the All tab and sets its highlight.
		chooseTag(0);
	}

	/**
	 * 用于控制顶部标签上面是否被选中
	 *
	 * @param position
	 */
	private void chooseTag(int position) {

		// Positions outside 0 to 3 update current_pos and the pager but leave the tab colours
		// unchanged.
		current_pos = position;
		mViewPager.setCurrentItem(position);

		Resources resources = getResources();
		if (position == 0) {
			btn_all.setTextColor(resources.getColor(R.color.color_text_select));
			btn_goods.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_store.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_news.setTextColor(resources.getColor(R.color.color_text_unselect));

			btn_all.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
			btn_store.setBackgroundResource(R.drawable.shape_item_bg);
			btn_news.setBackgroundResource(R.drawable.shape_item_bg);


		} else if (position == 1) {
			btn_goods.setTextColor(resources.getColor(R.color.color_text_select));
			btn_all.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_store.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_news.setTextColor(resources.getColor(R.color.color_text_unselect));

			btn_goods.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_all.setBackgroundResource(R.drawable.shape_item_bg);
			btn_store.setBackgroundResource(R.drawable.shape_item_bg);
			btn_news.setBackgroundResource(R.drawable.shape_item_bg);


		} else if (position == 2) {
			btn_store.setTextColor(resources.getColor(R.color.color_text_select));
			btn_all.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_goods.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_news.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_store.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
			btn_all.setBackgroundResource(R.drawable.shape_item_bg);
			btn_news.setBackgroundResource(R.drawable.shape_item_bg);


		}
		else if (position == 3) {
			btn_news.setTextColor(resources.getColor(R.color.color_text_select));
			btn_store.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_all.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_goods.setTextColor(resources.getColor(R.color.color_text_unselect));
			btn_news.setBackgroundResource(R.drawable.shape_item_bg_white);
			btn_store.setBackgroundResource(R.drawable.shape_item_bg);
			btn_goods.setBackgroundResource(R.drawable.shape_item_bg);
			btn_all.setBackgroundResource(R.drawable.shape_item_bg);

		}

	}

	/**
	 * 隐藏checkbox
	 */
	private void hiddenCheckBox() {
		// Returns the header to its non-edit state: save hidden, edit shown, and the current
		// page's checkboxes hidden with "0".
		ll_save.setVisibility(View.GONE);
		ll_edit.setVisibility(View.VISIBLE);
		displayOrNoDisplayCk("0");

	}
	@Override
	public void onClick(View v){
		switch (v.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_all:
				chooseTag(0);
				break;
			case R.id.btn_goods:
				chooseTag(1);
				break;
			// News maps to 3 and store to 2, matching the tag list order rather than the order of
			// these cases.
			case R.id.btn_news:
				chooseTag(3);
				break;
			case R.id.btn_store:
				chooseTag(2);
				break;
			case R.id.ll_edit:
				// 8 and 0 are View.GONE and View.VISIBLE. Entering edit mode hides the tabs and
				// bottom line and stops swiping, so the page cannot change while checkboxes are
				// shown.
				hiddenOrDispaly(8);
				mViewPager.setPagingEnabled(false);
				ll_save.setVisibility(View.VISIBLE);
				ll_edit.setVisibility(View.GONE);
				displayOrNoDisplayCk("1");

				break;
			case R.id.ll_save:
				// Leaving edit mode restores the tabs and swiping before hiding the checkboxes.
				hiddenOrDispaly(0);
				mViewPager.setPagingEnabled(true);

				hiddenCheckBox();
				break;
		}
	}

	/**
	 * 隐藏或者现实标签
	 *
	 * @param type
	 */
	private void hiddenOrDispaly(int type) {
		// type is passed straight to setVisibility, so callers must pass one of View's visibility
		// constants.
		ll_tagAll.setVisibility(type);
		bottom_line.setVisibility(type);
	}

	/**
	 * 用于控制编辑时出现checkbox
	 *
	 * @param type 0: 隐藏 1：显示
	 */
	private void displayOrNoDisplayCk(String type) {
		((FavouriteFragment) fragments.get(current_pos)).displayCheckBox(list.get(current_pos).getTagName(), type);
	}

}
