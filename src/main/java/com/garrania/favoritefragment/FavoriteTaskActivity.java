/*
 * Screen that lists the user's favourited tasks in pages of 15, with pull-to-refresh and
 * load-more. onCreate sets up the views first, then builds a Retrofit client from the session's
 * domain and session id and makes the first request. Refresh and load-more both go through
 * getMyFavouritesTasks, where isRefresh_more decides whether the page starts at 0 or at the
 * current item count, and askTime stamps each request so only the newest reply changes the list.
 * Replies replace or extend the shared items list shown by the adapter, and the pull indicators
 * are stopped by delayed handler messages.
 */
package com.garrania.favoritefragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.favoritefragment.FavouritesGetTaskResponse.FavoriteCalendar;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 收藏中的任务table
 */

public class FavoriteTaskActivity extends BaseFragmentActivity {
    private SessionManager session;
    private WPService restService;
    private RestAdapter restAdapter;
    private String endpoint;
    private String sessionId;
    private String str_badNet;
    private String str_no_more_data;
    private WaitDialog waitDialog;

    private ImageView iv_back;

    /**
     * Message codes for handler: each one stops the matching pull indicator and then refreshes the
     * adapter.
     */
    public static final int ONLOADMORE_COMPLETE = 101;
    public static final int ONREFRESH_COMPLETE = 102;
    /**
     * Set just before each request: true for load-more, false for the first load or a refresh;
     * success, failure and askFailure read it again when the reply arrives.
     */
    private boolean isRefresh_more = false;
    /**
     * Page size sent as itemsLimit, replacing the request class's own default of 50.
     */
    private final int itemsLimit = 15;
    /**
     * The same list object is handed to the adapter, so it is only changed in place and never
     * reassigned.
     */
    private ArrayList<FavouritesGetTaskResponse.FavoriteCalendar> items = new ArrayList<>();
    private FavoriteCalendarAdapter adapter;
    private PullToRefreshSwipeMenuListView listView;
    private TextView tv_prompt;

    /**
     * Time stamp of the latest request. A callback whose captured time differs only stops its own
     * indicator and returns, so only the newest reply touches the list. Example: refresh at 1000
     * and load-more at 1500; the reply stamped 1000 is dropped.
     */
    private long askTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_task);
        waitDialog = new WaitDialog(this);
        str_badNet = getString(R.string.bad_net);
        str_no_more_data = getString(R.string.str_no_more_data);
        initView();
        initRestService();
    }

    public void initRestService() {
        session = new SessionManager(getApplicationContext());

        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");

        HashMap<String, String> user_sessionId = session.getUserDetails();
        sessionId = user_sessionId.get("SessionId");

        // A missing or blank Domain falls back to a fixed path under CommonField.hostRoot.
        if (endpoint == null || endpoint.trim().equals("")) {
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();

        // restService has to exist before getMyFavouritesTasks runs, which is why the first
        // request is made here.
        restService = restAdapter.create(WPService.class);

        // Offline, no request is sent and the wait dialog is not started; the list is hidden and
        // the bad-network text is shown in tv_prompt.
        boolean isConn = CollectUtil.isNetworkConnected(this);
        if (isConn) {
            isRefresh_more = false;
            askTime = System.currentTimeMillis();
            waitDialog.startProgressDialog(null);
            getMyFavouritesTasks(askTime);
        } else {
            listView.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(str_badNet);

            Toast.makeText(FavoriteTaskActivity.this, str_badNet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run before initRestService, whose offline branch uses listView and tv_prompt.
     */
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(ixListViewListener);
        adapter = new FavoriteCalendarAdapter(this, items);
        listView.setAdapter(adapter);
    }

    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

        // Online, a refresh requests the page starting at index 0; offline, the indicator is
        // stopped after 200 ms and any loaded rows stay, otherwise the bad-network prompt replaces
        // the list.
        @Override
        public void onRefresh() {
            boolean isConn = CollectUtil.isNetworkConnected(FavoriteTaskActivity.this);
            if (isConn) {
                isRefresh_more = false;
                askTime = System.currentTimeMillis();
                getMyFavouritesTasks(askTime);
            } else {
                handler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                Toast.makeText(FavoriteTaskActivity.this, str_badNet, Toast.LENGTH_SHORT).show();

                if (items.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt.setText(str_badNet);
                }
            }
        }

        @Override
        public void onLoadMore() {
            boolean isConn = CollectUtil.isNetworkConnected(FavoriteTaskActivity.this);
            if (isConn) {
                isRefresh_more = true;
                askTime = System.currentTimeMillis();
                getMyFavouritesTasks(askTime);
            } else {
                handler.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                Toast.makeText(FavoriteTaskActivity.this, str_badNet, Toast.LENGTH_SHORT).show();

                if (items.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    listView.setVisibility(View.GONE);
                    tv_prompt.setVisibility(View.VISIBLE);
                    tv_prompt.setText(str_badNet);
                }
            }
        }
    };

    /**
     * Created with the activity, so its messages are handled on the thread that constructed it;
     * both cases stop an indicator before calling notifyDataSetChanged.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ONREFRESH_COMPLETE:
                    listView.stopRefresh();

                    adapter.notifyDataSetChanged();
                    break;

                case ONLOADMORE_COMPLETE:
                    listView.stopLoadMore();

                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Builds one page request; with 30 items loaded, load-more asks for itemsIndexMin 30 and
     * itemsLimit 15, while refresh asks for 0 and 15.
     */
    private void getMyFavouritesTasks(final long time) {

        FavouritesGetTaskRequest request = new FavouritesGetTaskRequest();
        request.itemsLimit = itemsLimit;
        request.order_type = 1;
        if (isRefresh_more) {
            request.itemsIndexMin = items.size();
        } else {
            request.itemsIndexMin = 0;
        }

        // Captured so a stale callback stops the indicator of its own request kind even after a
        // newer request has changed isRefresh_more.
        final boolean requestMore = isRefresh_more;
        restService.favouritesGetTask(sessionId, request, new Callback<FavouritesGetTaskResponse>() {

            @Override
            public void success(FavouritesGetTaskResponse result, Response response) {
                if (askTime != time) {
                    handler.sendEmptyMessageDelayed(requestMore ? ONLOADMORE_COMPLETE : ONREFRESH_COMPLETE, 200);
                    return;
                }

                if (result != null) {
                    // An error of -9 sends the user to the login screen; the list and pull
                    // indicator are left as they are, and only the wait dialog is stopped below.
                    if (result.error == -9) {
                        AndroidMethod.goToLogin(FavoriteTaskActivity.this, session);
                    } else {
                        if (result.items != null && result.items.size() != 0) {
                            if (isRefresh_more) {
                                handler.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                            } else {
                                // items is cleared only when a refresh returns a non-empty page,
                                // so an empty or failed refresh keeps the old rows.
                                items.clear();
                                handler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                            }

                            // use the first image or video attachment as the preview
                            for (FavoriteCalendar fc : result.items) {
                                if (fc.collections != null) {
                                    ArrayList<Element> wfcollectelems = fc.collections.wfcollectelems;
                                    if (wfcollectelems != null && wfcollectelems.size() > 0) {
                                        for (Element e : wfcollectelems) {
                                            // The first element whose wfextension starts with
                                            // image/ or video/ wins; if none match, firstImage
                                            // stays null and the row hides its image.
                                            if (e.wfextension.startsWith("image/") || e.wfextension.startsWith("video/")) {
                                                fc.collections.firstImage = e.url;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            items.addAll(result.items);

                            adapter.notifyDataSetChanged();

                            listView.setVisibility(View.VISIBLE);
                            tv_prompt.setVisibility(View.GONE);
                        } else {
                            // An empty page, whether from refresh or load-more, is shown as no
                            // more data and then handled like a failure.
                            Toast.makeText(FavoriteTaskActivity.this, str_no_more_data, Toast.LENGTH_SHORT).show();

                            askFailure();
                        }
                    }
                } else {
                    askFailure();
                }

                // Reached on every current success path, including the login redirect; stale
                // replies return earlier and leave the dialog to the newest request.
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                if (askTime != time) {
                    handler.sendEmptyMessageDelayed(requestMore ? ONLOADMORE_COMPLETE : ONREFRESH_COMPLETE, 200);
                    return;
                }

                waitDialog.stopProgressDialog();
                askFailure();
            }
        });
    }

    /**
     * Stops the indicator for the current request kind; rows already loaded stay visible,
     * otherwise the list is swapped for tv_prompt, which shows str_badNet here even when reached
     * from an empty reply.
     */
    private void askFailure() {
        if (isRefresh_more) {
            handler.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
        } else {
            handler.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
        }

        if (items.size() > 0) {
            adapter.notifyDataSetChanged();
        } else {
            listView.setVisibility(View.GONE);
            tv_prompt.setVisibility(View.VISIBLE);
            tv_prompt.setText(str_badNet);
        }
    }
}
