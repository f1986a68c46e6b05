package com.garrania.newsmain.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.j256.ormlite.dao.Dao;
import com.garrania.ChatNewFrangment;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.draft.DraftListActivity;
import com.garrania.draft.DraftListNewActivity;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.mainbottom.ItemType;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.BusinessCommentActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.garrania.model.AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.news.activity.AnnounceListMenuActivity;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.news.bean.ChannelItem;
import com.garrania.news.view.ColumnHorizontalScrollView;
import com.garrania.newsmain.adapter.NewsFragmentPagerAdapter;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.activity.SearchTaskActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Hosts the tag strip and a ViewPager of AnnouncementListFragment pages. userChannelList, the
 * strip children and fragments are kept in the same order, so index i in one always means index i
 * in the others.
 */
public class AnnouncementListFragment_main extends MyFragment implements DoneListener {
	public LinearLayout toolbar;

	LinearLayout mRadioGroup_content;
	LinearLayout ll_more_columns;

	RelativeLayout rl_column;

	private ViewPager mViewPager;
	private NewsFragmentPagerAdapter mAdapetr;
	private WPService restService;
	private SessionManager session;

	private String endpoint;
	private String id_user;
	private String loginName;
	private String sessionId;
	private String headIcon;

	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private TextView tv_count_unreadTag;
	private LinearLayout ll_tagsort;
	private EditText et_search;
	private RelativeLayout rl_draft;
	private TextView tv_draftCount;
	private TextView textView_title;
	public LinearLayout ll_titleMain;
	public ImageView detail_loading;
	private LinearLayout ll_search_firstPage;
	private View rootView;
	private Intent intent;
	public ImageView shade_left;
	public ImageView shade_right;
	private ArrayList<ChannelItem> userChannelList = new ArrayList<>();

	private String flag_L_or_P;// L: 不能搜索
	public String type;
	private ImageView imageView_plus;

	public int toolBarHeight;
	private int columnSelectIndex = 0;
	private int tabIndex = 0;
	private int mScreenWidth = 0;
	private int mItemWidth = 0;

	private AppCompatActivity activity;
	public AnnouncementListFragment currentFragment;//and viewPager, theFragment
	private AnnouncementListFragment theFragment,theFragment_all,theFragment_me,theFragment_msgnew,theFragment_work,theFragment_todo;// the current fragment
	public ArrayList<Fragment> fragments = new ArrayList<>();
	private String preTagName;// the current tag

	private Dao<IssueInfo, Integer> stuDao;
	private List<IssueInfo> students;
	public int draftNum;
	/**
	 * Number of built-in tabs ahead of the first hashtag tab: 5 while the unread tab is shown, 4
	 * without it. swapTagAndFragment and recoverTagAndFragment add this to their positions.
	 */
	private int fixed=5;
	private String str_news,str_announcement,str_msg_new,str_all, str_me,str_work,str_todo;
	private View preSelectFixTab;
	private View preSelectPagerTab;
	private ColorStateList colors_top_category;
	private int color_orange,color_gray;
	public Context context;
	public ItemType itemType;
	private static final String TAG = "NewsListFragment";

	public GetHotKeysResult getHotKeysResult;
	public static WaitDialog waitDialog;

	public AnnouncementListFragment_main() {}

	@SuppressLint("ResourceType")
	public AnnouncementListFragment_main(Context context,String flag_L_or_P) {
		this.context=context;
		this.str_news=context.getString(R.string.NEWS);
		this.str_announcement=context.getString(R.string.str_announcement);
		this.str_all=context.getString(R.string.All);
		this.str_me=context.getString(R.string.ME);
		this.str_msg_new=context.getString(R.string.unread);
		this.str_work=context.getString(R.string.WORK);
		this.str_todo=context.getString(R.string.TODO);
		this.flag_L_or_P = flag_L_or_P;

		colors_top_category = context.getColorStateList(R.color.top_category_scroll_text_color_day);
		color_orange = context.getColor(R.color.textColor_orange);
		color_gray = context.getColor(R.color.textColor_gray_deep);
	}

	/**
	 * Makes a ChatNewFrangment with its position in the "position" argument.
	 */
	public static Fragment instantiation(int z,Context context) {
		ChatNewFrangment fragment = new ChatNewFrangment(context);
		Bundle bundle = new Bundle();
		bundle.putInt("position", z);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (AppCompatActivity) getActivity();
		rootView = inflater.inflate(R.layout.announcementlist_fragment_main,container, false);
		mScreenWidth = CommonField.deviceWidth;
		// For example, a 1080 px wide screen gives 154 px per item.
		mItemWidth = mScreenWidth / 7;// 一个Item宽度为屏幕的1/7
		CommonField.announcementmain_ListFragment = AnnouncementListFragment_main.this;

		waitDialog = new WaitDialog(context);
		initRestService();
		initView();
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressLint("WrongViewCast")
	public void initView() {
		detail_loading = (ImageView) rootView.findViewById(R.id.detail_loading);
		// Under scope "10" the loading image is never shown.
		if(CommonField.scopeid.equals("10")) detail_loading.setVisibility(View.GONE);
		ll_search_firstPage = (LinearLayout) rootView.findViewById(R.id.ll_search_firstPage);
		// "L" hides the search entry.
		if(flag_L_or_P!=null&& "L".equals(flag_L_or_P)){
			ll_search_firstPage.setVisibility(View.GONE);
		}
		ll_search_firstPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v){
				Intent intent = new Intent(context, SearchTaskActivity.class);
				startActivity(intent);
			}
		});

		et_search = (EditText) rootView.findViewById(R.id.et_search);
		et_search.setVisibility(View.GONE);
		imageView_plus = (ImageView) rootView.findViewById(R.id.imageView_plus);
		imageView_plus.setOnClickListener(titleViewClickListener);

		rl_draft = (RelativeLayout)rootView. findViewById(R.id.rl_draft);
		rl_draft.setOnClickListener(titleViewClickListener);// draft
		tv_draftCount = (TextView) rootView.findViewById(R.id.draft_msg_count);

		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) rootView.findViewById(R.id.mColumnHorizontalScrollView);
		mRadioGroup_content = (LinearLayout)rootView. findViewById(R.id.mRadioGroup_content);
		rl_column = (RelativeLayout)rootView. findViewById(R.id.rl_column);
		ll_tagsort = (LinearLayout) rootView.findViewById(R.id.ll_tagsort);
		ll_tagsort.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TagManagementActivity.class);
				startActivity(intent);
			}
		});
		shade_left = (ImageView) rootView.findViewById(R.id.shade_left);
		shade_right = (ImageView) rootView.findViewById(R.id.shade_right);
		mViewPager = (ViewPager)rootView.findViewById(R.id.mViewPager);
		setTitleLayout();

		toolbar = (LinearLayout)rootView. findViewById(R.id.toolbar);

		// "announcement" loads personal chat-group tags and anything else loads hot keys. Both
		// build the tabs only when a result arrives.
		if(type!=null&& type.equals("announcement")){
			tagsGetChatgroup();
		}else {
			getHotKeys();
		}

	}

	@Override
	public void onResume() {
		setDraftCount();
		CommonField.announcementmain_ListFragment = this;
		// Re-points the static listeners to the current page, since another screen may have
		// changed them while this one was hidden.
		if(currentFragment!=null) setListenerToOther(currentFragment);
		super.onResume();
	}

	public void putToFront() {
		if(fragments==null || fragments.size()<=0) return;
		AnnouncementListFragment f = (AnnouncementListFragment) fragments.get(tabIndex);
		setListenerToOther(f);
	}

	@SuppressLint("ResourceAsColor")
	private void setTitleLayout() {
		textView_title = (TextView)rootView. findViewById(R.id.tv_title);

		if(type==null){
			textView_title.setText(str_news);
		}else {
			textView_title.setText(str_announcement);
		}
	}

	private void setChangelView() {
		initColumnData();
		initTabColumn();
		getTopHeight();
	}

	public void getTopHeight() {
		// The toolbar height is still 0 before the first layout pass, so it is read in a posted
		// Runnable, and the pages are built only after that, once toolBarHeight is known.
		toolbar.post(new Runnable() {
			int height;
			@Override
			public void run() {
				toolBarHeight = height = toolbar.getHeight();
				initFragment();
			}
		});
	}

	private void initColumnData() {
		userChannelList.clear();
		int index = 5;
		if(CommonField.chatNewActivity.unReadDone>0) {// unread
			ChannelItem channelItem = new ChannelItem(-1,str_msg_new ,  0, 1);//str_msg_new 語言
			channelItem.theType = 333;
			userChannelList.add(channelItem);
			ChannelItem channelItem2 = new ChannelItem(-2,str_all ,  1, 0);//str_all 語言
			channelItem2.theType = 111;
			userChannelList.add(channelItem2);
			fixed=5;
		} else {
			ChannelItem channelItem2 = new ChannelItem(-2,str_all ,  1, 1);//str_all 語言
			channelItem2.theType = 111;
			userChannelList.add(channelItem2);
			fixed=4;
		}

		ChannelItem channelItem3 = new ChannelItem(-3,"@"+str_me ,  2, 0);//str_me 語言
		channelItem3.theType = 222;
		userChannelList.add(channelItem3);

		ChannelItem channelItem4 = new ChannelItem(-4,str_work ,  3, 0);
		channelItem4.theType = 444;
		userChannelList.add(channelItem4);

		ChannelItem channelItem5 = new ChannelItem(-5,str_todo ,  4, 0);
		channelItem5.theType = 555;// work todo
		userChannelList.add(channelItem5);


		// Any exception (no result yet, or a keywordtagid that is not a number) stops the loop, so
		// later tags are dropped while the built-in tabs stay.
		HashMap hashMap = new HashMap<>();
		try {
			if (getHotKeysResult.items != null) {
				for (GetHotKeysResult.Tag item : getHotKeysResult.items) {//下載后所有News标签
					// A caption that repeats is skipped, so the first tag with that caption is
					// kept.
					if(hashMap.get(item.keywordcaption)!=null)continue;
					int id = Integer.valueOf(item.keywordtagid);
					ChannelItem channelItem = new ChannelItem(id,"#"+ item.keywordcaption ,  index, 0);
					userChannelList.add(channelItem);
					hashMap.put(item.keywordcaption,item.keywordcaption);
					index++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Positions count from the first hashtag tab. For example, with fixed=5, swapping 0 and 2
	 * swaps list entries 5 and 7. The id is read before the swap, so it names the tag that moves
	 * into fromPosition. All pages are rebuilt, and only that page is reloaded.
	 */
	public void swapTagAndFragment(int fromPosition, int toPosition){//交换位置和fragment
		int f_toPosition = fixed+toPosition;
		int id = userChannelList.get(f_toPosition).id;
		Collections.swap(userChannelList, fixed+fromPosition, f_toPosition); // swap tag

		initTabColumn(); // 初始化ColumnView

		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment
		addFragmentsToList(userChannelList.size());
		mAdapetr.setFragments(fragments);// 由于每一个栏目下都有一个NewsFragment，所以也要更新

		// The tag last selected, stored in the session, is restored, with All as the fallback.
		preTagName = session.getUserDetails().get("announcementlist_tag");// the old tag name before deleted
		if(preTagName == null) preTagName = str_all;
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();

		for(Fragment f:fragments){// 交换语言刷新数据
			AnnouncementListFragment newsListFragment = (AnnouncementListFragment)f;
			if(newsListFragment.tagId == id){
				newsListFragment.announcementsGet(21);
				break;
			}
		}
		// Re-selects the page by tag name after the adapter has taken the new pages.
		handler.sendEmptyMessageDelayed(1,100);//刷新后mViewpage。
	}

	public void delTagAndFragment(GetHotKeysResult.Tag delTag) {
		if( delTag == null) return;

		ChannelItem delItem = null;
		for (ChannelItem newsItem : userChannelList) {
			if (newsItem.getId() == Integer.parseInt(delTag.keywordtagid)) {
				delItem = newsItem;
				break;
			}
		}
		// When no tab has the id, delItem stays null, nothing is removed and the tabs and pages
		// are still rebuilt. The parse throws NumberFormatException if keywordtagid is not a
		// number.
		userChannelList.remove(delItem);//fragments has the same number

		initTabColumn(); // 初始化ColumnView

		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment
		addFragmentsToList(userChannelList.size());
		mAdapetr.setFragments(fragments);// 由于每一个栏目下都有一个NewsFragment，所以也要更新

		preTagName = session.getUserDetails().get("announcementlist_tag");// the old tag name before deleted
		if(preTagName == null) preTagName = str_all;
		// select the "all" tag
		preTagName = str_all;
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();

		for(Fragment f:fragments){
			AnnouncementListFragment newsListFragment = (AnnouncementListFragment)f;
			// tagId -1 is the unread tab, so it is reloaded only when that tab exists.
			if(newsListFragment.tagId==-1){
				newsListFragment.announcementsGet(21);
				break;
			}
		}
		// what == -1 tells the handler to ignore the stored tag and select All, or the unread tab
		// when one is shown.
		handler.sendEmptyMessageDelayed(-1,100);
	}

	public void recoverTagAndFragment(GetHotKeysResult.Tag tag) {
		if( tag == null) return;

		ChannelItem item = new ChannelItem();
		item.id = Integer.parseInt(tag.keywordtagid);
		item.name = "#"+tag.keywordcaption;
		for (int i = 0; i <userChannelList.size(); i++) {
			ChannelItem channel = userChannelList.get(i);
			// Every tag from the insertion point onward moves back one place in orderId.
			if(i>=fixed){
				channel.orderId +=1;
			}
		}

		// The restored tag becomes the first hashtag tab, right after the built-in ones.
		userChannelList.add(fixed,item);

		initTabColumn(); // 初始化ColumnView

		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment
		addFragmentsToList(userChannelList.size());
		mAdapetr.setFragments(fragments);// 由于每一个栏目下都有一个NewsFragment，所以也要更新

		preTagName = session.getUserDetails().get("announcementlist_tag");// the old tag name before deleted
		if(preTagName == null) preTagName = str_all;
		preTagName = str_all;
		// select the "all" tag
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();

		for(Fragment f:fragments){
			AnnouncementListFragment newsListFragment = (AnnouncementListFragment)f;
			if(newsListFragment.tagId==-1){
				newsListFragment.announcementsGet(21);
				break;
			}
		}
		handler.sendEmptyMessageDelayed(-1,100);
	}

	public void delMsgNewTagAndFragment(ChannelItem ci) {
		if( !userChannelList.contains(ci)) return;

		userChannelList.remove(ci);//fragments has the same number
		// Without the unread tab only four built-in tabs remain.
		this.fixed = 4;

		initTabColumn(); // 初始化ColumnView

		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment
		addFragmentsToList(userChannelList.size());
		mAdapetr.setFragments(fragments);// 由于每一个栏目下都有一个NewsFragment，所以也要更新

		preTagName = session.getUserDetails().get("announcementlist_tag");// the old tag name before deleted
		if(preTagName == null) preTagName = str_all;
		// select the "all" tag
		preTagName = str_all;
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();

		for(Fragment f:fragments){
			AnnouncementListFragment chatNewFrangment = (AnnouncementListFragment)f;
			if(chatNewFrangment.tagId==-1){
				chatNewFrangment.announcementsGet(21);
				break;
			}
		}
		handler.sendEmptyMessageDelayed(-1,100);
	}

	public void addMsgNewTagAndFragment() {
		ChannelItem channelItem = new ChannelItem(-1,str_msg_new, 0, 1);//str_msg_new 語言
		channelItem.theType = 333;
		// The unread tab is always kept at index 0; operUnreadTag depends on this.
		userChannelList.add(0,channelItem);
		this.fixed = 5;

		initTabColumn(); // 初始化ColumnView，加载view

		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment
		addFragmentsToList(userChannelList.size());
		// When the adapter does not exist yet, the lists are updated and initFragment rebuilds the
		// pages later, so the selection below is skipped.
		if (mAdapetr == null) {
			return;// adapter not created yet
		}
		mAdapetr.setFragments(fragments);// 由于每一个栏目下都有一个NewsFragment，所以也要更新
		preTagName = str_msg_new;
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();

		for(Fragment f:fragments){
			AnnouncementListFragment chatNewFrangment = (AnnouncementListFragment)f;
			if(chatNewFrangment.tagId==-1){
				chatNewFrangment.announcementsGet(21);
				break;
			}
		}
		handler.sendEmptyMessageDelayed(-1,100);
	}

	/**
	 * Hashtag tabs show "#" plus the name while their fragments store it without "#", so both
	 * forms are matched. With no match, the last child is returned, or null when the strip is
	 * empty.
	 */
	private View getSelectTagView(String name) {
		View view=null;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			view = mRadioGroup_content.getChildAt(i);
			ChannelItem cI = (ChannelItem)view.getTag();
			if(cI==null) continue;
			try {
				if(cI.getName().equals(name)) return view;
				if(cI.getName().equals("#"+name)) return view;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();

		mColumnHorizontalScrollView.setParam(activity, mScreenWidth,
				mRadioGroup_content, shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = 5;
			params.rightMargin = 15;

			ChannelItem channel = userChannelList.get(i);
			FrameLayout ll_container= (FrameLayout) View.inflate(activity,R.layout.announcementlist_fragment_main_tag,null);
			ImageView iv_line = ((ImageView)ll_container.findViewById(R.id.iv_line));
			TextView tv_tagName = ((TextView)ll_container.findViewById(R.id.tv_tagName));
			TextView tv_count_one = ((TextView)ll_container.findViewById(R.id.tv_count_one));

			// Only the unread tab shows a count. Its count view is kept so that operUnreadTag can
			// update it without a rebuild.
			if(channel!=null && channel.getName()!=null && channel.getName().equals(str_msg_new)) {
				this.tv_count_unreadTag = tv_count_one;
				tv_count_one.setText(""+ CommonField.chatNewActivity.unReadDone);
				if (CommonField.chatNewActivity.unReadDone>0) {
					tv_count_one.setVisibility(View.VISIBLE);
				} else {
					tv_count_one.setVisibility(View.GONE);
				}
			} else {
				tv_count_one.setVisibility(View.GONE);
			}

			tv_tagName.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
			tv_tagName.setBackgroundResource(R.drawable.radio_buttong_bg);
			tv_tagName.setGravity(Gravity.CENTER);
			int padding_left_right=9;
			int padding_top=5;
			int padding_bottom=3;
			tv_tagName.setPadding(padding_left_right,padding_top,padding_left_right,padding_bottom);
			tv_tagName.setId(i);
			tv_tagName.setText(channel.getName());
			try {
				tv_tagName.setTextColor(colors_top_category);// 顯示顏色
			} catch (Exception e) {
				e.printStackTrace();
			}
			OnClickListener listener = new OnClickListener() {
				@SuppressLint("ResourceAsColor")
				public void onClick(View v) {
					mViewPager.setVisibility(View.VISIBLE);
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						ChannelItem tagNameView = (ChannelItem)localView.getTag();
						ImageView iv_line = tagNameView.iv_line;
						TextView tv_tagName = tagNameView.tv_tagName;
						if (localView != v) {
							localView.setSelected(false);
							iv_line.setVisibility(View.INVISIBLE);
							tv_tagName.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
							tv_tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
						} else {
							tabIndex = i;
							preSelectPagerTab = localView;
							localView.setSelected(true);
							iv_line.setVisibility(View.VISIBLE);
							tv_tagName.setTextColor(getResources().getColor(R.color.textColor_orange));
							tv_tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
							theFragment = (AnnouncementListFragment) fragments.get(i);

							if(theFragment!=null) {
								// Clicking a different tag stores it in the session, points the
								// listeners at its page and switches to it. Clicking the tag that
								// is already selected resets loadStatus and reloads that page.
								if (theFragment.tagName!=null && !theFragment.tagName.equals(preTagName)) {
									preTagName = theFragment.tagName;
									session.putSessionInfo("announcementlist_tag", preTagName);
									setListenerToOther(theFragment);
									mViewPager.setCurrentItem(i);// change the content below
								} else {
									theFragment.loadStatus = 0;
									theFragment.goToLoad();
								}
							}
						}
					}
				}
			};
			// Each tab's ChannelItem holds its own text and line views, so click handling and
			// selectTab restyle tabs without looking them up.
			channel.tv_tagName = tv_tagName;
			channel.iv_line = iv_line;
			ll_container.setTag(channel);

			ll_container.setOnClickListener(listener);
			try {
				mRadioGroup_content.addView(ll_container, i, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void selectTab(int tab_postion) {
		columnSelectIndex = tab_postion;

		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int Width = checkView.getMeasuredWidth();
			// Centres the tab: its left edge plus half its width, minus half the screen. For
			// example, left 600, width 120 and screen 1080 give scrollX 120.
			int newScrollX = checkView.getLeft() + Width / 2 - mScreenWidth / 2;
			mColumnHorizontalScrollView.smoothScrollTo(newScrollX, 0);
		}

		// 改变栏选中状态
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			boolean ischeck;
			View checkView = mRadioGroup_content.getChildAt(i);
			ChannelItem channelTag = (ChannelItem)checkView.getTag();
			ImageView iv_line = channelTag.iv_line;
			TextView tv_tagName = channelTag.tv_tagName;
			if (i == tab_postion) {
				ischeck = true;
				preSelectPagerTab = checkView;
				iv_line.setVisibility(View.VISIBLE);
				tv_tagName.setTextColor(color_orange);
				tv_tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
			} else {
				ischeck = false;
				iv_line.setVisibility(View.GONE);
				tv_tagName.setTextColor(color_gray);
				tv_tagName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			}
			checkView.setSelected(ischeck);
		}
	}

	private void initFragment() {
		int count = userChannelList.size();
		fragments.clear();// 清空并加载所有对应栏目的新闻Fragment

		Bundle data = new Bundle();
		addFragmentsToList(count);

		mAdapetr = new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
		// Keeps up to 10 pages on each side alive, so the static listener fields and
		// refreshOthersFragments reach lists that still exist.
		mViewPager.setOffscreenPageLimit(10);
		mViewPager.setAdapter(mAdapetr);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setVisibility(View.VISIBLE);
		theFragment = (AnnouncementListFragment) fragments.get(0);// 默认选中0
		this.currentFragment = theFragment;

		setListenerToOther(theFragment);

		mViewPager.setCurrentItem(0);
		tabIndex=0;
		// The first selection is the unread tab when unread messages exist, otherwise All.
		if(CommonField.chatNewActivity.unReadDone>0) {// unread
			preTagName = str_msg_new;
		}else {
			preTagName = str_all;
		}
		View view = getSelectTagView(preTagName);//get preTagName view
		view.performClick();
		handler.sendEmptyMessageDelayed(1,100);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			// Swiping keeps the tab strip, the listeners and the stored tag in step with the
			// pager.
			tabIndex = position;
			theFragment = (AnnouncementListFragment) fragments.get(position);
			setListenerToOther(theFragment);// change the listener
			mViewPager.setCurrentItem(position);// change the content below
			currentFragment = theFragment;
			preTagName = theFragment.tagName;
			session.putSessionInfo("announcementlist_tag", preTagName);
			selectTab(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) { }

		@Override
		public void onPageScrollStateChanged(int arg0) {}
	};

	OnClickListener titleViewClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.imageView_plus) {
				if(type!=null && type.equals("announcement")){// announcementNew
					intent = new Intent(context, IssueNewsActivity.class);
					intent.putExtra("from", "announcement-new");
				}else {// NewsNew
					intent = new Intent();
					intent.setClass(activity, IssueNewsActivity.class);
				}
				startActivity(intent);
			} else if (id == R.id.rl_draft) {
				intent = new Intent(getActivity(), DraftListNewActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Makes one page per tab. Each built-in page is also stored in its static listener field,
	 * chosen by theType.
	 */
	private void addFragmentsToList(int count) {
		for(int i=0;i<count;i++){
			Bundle data = new Bundle();
			data.putString("text", userChannelList.get(i).getName());
			data.putInt("id", userChannelList.get(i).getId());

			AnnouncementListFragment newsListFragment = new AnnouncementListFragment(context);
			newsListFragment.theType = userChannelList.get(i).theType;
			int tagId = userChannelList.get(i).id;
			String fragmentName ="";

			if(newsListFragment.theType == 111||
					newsListFragment.theType == 222||
					newsListFragment.theType == 333||
					newsListFragment.theType == 444||
					newsListFragment.theType == 555){
				if(newsListFragment.theType == 111) {
					theFragment_all = newsListFragment;
					AnnouncementListFragment.listenerFragment_all=newsListFragment;
					fragmentName=str_all;
				}else if(newsListFragment.theType == 222) {
					theFragment_me = newsListFragment;
					AnnouncementListFragment.listenerFragment_me=newsListFragment;
					fragmentName="@"+str_me;
				}
				else if(newsListFragment.theType == 333) {
					theFragment_msgnew = newsListFragment;
					AnnouncementListFragment.listenerFragment_recent=newsListFragment;
					fragmentName=str_msg_new;
				}
				else if(newsListFragment.theType == 444) {
					theFragment_work = newsListFragment;
					AnnouncementListFragment.listenerFragment_work=newsListFragment;
					fragmentName=str_work;
				}
				else if(newsListFragment.theType == 555) {
					theFragment_todo = newsListFragment;
					AnnouncementListFragment.listenerFragment_todo=newsListFragment;
					fragmentName=str_todo;
				}
			}

			// Every position after the fifth is treated as a hashtag tab: theType becomes 1 and
			// the leading "#" is removed from the name, e.g. "#news" becomes "news". tagName is
			// then compared with and without "#".
			if(i>4){
				newsListFragment.theType = 1;
				fragmentName = userChannelList.get(i).getName();
				if(fragmentName!=null && fragmentName.length()>0){
					fragmentName=fragmentName.substring(1);
				}
			}

			newsListFragment.keywordcaption =fragmentName;
			newsListFragment.tagId = tagId;
			newsListFragment.tagName = fragmentName;
			newsListFragment.tempI = i;
			newsListFragment.setArguments(data);
			fragments.add(newsListFragment);
		}
	}

	public void initRestService() {
		activity = (AppCompatActivity) getActivity();
		session = new SessionManager(activity.getApplicationContext());

		endpoint = session.getUserDetails().get("Domain");
		sessionId = session.getUserDetails().get("SessionId");
		id_user = session.getUserDetails().get("IdUser");
		loginName = session.getUserDetails().get("USERNAME");
		headIcon = session.getUserDetails().get("ICON");

		AndroidMethod.requestDomain = endpoint;
		AndroidMethod.requestContext = activity;
		// Without a stored Domain no REST service is created.
		if (endpoint != null) {
			RestAdapter restAdapter = new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
					.build();
			restService = restAdapter.create(WPService.class);
		}
	}

	public void getHotKeys() {
		try {
			AndroidMethod.checkUrl("", true);
			GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
			getHotKeysRequest.scopeid= CommonField.scopeid;
			System.out.println("发出Rest请求");

			restService.getHotKeys(sessionId, getHotKeysRequest, new retrofit.Callback<GetHotKeysResult>() {
				@Override
				public void success(GetHotKeysResult getHotKeysResult,
									Response response) {
					// A null result builds nothing. A result that is not a success still builds
					// the tabs, from whatever result was kept before.
					if (getHotKeysResult != null) {
						if (getHotKeysResult.isSuccess) {
							AnnouncementListFragment_main.this.getHotKeysResult = getHotKeysResult;
						}
						setChangelView();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	public void tagsGetChatgroup() {
		try {
			AndroidMethod.checkUrl("", true);
			GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
			getHotKeysRequest.tagtypeid= "1";//1:chatgroup
			getHotKeysRequest.isactive= true;
			System.out.println("发出Rest请求");

			restService.getPersonalTags(sessionId, getHotKeysRequest, new retrofit.Callback<GetHotKeysResult>() {
				@Override
				public void success(GetHotKeysResult getHotKeysResult,
									Response response) {
					if (getHotKeysResult != null) {
						if (getHotKeysResult.isSuccess) {
							AnnouncementListFragment_main.this.getHotKeysResult = getHotKeysResult;
						}
						setChangelView();
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}
	}

	/**
	 * Runs 100 ms after a rebuild and moves the pager to the tab chosen by name. The unread tab
	 * wins while unread messages exist. Otherwise the stored tag is used, and what == -1 forces
	 * All. With no match, position 0 is used.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(CommonField.chatNewActivity.unReadDone>0) {// unread
				preTagName = str_msg_new;
			}else {
				preTagName = session.getUserDetails().get("announcementlist_tag");
				if (preTagName == null || msg.what==-1) {// the pageListener will invoke.
					preTagName = str_all;
				}
			}
			int f_posi = 0;
			for(ChannelItem channelItem: userChannelList){
				channelItem.getName();
				try {
					if (channelItem.getName().equals(preTagName) || channelItem.getName().equals("#" + preTagName)) {
						f_posi = userChannelList.indexOf(channelItem);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mViewPager.setCurrentItem(f_posi);
		}
	};

	/**
	 * Static fields in several screens are pointed at the visible page, so what is done there
	 * (issuing, menus, drafts, comments) reaches the list on screen.
	 */
	private void setListenerToOther(AnnouncementListFragment listention){
		CommonField.announcementmain_ListFragment = this;
		AnnouncementListFragment.listenerFragment=listention;
		IssueNewsActivity.listenerFragment=listention;// for IssueNewsActivity
		NewListMenuActivity.doneListener=listention;// for NewListMenuActivity
		MerchantsListMenuActivity.doneListener=listention;
		AnnounceListMenuActivity.doneListener=listention;

		DraftListActivity.listenerFragment=listention;

		BusinessActivity.PlaceholderFragment.listenerFragment=listention;// for BusinessActivity
		BusinessCommentActivity.newsListFragmentListener=listention;// for BusinessCommentActivity
	}
	/**
	 * The badge always shows the total number of drafts. It is red when unread drafts exist and
	 * grey when there are none. A noReadDraftNum that is not a number throws
	 * NumberFormatException.
	 */
	private void setDraftCount() {
		String noReadDraftNum = session.getUserDetails().get("noReadDraftNum");
		int count_draft_unread = 0;
		if(noReadDraftNum!=null && !noReadDraftNum.equals("0")) count_draft_unread = Integer.valueOf(noReadDraftNum);

		queryListViewItem();
		tv_draftCount.setVisibility(View.VISIBLE);
		if(count_draft_unread>0){
			if(draftNum>0) {
				tv_draftCount.setBackgroundResource(R.drawable.bubble);
			}
		}else {
			if(draftNum>=0) {
				tv_draftCount.setBackgroundResource(R.drawable.bubblegrey);
			}
		}
		String text = String.valueOf(draftNum);
		tv_draftCount.setText(text);
	}
	/**
	 * On SQLException, draftNum and the returned list keep their previous values, which is null
	 * before the first successful query.
	 */
	public List<IssueInfo> queryListViewItem() {
		try {
			stuDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao18();
			students = stuDao.queryForAll();
			draftNum = students.size();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return students;
	}

	/**
	 * The unread tab is expected at index 0. A count of 0 removes it. A positive count either
	 * updates its badge or adds the tab when it is missing.
	 */
	public void operUnreadTag(int unReadAllCount) {
		if(userChannelList.size()<=0) return;
		ChannelItem unreadItem = userChannelList.get(0);
		if(unreadItem.getName()!=null && unreadItem.getName().equals(str_msg_new)) {
			if (unReadAllCount == 0) {
				delMsgNewTagAndFragment(unreadItem);
			} else {
				if (tv_count_unreadTag != null) {
					tv_count_unreadTag.setText("" + unReadAllCount);
					tv_count_unreadTag.setVisibility(View.VISIBLE);
				}
			}
		}else {
			if(unReadAllCount>0) {//unread add
				if (tv_count_unreadTag != null) {
					tv_count_unreadTag.setText("" + unReadAllCount);
					tv_count_unreadTag.setVisibility(View.VISIBLE);
				}
				addMsgNewTagAndFragment();
			}
		}
	}

	/**
	 * The item leaves the unread page. If it still counted as unread, the global count is
	 * refreshed and the now-read copy replaces it in the other pages.
	 */
	public void synchronizedUnread(AnnouncementItem item) {//Notice item
		if(this.theFragment_msgnew!=null)this.theFragment_msgnew.removeFromList(item);

		if(item.bubbleText>0){// 需要更新未读
			CommonField.chatNewActivity.getUnreadAllCount1();
			item.bubbleText = 0;// means the item has been read
			refreshOthersFragments(this.currentFragment, item, "setReaded");
		}
	}

	/**
	 * When shown, the top padding equals the toolbar height, so the first row is not under the
	 * toolbar.
	 */
	public void rePaddingAllFragments(boolean isShow){
		for(Fragment f:fragments){
			if(f==null) continue;
			AnnouncementListFragment nf=(AnnouncementListFragment)f;
			if(nf.listView!=null){
				if (isShow) {
					nf.listView.setPadding(0, toolBarHeight, 0, 0);
					nf.toolbarShow = true;
				} else {
					nf.listView.setPadding(0, 0, 0, 0);
					nf.toolbarShow = false;
				}
			}
		}
	}

	/**
	 * oper is one of "setReaded", "addComment", "reduceComment", "member", "delete" or "add".
	 * Items are matched by formdocid and replaced in place. On the calling page only "setReaded"
	 * is applied. "add" puts the item at the top of every other page.
	 */
	public void refreshOthersFragments(AnnouncementListFragment thisFragment, AnnouncementItem item, String oper){
		for(Fragment f : fragments){
			if(f==null) continue;
			AnnouncementListFragment newsListFragment=(AnnouncementListFragment)f;
			if(newsListFragment==thisFragment) {
				if (oper.equals("setReaded")) {
					for (AnnouncementItem newsItem : newsListFragment.newsListItems) {
						if (newsItem.formdocid.equals(item.formdocid)) {
							if (oper != null) {
								int i = newsListFragment.newsListItems.indexOf(newsItem);
								newsListFragment.newsListItems.set(i, item);
								newsListFragment.announcementListAdapter.notifyItemChanged(i);
							}
						}
					}
				}
				continue;
			}
			for(AnnouncementItem newsItem : newsListFragment.newsListItems){
				if(newsItem.formdocid.equals(item.formdocid)){
					if(oper!=null){
						int i = newsListFragment.newsListItems.indexOf(newsItem);
						newsListFragment.newsListItems.set(i,item);

						if(oper.equals("addComment")||oper.equals("reduceComment")||oper.equals("member")){// sync comment status
							newsListFragment.announcementListAdapter.notifyItemChanged(i);
							break;
						}else if(oper.equals("delete")){
							// Breaking right after remove() is required, because going on with the
							// for-each would throw ConcurrentModificationException.
							newsListFragment.newsListItems.remove(newsItem);
							newsListFragment.announcementListAdapter.notifyItemRemoved(i);
							break;
						}else if(oper.equals("setReaded")){
							newsListFragment.announcementListAdapter.notifyItemChanged(i);
						}
					}
				}
			}
			if(oper.equals("add")){
				newsListFragment.newsListItems.add(0, item);
				newsListFragment.announcementListAdapter.notifyItemInserted(0);
			}
		}

	}

	@Override
	public void jobDone(Object obj) {
	}

	@Override
	public void jobDone() {
		// When the @me listener exists, it is notified and the pager moves to tab 1.
		if(NewsListFragment.listenerFragment_me!=null) {
			NewsListFragment.listenerFragment_me.jobDone();
			tabIndex = 1;
			mViewPager.setCurrentItem(1);
		}
		if(NewsListFragment.listenerFragment_mix!=null) {
			NewsListFragment.listenerFragment_mix.jobDone();
			tabIndex=0;
		}
	}

	@Override
	public void jobDone(int requestCode, String queryInfo, String result) {}

	@Override
	public void jobDone(int requestCode, String queryInfo, String result,Object obj) {}

	public void onHide(View toolBar_bottom, RecyclerView recyclerView_news) {
		if (toolBar_bottom instanceof LinearLayout) {
			// The toolbar slides up by twice its height and the list padding is dropped as soon as
			// the slide starts. A FloatingActionButton slides down instead.
			ViewCompat.animate(toolBar_bottom).translationY(-toolBar_bottom.getHeight()*2).setInterpolator(new AccelerateInterpolator(3))
					.setListener(new ViewPropertyAnimatorListener() {
						@Override
						public void onAnimationStart(View arg0) {
							recyclerView_news.setPadding(0, 0, 0, 0);
						}

						@Override
						public void onAnimationCancel(View arg0) {}

						@Override
						public void onAnimationEnd(View arg0) {}
					});
		} else if (toolBar_bottom instanceof FloatingActionButton) {
			ViewCompat.animate(toolBar_bottom).translationY(toolBar_bottom.getHeight()*2).setInterpolator(new AccelerateInterpolator(3));
		}
	}

	public void onShow(View toolBar_bottom, RecyclerView recyclerView_news) {
		ViewCompat.animate(toolBar_bottom).translationY(0).setInterpolator(new DecelerateInterpolator(3))
				.setListener(new ViewPropertyAnimatorListener() {
					@Override
					public void onAnimationStart(View arg0) {}
					@Override
					public void onAnimationCancel(View arg0) {}
					@Override
					public void onAnimationEnd(View arg0) {
						// The padding comes from the height stored in
						// CommonField.newsmain_newsListFragment, not from this fragment.
						int h = CommonField.newsmain_newsListFragment.toolBarHeight;
						recyclerView_news.setPadding(0, h, 0, 0);// 加高
					}
				});
	}

}
