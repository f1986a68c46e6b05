/*
 * Shows the logged-in user's video-call history and lets the user filter it and place a new call.
 * onCreate reads the session, loads strings and views, then requests the log once. Each response
 * is split into six category lists. The popup filter and the int flag choose which list is copied
 * into the one list the adapter shows. Calling someone goes through three steps in order: a
 * confirm dialog, a request that creates a meeting and returns its roomid, then a join request;
 * only when the join succeeds does HMRTCActivity open with that room.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.videomeeting.entity.MeetingAdd;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingLog;
import com.garrania.work.adapter.CallLogAdapter;
import com.garrania.work.utils.CallLogPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CallLogActivity extends Activity implements View.OnClickListener{
    private LinearLayout ll_back,ll_filter;
    private TextView tv_title_name,tv_no_data;
    private View view_popup;
    private RecyclerView lv_listView;
    private XRefreshView xrefreshview;
    private Context ctx;
    private WPService restService;
    private SessionManager session;
    private String endpoint;
    private CallLogPopupWindow callLogPopupWindow;
    /**
     * login_userid and sessionId come from SessionManager in initRestService. Every request sends
     * sessionId, and the response handler compares login_userid with each record's sender and
     * receiver ids.
     */
    private String project_id,login_userid,sessionId,memappid,ask_failure;
    private String title_name,str_call_log,str_device_in_call,str_all,str_missed,str_exhale,str_answered_call,str_hospital_friends_call,str_nurse_station_call,
            str_sure,str_cancel,str_is_call;
    /**
     * The adapter is built over the field list, so any change to list must be followed by
     * notifyDataSetChanged to reach the RecyclerView.
     */
    private CallLogAdapter adapter;
    /**
     * list is the only list the adapter reads. The other six lists hold the sorted results of the
     * last successful fetch, so switching filters just copies from one of them and needs no new
     * request.
     */
    private List<MeetingLog.CallLog> list = new ArrayList<>();
    private List<MeetingLog.CallLog> list_all = new ArrayList<>();
    private List<MeetingLog.CallLog> list_missed = new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_out = new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_in = new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_hos = new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_nurse = new ArrayList<>();
    /**
     * flag is the current filter index: 0 all, 1 missed, 2 outgoing, 3 answered incoming, 4
     * counterpart role_id 0, 5 any other role_id. It is kept across refreshes, so a
     * pull-to-refresh redraws the same filter.
     */
    private int flag = 0;
    /**
     * viewUserName is the name given to the last showNewDialog call. meetingJoin passes it on to
     * the call screen.
     */
    private String viewUserName;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The screen is kept on for as long as this activity's window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_log);

        ctx = this;
        project_id = getIntent().getStringExtra("project_id");
        // The order matters. initRestService must run first because getCallLog needs restService,
        // sessionId and login_userid. initString must run before initView because showTitleName
        // builds the title from those strings. initView must run before getCallLog because the
        // callbacks use the adapter, xrefreshview and tv_no_data.
        initRestService();
        initString();
        initView();

        getCallLog();
    }
    private void initString(){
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
    }

    private void getCallLog(){
        MeetingLog.Request request = new MeetingLog.Request();
        request.project_id = project_id;
        // search_type is always "user" here, and project_id comes from the launching Intent's
        // "project_id" extra.
        request.search_type = "user";

        Gson gson = new Gson();
        String json = gson.toJson(request);

        restService.getMeetingLog(sessionId, request, new Callback<MeetingLog.Response>() {
            @Override
            public void success(MeetingLog.Response response, Response response2) {
                tv_no_data.setVisibility(View.GONE);
                xrefreshview.stopRefresh();

                // All seven lists are cleared even when the reply turns out to be a failure, null
                // or empty, so stale records from an earlier fetch are never shown next to new
                // ones.
                list.clear();
                list_all.clear();
                list_missed.clear();
                list_call_out.clear();
                list_call_in.clear();
                list_call_hos.clear();
                list_call_nurse.clear();

                if(response != null){
                    if(response.isSuccess){
                        ArrayList<MeetingLog.CallLog> items = response.items;
                        if(items != null && items.size() > 0){
                            list_all.addAll(items);

                            // Each record is tested on its own against three rules, so one record
                            // can fall into several lists. Example: a record sent by this user to
                            // a counterpart with role_id 0 and no start_date goes into all,
                            // missed, outgoing and list_call_hos. A record received from role_id 2
                            // with a start_date goes into all, incoming and list_call_nurse.
                            for(MeetingLog.CallLog item : items){
                                String start_date = item.start_date;
                                // A missing start_date is what marks a call as missed, whichever
                                // way it went.
                                if(start_date == null){
                                    list_missed.add(item);
                                }
                                String sender_userid = item.sender_userid;
                                // Outgoing calls are sorted by the receiver's role, because the
                                // receiver is the other party.
                                if(login_userid.equals(sender_userid)){
                                    list_call_out.add(item);

                                    if(item.receiver.role_id == 0){
                                        list_call_hos.add(item);
                                    }else{
                                        list_call_nurse.add(item);
                                    }
                                }
                                String receiver_userid = item.receiver_userid;
                                // Incoming calls count as answered only when they have a
                                // start_date, but they are sorted by the sender's role whether
                                // answered or not. If sender and receiver are both this user, the
                                // record passes both checks and is added to the role lists twice.
                                if(login_userid.equals(receiver_userid)){
                                    if(start_date != null){
                                        list_call_in.add(item);
                                    }

                                    if(item.sender.role_id == 0){
                                        list_call_hos.add(item);
                                    }else{
                                        list_call_nurse.add(item);
                                    }
                                }
                            }

                            // The view is rebuilt from the cached list that matches the current
                            // flag. A flag outside 0–5 would leave list empty.
                            if(flag == 0){
                                list.addAll(list_all);
                            }else if(flag == 1){
                                list.addAll(list_missed);
                            }else if(flag == 2){
                                list.addAll(list_call_out);
                            }else if(flag == 3){
                                list.addAll(list_call_in);
                            }else if(flag == 4){
                                list.addAll(list_call_hos);
                            }else if(flag == 5){
                                list.addAll(list_call_nurse);
                            }

                            tv_no_data.setVisibility(View.GONE);
                        }else{
                            tv_no_data.setVisibility(View.VISIBLE);
                        }
                    }else{
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    // The adapter is notified even on an unsuccessful reply, so the list cleared
                    // above shows up as empty.
                    adapter.notifyDataSetChanged();
                }else{
                    tv_no_data.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                // On a network failure the lists are left as they were, so the last good data
                // stays on screen. The empty-state text is hidden and only a toast is shown.
                tv_no_data.setVisibility(View.GONE);
                xrefreshview.stopRefresh();
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Keeps the name for the later call screen and asks for confirmation. A call starts only when
     * the user confirms and a network connection is present. Cancelling or having no connection
     * just closes the dialog with no request.
     */
    public void showNewDialog(String receiver_userid, String viewUserName) {
        this.viewUserName = viewUserName;
        str_is_call = ctx.getString(R.string.str_is_call, viewUserName);
        final ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, str_is_call, true);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                if (AndroidMethod.isNetworkConnected(ctx)) {
                    meetingAddInterface(receiver_userid);
                }
            }
        });
        contentSureCancelDialog.setOnCancelListener(new ContentSureCancelTaskDialog.OnCancelListener() {
            @Override
            public void cancel() {
                contentSureCancelDialog.dismiss();
            }
        });
        contentSureCancelDialog.showDialog();
    }

    public void meetingAddInterface(String receiver_userid) {
        MeetingAdd.Request request = new MeetingAdd.Request();
        request.project_id = project_id;
        request.receiver_userid = receiver_userid;

        Gson gson = new Gson();
        String json = gson.toJson(request);

        // On success the returned roomid is joined as initiator (is_user false). A null response
        // gives no feedback at all, and an unsuccessful one shows the server's message.
        restService.meetingAdd(sessionId, request, new Callback<MeetingAdd.Response>() {
            @Override
            public void success(MeetingAdd.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess) {
                        MeetingAdd.MeetingAddItem item = response.item;
                        String roomid = item.roomid;
                        ArrayList<MeetingGet.User> nurses = item.nurses;
                        // A non-null static AliRtcCommonField.videoCallActivity blocks the join
                        // and shows the str_device_in_call toast instead.
                        if (AliRtcCommonField.videoCallActivity == null) {
                            meetingJoin(item.roomid, false);
                        } else {
                            Toast.makeText(ctx, str_device_in_call, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * channel is the roomid from meetingAdd. The join must report both isSuccess and status 0
     * before the call screen opens; anything else shows the server message or the generic failure
     * text.
     */
    private void meetingJoin(final String channel, boolean is_user) {

        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = channel;

        restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>() {

            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess && response.status == 0) {
                        // 显示RTC
                        Intent ation = new Intent(ctx, HMRTCActivity.class);
                        // Only calls started from this screen pass is_user false, so they carry
                        // the "Initiator" marker. The extras also carry the room, the project and
                        // the name of the person being called.
                        if (!is_user) {
                            ation.putExtra("Initiator", "Initiator");
                        }
                        ation.putExtra("from", "ElderlyServices");
                        ation.putExtra("roomid", channel);
                        ation.putExtra("project_id", project_id);
                        ation.putExtra("viewUserName", viewUserName);
                        startActivity(ation);
                    } else {
                        Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError e) {
                Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void initRestService(){
        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        // The server address comes from the stored session's "Domain" and falls back to
        // CommonField.endpoint. restService is only created when one of the two is non-null.
        endpoint = user.get("Domain");
        login_userid = user.get("IdUser");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = user.get("SessionId");
        if (endpoint != null) {
            RestAdapter adapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();
            restService = adapter.create(WPService.class);
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_title_name = findViewById(R.id.tv_title_name);

        showTitleName();

        ll_filter = findViewById(R.id.ll_filter);
        // The filter button is made visible here, so it appears on this screen's title bar.
        ll_filter.setVisibility(View.VISIBLE);
        ll_filter.setOnClickListener(this);

        view_popup = findViewById(R.id.view_popup);

        lv_listView = findViewById(R.id.lv_listView);
        // list is passed by reference, so later clear/addAll calls change the rows this adapter
        // shows.
        adapter = new CallLogAdapter(this, list);
        lv_listView.setLayoutManager(new LinearLayoutManager(this));
        lv_listView.setAdapter(adapter);

        xrefreshview = findViewById(R.id.xrefreshview);
        setRecyclerView(xrefreshview);
        // Pulling down triggers simpleXRefreshListener.onRefresh, which calls getCallLog again.
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);

        initPopwindow();

        tv_no_data = findViewById(R.id.tv_no_data);
    }

    /**
     * Builds the title as the log label with the current filter's name in brackets. For example,
     * flag 2 gives str_call_log + "(" + str_exhale + ")". An unknown flag keeps the previous
     * title_name.
     */
    private void showTitleName() {
        if (flag == 0) {
            title_name = str_call_log + "(" + str_all + ")";
        } else if (flag == 1) {
            title_name = str_call_log + "(" + str_missed + ")";
        } else if (flag == 2) {
            title_name = str_call_log + "(" + str_exhale + ")";
        } else if (flag == 3) {
            title_name = str_call_log + "(" + str_answered_call + ")";
        } else if (flag == 4) {
            title_name = str_call_log + "(" + str_hospital_friends_call + ")";
        } else if (flag == 5) {
            title_name = str_call_log + "(" + str_nurse_station_call + ")";
        }

        tv_title_name.setText(title_name);
    }

    private void initPopwindow() {
        callLogPopupWindow = new CallLogPopupWindow(this);
        // Each popup choice sets flag first, because a later refresh reads it. It then copies the
        // matching cached list into list, notifies the adapter and updates the title. No network
        // request is made.
        callLogPopupWindow.setOnMyClickListener(new CallLogPopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
                flag = 0;
                list.clear();
                list.addAll(list_all);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

            @Override
            public void onClickTwo() {
                flag = 1;
                list.clear();
                list.addAll(list_missed);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

            @Override
            public void onClickThree() {
                flag = 2;
                list.clear();
                list.addAll(list_call_out);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

            @Override
            public void onClickFour() {
                flag = 3;
                list.clear();
                list.addAll(list_call_in);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

            @Override
            public void onClickFive() {
                flag = 4;
                list.clear();
                list.addAll(list_call_hos);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

            @Override
            public void onClickSix() {
                flag = 5;
                list.clear();
                list.addAll(list_call_nurse);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
        });
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        /**
         * 刷新
         */
        @Override
        public void onRefresh(boolean isPullDown) {
            // A refresh needs a connection. Without one, stopRefresh must still be called or the
            // pull header would stay in its refreshing state.
            if(CollectUtil.isNetworkConnected(ctx)){
                getCallLog();
            }else{
                Toast.makeText(ctx,getString(R.string.bad_net),Toast.LENGTH_SHORT).show();
                xrefreshview.stopRefresh();
            }
        }

        /**
         * 加载更多
         */
        @Override
        public void onLoadMore(boolean isSilence) {
            // Load-more is disabled in setRecyclerView. If it fires anyway it is ended at once,
            // because the whole log comes back in one response.
            xrefreshview.stopLoadMore();
        }
    };

    private void setRecyclerView(XRefreshView xrefreshview) {
        xrefreshview.setMoveForHorizontal(true);
        // Only pull-down refresh is active; pull-up loading and release-to-load are both turned
        // off.
        xrefreshview.setPullLoadEnable(false);
        xrefreshview.enableReleaseToLoadMore(false);
        xrefreshview.enableRecyclerViewPullUp(true);
        xrefreshview.enablePullUpWhenLoadCompleted(true);
        xrefreshview.setPreLoadCount(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The popup width is based on the stored device size and the current orientation.
                // For example, with stored dimensions 1080 and 1920, portrait gives 1080 and
                // landscape gives 1920.
                int deviceWidth = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ?
                        Math.min(CommonField.deviceWidth, CommonField.deviceHeight) : Math.max(CommonField.deviceWidth, CommonField.deviceHeight);//获取屏幕宽高度
                // The popup is anchored to the filter button, and the width of view_popup is
                // passed along with the screen width.
                callLogPopupWindow.showPopupWindow(ll_filter, view_popup.getWidth(), deviceWidth);
                break;
        }
    }
}
