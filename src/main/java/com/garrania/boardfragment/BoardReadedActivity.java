/*
 * Shows the log entries for one dform, fetched with the WPService dformUserlogGet call and listed
 * in a ListView inside an XRefreshView. onCreate runs initValues, initRestService, initView and
 * refresh in that order. The list and intent extras must exist before the title is chosen, and the
 * REST service and adapter must exist before refresh sends the first request. Requests start from
 * onCreate, the refresh button or a pull-down; the callback fills items, and askComplete shows
 * either the list or a message text. Handler message 2, posted 500 ms after each request ends,
 * stops the pull-down state.
 */
package com.garrania.boardfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.adapter.BoardReadedAdapter;
import com.garrania.boardfragment.bean.DformUserLog;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BoardReadedActivity extends BaseYSJActivity implements View.OnClickListener {
    private LinearLayout ll_back, ll_fresh;
    private TextView textView_title;
    private ImageView iv_fresh;
    private String docId = null;

    private String title = null;
    private ArrayList<DformUserLog.DformUser> items;
    /**
     * Static, so all instances share them, and each initRestService overwrites them with the
     * values in the current session.
     */
    private static String endpoint, sessionId;
    private WPService restService;
    private SessionManager session;

    private String str_bad_net, str_ask_failure, str_no_more_data;
    private BoardReadedAdapter adapter;
    /**
     * Both come from the launching Intent. typeid also picks the title: "2" and "3" get their own
     * strings, and any other value keeps the layout's default.
     */
    private String dform_id, typeid;

    private XRefreshView xRefreshView;
    private ListView listView;
    private TextView tv_msg;
    private ImageView iv_progress;

    /**
     * A pull-down refresh does not clear the list, so the old rows stay on screen while the
     * request runs.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!CollectUtil.isNetworkConnected(BoardReadedActivity.this)) {
                Toast.makeText(BoardReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                // No request starts while offline, so only this delayed message ends the pull-down
                // state.
                handler.sendEmptyMessageDelayed(2, 500);
            } else {
                getDocTaskReadCount();
            }
        }

        // Load-more is switched off in setRecyclerView, so this stays empty.
        @Override
        public void onLoadMore(boolean isPullDown) {
        }
    };
    /**
     * Handles only what == 2, stopping both refresh states of xRefreshView. Every request path
     * posts it after finishing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matter_readed);
        initValues();
        initRestService();
        initView();
        refresh();
    }

    private void refresh() {
        // Only this path clears the list first. A pull-down refresh keeps the old rows until its
        // result replaces them.
        items.clear();
        adapter.updateData(items);
        // When online, the spinner replaces both the list and the message until askComplete runs.
        // When offline, askComplete shows the network text over the now empty list.
        if (AndroidMethod.isNetworkConnected(this)) {
            Animation animation = AnimationUtils.loadAnimation(BoardReadedActivity.this, R.anim.img_rotate2);
            iv_fresh.startAnimation(animation);
            iv_progress.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.GONE);
            getDocTaskReadCount();
        } else {
            askComplete(str_bad_net);
            Toast.makeText(BoardReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void initValues() {
        // items is created here because refresh and askComplete use it from their first call.
        items = new ArrayList<>();
        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);
        Intent intent = getIntent();
        this.dform_id = intent.getStringExtra("dform_id");
        this.typeid = intent.getStringExtra("typeid");
    }

    private void initRestService() {
        session = new SessionManager(BoardReadedActivity.this);
        // The Domain stored in the session becomes the Retrofit endpoint, so requests go to the
        // server recorded there.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_fresh = findViewById(R.id.ll_fresh);
        iv_fresh = findViewById(R.id.iv_fresh);
        textView_title = findViewById(R.id.textView_title);
        xRefreshView = findViewById(R.id.xRefreshView);
        listView = findViewById(R.id.listView);
        tv_msg = findViewById(R.id.tv_msg);
        iv_progress = findViewById(R.id.iv_progress);
        // Must come after the views are found and before the first request, because the listener
        // set here drives pull-down refreshes.
        setRecyclerView(xRefreshView);
        adapter = new BoardReadedAdapter(BoardReadedActivity.this);
        listView.setAdapter(adapter);

        if ("2".equals(typeid)) {
            textView_title.setText(R.string.History);
        } else if ("3".equals(typeid))
            textView_title.setText(R.string.str_edit_record);
        ll_fresh.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(this);
        ll_fresh.setOnClickListener(this);
    }

    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        // One request returns up to itemsLimit entries, so load-more is off.
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_fresh:
                // The refresh button goes through refresh, which clears the list and shows the
                // spinner, unlike a pull-down.
                refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Requests the entries for this dform_id and typeid. The network check is repeated here
     * because the pull-down listener calls this method directly.
     */
    private void getDocTaskReadCount() {
        if (!AndroidMethod.isNetworkConnected(this)) {
            Toast.makeText(BoardReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        DformUserLog.DformUserLogRequest dformUserLogRequest = new DformUserLog.DformUserLogRequest();
        dformUserLogRequest.search_type = "user";
        dformUserLogRequest.dform_id = dform_id;
        dformUserLogRequest.typeid = typeid;
        // Caps the reply at 100 entries; no later page is ever requested.
        dformUserLogRequest.itemsLimit = 100;

        Gson gson = new Gson();
        String json = gson.toJson(dformUserLogRequest);
        String strUnMD5 = json + sessionId;

        // Retrofit 1 delivers these callbacks on the main thread, so views and items are changed
        // directly.
        restService.dformUserlogGet(sessionId, dformUserLogRequest, new Callback<DformUserLog.DformUserLogResponse>() {
            @Override
            public void success(DformUserLog.DformUserLogResponse dformUserLogResponse, Response response) {
                if (dformUserLogResponse != null) {
                    // Error -9 hands off to AndroidMethod.goToLogin and leaves the list and
                    // message untouched.
                    if (dformUserLogResponse.error == -9) {
                        AndroidMethod.goToLogin(BoardReadedActivity.this, session);
                    } else if (dformUserLogResponse.items != null && dformUserLogResponse.items.size() > 0) {
                        // A non-empty reply replaces the whole list. Clearing first keeps repeated
                        // refreshes from stacking the same entries.
                        items.clear();
                        items.addAll(dformUserLogResponse.items);
                        askComplete("");
                    } else {
                        // An empty or missing list clears the rows and shows the server's message
                        // instead.
                        items.clear();
                        askComplete("" + dformUserLogResponse.message);
                    }
                } else {
                    askComplete(str_ask_failure);
                }
                // Runs in every success case, including the login hand-off, so the button
                // animation and the pull-down state stop.
                iv_fresh.clearAnimation();
                handler.sendEmptyMessageDelayed(2, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                iv_fresh.clearAnimation();
                // The failure text puts the generic message and Retrofit's error message on two
                // lines.
                askComplete(str_ask_failure + "\n" + error.getMessage());
                handler.sendEmptyMessageDelayed(2, 500);
            }
        });
    }

    /**
     * Chooses between the list and tv_msg only by whether items has rows. Example: a success with
     * 5 entries passes "", so the list shows and the message stays hidden; an empty reply with
     * message "no data" shows that text and hides the list.
     */
    private void askComplete(String msg) {
        iv_progress.setVisibility(View.GONE);
        if (msg != null) {
            // Surrounding whitespace is trimmed; a null message becomes empty text.
            tv_msg.setText(msg.trim());
        } else {
            tv_msg.setText("");
        }
        adapter.updateData(items);
        if (items.size() > 0) {
            xRefreshView.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
