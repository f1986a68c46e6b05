/*
 * Runs one chat conversation screen. It reads the conversation id and display options from the
 * launching intent, builds a Retrofit service from the stored session, sets up a custom action
 * bar, and switches between the chat pager and a date-grouped grid of the conversation's pictures
 * and videos. The grid is filled by callbackInterfaceShowPic, which pages through the server by
 * minId. XRefreshView pull and load-more events call back into it, and both outcomes end through
 * handler messages. A Timer posts to myHandler every minute so the shared chat fragment re-reads
 * its database. Much state is static or kept in CommonField, and onDestroy resets it and cancels
 * pending uploads.
 */
package com.garrania;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brirovex.MyIMGEditActivity;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.dorrilix.bean.ScannerBean;
import com.dorrilix.bean.ScannerItemType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.dorrilix.utils.ScannerUtils;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.bodyinfo.PersonSetActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatforum.db.ChatForumInfoBak;
import com.garrania.chatfragment.AiHistoryListActivityNew;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatfragment.ChatPicVidioAdapter;
import com.garrania.chatfragment.PagerAdapter;
import com.garrania.chatfragment.SendVedioPicTask;
import com.garrania.chatmsg.ChatMsgGroupActivity;
import com.garrania.chatmsg.GridViewAdapter;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.LogoutPcDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.MemberUser;
import com.garrania.entity.WebCallBack;
import com.garrania.newsmain.fragment.NewsListFragment;
import com.garrania.ormlite.ChatMsg;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.send.SelectTargetActivity;
import com.garrania.ui.AudioRecDialogFragment;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.ui.listener.OnSendMessageListener;
import com.garrania.video.PermissionConstants;
import com.garrania.video.activity.VideoRecordActivity;
import com.swipebacklayout.lib.app.SwipeBackFragmentActivity;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatActivity extends BaseFragmentActivity implements AudioRecDialogFragment.AudioRecDialogListener, OnSendMessageListener, View.OnLayoutChangeListener, View.OnClickListener {
    /**
     * Message codes handled by the private handler below. loadFinished chooses between them with
     * isRefresh_more, so the refresh view stops whichever animation the current request started.
     */
    public static final int ONLOADMORE_COMPLETE = 0x65;
    public static final int ONREFRESH_COMPLETE = 0x66;
    /**
     * Root container that onResume registers this activity on as a layout-change listener, so
     * onLayoutChange can see the keyboard push the layout up.
     */
    public LinearLayout activityRootView;
    RestAdapter restAdapter;
    /**
     * Static, so it holds the title view of the most recently created instance, and
     * setactionbarTitle writes to that view.
     */
    public static TextView title;
    private TextView tv_type;
    private LinearLayout ll_type;
    /**
     * Conversation docId from the "to" extra. It is the draft key in pf and the ChatForumRequest
     * docId, and it is joined with CommonField.scopeid to form the notification id. onDestroy sets
     * it to "-1", which the settings branches of actionBarListener treat as no conversation.
     */
    public static String to;
    private String from;
    private String chatType;
    public static String autodialog_flag = "0";
    /**
     * Static, and setSessionId writes it through this, so a value set by one instance is seen by
     * every instance.
     */
    private static String sessionId;
    public static String token;
    private String loginName;
    private String headIcon;
    private String id_user;
    private String title_name;//群组名 or 单聊对象名
    private String groupName;//群组中的群组名
    public static ImageView imageView_refresh;
    public static EditText mEditTextContent;
    private AudioManager audio;
    public static Preference pf;
    /**
     * Upload tasks keyed by a String id. cancelSendVideo cancels every entry and empties the map
     * when the activity is destroyed.
     */
    public static HashMap<String, SendVedioPicTask> vedioPic_tasks = new HashMap<>();//存放视频消息背后的task
    public static ArrayList<String> localFileBeans_VedioPic = new ArrayList<String>();//以便中断

    private SessionManager session;
    private WPService restService;
    public static WaitDialog waitDialog;
    private static Handler handler_task = new Handler();
    public static final int USE_CAMERA = 102;
    public static final int SELECT_PICTURE = 103;
    public boolean enterFlag;
    /**
     * Static list of picture paths chosen in the photo picker. onActivityResult clears and refills
     * it before handing it to the image editor.
     */
    public static ArrayList<String> uris = new ArrayList<String>();
    private boolean permissionOK;
    private String fileName;
    public String jsMethodName;
    public String jsCallBackTimeStamp;
    private String muteStatus;
    private String sender_userid;
    private String appId;
    private String endpoint;
    public String jumptoId;
    private String userid;
    /**
     * At-mention count taken from the "atCount" extra, defaulting to 0. onDestroy resets it to 0.
     */
    public int atCount;
    private XRefreshView xRefreshView;
    private LinearLayoutManager layoutManager;
    private RecyclerView listViewFile;
    private RelativeLayout ll_pic_list;
    private LinearLayout ll_c;
    private LinearLayout ll_title;
    private LinearLayout ll_cancel;
    private ChatPicVidioAdapter chatPicVidioAdapter;
    /**
     * Gates the minute timer. onResume sets it, while onStop and finishRefresh clear it, so the
     * database re-read only fires while the screen is in front.
     */
    public boolean inChatActivity = true;
    private Timer timer;
    private TimerTask timerTask;
    private Context context;
    private Dao<ChatMsg, Integer> stuDao;

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Assigns the static field, so the change is shared by all instances rather than kept per
     * object.
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public SessionManager getSession() {
        return session;
    }

    public void setSession(SessionManager session) {
        this.session = session;
    }

    public WPService getRestService() {
        return restService;
    }

    public void setRestService(WPService restService) {
        this.restService = restService;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public ChatFragment getPlaceholderFragment() {
        return placeholderFragment;
    }

    public void setPlaceholderFragment(ChatFragment placeholderFragment) {
        this.placeholderFragment = placeholderFragment;
    }

    private int screenHeight = 0;//屏幕高度
    /**
     * Set in onCreate to one third of the display height. For example, a 1920-pixel display gives
     * 640, and onLayoutChange treats a larger upward shift as the soft keyboard opening.
     */
    private int keyHeight = 0;//软件盘弹起后所占的高度
    private int currentPage = 0;
    /**
     * Cached-message DAOs. freshChat loads them from DataBaseHelper each time it runs.
     */
    Dao<ChatForumInfo, Integer> chatForumInfoDao;
    Dao<ChatForumInfoBak, Integer> chatForumInfoDaoBak;
    /**
     * Held as fields so the catch block in insertIntoBkDb can roll back to the savepoint created
     * inside the try.
     */
    AndroidDatabaseConnection connection = null;
    Savepoint savepoint = null;
    LinearLayout main_ll_head;
    private ImageView btn_tian;
    private ImageView btn_zou;
    private ViewPager pager;
    private PagerAdapter paperadapter;
    private ChatFragment placeholderFragment;
    private boolean isRefresh_more;
    /**
     * Id of the last item of a full page from the picture request, sent as the minId of the next
     * page. null means the last response was short, so load-more stops without a request.
     */
    private String minId;
    /**
     * Backing list for the picture adapter. It mixes date header Strings with rows, each an
     * ArrayList of at most four ChatForumInfo items, in display order.
     */
    private ArrayList<Object> object_list = new ArrayList<>();

    /**
     * Created on the main thread during construction, so the Timer thread's sendEmptyMessage makes
     * the fragment's database read and view update run on the UI thread. A null
     * CommonField.chatFragment, or any error in it, is caught and printed.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                CommonField.chatFragment.isReadTimerTask = true;
                CommonField.chatFragment.showDbData();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // context must be assigned before initStr, because initStr reads its strings through it.
        // The later steps depend on order too: getIntentValue fills to, chatType, appId and
        // muteStatus before initActionBar and initDate read them.
        super.onCreate(savedInstanceState);
        AndroidMethod.setStatusBar(Color.parseColor("#E8E8E8"), ChatActivity.this);
        enterFlag = true;
        CommonField.chatActivity = this;
        ChatForumArrayAdapter.activity = this;
        CommonField.theIntent = new Intent();
        context = this;
        initStr();
        setContentView(R.layout.activity_chat);
        // Empties the hmc/task/image folder through AndroidMethod each time this screen is
        // created.
        AndroidMethod.deleteFilesInDir("hmc/task/image");
        activityRootView = (LinearLayout) findViewById(R.id.container);
        // Display.getHeight gives the height in pixels. keyHeight is a third of it, so a
        // 2400-pixel screen gives 800.
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();//获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
        AndroidMethod.setScreenSizeToGloble(this);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        audio = (AudioManager) getSystemService(AUDIO_SERVICE);
        // A swipe-back close stops the read timer and saves the draft through finishRefresh, as
        // the normal close path does.
        setOnFinishListener(new SwipeBackFragmentActivity.OnFinishListener() {
            @Override
            public void onFinish() {
                stopTimer();
                finishRefresh();
            }
        });
        getIntentValue();
        if (CommonField.chatActivity != null)
            CommonField.chatActivity.brightEnable = true;
        // The id is to followed by scopeid, parsed as an int. For example, "12" and "3" give 123.
        // A null or non-numeric to, or a result beyond the int range, throws
        // NumberFormatException, which is caught so creation continues.
        try {
            AndroidMethod.clearNotificationById(this, Integer.valueOf(to + CommonField.scopeid));//去掉当前的会话消息
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // initService first builds restService against CommonField.endpoint. The block below
        // replaces it with one on the session's "Domain" value when that value is non-empty.
        initService();
        initActionBar();
        // Falls back to CommonField.endpoint when the session has no "Domain". The result is also
        // published to AndroidMethod as the request domain.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null)
            endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = this;
        if (endpoint != null && endpoint.length() > 0) {
            restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter.create(WPService.class);
        }

        // Static, so each new instance replaces the dialog every other user of
        // ChatActivity.waitDialog reaches.
        waitDialog = new WaitDialog(this);
        // Registers this screen in the shared activity list that the back key and the back button
        // finish together.
        CommonField.listActivity.add(this);
        initView();
        initDate();

        // Starts the minute timer. Its first run has zero delay, so the fragment re-reads the
        // database as soon as the screen opens.
        setReadTimerTask();
        // Checks the full permission set in PermissionConstants with request code 10. The boolean
        // result is not used here.
        PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_all, 10);
        // For appId "139", message 100 fires after 500 ms and calls doAdShow(null). The delay lets
        // the layout draw before the screenshot is taken.
        if ("139".equals(appId)) {
            handler.sendEmptyMessageDelayed(100, 500L);
        }
    }

    /**
     * Timer.schedule with a period runs at fixed delay on one background thread. Each tick only
     * posts message 1 to myHandler when the screen is in front and the network is connected, so
     * offline or background ticks do nothing.
     */
    private void setReadTimerTask() {
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {

                try {
                    if (inChatActivity && AndroidMethod.isNetworkConnected(ChatActivity.this)) {
                        myHandler.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        timer.schedule(timerTask, 0, 60 * 1000);
    }

    /**
     * Cancels both the Timer and its task and nulls them, so repeated calls from the swipe-back
     * listener are harmless no-ops.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }

    }

    /**
     * Resolves the localized strings once, through context, for use in toasts and in the chat-type
     * and file-transfer labels.
     */
    private void initStr() {
        str_failed = context.getString(R.string.Failed);
        str_create_fail = context.getString(R.string.create_group_fail);
        str_ask_fail = context.getString(R.string.ask_failure);
        str_full = context.getString(R.string.full);
        str_department = context.getString(R.string.department);
        str_position = context.getString(R.string.position);
        str_file_transfer = context.getString(R.string.file_transfer);

    }

    private String str_failed, str_create_fail, str_ask_fail, str_full, str_department, str_position, str_file_transfer;

    /**
     * Reads every launch extra into fields. Missing String extras become null, and "atCount"
     * defaults to 0.
     */
    private void getIntentValue() {
        Intent intent = getIntent();
        to = intent.getStringExtra("to");
        jsMethodName = intent.getStringExtra("jsMethodName");
        jsCallBackTimeStamp = intent.getStringExtra("jsCallBackTimeStamp");
        jumptoId = intent.getStringExtra("id");
        userid = intent.getStringExtra("userid");
        atCount = intent.getIntExtra("atCount", 0);
        muteStatus = intent.getStringExtra("muteStatus");
        sender_userid = intent.getStringExtra("sender_userid");
        title_name = intent.getStringExtra("actionbar_name");
        groupName = intent.getStringExtra("groupName");
        appId = intent.getStringExtra("appid");
        from = intent.getStringExtra("from");
        chatType = intent.getStringExtra("chatType");
    }

    private ImageView imageView_grouphead;

    /**
     * Saves the draft under the key to. If a draft exists and differs, it is replaced by the
     * trimmed text: stored "hi" and typed "hi " store "hi", and an emptied box stores "". With no
     * stored draft, only non-empty text is saved. The method then marks the screen as not in
     * front.
     */
    private void finishRefresh() {
        refreshChatNewFragment();
        clearMaxIdMinId();
        if (mEditTextContent != null && pf != null) {
            String currentContent = mEditTextContent.getText().toString();
            String pfContent = pf.getString(to);
            if (pfContent != null && pfContent.length() > 0) {
                if (!currentContent.equals(pfContent))
                    pf.putString(to, currentContent.trim());
            } else {
                if (currentContent != null && currentContent.length() > 0)
                    pf.putString(to, currentContent.trim());
            }
        }
        inChatActivity = false;
    }

    /**
     * Asks the chat list screen, when one exists, to recount unread messages after leaving this
     * chat. Any exception is printed and ignored.
     */
    private void refreshChatNewFragment() {
        try {
            if (CommonField.chatNewActivity != null)
                CommonField.chatNewActivity.callbackUnreadFromChat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private LinearLayout imageView_set;

    /**
     * Builds the custom action bar view and wires its clickable areas to actionBarListener. Labels
     * and icons are chosen from chatType, muteStatus, appId and the title extras.
     */
    private void initActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_chat_title);
        actionBar.setElevation(0);
        ll_title = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_title);
        ll_cancel = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_cancel);

        ll_c = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_c);
        ll_c.setOnClickListener(actionBarListener);
        title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        ll_type = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_type);
        tv_type = (TextView) actionBar.getCustomView().findViewById(R.id.tv_type);
        // chatType "1", "2" and "3" pick a label and background. Any other non-empty value still
        // shows ll_type, with the layout's default text.
        if (chatType != null && chatType.length() > 0) {
            ll_type.setVisibility(View.VISIBLE);
            if ("1".equals(chatType)) {
                tv_type.setText(str_full);
                ll_type.setBackgroundResource(R.drawable.shape_chattype_all);
            } else if ("2".equals(chatType)) {
                tv_type.setText(str_department);
                ll_type.setBackgroundResource(R.drawable.shape_chattype_department);
            } else if ("3".equals(chatType)) {
                tv_type.setText(str_position);
                ll_type.setBackgroundResource(R.drawable.shape_chattype_position);
            }
        }
        ImageView imageView_mutechat = (ImageView) actionBar.getCustomView().findViewById(R.id.imageView_mutechat);
        if ("true".equals(muteStatus)) {
            imageView_mutechat.setVisibility(View.VISIBLE);
        } else {
            imageView_mutechat.setVisibility(View.GONE);
        }
        // A non-blank groupName overrides the actionbar_name extra, and a non-null nameTag extra
        // then overrides both.
        if (groupName != null && groupName.trim().length() > 0) {
            title_name = groupName;
        }
        title.setText(title_name);
        String nameTag = getIntent().getStringExtra("nameTag");
        if (nameTag != null) {
            title.setText(nameTag);
        }

        imageView_grouphead = (ImageView) actionBar.getCustomView().findViewById(R.id.imageView_grouphead);
        // appId picks the header icon: "7" and "8" hide it, "139" shows the recent-files icon, and
        // any other non-null id shows the settings icon. A null appId leaves the layout default.
        if (appId != null) {
            if ("7".equals(appId) || "8".equals(appId)) {
                imageView_grouphead.setVisibility(View.GONE);
            } else if ("139".equals(appId)) {
                imageView_grouphead.setImageResource(R.drawable.recent);//139 最近文件
            } else {
                imageView_grouphead.setImageResource(R.drawable.ch_set);
            }
        }
        linner_refresh = (LinearLayout) actionBar.getCustomView().findViewById(R.id.linner_refresh);
        linner_refresh.setVisibility(View.VISIBLE);
        linner_refresh.setOnClickListener(actionBarListener);
        imageView_refresh = (ImageView) actionBar.getCustomView().findViewById(R.id.imageView_refresh);

        LinearLayout ll_pic = (LinearLayout) actionBar.getCustomView().findViewById(R.id.ll_pic);
        ll_pic.setOnClickListener(actionBarListener);

        iv_pic = (ImageView) actionBar.getCustomView().findViewById(R.id.iv_pic);

        imageView_set = (LinearLayout) actionBar.getCustomView().findViewById(R.id.imageView_set);// actionbar
        imageView_set.setOnClickListener(actionBarListener);
        LinearLayout back_linner = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
        back_linner.setOnClickListener(actionBarListener);
        // appId "9" is the file-transfer chat. It gets a fixed title, and CommonField.web_login
        // decides whether the logout control is shown. Here iv_pic shows the mute state, not the
        // picture toggle.
        if ("9".equals(appId)) {
            title.setText(str_file_transfer);
            if (CommonField.web_login) {
                imageView_set.setVisibility(View.VISIBLE);
                imageView_grouphead.setImageResource(R.drawable.pc_logout);
            } else {
                imageView_set.setVisibility(View.GONE);
                iv_pic.setVisibility(View.GONE);
                imageView_grouphead.setImageResource(R.drawable.pc_no_login);
            }
            imageView_mutechat.setVisibility(View.GONE);
            if ("true".equals(muteStatus)) {
                iv_pic.setImageResource(R.drawable.pc_yes_mute);
            } else {
                iv_pic.setImageResource(R.drawable.pc_un_mute);
            }
        }
        // The "139" screen has no picture view, so the toggle is hidden.
        if ("139".equals(appId)) {
            ll_pic.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a default REST service and the session manager. onCreate needs the session to read
     * Domain, SessionId, USERNAME, ICON and IdUser.
     */
    private void initService() {
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
        restService = restAdapter.create(WPService.class);
        session = new SessionManager(this);
        sessionId = session.getUserDetails().get("SessionId");
    }

    public ActionBar actionBar;

    /**
     * Handles taps on the custom action bar areas registered in initActionBar. It branches on the
     * view id and then on appId.
     */
    View.OnClickListener actionBarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                //Chat Fragment 打开后的标题事件
                case R.id.ll_pic:
                    // In the file-transfer chat this button flips the stored mute state. The new
                    // state is saved under "all_notification", and the chat list adapter's ring
                    // flag is set to true when unmuted and false when muted.
                    if ("9".equals(appId)) {
                        if ("true".equals(muteStatus)) {
                            muteStatus = "false";
                            iv_pic.setImageResource(R.drawable.pc_un_mute);
                            session.setMute("all_notification", "false");
                            refreshMuteStatus(true);
                        } else {
                            muteStatus = "true";
                            iv_pic.setImageResource(R.drawable.pc_yes_mute);
                            session.setMute("all_notification", "true");
                            refreshMuteStatus(false);
                        }
                        return;
                    } else {
                        // Elsewhere it swaps between the chat view and the picture list. The icon
                        // shows the view a further tap will switch to.
                        if (ll_chat.getVisibility() == View.VISIBLE) {
                            ll_chat.setVisibility(View.GONE);
                            ll_pic_list.setVisibility(View.VISIBLE);
                            iv_pic.setImageResource(R.drawable.ch_msg);
                        } else {
                            ll_chat.setVisibility(View.VISIBLE);
                            ll_pic_list.setVisibility(View.GONE);
                            iv_pic.setImageResource(R.drawable.ch_pic);
                        }
                    }

                    break;
                // Does nothing offline. In chat mode it clears the local message cache and has the
                // fragment fetch the latest data. In picture mode it shows the wait dialog and
                // reloads the grid from the first page.
                case R.id.linner_refresh:
                    if (AndroidMethod.isNetworkOk(context)) {
                        if (ll_chat.getVisibility() == View.VISIBLE) {
                            freshChat();
                            CommonField.chatFragment.GroupMeetingGet();//需要刷新最新数据，去获取
                        } else {
                            waitDialog.startProgressDialog(getString(R.string.loading));
                            refreshActivityView();
                        }
                    }

                    break;
                case R.id.imageView_set:

                    if (appId != null) {
                        if ("2".equals(appId)) {
                            // Opens the person settings only for a known other user, that is when
                            // userid is non-empty and differs from the logged-in id_user, and only
                            // for an open conversation.
                            if (userid != null && !userid.equals("") && !id_user.equals(userid) && to != null && !"-1".equals(to)) {
                                Intent intent = new Intent(ChatActivity.this, PersonSetActivity.class);
                                intent.putExtra("title_name", title_name);
                                intent.putExtra("docId", to);
                                intent.putExtra("id_user", userid);
                                startActivity(intent);
                            }
                        } else if ("9".equals(appId)) {
                            // Only when a PC session is logged in, a confirm dialog is shown.
                            // Confirming calls the chat list's logout and hides the PC controls,
                            // but only when the network is connected and the chat list screen
                            // exists.
                            if (CommonField.web_login) {
                                final LogoutPcDialog sureCancelDialog = new LogoutPcDialog(context);
                                sureCancelDialog.setOnConfirmListener(new LogoutPcDialog.OnConfirmListener() {
                                    @Override
                                    public void confirm() {//confirm退出登录
                                        sureCancelDialog.dismiss();
                                        if (CommonField.chatNewActivity != null) {
                                            if (AndroidMethod.isNetworkConnected(context)) {
                                                CommonField.chatNewActivity.logoutSessionid(ChatActivity.this, null);//调用接口
                                                imageView_set.setVisibility(View.GONE);
                                                iv_pic.setVisibility(View.GONE);
                                            }
                                        }

                                    }
                                });
                                sureCancelDialog.setOnCancelListener(new LogoutPcDialog.OnCancelListener() {
                                    @Override
                                    public void cancel() {//cancel取消
                                        sureCancelDialog.dismiss();
                                    }
                                });
                                sureCancelDialog.showDialog();
                            }
                        } else if ("139".equals(appId)) {
                            Intent intent = new Intent(context, AiHistoryListActivityNew.class);
                            startActivity(intent);
                        } else if ("1".equals(appId)) {
                            if (to != null && !"-1".equals(to)) {
                                Intent intent = new Intent(ChatActivity.this, ChatMsgGroupActivity.class);
                                intent.putExtra("docId", to);
                                startActivity(intent);
                            }
                        }
                    }


                    break;
                // Finishes every activity in CommonField.listActivity rather than only this one.
                // The back key does the same.
                case R.id.back_linner:
                    if (CommonField.listActivity.size() > 0) {
                        AndroidMethod.finish(CommonField.listActivity);
                    }
                    break;
                case R.id.ll_c:
                    showTitle();
                    break;
            }
        }
    };
    public LinearLayout linner_refresh;

    /**
     * Looks up the content views and attaches click handlers. The picture adapter is given
     * object_list, so later changes to that list show after notifyDataSetChanged.
     */
    private void initView() {
        main_ll_head = (LinearLayout) findViewById(R.id.main_ll_head);
        btn_tian = (ImageView) findViewById(R.id.main_btn_1);
        btn_zou = (ImageView) findViewById(R.id.main_btn_2);
        pager = (ViewPager) findViewById(R.id.vp_content);
        chatPicVidioAdapter = new ChatPicVidioAdapter(context, object_list, to);
        listViewFile = (RecyclerView) findViewById(R.id.listViewFile);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        listViewFile.setLayoutManager(layoutManager);
        listViewFile.setAdapter(chatPicVidioAdapter);

        // Keeps the refresh header shown for 1000 ms after a refresh ends, and enables
        // pull-to-load-more for the picture list.
        xRefreshView = (XRefreshView) findViewById(R.id.xrefreshview);
        xRefreshView.setPinnedTime(1000);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);
        ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
        ll_pic_list = (RelativeLayout) findViewById(R.id.ll_pic_list);
        ll_photovidio = (LinearLayout) findViewById(R.id.ll_photovidio);
        ll_photovidio.setOnClickListener(this);
        ll_frompic = (LinearLayout) findViewById(R.id.ll_frompic);
        ll_frompic.setOnClickListener(this);
        ll_fromvidio = (LinearLayout) findViewById(R.id.ll_fromvidio);
        ll_fromvidio.setOnClickListener(this);
        ll_pic_camera_cart = (LinearLayout) findViewById(R.id.ll_pic_camera_cart);
        ll_add_group = (LinearLayout) findViewById(R.id.ll_add_group);
        ll_exsit = (LinearLayout) findViewById(R.id.ll_exsit);
        ll_exsit.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(this);

    }

    /**
     * Shows the two-page indicator only for appId "2". sender_userid, when present, replaces
     * userid before it is passed to the pager adapter.
     */
    private void initDate() {
        if ("2".equals(appId)) {
            main_ll_head.setVisibility(View.VISIBLE);
        }
        if (sender_userid != null)
            userid = sender_userid;
        try {
            // The pager is built only once. An offscreen limit of 2 keeps neighbouring pages
            // alive, and page changes keep the indicator icons in step through setCurrentPage.
            if (paperadapter == null) {
                paperadapter = new PagerAdapter(this, getSupportFragmentManager(), imageView_set, userid, appId, this, actionBar);

                pager.setOffscreenPageLimit(2);
                pager.setAdapter(paperadapter);
                pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {

                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {

                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        ChatActivity chatActivity = ChatActivity.this;
                        chatActivity.setCurrentPage(arg0);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setCurrentPage(0);
        // The file-transfer chat has no picture grid. Every other chat loads the first page of
        // pictures at start.
        if (!"9".equals(appId))
            callbackInterfaceShowPic(null);
    }

    private LinearLayout ll_pic_camera_cart;
    private LinearLayout ll_add_group;
    private LinearLayout ll_exsit;
    private LinearLayout ll_add;
    private ImageView iv_pic;
    /**
     * Page size the server is assumed to return. A response of exactly this many items means
     * another page may follow.
     */
    private int itemsLimit = 30;

    /**
     * Requests the conversation's items with type ids "2" and "4", starting after lastId when it
     * is given. The callback groups them by date into rows of four and appends them to
     * object_list. Both failure and success end the current refresh or load-more through
     * loadFinished.
     */
    private void callbackInterfaceShowPic(String lastId) {
        final ChatForumRequest req = new ChatForumRequest();
        req.setDocId(to);
        List<String> typeids = new ArrayList<>();
        typeids.add("2");
        typeids.add("4");
        req.setTypeids(typeids);
        if (lastId != null) {
            req.setMinId(lastId);
        }
        restService.getChatForumV3(sessionId, req, new Callback<ChatForumResponse>() {
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                loadFinished();
            }

            @Override
            public void success(ChatForumResponse responses, Response response) {
                // A chat opened with from "webPic" switches to the picture view when the first
                // page arrives, and again on every later success.
                if ("webPic".equals(from)) {
                    ll_chat.setVisibility(View.GONE);
                    ll_pic_list.setVisibility(View.VISIBLE);//判断一下是开始进来的
                    iv_pic.setImageResource(R.drawable.ch_msg);
                }
                loadFinished();
                waitDialog.stopProgressDialog();
                if (responses != null) {
                    List<ChatForumInfo> cbatList = responses.getOther().getChatList();
                    minId = null;
                    if (cbatList != null && cbatList.size() > 0) {
                        // 给minId赋值
                        if (cbatList.size() == itemsLimit) {
                            minId = cbatList.get(cbatList.size() - 1).getId();
                            chatPicVidioAdapter.setCustomLoadMoreView(new XRefreshViewFooter(context));
                        } else {
                            minId = null;
                        }
                        // LinkedHashMap keeps the dates in the order the items arrive, so headers
                        // appear in server order.
                        Map<String, ArrayList<ArrayList<ChatForumInfo>>> hm_two = new LinkedHashMap<>();

                        for (ChatForumInfo chatForumInfo : cbatList) {
                            // Items with this mime type are left out of the grid.
                            if ("application/mysqlgeo".equals(chatForumInfo.getMime())) {
                                continue;
                            }
                            String dateStr = AndroidMethod.getDateStr(context, chatForumInfo.getDateTime());
                            ArrayList<ArrayList<ChatForumInfo>> twoList = hm_two.get(dateStr);

                            if (twoList == null) {
                                twoList = new ArrayList<>();
                                hm_two.put(dateStr, twoList);
                            }
                            // Appends to the date's last row until it holds four, then starts a
                            // new row. Six items on one date give rows of 4 and 2. hm_two is new
                            // on each call, so a page never tops up a short row left by the
                            // previous page.
                            int j = twoList.size();
                            if (j == 0) {
                                ArrayList<ChatForumInfo> onlyList = new ArrayList<>();
                                onlyList.add(chatForumInfo);
                                twoList.add(onlyList);
                            } else {
                                ArrayList<ChatForumInfo> onlyList = twoList.get(j - 1);
                                int colum = 4;
                                if (onlyList.size() == colum) {
                                    ArrayList<ChatForumInfo> listAdd = new ArrayList<>();
                                    listAdd.add(chatForumInfo);
                                    twoList.add(listAdd);
                                } else {
                                    onlyList.add(chatForumInfo);
                                }
                            }
                        }

                        // A header is added only if the date is not already in the list. When a
                        // date spans two pages, its second-page rows follow the first page's rows
                        // under the one header, and a short row such as 2 items stays short.
                        for (Map.Entry<String, ArrayList<ArrayList<ChatForumInfo>>> entry : hm_two.entrySet()) {
                            if (entry.getValue() != null && entry.getValue().size() > 0) {
                                if (!object_list.contains(entry.getKey()))
                                    object_list.add(entry.getKey());
                                object_list.addAll(entry.getValue());
                            }
                        }
                        chatPicVidioAdapter.notifyDataSetChanged(object_list);
                    }
                }
            }
        });

    }


    /**
     * Runs from both Retrofit callbacks. It posts rather than calling xRefreshView directly, so
     * the stop always happens on the handler's thread.
     */
    public void loadFinished() {
        if (isRefresh_more)
            handler.sendEmptyMessage(ONLOADMORE_COMPLETE);
        else
            handler.sendEmptyMessage(ONREFRESH_COMPLETE);
    }

    /**
     * Only 0 and 1 change the indicator and the pager. Any other value is stored in currentPage
     * without visible effect.
     */
    public void setCurrentPage(int page) {
        currentPage = page;
        switch (page) {
            case 1:
                btn_tian.setImageResource(R.drawable.gray);
                btn_zou.setImageResource(R.drawable.yellow);
                pager.setCurrentItem(1);
                break;
            case 0:
                btn_tian.setImageResource(R.drawable.yellow);
                btn_zou.setImageResource(R.drawable.gray);
                pager.setCurrentItem(0);
                break;
        }
    }

    public void setactionbarTitle(String titleName) {
        title.setText(titleName);
    }

    @Override
    protected void onResume() {
        // Re-points the shared AndroidMethod request context and domain at this screen, since
        // another screen may have replaced them.
        AndroidMethod.requestContext = this;
        AndroidMethod.requestDomain = endpoint;
        inChatActivity = true;
        if (to != null) {
            try {
                AndroidMethod.clearNotificationById(this, Integer.valueOf(to + CommonField.scopeid));//去掉当前的会话消息
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Registers for layout changes each time the screen returns, so keyboard detection in
        // onLayoutChange works while it is in front.
        activityRootView.addOnLayoutChangeListener(this);

        // A "1" flag means a customer score was just submitted. The flag is reset to "0" and this
        // chat closes.
        if ("1".equals(CustomerScoreActivity.commmitScore_success)) {
            CustomerScoreActivity.commmitScore_success = "0";
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Stops the timer's database re-reads while the screen is hidden. onResume turns them back
        // on.
        inChatActivity = false;
        super.onStop();
    }

    /**
     * ring is true when notifications are unmuted. It is pushed into the chat list adapter and
     * redrawn only when that fragment and its adapter exist.
     */
    private void refreshMuteStatus(boolean ring) {//true:可响铃  false:不可以
        if (CommonField.chatNew2Frangment != null && CommonField.chatNew2Frangment.adapter != null) {
            CommonField.chatNew2Frangment.adapter.ring = ring;
            CommonField.chatNew2Frangment.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Clears the grid data before loading the first page, so a pull-down refresh rebuilds headers
     * and rows instead of appending duplicates.
     */
    public void refreshActivityView() {
        object_list.clear();
        callbackInterfaceShowPic(null);
    }

    public void showChatPart() {
        if (ll_chat.getVisibility() == View.GONE) {
            ll_chat.setVisibility(View.VISIBLE);
            ll_pic_list.setVisibility(View.GONE);
            iv_pic.setImageResource(R.drawable.ch_pic);
        }
    }

    /**
     * Moves this conversation's cached rows into the backup table and deletes them from the main
     * cache. It then resets the fragment's paging ids and tells it the database work is done. SQL
     * errors are printed and the rest is skipped.
     */
    public void freshChat() {
        ChatFragment.db_flag = "";
        try {
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(getApplicationContext()).getStudentDao5();
            chatForumInfoDaoBak = DataBaseHelper.getDatabaseHelper(getApplicationContext()).getStudentDao28();
            List<ChatForumInfo> list = chatForumInfoDao.queryForEq("docId", to);
            if (list != null && list.size() > 0) {
                insertIntoBkDb(list);
                chatForumInfoDao.delete(list);
            }

            if (CommonField.chatFragment != null) {
                clearMaxIdMinId();
                CommonField.chatFragment.selectDbDone();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces this conversation's backup rows inside one transaction. Old backups for to are
     * deleted, then each row's docId, id, mime and vdoThumbnail are copied. On an SQLException the
     * work rolls back to the savepoint, and autocommit is rolled back too.
     */
    protected void insertIntoBkDb(List<ChatForumInfo> listData) {//建立信息库的备份
        try {
            savepoint = null;
            connection = new AndroidDatabaseConnection(DataBaseHelper.getDatabaseHelper(context).getWritableDatabase(), true);
            chatForumInfoDaoBak.setAutoCommit(connection, false);
            savepoint = connection.setSavePoint("insertData");
            List<ChatForumInfoBak> oldBackups = chatForumInfoDaoBak.queryForEq("docId", to);
            chatForumInfoDaoBak.delete(oldBackups);

            for (ChatForumInfo chatForumInfo : listData) {
                ChatForumInfoBak chatForumInfoBak = new ChatForumInfoBak();
                chatForumInfoBak.setDocId(chatForumInfo.getDocId());
                chatForumInfoBak.setId(chatForumInfo.getId());
                chatForumInfoBak.setMime(chatForumInfo.getMime());
                chatForumInfoBak.setVdoThumbnail(chatForumInfo.getVdoThumbnail());
                chatForumInfoDaoBak.create(chatForumInfoBak);
            }

            connection.commit(savepoint);
            chatForumInfoDaoBak.commit(connection);

        } catch (SQLException e) {
            e.printStackTrace();
            try {
                if (connection != null) {
                    if (savepoint != null)
                        connection.rollback(savepoint);
                    if (!connection.isAutoCommit())
                        chatForumInfoDaoBak.rollBack(connection);
                }
            } catch (SQLException e1) {
                e1.printStackTrace();
            }
        }

    }

    private LinearLayout ll_chat;

    /**
     * Both ids are static in ChatFragment. Clearing them makes the next fragment load start from
     * the newest messages instead of continuing old paging.
     */
    private void clearMaxIdMinId() {// 刷新时释放MaxId，MinId
        ChatFragment.maxId = null;
        ChatFragment.minId = null;
    }

    /**
     * Restores the normal title bar over the cancel bar and asks the chat fragment to leave
     * multi-select mode. hiddenShow does the opposite swap.
     */
    public void showTitle() {
        ll_title.setVisibility(View.VISIBLE);
        ll_cancel.setVisibility(View.GONE);
        CommonField.chatFragment.hiddenMoreSelect();
    }

    /**
     * Reports the closed conversation to the web page's JS callback with status "0", clears its
     * notification, and resets ChatFragment statics and the shared selection ids. It then cancels
     * pending uploads and has the chat list reload.
     */
    @Override
    protected void onDestroy() {
        enterFlag = false;
        atCount = 0;
        WebCallBack webCallBack = new WebCallBack(to, "0");
        AndroidMethod.webJsCallback(jsCallBackTimeStamp, jsMethodName, webCallBack);
        try {
            // Any exception is swallowed here, because to may be null or non-numeric at this
            // point.
            AndroidMethod.clearNotificationById(this, Integer.valueOf(to + CommonField.scopeid));
        } catch (Exception e) {

        }
        ChatFragment.stickTop_count = 0;
        ChatFragment.isadmin = false;
        if (CommonField.chatFragment != null && CommonField.chatFragment.adapter != null) {
            CommonField.chatFragment.adapter.clearHash();
            chatPicVidioAdapter.hm_videoItem.clear();
        }


        if (GridViewAdapter.ids != null)
            GridViewAdapter.ids.clear();
        CommonField.theIntent = new Intent();
        // Set only after the callback and notification lines above, which still need the real id.
        to = "-1";
        cancelSendVideo();
        if (CommonField.chatNew2Frangment != null)
            CommonField.chatNew2Frangment.getDocsChatListMeet();

        super.onDestroy();
    }

    /**
     * Calls cancel(true) on each task, which may interrupt one that is running. It then empties
     * both shared collections so a later chat starts with none.
     */
    private void cancelSendVideo() {

        Iterator<Map.Entry<String, SendVedioPicTask>> taskIterator = vedioPic_tasks.entrySet().iterator();
        while (taskIterator.hasNext()) {
            Object object = taskIterator.next().getValue();
            if (object instanceof SendVedioPicTask) {
                SendVedioPicTask sendVedioPicTask = (SendVedioPicTask) object;
                sendVedioPicTask.cancel(true);
            }
        }
        vedioPic_tasks.clear();
        if (localFileBeans_VedioPic != null && localFileBeans_VedioPic.size() > 0) {
            localFileBeans_VedioPic.clear();
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, ChatActivity.class);
    }

    /**
     * Volume keys change the music stream with the system UI and a sound. Back finishes every
     * registered activity. Every other key also returns true, so it is consumed without reaching
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return (true);
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                        AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
                return (true);
            case KeyEvent.KEYCODE_BACK:
                if (CommonField.listActivity.size() > 0) {
                    AndroidMethod.finish(CommonField.listActivity);
                }
                return true;
            default:
                return (true);
        }
    }

    /**
     * Switches the pager to the chat page before asking the fragment to show its input.
     */
    public void showInput() {
        setCurrentPage(0);
        if (CommonField.chatFragment != null)
            CommonField.chatFragment.showInput();
    }

    /**
     * oldBottom or bottom of 0 means a first layout, which is ignored. With keyHeight 640, the
     * bottom moving from 1800 to 1000 is a shift of 800, so the shared edit box takes focus.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
            mEditTextContent.requestFocus();
        }
    }

    /**
     * Runnable that calls AndroidMethod.sendEmailNew with the given address and message on
     * whatever thread runs it, then posts to handler_task.
     */
    public class MyThread implements Runnable {
        private String e_mail;
        private String msg;

        public MyThread(String e_mail, String msg) {
            this.e_mail = e_mail;
            this.msg = msg;
        }

        @Override
        public void run() {
            final boolean is_success = AndroidMethod.sendEmailNew(e_mail, "storgsniser", msg, null);

            handler_task.post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    /**
     * The View parameter matches the shape of an android:onClick handler. The work is done by
     * chatFragment.positionLocation.
     */
    public void stickTopItemClick(View v) {
        CommonField.chatFragment.positionLocation();
    }

    public void hiddenShow() {
        ll_cancel.setVisibility(View.VISIBLE);
        ll_title.setVisibility(View.GONE);
    }

    private LinearLayout ll_photovidio;
    private LinearLayout ll_frompic;
    private LinearLayout ll_fromvidio;

    /**
     * Handles the picture, video, camera and group buttons registered in initView. The picker and
     * recorder open only when PermissionTest reports the needed permission, using request codes 9
     * and 7. The photo editor opens without a check.
     */
    @Override
    public void onClick(View view) {
        Intent theIntent = new Intent();
        switch (view.getId()) {
            case R.id.ll_exsit:
                this.finish();
                break;
            case R.id.ll_add:
                addgroupInterface();
                break;
            case R.id.ll_frompic:
                permissionOK = PermissionTest.isPermissionsAllGranted(this,
                        PermissionTest.Action.write, 9);
                if (permissionOK) {
                    theIntent.setClass(this, PhotoSelectActivity.class);
                    // ScannerUtils.itemType is static, so it is set to images before the picker
                    // starts. The picker allows at most 50 selections.
                    ScannerUtils.itemType = ScannerItemType.IMAGE;
                    theIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    theIntent.putExtra("key_max", 50);
                    startActivityForResult(theIntent, SELECT_PICTURE);
                }
                break;
            case R.id.ll_fromvidio:
                permissionOK = PermissionTest.isPermissionsAllGranted(this,
                        PermissionTest.Action.camera, 7);
                if (permissionOK) {
                    theIntent.setClass(this, VideoRecordActivity.class);
                    theIntent.putExtra("from", "chat");
                    theIntent.putExtra("activityPic", "activityPic");
                    startActivity(theIntent);
                }
                break;
            case R.id.ll_photovidio:
                theIntent.setClass(this, MyIMGEditActivity.class);
                theIntent.putExtra("from", SelectTargetActivity.TAG);
                theIntent.putExtra("fromPage", "chat");
                theIntent.putExtra("activityPic", "activityPic");
                theIntent.putExtra("takePhoto", 1);
                startActivity(theIntent);
                break;
        }
    }

    /**
     * Adds the logged-in user to the conversation to. On success it shows the picture and camera
     * bar and has the fragment show its add-group footer. On failure, or when isSuccess is false,
     * it shows a toast instead.
     */
    private void addgroupInterface() {
        waitDialog.startProgressDialog(getString(R.string.loading_now));
        AddGroupV2Request request = new AddGroupV2Request();
        List<MemberUser> members = new ArrayList<>();
        MemberUser memberUser = new MemberUser();
        memberUser.setUserid(id_user);
        members.add(memberUser);
        if (to != null)
            request.setDocId(to);
        request.setUsers(members);
        restService.addMembersToChatGroupV2(sessionId, request, new Callback<AddGroupV2Response>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_create_fail, Toast.LENGTH_LONG)
                        .show();
                waitDialog.stopProgressDialog();
            }

            @Override
            public void success(AddGroupV2Response in, Response arg1) {
                waitDialog.stopProgressDialog();
                waitDialog.stopProgressDialog();
                if (in.isSuccess()) {
                    showPicCamaraView();
                    CommonField.chatFragment.showBottomAddGroup();
                } else {
                    Toast.makeText(context, str_ask_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void showPicCamaraView() {
        ll_add_group.setVisibility(View.GONE);
        ll_pic_camera_cart.setVisibility(View.VISIBLE);
        main_ll_head.setVisibility(View.VISIBLE);
    }

    /**
     * A successful SELECT_PICTURE result refills uris from the "photos" list. The editor starts
     * only when at least one path was read. The second block runs for any request code and
     * forwards a "setRmkName" result with flag 1 to the news list listener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent theIntent = new Intent();
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case SELECT_PICTURE:
                    ChatActivity.uris.clear();
                    if (data != null && data.getExtras() != null) {
                        List<ScannerBean> scannerBeans = (List<ScannerBean>) data.getExtras().getSerializable("photos");
                        if (null != scannerBeans && !scannerBeans.isEmpty()) {
                            for (int i = 0; i < scannerBeans.size(); i++) {
                                ScannerBean scannerBean = scannerBeans.get(i);
                                ChatActivity.uris.add(scannerBean.getPath());
                            }
                        } else {
                            Toast.makeText(this, R.string.choose_picture, Toast.LENGTH_LONG).show();
                        }
                    }

                    theIntent.setClass(this, MyIMGEditActivity.class);
                    theIntent.putExtra("from", SelectTargetActivity.TAG);
                    theIntent.putExtra("fromPage", "chat");
                    theIntent.putExtra("activityPic", "activityPic");
                    theIntent.putStringArrayListExtra("uris", ChatActivity.uris);
                    if (ChatActivity.uris.size() > 0) {
                        startActivity(theIntent);
                    }
                    break;
            }
        }
        if (data != null) {
            int flag = data.getIntExtra("flag", 0);
            String type = data.getStringExtra("type");
            if (flag == 1) {
                if (resultCode == Activity.RESULT_OK
                        && type != null && type.equals("setRmkName")) {
                    String resultValue = data.getStringExtra("result");
                    NewsListFragment.listenerFragment.jobDone(Activity.RESULT_OK, "setRmkName", "NewsListActivity", resultValue);
                }
            }
        }

    }

    /**
     * Shows the join-group bar in place of the picture and camera bar. showPicCamaraView does the
     * reverse and also shows the header.
     */
    public void showAddGroupView() {
        ll_add_group.setVisibility(View.VISIBLE);
        ll_pic_camera_cart.setVisibility(View.GONE);
    }

    @Override
    public void onDialogSendClick(DialogFragment dialog) {
    }

    /**
     * Takes a screenshot, encodes it as a JPEG at quality 100 and decodes it back. The decoded
     * copy goes into a static field of FullScreenAdActivity rather than into the intent, which
     * carries only the caption.
     */
    public void doAdShow(String question_caption) {
        Bitmap bitmap = AndroidMethod.takeScreenshot(ChatActivity.this);//获取当前activity预览
        Intent intent_hit = new Intent(this, FullScreenAdActivity.class);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
        byte[] b = bao.toByteArray();
        FullScreenAdActivity.bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);//预览图片传到FullScreenAdActivity显示
        intent_hit.putExtra("question_caption", question_caption);

        ChatActivity.this.startActivity(intent_hit);

    }

    /**
     * Only ACTION_DOWN goes through the superclass chain. Later events in a gesture go straight to
     * the window and then to onTouchEvent, so any dispatchTouchEvent override in the superclasses
     * sees only the down event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return super.dispatchTouchEvent(ev);
        }
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            int orientation = newConfig.orientation;
        }
    }

    @Override
    public void onSendMessage(String stringExtra, String otherMessage) {

    }

    /**
     * Runs the messages from loadFinished and the delayed 100 posted by onCreate for appId "139".
     * Other codes are ignored.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ONLOADMORE_COMPLETE:
                    xRefreshView.stopLoadMore();
                    break;
                case ONREFRESH_COMPLETE:
                    xRefreshView.stopRefresh();
                    break;
                case 100:
                    doAdShow(null);
                    break;
            }
        }
    };

    /**
     * Drives the picture grid. Pull-down marks a refresh and reloads from the first page.
     * Load-more marks a load only when online and fetches after minId, stopping at once when minId
     * is null.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            isRefresh_more = false;
            if (CollectUtil.isNetworkConnected(context)) {
                refreshActivityView();
            } else {
                // Offline, the spinner is stopped here, since no request will call loadFinished.
                xRefreshView.stopRefresh();
                Toast.makeText(context, str_failed, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            if (CollectUtil.isNetworkConnected(context)) {
                isRefresh_more = true;
                if (minId != null) {
                    callbackInterfaceShowPic(minId);
                } else {
                    xRefreshView.stopLoadMore();
                }
            } else {
                // Offline load-more leaves isRefresh_more unchanged and just stops the footer.
                xRefreshView.stopLoadMore();
            }
        }
    };
}
