package com.garrania.work.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.recycleview.view.XRefreshViewHeader;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.mainbottom.ItemType;
import com.garrania.work.WorkUitls;
import com.garrania.work.adapter.WorkAssignedAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskRequestF;
import com.garrania.work.bean.DocTaskResponse;
import com.garrania.work.bean.DocTaskRestartRequest;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.work.utils.MyTaskPopupWindow;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AllTaskByIDActivity extends BaseYSJActivity {
    private AllTaskByIDActivity context;
    /**
     * Set in onCreate and cleared in onDestroy; any code reaching the screen through this field
     * has to check it for null.
     */
    public static AllTaskByIDActivity allTaskByIDActivity;

    private int dp1, dp2, dp3, dp6;
    private float[] myfs;
    private int color_05000000;
    private GradientDrawable gd_fill, gd_storke;
    private LayerDrawable layerDrawable;
    /**
     * The stop messages are posted with a 200 ms delay. Only a finished refresh also redraws the
     * whole list.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FLAG_ONREFRESH_COMPLETE:
                    xRefreshView.stopRefresh();
                    taskAdapter.notifyDataSetChanged();
                    break;
                case FLAG_LOADMORE_COMPLETE:
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    break;
            }
        }
    };

    private XRefreshView xRefreshView;
    private RecyclerView rv_main;
    private LinearLayout ll_pb, ll_msg;
    private String str_bad_net, str_ask_failure;
    private ArrayList<DocTaskItem> tasks = new ArrayList<>();
    private int itemsLimit = 20;
    private boolean isRefresh_more = false;
    private String workerid;

    private String idUser;
    private String endpoint;
    private String sessionId;
    private WPService restService;
    private SessionManager session;
    private WaitDialog waitDialog;

    private LinearLayout ll_back;
    private TextView tv_title;
    private MyTaskPopupWindow myTaskPopupWindow;
    private WorkAssignedAdapter taskAdapter;

    private final int FLAG_ONREFRESH_COMPLETE = 1, FLAG_LOADMORE_COMPLETE = 2;
    private boolean isFirst = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_task_by_id);
        this.context = this;
        allTaskByIDActivity = this;
        str_ask_failure = getString(R.string.ask_failure);
        waitDialog = new WaitDialog(context);

        dp1 = AndroidMethod.dip2px(context, 1);
        dp2 = AndroidMethod.dip2px(context, 2);
        dp3 = AndroidMethod.dip2px(context, 3);
        dp6 = AndroidMethod.dip2px(context, 6);
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left. Only the
        // two top corners are rounded, by 6dp.
        myfs = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
        color_05000000 = context.getResources().getColor(R.color.color_05000000);
        gd_storke = new GradientDrawable();
        gd_storke.setShape(GradientDrawable.RECTANGLE);
        gd_storke.setCornerRadii(myfs);
        gd_storke.setColor(color_05000000);

        session = new SessionManager(context);
        // Falls back to the shared default endpoint when the session has no domain stored.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        idUser = session.getUserDetails().get("IdUser");

        str_bad_net = getString(R.string.bad_net);
        initMyTaskPopupWindow();
        initView();
        initService();
        getValue();
    }

    @Override
    protected void onDestroy() {
        allTaskByIDActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Asks the chat screen to reload unread counts only when the work fragment exists and has
        // flagged that a reload is needed.
        if (CommonField.workAssignedFrangmetTest != null) {
            if (CommonField.workAssignedFrangmetTest.isNeedToAskUnreadAllCount) {
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.callbackUnreadFromTask();
                }
            }
        }

        super.onResume();
    }



    private void initService() {
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint).build()
                .create(WPService.class);
    }

    /**
     * Without network the intent extras are never read, so workerid stays null and the empty
     * message is shown.
     */
    private void getValue() {
        if (!CollectUtil.isNetworkConnected(context)) {
            ll_pb.setVisibility(View.GONE);
            ll_msg.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            tv_title.setText(R.string.tast_splash);
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = getIntent();
        workerid = intent.getStringExtra("workerid");
        String name = intent.getStringExtra("name");
        if (name == null || name.trim().length() == 0)
            name = getString(R.string.tast_splash);

        xRefreshView.setVisibility(View.GONE);
        // A blank workerid shows the empty message and sends no request.
        if (workerid == null || workerid.trim().length() <= 0) {
            tv_title.setText(R.string.tast_splash);
            ll_pb.setVisibility(View.GONE);
            ll_msg.setVisibility(View.VISIBLE);
        } else {
            tv_title.setText(name.trim());
            ll_msg.setVisibility(View.GONE);
            ll_pb.setVisibility(View.VISIBLE);
            // The list is still empty here, so this first request starts at index 0.
            getTasks(tasks.size());
        }
    }

    private void initMyTaskPopupWindow() {
        myTaskPopupWindow = new MyTaskPopupWindow(context);
        myTaskPopupWindow.setOnMyClickListener(new MyTaskPopupWindow.OnMyClickListener() {
            @Override
            public void onAccepted(DocTaskItem docTaskItem) {
                setDocTaskAccepted(docTaskItem);
            }

            @Override
            public void onRefused(DocTaskItem docTaskItem) {
                setDocTaskRefused(docTaskItem);
            }

            @Override
            public void onCompleted(DocTaskItem docTaskItem) {
                setDocTaskComplete(docTaskItem);
            }

            @Override
            public void onCancelRefused(DocTaskItem docTaskItem) {
                setDocTaskRecover(docTaskItem);
            }

            @Override
            public void onSettingClose(DocTaskItem docTaskItem) {
                setDocTaskFinish(docTaskItem);
            }

            @Override
            public void show() {

            }

            @Override
            public void dismiss() {

            }
        });
    }

    private void initView() {

        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ll_msg = (LinearLayout) findViewById(R.id.ll_msg);
        ll_pb = (LinearLayout) findViewById(R.id.ll_pb);

        initMainRecyclerView();
        // The adapter is given this same tasks list, so every add, remove or set on tasks,
        // followed by a notify call, is what it displays. The field must not be reassigned to a
        // new list.
        taskAdapter = new WorkAssignedAdapter(context, null, xRefreshView, myTaskPopupWindow, idUser, tasks);
        rv_main.setAdapter(taskAdapter);

        xRefreshView.setVisibility(View.GONE);
        ll_msg.setVisibility(View.GONE);
        ll_pb.setVisibility(View.GONE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    private void initMainRecyclerView() {
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        rv_main = (RecyclerView) findViewById(R.id.rv_main);
        WorkUitls.setRecyclerViewOrientation(context, rv_main, LinearLayoutManager.VERTICAL);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.enableReleaseToLoadMore(false);
        xRefreshView.enableRecyclerViewPullUp(true);
        xRefreshView.enablePullUpWhenLoadCompleted(true);
        // Load-more fires only when the very last item is reached, with no early preload.
        xRefreshView.setPreLoadCount(0);

        // The header takes the refresh view's background so the pull area matches the list behind
        // it.
        if (xRefreshView.getHeaderView() != null) {
            if (xRefreshView.getHeaderView() instanceof XRefreshViewHeader) {
                XRefreshViewHeader header = (XRefreshViewHeader) xRefreshView.getHeaderView();
                if (header.getContentView() != null) {
                    header.getContentView().setBackground(xRefreshView.getBackground());
                }
            }
        }
        if (xRefreshView.getFooterView() != null) {
            if (xRefreshView.getFooterView() instanceof XRefreshViewFooter) {
                XRefreshViewFooter footer = (XRefreshViewFooter) xRefreshView.getFooterView();
                if (footer.getContentView() != null) {
                    footer.getContentView().setBackground(xRefreshView.getBackground());
                }
            }
        }


        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {


                // The request starts at index 0 so that a successful reply replaces the
                // list instead of appending to it.
                if (CollectUtil.isNetworkConnected(context)) {
                    isRefresh_more = false;
                    getTasks(0);
                } else {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    // Without network the spinner is still stopped, so the pull gesture does not
                    // stay stuck.
                    handler.sendEmptyMessageDelayed(FLAG_ONREFRESH_COMPLETE, 200);
                }
            }

            @Override
            public void onLoadMore(boolean isSilence) {

                if (CollectUtil.isNetworkConnected(context)) {
                    isRefresh_more = true;
                    getTasks(tasks.size());
                } else {
                    Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                    // Stops the load-more spinner even though nothing was fetched.
                    handler.sendEmptyMessageDelayed(FLAG_LOADMORE_COMPLETE, 200);
                }
            }
        });
    }

    private void clearFooter() {
        View footerView = xRefreshView.getFooterView();
        if (footerView != null) {
            if (footerView instanceof XRefreshViewFooter) {
                XRefreshViewFooter footer = (XRefreshViewFooter) footerView;
                footer.clearFooter();
            }
        }
    }

    /**
     * Requests one page of itemsLimit tasks starting at itemsIndexMin. An index of 0 is a refresh
     * whose reply replaces the list; tasks.size() appends. With 40 tasks loaded, the next
     * load-more asks for items 40 to 59.
     */
    private void getTasks(final int itemsIndexMin) {
        DocTaskRequestF.DocTaskRequestAllById docTaskRequest = new DocTaskRequestF.DocTaskRequestAllById();
        docTaskRequest.itemsLimit = itemsLimit;
        docTaskRequest.itemsIndexMin = itemsIndexMin;
        docTaskRequest.order_type = 2;
        docTaskRequest.view_type = 3;
        docTaskRequest.workerid = workerid;

        docTaskRequest.search_part = new ArrayList<>();
        docTaskRequest.search_part.add(2);docTaskRequest.search_part.add(3);
        docTaskRequest.search_status = new ArrayList<>();
        docTaskRequest.search_status.add(1);docTaskRequest.search_status.add(2);
        docTaskRequest.search_status.add(3);docTaskRequest.search_status.add(4);
        docTaskRequest.search_status.add(5);


        restService.getDocTaskList(sessionId, docTaskRequest, new Callback<DocTaskResponse.DocTaskResponse1>() {
            @Override
            public void success(DocTaskResponse.DocTaskResponse1 response1, Response response) {

                if (response1 != null && response1.isSuccess) {

                    if (response1.items.size() > 0) {
                        for (DocTaskItem item : response1.items) {
                            // Color.parseColor throws on a string it cannot parse. The exception
                            // is swallowed, so that item gets no cached drawable but is still
                            // prepared and added below.
                            try {
                                item.wfcolor = WorkUitls.getColorFromDocTaskItem(item);
                                int color = Color.parseColor(item.wfcolor);
                                // The cache is keyed by the colour string and shared through
                                // WorkUitls, so a drawable built here may be reused by other
                                // lists. Every entry built here shares the single gd_storke
                                // instance.
                                layerDrawable = WorkUitls.layerDrawableHashMap.get(item.wfcolor);
                                if (layerDrawable == null) {
                                    gd_fill = new GradientDrawable();
                                    gd_fill.setShape(GradientDrawable.RECTANGLE);
                                    gd_fill.setCornerRadii(myfs);
                                    gd_fill.setColor(color);

                                    layerDrawable = new LayerDrawable(new Drawable[]{gd_storke, gd_fill});
                                    // The colour fill is inset 1dp left, 2dp top, 3dp right and 0
                                    // bottom over the translucent layer, which stays visible along
                                    // those edges. At a density of 2 the insets are 2, 4, 6 and 0
                                    // px.
                                    layerDrawable.setLayerInset(1, dp1, dp2, dp3, 0);
                                    WorkUitls.layerDrawableHashMap.put(item.wfcolor, layerDrawable);
                                }

                            } catch (Exception e) {
                            }
                            DocTaskItem item2 = WorkUitls.getImageViewSize(context, item, "1");
                            WorkUitls.setMember(idUser, item2);
                        }

                        // Clearing happens only on a successful, non-empty reply. A failed or
                        // empty refresh therefore keeps the old list on screen instead of blanking
                        // it.
                        if (itemsIndexMin == 0) {
                            tasks.clear();
                        }
                        tasks.addAll(response1.items);
                    }
                }

                ll_pb.setVisibility(View.GONE);
                // Once the reply is handled, an empty list shows the message panel instead of the
                // list.
                if (tasks.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    xRefreshView.setVisibility(View.GONE);
                } else {
                    ll_msg.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.VISIBLE);
                    taskAdapter.notifyDataSetChanged();
                }
                // The footer is cleared once, after the first reply of any kind from the server.
                if (isFirst) {
                    isFirst = false;
                    clearFooter();
                }
                // The start index of this request picks which spinner to stop, so a refresh and a
                // load-more in flight together each stop their own.
                if (itemsIndexMin > 0) {
                    handler.sendEmptyMessageDelayed(FLAG_LOADMORE_COMPLETE, 200);
                } else {
                    handler.sendEmptyMessageDelayed(FLAG_ONREFRESH_COMPLETE, 200);
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                ll_pb.setVisibility(View.GONE);
                // A failed request keeps whatever was already loaded; the empty message is shown
                // only if nothing was.
                if (tasks.size() == 0) {
                    ll_msg.setVisibility(View.VISIBLE);
                    xRefreshView.setVisibility(View.GONE);
                } else {
                    ll_msg.setVisibility(View.GONE);
                    xRefreshView.setVisibility(View.VISIBLE);
                }
                if (itemsIndexMin > 0) {
                    handler.sendEmptyMessageDelayed(FLAG_LOADMORE_COMPLETE, 200);
                } else {
                    handler.sendEmptyMessageDelayed(FLAG_ONREFRESH_COMPLETE, 200);
                }
            }
        });
    }

    /**
     * 更新未读数量
     *
     * @param item
     */
    private void updateCount(DocTaskItem item) {
        // Counts are updated only while the current user's completed value is 1; a null me skips
        // it.
        if (item.me != null) {
            if (item.me.completed == 1) {
                if (CommonField.workAssignedFrangmetTest != null) {
                    CommonField.workAssignedFrangmetTest.updateUnReadCount(true);
                }
                if (CommonField.chatNewActivity != null) {
                    CommonField.chatNewActivity.clearRedPoint(ItemType.WORK);
                }
            }
        }
    }

    /**
     * Passes the changed task to the other live task screens, if any, so they stay in step with
     * this one.
     */
    private void updateOtherView(DocTaskItem docTaskItem) {
        if (CommonField.workAssignedFrangmetTest != null) {
            CommonField.workAssignedFrangmetTest.refreshDocTaskItem(true, docTaskItem, 0);
        }
        if (SearchTaskResultActivity.searchTaskResultActivity != null) {
            SearchTaskResultActivity.searchTaskResultActivity.refreshDocTaskItem(docTaskItem);
        }
    }


    /**
     * Local state and other screens change only after the server reports success. On a network
     * failure the task is left unchanged and a toast is shown.
     */
    public void setDocTaskComplete(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        // formdocid is sent as a string in this request type.
        setDocTaskRequest.docId = "" + docTaskItem.formdocid;

        restService.setDocTaskComplete(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    // This runs before me.completed is changed below, so updateCount still sees
                    // the value from before the change; moving it after the assignment would
                    // change when the unread count is updated.
                    updateCount(docTaskItem);

                    if (docTaskItem.me != null) {
                        docTaskItem.me.completed = 0;
                        updateOtherView(docTaskItem);
                    }
                    // The task may no longer be in this list once the reply arrives; -1 skips the
                    // redraw.
                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    public void setDocTaskFinish(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + docTaskItem.formdocid;

        restService.setDocTaskFinish(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {


            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    updateCount(docTaskItem);

                    // State and end date are set locally only after the server accepts the
                    // change.
                    docTaskItem.wfstateseq = 5;
                    docTaskItem.end_date = AndroidMethod.getCurrentTime();
                    updateOtherView(docTaskItem);
                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }


    public void setDocTaskRestart(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DocTaskRestartRequest setDocTaskRequest = new DocTaskRestartRequest();
        // This request takes formdocid as is, while SetDocTaskRequest takes it as a string.
        setDocTaskRequest.docId = docTaskItem.formdocid;

        restService.setDocTaskRestart(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {

            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    docTaskItem.wfstateseq = 2;
                    updateOtherView(docTaskItem);
                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    public void setDocTaskUncompleted(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DocTaskUncompletedRequest docTaskRestartRequest = new DocTaskUncompletedRequest();
        docTaskRestartRequest.docId = docTaskItem.formdocid;

        restService.setDocTaskUncompleted(sessionId, docTaskRestartRequest, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    if (docTaskItem.me != null) {
                        docTaskItem.me.completed = 2;
                        updateOtherView(docTaskItem);
                    }

                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void setDocTaskRecover(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        DocTaskRestartRequest docTaskRestartRequest = new DocTaskRestartRequest();
        docTaskRestartRequest.docId = docTaskItem.formdocid;
        restService.setDocTaskRecover(sessionId, docTaskRestartRequest, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    if (docTaskItem.me != null) {
                        docTaskItem.me.completed = 2;
                        updateOtherView(docTaskItem);
                    }
                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void setDocTaskAccepted(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + docTaskItem.formdocid;
        restService.setDocTaskAccepted(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    updateCount(docTaskItem);
                    if (docTaskItem.me != null) {
                        docTaskItem.me.completed = 3;
                        updateOtherView(docTaskItem);
                    }
                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }

    private void setDocTaskRefused(final DocTaskItem docTaskItem) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + docTaskItem.formdocid;
        restService.setDocTaskRefused(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setDocTaskResponse, Response response) {
                if (setDocTaskResponse != null && setDocTaskResponse.isSuccess) {
                    updateCount(docTaskItem);

                    if (docTaskItem.me != null) {
                        docTaskItem.me.completed = 4;
                        updateOtherView(docTaskItem);
                    }

                    int index = tasks.indexOf(docTaskItem);
                    if (index != -1) {
                        taskAdapter.notifyItemChanged(index);
                    }
                } else if (setDocTaskResponse != null) {
                    int status = setDocTaskResponse.status;
                }
                waitDialog.stopProgressDialog();
            }
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        });
    }



    /**
     * Applies an incoming status change to the matching task in place. A formdocid that is not an
     * integer ends the call with no change, and a task not in the list is ignored.
     */
    public void setStatus(String code, String type, String formdocid_str, final String idUserA, String idUserB, String endDate, String wfstateseq) {
        int formdocid;
        try {
            formdocid = Integer.parseInt(formdocid_str.trim());
        } catch (Exception e) {
            return;
        }

        if (code.trim().equals("16")) {
            int index = getItemIndexFromTasks(tasks, formdocid);
            if (index != -1) {
                DocTaskItem item = tasks.get(index);
                item.commentCount++;//多一条comment记录
                // A task whose id is in currentTaskIds gets only its comment count raised, not its
                // bubble. Otherwise a negative bubble is first reset to 0, so -1 becomes 1 rather
                // than 0.
                if (WorkUitls.currentTaskIds.contains("" + item.formdocid)) {
                } else {
                    if (item.bubbleText < 0) {
                        item.bubbleText = 0;
                    }
                    item.bubbleText++;
                }
                taskAdapter.notifyItemChanged(index);
            }
        } else if (code.trim().equals("15")) {
            if (type != null && type.trim().length() > 0) {
                type = type.trim();
                if ("22".equals(type)//多一个附件，-未使用
                        || "23".equals(type)//少一个附件，-未使用
                        || "24".equals(type)) {//改变附件名称，-未使用
                } else if ("25".equals(type)) {//任务已经完成
                    updateSfstateseq(formdocid, 2);
                } else if ("26".equals(type)) {//任务已经停止
                } else if ("27".equals(type)) {//增加一个成员
                    update(formdocid, idUserA, 1);
                } else if ("29".equals(type)) {//减少一个成员-未使用

                } else if ("30".equals(type)) {//设置成员完成
                    update(formdocid, idUserB, 0);
                } else if ("31".equals(type)) {//设置成员未完成
                    update(formdocid, idUserB, 1);
                } else if ("32".equals(type)) {//deleteMember
                    deleteMember(idUserB, formdocid);
                } else if ("33".equals(type)) {//设置成员回复中
                    update(formdocid, idUserA, 0);
                } else if ("34".equals(type)) {//任务已经停止
                    updateSfstateseq(formdocid, 5);
                } else if ("35".equals(type)) {
                    update(formdocid, idUserB, 3);
                } else if ("36".equals(type)) {
                    update(formdocid, idUserA, 3);
                }
            }
        }
    }

    /**
     * Returns the position of the first task with this formdocid, or -1 if none matches.
     */
    private int getItemIndexFromTasks(ArrayList<DocTaskItem> docTaskItems, int formdocid) {
        int index = -1;
        DocTaskItem item;
        for (int m = 0; m < docTaskItems.size(); m++) {
            item = docTaskItems.get(m);
            if (item.formdocid == formdocid) {
                index = m;
                break;
            }
        }
        return index;
    }

    /**
     * Only the first member whose id matches the trimmed id is changed. A blank id changes
     * nothing.
     */
    private void setMemberStatus(DocTaskItem item, String idUser_string, int completed) {
        if (idUser_string != null && idUser_string.trim().length() > 0) {
            for (Member member : item.members) {
                if (!(member == null) && member.id_user.equals(idUser_string.trim())) {
                    member.completed = completed;
                    WorkUitls.setMember(idUser, item);
                    break;
                }
            }
        }
    }

    private void update(int formdocid, String idUser_string, int completed) {
        if (idUser_string == null || idUser_string.trim().length() == 0) {
            return;
        }
        int index = getItemIndexFromTasks(tasks, formdocid);
        if (index != -1) {
            DocTaskItem item = tasks.get(index);
            setMemberStatus(item, idUser_string, completed);
            taskAdapter.notifyItemChanged(index);
        }
    }

    private void updateSfstateseq(int formdocid, int wfstateseq) {
        int index = getItemIndexFromTasks(tasks, formdocid);
        if (index != -1) {
            DocTaskItem item = tasks.get(index);
            item.wfstateseq = wfstateseq;
            taskAdapter.notifyItemChanged(index);
        }
    }

    /**
     * A blank id changes nothing.
     */
    private void deleteMember(String idUser_string, int formdocid) {
        if (idUser_string == null || idUser_string.trim().length() == 0) {
            return;
        } else {
            // Only removal of the current user drops the whole task from this list. Any other
            // non-blank user id removes just that member from the task.
            if (idUser.equals(idUser_string.trim())) {
                int index = getItemIndexFromTasks(tasks, formdocid);
                if (index != -1) {
                    // Dropping the current user's task can empty the list, so the visible panel is
                    // re-checked.
                    tasks.remove(index);
                    isNeedShowListView();
                }
            } else {
                removeMemberFromItem(tasks, formdocid, idUser_string);
                int index = getItemIndexFromTasks(tasks, formdocid);
                if (index != -1) {
                    taskAdapter.notifyItemChanged(index);
                }
            }
        }
    }

    /**
     * Rebuilds the member list without the given user. Null members are dropped as well, and the
     * item's member display is recomputed afterwards.
     */
    private void removeMemberFromItem(ArrayList<DocTaskItem> docTaskItems, int formdocid, String idUser_string) {
        int index = getItemIndexFromTasks(docTaskItems, formdocid);
        if (index != -1) {
            DocTaskItem item = docTaskItems.get(index);
            ArrayList<Member> members_temp = new ArrayList<>();
            for (Member member : item.members) {
                if (member != null && !member.id_user.equals(idUser_string.trim())) {
                    members_temp.add(member);
                }
            }
            item.members = members_temp;
            WorkUitls.setMember(idUser, item);
        }
    }

    /**
     * 刷新列表中对应的任务项
     *
     * @param docTaskItem
     */
    public void refreshDocTaskItem(boolean isRefreshItem, DocTaskItem docTaskItem) {
        if (!isRefreshItem) {
            return;
        }

        WorkUitls.getImageViewSize(context, docTaskItem, "1");
        WorkUitls.setMember(idUser, docTaskItem);

        // A task that is not in the list is ignored.
        int pendingFullIndex = getItemIndexFromTasks(tasks, docTaskItem.formdocid);
        if (pendingFullIndex != -1) {
            tasks.set(pendingFullIndex, docTaskItem);
            taskAdapter.notifyItemChanged(pendingFullIndex);
        }
    }

    /**
     * Removes the task if present and then refreshes which panel is visible.
     */
    public void deleteDocTaskItem(int formdocid) {
        int pendingFullIndex = getItemIndexFromTasks(tasks, formdocid);
        if (pendingFullIndex != -1) {
            tasks.remove(pendingFullIndex);
            isNeedShowListView();
        }
    }
    /**
     * Shows the empty message when no tasks remain, otherwise shows the list. The progress panel
     * is hidden in both cases.
     */
    private void isNeedShowListView() {
        ll_pb.setVisibility(View.GONE);
        if (tasks.size() == 0) {
            ll_msg.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            ll_pb.setVisibility(View.GONE);
        } else {
            ll_msg.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.VISIBLE);
            ll_pb.setVisibility(View.GONE);
        }
        taskAdapter.notifyDataSetChanged();
    }

}
