package com.garrania.chatfragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.log.BaseResponse;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.scrolllayout.content.ContentRecyclerView;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetRequest2;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.TongGaoGroup;
import com.garrania.nfc.NFCActivity;
import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TonggaoFragment extends MyFragment {
    public boolean onlyUnread;
    boolean isVisibleToUser;
    public String project_id, store_id;
    private SessionManager session;
    private View iv_progress;
    private ContentRecyclerView listView;
    private Context ctx;
    private static String endpoint;
    private static String sessionId;
    private String userId;
    private String str_bad_net;
    private String str_ask_failure, str_set_success, str_readed, str_unread;
    private WPService restService;
    public WaitDialog waitDialog;
    public SwipeRevealLayout currentSwipeLayout;
    private XRefreshView xRefreshView;
    private final int ONLOADMORE_COMPLETE = 101;
    private final int ONREFRESH_COMPLETE = 102;
    private TongGaoGroupAdapter adapter;
    private List<DformGetResponse.Item> dformItems = new ArrayList<>(), dformItems_readed = new ArrayList<>(), dformItems_unread = new ArrayList<>();
    private List<TongGaoGroup> groupItems = new ArrayList<>();
    private boolean isRefresh_more = false;
    private int itemCount = 0;
    private LinearLayout ll_msg;
    public boolean readedAdShow = true, unreadAdShow = true;
    public TongGaoGroup tongGaoGroup_readed, tongGaoGroup_unread;

    private void init(String project_id, String store_id, boolean onlyUnread) {
        this.project_id = project_id;
        this.store_id = store_id;
        this.onlyUnread = onlyUnread;
    }

    public TonggaoFragment() {
        init(null, null, false);
    }

    public TonggaoFragment(boolean onlyUnread) {
        init(null, null, onlyUnread);
    }

    public TonggaoFragment(String project_id, String store_id, boolean onlyUnread) {
        init(project_id, store_id, onlyUnread);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_gonggao, group, false);
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        getStringValue();
        initRestService();
        waitDialog = new WaitDialog(ctx);
        ll_msg = v.findViewById(R.id.ll_msg);
        iv_progress = v.findViewById(R.id.iv_progress);

        listView = v.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(ctx));
        adapter = new TongGaoGroupAdapter(ctx, this, userId, new ArrayList<>(), onlyUnread);
        listView.setAdapter(adapter);
        xRefreshView = v.findViewById(R.id.xrefreshview);
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(false);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        xRefreshView.setVisibility(View.VISIBLE);
        iv_progress.setVisibility(View.VISIBLE);
        dformGet(0);
        return v;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if(isVisibleToUser)
            showHideChatnewFragmentAd();
        else
        {
            if (CommonField.chatNewFrangment != null)
                CommonField.chatNewFrangment.showHideAdview(false);
        }

    }

    private void getStringValue() {
        str_bad_net = ctx.getString(R.string.bad_net);
        str_ask_failure = ctx.getString(R.string.ask_failure);
        str_set_success = ctx.getString(R.string.set_success);
        str_readed = ctx.getString(R.string.str_readed);
        str_unread = ctx.getString(R.string.unread);
    }

    private void initRestService() {
        session = new SessionManager(ctx);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        userId = session.getUserDetails().get("IdUser");

        if (endpoint == null || endpoint.equals("")) {
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    public void dformSetUser(String dform_id, final DformGetResponse.Item noticeItem,final TongGaoGroup group) {
        try {
            if (!CollectUtil.isNetworkConnected(ctx)) {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                return;
            }
        } catch (Exception e) {
        }
        waitDialog.startProgressDialog(null);
        DformGetRequest2 dformSetUserRequest = new DformGetRequest2();
        dformSetUserRequest.dform_id = dform_id;
        dformSetUserRequest.active = "false";
        restService.dformSetUser(sessionId, dformSetUserRequest, new Callback<BaseResponse>() {
            @Override
            public void success(BaseResponse baseResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (baseResponse != null) {
                    if (baseResponse.isSuccess) {

                        Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();

                        group.dformItems.remove(noticeItem);
                        group.count--;
                        adapter.updataData(groupItems);

                        if (CommonField.companyFragment!=null && CommonField.companyFragment.boardSharedFragment!=null) {
                            CommonField.companyFragment.boardSharedFragment.removeIgnoredDform(noticeItem);
                        }

                    } else {
                        Toast.makeText(ctx, "" + baseResponse.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure + "\n" + response.getReason(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void removeIgnoredDform(DformGetResponse.Item dformItem) {
        if (dformItem == null)
            return;
        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        }
        isRefresh_more = false;
        dformGet(0);
    }


    public void dformGet(int skip) {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.search_type = "user";
        dformGetRequest.search_part = "promotional";

        dformGetRequest.project_id = project_id;
        dformGetRequest.store_id = store_id;
        dformGetRequest.itemsLimit = "300";

        Gson gson = new Gson();
        String request = gson.toJson(dformGetRequest);
        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse DformGetResponse, Response response) {

                if (DformGetResponse.isSuccess) {

                    if (DformGetResponse.items == null || DformGetResponse.items.size() == 0) {
                    } else {
                        if (!isRefresh_more) {
                            dformItems.clear();
                            dformItems_readed.clear();
                            dformItems_unread.clear();
                        }
                        itemCount = DformGetResponse.itemCount;
                        if (DformGetResponse != null) {
                            setGroup(DformGetResponse.items);
                        }
                        ll_msg.setVisibility(View.GONE);
                    }

                    if(DformGetResponse.items == null || DformGetResponse.items.size() == 0) {
                        ll_msg.setVisibility(View.VISIBLE);
                    }

                }
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                iv_progress.setVisibility(View.GONE);
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, str_ask_failure + "\n" + error.getMessage(), Toast.LENGTH_SHORT).show();
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                iv_progress.setVisibility(View.GONE);

            }
        });
    }

    private void setGroup(List<DformGetResponse.Item> items) {
        if (items != null && items.size()>0) {
            dformItems.addAll(items);
            //重新组装readed与unreaded
            for (DformGetResponse.Item item : items) {
                if (item.is_read) {
                    dformItems_readed.add(item);
                } else {
                    dformItems_unread.add(item);
                }
            }
        }


        tongGaoGroup_readed = new TongGaoGroup();
        tongGaoGroup_readed.flag = 1;
        tongGaoGroup_readed.name = str_readed;
        tongGaoGroup_readed.count = dformItems_readed.size();
        tongGaoGroup_readed.dformItems = dformItems_readed;

        tongGaoGroup_unread = new TongGaoGroup();
        tongGaoGroup_unread.flag = 0;
        tongGaoGroup_unread.name = str_unread;
        tongGaoGroup_unread.count = dformItems_unread.size();
        tongGaoGroup_unread.dformItems = dformItems_unread;

        groupItems.clear();

        if (tongGaoGroup_unread.count > 0 || this.onlyUnread) {
            groupItems.add(tongGaoGroup_unread);
        }

        if (!this.onlyUnread && tongGaoGroup_readed.count > 0) {
            groupItems.add(tongGaoGroup_readed);
        }

        showHideChatnewFragmentAd();
        adapter.updataData(groupItems);
    }

    public void showHideChatnewFragmentAd(){
        if (CommonField.chatNewFrangment != null)
        {
            if(isVisibleToUser) {
                if(tongGaoGroup_unread!=null)
                    CommonField.chatNewFrangment.showHideAdview(tongGaoGroup_unread.count == 0 && tongGaoGroup_readed.count == 0);
                else
                    CommonField.chatNewFrangment.showHideAdview(false);
            }
            else
                CommonField.chatNewFrangment.showHideAdview(true);
        }
    }


    public void doRefresh() {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        isRefresh_more = false;
        dformGet(0);
    }

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        @Override
        public void onRefresh(boolean isPullDown) {
            doRefresh();
        }

        @Override
        public void onLoadMore(boolean isSilence) {

            if (CollectUtil.isNetworkConnected(ctx)) {
                if (dformItems != null && dformItems.size() > 0) {

                    if (itemCount > dformItems.size()) {
                        isRefresh_more = true;
                        dformGet(dformItems.size());
                    } else {
                        handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                        handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                    }
                } else {
                    handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                    handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                }

            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
            }

        }

    };

    private Handler handler_x = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ONLOADMORE_COMPLETE:
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    adapter.notifyDataSetChanged();
                    break;

                case ONREFRESH_COMPLETE:
                    xRefreshView.stopRefresh();
                    if (xRefreshView.getFooterView() != null && xRefreshView.getFooterView() instanceof XRefreshViewFooter) {
                        ((XRefreshViewFooter) xRefreshView.getFooterView()).clearFooter();
                    }
                    adapter.notifyDataSetChanged();
                    break;

                default:
                    break;
            }
        }
    };
    public void startBoardActivity(DformGetResponse.Item dformItem){
        Intent intent = new Intent(ctx, BoardActivity.class);
        intent.putExtra("currentDformItem", dformItem);
        AndroidMethod.startTargetActivity(ctx, BoardActivity.class, intent, CommonField.boardActivity);
    }

    public void setToReaded(DformGetResponse.Item item) {
        if(tongGaoGroup_readed != null&& item != null && !item.is_read) {
            item.is_read = true;
            boolean isExist = false;

            if (tongGaoGroup_readed.dformItems != null) {
                for (DformGetResponse.Item item1 : tongGaoGroup_readed.dformItems) {
                    if (item1.dform_id.equals(item.dform_id)) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) {
                    tongGaoGroup_readed.dformItems.add(0, item);
                }
                for (DformGetResponse.Item item1 : tongGaoGroup_unread.dformItems) {
                    if (item1.dform_id.equals(item.dform_id)) {
                        tongGaoGroup_unread.dformItems.remove(item1);
                        break;
                    }
                }
            }
            if(!isExist) {
                tongGaoGroup_readed.count++;
                if(tongGaoGroup_unread.count > 0)
                    tongGaoGroup_unread.count--;
                if (tongGaoGroup_unread.count == 0)
                    groupItems.remove(tongGaoGroup_unread);
                adapter.notifyDataSetChanged();
            }

            if (tongGaoGroup_unread.count == 0 && this.onlyUnread) {
                this.startActivity(new Intent(ctx, NFCActivity.class));
                if(ctx instanceof TongGaoActivity)
                    ((TongGaoActivity) ctx).finish();
            }
        }
    }

    private void clearFooter()
    {
        View footer = xRefreshView.getFooterView();
        if (footer != null && footer instanceof XRefreshViewFooter)
            ((XRefreshViewFooter) footer).clearFooter();
    }


}
