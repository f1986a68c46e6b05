/*
 * Handles message broadcasts whose action is com.restartxmpp. onReceive loads the session, then
 * gotMsg reads the Intent extras and drops messages outside the current scope or not addressed to
 * the logged-in user. It then branches on the type, appid and forumnotetypeid codes. Depending on
 * those codes it writes the ORMLite tables for the conversation list, chat content and contacts,
 * calls into screens held in static CommonField fields when they are set, starts Retrofit calls
 * and may post a notification. gotMsg sets the session, DAO and restService fields that the
 * helpers use, so the helpers must run after it.
 */
package com.garrania.xmpp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.garrania.ChatActivity;
import com.garrania.ChatNewActivity;
import com.garrania.PcLoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatfragment.TaskListActivity;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.Preference;
import com.garrania.contact.next.ContactNew;
import com.garrania.entity.BotButtonEntity;
import com.garrania.entity.NoticeEntity;
import com.garrania.entity.XmppContactEntitity;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.newsmain.activity.FansActivity;
import com.garrania.personinfo.BasicInfoActivity;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.work.TaskDetailFragment;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Keeps the state of one received broadcast in instance fields (context, intent, session, DAOs,
 * REST service). The private helpers read these fields instead of taking parameters, so gotMsg
 * must fill them before it calls any helper.
 */
public class ChatMsgReceiver extends BroadcastReceiver {
    public static String SERVER_HOST;
    static String password;
    public static int SERVER_PORT;
    public static String SERVER_NAME;
    static String username;
    private String id_userWp;
    private String sessionId;
    private String endpoint;
    private DialogVideoMeetingTipNew videoMeetingTipDialog;
    private Context context;
    private Intent intent;
    private WPService restService;
    private Preference pf_docId;
    /**
     * send_maxid is the larger of the newest local chat id and the saved per-scope id;
     * doneChatFormInfoV2 sends it as the starting id when it fetches newer messages. rec_maxid
     * holds the notice's lastforumnoteid.
     */
    private int search_maxid = 0, rec_maxid = 0, send_maxid = 0;
    /**
     * Nothing in this class fills this map; setMuteStatus(String) clears it when the
     * conversation-list screen has secondary muting off.
     */
    private HashMap<String, String> hm_docId = new HashMap();
    private Dao<ChatNewListInfo, Integer> stuDao;
    private Dao<ContactNew, Integer> contactnewDao;
    private Dao<ChatForumInfo, Integer> stuDao1;
    /**
     * Set to true here and not changed anywhere in this class.
     */
    private boolean is_SaveDbFinish = true;
    /**
     * Holds the result of the last id lookup in searchDataByChatForumInfo, which also returns it.
     */
    List<ChatForumInfo> infos;
    /**
     * forumnotetypeid codes that must not change unread counts: they stop setCountFromxmpp, block
     * the bubble increment in updateChatnewInfo and block the bubble copy in insertChatnewInfo.
     */
    private ArrayList<String> alNotification = new ArrayList<>();
    /**
     * Copy of the current message's forumnotetypeid, kept because insertChatnewInfo reads this
     * field rather than a parameter; doneNoticeEntityToChatNewInfoDb sets it first.
     */
    private String forumnotetypeid = "";
    private SessionManager session;
    private static int exitFlag;
    private MediaPlayer mp;
    /**
     * Loaded from the session in onReceive; when it is false and web login is active,
     * setMuteStatus forces muting.
     */
    private boolean ring = true;
    /**
     * Sound resource for startVoice; it is assigned after gotMsg returns, so it only matters to
     * calls made later on this instance.
     */
    private int ringRes;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Reads session id, server domain and user id before anything else; when no domain is
        // stored, the default CommonField.endpoint is used as the REST base URL.
        session = new SessionManager(context);
        sessionId = session.getUserDetails().get("SessionId");
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }

        id_userWp = session.getUserDetails().get("IdUser");
        ring = AndroidMethod.getSessionAllRing(session);

        // The Intent and Context are kept in fields because gotMsg and the helpers take no
        // parameters for them; popNotification later replaces intent with the notification Intent.
        this.intent = intent;
        this.context = context;
        // Preference store named savemaxid; doneChatFormInfoV2 reads the saved per-scope,
        // per-conversation maximum ids from it.
        pf_docId = new Preference(context, "savemaxid");

        String action = intent.getAction();
        // Fills the list before gotMsg, because gotMsg and the database helpers it calls check
        // forumnotetypeid against it.
        setNoNotificationArray();
        System.out.println("NetworkReceiver StartSevice : " + action);
        if (action.equals("com.restartxmpp")) {
            try {
                // Any exception that gotMsg lets out is printed here, so a failing message never
                // reaches the broadcast system.
                gotMsg();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ringRes = R.raw.meeting;
    }

    /**
     * Adds the forumnotetypeid codes listed in alNotification. It runs on every onReceive, so a
     * reused instance gets repeated entries, which leaves the contains checks unchanged.
     */
    private void setNoNotificationArray() {
        alNotification.add("9");
        alNotification.add("10");
        alNotification.add("11");
        alNotification.add("12");
        alNotification.add("14");

        alNotification.add("15");
        alNotification.add("16");
        alNotification.add("17");
        alNotification.add("18");
        alNotification.add("19");
    }


    private void gotMsg() {
        Boolean showNotification = false;
        String type;
        String action = this.intent.getAction();
        Log.e("xmpp", "ChatMsgService : action = " + action);

        System.out.println("服务中收到新消息");
        Log.e("xmpp", "ChatMsgService : 服务中收到新消息");
        // All extras are read into locals up front, which matters because popNotification later
        // overwrites the intent field.
        String scopeid = this.intent.getStringExtra("scopeid");

        System.out.println("BroadcastReceiver action:::  " + action);
        System.out.println("BroadcastReceiver:::  ");
        AndroidMethod.sysOutBranch(scopeid);

        this.intent.getStringExtra("token");
        String docId = this.intent.getStringExtra("docId");
        int tagId = this.intent.getIntExtra("tagid", 0);
        String appid = this.intent.getStringExtra("appid");
        String other_userid = this.intent.getStringExtra("userid");
        String fromName = this.intent.getStringExtra("fromName");
        String groupName = this.intent.getStringExtra("groupName");

        String title = this.intent.getStringExtra("title");
        String message = this.intent.getStringExtra("message");
        String senderUserid = this.intent.getStringExtra("sender_userid");
        type = this.intent.getStringExtra("type");
        String forumnotetypeid = this.intent.getStringExtra("forumnotetypeid");
        String command_text = this.intent.getStringExtra("command_text");
        String item = this.intent.getStringExtra("items");
        String clientid = this.intent.getStringExtra("clientid");
        String c_forumnoteid = this.intent.getStringExtra("c_forumnoteid");
        String json = this.intent.getStringExtra("json");
        String toJID = this.intent.getStringExtra("target_userid");
        String ismuted = this.intent.getStringExtra("ismuted");
        String badge = this.intent.getStringExtra("badge");
        String web_login = this.intent.getStringExtra("action");

        // The whole handling sits in one try block, so a failure in any step, including parsing a
        // code or a null extra, ends the processing of this message quietly.
        try {
            // go on for chat messages or for messages of the current scope
            if (!(type != null && type.equals("1") || scopeid == null || scopeid.equals("0")
                    || scopeid.trim().equals("") || scopeid.equals(CommonField.scopeid))) {
                return;
            }

            // The session is created again and the user id is read from it; this id decides below
            // whether the message is an echo of the user's own send and whether it is addressed to
            // this user.
            session = new SessionManager(context);
            String id_user = session.getUserDetails().get("IdUser");
            try {
                // stuDao holds conversation-list rows (ChatNewListInfo) and stuDao1 holds
                // chat-content rows (ChatForumInfo). If fetching them fails, the fields stay unset
                // and later database steps fail inside their own try blocks.
                stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao();
                stuDao1 = DataBaseHelper.getDatabaseHelper(context).getStudentDao5();
            } catch (SQLException e) {
                e.printStackTrace();
            }

            // An echo of a message this user sent is handled by meSendXmpp, which marks the
            // pending local row as sent and stops processing. Types "14" and forumnotetypeid "29"
            // are not treated as echoes and go on below.
            if (type != null && type.trim().length() > 0 && !type.equals("14") && !forumnotetypeid.equals("29")) {
                if (id_user.equals(senderUserid)) {
                    meSendXmpp(docId, forumnotetypeid, c_forumnoteid, json);
                    return;
                }
            }

            // After the echo check the scope has to be exactly "0" or the current scope; the wider
            // check above let other cases through only so that echoes could be matched.
            if (scopeid.equals("0") || scopeid.equals(CommonField.scopeid)) {
            } else {
                return;
            }

            // Only messages whose userid extra equals the logged-in user are processed further.
            if (!id_user.equals(other_userid)) {
                return;
            }
            // showNotification comes from the user's notification settings for this type; the web
            // login branch below can still turn it off.
            showNotification = gotShowNotificationFlag(type);
            Log.e("note", "type:" + type + "   showNotification:" + showNotification);
            sessionId = session.getUserDetails().get("SessionId");
            endpoint = session.getUserDetails().get("Domain");
            if (endpoint == null) {
                endpoint = CommonField.endpoint;
            }
            id_userWp = session.getUserDetails().get("IdUser");
            // A new Retrofit service is built for the session's endpoint;
            // doneGetForumCommendInterface, doneExsitInterface and meeting_get all use this field,
            // so it must exist before any of them runs.
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build().create(WPService.class);
            NoticeEntity noticeEntity = null;
            try {
                // Because && binds tighter than ||, code "20" always goes to kickFriend, while
                // code "10" goes there only when target_userid equals the userid extra. Either way
                // the conversation's local rows are removed and handling stops.
                if (("20".equals(forumnotetypeid) || "10".equals(forumnotetypeid)) && other_userid.equals(toJID) || "20".equals(forumnotetypeid)) {
                    kickFriend(docId, forumnotetypeid, command_text);
                    return;
                }

                // For types "1" and "16", the conversation-list screen updates its count for this
                // conversation, except for the codes in alNotification.
                if ("1".equals(type) || "16".equals(type)) {
                    if (CommonField.chatNewActivity != null && forumnotetypeid != null && !alNotification.contains(forumnotetypeid.trim())) {
                        // The count is passed on only while CommonField.chatNewActivity exists.
                        CommonField.chatNewActivity.setCountFromxmpp(docId);
                    }
                }

                // For types "1" and "13" from any app other than "138", the URL-encoded json extra
                // is decoded and stored. The returned NoticeEntity is kept so popNotification can
                // use its subject, username, completed flag and room.
                if ("1".equals(type) || "13".equals(type)) {
                    if (!"138".equals(appid)) {
                        String json2 = URLDecoder.decode(json, "UTF-8");
                        if (json2 != null && json2.length() > 0) {
                            noticeEntity = donejsonStr(json2, context, forumnotetypeid, command_text);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Type "10" carries a URL-encoded JSON array of contacts in the items extra; each
            // contact is inserted or updated in the contacts table.
            if (type != null && type.equals("10") && item != null && item.length() > 0) {
                try {
                    contactnewDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao20();
                    String item2 = URLDecoder.decode(item, "UTF-8");
                    setContactMsgNew(new Gson().fromJson(item2, XmppContactEntitity[].class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Types 4 to 16, except 12, are passed to whichever system-message screens are set.
            // For example, fromName "Ann" with message "hi" gives "Ann:hi". A type that is not a
            // number skips this step without a trace.
            try {
                if (type != null && type.length() > 0) {
                    int messageType = Integer.parseInt(type);
                    if (messageType != 12) {
                        if (messageType >= 4 && messageType <= 16) {
                            String msg;
                            if (fromName == null || fromName.length() == 0) {
                                msg = message;
                            } else {
                                msg = fromName + ":" + message;
                            }

                            if (CommonField.systemNewsFragment_New != null)//系统消息
                            {
                                CommonField.systemNewsFragment_New.refreshListView(messageType, msg);
                            }

                            if (CommonField.systemNewsFragment != null)//系统消息
                            {
                                CommonField.systemNewsFragment.refreshData(messageType, msg);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }

            System.out.println("onReceive exitFlag: " + exitFlag);

            System.out.println("id_user==" + id_user + "           userid==" + other_userid);
            // A type "3" message from app "3" reloads the buddy list and refreshes the sender's
            // status on the fans screen, when those screens exist.
            if (appid.equals("3") && type.equals("3")) {
                if (CommonField.contactList1Activity != null) {
                    CommonField.contactList1Activity.reloadBuddyList();
                }

                if (FansActivity.fansFragment != null) {
                    FansActivity.fansFragment.refreshStatus(senderUserid);
                }
            }

            // Type "2" asks the conversation fragment to fetch the friend-request count again.
            if ("2".equals(type)) {
                if (CommonField.chatNewFrangment != null) {
                    CommonField.chatNewFrangment.getFriendRequestsGetCount();
                }
            }

            Log.e("xmpp", "badgeCount: " + badge);
            // The parsed value is not kept; the badge string is passed on as it is to
            // popNotification.
            try {
                Integer.parseInt(badge);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // Works out the final mute decision from the conversation's setting, the global
            // ismuted flag, code "9" and web login plus ring; the result is the string "true" or
            // "false".
            String muteStatus = setMuteStatus(docId, forumnotetypeid, ismuted);//ismuted==0 未屏蔽提醒  ismuted==1 屏蔽提醒

            if (type != null) {
                // The switch covers special types; the if/else chain that follows still runs for
                // every type.
                switch (type) {
                    case "12":
                        // log out when the message is addressed to this client
                        if (clientid != null && clientid.equals(CommonField.getuiClientid)) {
                            if (DialogVideoMeetingTipNew.mp != null) {
                                DialogVideoMeetingTipNew.mp.pause();
                            }
                            AndroidMethod.deleteFilesInDir("dong2/image/");
                            doneExsitInterface();
                        }
                        break;
                    // Type "17" reports web-side login state; setPcBar refreshes the PC login bar
                    // on the conversation fragment in each branch.
                    case "17":
                        // When this device started the web login, the flag is consumed and web
                        // login is marked true whatever the action says. Otherwise "1" and "2" set
                        // web login on (showing the PC log-in screen) and off and suppress the notification. Any other value
                        // leaves both unchanged.
                        if (!CommonField.mobile_loginweb_flag) {
                            if (web_login.equals("1")) {
                                CommonField.web_login = true;
                                if (CommonField.chatNew2Frangment != null) {
                                    CommonField.chatNew2Frangment.setPcBar();
                                }
                                showPcActivity();
                                showNotification = false;
                            } else if (web_login.equals("2")) {
                                CommonField.web_login = false;
                                if (CommonField.chatNew2Frangment != null) {
                                    CommonField.chatNew2Frangment.setPcBar();
                                }
                                showNotification = false;
                            }
                        } else {
                            CommonField.mobile_loginweb_flag = false;
                            CommonField.web_login = true;
                            if (CommonField.chatNew2Frangment != null) {
                                CommonField.chatNew2Frangment.setPcBar();
                            }
                        }

                        break;
                    default:
                        // A type "15" message from app "138" with a forumnotetypeid from 22 to 38
                        // is shown right away, before the showNotification and mute checks further
                        // down. A forumnotetypeid that is not a number throws here and ends
                        // processing.
                        if (type.equals("15") && "138".equals(appid) && forumnotetypeid != null) {
                            NoticeEntity finalNoticeEntity = noticeEntity;
                            int code = Integer.parseInt(forumnotetypeid);
                            if (code >= 22 && code <= 38) {
                                popNotification(scopeid, docId, senderUserid, groupName, appid, type, forumnotetypeid, fromName, title, message, exitFlag, muteStatus, finalNoticeEntity, badge, tagId);
                            }
                        }
                        break;
                }

                // Type "16" from app "138" refreshes the open task detail and task list screens,
                // stores the notice in the conversation list and updates the assigned-work screen
                // with the completed flag and workflow state from the decoded json.
                if ("16".equals(type) && appid.equals("138")) {
                    if ("1".equals(TaskDetailFragment.current_ac)) {
                        if (CommonField.taskDetailFragment != null) {
                            CommonField.taskDetailFragment.getdatafromxmpp(docId);
                        }
                    }

                    if ("1".equals(TaskListActivity.current_taskList)) {
                        if (CommonField.taskListActivity != null) {
                            CommonField.taskListActivity.refreshPage();
                        }
                    }

                    try {
                        String json2 = URLDecoder.decode(json, "UTF-8");
                        doneJsonAnddoneDb(json2, forumnotetypeid, command_text);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (CommonField.workAssignedFrangmetTest != null) {
                        NoticeEntity noticeEntity1 = new Gson().fromJson(URLDecoder.decode(json, "UTF-8"), NoticeEntity.class);
                        CommonField.workAssignedFrangmetTest.setStatus(type, forumnotetypeid, docId, senderUserid, toJID, noticeEntity1.isCompleted() + "", noticeEntity1.getWfstateseq());
                    }
                } else {
                    // Type "15" from app "138" reloads all data of an open task detail and updates
                    // the assigned-work screen, but does not write the conversation list here.
                    if ("15".equals(type) && appid.equals("138")) {
                        if ("1".equals(TaskDetailFragment.current_ac)) {
                            if (CommonField.taskDetailFragment != null) {
                                CommonField.taskDetailFragment.getAlldatafromxmpp(docId);
                            }
                        }
                        if (CommonField.workAssignedFrangmetTest != null) {
                            NoticeEntity noticeEntity1 = new Gson().fromJson(URLDecoder.decode(json, "UTF-8"), NoticeEntity.class);
                            CommonField.workAssignedFrangmetTest.setStatus(type, forumnotetypeid, docId, senderUserid, toJID, noticeEntity1.isCompleted() + "", noticeEntity1.getWfstateseq());
                        }
                    } else if ("18".equals(type)) {
                        try {
                            if (DialogVideoMeetingTipNew.mp != null) {
                                DialogVideoMeetingTipNew.mp.pause();
                            }
                            String json2 = URLDecoder.decode(json, "UTF-8");
                            NoticeEntity noticeEntity1 = new Gson().fromJson(json2, NoticeEntity.class);
                            if (noticeEntity1.getShare_obj() == null) {
                                closeVoiceAndRefreshChatlist();
                            } else {
                                noticeEntity1.setRoom(noticeEntity1.getShare_obj().room);
                                meeting_get(noticeEntity1);
                                noticeEntity = noticeEntity1;
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            // A decoding failure is handled like a notice without a share object:
                            // the dialog is closed and the list refreshed.
                            closeVoiceAndRefreshChatlist();
                        }
                    }
                }

                // For chat messages with forumnotetypeid "17" or "28", the command text is passed
                // to an open chat screen.
                if (CommonField.chatFragment != null && "1".equals(type) && ("17".equals(forumnotetypeid) || "28".equals(forumnotetypeid))) {
                    CommonField.chatFragment.doneCommandText(command_text, toJID, forumnotetypeid);
                }


                try {
                    // The conversation list reloads only while both the conversation-list activity
                    // and its fragment exist.
                    if (CommonField.chatNewActivity != null) {
                        System.out.println("更新更新！！！");
                        if (CommonField.chatNew2Frangment != null) {
                            CommonField.chatNew2Frangment.reloadBuddyList1();
                        }
                    }
                } catch (Exception e) {
                }


                // The general notification needs both the user's setting for this type and an
                // unmuted conversation; popNotification gets muteStatus as well.
                if (showNotification) {
                    if (!muteStatus.equals("true")) {
                        popNotification(scopeid, docId, senderUserid, groupName, appid, type, forumnotetypeid, fromName, title, message, exitFlag, muteStatus, noticeEntity, badge, tagId);
                    }
                }

                System.out.println("｛｛chatMsgService.exitFlag｝｝" + exitFlag);

                System.out.println("(((ChatMsgService onReceive)))" + fromName + ":" + message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes a showing meeting tip dialog and refreshes the meeting chat list; each call is
     * skipped when its static reference is null.
     */
    private void closeVoiceAndRefreshChatlist() {
        if (DialogVideoMeetingTipNew.dialogVideoMeetingTipNew != null) {
            DialogVideoMeetingTipNew.dialogVideoMeetingTipNew.dismiss();
        }

        if (CommonField.chatNew2Frangment != null) {
            CommonField.chatNew2Frangment.getDocsChatListMeet();
        }
    }

    /**
     * The Context of a broadcast receiver is not an Activity, so the PC login screen is started
     * with FLAG_ACTIVITY_NEW_TASK. If the static PcLoginActivity reference is not set yet, the
     * transition call fails and is only printed.
     */
    public void showPcActivity() {
        try {
            Intent intent = new Intent(context, PcLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            PcLoginActivity.pcLoginActivity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_silent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts from the conversation's own mute and its secondary-mute handling, then forces "true"
     * for code "9", for ismuted "1", or when web login is on and ring is off. For example, a
     * conversation stored as "false" with ismuted "1" returns "true".
     */
    private String setMuteStatus(String docId, String forumnotetypeid, String ismuted) {
        String muteStatus = setMuteStatus(docId);//手动是否 "屏蔽提醒"

        if (forumnotetypeid != null && forumnotetypeid.equals("9")) {
            muteStatus = "true";
        }

        if (ismuted.equals("1")) {//全局是否 "屏蔽提醒"
            muteStatus = "true";
        }

        if (CommonField.web_login && !ring) {
            muteStatus = "true";
        }

        if (forumnotetypeid != null && forumnotetypeid.equals("29")) {
        }
        return muteStatus;
    }

    /**
     * Finds the local chat row with this c_forumnoteid that is still marked unsent (isSended "0").
     * If there is none, nothing happens.
     */
    private void meSendXmpp(String docId, String forumnotetypeid, String c_forumnoteid, String json) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builder = stuDao1.queryBuilder();
            builder.where().eq("c_forumnoteid", c_forumnoteid).and().eq("isSended", "0");
            ChatForumInfo chatForumInfo = builder.queryForFirst();

            if (chatForumInfo != null) {
                // The server's copy from the json extra replaces the local fields and marks the
                // row as sent; the open chat screen then reads the conversation from the database
                // again.
                json = URLDecoder.decode(json, "UTF-8");
                if (json != null && json.length() > 0) {
                    NoticeEntity noticeEntity = new Gson().fromJson(json, NoticeEntity.class);
                    doneNoticeEntityToChatFormInfoDb(chatForumInfo, noticeEntity);
                }

                if (CommonField.chatFragment != null) {
                    CommonField.chatFragment.selectDbDonefromxmpp(docId, null, forumnotetypeid);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts or updates the contact keyed by docId. If rows exist, it checks for one whose
     * username, friend flag, status message and picture all already match. Only when no row
     * matches is the first row updated, so an unchanged contact causes no write.
     */
    private void doneDb(String comment_id, ContactNew contactNew) {
        try {
            QueryBuilder<ContactNew, Integer> builder = contactnewDao.queryBuilder();
            builder.where().eq("docId", comment_id);

            List<ContactNew> newList = builder.query();
            if (newList != null && newList.size() > 0) {
                QueryBuilder<ContactNew, Integer> builder1 = contactnewDao.queryBuilder();
                String docId = contactNew.getDocid();
                String username = contactNew.getUsername();
                String isfriend = contactNew.getIsFriend();
                String statusmessage = contactNew.getStatusmessage();
                String profilePic = contactNew.getProfilePic();
                builder1.where().eq("docId", docId).and().eq("username", username).and().eq("isFriend", isfriend).and().eq("statusmessage", statusmessage).and().eq("profilePic", profilePic);
                List<ContactNew> list2 = builder1.query();

                if (list2 == null || list2.size() <= 0) {
                    updateDb(newList, contactNew);
                }
            } else {
                contactnewDao.create(contactNew);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies only username, picture, status message and friend flag onto the first stored row; the
     * other fields of the incoming contact are not written to existing rows.
     */
    private void updateDb(List<ContactNew> list, ContactNew contactNew) {
        ContactNew contactNew1 = list.get(0);

        contactNew1.setUsername(contactNew.getUsername());
        contactNew1.setProfilePic(contactNew.getProfilePic());
        contactNew1.setStatusmessage(contactNew.getStatusmessage());
        contactNew1.setIsFriend(contactNew.getIsFriend());
        try {
            contactnewDao.update(contactNew1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps each incoming contact to a ContactNew row and stores it through doneDb. Multi-value
     * lists (indexes, ids, emails, mobiles) keep only their first element, and an empty list
     * leaves the field unset.
     */
    protected void setContactMsgNew(XmppContactEntitity[] xmppContactEntititys) {
        for (XmppContactEntitity xmppContactEntitity : xmppContactEntititys) {
            ContactNew contactNew = new ContactNew();
            contactNew.setId_user(xmppContactEntitity.getId_user());
            contactNew.setUsername(xmppContactEntitity.getUsername());

            contactNew.setSurname(xmppContactEntitity.getSurname());
            contactNew.setFirstname(xmppContactEntitity.getFirstname());
            contactNew.setPublishedname(xmppContactEntitity.getPublishedname());
            contactNew.setMobilenum(xmppContactEntitity.getMobilenum());
            contactNew.setSelfdesc(xmppContactEntitity.getSelfdesc());

            // A null or empty status message is stored as "" so that the exact-match query in
            // doneDb compares against a value.
            String statusmessage = xmppContactEntitity.getStatusmessage();
            if (statusmessage != null && statusmessage.length() > 0) {
                contactNew.setStatusmessage(statusmessage);
            } else {
                contactNew.setStatusmessage("");
            }

            contactNew.setLivinglocname(xmppContactEntitity.getLivinglocname());
            contactNew.setPersonalemail(xmppContactEntitity.getPersonalemail());
            contactNew.setDob(xmppContactEntitity.getDob());
            contactNew.setGender(xmppContactEntitity.getGender());

            List<String> contact_indexes = xmppContactEntitity.getContact_indexes();
            if (contact_indexes != null && contact_indexes.size() > 0) {
                contactNew.setContact_indexes(contact_indexes.get(0));
            }

            List<String> contact_ids = xmppContactEntitity.getContact_ids();
            if (contact_ids != null && contact_ids.size() > 0) {
                contactNew.setContact_ids(contact_ids.get(0));
            }


            // The friend flag is stored as the string "1" or "0".
            Boolean isFriend = xmppContactEntitity.getIsFriend();
            if (isFriend) {
                contactNew.setIsFriend(1 + "");
            } else if (!isFriend) {
                contactNew.setIsFriend(0 + "");
            }

            contactNew.setYour_contact_id(xmppContactEntitity.getYour_contact_id());
            contactNew.setYour_name(xmppContactEntitity.getYour_name());

            String docId = xmppContactEntitity.getDocId();
            contactNew.setDocid(docId);

            List<String> your_personalemails = xmppContactEntitity.getYour_personalemails();
            if (your_personalemails != null && your_personalemails.size() > 0) {
                contactNew.setYour_personalemails(your_personalemails.get(0));
            }

            List<String> your_mobilenums = xmppContactEntitity.getYour_mobilenums();
            if (your_mobilenums != null && your_mobilenums.size() > 0) {
                contactNew.setYour_mobilenums(your_mobilenums.get(0));
            }

            // A non-empty picture gets the sizing suffix, for example "pic?id=5" becomes
            // "pic?id=5&height=120&width=120"; an empty or null one is stored as "".
            String profilePic = xmppContactEntitity.getProfilePic();
            if (profilePic != null && profilePic.length() > 0) {
                contactNew.setProfilePic(xmppContactEntitity.getProfilePic() + "&height=120&width=120");
            } else {
                contactNew.setProfilePic("");
            }

            doneDb(docId, contactNew);
        }
    }

    /**
     * Each setting is a string where "true" means this kind of notification is turned off, and a
     * missing setting counts as "false". The result is false only for type "1", "2", "3", "4" or
     * "5"-"7" whose matching setting is "true". A null, blank or other type is always shown; for
     * example, type "2" with friend_request_notification "true" returns false.
     */
    private Boolean gotShowNotificationFlag(String type) {
        Boolean showNotification;
        String s = session.getUserDetails().get("chat_notification");
        if (s == null) {
            s = "false";
        }
        String s1 = session.getUserDetails().get("friend_request_notification");
        if (s1 == null) {
            s1 = "false";
        }
        String s2 = session.getUserDetails().get("accept_friend_request_notification");
        if (s2 == null) {
            s2 = "false";
        }
        String sys = session.getUserDetails().get("sys_notification");
        if (sys == null) {
            sys = "false";
        }
        String news_remind_notification = session.getUserDetails().get("news_remind_notification");
        if (news_remind_notification == null) {
            news_remind_notification = "false";
        }
        if (type == null) {
            showNotification = true;
        } else if (type.trim().length() > 0) {
            if (type.equals("1"))//单人消息
            {
                if (s.equals("true")) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }
            } else if (type.equals("2"))//好友请求
            {
                if (s1.equals("true")) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }
            } else if (type.equals("3"))//接受好友请求
            {
                if (s2.equals("true")) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }
            } else if (type.equals("4"))//系统消息
            {
                if (sys.equals("true")) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }
            } else if (type.equals("5") || type.equals("6") || type.equals("7")) {
                if (news_remind_notification.equals("true")) {
                    showNotification = false;
                } else {
                    showNotification = true;
                }
            } else {
                showNotification = true;
            }
        } else {
            showNotification = true;
        }

        return showNotification;
    }

    /**
     * Reads the stored muteStatus of the conversation, with a missing row or value giving "false".
     * With secondary muting on, the first unmuted message while oneMute is false stays unmuted and
     * sets oneMute, and later ones are muted. If the conversation-list activity is null, the
     * exception is swallowed and the stored value is kept.
     */
    private String setMuteStatus(String docId) {
        String muteStatus = "false";
        String secMute1;
        ChatNewListInfo chatNewListInfo = doneChatNewListInfoDb(docId);

        if (chatNewListInfo != null) {
            muteStatus = chatNewListInfo.getMuteStatus();
        }
        if (muteStatus == null) {
            muteStatus = "false";
        }

        if (muteStatus.equals("false")) {
            try {
                if (CommonField.chatNewActivity.secMute.equals("true")) {
                    if (ChatNewActivity.oneMute) {
                        secMute1 = "true";
                    } else {
                        secMute1 = "false";
                        ChatNewActivity.oneMute = true;
                    }
                    muteStatus = secMute1;
                    Log.e("secMute", secMute1);
                } else {
                    hm_docId.clear();
                }
            } catch (Exception e) {
            }
        }

        return muteStatus;
    }

    /**
     * Returns the first conversation-list row for this docId that is marked isSended "1", which
     * insertChatnewInfo sets on every row it creates; it returns null when none exists or the
     * query fails.
     */
    protected ChatNewListInfo doneChatNewListInfoDb(String value) {
        ChatNewListInfo chatNewListInfo = null;
        try {
            stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao();
            QueryBuilder<ChatNewListInfo, Integer> builder = stuDao.queryBuilder();
            builder.where().eq("docId", value).and().eq("isSended", "1");
            chatNewListInfo = builder.queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return chatNewListInfo;
    }

    /**
     * Deletes every conversation-list row and every chat row for the conversation, then refreshes
     * an open chat screen and the conversation list. A SQLException from the deletes goes to the
     * caller's catch.
     */
    private void kickFriend(String docId, String forumnotetypeid, String command_text) throws SQLException {
        stuDao.delete(stuDao.queryForEq("docId", docId));//删除会话列表中的数据
        stuDao1.delete(stuDao1.queryForEq("docId", docId));//删除聊天内容表中的数据
        try {
            if (CommonField.chatActivity != null) {
                CommonField.chatFragment.selectDbDonefromxmpp(docId, null, null);
            }

            if (CommonField.chatNew2Frangment != null) {
                CommonField.chatNew2Frangment.reloadBuddyList1();
            }
        } catch (Exception e) {
        }
    }


    /**
     * Takes already URL-decoded JSON. It stores the notice in the conversation list, then applies
     * the forumnotetypeid side effects to the chat table and the open chat screen, fetches newer
     * messages when local chat storage is on, and updates the customer screens.
     */
    protected NoticeEntity donejsonStr(String json, Context context, String forumnotetypeid, String command_text) {
        NoticeEntity noticeEntity = null;
        System.out.println(json);
        noticeEntity = doneJsonAnddoneDb(json, forumnotetypeid, command_text);

        try {
            // Code "14" with a numeric command text deletes the chat row whose id equals that
            // text.
            if ("14".equals(forumnotetypeid) && AndroidMethod.isNumeric(command_text)) {
                stuDao1.delete(stuDao1.queryForEq("id", command_text));
            }
            // 修改会话名称执行的操作
            if ("11".equals(forumnotetypeid)) {
                if (CommonField.chatActivity != null) {
                    String s = noticeEntity.getSubject();
                    if (s != null && s.length() > 0) {
                        CommonField.chatActivity.setactionbarTitle(s);
                    }
                }
            }

            // When no chat row matches the sender's current name and icon, every row from that
            // sender is rewritten with them. Rows that already match cause no update.
            QueryBuilder<ChatForumInfo, Integer> builder = stuDao1.queryBuilder();
            builder.where().eq("userid", noticeEntity.getOtheruserid()).and().eq("username", noticeEntity.getChat_username()).and().eq("userIcon", noticeEntity.getUserIcon());
            ChatForumInfo chatForumInfo = builder.queryForFirst();
            if (chatForumInfo == null) {
                QueryBuilder<ChatForumInfo, Integer> builder1 = stuDao1.queryBuilder();
                builder1.where().eq("userid", noticeEntity.getOtheruserid());
                List<ChatForumInfo> list = builder1.query();
                for (ChatForumInfo chatforum : list) {
                    chatforum.setUsername(noticeEntity.getChat_username());
                    chatforum.setUserIcon(noticeEntity.getUserIcon());
                    stuDao1.update(chatforum);
                }
            }
            Log.e("xmpp","db_flag=sssssssssssss"+ChatFragment.db_flag);
            // db_flag "0" turns off fetching and saving newer messages into the local chat table.
            if (!ChatFragment.db_flag.equals("0")) {
                doneChatFormInfoV2(noticeEntity, forumnotetypeid, command_text);
            }
            handleCustomer(noticeEntity);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return noticeEntity;
    }

    /**
     * Parses the notice and writes the conversation-list row; an unparsable string throws to the
     * caller.
     */
    private NoticeEntity doneJsonAnddoneDb(String json, String forumnotetypeid, String command_text) {
        NoticeEntity noticeEntity = new Gson().fromJson(json, NoticeEntity.class);
        doneNoticeEntityToChatNewInfoDb(noticeEntity, forumnotetypeid, command_text);

        return noticeEntity;
    }

    /**
     * Updates the customer screen only while it is in front. The second argument is false only
     * when the chat screen is open on this notice's conversation (ChatActivity.to equals its
     * docId) and true in every other case.
     */
    private void handleCustomer(NoticeEntity noticeEntity) {
        if (CommonField.chatActivity != null) {
            if (CommonField.customerActivity != null) {
                if (CommonField.chatActivity.inChatActivity && ChatActivity.to.equals(noticeEntity.getDocId())) {
                    if (CommonField.customerActivity.inCustomerActivity) {
                        CommonField.customerActivity.updateItemInAllFragments(noticeEntity, false);
                    }
                } else {
                    if (CommonField.customerActivity.inCustomerActivity) {
                        CommonField.customerActivity.updateItemInAllFragments(noticeEntity, true);
                    }
                }
            }
        } else {
            if (CommonField.customerActivity != null && CommonField.customerActivity.inCustomerActivity)//在客服页面不在会话页面
            {
                CommonField.customerActivity.updateItemInAllFragments(noticeEntity, true);
            }
        }
    }

    /**
     * The field copy must be set first because insertChatnewInfo reads forumnotetypeid from the
     * field.
     */
    private void doneNoticeEntityToChatNewInfoDb(NoticeEntity noticeEntity, String forumnotetypeid, String command_text) {
        this.forumnotetypeid = forumnotetypeid;
        try {
            String appId = noticeEntity.getAppid();
            String id_user = noticeEntity.getDocId();

            // An existing row for the conversation is updated only for apps "1" and "2"; rows of
            // other apps that match by docId are left as they are.
            List<ChatNewListInfo> chatNewListInfos = stuDao.queryForEq("docId", id_user);
            if (chatNewListInfos != null && chatNewListInfos.size() > 0) {
                if ("1".equals(appId) || "2".equals(appId)) {
                    updateChatnewInfo(noticeEntity, chatNewListInfos, forumnotetypeid, command_text);
                }
            } else {
                // With no row for this docId, apps "7" and "8" share one row and app "138" has its
                // own; the first such row is updated, or a new one is created when none exists.
                // Any other app gets a new row.
                if ((appId != null && appId.equals("7")) || (appId != null && appId.equals("8"))) {
                    QueryBuilder<ChatNewListInfo, Integer> builder = stuDao.queryBuilder();//8,7
                    builder.where().eq("appId", "7").or().eq("appId", "8");
                    List<ChatNewListInfo> list2 = builder.query();
                    if (list2 != null && list2.size() > 0) {
                        updateChatnewInfo(noticeEntity, list2, forumnotetypeid, command_text);
                    } else {
                        insertChatnewInfo(noticeEntity);
                    }
                } else if ("138".equals(appId)) {
                    QueryBuilder<ChatNewListInfo, Integer> builder = stuDao.queryBuilder();
                    builder.where().eq("appId", "138");
                    List<ChatNewListInfo> list2 = builder.query();
                    if (list2 != null && list2.size() > 0) {
                        updateChatnewInfo(noticeEntity, list2, forumnotetypeid, command_text);
                    } else {
                        insertChatnewInfo(noticeEntity);
                    }
                } else {
                    insertChatnewInfo(noticeEntity);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the first row in the list. For the shared rows of apps "7", "8" and "138", docId and
     * appid are rewritten as well, so that row follows the latest notice.
     */
    private void updateChatnewInfo(NoticeEntity noticeEntity, List<ChatNewListInfo> chatNewListInfos, String forumnotetypeid, String command_text) {
        ChatNewListInfo chatNewListInfo = chatNewListInfos.get(0);
        chatNewListInfo.setLastChatTime(noticeEntity.getDateTime());
        chatNewListInfo.setId_user(noticeEntity.getOtheruserid());

        String lastMsg = noticeEntity.getMessage();
        chatNewListInfo.setLastChatMessage(lastMsg);

        // Subject: app "2" uses the sender's chat name, app "1" uses the notice subject only when
        // it is non-empty (otherwise the old one stays), and other apps use the app name.
        String appid = noticeEntity.getAppid();
        if (appid.equals("2")) {
            chatNewListInfo.setSubject(noticeEntity.getChat_username());
        } else if (appid.equals("1")) {
            String subject = noticeEntity.getSubject();
            if (subject != null && subject.length() > 0)
                chatNewListInfo.setSubject(noticeEntity.getSubject());
        } else {
            chatNewListInfo.setSubject(noticeEntity.getAppname());
        }
        chatNewListInfo.setUsername(noticeEntity.getAppname());

        // Code "21" adds one to the stored @-count of the conversation.
        if ("21".equals(forumnotetypeid)) {//@条数记录
            chatNewListInfo.setAt_count(chatNewListInfo.getAt_count() + 1);
        }

        // Code "17" sets the flag from the command text: "all_comment" stores false and
        // "admin_comment" stores true; any other text leaves it unchanged.
        if ("17".equals(forumnotetypeid)) {
            if ("all_comment".equals(command_text)) {
                chatNewListInfo.setUserIntField4(false);
            } else if ("admin_comment".equals(command_text)) {
                chatNewListInfo.setUserIntField4(true);
            }
        }

        // The unread bubble goes up only when the code is not in alNotification, ChatActivity.to
        // is set and the chat open is not this conversation. A numeric bubble is incremented ("3"
        // becomes "4"), a null or empty one becomes "1", and non-numeric text is kept.
        String bubbleText = chatNewListInfo.getBubbleText();
        if (forumnotetypeid != null && !alNotification.contains(forumnotetypeid.trim())) {
            if (ChatActivity.to != null && !noticeEntity.getDocId().equals(ChatActivity.to)) {
                if (bubbleText != null) {
                    if (!bubbleText.equals("")) {
                        if (AndroidMethod.isNumeric(bubbleText)) {
                            int i = Integer.parseInt(bubbleText);
                            i++;
                            chatNewListInfo.setBubbleText(i + "");
                        }
                    } else {
                        chatNewListInfo.setBubbleText("1");
                    }
                } else {
                    chatNewListInfo.setBubbleText("1");
                }
            }
        }

        chatNewListInfo.setChat_username(noticeEntity.getChat_username());
        chatNewListInfo.setDocId(noticeEntity.getDocId());

        // Icon comes from the app icon for app "1" and from the sender's icon for app "2"; other
        // apps keep their stored icon.
        if (appid.equals("1")) {
            chatNewListInfo.setIcon(noticeEntity.getAppicon());
        } else if (appid.equals("2")) {
            chatNewListInfo.setIcon(noticeEntity.getUserIcon());
        }

        chatNewListInfo.setAppid(noticeEntity.getAppid());

        try {
            stuDao.update(chatNewListInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a new row from the notice. The bubble is taken from the notice unless the code
     * stored in the forumnotetypeid field is null or in alNotification. isSended "1" lets
     * doneChatNewListInfoDb find the row later.
     */
    private void insertChatnewInfo(NoticeEntity noticeEntity) {
        ChatNewListInfo chatNewListInfo = new ChatNewListInfo();
        chatNewListInfo.setAppid(noticeEntity.getAppid());
        chatNewListInfo.setDocId(noticeEntity.getDocId());
        chatNewListInfo.setOther_userid(noticeEntity.getOtheruserid());
        chatNewListInfo.setIcon(noticeEntity.getUserIcon());
        chatNewListInfo.setLastChatTime(noticeEntity.getDateTime());
        chatNewListInfo.setLastChatMessage(noticeEntity.getMessage());
        chatNewListInfo.setApp_icon(noticeEntity.getAppicon());
        if ("21".equals(forumnotetypeid)) {//@条数记录
            chatNewListInfo.setAt_count(1);
        }

        if (forumnotetypeid != null && !alNotification.contains(forumnotetypeid.trim()))
            chatNewListInfo.setBubbleText(noticeEntity.getBubbleText());
        if (noticeEntity.getAppid().equals("2")) {
            chatNewListInfo.setSubject(noticeEntity.getChat_username());
        } else {

            chatNewListInfo.setSubject(noticeEntity.getSubject());
        }

        chatNewListInfo.setUsername(noticeEntity.getAppname());
        chatNewListInfo.setChat_username(noticeEntity.getChat_username());
        chatNewListInfo.setIsSended("1");

        try {
            stuDao.create(chatNewListInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the notice's last note id into rec_maxid, which throws for a null or non-numeric
     * value. It then fetches newer messages for the conversation on a background thread.
     */
    private void doneChatFormInfoV2(NoticeEntity noticeEntity, String forumnotetypeid, String command_text) {
        String lastforumnoteid = noticeEntity.getLastforumnoteid();
        rec_maxid = Integer.parseInt(lastforumnoteid);
        final String docId = noticeEntity.getDocId();
        final String id = noticeEntity.getId();

        QueryBuilder<ChatForumInfo, Integer> builder = stuDao1.queryBuilder();
        try {
            // Newest local chat row of the conversation, by descending id.
            builder.orderBy("id", false).limit(1);
            builder.where().eq("docId", docId);
            ChatForumInfo chatForumInfo = builder.queryForFirst();

            // The saved key combines the current scope and the docId. The larger of the newest
            // local id and the saved id is used, for example local 120 and saved "150" gives 150.
            // With no local row, the saved id or 0 is used.
            String s = pf_docId.getString("scopeid" + CommonField.scopeid + docId);
            if (chatForumInfo == null) {
                if (s != null && s.length() > 0) {
                    send_maxid = Integer.parseInt(s);
                } else {
                    send_maxid = 0;
                }
            } else {
                send_maxid = Integer.parseInt(chatForumInfo.getId());

                if (s != null && s.length() > 0) {
                    int mid = Integer.parseInt(s);
                    if (send_maxid < mid) {
                        send_maxid = mid;
                    }
                }
            }

            // The thread prepares a Looper, starts the request, then quits the Looper before
            // loop(), so loop() returns at once and the thread ends. send_maxid is read from the
            // field when the thread runs.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Looper.prepare();
                    if (docId != null && docId.length() > 0) {
                        doneGetForumCommendInterface(docId, id, send_maxid + "", forumnotetypeid, command_text);
                    }
                    Looper.myLooper().quit();
                    Looper.loop();
                }
            }).start();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the notice onto the local row and marks it as sent. Extra media fields are filled
     * according to the MIME type, from the notice's image, map, voice or video map, and a key
     * missing from a map leaves its field unchanged.
     */
    private void doneNoticeEntityToChatFormInfoDb(ChatForumInfo chatForumInfo, NoticeEntity noticeEntity) {
        String mime = noticeEntity.getMime();

        chatForumInfo.setId(noticeEntity.getId());//当前数据的ID
        chatForumInfo.setMime(mime);
        chatForumInfo.setDocId(noticeEntity.getDocId());

        chatForumInfo.setIsSended("1");
        chatForumInfo.setUserid(noticeEntity.getOtheruserid());
        chatForumInfo.setUserIcon(noticeEntity.getUserIcon());
        chatForumInfo.setMessage(noticeEntity.getMessage());
        chatForumInfo.setUsername(noticeEntity.getChat_username());
        chatForumInfo.setDateTime(noticeEntity.getDateTime());
        chatForumInfo.setViewUserName(noticeEntity.getChat_username());

        // PNG, JPEG and octet-stream messages all take their image, file and size values from the
        // image map.
        if (mime.equalsIgnoreCase("image/png") || mime.equalsIgnoreCase("image/jpeg") || mime.equalsIgnoreCase("application/octet-stream")) {
            HashMap imageMsg = noticeEntity.getImageMsg();
            if (imageMsg != null) {
                if (imageMsg.get("img") != null)
                    chatForumInfo.setImg(imageMsg.get("img").toString());
                if (imageMsg.get("file") != null)
                    chatForumInfo.setFile(imageMsg.get("file").toString());
                if (imageMsg.get("width") != null)
                    chatForumInfo.setImageW(imageMsg.get("width").toString());
                if (imageMsg.get("height") != null)
                    chatForumInfo.setImageH(imageMsg.get("height").toString());
            }
        } else if (mime.equalsIgnoreCase("application/mysqlgeo")) {
            // For location messages the file URL is set first, and the map's file value overrides
            // it when present. geoloc_name replaces the message text.
            String file = noticeEntity.getFileUrl();
            if (file != null) {
                chatForumInfo.setFile(file);
            }

            HashMap mapMsg = noticeEntity.getMapMsg();
            if (mapMsg != null) {
                if (mapMsg.get("img") != null) {
                    chatForumInfo.setImg(mapMsg.get("img").toString());
                }
                if (mapMsg.get("file") != null) {
                    chatForumInfo.setFile(mapMsg.get("file").toString());
                }
                if (mapMsg.get("width") != null)
                    chatForumInfo.setImageW(mapMsg.get("width").toString());
                if (mapMsg.get("height") != null)
                    chatForumInfo.setImageH(mapMsg.get("height").toString());
                if (mapMsg.get("longitude") != null)
                    chatForumInfo.setLongitude(mapMsg.get("longitude").toString());
                if (mapMsg.get("latitude") != null)
                    chatForumInfo.setLatitude(mapMsg.get("latitude").toString());
                if (mapMsg.get("intzoom") != null)
                    chatForumInfo.setIntzoom(mapMsg.get("intzoom").toString());

                if (mapMsg.get("uuid") != null)
                    chatForumInfo.setUuid(mapMsg.get("uuid").toString());
                if (mapMsg.get("geoloc_id") != null)
                    chatForumInfo.setGeoloc_id(mapMsg.get("geoloc_id").toString());
                if (mapMsg.get("geoloc_name") != null)
                    chatForumInfo.setMessage(mapMsg.get("geoloc_name").toString());
            }
        } else if (mime.equalsIgnoreCase("audio/mpeg")) {
            HashMap voiceMsg = noticeEntity.getVoiceMsg();
            if (voiceMsg != null) {
                if (voiceMsg.get("file") != null)
                    chatForumInfo.setFile(voiceMsg.get("file").toString());
                if (voiceMsg.get("duration") != null) {
                    try {
                        // A non-numeric duration is skipped and leaves the stored duration
                        // unchanged.
                        long second = Long.parseLong(voiceMsg.get("duration").toString());
                        second = AndroidMethod.getSecond(second);
                        chatForumInfo.setDuration(second);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (mime.equalsIgnoreCase("video/mp4")) {
            HashMap videoMsg = noticeEntity.getVideoMsg();
            if (videoMsg != null) {
                if (videoMsg.get("file") != null)
                    chatForumInfo.setFile(videoMsg.get("file").toString());
                if (videoMsg.get("vdoThumbnail") != null)
                    chatForumInfo.setVdoThumbnail(videoMsg.get("vdoThumbnail").toString());
                if (videoMsg.get("fileName") != null) {
                    chatForumInfo.setFileName(videoMsg.get("fileName").toString());
                }

                if (videoMsg.get("fileSize") != null) {
                    chatForumInfo.setFilesize(videoMsg.get("fileSize").toString());
                }
            }
        }

        try {
            stuDao1.update(chatForumInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests the messages after maxid for the conversation, with updateRead true only when the
     * open chat is this conversation. A null ChatActivity.to throws and falls back to false.
     */
    private void doneGetForumCommendInterface(final String docId, final String id, String maxid, final String forumnotetypeid, final String command_text) {
        final ChatMinRequest request = new ChatMinRequest();
        request.setMaxId(maxid);
        request.setDocId(docId);
        try {
            if (ChatActivity.to.equals(docId)) {
                request.setUpdateRead(true);
            } else {
                request.setUpdateRead(false);
            }
        } catch (Exception e) {
            request.setUpdateRead(false);
        }

        // The callback saves new rows unless local storage is off, prunes old messages for code
        // "16" with a non-zero numeric command text, and tells an open chat screen to reload.
        // Failures are ignored.
        restService.loadMoreCommentV2(sessionId, request, new Callback<CommentMinResponse>() {
            @Override
            public void success(CommentMinResponse commentMinResponse, Response response) {
                if (!ChatFragment.db_flag.equals("0")) {
                    try {
                        saveChatForuminfo(commentMinResponse, docId, forumnotetypeid);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if ("16".equals(forumnotetypeid) && AndroidMethod.isNumeric(command_text) && !"0".equals(command_text)) {
                    delChatforuminfoByMassagelife(command_text, docId);
                }

                try {
                    if (CommonField.chatActivity != null) {
                        CommonField.chatFragment.selectDbDonefromxmpp(docId, id, forumnotetypeid);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Turns the command text, a number of seconds, into a time value with gettimeBySecond and
     * deletes this conversation's chat rows whose dateTime is below it.
     */
    private void delChatforuminfoByMassagelife(String command_text, String docId) {
        if (command_text != null && command_text.length() > 0 && !"0".equals(command_text)) {
            String time = AndroidMethod.gettimeBySecond(command_text);
            try {
                QueryBuilder<ChatForumInfo, Integer> builder = stuDao1.queryBuilder();
                builder.where().eq("docId", docId).and().lt("dateTime", time);
                stuDao1.delete(builder.query());
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores each returned message whose id is not yet in the chat table, after setting its docId
     * and flattening its nested maps into columns. Messages already stored are skipped.
     */
    private void saveChatForuminfo(CommentMinResponse commentMinResponse, String docId, String forumnotetypeid) {
        List<ChatForumInfo> chatList = commentMinResponse.getOther().getChatList();

        if (chatList != null && chatList.size() > 0) {
            for (ChatForumInfo chatForumInfo : chatList) {
                try {
                    List<ChatForumInfo> chatForumInfos = searchDataByChatForumInfo(chatForumInfo);
                    infos = chatForumInfos;
                    if (chatForumInfos != null && chatForumInfos.size() > 0) {

                    } else {
                        chatForumInfo.setDocId(docId);

                        setItemMapParamter(chatForumInfo);

                        stuDao1.create(chatForumInfo);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * On a SQLException this returns whatever infos held from the previous lookup.
     */
    private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo chatForumInfo) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builder = stuDao1.queryBuilder();
            builder.where().eq("id", chatForumInfo.getId());
            infos = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * Copies nested JSON values into flat columns: zoom and coordinates from geo, title,
     * description, URL and image from share_obj, the bot buttons as one JSON string, and the reply
     * item through doneReplyShareObjHashMap.
     */
    private void setItemMapParamter(ChatForumInfo chatForumInfo) {
        HashMap geo = chatForumInfo.getGeo();
        if (geo != null) {
            if (geo.get("intzoom") != null)
                chatForumInfo.setIntzoom(geo.get("intzoom").toString());

            if (geo.get("locgeo_baidu") != null) {
                // Gson deserializes nested objects held in untyped maps as LinkedTreeMap, which is
                // why the cast is used here.
                LinkedTreeMap locgeo_baidu = (LinkedTreeMap) geo.get("locgeo_baidu");

                if (locgeo_baidu.get("longitude") != null)
                    chatForumInfo.setLongitude(locgeo_baidu.get("longitude").toString());
                if (locgeo_baidu.get("latitude") != null)
                    chatForumInfo.setLatitude(locgeo_baidu.get("latitude").toString());
            }
        }

        HashMap share_obj = chatForumInfo.getShare_obj();
        if (share_obj != null) {
            if (share_obj.get("title") != null)
                chatForumInfo.setTitle(share_obj.get("title").toString());

            if (share_obj.get("desc") != null)
                chatForumInfo.setDesc(share_obj.get("desc").toString());

            if (share_obj.get("url") != null)
                chatForumInfo.setUrl(share_obj.get("url").toString());

            if (share_obj.get("img") != null)
                chatForumInfo.setShare_img(share_obj.get("img").toString());
        }

        List<BotButtonEntity> bot_buttons = chatForumInfo.getBot_buttons();
        if (bot_buttons != null && bot_buttons.size() > 0) {
            chatForumInfo.setBot_listjson(new Gson().toJson(bot_buttons));
        }

        HashMap<String, Object> replyitem = chatForumInfo.getReply_item();
        if (replyitem != null) {
            AndroidMethod.doneReplyShareObjHashMap(chatForumInfo, replyitem);
        }
    }

    private void popNotification(String scopeid, String docId, String senderUserid, String groupName, String appid, String type, String forumnotetypeid, String fromName, String title, String message, int exitFlag, String muteStatus, NoticeEntity noticeEntity, String badge, int tagId)
    {
        try {
            String chat_username = fromName;

            String notitile = "新消息";
            // An empty title gives the app name followed by the new-message text; a null title or
            // fromName throws and is caught at the end, so no notification is posted.
            if (title.equals("")) {
                notitile = context.getString(R.string.app_name) + "新消息";
            } else {
                notitile = title;
            }
            String htmlContent = "";
            String msg;

            if (fromName.equals("")) {
                msg = message;
            } else {
                msg = fromName + " : " + message;
            }

            // Builds the Intent the notification opens, limited to this app's package. It replaces
            // the receiver's intent field.
            intent = new Intent("com.garrania.xmpp.ToActivityReceiver");
            intent.setPackage(context.getPackageName());
            intent.setAction(ToActivityReceiver.TO_ACTIVITY);
            // For app "3" the text is the message alone, without the sender prefix.
            if (appid.equals("3")) {
                msg = message;
            }

            String room = null;
            // messages without a conversation are shown under the id "-4"
            if ((docId == null || docId.trim().length() == 0) && type != null && (type.equals("4") || type.equals("8") || type.equals("9") || type.equals("10"))) {
                docId = "-4";
            }
            // The id joins docId and scopeid as strings before parsing: docId "52" with scopeid
            // "3" gives 523, and "-4" with "3" gives -43. A joined value outside the int range, or
            // a null scopeid, throws and no notification is posted.
            int notificationId = Integer.parseInt(docId + scopeid);

            // The title shown in the opened screen prefers the notice subject, then its chat
            // username, and falls back to fromName.
            if (noticeEntity != null) {
                String subject = noticeEntity.getSubject();
                if (subject != null && subject.trim().length() > 0) {
                    chat_username = subject;
                } else if (noticeEntity.getChat_username() != null && noticeEntity.getChat_username().trim().length() > 0) {
                    chat_username = noticeEntity.getChat_username();
                }

                // The completed extra is added for apps "7" and "8" only when the notice holds a
                // real Boolean.
                if ((appid.equals("7") || appid.equals("8")) && noticeEntity.isCompleted() instanceof Boolean) {
                    intent.putExtra("completed", (Boolean) noticeEntity.isCompleted());
                }
                room = noticeEntity.getRoom();
            }

            intent.putExtra("to", docId);
            intent.putExtra("sender_userid", senderUserid);
            intent.putExtra("appid", appid);
            intent.putExtra("actionbar_name", chat_username);
            // icon and name are copied from the Intent kept in CommonField.intent, not from this
            // message.
            intent.putExtra("icon", CommonField.intent.getStringExtra("icon"));
            intent.putExtra("name", CommonField.intent.getStringExtra("name"));
            intent.putExtra("flag", "1");
            intent.putExtra("htmlContent", htmlContent);
            intent.putExtra("msg", "");
            intent.putExtra("appName", "");
            intent.putExtra("type", type);
            intent.putExtra("forumnotetypeid", forumnotetypeid);
            intent.putExtra("scopeid", scopeid);
            intent.putExtra("muteStatus", muteStatus);
            intent.putExtra("tagid", tagId);

            // room and groupName are added only when non-blank.
            if (room != null && room.trim().length() > 0) {
                intent.putExtra("room", room);
            }

            if (groupName != null && groupName.trim().length() > 0) {
                intent.putExtra("groupName", groupName);
            }

            System.out.println("(((ChatMsgService)))" + msg);
            int show_notification = 1;
            AndroidMethod.createNotification(context, msg, notitile, msg, intent, notificationId, show_notification, muteStatus, badge);

        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    /**
     * Adds one to the @-count of the first conversation-list row for the docId; with no row,
     * nothing changes.
     */
    private void handleAtCountOther(String docId) {
        try {
            QueryBuilder<ChatNewListInfo, Integer> builder = stuDao.queryBuilder();
            builder.where().eq("docId", docId);
            ChatNewListInfo chatNewListInfo = builder.queryForFirst();

            if (chatNewListInfo != null) {
                chatNewListInfo.setAt_count(chatNewListInfo.getAt_count() + 1);
                stuDao.update(chatNewListInfo);

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as popNotification, but with a fixed title suffix. Type "13" shows only the
     * message, and type "14" also maps an empty docId to "-4". It does not add appid,
     * forumnotetypeid, tagid, room or groupName extras.
     */
    private void popNotificationXM(String scopeid, String docId, String senderUserid, String type, String appid, String chat_username, String message, String muteStatus, String badge)
    {
        try {

            String notitile = "";
            notitile = context.getString(R.string.app_name) + "小沐提醒";
            String htmlContent = "";
            String msg;

            if (chat_username.equals("")) {
                msg = message;
            } else {
                msg = chat_username + " : " + message;
            }

            intent = new Intent("com.garrania.xmpp.ToActivityReceiver");
            intent.setPackage(context.getPackageName());
            intent.setAction(ToActivityReceiver.TO_ACTIVITY);

            if (type.equals("13")) {
                msg = message;
            }

            // messages without a conversation are shown under the id "-4"
            if ((docId == null || docId.trim().length() == 0) && type != null && (type.equals("4") || type.equals("8") || type.equals("9") || type.equals("10") || type.equals("14"))) {
                docId = "-4";
            }
            int notificationId = Integer.parseInt(docId + scopeid);

            intent.putExtra("to", docId);
            intent.putExtra("sender_userid", senderUserid);
            intent.putExtra("actionbar_name", chat_username);
            intent.putExtra("icon", CommonField.intent.getStringExtra("icon"));
            intent.putExtra("name", CommonField.intent.getStringExtra("name"));
            intent.putExtra("flag", "1");
            intent.putExtra("htmlContent", htmlContent);
            intent.putExtra("msg", "");
            intent.putExtra("appName", "");
            intent.putExtra("type", type);
            intent.putExtra("scopeid", scopeid);
            intent.putExtra("muteStatus", muteStatus);

            System.out.println("(((ChatMsgService)))" + msg);

            int show_notification = 1;
            AndroidMethod.createNotification(context, msg, notitile, msg, intent, notificationId, show_notification, muteStatus, badge);


        } catch (Exception e) {
            String err = e.getMessage();
        }
    }

    /**
     * Returns true only when the top running task's activity belongs to another package. It
     * returns false when this app is on top, when no task is reported or when the lookup throws.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (!tasks.isEmpty()) {
                ComponentName topActivity = tasks.get(0).topActivity;
                if (!topActivity.getPackageName().equals(context.getPackageName())) {
                    return true;
                }
            }
        } catch (Exception e) {
        }

        return false;
    }


    /**
     * Runs only for a logged-in session. It clears local tables and cookies, resets the password
     * flag, stops the message service by broadcast and broadcasts the logout, and then tells the
     * server. Local cleanup happens whether or not the server call succeeds.
     */
    private void doneExsitInterface() {
        if (session.isUserLoggedIn()) {
            try {
                AndroidMethod.deltableData(context);
                AndroidMethod.clearCookies(context, 0);
                session.setIsSetPasswordToSession(false);
                sendStopServiceBroadcast();
                AndroidMethod.logoutByCast(context);
            } catch (Exception e) {
                e.getMessage();
            }
            MD5Entity entity = new MD5Entity();
            AndroidMethod.doneMd5(session, entity);

            // Uses the restService built in gotMsg; on success the stored location ids on
            // BasicInfoActivity are cleared.
            restService.logout(sessionId, entity, new Callback<LogoutResponse>() {
                @Override
                public void success(LogoutResponse logoutResponse, Response response) {
                    BasicInfoActivity.geoloc_id = null;
                    BasicInfoActivity.geoloc_uuid = null;
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    /**
     * Clears posted notifications when the id list exists, then sends a package-limited broadcast
     * whose action carries the current scope, with multilogin set to true.
     */
    public void sendStopServiceBroadcast() {

        if (AndroidMethod.listNotificationId != null) {
            AndroidMethod.clearNotification(context);
        }
        Intent stopIntent = new Intent("com.garrania.xmpp.ChatMsgServiceReceiver");
        stopIntent.putExtra("action", "com.stopservice." + CommonField.scopeid);
        stopIntent.setAction("com.stopservice." + CommonField.scopeid);
        stopIntent.putExtra("multilogin", true);
        stopIntent.setPackage(context.getPackageName());
        context.sendBroadcast(stopIntent);
    }

    /**
     * Creates the player with ringRes the first time and later restarts the same player.
     */
    private void startVoice() {
        if (mp == null)
            this.mp = AndroidMethod.playSound(context, ringRes);
        else
            mp.start();
    }

    private void closeVoice() {
        if (mp != null) {
            mp.pause();
        }
    }

    /**
     * Asks the server about the meeting in the notice's room. The ring is stopped when the meeting
     * is not successful, when the tip dialog is showing, when the response is null or when the
     * call fails.
     */
    public void meeting_get(NoticeEntity noticeEntity) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = noticeEntity.getRoom();
        restService.meetingGet(sessionId, request, new Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response meetingCreateResponse, Response response) {
                if (meetingCreateResponse != null) {
                    boolean success = meetingCreateResponse.isSuccess;
                    if (success == false) {//会议已经结束，则需要关闭提问对话
                        closeVoice();
                    } else {
                        if (DialogVideoMeetingTipNew.isShowing) {
                            closeVoice();
                        }
                    }
                } else {
                    closeVoice();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                closeVoice();
            }
        });
    }
}
