/*
 * Shows the user's conversation list in a swipeable RecyclerView. It fills the list first from the
 * local ORMLite conversation table, then refreshes it from the server through Retrofit callbacks.
 * Each server page is merged into that table, and the table is re-read into mDocs with rows that
 * have a non-empty users_sortorder first. Handler messages then stop the XRefreshView spinners,
 * redraw the list and fetch a header strip of colleagues. After a first-page fetch, message bodies
 * for conversations whose newest note id is ahead of the local one are downloaded in batches and
 * stored in the message table. The fields loadKey, flag, next, students and mDocs carry state
 * between these asynchronous steps.
 */
package com.garrania;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatfragment.TaskListActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomProgressDialog;
import com.garrania.common.Preference;
import com.garrania.contact.bean.AddPrivateChatRequest;
import com.garrania.contact.bean.AddPrivateChatResponse;
import com.garrania.contact.bean.UserCorpStaffResponse;
import com.garrania.customer.activity.CustomerActivityNew;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.BotButtonEntity;
import com.garrania.entity.ChatDocIdRequest;
import com.garrania.entity.ChatDocIdResponse;
import com.garrania.entity.ChatForums;
import com.garrania.entity.DocIdEntity;
import com.garrania.entity.EmptyRequest;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.RemoveChatGroupRequest;
import com.garrania.entity.RemoveChatGroupResponse;
import com.garrania.inter_face.ChatMsgGroupListener;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;
import com.garrania.ui.adapter.ChatNewArrayAdapter;
import com.garrania.ui.listener.OnRefreshChatOverListener;
import com.garrania.videomeeting.entity.DocsListMeeting;
import com.yanzhenjie.recyclerview.swipe.SwipeItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as the chat-group listener, the refresh-finished listener and the older pull-to-refresh
 * listener. onCreateView stores the instance in CommonField.chatNew2Frangment, which is how the
 * public reload, refresh and count methods below are reached from outside.
 */
public class ChatNew2Frangment extends Fragment implements ChatMsgGroupListener, OnRefreshChatOverListener, PullToRefreshSwipeMenuListView.IXListViewListener {
    public static String TAG = "ChatNew2Frangment";
    /**
     * DAO for individual chat messages, looked up by docId and id. It is used to skip duplicate
     * inserts, to prune messages past their lifetime and to find the highest stored message id of
     * a conversation.
     */
    Dao<ChatForumInfo, Integer> chatForumInfoDao;
    /**
     * DAO for conversation rows. Only rows whose isSended is "1" are read back for display, and
     * the server-merge paths set that value on every row they write.
     */
    private Dao<ChatNewListInfo, Integer> stuDao;
    List<ChatNewListInfo> list;
    List<ChatNewListInfo> list_cahtNew;
    List<ChatNewListInfo> list_cahtNew2;
    List<ChatNewListInfo> list_cahtNew3;
    /**
     * Holds the result of the last queryListViewItem call. The success callback checks whether it
     * is empty to choose between merging server rows one by one and bulk-inserting them.
     */
    List<ChatNewListInfo> students;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private SessionManager session;
    private String endpoint;
    private String sessionId;
    private WPService restService;
    private CustomProgressDialog progressDialog;
    public ChatNewArrayAdapter adapter;
    private Context context;
    private View rootView;
    /**
     * Paging cursor returned with the last response. When it is null, listViewMore sends no
     * request and only ends the load-more spinner.
     */
    private ChatListNewResponse.NextEntity next;
    /**
     * Gate that allows one list request at a time. Starters set it to false, and every completion
     * path of doneInterfaceGetDocsChatList sets it back to true, as do the offline and no-cursor
     * shortcuts.
     */
    private Boolean loadKey = true;
    private int loadStatus = 0;
    /**
     * Page mode read by getChatNewList. "0" asks for the first lastChatDocs page with count_limit
     * items, and "1" copies the paging fields out of next. It is separate from the String
     * parameter that is also called flag.
     */
    private String flag = "0";
    private String db_flag = "0";
    private HeaderEmployeeAdapyer headerEmployeeAdapyer;
    private int resId, width, del_width;
    private String item_docId, sd_maxchatId, id_user,itemCount, itemCount1,colleagues;
    private Preference pf_docId;
    /**
     * Static switch for the progress panel. While it is "0", each list request swaps the contact
     * list for the progress view; it is set to "1" once local rows exist, and by pull refresh and
     * load-more.
     */
    public static String autodialog_flag = "0";
    private int send_maxid, mid;
    /**
     * Newest note id of the conversation being processed. doneAllChatForumInfoDb and setListChat
     * both overwrite it, and setListChat keeps the previous value when a response carries none.
     */
    private int lastforumnoteid;
    Animation myAnimation;

    public TextView friend_new_count, system_msg_count,tv_practice;
    IntentFilter mFilter = new IntentFilter();
    public Boolean animationRun = false;
    public TextView tv_search,tv_copy;

    LinearLayout notice_linner, net_linner;
    private LinearLayout top_friend_title, top_friend_manage;
    private LinearLayout layout;
    private LinearLayout addfriend_linear;
    private ImageView contact;
    private List<ChatNewListInfo> users_sortorders, users_commons, users_total;
    private LinearLayout ll_search;

    AndroidDatabaseConnection connection = null;
    Savepoint savepoint = null;
    private boolean loginDeviceStatus = false;
    private int[] location = new int[2];
    private PopupWindow popupWindow;
    private boolean topContinuePull;

    private String str_bad_net,str_del_can_cus,str_badNet;
    /**
     * Item count for a first-page request, sent as a string.
     */
    private String count_limit = "50";
    public TextView tv_title;
    public TextView tv_title_line1;
    public TextView tv_title_line2;
    private LinearLayout ll_title,ll_refresh;
    private XRefreshView xRefreshView;
    private LinearLayout ll_proauto;
    private RecyclerView recyclerView;
    private LinearLayout ll_header_employee,ll_header_employee_n;
    private LinearLayout linner_contactlist;
    public TextView tv_line;

    /**
     * Message codes for handler_x. Refresh completion also triggers the colleague fetch; load-more
     * completion only stops its own spinner.
     */
    public static final int ONREFRESH_COMPLETE = 102;
    public static final int ONLOADMORE_COMPLETE = 101;
    /**
     * Document ids returned by the meeting list request. The list is cleared and refilled on every
     * response and then handed to the adapter.
     */
    private List<String> meetting_forumdocIds = new ArrayList<>();

    /**
     * Colleague list from the previous successful fetch, used as the old side of the DiffUtil
     * comparison. It stays null until the first successful response.
     */
    public  ArrayList<UserCorpStaffResponse.UserCorpStaff > mOld ;
    public ArrayList<UserCorpStaffResponse.UserCorpStaff> mNew = new ArrayList<>();

    /**
     * Created only when the host root contains "dev", and cancelled in onDestroyView.
     */
    Timer timer = null;
    boolean change = false;
    /**
     * Declared here but not assigned anywhere in this class.
     */
    private ImageView textView_point;
    private LinearLayout ll_chatnewtitle;
    /**
     * Rows shown by the list adapter. The field is given to the adapter at construction and is
     * never reassigned, so every refresh clears it, refills it in place and then notifies the
     * adapter.
     */
    private List<ChatNewListInfo> mDocs=new ArrayList<>();

    SwipeMenuRecyclerView listView;
    /**
     * Updated whenever the scroll state changes, and read by the touch listener to decide whether
     * the colleague header may open or close.
     */
    int firstItemPosition;
    int lastItemPosition;

    /**
     * Builds the right-hand swipe menu for every row type: a delete button del_width pixels wide
     * with the delete icon on a red background, followed by a 1dp-wide item with no image.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
            // Orients the menu horizontally so the delete button and the narrow spacer sit side by
            // side.
            rightMenu.setOrientation(LinearLayout.HORIZONTAL);
            // 删除按钮
            rightMenu.addMenuItem(new SwipeMenuItem(context)
                    .setWidth(del_width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setImage(resId)
                    .setBackground(R.color.color_ff4338));
            rightMenu.addMenuItem(new SwipeMenuItem(context)
                    .setWidth(AndroidMethod.dip2px(context, 1)));
        }
    };

    /**
     * Call order matters here. initRestService creates the session that initView reads for the
     * ring setting, initDao must run before selectDbDone queries the table, and
     * getDocsChatListMeet needs the adapter built in initView. Any exception is printed and the
     * inflated view is still returned.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.chat_all_fragment, container, false);
        // Resolves the localized strings once and keeps them in fields, because the asynchronous
        // callbacks below show them in toasts.
        str_bad_net = getString(R.string.bad_net);

        colleagues = getString(R.string.colleagues);
        // Everything from here on touches the context, preferences and network; an exception at
        // any step is printed, and the steps after it do not run.
        try {
            context = getActivity();
            str_badNet = context.getString(R.string.bad_net);
            str_del_can_cus = context.getString(R.string.del_can_cus);
            // Opens the "savemaxid" preference store. doneAllChatForumInfoDb reads the stored
            // highest message id of each conversation from it.
            pf_docId = new Preference(context, "savemaxid");
            // Publishes this instance through a static field before any request starts.
            CommonField.chatNew2Frangment = this;


            initRestService();
            initView();
            initDao();
            selectDbDone();
            getDocsChatListMeet();


        }catch (Exception e){
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Stops the blinking-label timer so its task no longer posts work for a view that has been
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Asks the server for meeting documents and passes their formdocid values to the adapter. A
     * non-success result, an empty item list and a network failure all leave the adapter with an
     * empty list.
     */
    public void getDocsChatListMeet(){
        DocsListMeeting.Request getDocsChatList = new DocsListMeeting.Request();
        restService.getDocsChatListMeet(sessionId, getDocsChatList,new Callback<DocsListMeeting.Response>() {
            @Override
            public void success(DocsListMeeting.Response response, Response response2) {
                // Cleared before filling so ids from earlier responses do not pile up.
                meetting_forumdocIds.clear();
                if(response.isSuccess){
                    ArrayList<DocsListMeeting.Item> items = response.items;
                    if(items!=null&&items.size()>0){
                        for(DocsListMeeting.Item item:items){
                            String formdocid = item.formdocid;
                            meetting_forumdocIds.add(formdocid);
                        }
                    }
                }
                // Runs whether or not the response was a success, so the adapter always gets the
                // current list.
                adapter.setDocIdsListValue(meetting_forumdocIds);
            }
            @Override
            public void failure(RetrofitError error) {
                meetting_forumdocIds.clear();
                adapter.setDocIdsListValue(meetting_forumdocIds);
            }
        });

    }

    /**
     * Builds the main list, its swipe menu, click handlers, adapter and refresh container, then
     * the colleague header and the clipboard row.
     */
    private void initView() {
        resId = R.drawable.piceditor_delete;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        // The delete button is the icon width plus 30dp. For example, a 48-pixel icon on a screen
        // where 30dp is 90 pixels gives a 138-pixel button.
        del_width = bitmap.getWidth() + AndroidMethod.dip2px(context, 30);

        listView = (SwipeMenuRecyclerView) this.rootView.findViewById(R.id.listView1);
        listView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        listView.setSwipeMenuCreator(swipeMenuCreator);//设置侧滑菜单创建器。
        listView.setLongPressDragEnabled(false);//是否禁止RecyclerView拖拽功能。
        listView.setItemViewSwipeEnabled(false);//禁止侧滑功能
        // Both listeners are registered before the adapter is attached; each one reads mDocs by
        // position when it fires.
        leftSlideToDelete();
        clickItem();
        adapter = new ChatNewArrayAdapter(context, mDocs);
        // Gives the adapter the session-wide ring setting read through
        // AndroidMethod.getSessionAllRing.
        adapter.ring = AndroidMethod.getSessionAllRing(session);

        listView.setAdapter(adapter);
        linner_contactlist=(LinearLayout)this.rootView.findViewById(R.id.linner_contactlist);
        ll_proauto =(LinearLayout)this.rootView.findViewById(R.id.ll_proauto);

        xRefreshView= (XRefreshView)this.rootView.findViewById(R.id.xrefreshview);
        xRefreshView.setMoveForHorizontal(true);
        //设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        // With load-more kept enabled after all data is loaded, listViewMore still runs and ends
        // the spinner itself when next is null.
        xRefreshView.enablePullUpWhenLoadCompleted(true);//数据已经加载完，仍然能够进行上拉


        // A preload count of 0 means load-more is triggered only when the user pulls up, not ahead
        // of reaching the end of the list.
        xRefreshView.setPreLoadCount(0);

        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        // Kept hidden until rows exist; selectDbDone and the success callback show it, and an
        // empty server list hides it again.
        xRefreshView.setVisibility(View.GONE);

        // Posted so it runs after layout. When CommonField.chatNewFrangment is set, the bottom
        // padding is set to 0 and the other three sides are kept.
        xRefreshView.post(new Runnable() {
            @Override
            public void run() {
                if (CommonField.chatNewFrangment != null) {
                    xRefreshView.setPadding(xRefreshView.getPaddingLeft(), xRefreshView.getPaddingTop(),
                            xRefreshView.getPaddingRight(), 0);
                }
            }
        });
        // Must come after listView is configured, because it adds the header view and replaces the
        // scroll and touch listeners on that list.
        initHeaderEmployee();

        /*测试环境测试字体*/
        tv_practice = (TextView) this.rootView.findViewById(R.id.tv_practice);
        ll_search = (LinearLayout) this.rootView.findViewById(R.id.ll_search);
        tv_search = (TextView) this.rootView.findViewById(R.id.tv_search);
        tv_copy = (TextView) this.rootView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the activity stored in CommonField.chatNewActivity as the context, through
                // the older android.text.ClipboardManager API, to copy the host root shown in
                // tv_search.
                ClipboardManager clipboard = (ClipboardManager) CommonField.chatNewActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(tv_search.getText().toString());

                Toast.makeText(CommonField.chatNewActivity, getString(R.string.copy_complete), Toast.LENGTH_SHORT).show();
            }
        });
        setFontWaver();
    }

    /*测试环境*/
    private void setFontWaver() {
        tv_search.setText(CommonField.hostRoot);
        if(CommonField.hostRoot.contains("dev")){
            ll_search.setVisibility(View.VISIBLE);
            timer = new Timer();
            timer.schedule(new RequestTimerTask(),1,500);
        }else{
            ll_search.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the Timer's background thread and does its view work through runOnUiThread. Each
     * tick flips change, so the label alternates between transparent and red and completes one
     * blink per second.
     */
    class RequestTimerTask extends TimerTask {
        @Override
        public void run() {
            // If the activity reference is null, the tick is skipped and the label keeps its
            // current color.
            if (CommonField.chatNewActivity != null) {
                CommonField.chatNewActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(change){
                            change=false;
                            tv_practice.setTextColor(Color.TRANSPARENT);
                        }else{
                            change=true;
                            tv_practice.setTextColor(Color.RED);
                        }
                    }
                });
            }
        }
    }

    /**
     * Fetches the colleague list for the header strip. An empty list or a change in size rebuilds
     * the adapter data outright, while an unchanged size goes through DiffUtil against mOld. For
     * example, 5 previous and 5 new items are diffed, and 5 previous with 6 new are reset. Null
     * items, a non-success result or a failure clear the list and hide the header.
     */
    private void getUserCorpStaffduty() {

        EmptyRequest request = new EmptyRequest();

        restService.getUserCorpStaff_duty(sessionId, request, new Callback<UserCorpStaffResponse>() {
            @Override
            public void success(UserCorpStaffResponse userCorpStaffResponse, Response response) {
                if (userCorpStaffResponse != null && userCorpStaffResponse.isSuccess) {
                    if (userCorpStaffResponse.items != null) {
                        mNew = userCorpStaffResponse.items;
                        // On the first success mOld points to the same list as mNew, so the sizes
                        // match and that list is diffed against itself.
                        if(mOld==null){
                            mOld = userCorpStaffResponse.items;
                        }

                        if(mNew.size()==0){
                            TopEmployeeSet(mNew);
                        }else{
                            if(mOld.size()==mNew.size()){
                                refreshTopEmployeeSet(userCorpStaffResponse.items);
                            }else{
                                TopEmployeeSet(mNew);
                            }
                        }
                        // From here mOld and mNew refer to the same list object until the next
                        // response replaces mNew.
                        mOld = mNew;

                    } else {
                        // Clears the list object mNew currently refers to, which after an earlier
                        // success is also the one in mOld.
                        mNew.clear();
                    }
                    showHideHeader(mNew);
                    headerEmployeeAdapyer.notifyDataSetChanged();
                } else {
                    mNew.clear();
                    showHideHeader(mNew);
                    headerEmployeeAdapyer.notifyDataSetChanged();
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                mNew.clear();
                showHideHeader(mNew);
                headerEmployeeAdapyer.notifyDataSetChanged();
            }
        });

    }

    /**
     * Shows the header strip and title only when there are colleagues. The title is the colleagues
     * string followed by the count, so 3 items produce colleagues + " (3)".
     */
    public void showHideHeader(ArrayList<UserCorpStaffResponse.UserCorpStaff > mNew){
        if(mNew.size()==0){
            recyclerView.setVisibility(View.GONE);
            tv_line.setVisibility(View.GONE);
            ll_title.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            tv_title_line1.setVisibility(View.GONE);
            tv_title_line2.setVisibility(View.GONE);
        }else{
            tv_title.setText( colleagues + " (" + mNew.size() + ")");
            recyclerView.setVisibility(View.VISIBLE);
            tv_line.setVisibility(View.VISIBLE);
            ll_title.setVisibility(View.VISIBLE);
            tv_title.setVisibility(View.VISIBLE);
            tv_title_line1.setVisibility(View.VISIBLE);
            tv_title_line2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only the three title views, and only when there are no colleagues; the strip and its
     * divider keep their visibility.
     */
    public void hideHeader(){
        if(mNew==null||mNew.size()==0){
            tv_title.setVisibility(View.GONE);
            tv_title_line1.setVisibility(View.GONE);
            tv_title_line2.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the server for the private-chat document with the given user and opens it. A
     * non-success result does nothing, and a network failure shows the bad-network toast.
     */
    public void getDocIdByUseridFromContact(String id_user, String username) {

        AddPrivateChatRequest request = new AddPrivateChatRequest();
        request.setUserid(id_user);

        restService.getDocIdByUserid(sessionId, request, new Callback<AddPrivateChatResponse>() {
            @Override
            public void success(AddPrivateChatResponse resp, Response response) {
                if (resp.isSuccess()) {
                    String docid = resp.getFormdocid();
                    try {
                        goChatPage(id_user, docid, username);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Opens ChatActivity for a private chat with appid "2" and flag "1", using the user name as
     * the action bar title.
     */
    private void goChatPage(String id_user, String docid, String username) {

        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("flag", "1");
        intent.putExtra("to", docid);
        intent.putExtra("userid", id_user);
        intent.putExtra("actionbar_name", username);
        intent.putExtra("appid", "2");
        startActivity(intent);
    }

    /**
     * Inflates the colleague header and adds it to the main list as a header view. It also
     * installs listeners that open the strip on a downward swipe and close it on an upward one.
     */
    private void initHeaderEmployee() {
        View headerView = LayoutInflater.from(context).inflate(R.layout.header_employee, null);
        ll_header_employee =  (LinearLayout) headerView.findViewById(R.id.ll_header_employee);
        tv_line = (TextView) headerView. findViewById (R.id.tv_line);

        ll_title = (LinearLayout) headerView. findViewById (R.id.ll_title);
        tv_title = (TextView) headerView.findViewById(R.id.tv_title);
        tv_title_line1 = (TextView) headerView.findViewById(R.id.tv_title_line1);
        tv_title_line2 = (TextView) headerView.findViewById(R.id.tv_title_line2);
        // Stretches the title to the device width stored in CommonField.deviceWidth.
        tv_title.getLayoutParams().width = CommonField.deviceWidth;

        recyclerView = ( RecyclerView)headerView. findViewById (R.id.recyclerView);

        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        linearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayout);
        listView.addHeaderView(headerView);

        // 记录第一个和最后一个可见item的位置
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();

                }
            }
        });

       // Scaled touch slop is the minimum finger travel, in pixels, before a move counts as a
       // swipe here.
       int mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Returns false for every event, so the list still scrolls normally; this listener only
        // watches vertical travel to toggle the header views.
        listView.setOnTouchListener(new View.OnTouchListener() {
            float mFirstY;
            float mCurrentY;
            float mSecondY;
            int moveFlag;
            int moveStep;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = motionEvent.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first MOVE of each gesture resets the baseline, and ACTION_UP
                        // re-arms that reset for the next gesture.
                        if ( moveStep == 0) {
                            mFirstY = motionEvent.getY();
                            moveStep = 1;
                        }

                        mCurrentY = motionEvent.getY();
                        // For example, with a slop of 24 pixels, moving from y=300 to y=330 is a
                        // 30-pixel downward swipe. The strip then reopens only when the first
                        // visible position is 1.
                        if (mCurrentY - mFirstY > mTouchSlop) {
                            moveFlag = 0;
                             /* 向下滑动 */
                            if (firstItemPosition == 1) {
                                if (recyclerView.getVisibility() == View.GONE) {
                                    recyclerView.setVisibility(View.VISIBLE);
                                    tv_line.setVisibility(View.VISIBLE);
                                    ll_title.setVisibility(View.VISIBLE);
                                    tv_title.setVisibility(View.VISIBLE);
                                    tv_title_line1.setVisibility(View.VISIBLE);
                                    tv_title_line2.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (mFirstY - mCurrentY > mTouchSlop) {
                             /* 向上滑动 */
                            moveFlag = 1;
                            // An upward swipe while position 0, the header, is first visible hides
                            // the strip. The list then scrolls back to position 0 so the collapsed
                            // header stays at the top.
                            if (firstItemPosition == 0) {
                                if (recyclerView.getVisibility() == View.VISIBLE) {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_line.setVisibility(View.GONE);
                                    ll_title.setVisibility(View.GONE);
                                    tv_title.setVisibility(View.GONE);
                                    tv_title_line1.setVisibility(View.GONE);
                                    tv_title_line2.setVisibility(View.GONE);
                                }
                                listView.scrollToPosition(0);
                            }
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mSecondY = motionEvent.getY();
                        moveStep = 0;
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // The header adapter starts with the empty mNew list; getUserCorpStaffduty fills it after
        // the first refresh completes.
        headerEmployeeAdapyer =new HeaderEmployeeAdapyer(context,mNew);
        recyclerView.setAdapter(headerEmployeeAdapyer);
    }

    /**
     * Replaces the header adapter's data outright and rebuilds the avatar ring drawables for the
     * new list. A null list is ignored.
     */
    private void TopEmployeeSet(ArrayList<UserCorpStaffResponse.UserCorpStaff > mNew) {
        if(mNew!=null){
            headerEmployeeAdapyer.setData(mNew);
            initWkColor(mNew);
            headerEmployeeAdapyer.hmColor=hmColor;
        }
    }

    /**
     * Sets the new data, computes the difference from mOld with move detection, rebuilds the color
     * drawables and then sends the fine-grained updates to the header adapter.
     */
    private void refreshTopEmployeeSet(ArrayList<UserCorpStaffResponse.UserCorpStaff > mNew) {
        if(mNew!=null){
            headerEmployeeAdapyer.setData(mNew);
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new HeaderEmployeeDiffCallback(mOld, mNew), true);
            initWkColor(mNew);
            headerEmployeeAdapyer.hmColor=hmColor;
            diffResult.dispatchUpdatesTo(headerEmployeeAdapyer);
        }
    }


    /**
     * Drawables keyed by wkcolor string. Only the first drawable made for each color is kept, and
     * the map is never cleared, so it grows with each new color seen.
     */
    private HashMap<String,GradientDrawable> hmColor=new HashMap < String,GradientDrawable >();
    /**
     * Creates an oval with a 3dp white border for each colleague, filled with that colleague's
     * wkcolor. The global map keyed by id_user is cleared first, so it matches the current list
     * only.
     */
    private void initWkColor(ArrayList<UserCorpStaffResponse.UserCorpStaff> mNew) {
        GradientDrawable gd1;
        int stroke_dip2px = AndroidMethod.dip2px(context, 3);
        CommonField.hmColorGloble.clear();
        for(UserCorpStaffResponse.UserCorpStaff userCorpStaff:mNew){
            gd1 = new GradientDrawable();
            gd1.setShape(GradientDrawable.OVAL);
            int stroke_color = Color.parseColor("#FFFFFF");
            // wkcolor must be a string that Color.parseColor accepts, such as #RRGGBB.
            int color = Color.parseColor(userCorpStaff.wkcolor);
            gd1.setColor(color);
            gd1.setStroke(stroke_dip2px, stroke_color);
            if(hmColor.get(userCorpStaff.wkcolor)==null){
                hmColor.put(userCorpStaff.wkcolor,gd1);
            }
            CommonField.hmColorGloble.put(userCorpStaff.id_user,gd1);

        }

    }

    /**
     * A tap on the swipe menu closes the menu and posts message -1 carrying the menu bridge. The
     * deletion then runs on handler_x 200 ms later.
     */
    private void leftSlideToDelete() {
        listView.setSwipeMenuItemClickListener(new SwipeMenuItemClickListener() {

            @Override
            public void onItemClick(SwipeMenuBridge menuBridge) {
                menuBridge.closeMenu();

                Message msg = handler_x.obtainMessage();
                msg.what = -1;
                msg.obj = menuBridge;
                handler_x.sendMessageDelayed(msg, 200);

            }
        });
    }

    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. It turns
     * network callbacks and delayed requests into UI work.
     */
    private Handler handler_x = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    SwipeMenuBridge menuBridge = (SwipeMenuBridge) msg.obj;
                    // The adapter position from the bridge is used directly as an index into
                    // mDocs.
                    int adapterPosition = menuBridge.getAdapterPosition(); // 注意：调用的是getAdapterPosition()。
                    ChatNewListInfo del_info = mDocs.get(adapterPosition);

                    String appid = del_info.getAppid();
                    String docId = del_info.getDocId();

                    // Only rows with appid "1" or "2" go to the server for removal; every other
                    // row shows the cannot-delete toast.
                    if ("1".equals(appid) || "2".equals(appid)) {
                            removeChatGroup(del_info, docId);
                        } else{
                        Toast.makeText(context, str_del_can_cus, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Message 12 stops both spinners and redraws without clearing the footer or
                // fetching colleagues.
                case 12:
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                    adapter.notifyDataSetChanged();
                    break;
                case ONLOADMORE_COMPLETE:
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    adapter.notifyDataSetChanged();
                break;
                // Every refresh completion, including a failed request, also refetches the
                // colleague header.
                case ONREFRESH_COMPLETE:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    adapter.notifyDataSetChanged();
                    getUserCorpStaffduty();
                break;
            }
        }
    };

    /**
     * Asks the server for the appid "9" group and opens it when the response succeeds. Failures
     * are ignored.
     */
    private void addMembersToChatGroupV2() {
        AddGroupV2Request request = new AddGroupV2Request();
        request.setAppid("9");

        restService.addMembersToChatGroupV2(sessionId, request, new Callback<AddGroupV2Response>() {
            @Override
            public void success(AddGroupV2Response resp, Response response) {
                if (resp.isSuccess()) {
                    String docId = resp.getDocId();
                    toFileAssist(docId);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });

    }

    /**
     * Saves the document id under "file_assistant" in the session, so later taps open it without
     * another request. muteStatus is the opposite of the ring setting: ring on gives "false".
     */
    private void toFileAssist(String docId) {
        boolean allRing = AndroidMethod.getSessionAllRing(session);
        session.putSessionInfo("file_assistant", docId);
        String muteStatus = allRing ? "false" : "true";
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("to", docId);
        intent.putExtra("appid", "9");
        intent.putExtra("muteStatus", muteStatus);
        context.startActivity(intent);
    }

    /**
     * Routes a tap by row type. The synthetic web-login row opens the file assistant. Appid "1"
     * and "2" rows clear their badges, save and open ChatActivity, "138" opens the task list,
     * "10000" shows system messages, and any other value opens the customer screen. Any exception
     * is printed.
     */
    private void clickItem() {
        listView.setSwipeItemClickListener(new SwipeItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                try {
                    ChatNewListInfo doc = mDocs.get(position);
                    // Keeps the tapped row in a static field; refreshAfterSended later finds it
                    // again in mDocs.
                    ChatFragment.doc = doc;
                    String bubbleText = doc.getBubbleText();
                    String appid = doc.getAppid();
                    String cahtType = doc.getChatType();
                    if(doc.webLoginItem){
                        // A null "file_assistant" entry means no document is cached yet, so one is
                        // requested first.
                        String file_assistant = session.getUserDetails().get("file_assistant");
                        if(file_assistant==null)
                            addMembersToChatGroupV2();
                        else
                            toFileAssist(file_assistant);
                    }


                    // Clears the unread bubble and @ count on the in-memory row before it is saved
                    // below, so the badge disappears immediately and stays gone after a reload.
                    if ("1".equals(appid) || "2".equals(appid)) {
                        doc.setBubbleText("");
                        doc.setAt_count(0);
                    }

                    adapter.notifyDataSetChanged();

                    if (appid.equals("2") || appid.equals("1")) {
                        try {
                            // A failure to save is only printed; the chat still opens.
                            stuDao.update(doc);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, ChatActivity.class);
                        intent.putExtra("to", doc.getDocId());
                        intent.putExtra("icon", doc.getIcon());

                        if ("2".equals(appid)) {
                            String userid = doc.getOther_userid();
                            // For appid "2", the title comes from MyApplication.hmUserUndel keyed
                            // by the other user id, and falls back to the subject when that entry
                            // is missing or blank.
                            String nameby_docid = MyApplication.hmUserUndel.get(userid);
                            if (nameby_docid != null && nameby_docid.trim().length() > 0) {
                                intent.putExtra("actionbar_name", nameby_docid);
                            } else {
                                intent.putExtra("actionbar_name", doc.getSubject());
                            }
                        } else {
                            intent.putExtra("actionbar_name", doc.getSubject());
                            // The project name takes precedence over the store name, and the
                            // keyword caption is appended after " > ". For example, project
                            // "Alpha" with caption "Design" gives "Alpha > Design".
                            if (doc.getProject_id() != null || doc.getStores_id() != null) {
                                String nameTag = null;
                                if (doc.getProject_id() != null) {
                                    nameTag = doc.getProject_name();
                                } else if (doc.getStores_id() != null) {
                                    nameTag = doc.getStores_name();
                                }
                                if (doc.getKeywordcaption() != null) {
                                    nameTag += " > " + doc.getKeywordcaption();
                                }
                                intent.putExtra("nameTag", nameTag);
                            }
                        }

                        intent.putExtra("appid", doc.getAppid());
                        intent.putExtra("userid", doc.getOther_userid());
                        intent.putExtra("atCount", doc.getAt_count());
                        intent.putExtra("muteStatus", doc.getMuteStatus());
                        // chatType is passed only when it is non-empty, so ChatActivity receives
                        // no extra otherwise.
                        if (cahtType != null && cahtType.length() > 0) {
                            intent.putExtra("chatType", cahtType);
                        }

                        context.startActivity(intent);
                    } else if ("138".equals(appid)) {
                        Intent intent = new Intent(context, TaskListActivity.class);
                        intent.putExtra("bubbleText", bubbleText);
                        context.startActivity(intent);
                    } else if ("10000".equals(appid)) {
                        // Shows system messages only when CommonField.companyFragment is set;
                        // otherwise the tap does nothing further.
                        if(CommonField.companyFragment!=null)
                            CommonField.companyFragment.showSysMsg();
                    } else {
                        /*跳转到File Customer*/
                        Intent intent = new Intent(context, CustomerActivityNew.class);
                        // Any appid not handled above opens CustomerActivityNew.
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shows stored rows at once when there are any, marking the progress panel as unneeded and
     * making the list visible. In both cases it then requests the first page with a null flag,
     * which lets the success callback run the message download.
     */
    private void selectDbDone() {
        // Query all students and check the results

        students = queryListViewItem();
        if (students != null && students.size() > 0) {

            xRefreshView.setVisibility(View.VISIBLE);
            ChatNew2Frangment.autodialog_flag = "1";

            mDocs.addAll(students);

            db_flag = "1";
            getChatNewList(null);
        } else {
            getChatNewList(null);
        }
    }

    /**
     * Reloads from the table only, with no request, and puts a synthetic web-login row at index 0
     * that reflects CommonField.web_login. When the table is empty it adds nothing.
     */
    private void selectDbDone1() {
        // Query all students and check the results
        students = queryListViewItem();
        if (students != null && students.size() > 0) {
            ChatNewListInfo webLoginItem = new ChatNewListInfo();
            webLoginItem.webLoginItem = true;
            if (CommonField.web_login)
                webLoginItem.pcLogined = true;
            else
                webLoginItem.pcLogined = false;
            students.add(0, webLoginItem);

            ChatNew2Frangment.autodialog_flag = "1";
            mDocs.addAll(students);
            adapter.notifyDataSetChanged();
            db_flag = "1";
        }
    }

    /**
     * Reads sent rows newest lastChatTime first, then splits them stably: rows with a non-empty
     * users_sortorder come first, the rest after, each keeping time order. For example, A(time 5,
     * ""), B(time 4, "1") and C(time 3, "") come back as B, A, C. It also overwrites the students
     * field.
     */
    protected List<ChatNewListInfo> queryListViewItem() {
        // Query all
        users_sortorders = new ArrayList<ChatNewListInfo>();
        users_commons = new ArrayList<ChatNewListInfo>();
        users_total = new ArrayList<ChatNewListInfo>();
        try {

            QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();
            Where<ChatNewListInfo, Integer> where = queryBuilder.orderBy("lastChatTime", false).where();
            where.eq("isSended", "1");
            students = queryBuilder.query();
            /***************************************************************/
            if (students != null && students.size() > 0) {
                for (ChatNewListInfo chatNewListInfo : students) {
                    String users_sortorder = chatNewListInfo.getUsers_sortorder();
                    if (users_sortorder != null && users_sortorder.length() > 0)
                        users_sortorders.add(chatNewListInfo);
                    else
                        users_commons.add(chatNewListInfo);
                }
                users_total.addAll(users_sortorders);
                users_total.addAll(users_commons);
            }
            /***************************************************************/

        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Returns a fresh list on each call; if the query throws, the returned list is empty.
        return users_total;
    }

    /**
     * Both DAOs come from the shared DataBaseHelper of this context; DAO 5 is the message table.
     */
    private void initDao()  throws SQLException {
        stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao();
        chatForumInfoDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao5();
    }

    /**
     * Builds the request in the same way as getChatNewList and sends it through the same callback.
     */
    public void getChatNewListNoAnimation(String flag) {
        try {

            if (ChatNew2Frangment.autodialog_flag.equals("0")) {
                diaplayProgress();
            }
            ChatListNewRequest request = new ChatListNewRequest();
            // The field this.flag picks the page, while the parameter is only passed on as
            // flag_doneALL to decide whether messages are downloaded.
            if (this.flag.equals("0")) {
                request.setDocIds(new String[0]);
                request.setListType("lastChatDocs");
                request.setItemsLimit(count_limit);
            } else if (this.flag.equals("1")) {
                // In paging mode with a null cursor, the request goes out with none of the paging
                // fields set.
                if (next != null) {
                    request.setItemsIndexMin(next.getItemsIndexMin());
                    request.setItemsLimit(next.getItemsLimit());
                    request.setSearch_id_user(next.getSearch_id_user());
                    request.setSearch_type(next.getSearch_type());
                }
            }
            doneInterfaceGetDocsChatList(request, flag);
        } catch (Exception e) {
        }
    }

    /**
     * Uses the session's "Domain" as the endpoint, or CommonField.endpoint when it is absent. The
     * session id and user id are read once here, so later session changes need another call.
     * Retrofit logging is turned off.
     */
    public void initRestService() {
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        // get sessionID
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");

        RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    public void getChatNewList(String flag) {
        try {

            // Shows the progress panel only while autodialog_flag is still "0".
            if (ChatNew2Frangment.autodialog_flag.equals("0")) {
                diaplayProgress();
            }
            ChatListNewRequest request = new ChatListNewRequest();
            if (this.flag.equals("0")) {
                request.setDocIds(new String[0]);
                request.setListType("lastChatDocs");
                request.setItemsLimit(count_limit);
            } else if (this.flag.equals("1")) {
                if (next != null) {
                    request.setItemsIndexMin(next.getItemsIndexMin());
                    request.setItemsLimit(next.getItemsLimit());
                    request.setSearch_id_user(next.getSearch_id_user());
                    request.setSearch_type(next.getSearch_type());
                }
            }
            doneInterfaceGetDocsChatList(request, flag);
        } catch (Exception e) {
        }
    }

    /**
     * Hides the contact list and shows the progress panel; hidePprogress does the reverse.
     */
    private void diaplayProgress() {
        linner_contactlist.setVisibility(View.GONE);
        ll_proauto.setVisibility(View.VISIBLE);
    }

    /**
     * Sends the list request and handles the reply. A successful reply clears mDocs, merges the
     * server rows into the table, stores the cursor and refills mDocs from the table, so pages
     * build up in the table rather than in memory. Each path then reopens loadKey and posts both
     * completion messages.
     */
    private void doneInterfaceGetDocsChatList(ChatListNewRequest request, final String flag_doneALL) {
        restService.getChatNewListV5(sessionId, request, new Callback<ChatListNewResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                // On failure the progress panel is hidden and a long toast is shown; the rows in
                // mDocs stay as they were.
                hidePprogress();
                try {
                    Toast.makeText(context, str_badNet, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                loadKey = true;

                handler_x.sendEmptyMessage(ONREFRESH_COMPLETE);
                handler_x.sendEmptyMessage(ONLOADMORE_COMPLETE);

            }

            @Override
            public void success(ChatListNewResponse chatListNewResponse, Response response) {
                try {
                    // While AndroidMethod.requestTimeOut is set, the reply is ignored, but the
                    // progress and completion steps below still run.
                    if (!AndroidMethod.requestTimeOut) {
                        if (chatListNewResponse.isSuccess()) {
                            if (mDocs != null && mDocs.size() > 0)
                                mDocs.clear();

                            list = chatListNewResponse.getOther().getList();

                            /********************************************************************/
                            if (list != null && list.size() > 0) {
                                xRefreshView.setVisibility(View.VISIBLE);

                                // Chooses the merge path when the last table read returned rows,
                                // and bulk insert when it found none.
                                if (students != null && students.size() > 0) {
                                    compareToUpdateOrInsertDb(students, list);
                                } else {
                                    insertIntoDb(list);
                                }

                            } else {
                                // An empty server list hides the refresh container, even though
                                // rows already in the table are still re-read below.
                                xRefreshView.setVisibility(View.GONE);
                            }
                            /********************************************************************/
                            next = chatListNewResponse.getNext();

                            // Re-reads the table so mDocs follows the table's ordering rather than
                            // the server's order.
                            students = queryListViewItem();
                            mDocs.addAll(students);
                            // Messages are downloaded only for calls made with a null flag and not
                            // right after login. isFromLogin is reset afterwards, so the next
                            // refresh downloads them.
                            if (flag_doneALL == null && !CommonField.isFromLogin)
                                doneAllChatForumInfoDb(list);
                            CommonField.isFromLogin = false;
                        } else {
                            // Error "-9" triggers AndroidMethod.logoutByCast; any other error
                            // leaves the list unchanged.
                            String error = chatListNewResponse.getError();
                            if ("-9".equals(error)) {
                                AndroidMethod.logoutByCast(context);
                            }
                        }
                    }
                } catch (Exception e) {
                } finally {
                    // Runs in finally so the web-login row is put back at index 0 after mDocs was
                    // cleared, even when the processing above threw.
                    setPcBar();
                }
                hidePprogress();
                // loadKey and the completion messages are handled after the try block, so a
                // swallowed exception still releases the gate and stops the spinners.
                loadKey = true;
                handler_x.sendEmptyMessage(ONREFRESH_COMPLETE);
                handler_x.sendEmptyMessage(ONLOADMORE_COMPLETE);


            }
        });
    }

    /**
     * Makes sure index 0 holds the synthetic web-login row: it inserts one if missing, or updates
     * pcLogined if already there. When mDocs is empty, nothing is added, so an empty list shows no
     * such row.
     */
    public void setPcBar(){
        ChatNewListInfo webLoginItem = new ChatNewListInfo();
        webLoginItem.webLoginItem = true;
        if (CommonField.web_login)
            webLoginItem.pcLogined = true;
        else
            webLoginItem.pcLogined = false;

        if(mDocs!=null&&mDocs.size()>0){
            ChatNewListInfo chatNewListInfo1 = mDocs.get(0);
            if(chatNewListInfo1.webLoginItem==false){
                mDocs.add(0, webLoginItem);
            }else{
                chatNewListInfo1.pcLogined=webLoginItem.pcLogined;
            }
            adapter.notifyDataSetChanged();

        }
    }

    private void hidePprogress() {
        linner_contactlist.setVisibility(View.VISIBLE);
        ll_proauto.setVisibility(View.GONE);
    }

    /**
     * Shared result of the last message lookup, overwritten by searchDataByChatForumInfo.
     */
    List<ChatForumInfo> infos;

    /**
     * Looks up stored messages by their id column only, with no docId condition.
     */
    private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo chatNewListInfo) {

        try {
            QueryBuilder<ChatForumInfo, Integer> studentQueryBuilder = chatForumInfoDao.queryBuilder();
            Where<ChatForumInfo, Integer> where = studentQueryBuilder.where();
            where.eq("id", chatNewListInfo.getId());
            infos = studentQueryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * Copies nested JSON maps into flat columns before a message is stored: geo zoom and
     * coordinates, share_obj fields, the bot buttons as a Gson JSON string, and reply_item through
     * AndroidMethod. Keys that are absent leave their columns unset.
     */
    private void setItemMapParamter(ChatForumInfo foruminsertitem) {

        HashMap geo = foruminsertitem.getGeo();
        if (geo != null) {
            if (geo.get("intzoom") != null)
                foruminsertitem.setIntzoom(geo.get("intzoom").toString());
            if (geo.get("locgeo_baidu") != null) {
                // Gson turns nested JSON objects inside an untyped map into LinkedTreeMap, hence
                // this cast.
                LinkedTreeMap mapObjLinkedTreeMap2 = (LinkedTreeMap) geo.get("locgeo_baidu");
                if (mapObjLinkedTreeMap2.get("longitude") != null)
                    foruminsertitem.setLongitude(mapObjLinkedTreeMap2.get("longitude").toString());
                if (mapObjLinkedTreeMap2.get("latitude") != null)
                    foruminsertitem.setLatitude(mapObjLinkedTreeMap2.get("latitude").toString());
            }

        }
        HashMap share_obj = foruminsertitem.getShare_obj();
        if (share_obj != null) {
            if (share_obj.get("title") != null)
                foruminsertitem.setTitle(share_obj.get("title").toString());
            if (share_obj.get("desc") != null)
                foruminsertitem.setDesc(share_obj.get("desc").toString());
            if (share_obj.get("url") != null)
                foruminsertitem.setUrl(share_obj.get("url").toString());
            if (share_obj.get("img") != null)
                foruminsertitem.setShare_img(share_obj.get("img").toString());
            if (share_obj.get("img_count") != null)
                foruminsertitem.setImg_count(share_obj.get("img_count").toString());
            if (share_obj.get("type") != null)
                foruminsertitem.setShare_type(share_obj.get("type").toString());
            if (share_obj.get("from_subject") != null)
                foruminsertitem.setFrom_subject(share_obj.get("from_subject").toString());
            if (share_obj.get("from_docid") != null)
                foruminsertitem.setFrom_docid(share_obj.get("from_docid").toString());
            if (share_obj.get("wfcolor") != null)
                foruminsertitem.setWfcolor(share_obj.get("wfcolor").toString());
        }
        /**********************************************************
         bot_listjson
         **********************************************************/
        List<BotButtonEntity> bot_buttons = foruminsertitem.getBot_buttons();
        // Only a non-empty button list is serialized; otherwise bot_listjson stays unset.
        if (bot_buttons != null && bot_buttons.size() > 0) {
            Gson gson = new Gson();
            foruminsertitem.setBot_listjson(gson.toJson(bot_buttons));
        }
        /**********************************************************
         reply_item
         *********************************************************/
        HashMap<String, Object> reply_item = foruminsertitem.getReply_item();

        if (reply_item != null) {
            AndroidMethod.doneReplyShareObjHashMap(foruminsertitem, reply_item);
        }

    }

    /**
     * Runs only when the network is available, and otherwise does nothing. On success it drops the
     * row from mDocs and deletes the conversation and message rows with that docId. A non-success
     * result shows the server message, and a network failure is ignored.
     */
    private void removeChatGroup(final ChatNewListInfo del_info, final String docId) {
        if (AndroidMethod.isNetworkOk(context)) {

            RemoveChatGroupRequest request = new RemoveChatGroupRequest();
            request.setDocId(docId);
            restService.removeChatGroup(sessionId, request, new Callback<RemoveChatGroupResponse>() {
                @Override
                public void success(RemoveChatGroupResponse response, Response response2) {
                    boolean success = response.isSuccess();
                    String msg = response.getMessage();
                    if (success) {
                        mDocs.remove(del_info);
                        adapter.notifyDataSetChanged();
                        try {
                            // queryForEq returns every row with the docId, so duplicate
                            // conversation rows are removed together.
                            stuDao.delete(stuDao.queryForEq("docId", docId));
                            List<ChatForumInfo> chats = chatForumInfoDao.queryForEq("docId", docId);

                            if (chats != null && chats.size() > 0)
                                chatForumInfoDao.delete(chats);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else{
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Resets to first-page mode, clears the list, shows stored rows and requests a fresh first
     * page.
     */
    @Override
    public void reloadBuddyList() {
        try {

            db_flag = "0";
            loadStatus = 2;
            flag = "0";
            mDocs.clear();
            selectDbDone();
        } catch (Exception e) {
        }
    }

    /**
     * The same reset as reloadBuddyList, but it only reloads from the table and adds the web-login
     * row, with no network request.
     */
    public void reloadBuddyList1() {
        try {

            db_flag = "0";
            loadStatus = 2;
            flag = "0";
            mDocs.clear();
            selectDbDone1();

        } catch (Exception e) {
        }
    }

    @Override
    public void flushGroupInfo() {
    }

    /**
     * Finds the row last opened from this list through ChatFragment.doc and copies the sender
     * name, time and last message from the argument. It returns quietly when that row is no longer
     * in mDocs, and it neither reorders nor saves.
     */
    public void refreshAfterSended(ChatNewListInfo flag) {

        int indexOf = mDocs.indexOf(ChatFragment.doc);
        if (indexOf < 0)
            return;
        ChatNewListInfo doc = mDocs.get(indexOf);

        doc.setChat_username(flag.getChat_username());
        doc.setLastChatTime(flag.getLastChatTime());
        doc.setLastChatMessage(flag.getLastChatMessage());

        adapter.notifyDataSetChanged();
    }


    @Override
    public void markReaded(String docId) {

    }

    /**
     * Loads every pending message action from DAO 4 and uploads them in one request. Rows are
     * deleted only after a successful upload, so they remain for the next call if the upload
     * fails.
     */
    public void doneChatDel(Context context) {
        try {
            chatDeleteDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao4();
            List<Wfforumnoteuseraction> list = chatDeleteDao.queryForAll();
            if (list != null && list.size() > 0) {
                doneDelInterface(list);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps each stored action to a ChatDelete item with its document id, note id, entry date and
     * action type. On success, exactly the uploaded rows are deleted, whatever the result object
     * contains.
     */
    private void doneDelInterface(final List<Wfforumnoteuseraction> list) {
        ForumnoteActionRequest request = new ForumnoteActionRequest();
        List<ForumnoteActionRequest.ChatDelete> items = new ArrayList<>();
        for (Wfforumnoteuseraction oItem : list) {
            String wfforumdocid = oItem.getWfforumdocid();
            String forumnoteid = oItem.getForumnoteid();
            String enterdate = oItem.getEnterdate();
            String actiontype = oItem.getActiontype();
            ForumnoteActionRequest.ChatDelete chatDelete = new ForumnoteActionRequest.ChatDelete();
            chatDelete.setWfformdocid(wfforumdocid);
            chatDelete.setForumnoteid(forumnoteid);
            chatDelete.setAppenterdate(enterdate);
            chatDelete.setActiontype(actiontype);
            items.add(chatDelete);
        }
        request.setItems(items);
        restService.setForumnoteAction(sessionId, request, new Callback<ForumnoteActionResult>() {
            @Override
            public void success(ForumnoteActionResult forumnoteActionResult, Response response) {
                try {

                    chatDeleteDao.delete(list);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Inserts every message of one conversation that is not already stored; an error on one item
     * is printed and the loop continues. Messages past the conversation's lifetime are pruned
     * afterwards.
     */
    private void doneDbAllChatforumInfo(ChatForums chatItem) {
        List<ChatForumInfo> listcomment = chatItem.getChatList();
        String docId = chatItem.getDocid();
        String messagelife = chatItem.getMessagelife();

        for (ChatForumInfo foruminsertitem : listcomment) {
            try {
                doneInsertData(docId, foruminsertitem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        delChatforuminfoByMassagelife(messagelife, docId);
    }

    /**
     * Does nothing when messagelife is null, empty or "0". Otherwise it gets a cutoff from
     * AndroidMethod.gettimeBySecond and deletes this conversation's messages whose dateTime is
     * below it.
     */
    private void delChatforuminfoByMassagelife(String messagelife, String docId) {
        if (messagelife != null && messagelife.length() > 0) {
            if (!"0".equals(messagelife)) {
                String secondTime = AndroidMethod.gettimeBySecond(messagelife);
                try {
                    List<ChatForumInfo> listDel = null;
                    QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                    Where<ChatForumInfo, Integer> where = queryBuilder.where();
                    where.eq("docId", docId);
                    where.and();
                    where.lt("dateTime", secondTime);
                    listDel = queryBuilder.query();
                    if (listDel != null && listDel.size() > 0) {
                        chatForumInfoDao.delete(listDel);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Skips a message whose id is already stored. Otherwise it stamps the conversation id and
     * flattens the nested fields before creating the row.
     */
    private void doneInsertData(String docId, ChatForumInfo foruminsertitem) throws SQLException {
        // 数据库中不存在时插入
        infos = searchDataByChatForumInfo(foruminsertitem);

        if (infos == null || infos.size() <= 0) {
            foruminsertitem.setDocId(docId);
            setItemMapParamter(foruminsertitem);
            chatForumInfoDao.create(foruminsertitem);

        }
    }

    /**
     * Pull-to-refresh callback of the older list interface. It asks the hosting activity, when
     * set, to run RequestUserRegularUpdate1 with this fragment's TAG.
     */
    @Override
    public void onRefresh() {
        if ((loadKey = true)) {
            loadKey = false;
            if (CommonField.chatNewActivity != null) {
                CommonField.chatNewActivity.RequestUserRegularUpdate1(TAG);
            }
        }
    }

    /**
     * Pull-refresh path that resets to first-page mode without the progress panel. Online, it
     * wipes and refetches. Offline, it reopens the gate, ends the refresh spinner after 200 ms and
     * shows a toast.
     */
    public void listViewrefresh() {
        loadStatus = 2;
        db_flag = "0";
        flag = "0";
        autodialog_flag = "1";
        if (CollectUtil.isNetworkConnected(context)) {
            deleteRefreshData();
        } else {
            loadKey = true;
            handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE,200);
            Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same reset as listViewrefresh, but the progress panel is shown. Offline it does nothing,
     * with no toast and no change to loadKey.
     */
    public void clickRefresh() {
        loadStatus = 2;
        db_flag = "0";
        flag = "0";
        autodialog_flag = "0";
        if (CollectUtil.isNetworkConnected(context)) {
            deleteRefreshData();
        }
    }

    /**
     * Deletes every conversation row before requesting. students still holds the earlier read, so
     * the success callback may take the merge path, which then creates each row because nothing
     * matches.
     */
    private void deleteRefreshData() {
        try {
            stuDao.delete(stuDao.queryForAll());
        } catch (SQLException e) {
            loadKey = true;
            e.printStackTrace();
        }
        getChatNewList(null);
        getDocsChatListMeet();
    }

    /**
     * Load-more callback of the older list interface, guarded by loadKey.
     */
    @Override
    public void onLoadMore() {
        if (loadKey) {
            loadKey = false;
            listViewMore();
        }

    }

    /**
     * Switches to paging mode. A request is sent only when online and a cursor exists; otherwise
     * the gate reopens and the load-more spinner ends after 200 ms, with a toast when offline.
     */
    private void listViewMore() {
        loadStatus = 1;
        db_flag = "0";
        flag = "1";
        autodialog_flag = "1";
        if (CollectUtil.isNetworkConnected(context)) {
            if (next != null) {
                getChatNewList(null);
            } else {
                loadKey = true;
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE,200);
            }
        } else {
            loadKey = true;
            handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE,200);
            Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * For each conversation, the local high mark is the larger of the highest stored message id
     * and the id saved in the preference. Conversations at or past their lastforumnoteid are
     * skipped, except when that id is 0. The others are queued for 30 messages from the high mark.
     * For example, stored 120, saved "150" and last 180 queue MaxId 150, while last 150 is
     * skipped.
     */
    private void doneAllChatForumInfoDb(List<ChatNewListInfo> list) throws SQLException {
        if (list != null && list.size() > 0) {

            for (ChatNewListInfo chatNewListInfo : list) {
                lastforumnoteid = Integer.parseInt(chatNewListInfo.getLastforumnoteid());
                item_docId = chatNewListInfo.getDocId();

                QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                // Descending order with a limit of 1 returns this conversation's row with the
                // highest id.
                queryBuilder.orderBy("id", false).limit(1);
                Where<ChatForumInfo, Integer> where = queryBuilder.where();
                where.eq("docId", item_docId);

                ChatForumInfo queryForFirst = queryBuilder.queryForFirst();
                // The preference key joins "scopeid", CommonField.scopeid and the document id, so
                // each scope and conversation has its own saved value.
                sd_maxchatId = pf_docId.getString("scopeid" + CommonField.scopeid + item_docId);

                if (queryForFirst == null) {
                    if (sd_maxchatId != null) {
                        if (sd_maxchatId.length() > 0) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        } else {
                            send_maxid = 0;
                        }
                    } else {
                        send_maxid = 0;
                    }
                } else {
                    send_maxid = Integer.parseInt(queryForFirst.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }
                if (send_maxid >= lastforumnoteid && lastforumnoteid != 0) {
                    continue;
                } else {
                    docIdEntity = new DocIdEntity();
                    // MaxId is left out when the high mark is 0.
                    if (send_maxid != 0)
                        docIdEntity.setMaxId("" + send_maxid);
                    docIdEntity.setDocId(item_docId);
                    docIdEntity.setItemsLimit("30");
                    // Requests are added to the shared listChat field; that list is cleared only
                    // when a batch reply arrives.
                    listChat.add(docIdEntity);
                }
            }
            // Sends one batch for all queued conversations; an empty queue returns without a
            // request.
            doneGetChatForumCommentFromDocsV2(listChat);
        }
    }


    ChatDocIdRequest chatDocIdRequest;
    List<DocIdEntity> listChat = new ArrayList<>();
    DocIdEntity docIdEntity;

    /**
     * Posts the queued conversations with updateRead false. On success it writes the returned
     * messages inside one SQLite transaction and queues another page for any conversation still
     * behind. It keeps recursing until nothing is queued. A failure leaves the queue untouched.
     */
    private void doneGetChatForumCommentFromDocsV2(final List<DocIdEntity> listChat) {
        if (listChat == null || listChat.size() <= 0)
            return;
        chatDocIdRequest = new ChatDocIdRequest();
        chatDocIdRequest.setDocIds(listChat);
        chatDocIdRequest.setUpdateRead(false);
        restService.getAllChatforumV2(sessionId, chatDocIdRequest, new Callback<ChatDocIdResponse>() {
            @Override
            public void success(ChatDocIdResponse chatDocIdResponse, Response response) {
                // The list passed in is the shared field, so it is emptied here before setListChat
                // refills it with follow-up requests.
                if (listChat != null && listChat.size() > 0)
                    listChat.clear();
                List<ChatForums> listItem = chatDocIdResponse.getItems();
                if (listItem != null && listItem.size() > 0) {
                    DataBaseHelper dataBaseHelper = DataBaseHelper.getDatabaseHelper(context);
                    SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
                    try {
                        db.beginTransaction();
                        for (ChatForums chatItem : listItem) {
                            doneDbAllChatforumInfo(chatItem);
                            setListChat(chatItem, listChat);
                        }
                        db.setTransactionSuccessful();
                        if (listChat != null && listChat.size() > 0) {
                            doneGetChatForumCommentFromDocsV2(listChat);
                        }

                    } finally {
                        // endTransaction runs in finally, so a failed insert pass ends the
                        // transaction without marking it successful.
                        db.endTransaction();
                    }
                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });

    }

    /**
     * Updates lastforumnoteid from the reply when present, and takes mid from the id of the first
     * returned message. When mid is below lastforumnoteid, another 30-item page starting at mid is
     * queued. For example, a first id of 200 with a last id of 260 queues MaxId 200.
     */
    private void setListChat(ChatForums chatItem, List<DocIdEntity> listChat) {
        String lastForumId = chatItem.getLastforumnoteid();
        if (lastForumId != null && lastForumId.length() > 0) {
            lastforumnoteid = Integer.parseInt(lastForumId);
        }
        List<ChatForumInfo> listcomment = chatItem.getChatList();
        if (listcomment != null && listcomment.size() > 0) {
            ChatForumInfo foruminsertitem = listcomment.get(0);

            String forumId = foruminsertitem.getId();
            if (forumId != null && forumId.length() > 0) {
                mid = Integer.parseInt(forumId);
            }
            String docId = chatItem.getDocid();
            if (mid < lastforumnoteid) {
                docIdEntity = new DocIdEntity();
                docIdEntity.setMaxId("" + mid);
                docIdEntity.setDocId(docId);
                docIdEntity.setItemsLimit("30");
                listChat.add(docIdEntity);
            }
        }
    }

    /**
     * Stamps each server row with the login user and isSended "1". For appid "1" and "2", an exact
     * match on docId, time, bubble, subject, counts, sort order and UserIntField4 means no write;
     * otherwise the row is created or updated by docId. Other appids are matched by appid alone.
     */
    protected void compareToUpdateOrInsertDb(List<ChatNewListInfo> studentsDb, List<ChatNewListInfo> studentsFromserver) {
        for (ChatNewListInfo chatnewlistinfo : studentsFromserver) {
            chatnewlistinfo.setLogin_userid(id_user);
            chatnewlistinfo.setIsSended("1");

            String docId = chatnewlistinfo.getDocId();
            String appid = chatnewlistinfo.getAppid();
            if (appid.equals("1") || appid.equals("2")) {
                list_cahtNew = searchChatNewListFromDb(chatnewlistinfo);
                /****************************************************/
                if (list_cahtNew != null && list_cahtNew.size() > 0) {
                    continue;
                } else {
                    list_cahtNew2 = searchChatNewListFromDbByDocIdAndLogin_userid(chatnewlistinfo);
                    if (list_cahtNew2 == null || list_cahtNew2.size() == 0) {
                        try {
                            stuDao.create(chatnewlistinfo);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            updateDb(chatnewlistinfo, list_cahtNew2);
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }
                }
                /****************************************************/
            } else {
                list_cahtNew3 = selectDbByAppID(chatnewlistinfo);
                /****************************************************/
                if (list_cahtNew3 == null || list_cahtNew3.size() == 0) {
                    try {
                        stuDao.create(chatnewlistinfo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        updateDb(chatnewlistinfo, list_cahtNew3);
                    } catch (Exception e) {
                    }
                }
                /****************************************************/
            }
        }
    }
    /**
     * Copies the server fields onto the first stored match and saves it, so the stored row keeps
     * its own database id.
     */
    private void updateDb(ChatNewListInfo chatnewlistinfo, List<ChatNewListInfo> list_cahtNew3) throws SQLException {
        ChatNewListInfo cahtInfo = list_cahtNew3.get(0);
        cahtInfo.setLastChatTime(chatnewlistinfo.getLastChatTime());
        cahtInfo.setId_user(chatnewlistinfo.getId_user());
        cahtInfo.setLastChatMessage(chatnewlistinfo.getLastChatMessage());
        cahtInfo.setSubject(chatnewlistinfo.getSubject());
        cahtInfo.setUsername(chatnewlistinfo.getUsername());
        cahtInfo.setBubbleText(chatnewlistinfo.getBubbleText());
        cahtInfo.setChat_username(chatnewlistinfo.getChat_username());
        cahtInfo.setFiledmsgId(chatnewlistinfo.getFiledmsgId());

        //////////////
        cahtInfo.setDocId(chatnewlistinfo.getDocId());
        cahtInfo.setContentHtml(chatnewlistinfo.getContentHtml());

        cahtInfo.setIcon(chatnewlistinfo.getIcon());
        cahtInfo.setAppname(chatnewlistinfo.getAppname());
        cahtInfo.setBackgroundColor(chatnewlistinfo.getBackgroundColor());
        cahtInfo.setAppid(chatnewlistinfo.getAppid());
        cahtInfo.setChat_icon(chatnewlistinfo.getChat_icon());

        cahtInfo.setLogin_userid(chatnewlistinfo.getLogin_userid());
        cahtInfo.setApp_icon(chatnewlistinfo.getApp_icon());
        cahtInfo.setAt_count(chatnewlistinfo.getAt_count());
        cahtInfo.setWfstateseq(chatnewlistinfo.getWfstateseq());
        cahtInfo.setPinned_count(chatnewlistinfo.getPinned_count());
        cahtInfo.setUsers_sortorder(chatnewlistinfo.getUsers_sortorder());
        cahtInfo.setUserIntField4(chatnewlistinfo.isUserIntField4());

        stuDao.update(cahtInfo);
    }

    /**
     * Resets the @ count to 0 and the bubble to "0", saves the row, redraws and returns the count
     * of updated rows. The tap handler instead sets the bubble to an empty string.
     */
    public int updateDb(ChatNewListInfo doc) throws SQLException {
        doc.setAt_count(0);
        doc.setBubbleText("0");

        int update = stuDao.update(doc);
        adapter.notifyDataSetChanged();
        return update;
    }

    /**
     * Appids "7" and "8" share one lookup that covers both values together with isSended "1". Any
     * other appid is matched on appid alone, with no isSended condition.
     */
    private List<ChatNewListInfo> selectDbByAppID(ChatNewListInfo chatnewlistinfo) {
        String appid;
        try {
            QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();
            Where<ChatNewListInfo, Integer> where = queryBuilder.where();
            appid = chatnewlistinfo.getAppid();
            if ("7".equals(appid) || "8".equals(appid)) {
                where.eq("appid", "7").and().eq("isSended", "1").or().eq("appid", "8").and().eq("isSended", "1");

            } else
                where.eq("appid", appid);
            list_cahtNew3 = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list_cahtNew3;
    }

    /**
     * Finds sent rows with the same docId; if the query throws, it returns null, which the caller
     * treats as no match.
     */
    private List<ChatNewListInfo> searchChatNewListFromDbByDocIdAndLogin_userid(ChatNewListInfo chatnewlistinfo) {
        try {
            QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();
            Where<ChatNewListInfo, Integer> where = queryBuilder.where();
            where.eq("docId", chatnewlistinfo.getDocId()).and().eq("isSended", "1");
            list_cahtNew2 = queryBuilder.query();
        } catch (SQLException e) {
            list_cahtNew2 = null;
            e.printStackTrace();
        }
        return list_cahtNew2;
    }

    /**
     * Matches a row only when every listed display field equals the server value, so any change in
     * these fields sends the row to the update path.
     */
    private List<ChatNewListInfo> searchChatNewListFromDb(ChatNewListInfo chatnewlistinfo) {
        try {
            QueryBuilder<ChatNewListInfo, Integer> queryBuilder = stuDao.queryBuilder();
            Where<ChatNewListInfo, Integer> where = queryBuilder.orderBy("lastChatTime", false).where();
            where.eq("docId", chatnewlistinfo.getDocId());
            where.and();
            where.eq("lastChatTime", chatnewlistinfo.getLastChatTime());
            where.and();
            where.eq("bubbleText", chatnewlistinfo.getBubbleText());
            where.and();
            where.eq("subject", chatnewlistinfo.getSubject());
            where.and();
            where.eq("at_count", chatnewlistinfo.getAt_count());
            where.and();
            where.eq("pinned_count", chatnewlistinfo.getPinned_count());
            where.and();
            where.eq("users_sortorder", chatnewlistinfo.getUsers_sortorder());
            where.and();
            where.eq("UserIntField4", chatnewlistinfo.isUserIntField4());
            list_cahtNew = queryBuilder.query();
        } catch (SQLException e) {
            list_cahtNew = null;
            e.printStackTrace();
        }
        return list_cahtNew;
    }

    /**
     * Inserts all server rows through one ORMLite connection with autocommit off and a savepoint,
     * then commits. On SQLException the error is printed and the method returns.
     */
    protected void insertIntoDb(List<ChatNewListInfo> studentsFromserver) {
        try {
            connection = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(context).getWritableDatabase(), true);
            stuDao.setAutoCommit(connection, false);
            savepoint = connection.setSavePoint("insertData");
            for (ChatNewListInfo chatnewlistinfo : studentsFromserver) {
                chatnewlistinfo.setLogin_userid(id_user);
                chatnewlistinfo.setIsSended("1");
                stuDao.create(chatnewlistinfo);
            }
            connection.commit(savepoint);
            stuDao.commit(connection);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listener for XRefreshView. Pull-down asks the activity to refresh and reloads the meeting
     * ids; pull-up runs listViewMore. Offline, either one shows a toast and ends its spinner after
     * 200 ms. While loadKey is closed, both do nothing until the running request completes.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(context)) {
                if (loadKey) {
                    loadKey = false;
                    if (CommonField.chatNewActivity != null) {
                        CommonField.chatNewActivity.RequestUserRegularUpdate1(TAG);
                        getDocsChatListMeet();
                    }
                }
            } else {
                Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE,200);
            }
        }

        public void onLoadMore(boolean isSilence) {
            if (CollectUtil.isNetworkConnected(context)) {
                if (loadKey) {
                    loadKey = false;
                    listViewMore();
                }
            } else {
                Toast.makeText(context, str_badNet, Toast.LENGTH_SHORT).show();
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE,200);
            }
        }
    };

    /**
     * Resets the footer only when it is an XRefreshViewFooter.
     */
    private void clearFooter() {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * Caps the bubble counts of the first rows with appid "10000" and "138" to the given totals,
     * and stops scanning once both are found. An empty list returns at once.
     */
    public void refreshSysCount(int system_msg_total_Count, int wf_task_total_Count) {
        boolean flag_sys = false;
        boolean wf_task_flag = false;
        if (mDocs == null || mDocs.size() == 0)
            return;


        for (int m = 0; m < mDocs.size(); m++) {
            String appid = mDocs.get(m).getAppid();
            if ("10000".equals(appid)) {
                flag_sys = true;
                capBubbleCount(mDocs.get(m), system_msg_total_Count, m);
            } else if ("138".equals(appid)) {
                wf_task_flag = true;
                capBubbleCount(mDocs.get(m), wf_task_total_Count, m);
            }
            if (flag_sys && wf_task_flag)
                break;
        }
    }

    /**
     * Only lowers a count, and a negative total is treated as 0. For example, bubble "12" with
     * total 5 becomes "5", is saved and is redrawn, while bubble "3" is left alone. A bubble that
     * does not parse as an integer leaves the row unchanged.
     */
    private void capBubbleCount(ChatNewListInfo chatNewListInfo, int system_msg_total_Count, int i) {
        if (system_msg_total_Count < 0)
            system_msg_total_Count = 0;
        try {
            if (Integer.parseInt(chatNewListInfo.getBubbleText()) > system_msg_total_Count) {
                chatNewListInfo.setBubbleText("" + system_msg_total_Count);
                stuDao.update(chatNewListInfo);
                adapter.notifyItemChanged(i);
            }
        } catch (Exception e) {
        }
    }

}
