/*
 * Lists location records for one member, starting with rows stored in the local ORMLite table
 * (highest id first) and appending pages fetched from the server. Each server response carries a
 * next cursor whose fields shape the following request. Pull-down refresh resets the cursor,
 * rebuilds the list from the database and fetches the first page again. Pull-up loads another page
 * only when a cursor exists and no request is pending. A request counter makes callbacks from
 * superseded requests do nothing.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.entity.LocateInformation;
import com.garrania.videomeeting.entity.MemberProfileLocation;
import com.garrania.work.adapter.LocationLogAdapter;
import com.garrania.work.utils.CallLogPopupWindow;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LocationLogActivity extends Activity implements View.OnClickListener {

    private Context ctx;
    private String project_id;
    private String memappid;
    private LinearLayout ll_back;
    private TextView tv_title_name;
    private List<LocateInformation> list = new ArrayList<>();
    private RecyclerView lv_listView;
    private String endpoint;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private String login_userid;
    private String ask_failure;
    private LocationLogAdapter adapter;
    private TextView tv_no_data;
    private String viewUserName;
    private String str_call_log;
    private String str_device_in_call;
    private String str_all;
    private String str_missed;
    private String str_exhale;
    private String str_answered_call;
    private String title_name;
    private String str_hospital_friends_call;
    private String str_nurse_station_call;
    private String str_sure;
    private String str_cancel;
    private String str_is_call;
    private String str_locating_records;
    /**
     * Used both at start-up and on every pull-down refresh to reload the locally stored rows.
     */
    private Dao<LocateInformation, Integer> locationDao;
    private CallLogPopupWindow callLogPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //保持屏幕长亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_log);
        ctx = this;
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        memappid = intent.getStringExtra("memappid");
        initRestService();
        // initDao fills list before initView hands it to the adapter. initView must also run
        // before getLocationData, whose callback uses xrefreshview and adapter.
        initDao();
        initString();
        initView();
        getLocationData();
    }

    private void initDao() {
        try {
            locationDao = DataBaseHelper.getDatabaseHelper(this).getStuDao34();
            // orderBy("id", false) sorts descending, so the newest stored record comes first. On
            // SQLException the trace is printed and the list starts empty.
            List<LocateInformation> list_temp = locationDao.queryBuilder().orderBy("id", false).query();
            if (list_temp != null && list_temp.size() > 0)
                list.addAll(list_temp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Paging cursor taken from the last successful response. When it is null, the request uses the
     * first-page defaults, and onLoadMore does nothing.
     */
    private MemberProfileLocation.ProfileNext next;
    /**
     * Incremented for each request. A callback compares its captured value against this field and
     * returns early if a newer request has been issued.
     */
    private int requestSeq;
    /**
     * True from issuing a request until the latest request's callback arrives. Stale callbacks
     * return before resetting it.
     */
    private boolean loading;

    /**
     * The first page asks for up to 50 "geoloc" items from index 0. When a cursor exists, its a,
     * search_type, itemsLimit, isGetItems and itemsIndexMin replace those defaults, while
     * search_part stays "geoloc".
     */
    public void getLocationData() {
        MemberProfileLocation.Request request = new MemberProfileLocation.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        request.search_part = "geoloc";
        request.itemsLimit = "50";
        request.isGetItems = true;
        request.itemsIndexMin = 0;
        if (next != null) {
            request.a = next.a;
            request.search_type = next.search_type;
            request.itemsLimit = next.itemsLimit;
            request.isGetItems = next.isGetItems;
            request.itemsIndexMin = next.itemsIndexMin;
        }

        Gson gson = new Gson();
        String json = gson.toJson(request);

        // Example: a refresh issues seq 3 while seq 2 is still pending. When seq 2 answers, 2 !=
        // 3, so its page is not appended to the rebuilt list.
        final int seq = ++requestSeq;
        loading = true;
        restService.getMemberappProfileLocation(sessionId, request, new Callback<MemberProfileLocation.Response>() {

            @Override
            public void success(MemberProfileLocation.Response response, Response rawResponse) {
                if (seq != requestSeq) return;
                loading = false;
                xrefreshview.stopRefresh();
                if (response != null) {
                    if (response.isSuccess) {
                        ArrayList<LocateInformation> items = response.items;
                        if (items != null && items.size() > 0) {
                            // Server items go after the rows already present, so on the first load
                            // they follow the locally stored records.
                            list.addAll(items);
                        }
                        // The cursor advances only on a successful reply. A null next here stops
                        // further load-more requests until the next refresh.
                        next = response.next;
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Ends the refresh spinner; no message is shown and the list and next stay as
                // they were.
                if (seq != requestSeq) return;
                loading = false;
                xrefreshview.stopRefresh();
            }
        });
    }

    /**
     * Resolved once from resources. str_locating_records becomes the screen title in initView.
     */
    private void initString() {
        ask_failure = ctx.getString(R.string.ask_failure);
        str_call_log = ctx.getString(R.string.str_call_log);
        str_device_in_call = ctx.getString(R.string.str_device_in_call);
        str_all = ctx.getString(R.string.All);
        str_missed = ctx.getString(R.string.str_missed);
        str_exhale = ctx.getString(R.string.str_exhale);
        str_answered_call = ctx.getString(R.string.str_answered_call);
        str_hospital_friends_call = ctx.getString(R.string.str_hospital_friends_call);
        str_nurse_station_call = ctx.getString(R.string.str_nurse_station_call);
        str_sure = ctx.getString(R.string.sure);
        str_cancel = ctx.getString(R.string.cancel);
        str_locating_records = ctx.getString(R.string.str_locating_records);
    }

    /**
     * Same session lookup as elsewhere: the Domain entry first, then CommonField.endpoint, with
     * restService built only when an endpoint is set.
     */
    private void initRestService() {
        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        login_userid = session.getUserDetails().get("IdUser");
        if (endpoint == null) endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private XRefreshView xrefreshview;
    private View view_popup;

    // 初始化组件
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_name = findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_locating_records);
        view_popup = findViewById(R.id.view_popup);
        lv_listView = findViewById(R.id.lv_listView);
        adapter = new LocationLogAdapter(this, list);
        lv_listView.setLayoutManager(new LinearLayoutManager(this));
        lv_listView.setAdapter(adapter);
        xrefreshview = findViewById(R.id.xrefreshview);
        setRecyclerView(xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);
        tv_no_data = findViewById(R.id.tv_no_data);
    }

    /**
     * Turns on pull-up loading for the RecyclerView, with a preload count of zero.
     */
    private void setRecyclerView(XRefreshView refreshView) {
        refreshView.setMoveForHorizontal(true);
        refreshView.setPullLoadEnable(true);
        refreshView.enableReleaseToLoadMore(false);
        refreshView.enableRecyclerViewPullUp(true);
        refreshView.enablePullUpWhenLoadCompleted(true);
        refreshView.setPreLoadCount(0);
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(final boolean isPullDown) {
            // When offline, a toast is shown and the spinner stops, while the list and cursor are
            // left untouched.
            if (CollectUtil.isNetworkConnected(ctx)) {
                // Clearing the cursor makes the following request ask for the first page again.
                next = null;
                list.clear();
                try {
                    List<LocateInformation> list_temp = locationDao.queryBuilder().orderBy("id", false).query();
                    if (list_temp != null && list_temp.size() > 0)
                        list.addAll(list_temp);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                // Notifying before the fetch shows the database rows at once, and server items are
                // appended when they arrive.
                adapter.notifyDataSetChanged();
                getLocationData();
            } else {
                Toast.makeText(ctx, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                xrefreshview.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // The loading guard keeps a second page request from starting while one is pending.
            // stopLoadMore runs right away whether or not a request was sent, and new rows appear
            // later through notifyDataSetChanged.
            if (next != null && !loading)
                getLocationData();
            xrefreshview.stopLoadMore();
        }
    };

    @Override
    public void onClick(View v) {
        // The back control is the only view wired to this listener.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }

}
