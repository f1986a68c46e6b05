/*
 * Builds a news home screen whose pages are NewsListFragment2 instances in a ViewPager. The pages
 * sit under two fixed tabs (a mixed feed and "我") and a scrolling row of keyword tabs loaded from
 * the server. onCreateView sets up the REST client and views, then sends a hot-key or personal-tag
 * request; its success callback calls setChangelView, which fills userChannelList, inflates the
 * scrolling tabs and, once the toolbar has been laid out, creates one page per list entry.
 * userChannelList, fragments and the pager share one order, and scrolling tab children are offset
 * from them by leftTagNum. Tab clicks and page swipes keep each other in step through tabIndex,
 * preTagName and the remembered selected views, and every switch publishes the visible page to
 * static listener fields of other screens.
 */
package com.garrania.newsmain.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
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
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.news.bean.ChannelItem;
import com.garrania.news.view.ColumnHorizontalScrollView;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.NewsFragmentPagerAdapter;
import com.garrania.ormlite.news.IssueInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * As a DoneListener, only the no-argument jobDone() does work; it forwards the notice to the two
 * fixed pages.
 */
public class NewsListFragment_main extends MyFragment implements DoneListener {
    private static final String TAG = "NewsListFragment";

    /**
     * Scrolling tab child k in mRadioGroup_content belongs to list entry and page k + leftTagNum,
     * so child 0 is page 2.
     */
    private int leftTagNum = 2;//前面两个固定标签：动态和我

    RelativeLayout rl_column;
    private View rootView;
    private FrameLayout fl_leftTagContent;
    private ImageView imageView_plus;
    public ImageView shade_left;
    public ImageView shade_right;

    private ImageView iv_heart,iv_me;
    private ImageView iv_line_heart,iv_line_me;

    //ViewPager是google SDK中用来辅助Activity进行分页的工具类
    private ViewPager mViewPager;
    LinearLayout mRadioGroup_content;
    public ImageView detail_loading;
    private LinearLayout rl_leftTag_heart;
    private LinearLayout rl_leftTag_me;
    private RelativeLayout rl_draft;

    private TextView tv_me, tv_heart;
    private TextView tv_search;
    private EditText et_search;

    private String endpoint ;
    /**
     * Stays null when the session has no "Domain" entry; the request methods then throw inside
     * their try blocks and no tabs are built.
     */
    private WPService restService;
    private String sessionId;
    private String id_user;
    private String loginName;
    private String headIcon;
    private SessionManager session;

    private Intent intent;

    /** 服务器获取的热词对象. */
    public GetHotKeysResult getHotKeysResult;

    LinearLayout ll_more_columns;//整个顶部标签加上More按钮的

    private AppCompatActivity activity;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;

    /**
     * Tab model in display order: index 0 is the mixed feed, index 1 is "我", then one entry per
     * distinct server keyword; rebuilt after every non-null response.
     */
    private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();
    /**
     * Child index last passed to selectTab, i.e. page number minus leftTagNum.
     */
    private int columnSelectIndex = 0;
    /**
     * 当前选中的栏目.
     */
    private int tabIndex = 0;
    private int mScreenWidth = 0;
    /**
     * One seventh of the screen width with integer division, e.g. 1080 px gives 154.
     */
    private int mItemWidth = 0;

    /**
     * Static, so each onCreateView replaces the dialog held here with one built from this
     * instance's context.
     */
    public static WaitDialog waitDialog;

    //上一次点击顶部两个标签中的一个。
    private View preSelectFixTab;
    //上一次点击滚动的标签。
    private View preSelectPagerTab;

    /**
     * Set only in onPageSelected and re-published in onResume; null until the pager first reports
     * a page selection.
     */
    public NewsListFragment2 currentFragment;
    /**
     * Page last chosen by a tab click or a swipe; the click handlers read its tagName to decide
     * between switching and reloading.
     */
    public NewsListFragment2 theFragment;
    public NewsListFragment2 theFragment_me;
    public NewsListFragment2 theFragment_mix;
    /**
     * tagName of the page last chosen through a tab click, starting as the mixed feed's "heart".
     * Swipes onto keyword pages do not update it, so a later click on a fixed tab compares against
     * the last clicked tag.
     */
    private String preTagName = "heart";

    /**
     * Row count of the draft table, filled by queryListViewItem and shown in the badge.
     */
    public int draftNum;
    public ItemType itemType;
    public String str_clipboard_ok;
    public String str_comment_level1;
    public String str_comment_level2;
    public String str_content;
    public String str_title;
    private Dao<IssueInfo, Integer> stuDao;
    private List<IssueInfo> students;

    /** Fragment列表. */
    public ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Set only by the one-argument constructor; passed to WaitDialog, to every child page and to
     * the announcement compose intent.
     */
    public Context context;

    /**
     * Leaves context null, and onCreateView still hands that null to WaitDialog and the pages.
     */
    public NewsListFragment_main() {
    }

    public NewsListFragment_main(Context context) {
        this.context=context;
    }

    /**
     * Static factory that stores pos under "position" in the arguments of a new ChatNewFrangment;
     * the pager built here does not call it.
     */
    public static Fragment instantiation(int pos,Context context){
        ChatNewFrangment chatNewFrangment=new ChatNewFrangment(context);
        Bundle b=new Bundle();
        b.putInt("position",pos);
        chatNewFrangment.setArguments(b);
        return chatNewFrangment;

    }

    /**
     * Fragment加载的时候会调用该方法。
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        rootView = inflater.inflate(R.layout.newslist_fragment_main1, container, false);
        // mScreenWidth is later handed to the scroll view's setParam and used by selectTab to
        // center the chosen tab.
        mScreenWidth = CommonField.deviceWidth;//手机屏幕的宽度。
        mItemWidth = mScreenWidth / 7;

        // Registers this instance globally; onShow reads toolBarHeight back through this static
        // field.
        CommonField.newsmain_newsListFragment = this;
        waitDialog = new WaitDialog(context);
        // Order matters: initView ends by sending the tag request through restService, so the
        // client must exist first.
        initRestService();
        initView();
        return rootView;
    }

    public void onStart() {
        super.onStart();
    }

    /**
     * "announcement" switches to personal tags and the announcement compose intent; any non-null
     * value changes the title. It is read during onCreateView, so it must be assigned before the
     * view is created.
     */
    public String type;

    private void initView() {
        detail_loading= (ImageView) rootView.findViewById(R.id.detail_loading);
        // Compares CommonField.scopeid by equals, so scopeid must be non-null here; getHotKeys
        // also sends it.
        if(CommonField.scopeid.equals("10")) {
            detail_loading.setVisibility(View.GONE);
        }

        tv_search = (TextView) rootView.findViewById(R.id.tv_search);
        tv_search.setVisibility(View.GONE);

        et_search = (EditText) rootView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the IME send action or to an Enter key event.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {

                    // 软键盘动作可能不带KeyEvent
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {

                        String textString = et_search.getText().toString();

                        // Whitespace-only input is ignored, but non-blank text is passed untrimmed
                        // as "keywordcaption".
                        if (textString != null&&textString.trim().length()>0) {
                            Intent intent = new Intent();
                            intent.putExtra("keywordcaption", textString);
                            intent.setClass(activity, NewsListActivity.class);
                            startActivity(intent);
                        }
                        return true;
                    }

                    return true;
                }
                return false;
            }
        });

        fl_leftTagContent = (FrameLayout) rootView.findViewById(R.id.fl_leftTagContent);

        rl_leftTag_heart = (LinearLayout) rootView.findViewById(R.id.rl_leftTag_heart);
        rl_leftTag_me= (LinearLayout) rootView.findViewById(R.id.rl_leftTag_me);

        iv_line_heart = (ImageView) rootView.findViewById(R.id.iv_line_heart);
        iv_line_me= (ImageView) rootView.findViewById(R.id.iv_line_me);

        iv_heart= (ImageView) rootView.findViewById(R.id.iv_heart);

        tv_me= (TextView) rootView.findViewById(R.id.tv_me);
        tv_heart= (TextView) rootView.findViewById(R.id.tv_heart);


        // Initial light color for "我"; the mixed feed tab is styled later by the performClick at
        // the end of initFragment.
        tv_me.setTextColor(Color.rgb(255, 199, 179));

        rl_leftTag_heart.setOnClickListener(leftTagClickListener);
        rl_leftTag_me.setOnClickListener(leftTagClickListener);

        imageView_plus = (ImageView) rootView.findViewById(R.id.imageView_plus);
        imageView_plus.setOnClickListener(titleViewClickListener);

        rl_draft= (RelativeLayout) rootView.findViewById(R.id.rl_draft);
        rl_draft.setOnClickListener(titleViewClickListener);

        tv_draftCount=(TextView)rootView.findViewById(R.id.draft_msg_count);

        // The mixed feed tab is the remembered fixed tab until another is clicked.
        preSelectFixTab=rl_leftTag_heart;

        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) rootView.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) rootView.findViewById(R.id.mRadioGroup_content);
        rl_column = (RelativeLayout) rootView.findViewById(R.id.rl_column);
        shade_left = (ImageView) rootView.findViewById(R.id.shade_left);
        shade_right = (ImageView) rootView.findViewById(R.id.shade_right);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        setTitleLayout();

        // Looked up before the request is sent, because the success path measures it in
        // getTopHeight.
        toolbar = (LinearLayout) rootView.findViewById(R.id.toolbar);
        // Announcement mode asks for personal tags; every other mode asks for hot keys scoped by
        // CommonField.scopeid.
        if (type!=null&&type.equals("announcement")) {
            tagsGetChatgroup();
        }else {
            getHotKeys();
        }
    }

    @Override
    public void onResume() {
        // The badge is recomputed on every resume by re-querying the draft table.
        setDraftCount();
        // Points the static listeners at the visible page again after returning to this screen;
        // nothing is published before the first page selection.
        if(currentFragment!=null) {
            this.setListenerToOther(currentFragment);
        }
        super.onResume();
    }

    /**
     * Publishes the page at tabIndex to the static listeners; does nothing while fragments is
     * still empty, i.e. before initFragment has run.
     */
    public void putToFront(){
        if(fragments!=null&&fragments.size()>0){
            this.setListenerToOther((NewsListFragment2)(fragments.get(tabIndex)));
        }
    }

    /**
     * Any non-null type gets the announcement title, although only "announcement" changes the
     * request and compose intent.
     */
    private void setTitleLayout() {
        textView_title = (TextView) rootView.findViewById(R.id.tv_title);
        if(type==null)
            textView_title.setText(getString(R.string.NEWS));
        else
            textView_title.setText(getString(R.string.str_announcement));
    }

    /**
     * The order is required: initTabColumn reads the list built by initColumnData, and the
     * deferred initFragment creates pages from the same list.
     */
    private void setChangelView() {
        initColumnData();
        initTabColumn();
        getTopHeight();
    }

    public int toolBarHeight;
    public LinearLayout toolbar;

    /**
     * post defers the work until the toolbar has been laid out, so getHeight returns its real
     * height rather than 0. The pages are therefore created one message after the request
     * callback, and rePaddingAllFragments and onShow use 0 until then.
     */
    public void getTopHeight() {
        toolbar.post(new Runnable() {
            int height;
            public void run() {
                toolBarHeight = height = toolbar.getHeight();//Toolbar的高度。
                initFragment();
            }
        });
    }
    /**
     * 初始化标签
     */
    private void initColumnData() {
        // Cleared so a repeated response rebuilds the tabs instead of appending to them.
        userChannelList.clear();

        // The two fixed entries carry theType 100 and 2, which initFragment maps to the "heart"
        // and "me" pages.
        ChannelItem channelItemMix = new ChannelItem(-1, "动态", 0, 1);
        channelItemMix.theType=100;
        userChannelList.add(channelItemMix);

        ChannelItem channelItem = new ChannelItem(-2, "我", 1, 0);
        channelItem.theType=2;
        userChannelList.add(channelItem);

        int index = 0;
        // Raw map used as a set of seen captions, so a repeated caption keeps only its first
        // occurrence.
        HashMap hashMap = new HashMap();
        try {
            // If no response has succeeded yet, getHotKeysResult is null, and the
            // NullPointerException is caught below, leaving only the two fixed entries. A later
            // unsuccessful response rebuilds from the last successful result.
            if(getHotKeysResult.items!=null) {
                for (GetHotKeysResult.Tag tag : getHotKeysResult.items) {
                    int select;
                    // Only the first added keyword gets select 1. index counts added keywords
                    // only: for captions A, A, B, A gets index 0, the duplicate is skipped, and B
                    // gets index 1.
                    if (index == 0) {
                        select = 1;
                    } else {
                        select = 0;
                    }

                    if(hashMap.get(tag.keywordcaption)!=null)
                        continue;
                    // A non-numeric keywordtagid throws here; the catch keeps the keywords added
                    // so far and drops the rest.
                    int tagId = Integer.valueOf(tag.keywordtagid);
                    // The "#" prefix is shown on the tab and stripped again with substring(1) in
                    // initFragment.
                    channelItem = new ChannelItem(tagId, "#"+tag.keywordcaption, index, select);
                    userChannelList.add(channelItem);
                    hashMap.put(tag.keywordcaption, tag.keywordcaption);
                    index++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTabColumn() {
        // Old tab views are removed so that a rebuild does not duplicate them.
        mRadioGroup_content.removeAllViews();
        int count = userChannelList.size();

        mColumnHorizontalScrollView.setParam(activity, mScreenWidth, mRadioGroup_content, shade_left, shade_right, ll_more_columns, rl_column);
        // Starts after the fixed entries, which have their own views; list entry i becomes child i
        // - leftTagNum.
        for (int i = leftTagNum; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 15;
            ChannelItem channel = userChannelList.get(i);
            // Keyword entries are always type 1, the same type initFragment gives their pages.
            channel.theType=1;

            LinearLayout linearLayout0 = (LinearLayout) View.inflate(activity, R.layout.newslist_fragment_main_tag, null);
            ImageView iv_line = (ImageView) linearLayout0.findViewById(R.id.iv_line);
            TextView tv_tagName = (TextView) linearLayout0.findViewById(R.id.tv_tagName);

            tv_tagName.setTextAppearance(activity, R.style.top_category_scroll_view_item_text);
            tv_tagName.setBackgroundResource(R.drawable.radio_buttong_bg);
            tv_tagName.setGravity(Gravity.CENTER);
            tv_tagName.setPadding(5, 5, 5, 5);
            // The view id is the list index, so the first keyword tab gets id 2.
            tv_tagName.setId(i);
            tv_tagName.setText(channel.getName());
            tv_tagName.setTextColor(getResources().getColorStateList(
                    R.color.top_category_scroll_text_color_day));

            linearLayout0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing a keyword tab greys both fixed tabs and hides their content area.
                    unSelectFixTab();

                    mViewPager.setVisibility(View.VISIBLE);
                    // This inner i is the child index: the clicked child becomes page leftTagNum +
                    // i, so child 0 opens page 2. Every other child is unstyled.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View childView = mRadioGroup_content.getChildAt(i);
                        ChannelItem channelItem= (ChannelItem) childView.getTag();
                        ImageView iv_line = channelItem.iv_line;
                        TextView tv_tagName = channelItem.tv_tagName;
                        if (childView != v) {
                            childView.setSelected(false);
                            iv_line.setVisibility(View.INVISIBLE);
                            tv_tagName.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
                        } else {
                            tabIndex = leftTagNum + i;
                            preSelectPagerTab = childView;
                            childView.setSelected(true);
                            iv_line.setVisibility(View.VISIBLE);
                            tv_tagName.setTextColor(getResources().getColor(R.color.textColor_orange));

                            theFragment = (NewsListFragment2) fragments.get(leftTagNum + i);
                            // A tag different from the last clicked one switches pages. Clicking
                            // the same tag again forces a reload through loadStatus 2 and goToLoad
                            // without moving the pager.
                            if(!theFragment.tagName.equals(preTagName)){
                                preTagName=theFragment.tagName;
                                setListenerToOther(theFragment);
                                mViewPager.setCurrentItem(leftTagNum + i);
                            }else {
                                theFragment.loadStatus = 2;
                                theFragment.goToLoad();
                            }

                        }
                    }
                }
            });

            // The click handler, selectTab and unSelectPagerTab find the underline and label
            // through the view's tag, so both are stored here before the view is added.
            channel.tv_tagName=tv_tagName;
            channel.iv_line=iv_line;
            linearLayout0.setTag(channel);

            // Inserted at i - leftTagNum, so the children follow list order.
            mRadioGroup_content.addView(linearLayout0, i-leftTagNum, params);
        }
    }

    /**
     * Restores both fixed tabs to their grey, unselected look and hides the fixed-tab content
     * frame.
     */
    private void unSelectFixTab() {
        tv_heart.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
        tv_me.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
        iv_heart.setImageResource(R.drawable.newslist_main_left_tag2_heart_gray);

        rl_leftTag_heart.setBackgroundResource(R.drawable.newslist_main_left_tag1_unselect);
        rl_leftTag_me.setBackgroundResource(R.drawable.newslist_main_left_tag2_unselect);

        iv_line_me.setVisibility(View.INVISIBLE);
        iv_line_heart.setVisibility(View.INVISIBLE);

        fl_leftTagContent.setVisibility(View.GONE);

    }
    /**
     * 选择的Column里面的Tab
     */
    private void selectTab(int tab_postion) {
        // tab_postion is a child index in the tab row, i.e. page number minus leftTagNum.
        columnSelectIndex = tab_postion;

        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View localView = mRadioGroup_content.getChildAt(tab_postion);
            int i2 = localView.getMeasuredWidth();
            int l1 = localView.getLeft();
            // Scroll offset that centers the tab: left edge plus half its width minus half the
            // screen, e.g. left 900, width 120 and screen 1080 give 900 + 60 - 540 = 420.
            int i3 = l1 + i2 / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i3, 0);
        }
        //判断是否选中
        for (int j = 0; j <  mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            ChannelItem channelItem= (ChannelItem) checkView.getTag();

            ImageView iv_line = channelItem.iv_line;
            TextView tv_tagName = channelItem.tv_tagName;


            boolean ischeck;
            if (j == tab_postion) {
                preSelectPagerTab = checkView;
                ischeck = true;
                iv_line.setVisibility(View.VISIBLE);
                tv_tagName.setTextColor(getResources().getColor(R.color.textColor_orange));

            } else {
                ischeck = false;
                iv_line.setVisibility(View.INVISIBLE);
                tv_tagName.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
            }
            checkView.setSelected(ischeck);
        }
    }

    private TextView textView_title;

    private TextView tv_draftCount;

    /** 初始化Fragment. */
    private void initFragment() {
        // Pages are rebuilt one per list entry in the same order, and a new adapter replaces the
        // old one, so page index always equals list index.
        fragments.clear();//清除原有数据
        Bundle data = new Bundle();
        for (int i = 0, length = userChannelList.size(); i < length; i++) {
            Bundle bundle = new Bundle();
            // Each page receives its display name under "text" and its channel id under "id".
            bundle.putString("text", userChannelList.get(i).getName());
            bundle.putInt("id", userChannelList.get(i).getId());
            NewsListFragment2 fragment = new NewsListFragment2(context);

            fragment.fromBody = false;
            fragment.theType=userChannelList.get(i).theType;
            // The fixed pages are also stored in static fields of NewsListFragment, which jobDone
            // uses to reach them.
            if(fragment.theType==2) {
                theFragment_me = fragment;
                NewsListFragment.listenerFragment_me=fragment;
                theFragment_me.tagName = "me";

            }else if(fragment.theType==100) {
                theFragment_mix = fragment;
                NewsListFragment.listenerFragment_mix=fragment;
                theFragment_mix.tagName = "heart";

            }

            // Entries past the two fixed ones are keyword pages. Their caption loses its "#"
            // prefix, so "#sports" becomes "sports" and is used as both keywordcaption and
            // tagName.
            if (i>1) {
                int mm=userChannelList.get(i).id;
                String keywordcaption=userChannelList.get(i).getName().substring(1);
                fragment.keywordcaption=keywordcaption;
                fragment.tagId=mm;
                fragment.tagName=keywordcaption;
                fragment.theType=1;
            }

            // tempI records the page's index in the list and pager.
            fragment.tempI=i;
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        NewsFragmentPagerAdapter newsFragmentPagerAdapter=new NewsFragmentPagerAdapter(getChildFragmentManager(), fragments);
        // The pager keeps up to 10 pages on each side of the current one alive, so most keyword
        // pages keep their state while the user swipes.
        mViewPager.setOffscreenPageLimit(10);
        mViewPager.setAdapter(newsFragmentPagerAdapter);
        // pageListener keeps the tab styling and the static listeners in step with swipes.
        mViewPager.setOnPageChangeListener(pageListener);

        fl_leftTagContent.setVisibility(View.GONE);
        mViewPager.setVisibility(View.VISIBLE);
        theFragment= (NewsListFragment2) fragments.get(0);
        setListenerToOther(theFragment);
        mViewPager.setCurrentItem(0);
        tabIndex=0;


        // Resetting preTagName to "heart" makes the click below find the tag unchanged, so the
        // fixed-tab listener calls goToLoad on page 0 and starts its first load.
        preTagName="heart";
        rl_leftTag_heart.performClick();

    }


    /**
     * ViewPager切换监听方法
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        // position :当前页面，及你点击滑动的页面
        // offset:当前页面偏移的百分比
        // offsetPixels:当前页面偏移的像素位置
        @Override
        public void onPageScrolled(int position, float offset,
                                   int offsetPixels) {

        }

        // position是表示哪一个页卡被选中
        @Override
        public void onPageSelected(int position) {
            // Runs for swipes and for setCurrentItem calls alike, so tabIndex, theFragment,
            // currentFragment and the static listeners always follow the page that is shown.
            tabIndex=position;
            theFragment= (NewsListFragment2) fragments.get(position);
            setListenerToOther(theFragment);
            mViewPager.setCurrentItem(position);

            currentFragment= (NewsListFragment2) fragments.get(tabIndex);

            // Keyword pages highlight and center their tab, e.g. page 3 selects child 1. Pages 0
            // and 1 go through the fixed-tab click listener. If preTagName still names that page,
            // as after swiping from it onto keyword pages and back, that click reloads the page.
            if(position>1) {
                unSelectFixTab();
                selectTab(position-leftTagNum);
            }else if(position==0){
                rl_leftTag_heart.performClick();
            }else if(position==1){
                rl_leftTag_me.performClick();
            }
        }
    };

    /**
     * 左侧固定标签（动态、我）的点击监听，重复点击当前标签时重新加载
     */
    View.OnClickListener leftTagClickListener = new View.OnClickListener() {
        // Counts clicks since the last handled one. Each handled branch resets it to 0, so every
        // click arrives with n == 1, and a click on the already-active fixed tab always reloads
        // its page.
        int n = 0;

        @Override
        public void onClick(View v) {
            n++;
            try {
                // Both fixed tabs get their selected backgrounds; initLeftTagFragment then decides
                // which label and underline are highlighted.
                rl_leftTag_heart.setBackgroundResource(R.drawable.newslist_main_left_tag1_select);
                rl_leftTag_me.setBackgroundResource(R.drawable.newslist_main_left_tag2_select);
                // Clears the highlight of whichever keyword tab was selected last.
                unSelectPagerTab();
                switch (v.getId()) {
                    case R.id.rl_leftTag_heart:
                        preSelectFixTab = v;
                        initLeftTagFragment("heart");
                        // Before initFragment has run, fragments is empty and get throws. The
                        // catch below swallows it, so early clicks only restyle the tabs.
                        theFragment = (NewsListFragment2) fragments.get(0);
                        if (!theFragment.tagName.equals(preTagName)) {
                            setListenerToOther(theFragment);
                            preTagName = theFragment.tagName;
                            mViewPager.setCurrentItem(0);
                            n = 0;
                            break;
                        }
                        if (n == 1) {
                            theFragment.loadStatus = 2;
                            theFragment.goToLoad();
                            n = 0;
                        }
                        break;
                    case R.id.rl_leftTag_me:
                        preSelectFixTab = v;
                        initLeftTagFragment("me");
                        theFragment = (NewsListFragment2) fragments.get(1);
                        if (!theFragment.tagName.equals(preTagName)) {
                            setListenerToOther(theFragment);
                            preTagName = theFragment.tagName;
                            mViewPager.setCurrentItem(1);
                            n = 0;
                            break;
                        }
                        if (n == 1) {
                            theFragment.loadStatus = 2;
                            theFragment.goToLoad();
                            n = 0;
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener titleViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // In announcement mode the compose screen receives "from" = "announcement-new";
            // otherwise it is opened without extras.
            if (id == R.id.imageView_plus) {
                if (type != null && type.equals("announcement")) {
                    intent = new Intent(context, IssueNewsActivity.class);
                    intent.putExtra("from", "announcement-new");
                } else {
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

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Needs getActivity to be non-null, so it is called from onCreateView. The domain and the
     * activity are also copied into AndroidMethod's static fields.
     */
    public void initRestService() {
        activity = (AppCompatActivity) getActivity();

        session=new SessionManager(activity.getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName=session.getUserDetails().get("USERNAME");
        headIcon=session.getUserDetails().get("ICON");
        AndroidMethod.requestDomain=endpoint;
        AndroidMethod.requestContext=activity;
        if(endpoint!=null) {
            // Retrofit 1 adapter with logging turned off, built only when a domain is known.
            restService = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                    .build().create(WPService.class);
        }
    }

    public void getHotKeys() {
        try {
            AndroidMethod.checkUrl("", true);
            GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
            getHotKeysRequest.scopeid = CommonField.scopeid;

            System.out.println("发出Rest请求");

            restService.getHotKeys(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {
                @Override
                public void success(GetHotKeysResult result, Response response) {
                    // Any non-null result rebuilds the tabs even when isSuccess is false, in which
                    // case the last successful result, or null, is used. Retrofit 1 delivers this
                    // callback on the Android main thread, so views can be touched here.
                    if (result != null) {
                        if (result.isSuccess) {
                            getHotKeysResult = result;
                        }
                        setChangelView();
                    }
                }

                // Failures do nothing: tabs and pages stay as previously built, or are never built
                // on the first load.
                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            // Any exception thrown while sending, such as one from a null restService, is caught,
            // and its message is discarded without a retry.
            e.getMessage();
        }
    }

    /**
     * Same flow as getHotKeys, but it calls getPersonalTags with tagtypeid "1" and isactive true
     * and sends no scope id; initView uses it in announcement mode.
     */
    public void tagsGetChatgroup() {
        try {
            AndroidMethod.checkUrl("", true);
            GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
            getHotKeysRequest.tagtypeid = "1";
            getHotKeysRequest.isactive = true;
            System.out.println("发出Rest请求");

            restService.getPersonalTags(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {
                @Override
                public void success(GetHotKeysResult result, Response response) {
                    if (result != null) {
                        if (result.isSuccess) {
                            getHotKeysResult = result;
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
     * Writes the given page into static fields of several other screens, so their callbacks reach
     * whichever page was published last; it runs on every tab or page switch.
     */
    private void setListenerToOther(NewsListFragment2 listenerFragment) {
        CommonField.newsmain_newsListFragment = this;
        NewsListFragment2.listenerFragment = listenerFragment;
        IssueNewsActivity.listenerFragment = listenerFragment;
        NewListMenuActivity.doneListener = listenerFragment;
        MerchantsListMenuActivity.doneListener = listenerFragment;
        DraftListActivity.listenerFragment = listenerFragment;
        BusinessActivity.PlaceholderFragment.listenerFragment = listenerFragment;
        BusinessCommentActivity.newsListFragmentListener = listenerFragment;
    }

    /**
     * Only restyles the two fixed tabs and creates no fragment: "heart" highlights the mixed feed
     * tab, "me" highlights the other, and any other value changes nothing.
     */
    private void initLeftTagFragment(String tagName) {
        if (tagName.equals("heart")) {
            tv_heart.setTextColor(Color.WHITE);
            tv_me.setTextColor(Color.rgb(255, 199, 179));
            iv_heart.setImageResource(R.drawable.newslist_main_left_tag2_heart_select);
            iv_line_me.setVisibility(View.INVISIBLE);
            iv_line_heart.setVisibility(View.VISIBLE);
        } else if (tagName.equals("me")) {
            tv_heart.setTextColor(Color.rgb(255, 199, 179));
            tv_me.setTextColor(Color.WHITE);
            iv_heart.setImageResource(R.drawable.newslist_main_left_tag2_heart_unselect);
            iv_line_heart.setVisibility(View.INVISIBLE);
            iv_line_me.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets only the remembered keyword tab, not every child; nothing happens until a keyword tab
     * has been selected.
     */
    private void unSelectPagerTab() {
        if (preSelectPagerTab != null) {
            ChannelItem channelItem = (ChannelItem) preSelectPagerTab.getTag();
            ImageView iv_line = channelItem.iv_line;
            TextView tv_tagName = channelItem.tv_tagName;
            iv_line.setVisibility(View.INVISIBLE);
            tv_tagName.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
            preSelectPagerTab.setSelected(false);
        }
    }

    /**
     * The badge text is the local draft count. The background becomes bubble when the session's
     * unread count is above 0 and drafts exist, e.g. "3" unread and 5 drafts give bubble with "5".
     * A missing or "0" count gives bubblegrey, and unread above 0 with no drafts keeps the
     * previous background. A non-numeric value makes Integer.valueOf throw.
     */
    private void setDraftCount() {
        String noReadDraftNum = session.getUserDetails().get("noReadDraftNum");
        int noReadNum = noReadDraftNum != null && !noReadDraftNum.equals("0") ? Integer.valueOf(noReadDraftNum) : 0;
        queryListViewItem();
        tv_draftCount.setVisibility(View.VISIBLE);
        if (noReadNum > 0) {
            if (draftNum > 0) {
                tv_draftCount.setBackgroundResource(R.drawable.bubble);
            }
        } else if (draftNum >= 0) {
            tv_draftCount.setBackgroundResource(R.drawable.bubblegrey);
        }
        tv_draftCount.setText(String.valueOf(draftNum));
    }

    /**
     * Loads every draft row just to count them. On SQLException, draftNum and students keep their
     * previous values, and students is null before the first successful query.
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
     * Showing the toolbar sets each page list's top padding to toolBarHeight so content starts
     * below it; hiding sets it to 0. Pages whose listView is not yet created are skipped.
     */
    public void rePaddingAllFragments(boolean showToolbar) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                NewsListFragment2 newsListFragment = (NewsListFragment2) fragment;
                if (newsListFragment.listView != null) {
                    if (showToolbar) {
                        newsListFragment.listView.setPadding(0, toolBarHeight, 0, 0);
                        newsListFragment.toolbarShow = true;
                        continue;
                    }
                    newsListFragment.listView.setPadding(0, 0, 0, 0);
                    newsListFragment.toolbarShow = false;
                }
            }
        }
    }

    /**
     * Forwards the notice to both fixed pages. The "me" branch also moves the pager to page 1,
     * while the mixed-feed branch sets tabIndex to 0 without changing the page.
     */
    @Override
    public void jobDone() {
        if (NewsListFragment.listenerFragment_me != null) {
            NewsListFragment.listenerFragment_me.jobDone();
            tabIndex = 1;
            mViewPager.setCurrentItem(1);
        }
        if (NewsListFragment.listenerFragment_mix != null) {
            NewsListFragment.listenerFragment_mix.jobDone();
            tabIndex = 0;
        }
    }

    /**
     * A LinearLayout slides up by twice its height, e.g. 56 px tall moves to -112, and the list
     * padding is cleared as the animation starts. A FloatingActionButton slides down by twice its
     * height, and any other view type is left alone.
     */
    public void onHide(View view, RecyclerView listView) {
        if (view instanceof LinearLayout) {
            ViewCompat.animate(view).translationY(-(view.getHeight() * 2))
                    .setInterpolator(new AccelerateInterpolator(3.0F))
                    .setListener(new ViewPropertyAnimatorListener() {
                        @Override
                        public void onAnimationStart(View v) {
                            listView.setPadding(0, 0, 0, 0);
                        }

                        @Override
                        public void onAnimationCancel(View v) {
                        }

                        @Override
                        public void onAnimationEnd(View v) {
                        }
                    });
        } else if (view instanceof FloatingActionButton) {
            ViewCompat.animate(view).translationY(view.getHeight() * 2)
                    .setInterpolator(new AccelerateInterpolator(3.0F));
        }
    }

    /**
     * Slides any view back to its resting position and restores the list's top padding from the
     * registered instance's toolBarHeight only when the animation ends.
     */
    public void onShow(View view, RecyclerView listView) {
        ViewCompat.animate(view).translationY(0.0F)
                .setInterpolator(new DecelerateInterpolator(3.0F))
                .setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationEnd(View v) {
                        listView.setPadding(0, CommonField.newsmain_newsListFragment.toolBarHeight, 0, 0);
                    }

                    @Override
                    public void onAnimationCancel(View v) {
                    }

                    @Override
                    public void onAnimationStart(View v) {
                    }
                });
    }

    /**
     * The three overloads taking arguments do nothing here.
     */
    @Override
    public void jobDone(int i, String s, String s1) {
    }

    @Override
    public void jobDone(int i, String s, String s1, Object o) {
    }

    @Override
    public void jobDone(Object o) {
    }

}
