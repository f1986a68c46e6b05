package com.garrania.test;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;

import java.util.ArrayList;

import retrofit.RestAdapter;

public class Test1Activity extends AppCompatActivity {
    private WPService restService;
    private RestAdapter restAdapter;
    private SessionManager session;
    private View ll_include_item;
    private TopItemAdapter topItemAdapter;
    private LinearLayoutManager layoutManager;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<TopHistoryBean> TopHistoryitems;
    private RecyclerView rv_top;
    private String loginName;
    private String sessionId;
    private String headIcon;
    private String id_user;
    private ListView lv_unPreview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initRestService();
        makeTestData();

        initTopView();

    }

    public void initRestService() {
        session = new SessionManager(getApplicationContext());
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");

        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
    }
    private void initTopView() {
        rv_top = (RecyclerView) findViewById(R.id.rv_top);
        ll_include_item = findViewById(R.id.ll_include_item);

        linearLayoutManager = new LinearLayoutManager(Test1Activity.this);
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        layoutManager = linearLayoutManager;
        rv_top.setLayoutManager(layoutManager);

        rv_top.setHasFixedSize(true);
        // runs after layout, so the item height is known in the handler
        ll_include_item.post(new Runnable() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        });


    }
    private int getListViewHeight(BaseAdapter adapter) {
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lv_unPreview);
            listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += listItem.getMeasuredHeight();
        }
        return totalHeight;
    }
    private void makeTestData() {
        TopHistoryitems = new ArrayList<>();

        for(int i=0;i<10;i++){
            TopHistoryBean topHistoryBean = new TopHistoryBean();
            topHistoryBean.recently_usedname = i+"";
            topHistoryBean.project_name = "公司"+i;
            TopHistoryitems.add(topHistoryBean);
        }
    }
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int heightItem = ll_include_item.getHeight();
                topItemAdapter = new TopItemAdapter(Test1Activity.this, TopHistoryitems);
                if (TopHistoryitems.size() > 0) {
                    rv_top.setVisibility(View.VISIBLE);
                    int itemW = CommonField.deviceWidth / 3;
                    topItemAdapter.setItemWidth(itemW, heightItem);
                } else {
                    rv_top.setVisibility(View.GONE);
                }
                rv_top.setAdapter(topItemAdapter);
                topItemAdapter.notifyDataSetChanged();
            }
            super.handleMessage(msg);
        }
    };

}
