package com.garrania;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.base.MyFragment;
import com.garrania.chatfragment.TonggaoFragment;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.BlankClass;
import com.garrania.entity.FriendCountResponse;
import com.garrania.friendsrequest.activity.FriendsRequestActivityNew;
import com.garrania.tagname.TagNameFragmentPagerAdapter;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The CHAT tab of the main screen: two pages, the chat list (ChatNew2Frangment) and the
 * announcements (TonggaoFragment), switched by the tabs at the top or by swiping; the friend-request
 * button with its count badge; an ad banner the announcement page shows while it has nothing.
 */
public class ChatNewFrangment extends MyFragment {

    /** Set when the announcement page is asked for before this tab exists: it then opens on it. */
    public static boolean isShowAnnouncement;
    public View btn_announcement;
    public TonggaoFragment tonggaoFragment;
    private Context context;
    private TextView btnChat, tvFriendCount;
    private ViewPager viewPager;
    private FrameLayout adContainer;
    private boolean adLoaded;
    private String sessionId;
    private WPService restService;

    public ChatNewFrangment() {
    }

    /** The context is taken from the activity when the view is made. */
    public ChatNewFrangment(Context context) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CommonField.chatNewFrangment = this;
        context = getActivity();
        SessionManager session = new SessionManager(context);
        sessionId = session.getUserDetails().get("SessionId");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint != null ? endpoint : CommonField.endpoint).build().create(WPService.class);
        int pad = AndroidMethod.dip2px(context, 12);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        btnChat = tab(R.string.MSG, pad);
        btn_announcement = tab(R.string.str_announcement, pad);
        bar.addView(btnChat);
        bar.addView(btn_announcement);
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        FrameLayout friends = new FrameLayout(context);
        ImageView ivFriends = new ImageView(context);
        ivFriends.setImageResource(R.drawable.newfriend);
        ivFriends.setPadding(pad, pad, pad, pad);
        friends.addView(ivFriends, new FrameLayout.LayoutParams(pad * 4, pad * 4));
        tvFriendCount = new TextView(context);
        tvFriendCount.setTextColor(Color.WHITE);
        tvFriendCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        tvFriendCount.setGravity(Gravity.CENTER);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        tvFriendCount.setBackground(dot);
        tvFriendCount.setVisibility(View.GONE);
        friends.addView(tvFriendCount, new FrameLayout.LayoutParams(pad * 3 / 2, pad * 3 / 2, Gravity.TOP | Gravity.END));
        friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, FriendsRequestActivityNew.class));
            }
        });
        bar.addView(friends);
        root.addView(bar);

        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        adContainer = new FrameLayout(context);
        adLoaded = false;
        adContainer.setVisibility(View.GONE);
        root.addView(adContainer);

        ArrayList<Fragment> pages = new ArrayList<Fragment>();
        pages.add(new ChatNew2Frangment());
        tonggaoFragment = new TonggaoFragment(false);
        pages.add(tonggaoFragment);
        viewPager.setAdapter(new TagNameFragmentPagerAdapter(getChildFragmentManager(), pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
        View.OnClickListener tabClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(v == btn_announcement ? 1 : 0);
            }
        };
        btnChat.setOnClickListener(tabClick);
        btn_announcement.setOnClickListener(tabClick);
        int first = isShowAnnouncement ? 1 : 0;
        isShowAnnouncement = false;
        viewPager.setCurrentItem(first);
        showTab(first);
        getFriendRequestsGetCount();
        return root;
    }

    private TextView tab(int text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    private void showTab(int position) {
        TextView[] tabs = {btnChat, (TextView) btn_announcement};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor(i == position ? CommonField.color_bottom_pressed : CommonField.color_bottom_normal);
            tabs[i].setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    /** Asks the server how many friend requests wait and shows the number on the friend button. */
    public void getFriendRequestsGetCount() {
        restService.getFriendRequestsGetCount(sessionId, new BlankClass(), new Callback<FriendCountResponse>() {
            @Override
            public void success(FriendCountResponse result, Response response) {
                if (result != null && result.isSuccess && result.count > 0) {
                    tvFriendCount.setText(result.count > 99 ? "99+" : String.valueOf(result.count));
                    tvFriendCount.setVisibility(View.VISIBLE);
                } else {
                    tvFriendCount.setVisibility(View.GONE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    public void showHideAdview(boolean show) {
        if (show && !adLoaded) {
            AndroidMethod.initAdView(context, adContainer, null);
            adLoaded = true;
        }
        adContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (CommonField.chatNewFrangment == this) CommonField.chatNewFrangment = null;
    }
}
