/*
 * Shows the details of one call-log entry passed in the Intent as "callLog": the sender's name,
 * avatar and online dot, with video, voice and health-record buttons, above a paged list of recent
 * calls. onCreate reads the extras, builds the REST service from the stored session, loads strings
 * and views, then asks for the first page. getCallLog appends each page to list_all and five
 * filter lists, and copies the list chosen by flag into list, which is the adapter's backing list.
 * Pull-down refresh clears the cursor and all lists before fetching again, while load-more
 * continues from next. A call button picks the other party, asks for confirmation in a dialog,
 * then meetingAdd creates the room and opens HMRTCActivity.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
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
import com.garrania.videomeeting.entity.MemberProfileLocation;
import com.garrania.work.adapter.CallLogBigBtnDetailAdapter;
import com.garrania.work.utils.CallLogPopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

//发起视频电话  和  就诊记录信息 界面
public class CallLogBigBtnDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Read from the Intent and sent with every request; it is also forwarded to each activity
     * started here.
     */
    private String project_id;
    private String store_id;
    private WPService restService;
    private String ask_failure;
    private String sessionId;
    /**
     * The adapter is built with this same list object, so the list is only cleared and refilled in
     * place. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<MeetingLog.CallLog> list=new ArrayList<MeetingLog.CallLog>();
    /**
     * These filter lists grow with each page and are emptied only by a pull-down refresh. A single
     * call can sit in several of them, for example an unanswered outgoing call is in list_missed
     * and in list_call_out.
     */
    private List<MeetingLog.CallLog> list_all =new ArrayList<MeetingLog.CallLog>();
    private List<MeetingLog.CallLog> list_missed=new ArrayList<MeetingLog.CallLog>();
    private List<MeetingLog.CallLog> list_call_out=new ArrayList<MeetingLog.CallLog>();
    private List<MeetingLog.CallLog> list_call_in=new ArrayList<MeetingLog.CallLog>();
    private List<MeetingLog.CallLog> list_call_hos=new ArrayList<MeetingLog.CallLog>();
    private List<MeetingLog.CallLog> list_call_nurse=new ArrayList<MeetingLog.CallLog>();
    /**
     * Paging cursor from the last successful response. Null means the next request starts at the
     * first page, and onLoadMore fetches nothing while it is null.
     */
    private MemberProfileLocation.ProfileNext next;
    /**
     * Raised by each request. Callbacks compare it with the value they captured, so only the
     * newest request's reply is applied: if refresh starts request 3 while request 2 is still
     * pending, the reply to 2 returns at once.
     */
    private int requestSeq;
    /**
     * True from the start of a request until the callback of the newest request runs. It stops
     * onLoadMore from sending a second page request while one is pending.
     */
    private boolean loading;
    private CallLogBigBtnDetailAdapter adapter;
    private ImageView iv_progress;
    private TextView tv_no_data;
    private String str_all;
    private String str_answered_call;
    private String str_missed;
    private String str_exhale;

    private String str_hospital_friends_call;
    private String str_nurse_station_call;
    private CallLogPopupWindow callLogPopupWindow;
    private View view_popup;
    /**
     * Selected filter: 0 all, 1 missed, 2 outgoing, 3 incoming, 4 the list_call_hos group, 5 the
     * nurse-station group. The popup sets it and getCallLog reads it, so the filter stays in force
     * as new pages arrive.
     */
    private int flag=0;

    private LinearLayout ll_filter;
    private SessionManager session;
    private String endpoint;
    private Context ctx;
    private String login_userid;
    private String viewUserName;
    private  String search_userid;
    /**
     * Entry from the Intent. Besides the header, meetingAddInterface reads its table_cate_id and
     * table_id when the from extra is present.
     */
    private MeetingLog.CallLog callLog;
    private String from;
    private LinearLayout ll_refresh;
    private TextView tv_recent_calls;
    private LinearLayout ll_back;
    private TextView tv_title_name;
    private String str_history_details;
    private String str_call_record;
    private String str_device_in_call;
    private String str_sure;
    private String str_cancel;
    private String str_recent_calls;
    private String str_nurse;
    private String str_not_roommate;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private ImageView iv_icon;
    private TextView tv_name;
    /**
     * Set by showCallLogMsg and read by the call and health-record buttons. It stays null when the
     * Intent carries no callLog.
     */
    private MeetingLog.CallLog callLog_temp;
    private LinearLayout ll_on_call;
    private LinearLayout ll_on_voice;
    private LinearLayout ll_on_case;
    private DisplayImageOptions optionsHead;
    private ImageView iv_color;
    private int color_8E8E93;
    private int buddyGroupTextColor;
    private int greeny;

    private int border_size=0;
    /**
     * Key 0 holds the grey offline dot and key 1 the green online dot. Both are built by
     * onoffLine.
     */
    private HashMap<Integer, GradientDrawable> hmColor=new HashMap<>();
    GradientDrawable gd_fill;
    private String str_is_call;
    boolean isAutoListen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_call_detail_log);
        ctx =this;
        project_id=getIntent().getStringExtra("project_id");
        search_userid=getIntent().getStringExtra("search_userid");
        callLog=(MeetingLog.CallLog)getIntent().getSerializableExtra("callLog");
        from = getIntent().getStringExtra("from");
        store_id =getIntent().getStringExtra("store_id");

        // The order matters. initRestService sets login_userid, sessionId and restService and
        // fills hmColor. initString must come before initView, which uses the title and
        // recent-calls strings. initView creates the adapter and the progress and no-data views
        // that getCallLog's callbacks touch.
        initRestService();
        initString();
        initView();
        getCallLog();
    }

    private void initString() {
        ask_failure=ctx.getString(R.string.ask_failure);
        str_history_details=ctx.getString(R.string.str_history_details);//'发起视频破记录'
        str_call_record=ctx.getString(R.string.str_call_record);// '通话记录'
        str_device_in_call=ctx.getString(R.string.str_device_in_call);//'对方设备通话中'

        str_all=ctx.getString(R.string.All);//'所有通话记录'
        str_missed=ctx.getString(R.string.str_missed);// '未接听'
        str_exhale=ctx.getString(R.string.str_exhale);//' 拨出'
        str_answered_call=ctx.getString(R.string.str_answered_call);// '已接听'

        str_hospital_friends_call=ctx.getString(R.string.str_hospital_friends_call);//'亲友通话记录'
        str_nurse_station_call=ctx.getString(R.string.str_nurse_station_call);//'护士站通话记录'

        str_sure=ctx.getString(R.string.sure);//确定
        str_cancel=ctx.getString(R.string.cancel);//'取消'
        str_recent_calls=ctx.getString(R.string.str_recent_calls);//'最近通话'
        str_nurse=ctx.getString(R.string.str_nurse);//'医护':
        str_not_roommate=ctx.getString(R.string.str_not_roommate);// = '暂无室友';
    }

    /**
     * Each call asks for up to 20 calls from the last 45 days with search type all. Results are
     * appended to list_all and the filter lists. Without a cursor the request starts from the
     * first page, and with one it continues from next.itemsIndexMin.
     */
    private void getCallLog() {
        MeetingLog.Request request=new MeetingLog.Request();
        request.project_id=project_id;
        request.search_type="all";  //不区分call_in,call_out  在初始时传all
        request.days="45";
        request.search_userid=search_userid;
        request.itemsLimit="20";
        if (next !=null){
            request.itemsIndexMin=next.itemsIndexMin;
        }
        new Gson().toJson(request);
        // The value is captured before the call so that each callback knows which request it
        // belongs to.
        final int seq = ++requestSeq;
        loading = true;
        restService.getMeetingLog(sessionId, request, new Callback<MeetingLog.Response>() {
            @Override
            public void success(MeetingLog.Response response, Response response2) {
                // A reply to an older request is dropped without touching loading or the views.
                if (seq != requestSeq) return;
                loading = false;
                iv_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                // Message 1 stops the pull-down refresh and resets the load-more footer after 500
                // ms.
                handler.sendEmptyMessageDelayed(1, 500);
                if(response!=null)
                {
                    if(response.isSuccess)
                    {
                        ArrayList<MeetingLog.CallLog> items=response.items;
                        next=response.next;
                        if(items!=null&&items.size()>0) {
                            // Each page is also sorted into the filter lists as CallLogActivity
                            // sorts them, and list shows the chosen filter's list.
                            list_all.addAll(items);
                            for(MeetingLog.CallLog item:items){
                                // A call with no start date counts as missed, whatever its
                                // direction.
                                if(item.start_date==null) list_missed.add(item);
                                if(login_userid.equals(item.sender_userid)){
                                    list_call_out.add(item);
                                    // A ring to the project has no receiver and goes to the
                                    // nurse station.
                                    if(item.receiver!=null&&item.receiver.role_id==0) list_call_hos.add(item);
                                    else list_call_nurse.add(item);
                                }
                                if(login_userid.equals(item.receiver_userid)){
                                    // An incoming call goes into list_call_in only if it was
                                    // answered, but it goes into the sender-role group either way.
                                    if(item.start_date!=null) list_call_in.add(item);
                                    if(item.sender.role_id==0) list_call_hos.add(item);
                                    else list_call_nurse.add(item);
                                }
                            }
                            // The visible list is rebuilt from the whole filter list rather than
                            // appended to. For example, with flag 2, page two adds its outgoing
                            // calls to list_call_out, and list then receives all outgoing calls
                            // from both pages.
                            list.clear();
                            list.addAll(flag==0?list_all:flag==1?list_missed:flag==2?list_call_out
                                    :flag==3?list_call_in:flag==4?list_call_hos:list_call_nurse);
                            tv_no_data.setVisibility(View.GONE);
                        }else{
                            // An empty page shows the no-data text only when nothing is on screen,
                            // so rows from earlier pages stay visible.
                            tv_no_data.setVisibility(list.isEmpty()?View.VISIBLE:View.GONE);
                        }
                    }else{
                        // If the server reports failure, the no-data text is shown but the rows
                        // already loaded are kept.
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
                if (seq != requestSeq) return;
                loading = false;
                iv_progress.setVisibility(View.GONE);
                tv_no_data.setVisibility(View.GONE);
                handler.sendEmptyMessageDelayed(1, 500);
                // next is not changed on failure, so the next load-more asks again from the same
                // cursor.
                Toast.makeText(ctx,ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stops the load-more state, and resets the footer only when it is the library's own
     * XRefreshViewFooter type.
     */
    private void clearFooter() {
        xrefreshview.stopLoadMore();
        View customFooterView = xrefreshview.getFooterView();
        if (customFooterView != null && customFooterView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) customFooterView).clearFooter();
        }
    }
    /**
     * This handler is created during construction, on the main thread, so its messages run on the
     * main thread where the views can be changed.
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
     * Asks the server to create a call room with receiver_userid. The type "close" requests a
     * voice call (meettype 3), and any other value requests a video call (meettype 1).
     */
    public void meetingAddInterface(String receiver_userid, final String type,int role_id)
    {
        MeetingAdd.Request request=new MeetingAdd.Request();

        request.project_id=project_id;
        request.receiver_userid=receiver_userid;
        if("close".equals(type))
            request.meettype="3";// 语音呼叫
        else
            request.meettype="1";// 视频呼叫

        // When a from extra was given, store_id is sent, plus the log's table category and id if
        // both are non-empty.
        if(from!=null){
            request.store_id =store_id;
            if(callLog!=null)
            {
                String table_cate_id=callLog.table_cate_id;
                String table_id=callLog.table_id;
                if(table_cate_id!=null&&table_cate_id.length()>0&&table_id!=null&&table_id.length()>0)
                {
                    request.table_cate_id=table_cate_id;
                    request.table_id=table_id;
                }
            }
        }

        new Gson().toJson(request);
        restService.meetingAdd(sessionId, request, new Callback<MeetingAdd.Response>() {
            @Override
            public void success(MeetingAdd.Response meetingAddResponse, Response response) {
                if (meetingAddResponse!=null) {
                    if (meetingAddResponse.isSuccess) {
                        MeetingAdd.MeetingAddItem item = meetingAddResponse.item;
                        String roomid = item.roomid;
                        ArrayList<MeetingGet.User> nurses=item.nurses;
                        // A new call screen opens only while AliRtcCommonField.videoCallActivity
                        // is null. Otherwise the user sees the device-in-call message.
                        if(AliRtcCommonField.videoCallActivity==null) { // 当前没有进行中的通话
                            isAutoListen=false;
                            Intent intent = new Intent(ctx, HMRTCActivity.class);

                            // The intent carries the room id from the reply, and closevideo only
                            // for a voice call.
                            if(!isAutoListen) intent.putExtra("Initiator","Initiator");
                            if("close".equals(type))
                                intent.putExtra("closevideo","close");
                            intent.putExtra("from","ElderlyServices");
                            intent.putExtra("roomid",roomid);
                            intent.putExtra("project_id",project_id);
                            intent.putExtra("viewUserName",viewUserName);
                            ctx.startActivity(intent);
                        }else{
                            Toast.makeText(ctx,str_device_in_call,Toast.LENGTH_SHORT).show();//对方设备通话中
                        }
                    }else
                    {
                        // The server's own message is shown when the room could not be created.
                        Toast.makeText(ctx,meetingAddResponse.message,Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ctx,ask_failure,Toast.LENGTH_SHORT).show();//请求失败，请稍后再试。
            }
        });
    }

    /**
     * Joins an existing channel. HMRTCActivity opens with that channel as its roomid only when the
     * reply is successful and its status is 0; otherwise the server's message is shown.
     */
    private void meetingJoin(final String channel, final boolean isAutoListen, final String type){
        MeetingGet.Request request=new MeetingGet.Request();
        request.channel=channel;
        restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response meetingGetResponse, Response response) {
                if(meetingGetResponse!=null)
                {
                    if(meetingGetResponse.isSuccess&&meetingGetResponse.status==0)
                    {
                        Intent intent = new Intent(ctx, HMRTCActivity.class);
                        if(!isAutoListen) intent.putExtra("Initiator","Initiator");
                        if("close".equals(type))
                            intent.putExtra("closevideo","close");
                        intent.putExtra("from","ElderlyServices");
                        intent.putExtra("roomid",channel);
                        intent.putExtra("project_id",project_id);
                        intent.putExtra("viewUserName",viewUserName);
                        ctx.startActivity(intent);
                    }else//meeting  is unactive!
                    {
                        Toast.makeText(ctx,""+meetingGetResponse.message,Toast.LENGTH_SHORT).show();
                    }

                }else
                {
                    Toast.makeText(ctx,""+getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(ctx,""+getString(R.string.ask_failure),Toast.LENGTH_SHORT).show();
            }
        });
    }
    private XRefreshView xrefreshview;


    /**
     * The endpoint comes from the session's Domain entry, with CommonField.endpoint used when that
     * is null. restService is built only when an endpoint is found.
     */
    private void initRestService() {
        session=new SessionManager(this);
        endpoint= session.getUserDetails().get("Domain");
        login_userid= session.getUserDetails().get("IdUser");
        if(endpoint==null)  endpoint= CommonField.endpoint;
        sessionId= session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            RestAdapter adapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();
            restService = adapter.create(WPService.class);
        }
        // The dot drawables are built here so that they exist before initView calls
        // showCallLogMsg.
        onoffLine();
    }

    /**
     * Builds two oval dots with a white border 1 dp wide: grey for offline (key 0) and green for
     * online (key 1). A key that is already present keeps its first drawable.
     */
    private void onoffLine() {
        Resources resource=ctx.getResources();
        color_8E8E93=resource.getColor(R.color.color_8E8E93);
        buddyGroupTextColor=resource.getColor(R.color.textFieldColor);
        greeny=resource.getColor(R.color.greeny);
        border_size = AndroidMethod.dip2px(ctx, 1.0f);

        for(int i=0;i<2;i++)
        {
            gd_fill = new GradientDrawable();
            gd_fill.setShape(GradientDrawable.OVAL);
            int col= Color.parseColor("#FFFFFF");
            if(i==0)  gd_fill.setColor(color_8E8E93);
            else gd_fill.setColor(greeny);
            gd_fill.setStroke(border_size, col);
            if(hmColor.get(i)==null)
            hmColor.put(i,gd_fill);
        }
    }

    private void initView() {
        // The image cache is 20 MB in memory and 100 MB on disk. Avatars show a placeholder while
        // loading, when the URL is empty and when loading fails.
        configuration = new ImageLoaderConfiguration
                .Builder(ctx).memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder)
                .showImageOnFail(R.drawable.contact_picture_placeholder)
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
        if(imageLoader==null){
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
        ll_back=findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_name=findViewById(R.id.tv_title_name);
        showTitleName();
        ll_filter=findViewById(R.id.ll_filter);
        ll_refresh=findViewById(R.id.ll_refresh);
        // The refresh row starts hidden, so its click, which opens CallLogActivity, can only fire
        // once the row is made visible.
        ll_refresh.setVisibility(View.GONE);
        tv_recent_calls=findViewById(R.id.tv_recent_calls);
        tv_recent_calls.setText(str_recent_calls);

        ll_refresh.setOnClickListener(this);
        ll_filter.setOnClickListener(this);
        view_popup = findViewById(R.id.view_popup);
        lv_listView = (RecyclerView) findViewById(R.id.lv_listView);
        adapter=new CallLogBigBtnDetailAdapter(this,list);
        lv_listView.setLayoutManager(new LinearLayoutManager(this));

        lv_listView.setAdapter(adapter);
        xrefreshview = (XRefreshView) findViewById(R.id.xrefreshview);
        setRecyclerView(xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);
        initPopwindow();
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        iv_icon=findViewById(R.id.iv_icon);
        tv_name=findViewById(R.id.tv_name);
        ll_on_call=findViewById(R.id.ll_on_call);
        ll_on_call.setOnClickListener(this);
        ll_on_voice=findViewById(R.id.ll_on_voice);
        ll_on_voice.setOnClickListener(this);
        ll_on_case=findViewById(R.id.ll_on_case);
        ll_on_case.setOnClickListener(this);
        iv_color=findViewById(R.id.iv_color);
        // This runs last because it fills views found just above.
        showCallLogMsg(callLog);
    }

    /**
     * When the sender's role is 0, the name gets a suffix of category and item when both are
     * non-empty, for example "Name(A12)", and the health-record button is shown. For other roles
     * that button is hidden, str_nurse is added unless store_id is set, and the call buttons are
     * hidden when the logged-in user sent a call that has no receiver.
     */
    private void showCallLogMsg(MeetingLog.CallLog callLog) {
        if(callLog!=null){
            callLog_temp=callLog;
            int role_id=callLog.sender.role_id;
            MeetingLog.CallLogUser sender=callLog.sender;
            MeetingLog.CallLogUser receiver=callLog.receiver;
            String stores_id=callLog.stores_id;

            if(role_id==0)
            {
                //老人界面
                if(sender!=null){
                    String cat_name=sender.cat_name;
                    String goods_name=sender.goods_name;
                    if(cat_name!=null&&cat_name.length()>0&&goods_name!=null&&goods_name.length()>0) //就诊类别：    门诊      病床
                        tv_name.setText(callLog.sender.viewUserName+"("+cat_name+goods_name+")");
                    else tv_name.setText(callLog.sender.viewUserName);
                }
                ll_on_case.setVisibility(View.VISIBLE);
            }else {
                //护士界面——视频电话 语音电话
                if(store_id!=null&&store_id.length()>0) {
                    tv_name.setText(callLog.sender.viewUserName);
                }else {
                    tv_name.setText(callLog.sender.viewUserName+"("+str_nurse+")");
                }

                ll_on_case.setVisibility(View.GONE);
                if(login_userid.equals(callLog.sender_userid)&&receiver==null)//当老人显示自己时，则不显示视频语音电话
                {
                    ll_on_call.setVisibility(View.GONE);
                    ll_on_voice.setVisibility(View.GONE);
                }else {
                    ll_on_call.setVisibility(View.VISIBLE);
                    ll_on_voice.setVisibility(View.VISIBLE);
                }
            }
            // A non-empty stores_id overrides the role branch: the health-record button is hidden
            // and the call-button rule is applied again, even for role 0.
            if(stores_id!=null&&stores_id.length()>0){ //老人--没有就诊按钮
                //不显示【就诊】
                ll_on_case.setVisibility(View.GONE);
                if(login_userid.equals(callLog.sender_userid)&&receiver==null)//当老人显示自己时，则不显示视频语音电话
                {
                    ll_on_call.setVisibility(View.GONE);
                    ll_on_voice.setVisibility(View.GONE);
                }else {
                    ll_on_call.setVisibility(View.VISIBLE);
                    ll_on_voice.setVisibility(View.VISIBLE);
                }
            }

            imageLoader.displayImage(callLog.sender.icon, iv_icon, optionsHead, null,null);


            // If the online-status check throws, the error is printed and the dot keeps its
            // previous image.
            String onlinetime=callLog.sender.onlinetime;
            try {
                showOnlineOffLine(onlinetime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * When AndroidMethod.isTimeOut returns true for onlinetime with 40, the grey offline dot is
     * shown; otherwise the green online dot is shown.
     */
    private void showOnlineOffLine(String onlinetime) throws Exception {
       if(AndroidMethod.isTimeOut(onlinetime,40))
       {
           iv_color.setImageDrawable(hmColor.get(0));  ///离线
       }else{
           iv_color.setImageDrawable(hmColor.get(1)); //在线
       }
    }

    private void showTitleName() {
        tv_title_name.setText(str_history_details);
    }

    private RecyclerView lv_listView;

    /**
     * Each popup choice sets flag and copies its filter list into list, so later pages are shown
     * through the same filter.
     */
    private void initPopwindow() {
        callLogPopupWindow = new CallLogPopupWindow(this);
        callLogPopupWindow.setOnMyClickListener(new CallLogPopupWindow.OnMyClickListener() {
            @Override
            public void onClickOne() {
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
            public void onClickSix() {//护士站通话记录
                flag=5;
                list.clear();
                list.addAll(list_call_nurse);
                adapter.notifyDataSetChanged();
                showTitleName();
            }

        });
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener(){
        @Override
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(ctx)) {
                // Clearing the cursor and the lists makes getCallLog fetch the first page again
                // instead of appending to the old pages.
                next = null;
                list.clear();
                list_all.clear();
                list_missed.clear();
                list_call_out.clear();
                list_call_in.clear();
                list_call_hos.clear();
                list_call_nurse.clear();
                adapter.notifyDataSetChanged();
                getCallLog();
            } else {
                Toast.makeText(ctx, getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
                xrefreshview.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // Nothing is fetched when there is no cursor or a request is pending. The load-more
            // state is stopped at once in both cases, and the footer is cleared again 500 ms after
            // the reply.
            if(next !=null && !loading)
                getCallLog();

            xrefreshview.stopLoadMore();
        }
    };

    /**
     * Pull-up loading stays on even after loading has completed, preloading is off (count 0), and
     * release-to-load is off, so loading starts while the list is being pulled.
     */
    private void setRecyclerView(XRefreshView xrefreshview) {
        xrefreshview.setMoveForHorizontal(true);
        xrefreshview.setPullLoadEnable(true);
        xrefreshview.enableReleaseToLoadMore(false);
        xrefreshview.enableRecyclerViewPullUp(true);
        xrefreshview.enablePullUpWhenLoadCompleted(true);
        xrefreshview.setPreLoadCount(0);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_filter:
                // The popup height is the shorter screen side in portrait and the longer side in
                // landscape. For example, on a 1080 x 1920 device in portrait it is 1080.
                int height;
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
                    height = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
                } else {
                    height = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
                }
                callLogPopupWindow.showPopupWindow(ll_filter,view_popup.getWidth(),height);
                break;
            case R.id.ll_refresh:
                Intent intent=new Intent(ctx, CallLogActivity.class);
                intent.putExtra("project_id",project_id);
                startActivity(intent);
                break;
            case R.id.ll_on_call:
                clickCall("open");
                break;
            case R.id.ll_on_voice:
                clickCall("close");
                break;
            case R.id.ll_on_case:

                // The health-record screen opens only when the sender has a memappid; otherwise
                // the no-roommate message is shown.
                String memappid=callLog_temp.sender.memappid;
                if(memappid!=null&&memappid.length()>0){
                    //如果receiver_userid==login_userid   显示sender
                    //如果receiver_userid!=login_userid   显示receiver
                    String viewUserName;
                    // The name shown is the other party's: the sender's when the logged-in user
                    // was the receiver or the log has no receiver, otherwise the receiver's.
                    if(login_userid.equals(callLog_temp.receiver_userid)||callLog_temp.receiver==null)
                        viewUserName=callLog_temp.sender.viewUserName;
                    else
                        viewUserName=callLog_temp.receiver.viewUserName;

                    Intent intent_med=new Intent(ctx, HealthDataActivity.class);
                    intent_med.putExtra("project_id",project_id);
                    intent_med.putExtra("memappid",memappid);
                    intent_med.putExtra("viewUserName",viewUserName);
                    ctx.startActivity(intent_med);
                }else Toast.makeText(ctx,str_not_roommate,Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * If the logged-in user sent the logged call, the target is the receiver, using id_user or
     * userid when id_user is null; with no receiver or no id, both targets become null. Otherwise
     * the target is the sender, and the previous name is kept if the sender has no name.
     */
    private void clickCall(String type)
    {
        String sender_userid=callLog_temp.sender_userid;
        if(login_userid.equals(sender_userid))
        {
            MeetingLog.CallLogUser receiver=callLog_temp.receiver;
            String short_userid=null;
            if(receiver!=null) {
                short_userid=receiver.id_user;
                if(short_userid==null) short_userid=receiver.userid;
            }
            if(receiver!=null&&short_userid!=null){
                click_user_id=short_userid;
                click_user_name=receiver.viewUserName;
            }else{
                click_user_id=null;
                click_user_name=null;
            }
        }else
        {
            click_user_id=sender_userid;
            if(callLog_temp!=null&&callLog_temp.sender!=null&&callLog_temp.sender.viewUserName!=null)
            {
                click_user_name=callLog_temp.sender.viewUserName;
            }

        }

        // If this AndroidMethod check returns true, the tap ends without a dialog or message.
        boolean bluetoothPermissionMissing=AndroidMethod.isHaveBlueBoothPermisson(ctx);
        if(bluetoothPermissionMissing) return;//点击没反应
        int role_id=0;
        showNewDialog(click_user_id,click_user_name,type,role_id);
    }

    /**
     * Target of the last call tap, set by clickCall and passed to the confirmation dialog.
     */
    private String click_user_id;
    private String click_user_name;

    /**
     * The prompt names the target and reads as a voice call for type "close", otherwise as a video
     * call. On confirm the dialog closes, and the room is requested only when a network connection
     * exists; otherwise nothing more happens.
     */
    private void showNewDialog(final String receiver_userid, final String click_user_name, final String type, final int role_id) {
        if("close".equals(type)) str_is_call=ctx.getString(R.string.str_is_voice,click_user_name);
        else str_is_call=ctx.getString(R.string.str_is_video,click_user_name);
        final ContentSureCancelTaskDialog contentSureCancelDialog = new ContentSureCancelTaskDialog(ctx,str_sure,
                str_cancel,str_is_call, true);
        contentSureCancelDialog.setOnConfirmListener(new ContentSureCancelTaskDialog.OnConfirmListener() {//确定
            @Override
            public void confirm() {
                contentSureCancelDialog.dismiss();
                boolean isNet = AndroidMethod.isNetworkConnected(ctx);
                if (isNet) {
                    meetingAddInterface(receiver_userid,type,role_id);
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
}
