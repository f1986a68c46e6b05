/*
 * Shows a paged, pull-to-refresh list of to-do matters for one tag, and lets the user pick one and
 * return it to the caller. Loading runs in two steps. getDocTodoGroup asks for the group of items
 * with status 2 or 5 under the tag and stores its total count and the server's filter in json.
 * getDocTodoList then fetches pages of ten using that filter. The is_refresh flag, items and
 * removedCount are shared between the pull listeners and the callbacks: a refresh restarts at
 * offset 0 and replaces the list, while a load-more appends.
 */
package com.garrania.issuenews.activity;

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

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.issuenews.adapter.TodoListAdapter;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoInner;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Expects the extras formdocid, tagid, keywordcaption and from; tagid must parse as an int, since
 * both requests pass it through Integer.parseInt.
 */
public class TodoListActivity extends BaseYSJActivity implements View.OnClickListener {
    private RecyclerView listView;
    private TextView tv_cancel;
    private TextView tv_title;
    private TextView tv_sure;
    private TextView tv_msg;
    private ImageView iv_progress;
    private XRefreshView xRefreshView;
    private String str_bad_net;
    private String str_ask_failure;
    private String str_no_more_data;
    /**
     * Read from the intent, 0 when absent. It is passed to the adapter and, when from is
     * "collect", used to drop the row with the same formdocid from each page.
     */
    private int formdocid = 0;
    private String tagid;
    private TodoListAdapter adapter;
    private ArrayList<MatterResponse.Matter> items;
    /**
     * Total rows reported by the group request; onLoadMore compares it with the rows already taken
     * to decide whether another page exists.
     */
    private int count = 0;
    // Rows the server returned that were dropped locally and so are not in items.
    private int removedCount = 0;
    /**
     * Static, so every instance of this activity shares the last values read in initRestService;
     * sessionId is sent with every request.
     */
    private static String sessionId;
    private static String endpoint;
    private WPService restService;
    private SessionManager session;
    // 刷新状态
    private boolean is_refresh = true;
    private String keywordcaption;
    private String from;
    /**
     * Filter returned with the first group, reused unchanged for every later page so load-more
     * stays on the same query; null until a group request succeeds with at least one group.
     */
    private TodoGroup.JsonBean json;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_list);
        // Order matters: initValues creates items and reads the extras, initRestService builds
        // restService, and initView creates the adapter, and refresh uses all of these at once.
        initValues();
        initRestService();
        initView();
        refresh();
    }

    private final XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean pullDownRefresh) {
            // With no network there is only a toast, and the refresh widget is closed after a
            // delay; the list stays as it is.
            if (!CollectUtil.isNetworkConnected(TodoListActivity.this)) {
                Toast.makeText(TodoListActivity.this, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
            } else {
                // Set before the request so the page callback replaces items instead of appending
                // to them.
                is_refresh = true;
                // A pull-down repeats both steps, so count and json are fetched again as well.
                getDocTodoGroup();
            }
        }

        @Override
        public void onLoadMore(boolean pullUpLoad) {
            // More is fetched only while the server count from the group request exceeds what is
            // taken. Every other case just stops the footer.
            if (items != null) {
                if (items.size() > 0) {
                    // For example, count 10 with 9 rows shown and 1 dropped gives 10 > 10, which
                    // is false, so nothing more is requested.
                    if (count > items.size() + removedCount) {
                        is_refresh = false;
                        // The offset is the number of rows already taken from the server, shown or
                        // dropped. For example, with 10 rows taken, the next request asks for rows
                        // starting at 10, limit 10.
                        getDocTodoList(json,items.size() + removedCount);
                    } else {
                        handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
                    }
                } else {
                    handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
                }
            } else {
                handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
            }
        }
    };

    private static final int HANDLER_STOP = 2;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity; the delayed stop messages from every request path land here.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_STOP:
                    // Stops both directions because the same message closes both a refresh and a
                    // load-more.
                    xRefreshView.stopRefresh();
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    break;
            }
        }
    };

    private void refresh() {
        // Empties the list first so the spinner stands alone while the group and page requests
        // run.
        items.clear();
        adapter.updateData(items);
        if (AndroidMethod.isNetworkConnected(this)) {
            iv_progress.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.GONE);
            getDocTodoGroup();//获取总数
        } else {
            // With items empty, askComplete hides the list and shows the bad-network text in
            // tv_msg.
            askComplete(str_bad_net);
            Toast.makeText(this, str_bad_net, Toast.LENGTH_SHORT).show();
        }
    }

    private void initValues() {
        items = new ArrayList<>();
        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);

        Intent intent = getIntent();
        formdocid = intent.getIntExtra("formdocid",0);
        tagid = intent.getStringExtra("tagid");
        keywordcaption = intent.getStringExtra("keywordcaption");
        from = intent.getStringExtra("from");
    }

    private void initRestService() {
        session = new SessionManager(this);
        // The endpoint and session id come from the stored user details; the Retrofit adapter is
        // built once per activity with logging off.
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    private void initView() {
        tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_sure = (TextView)findViewById(R.id.tv_sure);
        xRefreshView = (XRefreshView) findViewById(R.id.xRefreshView);
        listView = (RecyclerView) findViewById(R.id.listView);
        tv_msg = (TextView) findViewById(R.id.tv_msg);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);

        setRecyclerView(xRefreshView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives formdocid and keeps the user's selection, which onClick reads back.
        adapter = new TodoListAdapter(TodoListActivity.this,formdocid);
        listView.setAdapter(adapter);

        // A null caption leaves the title empty; otherwise surrounding spaces are trimmed.
        if (keywordcaption!=null){
            tv_title.setText(keywordcaption.trim());
        }else {
            tv_title.setText("");
        }

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
    }

    private void setRecyclerView(XRefreshView xRefreshView) {
        xRefreshView.setPullRefreshEnable(true);// 设置下拉刷新是否可以使用
        xRefreshView.setPullLoadEnable(true);// 设置上拉加载是否可以使用
        this.xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
    }


    /**
     * 清空刷新控件脚部缓存
     */
    private void clearFooter() {
        xRefreshView.stopLoadMore();
        View footerView = xRefreshView.getFooterView();
        // Only an XRefreshViewFooter has clearFooter; any other footer view is only stopped.
        if (footerView != null && (footerView instanceof XRefreshViewFooter)) {
            ((XRefreshViewFooter) footerView).clearFooter();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_sure:
                // Returns the adapter's current selection under "select_item" with RESULT_OK;
                // cancel finishes without setting a result.
                MatterResponse.Matter select_matter = adapter.getSelect_matter();
                Intent intent = new Intent();
                intent.putExtra("select_item",select_matter);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    /**
     *异步请求获取总数
     */
    private void getDocTodoGroup() {
        final TodoGroup.TodoGroupRequest_other todoGroupRequest = new TodoGroup.TodoGroupRequest_other();
        todoGroupRequest.search_type = "none";
        todoGroupRequest.order_type = "9";
        // Throws NumberFormatException when tagid is null or not a number.
        todoGroupRequest.tagid = Integer.parseInt(tagid);
        todo_status.clear();
        todo_status.add(2);
        todo_status.add(5);
        todoGroupRequest.todo_status = todo_status;
        todoGroupRequest.todo_status_is = "y";


        new Gson().toJson(todoGroupRequest);
        restService.getDocTodoGroup(sessionId, todoGroupRequest, new Callback<TodoGroup.TodoGroupResponse>() {
            @Override
            public void success(TodoGroup.TodoGroupResponse todoListResponse, retrofit.client.Response response) {
                if (todoListResponse != null) {
                    // Error -9 sends the user to login, and no stop message is posted on that
                    // path.
                    if (todoListResponse.error == -9) {
                        AndroidMethod.goToLogin(TodoListActivity.this, session);
                    } else if (todoListResponse.status == 0) {
                        new ArrayList<>();
                        if (todoListResponse.items != null && todoListResponse.items.size() > 0) {
                            // Only the first group is used: its count bounds load-more, and its
                            // json is the filter for every page.
                            TodoGroup.TodoGroupBean todoGroupBean = todoListResponse.items.get(0);
                            count = todoGroupBean.count;
                            json = todoGroupBean.json;
                            // Starts the first page. is_refresh is true on every path that reaches
                            // here, so this page replaces items.
                            getDocTodoList(json,0);
                        } else {
                            // No group means no rows, so the message area is shown with empty
                            // text.
                            askComplete("");
                            handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
                        }
                    } else {
                        askComplete(str_ask_failure);
                        handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
                    }
                }
            }
            @Override
            public void failure(RetrofitError error) {
                askComplete(str_ask_failure + "\n" + error.getMessage());
                handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
            }
        });
    }

    /**
     * Status list for the group request, rebuilt on each call to getDocTodoGroup.
     */
    ArrayList<Integer> todo_status = new ArrayList<>();
    /**
     * 获取待办列表
     */
    private void getDocTodoList(TodoGroup.JsonBean json,final int itemsIndexMin) {
        final TodoInner.TodoInnerRequest_status todoRequest_status = new TodoInner.TodoInnerRequest_status();
        // Copies every filter field from the group's json so the pages match the counted group;
        // tagid comes from the intent instead.
        todoRequest_status.search_type = json.search_type;
        todoRequest_status.todo_status = json.todo_status;
        todoRequest_status.todo_status_is = json.todo_status_is;
        todoRequest_status.search_todo_status = json.search_todo_status;
        todoRequest_status.senderids = json.senderids;
        todoRequest_status.sender_is = json.sender_is;
        todoRequest_status.workerids = json.workerids;
        todoRequest_status.worker_is = json.worker_is;
        todoRequest_status.search_keyword = json.search_keyword;
        todoRequest_status.keyword_is = json. keyword_is;
        todoRequest_status.search_duedate = json.search_duedate;
        todoRequest_status.order_type = json.order_type;
        todoRequest_status.search_id_user = json.search_id_user;
        todoRequest_status.search_part = json.search_part;
        todoRequest_status.tagid = Integer.parseInt(tagid);
        // A refresh always asks from offset 0, whatever offset is passed in.
        if (is_refresh) { // 下拉刷新
            todoRequest_status.itemsIndexMin = 0;
        } else {
            todoRequest_status.itemsIndexMin = itemsIndexMin;
        }
        // Page size 10, the same step by which the offset grows in onLoadMore.
        todoRequest_status.itemsLimit = 10;

        new Gson().toJson(todoRequest_status);

        restService.getDocTodoList_landscape(sessionId,  todoRequest_status, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse matterResponse, retrofit.client.Response response) {
                if (matterResponse != null) {
                    if (matterResponse.error == -9) {
                        AndroidMethod.goToLogin(TodoListActivity.this, session);
                    } else if (matterResponse.isSuccess) {
                        // Cleared only here, after a successful reply, so a failed refresh keeps
                        // the rows already shown.
                        if(is_refresh){
                            items.clear();
                            removedCount = 0;
                        }

                        if (from!=null){
                            if (from.equals("collect")){
                                if (matterResponse.items != null){
                                    // remove当前formdocid
                                    if (matterResponse.items.size() >0 ){
                                        // Only the first row with the current formdocid is
                                        // removed. The loop stops right after, so the for-each
                                        // iterator never steps over the changed list, and
                                        // removedCount keeps the server offset right.
                                        for (MatterResponse.Matter matter : matterResponse.items) {
                                            if (matter.formdocid == formdocid){
                                                matterResponse.items.remove(matter);
                                                removedCount++;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (matterResponse.items != null) {
                            items.addAll(matterResponse.items); // 取笔记列表
                        }
                        // Redraws with the rows gathered so far and hides the message when there
                        // are any.
                        askComplete("");
                    } else {
                        // The server's message is shown as it is; askComplete turns a null message
                        // into empty text.
                        String error = matterResponse.message;
                        askComplete(error);
                    }
                    handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                askComplete(str_ask_failure + "\n" + error.getMessage());
                handler.sendEmptyMessageDelayed(HANDLER_STOP, 0x1f4);
            }
        });
    }

    /**
     * Ends every load: hides the spinner, sets the message text, hands items to the adapter, and
     * shows either the list when there are rows or the message when there are none.
     */
    private void askComplete(String error) {
        iv_progress.setVisibility(View.GONE);
        if (error != null){
            tv_msg.setText(error.trim());
        }else {
            tv_msg.setText("");
        }
        adapter.updateData(items);
        if (items.size() > 0) {
            xRefreshView.setVisibility(View.VISIBLE);
            tv_msg.setVisibility(View.GONE);
        } else {
            xRefreshView.setVisibility(View.GONE);
            tv_msg.setVisibility(View.VISIBLE);
        }
    }
}
