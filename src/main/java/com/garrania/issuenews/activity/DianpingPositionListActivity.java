/*
 * Shows a pickable list of places, starting with a "不显示位置" (no location) row, then the current
 * location once it is reported, then a loading row. onCreate builds the Retrofit service, wires
 * the list's refresh, load-more and item-click listeners, sets loadMoreType to FIRST_LOAD and
 * calls doFirstload. doFirstload starts location and registers this activity as the callback, so
 * the first fix arrives in jobDone(Object). The chosen row's name is kept in selectString, and
 * back() returns it as the "result" extra. Refresh and load-more run loadData on a worker thread,
 * which posts to myHandler to close the list's spinner.
 */
package com.garrania.issuenews.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.baidu.baidumap.MyBaiduLocation;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.adapter.PositionAdapter;
import com.garrania.model.GaodePositionListItem;

import java.util.ArrayList;

import retrofit.RestAdapter;

public class DianpingPositionListActivity extends BaseYSJActivity implements View.OnClickListener, DoneListener {
    private static final String TAG = "DianpingPositionListActivity";
    /**
     * Static, so it is shared by every instance; it is set both by a row tap and by the first
     * location fix in jobDone(Object).
     */
    public static GaodePositionListItem selectedPostion;
    private final int pageLimit = 20;
    GaodePositionListItem load;
    GaodePositionListItem noPosition;
    GaodePositionListItem position;
    View.OnClickListener actionBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int viewID = v.getId();
            if (viewID == R.id.back_actionBar) {

                finish();
            }
        }
    };
    private WPService restService;
    private String endpoint;
    private String sessionId;
    private SessionManager session;
    private LinearLayout back_actionBar, title_linner;
    private CustomListView listView;
    private String addr;
    private View header1, header2, header3;
    /**
     * Message codes for myHandler; the three codes after them are the values loadMoreType takes.
     */
    private final static int LOAD_DATA_FINISH = 10;
    private final static int REFRESH_DATA_FINISH = 11;
    private final static int LOAD_MORE = 20;
    private final static int FIRST_LOAD = 21;
    private  final static int LOAD_REFRESH = 22;
    /**
     * Static and read by jobDone and makeListItems to tell the first load from later ones, so it
     * must be FIRST_LOAD before the first location fix arrives.
     */
    private static int loadMoreType;
    private Boolean isCallback = false;
    private MyBaiduLocation.LocationInfo locationInfo;
    /**
     * Gates load-more: loadData(1) only searches while this is true and clears it, and
     * makeListItems sets it back once a page is added.
     */
    private Boolean loadKey = true;
    private ArrayList<GaodePositionListItem> businesses_temp = new ArrayList<GaodePositionListItem>();
    private ArrayList<GaodePositionListItem> businesses = new ArrayList<GaodePositionListItem>();
    /**
     * -1 means no row in businesses is marked selected yet.
     */
    private int selectIndex = -1;
    public String latitude;
    public String longitude;
    private int page = 0;
    private boolean hasNextPage = true;
    private PositionAdapter positionAdapter;
    private int lastIndex;
    private int topIndex;
    private int itemCount;
    private boolean header2AddedFlag = false;
    private String selectString;
    private boolean makeHeaderNeed = true;
    /**
     * Counts handled location fixes; jobDone(Object) returns early once it is above zero, so later
     * fixes don't add duplicate rows.
     */
    private int locationChangeNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_list);
        // Clears the shared static location instance before doFirstload calls getBaiduLocation.
        MyBaiduLocation.baiduLocation = null;
        session = new SessionManager(getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        // The rest service below is built against this fixed map API host, not the session's
        // Domain value.
        endpoint = "http://api.map.baidu.com";

        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);

        actionBar = AndroidMethod.getActionBar(this,
                R.layout.actionbar_common3);
        setActionBar(actionBar);
        listView = (CustomListView) findViewById(R.id.lv_listView);
        listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {  // 注册一个加载更多的监听器
            @Override
            public void onLoadMore() {//上拉最底部自动加载数据
                // page only advances while more pages are expected; otherwise the footer spinner
                // is closed at once.
                if (hasNextPage) {
                    page++;
                    loadData(1);
                }else{
                    listView.onLoadMoreComplete(); // 加载完毕
                }
            }
        });
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {  // 注册一个刷新的监听器
            @Override
            public void onRefresh() {
                loadData(0);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position - 1 maps the tapped list row to an index in businesses, taking one row
                // as coming before the data. For example, tapping list row 3 selects
                // businesses.get(2).
                if (businesses != null && businesses.size() > 0) {
                    // Clears the previous flags first so that only one row stays marked. This
                    // includes the location row, which jobDone may have preselected through
                    // selectedPostion.
                    if (selectIndex != -1) {
                        businesses.get(selectIndex).select = false;
                    }
                    if (businesses.size() > 0 && selectedPostion != null) {
                        selectedPostion.select = false;
                    }
                    businesses.get(position - 1).select =  true;
                    selectedPostion = businesses.get(position - 1);
                    selectIndex = position - 1;
                    positionAdapter.updateListView(businesses);
                    selectString = businesses.get(position - 1).name;
                }
            }
        });
        // Must be set before doFirstload so that the first location fix is preselected and the
        // loading row is removed on the first page.
        loadMoreType = FIRST_LOAD;
        doFirstload();
    }

    /**
     * Empties businesses, creates the adapter on first use, starts location, and adds the "no
     * location" row, which stays first.
     */
    private void doFirstload() {
        isCallback = true;
        topIndex = 0;
        businesses.clear();
        if (positionAdapter == null) {
            this.positionAdapter = new PositionAdapter(this, this.businesses);
            listView.setAdapter(this.positionAdapter);
            positionAdapter.notifyDataSetChanged();
        } else {
            positionAdapter.notifyDataSetChanged();
        }
        MyBaiduLocation.getBaiduLocation(this).startLocate();
        // The result of this request is delivered to jobDone(Object); onDestroy removes the
        // registration.
        MyBaiduLocation.getBaiduLocation(this).callBackListener = this;

        noPosition = new GaodePositionListItem();
        noPosition.name = "不显示位置";
        noPosition.spec=true;
        positionAdapter.add(noPosition);
        positionAdapter.notifyDataSetChanged();
    }

    /**
     * The "确定" (confirm) area calls back() with the current selection. The back button clears the
     * selection first, so leaving that way returns no result.
     */
    private void setActionBar(final ActionBar actionBar) {

        LinearLayout back_actionBar0 = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.back_actionBar);
        back_actionBar0.setOnClickListener(actionBarListener);
        TextView textView_title = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title);

        textView_title.setText("所在位置");

        TextView title_btn = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title11);
        title_btn.setText("确定");

        title_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.title_linner);
        title_linner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        back_actionBar = (LinearLayout) actionBar.getCustomView()
                .findViewById(R.id.back_actionBar);
        // setOnClickListener replaces the actionBarListener attached above to this same view.
        back_actionBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int viewID = v.getId();
                if (viewID == R.id.back_actionBar) {
                    selectString = null;
                    back();
                }
            }
        });
    }

    public void back() {
        // A non-empty selection is returned with RESULT_OK under "result". An empty or null
        // selection finishes without setting a result.
        if (selectString != null && !selectString.isEmpty()) {
            Intent intent = new Intent();
            intent.putExtra("result", selectString);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

        finish();
    }
    @Override
    protected void onDestroy() {
        MyBaiduLocation.getBaiduLocation(this).stopLocate();
        // Only clears the listener if it is still this activity, so a listener registered by a
        // newer screen is kept.
        if (MyBaiduLocation.getBaiduLocation(this).callBackListener == this) {
            MyBaiduLocation.getBaiduLocation(this).callBackListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int vID = v.getId();
    }

    private void makeHeader() {
        // The guard plus the flag reset below mean the header is built at most once per activity.
        if (makeHeaderNeed) {
            View view1 = LayoutInflater.from(this).inflate(R.layout.dianping_position_item, null);

            TextView textView_title = (TextView) view1.findViewById(R.id.textView_title);
            TextView textView_title2 = (TextView) view1.findViewById(R.id.textView_title2);
            textView_title.setText("不显示位置");
            textView_title2.setVisibility(View.GONE);
            listView.addHeaderView(view1);
            addHeader2();
        }
        makeHeaderNeed = false;
    }

    public void addHeader2() {
        // Reads the last located address; header2AddedFlag becomes true only when that address is
        // non-empty.
        addr = MyBaiduLocation.getBaiduLocation(this).locationInfo.addr;
        if (addr != null && !addr.isEmpty()) {
            View view = LayoutInflater.from(this).inflate(R.layout.dianping_position_item, null);

            TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
            TextView textView_title2 = (TextView) view.findViewById(R.id.textView_title2);
            textView_title.setText(addr);
            textView_title2.setVisibility(View.GONE);
            header2AddedFlag = true;
        }
    }

    private void setListView(int remaining, ArrayList<GaodePositionListItem> businesses) {
        makeListItems(businesses);
    }


    /**
     * On the first page this removes the loading row and switches to LOAD_MORE, then appends the
     * page. If an exception is caught before the end, loadKey stays false, so load-more stays
     * blocked.
     */
    private void makeListItems(ArrayList<GaodePositionListItem> arrayList) {
        try {
            if (positionAdapter == null) {
                this.positionAdapter = new PositionAdapter(this, this.businesses);
                listView.setAdapter(this.positionAdapter);
            }
            if(loadMoreType==FIRST_LOAD) {
                topIndex=0;
                positionAdapter.remove(load);
                loadMoreType=LOAD_MORE;
            }

            positionAdapter.addAll(arrayList);

            positionAdapter.notifyDataSetChanged();//通知adapter刷新显示
            loadKey = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void makeFooter() {
    }


    /**
     * reload 0 refreshes and 1 loads more; any other value only sleeps. The fixed 2-second sleep
     * runs before the completion message. The message is handled by myHandler on the thread that
     * created it, so the list's completion calls run there.
     */
    public void loadData(final int reload) {
        new Thread() {
            public void run() {
                if (reload == 0)//刷新
                {
                    loadMoreType=LOAD_REFRESH;
                    doSearchPOI(locationInfo);

                }
                else if (reload == 1) {//上拉加载
                    // If a previous load-more has not reopened loadKey, no search starts, but the
                    // spinner is still closed after the sleep.
                    if (loadKey) {
                        loadMoreType=LOAD_MORE;
                        loadKey = false;
                        doSearchPOI(locationInfo);
                    }
                }

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (reload == 0) {
                    myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                }
                else if (reload == 1) {
                    myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                }

            }
        }.start();
    }

    public void doSearchPOI(MyBaiduLocation.LocationInfo locationInfo) {

    }

    @Override
    public void jobDone() {

    }

    /**
     * Handles only the first location fix. It adds a location row flagged spec, makes it
     * selectedPostion, and preselects it only during FIRST_LOAD. A loading row follows it, which
     * makeListItems removes on the first page. A non-LocationInfo argument fails the cast and is
     * swallowed by the catch.
     */
    @Override
    public void jobDone(Object object) {
        try {
            if (locationChangeNum > 0) {
                return;
            }

            locationInfo = (MyBaiduLocation.LocationInfo) object;
            position = new GaodePositionListItem();
            position.name = locationInfo.addr;
            position.latitude = locationInfo.latitude;
            position.lontitude = locationInfo.lontitude;
            position.spec = true;
            selectedPostion = position;
            if (loadMoreType == FIRST_LOAD){
                position.select = true;
                selectString = position.name;
            }

            positionAdapter.add(position);

            locationChangeNum++;
            load = new GaodePositionListItem();
            load.load = true;
            positionAdapter.add(load);

            positionAdapter.notifyDataSetChanged();
            doSearchPOI(locationInfo);
        } catch (Exception e) {
            e.getMessage();
        }
    }

    @Override
    public void jobDone(int status, String argu1, String argu2) {

    }

    @Override
    public void jobDone(int status, String argu1, String argu2, Object objectName) {

    }


    /**
     * Maps LOAD_DATA_FINISH to closing the load-more footer and REFRESH_DATA_FINISH to closing the
     * pull-to-refresh header.
     */
    private Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case LOAD_DATA_FINISH:

                    listView.onLoadMoreComplete();

                    break;
                case REFRESH_DATA_FINISH:


                    listView.onRefreshComplete();

                    break;
            }
        }

    };

}
