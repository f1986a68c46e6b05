/*
 * Shows a pull-to-refresh list that loads items from a remote service in pages of 30, with pull-up
 * to load more. onCreateView builds the REST client from the saved session, binds the adapter to
 * the shared dformItems list and requests the first page. The refresh and load-more gestures call
 * dformGet with an offset. Its callback replaces or appends to dformItems according to
 * isRefresh_more and records the server's total itemCount. Every path then posts both completion
 * messages to handler_x, which stops the gesture animation, clears the footer and redraws the
 * list.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.chatfragment.view.NoticeAdapter;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GonggaoFragment extends MyFragment {
    private XRefreshView xRefreshView;
    /**
     * Message codes for handler_x. Each request or early exit sends both, so whichever gesture is
     * running gets stopped.
     */
    private final int ONLOADMORE_COMPLETE = 101, ONREFRESH_COMPLETE = 102;
    /**
     * Chooses between appending (true) and replacing (false) in dformGet's success callback. The
     * listener sets it before each request, and it is false for the first load.
     */
    private boolean isRefresh_more = false;
    private NoticeAdapter adapter;
    private List<DformGetResponse.Item> dformItems = new ArrayList<>();
    /**
     * Total reported by the server. Load-more only fetches another page while this is larger than
     * dformItems.size().
     */
    private int itemCount = 0;
    private static String endpoint, sessionId;
    private SessionManager session;
    private String str_bad_net,userId;
    private Context ctx;
    private RecyclerView listView;
    private WPService restService;



    /**
     * Created in a field initializer, so it is bound to the looper of the thread that constructs
     * the fragment. UI calls such as stopRefresh and notifyDataSetChanged run there.
     */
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
                    clearFooter();
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gonggao, container, false);
        super.onCreate(savedInstanceState);
        ctx = getActivity();
        getStringValue();
        initRestService();
        listView = view.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(ctx));
        // The adapter holds this same list instance that dformGet mutates, so notifyDataSetChanged
        // is enough to show new items. dformItems must not be reassigned.
        adapter = new NoticeAdapter(ctx, null, userId, dformItems, null);
        listView.setAdapter(adapter);
        xRefreshView = view.findViewById(R.id.xrefreshview);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        xRefreshView.setVisibility(View.VISIBLE);
        // Offset 0 with isRefresh_more still false, so the first page replaces the list contents.
        dformGet(0);
        return view;
    }
    private void getStringValue(){


        str_bad_net = ctx.getString(R.string.bad_net);
    }
    private void initRestService(){
        session = new SessionManager(ctx);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        userId = session.getUserDetails().get("IdUser");
        // With no saved domain, requests go to a default path under CommonField.hostRoot.
        if (endpoint == null || endpoint.equals(""))
            endpoint = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

    }


    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {

        /**
         * 下拉刷新
         */
        @Override
        public void onRefresh(boolean isPullDown) {
            // Offline, no request is made. The user sees the bad-network toast and the spinner is
            // stopped after 200 ms.
            if (CollectUtil.isNetworkConnected(ctx)) {
                isRefresh_more = false;
                dformGet(0);

            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                // 停止刷新
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
            }

        }

        /**
         * 上拉加载
         */
        @Override
        public void onLoadMore(boolean isSilence) {
            if (CollectUtil.isNetworkConnected(ctx)) {

                // An empty list or a full list (itemCount not above the size) skips the request
                // and only stops the animation.
                if (dformItems != null && dformItems.size() > 0) {
                    if (itemCount > dformItems.size()) {
                        isRefresh_more = true;
                        // Example: with itemCount 75 and 30 items held, the offset is 30, then 60
                        // on the next pull. At 75 items the else branch stops loading.
                        dformGet(dformItems.size());
                    } else {
                        // 停止刷新
                        handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                        handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                    }
                } else {
                    // 停止刷新
                    handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                    handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
                }
            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
                // 停止刷新
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
            }

        }

    };

    public void dformGet(int position) {
        DformGetRequest dformGetRequest = new DformGetRequest();
        dformGetRequest.search_type = "user";
        dformGetRequest.search_part = "promotional";


        // Offset and page size are sent as strings, so each response adds at most 30 items.
        dformGetRequest.itemsIndexMin = position + "";
        dformGetRequest.itemsLimit = "30";
        new Gson().toJson(dformGetRequest);

        restService.getDform(sessionId, dformGetRequest, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse response, Response response2) {
                // An unsuccessful or empty response leaves dformItems and itemCount untouched. A
                // refresh that returns nothing therefore keeps the old items on screen.
                if (response.isSuccess && response.items != null && response.items.size() > 0) {
                    if (!isRefresh_more) {
                        dformItems.clear();
                    }
                    // Updated only on a non-empty success, so a stale total persists until the
                    // next page arrives.
                    itemCount = response.itemCount;

                    List<DformGetResponse.Item> dformGetResponseItems = response.items;
                    if (dformGetResponseItems != null && dformGetResponseItems.size() > 0) {
                        dformItems.addAll(dformGetResponseItems);
                    }

                }

                // Sent on success and on empty results alike, so the refresh or load-more
                // indicator never stays spinning.
                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
            }

            @Override
            public void failure(RetrofitError error) {
                // Failure leaves the list as it was and only shows a fixed message before stopping
                // the animation.
                Toast.makeText(ctx, "askFail", Toast.LENGTH_SHORT).show();

                handler_x.sendEmptyMessageDelayed(ONREFRESH_COMPLETE, 200);
                handler_x.sendEmptyMessageDelayed(ONLOADMORE_COMPLETE, 200);
            }
        });
    }

    /**
     * Resets the footer only when it is an XRefreshViewFooter; any other footer type is left
     * alone.
     */
    private void clearFooter() {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }




}
