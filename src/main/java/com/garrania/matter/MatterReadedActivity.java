/*
 * Lists members for one document in one of two modes. When the intent carries a TaskBean, its
 * absent members are shown directly with no network call. Otherwise, read records are fetched from
 * the server through getDocTaskReadCount with logtypeid 2. onCreate runs initValues,
 * initRestService and initView in that order, then chooses a mode. Both modes end in askComplete,
 * which shows either the list or a message.
 */
package com.garrania.matter;

import android.annotation.SuppressLint;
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
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.matter.adapter.MatterReadedAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.GetDocTaskReadCount;
import com.garrania.work.bean.MatterReadedMember;
import com.garrania.work.bean.Member;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MatterReadedActivity extends BaseYSJActivity implements View.OnClickListener {
    private LinearLayout ll_back;
    private LinearLayout ll_fresh;
    private ImageView iv_fresh;
    private TextView textView_title;
    private String docId = null;
    private String title = null;
    private WPService restService;
    private SessionManager session;
    private ArrayList<MatterReadedMember> items;
    private XRefreshView xRefreshView;
    private ListView listView;
    private MatterReadedAdapter adapter;
    private static String sessionId;
    private static String endpoint;

    private ImageView iv_progress;
    private TextView tv_msg;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_no_more_data;

    /**
     * Stays null without a TaskBean. It becomes non-null, and possibly empty, when one is present;
     * only a non-empty list selects the no-network mode.
     */
    private ArrayList<Member> absentMembers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matter_readed);
        initValues();
        initRestService();
        initView();

        // This must run after initView, because both paths reach askComplete, which uses the
        // adapter.
        if (absentMembers != null && absentMembers.size() != 0) {
            showMembers();
        } else {
            refresh();
        }
    }

    /**
     * Clears the rows first so stale entries vanish. When online, it spins the refresh icon, shows
     * the progress image, hides the list and the message, then requests. Offline, the bad-network
     * text is shown in place of the list along with a toast. The refresh bar stays clickable in
     * absent-member mode, so it can switch that screen to server data.
     */
    private void refresh() {
        items.clear();
        adapter.updateData(items);
        boolean isNetworkConnected = AndroidMethod.isNetworkConnected(MatterReadedActivity.this);
        if (isNetworkConnected) {
            Animation operatingAnim = AnimationUtils.loadAnimation(MatterReadedActivity.this, R.anim.img_rotate2);
            iv_fresh.startAnimation(operatingAnim);
            iv_progress.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.GONE);
            getDocTaskReadCount();
        } else {
            askComplete(str_bad_net);
            Toast.makeText(MatterReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The strings are cached once for the callbacks. A TaskBean that is neither DocTaskItem nor
     * MatterResponse.Matter leaves absentMembers empty, so onCreate falls through to a server
     * refresh.
     */
    private void initValues() {
        items = new ArrayList<>();
        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);

        Intent intent = getIntent();
        docId = intent.getStringExtra("docId");
        title = intent.getStringExtra("title");

        Serializable serializable = intent.getSerializableExtra("TaskBean");
        if (serializable != null) {
            absentMembers = new ArrayList<>();
            if (serializable instanceof DocTaskItem) {
                absentMembers.addAll(((DocTaskItem) serializable).absentMembers);
            } else if (serializable instanceof MatterResponse.Matter) {
                absentMembers.addAll(((MatterResponse.Matter) serializable).absentMembers);
            }
        }
    }

    /**
     * The endpoint comes straight from the stored Domain with no fallback. The static sessionId is
     * shared by all instances of this activity.
     */
    private void initRestService() {
        session = new SessionManager(MatterReadedActivity.this);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");

        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint);
        RestAdapter restAdapter = builder.build();
        restService = restAdapter.create(WPService.class);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_fresh = (LinearLayout) findViewById(R.id.ll_fresh);
        iv_fresh = (ImageView) findViewById(R.id.iv_fresh);
        textView_title = (TextView) findViewById(R.id.textView_title);

        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        listView = (ListView) findViewById(R.id.listView);

        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);

        setRecyclerView(xRefreshView);
        adapter = new MatterReadedAdapter(this);
        listView.setAdapter(adapter);

        // A blank title, such as "  ", shows the back label instead.
        if (title != null && title.trim().length() > 0) {
            textView_title.setText(title.trim());
        } else {
            textView_title.setText(R.string.back);
        }
        ll_fresh.setVisibility(View.VISIBLE);

        ll_back.setOnClickListener(this);
        ll_fresh.setOnClickListener(this);
        // The spinning icon is hidden in absent-member mode because that mode starts no request.
        if (absentMembers != null && absentMembers.size() != 0) {
            iv_fresh.setVisibility(View.GONE);
        } else {
            iv_fresh.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Each Member is copied field by field into a MatterReadedMember with logtypeid -1, unlike the
     * 2 requested from the server. askComplete("") then shows the list when at least one member
     * exists.
     */
    private void showMembers() {
        for (Member m : absentMembers) {
            MatterReadedMember readedMember = new MatterReadedMember();
            readedMember.logtypeid = -1;
            readedMember.userid = m.userid;
            readedMember.scopeid = m.scopeid;
            readedMember.viewUserName = m.viewUserName;
            readedMember.icon = m.icon;
            readedMember.project_id = m.project_id;
            readedMember.project_name = m.project_name;
            readedMember.stores_id = m.stores_id;
            readedMember.stores_name = m.stores_name;
            items.add(readedMember);
        }
        askComplete("");
    }

    /**
     * Pull-down refresh is enabled and load-more is disabled. The listener is set on the field,
     * which initView passes in as the same view.
     */
    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.ll_fresh) {
            refresh();
        }
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // Offline, the pull indicator would keep spinning, so it is stopped after 500 ms
            // through message 2.
            if (!CollectUtil.isNetworkConnected(MatterReadedActivity.this)) {
                Toast.makeText(MatterReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
            } else {
                getDocTaskReadCount();
            }
        }

        @Override
        public void onLoadMore(boolean isPullDown) {
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                xRefreshView.stopRefresh();
                xRefreshView.stopLoadMore();
            }
        }
    };

    /**
     * The network is checked again because pull-to-refresh calls this directly. When offline it
     * only toasts, so the indicators and icon are left as they were.
     */
    private void getDocTaskReadCount() {
        boolean isConnected = AndroidMethod.isNetworkConnected(MatterReadedActivity.this);
        if (!isConnected) {
            Toast.makeText(MatterReadedActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        GetDocTaskReadCount.GetDocTaskReadCountRequest request = new GetDocTaskReadCount.GetDocTaskReadCountRequest();
        request.docId = docId;
        request.logtypeid = 2;
        Gson gson = new Gson();
        String Json = gson.toJson(request);
        Json = Json + sessionId;
        retrofit.Callback<GetDocTaskReadCount.GetDocTaskReadCountResponse> callback = new retrofit.Callback<GetDocTaskReadCount.GetDocTaskReadCountResponse>() {
            @Override
            public void success(GetDocTaskReadCount.GetDocTaskReadCountResponse response, Response response2) {
                if (response != null) {
                    // Error -9 sends the user to login without calling askComplete. An empty item
                    // list shows the server's message instead of rows. A null body shows the
                    // generic failure text.
                    if (response.error == -9) {
                        AndroidMethod.goToLogin(MatterReadedActivity.this, session);
                    } else if (response.items != null && response.items.size() > 0) {
                        items.clear();
                        items.addAll(response.items);
                        MatterReadedActivity.this.askComplete("");
                    } else {
                        items.clear();
                        MatterReadedActivity.this.askComplete(response.message + "");
                    }
                } else {
                    MatterReadedActivity.this.askComplete(str_ask_failure);
                }
                // Every success branch clears the icon animation and stops the pull indicator 500
                // ms later.
                iv_fresh.clearAnimation();
                handler.sendEmptyMessageDelayed(2, 500);
            }

            @Override
            public void failure(RetrofitError error) {
                iv_fresh.clearAnimation();
                // The message becomes the failure text, a newline, then Retrofit's message;
                // askComplete trims the ends.
                String message = str_ask_failure + "\n" + error.getMessage();
                MatterReadedActivity.this.askComplete(message);
                handler.sendEmptyMessageDelayed(2, 500);
            }

        };
        restService.getDocTaskReadCount(sessionId, request, callback);
    }

    /**
     * The row count alone decides which view is shown. With 3 rows, the list is visible and msg is
     * hidden; with 0 rows, msg (or "" when null) is shown and the list is hidden.
     */
    private void askComplete(String msg) {
        iv_progress.setVisibility(View.GONE);
        if (msg != null) {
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
