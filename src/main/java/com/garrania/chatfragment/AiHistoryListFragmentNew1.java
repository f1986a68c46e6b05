/*
 * Lists the user's chat history pages inside AiHistoryListActivityNew, using the activity's REST
 * service and session, with pull-to-refresh and load-more through XRefreshView. setRest must run
 * before anything else because the request and the adapter need the activity's fields. A refresh
 * asks for the first 15 rows. A load-more sends the cursor held in next1 from the last response,
 * and each page is sorted and added to items, which the adapter shares. finishLoading clears
 * isRefresh and isLoadmore and posts messages to the handler, which stop the matching animation on
 * the main view. updateSingle changes one loaded row in place when a notice arrives.
 */
package com.garrania.chatfragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.WaitDialog;
import com.garrania.entity.NoticeEntity;
import com.garrania.matter.MyDividerItemDecoration;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AiHistoryListFragmentNew1 extends Fragment implements View.OnClickListener {

    private Context context;
    private WaitDialog waitDialog;
    private TextView tv_no_data;
    private XRefreshView xRefreshView;
    private LinearLayout back_linner;
    private LinearLayout layout_refresh;
    private String id_user;
    private RecyclerView listview;
    private AiHistoryListAdapterNew1 adapter;


    /**
     * Overwritten with "139" before every request is built.
     */
    public String appid = "7";
    private List<ChatNewListInfo> data;
    /**
     * Starts true so that the first initData call asks for the first page; finishLoading sets it
     * back to false after each response.
     */
    public boolean isRefresh = true;
    private boolean isLoadmore = false;
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    private List<ChatNewListInfo> items = new ArrayList<>();
    private ChatListNewResponse.NextEntity next1;
    private String sale_pref;
    private String sale_after;
    public WPService restService;
    public String endpoint;
    public String sessionId;
    List<ChatNewListInfo> list;
    /**
     * "1" shows the progress dialog during a request. Both refresh callbacks set it to "0" and
     * nothing sets it back, so after the first pull every later load runs without the dialog.
     */
    private String waitDialog_flag = "1";
    private AiHistoryListActivityNew activity;
    public SessionManager session;
    private String headIcon;
    private RelativeLayout rl_ad_view;
    private FrameLayout ad_view_container;
    private ImageView ad_view_close;
    private String loginName;
    private Gson gson;
    private boolean adShow = true;

    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            // 网络触发刷新数据
            if (CollectUtil.isNetworkConnected(context)) {
                isRefresh = true;
                waitDialog_flag = "0";
                waitDialog = new WaitDialog(activity);

                // Builds the first-page request here, so a refresh ignores next1 even though the
                // cursor still holds the old value.
                appid = "139";
                ChatListNewRequest rq = new ChatListNewRequest();
                rq.setAppid(appid);
                rq.setItemsLimit("15");
                doneInterfaceGetDocsChatList(rq);
            } else {
                // Without a network, the animation is stopped and the list is left as it is.
                handler.sendEmptyMessage(REFRESH_DATA_FINISH);
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            // 网络触发加载更多
            if (CollectUtil.isNetworkConnected(context)) {
                isLoadmore = true;
                waitDialog_flag = "0";
                // isRefresh is false by now unless a refresh is still pending, so initData takes
                // the cursor path.
                initData();
            } else {
                handler.sendEmptyMessage(LOAD_DATA_FINISH);
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so
     * stopRefresh and stopLoadMore run on that thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    break;
                case REFRESH_DATA_FINISH:
                    xRefreshView.stopRefresh();
                    clearFooter();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * getActivity() returns null before the fragment is attached, so context usually stays null
     * here until setRest fills it.
     */
    public AiHistoryListFragmentNew1() {
        try {
            if (context == null) {
                context = getActivity();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AiHistoryListFragmentNew1(Context context) {
        try {
            gson = new Gson();
            if (context == null) {
                this.context = getActivity();
            } else {
                this.context = context;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_history_new, container, false);
        // Runs first because initRecycleView needs context and activity, and initData needs
        // restService and sessionId.
        setRest();
        initString();
        initView(view);
        rl_ad_view = (RelativeLayout) view.findViewById(R.id.rl_ad_view);
        ad_view_container = (FrameLayout) view.findViewById(R.id.ad_view_container);
        ad_view_close = (ImageView) view.findViewById(R.id.ad_view_close);
        ad_view_close.setOnClickListener(this);
        // adShow is true when the view is first created, and only the close button sets it to
        // false.
        if (adShow)
            AndroidMethod.initAdView(getActivity(), ad_view_container, ad_view_close);
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    private void setRest() {
        activity = (AiHistoryListActivityNew) getActivity();
        // A fragment the system makes anew through the no-argument constructor has no context yet.
        if (context == null)
            context = activity;
        session = activity.session;
        endpoint = activity.endpoint;
        sessionId = activity.sessionId;
        restService = activity.restService;
        loginName = activity.loginName;
        headIcon = activity.headIcon;
        id_user = activity.id_user;
    }

    private void initString() {
        sale_pref = getActivity().getString(R.string.sale_pref);
        sale_after = getActivity().getString(R.string.sale_after);
    }

    private void initView(View view) {
        tv_no_data = (TextView) view.findViewById(R.id.tv_no_data);
        initRecycleView(view);
        initXRefreshView(view);
    }

    private void initXRefreshView(View view) {
        xRefreshView = (XRefreshView) view.findViewById(R.id.xrefreshview);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);// 释放加载
        xRefreshView.enableRecyclerViewPullUp(true);// 滑动到底部加载
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        xRefreshView.setPreLoadCount(0);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        xRefreshView.setVisibility(View.VISIBLE);
    }


    private void initRecycleView(View view) {
        listview = (RecyclerView) view.findViewById(R.id.listview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        listview.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new MyDividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.item_decoration));
        listview.addItemDecoration(dividerItemDecoration);  // 添加分隔线
        // The adapter gets the items list itself, so rows added to items appear once the adapter
        // is notified.
        adapter = new AiHistoryListAdapterNew1(activity, items);
        listview.setAdapter(adapter);
    }

    public void initData() {
        // A new dialog is made on every call, and doneInterfaceGetDocsChatList uses whichever was
        // made last.
        waitDialog = new WaitDialog(activity);
        appid = "139";
        ChatListNewRequest rq = new ChatListNewRequest();
        rq.setAppid(appid);
        rq.setItemsLimit("15");

        if (isRefresh) {
            doneInterfaceGetDocsChatList(rq);
        } else {
            // When next1 is null, no request is sent and only the animation is stopped.
            if (next1 != null) {
                rq.setItemsIndexMin(next1.getItemsIndexMin());
                rq.setItemsLimit(next1.getItemsLimit());
                rq.setSearch_id_user(next1.getSearch_id_user());
                rq.setSearch_type(next1.getSearch_type());
                rq.setAppid(appid);

                doneInterfaceGetDocsChatList(rq);
            } else {
                finishLoading();
            }
        }
    }

    private void doneInterfaceGetDocsChatList(final ChatListNewRequest rq) {
        if (waitDialog_flag.equals("1"))
            waitDialog.startProgressDialog(getString(R.string.loading));
        restService.getChatNewListV5(sessionId, rq, new Callback<ChatListNewResponse>() {

            @Override
            public void success(ChatListNewResponse resp, Response arg1) {
                // A failed response hides the list and shows the empty text. A successful one with
                // no rows leaves next1 and the loaded rows as they were.
                if (resp.isSuccess()){
                    // Rows are cleared only on refresh, showing the empty text until a row
                    // comes; load-more appends.
                    if (isRefresh && items != null && items.size() > 0){
                        items.clear();
                        adapter.updateListView(items);
                        tv_no_data.setVisibility(View.VISIBLE);
                    }
                    list = resp.getOther().getList();
                    if (list != null && list.size() > 0) {
                        // Sorts only this page, newest first. Rows from earlier pages keep their
                        // places.
                        Collections.sort(list, comparator);
                        items.addAll(list);
                        // An empty page leaves next1 unchanged, and the rows and the
                        // visibility as they stand after the clearing above.
                        next1 = resp.getNext();
                        adapter.updateListView(items);
                        xRefreshView.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.VISIBLE);
                        tv_no_data.setVisibility(View.GONE);
                    }
                } else {
                    xRefreshView.setVisibility(View.GONE);
                    tv_no_data.setVisibility(View.VISIBLE);
                    items.clear();
                    adapter.updateListView(items);
                }
                // Runs after the list is updated, so the animation stops once the new rows are in
                // place.
                finishLoading();
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request leaves items and next1 unchanged, so a later load-more asks for
                // the same page again.
                waitDialog.stopProgressDialog();
                finishLoading();
            }
        });
    }

    /**
     * When both flags are set, both stop messages are posted, and each flag is cleared here so the
     * next initData call knows which page to ask for.
     */
    private void finishLoading() {
        if (isLoadmore) {
            handler.sendEmptyMessage(LOAD_DATA_FINISH);
            isLoadmore = false;
        }
        if (isRefresh) {
            handler.sendEmptyMessage(REFRESH_DATA_FINISH);
            isRefresh = false;
        }
    }

    private void clearFooter() {

        // Acts only when the footer is the library's XRefreshViewFooter; any other footer is left
        // alone.
        View footerView = xRefreshView.getFooterView();
        if (footerView != null && footerView instanceof XRefreshViewFooter) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    /**
     * Does nothing when no loaded row has the notice's doc id. Otherwise the bubble count is
     * parsed and raised by one, so "2" becomes "3" and an empty or null text becomes "1". The
     * count is stored only when isAdd is true, while the message and time are always replaced. A
     * non-numeric bubble text makes parseInt throw. The row keeps its place in the list.
     */
    public void updateSingle(NoticeEntity doc, boolean isAdd) {
        ChatNewListInfo single = getSingle(doc.getDocId());
        if (single != null) {
            int i = 0;
            String bubbleText = single.getBubbleText();
            if (bubbleText != null && bubbleText.trim().length() != 0 && bubbleText != "0")
                i = Integer.parseInt(bubbleText);
            i++;
            if (isAdd)
                single.setBubbleText(i + "");
            single.setLastChatMessage(doc.getMessage());
            single.setLastChatTime(doc.getDateTime());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Searches items, the rows of every page received so far. Returns null when nothing matches.
     */
    private ChatNewListInfo getSingle(String docid) {
        ChatNewListInfo single = null;
        for (ChatNewListInfo doc : items) {
            // The first match wins, so a later row with the same id is never updated.
            if (doc.getDocId().equals(docid)) {
                single = doc;
                break;
            }
        }
        return single;
    }

    /**
     * Orders rows by descending string comparison of lastChatTime. This matches time order only
     * when every time string has the same fixed-width format.
     */
    Comparator<ChatNewListInfo> comparator = new Comparator<ChatNewListInfo>() {
        @Override
        public int compare(ChatNewListInfo lhs, ChatNewListInfo rhs) {
            return rhs.getLastChatTime().compareTo(lhs.getLastChatTime());
        }
    };



    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ad_view_close) {
            // Clearing adShow first stops showHideAdview(true) from showing the ad again.
            adShow = false;
            showHideAdview(false);
        }
    }
    public void showHideAdview(boolean bool) {
        // rl_ad_view is null until onCreateView has run, so calls made before that have no effect.
        if (rl_ad_view == null)
            return;

        if (bool) {
            if (adShow)
                rl_ad_view.setVisibility(View.VISIBLE);
            else
                rl_ad_view.setVisibility(View.GONE);
        } else {
            rl_ad_view.setVisibility(View.GONE);
        }
    }
}
