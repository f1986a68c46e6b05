/*
 * Prepares and starts a video call. It reads the room and caller details from the intent, obtains
 * an RTC token from the server, then opens VideoCallActivity with that auth info and closes
 * itself. Calls from "ElderlyServices" go straight to the token request. Calls with an
 * "AndroidMethod" extra first join the meeting, then fetch it, then request the token. All other
 * calls fetch the meeting and then request the token. Every server error or non-zero status shows
 * a toast and finishes the activity, so the user never stays on this screen.
 */
package com.garrania.videomeeting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.AliRTCToken;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.videomeeting.entity.MeetingGet;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HMRTCActivity extends Activity {
    private String roomId;
    private WPService restService;
    private SessionManager session;
    private String sessionId;

    private String docId;
    private String initiator;
    private String from;
    private String project_id;
    private String userName;
    private String viewUserName;
    private String androidMethod;
    private String closevideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_hmrtc);

        // This runs before the extras are read, so the "ElderlyServices" branch can replace the
        // published name from the session with viewUserName.
        initService();
        docId = getIntent().getStringExtra("docId");
        roomId = getIntent().getStringExtra("roomid");

        initiator = getIntent().getStringExtra("Initiator");
        from = getIntent().getStringExtra("from");
        project_id = getIntent().getStringExtra("project_id");
        viewUserName = getIntent().getStringExtra("viewUserName");
        androidMethod = getIntent().getStringExtra("AndroidMethod");
        closevideo = getIntent().getStringExtra("closevideo");

        if (from != null && "ElderlyServices".equals(from)) {
            userName = viewUserName;
            getAliRTCToken(roomId);
        } else {
            if (androidMethod != null) {
                meetingJoin(roomId);
            } else {
                meetingGet();
            }
        }

        // Pauses the media player held statically by DialogVideoMeetingTipNew, if one exists, once
        // the call setup has begun.
        if (DialogVideoMeetingTipNew.mp != null) DialogVideoMeetingTipNew.mp.pause();
    }

    /**
     * Joins the given channel. Only isSuccess combined with status 0 leads on to meetingGet, which
     * reads the roomId field; here that field holds the same value as the argument.
     */
    private void meetingJoin(String roomId) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = roomId;

        restService.meetingJoin(sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess && response.status == 0) {
                        meetingGet();
                    } else {
                        // The "" + prefix turns a null message into the literal text "null" rather
                        // than passing null to the toast.
                        Toast.makeText(HMRTCActivity.this, ""+response.message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(HMRTCActivity.this, ""+getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(HMRTCActivity.this, ""+getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Fetches the meeting for roomId. On isSuccess with status 0 and a non-empty room, it requests
     * the token and then clears the notification tied to docId.
     */
    private void meetingGet() {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = roomId;

        restService.meetingGet(sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess && response.status == 0) {
                        if (roomId != null && !"".equals(roomId)) {
                            getAliRTCToken(roomId);
                            try {
                                // The notification id is docId followed by CommonField.scopeid,
                                // parsed as an int. For example, "12" and 3 give "123", which is
                                // 123. A null docId or a value past the int range throws
                                // NumberFormatException, which is caught; the token request has
                                // already been sent by then, so the call still proceeds.
                                AndroidMethod.clearNotificationById(HMRTCActivity.this,
                                        Integer.valueOf(docId + CommonField.scopeid));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty room id shows as an empty toast, and a null one as "null".
                            Toast.makeText(HMRTCActivity.this, ""+roomId, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    } else {
                        Toast.makeText(HMRTCActivity.this, response.message, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(HMRTCActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(HMRTCActivity.this, ""+getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * The REST client always uses CommonField.endpoint, not the session's "Domain". userName
     * starts as the session's published name.
     */
    private void initService() {

        restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint).build().create(WPService.class);

        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
        userName = session.getUserDetails().get("Publishedname");
    }

    /**
     * Falls back to the session "Username" when no display name is set. formdocid is sent only
     * when the "from" extra is absent, so ElderlyServices calls omit docId.
     */
    private void getAliRTCToken(String channelId) {
        if (userName == null)
            userName = session.getUserDetails().get("Username");

        final AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
        request.channel = channelId;
        if (from == null)
            request.formdocid = docId;

        restService.getAliRTCToken(sessionId, request, new Callback<AliRTCToken.AliRTCTokenResponse>() {
            @Override
            public void success(AliRTCToken.AliRTCTokenResponse aliRTCTokenResponse, Response response) {
                // A response with isSuccess false ends the flow before the status is checked.
                if (!aliRTCTokenResponse.isSuccess) {
                    Toast.makeText(HMRTCActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    finish();
                    return;
                }
                if (aliRTCTokenResponse.status == 0) {
                    RTCAuthInfo info = new RTCAuthInfo();
                    info.data = new RTCAuthInfo.RTCAuthInfo_Data();
                    info.data.appid = aliRTCTokenResponse.data.appid;
                    info.data.userid = aliRTCTokenResponse.data.userid;
                    info.data.nonce = aliRTCTokenResponse.data.nonce;
                    info.data.timestamp = aliRTCTokenResponse.data.timestamp;
                    info.data.token = aliRTCTokenResponse.data.token;
                    info.data.gslb = aliRTCTokenResponse.data.gslb;
                    // The channel returned by the server is used both as the conference id and as
                    // the channel passed to the call screen, so it can differ from the requested
                    // one.
                    info.data.ConferenceId = aliRTCTokenResponse.data.channel;
                    showAuthInfo(aliRTCTokenResponse.data.channel, info, userName);
                } else {
                    Toast.makeText(HMRTCActivity.this, aliRTCTokenResponse.message, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(HMRTCActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });


    }

    /**
     * Passes the caller details and the serialized RTCAuthInfo under fixed bundle keys. finish()
     * removes this screen, so leaving the call does not return here.
     */
    public void showAuthInfo(String channelId, RTCAuthInfo info, String name) {
        Intent intent = new Intent(HMRTCActivity.this, VideoCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("username", name);
        bundle.putString("channel", channelId);
        bundle.putString("docId", docId);
        bundle.putString("from", from);
        bundle.putString("Initiator", initiator);
        bundle.putString("project_id", project_id);
        bundle.putString("closevideo", closevideo);
        bundle.putSerializable("rtcAuthInfo", info);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }
}
