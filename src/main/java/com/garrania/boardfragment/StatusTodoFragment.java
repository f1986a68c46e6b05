/*
 * Shows the to-do groups of one fixed board page as a list of tag sections, each section filled
 * with its own to-do items. The page item must be set through setCurrentDformPage before the
 * fragment resumes, because each onResume reads that page's filter settings to build a group
 * request. Groups the server returns are filtered and turned into MatterTag entries in the shared
 * matterTags list, which the adapter also holds. A separate list request is then sent per tag, and
 * each reply fills that tag and refreshes the adapter. Any reply with error -9 sends the user to
 * login.
 */
package com.garrania.boardfragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DfromPageTodoStatusAdapter;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoGroup;
import com.garrania.matter.bean.TodoInner;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 放置在横屏固定版面中的待办事宜界面
 */
public class StatusTodoFragment extends Fragment {
    /**
     * Filled by the one-argument constructor, or from getActivity() in onCreateView when the
     * no-argument constructor was used.
     */
    private Activity context;
    private View mView;
    private RecyclerView rv_status_main;
    private TextView tv_ask_fail;
    private SessionManager session;
    private String endpoint, sessionId;
    private WPService restService;

    private DfromPageTodoStatusAdapter dfromPageTodoStatusAdapter;
    /**
     * Shared by reference with the adapter, so it is cleared and refilled in place and then
     * followed by notifyDataSetChanged instead of being replaced.
     */
    private ArrayList<MatterTagResponse.MatterTag> matterTags = new ArrayList<>();
    DformPageGetResponse.Items dformPageItem;
    public StatusTodoFragment() {
    }

    public StatusTodoFragment(Activity context) {
        this.context = context;
    }

    public void setCurrentDformPage(DformPageGetResponse.Items item) {
        dformPageItem = item;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Services are built before the views here, and the adapter built in initView takes the
        // page item as it stands at this point.
        mView = inflater.inflate(R.layout.status_todo_fragment, container,
                false);
        if (context == null) context = getActivity();
        initService();
        initView();
        return mView;
    }

    private void initView() {
        rv_status_main = (RecyclerView) mView.findViewById(R.id.rv_status_main);
        tv_ask_fail = (TextView) mView.findViewById(R.id.tv_ask_fail);

        rv_status_main.setLayoutManager(
                new LinearLayoutManager(context));
        // The adapter is created once and kept across view recreations; only the RecyclerView it
        // is attached to changes.
        if (dfromPageTodoStatusAdapter == null) {
            dfromPageTodoStatusAdapter = new DfromPageTodoStatusAdapter(context, matterTags,
                    dformPageItem);
        }
        rv_status_main.setAdapter(dfromPageTodoStatusAdapter);

        // The page padding string must parse as an integer and is applied as equal pixel margins
        // on all four sides. The cast requires the RecyclerView's parent in the layout to be a
        // LinearLayout.
        if (dformPageItem!=null&&dformPageItem.contenthtml.style.padding != null && !"".equals(dformPageItem.contenthtml.style.padding)) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rv_status_main.getLayoutParams();
            int padding = Integer.parseInt(dformPageItem.contenthtml.style.padding);
            layoutParams.setMargins(padding, padding, padding, padding);
            rv_status_main.setLayoutParams(layoutParams);
        }
    }

    private void initService() {
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        // The domain stored in the session wins; the shared default endpoint is used only when the
        // session has none.
        endpoint = user.get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = user.get("SessionId");
        // 初始化服务
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume refetches the groups, so the list is rebuilt each time the fragment comes
        // back into view.
        getDocTodoGroup();
    }

    private void getDocTodoGroup() {
        TodoGroup.TodoGroupRequest_other todoGroupRequest = new TodoGroup.TodoGroupRequest_other();
        todoGroupRequest.search_type = dformPageItem.contenthtml.selectjson.search_type;
        todoGroupRequest.order_type = dformPageItem.contenthtml.selectjson.order_type;
        try {
            // A tag id that is missing or not numeric (Integer.valueOf throws on both) falls back
            // to 0.
            todoGroupRequest.tagid = Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
        } catch (Exception e) {
            todoGroupRequest.tagid = 0;
        }

        todoGroupRequest.todo_status = dformPageItem.contenthtml.selectjson.todo_status;
        todoGroupRequest.todo_status_is = dformPageItem.contenthtml.selectjson.todo_status_is;
        todoGroupRequest.senderids = dformPageItem.contenthtml.selectjson.senderids;
        todoGroupRequest.sender_is = dformPageItem.contenthtml.selectjson.sender_is;
        todoGroupRequest.workerids = dformPageItem.contenthtml.selectjson.workerids;
        todoGroupRequest.worker_is = dformPageItem.contenthtml.selectjson.worker_is;
        todoGroupRequest.search_keyword = dformPageItem.contenthtml.selectjson.search_keyword;
        todoGroupRequest.keyword_is = dformPageItem.contenthtml.selectjson.keyword_is;

        restService.getDocTodoGroup(sessionId, todoGroupRequest, new Callback<TodoGroup.TodoGroupResponse>() {
            @Override
            public void success(TodoGroup.TodoGroupResponse todoGroupResponse, Response response) {
                if (todoGroupResponse != null) {
                    if (todoGroupResponse.error == -9)
                        AndroidMethod.goToLogin(context, session);
                    else if (todoGroupResponse.status == 0) {
                        ArrayList<TodoGroup.TodoGroupBean> todoGroups = new ArrayList<>();
                        if (todoGroupResponse.items != null && todoGroupResponse.items.size() > 0) {
                            for (TodoGroup.TodoGroupBean todoGroupBean : todoGroupResponse.items) {
                                // Only groups with a positive count and a non-null json are kept;
                                // for counts 3, 0 and 5, each with json, two groups remain.
                                if (todoGroupBean.count <= 0) continue;
                                if (todoGroupBean.json != null) todoGroups.add(todoGroupBean);
                            }
                        }
                        if (todoGroups.size() > 0) {
                            tv_ask_fail.setVisibility(View.GONE);
                            initTodoItems_group(todoGroups);
                        } else {
                            // With nothing to show, old sections are cleared so a stale list is
                            // not left under the empty message.
                            matterTags.clear();
                            dfromPageTodoStatusAdapter.notifyDataSetChanged();
                            tv_ask_fail.setVisibility(View.VISIBLE);
                            tv_ask_fail.setText(context.getString(R.string.str_no_more_data));
                        }
                    } else {
                        // A non-zero status shows the server's message text without touching the
                        // current list.
                        tv_ask_fail.setVisibility(View.VISIBLE);
                        tv_ask_fail.setText(todoGroupResponse.message);
                    }
                } else {
                    tv_ask_fail.setVisibility(View.VISIBLE);
                    tv_ask_fail.setText(context.getString(R.string.str_no_more_data));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tv_ask_fail.setVisibility(View.VISIBLE);
                tv_ask_fail.setText(context.getString(R.string.ask_failure));
            }
        });
    }

    private void initTodoItems_group(ArrayList<TodoGroup.TodoGroupBean> groups) {
        // The adapter is notified right after clearing so it never binds rows for tags that were
        // just removed.
        matterTags.clear();
        dfromPageTodoStatusAdapter.notifyDataSetChanged();
        for (int i = 0; i < groups.size(); i++) {
            TodoGroup.TodoGroupBean tagTemp = groups.get(i);
            MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
            matterTag.keywordcaption = tagTemp.name;
            matterTag.itemCount_server_normal = tagTemp.count;
            matterTag.jsonBean = tagTemp.json;
            matterTags.add(matterTag);
        }
        // One list request per tag is sent at once; replies can arrive in any order, and each one
        // redraws the whole list.
        for (int i = 0; i < matterTags.size(); i++) {
            MatterTagResponse.MatterTag tagTemp = matterTags.get(i);
            getDocTodoList(tagTemp);
        }
    }

    // 获取待办文档列表
    private void getDocTodoList(final MatterTagResponse.MatterTag tagTemp) {
        com.garrania.matter.bean.TodoInner.TodoInnerRequest_status doc = new TodoInner.TodoInnerRequest_status();

        // The group's own json supplies every filter except the tag id, which comes from the page
        // settings in the same way as in getDocTodoGroup.
        doc.search_type = tagTemp.jsonBean.search_type;
        doc.todo_status = tagTemp.jsonBean.todo_status;
        doc.todo_status_is = tagTemp.jsonBean.todo_status_is;
        doc.search_todo_status = tagTemp.jsonBean.search_todo_status;
        doc.senderids = tagTemp.jsonBean.senderids;
        doc.sender_is = tagTemp.jsonBean.sender_is;
        doc.workerids = tagTemp.jsonBean.workerids;
        doc.worker_is = tagTemp.jsonBean.worker_is;
        doc.search_keyword = tagTemp.jsonBean.search_keyword;
        doc.keyword_is = tagTemp.jsonBean.keyword_is;
        doc.search_duedate = tagTemp.jsonBean.search_duedate;
        doc.order_type = tagTemp.jsonBean.order_type;
        doc.search_id_user = tagTemp.jsonBean.search_id_user;
        doc.search_part = tagTemp.jsonBean.search_part;

        try {
            doc.tagid = Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
        } catch (Exception e) {
            doc.tagid = 0;
        }
        doc.itemsLimit = 10;
        restService.getDocTodoList_landscape(sessionId, doc, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse matterResponse, Response response1) {
                if (matterResponse != null) {
                    if (matterResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else {
                        if (matterResponse.isSuccess) {
                            // The count from the group request is replaced by the count this list
                            // request reports. Items are appended, and since each refresh builds
                            // new MatterTag objects, appending does not repeat items from an
                            // earlier load.
                            tagTemp.itemCount_server_normal = matterResponse.itemCount;
                            if (tagTemp.matters_normal == null)
                                tagTemp.matters_normal = new ArrayList<>();
                            tagTemp.matters_normal.addAll(matterResponse.items);
                        }
                    }
                    // Runs for every non-null reply, including the -9 case; a failed request
                    // leaves its tag empty and shows no message.
                    dfromPageTodoStatusAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }
}
