/*
 * Shows and edits the entries of one playlist form whose item arrives serialized in the launching
 * Intent, and lets the user send that form to online devices. Entries load through Retrofit into
 * the shared `items` list that the adapter draws. Drag-and-drop reorders the list and then posts
 * the new id order. Duration edits and deletions post set requests and then reload. For a form
 * with a store or project, it fetches the online devices and builds one Netty TCP client per
 * device, keyed by list position. Connection status and device replies are forwarded to the TV
 * popup on the UI thread, and the activity publishes itself through `CommonField.playListActivity`
 * until it is destroyed.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.quavebex.netty.client.NettyTcpClient;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.recycleview.view.XRefreshView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.PlayListDetailAdapter;
import com.garrania.boardfragment.bean.DeleteDformRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListGetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetRequest;
import com.garrania.boardfragment.bean.DformPlayListSetResponse;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.bean.GetOnlineDevicePoject;
import com.garrania.boardfragment.bean.GetOnlineDeviceStore;
import com.garrania.boardfragment.bean.GetOnlineDevicesRequest;
import com.garrania.boardfragment.bean.GetOnlineDevicesResponse;
import com.garrania.boardfragment.bean.PlayListTCPBean;
import com.garrania.boardfragment.bean.TCPResponse;
import com.garrania.boardfragment.popup.DformTvPopupWindow;
import com.garrania.boardfragment.popup.PlayListDetailPopupWindow;
import com.garrania.boardfragment.popup.PlayListMorePopupWindow;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.KnowDialog;
import com.garrania.collect.util.PromptDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.videomeeting.dialog.ShareHosFriendDialog;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener;
import com.yanzhenjie.recyclerview.swipe.touch.OnItemStateChangedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click handler for the header and action buttons, and as the listener for every TCP
 * client built in setTcpClient. Both connection status and device replies therefore arrive here
 * with the client's index.
 */
public class PlayListManagerActivity extends AppCompatActivity implements View.OnClickListener, NettyClientListener<String> {
    private ImageView iv_close;
    private LinearLayout ll_share;
    private TextView tv_play_list_name, tv_store_or_project_name;
    private LinearLayout ll_tv_select, ll_set_play_list, ll_strt_play, ll_delete_play_list, ll_refresh_play_list;
    private ImageView iv_back;
    private TextView tv_title;
    private LinearLayout ll_more;
    private TextView tv_no_data;
    private SwipeMenuRecyclerView rv_play_list;
    private PlayListMorePopupWindow playListMorePopupWindow;
    private PlayListDetailPopupWindow playListDetailPopupWindow;
    private PlayListSetPopupWindow playListSetPopupWindow;
    private PlayListDetailAdapter playListDetailAdapter;
    /**
     * The one list shared by the adapter, drag swaps, sortPlayList and StartPlayListActivity. It
     * is always changed in place with clear/addAll/set/swap, never reassigned, so every holder
     * keeps seeing the current entries.
     */
    private List<DformGetResponse.Item> items = new ArrayList<>();
    /**
     * The form being managed; null when the Intent has no `currentDformItem` extra. A successful
     * set replaces it with the server's copy.
     */
    private DformGetResponse.Item item;
    /**
     * Read once from the launch item; getDformPlayList always queries this id, even after `item`
     * has been replaced.
     */
    private String dform_id;
    private Activity context;
    private WPService restService;
    private SessionManager session;
    private String sessionId;
    private KnowDialog knowDialog;
    private XRefreshView xrefreshview;
    private ShareHosFriendDialog shareHosFriendDialog;

    private DformTvPopupWindow dformTvPopupWindow;
    private WaitDialog waitDialog;
    private String str_ask_failure;
    private String str_no_more_data, str_bad_net, str_del_tip;
    /**
     * Keys are each device's position in `tcpItems`, which is also the index the TV popup reports
     * back. Lookups by popup index therefore reach the matching client.
     */
    private HashMap<Integer, NettyTcpClient> nettyTcpClientHashMap = new HashMap<>();
    /**
     * Devices from the latest online-device fetch; cleared together with the client map before
     * each new fetch.
     */
    private List<GetOnlineDevicesResponse.Item> tcpItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#F4F4F4"), this);
        setContentView(R.layout.activity_play_list_manager);
        context = this;
        // Button label for every KnowDialog built in showKnowDialog.
        know_ok = getString(R.string.know_ok);

        str_ask_failure = context.getString(R.string.ask_failure);
        str_no_more_data = context.getString(R.string.str_no_more_data);
        str_bad_net = context.getString(R.string.bad_net);
        str_del_tip = context.getString(R.string.str_del_tip);
        waitDialog = new WaitDialog(this);
        // Published in a static field so other screens can call updateDformItem. onDestroy clears
        // it only while it still points at this instance.
        CommonField.playListActivity = this;
        item = (DformGetResponse.Item) getIntent().getSerializableExtra("currentDformItem");
        if (item != null) {
            dform_id = item.dform_id;
        }
        // initService must run before the popups, because the set popup is given `restService` and
        // `sessionId`. initView must run before setData and getDformPlayList, which touch the
        // views.
        initService();
        initView();
        initPlayListDetailPopupWindow();
        initPlayListMorePopupWindow();
        initplayListSetPopupWindow();
        initDformTvPopupWindow();
        setData();
        // Without a form id there is nothing to query, so the empty-state view is shown at once.
        if (dform_id != null) {
            getDformPlayList();
        } else {
            tv_no_data.setVisibility(View.VISIBLE);
        }
        if (item != null) {
            // A project_id of "0" builds no share dialog, and the share click returns early in
            // that case. A null project_id passes this check and gets a dialog.
            if (!"0".equals(item.project_id)) {
                shareHosFriendDialog = new ShareHosFriendDialog(context, session, item.project_id, dform_id);
            }
        }
    }

    private void initDformTvPopupWindow() {
        if (dformTvPopupWindow == null) {
            dformTvPopupWindow = new DformTvPopupWindow(context);
            // The TV popup reports the user's choice by device index. connected opens that
            // device's client; send and rotate serialize a PlayListTCPBean with Gson and push it
            // to the client at that index.
            dformTvPopupWindow.setOnDformTVListener(new DformTvPopupWindow.OnDformTVListener() {
                @Override
                public void connected(int index) {
                    connect(index);
                }

                @Override
                public void send(int index) {
                    PlayListTCPBean playListTCPBean = new PlayListTCPBean();
                    // The send command carries the form, project and store ids, so the device can
                    // identify the content.
                    playListTCPBean.dform_send = "send";
                    playListTCPBean.dform_id = item.dform_id;
                    playListTCPBean.project_id = item.project_id;
                    playListTCPBean.store_id = item.store_id;

                    // `gsonT` is a field initializer declared further down. Field initializers run
                    // when the activity is constructed, so it is set before any callback fires.
                    String strTcp = gsonT.toJson(playListTCPBean);
                    sendJsonToServe(strTcp, index);
                }

                @Override
                public void rotate(int index, int orientation) {
                    PlayListTCPBean playListTCPBean = new PlayListTCPBean();
                    // The rotate payload carries only the command name and the form id.
                    playListTCPBean.dform_send = "rotate";
                    playListTCPBean.dform_id = item.dform_id;
                    String strTcp = gsonT.toJson(playListTCPBean);
                    sendJsonToServe(strTcp, index);
                }
            });
        }

    }

    /**
     * The set popup receives the service and session so it can make its own requests. Its confirm
     * hands back a ready request, which is sent only when the network is up.
     */
    private void initplayListSetPopupWindow() {
        playListSetPopupWindow = new PlayListSetPopupWindow(context, restService, sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest dfromSetRequest) {
                if (!CollectUtil.isNetworkConnected(context)) {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    return;
                }

                setPlayList(dfromSetRequest);
            }
        });

    }

    /**
     * Posts the edited form settings. On success it swaps `item` for the server's copy, redraws
     * the header, reloads the entries and calls `AndroidMethod.updateBoardData(null)`. The server
     * message is toasted whether or not isSuccess is set.
     */
    private void setPlayList(DfromSetRequest dfromSetRequest) {
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {

            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        playListSetPopupWindow.dismiss();
                        item = dformSetResponse.item;
                        setData();
                        getDformPlayList();
                        AndroidMethod.updateBoardData(null);
                    }
                } else {
                    // A success callback with a null body falls back to the HTTP reason phrase.
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initPlayListMorePopupWindow() {
        if (playListMorePopupWindow == null) {
            playListMorePopupWindow = new PlayListMorePopupWindow(context);
            // Mirrors the matching cases of onClick for the same view ids. The `return` in the
            // delete case exits only this lambda.
            playListMorePopupWindow.setOnMyListener(view -> {
                switch (view.getId()) {
                    case R.id.ll_refresh_play_list:
                        getDformPlayList();
                        break;
                    case R.id.ll_set_play_list:
                        playListSetPopupWindow.showPopupWindow(item);
                        break;
                    case R.id.ll_strt_play:
                        if (items != null && items.size() > 0) {
                            Intent startPlayListActivity = new Intent(context, StartPlayListActivity.class);
                            // The entry list goes over through a static field rather than the
                            // Intent, so the player sees the same list instance.
                            StartPlayListActivity.items = items;
                            StartPlayListActivity.mutestatus = item.mutestatus;
                            startActivity(startPlayListActivity);
                        } else {
                            Toast.makeText(context, "沒有數據無法播放", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.ll_delete_play_list:
                        if (item == null) {
                            Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showDeletePlayListMainDialog();
                        break;
                    case R.id.ll_tv_select:
                        // `&&` binds tighter than `||`, so this reads: item present and (project
                        // set and not "0" or store set and not "0"). Example: project "0", store
                        // "12" opens the popup.
                        if (item != null && (item.project_id != null && !"0".equals(item.project_id) || item.store_id != null && !"0".equals(item.store_id))) {
                            dformTvPopupWindow.showPopupWindow();

                            getOnlineDevices();
                        } else {
                            Toast.makeText(context, "不支持非企業和非店鋪的播放清單", Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            });

        }
    }

    /**
     * Tears down the previous devices before clearing the collections, so no connected client is
     * left untracked. A store id takes precedence over a project id: store "5" with project "9"
     * sends the store request. With neither id set, the popup is closed.
     */
    private void getOnlineDevices() {
        disconnectAllTcpClients();
        tcpItems.clear();
        nettyTcpClientHashMap.clear();
        GetOnlineDevicesRequest getOnlineDevicesRequest;
        if (item.store_id != null && !"0".equals(item.store_id)) {
            getOnlineDevicesRequest = new GetOnlineDeviceStore();
            ((GetOnlineDeviceStore) getOnlineDevicesRequest).store_id = item.store_id;
        } else if (item.project_id != null && !"0".equals(item.project_id)) {
            getOnlineDevicesRequest = new GetOnlineDevicePoject();
            ((GetOnlineDevicePoject) getOnlineDevicesRequest).project_id = item.project_id;
        } else {
            dformTvPopupWindow.dismiss();
            return;
        }
        restService.getOnlineDevices(sessionId, getOnlineDevicesRequest, new Callback<GetOnlineDevicesResponse>() {

            @Override
            public void success(GetOnlineDevicesResponse getOnlineDevicesResponse, Response response) {
                if (getOnlineDevicesResponse != null) {
                    if (getOnlineDevicesResponse.isSuccess) {
                        if (getOnlineDevicesResponse.items != null) {
                            if (getOnlineDevicesResponse.items.size() > 0) {
                                for (int i = 0; i < getOnlineDevicesResponse.items.size(); i++) {
                                    // This local shadows the `item` field inside the loop only.
                                    GetOnlineDevicesResponse.Item item = getOnlineDevicesResponse.items.get(i);
                                    tcpItems.add(item);
                                }
                                // The popup receives the same list instance, so its row positions
                                // match the client map keys built next.
                                dformTvPopupWindow.setData(tcpItems);
                                if (tcpItems.size() > 0) {
                                    for (int i = 0; i < tcpItems.size(); i++) {
                                        // Clients are only built here; none connects until the
                                        // user picks one in the popup.
                                        setTcpClient(tcpItems.get(i), i);
                                    }
                                } else {
                                    dformTvPopupWindow.setMsg(str_no_more_data);
                                }
                            } else {
                                dformTvPopupWindow.setMsg(str_no_more_data);
                            }
                        } else {
                            dformTvPopupWindow.setMsg(str_no_more_data);

                        }
                    } else {
                        dformTvPopupWindow.setMsg(str_ask_failure);
                    }
                } else {
                    dformTvPopupWindow.setMsg(str_ask_failure);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dformTvPopupWindow.setMsg(str_ask_failure);
            }
        });
    }

    Gson gsonT = new Gson();

    /**
     * Builds, but does not connect, a client for one device at that device's host and port. It
     * allows at most one reconnect and sends a fixed heartbeat payload. The index given to the
     * builder comes back in every listener callback, and the client is stored under the same key.
     */
    public void setTcpClient(GetOnlineDevicesResponse.Item item, int i) {
        NettyTcpClient client = new NettyTcpClient.Builder()
                .setHost(item.sourceipaddr)    //设置服务端地址
                .setTcpPort(item.port_number) //设置服务端端口号
                .setMaxReconnectTimes(1)   //设置最多重连次数
                .setReconnectIntervalTime(1L)    //设置重连间隔时间
                .setIndex(i)
                .setSendheartBeat(true)     //设置是否发送心跳
                .setHeartBeatInterval(2L)   //设置心跳间隔时间
                .setHeartBeatData("HeartBeatData")   //设置心跳数据
                .setMaxPacketLong(102400)   //设置数据包最大长度
                .build();
        client.setListener(this);
        nettyTcpClientHashMap.put(i, client);
    }

    /**
     * Keeps at most one device connected at a time. It first disconnects every connected client
     * under keys 0..size-1, which are the keys setTcpClient uses. It then sleeps the calling
     * thread for 100 ms and connects the chosen client if it is not already connected.
     */
    private synchronized void connect(int index) {
        for (int i = 0; i < nettyTcpClientHashMap.size(); i++) {
            NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(i);
            if (nettyTcpClient.getConnectStatus()) {
                nettyTcpClient.disconnect();
            }
        }
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(index);
        // An index with no client in the map is ignored.
        if (nettyTcpClient == null) return;
        if (!nettyTcpClient.getConnectStatus()) {
            nettyTcpClient.connect();//连接服务器
        }
    }

    /**
     * Sends only over an existing, connected client, and otherwise explains why in a toast. The
     * toasts go through runOnUiThread, so this can be called from any thread.
     */
    private void sendJsonToServe(String json, int index) {
        NettyTcpClient nettyTcpClient = nettyTcpClientHashMap.get(index);
        if (nettyTcpClient == null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "沒有創建連接", Toast.LENGTH_SHORT).show();
                }
            });

        } else if (!nettyTcpClient.getConnectStatus()) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "未連接,請先連接", Toast.LENGTH_SHORT).show();
                }
            });

        } else {
            // The send-result callback does nothing. Delivery is confirmed only when the device
            // replies through onMessageResponseClient.
            nettyTcpClient.sendMsgToServer(json, isSuccess -> {
            });
        }
    }

    private void initPlayListDetailPopupWindow() {
        if (playListDetailPopupWindow == null) {
            playListDetailPopupWindow = new PlayListDetailPopupWindow(context);
            // The detail popup edits one entry's play duration and hands back the new value with
            // that entry.
            playListDetailPopupWindow.setOnTimeSetListener((time, dformGetResponseItem) -> {
                setPlayListTime(time, dformGetResponseItem);
            });

        }
    }

    /**
     * Re-posts the entry's ids and sort order with the new duration. isdeleted "0" keeps the
     * entry; the same endpoint deletes with "1" and reorders with type "sort". On success it
     * closes any error dialog and reloads; on failure it shows the URL and cause in a KnowDialog.
     */
    private void setPlayListTime(String time, DformGetResponse.Item dformGetResponseItem) {
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.docplaylist_Id = dformGetResponseItem.docplaylist_Id;
        request.dform_id = dformGetResponseItem.dform_id;
        request.play_dform_id = dformGetResponseItem.play_dform_id;
        request.sortorder = dformGetResponseItem.sortorder;
        request.playduration = time;
        request.isdeleted = "0";
        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {

            @Override
            public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {

                if (knowDialog != null && knowDialog.isShowing()) knowDialog.dismiss();
                Toast.makeText(context, "" + dformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
                getDformPlayList();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showKnowDialog(retrofitError.getUrl() + "\n\n" + retrofitError.getCause());
            }
        });
    }

    private void initService() {
        // NONE log level logs no request or response, nor their headers or bodies.
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build().create(WPService.class);
        // The stored session id is passed as the first argument of every service call in this
        // activity.
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
    }

    /**
     * Binds the views, wires clicks and sets up the draggable list. The adapter is given `items`
     * by reference, so later in-place changes only need a notify call.
     */
    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_play_list_name = (TextView) findViewById(R.id.tv_play_list_name);
        tv_store_or_project_name = (TextView) findViewById(R.id.tv_store_or_project_name);
        ll_tv_select = (LinearLayout) findViewById(R.id.ll_tv_select);
        ll_set_play_list = (LinearLayout) findViewById(R.id.ll_set_play_list);
        ll_strt_play = (LinearLayout) findViewById(R.id.ll_strt_play);
        ll_delete_play_list = (LinearLayout) findViewById(R.id.ll_delete_play_list);
        ll_refresh_play_list = (LinearLayout) findViewById(R.id.ll_refresh_play_list);
        iv_close.setOnClickListener(this);
        ll_tv_select.setOnClickListener(this);
        ll_set_play_list.setOnClickListener(this);
        ll_strt_play.setOnClickListener(this);
        ll_delete_play_list.setOnClickListener(this);
        ll_refresh_play_list.setOnClickListener(this);


        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        ll_more = findViewById(R.id.ll_more);
        tv_no_data = findViewById(R.id.tv_no_data);
        xrefreshview = findViewById(R.id.xrefreshview);
        rv_play_list = findViewById(R.id.rv_play_list);
        setRecyclerView(xrefreshview);
        xrefreshview.setXRefreshViewListener(simpleXRefreshListener);
        // One entry per row with a divider. A long press starts a drag, and swipe gestures are
        // off.
        rv_play_list.setLayoutManager(new LinearLayoutManager(context));// 布局管理器。
        DividerItemDecoration decoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.item_decoration));
        rv_play_list.addItemDecoration(decoration);
        rv_play_list.setLongPressDragEnabled(true);
        rv_play_list.setItemViewSwipeEnabled(false);
        // 拖拽的监听。
        rv_play_list.setOnItemMovementListener(new OnItemMovementListener() {
            @Override
            public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Only vertical drags are allowed, and onSwipeFlags returns 0, so rows cannot be
                // swiped away.
                int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                return dragFlags;
            }

            @Override
            public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                return 0;
            }
        });
        rv_play_list.setOnItemStateChangedListener(mOnItemStateChangedListener);
        rv_play_list.setOnItemMoveListener(onItemMoveListener);
        playListDetailAdapter = new PlayListDetailAdapter(context, items);
        playListDetailAdapter.setOnPlayListListener(new PlayListDetailAdapter.OnPlayListListener() {
            @Override
            public void onItemClick(DformGetResponse.Item item) {
                Intent boardIntent = new Intent(context, BoardActivity.class);
                // Overwrites dform_id on a copy of the object passed in, so BoardActivity opens the
                // played form rather than this playlist.
                DformGetResponse.Item boardItem = gsonT.fromJson(gsonT.toJson(item), DformGetResponse.Item.class);
                boardItem.dform_id = item.play_dform_id;
                boardIntent.putExtra("currentDformItem", boardItem);
                AndroidMethod.startTargetActivity(context, BoardActivity.class, boardIntent, CommonField.boardActivity);
            }

            @Override
            public void onPlayListSet(DformGetResponse.Item item) {
                playListDetailPopupWindow.showPopupWindow(item);
            }

            @Override
            public void onPlayListDelete(DformGetResponse.Item item) {
                showDeletePlayListDialog(item);
            }
        });
        rv_play_list.setAdapter(playListDetailAdapter);


        iv_back.setOnClickListener(this);
        ll_more.setOnClickListener(this);
        ll_share.setOnClickListener(this);
    }

    /**
     * 拖拽时交换列表中两个Item的位置。
     */
    private OnItemMoveListener onItemMoveListener = new OnItemMoveListener() {
        @Override
        public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // The list and the adapter are updated with the same two layout positions, so the
            // drawn order and `items` stay in step. Returning true accepts the move.
            Collections.swap(items, srcHolder.getLayoutPosition(), targetHolder.getLayoutPosition());
            playListDetailAdapter.notifyItemMoved(srcHolder.getLayoutPosition(), targetHolder.getLayoutPosition());

            return true;
        }

        @Override
        public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };
    /**
     * While a row is dragged, XRefreshView is told not to intercept touches, so the drag is not
     * taken as a pull-to-refresh. On release, interception is restored and the new order is
     * posted.
     */
    private OnItemStateChangedListener mOnItemStateChangedListener = new OnItemStateChangedListener() {
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                Log.e("actionState", "开始拖动");
                xrefreshview.disallowInterceptTouchEvent(true);
            } else if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
                Log.e("actionState", "滑动删除");
            } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) { // 手指松开。
                Log.e("actionState", "手指松开");
                xrefreshview.disallowInterceptTouchEvent(false);
                try {
                    // Any exception from sortPlayList is swallowed here, for example from parsing
                    // a non-numeric docplaylist_Id. In that case no order is sent and the local
                    // order stays as dragged.
                    sortPlayList();
                } catch (Exception e) {
                }


            }
        }


    };

    /**
     * Sends the entry ids in their current list order, then reloads so the list matches the
     * server. Example: after a drag, entries with ids "7", "3", "9" send ids [7, 3, 9]. Each id
     * must parse as an int.
     */
    public void sortPlayList() {
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.dform_id = item.dform_id;
        request.type = "sort";
        List<Integer> ids = new ArrayList<>();
        for (DformGetResponse.Item item : items) {
            ids.add(Integer.parseInt(item.docplaylist_Id));
        }
        request.ids = ids;
        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {

            @Override
            public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {
                Toast.makeText(context, "" + dformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
                getDformPlayList();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Configures the pull container. Pull-up loading is enabled, but the load-more callback below
     * ends it at once, since the whole list comes in one request.
     */
    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setMoveForHorizontal(true);
        // 设置是否可以上拉加载
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        // 设置静默加载时提前加载的item count
        xRefreshView.setPreLoadCount(0);
    }


    /**
     * A pull-down reloads the entries when the network is up. getDformPlayList then stops the
     * refresh indicator in both its success and its failure callbacks.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(context)) {
                getDformPlayList();
            } else {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                // No request is made here, so the refresh indicator has to be stopped directly.
                xrefreshview.stopRefresh();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            xrefreshview.stopLoadMore();
        }
    };

    /**
     * Asks before deleting the whole form. A non-blank name is trimmed and wrapped in angle
     * brackets in the question, and a blank one leaves that slot empty. Confirming calls
     * deletePlayListMain.
     */
    public void showDeletePlayListMainDialog() {
        if (item == null) {
            return;
        }
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {
            @Override
            public void confirm(int which) {
                deletePlayListMain();
            }

            @Override
            public void cancel(int which) {

            }
        });

        String str_ask_delete = null;
        if (item.dform_name != null && item.dform_name.trim().length() > 0)
            str_ask_delete = getString(R.string.str_ask_delete_playlist, "<" + item.dform_name.trim() + ">");
        else
            str_ask_delete = getString(R.string.str_ask_delete_playlist, "");
        promptDialog.showDialog(str_ask_delete, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
    }

    /**
     * Same prompt pattern, but for one entry, using the entry's own name. Confirming calls
     * deletePlayList with that entry.
     */
    public void showDeletePlayListDialog(DformGetResponse.Item dformGetResponseItem) {
        if (dformGetResponseItem == null) {
            return;
        }
        PromptDialog promptDialog = new PromptDialog(this);
        promptDialog.setOnClickListener(new PromptDialog.OnClickListener() {

            @Override
            public void confirm(int which) {
                deletePlayList(dformGetResponseItem);
            }

            @Override
            public void cancel(int which) {

            }
        });

        String str_ask_delete = null;
        if (dformGetResponseItem.dform_name != null && dformGetResponseItem.dform_name.trim().length() > 0)
            str_ask_delete = getString(R.string.str_ask_delete, "<" + dformGetResponseItem.dform_name.trim() + ">");
        else
            str_ask_delete = getString(R.string.str_ask_delete, "");
        promptDialog.showDialog(str_ask_delete, str_del_tip, PromptDialog.DialogType.TYPE_CONFIRM);
    }

    /**
     * Deletes the form itself, not one entry. On a successful response it refreshes the board data
     * and closes this screen; otherwise it stays open with a toast.
     */
    private void deletePlayListMain() {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog.startProgressDialog(null);
        DeleteDformRequest deleteDformRequest = new DeleteDformRequest();
        deleteDformRequest.dform_id = item.dform_id;
        deleteDformRequest.dform_status = 2;
        restService.deleteDform(sessionId, deleteDformRequest, new Callback<DformSetResponse>() {

            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformSetResponse != null) {
                    Toast.makeText(context, "" + dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        AndroidMethod.updateBoardData(null);
                        finish();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Removes one entry by re-posting its current fields with isdeleted "1", then reloads the list
     * when the server reports success.
     */
    private void deletePlayList(DformGetResponse.Item dformGetResponseItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DformPlayListSetRequest request = new DformPlayListSetRequest();
        request.docplaylist_Id = dformGetResponseItem.docplaylist_Id;
        request.dform_id = dformGetResponseItem.dform_id;
        request.play_dform_id = dformGetResponseItem.play_dform_id;
        request.sortorder = dformGetResponseItem.sortorder;
        request.playduration = dformGetResponseItem.playduration;
        request.isdeleted = "1";
        restService.setdformPlayList(sessionId, request, new Callback<DformPlayListSetResponse>() {

            @Override
            public void success(DformPlayListSetResponse dformPlayListSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (dformPlayListSetResponse != null) {
                    Toast.makeText(context, "" + dformPlayListSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformPlayListSetResponse.isSuccess) {
                        getDformPlayList();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure + "\n" + retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Loads the entries of `dform_id` and replaces the contents of `items` in place. A success
     * with null items keeps the old rows but shows the empty view. Any open error dialog is closed
     * first, and the refresh indicator is stopped on every path.
     */
    private void getDformPlayList() {
        DformPlayListGetRequest request = new DformPlayListGetRequest();
        request.dform_id = dform_id;
        restService.getdformPlayList(sessionId, request, new Callback<DformGetResponse>() {

            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                if (knowDialog != null && knowDialog.isShowing()) knowDialog.dismiss();
                xrefreshview.stopRefresh();
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null) {
                        tv_no_data.setVisibility(View.GONE);
                        items.clear();
                        items.addAll(dformGetResponse.items);
                        playListDetailAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                } else {
                    Toast.makeText(context, "" + dformGetResponse.message, Toast.LENGTH_SHORT).show();
                    tv_no_data.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                xrefreshview.stopRefresh();
                showKnowDialog(retrofitError.getUrl() + "\n\n" + retrofitError.getCause());
            }
        });
    }

    /**
     * Fills the header from `item`. Example: name "Lobby" with view "Store A" gives "Lobby(Store
     * A)" followed by the playlist string. The TV option is hidden when both project and store are
     * unset or "0"; nothing here shows it again.
     */
    private void setData() {
        if (item != null) {
            tv_title.setText((item.dform_name != null ? item.dform_name : "") + (item.view_name != null ? "(" + item.view_name + ")" : "") + getString(R.string.str_playlist));
            tv_play_list_name.setText("" + item.dform_name);
            tv_store_or_project_name.setText(item.view_name);
            if ((item.project_id == null || "0".equals(item.project_id)) && (item.store_id == null || "0".equals(item.store_id))) {
                ll_tv_select.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles the activity's own buttons. The action cases duplicate the more-popup handler, with
     * share, back, close and more added.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_share:
                if (item != null) {
                    if ("0".equals(item.project_id)) {
                        return;
                    }

                    // Reached only when a non-"0" project_id built the dialog in onCreate.
                    shareHosFriendDialog.showDialog();
                }
                break;
            case R.id.iv_back:
            case R.id.iv_close:
                finish();
                break;
            case R.id.ll_refresh_play_list:
                getDformPlayList();
                break;
            case R.id.ll_set_play_list:
                playListSetPopupWindow.showPopupWindow(item);
                break;
            case R.id.ll_strt_play:
                if (items != null && items.size() > 0) {
                    Intent startPlayListActivity = new Intent(context, StartPlayListActivity.class);
                    StartPlayListActivity.items = items;
                    StartPlayListActivity.mutestatus = item.mutestatus;
                    startActivity(startPlayListActivity);
                } else {
                    Toast.makeText(context, "沒有數據無法播放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_delete_play_list:
                if (item == null) {
                    Toast.makeText(context, str_no_more_data, Toast.LENGTH_SHORT).show();
                    return;
                }
                showDeletePlayListMainDialog();
                break;
            case R.id.ll_tv_select:
                if (item != null && (item.project_id != null && !"0".equals(item.project_id) || item.store_id != null && !"0".equals(item.store_id))) {
                    dformTvPopupWindow.showPopupWindow();

                    getOnlineDevices();
                } else {
                    Toast.makeText(context, "不支持非企業和非店鋪的播放清單", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ll_more:
                playListMorePopupWindow.showPopupWindow(ll_more);
                break;
        }
    }


    private String know_ok;

    /**
     * Keeps at most one info dialog: any open one is dismissed before the new one is built and
     * shown.
     */
    public void showKnowDialog(String msg) {
        if (knowDialog != null && knowDialog.isShowing()) knowDialog.dismiss();
        knowDialog = new KnowDialog(context, msg, know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Device replies are parsed as TCPResponse, and text that fails to parse is dropped. Only a
     * reply with isSuccess marks that device's row as sent, posted to the UI thread because the
     * popup is a view.
     */
    @Override
    public void onMessageResponseClient(String msg, final int index) {
        TCPResponse response = null;
        try {
            response = gsonT.fromJson(msg, TCPResponse.class);
        } catch (Exception e) {
        }
        if (response != null) {
            if (response.isSuccess) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dformTvPopupWindow.sendSuccess(index);
                    }
                });

            }
        }
    }

    /**
     * Status code 1 is treated as connected; every other code marks the device disconnected in the
     * popup.
     */
    @Override
    public void onClientStatusConnectChanged(final int statusCode, final int index) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (statusCode == 1) {
                    Toast.makeText(context, "connected", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.connected(index);
                } else {
                    Toast.makeText(context, "connect reject", Toast.LENGTH_SHORT).show();
                    dformTvPopupWindow.disConnected(index);
                }
            }
        });
    }

    /**
     * Called through the static `CommonField.playListActivity` reference. It replaces the first
     * entry whose dform_id matches and redraws that row only. Ids are compared as `"" + id`, so
     * two null ids match as "null".
     */
    public void updateDformItem(DformGetResponse.Item currentDformItem) {
        if (currentDformItem == null) {
            return;
        }
        try {
            int position = -1;
            for (int i = 0; i < items.size(); i++) {
                DformGetResponse.Item item = items.get(i);
                if (("" + item.dform_id).equals("" + currentDformItem.dform_id)) {
                    position = i;
                    break;
                }
            }
            if (position != -1) {
                items.set(position, currentDformItem);
                playListDetailAdapter.notifyItemChanged(position);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Only clients that report a connection are detached and disconnected; unconnected clients
     * keep their listener.
     */
    private void disconnectAllTcpClients() {
        for (NettyTcpClient client : nettyTcpClientHashMap.values()) {
            if (client != null && client.getConnectStatus()) {
                // Detached first, so the closed client's status report does not reach the
                // cleared device list.
                client.setListener(null);
                client.disconnect();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes any open device connection before the activity goes away.
        disconnectAllTcpClients();
        if (CommonField.playListActivity == this) {
            CommonField.playListActivity = null;
        }
        super.onDestroy();
    }
}
