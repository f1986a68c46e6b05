/*
 * Lets the user pick chat-group members to invite into a video meeting room, then sends them an
 * invitation. onCreate reads the document id, room id, caller tag and RTC auth info from the
 * intent and builds the REST service. It then fetches the group's members and, chained after that,
 * the room's current participants. dealData merges both into a selectable list and a "chosen"
 * strip, which the row callback and the search box then edit. The confirm button posts an
 * invitation for the newly chosen members and then returns to, or opens, the call screen, while a
 * failed or empty lookup shows a toast and closes the screen.
 */
package com.garrania.videomeeting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PinyinUtils;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.entity.ShareObject;
import com.garrania.rest.CommentResponse;
import com.garrania.videomeeting.adapter.MeetingAddAdapter;
import com.garrania.videomeeting.adapter.MeetingHadInRoomAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.videomeeting.entity.MeetingMember;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener itself, so the cancel and confirm views share the one onClick below.
 */
public class MeetingAddMembersActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tv_cancel, tv_sure;

    private EditText et_search_member;

    private RecyclerView rv_had_add_member, rv_choose_member;

    private MeetingHadInRoomAdapter meetingHadInRoomAdapter;

    private MeetingAddAdapter meetingAddAdapter;

    /**
     * Backs the horizontal strip and the count on the confirm button. It holds people already in
     * the room or marked old (isOld) as well as members ticked here, and only the latter are
     * invited.
     */
    private List<MeetingMember> hadChooseUsers = new ArrayList<>();
    /**
     * Backing list of the selectable adapter. A search replaces its contents with a subset, so it
     * can hold fewer rows than the group.
     */
    private List<MeetingMember> groupChooseUsers = new ArrayList<>();

    private SessionManager session;
    /**
     * Only forwarded to the call screen, and only when the screen was opened with from equal to
     * "create".
     */
    RTCAuthInfo info;
    private WPService restService;
    private String sessionId;
    private String userName;
    private String docId;
    private String mid_user;

    private String roomId;
    /**
     * Caller tag: "create" and "VideoCallActivity" change how lookup failures, cancel and confirm
     * behave; any other value, or null, takes neither branch.
     */
    private String from;
    /**
     * Reused on every confirm, so it is cleared first to keep ids from a previous press from
     * piling up.
     */
    private ArrayList<String> targetUsers = new ArrayList<>();

    private List<MembersFromChatGroupResponse.GroupUser> groupUsers;
    /**
     * Stays null when the room lookup is skipped or fails in create mode, which makes dealData
     * list the whole group as selectable.
     */
    private List<MeetingGet.User> meetingUsers;

    /**
     * Unfiltered copy of the group rows that the search filters from and restores when the text is
     * cleared.
     */
    private List<MeetingMember> groupChooseUsersT = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#EEEEEE"), MeetingAddMembersActivity.this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setContentView(R.layout.activity_meeting_add_members);

        docId = getIntent().getStringExtra("docId");
        roomId = getIntent().getStringExtra("roomid");
        from = getIntent().getStringExtra("from");
        info = (RTCAuthInfo) getIntent().getSerializableExtra("rtcAuthInfo");

        // Must run before the fetch, because it sets restService, sessionId and mid_user, which
        // the requests and dealData rely on.
        initService();

        initView();

        // Attaches adapters to the still-empty lists; dealData fills those same list objects later
        // and notifies, so the lists are cleared and refilled rather than reassigned.
        setAdapter();

        getMembersFromChatGroupV2();
    }

    private void setAdapter() {
        rv_had_add_member.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rv_choose_member.setLayoutManager(new LinearLayoutManager(this));
        if (meetingHadInRoomAdapter == null) {
            meetingHadInRoomAdapter = new MeetingHadInRoomAdapter(this, hadChooseUsers);
        }

        if (meetingAddAdapter == null) {
            meetingAddAdapter = new MeetingAddAdapter(this, groupChooseUsers);
            // Runs when a group row is toggled, with the branch picked by the member's isChoosed
            // at callback time. Unticking removes by userid, not by identity, because rows built
            // from the room list are separate objects; ticking appends the same object.
            meetingAddAdapter.setAddMeetingMember(member -> {


                if (!member.isChoosed) {
                    for (MeetingMember tem : hadChooseUsers) {
                        if (tem.userid.equals(member.userid)) {
                            hadChooseUsers.remove(tem);
                            // The break is required: continuing a for-each after remove would
                            // throw ConcurrentModificationException on the next step.
                            break;
                        }
                    }
                } else {
                    hadChooseUsers.add(member);
                }

                // For example, two room members plus one ticked member give the label sure text
                // followed by "(3)".
                tv_sure.setText(getString(R.string.sure) + "(" + hadChooseUsers.size() + ")");

                meetingHadInRoomAdapter.notifyDataSetChanged();
            });
        }

        rv_had_add_member.setAdapter(meetingHadInRoomAdapter);
        rv_choose_member.setAdapter(meetingAddAdapter);
    }

    /**
     * Only a non-null, successful reply with status "0" and a non-empty list goes on to
     * meetingGet. Every other outcome, including a network failure, shows a toast and closes the
     * screen, since no one could be picked.
     */
    private void getMembersFromChatGroupV2() {
        MembersFromChatGroupRequest rev = new MembersFromChatGroupRequest();
        rev.setDocId(docId);
        restService.getMembersFromChatGroupV2(sessionId, rev, new Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse result, Response response) {
                if (result != null) {
                    if (result.isSuccess()) {
                        if (result.getStatus() != null && result.getStatus().equals("0")) {
                            if (result.getList() != null && result.getList().size() > 0) {
                                // Stored before meetingGet because dealData loops over groupUsers
                                // on every path.
                                groupUsers = result.getList();
                                meetingGet();
                            } else {
                                Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } else {
                            Toast.makeText(MeetingAddMembersActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    } else {
                        Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    //获取已参加会议的人
    private void meetingGet() {
        // The room is looked up by channel, using the room id from the intent.
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = roomId;
        restService.meetingGet(sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (response != null) {
                    if (response.isSuccess && response.status == 0) {
                        // On success the participants list is taken from response.item, so the
                        // reply is expected to carry an item here.
                        meetingUsers = response.item.users;
                        dealData();

                    } else {
                        // In create mode a non-success reply is not fatal: dealData runs with
                        // meetingUsers left as it was, normally null, so the whole group becomes
                        // selectable.
                        if (from != null && from.equals("create")) {
                            dealData();
                        } else {
                            Toast.makeText(MeetingAddMembersActivity.this, response.message, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }
                } else {
                    Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Rebuilds both lists from scratch; clearing first keeps a repeated call from duplicating
     * rows.
     */
    private void dealData() {
        hadChooseUsers.clear();
        groupChooseUsers.clear();
        groupChooseUsersT.clear();

        if (meetingUsers != null && meetingUsers.size() > 0) {
            //已经加入会议的数据，并且不可取消
            for (MeetingGet.User item : meetingUsers) {
                MeetingMember meetingMember = new MeetingMember();
                meetingMember.userid = item.id_user;
                meetingMember.icon = item.icon;
                meetingMember.userName = item.viewUserName;
                meetingMember.isOld = true;
                meetingMember.isChoosed = true;

                hadChooseUsers.add(meetingMember);
            }

            // Each group member is checked against every room participant. For example, with room
            // [u1] and group [u1, u2], u1 is shown ticked and locked (isOld) and u2 unticked,
            // while the strip holds only u1.
            for (int i = 0; i < groupUsers.size(); i++) {
                MembersFromChatGroupResponse.GroupUser user = groupUsers.get(i);

                MeetingMember meetingMember = new MeetingMember();
                meetingMember.userid = user.getId_user();
                meetingMember.icon = user.getIcon();
                meetingMember.userName = user.getUsername();
                meetingMember.isOld = false;
                meetingMember.isChoosed = false;

                for (int j = 0; j < meetingUsers.size(); j++) {
                    MeetingGet.User temuser = meetingUsers.get(j);
                    if (user.getId_user().equals(temuser.id_user)) {
                        meetingMember.isOld = true;
                        meetingMember.isChoosed = true;
                    }
                }
                groupChooseUsers.add(meetingMember);
            }

            // Snapshot taken after the rows are built so the search works on the full group.
            groupChooseUsersT.addAll(groupChooseUsers);

        } else {
            //如果声明者没有加会议，将组里的人全部放入添加列表
            for (int i = 0; i < groupUsers.size(); i++) {
                MembersFromChatGroupResponse.GroupUser user = groupUsers.get(i);

                MeetingMember meetingMember = new MeetingMember();
                meetingMember.userid = user.getId_user();
                meetingMember.icon = user.getIcon();
                meetingMember.userName = user.getUsername();
                meetingMember.isOld = false;
                meetingMember.isChoosed = false;

                // The current user's own row is marked old and ticked, so addCommentOneV3 never
                // lists them as an invitee.
                if (mid_user != null&&mid_user.equals(user.getId_user())) {
                    meetingMember.isOld = true;
                    meetingMember.isChoosed = true;
                }

                groupChooseUsers.add(meetingMember);
            }

            groupChooseUsersT.addAll(groupChooseUsers);
        }

        //群的声明者，默认加入
        if (from != null && from.equals("create")) {
            //如果群里有声明者的信息，直接加入房间成员
            for (MembersFromChatGroupResponse.GroupUser temuser : groupUsers) {

                if (mid_user != null && mid_user.equals(temuser.getId_user())) {

                    MeetingMember meetingMember = new MeetingMember();
                    meetingMember.userid = temuser.getId_user();
                    meetingMember.icon = temuser.getIcon();
                    meetingMember.userName = temuser.getUsername();
                    meetingMember.isOld = true;
                    meetingMember.isChoosed = true;

                    hadChooseUsers.add(meetingMember);

                    break;
                }
            }

        }

        // The count covers old members too, so it can be non-zero before anything is ticked.
        tv_sure.setText(getString(R.string.sure) + "(" + hadChooseUsers.size() + ")");

        meetingHadInRoomAdapter.notifyDataSetChanged();
        meetingAddAdapter.notifyDataSetChanged();

    }

    private void initView() {
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_sure = findViewById(R.id.tv_sure);

        et_search_member = findViewById(R.id.et_search_member);
        rv_had_add_member = findViewById(R.id.rv_had_add_member);
        rv_choose_member = findViewById(R.id.rv_choose_member);

        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);
        // Filtering happens in onTextChanged, so every keystroke refilters from groupChooseUsersT.
        et_search_member.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence != null) {
                    String search = charSequence.toString();
                    // Empty or whitespace-only text restores the full list instead of filtering on
                    // blanks.
                    if (search.trim().length() > 0) {
                        filterData(search);
                        return;
                    }
                }

                groupChooseUsers.clear();
                groupChooseUsers.addAll(groupChooseUsersT);

                meetingAddAdapter.notifyDataSetChanged();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * A row matches when the search text occurs anywhere, ignoring case, in the name joined by
     * spaces with its two PinyinUtils forms. For example, "AM" matches a user named "Amy" through
     * the name part alone. Rows keep their isChoosed state because the same objects are reused.
     */
    private void filterData(String search) {
        groupChooseUsers.clear();
        for (MeetingMember meetingMember : groupChooseUsersT) {
            String userName = meetingMember.userName;
            String input = userName + " " + PinyinUtils.converterToFirstSpell(userName) + " " + PinyinUtils.getPingYin(userName);
            if (input.toLowerCase().indexOf(search.toLowerCase()) != -1) {
                groupChooseUsers.add(meetingMember);
            }
        }

        meetingAddAdapter.notifyDataSetChanged();
    }

    private void initService() {
        // Uses the shared endpoint with logging turned off.
        RestAdapter restAdapter = new RestAdapter.Builder()//
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();//
        restService = restAdapter.create(WPService.class);
        session = new SessionManager(this);
        // The session id, published name and user id all come from the stored login details.
        // mid_user is how the current user is recognised in the group list.
        sessionId = session.getUserDetails().get("SessionId");
        userName = session.getUserDetails().get("Publishedname");
        mid_user = session.getUserDetails().get("IdUser");
        // When no published name is stored, the login name stands in. It is used in the invitation
        // title and passed on to the call screen.
        if (userName == null)
            userName = session.getUserDetails().get("Username");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_cancel) {
            // Opened from a live call, cancel brings the running call screen forward again, but
            // only while AliRtcCommonField still holds it.
            if (from != null && from.equals("VideoCallActivity")) {
                if (AliRtcCommonField.videoCallActivity != null) {
                    Intent _intent = new Intent(MeetingAddMembersActivity.this, VideoCallActivity.class);
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(_intent);
                }
            }
            finish();
        } else if (view.getId() == R.id.tv_sure) {
            // When this check returns true the confirm press does nothing and no invitation is
            // sent.
            if (AndroidMethod.isHaveBlueBoothPermisson(MeetingAddMembersActivity.this)) {
                return;
            }
            addCommentOneV3();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, so the screen can only be left through cancel,
        // confirm, or a failed lookup.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Invites only the members ticked here, skipping old ones. For example, with a strip of [old
     * A, new B, new C], targetUsers becomes [B, C], otherUserNames is B's name, and the title
     * reports 2 people.
     */
    private void addCommentOneV3() {
        targetUsers.clear();
        String otherUserNames = "";
        boolean isFirst = true;
        for (MeetingMember item : hadChooseUsers) {
            if (!item.isOld) {
                targetUsers.add(item.userid);
                // Only the first new name goes into the title; the rest are covered by the count.
                if (isFirst) {
                    otherUserNames = otherUserNames + item.userName;
                    isFirst = false;
                }
            }
        }

        // Nothing new chosen means there is nothing to send, so the screen stays open with a
        // prompt.
        if (targetUsers.size() == 0) {
            Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.str_plz_invite_members), Toast.LENGTH_SHORT).show();
            return;
        }

        AddCommentOneRequest requst = new AddCommentOneRequest();
        requst.setTarget_userids(targetUsers.toArray(new String[targetUsers.size()]));
        requst.setFromdocid(docId);
        requst.setType("video");
        ShareObject share_obj = new ShareObject();
        share_obj.setRoom(roomId);
        share_obj.setFrom(getString(R.string.meeting));
        share_obj.setDesc(roomId);
        share_obj.setTitle(userName + "邀請了" + otherUserNames + "等" + targetUsers.size() + "人參加會議");

        // The share link carries the room id and document id as query values so recipients can
        // join the same room.
        share_obj.setUrl(CommonField.hostRoot + "/statichtml/bjmovie01/swebrtc/AliRTC/?room=" + roomId + "&beginappi&action=HMRTC&room=" + roomId + "&docId=" + docId + "&endappi");
        requst.setShare_obj(share_obj);
        restService.addCommentOneV3(sessionId, docId, requst, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse result, retrofit.client.Response arg1) {
                // For a newly created meeting, the creator is taken into the call as initiator
                // after the invitation succeeds.
                if (from != null && from.equals("create")) {
                    showAuthInfo(roomId, info, userName, docId);
                }

                if (from != null && from.equals("VideoCallActivity")) {
                    if (AliRtcCommonField.videoCallActivity != null) {
                        Intent _intent = new Intent(MeetingAddMembersActivity.this, VideoCallActivity.class);
                        _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(_intent);
                    }
                }

                finish();
            }

            @Override
            public void failure(RetrofitError paramAnonymousRetrofitError) {
                // On failure the screen stays open so the user can press confirm again.
                Toast.makeText(MeetingAddMembersActivity.this, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }

        });

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // If the call screen went away while this one was in the background, there is nothing to
        // return to, so this screen closes.
        if (from != null && from.equals("VideoCallActivity")) {
            if (AliRtcCommonField.videoCallActivity == null) {
                finish();
            }
        }
    }

    /**
     * Opens the call screen as initiator, passing the user name, channel, document id and auth
     * info in one bundle.
     */
    public void showAuthInfo(String channel, RTCAuthInfo info, String userName, String docId) {
        Intent intent = new Intent(this, VideoCallActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("username", userName);
        bundle.putString("channel", channel);
        bundle.putString("docId", docId);
        bundle.putString("Initiator", "Initiator");
        bundle.putSerializable("rtcAuthInfo", info);
        intent.putExtras(bundle);

        startActivity(intent);
    }
}
