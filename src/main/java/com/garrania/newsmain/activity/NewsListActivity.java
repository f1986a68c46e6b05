/*
 * Hosts a NewsListFragment showing a news feed: a keyword search, one user's posts, or a feed
 * opened from chat. onCreate stores this activity in CommonField.newsListActivity and loads the
 * session fields and Retrofit service. It then reads the intent extras, sets up the custom action
 * bar, and lets newPlaceholderFragment configure and commit the fragment. setListenerToOther
 * publishes that fragment through static listener fields on several other screens. onResume
 * publishes it again, and onActivityResult forwards a remark-name result to it.
 */
package com.garrania.newsmain.activity;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.bodyinfo.PersonSetActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.BusinessCommentActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.swipebacklayout.lib.app.SwipeBackActionBarActivity;

import retrofit.RestAdapter;

public class NewsListActivity extends SwipeBackActionBarActivity {
    /**
     * Static chat screen handed to the fragment when the intent's "from" is "Chat"; it is read
     * here, not set.
     */
    public static ChatActivity chatActivity;
    private ActionBar actionBar;
    public NewsListFragment placeholderFragment;
    private WPService restService;
    private SessionManager session;
    private String id_user, loginName, headIcon;
    private String endpoint;
    private String sessionId;
    private LinearLayout imageView_set, linner_share;
    TextView title;
    private int dp250;
    private int dp165;
    private String keywordcaption, user_id, user_icon;
    private String from, name;
    private Boolean openNew;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        CommonField.newsListActivity = this;
        dp250 = AndroidMethod.dip2px(this, 250f);
        dp165 = AndroidMethod.dip2px(this, 165f);

        AndroidMethod.checkUrl("", true);

        setContentView(R.layout.activity_user_setup);

        initRestService();
        // Any exception while reading extras or building the action bar is swallowed, and the
        // fragment is still created afterwards, possibly with the title unset.
        try {
            Intent intent = getIntent();
            keywordcaption = intent.getStringExtra("keywordcaption");
            user_id = intent.getStringExtra("user_id");
            from = intent.getStringExtra("from");
            name = intent.getStringExtra("name");
            user_icon = intent.getStringExtra("user_icon");
            openNew = intent.getBooleanExtra("openNew", false);

            actionBar = AndroidMethod.getActionBar(NewsListActivity.this,
                    R.layout.actionbar_common2);
            setActionBar(actionBar);
            title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
            linner_share = (LinearLayout) actionBar.getCustomView().findViewById(R.id.linner_share);
            linner_share.setOnClickListener(actionBarListener);

            // A non-blank "from" sets the title only for "Chat", where it becomes the name extra.
            // Otherwise a keyword such as "travel" gives the NEWS string followed by "（travel）" in
            // full-width brackets, and no keyword gives the NEWS string alone.
            if (from != null && from.trim().length() > 0) {
                if (from.equals("Chat")) {
                    title.setText(name);
                }
            } else {
                if (keywordcaption != null
                        && keywordcaption.trim().length() > 0) {
                    title.setText(getString(R.string.NEWS) + "（"
                            + keywordcaption + "）");
                } else {
                    title.setText(getString(R.string.NEWS));
                }
            }
        } catch (Exception e) {

        }
        this.newPlaceholderFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen may have overwritten the shared static listener fields while this one was
        // hidden, so they are pointed back at this fragment.
        if (placeholderFragment != null) {
            setListenerToOther(placeholderFragment);
        }
    }

    @Override
    protected void onDestroy() {
        AndroidMethod.refreshAllAdapterInNews();
        // Cleared only if it still points here, since a newer instance may already have replaced
        // it in onCreate.
        if (CommonField.newsListActivity == this) {
            CommonField.newsListActivity = null;
        }
        super.onDestroy();
    }

    /**
     * For each non-null fragment held by CommonField.newsmain_newsListFragment, calls jobDone on
     * those whose detail_loading view exists.
     */
    private void reLoadAllFragments() {
        if (CommonField.newsmain_newsListFragment != null) {
            for (Fragment fragment : CommonField.newsmain_newsListFragment.fragments) {
                if (fragment != null) {
                    NewsListFragment newsListFragment = (NewsListFragment) fragment;
                    if (newsListFragment.detail_loading != null) {
                        newsListFragment.jobDone();
                    }
                }
            }
        }

    }

    private void setActionBar(ActionBar actionBar) {
        LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.back_actionBar);
        imageView_set = (LinearLayout) actionBar.getCustomView().findViewById(
                R.id.imageView_set);
        imageView_set.setVisibility(View.VISIBLE);
        back_actionBar.setOnClickListener(actionBarListener);
        imageView_set.setOnClickListener(actionBarListener);
    }

    /**
     * Shared by the back, settings and share views and dispatched on the clicked view's id: back
     * finishes the activity, and settings opens PersonSetActivity.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.back_actionBar) {
                finish();

            } else if (i == R.id.imageView_set) {
                Intent intent = new Intent(NewsListActivity.this,
                        PersonSetActivity.class);
                intent.putExtra("title_name", name);
                // This is the logged-in user's id from the session, not the user_id extra of the
                // viewed feed.
                intent.putExtra("id_user", id_user);
                intent.putExtra("from", "NewsListActivity");
                startActivity(intent);

            }
        }
    };

    public void initRestService() {
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        // Publishes the endpoint and this activity through AndroidMethod's static fields for
        // requests made outside this class.
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = this;
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build().create(WPService.class);
    }

    private void newPlaceholderFragment() {
        if (from != null && from.trim().length() > 0) {
            if (from.equals("Chat")) {
                placeholderFragment = new NewsListFragment(this, chatActivity,
                        title);
                placeholderFragment.fromBody = true;
            } else {
                placeholderFragment = new NewsListFragment(this);
            }
            // The openNew flag is passed on only when a non-blank "from" was given.
            placeholderFragment.openNew = openNew;
        } else {
            placeholderFragment = new NewsListFragment(this);
        }

        setListenerToOther(placeholderFragment);
        String user_id_search = id_user;
        // Mode selection: the default is 110, and a user_id extra switches it to 10 with that user
        // as self_user_id. If the extra equals the logged-in id it becomes 2 with the own id. For
        // example, with logged-in id "42", extra "42" gives 2, extra "7" gives 10 for user "7",
        // and no extra gives 110. The comparison needs id_user to be set from the session.
        placeholderFragment.theType = 110;
        if (user_id != null && user_id.trim().length() > 0) {
            placeholderFragment.theType = 10;
            if (user_id_search.equals(user_id)) {
                placeholderFragment.theType = 2;
                placeholderFragment.self_user_id = user_id_search;
            } else {
                placeholderFragment.self_user_id = user_id;
            }
        }

        placeholderFragment.searchKeyword = keywordcaption;
        placeholderFragment.fromNewsListActivity = true;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, placeholderFragment).commit();
    }

    /**
     * One fragment is shared through static fields of five classes, so the most recent call, from
     * any instance, decides which fragment receives their callbacks.
     */
    private void setListenerToOther(NewsListFragment listenerFragment) {
        NewsListFragment.listenerFragment = listenerFragment;
        NewListMenuActivity.doneListener = listenerFragment;
        MerchantsListMenuActivity.doneListener = listenerFragment;
        BusinessActivity.PlaceholderFragment.listenerFragment
                = listenerFragment;

        BusinessCommentActivity.newsListFragmentListener = listenerFragment;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {
        // Only a result with flag 1, RESULT_OK and type "setRmkName" is handled. Its "result"
        // string, the new remark name, goes to the static listener fragment and not necessarily to
        // placeholderFragment.
        if (arg2 != null) {
            int cbFlag = arg2.getIntExtra("flag", 0);
            String cbType = arg2.getStringExtra("type");
            if (cbFlag == 1 && resultCode == RESULT_OK && cbType != null && cbType.equals("setRmkName")) {
                String rmkName = arg2.getStringExtra("result");
                NewsListFragment.listenerFragment.jobDone(RESULT_OK, "setRmkName",
                        "NewsListActivity", rmkName);
            }
        }
    }

}
