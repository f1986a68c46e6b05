/*
 * Shows the signed-in user's event invitations in a pull-to-refresh list. onCreate builds a
 * Retrofit service from the domain and session id stored by SessionManager, shows a progress view
 * and calls searchAvailableEvent, whose callback hands the returned invite list to a new
 * EventInviteListAdapter. A pull goes through loadData, which waits on a background thread and
 * posts to myHandler, which then calls searchAvailableEvent again. The loadKey flag makes pulls
 * that arrive during a running load do nothing until a callback resets it. Static fields on
 * AndroidMethod are set before requests and read by its checkUrl and by the timeout view's click
 * handler.
 */
package com.garrania.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CustomListView;
import com.garrania.entity.BlankClass;
import com.garrania.model.searchAvailableEventResult;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventInviteListActivity extends BaseYSJActivity implements View.OnClickListener {


    private SessionManager session;
    private String endpoint, sessionId;
    private WPService restService;
    CustomListView listView;
    EventInviteListAdapter adapter;
    private android.view.View mLoginStatusView;
    private LinearLayout tv_timeout;
    /**
     * True when a pull may start a new load; onRefresh clears it and both search callbacks set it
     * back, so extra pulls during a load are ignored.
     */
    private Boolean loadKey=true;
    /**
     * Message codes for myHandler: 10 ends a load-more and 11 starts a new search.
     */
    private final static int LOAD_DATA_FINISH = 10;
    private final static int REFRESH_DATA_FINISH = 11;
    private View theView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventinvite_list);

        session = new SessionManager(getApplicationContext());
        // Domain becomes the Retrofit base URL and SessionId is sent with each search, so both
        // must already be stored in the session before this screen opens.
        endpoint =session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
        mLoginStatusView = findViewById(R.id.progress_bar);

        this.tv_timeout = (LinearLayout) this.findViewById(R.id.tv_timeout);
        // A tap on the timeout view is handled in onClick below.
        this.tv_timeout.setOnClickListener(this);
        // custom actionbar
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView tv_actionbar = (TextView) actionBar.getCustomView()
                .findViewById(R.id.textView_title);
        tv_actionbar.setText("活动邀请");
        setActionBar(actionBar);
        listView=(CustomListView)findViewById(R.id.listview);
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(loadKey) {
                    loadKey=false;
                    loadData(0);
                }
            }
        });
        // The progress view stays up until one of the search callbacks hides it.
        AndroidMethod.showProgress(true, listView, mLoginStatusView, getResources());
        searchAvailableEvent();
    }

    /**
     * Wires the back area of the custom action bar to actionBarListener, which finishes this
     * activity.
     */
    private void setActionBar(ActionBar actionBar) {
        LinearLayout ll_back = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        ll_back.setOnClickListener(actionBarListener);
    }

    @Override
    protected void onResume() {
        // On every resume this screen and its domain are put back into the static AndroidMethod
        // state, with flag 303 for the invite search, before checkUrl runs; onClick reads the same
        // flag.
        AndroidMethod.requestContext = EventInviteListActivity.this;
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.wpserviceMethodFlag = 303;
        AndroidMethod.checkUrl("", true);
        super.onResume();
    }

    android.view.View.OnClickListener actionBarListener=new android.view.View.OnClickListener() {

        @Override
        public void onClick(android.view.View v) {
            if(v.getId()==R.id.back_actionBar) {
                EventInviteListActivity.this.finish();
            }
        }
    };

    private void searchAvailableEvent() {
        AndroidMethod.wpserviceMethodFlag = 303;
        AndroidMethod.checkUrl("", true);
        BlankClass bc = new BlankClass();
        // An empty BlankClass body goes with the session id, and the result arrives later through
        // this callback rather than as a return value.
        restService.searchAvailableEvent(sessionId,bc,new Callback<searchAvailableEventResult>() {
            @Override
            public void failure(RetrofitError error) {

                // An exception while hiding progress or showing the toast is caught, so loadKey
                // and the refresh header below are still reset.
                try {
                    AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
                    Toast.makeText(getApplicationContext(), "加载失败", Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
                loadKey=true;
                listView.onRefreshComplete();
            }
            @Override
            public void success(searchAvailableEventResult searchAvailableEventResult, Response response) {
                // When AndroidMethod reports a request timeout the result is ignored; only a
                // non-null result with isSuccess set replaces the list.
                if (!AndroidMethod.requestTimeOut) {
                    if(searchAvailableEventResult==null){
                        AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
                    }else{
                        if(searchAvailableEventResult.isSuccess){
                            setListView(searchAvailableEventResult.invitelist);
                        }else{
                            AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
                        }
                    }
                }
                // Runs after every success callback, including timed-out, null or unsuccessful
                // results, so the list is unlocked and both spinners cleared in each case.
                loadKey=true;
                listView.onRefreshComplete();
                AndroidMethod.showProgress(false, listView,mLoginStatusView, getResources());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_timeout:
                // Only flag 303, the value this screen sets, brings the progress view back.
                switch (AndroidMethod.wpserviceMethodFlag) {
                    case 303:
                        AndroidMethod.showProgress(true, listView,
                                mLoginStatusView, getResources());
                        break;
                }
            default:
                break;
        }
    }

    /**
     * A new adapter is built on each call, so a refresh replaces the whole list instead of
     * appending to it.
     */
    private void setListView(ArrayList<searchAvailableEventResult.Invite> invites) {

        makeHeader();
        makeFooter();
        makeListItems(invites);

    }

    private void makeListItems(ArrayList<searchAvailableEventResult.Invite> invites) {
        adapter=new EventInviteListAdapter(this,invites);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void makeFooter() {

    }

    private void makeHeader() {

    }

    /**
     * Type 0 refreshes and type 1 finishes a load-more. Both wait 2 seconds on a background thread
     * and then post to myHandler. Any other type sends nothing.
     */
    public void loadData(final int type) {
        new Thread() {
            public void run() {
                try {
                    // If the sleep is interrupted the trace is printed and the message is still
                    // sent.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (type == 0) {

                    myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);// load data
                } else if (type == 1) {
                    myHandler.sendEmptyMessage(LOAD_DATA_FINISH);// load more data
                }

            }
        }.start();
    }

    /**
     * Created during construction on the main thread, so handleMessage runs there and may touch
     * listView; the loadData thread only sends messages to it.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    listView.onLoadMoreComplete();
                    break;
                case REFRESH_DATA_FINISH:
                    // A finished pull starts the real request, and its callback calls
                    // onRefreshComplete.
                    searchAvailableEvent();
                    break;

            }
        }
    };
}
