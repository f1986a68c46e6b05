/*
 * Loads the project's top-listed member profiles once and shows them in a list wrapped in a
 * pull-to-refresh view. onCreate reads project_id, builds the REST client from the stored session,
 * loads display strings, binds views, and only then sends the profile request. The request must
 * come last because its callback uses restService, the adapter and the progress and empty-state
 * views. The callback appends rows to the list the adapter was given, notifies the adapter, and
 * posts a delayed message that the Handler uses to stop the refresh indicator and reset the
 * footer. Pull gestures end at once, so the rows come only from that first request.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.videomeeting.entity.MemberProfile;
import com.garrania.videomeeting.entity.MemberProfileLocation;
import com.garrania.work.adapter.CourtyardFriendsAdapter;
import com.garrania.work.utils.CallLogPopupWindow;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CourtyardFriendsChangeActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private SessionManager session;

    private LinearLayout ll_back;
    private TextView tv_title_name;
    private CallLogPopupWindow callLogPopupWindow;
    private LinearLayout ll_filter;
    private LinearLayout ll_refresh;
    private TextView tv_recent_calls;

    private WPService restService;
    private String sessionId;
    private int flag = 0;
    private RecyclerView lv_listView;
    private CourtyardFriendsAdapter adapter;
    private String endpoint;
    private View view_popup;
    private String login_userid;
    private String viewUserName;
    private String ask_failure;
    private ImageView iv_progress;

    private XRefreshView xrefreshview;
    private TextView tv_no_data;

    private String project_id;
    private String memappid;
    private String title_name;

    /**
     * Passed to the adapter in initView and afterwards only appended to, never reassigned, so
     * addAll followed by notifyDataSetChanged is how new rows reach the screen.
     */
    private List<MemberProfile.Profile> list = new ArrayList<>();
    private MemberProfileLocation.ProfileNext next;
    private String str_call_record;
    private String str_device_in_call;
    private String str_all;
    private String str_missed;
    private String str_exhale;
    private String str_answered_call;
    private String str_hospital_friends_call;
    private String str_is_call;
    private String str_nurse_station_call;
    private String str_sure;
    private String str_cancel;
    private String str_recent_calls;
    private String str_friends_changes_top;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for as long as this window is in front.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_log);

        ctx = this;

        // With no "project_id" extra this is null, and the profile request is sent with a null
        // project_id.
        project_id = getIntent().getStringExtra("project_id");

        // The order matters: initString must run before initView because the title is set from
        // str_friends_changes_top, and initRestService must run before getMemberappProfile, which
        // uses restService and sessionId.
        initRestService();
        initString();
        initView();
        getMemberappProfile();

    }

    private void initString() {
        ask_failure=ctx.getString(R.string.ask_failure);
        str_friends_changes_top=ctx.getString(R.string.str_friends_changes_top);
        str_call_record=ctx.getString(R.string.str_call_record);
        str_device_in_call=ctx.getString(R.string.str_device_in_call);
        str_all=ctx.getString(R.string.All);
        str_missed=ctx.getString(R.string.str_missed);
        str_exhale=ctx.getString(R.string.str_exhale);
        str_answered_call=ctx.getString(R.string.str_answered_call);
        str_hospital_friends_call=ctx.getString(R.string.str_hospital_friends_call);
        str_nurse_station_call=ctx.getString(R.string.str_nurse_station_call);
        str_sure=ctx.getString(R.string.sure);
        str_cancel=ctx.getString(R.string.cancel);
        str_recent_calls=ctx.getString(R.string.str_recent_calls);
    }

    /**
     * Asks for member profiles of one project with search_type "project" and search_part "isTop".
     * Results are appended to list, not swapped in, so calling this a second time would show each
     * returned profile twice.
     */
    private void getMemberappProfile() {
        MemberProfile.Request request=new MemberProfile.Request();
        request.project_id=project_id;
        request.search_type="project";
        request.search_part="isTop";

        Gson gson = new Gson();
        String json = gson.toJson(request);

        restService.getMemberappProfile(sessionId,request, new Callback<MemberProfile.Response>() {
            @Override
            public void success(MemberProfile.Response response, Response response2) {
                // The progress image is hidden on success and on failure alike, so it shows only
                // while the single request is pending.
                iv_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);

                // Message 1 is handled by handler after 500 ms, which stops the refresh indicator
                // and clears the footer. It is posted on both the success and the failure path, so
                // the refresh view is reset whatever the outcome.
                handler.sendEmptyMessageDelayed(1, 500);

                // There are four outcomes. A null body shows the empty-state text. A successful
                // response with items appends them. A successful response with no items shows the
                // empty-state text. A response with isSuccess false leaves the empty-state text
                // hidden and adds nothing.
                if(response!=null){
                    if(response.isSuccess){
                        ArrayList<MemberProfile.Profile> items = response.items;
                        if(items!=null && items.size()>0){
                            list.addAll(items);
                            tv_no_data.setVisibility(View.GONE);
                        }else{
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    tv_no_data.setVisibility(View.VISIBLE);
                }
                // This runs on every successful callback, including the cases where nothing was
                // added.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void failure(RetrofitError error) {
                iv_progress.setVisibility(View.GONE);
                // On failure the empty-state text stays hidden and a short toast with ask_failure
                // is shown instead.
                tv_no_data.setVisibility(View.GONE);

                handler.sendEmptyMessageDelayed(1, 500);
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Ends any load-more state. It then resets the footer only when the library's own
     * XRefreshViewFooter is installed; any other footer view, or none, is left alone.
     */
    private void clearFooter() {
        xrefreshview.stopLoadMore();
        View footerView = xrefreshview.getFooterView();
        if (footerView != null) {
            if (footerView instanceof XRefreshViewFooter) {
                ((XRefreshViewFooter) footerView).clearFooter();
            }
        }
    }

    /**
     * Resolves the base URL from the session's "Domain", falling back to CommonField.endpoint. The
     * client is built only when one of them is non-null, so if both are missing restService stays
     * null. The session id read here is sent with every request.
     */
    private void initRestService() {

        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        login_userid = session.getUserDetails().get("IdUser");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build().create(WPService.class);
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_friends_changes_top);

        lv_listView = (RecyclerView) findViewById(R.id.lv_listView);
        // The adapter gets the list while it is still empty, and the title is already set from
        // initString.
        adapter = new CourtyardFriendsAdapter(this, list, null);
        lv_listView.setLayoutManager(new LinearLayoutManager(this));
        lv_listView.setAdapter(adapter);

        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        setRecyclerView(xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);

        tv_no_data = (TextView) findViewById(R.id.tv_no_data);

        iv_progress = (ImageView) findViewById(R.id.iv_progress);
    }

    /**
     * Turns off horizontal movement and every kind of pull-up loading, with a preload count of 0,
     * so load-more is not started by scrolling to the end.
     */
    private void setRecyclerView(XRefreshView xrefreshview) {
        xrefreshview.setMoveForHorizontal(false);
        // 设置是否可以上拉加载
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.enableReleaseToLoadMore(false);
        xrefreshview.enableRecyclerViewPullUp(false);
        //在加载完成以后可以继续拖动
        xrefreshview.enablePullUpWhenLoadCompleted(true);
        // 设置静默加载时提前加载的item个数
        xrefreshview.setPreLoadCount(0);
    }

    /**
     * Both callbacks only end the indicator. A pull-down refresh therefore fetches nothing new and
     * simply snaps back.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            xrefreshview.stopRefresh();
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (next != null) {

            }
            xrefreshview.stopLoadMore();
        }
    };

    /**
     * The Handler is created with the activity, on the main thread, so handleMessage can touch
     * views. Only what == 1 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    xrefreshview.stopRefresh();
                    clearFooter();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The back bar closes the screen. The refresh bar opens CallLogActivity with the same
     * project_id. The filter bar shows the popup with a height chosen by orientation.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            finish();
        } else if (id == R.id.ll_refresh) {
            Intent intent = new Intent(ctx, CallLogActivity.class);
            intent.putExtra("project_id", project_id);
            startActivity(intent);
        } else if (id == R.id.ll_filter) {
            int height;
            // For example, with deviceWidth 1080 and deviceHeight 1920, portrait gives min(1080,
            // 1920) = 1080 and landscape gives max(1080, 1920) = 1920.
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
                height= Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }else{
                height= Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            }

            callLogPopupWindow.showPopupWindow(ll_filter, view_popup.getWidth(),height);
        }
    }
}
