package com.garrania.work.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.matter.MatterFragmentInner;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.bean.TodoInner;
import com.garrania.work.WorkUitls;
import com.garrania.work.adapter.WorkAssignedAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.DocTaskResponse;
import com.garrania.work.bean.DocTaskRestartRequest;
import com.garrania.work.bean.DocTaskUncompletedRequest;
import com.garrania.work.bean.SearchTaskRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.work.utils.MyTaskPopupWindow;

import java.io.Serializable;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Results of a search. Extra "object": a to-do search (TodoInner.TodoInnerRequest_search) is
 * shown as a to-do list; a task search (SearchTaskRequest1) or a list of task ids (from a chat
 * message) as a task list whose states can be changed here.
 */
public class SearchTaskResultActivity extends BaseYSJActivity {

    public static SearchTaskResultActivity searchTaskResultActivity;
    private boolean isFromDiscordActivity;
    private final ArrayList<DocTaskItem> tasks = new ArrayList<>();
    private WorkAssignedAdapter taskAdapter;
    private WPService restService;
    private String sessionId, idUser;
    private SearchTaskRequest request;
    private SwipeRefreshLayout refresh;
    private TextView tv_prompt;
    private WaitDialog waitDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        searchTaskResultActivity = this;
        isFromDiscordActivity = getIntent().getBooleanExtra("isFromDiscordActivity", false);
        SessionManager session = new SessionManager(getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        idUser = session.getUserDetails().get("IdUser");
        String endpoint = session.getUserDetails().get("Domain");
        restService = new RestAdapter.Builder().setEndpoint(endpoint == null ? CommonField.endpoint : endpoint)
                .build().create(WPService.class);
        waitDialog = new WaitDialog(this);

        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("\u2039  " + getString(R.string.Search_Results));
        title.setTextSize(18);
        title.setPadding(pad, pad, pad, pad);
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(title);
        FrameLayout main = new FrameLayout(this);
        main.setId(View.generateViewId());
        root.addView(main, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        Serializable object = getIntent().getSerializableExtra("object");
        if (object instanceof TodoInner.TodoInnerRequest_search) {
            MatterFragmentInner inner = new MatterFragmentInner(this, Math.min(CommonField.deviceHeight, CommonField.deviceWidth));
            inner.setTodoSearchRequest((TodoInner.TodoInnerRequest_search) object);
            inner.setTodoClickType(MatterUtils.TodoClickType.TYPE_SEARCH, null);
            getSupportFragmentManager().beginTransaction().add(main.getId(), inner).commitAllowingStateLoss();
            return;
        }
        if (object instanceof SearchTaskRequest) {
            request = (SearchTaskRequest) object;
        } else {
            SearchTaskRequest.SearchTaskRequest2 byIds = new SearchTaskRequest.SearchTaskRequest2();
            byIds.docIds = getIntent().getStringArrayListExtra("object");
            request = byIds;
        }
        refresh = new SwipeRefreshLayout(this);
        RecyclerView rv = new RecyclerView(this);
        rv.setLayoutManager(new LinearLayoutManager(this));
        MyTaskPopupWindow popup = new MyTaskPopupWindow(this);
        popup.setOnMyClickListener(new MyTaskPopupWindow.OnMyClickListener() {
            public void onAccepted(DocTaskItem item) {
                change(item, "accepted");
            }

            public void onRefused(DocTaskItem item) {
                change(item, "refused");
            }

            public void onCompleted(DocTaskItem item) {
                setDocTaskComplete(item);
            }

            public void onCancelRefused(DocTaskItem item) {
                change(item, "recover");
            }

            public void onSettingClose(DocTaskItem item) {
                setDocTaskFinish(item);
            }

            public void show() {
            }

            public void dismiss() {
            }
        });
        taskAdapter = new WorkAssignedAdapter(this, null, rv, popup, idUser, tasks);
        rv.setAdapter(taskAdapter);
        refresh.addView(rv);
        main.addView(refresh);
        tv_prompt = new TextView(this);
        main.addView(tv_prompt, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                search();
            }
        });
        refresh.setRefreshing(true);
        search();
    }

    @Override
    protected void onDestroy() {
        if (searchTaskResultActivity == this) searchTaskResultActivity = null;
        super.onDestroy();
    }

    public boolean isFromDiscordActivity() {
        return isFromDiscordActivity;
    }

    private void search() {
        if (!CollectUtil.isNetworkConnected(this)) {
            refresh.setRefreshing(false);
            showPrompt(getString(R.string.bad_net));
            return;
        }
        restService.searchTaskByParam(sessionId, request, new Callback<DocTaskResponse.DocTaskResponse1>() {
            public void success(DocTaskResponse.DocTaskResponse1 response, Response r) {
                refresh.setRefreshing(false);
                if (response != null && response.isSuccess && response.items != null) {
                    tasks.clear();
                    for (DocTaskItem item : response.items) {
                        item.wfcolor = WorkUitls.getColorFromDocTaskItem(item);
                        WorkUitls.setMember(idUser, WorkUitls.getImageViewSize(SearchTaskResultActivity.this, item, "1"));
                        tasks.add(item);
                    }
                }
                showPrompt(getString(R.string.No_search_results));
            }

            public void failure(RetrofitError error) {
                refresh.setRefreshing(false);
                showPrompt(getString(R.string.ask_failure));
            }
        });
    }

    private void showPrompt(String text) {
        taskAdapter.notifyDataSetChanged();
        tv_prompt.setText(text);
        tv_prompt.setVisibility(tasks.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Puts a task changed on another screen in place of its copy here. */
    public void refreshDocTaskItem(DocTaskItem item) {
        for (int i = 0; i < tasks.size(); i++) {
            if (tasks.get(i).formdocid == item.formdocid) {
                tasks.set(i, item);
                if (taskAdapter != null) taskAdapter.notifyItemChanged(i);
            }
        }
    }

    public void setDocTaskComplete(DocTaskItem item) {
        change(item, "complete");
    }

    public void setDocTaskUncompleted(DocTaskItem item) {
        change(item, "uncompleted");
    }

    public void setDocTaskFinish(DocTaskItem item) {
        change(item, "finish");
    }

    public void setDocTaskRestart(DocTaskItem item) {
        change(item, "restart");
    }

    // sends a state change of the task; the row shows the new state once the server accepts it
    private void change(final DocTaskItem item, final String action) {
        if (!CollectUtil.isNetworkConnected(this)) {
            Toast.makeText(this, R.string.bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        Callback<SetDocTaskResponse> callback = new Callback<SetDocTaskResponse>() {
            public void success(SetDocTaskResponse response, Response r) {
                waitDialog.stopProgressDialog();
                if (response == null || !response.isSuccess) return;
                if (item.me != null || "finish".equals(action) || "restart".equals(action)) {
                    switch (action) {
                        case "complete": item.me.completed = 0; break;
                        case "uncompleted": case "recover": item.me.completed = 2; break;
                        case "accepted": item.me.completed = 3; break;
                        case "refused": item.me.completed = 4; break;
                        case "finish": item.wfstateseq = 5; item.end_date = AndroidMethod.getCurrentTime(); break;
                        case "restart": item.wfstateseq = 2; break;
                    }
                    if (CommonField.workAssignedFrangmetTest != null) CommonField.workAssignedFrangmetTest.refreshDocTaskItem(true, item, 0);
                }
                int index = tasks.indexOf(item);
                if (index != -1) taskAdapter.notifyItemChanged(index);
            }

            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(SearchTaskResultActivity.this, R.string.ask_failure, Toast.LENGTH_SHORT).show();
            }
        };
        SetDocTaskRequest req = new SetDocTaskRequest();
        req.docId = "" + item.formdocid;
        DocTaskRestartRequest restart = new DocTaskRestartRequest();
        restart.docId = item.formdocid;
        switch (action) {
            case "complete": restService.setDocTaskComplete(sessionId, req, callback); break;
            case "finish": restService.setDocTaskFinish(sessionId, req, callback); break;
            case "accepted": restService.setDocTaskAccepted(sessionId, req, callback); break;
            case "refused": restService.setDocTaskRefused(sessionId, req, callback); break;
            case "restart": restService.setDocTaskRestart(sessionId, restart, callback); break;
            case "recover": restService.setDocTaskRecover(sessionId, restart, callback); break;
            default:
                DocTaskUncompletedRequest un = new DocTaskUncompletedRequest();
                un.docId = item.formdocid;
                restService.setDocTaskUncompleted(sessionId, un, callback);
        }
    }
}
