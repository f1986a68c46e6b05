/*
 * Shows customer-service chat conversations in a pull-to-refresh list with two tabs, in progress
 * ("DOING") and completed ("DONE"), and three filters: all rows, rows with appid "7" and rows with
 * appid "8". Pages come from WPService.getChatNewListV5 through Retrofit. Each response is sorted
 * and appended to the cache of the tab that sent the request, and is copied into items, the list
 * the adapter shows, only if that tab is still current. Once a cache holds rows, tab switches and
 * filters rebuild items from the caches items_doing and items_done with no network call. The
 * cursors next and next_done drive load-more, and is_refresh decides which list spinner the
 * handler stops.
 */
package com.garrania.discussion.group;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.ChatActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.rest.ChatListNewRequest;
import com.garrania.rest.ChatListNewResponse;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Serves as click listener for the tab, filter, refresh and back views, and as the list's listener
 * for pull-to-refresh and load-more.
 */
public class CustomerActivity extends BaseYSJActivity implements View.OnClickListener,PullToRefreshSwipeMenuListView.IXListViewListener {

    private RestAdapter restAdapter;
    /**
     * initRestService fills endpoint and sessionId from the session. appid comes from the
     * launching intent and decides which rows open a chat and whether completed lists are
     * requested.
     */
    private String endpoint, sessionId,appid,actionbar_name,item_appid;
    private SessionManager session;
    private WPService restService;
    private PullToRefreshSwipeMenuListView listView;
    private CustomerAdapter adapter;
    private LinearLayout back_linner,btnlinner_all,layout_refresh,text_title;
    /**
     * items is the only list handed to the adapter and is always rebuilt in place, then followed
     * by notifyDataSetChanged. items_doing and items_done cache every row fetched for each tab,
     * and the Pref and After lists hold the appid "7" and "8" subsets, rebuilt on each filter
     * click.
     */
    private List<ChatNewListInfo> items = new ArrayList<ChatNewListInfo>(),items_doing = new ArrayList<ChatNewListInfo>(),items_done = new ArrayList<ChatNewListInfo>(),
                                items_doingPref = new ArrayList<ChatNewListInfo>(),items_doingAfter = new ArrayList<ChatNewListInfo>(),
                                items_donePref=new ArrayList<ChatNewListInfo>(),items_doneAfter=new ArrayList<ChatNewListInfo>();
    /**
     * Cursors from the last DOING and DONE responses. When a cursor is null, load-more sends
     * nothing and only stops the spinner.
     */
    private ChatListNewResponse.NextEntity next,next_done;
    /**
     * True for first-page loads and false after onLoadMore. It chooses between a first-page and a
     * cursor request in initData, whether a response replaces items, and which spinner the handler
     * stops.
     */
    private boolean is_refresh = true;

    private TextView tv_user,tv_business,all_sales,pre_sales,after_sales,tv_title;
    /**
     * Current tab, "DOING" or "DONE". Fetch callbacks compare it with the tab captured when the
     * request was sent.
     */
    private String flag = "DOING";
    /**
     * "0" lets initData show the wait dialog. A pull refresh sets it to "1", and only the tab
     * clicks that start a fetch set it back to "0".
     */
    private String waitDialog_flag="0";
    WaitDialog waitDialog;
    /**
     * Raw row position of the last opened chat. onResume subtracts 1 from it to index the shown
     * rows in items, which still hold the rows that were clicked.
     */
    int position_customer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);

        // initRestService and getIntentValue must run before initView, because initView ends with
        // the first fetch, which needs restService, sessionId and appid.
        initRestService();
        getIntentValue();
        initView();
    }

    private void initView() {
        tv_user = (TextView) findViewById(R.id.tv_user);
        tv_user.setOnClickListener(this);

        tv_business = (TextView) findViewById(R.id.tv_business);
        tv_business.setOnClickListener(this);

        all_sales = (TextView) findViewById(R.id.all_sales);
        all_sales.setOnClickListener(this);

        pre_sales = (TextView) findViewById(R.id.pre_sales);
        pre_sales.setOnClickListener(this);

        after_sales = (TextView) findViewById(R.id.after_sales);
        after_sales.setOnClickListener(this);

        layout_refresh = (LinearLayout) findViewById(R.id.layout_refresh);
        layout_refresh.setOnClickListener(this);

        back_linner = (LinearLayout) findViewById(R.id.back_linner);
        back_linner.setOnClickListener(this);

        initListview();

        adapter = new CustomerAdapter(this, items,flag);
        listView.setAdapter(adapter);

        waitDialog = new WaitDialog(this);

        // First load of the DOING tab, the tab flag starts on. With no network only a toast
        // appears, and the list stays empty until a refresh or a tab click.
        doneInterfaceInitData();
    }

    /**
     * Builds one list request and sends it. With is_refresh true the argument is ignored and a
     * first page of up to 100 customer_chat rows is requested; otherwise the paging fields are
     * copied from next, and a null next sends nothing. Example: onLoadMore on DOING sends back
     * next's itemsIndexMin and itemsLimit unchanged.
     */
    private void initData(ChatListNewResponse.NextEntity next) {
        ChatListNewRequest chatListNewRequest = new ChatListNewRequest();
        if (is_refresh) {
            chatListNewRequest.setDocIds(new String[]{});
            chatListNewRequest.setListType("lastChatDocs");
            chatListNewRequest.setItemsLimit("100");
            chatListNewRequest.setSearch_type("customer_chat");
            if ("0".equals(waitDialog_flag)) {
                waitDialog.startProgressDialog(getString(R.string.loading));
            }
            // The completed filter is set only on the DONE tab and only when appid is "7" or "8";
            // in any other case the DONE request is identical to the DOING one.
            if ("DONE".equals(flag)&&("7".equals(appid)||"8".equals(appid))) { //已完成
                chatListNewRequest.setCompleted(true);
            }
            doneInterfaceGetDocsChatList(chatListNewRequest);
        } else if (!is_refresh && next != null) {
            chatListNewRequest.setItemsIndexMin(next.getItemsIndexMin());
            chatListNewRequest.setItemsLimit(next.getItemsLimit());
            chatListNewRequest.setSearch_id_user(next.getSearch_id_user());
            chatListNewRequest.setSearch_type(next.getSearch_type());
            if ("DONE".equals(flag)&&("7".equals(appid)||"8".equals(appid))) { //已完成
                chatListNewRequest.setCompleted(true);
            }
            doneInterfaceGetDocsChatList(chatListNewRequest);
        }
    }

    private void initListview() {
        listView = (PullToRefreshSwipeMenuListView) findViewById(R.id.listView);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions run one ahead of items, so position 1 opens items.get(0).
                ChatNewListInfo chatNewListInfo = items.get(position - 1);
                chatNewListInfo.getBubbleText();
                // Runs on every click, including clicks on rows whose appid opens nothing.
                chatNewListInfo.setBubbleText("");
                adapter.notifyDataSetChanged();

                String docId = chatNewListInfo.getDocId();
                // appid "4" opens BusinessActivity and passes the doc through the static
                // CommonField.thisItem rather than an extra; only feed.formdocid is filled in.
                if ("4".equals(appid)) {
                    MerchantsPushItem homeItem = new MerchantsPushItem();
                    homeItem.feed = new GetNewsFeedListResult.Feed();
                    homeItem.feed.formdocid = docId;
                    CommonField.thisItem = homeItem;
                    Intent intent = new Intent();
                    intent.setClass(CustomerActivity.this, BusinessActivity.class);
                    intent.putExtra("from", "MerchantsPush");
                    intent.putExtra("isFirstIn", true);
                    startActivity(intent);
                } else if ("7".equals(appid)||"8".equals(appid)){
                    position_customer = position;
                    Intent intent = new Intent();
                    intent.setClass(CustomerActivity.this, ChatActivity.class);
                    intent.putExtra("to", docId);
                    intent.putExtra("icon", chatNewListInfo.getIcon());
                    intent.putExtra("actionbar_name", chatNewListInfo.getAppname());
                    intent.putExtra("appid", chatNewListInfo.getAppid());
                    intent.putExtra("userid", chatNewListInfo.getId_user());
                    intent.putExtra("flag", "2");
                    intent.putExtra("htmlContent", chatNewListInfo.getContentHtml());
                    intent.putExtra("customer_flag", flag); //当前选中的标签
                    startActivity(intent);
                }
            }
        });
    }

    private void doneInterfaceGetDocsChatList(ChatListNewRequest chatListNewRequest) {
        // Freezes the tab at send time, because the user may switch tabs before the callback runs;
        // the frozen tab's cache is filled either way.
        final String request_flag = flag;
        restService.getChatNewListV5(sessionId,chatListNewRequest, new Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse result, Response response) {
                // Stops the dialog on every outcome, including pull refreshes that never started
                // it.
                waitDialog.stopProgressDialog();
                if (result.isSuccess()) {
                    // A first-page load replaces the shown rows when its tab is still current.
                    if (is_refresh&&request_flag.equals(flag)) {
                        items.clear();
                    }
                    list = result.getOther().getList();

                    // Each page is sorted on its own before caching, so a load-more page is
                    // appended after the earlier rows, not merged into them.
                    Collections.sort(list, comparator);

                    // The response goes to the tab that was current when it was requested, and is
                    // only shown if that tab is still current.
                    if ("DOING".equals(request_flag)) {
                        items_doing.addAll(list);
                        // Overwritten on every DOING response, refreshes included, so a refresh
                        // restarts paging from its new first page.
                        next = result.getNext();
                    }

                    if ("DONE".equals(request_flag)) { //已完成
                        items_done.addAll(list);
                        next_done = result.getNext();
                    }

                    // An empty page leaves items as it was, apart from the clear above for
                    // refreshes.
                    if (list != null && list.size() > 0 && request_flag.equals(flag)) {
                        items.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // An unsuccessful result empties the shown list whichever tab asked, and the
                    // caches are left as they were.
                    items.clear();
                    adapter.notifyDataSetChanged();
                }

                // Stops the spinner after 500 ms. Message 1 is the only one this class sends, and
                // handleMessage does not read msg.what.
                handler.sendEmptyMessageDelayed(1, 500);
            }
            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                handler.sendEmptyMessageDelayed(1, 500);
                Toast.makeText(CustomerActivity.this, CustomerActivity.this.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Holds the last response page. Both fetch callbacks overwrite it.
     */
    List<ChatNewListInfo> list;

    private void setItemAppName() {
        if (list!=null&&list.size()>0) {
            for (ChatNewListInfo c:list) {
                item_appid = c.getAppid();
                if ("7".equals(item_appid)) {
                    c.setAppname("售前客服");
                }else if ("8".equals(item_appid)) {
                    c.setAppname("订单客服");
                }
            }
        }
    }

    /**
     * Must run after setContentView so findViewById finds the title views. For any appid other
     * than "7" or "8" it hides the row of tab buttons and shows actionbar_name as a plain title.
     */
    private void getIntentValue() {
        btnlinner_all = (LinearLayout) findViewById(R.id.btnlinner_all);
        text_title = (LinearLayout) findViewById(R.id.text_title);
        tv_title = (TextView)findViewById(R.id.tv_title);

        Intent intent = getIntent();
        appid = intent.getStringExtra("appid");
        actionbar_name = intent.getStringExtra("actionbar_name");

        if (!"7".equals(appid)&&!"8".equals(appid)) {
            text_title.setVisibility(View.VISIBLE);
            btnlinner_all.setVisibility(View.GONE);
            tv_title.setText(actionbar_name);
        }
    }

    /**
     * Takes the endpoint from the session's "Domain" entry, falling back to CommonField.endpoint.
     * restService is built only when that endpoint is non-empty and otherwise stays null;
     * sessionId goes with every list request.
     */
    public void initRestService() {

        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null && endpoint.length() > 0) {
            restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
    }

    @Override
    public void onRefresh() {
        // null marks a pull refresh, so refreshData keeps the wait dialog hidden.
        refreshData(null);
    }

    /**
     * is_refresh is set false first so that initData uses the cursor, the callback appends rather
     * than replaces, and the handler stops the load-more spinner. Without a cursor or network it
     * only stops the spinner after 500 ms.
     */
    @Override
    public void onLoadMore() {
        is_refresh = false;
        if (CollectUtil.isNetworkConnected(this)) {

            if ("DOING".equals(flag)) {
                if (next != null) {
                    initData(next);
                    // Only the DOING branch resets the filter buttons to the all-rows state.
                    setFirstButtonColor();
                } else {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }

            if ("DONE".equals(flag)) {
                if (next_done != null) {
                    initData(next_done);
                } else {
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
            Toast.makeText(this, this.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_linner:
                finish();
                break;
            case R.id.layout_refresh:
                refreshData("clickRefresh");
                break;
            // A tab switch shows the tab's cache when it has rows; otherwise it fetches the first
            // page with the wait dialog. The filter always returns to all rows.
            case R.id.tv_user:
                is_refresh = true;
                flag = "DOING";
                setDoingColor();
                if (items_doing!=null&&items_doing.size()>0) {
                    if (adapter!=null&&adapter.getCount()>0) {
                        items.clear();
                    }
                    items.addAll(items_doing);
                    adapter.notifyDataSetChanged();
                }else{
                    waitDialog_flag = "0";
                    doneInterfaceInitData();
                }
                setFirstButtonColor();

                break;
            case R.id.tv_business: //已完成
                is_refresh = true;
                flag = "DONE";
                setDoneColor();

                if (items_done!=null&&items_done.size()>0) {
                    if (adapter!=null&&adapter.getCount()>0) {
                        items.clear();
                    }
                    items.addAll(items_done);
                    adapter.notifyDataSetChanged();
                }else{
                    waitDialog_flag = "0";
                    doneInterfaceInitData();
                }
                setFirstButtonColor();

                break;

            // Restores the whole cache of the current tab. With an empty cache, items is left as
            // it is.
            case R.id.all_sales:
                setFirstButtonColor();
                if ("DOING".equals(flag)) {
                    if (items_doing!=null&&items_doing.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        items.addAll(items_doing);
                        adapter.notifyDataSetChanged();
                    }
                } else if ("DONE".equals(flag)) {
                    if (items_done!=null&&items_done.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        items.addAll(items_done);
                        adapter.notifyDataSetChanged();
                    }
                }

                break;
            // Keeps only appid "7" rows from the current tab's cache and rebuilds items_doingPref
            // or items_donePref on each click. Example: a DOING cache with appids 7, 8, 7 shows
            // two rows, and one with no 7 shows an empty list. An empty cache leaves items
            // untouched.
            case R.id.pre_sales:
                clearColor();
                pre_sales.setTextColor(Color.rgb(255, 255, 255));
                pre_sales.setBackgroundResource(R.drawable.bg_mid_corner_pressed);

                if ("DOING".equals(flag)) {
                    if (items_doing!=null&&items_doing.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        if (items_doingPref!=null&&items_doingPref.size()>0) {
                            items_doingPref.clear();
                        }
                        for (ChatNewListInfo c:items_doing) {
                            // This appid is the row's own and shadows the field of the same name.
                            String appid = c.getAppid();
                            if ("7".equals(appid)) { //售前客服
                                items_doingPref.add(c);
                            }
                        }
                        if (items_doingPref!=null&&items_doingPref.size()>0) {
                            items.addAll(items_doingPref);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.notifyDataSetChanged();
                        }

                    }
                } else if ("DONE".equals(flag)) {
                    if (items_done!=null&&items_done.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        if (items_donePref!=null&&items_donePref.size()>0) {
                            items_donePref.clear();
                        }
                        for (ChatNewListInfo c:items_done) {
                            String appid = c.getAppid();
                            if ("7".equals(appid)) { //售前客服
                                items_donePref.add(c);
                            }
                        }
                        if (items_donePref!=null&&items_donePref.size()>0) {
                            items.addAll(items_donePref);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.notifyDataSetChanged();
                        }

                    }
                }

                break;
            // Works like the pre_sales case but keeps appid "8" rows, using items_doingAfter or
            // items_doneAfter.
            case R.id.after_sales:
                clearColor();
                after_sales.setTextColor(Color.rgb(255, 255, 255));
                after_sales.setBackgroundResource(R.drawable.bg_right_corner_pressed);

                if ("DOING".equals(flag)) {
                    if (items_doing!=null&&items_doing.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        if (items_doingAfter!=null&&items_doingAfter.size()>0) {
                            items_doingAfter.clear();
                        }
                        for (ChatNewListInfo c:items_doing) {
                            String appid = c.getAppid();
                            if ("8".equals(appid)) { //订单客服
                                items_doingAfter.add(c);
                            }
                        }
                        if (items_doingAfter!=null&&items_doingAfter.size()>0) {
                            items.addAll(items_doingAfter);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else if ("DONE".equals(flag)) {
                    if (items_done!=null&&items_done.size()>0) {
                        if (adapter!=null&&adapter.getCount()>0) {
                            items.clear();
                        }
                        if (items_doneAfter!=null&&items_doneAfter.size()>0) {
                            items_doneAfter.clear();
                        }
                        for (ChatNewListInfo c:items_done) {
                            String appid = c.getAppid();
                            if ("8".equals(appid)) { //订单客服
                                items_doneAfter.add(c);
                            }
                        }
                        if (items_doneAfter!=null&&items_doneAfter.size()>0) {
                            items.addAll(items_doneAfter);
                            adapter.notifyDataSetChanged();
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                break;

        }
    }

    private void setFirstButtonColor() {
        clearColor();
        all_sales.setTextColor(Color.rgb(255, 255, 255));
        all_sales.setBackgroundResource(R.drawable.bg_left_corner_pressed);
    }

    /**
     * Puts all three filter buttons into their unpressed colors. Each filter handler calls it
     * first and then highlights its own button.
     */
    private void clearColor() {
        all_sales.setTextColor(Color.rgb(244, 132, 77));
        all_sales.setBackgroundResource(R.drawable.bg_left_corner_unpressed);

        pre_sales.setTextColor(Color.rgb(244, 132, 77));
        pre_sales.setBackgroundResource(R.drawable.bg_mid_corner_unpressed);

        after_sales.setTextColor(Color.rgb(244, 132, 77));
        after_sales.setBackgroundResource(R.drawable.bg_right_corner_unpressed);
    }

    /**
     * Reloads the first page of the current tab. The tab's cache is cleared before the request so
     * the response refills it rather than adding duplicates. items is cleared only in the
     * callback, so the old rows stay visible until the response arrives.
     */
    private void refreshData(String clickRefresh) {
        is_refresh = true;
        if (clickRefresh==null) { //下拉刷新时不显示等待框
            waitDialog_flag = "1";
        }
        if (CollectUtil.isNetworkConnected(this)) {

            if ("DOING".equals(flag)) {
                if (items_doing!=null&&items_doing.size()>0) {
                    items_doing.clear();
                }
            }

            if ("DONE".equals(flag)) {
                if (items_done!=null&&items_done.size()>0) {
                    items_done.clear();
                }
            }

            initData(null);
            setFirstButtonColor();
        } else {
            handler.sendEmptyMessageDelayed(1, 500);
            Toast.makeText(this, this.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts a first-page load when online. Unlike refreshData, it clears no cache and, when
     * offline, does not stop the spinner.
     */
    private void doneInterfaceInitData() {
        if (CollectUtil.isNetworkConnected(this)) {
            initData(null);
        } else {
            Toast.makeText(this, this.getString(R.string.bad_net), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Highlights the DOING tab and dims DONE; setDoneColor below does the reverse.
     */
    private void setDoingColor() {
        tv_user.setTextColor(Color.rgb(255, 255, 255));
        tv_user.setBackgroundResource(R.drawable.bg_left_corner_pressed);

        tv_business.setTextColor(Color.rgb(244, 132, 77));
        tv_business.setBackgroundResource(R.drawable.bg_right_corner_unpressed);

    }

    private void setDoneColor() {
        tv_user.setTextColor(Color.rgb(244, 132, 77));
        tv_user.setBackgroundResource(R.drawable.bg_left_corner_unpressed);

        tv_business.setTextColor(Color.rgb(255, 255, 255));
        tv_business.setBackgroundResource(R.drawable.bg_right_corner_pressed);
    }

    /**
     * Sorts by getLastChatTime, largest first. For A < B, compare(A, B) returns B.compareTo(A),
     * which is positive, so B sorts ahead of A.
     */
    Comparator<ChatNewListInfo> comparator = new Comparator<ChatNewListInfo>(){
        @Override
        public int compare(ChatNewListInfo arg0, ChatNewListInfo arg1) {
            return arg1.getLastChatTime().compareTo(arg0.getLastChatTime());
        }
    };

    /**
     * Reads is_refresh when the message is handled, not when it is sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (is_refresh)
                listView.stopRefresh();
            else
                listView.stopLoadMore();
        }
    };

    /**
     * Runs its check before super.onResume. The flag is reset to "0" at once, so the removal
     * happens at most once per submitted rating. The row is taken from items at the saved position
     * and removed from items_doing by List.remove(Object), which matches with equals.
     */
    @Override
    protected void onResume() {
        // 评分提交成功后，把该会话从进行中列表移除并重新拉取已完成列表
        if("1".equals(CustomerScoreActivity.commmitScore_success)) {
            CustomerScoreActivity.commmitScore_success = "0";
            // When the DOING cache is empty nothing else happens, but the flag has already been
            // cleared.
            if (items_doing!=null&&items_doing.size()>0) {
                ChatNewListInfo chatNewListInfo = items.get(position_customer - 1);
                items_doing.remove(chatNewListInfo);

                if (adapter!=null&&adapter.getCount()>0) {
                    items.clear();
                }
                items.addAll(items_doing);
                adapter.notifyDataSetChanged();
                doneInterfaceGetItemsDone();
            }
        }

        super.onResume();
    }

    /**
     * Requests up to 100 rows filtered by appid and replaces items_done with them. It does not
     * touch items, next_done or the spinner, so the new rows show on the next switch to the DONE
     * tab.
     */
    private void doneInterfaceGetItemsDone() {
        ChatListNewRequest chatListNewRequest = new ChatListNewRequest();
        chatListNewRequest.setDocIds(new String[]{});
        chatListNewRequest.setListType("lastChatDocs");
        chatListNewRequest.setAppid(appid);
        chatListNewRequest.setItemsLimit("100");

        if ("7".equals(appid)||"8".equals(appid)) { //已完成
            chatListNewRequest.setCompleted(true);
        }

        restService.getChatNewListV5(sessionId,chatListNewRequest, new Callback<ChatListNewResponse>() {
            @Override
            public void success(ChatListNewResponse result, Response response) {
                waitDialog.stopProgressDialog();
                // On failure or an unsuccessful result, the old DONE cache is kept.
                if (result.isSuccess()) {
                    list = result.getOther().getList();

                    if (items_done!=null&&items_done.size()>0) {
                        items_done.clear();
                    }
                    items_done.addAll(list);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });
    }

}
