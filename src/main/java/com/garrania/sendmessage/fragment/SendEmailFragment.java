/*
 * Shows the email messages from a server reply and reports each send result back to the server.
 * onCreateView reads the session id, builds the Retrofit service, takes the UserSendMailResponse
 * from the fragment arguments and keeps only items whose msgtype is "1". If any items remain, a
 * SendEmailAdapter lists them and routes its send callback to getSendmailStatus. If none remain, a
 * no-data text takes the list's place. Each status request carries the session id, and its reply
 * is not read.
 */
package com.garrania.sendmessage.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.common.CommonField;
import com.garrania.sendmessage.adapter.SendEmailAdapter;
import com.garrania.sendmessage.bean.SendmailStatusRequest;
import com.garrania.sendmessage.bean.SendmailStatusResponse;
import com.garrania.sendmessage.bean.UserSendMailResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SendEmailFragment extends MyFragment {
    private View sendEmailView;
    private Activity mActivity;
    private ListView lv_send_email;
    private SendEmailAdapter sendEmailAdapter;
    private UserSendMailResponse userSendMailResponse;
    /**
     * Email-only subset of the reply's items. It is cleared at the start of each onCreateView, so
     * recreating the view does not add the same entries twice.
     */
    private List<UserSendMailResponse.Items> sendEmailItems = new ArrayList<>();
    /**
     * Base URL for every call made through restService.
     */
    private String endpoint = CommonField.hostRoot + "/statichtml/bjmovie01";
    RestAdapter restAdapter;
    private WPService restService;
    private TextView tv_nodata;
    private SessionManager session;
    private String sessionId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendEmailView = inflater.inflate(R.layout.fragment_send_email, container, false);
        mActivity = getActivity();
        session = new SessionManager(mActivity);
        HashMap<String, String> user = session.getUserDetails();
        // Session id sent with each status request; HashMap.get returns null if the session holds
        // no such key.
        sessionId = user.get("SessionId");
        initRestService();
        // The arguments must hold this key. A missing Bundle throws NullPointerException here, and
        // a missing entry or null items list throws it in the loop below.
        userSendMailResponse = (UserSendMailResponse) getArguments().getSerializable("UserSendMailResponse");
        sendEmailItems.clear();
        for (int i = 0; i < userSendMailResponse.items.size(); i++) {
            // The constant is the receiver, so an item with msgtype "2" or with a null msgtype is
            // skipped without an exception.
            if ("1".equals(userSendMailResponse.items.get(i).msgtype)) { // 1: email
                sendEmailItems.add(userSendMailResponse.items.get(i));
            }
        }

        tv_nodata = sendEmailView.findViewById(R.id.tv_nodata);
        lv_send_email = sendEmailView.findViewById(R.id.lv_send_email);
        // If the filtered list is empty, tv_nodata is shown and the list is hidden.
        if (sendEmailItems != null && sendEmailItems.size() > 0) {
            tv_nodata.setVisibility(View.GONE);
            // The adapter is built only once per fragment instance and is reused when the view is
            // recreated.
            if (sendEmailAdapter == null) {
                sendEmailAdapter = new SendEmailAdapter(mActivity, sendEmailItems);
            }
            // Each row's send action becomes a status report to the server, using that row's id,
            // userid and result type.
            sendEmailAdapter.setOnHadSendItemListener(new SendEmailAdapter.OnHadSendItemListener() {
                @Override
                public void sendItemToServer(String id, String userid, String sendresulttype) {
                    getSendmailStatus(id, userid, sendresulttype);
                }
            });
            lv_send_email.setAdapter(sendEmailAdapter);
        } else {
            lv_send_email.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
        }
        return sendEmailView;
    }

    private void initRestService() {
        // NONE logging writes no request or response to the log.
        RestAdapter.Builder builder = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(endpoint);
        // This runs before the arguments are read, so restService already exists when a row
        // callback first fires.
        restAdapter = builder.build();
        restService = restAdapter.create(WPService.class);
    }

    private void getSendmailStatus(String id, String userid, String sendresulttype) {
        SendmailStatusRequest sendmailStatusRequest = new SendmailStatusRequest();
        sendmailStatusRequest.id = id;
        sendmailStatusRequest.sendresulttype = sendresulttype;
        sendmailStatusRequest.userid = userid;
        // The call is asynchronous. Both callbacks are empty, so neither a reply nor an error
        // changes the list or tells the user.
        restService.getSendmailStatus(sessionId, sendmailStatusRequest, new Callback<SendmailStatusResponse>() {
            @Override
            public void success(SendmailStatusResponse userSendmailResponse, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
}
