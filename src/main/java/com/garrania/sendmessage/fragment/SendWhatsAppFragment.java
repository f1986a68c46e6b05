/*
 * Lists the WhatsApp messages handed in through the constructor. Each row can either report a send
 * result or cancel its message, and a count label is kept in step with the list. onCreateView
 * reads the session id, builds the Retrofit service, reads pid from the host activity's intent and
 * loads the delete strings, then sets up the pull-to-refresh list. A row action with
 * sendresulttype "4" calls delMsg. On success, delMsg removes the item from the shared list,
 * redraws the adapter and updates tv_count. Any other result type goes to getSendmailStatus.
 * Pull-to-refresh and load-more only close their indicators.
 */
package com.garrania.sendmessage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.common.CommonField;
import com.garrania.sendmessage.adapter.SendWhatsAppAdapter;
import com.garrania.sendmessage.bean.DeleteUnsendemailRequest;
import com.garrania.sendmessage.bean.DeleteUnsendemailResponse;
import com.garrania.sendmessage.bean.SendmailStatusRequest;
import com.garrania.sendmessage.bean.SendmailStatusResponse;
import com.garrania.sendmessage.bean.UserSendMailResponse;
import com.garrania.systemnews.view.PullToRefreshSwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendWhatsAppFragment extends MyFragment {
    private View sendWhatsAppView;
    private Activity mActivity;
    private PullToRefreshSwipeMenuListView lv_send_whatsapp;
    private SendWhatsAppAdapter sendWhatsAppAdapter;
    private UserSendMailResponse userSendMailResponse;
    private List<UserSendMailResponse.Items> sendWhatsAppItems = new ArrayList<>();
    private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
    RestAdapter restAdapter;
    private WPService restService;
    private TextView tv_nodata;
    private SessionManager session;
    private String sessionId;
    private String pid;
    private String str_del_success;
    private String str_del_fail;

    /**
     * Holds the caller's own list by reference, so removals in delMsg also show up in the caller's
     * list.
     */
    private ArrayList<UserSendMailResponse.Items> items;
    private TextView tv_count;

    /**
     * items and tv_count are set only here. With the no-argument constructor both stay null:
     * onCreateView then shows the empty view, and refreshCount throws NullPointerException on
     * tv_count.
     */
    public SendWhatsAppFragment(ArrayList<UserSendMailResponse.Items> items, TextView tv_count) {
        this.items = items;
        this.tv_count = tv_count;
    }

    public SendWhatsAppFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendWhatsAppView = inflater.inflate(R.layout.fragment_send_whats_app, container, false);
        mActivity = getActivity();
        session = new SessionManager(mActivity);
        sessionId = session.getUserDetails().get("SessionId");
        // This call needs mActivity, set above, because it reads the intent extra and the string
        // resources through it.
        initRestService();

        tv_nodata = sendWhatsAppView.findViewById(R.id.tv_nodata);
        lv_send_whatsapp = sendWhatsAppView.findViewById(R.id.lv_send_whatsapp);
        lv_send_whatsapp.setPullRefreshEnable(true);
        lv_send_whatsapp.setPullLoadEnable(true);
        lv_send_whatsapp.setXListViewListener(ixListViewListener);

        // Unlike the email screen, the items are not filtered by msgtype here; the list is shown
        // as it was given.
        if (items != null && items.size() > 0) {
            if (sendWhatsAppAdapter == null) {
                sendWhatsAppAdapter = new SendWhatsAppAdapter(mActivity, items);
            }
            sendWhatsAppAdapter.setOnHadSendItemListener(new SendWhatsAppAdapter.OnHadSendItemListener() {
                @Override
                public void sendItemToServer(String id, String userid, String sendresulttype, final UserSendMailResponse.Items item) {
                    // For example, sendresulttype "4" deletes the message on the server, while "1"
                    // or null goes to the status report.
                    if (!"4".equals(sendresulttype)) { // 4否则取消发送
                        getSendmailStatus(id, userid, sendresulttype);
                    } else {
                        delMsg(id, userid, item);
                    }
                }
            });
            lv_send_whatsapp.setAdapter(sendWhatsAppAdapter);
        } else {
            lv_send_whatsapp.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
        return sendWhatsAppView;
    }

    /**
     * Both callbacks stop their indicator at once, and no data is reloaded or fetched.
     */
    private PullToRefreshSwipeMenuListView.IXListViewListener ixListViewListener = new PullToRefreshSwipeMenuListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            lv_send_whatsapp.stopRefresh();

        }

        @Override
        public void onLoadMore() {
            lv_send_whatsapp.stopLoadMore();
        }
    };

    private void initRestService() {
        RestAdapter.Builder builder1 = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint);
        restAdapter = builder1.build();
        restService = restAdapter.create(WPService.class);
        // pid comes from the host activity's intent, not from the fragment arguments; it is null
        // if that extra is absent.
        pid = mActivity.getIntent().getStringExtra("pid");
        str_del_success = mActivity.getString(R.string.delete_success);
        str_del_fail = mActivity.getString(R.string.delete_fail);
    }

    private void getSendmailStatus(String id, String userid, String sendresulttype) {
        SendmailStatusRequest sendmailStatusRequest = new SendmailStatusRequest();
        sendmailStatusRequest.id = id;
        sendmailStatusRequest.sendresulttype = sendresulttype;
        sendmailStatusRequest.userid = userid;
        // The call is asynchronous, and both callbacks are empty, so the outcome is neither shown
        // nor stored.
        restService.getSendmailStatus(sessionId, sendmailStatusRequest, new Callback<SendmailStatusResponse>() {
            @Override
            public void success(SendmailStatusResponse userSendmailResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Called after each successful delete. For example, with two items left the label reads "2";
     * once the last item is removed, the label is hidden.
     */
    public void refreshCount() {
        if (items != null && items.size() > 0) {
            tv_count.setVisibility(View.VISIBLE);
            tv_count.setText(items.size() + "");
        } else {
            tv_count.setVisibility(View.GONE);
        }
    }

    /**
     * item is final so the callback can remove exactly that entry. Items does not override equals,
     * so remove matches the same object, not an equal copy.
     */
    private void delMsg(String id, String userid, final UserSendMailResponse.Items item) {
        DeleteUnsendemailRequest request = new DeleteUnsendemailRequest();
        request.setId(id);
        request.setPid(pid);
        request.setUserid(userid);
        restService.deleteUnsendemail(sessionId, request, new Callback<DeleteUnsendemailResponse>() {
            @Override
            public void success(DeleteUnsendemailResponse response, Response response2) {

                // The item leaves the shared list before the adapter is told to redraw and before
                // refreshCount reads the list's size.
                if (response.isSuccess()) {
                    items.remove(item);
                    sendWhatsAppAdapter.notifyDataSetChanged();
                    refreshCount();
                } else {
                    // A false isSuccess and a network failure both show the same failure toast,
                    // and the item stays in the list.
                    Toast.makeText(mActivity, str_del_fail, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(mActivity, str_del_fail, Toast.LENGTH_LONG).show();
            }
        });
    }
}
