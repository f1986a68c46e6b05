/*
 * Shows a refreshable list of playlist groups and lets the user create a playlist or start playing
 * one. The first group is always one personal bean; the rest are built from a grouping query.
 * onCreate reads session values, builds the Retrofit service and the create popup, and wires the
 * views; goGetData then checks connectivity and calls askData. The grouping response makes one
 * bean per distinct project/store tag and sends a follow-up getDforms for each bean. Every
 * callback writes items into those beans and calls updateUIData, which rebuilds the adapter's list
 * in place. getdformPlayList hands fetched items to StartPlayListActivity through its static
 * fields.
 */
package com.garrania.boardfragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseActivity;
import com.garrania.boardfragment.adapter.BoardManageAdapter;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPlayListGetRequest;
import com.garrania.boardfragment.bean.DformSetResponse;
import com.garrania.boardfragment.bean.DfromSetRequest;
import com.garrania.boardfragment.popup.PlayListSetPopupWindow;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.work.views.DragFloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PlayListManageActivity extends BaseActivity implements View.OnClickListener {
    //views
    private ImageView iv_back;
    private TextView tv_title;

    //播放清单-个人
    private BoardManageActivity.BoardManageBean bean_geren_playlist;
    //看板数据
    private List<BoardManageActivity.BoardManageBean> list_playlist;
    //控件类
    private WaitDialog waitDialog;

    private PlayListSetPopupWindow playListSetPopupWindow;
    private XRefreshView xRefreshView;
    private RecyclerView recyclerView;
    private BoardManageAdapter manageAdapter;
    private TextView tv_prompt;
    private ImageView iv_progress;
    private DragFloatingActionButton bt_create;
    private SessionManager session;
    private String str_bad_net;
    private String click_to_update;
    private String str_ask_failure;
    private String str_no_data_to_play;
    /**
     * Order matters: initValue must run before initPopAndDialog and before the adapter is built,
     * because the popup needs restService and sessionId and the adapter needs userId and
     * manageBeans.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_palylist_manage);
        // Registers this instance in a static field so other code can reach it while it is open;
        // finish() sets it back to null.
        CommonField.playListManageActivity = this;
        initValue();
        initPopAndDialog();
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        bt_create = (DragFloatingActionButton)findViewById(R.id.bt_create);

        tv_title.setText(R.string.str_playlist);
        clearFooter(xRefreshView);
        setRecyclerView(xRefreshView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same manageBeans list, and updateUIData clears and refills it in
        // place, so the field must never be reassigned or the adapter would show a stale list.
        manageAdapter = new BoardManageAdapter(PlayListManageActivity.this, recyclerView, userId, true, manageBeans);
        recyclerView.setAdapter(manageAdapter);
        iv_back.setOnClickListener(this);
        tv_prompt.setOnClickListener(this);
        bt_create.setOnClickListener(this);
        // Returning true marks the long press as handled, so it does not also deliver the click
        // that opens the create popup.
        bt_create.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }});

        goGetData();
    }

    /**
     * Backing list for the adapter: the personal bean first, then every bean in list_playlist,
     * rebuilt by updateUIData.
     */
    private ArrayList<BoardManageActivity.BoardManageBean> manageBeans;
    private WPService restService;
    private String sessionId;
    private String userId;
    /**
     * Session detail keys "SessionId" and "IdUser" supply the token sent with every request and
     * the user id given to the adapter.
     */
    private void initValue(){
        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build().create(WPService.class);
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
        userId = session.getUserDetails().get("IdUser");

        manageBeans = new ArrayList<>();
        bean_geren_playlist = new BoardManageActivity.BoardManageBean(getString(R.string.str_personal), BoardManageActivity.BoardManageType.kanban_other);
        list_playlist =  new ArrayList<>();
        str_bad_net = getString(R.string.bad_net);
        click_to_update = getString(R.string.click_to_update);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_data_to_play = getString(R.string.str_no_data_to_play);
    }


    /**
     * Confirming in the popup sends the request only when the network is up; otherwise a toast
     * appears and the popup stays open.
     */
    private void initPopAndDialog() {
        waitDialog = new WaitDialog(this);
        playListSetPopupWindow = new PlayListSetPopupWindow(this, restService, sessionId);
        playListSetPopupWindow.setOnMyListener(new PlayListSetPopupWindow.OnMyListener() {
            @Override
            public void onConfirm(DfromSetRequest dfromSetRequest) {
                if(!CollectUtil.isNetworkConnected(PlayListManageActivity.this)) {
                    Toast.makeText(PlayListManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                } else
                    newPlayList(dfromSetRequest);
            }});
    }


    /**
     * Both requests run at the same time and may finish in either order. Each completion calls
     * updateUIData, so the list repaints once per response rather than once at the end.
     */
    public void askData() {
        getDforms("播放清单-个人", null, bean_geren_playlist);
        getDforms("播放清单按企业归类", null, null);
    }

    /**
     * Hides the list and prompt and shows the progress image until the first response. When
     * offline, it shows a tap-to-retry prompt instead, and tapping tv_prompt calls this method
     * again.
     */
    private void goGetData() {
        xRefreshView.setVisibility(View.GONE);
        tv_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.VISIBLE);

        if (!CollectUtil.isNetworkConnected(PlayListManageActivity.this)) {
            tv_prompt.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_prompt.setText(str_bad_net + "\n\n" + click_to_update);
            Toast.makeText(PlayListManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            // Message 2 stops the refresh and load-more animations after 500 ms.
            handler.sendEmptyMessageDelayed(2, 500);
        } else {
            //求数据
            askData();
        }
    }


    private void clearFooter(XRefreshView xRefreshView) {
        View refreshView = xRefreshView.getFooterView();
        if (refreshView != null && refreshView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) refreshView).clearFooter();
        }
    }

    private void setRecyclerView(XRefreshView xRefreshView) {

        xRefreshView.setPullRefreshEnable(true);// 设置是否可以下拉刷新
        // Load-more is off, so onLoadMore below is left empty and only pull-down refresh is used.
        xRefreshView.setPullLoadEnable(false);// 设置是否可以上拉加载
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);//UI刷新监听

    }



    //UI刷新监听
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (!CollectUtil.isNetworkConnected(PlayListManageActivity.this)) {
                Toast.makeText(PlayListManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(2, 500);
            } else {
                //求数据
                askData();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
        }
    };

    /**
     * Only message 2 is handled. It is posted with a delay so the refresh header stays visible
     * briefly before closing.
     */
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
     * If AndroidMethod returns no request, the method exits without marking the bean as loading or
     * repainting. Otherwise bean.isLoading stays true until either callback clears it.
     */
    public void getDforms(String dform_name, final DformGetResponse.Item item, final BoardManageActivity.BoardManageBean bean){
        final DformGetRequest dformGetRequest = AndroidMethod.getDformGetRequest1(dform_name, item, false);
        if(dformGetRequest==null)
            return;
        if(bean != null)
            bean.isLoading = true;
        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                // A failed or empty response skips every data update, but the code below still
                // clears isLoading and repaints.
                if(dformGetResponse.isSuccess && dformGetResponse.items!= null && dformGetResponse.items.size()>0) {
                    if("播放清单按企业归类".equals(dform_name)){
                        // hashMap removes duplicate tags within one response, and hm_isOpen keeps
                        // each group's expanded state across a refresh, keyed by the same tag.
                        HashMap<String, String> hashMap = new HashMap<>();
                        HashMap<String, Boolean> hm_isOpen = new HashMap<>();
                        for(BoardManageActivity.BoardManageBean b: list_playlist)
                            hm_isOpen.put(""+b.tag, b.isOpen);
                        list_playlist.clear();
                        for(DformGetResponse.Item i: dformGetResponse.items) {
                            // The tag is plain concatenation: project_name "A", project_id "7",
                            // stores_name "S" and store_id "3" give "A7S3". A null field turns
                            // into the text "null".
                            String tag = i.project_name + i.project_id + i.stores_name + i.store_id;
                            if(hashMap.get(tag) != null)
                                continue;
                            hashMap.put(tag,"added");

                            BoardManageActivity.BoardManageBean b = null;
                            // A store id that is present and not "0" takes priority over the
                            // project id. An item with neither gets no bean and is dropped from
                            // the list.
                            if(i.store_id != null && !"0".equals(i.store_id)) {
                                b = new BoardManageActivity.BoardManageBean(i.view_name, BoardManageActivity.BoardManageType.kanban_store,tag, null, i.store_id, i.icon);
                                // Follow-up request for this group's items. Its callback finds the
                                // bean again in list_playlist by rebuilding the same tag from the
                                // item.
                                getDforms("播放清单按店铺查询",i, b);
                            }else if(i.project_id != null && !"0".equals(i.project_id)){
                                b = new BoardManageActivity.BoardManageBean(i.view_name, BoardManageActivity.BoardManageType.kanban_project,tag, i.project_id, null, i.icon);
                                getDforms("播放清单按企业查询",i, b);
                            }
                            if(b != null){

                                if(hm_isOpen.get(tag) != null)
                                    b.isOpen = hm_isOpen.get(tag);
                                list_playlist.add(b);
                            }
                        }
                    }else if("播放清单-个人".equals(dform_name)){
                        bean_geren_playlist.items = dformGetResponse.items;
                    }else {
                        // Only the two follow-up query names set board_tags. For any other name,
                        // board_tags stays null and the response items are discarded.
                        String tag = null;
                        String view_name = null;
                        List<BoardManageActivity.BoardManageBean> board_tags = null;
                        if("播放清单按企业查询".equals(dform_name) || "播放清单按店铺查询".equals(dform_name)) {
                            tag = item.project_name + item.project_id + item.stores_name + item.store_id;
                            view_name = item.view_name;
                            board_tags = list_playlist;
                        }

                        if(board_tags != null) {
                            BoardManageActivity.BoardManageBean b = null;
                            for(BoardManageActivity.BoardManageBean boardManageBean1: board_tags){
                                if (boardManageBean1.tag != null) {
                                    if(tag.equals(boardManageBean1.tag)) {
                                        b = boardManageBean1;
                                        break;
                                    }
                                }
                            }
                            // If a newer grouping refresh has already cleared list_playlist, no
                            // bean matches the tag, so a kanban_other bean is added with that tag
                            // to hold the items.
                            if(b== null) {
                                b = new BoardManageActivity.BoardManageBean(view_name, BoardManageActivity.BoardManageType.kanban_other, tag);
                                board_tags.add(b);
                            }

                            b.items = dformGetResponse.items;
                        }
                    }
                }
                if(bean!=null)
                    bean.isLoading = false;
                updateUIData();
            }

            @Override
            public void failure(RetrofitError error) {
                if(bean!=null)
                    bean.isLoading = false;
                updateUIData();
            }
        });
    }

    /**
     * Rebuilds the visible list from scratch each time: the personal bean, then the grouped beans.
     * It then swaps the progress view for the list and schedules the refresh to stop.
     */
    private void updateUIData() {
        manageBeans.clear();
        manageBeans.add(bean_geren_playlist);
        if (list_playlist != null)
            manageBeans.addAll(list_playlist);

        xRefreshView.setVisibility(View.VISIBLE);
        tv_prompt.setVisibility(View.GONE);
        iv_progress.setVisibility(View.GONE);
        manageAdapter.notifyDataSetChanged();
        handler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * Needs the network, shows a wait dialog and fetches the playable items for item.dform_id. The
     * static fields must be set before startActivity, because StartPlayListActivity reads them in
     * onCreate and closes itself if items is null.
     */
    public void getdformPlayList(DformGetResponse.Item item){
        if(!CollectUtil.isNetworkConnected(PlayListManageActivity.this)) {
            Toast.makeText(PlayListManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DformPlayListGetRequest dformPlayListGetRequest = new DformPlayListGetRequest();
        dformPlayListGetRequest.dform_id = item.dform_id;
        restService.getdformPlayList(sessionId, dformPlayListGetRequest,new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if(dformGetResponse.items != null && dformGetResponse.items.size()>0) {
                    Intent intent = new Intent(PlayListManageActivity.this, StartPlayListActivity.class);
                    StartPlayListActivity.items = dformGetResponse.items;
                    StartPlayListActivity.mutestatus = item.mutestatus;
                    startActivity(intent);
                }else
                    Toast.makeText(PlayListManageActivity.this, dformGetResponse.message+"\n"+str_no_data_to_play, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(PlayListManageActivity.this, str_ask_failure+"\n" +error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_prompt:
                goGetData();
                break;
            case R.id.bt_create:
                // Without a network the create popup is never shown.
                if(!CollectUtil.isNetworkConnected(PlayListManageActivity.this)) {
                    Toast.makeText(PlayListManageActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                    break;
                }

                // The popup's confirm button leads to newPlayList through the listener set in
                // initPopAndDialog.
                playListSetPopupWindow.showPopupWindow(null);
                break;
            default:
                break;
        }
    }

    /**
     * On isSuccess, the popup is dismissed and AndroidMethod.updateBoardData is called. When
     * isSuccess is false, the server message is shown and the popup stays open so the user can
     * retry. A null body shows the HTTP reason instead.
     */
    private void newPlayList(DfromSetRequest dfromSetRequest){
        waitDialog.startProgressDialog(null);
        restService.setDform(sessionId, dfromSetRequest, new Callback<DformSetResponse>() {
            @Override
            public void success(DformSetResponse dformSetResponse, Response response) {
                waitDialog.stopProgressDialog();
                if(dformSetResponse!=null) {
                    Toast.makeText(PlayListManageActivity.this, ""+dformSetResponse.message, Toast.LENGTH_SHORT).show();
                    if (dformSetResponse.isSuccess) {
                        playListSetPopupWindow.dismiss();
                        AndroidMethod.updateBoardData(null);
                    }
                }else
                    Toast.makeText(PlayListManageActivity.this, str_ask_failure+"\n"+response.getReason(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(PlayListManageActivity.this, str_ask_failure+"\n" +error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Clears the static reference set in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        CommonField.playListManageActivity=null;
    }
}
