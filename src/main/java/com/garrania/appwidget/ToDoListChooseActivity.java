package com.garrania.appwidget;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ToDoListChooseActivity extends Activity implements View.OnClickListener, WidgetTagsAdapter.OnWidgetTagListener {

    //首页  全部  今天  逾期 未安排   分类... 获取当前用户标签
    private TextView tv_home_page,tv_all,tv_today,tv_overdue,tv_unscheduled,tv_atme,tv_new_word,tv_recent_add,tv_recent_end,tv_history,tv_favorite;
    private RecyclerView rv_tag;
    private WidgetTagsAdapter widgetTagsAdapter;
    /**
     * Shared by reference with widgetTagsAdapter. Both the cache load and the network callback
     * change this list in place and then notify, so it must not be replaced with a new list.
     */
    private List<MatterTagResponse.MatterTag> tagsList =new ArrayList<>();
    private SessionManager session;
    private Gson gson = new Gson();
    private WPService restService;
    private String sessionId;
    private String endpoint;
    /**
     * Set only when the session holds cached tag JSON. That JSON is the full server response that
     * getTags saved on an earlier visit.
     */
    private MatterTagResponse matterTagResponse_pref;//获取本地配置好的   分类标签 名称和id
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.activity_to_do_list_choose);

        // Stretches the window to the full display width and sets its vertical offset to the
        // display height before the views are shown.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        lp.width = dm.widthPixels;	// 宽度尽量大
        lp.y = dm.heightPixels;
        getWindow().setAttributes(lp);

        // initService must run first. It creates the session, sessionId and restService that
        // getTags needs, and it preloads tagsList so the adapter built in initView shows cached
        // tags before the network replies.
        initService();

        initView();

        getTags();
    }

    private void getTags(){
        NewMatterTagObject.NewMatterTagRequest request = new NewMatterTagObject.NewMatterTagRequest();
        request.tagtypeid = 1;

        restService.getMatterTags(sessionId, request, new Callback<MatterTagResponse>() {
            @Override
            public void success(MatterTagResponse matterTagResponse, Response response) {
                // The list is cleared before the success check, so an unsuccessful response leaves
                // the list empty even though the cached JSON is kept.
                tagsList.clear();
                if(matterTagResponse.isSuccess&&  matterTagResponse.items!=null){
                    if(matterTagResponse.items.size()>0){
                        for(MatterTagResponse.MatterTag matterTag:matterTagResponse.items){
                            tagsList.add(matterTag);
                        }
                    }
                    // The whole response is saved so the next opening can show these tags at once
                    // from initService.
                    String json = gson.toJson(matterTagResponse);
                    session.putSessionInfo("appwidget_todo_list_tags",json);
                }
                widgetTagsAdapter.notifyDataSetChanged();
            }

            // On failure the list keeps whatever the cache loaded.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void initService() {
        session = new SessionManager(this);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        // Falls back to the shared default endpoint when the session has no "Domain" entry.
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = user.get("SessionId");

        // Cached tags are added before the adapter exists. The adapter picks them up when initView
        // builds it on this same list.
        String json =   user.get("appwidget_todo_list_tags");
        if (json != null) {
            matterTagResponse_pref = gson.fromJson(json, MatterTagResponse.class);
            if(matterTagResponse_pref.items!=null&&matterTagResponse_pref.items.size()>0){
                for( MatterTagResponse.MatterTag matterTag : matterTagResponse_pref.items){
                    tagsList.add(matterTag);
                }
            }
        }

        // A Retrofit 1 adapter with logging turned off. It is bound to the endpoint chosen above
        // and is used for the tag request.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint)
                .build();

        restService = restAdapter.create(WPService.class);
    }

    private void initView() {
        tv_home_page = findViewById(R.id.tv_home_page);
        tv_all = findViewById(R.id.tv_all);
        tv_today = findViewById(R.id.tv_today);
        tv_overdue = findViewById(R.id.tv_overdue);
        tv_unscheduled = findViewById(R.id.tv_unscheduled);
        tv_atme = findViewById(R.id.tv_atme);
        tv_new_word = findViewById(R.id.tv_new_word);
        tv_recent_add = findViewById(R.id.tv_recent_add);
        tv_recent_end = findViewById(R.id.tv_recent_end);
        tv_history = findViewById(R.id.tv_history);
        tv_favorite = findViewById(R.id.tv_favorite);

        rv_tag = findViewById(R.id.rv_tag);
        rv_tag.setLayoutManager(new LinearLayoutManager(this));
        widgetTagsAdapter = new WidgetTagsAdapter(this, tagsList);
        widgetTagsAdapter.setOnWidgetTagListener(this);
        rv_tag.setAdapter(widgetTagsAdapter);

        tv_home_page.setOnClickListener(this);
        tv_all.setOnClickListener(this);
        tv_today.setOnClickListener(this);
        tv_overdue.setOnClickListener(this);
        tv_unscheduled.setOnClickListener(this);
        tv_atme.setOnClickListener(this);
        tv_new_word.setOnClickListener(this);
        tv_recent_add.setOnClickListener(this);
        tv_recent_end.setOnClickListener(this);
        tv_history.setOnClickListener(this);
        tv_favorite.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        //--点击之后，保存到配置文件
        session.putSessionInfo("appwidget_todo_current_tag",null);
        switch (v.getId()) {
            case R.id.tv_home_page:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "0");
                    ToDoListProvider.todoWidgetupdate("0");
                break;
            case R.id.tv_all:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "1");
                    ToDoListProvider.todoWidgetupdate("1");
                break;
            case R.id.tv_today:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "2");
                    ToDoListProvider.todoWidgetupdate("2");
                break;
            case R.id.tv_overdue:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "3");
                    ToDoListProvider.todoWidgetupdate("3");
                break;
            case R.id.tv_unscheduled:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "4");
                    ToDoListProvider.todoWidgetupdate("4");
                break;
            case R.id.tv_atme:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "5");
                    ToDoListProvider.todoWidgetupdate("5");
                break;
            case R.id.tv_new_word:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "6");
                    ToDoListProvider.todoWidgetupdate("6");
                break;
            case R.id.tv_recent_add:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "7");
                    ToDoListProvider.todoWidgetupdate("7");
                break;
            case R.id.tv_recent_end:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "8");
                    ToDoListProvider.todoWidgetupdate("8");
                break;
            case R.id.tv_history:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "9");
                    ToDoListProvider.todoWidgetupdate("9");
                break;
            case R.id.tv_favorite:
                    session.putSessionInfo("appwidget_todo_current_normal_tag", "10");
                    ToDoListProvider.todoWidgetupdate("10");
                break;
        }
        // Every tap on a fixed view closes the chooser after the widget update has been queued.
        finish();
    }

    @Override
    public void tagItemClick(MatterTagResponse.MatterTag tag) {
        //--点击之后，保存到配置文件
        session.putSessionInfo("appwidget_todo_current_normal_tag",null);
        // Stored as JSON so the provider can rebuild the MatterTag with Gson in requestData.
        String mtag = gson.toJson(tag);
        session.putSessionInfo("appwidget_todo_current_tag",mtag);
        ToDoListProvider.todoWidgetTagupdate(tag);

        finish();
    }
}
