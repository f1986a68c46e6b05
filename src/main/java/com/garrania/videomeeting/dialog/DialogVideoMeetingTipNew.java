/*
 * Shows a top-of-screen invitation to a video meeting, with a ringing MediaPlayer and the inviter,
 * a participant count and a horizontal user list. The constructor stores the meeting response and
 * the player. onCreate publishes the instance statically, builds a Retrofit service from the
 * session's domain and fills the views. Ignore sends a "refuse" leave request and dismisses at
 * once; Join only runs a permission check. The dismiss listener pauses the sound and clears the
 * static fields, so isShowing is true from show() until dismissal.
 */
package com.garrania.videomeeting.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.CommonField;
import com.garrania.common.GlideRectRound;
import com.garrania.common.PermissionTest;
import com.garrania.entity.NoticeEntity;
import com.garrania.videomeeting.adapter.VideoMeetingUserAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingLeaveRequest;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DialogVideoMeetingTipNew extends Dialog implements View.OnClickListener {

    private RecyclerView recyclerView_users;
    private VideoMeetingUserAdapter userAdapter;
    private Context context;

    private ImageView iv_icon;
    /**
     * Static, although the constructor assigns it through this, so each new dialog replaces the
     * shared player; it is set back to null on dismiss.
     */
    public static MediaPlayer mp;
    private String loginName, headIcon, sessionId, endpoint, userName, joinNum;
    private SessionManager session;
    private TextView tv_user, tv_tip, tv_join_num;
    /**
     * Holds the instance that last ran onCreate, and is reset to null by the dismiss listener.
     */
    public static DialogVideoMeetingTipNew dialogVideoMeetingTipNew;
    private MeetingGet.Response meetingEntity;
    private ImageButton btn_ignore, btn_join;
    private WPService restService;
    private NoticeEntity.ShareObj shareObject;
    public static boolean isShowing = false;

    public DialogVideoMeetingTipNew(Context context, MeetingGet.Response meetingEntity, MediaPlayer mediaPlayer) {
        super(context);
        this.context = context;
        this.meetingEntity = meetingEntity;
        this.mp = mediaPlayer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built, and cleared again only in the dismiss listener.
        dialogVideoMeetingTipNew = this;
        setContentView(R.layout.popup_videomeeting_new);

        initView();
    }

    private void initView() {
        // Has to run before setEntityToView, whose fallback display uses headIcon and loginName
        // read here.
        initRestService();
        iv_icon = findViewById(R.id.iv_icon);
        tv_user = findViewById(R.id.tv_user);
        tv_tip = findViewById(R.id.tv_tip);
        tv_join_num = findViewById(R.id.tv_join_num);
        btn_ignore = findViewById(R.id.btn_ignore);
        btn_join = findViewById(R.id.btn_join);
        btn_ignore.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        setEntityToView();
        initRecycleView();
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                // Pausing does not release the player, and the static reference to it is dropped
                // on the next line.
                closeVoice();
                dialogVideoMeetingTipNew = null;
                mp = null;
                isShowing = false;


            }
        });
    }

    private void initRestService() {

        session = new SessionManager(this.context);
        endpoint = session.getUserDetails().get("Domain");
        // The session's Domain wins, and CommonField.endpoint is used only when it is absent; if
        // both are null, restService stays null.
        if (endpoint == null) endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }
        userName = session.getUserDetails().get("Publishedname");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
    }

    private void initRecycleView() {
        LinearLayoutManager linearLayoutManager;
        linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_users = findViewById(R.id.recyclerView_users);
        recyclerView_users.setLayoutManager(linearLayoutManager);
        // With a null user list no adapter is attached, so the list stays empty.
        if (meetingEntity.item.users != null) {
            userAdapter = new VideoMeetingUserAdapter(context, meetingEntity.item.users);
            recyclerView_users.setAdapter(userAdapter);
        }
    }

    private void setEntityToView() {
        if (meetingEntity != null) {
            MeetingGet.Item item = meetingEntity.item;
            if (item != null) {
                if (item.self_info != null) {
                    // Prefers the inviter's own info and falls back to the current session user's
                    // icon and login name; GlideRectRound is given 4 for the rounded corners.
                    Glide.with(context).load(item.self_info.icon).transform(new GlideRectRound(context, 4)).into(iv_icon);
                    tv_user.setText(item.self_info.viewUserName);
                } else {
                    Glide.with(context).load(headIcon).transform(new GlideRectRound(context, 4)).into(iv_icon);
                    tv_user.setText(loginName);
                }

                tv_tip.setText(context.getString(R.string.invite_meeting));
                // Three users format join_num with 3, while a null or empty list formats it with
                // 0.
                if (item != null && item.users != null && item.users.size() > 0) {
                    joinNum = context.getString(R.string.join_num, item.users.size());
                } else {
                    joinNum = context.getString(R.string.join_num, 0);
                }
                tv_join_num.setText(joinNum);
            }
        }

    }

    @Override
    public void show() {
        // super.show() comes first because the window's content is created during the first show,
        // and the attributes below are applied afterwards.
        super.show();
        Window window = this.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // On a device width of 1080 this gives 1004 (1004.4 truncated).
        int width = (int) (CommonField.deviceWidth * 0.93);
        layoutParams.width = width;

        try {
            // Assigning replaces every existing flag with FLAG_NOT_TOUCH_MODAL, which lets touches
            // outside the dialog reach the windows behind it; a dimAmount of 0 leaves the
            // background undimmed.
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            layoutParams.dimAmount = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

        window.setAttributes(layoutParams);
        // A fully transparent background, so only the layout's own drawing shows.
        window.setBackgroundDrawable(new ColorDrawable(0));

        // Anchors the popup at the top of the screen, with the custom enter and exit animation.
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.video_meeting_tip_animation);

        isShowing = true;

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_ignore:

                // The request is asynchronous, so the dialog closes without waiting for the
                // server's reply.
                meetingLeave();
                this.dismiss();

                break;

            case R.id.btn_join:
                // Only asks for the permissions grouped under blue_booth_camera with request code
                // 10; the dialog stays open.
                PermissionTest.isPermissionsAllGranted(context, PermissionTest.Action.blue_booth_camera, 10);

                break;

            default:
                break;
        }
    }


    private void meetingJoin(String channel) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = channel;
        restService.meetingJoin(this.sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response model, Response response) {

                if (model != null) {

                    // The dialog closes only when isSuccess is true and status is 0; otherwise the
                    // server's message is shown as a toast.
                    if (model.isSuccess && model.status == 0) {
                        DialogVideoMeetingTipNew.this.dismiss();

                    } else {
                        Toast.makeText(context, "" + model.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "" + context.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, "" + context.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    // 拒绝会议
    private void meetingLeave() {
        MeetingLeaveRequest request = new MeetingLeaveRequest();
        // The room id serves as the channel, and the type "refuse" marks the invitation as
        // declined.
        request.channel = meetingEntity.item.roomid;
        request.type = "refuse";
        restService.meetingLeave(this.sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response model, Response response) {
                // The server's message is shown whatever the outcome it reports.
                Toast.makeText(context, "" + model.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void closeVoice() {

        // pause keeps the playback position; the player is neither stopped nor released here.
        if (this.mp != null) {
            this.mp.pause();
        }
    }

}
