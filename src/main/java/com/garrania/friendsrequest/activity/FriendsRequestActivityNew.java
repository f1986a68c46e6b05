/*
 * Shows two pages of friend requests in a ViewPager, with a pair of tab buttons kept in step with
 * the pager. onCreate reads the stored session into public fields and builds a Retrofit service
 * from them. It then builds the tab titles, binds the views, creates one fragment per title and
 * selects the first page. Swiping goes through pageListener and tapping a tab goes through
 * onClick; both end in chooseTag, which sets the pager page and recolours the two buttons.
 */
package com.garrania.friendsrequest.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.AddFriendActivity;
import com.garrania.FragmentA;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.friendsrequest.fragment.FriendRequestFragment;
import com.garrania.friendsrequest.fragment.MyRequestFragment;
import com.garrania.tagname.TagName;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;

/**
 * 好友请求界面
 */
public class FriendsRequestActivityNew extends BaseFragmentActivity implements View.OnClickListener {

    private View rootView;
    private LinearLayout ll_back,plus_actionBar;
    private TextView btn_friendRequest, btn_myRequest;
    /**
     * Set by initRest during onCreate, before any fragment is created.
     */
    public WPService restService;
    public SessionManager session;
    public String endpoint, sessionId,id_user, loginName, headIcon;

    private ViewPager mViewPager;
    /**
     * Holds one fragment per entry of list, rebuilt by initFragment; a position in either list is
     * the pager position.
     */
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private List<TagName> list = new ArrayList<TagName>();

    private TagNameFragmentPagerAdapter mAdapetr;
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendsrequest);
        // The order matters: initFragment reads list from getList, and through chooseTag it uses
        // the pager and tab buttons bound in initView, so both must run first or it finds null
        // views or builds no pages.
        initRest();
        getList();
        initView();
        initFragment();
    }

    private void initRest() {
        session=new SessionManager(getApplicationContext());
        // The Domain saved in the session chooses the server; when it is absent, endpoint falls
        // back to the shared default in CommonField.endpoint.
        endpoint = session.getUserDetails().get("Domain");

        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        // The remaining session values are copied with no null check.
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");
        // LogLevel.NONE makes Retrofit log no headers or bodies of any request or response,
        // including the session values sent with them.
        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(
                endpoint).build();
        // The generated WPService sends every call to the endpoint resolved above.
        restService = restAdapter.create(WPService.class);
    }

    private void initView() {
        rootView =  AndroidMethod.getRootView(this);
        // Forces software rendering for the whole root view of the activity.
        rootView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        plus_actionBar=(LinearLayout)findViewById(R.id.plus_actionBar);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        btn_friendRequest = (TextView) findViewById(R.id.btn_friendRequest);
        btn_myRequest = (TextView) findViewById(R.id.btn_myRequest);
        // All four clickable views share this activity's onClick, which dispatches on view id.
        ll_back.setOnClickListener(this);
        plus_actionBar.setOnClickListener(this);
        btn_friendRequest.setOnClickListener(this);
        btn_myRequest.setOnClickListener(this);
    }
    private void getList() {
        // Two passes give the titles 好友请求 then 我的请求, in the same order as the pages initFragment
        // builds.
        for (int i = 0; i < 2; i++) {
            TagName tagName = new TagName();
            if(i==0){
                tagName.setTagName("好友请求");
            }else if(i==1){
                tagName.setTagName("我的请求");
            }else{
                tagName.setTagName("其他");
            }
            list.add(tagName);

        }
    }

    private void initFragment() {
        // Clearing first keeps a repeat call from appending a second set of pages.
        fragments.clear();
        int count = list.size();
        // Position 0 gets FriendRequestFragment, the last position MyRequestFragment and any
        // middle position FragmentA; with the two titles from getList the result is
        // [FriendRequestFragment, MyRequestFragment].
        for (int i = 0; i < count; i++) {
            if(i==0){
                FriendRequestFragment friendRequestFragment= new FriendRequestFragment();
                fragments.add(friendRequestFragment);
            }else if(i==(count-1)){
                MyRequestFragment myRequestFragment = new MyRequestFragment();
                fragments.add(myRequestFragment);
            }else{
                FragmentA fragmentA = new FragmentA();
                fragments.add(fragmentA);
            }
        }

        mAdapetr = new TagNameFragmentPagerAdapter(getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);

        // Selecting page 0 here paints the tab buttons, which would otherwise keep their layout
        // colours until the first swipe or tap.
        chooseTag(0);
    }

    /**
     * Only onPageSelected does anything; it keeps the tab highlight in step when the user swipes.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int arg0) {
            chooseTag(arg0);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Index 0 highlights the friend-request tab and any other index the my-request tab. When
     * called from onPageSelected, the pager is already on index, so setCurrentItem only repeats
     * the current page.
     */
    private void chooseTag(int index) {

        mViewPager.setCurrentItem(index);
        Resources res = getResources();

        if (index == 0) {

            btn_friendRequest.setTextColor(res.getColor(R.color.color_text_select));
            btn_myRequest.setTextColor(res.getColor(R.color.color_text_unselect));
            btn_friendRequest.setBackgroundResource(R.drawable.shape_item_bg_white);
            btn_myRequest.setBackgroundResource(R.drawable.shape_item_bg);
        } else {
            btn_myRequest.setTextColor(res.getColor(R.color.color_text_select));
            btn_friendRequest.setTextColor(res.getColor(R.color.color_text_unselect));
            btn_myRequest.setBackgroundResource(R.drawable.shape_item_bg_white);
            btn_friendRequest.setBackgroundResource(R.drawable.shape_item_bg);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // ll_back closes the screen and plus_actionBar opens AddFriendActivity on top. The two tab
        // buttons switch pages through chooseTag, the same way a swipe does.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.plus_actionBar:
                intent=new Intent(this,AddFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_friendRequest:
                chooseTag(0);

                break;

            case R.id.btn_myRequest:
                chooseTag(1);
                break;

            default:
                break;
        }
    }
}
