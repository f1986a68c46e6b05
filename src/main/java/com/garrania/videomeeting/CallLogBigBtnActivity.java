/*
 * Shows the signed-in user's call history for one project in a pull-to-refresh list, optionally
 * topped by a list of online entries, and lets the user start or join calls from it. onCreate
 * reads project_id, from and store_id from the intent, builds the REST service from session
 * details, then asks for the first log page, and for the online list only when from is null. Each
 * page is appended to list_all and sorted into five filter lists. The list field copies whichever
 * of these flag selects and backs the adapter, and the filter popup swaps it. The public dialog
 * methods confirm with the user, ask the server to create or join a meeting, and then open
 * HMRTCActivity with the room id.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.ContentSureCancelTaskDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.meal.view.MealRecyclerView;
import com.garrania.videomeeting.entity.MeetingAdd;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingLog;
import com.garrania.videomeeting.entity.MemberProfileLocation;
import com.garrania.work.adapter.CallLogBigBtnAdapter;
import com.garrania.work.adapter.CallLogBigBtnTopAdapter;
import com.garrania.work.utils.CallLogPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Handles taps on the back, refresh and filter views itself, routing them by view id in onClick.
 */
public class CallLogBigBtnActivity extends Activity implements View.OnClickListener {
    private Context ctx;
    private WPService restService;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private String login_userid;
    /**
     * This is the list object handed to CallLogBigBtnAdapter, so it is only cleared and refilled,
     * never reassigned; a new list object would leave the adapter showing stale rows.
     */
    private List<MeetingLog.CallLog> list=new ArrayList<>();
    /**
     * Backs top_adapter and is rebuilt completely on each online response.
     */
    private List<MeetingLog.CallLog> top_list=new ArrayList<>();
    private LinearLayout ll_back,ll_refresh,ll_filter;
    private CallLogPopupWindow callLogPopupWindow;
    private RecyclerView lv_listView;
    private CallLogBigBtnAdapter adapter;
    /**
     * A non-null from switches to store mode: no online list is fetched, store_id is sent with log
     * and meeting requests, and table ids from the clicked row are attached to new calls.
     */
    private String project_id,from,store_id;
    /**
     * Holds every row loaded since the last refresh. The five lists below are subsets of it and
     * may overlap; for example, an unanswered outgoing call lands in list_missed, list_call_out,
     * and either list_call_hos or list_call_nurse.
     */
    private List<MeetingLog.CallLog> list_all=new ArrayList<>();
    private List<MeetingLog.CallLog> list_missed=new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_out=new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_in=new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_hos=new ArrayList<>();
    private List<MeetingLog.CallLog> list_call_nurse=new ArrayList<>();
    private TextView tv_title_name,tv_recent_calls,tv_no_data;
    private View view_popup,view_top;
    private String	ask_failure,
            str_history,
            str_call_record,
            str_device_in_call,
            str_all,
            str_missed,
            str_exhale,
            str_answered_call,
            str_hospital_friends_call,
            str_nurse_station_call,
            str_sure,
            str_cancel,
            str_is_call,
            str_recent_calls,
            str_meet_join;

    private String viewUserName,title_name;
    /**
     * Selects the visible filter: 0 all, 1 missed, 2 outgoing, 3 answered incoming, 4 role 0 (hos
     * list), 5 the nurse list. In getCallLog's ternary chain, any value above 4 falls through to
     * the nurse list.
     */
    private int flag=0;
    private ImageView iv_progress;
    /**
     * Paging cursor from the last successful log response. It is null before the first page and
     * after a refresh, and onLoadMore only sends a request while it is non-null.
     */
    private MemberProfileLocation.ProfileNext next;
    /**
     * Incremented by every getCallLog call, and each callback compares it with the value it
     * captured. Example: load-more sends request 2, then a refresh sends request 3; when request 2
     * answers, requestSeq is 3, so its result is dropped.
     */
    private int requestSeq;
    /**
     * True from sending a log request until the latest one answers; onLoadMore checks it so page
     * requests don't overlap.
     */
    private boolean loading;
    private CallLogBigBtnTopAdapter top_adapter;
    private MealRecyclerView lv_top;
    private XRefreshView xrefreshview;
    /**
     * Message 1 stops the refresh spinner and resets the load-more footer; getCallLog posts it 500
     * ms after the latest request answers.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message message) {
            if(message.what==1){
                xrefreshview.stopRefresh();
                clearFooter();
            }
        }
    };
    /**
     * meetingAddInterface sets this to false just before testing it, so calls it starts always
     * carry the Initiator extra. meetingJoin's parameter of the same name shadows this field.
     */
    boolean isAutoListen=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is in front.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_log);
        ctx=this;
        project_id=getIntent().getStringExtra("project_id");
        from=getIntent().getStringExtra("from");
        store_id=getIntent().getStringExtra("store_id");
        // Order matters here. Both requests need restService and sessionId from initRestService.
        // initView reads str_history and str_recent_calls, so initString must run before it.
        initRestService();
        initString();
        initView();
        //在线人员
        if(from==null){
            // The online list is only shown outside store mode; onRefresh and onLoadMore apply the
            // same test.
            getCallLogOnline();
        }
        getCallLog();
    }

    /**
     * Caches the localized texts once. str_is_call is not loaded here because it embeds the
     * callee's name and is built in showNewDialog.
     */
    private void initString() {
        ask_failure = ctx.getString(R.string.ask_failure);
        str_history= ctx.getString(R.string.str_history);
        str_call_record= ctx.getString(R.string.str_call_record);
        str_device_in_call= ctx.getString(R.string.str_device_in_call);
        str_all= ctx.getString(R.string.All);
        str_missed= ctx.getString(R.string.str_missed);
        str_exhale= ctx.getString(R.string.str_exhale);
        str_answered_call= ctx.getString(R.string.str_answered_call);
        str_hospital_friends_call= ctx.getString(R.string.str_hospital_friends_call);
        str_nurse_station_call= ctx.getString(R.string.str_nurse_station_call);
        str_sure= ctx.getString(R.string.sure);
        str_cancel= ctx.getString(R.string.cancel);
        str_recent_calls= ctx.getString(R.string.str_recent_calls);
        str_meet_join= ctx.getString(R.string.str_meet_join);
    }
    //获取在线人员
    private void getCallLogOnline() {
        // Asks for entries of search_type online with no limit, days or cursor, so each call
        // replaces the whole top section.
        MeetingLog.Request meetingLog_Request = new MeetingLog.Request();
        meetingLog_Request.project_id = project_id;
        meetingLog_Request.search_type ="online";
        new Gson().toJson(meetingLog_Request);
        restService.getMeetingLog(sessionId, meetingLog_Request, new Callback<MeetingLog.Response>() {
            @Override
            public void success(MeetingLog.Response response, Response response2) {
                // Clears and hides the section first, so a non-success reply or an empty item list
                // leaves it hidden. On failure the old top_list stays visible and only a toast
                // appears.
                top_list.clear();
                view_top.setVisibility(View.GONE);
                if (response != null) {
                    if (response.isSuccess) {
                        ArrayList<MeetingLog.CallLog> items = response.items;
                        if (items != null && items.size() > 0) {
                            view_top.setVisibility(View.VISIBLE);
                            top_list.addAll(items);
                        }
                    }
                }
                top_adapter.notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取callLog
    private void getCallLog() {
        // The first request asks for up to 20 entries from the last 45 days. Later pages add
        // itemsIndexMin from next to continue after the rows already loaded.
        MeetingLog.Request meetingLog_Request = new MeetingLog.Request();
        meetingLog_Request.project_id = project_id;
        meetingLog_Request.search_type ="all";
        meetingLog_Request.itemsLimit ="20";
        meetingLog_Request.days ="45";
        if(from!=null){
            meetingLog_Request.store_id =store_id;
        }
        if(next!=null){
            meetingLog_Request.itemsIndexMin=next.itemsIndexMin;
        }
        new Gson().toJson(meetingLog_Request);
        // The request number is captured here so the callbacks can tell whether a newer request
        // has replaced this one.
        final int seq = ++requestSeq;
        loading = true;
        restService.getMeetingLog(sessionId, meetingLog_Request, new Callback<MeetingLog.Response>() {
            @Override
            public void success(MeetingLog.Response response, Response response2) {
                // A superseded response changes nothing, not even the spinner or loading; the
                // newer request's callback handles those.
                if (seq != requestSeq) return;
                loading = false;
                iv_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                // Stops the spinner half a second after the reply arrives, through the handler,
                // whatever the reply's content.
                handler.sendEmptyMessageDelayed(1,500);
                if (response != null) {
                    if (response.isSuccess) {
                        ArrayList<MeetingLog.CallLog> items = response.items;
                        // next is overwritten even when the page is empty. A null cursor from the
                        // server ends load-more until the next refresh.
                        next = response.next;
                        if (items != null && items.size() > 0) {
                            // Pages are appended to list_all and sorted into the filter lists as
                            // CallLogActivity sorts them, so a refresh must clear them and reset
                            // next first, as onRefresh does. list shows the chosen filter's list.
                            list_all.addAll(items);
                            // Sorts each new row by the rules below; a single row can go into
                            // several lists.
                            for (MeetingLog.CallLog item : items) {
                                // Any call without a start date counts as missed, whether it was
                                // sent or received.
                                if (item.start_date == null) {
                                    list_missed.add(item);
                                }
                                // Rows the current user sent go to the outgoing list whether or
                                // not they were answered.
                                if (login_userid.equals(item.sender_userid)) {
                                    list_call_out.add(item);
                                    // A ring to the project has no receiver and goes to the nurse
                                    // station.
                                    if (item.receiver != null && item.receiver.role_id == 0) {
                                        list_call_hos.add(item);
                                    } else {
                                        list_call_nurse.add(item);
                                    }
                                }
                                // Rows received by the current user go to list_call_in only if
                                // answered. Answered and missed calls alike are sorted by the
                                // sender's role into the hos or nurse list.
                                if (login_userid.equals(item.receiver_userid)) {
                                    if (item.start_date != null) {
                                        list_call_in.add(item);
                                    }
                                    // A sender role_id of 0 puts the row in the hos list; any
                                    // other value puts it in the nurse list.
                                    if (item.sender.role_id == 0) {
                                        list_call_hos.add(item);
                                    } else {
                                        list_call_nurse.add(item);
                                    }
                                }
                            }
                            // Rebuilds the visible rows from the chosen filter after every page,
                            // so new rows appear under the current filter. Example: with flag 1
                            // and a page adding three undated rows, list becomes all missed rows
                            // loaded so far.
                            list.clear();
                            list.addAll(flag == 0 ? list_all : flag == 1 ? list_missed : flag == 2 ? list_call_out
                                    : flag == 3 ? list_call_in : flag == 4 ? list_call_hos : list_call_nurse);
                            tv_no_data.setVisibility(View.GONE);
                        }else{
                            // An empty page shows the no-data label only when nothing was loaded
                            // before; otherwise the earlier rows stay visible.
                            tv_no_data.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
                        }
                    }else{
                        // A non-success reply shows the no-data label even over rows already
                        // listed, but it leaves those rows in place.
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                }else{
                    tv_no_data.setVisibility(View.VISIBLE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // A failed latest request keeps the loaded rows, hides the no-data label and shows
                // the failure toast.
                if (seq != requestSeq) return;
                loading = false;
                iv_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1,500);
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Ends the load-more state and resets the footer when it is an XRefreshViewFooter; other
     * footer types are only stopped.
     */
    private void clearFooter() {
        this.xrefreshview.stopLoadMore();
        View footerView = this.xrefreshview.getFooterView();
        if (footerView != null && (footerView instanceof XRefreshViewFooter)) {
            ((XRefreshViewFooter)footerView).clearFooter();
        }
    }
    /**
     * A type of "close" gives the voice prompt and later meettype 3; any other type gives the
     * video prompt and meettype 1. viewUserName is stored for the call screen's intent.
     */
    public void showNewDialog(String receiver_userid,String viewUserName,String type,int role_id, MeetingLog.CallLog click_callLog) {
        this.viewUserName =viewUserName;
        if("close".equals(type)){
            str_is_call= ctx.getString(R.string.str_is_voice,viewUserName);
        }else{
            str_is_call= ctx.getString(R.string.str_is_video,viewUserName);
        }
        final ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, str_is_call, true);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                //拨打电话
                if(AndroidMethod.isNetworkConnected(ctx)){
                    // When there is no network, confirming only dismisses the dialog and shows no
                    // message.
                    meetingAddInterface(receiver_userid,type,role_id,click_callLog);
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

    /**
     * The room id is later sent to meetingJoin as the channel.
     */
    public void showJoinMeetingDialog(String roomid,boolean isAutoListen,String type) {
        final ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx, str_sure, str_cancel, str_meet_join, true);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                if(AndroidMethod.isNetworkConnected(ctx)){
                    meetingJoin(roomid,isAutoListen,type);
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

    /**
     * Builds the create-meeting request and, on success, opens the call screen as the caller with
     * the returned room id.
     */
    public void meetingAddInterface(String receiver_userid,String type,int role_id,MeetingLog.CallLog click_callLog) {
        MeetingAdd.Request meetingAdd_Request = new MeetingAdd.Request();
        meetingAdd_Request.project_id=project_id;
        meetingAdd_Request.receiver_userid=receiver_userid;
        if(from!=null){
            meetingAdd_Request.store_id=store_id;
            if(click_callLog!=null){
                String table_cate_id = click_callLog.table_cate_id;
                String table_id = click_callLog.table_id;
                // Table ids are sent only when both are non-empty, so a row with just one of them
                // sends neither.
                if(table_cate_id!=null && table_cate_id.length()>0 && table_id!=null && table_id.length()>0){
                    meetingAdd_Request.table_cate_id=table_cate_id;
                    meetingAdd_Request.table_id=table_id;
                }
            }
        }
        if("close".equals(type)){
            meetingAdd_Request.meettype="3";//voice
        }else{
            meetingAdd_Request.meettype="1";//video
        }
        new Gson().toJson(meetingAdd_Request);
        restService.meetingAdd(sessionId, meetingAdd_Request, new Callback<MeetingAdd.Response>() {
            @Override
            public void success(MeetingAdd.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess) {
                        MeetingAdd.MeetingAddItem item = response.item;
                        String roomid = item.roomid;
                        ArrayList<MeetingGet.User> nurses = item.nurses;
                        // The call screen opens only while AliRtcCommonField.videoCallActivity is
                        // null; otherwise str_device_in_call is shown instead.
                        if(AliRtcCommonField.videoCallActivity==null){
                            isAutoListen=false;
                            Intent intent = new Intent(ctx, HMRTCActivity.class);
                            if(!isAutoListen){
                                intent.putExtra("Initiator", "Initiator");//是否发起人
                            }
                            if("close".equals(type)){
                                intent.putExtra("closevideo", "close");//是否关闭视频
                            }
                            intent.putExtra("from", "ElderlyServices");
                            intent.putExtra("roomid", item.roomid);
                            intent.putExtra("project_id", project_id);
                            intent.putExtra("viewUserName", viewUserName);
                            startActivity(intent);
                        }else{
                            Toast.makeText(ctx, str_device_in_call, Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        // A non-success reply shows the server's message; a null reply gives no
                        // feedback at all.
                        Toast.makeText(ctx, response.message, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks the server to join an existing channel and opens the call screen with that channel as
     * roomid.
     */
    public void meetingJoin(String channel,boolean isAutoListen,String type) {
        MeetingGet.Request meetingGet_Request = new MeetingGet.Request();
        meetingGet_Request.channel=channel;
        new Gson().toJson(meetingGet_Request);
        restService.meetingJoin(sessionId, meetingGet_Request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (response != null) {
                    // Joining needs both isSuccess and status 0. Any other combination shows the
                    // server message, prefixed with an empty string so a null message still
                    // prints.
                    if (response.isSuccess && response.status == 0) {
                        Intent intent = new Intent(ctx, HMRTCActivity.class);
                        // This tests the isAutoListen parameter, not the field. viewUserName comes
                        // from the last showNewDialog call and is null if there was none.
                        if(!isAutoListen){
                            intent.putExtra("Initiator", "Initiator");//是否发起人
                        }
                        if("close".equals(type)){
                            intent.putExtra("closevideo", "close");//是否关闭视频
                        }
                        intent.putExtra("from", "ElderlyServices");
                        intent.putExtra("roomid", channel);
                        intent.putExtra("project_id", project_id);
                        intent.putExtra("viewUserName", viewUserName);
                        startActivity(intent);
                    } else {
                        Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "" + getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ctx, "" + getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the server address, user id and session id from SessionManager.
     */
    private void initRestService() {
        session = new SessionManager(this);
        HashMap<String, String> userDetails = session.getUserDetails();
        endpoint = userDetails.get("Domain");
        login_userid = userDetails.get("IdUser");
        // If the session has no Domain, CommonField.endpoint is used instead.
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        // The Retrofit adapter is built without logging. restService stays null if neither source
        // gives an endpoint.
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint).build();

            restService = restAdapter.create(WPService.class);
        }
    }

    /**
     * Wires the title bar, the filter popup, the main list with its refresh container, and the top
     * online list.
     */
    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_name = findViewById(R.id.tv_title_name);
        showTitleName();
        ll_filter = findViewById(R.id.ll_filter);
        ll_refresh = findViewById(R.id.ll_refresh);
        // The refresh view starts hidden, but its click handler is still set, so making it visible
        // opens CallLogActivity.
        ll_refresh.setVisibility(View.GONE);
        tv_recent_calls = findViewById(R.id.tv_recent_calls);
        tv_recent_calls.setText(str_recent_calls);
        ll_refresh.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        view_popup = findViewById(R.id.view_popup);
        //滚轮集合
        lv_listView = findViewById(R.id.lv_listView);
        // The adapter receives the shared list and the store-mode values so its rows can act on
        // them.
        adapter = new CallLogBigBtnAdapter(this, list, project_id, from, store_id);
        lv_listView.setLayoutManager(new LinearLayoutManager(this));
        lv_listView.setAdapter(adapter);
        xrefreshview = findViewById(R.id.xrefreshview);
        // Configures pull-up loading before the listener is attached.
        setRecyclerView(xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);

        initPopwindow();

        tv_no_data = findViewById(R.id.tv_no_data);
        iv_progress = findViewById(R.id.iv_progress);

        //topview
        view_top = findViewById(R.id.view_top);
        lv_top = findViewById(R.id.lv_top);
        // The online entries are laid out vertically.
        lv_top.setLayoutManager(new LinearLayoutManager(ctx,LinearLayout.VERTICAL,false));
        top_adapter = new CallLogBigBtnTopAdapter(this, top_list,project_id);
        lv_top.setAdapter(top_adapter);
        lv_top.setFocusable(false);//默认焦点在listview,把焦点拿到编辑框
    }

    private void showTitleName() {
        tv_title_name.setText(str_history);
    }

    /**
     * Each of the six popup choices sets flag and copies its list into list, following the
     * numbering documented on flag.
     */
    private void initPopwindow() {
        callLogPopupWindow = new CallLogPopupWindow(this);
        callLogPopupWindow.setOnMyClickListener(new CallLogPopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
                // showTitleName always sets str_history, so choosing a filter does not change the
                // title.
                flag=0;
                list.clear();
                list.addAll(list_all);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
            @Override
            public void onClickTwo() {
                flag=1;
                list.clear();
                list.addAll(list_missed);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
            @Override
            public void onClickThree() {
                flag=2;
                list.clear();
                list.addAll(list_call_out);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
            @Override
            public void onClickFour() {
                flag=3;
                list.clear();
                list.addAll(list_call_in);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
            @Override
            public void onClickFive() {
                flag=4;
                list.clear();
                list.addAll(list_call_hos);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
            @Override
            public void onClickSix() {
                flag=5;
                list.clear();
                list.addAll(list_call_nurse);
                adapter.notifyDataSetChanged();
                showTitleName();
            }
        });
    }
    /**
     * Enables pull-up loading on the RecyclerView with a preload count of 0; pulling up fires
     * onLoadMore without waiting for a release.
     */
    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setMoveForHorizontal(true);//ismove
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener=new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // A refresh needs a network; CollectUtil's check is used here, while the dialogs use
            // AndroidMethod's.
            if(CollectUtil.isNetworkConnected(ctx)){
                // A refresh drops the cursor, the loaded rows and the filter lists before asking
                // for the first page again. Without a network it only stops the spinner and keeps
                // the current rows.
                next=null;
                // The adapter is notified before the request, so the list empties at once instead
                // of showing old rows until the reply arrives.
                list.clear();
                list_all.clear();
                list_missed.clear();
                list_call_out.clear();
                list_call_in.clear();
                list_call_hos.clear();
                list_call_nurse.clear();
                adapter.notifyDataSetChanged();
                getCallLog();
                //在线人员
                if(from==null) {
                    // The online list is refetched on every refresh outside store mode.
                    getCallLogOnline();
                }
            }else{
                Toast.makeText(ctx, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                xrefreshview.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSlience) {
            // Another page is requested only when a cursor exists and no log request is in flight.
            // Outside store mode, the online list is reloaded on every load-more, even with no
            // cursor.
            if (next!=null && !loading){
                getCallLog();
            }
            if(from==null) {
                getCallLogOnline();
            }
            // The footer is stopped right away; the handler stops it again when the page arrives.
            xrefreshview.stopLoadMore();
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                //立刻刷新
                if(CommonField.elderlyServicesActivity!=null){
                    // Before closing, the back view calls callingLogBig on
                    // CommonField.elderlyServicesActivity when that field is set.
                    CommonField.elderlyServicesActivity.callingLogBig();
                }
                finish();
                break;
            case R.id.ll_refresh:
                // Opens CallLogActivity with only project_id, without from or store_id.
                Intent intent = new Intent(this, CallLogActivity.class);
                intent.putExtra("project_id", project_id);
                startActivity(intent);
                break;
            case R.id.ll_filter:
                // Orientation 1 is Configuration.ORIENTATION_PORTRAIT.
                int orientation = this.getResources().getConfiguration().orientation;
                int height=0;
                // The popup height is the shorter device side in portrait and the longer side
                // otherwise. Example: on a 1080 by 1920 screen, that gives 1080 in portrait and
                // 1920 in landscape.
                if(orientation==1){
                    //竖屏
                    height = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                }else{
                    //横屏
                    height = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                }
                // The popup takes view_popup's current width, which is 0 if that view has not been
                // laid out yet.
                callLogPopupWindow.showPopupWindow(ll_filter,view_popup.getWidth(),height);
                break;
        }
    }
}
