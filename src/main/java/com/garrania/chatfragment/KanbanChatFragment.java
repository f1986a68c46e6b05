/*
 * Runs one conversation screen: it keeps a local ORMLite copy of the messages for the doc id in to
 * and keeps that copy in step with a Retrofit service. Each outgoing text, picture, voice clip,
 * map snapshot, file or video is added as a placeholder row to mDocs and to the chatForumInfoDao
 * table before it is uploaded. The placeholder carries a client stamp, c_forumnoteid, and the
 * server reply is matched back to it through that stamp by updateDbData and
 * donechatforumcommentFontV2. listviewShowData then re-reads the table into the adapter. Rows
 * saved while offline get isSended "0" and are retried one at a time, from the last index of
 * infos_unSendSuccess downward, when connectivity returns. Static fields such as maxId, minId,
 * isadmin and db_flag are shared with any later instance, and onCreateView registers the fragment
 * in CommonField so that other screens can call into it.
 */
package com.garrania.chatfragment;

import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.brirovex.bean.ImageBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.PageIndicator.LinePageIndicator;
import com.garrania.PageIndicator.MyAdapter;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatfragment.view.DownScrollLayoutThree;
import com.garrania.chatfragment.view.MatterTagNewAdapter;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DocIdMaxIdInfo;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.MyGridView;
import com.garrania.common.NetUtils;
import com.garrania.common.PermissionTest;
import com.garrania.common.Preference;
import com.garrania.common.WaitDialog;
import com.garrania.customer.fragment.CustomerShorCutAdapter;
import com.garrania.entity.AtBody;
import com.garrania.entity.ChatMsgTop;
import com.garrania.entity.ChatMsgsIsTopRequest;
import com.garrania.entity.ChatMsgsIsTopResponse;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.inter_face.ChatListener;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.TakeObject;
import com.garrania.matter.CreateMatterTagDialog;
import com.garrania.matter.TodoPopupWindow;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.rest.AIAddCustomer;
import com.garrania.rest.BotEntity;
import com.garrania.ui.adapter.ChatForumArrayAdapter;
import com.garrania.ui.listener.OnRefreshChatOverListener;
import com.garrania.video.activity.VideoRecordActivity;
import com.garrania.videomeeting.adapter.VideoMeetingUserChatAdapter;
import com.garrania.videomeeting.entity.MeetingGet;
import com.garrania.voice.AudioRecorder2Mp3Util;
import com.garrania.work.bean.ItemMembers;
import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.TypedValue;
import com.lidroid.xutils.HttpUtils;
import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.InputTools;
import com.garrania.rest.CommentResponse;
import com.garrania.uploadfile.SendFileTask;
import com.garrania.work.activity.IssueWorkActivity;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;
import com.draberex.activity.SendFileActivity;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.myaddress.SendEntity;
import com.garrania.rest.CommentRequest;
import com.garrania.videomeeting.dialog.DialogVideoMeetingTipNew;
import com.garrania.work.bean.Member;
import retrofit.Callback;
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.send.SelectTargetActivity;
import retrofit.RestAdapter;
import android.Manifest;
import android.net.Uri;
import android.view.MotionEvent;
import androidx.core.content.FileProvider;
import com.garrania.Expressions;
import android.os.SystemClock;
import android.util.Base64;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import com.garrania.entity.MembersFromChatGroupRequest;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.sticktop.StickTopActivity;
import com.garrania.work.TaskDetailActivity;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import com.google.gson.Gson;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.work.bean.ForumnoteReadCountRequest;
import com.garrania.work.bean.ForumnoteReadCountResponse;
import android.annotation.SuppressLint;
import com.bumptech.glide.Glide;
import com.garrania.common.GlideRectRound;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.rest.ChatForumRequest;
import com.google.gson.internal.LinkedTreeMap;
import com.garrania.collect.util.KnowDialog;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.ShareObject;
import com.garrania.md5.LogoutResponse;
import com.garrania.md5.MD5Entity;
import com.garrania.personinfo.BasicInfoActivity;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import androidx.viewpager.widget.PagerAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garrania.uploadfile.MyData;
import android.graphics.Color;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.TodoInner;
import com.garrania.rest.ChatForumResponse;
import com.garrania.work.WorkUitls;
import com.garrania.collect.util.CollectUtil;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.entity.BotButtonEntity;
import com.garrania.matter.MatterCommon;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.MatterTagSortRequest;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.bean.IssueWorkRequest;
import com.garrania.Forwarding2Activity;
import com.garrania.ForwardingFragment;
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.MemberUser;
import com.garrania.rest.CustomerServiceRequest;
import com.garrania.rest.CustomerServiceResponse;
import com.garrania.tagmanage.TagManagementActivity;
import android.content.Loader;
import android.util.Log;
import com.draberex.bean.FileBean;
import com.garrania.entity.AliRTCToken;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsAddCalendarRequest;
import com.garrania.matter.bean.TagsAddCalendarResponse;
import android.os.AsyncTask;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.garrania.common.FileUtils;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Chat screen fragment. It acts as its own click, chat, done and TakeObject listener and as the
 * LoaderCallbacks for a Cursor loader, so all of those callbacks arrive on this one object.
 *
 * Chat screen for a board item. It wires the message list, the text and voice input bars, the
 * emoji pager and the picture, camera and map pickers. It also acts as click listener for the
 * forward, task, delete and group bars.
 *
 * Chat screen inside the kanban view. It covers voice recording by holding a button, the pinned
 * matter strip, the meeting bar and the cached group members.
 *
 * Chat screen for a conversation. It loads the message history from one of three endpoints (plain
 * chat, store chat or order chat) and, for work groups, loads matter tags and their matters into a
 * horizontal list.
 *
 * Fragment that sends matter and task actions for a kanban board: add, edit, finish, restart,
 * archive, delete, member changes and ordering. After each successful call it mirrors the result
 * in matterTagBeans, which is indexed by tag position. Every callback stops the progress dialog
 * that its method started.
 *
 * Chat fragment for the kanban view: chat record updates, tag create/edit/refuse
 * requests, file message sending and loader and listener callbacks.
 */
public class KanbanChatFragment extends MyFragment implements ChatListener, View.OnClickListener, DoneListener, LoaderManager.LoaderCallbacks<Cursor>, TakeObject {
    /**
     * Thirty rows per page. queryDataFromTable, selectDbByDocIdNum, the REFRESH_DATA_FINISH branch
     * and isFontAndPic each write the literal 30 instead of reading this constant, so a new page
     * size has to be changed in those places as well.
     */
    public static final int CHATLIMIT = 30;
    public static int stickTop_count = 0;
    /**
     * Oldest server id paged in so far. loadOlderChats fills it from getMinChatId when it is null.
     * After that, loadOlderChats and loadOlderChatsUntil set it to the last id of each older page
     * they receive. Because it is static, the next instance of the fragment starts from the value
     * the previous one left.
     */
    public static String minId;
    /**
     * Static, so these values are shared by every instance of this fragment and survive after it
     * is gone.
     *
     * Static, so the value is shared by every instance of this fragment.
     *
     * maxId is static and shared across instances.
     *
	 * These statics are shared by every instance of the fragment, not held per chat.
     */
    public static String maxId;
	/**
	 * Static, so the admin flag outlives this fragment and is shared by every instance. It is only
	 * reassigned when appid is "1".
	 *
     * Static, so admin status is shared across all instances of this fragment.
	 */
    public static boolean isadmin = false;
    /**
     * Set by the recording screen. sendShortVideoInterfaceNew finishes that activity once the
     * upload reply has arrived, whether the reply reports success or failure.
     */
    public static VideoRecordActivity videoRecordActivity;
    /**
     * When set, it is told markReaded(to) after an order chat reply has been processed in
     * doneSuccessOrderResponse.
     */
    public static OnRefreshChatOverListener mOnRefreshChatOverListener;
    /**
     * When non-null, initView passes it through resetAtInDB to the chat list fragment's updateDb.
     */
    public static ChatNewListInfo doc;
    /**
     * Upload marker read from outside. recursiveSend sets it to "0" while a picture batch is
     * sending. It goes back to "1" when the batch ends, when a picture is queued offline, when its
     * upload fails to start, or when any UploadFileToServer task finishes.
     */
    public static String db_flag = "";
    /**
     * Read from the launch intent in initView. It becomes the subject and app name of new
     * conversation rows, and aiCustomer sends it as the opening message.
     */
    public static String actionbar_name;
    /**
     * Static main-thread handler. Only lastItemHeight uses it, to post its one-second delayed read
     * of the last strip child.
     */
    private static Handler handler_lastItem_height = new Handler();
    /**
     * Conversation doc id. Every request, table query and saved-id key uses it. aiCustomer
     * replaces it with the doc id the server creates, and onDestroy sets it to the empty string.
     */
    public String to;//docid
    public WaitDialog waitDialog;
    private RelativeLayout rl_chatgroup;
    private PermissionTest permissionTest;
    private TextView mBtnSend;
    private Button btn_yuyin;
    private EditText mEditTextContent;
    private DownScrollLayoutThree down_scroll_layout;
    private TextView task_textView;
    private ImageView sc_img1;
    private TextView schedule_textView;
    private TextView datetime_textView;
    private TextView contentHtml_textView;
    public ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    public DisplayImageOptions options;
    private DisplayImageOptions optionswhatsapp;

    /**
     * The message most recently built for sending. updateData and doneSendPicNew read this field
     * when a reply arrives, so they see whichever message was built last, not necessarily the one
     * the reply belongs to.
     */
    ChatForumInfo entity;
    /**
     * Set when the jump-to-latest button starts its smooth scroll to the end of the list.
     */
    public boolean scrollNow;
    /**
     * When true, showDbData skips the table read and the redisplay, requests only the read counts,
     * and then clears the flag.
     */
    public boolean isReadTimerTask;
    private ImageView im_map;
    /**
     * Server's newest id, taken from the last plain chat reply. goOnDoneInterface compares it with
     * mid, the id of that reply's first row, to decide whether to request again.
     */
    private int lastid;
    private int mid;
    private ImageButton ib_alirtc;
    private ImageButton keyboardBtn;
    private ImageButton voiceBtn;
    private ImageView iv_videoPlay;
    private ImageButton ib_select_pic ;
    private ImageButton biaoqingBtn;
    private ImageButton biaoqingfocuseBtn;
    private ImageButton biaoqingfocuseBtn1;
    private ImageButton biaoqingBtn1;
    private RotateAnimation mAnim;
    private LayerDrawable layerDrawable;
    private GradientDrawable gd_storke, gd_fill;
    private LinearLayout linner_addgroup;
    private LinearLayout linner_closechat;
    private LinearLayout linner_exit;
    private RelativeLayout linner_goodprice;
    private ImageButton page0_select1111, page0_select2222, page0_select3333;
    private GridView gView1;
    private GridView gView2;
    private GridView gView3;
    private GridView gView4;
    private ViewPager viewPager;
    private ViewPager pager;
    private LinePageIndicator mIndicator;
    private LinearLayout page_select;
    private LinearLayout viewPager1;
    private LinearLayout linner_gochat;
    private LinearLayout linner_total;
    public CustomListView listView;
    private LinearLayoutManager mManager;
    /**
     * Order page address from the order chat reply. The order button opens it in a web view only
     * when it is non-empty.
     */
    private String orderUrl;
    private String sessionId;
    /**
     * Local high-water mark: the larger of the newest stored id and the saved sd_maxchatId. It is
     * compared with the server's last id to decide whether the rows in between must be fetched.
     */
    private int send_maxid = 0;
    /**
     * Copy of send_maxid that is passed as the starting id to doneGetForumCommendInterfaceFont
     * when a gap has to be filled.
     */
    private int search_maxid = 0;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_meeting;
    /**
     * Store id with its decimal part cut off, for example "26443.0" becomes "26443". It is sent
     * with the customer-service shortcut request.
     */
    private String stores_id;
    private String dfromFav;
    /**
     * Membership flag from the plain chat reply. switchBottom shows the join-group bar instead of
     * the input bar when this is false and appid is "1".
     */
    private boolean ismember = true;

    /**
     * Mention chosen in the picker and inserted by addEditTextContent. On the next text change,
     * showAtListActivity moves it into alAtBodys at the index of the newest mention and sets this
     * field back to null.
     */
    public AtBody atBodyTemp;
    private String buildPic;
    /**
     * Six dp converted to pixels. It is the corner radius used for the tag chip drawables.
     */
    private int dp6;
    /**
     * Count of unread mentions. It first comes from the atCount intent extra and is later replaced
     * by the number of at_forumnoteids in the sticky-on-top reply.
     */
    private int atCount;
    private String userName;
    private TextView tv_atCount;
    /**
     * Label colors for the forward, task and delete bar: light while some messages are checked,
     * gray otherwise.
     */
    private int color_light, color_gray;
    private Drawable drawable_page_focused;
    private Drawable drawable_page_unfocused;
    private TextView group_menu1_passfile;
    private TextView new_sharetitle;

    /**
     * Image resources and names for the four emoji grid pages, copied from Expressions in
     * initView. The index of a picture and the index of its name must line up in each pair of
     * arrays.
     */
    private String[] expressionImageNames;
    private int[] expressionImages;
    private String[] expressionImageNames1;
    private int[] expressionImages1;
    private String[] expressionImageNames2;
    private int[] expressionImages2;
    private String[] expressionImageNames3;
    private int[] expressionImages3;

    /**
     * The four emoji grid views, in pager order. The pager adapter adds and removes them by
     * position.
     */
    private ArrayList<GridView> grids;
    private InputMethodManager manager;
    private AudioRecorder2Mp3Util mSensor;

    /**
     * Thread CPU time read when recording starts. It is used only to build the recording's file
     * name. The wall-clock pair on the next line measures the recording's length.
     */
    private long startVoiceT, endVoiceT;
    /**
     * Wall-clock start and end of a hold on the voice button. Their difference in whole seconds
     * decides whether the recording is too short to send.
     */
    private long startVoiceS, endVoiceS;
    /**
     * Recording file name, startVoiceT plus ".mp3", in the private dir. It is used to delete a
     * cancelled recording and to send a kept one.
     */
    private String voiceName;
    private ImageView volume;
    private View contentView1;
    private View rootView;
    private View saveRootView;
    private Context mCon;
    private boolean stickOnTopDone;
    private ListView list_goods;
    private RelativeLayout rl_bottom;
    private TextView textViewFont;
    private LinearLayout ordergoods_linner;
    private ImageView ad_view_close;
    private FrameLayout ad_view_container;
    private LinearLayout bottom_li;

    /**
     * Tags of the current work group. Each getMatterTags reply replaces the whole list, after
     * carrying the normal and archive flags over from the old entries by tag id.
     */
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
    /**
     * Last tag of the newest getMatterTags reply. Tapping the trailing blank block of the matter
     * strip opens the label screen for this tag.
     */
    private MatterTagResponse.MatterTag beanTemp;
    private String login_userid;
    public MatterTagNewAdapter matterTagNewAdapter;
    /**
     * True while loadOlderChatsUntil is paging back toward a target message. It is cleared once
     * the target id is above the newest minId.
     */
    private boolean isPagingToTarget = false;
    /**
     * Query builder on the group-user table, created once in onCreateView and reused by
     * getMembersFromChatGroup for each member lookup.
     */
    private QueryBuilder builder_groupUser;
    private View ll_cs;
    /**
     * Customer-service flag from the store or order chat reply. It is sent as isadmin on the
     * shortcut request made when switching to the input bar.
     */
    private String is_cs;
    private MyGridView gv_cs_shorcut;
    CustomerShorCutAdapter gridAdapter;
    MyAdapter mAdapter;
    private LinearLayout ll_lookposition;
    private TextView goods_num;
    private ImageView iv_reply;
    private TextView tv_reply_name;
    private TextView tv_reply_content;
    private LinearLayout del_re;
    private ImageView im_reply_del;
    private LinearLayout ll_del;
    /**
     * Message being replied to. While it is set, text sends carry its id with command "reply", and
     * uploads add it to the upload URL. hiddenReplyShow sets it back to null.
     */
    private ChatForumInfo reply_item;
    private RelativeLayout ll_iv_reply;
    /**
     * Customer chat state taken from the intent for appid "7" and "8". "DOING" replaces the input
     * bar with the customer bar, and "DONE" hides the input bar.
     */
    private String customer_flag;
    private LinearLayout kill_sure;
    private CreateMatterTagDialog createMatterTagDialog;
    private TextView good_price;
    /**
     * U+2005 is the four-per-em space, a Unicode whitespace character distinct from an ordinary
     * space, so equality checks against " " will not match it.
     *
	 * Unicode four-per-em space, appended after each inserted mention name.
     */
    private String blank = "\u2005";
    private ImageView goods_url;
    public PhotoSelectActivity photoSelectActivity;
    AIAddCustomer.CustomerContent customerContent;
    private LinearLayout ll_fasong;
    private TextView tv_del;
    private TextView tv_forward;
    private LinearLayout ll_forward;
    private View rcChat_popup;
    private LinearLayout ll_forward_task_del;
    private LinearLayout ll_task;
    /**
     * Rows returned when messages are forwarded into this same chat. The delayed
     * GET_FORUMCOMMENDINTERFACE_FONT message reads the id of its first row as the new maxId.
     */
    private List<ChatForumInfo> list_forward;
    /**
     * Chat kind, used to branch throughout the class. "1" is a group chat with sticky messages and
     * a member list. "7" and "8" are store and order chats with their own endpoints. "139" is a
     * mode with the text2image toggle and an always-visible send button. Any other value uses the
     * plain chat endpoint.
     */
    private String appid;
    private TextView tv_task;
		//群聊
    private LinearLayout ll_bottomNormal;
    private PopupWindow popuWindow;
    private PopupWindow popuWindow1;

    /**
     * Scratch list that the lookups by server id and by c_forumnoteid overwrite. Several methods
     * share it, so its content is only meaningful right after the lookup that filled it.
     */
    List<ChatForumInfo> infos;
    /**
     * Latest page read from the table by queryDataFromTable. It also serves as the comparison list
     * for compareToDoneDbFont.
     */
    List<ChatForumInfo> chatForums ;
    /**
     * Every stored row of this chat, newest first, as read by selectAllbydocId. The refresh
     * handler and the older-page loaders use it.
     */
    List<ChatForumInfo> chatForumsAll;
    /**
     * Rows read by selectDbByDocIdNum, sorted oldest first before being added to the adapter.
     */
    List<ChatForumInfo> chatForumsNum;

    /**
     * Conversation list table, with one row per chat holding its last message, time and pinned
     * count.
     */
    private Dao<ChatNewListInfo, Integer> chatnewDao;


    //********聊天数据库相关*************************************
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    /**
     * Key-value table that DocIdMaxIdThread writes. It stores the newest server id per doc under
     * the key to.
     */
    private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
    /**
     * Group members cached per doc, so the member list shows before the server answers.
     */
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    /**
     * Delete and clear actions waiting to be reported to the server. doneDelInterface removes rows
     * once the server accepts them.
     */
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private TextView textLastMsg;

    /**
     * Unsent rows (isSended "0") of every chat, newest first, read when connectivity returns.
     * reSendNoSends walks this list from its last index downward.
     */
    List<ChatForumInfo> infos_unSendSuccess;
	 /**
	  * True when only admins may post in this chat. It starts from the conversation row and is
	  * changed by the all_comment and admin_comment commands.
	  */
	 boolean UserIntField4 ;
    private SessionManager session;
    /**
     * Message lifetime from the server reply. A non-empty value other than "0" makes the sync code
     * delete stored rows older than the cutoff that AndroidMethod.gettimeBySecond derives from it.
     */
    private String messagelife;
    public String headIcon;
    private String str_no_more_data;
    /**
     * Group members other than the logged-in user. The chat adapter is built with this list, and
     * the picker may hand back its own list in onActivityResult.
     */
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    public ChatForumArrayAdapter adapter;
    private String str_delete_success;
    private String str_delete_fail;
    private String str_forward_success;
    private String str_forward_fail;
    /**
     * Decreases by one for each picture sent. Each picture placeholder takes the new value as its
     * chat_id, so placeholders get distinct negative ids: -1, -2, -3 and so on.
     */
    private int tempInt = 0;
    /**
     * When set, initView starts an assistant chat through aiCustomer instead of showing stored
     * rows.
     */
    private String fromAi;
    private String workergroupid;
    /**
     * Set to "1" before a pull refresh, after stored rows are shown, and when aiCustomer gets its
     * doc id. It is set to "0" when showDbData finds no stored rows.
     */
    private String autodialog_flag = "0";
    private ImageView ib_noAnalyzeWeb;
    private String icon;
    /**
     * Text captured from the input box by sendmsg. Message 1 of handler and doneSendMsgNew read it
     * when info is null.
     */
    private String content;
    private String enter_str;
    /**
     * Set by selectDbDoneByClear. While it is non-empty, the gap logic re-reads sd_maxchatId from
     * preferences before comparing ids.
     */
    private String flag_clear;
    private String startName;
    /**
     * Client stamp (current millis) of the message being sent. It goes out as c_forumnoteid so
     * that the server reply can be matched to the local row. Retries reuse the row's stored stamp
     * instead of making a new one.
     */
    private String time_stamp;
    /**
     * Page source of the last loaded link. It must be set before handleWebUrl runs, which parses
     * nothing while this is null.
     */
    public String pageHtml;
    private ImageView iv_new;
    private LinearLayout ll_analyzeWeb;
    private RelativeLayout chatall;

    private LinearLayout ll_admin_chat;
    private String str_admin_chat;
    private LinearLayout aaa;
    private TextView search_all;
    private TextView search_first;
    private TextView share_content;
    private TextView share_domain;
    private ImageView share_pic;

    private RelativeLayout header;
    private boolean adShow = true;

    public boolean isTodoCountNeedAsk = false;
    /**
     * Stamp of the newest matter request. Tag and matter replies carry the stamp they were sent
     * with and are ignored when it differs, so only the latest load updates the lists.
     */
    private long askTime_matter = 0L;

    /**
     * Sticky messages from the last sticky-on-top reply, reversed before use.
     */
    List<ChatForumInfo> top_list;

    private List<BotEntity> list_bot;

    /**
     * Volume animation of the recording popup. mPollTask restarts it every 300 ms, and stop resets
     * it to frame 0.
     */
    private AnimationDrawable animationDrawable;
    private LinearLayout bbb;
    /**
     * Pages of the sticky pager: up to five messages followed by one null entry. Selecting that
     * last page opens the full sticky list.
     */
    private List<ChatForumInfo> top_listTemp=new ArrayList<ChatForumInfo>();
    private String str_voice;
    private String str_photo;
    private String str_vidio;
    private String str_map;
    private String str_up_see;
    private String str_down_view;
    private String str_matter;
    private String str_call_no_done;
    private String str_image;
    private String str_try_later_network;
    private String str_fail;
    private String str_me;
    private String str_know_ok;

    private String str_bad_net;
    private String str_sure;
    private String str_loadingNow;
    private String str_set_success;
    private String str_ask_failure;

    private String str_sendPic_success;
    private String str_sendPic_fail;
    private String str_sendMap_success;
    private String str_sendMap_fail;
    private String str_send_fail;
    private String str_record_tip;
    private String str_cancel_record;
    private String str_pepople_metting;
    /**
     * Runs link loads one at a time off the main thread. onDestroy shuts it down, so no further
     * loads can be queued.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
    /**
     * Distinct mention user ids for the next send, rebuilt by doneSendMsgNew from alAtBodys.
     */
    public ArrayList<String> atBodysUserId = new ArrayList<String>();
    /**
     * Set of user ids already seen, which doneSendMsgNew uses to drop duplicate mentions.
     */
    private HashMap<String, String> hmAtBodys = new HashMap<>();

    /**
     * Set by the send button. The watcher's next onTextChanged, caused by clearing the box, then
     * resets the mention state instead of treating the change as an edit.
     */
    private boolean pressSend = false;
    /**
     * Message ids to highlight after a jump to a sticky message. The map is handed to the adapter
     * with setValue.
     */
    public Map<String, Boolean> changColorMap = new HashMap<String, Boolean>();
    /**
     * Ids of messages that mention the user, from the sticky-on-top reply. onDestroy clears the
     * list.
     */
    public List<String> at_forumnoteids = new ArrayList<>();
    List<ChatForumInfo> list_checked;

    /**
     * Last sorted list shown from the table. The reconnect receiver removes unsent rows from it,
     * and resetSend removes the row being retried.
     */
    List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();


    private LinearLayout ll_sticktop;

    private TextView tv_top_count;
    /**
     * Set when deleting a mention leaves only whitespace. onTextChanged then hides the send button
     * even though the box is not strictly empty.
     */
    private boolean etDelToEmpty = false;
    private TextView tv_people_count;

    /**
     * Meeting returned by meeting_get, or null when the server reports failure.
     */
    private MeetingGet.Item item;
    /**
     * Users in the current meeting. The meeting user adapter was built over this list, and each
     * meeting_get reply clears and refills it.
     */
    private ArrayList<MeetingGet.User> join_meeting_users = new ArrayList<>();
    public ImageButton ib_toLast;
    /**
     * Meeting room id. A forwarded send puts it into the meeting share object and its link.
     */
    private String roomID;
    private LinearLayout ll_yuyin;
    /**
     * When "nojump", the next page change of the sticky pager only clears this flag, so moving the
     * page from code does not open the sticky list.
     */
    private String jump_flag;

    private VideoMeetingUserChatAdapter meetingUserAdapter;
    private LinearLayout ll_meetting;
    private LinearLayout ll_meeting_cancel;
    private LinearLayout ll_meeting_join;
    /**
     * Whether the record-audio permission was granted at the last switch to voice input. The
     * hold-to-talk button ignores touches while this is false.
     */
    private boolean is_voicePremmiss = true;
    private String permissionTip;
    private ImageView imageViewIcon;
    private LinearLayout ll_looknote;

		/**
		 * First personal tag id, stored by getPersonalTagAndBuildTodo and read by buildTodo.
		 */
		private String keywordtagid ;
    /**
     * Index of the next picture in images. sendpic sets it to the last index.
     */
    private int count = 0;
    /**
     * Next page number for the pull-to-refresh history load; each page is 30 rows, so page num
     * needs more than (num - 1) * 30 stored rows.
     *
     * Starts at 2, so the first page read covers 60 rows.
     */
    private int num=2;
    private ImageView imageView_groupline,page0,page1,page2,page3;

    /**
     * Recorder for the current hold. start creates it when it is null, and stop closes it and sets
     * it back to null, so each hold gets a new recorder.
     */
    AudioRecorder2Mp3Util util = null;
    /**
     * Becomes true after the first recording, so start calls cleanFile(3) before each later
     * recording.
     */
    private boolean canClean = false;

    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort;
    /**
     * True while the too-short hint is showing. It stops the 300 ms timer from switching to the
     * recording hint.
     */
    private boolean isShosrt = false;
    /**
     * Touch state of the voice button: 1 when idle, 2 while recording. Only a DOWN in state 1
     * starts a recording, and only an UP or CANCEL in state 2 ends it.
     */
    private int flag = 1;

    private Handler mHandler = new Handler();

    /**
     * Touch-down point and the distance moved. A vertical move of more than 100 px before release
     * cancels the recording.
     */
    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    /**
     * Corner radius arrays for GradientDrawable, eight values each: all corners at dp6, top
     * corners only, and a fully round 500.
     */
    private float[] myfs;
    private float[] myfs2;
    private float[] myfs3;

    File rootDir;

    /**
     * Link preview fields filled by handleWebUrl. The next text send attaches them as a share
     * object, and both send callbacks then clear them.
     */
    private String sub_title;

    private String sub_description;

    private String sub_image;

    private String sub_url;
    private View ll_meeting_person;
    private View ll_meeting_green;

    /**
     * What codes for myHandler: load-more finished, pull refresh finished, and a forward result to
     * apply.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int GET_FORUMCOMMENDINTERFACE_FONT = 20;

    private static final String TAG = "KanbanChatFragment";
    /**
     * Number of pages that queryDataFromTable returns, at 30 rows each. Each pull refresh sets it
     * to num.
     */
    private int showedPages = 1;
    /**
     * Index of the unsent row being retried. Each send callback calls reSendNoSends with
     * noSend_count - 1, so retries run one at a time until the index drops below zero.
     */
    private int noSend_count;
    /**
     * Newest id saved in preferences for this chat. doneSubList cuts paged rows at it, and older
     * paging stops once minId falls below it.
     */
    private String sd_maxchatId;

    private static final int LOADER_ID = 0x01;
    /**
     * Backing list of the chat adapter. Placeholders are added to it directly, before their send
     * starts.
     */
    private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();

    private LinearLayout ll_test;
	/**
	 * Goods shown in the store or order header. The header list shows only the first item until
	 * search_all expands it.
	 */
	List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
    /**
     * Image URLs of pictures sent in this session. The list is handed to the adapter after each
     * image upload.
     */
    private List<String> list_img = new ArrayList<>();

    IntentFilter mFilter = new IntentFilter();
    // On reconnect, resends the chat messages that were stored as not sent
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // Acts only while a network is up. setnet registers this receiver from
                // onCreateView, and onDestroyView removes it.
                if (NetUtils.isNetworkConnected(context)) {
                    try {
                        QueryBuilder<ChatForumInfo, Integer> builder=chatForumInfoDao.queryBuilder();
                        // Newest first, so the last index holds the oldest unsent row, and that
                        // row is retried first.
                        builder.orderBy("dateTime",false).where().eq("isSended", "0");
                        infos_unSendSuccess = builder.query();

                        if(list_chatInfo!=null&&list_chatInfo.size()>0) {
                            list_chatInfo.removeAll(infos_unSendSuccess);
                        }
                        if(infos_unSendSuccess!=null&&infos_unSendSuccess.size()>0) {
                            // The chain starts at the last index. Each send callback then moves
                            // one index down through noSend_count.
                            int lastIndex=infos_unSendSuccess.size()-1;
                            reSendNoSends(infos_unSendSuccess, lastIndex);
                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    };

    public TodoPopupWindow todoPopupWindow;
    private View ll_rp;
    /**
     * Read counts per message id from getForumnoteReadCount. The adapter gets the whole map after
     * every reply.
     */
    private HashMap<String, ItemMembers> hashMap_chat = new HashMap<>();
    /**
     * Reply threads of sticky messages, keyed by the id of the sticky message they belong to.
     */
    private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap<>();
    ArrayList<ImageBean> images;
    /**
     * Text2image toggle for appid "139". ib_select_pic flips it, doneSendMsgNew adds type
     * text2image while it is set, and a send resets it.
     */
    private boolean isSelectPic;
    /**
     * Preference file "savemaxid", which holds the saved max id for each chat.
     */
    private Preference pf_docId;

    private RelativeLayout item_linerLayout;
    private LinearLayout goods_linner;
    private Button order_btn;
    private ScrollView slv;
    private WPService restService;
    private RelativeLayout rl_ad_view;

    private RelativeLayout rl_costumer;

    /**
     * Sorts messages oldest first by their dateTime string. For appid "7" and "8" it also runs a
     * table query on every comparison, and it falls back to comparing ids only when that query
     * leaves temp null, which happens when it throws.
     */
    Comparator<ChatForumInfo> comparator = new Comparator<ChatForumInfo>() {
        @Override
        public int compare(ChatForumInfo info1, ChatForumInfo info2) {
            if ("8".equals(appid)||"7".equals(appid)) {
                List<ChatForumInfo> temp = null;
                try {
                    QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
                    builder.where().eq("isSended", "0").and().eq("docId", to);
                    temp = builder.query();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (temp == null) {
                    return info1.getId().compareTo(info2.getId());
                }
                return info1.getDateTime().compareTo(info2.getDateTime());
            }else{
                return info1.getDateTime().compareTo(info2.getDateTime());
            }
        }
    };
    /**
     * Sticky messages in display order. The drag helper, delNewStick and setStickOnTopInterface
     * each edit this list.
     */
    private List<ChatForumInfo> top_list_new = new ArrayList<>();

    // Drag to reorder the sticky-on-top messages; every move sends the new order to the server
    ItemTouchHelper helper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            // A long press starts a drag.
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // Swiping by gesture is off, even though getMovementFlags still returns left and right
            // swipe flags.
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int drgFlag;
            int swipFlag;
            //drgFlag就是拖动的方向
            drgFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipFlag = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;

            return makeMovementFlags(drgFlag, swipFlag);
        }

        //拖动的时候执行
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Swaps the two items in the backing list, then sends the whole new order. Each
            // message gets istoporder 1, 2, 3 and so on from its position in the list.
            int moveId = viewHolder.getAdapterPosition();
            int targetId = target.getAdapterPosition();
            Collections.swap(top_list_new, moveId, targetId);

            ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
            request.setDocId(to);
            List<ChatMsgTop> items = new ArrayList<>();
            if (top_list_new != null && top_list_new.size() > 0) {
                int k = 1;
                for (ChatForumInfo info1 : top_list_new) {
                    ChatMsgTop top1 = new ChatMsgTop();
                    top1.setForumnoteid(info1.getId());
                    top1.setIstop(true);
                    // Example: after the first two of a, b, c are swapped, the request holds b
                    // with order 1, a with 2 and c with 3.
                    top1.setIstoporder(k + "");
                    k++;
                    items.add(top1);

                }
            }
            request.setItems(items);

            // Neither callback changes local state, so the local order stays as it is whatever the
            // server answers.
            restService.setStickyOnTop(sessionId, request, new retrofit.Callback<ChatMsgsIsTopResponse>() {

                @Override
                public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
                    chatMsgsIsTopResponse.isSuccess();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            return false;
        }

        //滑动删除的时候执行
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Removes the item from the backing list only. No request is sent and the adapter is
            // not notified.
            top_list_new.remove(viewHolder.getAdapterPosition());
        }
    });
    /**
     * Matters shown in the horizontal strip, followed by one trailing block whose formdocid is -1.
     */
    private ArrayList<MatterResponse.Matter> mattersItems = new ArrayList<>();

    private View view_line;

    /**
     * Timer for link previews. Each edit that looks like a URL removes the pending delayRun and
     * posts it again 800 ms later.
     */
    private Handler delayHandler = new Handler();
    // Loads the URL typed in the input box on the single background thread
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            // The box text is read when the executor runs the task, so the latest text is the one
            // loaded.
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    String content = mEditTextContent.getText().toString();
                    // Loading is delegated to the chat activity registered in CommonField, which
                    // must be set when this runs.
                    CommonField.chatNewActivity.doLoadUrl(content);
                }
            });
        }
    };
	/**
	 * Conversation list row of this chat (isSended "1"), read once in onCreateView.
	 * refreshPinnedCount updates its pinned count and last message.
	 */
	ChatNewListInfo infoFromDocId = null;

    private TextWatcher textWatcher = new TextWatcher() {

        // Caret position to restore after a mention is removed: the index of that mention's @.
        private int atIndex;
        private int cursorIndex;

        // 1 when the change inserts characters, 0 when it only deletes. beforeTextChanged decides
        // it from the count of characters to be added.
        private int flag;

        // Text with the deleted mention cut out. setResultStrToEditText writes it back to the box.
        private String atStr = "";
        private String beforeAt = "";
        private String afterAt = "";
        private Boolean isAtStr = false;

        // Runs before each change. When the change deletes characters, and the text before the
        // caret ends with the blank separator and contains an @, it prepares the text without the
        // whole mention. Example: for "hi @Ann" plus the separator, with the caret at the end,
        // beforeAt is "hi ", atStr is "hi " and atIndex is 3.
        private void makeDelAtStr(CharSequence s,int count) {
            if(count>0) flag = 1;
            else flag = 0;

            if(flag==0){ //无添加
                cursorIndex = mEditTextContent.getSelectionStart();
                // Text up to the caret, as it was before the deletion.
                String cursorBeforeStr = s.toString().substring(0, cursorIndex);
                isAtStr = false;
                if(cursorBeforeStr!=null&&!cursorBeforeStr.equals("")&&cursorBeforeStr.substring(cursorBeforeStr.length()-1).equals(blank)&&cursorBeforeStr.contains("@")){
                    int index_at = cursorBeforeStr.lastIndexOf("@");
                    int index_blank = cursorBeforeStr.lastIndexOf(blank);
                    beforeAt = s.toString().substring(0,cursorBeforeStr.toString().lastIndexOf("@"));
                    afterAt = s.toString().substring(cursorIndex);
                    atStr = beforeAt+afterAt;
                    if(atStr.trim().length()==0) {
                        etDelToEmpty = true;
                    }
                    atIndex = cursorBeforeStr.toString().lastIndexOf("@");

                    // Counts the complete mentions before the caret. The last of them is the one
                    // being deleted, so its entry is removed by index. With two mentions before
                    // the caret, index 1 is removed.
                    String str = "@(.*?)"+blank;
                    List<String> mentions;
                    try
                    {
                        mentions = AndroidMethod.getSubUtil(cursorBeforeStr,str);
                        if(mentions.size()>0) {
                            int size = mentions.size();
                            alAtBodys.remove(size - 1);
                            isAtStr = true;
                        }

                        String alAtStr = "";

                        for (AtBody ab:alAtBodys)
                        {
                            String atname = ab.name;
                            String atuserid = ab.userId;
                            alAtStr += atname + "|" + atuserid + "\n";
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Writes atStr back with the watcher detached, so setText does not re-enter these
        // callbacks. It then puts the caret where the @ was.
        private void setResultStrToEditText() {
            if(isAtStr){
                try {
                    mEditTextContent.removeTextChangedListener(this);
                    mEditTextContent.setText(atStr);
                    mEditTextContent.addTextChangedListener(this);
                    Selection.setSelection(mEditTextContent.getText(), atIndex);
                    isAtStr = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs after text is added. It files a pending atBodyTemp at the index of the newest
        // mention. In appid "1" it opens the member picker when the character just before the
        // caret is @ and members are cached.
        private void showAtListActivity(Editable s) {
            if(flag==1){
                String cursorBeforeStr = s.toString().substring(0, cursorIndex);
                List<String> mentions = AndroidMethod.getSubUtil(cursorBeforeStr,"@(.*?)"+blank);
                if(atBodyTemp!=null)
                {
                    // The index is the number of mentions minus one, so the third mention before
                    // the caret goes to index 2 and alAtBodys stays in text order.
                    alAtBodys.add(mentions.size()-1, atBodyTemp);
                    atBodyTemp = null;
                }

                if(appid!=null&&cursorBeforeStr.trim().length()>0) {

                    if (appid.equals("1")) {

                        String keyStr = "";
                        try {
                            keyStr = cursorBeforeStr.substring(cursorBeforeStr.length() - 1);
                        }catch(Exception ex){
                            ex.printStackTrace();
                            return;
                        }

                        if (keyStr != null && keyStr.equals("@") && listGroupUser != null && listGroupUser.size() > 0) {
                            InputTools.KeyBoard(mEditTextContent, "close");
                            Intent intent = new Intent(ctx, AtList2Activity.class);
                            intent.putExtra("docId",to);
                            // The picker reads the members from a static field and returns with
                            // request code 100. onActivityResult then takes that list back.
                            AtList2Activity.listGroupUser = listGroupUser;
                            startActivityForResult(intent, 100);
                        }
                    }
                }

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // A positive after means characters are being inserted.
            makeDelAtStr(s,after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // A send has just cleared the box. All mention state and the button state are reset,
            // and the rest of the method is skipped.
            if(pressSend){
                atStr = "";
                beforeAt = "";
                afterAt = "";
                isAtStr = false;
                cursorIndex = 0;
                atIndex = 0;
                flag = 0;
                pressSend=false;
                // In appid "139" the picture toggle is reset and the send button stays visible.
                // Other chats show the attach button instead.
                if("139".equals(appid))
                {
                    isSelectPic=false;
                    ib_select_pic.setImageResource(R.drawable.image_ai);
                    mBtnSend.setVisibility(View.VISIBLE);

                }
                else
                {
                    mBtnSend.setVisibility(View.GONE);

                    biaoqingBtn1.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn1.setVisibility(View.GONE);
                }
                return;
            }
            // Applies any pending mention removal before the button state is judged.
            setResultStrToEditText();

            // Whitespace-only text, or a mention deletion that left only whitespace, hides send
            // and shows the attach button.
            if(s.toString().trim().length() == 0||etDelToEmpty==true){
                mBtnSend.setVisibility(View.GONE);

                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                etDelToEmpty = false;
            }else {
                biaoqingBtn1.setVisibility(View.GONE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                mBtnSend.setVisibility(View.VISIBLE);
            }

            // In appid "139" the send button is kept visible even for an empty box.
            if("139".equals(appid))
            {
                mBtnSend.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Caret position after the change, which showAtListActivity uses.
            cursorIndex = mEditTextContent.getSelectionStart();
            showAtListActivity(s);

            String tempStr = s.toString();
            // A pasted expression link in the marker format tested here is loaded as a picture
            // through SougouThread instead of as a link preview. start_index + 3 skips the
            // three-character opening marker.
            if (tempStr.contains("\u70b9\u51fb[") && tempStr.contains("//pinyin.cn/") && tempStr.contains("]\u67e5\u770b\u8868\u60c5")) {
                int start_index = tempStr.indexOf("\u70b9\u51fb[");
                int end_index = tempStr.indexOf("]\u67e5\u770b\u8868\u60c5");
                final String infoex = tempStr.substring(start_index +3, end_index);
                SougouThread t = new SougouThread();
                t.tempStr = infoex.trim();
                t.start();
                return;
            }

            if (AndroidMethod.isHttpUrl(s.toString()))
            {
                // debounce: load the link preview only after typing pauses
                if (delayRun != null) {
                    delayHandler.removeCallbacks(delayRun);
                    delayHandler.postDelayed(delayRun, 800);
                }
            } else
            {
                // Text that is not a link hides the preview panel, but the sub_ fields stay set,
                // so the next send still attaches them unless ib_noAnalyzeWeb cleared them.
                ll_analyzeWeb.setVisibility(View.GONE);
            }
        }
    };
    /**
     * Receives the delayed message 1 that initView posts and does nothing with it.
     */
    Handler handler_matter = new Handler() {
        @Override
        public void handleMessage(Message message) {
        }
    };

	/**
	 * Loads tempStr on a plain thread through the chat activity registered in CommonField.
	 */
	class SougouThread extends Thread {
		public String tempStr;

		@Override
		public void run() {
			CommonField.chatNewActivity.doLoadUrl(tempStr);
		}
	}

    /**
     * Main-thread handler. Message 1 sends the typed text, message 2 shows the link preview panel,
     * and any other value hides it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 1:
                    // Connectivity picks the path. Online, the row is sent at once. Offline, it is
                    // stored with isSended "0" for the reconnect receiver to retry.
                    boolean checkIsNetworkConnected = AndroidMethod.isNetworkConnected(ctx);
                    // Text containing an f may hold expression codes. changeContent swaps them for
                    // names, and any failure keeps the text unchanged.
                    if(content.contains("f")){
                        try {
                            content = changeContent(content);
                        } catch (Exception e) {
                        }
                    }
                    entity = new ChatForumInfo();
                    entity.setMessage(content);
                    entity.setDateTime(AndroidMethod.getCurrentTime());
                    entity.setUsername("");
                    entity.setUserid(login_userid);
                    if(checkIsNetworkConnected){
                        entity.setProgress_type("1");
                    }else{
                        entity.setIsSended("0");
                    }
                    time_stamp = System.currentTimeMillis()+"";
                    entity.setC_forumnoteid(time_stamp);
                    // Preview fields are copied to the placeholder when a title or URL is set,
                    // unless sub_url contains the expression-link host tested here.
                    if ((sub_title != null && sub_title.length() > 0 || (sub_url!=null&&sub_url.length() > 0))&&(sub_url==null||!sub_url.contains("http://pinyin.cn/"))){
                        entity.setShare_docid("1");
                        entity.setTitle(sub_title);
                        entity.setUrl(sub_url);
                        entity.setShare_img(sub_image);
                        entity.setDesc(sub_description);
                    }
                    mDocs.add(entity);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(listView.getCount()-1);
                    // Stores a separate copy of the message with flag "1" for text. Offline, the
                    // visible placeholder is replaced by that stored copy.
                    ChatForumInfo entity2 = saveToChatForumInfoDb(entity, "1");

                    if(!checkIsNetworkConnected){
                        mDocs.remove(entity);
                        mDocs.add(entity2);
                    }else{
                        // Online, the message is sent with info null, so doneSendMsgNew takes the
                        // text from content.
                        doneSendMsgNew(to, null, false);
                    }
                    showCustomerBottom();
                    mEditTextContent.setText("");
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                    break;
                case 2:
                    // Shows the preview that handleWebUrl built. The domain line is hidden when
                    // there is an image and AndroidMethod.ParseUrl gives anything other than 2.
                    // Without an image the domain line is always shown.
                    String domain= "";
                    new_sharetitle.setText(sub_title);
                    try {
                        domain = new URL(sub_url).getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                    int isURl = AndroidMethod.ParseUrl(ctx, sub_url);

                    if(sub_image!=null&&sub_image.trim().length()!=0) {
                        share_pic.setVisibility(View.VISIBLE);
                        if(isURl==1)
                        {
                            share_domain.setVisibility(View.GONE);
                        }
                        else if(isURl==2)
                        {
                            share_domain.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            share_domain.setVisibility(View.GONE);
                        }
                        share_content.setMaxLines(3);
                        share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                        imageLoader.displayImage(sub_image, share_pic, optionswhatsapp, null, null);
                    }else{
                        share_pic.setVisibility(View.GONE);
                        share_domain.setVisibility(View.VISIBLE);
                        share_content.setMaxLines(2);
                        share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    }
                    share_domain.setText(domain);
                    // A missing description falls back to the domain when ParseUrl gives 1, and to
                    // the full URL otherwise.
                    if(sub_description==null||sub_description.trim().length()==0) {
                        if(isURl==1) {
                            sub_description =domain;
                        }else{
                            sub_description = sub_url;
                        }
                    }
                    share_content.setText(sub_description);
                    ll_analyzeWeb.setVisibility(View.VISIBLE);
                    view_line.setVisibility(View.VISIBLE);
                    break;
                default:
                    ll_analyzeWeb.setVisibility(View.GONE);
                    view_line.setVisibility(View.GONE);
                    break;
            }

        }
    };

    private boolean is_last_printer = false;

    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    listView.onLoadMoreComplete();
                    break;
                case REFRESH_DATA_FINISH:
                    // Pull refresh. If more than (num - 1) × 30 rows are stored, num pages are
                    // shown from the table. Example: num 2 with 40 rows shows 40 rows, selects row
                    // 10 (40 - 30) and makes num 3.
                    showedPages = num;
                    chatForumsAll = selectAllbydocId();
                    if (chatForumsAll != null && chatForumsAll.size() > (num - 1) * 30) {
                        adapter.clear();
                        selectDbByDocIdNum(num);
                        adapter.notifyDataSetChanged();
                        listView.setAdapter(adapter);
                        // More than a full page is left above, so row 30 is selected to keep the
                        // old top row in view.
                        if (chatForumsAll.size() - (num - 1) * 30 > 30) {
                            listView.setSelection(30);
                        } else {
                            setPostionLast(chatForumsAll, (num - 1) * 30);
                        }
                        num++;
                    } else if ("0".equals(messagelife) || messagelife == null) {
                        // Older history is fetched only while minId is above the saved
                        // sd_maxchatId, or when either of those ids is missing.
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (minId != null && minId.length() > 0) {
                                if (Integer.parseInt(minId) > Integer.parseInt(sd_maxchatId)) {
                                    loadOlderChats();
                                }
                            } else {
                                loadOlderChats();
                            }
                        } else {
                            loadOlderChats();
                        }
                    }
                    listView.onRefreshComplete();
                    break;
                case GET_FORUMCOMMENDINTERFACE_FONT:
                    // A forward into this same chat: rows after the returned last id are fetched,
                    // then the first forwarded row's id becomes maxId.
                    CommentResponse response = (CommentResponse) msg.obj;
                    doneGetForumCommendInterfaceFont(response.getLastforumnoteid(), null);
                    maxId = list_forward.get(0).getId();
                    break;
            }
        }
    };


    /**
     * 录音结束
     */
    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

    /**
     * 更新mic图标
     */
    private Runnable mPollTask = new Runnable() {
        @Override
        public void run() {
            // Restarts the volume animation, then posts itself again 300 ms later until stop
            // removes it.
            animationDrawable.start();
            mHandler.postDelayed(mPollTask, 300);
        }
    };

    /**
     * File send tasks started by progressSendFile. The cancel button cancels every task in the
     * list and then empties it.
     */
    private ArrayList<SendFileTask> tasks = new ArrayList<SendFileTask>();
    /**
     * Downloads expression pictures for takeObject.
     */
    HttpUtils httpUtils = new HttpUtils();
    /**
     * True when the checked messages cannot become a task, as decided by isFontAndPic. It blocks
     * ll_task and grays the task label.
     */
    boolean is_true = false;
    /**
     * IssueWorkActivity is opened only when the finished download count reaches the selected
     * count.
     */
    private int selectedPic_count = 0;
    private int createPic_finished_count = 0;

    /**
     * Opens the task editor once the last download is done: the message must have what 10, and the
     * finished count must be non-zero and equal to the selected count. With three pictures
     * selected, only the third message opens it.
     */
    Handler handler_task = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChatForumInfo info = (ChatForumInfo) msg.obj;
            if (msg.what == 10 && createPic_finished_count != 0 && createPic_finished_count == selectedPic_count) {
                Intent intent = new Intent(ctx, IssueWorkActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list_checked", (Serializable) list_checked);
                intent.putExtras(bundle);
                intent.putExtra("appId", appid);
                ctx.startActivity(intent);
            }
        }
    };
    private Context ctx;

    /**
     * Used when the system recreates the fragment. to stays null, and appid is later read from the
     * intent.
     */
    public KanbanChatFragment() {
    }

    /**
     * Normal way in. The doc id must be given here, because it is not read from the intent.
     */
    public KanbanChatFragment(Context ctx, String to, String appid) {
        this.to = to;
        this.appid = appid;
        this.ctx = ctx;
    }

	@Override
	public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// A ctx given to the constructor is kept. Otherwise the fragment's activity is used.
		if (ctx==null)
			ctx = this.getActivity();
		rootDir = AndroidMethod.getPrivateDir(ctx);
		dp6 = AndroidMethod.dip2px(ctx, 6);
		myfs = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};
		myfs2 = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
		myfs3 = new float[]{500, 500, 500, 500, 500, 500, 500, 500};
		// Shared stroke layer: a faint rounded rectangle that sits under every tag chip fill built
		// by setlayerDrawable.
		gd_storke = new GradientDrawable();
		gd_storke.setShape(GradientDrawable.RECTANGLE);
		gd_storke.setCornerRadii(myfs);
		gd_storke.setColor(ctx.getResources().getColor(R.color.color_05000000));

		// Strings are read once here, and the callbacks below use these cached copies.
		str_loadingNow = "" + ctx.getString(R.string.loading_now);
		str_sendPic_success = "" + ctx.getString(R.string.send_pic_success);
		str_sendPic_fail = "" + ctx.getString(R.string.send_pic_fail);
		str_sendMap_fail = "" + ctx.getString(R.string.send_map_fail);
		str_sendMap_success = "" + ctx.getString(R.string.send_map_success);

		str_bad_net = "" + ctx.getString(R.string.bad_net);
		str_send_fail ="" +ctx.getString(R.string.send_failure);
		str_up_see = "" + ctx.getString(R.string.up_to_see);
		str_down_view = "" + ctx.getString(R.string.drop_down_to_view);
		str_record_tip = "" + ctx.getString(R.string.record_tip);
		str_image = "" + ctx.getString(R.string.image);

		str_voice = "" + ctx.getString(R.string.voice);
		str_map = "" + ctx.getString(R.string.map);
		str_sure = "" + ctx.getString(R.string.sure);
		str_know_ok = "" + ctx.getString(R.string.know_ok);
		str_fail = "" + ctx.getString(R.string.Failed);
		str_try_later_network = ctx.getString(R.string.Try_Later_Network);
		str_forward_success = ctx.getString(R.string.Forward_success);
		str_forward_fail = "" + ctx.getString(R.string.forward_fail);
		str_ask_failure = ctx.getString(R.string.ask_failure);

		str_cancel_record = "" + ctx.getString(R.string.cancel_record);
		str_photo = "" + ctx.getString(R.string.photo);
		str_vidio = "" + ctx.getString(R.string.record_camera_import_video);
		str_me = "" + ctx.getString(R.string.ME);
		str_delete_success = "" + ctx.getString(R.string.delete_success);
		str_delete_fail = "" + ctx.getString(R.string.delete_fail);
		str_admin_chat = "" + ctx.getString(R.string.admin_chat);
		str_set_success = "" + ctx.getString(R.string.set_success);
		str_pepople_metting = "" + ctx.getString(R.string.str_pepople_metting);
		str_call_no_done = "" + ctx.getString(R.string.str_call_no_done);

		drawable_page_focused = ctx.getResources().getDrawable(R.drawable.page_focused);
		drawable_page_unfocused = ctx.getResources().getDrawable(R.drawable.page_unfocused);

		color_light = ctx.getResources().getColor(R.color.product_left_main_choose);
		color_gray = ctx.getResources().getColor(R.color.color_aeaeae);
		// Preview picture options: cached in memory and on disk, RGB_565 and in-sample scaling,
		// with the same placeholder for loading, failure and an empty URI.
		optionswhatsapp = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image).showImageOnFail(R.drawable.image)
				.showImageForEmptyUri(R.drawable.image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		waitDialog = new WaitDialog(ctx);
		createMatterTagDialog = new CreateMatterTagDialog(ctx);
		// Dialog callbacks for creating, editing and deleting a tag go to addTag, updateTag and
		// refuseTag.
		createMatterTagDialog.setOnCreateTagListener(new CreateMatterTagDialog.OnCreateTagListener() {
			@Override
			public void onCreateTag(String wfcolor, String keywordcaption) {
				addTag(wfcolor, keywordcaption);
			}

			@Override
			public void onUpdateTag(MatterTagResponse.MatterTag mMatterTag, String wfcolor, String keywordcaption) {
				updateTag(mMatterTag, wfcolor, keywordcaption);
			}

            @Override
            public void onDeleteTag(MatterTagResponse.MatterTag mMatterTag) {
				refuseTag(mMatterTag);
            }
        });

	}
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		rootView = paramLayoutInflater.inflate(R.layout.fragment_chat, paramViewGroup, false);
		// Preferences that hold the saved max id per chat, read by getSdMaxChatId.
		pf_docId = new Preference(ctx, "savemaxid");
		AndroidMethod.manageException();
		// Registers the fragment for other screens. onDestroy clears kanbanChatFragment again.
		CommonField.chatListener =this;

		CommonField.kanbanChatFragment =this;
		//参数配置
		configuration = new ImageLoaderConfiguration.Builder(ctx).memoryCacheSize(20 * 1024 * 1024)
				.discCacheSize(100 * 1024 * 1024).build();

		// Default image options: disk cache only, no memory cache, RGB_565.
		options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader = ImageLoader.getInstance();
		// init is called on the shared ImageLoader each time a view is created here.
		imageLoader.init(configuration);
		try {
			// DAOs for the five tables used by this class. If SQLException is thrown, the rest
			// stay null.
			chatnewDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
			chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
			chatDeleteDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao4();
			groupUserDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao26();
			docIdMaxIdInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao27();
			builder_groupUser = groupUserDao.queryBuilder();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Registers the connectivity receiver, which onDestroyView unregisters.
		setnet();
		initService();// 初始化网络服务
		initValues();

		initView();
		try
		{
			// Admin-only posting flag, read from the conversation row.
			infoFromDocId=getChatNewListInfo();
			if(infoFromDocId!=null)
				UserIntField4=infoFromDocId.isUserIntField4();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		chatall=(RelativeLayout)rootView.findViewById(R.id.chatall);
		return rootView;
	}
	/**视频会议人数*/
	public void GroupMeetingGet()
	{
		// Dismisses the meeting tip dialog if it is open, then refreshes the meeting bar.
		if(DialogVideoMeetingTipNew.dialogVideoMeetingTipNew!=null)
		{
			DialogVideoMeetingTipNew.dialogVideoMeetingTipNew.dismiss();
		}
		meeting_get(false);
	}

	/**
	 * Asks for the meeting of this doc. A success with users shows the green bar with the user
	 * count, and an empty or failed answer hides it.
	 */
	private void meeting_get(boolean back)
	{
		MeetingGet.Request requestEntity = new MeetingGet.Request();
		requestEntity.formdocid = to;
		restService.meetingGet(sessionId, requestEntity, new Callback<MeetingGet.Response>() {
			@Override
			public void success(MeetingGet.Response infoResponse, Response response) {
				// The list is cleared first, so it always mirrors the last reply.
				join_meeting_users.clear();
				if (infoResponse!=null) {
					if (infoResponse.isSuccess) {

							item = infoResponse.item;
							if(item!=null&&item.users!=null&&item.users.size()>0){
								ll_meeting_green.setVisibility(View.VISIBLE);
								int size=item.users.size();
								// str_pepople_metting is a format string with one slot, which
								// receives the user count as text.
								String s=String.format(str_pepople_metting,""+size);
								tv_people_count.setText(s);
								join_meeting_users.addAll(item.users);
							}else{
								ll_meeting_green.setVisibility(View.GONE);
							}


					} else {
						item = null;
						ll_meeting_green.setVisibility(View.GONE);
					}
				}
				meetingUserAdapter.notifyDataSetChanged();
			}

			@Override
			public void failure(RetrofitError error) {

				ll_meeting_green.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onResume() {
		isPause = false;
		// Receives file picker results, which jobDone handles. onDestroy sets it back to null.
		SendFileActivity.listener=this;
		if(isTodoCountNeedAsk)
		{
			isTodoCountNeedAsk=false;
			getDocTodoCount();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		isPause = true;

		// Clears the shared font cache on every pause.
		if (CommonField.HashMap_font.size() > 0)
			CommonField.HashMap_font.clear();


		// Stops any voice playback when the screen pauses.
		if (adapter != null)
			adapter.getmMediaPlayer().stop();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
			at_forumnoteids.clear();
		}
		SendFileActivity.listener=null;
		// Once the picker has been opened, the picker's static list is the same object as
		// listGroupUser, so clearing it here clears both.
		if (AtList2Activity.listGroupUser != null) {
			AtList2Activity.listGroupUser.clear();
		}
		to="";
		CommonField.kanbanChatFragment=null;
		// Removes a pending link load, and shutdown stops the executor from taking new ones.
		delayHandler.removeCallbacks(delayRun);
		singleThreadExecutor.shutdown();
		super.onDestroy();
	}

	private void initValues() {
		matterTagBeans = new ArrayList<>();
		// headIcon must already be loaded, which is why initService runs before this.
		todoPopupWindow = new TodoPopupWindow((Activity) ctx, imageLoader, options, headIcon);
		todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {
			@Override
			public void complete(Object mMatter, Member member, boolean isrefresh, int type) {
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						addMember(mMatter1, isrefresh, type, 0);
					} else {
						if(member.completed==0)
							return;
						setDocTaskComplete(mMatter1, member, isrefresh, type);
					}
				}
			}

			@Override
			public void processing(Object mMatter, Member member, boolean isrefresh, int type) {
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						addMember(mMatter1, isrefresh, type, -1);
					} else {
						if(member.completed==3)
							return;
						setDocTaskAccepted(mMatter1, member, isrefresh, type);
					}
				}

			}

			@Override
			public void refuse(Object mMatter, Member member, boolean isrefresh, int type) {
				todoPopupWindow.dismiss();
				if (mMatter instanceof MatterResponse.Matter) {
					MatterResponse.Matter mMatter1=(MatterResponse.Matter)mMatter;
					if (member == null) {
						addMember(mMatter1, isrefresh, type, 4);
					} else {
						if(member.completed==4)
							return;
						setDocTaskRefused(mMatter1, member, isrefresh, type);
					}
				}

			}
		});

		todoPopupWindow.setOnMyDismissListener(new TodoPopupWindow.OnMyDismissListener() {
			@Override
			public void dismiss() {
			}
		});
	}

	/**
	 * Sends a map snapshot. A placeholder holds the address as text and the snapshot as file; it
	 * is stored with flag "4" and uploaded through UploadFileToServer as type map when online.
	 */
	public void useCommmentBase64Map(String filePath, SendEntity sendEntity) {
		showCustomerBottom();
		boolean isSend = true;
		if (!AndroidMethod.isNetworkConnected(ctx)) {
			isSend = false;
		}
		entity = new ChatForumInfo();
		entity.setDateTime(AndroidMethod.getCurrentTime());
		entity.setUsername("");
		entity.setMime("application/mysqlgeo");
		entity.setFileName("images.jpeg");
		entity.setUserid(login_userid);
		entity.setMessage(sendEntity.getAddress());
		entity.setFile(sendEntity.getImg_location());
		time_stamp = System.currentTimeMillis() + "";
		entity.setC_forumnoteid(time_stamp);
		entity.setIntzoom(sendEntity.getZoom() + "");
		entity.setXy(sendEntity.getXy());
		// The placeholder's width and height come from the BitmapFactory options for the snapshot
		// file.
		BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(sendEntity.getImg_location());
		entity.setImageW(options.outWidth + "");
		entity.setImageH(options.outHeight + "");
		if (isSend)
			entity.setProgress_type("1");
		else
			entity.setIsSended("0");
		mDocs.add(entity);
		// Offline, the visible placeholder is replaced by the stored copy, which the reconnect
		// receiver later finds.
		ChatForumInfo chatForumInfoSaved = saveToChatForumInfoDb(entity, "4");
		if (!isSend) {
			mDocs.remove(entity);
			mDocs.add(chatForumInfoSaved);
		} else {
			new UploadFileToServer(sendEntity, time_stamp, "map").execute();
		}
		biaoqingBtn1.setVisibility(View.VISIBLE);
		biaoqingfocuseBtn1.setVisibility(View.GONE);
		viewPager1.setVisibility(View.GONE);
		viewPager.setVisibility(View.GONE);
		page_select.setVisibility(View.GONE);
	}

	/**
	 * Map upload through Retrofit, used to resend a stored map row. Both callbacks continue the
	 * retry chain with noSend_count - 1.
	 */
	private void doneSendPicMap(final String relateDocId, final String index, CommentRequest commentEntity,
										final ChatForumInfo chatForumInfoTemp, final SendEntity sendEntity) {
		restService.uploadCommentAddressV2(sessionId, sendEntity.getAddress(), relateDocId, index,
				sendEntity.getXy(), sendEntity.getZoom() + "", commentEntity, new Callback<CommentResponse>() {

					@Override
					public void failure(RetrofitError error) {
						// On failure, the row of entity is marked unsent again only when no stored
						// row was passed in, and then the list is redrawn.
						reSendNoSends(infos_unSendSuccess, noSend_count - 1);
						try {
							if (chatForumInfoTemp == null)
								updateData();
							displayData();

							Toast.makeText(ctx, str_sendMap_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
						}
					}

					@Override
					public void success(CommentResponse commentResponse, Response response) {
						try {
							// The sent map message's own snapshot, or the send entity's when no
							// message is passed in; it is deleted before isSuccess is checked.
							String localPath = chatForumInfoTemp != null ? chatForumInfoTemp.getFile() : sendEntity.getImg_location();
							if (localPath != null && localPath.length() > 0) {
								File file = new File(localPath);
								if (file != null)
									file.delete();
							}
						} catch (Exception e1) {
						}
						if (commentResponse != null) {

							if (commentResponse.getIsSuccess()) {

								try {
									Toast.makeText(ctx,str_sendMap_success, Toast.LENGTH_LONG).show();
								}catch (Exception e){e.printStackTrace();}

								List<ChatForumInfo> infos = commentResponse.getOther().getChatList();
								String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
								String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
								// Both last ids present means the reply carries position data, so
								// the local table is reconciled with the server.
								if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {

									try {
										donechatforumcommentFontV2(relateDocId, commentResponse);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								try {
									updateChatnewinfo(relateDocId, infos, "map");
								} catch (SQLException e) {
									e.printStackTrace();
								}

							} else {
										kickOutGroupDialog(commentResponse);

							}
							String isSuccessMsg = commentResponse.getMessage();
							// The not-logged-in message stops the background service and logs out.
							if (isSuccessMsg.equals("权限不足,请先登录")) {// 权限不足,请先登录
								sendStopServiceBroadcast();
								loginInterface();
							}

						}
						reSendNoSends(infos_unSendSuccess, noSend_count - 1);

					}

				});
	}

	/**
	 * Sends a video as base64. On success it closes the target picker, reconciles the ids and
	 * updates the conversation row. The recording screen is closed whenever the reply is non-null.
	 */
	private void sendShortVideoInterfaceNew(String mimeType, String type, String srcPath, AddCommentOneBase64Request addCommentOneBase64Request, String jsonStr) {
		restService.addCommenBase64OneV2(sessionId, to, type, addCommentOneBase64Request, new retrofit.Callback<CommentResponse>() {
			@Override
			public void success(CommentResponse addCommentResponse, Response response) {
				if (addCommentResponse != null) {
					if (addCommentResponse.getIsSuccess()) {
						// The target picker is closed as soon as the server accepts the video.
						if (SelectTargetActivity.selectTargetActivity != null) {
							SelectTargetActivity.selectTargetActivity.finish();
						}
						List<ChatForumInfo> chatList = addCommentResponse.getOther().getChatList();
						String lastrec_forumnoteid = addCommentResponse.getLastrec_forumnoteid();
						String lastsend_forumnoteid = addCommentResponse.getLastsend_forumnoteid();
						if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
							try {
								donechatforumcommentFontVidioV2(to, addCommentResponse);
							} catch (SQLException e) {
								e.printStackTrace();
							}
						}
						if (chatList != null && chatList.size() > 0) {
							ChatForumInfo mchatForumInfo = chatList.get(0);
							mchatForumInfo.setMessage(srcPath);
						}
						try {
							updateChatnewinfo(to, chatList, "video");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(ctx, str_send_fail, Toast.LENGTH_SHORT).show();
						kickOutGroupDialog(addCommentResponse);
					}
					if (addCommentResponse.getMessage().equals("权限不足,请先登录")) {
						sendStopServiceBroadcast();
						loginInterface();
					}
					if (videoRecordActivity != null) {
						videoRecordActivity.finish();
					}
				}
			}

			@Override
			public void failure(RetrofitError arg0) {

			}
		});
	}

	public void addEditTextContent(AtBody atBody, String atType) {
		String str = "@" + atBody.name + blank;
		if (atType != null) {
			if (atType.equals(AtList2Activity.TAG)) {
				str = atBody.name + blank;
			}
		}
		int beforeSelectionStart = mEditTextContent.getSelectionStart();
		Editable edit = mEditTextContent.getText();// 获取EditText的文字
		this.atBodyTemp = atBody;
		// Inserting fires the text watcher, so atBodyTemp must be set before this line.
		edit.insert(beforeSelectionStart, str);
		mEditTextContent.setFocusable(true);
		mEditTextContent.clearFocus();
		mEditTextContent.requestFocus();
		InputTools.KeyBoard(mEditTextContent, "open");
		mEditTextContent.setSelection(beforeSelectionStart + str.length());
		String temp = "";
		for (AtBody atBody1 : alAtBodys) {
			temp += atBody1.name + "|" + atBody1.userId + "\n";
		}
	}

	@Override
	public void onDestroyView() {
		// Pairs with setnet, which registered the receiver in onCreateView.
		ctx.unregisterReceiver(mReceiver);
		super.onDestroyView();
	}

	private void initService() {
		// No request logging: requests carry the session id
		RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(CommonField.endpoint).build();
		restService = restAdapter.create(WPService.class);
		this.session = new SessionManager(ctx);
		// Session id, user id, display name and icon come from the stored login, and every request
		// sends sessionId.
		this.sessionId = session.getUserDetails().get("SessionId");
		login_userid = session.getUserDetails().get("IdUser");
		userName = session.getUserDetails().get("Publishedname");
		headIcon = session.getUserDetails().get("ICON");
	}

    /**
     * Binds the views, reads the intent extras, builds the list adapter, wires the input bar,
     * voice, emoji and picker buttons, then shows stored rows or starts an assistant chat.
     */
    private void initView() {
        Intent intent = getActivity().getIntent();
        header = rootView.findViewById(R.id.header);
        ll_sticktop = rootView.findViewById(R.id.ll_sticktop);
        linner_goodprice = rootView.findViewById(R.id.linner_goodprice);
        good_price = rootView.findViewById(R.id.good_price);
        goods_url = rootView.findViewById(R.id.goods_url);
        goods_linner = rootView.findViewById(R.id.goods_linner);
        slv = rootView.findViewById(R.id.slv);
        imageViewIcon = rootView.findViewById(R.id.imageViewIcon);
        contentHtml_textView = rootView.findViewById(R.id.contentHtml_textView);
        schedule_textView = rootView.findViewById(R.id.schedule_textView);
        datetime_textView = rootView.findViewById(R.id.datetime_textView);
        ll_lookposition = rootView.findViewById(R.id.ll_lookposition);
        ll_looknote = rootView.findViewById(R.id.ll_looknote);
        item_linerLayout = rootView.findViewById(R.id.item_linerLayout);
        intent.getStringExtra("appName");
        intent.getStringExtra("msg");
        // An appid given to the constructor wins over the intent value.
        if (appid == null) appid = intent.getStringExtra("appid");
        fromAi = intent.getStringExtra("fromAi");
        buildPic = intent.getStringExtra("buildPic");

        dfromFav = intent.getStringExtra("dfromFav");
        actionbar_name = intent.getStringExtra("actionbar_name");
        list_goods = rootView.findViewById(R.id.list_goods);
        ordergoods_linner = rootView.findViewById(R.id.ordergoods_linner);

        goods_num = rootView.findViewById(R.id.goods_num);
        search_all = rootView.findViewById(R.id.search_all);
        search_first = rootView.findViewById(R.id.search_first);
        order_btn = rootView.findViewById(R.id.order_btn);
        linner_total = rootView.findViewById(R.id.linner_total);
        imageView_groupline = rootView.findViewById(R.id.imageView_groupline);
        ll_bottomNormal = rootView.findViewById(R.id.ll_bottomNormal);
        ll_analyzeWeb = rootView.findViewById(R.id.ll_analyzeWeb);
        rl_bottom = rootView.findViewById(R.id.rl_bottom);
        bottom_li = rootView.findViewById(R.id.bottom_li);
        rl_costumer = rootView.findViewById(R.id.rl_costumer);
        rl_chatgroup = rootView.findViewById(R.id.rl_chatgroup);
        rl_chatgroup.setVisibility(View.GONE);
        ll_cs = rootView.findViewById(R.id.ll_cs);
        gv_cs_shorcut = ll_cs.findViewById(R.id.gv_cs_shorcut);

        linner_exit = rootView.findViewById(R.id.linner_exit);
        linner_addgroup = rootView.findViewById(R.id.linner_addgroup);
        ll_forward_task_del = rootView.findViewById(R.id.ll_forward_task_del);
        ll_forward = rootView.findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
        ll_task = rootView.findViewById(R.id.ll_task);
        ll_task.setOnClickListener(this);
        ll_del = rootView.findViewById(R.id.ll_del);
        ll_del.setOnClickListener(this);

        tv_forward = rootView.findViewById(R.id.tv_forward);
        tv_task = rootView.findViewById(R.id.tv_task);
        tv_del = rootView.findViewById(R.id.tv_del);
        linner_exit.setOnClickListener(this);
        linner_addgroup.setOnClickListener(this);


        linner_gochat = rootView.findViewById(R.id.linner_gochat);
        linner_gochat.setOnClickListener(this);
        linner_closechat = rootView.findViewById(R.id.linner_closechat);
        linner_closechat.setOnClickListener(this);

        ll_admin_chat = rootView.findViewById(R.id.ll_admin_chat);
        new_sharetitle = rootView.findViewById(R.id.new_sharetitle);
        share_domain = rootView.findViewById(R.id.share_domain);
        share_content = rootView.findViewById(R.id.share_content);
        share_pic = rootView.findViewById(R.id.share_pic);
        ib_noAnalyzeWeb = rootView.findViewById(R.id.ib_noAnalyzeWeb);
        view_line = rootView.findViewById(R.id.view_line);
        ib_noAnalyzeWeb.setOnClickListener(this);
        pager = rootView.findViewById(R.id.pager);
        viewPagerSlidingJump();
        mIndicator = rootView.findViewById(R.id.indicator);


        // In store and order chats the input bar may be replaced by the customer bar, depending on
        // customer_flag.
        if ("7".equals(appid) || "8".equals(appid)) {
            customer_flag = getActivity().getIntent().getStringExtra("customer_flag");
            if ("DOING".equals(customer_flag)) {
                ll_bottomNormal.setVisibility(View.GONE);
                rl_costumer.setVisibility(View.VISIBLE);
            } else if ("DONE".equals(customer_flag)) {
                ll_bottomNormal.setVisibility(View.GONE);
            }
        }
        listGroupUser = new ArrayList<>();
        listView = rootView.findViewById(R.id.UserList);
        // The adapter is built over mDocs and listGroupUser. Later code fills those lists in place
        // and then notifies the adapter.
        adapter = new ChatForumArrayAdapter(ctx, mDocs, icon, headIcon, login_userid, to, appid, customer_flag, listGroupUser, listView);
        listView.setAdapter(adapter);
        search_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expands the header to all goods. This only applies when there is more than one
                // item.
                if (orderlist != null && orderlist.size() > 1) {
                    search_all.setVisibility(View.GONE);
                    search_first.setVisibility(View.VISIBLE);
                    search_first.setText(str_up_see);
                    setAdapter(orderlist);
                }
            }
        });
        search_first.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderlist != null && orderlist.size() > 1) {
                    search_first.setVisibility(View.GONE);
                    search_all.setVisibility(View.VISIBLE);
                    search_all.setText(str_down_view);
                    // Collapses the header back to the first item only.
                    setAdapter(orderlist.subList(0, 1));
                }
            }
        });
        order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderUrl != null && orderUrl.length() > 0)
                    AndroidMethod.openWebView(ctx, orderUrl);
            }
        });

        replyView();

        newStickMatterTopView();
        // Tapping the strip header closes the sticky drawer.
        ll_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                down_scroll_layout.scrollToExit();
            }
        });
        beginImageAnim();
        // An assistant chat posts its subject first. Otherwise stored rows are shown and the
        // server is asked for new messages.
        if (fromAi != null && fromAi.length() > 0) {
            aiCustomer();
        } else {
            selectDbDone();
        }

        // A pull refresh calls loadData(0), which posts REFRESH_DATA_FINISH after 100 ms.
        listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                autodialog_flag = "1";
                loadData(0);
            }
        });

        Bundle args2 = new Bundle();
        String[] jidArray = {to};
        args2.putString("selectionClause", "jid = ?");
        args2.putStringArray("selectionArgs", jidArray);

        /************************************以下是更多，表情******************************************/
        voiceBtn = (ImageButton) rootView.findViewById(R.id.chatting_voice_btn);
        keyboardBtn = (ImageButton) rootView.findViewById(R.id.chatting_keyboard_btn);
        ll_fasong = rootView.findViewById(R.id.ll_fasong);
        ll_yuyin = rootView.findViewById(R.id.ll_yuyin);
        btn_yuyin = rootView.findViewById(R.id.btn_yuyin);

        initMeetingValue();

        voiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-admins in an admin-only chat get a prompt instead of voice input.
                if (showAdminChatDialog())
                    return;
                voiceBtn.setVisibility(View.GONE);
                keyboardBtn.setVisibility(View.VISIBLE);
                ll_fasong.setVisibility(View.GONE);
                ll_yuyin.setVisibility(View.VISIBLE);

                /*****申请麦克风录音权限************/
                permissionTest = new PermissionTest();
                // The permission result is cached in is_voicePremmiss, which gates the
                // hold-to-talk button.
                if (PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4)) {
                    is_voicePremmiss = true;
                } else {
                    is_voicePremmiss = false;
                }
            }
        });

        keyboardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                voiceBtn.setVisibility(View.VISIBLE);
                keyboardBtn.setVisibility(View.GONE);
                ll_fasong.setVisibility(View.VISIBLE);
                ll_yuyin.setVisibility(View.GONE);
            }
        });

        del_re = rootView.findViewById(R.id.del_re);
        rcChat_popup = rootView.findViewById(R.id.rcChat_popup);
        voice_rcd_hint_loading = rootView.findViewById(R.id.voice_rcd_hint_loading);
        voice_rcd_hint_rcding = rootView.findViewById(R.id.voice_rcd_hint_rcding);
        voice_rcd_hint_tooshort = rootView.findViewById(R.id.voice_rcd_hint_tooshort);
        sc_img1 = rootView.findViewById(R.id.sc_img1);

        /*********语音**************/

        mSensor = new AudioRecorder2Mp3Util(getActivity());
        volume = rootView.findViewById(R.id.volume);
        animationDrawable = (AnimationDrawable) volume.getDrawable();

        btn_yuyin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches reach tapetosend only while the permission is granted. Returning false
                // otherwise leaves the button's default handling.
                if (is_voicePremmiss)
                    return tapetosend(event);
                else
                    return false;
            }
        });

        biaoqingBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn);
        biaoqingfocuseBtn = rootView.findViewById(R.id.chatting_biaoqing_focuse_btn);
        viewPager = rootView.findViewById(R.id.viewpager);
        page_select = rootView.findViewById(R.id.page_select);
        biaoqingBtn1 = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn1);
        biaoqingfocuseBtn1 = rootView.findViewById(R.id.chatting_biaoqing_focuse_btn1);
        viewPager1 = rootView.findViewById(R.id.viewpager1);
        biaoqingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn.setVisibility(View.GONE);
                biaoqingfocuseBtn.setVisibility(View.VISIBLE);
                viewPager.setVisibility(View.VISIBLE);
                page_select.setVisibility(View.VISIBLE);
                viewPager1.setVisibility(View.GONE);
                // Hides the keyboard so the emoji pager can take its place.
                hiddenInput();
            }
        });

        biaoqingfocuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                page_select.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
            }
        });

        biaoqingBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the target picker for attachments, but only when all needed permissions
                // are granted and admin-only posting allows this user.
                if (PermissionTest.isPermissionsAllGranted(ctx, PermissionTest.Action.all, 10)) {
                    if (showAdminChatDialog())
                        return;
                    Intent intent = new Intent();
                    intent.setClass(ctx, SelectTargetActivity.class);
                    intent.putExtra("fromPage", "boardChat");
                    startActivity(intent);
                }
            }
        });

        biaoqingfocuseBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaoqingBtn1.setVisibility(View.VISIBLE);
                biaoqingfocuseBtn1.setVisibility(View.GONE);
                viewPager1.setVisibility(View.GONE);
                viewPager.setVisibility(View.GONE);
                page_select.setVisibility(View.GONE);
            }
        });

        page0 = rootView.findViewById(R.id.page0_select);
        page1 = rootView.findViewById(R.id.page1_select);
        page2 = rootView.findViewById(R.id.page2_select);
        page3 = rootView.findViewById(R.id.page3_select);
        expressionImages = Expressions.expressionImgs;
        expressionImageNames = Expressions.expressionImgNames;

        expressionImages1 = Expressions.expressionImgs1;
        expressionImageNames1 = Expressions.expressionImgNames1;

        expressionImages2 = Expressions.expressionImgs2;
        expressionImageNames2 = Expressions.expressionImgNames2;

        expressionImages3 = Expressions.expressionImgs3;
        expressionImageNames3 = Expressions.expressionImgNames3;

        mEditTextContent = (EditText) rootView.findViewById(R.id.et_sendmessage);
        mEditTextContent.setFocusableInTouchMode(true);
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFoucus) {
                if (hasFoucus) {
                    // Focusing the box scrolls the list to its end.
                    listView.setSelection(listView.getCount() + 1);
                }
            }
        });
        mEditTextContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the box closes the emoji pager. Returning false lets the EditText
                // handle the touch as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    biaoqingBtn.setVisibility(View.VISIBLE);
                    biaoqingfocuseBtn.setVisibility(View.GONE);
                    viewPager.setVisibility(View.GONE);
                    page_select.setVisibility(View.GONE);
                    viewPager1.setVisibility(View.GONE);
                }
                return false;
            }
        });
        //表情输入监听
        mEditTextContent.addTextChangedListener(textWatcher);

        page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
        page0_select1111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_PICK);
                startActivityForResult(intent, 2);
            }
        });

        page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
        page0_select2222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                File file1 = new File(AndroidMethod.getPrivateDir2(), "image.jpg");
                // The camera writes to image.jpg in the private dir through the FileProvider
                // authority, because another app cannot be handed a plain file URI.
                Uri fileUri = FileProvider.getUriForFile(ctx, "com.garrania.fileprovider", file1);
                intent.putExtra("output", fileUri);
                startActivityForResult(intent, 1);
            }
        });

        page0_select3333 = (ImageButton) rootView.findViewById(R.id.page0_select3333);
        page0_select3333.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map screen is started with request code 3 and the chatmap extra.
                Intent intent = AndroidMethod.getMapIntent(ctx);
                intent.putExtra("chatmap", "chatmap");
                startActivityForResult(intent, 3);
            }
        });

        mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showAdminChatDialog())
                    return;
                // pressSend is set before sendmsg, so the setText("") that clears the box resets
                // the mention state.
                pressSend = true;
                sendmsg();
            }
        });

        ib_alirtc = rootView.findViewById(R.id.ib_alirtc);
        ib_select_pic = rootView.findViewById(R.id.ib_select_pic);
        ib_select_pic.setOnClickListener(this);

        ib_alirtc.setVisibility(View.GONE);
        // appid "139" shows the picture toggle and hides the voice button.
        if ("139".equals(appid)) {
            ib_select_pic.setVisibility(View.VISIBLE);
            ib_alirtc.setVisibility(View.GONE);
            voiceBtn.setVisibility(View.GONE);
        }

        ib_alirtc.setOnClickListener(v -> {
            if (join_meeting_users != null) {
                join_meeting_users.size();
            }
        });
        setFloatButton(intent);
        resetAtInDB();
        initViewPager();
        // With no enter_str, the box is set to an empty string, which runs the watcher once.
        if (enter_str == null)
            mEditTextContent.setText("");
        // Posts message 1 to handler_matter after 700 ms; that handler ignores it.
        handler_matter.sendEmptyMessageDelayed(1, 700);
    }

    public void openScrollLayout(){
        // Opening and closing act only while the sticky drawer is visible.
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToOpen();
        }
    }

    public void closeScrollLayout(){
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToExit();
        }
    }

    private void initMeetingValue() {
        ll_meeting_green = rootView.findViewById(R.id.ll_meeting_green);
        ll_meetting = (LinearLayout) rootView.findViewById(R.id.ll_meetting);
        ll_meetting.setOnClickListener(this);

        tv_people_count = (TextView) rootView.findViewById(R.id.tv_people_count);
        recyclerView_meeting = (RecyclerView) rootView.findViewById(R.id.recyclerView_meeting);
        ll_meeting_person = rootView.findViewById(R.id.ll_meeting_person);
        ll_meeting_cancel = (LinearLayout) rootView.findViewById(R.id.ll_meeting_cancel);
        ll_meeting_join = (LinearLayout) rootView.findViewById(R.id.ll_meeting_join);

        ll_meeting_cancel.setOnClickListener(this);
        ll_meeting_join.setOnClickListener(this);
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_meeting.setLayoutManager(layoutManager);
        meetingUserAdapter = new VideoMeetingUserChatAdapter(ctx, join_meeting_users);
        recyclerView_meeting.setAdapter(meetingUserAdapter);
    }

    private boolean showAdminChatDialog(){
        // Returns true, after showing a prompt, when only admins may post and this user is not
        // one. Callers return early on true.
        if(UserIntField4&&!isadmin){
            showPromptDialog(str_admin_chat);
            return true;
        }
        return false;
    }

    /**
     * Sets up the horizontal matter strip over mattersItems. A click on the trailing block (doc id
     * "-1") opens the label screen for beanTemp, and any other click opens that task.
     */
    private void newStickMatterTopView() {
        mManager = new LinearLayoutManager(ctx);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.list_view);

        down_scroll_layout=(DownScrollLayoutThree) rootView.findViewById(R.id.down_scroll_layout);

        ll_test=(LinearLayout) rootView.findViewById(R.id.ll_test);
        tv_top_count=(TextView) rootView.findViewById(R.id.tv_top_count);
        iv_new=(ImageView) rootView.findViewById(R.id.iv_new);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        matterTagNewAdapter = new MatterTagNewAdapter(ctx, mattersItems);
        matterTagNewAdapter.setOnItemClickListener(new MatterTagNewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String docId) {
                if("-1".equals(docId)){
                    if(beanTemp!=null){
                        Intent intent = new Intent(ctx, MatterLabelActivity.class);
                        intent.putExtra("title",beanTemp.keywordcaption);
                        MatterLabelActivity.setMsg(beanTemp, MatterUtils.TodoClickType.TYPE_Label);
                        startActivity(intent);
                    }else{
                        Toast.makeText(ctx, getString(R.string.str_no_more), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Intent intent = new Intent(ctx, TaskDetailActivity.class);
                    intent.putExtra("docId", docId);
                    startActivity(intent);
                }
            }
        });

        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(matterTagNewAdapter);

    }

    private void beginImageAnim(){
        // An endless linear spin that turns from 360 to 0 degrees over two seconds. The sync
        // callbacks cancel it when their loads finish.
        mAnim = new RotateAnimation(360, 0,Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        // 设置动画时间
        mAnim.setRepeatCount(Animation.INFINITE);
        // 设置反复次数 进行重复转动
        mAnim.setRepeatMode(RotateAnimation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lin = new LinearInterpolator();
        mAnim.setInterpolator(lin);
    }

    private void resetAtInDB() {
        try {
            // Hands doc to the chat list fragment only when both exist.
            if (CommonField.chatNew2Frangment != null) {
                if (doc != null) {
                    CommonField.chatNew2Frangment.updateDb(doc);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setFloatButton(Intent intent) {
        // Shows the mention count from the intent and wires the jump-to-latest button, which stays
        // hidden until showHideToLast reveals it.
        atCount = intent.getIntExtra("atCount", 0);
        tv_atCount = (TextView) rootView.findViewById(R.id.tv_atCount);
        tv_atCount.setText(""+atCount);

        showAt();

        ib_toLast = (ImageButton) rootView.findViewById(R.id.ib_toLast);
        ib_toLast.setVisibility(View.GONE);
        ib_toLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollNow = true;
                listView.autoScrollSpeed = 3;
                // The third argument of smoothScrollToPositionFromTop is the duration in ms, taken
                // from autoScrollSpeed.
                listView.smoothScrollToPositionFromTop(adapter.getCount(), 0,
                        listView.autoScrollSpeed);
            }
        });
    }

    private void viewPagerSlidingJump() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Selecting the last sticky page, which is the null placeholder, opens the full
                // sticky list and passes isadmin as "1" or "0". A "nojump" flag skips this once.
                if("nojump".equals(jump_flag)){
                    jump_flag=null;
                }else {
                    if(top_listTemp!=null&&top_listTemp.size()>0){
                        if(arg0==top_listTemp.size()-1){
                            Intent intent = new Intent(ctx
                                    , StickTopActivity.class);
                            intent.putExtra("docId", to);
                            if(isadmin){
                                intent.putExtra("isadmin", "1");
                            }else{
                                intent.putExtra("isadmin", "0");
                            }
                            startActivity(intent);

                        }
                    }

                }

            }
        });
    }

    /**
     * Drives hold-to-talk. A DOWN in state 1 starts recording, and an UP or CANCEL in state 2
     * finishes through doneActionUp. Every path returns false.
     */
    private boolean tapetosend(MotionEvent event) {
        int[] location1 = new int[2];
        btn_yuyin.getLocationInWindow(location1);
        int top_bt = location1[1];
        int left_bt = location1[0];
        int[] location = new int[2]; // 创建一个数组来存放删除区域所在屏幕的x,y坐标
        del_re.getLocationInWindow(location);
        // The cancel area's position relative to the button, the frame that event coordinates use.
        // With the button at y 1800 and del_re at y 900, top is -900.
        int top = location[1] - top_bt;
        int left = location[0] - left_bt;
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_DOWN) && (flag == 1)) {//第一次点击
            downX = event.getX();
            downY = event.getY();

            // Without the private dir nothing can be recorded, so the permission check runs and
            // the touch is ignored.
            File dirr=AndroidMethod.getPrivateDir2();
            if(!dirr.exists()){
                try{
                    permissionTip=str_record_tip;
                    permissionTest=new PermissionTest();
                    PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4);

                }catch (Exception e){
                    e.printStackTrace();
                }
                return false;
            }

            rcChat_popup.setVisibility(View.VISIBLE);
            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.GONE);

            // After 300 ms the loading hint changes to the recording hint, unless the too-short
            // hint is already showing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isShosrt) {
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);
            // startVoiceT only names the file. The wall-clock startVoiceS is what measures the
            // recording's length.
            startVoiceT = SystemClock.currentThreadTimeMillis();
            startVoiceS = System.currentTimeMillis();
            startName = startVoiceT + "";
            voiceName = startVoiceT + ".mp3";

            start(startName);
            flag = 2;
        } else if (action == MotionEvent.ACTION_UP && flag == 2) {//第二次点击
            if(doneActionUp(event,top,left)) return false;
        } else if (action == MotionEvent.ACTION_CANCEL && flag == 2) {
            if(doneActionUp(event,top,left)) return false;
        }


        // A finger above the button plays the cancel animations when it is over the cancel area.
        if (event.getY() < top_bt) {// 手指移开文本框区域
            System.out.println("5");

            Animation mLitteAnimation = AnimationUtils.loadAnimation(ctx,
                    R.anim.cancel_rc);
            Animation mLitteAnimation2 = AnimationUtils.loadAnimation(ctx,
                    R.anim.cancel_rc2);
            if (event.getY() >= top && event.getY() <= top + del_re.getHeight()
                    && event.getX() >= left
                    && event.getX() <= left + del_re.getWidth()) {

                sc_img1.startAnimation(mLitteAnimation);
                sc_img1.startAnimation(mLitteAnimation2);
            }
        }
        return false;
    }

    private boolean doneActionUp(MotionEvent event,int top,int left) {
        // Returns true only for a recording that is too short, which makes tapetosend skip its
        // cancel-area check.
        moveX = Math.abs(event.getX() - downX);
        moveY = Math.abs( event.getY() - downY);
        // Releasing over the cancel area, or after moving more than 100 px vertically, deletes the
        // file. This test is skipped when AndroidMethod.isMIUI() is true.
        if (!AndroidMethod.isMIUI() && ((event.getY() >= top && event.getY() <= top
                + del_re.getHeight() && event.getX() >= left && event.getX() <= left
                + del_re.getWidth()) || moveY > 100)) {// 删除掉语音

            rcChat_popup.setVisibility(View.GONE);
            stop();
            flag = 1;

            final File file = new File(AndroidMethod.getPrivateDir2()+"/"+voiceName);
            if (file.exists()) {
                file.delete();
            }

            Toast.makeText(ctx, str_cancel_record, Toast.LENGTH_SHORT).show();
        } else {

            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();
            endVoiceT = SystemClock.currentThreadTimeMillis();
            endVoiceS = System.currentTimeMillis();
            flag = 1;
            // Whole seconds between start and release. Example: a 900 ms hold gives 0, so the
            // too-short hint shows for 500 ms and nothing is sent.
            int time = (int) ((endVoiceS - startVoiceS) / 1000);

            if (time < 1) {
                isShosrt = true;
                voice_rcd_hint_loading.setVisibility(View.GONE);
                voice_rcd_hint_rcding.setVisibility(View.GONE);
                voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        voice_rcd_hint_tooshort.setVisibility(View.GONE);
                        rcChat_popup.setVisibility(View.GONE);
                        isShosrt = false;
                    }
                }, 500);
                return true;
            }
            // The duration text comes from AndroidMethod.getTimeLong on the two wall-clock times.
            String duration = "" + AndroidMethod.getTimeLong(endVoiceS,startVoiceS);
            chuliVoice(AndroidMethod.getPrivateDir2() + "/"+ voiceName, voiceName, duration);
            rcChat_popup.setVisibility(View.GONE);
        }
        return false;
    }

    private void sendmsg() {
        // Captures the box text into content. Message 1 is posted only when that text is not
        // blank.
        content = mEditTextContent.getText().toString();
        if (content.trim().length() > 0) {
            handler.sendEmptyMessage(1);
        }
        biaoqingfocuseBtn.setVisibility(View.GONE);
        biaoqingBtn.setVisibility(View.VISIBLE);
        ll_analyzeWeb.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    private void setnet() {
        // Listens for the connectivity change broadcast action.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        ctx.registerReceiver(mReceiver, mFilter);
    }

    // 需要检查未发送成功的处理发送操作
    private void reSendNoSends(List<ChatForumInfo> list_temp,int no_sends_size) {
        // Records the index and retries the row at that index. A negative index ends the chain.
        // With three unsent rows, the order is index 2, then 1, then 0.
        noSend_count=no_sends_size;
        if(no_sends_size>=0){
            reSendFailure(list_temp.get(no_sends_size));
        }

    }

    private void showCustomerBottom() {
        // In store and order chats, a send switches back to the customer bar and closes the
        // keyboard.
        if("7".equals(appid)||"8".equals(appid)){
            ll_bottomNormal.setVisibility(View.GONE);
            rl_costumer.setVisibility(View.VISIBLE);
            try {
                AndroidMethod.openCloseSoftKey(ctx,
                        mEditTextContent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMembersFromChatGroup() {
        // Fetches the members and caches them per doc, then refills listGroupUser in place. A
        // reply with no members empties the list.
        MembersFromChatGroupRequest bean = new MembersFromChatGroupRequest();
        bean.setDocId(to);
        restService.getMembersFromChatGroupV2(sessionId, bean,
                new retrofit.Callback<MembersFromChatGroupResponse>() {
                    @Override
                    public void success(MembersFromChatGroupResponse resp, Response response) {
                        if(resp.isSuccess()){
                            List<MembersFromChatGroupResponse.GroupUser> list = resp.getList();
                            if(list!=null&&list.size()>0){
                                String userId,username;
                                for(MembersFromChatGroupResponse.GroupUser user:list){
                                    userId=user.getId_user();
                                    username=user.getUsername();
                                    user.setDocId(to);
                                    try {
                                        // A stored row with the same id and name is left alone.
                                        // The same id with another name gets renamed, and an
                                        // unknown id is inserted.
                                        MembersFromChatGroupResponse.GroupUser user_db=(MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to).and().eq("id_user", userId).and().eq("username", username).queryForFirst();
                                        if(user_db!=null){
                                            continue;
                                        }
                                        user_db=(MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to).and().eq("id_user", userId).queryForFirst();
                                        if(user_db==null){
                                            groupUserDao.create(user);
                                        }else{
                                            user_db.setUsername(username);
                                            groupUserDao.update(user_db);
                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The cached list is refilled in place from the server list, with
                                // the logged-in user removed, so the chat adapter sees it.
                                listGroupUser.clear();
                                listGroupUser.addAll(sortListGroup(list));
                            }else{
                                listGroupUser.clear();
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                    }
        });

    }

    protected List<MembersFromChatGroupResponse.GroupUser> sortListGroup(List<MembersFromChatGroupResponse.GroupUser> list) {
        // Removes the logged-in user, at most once, from the given list and returns that same
        // list. The break ends the for-each right after the removal.
        for(MembersFromChatGroupResponse.GroupUser user:list){
            if(user.getId_user().equals(login_userid)){
                list.remove(user);
                break;
            }
        }
        return list;
    }

    /**
     * Decodes the file, re-encodes it as JPEG at quality 100 and returns base64. It returns null
     * for a null or empty path, an unreadable bitmap or any encoding error.
     */
    public static String imgToBase64(String imagePath) {
        String strImg=null;
        Bitmap bmp = null;
        if (imagePath != null && imagePath.length() > 0) {
            bmp = readBitmap(imagePath);
            if (bmp == null) {
                return strImg;
            }
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                byte[] imgBytes = out.toByteArray();
                strImg=Base64.encodeToString(imgBytes, Base64.DEFAULT);
                return strImg;
            } catch (Exception e) {
                return null;
            }finally{
                try {
                    out.flush();
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            return strImg;
        }
    }

    // 读取Bitmap
    private static Bitmap readBitmap(String pathName) {
        // BitmapFactory.decodeFile gives null for a file it cannot decode, and that null is
        // returned as is.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(pathName);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

    /**
     * Stores a new copy of an outgoing message and returns that copy. flag marks the kind that
     * reSendFailure later reads: "1" text, "2" image, "3" voice, "4" map.
     */
    protected ChatForumInfo saveToChatForumInfoDb(ChatForumInfo chatForumInfo2, String flag) {
        ChatForumInfo chatForumInfo = new ChatForumInfo();
        try {
            Dao<ChatForumInfo, Integer> chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatForumInfo.setFlag(flag);
            chatForumInfo.setMessage(chatForumInfo2.getMessage());
            chatForumInfo.setDateTime(chatForumInfo2.getDateTime());
            chatForumInfo.setViewUserName(chatForumInfo2.getUsername());
            chatForumInfo.setUserid(chatForumInfo2.getUserid());
            chatForumInfo.setDocId(to);
            chatForumInfo.setMime(chatForumInfo2.getMime());
            chatForumInfo.setDuration(chatForumInfo2.getDuration());
            chatForumInfo.setTimeInstance(chatForumInfo2.getTimeInstance());
            chatForumInfo.setFileName(chatForumInfo2.getFileName());
            chatForumInfo.setIsSended(chatForumInfo2.getIsSended());
            chatForumInfo.setC_forumnoteid(chatForumInfo2.getC_forumnoteid());
            chatForumInfo.setFile(chatForumInfo2.getFile());
            chatForumInfo.setIntzoom(chatForumInfo2.getIntzoom());
            chatForumInfo.setXy(chatForumInfo2.getXy());
            // Image size is copied only for images and maps.
            if ("2".equals(flag) || "4".equals(flag)) {
                chatForumInfo.setImageH(chatForumInfo2.getImageH());
                chatForumInfo.setImageW(chatForumInfo2.getImageW());
            }
            // Preview fields are copied whenever sub_title is set.
            if (sub_title != null && sub_title.length() > 0) {
                chatForumInfo.setShare_docid("1");
                chatForumInfo.setTitle(sub_title);
                chatForumInfo.setUrl(sub_url);
                chatForumInfo.setShare_img(sub_image);
                chatForumInfo.setDesc(sub_description);
            }
            chatForumInfoDao.create(chatForumInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException the copy is returned even though it was not stored.
        return chatForumInfo;
    }


    /**
     * Creates a conversation row for an outgoing message. Any failure is swallowed.
     */
    protected void saveToChatNewListInfoDb(ChatForumInfo chatForumInfo, String flag, String voiceName, String duration) {
        DataBaseHelper helper = null;
        try {
            helper = DataBaseHelper.getDatabaseHelper(ctx);
            ChatNewListInfo chatNewListInfo = doneChatForumInfoToChatNewListInfo(chatForumInfo, flag, voiceName, duration);
            helper.getStudentDao().create(chatNewListInfo);
        }catch (Exception e){
        }

    }

    /**
     * Builds a conversation row whose last message is "user:text" for flag "1", or "user:"
     * followed by a bracketed label for image, voice and map.
     */
    private ChatNewListInfo doneChatForumInfoToChatNewListInfo(ChatForumInfo chatForumInfo2, String flag, String voiceName, String duration) {
        ChatNewListInfo chatNewListInfo = new ChatNewListInfo();
        chatNewListInfo.setDocId(to);
        chatNewListInfo.setAppid(appid);
        chatNewListInfo.setIcon(icon);
        chatNewListInfo.setApp_icon(icon);
        chatNewListInfo.setSubject(actionbar_name);
        chatNewListInfo.setAppname(actionbar_name);
        chatNewListInfo.setLastChatTime(chatForumInfo2.getDateTime());
        // A flag outside "1" to "4" leaves the last message unset.
        if (flag.equals("1")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":" + chatForumInfo2.getMessage());
        } else if (flag.equals("2")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_image + "]");
        } else if (flag.equals("3")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_voice + "]");
        } else if (flag.equals("4")) {
            chatNewListInfo.setLastChatMessage(chatForumInfo2.getUsername() + ":[" + str_map + "]");
        }
        chatNewListInfo.setId_user(chatForumInfo2.getUserid());
        chatNewListInfo.setChat_username(chatForumInfo2.getUsername());
        chatNewListInfo.setLogin_userid(chatForumInfo2.getUserid());
        chatNewListInfo.setIsSended("0");
        chatNewListInfo.setFlag(flag);
        chatNewListInfo.setVoiceName(voiceName);
        chatNewListInfo.setDuration(duration);
        return chatNewListInfo;
    }

    /**
     * Redraws from the table, using the newest showedPages × 30 rows sorted oldest first. An empty
     * table clears the list and shows the removed-from-group dialog.
     */
    public void selectDbDonefromxmpp(String message, String time, String username) {
        rl_chatgroup.setVisibility(View.GONE);
        chatForums = queryDataFromTable();
        if(chatForums!=null && chatForums.size()>0){
            if(mDocs!=null && mDocs.size()>0) mDocs.clear();
            Collections.sort(chatForums, comparator);
            mDocs.addAll(chatForums);
            adapter.notifyDataSetChanged();
            list_chatInfo = chatForums;
            maxId = getMaxChatId();

        }else{
            adapter.clear();
            adapter.notifyDataSetChanged();
            try {
                alertDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Empties the list after a clear and sets flag_clear, so that later gap checks re-read the
     * saved id.
     */
    public void selectDbDoneByClear(String s) {
        flag_clear = s;
        adapter.clear();
        if (list_chatInfo != null&&list_chatInfo.size()>0) list_chatInfo.clear();
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows stored rows first. Group chats ("1") then wire the sticky pager and load sticky
     * messages, whose callback calls refreshChatsArray, plus the members. Other chats call
     * refreshChatsArray directly.
     */
    public void selectDbDone() {
        showDbData();
        if ("1".equals(appid)) {
            mAdapter = new MyAdapter(ctx, top_listTemp);
            pager.setAdapter(mAdapter);
            mIndicator.setViewPager(pager);
            getStickOnTop();
            queryGroupMember();
        } else {
            selectDbOrDoneInterface();
        }

    }

    /**
     * Shows cached members at once, then refreshes them from the server.
     */
    public void queryGroupMember() {
        try {
            List<MembersFromChatGroupResponse.GroupUser> list = groupUserDao.queryForEq("docId", to);
            boolean isTrue = list != null;
            isTrue = isTrue & list.size() > 0;
            if (isTrue) {
                listGroupUser.addAll(sortListGroup(list));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The server refresh runs even when the cache is empty or the query failed.
        getMembersFromChatGroup();
    }

    /**
     * Jumps to the sticky message on the current page. The null placeholder page is skipped.
     */
    public void positionLocation() {
        int position = pager.getCurrentItem();
        if (position >= 0 && position < top_listTemp.size() && top_listTemp.get(position) != null) {
            stickTopAtCountPosition(top_listTemp.get(position).getId());
        }
    }

    // Scrolls to a stuck-on-top message unless it is older than sd_maxchatId
    public void stickTopAtCountPosition(String countPosition) {
        if (sd_maxchatId != null) {
            if (Integer.parseInt(countPosition) < Integer.parseInt(sd_maxchatId)) {
                return;
            }
        }
        changColorMap.clear();
        setPosition(countPosition);
    }

    /**
     * Reloads every stored row of the chat into the adapter and marks the target id for
     * highlighting, then jumps to it or pages toward it.
     */
    public void setPosition(String countPosition) {
        try {
            List<ChatForumInfo> list_chat = getChatForumInfos();
            sortData(list_chat);
            list_chatInfo = list_chat;
            // Only this id is highlighted, because stickTopAtCountPosition cleared the map before
            // calling.
            changColorMap.put(countPosition, true);
            if (list_chat != null && list_chat.size() > 0) {
                // If the message is already stored, jump to it at once. Otherwise, an id below the
                // oldest loaded id triggers paging back through loadOlderChatsUntil; a higher id goes to
                // setPostionLast.
                int index = getPostion(list_chat, countPosition);
                if (index != -1) {
                    listView.setAdapter(adapter);
                    listView.setSelection(index);
                    adapter.setValue(changColorMap);
                    return;
                }
                String minId = getMinChatId();
                if (Integer.parseInt(countPosition) < Integer.parseInt(minId)) {
                    // Marks a new paging run. loadOlderChatsUntil sets it again and clears it once the target is
                    // reached.
                    this.isPagingToTarget = false;

                    loadOlderChatsUntil(minId, countPosition);
                } else {
                    try {
                        setPostionLast(list_chat, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replaces the adapter content with the list sorted oldest first.
     */
    private void sortData(List<ChatForumInfo> list_chat) {
        adapter.clear();
        Collections.sort(list_chat, comparator);
        adapter.addAll(list_chat);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every stored row of this chat, newest first, with no limit.
     */
    private List<ChatForumInfo> getChatForumInfos() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> chatForumInfoIntegerQueryBuilder = chatForumInfoDao.queryBuilder();
        chatForumInfoIntegerQueryBuilder.orderBy("dateTime", false).where().eq("docId", to);
        return chatForumInfoIntegerQueryBuilder.query();
    }

    /**
     * Index of the first row with that server id, or -1 when there is none.
     */
    private int getPostion(List<ChatForumInfo> list_chat, String id_chatInfo) {
        int temp = -1;
        for (int i = 0; i < list_chat.size(); i++) {
            if (id_chatInfo.equals(list_chat.get(i).getId())) {
                temp = i;
                break;
            }
        }
        return temp;
    }

    // Loads older chat pages until the message with id "top" is reached, then scrolls to it
    protected void loadOlderChatsUntil(String min, String top) {
        // Marks that paging toward a target is under way. The newer-target branch below clears it.
        if (!isPagingToTarget) {
            isPagingToTarget = true;
        }

        ChatMinRequest request = new ChatMinRequest();
        request.setDocId(to);
        request.setMinId(min);
        restService.loadMoreCommentV2(sessionId, request, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
                mAnim.cancel();
            }

            @Override
            public void success(final CommentMinResponse get, Response response) {
                mAnim.cancel();
                if (get != null) {
                    if (get.isSuccess()) {

                        // Only a page with rows is processed. An empty page ends the paging with
                        // the target not reached.
                        if (get.getOther().getChatList().size() > 0) {
                            List<ChatForumInfo> chatList = get.getOther().getChatList();
                            if (chatList != null && chatList.size() > 0) {
                                // The last row is the oldest on the page, so it becomes the new
                                // lower bound.
                                minId = chatList.get(chatList.size() - 1).getId();
                                List<ChatForumInfo> subChatList = chatList;
                                // Rows at or above the saved id are cut off before storing.
                                if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                                    if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(minId)) {
                                        subChatList = doneSubList(chatList);
                                    }
                                }

                                // Stores only the rows that are missing by server id.
                                compareToDoneDb(subChatList, chatForumsAll);
                            }
                            boolean bchat = false;
                            // Paging stops once it has gone below the saved cleared id.
                            if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
                                bchat = Integer.parseInt(sd_maxchatId) > Integer.parseInt(minId);
                                if(bchat){
                                    if (!isPagingToTarget) {
                                        mAnim.cancel();
                                    }
                                    return;
                                }
                            }

                            // With a lifetime set, rows older than the cutoff are deleted, and if
                            // any were deleted the paging stops.
                            if (messagelife != null && !"0".equals(messagelife)) {
                                String res = AndroidMethod.gettimeBySecond(messagelife);
                                boolean isbdel = false;

                                try {
                                    QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                                    queryBuilder.where().eq("docId", to).and().lt("dateTime", res);
                                    List<ChatForumInfo> list = queryBuilder.query();
                                    if (list != null && list.size() > 0) {
                                        chatForumInfoDao.delete(list);
                                        isbdel = true;
                                    }
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                                if (isbdel) {
                                    if (!isPagingToTarget) {
                                        mAnim.cancel();
                                    }
                                    return;
                                }
                            }

                            // A target older than minId fetches the next page, and a newer target
                            // reloads, jumps and highlights. Example: target 120 with minId 150
                            // pages on, and with minId 100 it jumps. When they are equal, neither
                            // branch runs.
                            if (Integer.parseInt(top) < Integer.parseInt(minId)) {
                                loadOlderChatsUntil(minId, top);
                            }
                            if (Integer.parseInt(top) > Integer.parseInt(minId)) {
                                isPagingToTarget = false;
                                try {
                                    List<ChatForumInfo> list = getChatForumInfos();
                                    sortData(list);
                                    list_chatInfo = list;
                                    int index = getPostion(list, top);
                                    if (index != -1) {
                                        listView.setAdapter(adapter);
                                        listView.setSelection(index);
                                    }
                                    if (changColorMap.get(top) == null)  changColorMap.put(top, true);
                                    adapter.setValue(changColorMap);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Each page fetched moves num on, so a later pull refresh reads one
                            // page more.
                            num++;
                        }
                    } else {
                        // Status "4" means the user has been removed from the group.
                        if ("4".equals(get.getStatus())) {
                            alertDialog();
                        }
                    }
                }
            }
        });
    }

    private void selectDbOrDoneInterface() {
        if (!"1".equals(appid)) {
            refreshChatsArray();
        }
    }


    /**
     * Starts an assistant chat. The subject is shown as an outgoing placeholder, the server is
     * asked to create the chat (text2image when buildPic is set), and then the new doc id is taken
     * and its messages are loaded.
     */
    public void aiCustomer() {
        entity = new ChatForumInfo();
        entity.setMessage(actionbar_name);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setUserid(login_userid);
        entity.setProgress_type("1");
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        mDocs.add(entity);
        adapter.notifyDataSetChanged();

        AIAddCustomer.AIAddCustomerRequest request = new AIAddCustomer.AIAddCustomerRequest();
        // appid must be numeric here, and stores_id is fixed.
        request.appid = Integer.parseInt(appid);
        request.stores_id = 26443;
        customerContent = new AIAddCustomer.CustomerContent();
        customerContent.msubject = actionbar_name;
        if (buildPic != null && buildPic.length() > 0) {
            request.type = "text2image";
        }
        request.item = customerContent;
        Gson gson = new Gson();
        gson.toJson(request);

        restService.addCustomerChat(sessionId, request, new retrofit.Callback<AIAddCustomer.AIAddCustomerResponse>() {
            @Override
            public void success(AIAddCustomer.AIAddCustomerResponse get, Response response1) {
                if (get.isSuccess) {
                    // The server's doc id replaces to, so every later request goes to the new
                    // chat.
                    to = get.docId;
                    to = get.docId;
                    // The next selectOrderByDb passes this flag to the adapter and then resets it.
                    is_last_printer = true;
                }
                if (to != null && to.length() > 0) {
                    autodialog_flag = "1";
                    refreshChatsArray();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });

    }

    /**
     * Reads stored rows unless isReadTimerTask is set, always asks for read counts, then shows the
     * rows or sets autodialog_flag to "0" when there are none.
     */
    public void showDbData() {
        if(!isReadTimerTask) chatForums = queryDataFromTable();
        // read counts per message
            ForumnoteReadCountRequest request = new ForumnoteReadCountRequest();
            request.setDocId(to);
            request.setMember(true);
            restService.getForumnoteReadCount(sessionId, request, new retrofit.Callback<ForumnoteReadCountResponse>() {
                @Override
                public void success(ForumnoteReadCountResponse responses, Response response) {
                    List<ItemMembers> responseItems = responses.getItems();
                    if (responseItems != null && responseItems.size() > 0) {
                        String key;
                        for (ItemMembers bean : responseItems) {
                            key = bean.getForumnoteid();
                            hashMap_chat.put(key, bean);
                        }
                        adapter.setChatExMemberListHashMap(hashMap_chat);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });

        // In the read-count-only mode, the flag is cleared and the display is left untouched.
        if(isReadTimerTask){
            isReadTimerTask = false;
            return;
        }
        if (chatForums != null && chatForums.size() > 0) {
            showDatafromselectDb();
        } else {
            autodialog_flag = "0";
        }
    }

    private void selectDbOrDoneInterfaceRefresh() {
        refreshChatsArray();
    }


    /**
     * Fills the sticky pager from listTemp: at most the first five messages, then one null page.
     * Example: seven messages give six pages. An empty list hides the header and the sticky bar.
     */
    public void refeshStickOnTop(List<ChatForumInfo> listTemp, String jump_flag) {
        this.jump_flag = jump_flag;
        if (listTemp != null && listTemp.size() > 0) {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            List<ChatForumInfo> temp;
            if(listTemp != null && listTemp.size() > 5) {
                temp = listTemp.subList(0,5);
            }else{
                temp =listTemp;
            }
            top_listTemp.addAll(temp);
            // The trailing null page is the one that opens the full sticky list.
            top_listTemp.add(null);
            mAdapter.notifyDataSetChanged();
            mIndicator.invalidate();
            setCurrentItemOne();
        } else {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            header.setVisibility(View.GONE);
            ll_sticktop.setVisibility(View.GONE);
        }
    }

    public void setCurrentItemOne() {
        mIndicator.setCurrentItem(0);
    }

    /**
     * Loads up to 30 sticky messages. Both outcomes call refreshChatsArray, which is how group
     * chats start their sync. On success it also updates the mention count, the new badge and the
     * strip.
     */
    public void getStickOnTop() {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.setDocId(to);
        chatForumRequest.setItemsLimit("30");
        restService.getStickyOnTop(sessionId, chatForumRequest, new retrofit.Callback<ChatForumTopResponse>() {
            @Override
            public void failure(RetrofitError arg0){
                refreshChatsArray();
            }

            @Override
            public void success(ChatForumTopResponse response, Response response2) {
                top_list_new.clear();
                refreshChatsArray();
                at_forumnoteids = response.getAt_forumnoteids();
                if(at_forumnoteids!=null && at_forumnoteids.size()>0) {
                    atCount = at_forumnoteids.size();
                    showAt();
                }

                boolean b = response.isSuccess();
                if (top_listTemp != null && top_listTemp.size() > 0) {
                    top_listTemp.clear();
                }
                if (b) {
                    boolean is_new = response.isIs_new();
                    top_list = response.getChatList();
                    if (top_list != null && top_list.size() > 0) {
                        // Reversed before use, and the strip then scrolls to its last item.
                        Collections.reverse(top_list);
                        // Reply threads are fetched one sticky message at a time, starting from
                        // the end of the list.
                        recursiveGetReplyData(top_list,top_list.size());
                        if (is_new) {
                            iv_new.setVisibility(View.VISIBLE);
                        } else {
                            iv_new.setVisibility(View.GONE);
                        }
                        top_list_new.addAll(top_list);
                        recyclerView.scrollToPosition(top_list.size() - 1);
                    } else {
                        down_scroll_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Walks the list from the end, one request at a time. The next request starts only after a
     * success, so a failure stops the walk.
     */
    private void recursiveGetReplyData(List<ChatForumInfo> top_list, int count) {
        if(count>0){
            getReplyData(top_list,count);
        }
    }

    private void getReplyData(List<ChatForumInfo> top_list, int count) {
        ChatForumInfo info = top_list.get(count-1);
        int finalCount = count-1;
        ChatMinRequest request = new ChatMinRequest();
        request.setDocId(to);
        String reply_id = info.getId();
        request.setRe_forumnoteid(reply_id);
        request.setSearch_type("reply");
        restService.loadMoreCommentV2(sessionId, request, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(CommentMinResponse response, retrofit.client.Response response2) {
                if (response.isSuccess()) {
                    List<ChatForumInfo> other_list = response.getOther().getChatList();
                    list_reply_stick.put(reply_id, other_list);
                }
                // Continues with the next lower index, and stops at 0.
                recursiveGetReplyData(top_list, finalCount);
            }
        });
    }

    /**
     * Replaces mDocs with chatForums sorted oldest first, selects the last row, and records the
     * newest stored id as maxId.
     */
    public void showDatafromselectDb() {
        autodialog_flag = "1";

        if (mDocs != null && mDocs.size() > 0) {mDocs.clear();}

        Collections.sort(chatForums,comparator);

        mDocs.addAll(chatForums);
        listView.setSelection(listView.getCount() - 1);

        list_chatInfo = chatForums;
        maxId = getMaxChatId();
    }

    /**
     * Id of the newest stored row that has an id, ordered by dateTime, or null.
     */
    private String getMaxChatId() {
        List<ChatForumInfo> infoList = null;
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            queryBuilder.orderBy("dateTime", false).limit(1).where().eq("docId", to).and().isNotNull("id");
            infoList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (infoList != null && infoList.size() > 0) {
            String id = infoList.get(0).getId();
            return id;
        }
        return null;
    }

    /**
     * Id of the oldest stored row that has an id. It reads all such rows and takes the last one.
     */
    private String getMinChatId() {
        List<ChatForumInfo> infoList = null;
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            queryBuilder.orderBy("dateTime", false).where().eq("docId", to).and().isNotNull("id");
            infoList = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        if (infoList != null && infoList.size() > 0) {
            String id = infoList.get(infoList.size() - 1).getId();
            return id;
        }
        return null;
    }

    /**
     * Newest showedPages × 30 rows of this chat, newest first, so one page gives 30 rows. Callers
     * sort them for display. On SQLException the previous chatForums is returned.
     */
    private List<ChatForumInfo> queryDataFromTable() {

        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();

            queryBuilder.orderBy("dateTime", false)
                    .limit(showedPages * 30).where()
                    .eq("docId", to);
        chatForums = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatForums;
    }

    /**
     * Records a delete action for each row of the list that is not yet recorded.
     */
    private void doneChatDeleteDb(List<ChatForumInfo> chatForums) {
        List<Wfforumnoteuseraction> list_chatdelete = null;
        try {
            list_chatdelete = chatDeleteDao.queryForEq("wfforumdocid",to);
            if (list_chatdelete != null && list_chatdelete.size() > 0) {
                compareChatDleteChatForumInfo(chatForums, list_chatdelete);
            } else {
                insertChatDlete(chatForums);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up each row's pending actions and records a "D" for rows that have none.
     */
    private void compareChatDleteChatForumInfo(List<ChatForumInfo> chatForums, List<Wfforumnoteuseraction> list_chatdelete) {
        try {
            for (ChatForumInfo info : chatForums) {
                List<Wfforumnoteuseraction> list = searchDelByChatForumInfo(info);
                if (list != null && list.size() > 0) {
                } else {
                    insertChatDel(info);
                }
            }
        }catch (Exception e){}
    }

    /**
     * Pending actions for the same message id and doc id.
     */
    private List<Wfforumnoteuseraction> searchDelByChatForumInfo(ChatForumInfo info) {
        List<Wfforumnoteuseraction> list = null;
        try {
            QueryBuilder<Wfforumnoteuseraction, Integer> queryBuilder = chatDeleteDao.queryBuilder();
            queryBuilder.where().eq("forumnoteid", info.getId()).and().eq("wfforumdocid", info.getDocId());
            list = queryBuilder.query();
        } catch (SQLException e) {
        }
        return list;
    }

    private void insertChatDlete(List<ChatForumInfo> chatForums) {
        for (ChatForumInfo info : chatForums) {
            insertChatDel(info);
        }
    }

    /**
     * Queues a "D" action for the row, with the current time as the entry date.
     */
    private void insertChatDel(ChatForumInfo info) {
        String wfforumdocid = info.getDocId();
        String forumnoteid = info.getId();
        String userid = info.getUserid();
        info.getDateTime();

        Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
        wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
        wfforumnoteuseraction.setForumnoteid(forumnoteid);
        wfforumnoteuseraction.setUserid(userid);
        wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
        wfforumnoteuseraction.setActiontype("D");

        try {
            chatDeleteDao.create(wfforumnoteuseraction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every stored row of this chat, newest first. The result is also kept in chatForumsAll.
     */
    private List<ChatForumInfo> selectAllbydocId() {
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();

            queryBuilder.orderBy("dateTime", false)
                    .where()
                    .eq("docId", to);
            chatForumsAll = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return chatForumsAll;
    }
    
    // Replaces expression codes such as "f012" in the message with their Chinese names
    protected String changeContent(String msg) {
        String regexFNum = "";
        String msgTemp = "";

        char[] chars = msg.toCharArray();

        boolean isFString = false;
        int startIndex = 0;
        // Scans once, copying into msgTemp. An f starts a four-character candidate, and a match
        // with f000 to f099 or f100 to f107 replaces every occurrence in msgTemp with the name at
        // the same index. A non-match keeps counting past four, so only the next f starts a new
        // candidate.
        for (char aChar : chars) {
            msgTemp+=aChar;
            if (aChar == 'f') {
                regexFNum = aChar+"";
                isFString = true;
                startIndex = 1;

            } else if (isFString) {
                startIndex++;
                regexFNum+=(aChar+"");
            }
            if(startIndex==4){
                boolean result = AndroidMethod.isRegularRptCode(regexFNum, "f0[0-9]{2}|f10[0-7]");
                if(result){
                    int value = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, regexFNum);
                    String Chinese = Expressions.expressionImgNames_chinese[value];
                    msgTemp = msgTemp.replaceAll(regexFNum,Chinese);
                    isFString = false;
                    startIndex = 0;
                }
            }

        }
        return msgTemp;
    }

    private void replyView(){
        ll_rp = rootView.findViewById(R.id.ll_rp);
        iv_reply = ll_rp.findViewById(R.id.iv_reply);
        tv_reply_name = ll_rp.findViewById(R.id.tv_reply_name);
        tv_reply_content = ll_rp.findViewById(R.id.tv_reply_content);
        im_reply_del = ll_rp.findViewById(R.id.im_reply_del);
        im_reply_del.setOnClickListener(this);
        ll_iv_reply = ll_rp.findViewById(R.id.ll_iv_reply);
        iv_videoPlay = ll_rp.findViewById(R.id.iv_videoPlay);
        im_map = ll_rp.findViewById(R.id.im_map);
    }

    /**
     * Fills the reply bar from a message: the name (me, the remark name or the username), the
     * text, and a thumbnail or icon chosen by MIME type. Share messages show their image or URL.
     */
    @SuppressLint("SetTextI18n")
    public void replyShow(ChatForumInfo item){

        ll_rp.setVisibility(View.VISIBLE);
        reply_item = item;

        tv_reply_content.setText("");
        String username = item.getUsername();
        String message = item.getMessage();
        String mime = item.getMime();
        String img = item.getImg();
        String vdoThumbnail = item.getVdoThumbnail();
        String userid = item.getUserid();
        String duration = item.getDuration();
        String fileName = item.getFileName();
        String share_docid = item.getShare_docid();

        if (mime != null && mime.contains("mp4")) {
            iv_videoPlay.setVisibility(View.VISIBLE);
        } else {
            iv_videoPlay.setVisibility(View.GONE);
        }

        // Maps and voice clips both use the small overlay icon, with a different picture for each.
        if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime)) {
            im_map.setVisibility(View.VISIBLE);
        } else {
            im_map.setVisibility(View.GONE);
        }

        String rmkNameFromObj = AndroidMethod.getRmkNameFromObj(item,false);

        // The current user is shown as "me". Otherwise a non-blank remark name wins over the
        // username.
        if (login_userid.equals(userid)) {
            tv_reply_name.setText(str_me);
        } else if (rmkNameFromObj != null && rmkNameFromObj.trim().length() > 0) {
            tv_reply_name.setText( rmkNameFromObj );
        } else {
            tv_reply_name.setText(username);
        }

        if (message != null && message.length() > 0) {
            AndroidMethod.showFaceText(ctx, tv_reply_content, message);
            tv_reply_content.setTextColor(getResources().getColor(R.color.color_3F3F3F));
        } else {
            tv_reply_content.setTextColor(getResources().getColor(R.color.color_99989D));
        }

        // Plain text has no MIME, so the thumbnail area is hidden.
        if (mime == null) {
            ll_iv_reply.setVisibility(View.GONE);
        } else {
            ll_iv_reply.setVisibility(View.VISIBLE);
            if (mime != null && (mime.contains("mp4") || mime.contains("image") || mime.contains("gif"))) {
                iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);
            }

            // Images and GIFs load through Glide with rounded corners and fall back to a bracketed
            // label when there is no text.
            if (mime.contains("image") || mime.contains("gif")) {
                Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText("[" + str_photo + "]");
                }
            } else if (mime.contains("mp4")) {
                Glide.with(ctx).load(vdoThumbnail).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText("[" + str_vidio + "]");
                }

            } else if ("application/mysqlgeo".equals(mime) ) {
                im_map.setImageResource(R.drawable.reply_location);
                Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);

            }else if ("audio/mpeg".equals(mime) ) {
                ll_iv_reply.setVisibility(View.GONE);
                im_map.setImageResource(R.drawable.reply_voice);
                String second = AndroidMethod.formatSecond(duration);
                tv_reply_content.setText("    [" + str_voice + "]"+"  "+second);
            } else { // file
                // Other files show an icon chosen by extension, plus the file name.
                String filePrefix = AndroidMethod.getFilePrefix(fileName).toLowerCase();

                if (filePrefix != null && filePrefix.trim().length() > 0) {
                    AndroidMethod.setFileIcon(iv_reply, filePrefix);
                    tv_reply_content.setText(fileName);
                }
            }
        }
        // Share messages override the thumbnail with their share image, and task-detail links get
        // the calendar icon.
        if (share_docid != null && !"0".equals(share_docid)) {
            String url = item.getUrl();
            String share_img = item.getShare_img();
            if(url!=null && !url.contains("&beginappi&action=task_detail")){
                if (share_img != null && share_img.length() > 0) {
                    ll_iv_reply.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(share_img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
                }
                if (message == null || "".equals(message)) {
                    tv_reply_content.setText(url);
                }
            }else {
                if(url!=null && url.contains("&beginappi&action=task_detail")){
                    ll_iv_reply.setVisibility(View.VISIBLE);
                    iv_reply.setImageResource(R.drawable.calender_task_chat);
                }
            }
        }
    }

    /**
     * Closes the drawer, scrolls the strip to its end and jumps to the message.
     */
    public void setChatPosition(String chat_id) {
        down_scroll_layout.scrollToExit();
        recyclerView.scrollToPosition(top_list_new.size() - 1);
        stickTopAtCountPosition(chat_id);
    }

    /**
     * Removes the sticky message locally first, then asks the server to unpin it. Only a success
     * lowers the shown count.
     */
    public void delNewStick(String newChatID) {
        ChatForumInfo mInfo = null;

        for (ChatForumInfo info : top_list_new) {
            if (info.getId().equals(newChatID)) {
                mInfo = info;
                break;
            }
        }
        
        // A message that is not in the local list is still sent as unpinned.
        if (mInfo != null) {
            top_list_new.remove(mInfo);
        }

        ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
        request.setDocId(to);

        List<ChatMsgTop> items = new ArrayList<>();
        ChatMsgTop top = new ChatMsgTop();
        top.setForumnoteid(newChatID);
        top.setIstop(false);
        items.add(top);
        request.setItems(items);

        restService.setStickyOnTop(sessionId, request, new retrofit.Callback<ChatMsgsIsTopResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(ChatMsgsIsTopResponse response, Response response2) {
                if (response.isSuccess()) {
                    setNewStickCount();
                    Toast.makeText(ctx, str_delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Reads the count shown in tv_top_count, so that text must hold a number. Example: 3 becomes
     * 2, and reaching 0 hides the drawer.
     */
    private void setNewStickCount() {
        int count = Integer.parseInt(tv_top_count.getText().toString());
        int last = count - 1;
        if (last == 0) {
            down_scroll_layout.setVisibility(View.GONE);
        } else {
            tv_top_count.setText(last + "");
            recyclerView.scrollToPosition(last - 1);
            lastItemHeight(last);
        }
        
        refreshPinnedCount(last, null);
    }

    /**
     * Writes the pinned count, and the last message when one is given, into the conversation row,
     * then asks the chat list to reload.
     */
    private void refreshPinnedCount(int last, String message) {
        try {
            if (infoFromDocId != null) {
                infoFromDocId.setPinned_count(last+"");
                if(message!=null){
                    infoFromDocId.setLastChatMessage(message);
                }
                chatnewDao.update(infoFromDocId);
                if (CommonField.chatNew2Frangment != null) {
                    CommonField.chatNew2Frangment.reloadBuddyList1();
                }
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The sent conversation row of this chat, or null.
     */
    private ChatNewListInfo getChatNewListInfo() throws SQLException {
        ChatNewListInfo info = chatnewDao.queryBuilder().where().eq("docId", to).and().eq("isSended", "1").queryForFirst();
        return info;
    }

    /**
     * Puts the shortcut text in the box. In appid "139" it also resets the picture toggle and
     * sends at once through the send button.
     */
    public void shortCutInput(String content){
        mEditTextContent.setText("");
        mEditTextContent.setText(content);
        mEditTextContent.setSelection(mEditTextContent.length());
        if("139".equals(appid)){
            if(isSelectPic){
                isSelectPic = false;
                ib_select_pic.setImageResource(R.drawable.image_ai);
            }
            mBtnSend.performClick();
        }
    }

    /**
     * Applies a group command. all_comment and admin_comment switch admin-only posting, admin_add
     * and admin_del change isadmin for the current user, and type "28" for the current user makes
     * them admin. Then either the admin bar or the input bar is shown.
     */
    public void doneCommandText(String command, String userid, String type) {
        if ("all_comment".equals(command)) {
            UserIntField4 = false;
        } else if ("admin_comment".equals(command)) {
            UserIntField4 = true;
        } else if ("admin_add".equals(command)) {
            if (login_userid.equals(userid)) {
                isadmin = true;
            }
        } else if ("admin_del".equals(command) && login_userid.equals(userid)) {
            isadmin = false;
        }
        // This check is separate from the commands above, so type "28" applies whatever the
        // command was.
        if ("28".equals(type) && login_userid.equals(userid)) {
            isadmin = true;
        }
        if (UserIntField4 && !isadmin) {
            showAdminChat();
        } else {
            showAdminChatGone();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Takes back the member list the picker was given.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            listGroupUser = AtList2Activity.listGroupUser;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets the four preview fields on every call, so no value from an earlier link survives.
     * Only an HTTP URL with page text in pageHtml is parsed. Any other URL clears all four, and
     * doneSendMsgNew then attaches no share object unless a forward adds one.
     */
    public void handleWebUrl(String url) {
        sub_url = url;
        sub_title = null;
        sub_description = null;
        sub_image = null;

        if (AndroidMethod.isHttpUrl(url)) {
            // Nothing is parsed until pageHtml is set.
            if (pageHtml != null) {
                Document document = Jsoup.parse(pageHtml);
                // A page with this title is turned into a picture send instead of a preview.
                if (document.title().contains("搜狗输入法表情-")) {
                    AndroidMethod.takeSogouGif(document, KanbanChatFragment.this);
                    return;
                }

                // Open Graph meta tags fill each field first, and the first non-empty value wins.
                // sub_url already holds the given URL, so og:url never applies.
                Elements media = document.head().select("meta");
                for (Element src : media) {
                    String content = src.attr("content");

                    if ("og:title".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_title == null || sub_title.equals(""))
                            sub_title = content;
                    }

                    if ("og:url".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_url == null || sub_url.equals(""))
                            sub_url = content;
                    }

                    if ("og:description".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_description == null || sub_description.equals(""))
                            sub_description = content;
                    }
                    if ("og:image".equalsIgnoreCase(src.attr("property"))) {
                        if (sub_image == null || sub_image.equals(""))
                            sub_image = content;
                    }
                }

                // Fallback parsing fills whatever is still blank, and then message 2 shows the
                // panel.
                handleWebUrl1(pageHtml);
                handler.sendEmptyMessage(2);
            }
        } else {
            sub_title = null;
            sub_url = null;
            sub_description = null;
            sub_image = null;
        }
    }

    /**
     * Fills any field still blank from fallbacks, in this order: hidden inputs with the getDom
     * ids, share_ and msg_ script variables, the raw og meta text, the title element and the
     * description meta. doStrOther then strips one pair of quotes.
     */
    private void handleWebUrl1(String pageHtml) {
        try {
            Document document = Jsoup.parse(pageHtml);

            if (sub_title == null || sub_title.trim().equals("")) {
                // Example: id="getDomTitle" value="Hello"> splits to "Hello, and removing the
                // quotes gives Hello.
                String[] array = pageHtml.split("id=\"getDomTitle\" value=");
                if (array.length > 1) {
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = pageHtml.split("id=\"getDomSubtitle\" value=");
                if (array.length > 1) {
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = pageHtml.split("id=\"getDomImg\" value=");
                if (array.length > 1) {
                    String e = array[1].split("\">")[0].replace("\"", "");
                    sub_image = e;
                }
            }

            // Script variables in single quotes are cut at the closing quote and semicolon.
            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = pageHtml.split("var share_title = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = pageHtml.split("var share_desc = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = pageHtml.split("var share_img = '");
                if (array.length > 1) {
                    String e = array[1].split("';")[0];
                    sub_image = e;
                }
            }
            // msg_ variables are cut at the first semicolon and keep their quotes until doStrOther
            // runs.
            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = pageHtml.split("var msg_title = ");
                if (array.length > 1) {
                    String e = array[1].split(";")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = pageHtml.split("var msg_desc = ");
                if (array.length > 1) {
                    String e = array[1].split(";")[0];
                    sub_description = e;
                }
            }

            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = pageHtml.split("var msg_cdn_url = ");
                if (array.length > 1) {
                    String e = array[1].split(";")[0];
                    sub_image = e;
                }
            }

            // Raw og meta text is cut at the tag end, for pages the parsed meta loop missed.
            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = pageHtml.split("<meta property=\"og:title\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("\" />")[0];
                    sub_title = e;
                }
            }

            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = pageHtml.split("<meta property=\"og:description\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("\" />")[0];
                    sub_description = e;
                }
            }
            if (sub_image == null || sub_image.trim().equals("")) {
                String[] array = pageHtml.split("<meta property=\"og:image\" content=\"");
                if (array.length > 1) {
                    String e = array[1].split("\" />")[0];
                    sub_image = e;
                }
            }

            // The text between the title tags, taken from the first title element.
            if (sub_title == null || sub_title.trim().equals("")) {
                String[] array = pageHtml.split("</title>")[0].split("<title>");
                if (array.length > 1) {
                    sub_title = array[1];
                }
            }

            // The description meta is cut at the first >, so it still includes its quotes and any
            // trailing slash.
            if (sub_description == null || sub_description.trim().equals("")) {
                String[] array = pageHtml.split("<meta name=\"description\" content=");
                if (array.length >= 2) {
                    sub_description = array[1].split(">")[0];
                }
            }
            // Removes one leading and one trailing double quote from each field.
            sub_title = doStrOther(sub_title);
            sub_description = doStrOther(sub_description);
            sub_image = doStrOther(sub_image);

            // With still no title, the parsed document title is used.
            if (sub_title == null || sub_title.equals("")) {
                try {
                    Document doc = null;
                    doc = document;
                    sub_title = doc.title();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only when neither an image nor a description was found does the url become the
                // description.
                if (sub_image == null && sub_description == null) {
                    sub_description = sub_url;
                }

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Strips a leading and a trailing double quote
    private String doStrOther(String sub_title) {
        // Example: a value with quotes at both ends comes back with the quotes removed.
        if (sub_title != null && sub_title.length() > 0) {
            char[] ca = sub_title.toCharArray();
            if (ca[0] == '"')
                sub_title = sub_title.substring(1);
            if (ca[ca.length - 1] == '"')
                sub_title = sub_title.substring(0, sub_title.length() - 1);
        }
        return sub_title;
    }

    /**
     * Sends one text message. The text is content for a new send, or info's message for a retry.
     * c_forumnoteid is taken from time_stamp, so callers must set that first.
     */
    protected void doneSendMsgNew(String fromdocid, ChatForumInfo info, boolean is_forward) {
        AddCommentOneRequest doneReq = new AddCommentOneRequest();

        // A retry (info set) sends the stored message text, not the current box content.
        if (info==null) {
            if (content != null && content.trim().length() > 0)
                doneReq.setCrmk(content);
        }else {
            doneReq.setCrmk(info.getMessage());
        }

        // A reply target adds its id and the command "reply".
        if (reply_item != null) {
            doneReq.setRe_forumnoteid(reply_item.getId());
            doneReq.setCommand_text("reply");
        }

        // The preview share object is attached unless the link is an expression link.
        if ((sub_title != null && sub_title.length() > 0) || (sub_url != null && sub_url.length() > 0)) {
            if(sub_url==null || !sub_url.contains("http://pinyin.cn/")) {
                ShareObject shareObjectViewChat = new ShareObject();
                shareObjectViewChat.setTitle(sub_title);
                shareObjectViewChat.setUrl(sub_url);
                shareObjectViewChat.setImg(sub_image);
                shareObjectViewChat.setDesc(sub_description);
                doneReq.setShare_obj(shareObjectViewChat);
            }
        }
        // A forward replaces the share object with a meeting share that carries the room id and
        // its link.
        if (is_forward) {
            doneReq.setFromdocid(fromdocid);
            doneReq.setType("video");

            ShareObject share_obj = new ShareObject();

            share_obj.setRoom(roomID);
            share_obj.setFrom(ctx.getString(R.string.meeting));
            share_obj.setDesc(roomID);
            share_obj.setTitle(userName + ctx.getString(R.string.create_meeting));
            share_obj.setUrl(CommonField.hostRoot + "/statichtml/bjmovie01/swebrtc/AliRTC/?room=" + roomID + "&beginappi&action=HMRTC&room=" + roomID + "&docId=" + fromdocid + "&endappi");

            doneReq.setShare_obj(share_obj);
        }
        // Deduplicates mention user ids in text order. Example: Ann 1, Bob 2, Ann 1 sends [1, 2].
        atBodysUserId.clear();
        hmAtBodys.clear();
        if (alAtBodys.size() > 0) {
            String back_uids="";
            for (AtBody atBody : alAtBodys) {
                String curUId = atBody.userId;
                if (hmAtBodys.get(curUId) == null) {
                    atBodysUserId.add(curUId);
                    hmAtBodys.put(curUId, atBody.name);
                    back_uids +=atBody.name+"|"+atBody.userId+"\n";
                }
            }
            alAtBodys.clear();
            doneReq.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
        }

        // appid "139" sends its appid, plus the text2image type while the toggle is on.
        if ("139".equals(appid)) {
            doneReq.setAppid(appid);
            if (isSelectPic)
                doneReq.setType("text2image");
        }


        // The client stamp lets the reply be matched to the local placeholder row.
        doneReq.setC_forumnoteid(time_stamp);
        restService.addCommentOneV3(sessionId, fromdocid, doneReq, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                try {
                    hiddenReplyShow();
                    if (commentResponse != null) {
                        if (commentResponse.getIsSuccess() == true) {
                            List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                            String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                            String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                            if (lastrec_forumnoteid != null && lastsend_forumnoteid != null)
                                donechatforumcommentFontV2(fromdocid, commentResponse);  // 本地更新最新的lastreceipt_forumnoteid和lastview_forumid
                            updateChatnewinfo(fromdocid, chatList, "text");

                        } else {
                            kickOutGroupDialog(commentResponse); //被群主踢出群
                        }

                        if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                            sendStopServiceBroadcast();
                            loginInterface();
                        }
                    }
                    // Continues the unsent-row chain, including after ordinary sends, where the
                    // index is usually already below zero.
                    reSendNoSends(infos_unSendSuccess, noSend_count - 1);//递归发送未发送的信息
                    // appid "139" redraws from the table and then fetches new rows from the
                    // server.
                    if ("139".equals(appid)) {
                        is_last_printer=true;
                        chatForums = queryDataFromTable();
                        if (chatForums != null && chatForums.size() > 0)
                            showDatafromselectDb();
                        selectDbOrDoneInterface();
                    }
                } catch (Exception e) {
                }
                // Preview fields are cleared after every reply, whatever its outcome.
                sub_title = null;
                sub_url = null;
                sub_description = null;
                sub_image = null;
            }

            @Override
            public void failure(RetrofitError error) {
                hiddenReplyShow();
                try {
                    // A failed new send marks its row unsent, and a failed retry leaves the row as
                    // it is.
                    if (info==null) {
                        updateData();
                        if ("139".equals(appid)) {
                            if (CommonField.chatActivity != null)
                                CommonField.chatActivity.freshChat();
                        }
                    }
                    displayData();
                    reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                } catch (Exception e) {
                }
                sub_title = null;
                sub_url = null;
                sub_description = null;
                sub_image = null;
            }
        });
    }

    /**
     * Sends a prepared request to this chat with the same reconciliation as doneSendMsgNew, but
     * without placeholders, reply state or the retry chain.
     */
    public void sendBotmsg(AddCommentOneRequest doneReq) {
        restService.addCommentOneV3(sessionId, to, doneReq, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                try {
                    if (commentResponse != null) {
                        if (commentResponse.getIsSuccess() == true) {
                            List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                            String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                            String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                            if (lastrec_forumnoteid != null && lastsend_forumnoteid != null)
                                donechatforumcommentFontV2(to, commentResponse);  // 本地更新最新的lastreceipt_forumnoteid和lastview_forumid
                            updateChatnewinfo(to, chatList, "text");

                        } else {
                            kickOutGroupDialog(commentResponse); //被群主踢出群
                        }
                        if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                            sendStopServiceBroadcast();
                            loginInterface();
                        }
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
     * Status "4" shows the removed-from-group dialog.
     */
    private void kickOutGroupDialog(CommentResponse commentResponse) {
        String retStatus = commentResponse.getStatus();
        if (retStatus != null && retStatus.equals("4")) { //被群主踢出群
            alertDialog();
        }
    }

    /**
     * Confirming deletes the conversation row and closes the activity.
     */
    protected void alertDialog() {
        final KnowDialog knowDialog = new KnowDialog(ctx, "你已被移出群组", str_sure);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
                delChatNewinfoByDocId();
                getActivity().finish();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Reconciles the first row of a send reply with the local placeholder found by c_forumnoteid.
     * It copies the server id, time, sender, media and share fields and sets isSended to "1". With
     * no placeholder, the reply row is inserted instead.
     */
    public void updateDbData(List<ChatForumInfo> infosAfterSend) {
        try {
            if (infosAfterSend == null || infosAfterSend.size() <=0)
                return;
            ChatForumInfo info = infosAfterSend.get(0);
            String c_forumnoteid = info.getC_forumnoteid();
            String dateTime = info.getDateTime();
            String id = info.getId();
            String userIcon = info.getUserIcon();
            String userid = info.getUserid();
            String username = info.getUsername();
            String viewUserName = info.getViewUserName();
            String progress_type = info.getProgress_type();
            String img = info.getImg();
            String file = info.getFile();
            String mime = info.getMime();
            String fileName = info.getFileName();
            String duration = info.getDuration();
            String message = info.getMessage();
            String share_docid = info.getShare_docid();

            // The stamp lookup is not limited to this doc.
            QueryBuilder<ChatForumInfo, Integer> roomBuilder = chatForumInfoDao.queryBuilder();
            roomBuilder.where().eq("c_forumnoteid", c_forumnoteid);
            ChatForumInfo chatForm = roomBuilder.queryForFirst();
            if (chatForm != null) {

                chatForm.setDateTime(dateTime);
                chatForm.setId(id);
                chatForm.setUserIcon(userIcon);
                chatForm.setUserid(userid);
                chatForm.setUsername(username);
                chatForm.setViewUserName(viewUserName);
                chatForm.setProgress_type(progress_type);
                chatForm.setIsSended("1");
                chatForm.setImg(img);
                chatForm.setFile(file);
                chatForm.setMime(mime);
                chatForm.setFileName(fileName);
                chatForm.setDuration(duration);
                chatForm.setMessage(message);
                chatForm.setShare_docid(share_docid);

                // Zoom and the coordinates in the nested location map are copied when present.
                HashMap geoHm = info.getGeo();
                if (geoHm != null) {
                    if (geoHm.get("intzoom")!=null)
                        chatForm.setIntzoom(geoHm.get("intzoom").toString());

                    if (geoHm.get("locgeo_baidu") != null) {
                        LinkedTreeMap myMap = (LinkedTreeMap) geoHm.get("locgeo_baidu");
                        if (myMap.get("longitude")!=null)
                            chatForm.setLongitude(myMap.get("longitude").toString());
                        if (myMap.get("latitude")!=null)
                            chatForm.setLatitude(myMap.get("latitude").toString());
                    }
                }
                // The share object's keys are flattened into the row's own columns.
                HashMap shareObj = info.getShare_obj();
                if (shareObj != null) {
                    if (shareObj.get("title")!=null)
                        chatForm.setTitle(shareObj.get("title").toString());
                    if (shareObj.get("desc")!=null)
                        chatForm.setDesc(shareObj.get("desc").toString());
                    if (shareObj.get("url")!=null)
                        chatForm.setUrl(shareObj.get("url").toString());
                    if (shareObj.get("img")!=null)
                        chatForm.setShare_img(shareObj.get("img").toString());
                    if (shareObj.get("img_count") != null)
                        chatForm.setImg_count(shareObj.get("img_count").toString());
                    if (shareObj.get("type") != null)
                        chatForm.setShare_type(shareObj.get("type").toString());
                    if (shareObj.get("from_subject") != null)
                        chatForm.setFrom_subject(shareObj.get("from_subject").toString());
                    if (shareObj.get("from_docid") != null)
                        chatForm.setFrom_docid(shareObj.get("from_docid").toString());
                    if (shareObj.get("wfcolor") != null)
                        chatForm.setWfcolor(shareObj.get("wfcolor").toString());
                }

                // This local variable hides the reply_item field, so the field is not touched
                // here.
                HashMap<String, Object> reply_item = info.getReply_item();
                if (reply_item != null) {
                    AndroidMethod.doneReplyShareObjHashMap(chatForm, reply_item);
                }
                chatForumInfoDao.update(chatForm);
            } else {
                // A new row needs the doc id as its foreign key before it is created.
                info.setDocId(to); // 增加外键
                setItemMapParamter(info);
                chatForumInfoDao.create(info);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Calls logout with an MD5 payload built from the session. On success it clears the stored
     * location ids and closes the activity; failures are ignored.
     */
    protected void loginInterface() {
        MD5Entity md5Entity = new MD5Entity();
        AndroidMethod.doneMd5(session, md5Entity);
        restService.logout(sessionId, md5Entity, new retrofit.Callback<LogoutResponse>() {
            @Override
            public void success(LogoutResponse logoutResponse, Response response) {
                BasicInfoActivity.geoloc_id=null;
                BasicInfoActivity.geoloc_uuid=null;
                ((Activity) ctx).finish();
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The broadcast action is "com.stopservice." followed by the scope id.
     */
    protected void sendStopServiceBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.stopservice." + CommonField.scopeid);
        ctx.sendBroadcast(intent);
    }

    /**
     * One-button prompt that only dismisses itself.
     */
    private void showPromptDialog(String message) {
        final KnowDialog knowDialog = new KnowDialog(ctx, message, str_know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }


    /**
     * Posts the refresh or load-more result from a background thread after 100 ms, so the handler
     * does the work on the main thread.
     */
    public void loadData(final int type) {
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(100);//延时更新，及时刷新
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (type == 0)
                    myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                else if (type == 1)
                    myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
            }
        }.start();
    }
    /**
     * The first argument is dropped, and useCommmentBase64Voice builds the path from fileName.
     */
    protected void chuliVoice(String oiFile, String fileName, String duration) {
        useCommmentBase64Voice("", fileName, duration);
    }

    /**
     * Fetches the page older than minId and stores its new rows, then redraws num pages from the
     * table and keeps the old top row in view.
     */
    protected void loadOlderChats() {//加载30条消息不用提示
        ChatMinRequest chatMinRequest=new ChatMinRequest();
        chatMinRequest.setDocId(to);
        // The first load starts below the oldest stored id.
        if(minId==null)minId=getMinChatId();
        chatMinRequest.setMinId(minId);
        restService.loadMoreCommentV2(sessionId, chatMinRequest, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError error) {
                String msg = "uploadComment failure: " + error.toString();
            }

            @Override
            public void success(CommentMinResponse commentMinResponse, retrofit.client.Response arg1) {

                if(commentMinResponse!=null)

                    if(commentMinResponse.isSuccess()){
                        // An empty page changes nothing and does not move num.
                        if(commentMinResponse.getOther().getChatList().size()>0){
                            adapter.clear();
                            List<ChatForumInfo> cfi = commentMinResponse.getOther().getChatList();


                            if (cfi != null && cfi.size() > 0) {
                                // The last row is the oldest on the page, so it becomes the next
                                // minId.
                                KanbanChatFragment.minId=cfi.get(cfi.size()-1).getId();
                                cfi = doneSubList(cfi);
                                compareToDoneDb(cfi, chatForumsAll);
                            }
                                // Redraws the num newest pages from the table, which now include
                                // the stored page.
                                selectDbByDocIdNum(num);
                                adapter.notifyDataSetChanged();

                                listView.setAdapter(adapter);

                            // Keeps the old top row in view. Example: 20 older rows select row 20,
                            // and a full page of 30 selects row 30.
                            if(cfi.size()<30){
                                listView.setSelection(cfi.size());
                            }else {
                                listView.setSelection(30);
                            }
                            num++;

                        }
                    }
                    else {
                        if("4".equals(commentMinResponse.getStatus())) {
                            alertDialog();
                        }
                    }
            }
        });
    }

    /**
     * Cuts the list at the first row whose id is not below sd_maxchatId. Example: ids 5, 8, 12
     * with a saved id of 10 give 5 and 8. If no id reaches it, the result is empty.
     */
    private List<ChatForumInfo> doneSubList(List<ChatForumInfo> cfi) {
        if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
            int subs=0;
            for(int i=0;i<cfi.size();i++){
                int gets = Integer.parseInt(cfi.get(i).getId());
                int sd_id = Integer.parseInt(sd_maxchatId);
                if(gets<sd_id){
                    continue;
                }else if(gets==sd_id){
                    subs=i;
                    break;
                }else{
                    subs=i;
                    break;
                }
            }
            // subList returns a view of the original list, not a copy.
            cfi=cfi.subList(0, subs);
        }
        return cfi;
    }
/**
 * Adds the newest num × 30 stored rows, sorted oldest first, to the adapter. Errors are swallowed.
 */
protected void selectDbByDocIdNum(int num){
    QueryBuilder<ChatForumInfo, Integer> qb = null;
    try {
        qb = chatForumInfoDao.queryBuilder();
        qb.orderBy("dateTime", false).limit(num*30).
                where().eq("docId", to);
        chatForumsNum=qb.query();

        Collections.sort(chatForumsNum, comparator);

        adapter.addAll(chatForumsNum);
    } catch (Exception e) {
    }
}

    //*********************************************************

    private void useCommmentBase64Voice(String oiFile, String fileName, String duration) {
        // Adds a voice placeholder, stores it with flag "3", and uploads it when a network is up.
        showCustomerBottom();
        boolean wifi = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("audio/mpeg");
        entity.setUserid(login_userid);
        // duration is set to "1", and the real length goes into timeInstance.
        entity.setDuration("1");
        entity.setFile(AndroidMethod.getPrivateDir2() + "/" + fileName);
        entity.setTimeInstance(duration);
        if (wifi)
            entity.setProgress_type("1");
        else
            entity.setIsSended("0");
        // The message holds the local path. A resend passes it to the upload, and a successful
        // voice upload deletes that file.
        entity.setMessage(AndroidMethod.getPrivateDir2() + "/" + fileName);
        entity.setFileName(fileName);
        time_stamp = "" + System.currentTimeMillis();
        entity.setC_forumnoteid(time_stamp);

        mDocs.add(entity);
        listView.setSelection(listView.getCount() + 1);

        ChatForumInfo cf = saveToChatForumInfoDb(entity, "3");

        // Offline, the stored copy replaces the placeholder, and nothing is uploaded until the
        // reconnect receiver runs.
        if (!wifi) {
            KanbanChatFragment.this.mDocs.remove(entity);
            KanbanChatFragment.this.mDocs.add(cf);
        } else {
            // This constructor carries timeInstance into the duration query parameter.
            UploadFileToServer uFile = new UploadFileToServer(AndroidMethod.getPrivateDir2() + "/" + fileName, "", time_stamp, "voice", duration);
            uFile.execute();
        }
    }


    /**
     * Creates the recorder for the .raw and .mp3 files under the private dir when needed, cleans
     * old files after the first use, starts recording and schedules the volume animation.
     */
    private void start(String name) {
        if (util == null) {
            util = new AudioRecorder2Mp3Util(null, AndroidMethod.getPrivateDir2() + "/" + name + ".raw",
                    AndroidMethod.getPrivateDir2() + "/" + name + ".mp3");
        }
        // The first recording has nothing to clean.
        if (canClean) {
            util.cleanFile(3);
        }

        util.startRecording();
        canClean = true;

        // refresh volume icon
        mHandler.postDelayed(mPollTask, 300);
    }

    /**
     * Cancels the timers, converts the raw recording to mp3, cleans up, closes and drops the
     * recorder, and resets the animation to frame 0.
     */
    private void stop() {
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);
        try {
            util.stopRecordingAndConvertFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // cleanFile runs even when the conversion threw.
        util.cleanFile(1);
        util.close();
        util = null;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    /**
     * Maps a level to seven images, two levels per image: 0 to 1 gives amp1 and 10 to 11 gives
     * amp6, anything else amp7. Example: 5.7 becomes 5, which gives amp3.
     */
    private void updateDisplay(double compare) {
        int i = (int) compare;
        switch (i) {
            case 0:
            case 1:
                volume.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                volume.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                volume.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                volume.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                volume.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                volume.setImageResource(R.drawable.amp6);
                break;

            default:
                volume.setImageResource(R.drawable.amp7);
                break;
        }
    }

    /**
     * Sends the pictures as file tasks behind a progress dialog.
     */
    public void sendpicProgress(ArrayList<ImageBean> uriStrings) {
        // 循环发送图片
        progressSendFile(uriStrings);
    }

    /**
     * Shows the progress dialog and starts one SendFileTask per picture. The tasks report through
     * the static SendFileTask.myData and progressDialog, so a second batch replaces those shared
     * values.
     */
    private void progressSendFile(ArrayList<ImageBean> uriStrings) {
        View view = View.inflate(ctx, R.layout.layout_share_file_progress, null);
        TextView tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // Session, doc and progress views are handed to the tasks through static fields.
        SendFileTask.myData = new MyData();
        SendFileTask.myData.sessionId = sessionId;
        SendFileTask.myData.docId = to;
        SendFileTask.myData.tv_pregress = tv_progress;
        SendFileTask.myData.progressBar = progressBar;
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消所有上传任务
                for (SendFileTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        });
        AlertDialog dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SendFileTask.progressDialog = dialog;
        // Each task knows its index and the batch size.
        for (int i = 0; i < uriStrings.size(); i++) {
            ImageBean ib = uriStrings.get(i);
            SendFileTask task = new SendFileTask(ctx, ib, uriStrings.size(), i);
            tasks.add(task);
            task.execute();
        }
    }

    /**
     * Reverses the list and sends from the last index down, so the original first picture goes
     * first. Example: A, B, C become C, B, A, and count 2 sends A.
     */
    public void sendpic(ArrayList<ImageBean> uriStrings) {
        // 循环发送图片
        Collections.reverse(uriStrings);
        showCustomerBottom();
        images = uriStrings;
        // The next index to send. The upload callback continues from count - 1.
        this.count = uriStrings.size() - 1;
        recursiveSend(count, images);
    }

    public void recursiveSend(int count, ArrayList<ImageBean> images) {
        // Each picture is sent only after the previous one's upload has finished.
        if (count >= 0) {
            db_flag = "0";
            ImageBean ib = images.get(count);
            useUploadPic(count, ib.getImageUri(), ib.getMark());
        } else {
            hiddenReplyShow();
            db_flag = "1";
            if(CommonField.chatActivity!=null)
                CommonField.chatActivity.refreshActivityView();

        }
    }

    /**
     * Adds a picture placeholder with a new negative chat_id and stores it with flag "2". Online
     * it uploads; offline it moves straight on to the next picture.
     */
    public void useUploadPic(int count, String originalUrl, String fid) {
        boolean wifi = AndroidMethod.isNetworkConnected(ctx);

        // Each placeholder gets the next negative value, so they never share a chat_id.
        tempInt--;

        entity = new ChatForumInfo();
        entity.setChat_id(tempInt);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("image/jpeg");
        entity.setFileName("images.jpeg");
        entity.setUserid(login_userid);
        entity.setFile(originalUrl);
        BitmapFactory.Options option = AndroidMethod.getImageOptionsInSD(originalUrl);
        entity.setImageW(option.outWidth + "");
        entity.setImageH(option.outHeight + "");
        time_stamp = "" + System.currentTimeMillis();
        entity.setC_forumnoteid(time_stamp);

        if (wifi)
            entity.setProgress_type("1");
        else
            entity.setIsSended("0");
        mDocs.add(entity);

        listView.setSelection(listView.getCount() + 1);

        ChatForumInfo cf = saveToChatForumInfoDb(entity, "2");

        // Offline, the stored copy replaces the placeholder and the chain continues at once.
        if (!wifi) {
            KanbanChatFragment.this.mDocs.remove(entity);
            KanbanChatFragment.this.mDocs.add(cf);
            recursiveSend(count - 1, images);
            db_flag = "1";
        } else {
            try {
                // The upload's onPostExecute calls recursiveSend(count - 1) to continue the batch.
                UploadFileToServer uf = new UploadFileToServer(originalUrl, fid, time_stamp, "image", count);
                uf.execute();
            } catch (Exception e) {
                db_flag = "1";
                e.printStackTrace();
            }
        }

        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);
    }

    /**
     * Uploads a video file with a new stamp. No placeholder row is made here.
     */
    public void useUploadVideo(int count, String originalUrl, String fid) {
        time_stamp = System.currentTimeMillis() + "";
        UploadFileToServer uf = new UploadFileToServer(originalUrl, fid, time_stamp, "video", count);
        uf.execute();
    }

    @Override
    public void takeObject(int count, final Object object) {

        String imgurl = null;
        // 得到加载好的对象
        Message msg = (Message) object;
        // The Message carries the picture URL in obj.
        imgurl = (String) msg.obj;
        // A fixed temp file, so any previous download is deleted first.
        final String filePath = rootDir + "/hmc/pictemp/temp.gif";
        File f = new File(filePath);
        if (f.exists())
            f.delete();

        httpUtils.download(imgurl, filePath, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                mEditTextContent.setText("");
                hiddenInput();
                time_stamp = System.currentTimeMillis() + "";
                // count 0 leads to recursiveSend(-1) after the upload, which ends the batch and
                // refreshes the activity view.
                UploadFileToServer uf = new UploadFileToServer(filePath, "", time_stamp, "image", 0);
                uf.execute();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });

    }

    /**
     * 隐藏软键盘
     */
    private void hiddenInput() {
        ((InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(mEditTextContent.getWindowToken(), 0);
    }

    /**
     * Uploads a stored picture as base64 when it is retried. On success it deletes entity's
     * message path when no row was given, reconciles the ids and updates the conversation row.
     * Both outcomes continue the retry chain.
     */
    private void doneSendPicNew(final String docId, String user_id, AddCommentOneBase64Request base64OneRequest, final ChatForumInfo info) {
        restService.addCommenBase64OneV2(sessionId, docId, user_id, base64OneRequest, new retrofit.Callback<CommentResponse>() {
            @Override
            public void failure(RetrofitError arg0) {

                reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                try {
                    Toast.makeText(ctx, str_sendPic_fail, Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
                displayData();
            }

            @Override
            public void success(CommentResponse crd, Response arg1) {
                try {
                    // The file path is deleted only for a new send. Retried rows keep their file.
                    if (info == null) {
                        String path = entity.getMessage();
                        if (path != null && path.length() > 0) {
                            new File(path).delete();
                        }
                    }
                } catch (Exception e) {
                }

                if (crd != null) {
                    if (crd.getIsSuccess()) {
                        try {
                            Toast.makeText(ctx, str_sendPic_success, Toast.LENGTH_LONG).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        List<ChatForumInfo> cfi = crd.getOther().getChatList();

                        try {
                            String rec = crd.getLastrec_forumnoteid();
                            String send = crd.getLastsend_forumnoteid();
                            if (rec != null && send != null)
                                donechatforumcommentFontV2(docId, crd);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            updateChatnewinfo(docId, cfi, "image");
                        } catch (SQLException e) {
                            e.printStackTrace();
                        }
                    }

                    if (crd.getMessage().equals("权限不足,请先登录")) {
                        sendStopServiceBroadcast();
                        loginInterface();
                    }
                }

                reSendNoSends(infos_unSendSuccess, noSend_count - 1);

            }
        });
    }

    /**
     * Builds the four emoji grids. Only the first gets its data here, and the others are filled
     * when their page is selected.
     */
    private void initViewPager() {
        LayoutInflater inflater = LayoutInflater.from(mCon = ctx);
        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

        // 生成24个表情
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // The first page shows the first 24 pictures.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            data.add(map);
        }

        SimpleAdapter sa = new SimpleAdapter(mCon, data, R.layout.singleexpression, new String[]{"image"},
                new int[]{R.id.image});
        gView1.setAdapter(sa);

        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                Bitmap bitmap = null;
                // A name of n characters is inserted as n - 2 characters, without its first and
                // last, and a span with the picture covers that text.
                bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages[pos % expressionImages.length]);

                ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
                SpannableString spannableString = new SpannableString(expressionImageNames[pos].substring(1, expressionImageNames[pos].length() - 1));
                spannableString.setSpan(imageSpan, 0, expressionImageNames[pos].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mEditTextContent.append(spannableString);
            }
        });

        grids.add(gView1);

        gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
        grids.add(gView2);

        gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
        grids.add(gView3);

        gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
        grids.add(gView4);

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return grids.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(grids.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(grids.get(position));
                return grids.get(position);
            }
        };

        // The pager shows the four grids by position and adds and removes their views as pages
        // move.
        viewPager.setAdapter(mPagerAdapter);

        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    /**
     * With no maxId set, the locally stored max id is sent if one exists. A set maxId is sent only
     * for appids other than "7" and "8". The appid picks which chat endpoint is used. Every
     * exception is logged and otherwise ignored.
     */
    public void refreshChatsArray() {
        try {
            if (autodialog_flag.equals("0")) {
            }

            ChatForumRequest cf = new ChatForumRequest();
            cf.setDocId(to);
            cf.setUpdateRead(true);

            // The saved id is re-read on every sync.
            sd_maxchatId = getSdMaxChatId();
            // Example: with maxId null and a saved id of 480, the request asks for rows after 480.
            if (maxId == null || maxId.length() == 0) {
                if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//取本地的最大id
                    cf.setMaxId(sd_maxchatId);
                }
            } else {//maxId==请求会话的最大id
                if (!"7".equals(appid) && !"8".equals(appid))
                    cf.setMaxId(maxId);
            }

            // appid "7" uses the store endpoint, "8" the order endpoint, and all others the plain
            // one.
            if (appid != null && appid.equals("7"))
                getStoresChatForumInterface(cf);
            else if (appid != null && appid.equals("8"))
                getOrderChatForumInterface(cf);
            else
                getChatForumInterface(cf);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the key "scopeid" + scope id + doc id from the savemaxid preferences and also stores
     * the result in sd_maxchatId.
     */
    private String getSdMaxChatId() {

        String scoId = CommonField.scopeid;
        String maxId = "scopeid" + scoId + to;
        sd_maxchatId = pf_docId.getString(maxId);

        return sd_maxchatId;
    }

	/**
	 * Store chat sync. The reply sets is_cs and goes through doneSuccessResponse, and both
	 * outcomes stop the spinner.
	 */
	private void getStoresChatForumInterface(ChatForumRequest forumRequest_V4) {//服务器端获取商家的聊天记录
		this.restService.getStoresCustomChatForumV2(this.sessionId, forumRequest_V4,
				new Callback<ChatForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mAnim.cancel();
					}

					@Override
					public void success(final ChatForumResponse responses, Response arg1) {
						// Customer-service flag for the later shortcut request.
						is_cs = responses.getIs_cs();
						doneSuccessResponse(responses);
						mAnim.cancel();
					}
				});
	}

	/**
	 * Order chat sync. It shows the goods header area and handles the reply in
	 * doneSuccessOrderResponse.
	 */
	private void getOrderChatForumInterface(ChatForumRequest forumRequest_V4) {
		this.restService.getOrderChatForumV2(this.sessionId, forumRequest_V4,
				new Callback<ChatOrderForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
						mAnim.cancel();
					}

					@Override
					public void success(final ChatOrderForumResponse responses, Response arg1) {
						// The goods area is shown before the reply is processed.
						ordergoods_linner.setVisibility(View.VISIBLE);
						is_cs = responses.getIs_cs();
						doneSuccessOrderResponse(responses, arg1);//处理返回的数据
						mAnim.cancel();
					}
				});
	}

	private void doneSuccessOrderResponse(ChatOrderForumResponse responses,
										   Response arg1) {
		try {
			// Skipped while AndroidMethod.requestTimeOut is set.
			if (!AndroidMethod.requestTimeOut) {
				messagelife = responses.getMessagelife();
				if (responses != null) {
					if (appid != null && appid.equals("8")) {
						doneOrdercustom(responses);
					}
					List<ChatForumInfo> chatForumInfos = responses
							.getOther().getChatList();
					String formid = responses.getLastforumnoteid();
					// New rows go through the gap check, and an empty reply just redraws from the
					// table.
					if (chatForumInfos != null && chatForumInfos.size() > 0) {
						GetMissedData(chatForumInfos, formid, messagelife);
					} else {
						listviewShowData(adapter);
					}
					{
						if (mOnRefreshChatOverListener != null) {
							mOnRefreshChatOverListener.markReaded(to);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rebuilds orderlist from the order map. Decimal ids such as "3.0" are cut at the point, and
	 * base_curr_id 1, 2 or 3 picks the currency sign; the yuan sign is the default.
	 */
	private void doneOrdercustom(ChatOrderForumResponse responses) {
		if (orderlist != null && orderlist.size() > 0) {
			orderlist.clear();
		}
		HashMap<String, Object> value = responses.getOther().getStoreOrder();
		String wfemlUrl = null;
		String total_qty = null;
		// Keys are read one by one, so a missing key leaves that value unset.
		if (value.get("wfemlUrl") != null) {
			wfemlUrl = value.get("wfemlUrl").toString();
		}
		if (value.get("total_qty") != null) {
			total_qty = value.get("total_qty").toString();
		}
		if (value.get("orderUrl") != null) {
			orderUrl = value.get("orderUrl").toString();
		}
		if (value.get("store_id") != null) {
			String temp = value.get("store_id").toString();
			stores_id = temp;
			// A store id without a decimal point becomes an empty string.
			if (temp != null && temp.contains(".")) {
				stores_id = temp.substring(0, temp.indexOf("."));
			} else {
				stores_id = "";
			}
		}
		// Goods arrive as parsed JSON maps.
		List<LinkedTreeMap<String, Object>> items = (List<LinkedTreeMap<String, Object>>) value
				.get("orderItems");
		if (items != null && items.size() > 0) {
			header.setVisibility(View.VISIBLE);
			for (LinkedTreeMap<String, Object> item : items) {
				OrderGoodEntity info = new OrderGoodEntity();
				if (item.get("imgUrl") != null) {
					info.setGood_url(item.get("imgUrl").toString());
				}
				if (item.get("goods_url") != null) {
					info.setGoods_linkedurl(item.get("goods_url").toString());
				}
				if (item.get("goods_name") != null) {
					info.setGoods_name(item.get("goods_name").toString());
				}
				if (item.get("total_price") != null) {
					info.setTotal_price(item.get("total_price").toString());
				}
				// A currency id without a point becomes empty and keeps the default sign.
				if (item.get("base_curr_id") != null) {
					String base_curr_id = item.get("base_curr_id")
							.toString();
					if (base_curr_id != null && base_curr_id.contains(".")) {
						base_curr_id = base_curr_id.substring(
								0, base_curr_id.indexOf("."));
					} else {
						base_curr_id = "";
					}
					info.setBase_curr_id(base_curr_id);
					info.setCoin("￥");
					if (base_curr_id.equals("1")) {
						info.setCoin("￥");
					} else if (base_curr_id.equals("2")) {
						info.setCoin("US$");
					} else if (base_curr_id.equals("3")) {
						info.setCoin("HK$");
					}
				} else {
					info.setCoin("￥");
				}
				orderlist.add(info);
			}
			// Only the first item is shown until the expand button is used.
			setAdapter(orderlist.subList(0, 1));
			goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty)
					+ "件商品");
			if (orderlist != null && orderlist.size() > 1) {
				search_all.setText(str_down_view);
			}
		} else {
			header.setVisibility(View.GONE);
		}
		List<LinkedTreeMap<String, Object>> store = (List<LinkedTreeMap<String, Object>>) value
				.get("store");
		if (store != null && store.size() > 0) {
			LinkedTreeMap<String, Object> item = store.get(0);
			String stores_name = null;
			String stores_url = null;
			if (item.get("stores_name") != null) {
				stores_name = item.get("stores_name").toString();
				if (stores_name != null && stores_name.length() > 0) {

				}
			}
			if (item.get("stores_url") != null) {
				stores_url = item.get("stores_url").toString();
				if (stores_url != null && stores_url.length() > 0) {

				}
			}
		}
	}

	/**
	 * Shows the given goods in the header list. Tapping an item opens its goods link when one is
	 * set.
	 */
	private void setAdapter(final List<OrderGoodEntity> orderlist) {
		OrderCustomAdapter adapter_goods = new OrderCustomAdapter(ctx,
				orderlist);
		list_goods.setAdapter(adapter_goods);
		list_goods
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 跳转到商品详情
					public void onItemClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						String url = orderlist.get(arg2)
								.getGoods_linkedurl();
						if (url != null && url.length() > 0) {
							AndroidMethod.openWebView(ctx, url);
						}
					}
				});
	}

	/**
	 * Plain chat sync. Error "-9" logs the user out, and for appid "1" the reply sets isadmin.
	 * Success updates membership and stores rows, and goOnDoneInterface then pages forward while
	 * rows are still missing.
	 */
	private void getChatForumInterface(final ChatForumRequest forumRequest_V4) {
		this.restService.getChatForumV3(this.sessionId, forumRequest_V4,
				new Callback<ChatForumResponse>() {
					@Override
					public void failure(RetrofitError error) {
						try {
							Toast.makeText(ctx, str_fail, Toast.LENGTH_SHORT).show();
							mAnim.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void success(final ChatForumResponse responses, Response arg1) {


						// A null error counts as no error.
						String error = responses.getError();
						String errorString = "";
						if (error == null) {
							error = "";
						} else {
							errorString = error;
						}
						boolean success = responses.isSuccess();

						// "-9" means the session is no longer valid.
						if ("-9".equals(errorString)) {
							AndroidMethod.logoutByCast(ctx);
						}
						// Only group chats take isadmin from this reply.
						if (("1").equals(appid)) {
							isadmin = responses.isadmin();//是否是管理员
						}
						adapter.setAdminValue(isadmin);

						// Membership decides which bottom bar is shown.
						if (success) {
							ismember = responses.ismember();
							switchBottom(ismember);
							doneSuccessResponse(responses);
						}
						// Runs even when success is false.
						goOnDoneInterface(responses);
						mAnim.cancel();
						ChatForumInfo chatFormInfo = null;
						List<ChatForumInfo> topInfos = null;
						if (responses.getOther() != null) {
							topInfos = responses.getOther().getChatList();
						}
						if (topInfos != null && topInfos.size() > 0) {
							chatFormInfo = topInfos.get(0);
						}

						// Saves the newest id off the main thread.
						new Thread(new DocIdMaxIdThread(chatFormInfo)).start();

						// Non-admins in an admin-only chat see the admin bar.
						if (UserIntField4 && !isadmin) {
							showAdminChat();
						}

						workergroupid = responses.getWorkergroupid();
						// A non-blank work group id stamps a new matter request time, requests
						// the matter tags and scrolls to the last row.
						if (workergroupid != null && workergroupid.trim().length() > 0) {
							askTime_matter = System.currentTimeMillis();
							getMatterTags(askTime_matter, workergroupid);
							adapter.setGroupId(workergroupid);
							listView.setSelection(listView.getCount() - 1);
						}
					}
				});
	}

	/**
	 * Loads the followed tags of the work group. The normal and archive flags are carried over by
	 * tag id, each tag's chip drawable is prepared and its matters requested. A single tag with no
	 * previous list is flagged normal.
	 */
	private void getMatterTags(final long time, final String workergroupid) {
		NewMatterTagObject.NewMatterTagRequest newMatterTagRequest = new NewMatterTagObject.NewMatterTagRequest();
		newMatterTagRequest.tagtypeid = 1;
		newMatterTagRequest.groupid = workergroupid;
		newMatterTagRequest.isexist = true;
		newMatterTagRequest.followed = true;

		restService.tagsGetChatgroup(sessionId, newMatterTagRequest, new retrofit.Callback<MatterTagResponse>() {
			@Override
			public void failure(RetrofitError error) {
				// Only a failure of the latest request shows a message.
				if (askTime_matter == time) {
					Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void success(MatterTagResponse rp, Response response) {
				if (rp != null) {
					// Error -9 sends the user to login.
					if (rp.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						// A reply to an older request is ignored.
						if (askTime_matter == time) {
							if (rp.isSuccess && rp.items != null) {
								// The strip is cleared before the per-tag matter loads append to
								// it.
								mattersItems.clear();
								matterTagNewAdapter.notifyDataSetChanged();
								if (rp.items.size() == 0) {//没有tag
									matterTagBeans.clear();
								} else {
									List<Integer> ids_normal = new ArrayList<>();
									List<Integer> ids_archive = new ArrayList<>();
									// Collects the ids of the previously flagged tags so that the
									// flags survive the reload.
									if (matterTagBeans.size() > 0) {
										for (MatterTagResponse.MatterTag matterTag : matterTagBeans) {
											WorkUitls.doTagColor(matterTag);
											if (matterTag.flag_normal) {
												ids_normal.add(matterTag.keywordtagid);
											}
											if (matterTag.flag_archive) {
												ids_archive.add(matterTag.keywordtagid);
											}
										}
									}
									// Each tag's matter request is started inside this loop.
									for (MatterTagResponse.MatterTag tempMatterTag : rp.items) {
										if (matterTagBeans.size() > 0) {
											if (ids_normal.contains(tempMatterTag.keywordtagid)) {
												tempMatterTag.flag_normal = true;
											}
											if (ids_archive.contains(tempMatterTag.keywordtagid)) {
												tempMatterTag.flag_archive = true;
											}
										}
										setlayerDrawable(tempMatterTag);
										beanTemp = tempMatterTag;
										// Every tag's matters append to the one shared strip, so
										// the strip lists all tags' matters in reply order.
										getMatters(tempMatterTag, askTime_matter, true, true);
									}
									// With no earlier list and only one tag, that tag is opened as
									// normal.
									if (matterTagBeans.size() == 0 && rp.items.size() == 1) {
										rp.items.get(0).flag_normal = true;
									}
									matterTagBeans.clear();
									matterTagBeans.addAll(rp.items);
								}
							} else if (rp.message != null && rp.message.trim().length() > 0) {
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Normalises wfcolor and parses it, falling back to the theme color when parsing fails. Two
	 * chip drawables per color are cached in WorkUitls maps: one with all corners rounded and one
	 * with the top corners only.
	 */
	private void setlayerDrawable(MatterTagResponse.MatterTag tabBean) {
		try {
			// Parsing needs a lower-case, trimmed color string.
			tabBean.wfcolor = tabBean.wfcolor.toLowerCase().trim();
			tabBean.color_int = Color.parseColor(tabBean.wfcolor);
		} catch (Exception e) {
			tabBean.wfcolor = WorkUitls.THEME_COLOR.toLowerCase().trim();
			tabBean.color_int = Color.parseColor(tabBean.wfcolor);
		}
		// Created only once per color and then reused.
		layerDrawable = WorkUitls.layerDrawableHashMap_matter.get(tabBean.wfcolor);
		if (layerDrawable == null) {
			gd_fill = new GradientDrawable();
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs);
			gd_fill.setColor(Color.parseColor(tabBean.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[]{gd_storke, gd_fill});
			WorkUitls.layerDrawableHashMap_matter.put(tabBean.wfcolor, layerDrawable);
		}

		// Same cache, but for the top-rounded variant.
		layerDrawable = WorkUitls.layerDrawableHashMap_matter2.get(tabBean.wfcolor);
		if (layerDrawable == null) {
			gd_fill = new GradientDrawable();
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs2);
			gd_fill.setColor(Color.parseColor(tabBean.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[]{gd_storke, gd_fill});
			WorkUitls.layerDrawableHashMap_matter2.put(tabBean.wfcolor, layerDrawable);
		}

	}

	/**
	 * Requests the next page of a tag's normal or archived matters. itemsIndexMin is the number
	 * already loaded, so with 20 loaded the next page starts at 20, up to 20 items.
	 */
	private TodoInner.TodoInnerRequest_label getRequest(MatterTagResponse.MatterTag matterTag, boolean isNormal) {
		TodoInner.TodoInnerRequest_label request_matter = new TodoInner.TodoInnerRequest_label();
		request_matter.search_type = "all";
		request_matter.tagid = matterTag.keywordtagid;
		request_matter.itemsIndexMin = 0;
		if (isNormal) {
			request_matter.search_part = null;
			if (matterTag.matters_normal != null) {
				request_matter.itemsIndexMin = matterTag.matters_normal.size();
			}
		} else {
			request_matter.search_part = "archived";
			if (matterTag.matters_archive != null) {
				request_matter.itemsIndexMin = matterTag.matters_archive.size();
			}
		}
		// Page size is 20.
		request_matter.itemsLimit = 20;
		return request_matter;
	}

	/**
	 * Loads one page of a tag's matters. Normal pages append to the shared strip with a trailing
	 * -1 block and set the drawer count; archived pages go to the tag's archive list. Replies to
	 * an older request stamp are ignored.
	 */
	private void getMatters(final MatterTagResponse.MatterTag matterTagBean, final long time, final boolean isNeedUpdateList, final boolean isNormal) {
		if (isNormal) {
			matterTagBean.isLoading_normal = true;
		} else {
			matterTagBean.isLoading_archive = true;
		}
		TodoInner.TodoInnerRequest_label request_matter = getRequest(matterTagBean, isNormal);

		restService.getDocTodoList_landscape(sessionId, request_matter, new Callback<MatterResponse>() {
			@Override
			public void failure(RetrofitError error) {
				// On failure the loading flag is cleared and the visible column is told to update.
				if (askTime_matter == time) {
					if (isNormal) {
						matterTagBean.isLoading_normal = false;
					} else {
						matterTagBean.isLoading_archive = false;
					}
					updateMatterList(matterTagBean, matterTagBeans.indexOf(matterTagBean), false, isNormal, isNeedUpdateList);
				}
			}

			@Override
			public void success(MatterResponse mrs, Response response) {
				if (mrs != null) {
					if (mrs.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						// Only the latest request updates any list.
						if (askTime_matter == time) {
							if (mrs.items == null) {
								mrs.items = new ArrayList<>();
							}
							for (MatterResponse.Matter matterTemp : mrs.items) {
								WorkUitls.getImageViewSize(ctx, matterTemp);
							}
							// Normal pages go to the strip, and archived pages go to the tag
							// itself.
							if (isNormal) {
								// The drawer count is the size of this reply, so with several tags
								// the last reply to arrive wins.
								tv_top_count.setText(mrs.items.size()+"");
								mattersItems.addAll(mrs.items);
								MatterResponse.Matter matter = new MatterResponse.Matter();
								matter.formdocid = -1; //表示最底的空白块
								mattersItems.add(matter);
								matterTagNewAdapter.notifyDataSetChanged();
							} else {
								// Archived pages record the server total and append to the tag's
								// list.
								matterTagBean.isLoading_archive = false;
								matterTagBean.itemCount_server_archive = mrs.itemCount;
								if (matterTagBean.matters_archive == null) {
									matterTagBean.matters_archive = new ArrayList<>();
								}
								matterTagBean.matters_archive.addAll(mrs.items);
							}
						}
					}
				} else {
					if (askTime_matter == time) {
						if (isNormal) {
							matterTagBean.isLoading_normal = false;
						} else {
							matterTagBean.isLoading_archive = false;
						}
					}
				}
			}
		});
	}

	// Only renews the request time, so replies to earlier matter requests are ignored.
	public void loadMoreMatters(MatterTagResponse.MatterTag matterTagBean, boolean isNormal) {
		askTime_matter = System.currentTimeMillis();
	}

	/**
	 * Updates the visible column of a tag, if there is one. A refresh replaces the data, otherwise
	 * the inserted rows are announced; the count label is always refreshed.
	 */
	private void updateMatterList(MatterTagResponse.MatterTag matterTagBean, int indexOf, boolean needUpdateData, boolean isNormal, boolean isRefresh) {
		// An off-screen column has no view, so nothing is updated.
		View holder = recyclerView.getLayoutManager().findViewByPosition(indexOf);
		if (holder != null) {
			RecyclerView.ViewHolder holder2 = recyclerView.getChildViewHolder(holder);
			if (holder2 != null) {
				MatterTagAdapter.MatterViewHolder matterViewHolder = (MatterTagAdapter.MatterViewHolder) holder2;
				if (isNormal) {
					if (needUpdateData) {
						if (isRefresh) {
							matterViewHolder.matterAdapter_normal.updateData(matterTagBean.matters_normal, matterTagBean);
						} else {
							matterViewHolder.matterAdapter_normal.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(matterViewHolder.tv_normal_count, matterTagBean.matters_normal, matterTagBean.itemCount_server_normal);
				} else {
					if (needUpdateData) {
						if (isRefresh) {
							matterViewHolder.matterAdapter_archive.updateData(matterTagBean.matters_archive, matterTagBean);
						} else {
							matterViewHolder.matterAdapter_archive.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(matterViewHolder.tv_completed_count, matterTagBean.matters_archive, matterTagBean.itemCount_server_archive);
				}
			}
		}
	}

    /**
     * Creates a matter in a tag. The subject is also used as the message body.
     */
    public void addMatter(int tagId, String msubject, View v) {

        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = msubject;
        request.message_body = msubject;

        waitDialog.startProgressDialog(null);

        restService.addMatter(sessionId, request, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse res, Response response) {
                waitDialog.stopProgressDialog();
                if (res != null && res.isSuccess)
                {
                    // Tags the server item with its tag id so that the other screens can place it.
                    res.item.tagId = tagId;
                    WorkUitls.getImageViewSize(ctx, res.item);

                    // Pushes the new matter to the other open screens.
                    updateOtherAllMatters(res.item, MatterUtils.OperateTypeMatter.MATTER_ADD);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });

    }

    /**
     * Renames a matter and pushes the change to the other screens.
     */
    public void updateMatter(int docid, String msubject, int tagId, View v) {

        UpdateMatterRequest request = new UpdateMatterRequest();
        request.docId = "" + docid;
        request.msubject = msubject;

        waitDialog.startProgressDialog(null);

        restService.updateMatter(sessionId, request, new retrofit.Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse res, Response response) {
                waitDialog.stopProgressDialog();
                if (res != null && res.isSuccess)
                {
                    res.item.tagId = tagId;
                    updateOtherAllMatters(res.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);

                }

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Marks a matter finished on the server, then updates it locally and refreshes the visible
     * rows.
     */
    public void setMatterFinish(int tagPosition, MatterResponse.Matter matter) {

        // Offline, the action is refused with a message.
        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.setMatterFinish(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        // Finished means completed 0 and state 5.
                        matter.completed = 0;
                        matter.wfstateseq = 5;
                        matter.last_save_date = AndroidMethod.getCurrentTime();

                        // The tag is looked up by its position in matterTagBeans, so that list
                        // must still match the positions shown.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition, matterTag, matter);

                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reopens a finished matter.
     */
    public void setMatterRestart(int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.setMatterRestart(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    // Restarted means completed 1 and state 2.
                    matter.completed = 1;
                    matter.wfstateseq = 2;
                    matter.last_save_date = AndroidMethod.getCurrentTime();

                    try {
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition, matterTag, matter);

                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_RESTART);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Refreshes the matter's row in both lists of the visible tag column.
     */
    private void updateMatterUI(int position, MatterTagResponse.MatterTag mattertag, MatterResponse.Matter matter)
    {
        View v = recyclerView.getLayoutManager().findViewByPosition(position);
        if(v!=null) {
            RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(v);
            if (viewHolder !=null) {
                MatterTagAdapter.MatterViewHolder holder = (MatterTagAdapter.MatterViewHolder) viewHolder;

                judgeMatter(mattertag.matters_normal, holder.matterAdapter_normal, matter);

                judgeMatter(mattertag.matters_archive,holder.matterAdapter_archive,matter);
            }
        }
    }
    /**
     * Notifies the adapter only when the matter is in that list.
     */
    private void judgeMatter(ArrayList<MatterResponse.Matter> matters, MatterAdapter matterAdapter, MatterResponse.Matter matter)
    {
        if(matters != null && matterAdapter != null) {
            int position = matters.indexOf(matter);
            if (position != -1)
                matterAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Deletes a matter on the server, then removes it from both lists of its tag.
     */
    public void deleteMatter(int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;

        restService.deleteMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        // Any error here is swallowed.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(matterTag.matters_normal!=null) {
                            matterTag.matters_normal.remove(matter);
                        }
                        if(matterTag.matters_archive!=null) {
                            matterTag.matters_archive.remove(matter);
                        }
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Archives a matter from the normal list, or undoes the archiving from the archive list.
     */
    public void archiveMatter(boolean isNormal, int tagPosition, MatterResponse.Matter matter) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request;


        // Undoing sends the "undo" type.
        if (isNormal)
        {
            request = new SetMatterRequest();
            request.docId = matter.formdocid;
        }
        else
        {
            SetMatterRequest.SetMatterRequestC requestC = new SetMatterRequest.SetMatterRequestC();
            requestC.docId = matter.formdocid;
            requestC.type = "undo";
            request = requestC;
        }

        restService.archiveMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {
                waitDialog.stopProgressDialog();
                if (data != null && data.isSuccess)
                {
                    try {
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(isNormal)
                        {
                            // Archived matters get state 6 and go to the top of the archive list.
                            matter.wfstateseq = 6;
                            if(matterTag.matters_normal!=null) {
                                matterTag.matters_normal.remove(matter);
                            }
                            if (matterTag.matters_archive == null) {
                                matterTag.matters_archive = new ArrayList<>();
                            }
                            matterTag.matters_archive.add(0, matter);
                        }
                        else
                        {
                            // Undone matters get state 2 and are inserted at index 1 of the normal
                            // list.
                            matter.wfstateseq = 2;
                            if(matterTag.matters_archive!=null) {
                                matterTag.matters_archive.remove(matter);
                            }
                            matterTag.matters_normal.add(1, matter);
                        }

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
                    }catch (Exception e){}
                }
                else
                {
                    Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks the current user's part of a task as done (completed 0).
     */
    public void setDocTaskComplete(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex) {

        // Offline, it stops any running dialog and shows a message.
        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);

        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskComplete(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response) {

                waitDialog.stopProgressDialog();

                if (data != null) {
                    // The server's message is shown whether the call succeeded or not.
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        // 0 means completed in the states used by these calls.
                        int completed = 0;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Marks the user's part as accepted (completed 3).
     */
    public void setDocTaskAccepted(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex)
    {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>()
        {
            @Override
            public void success(SetDocTaskResponse data, Response response) {

                waitDialog.stopProgressDialog();

                if (data != null) {
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        // 3 means accepted.
                        int completed = 3;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks the user's part as refused (completed 4).
     */
    public void setDocTaskRefused(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = ""+matter.formdocid;
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse data, Response response)
            {

                waitDialog.stopProgressDialog();

                if (data != null)
                {
                    Toast.makeText(ctx, "" + data.message, Toast.LENGTH_SHORT).show();
                    if (data.isSuccess)
                    {
                        // 4 means refused.
                        int completed = 4;
                        updateUsers(matter, user, isNormal, tagIndex, completed);

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_REFUSED);
                    }
                }
                else
                {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {

                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sets the user's completed state on the matter when the matter is in the tag's chosen list. A
     * null user adds the logged-in user as a new member with that state.
     */
    private void updateUsers(MatterResponse.Matter matter, Member user, boolean isNormal, int tagIndex, int completed)
    {
        try {
            MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagIndex);

            int position = -1;
            if(isNormal) {
                position = matterTag.matters_normal.indexOf(matter);
            }
            else
            {
                position = matterTag.matters_archive.indexOf(matter);
            }
            if(position!=-1) {

                // The user is added only when they were not already a member.
                if (user == null)
                {
                    user = new Member();
                    user.id_user = login_userid;
                    user.icon = headIcon;
                    user.completed = completed;
                    if (matter.members == null) {
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(user);
                } else {
                    user.completed = completed;
                }
            }
        }catch (Exception e){}
    }

    /**
     * Adds the logged-in user, found in tagMembers, as an admin member. On success with an item
     * the member list is replaced; a target of 0 or 4 then triggers the matching state request,
     * and without an item the user is marked 3.
     */
    public void addMember(MatterResponse.Matter matter,boolean isNormal,final int tagIndex,final int completed) {

        if(!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,str_bad_net,Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        Member user = null;
        // The user must appear in tagMembers, or the call fails locally.
        if(matter.tagMembers!= null)
        {
            for (Member m : matter.tagMembers)
            {
                if (login_userid.equals(m.id_user))
                {
                    user = m;
                }
            }
        }

        if(user == null)
        {
            Toast.makeText(ctx,str_ask_failure,Toast.LENGTH_SHORT).show();
            waitDialog.stopProgressDialog();
            return;
        }
        final Member foundUser = user;

        // The request keeps the matter's current state.
        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId = ""+matter.formdocid;
        request.wfstateseq = matter.wfstateseq;

        request.addMembers = new ArrayList<Member>();

        Member userAdd = new Member();
        userAdd.userid = user.id_user;
        userAdd.project_id = user.project_id;
        // The user is added with admin rights.
        userAdd.isadmin = 1;
        request.addMembers.add(userAdd);

        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>()
        {
            @Override
            public void success(IssueWorkResponse responseIssueWork, Response response) {

                waitDialog.stopProgressDialog();

                if (responseIssueWork != null)
                {
                    Toast.makeText(ctx, ""+ responseIssueWork.message, Toast.LENGTH_SHORT).show();
                    if(responseIssueWork.isSuccess)
                    {
                        if (responseIssueWork.item != null)
                        {
                            try {
                                MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagIndex);

                                int position = -1;
                                if (isNormal)
                                {
                                    position = matterTag.matters_normal.indexOf(matter);
                                } else {
                                    position = matterTag.matters_archive.indexOf(matter);
                                }
                                if (position != -1)
                                {
                                    int userCompeleted = completed;
                                    if(matter.members == null)
                                    {
                                        matter.members = new ArrayList<>();
                                    }

                                    // The member list is replaced by the server's copy.
                                    matter.members.clear();
                                    matter.members.addAll(responseIssueWork.item.members);

                                    // A target of -1 stops here once the members are updated.
                                    if(userCompeleted==0 || userCompeleted==4) {
                                        for(Member m : matter.members)
                                        {
                                            if (login_userid.equals(m.id_user))
                                            {
                                                if(userCompeleted==0) {
                                                    setDocTaskComplete(matter, m, isNormal, tagIndex);
                                                    return;
                                                }
                                                if(userCompeleted==4) {
                                                    setDocTaskRefused(matter, m, isNormal,tagIndex);
                                                    return;
                                                }
                                                updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
                                                return;
                                            }
                                        }
                                    }


                                }
                            }catch (Exception e){}
                        }
                        else {
                            // Without an item, the user is marked accepted locally.
                            int userCompeleted = 3;
                            updateUsers(matter, foundUser, isNormal, tagIndex, userCompeleted);
                        }
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the new order of a tag's matters. It does nothing offline or with no matters, and
     * ignores the reply.
     */
    public void saveMatterSort(MatterTagResponse.MatterTag tag, ArrayList<MatterResponse.Matter> matters, ArrayList<Integer> docids) {
        if(!CollectUtil.isNetworkConnected(ctx))
            return;
        // An empty list is not sent.
        if(tag == null || matters == null || matters.size()==0)
            return;

        MatterSortRequest request = new MatterSortRequest();
        request.keywordtagid = tag.keywordtagid;
        request.docids = docids;
        restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
            @Override
            public void success(MatterSortResponse data, Response response)
            {
            }

            @Override
            public void failure(RetrofitError error)
            {
            }
        });
    }

		/**
		 * 保存标签排序
		 *
		 * @param tagsTmp
		 * @param oldFlowIds
		 */
		public void saveMatterTagSort(final ArrayList<MatterTagResponse.MatterTag> tagsTmp, ArrayList<Integer> oldFlowIds) {
			if (!CollectUtil.isNetworkConnected(ctx)) {
				return;
			}
			if (tagsTmp == null || tagsTmp.size() == 0) {
				return;
			}
			MatterTagSortRequest matterTagSortRequest = new MatterTagSortRequest();
			matterTagSortRequest.tagids = new ArrayList<>();
			// Tag id 0 is left out of the order.
			for (MatterTagResponse.MatterTag item : tagsTmp) {
				if (item.keywordtagid != 0) {
					matterTagSortRequest.tagids.add(item.keywordtagid);
				}
			}
			// Sent only when judgeIntegerList holds for the old and new id lists.
			if (!MatterCommon.judgeIntegerList(oldFlowIds, matterTagSortRequest.tagids)) {
				return;
			}

			restService.saveMatterTagSort(sessionId, matterTagSortRequest, new retrofit.Callback<MatterSortResponse>() {
				@Override
				public void success(MatterSortResponse matterResponse, Response response) {
					// Do nothing
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
		/**
		 * Changes a tag's mute status and pushes the change to the other screens on success.
		 */
		public void setTagMuteStatus(final int position, final MatterTagResponse.MatterTag matterTag, final int mutestatus) {
			if (!CollectUtil.isNetworkConnected(ctx)) {
				Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}
			waitDialog.startProgressDialog(null);
			TagRefuse.TagMuteRequest updateTagRequest = new TagRefuse.TagMuteRequest();
			updateTagRequest.keywordtagid = matterTag.keywordtagid;
			// Muting goes through the tag edit request with type "edit".
			updateTagRequest.type = "edit";
			updateTagRequest.mutestatus = mutestatus;

			restService.updateTag(sessionId, updateTagRequest, new retrofit.Callback<TagRefuse.TagResponse>() {
				@Override
				public void success(TagRefuse.TagResponse matterResponse, Response response) {
					waitDialog.stopProgressDialog();
					if (matterResponse == null || !matterResponse.isSuccess) {
						Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// The tag object is updated only after the server accepts the change.
						matterTag.mutestatus = mutestatus;
						updateOtherAllTags(matterTag, MatterUtils.OperateTypeTag.TAG_MUTE_STATUS);
					} catch (Exception e) {
					}
				}

				@Override
				public void failure(RetrofitError error) {
					waitDialog.stopProgressDialog();
					Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();

				}
			});
		}

		/**
		 * Only stops the dialog; the message argument is not shown.
		 */
		private void handleMatterData(String matterResponseJson) {
			waitDialog.stopProgressDialog();
		}

		/**
		 * false 且 appid 为 "1" 时显示群聊底部，否则显示正常底部
		 * @param isMember
		 */
		private void switchBottom(boolean isMember){
			// Non-members of a group chat see the join bar. Every other case shows the input bar.
			if (!isMember){
				if("1".equals(appid)){
					ll_bottomNormal.setVisibility(View.GONE);
					rl_chatgroup.setVisibility(View.VISIBLE);
				}else{
					ll_bottomNormal.setVisibility(View.VISIBLE);
					rl_chatgroup.setVisibility(View.GONE);
				}
			}else{
				ll_bottomNormal.setVisibility(View.VISIBLE);
				rl_chatgroup.setVisibility(View.GONE);
			}
		}
	
	/**
	 * If the reply's first row is older than the server's last id, it requests again from that
	 * row's id. Example: last 500 and first 450 request rows after 450; this repeats until the gap
	 * closes.
	 */
	private void goOnDoneInterface(ChatForumResponse chatForumInfoResponse) {
			String lastforumnotestr = chatForumInfoResponse.getLastforumnoteid();
			String midstr = null;
			List<ChatForumInfo> otherList = null;
			if (lastforumnotestr != null && lastforumnotestr.length() > 0) {
				this.lastid = Integer.parseInt(lastforumnotestr);
			}

			otherList = chatForumInfoResponse.getOther().getChatList();
			if (otherList != null && otherList.size() > 0) {
				ChatForumInfo next = otherList.get(0);
				midstr = next.getId();
				if (midstr != null && midstr.length() > 0) {
					this.mid=Integer.parseInt(midstr);

				}

				// mid defaults to 0 and keeps its old value when the id is empty.
				if (this.mid < this.lastid) {
					ChatForumRequest paramModel = new ChatForumRequest();

					paramModel.setDocId(to);
					// The follow-up request sets only the doc and max id, without updateRead.
					paramModel.setMaxId("" + mid);
					getChatForumInterface(paramModel);
				}
			}
		}
	
	/**
	 * Deletes the stored rows of this chat older than the lifetime cutoff. It does nothing for an
	 * empty lifetime or "0".
	 */
	private void delChatforuminfoByMassagelife(String massagelife) {

			if (massagelife == null || massagelife.length() == 0 || "0".equals(massagelife))
				return;
			// Cutoff time derived from the lifetime value.
			String fit_time = AndroidMethod.gettimeBySecond(massagelife);
			try {
				QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
				qb.where().eq("docId", to).and().lt("dateTime", fit_time);
				List<ChatForumInfo> compareList = qb.query();
				if (compareList != null && compareList.size() > 0) {
					chatForumInfoDao.delete(compareList);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	// 只把数据库中还没有的记录插入
	private void compareToUpdateOrInsertDb(List<ChatForumInfo> compareList, List<ChatForumInfo> otherList) {
		// Looks each row up by server id across all chats, and inserts only the ones that are
		// missing.
		try {
			for (ChatForumInfo next : otherList) {
				next.setDocId(to);
				// The lookup writes into the shared infos field.
				infos = searchDataByChatForumInfo(next);
				if (infos == null || infos.size() <= 0) {
					setItemMapParamter(next);
					chatForumInfoDao.create(next);
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Rows with this server id in any chat.
	 */
	private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo info) {
		try {
			QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
			// The lookup is by id only, without the doc id.
			qb.where().eq("id", info.getId());
			infos = qb.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return infos;
	}

	/**
	 * Inserts every row; the first failure stops the loop.
	 */
	private void insertIntoDb(List<ChatForumInfo> otherList) {
		try {
			for (ChatForumInfo next : otherList) {
				next.setDocId(to);
				setItemMapParamter(next);
				chatForumInfoDao.create(next);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

	/**
	 * Same as insertIntoDb, for video rows.
	 */
	private void insertIntoDb_video(List<ChatForumInfo> otherList) {
		try {
			for (ChatForumInfo next : otherList) {
				next.setDocId(to);
				setItemMapParamter(next);
				chatForumInfoDao.create(next);
			}
		} catch (Exception e) {
			e.getCause();
		}
	}

	/**
	 * 把 geo、share_obj、按钮和问答列表展开到对应字段
	 */
	private void setItemMapParamter(ChatForumInfo next) {
		// Flattens the nested maps from the JSON reply into columns. Button and question lists are
		// stored as JSON strings.
		HashMap geo = next.getGeo();
		if (geo != null) {
			if (geo.get("intzoom") != null) {
				next.setIntzoom(geo.get("intzoom").toString());
			}
			// Coordinates come from the nested location map.
			if (geo.get("locgeo_baidu") != null) {
				LinkedTreeMap locgeo = (LinkedTreeMap) geo.get("locgeo_baidu");
				if (locgeo.get("longitude") != null) {
					next.setLongitude(locgeo.get("longitude").toString());
				}
				if (locgeo.get("latitude") != null) {
					next.setLatitude(locgeo.get("latitude").toString());
				}
			}
		}
		// Share fields are copied only when present.
		HashMap share_obj = next.getShare_obj();
		if (share_obj != null) {
			if (share_obj.get("title") != null) {
				next.setTitle(share_obj.get("title").toString());
			}
			if (share_obj.get("desc") != null) {
				next.setDesc(share_obj.get("desc").toString());
			}
			if (share_obj.get("url") != null) {
				next.setUrl(share_obj.get("url").toString());
			}
			if (share_obj.get("img") != null) {
				next.setShare_img(share_obj.get("img").toString());
			}
			if (share_obj.get("img_count") != null) {
				next.setImg_count(share_obj.get("img_count").toString());
			}
			if (share_obj.get("type") != null) {
				next.setShare_type(share_obj.get("type").toString());
			}
			if (share_obj.get("from_subject") != null) {
				next.setFrom_subject(share_obj.get("from_subject").toString());
			}
			if (share_obj.get("from_docid") != null) {
				next.setFrom_docid(share_obj.get("from_docid").toString());
			}
			if (share_obj.get("wfcolor") != null) {
				next.setWfcolor(share_obj.get("wfcolor").toString());
			}
		}
		// Lists are stored as JSON text.
		List<BotButtonEntity> bot_buttons = next.getBot_buttons();
		if (bot_buttons != null && bot_buttons.size() > 0) {
			next.setBot_listjson(new Gson().toJson(bot_buttons));
		}
		List<BotEntity> qa = next.getQa();
		if (qa != null && qa.size() > 0) {
			next.setAi_listjson(new Gson().toJson(qa));
		}
		// Reply fields are flattened last.
		doneReplyItem(next);
	}

	/**
	 * Copies the replied-to message's fields into the row.
	 */
	private void doneReplyItem(ChatForumInfo next) {
		HashMap<String, Object> reply_item = next.getReply_item();
		if (reply_item != null) {
			AndroidMethod.doneReplyShareObjHashMap(next, reply_item);
		}
	}


	/**
	 * Deletes the row, any unsent conversation row with the same flag, time and appid, and the
	 * local file unless it is a text row.
	 */
	public void delChatForumInfo(ChatForumInfo info) {
		Dao studentDao = null;
		try {
			studentDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
			chatForumInfoDao.delete(info);
			QueryBuilder qb = studentDao.queryBuilder();
			// The conversation row has to match on doc, flag, time and appid.
			qb.where().eq("docId", info.getDocId()).and().eq("isSended", "0").and().eq("flag", info.getFlag()).and().eq("lastChatTime", info.getDateTime()).and().eq("appid", appid);
			studentDao.delete(qb.query());
		} catch (SQLException e1) {
			e1.printStackTrace();
		}
		String flag = info.getFlag();
		String file = info.getFile();

		// Only text rows have no file to delete.
		if (!"1".equals(flag))
			new File(file).delete();

	}


	/**
	 * Replaces the input bar with the forward, task and delete bar.
	 */
	public void ShowMoreSelect() {
		ll_bottomNormal.setVisibility(View.GONE);
		ll_forward_task_del.setVisibility(View.VISIBLE);
	}


		/**
		 * 显示管理员聊天底部
		 */
	private void showAdminChat() {
		// The admin bar replaces the input bar.
		ll_bottomNormal.setVisibility(View.GONE);
		ll_admin_chat.setVisibility(View.VISIBLE);
	}
	private void showAdminChatGone() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		ll_admin_chat.setVisibility(View.GONE);
	}

	/**
	 * 点击后checkbox 变成了亮色
	 */
public void clickCheckboxShowLight(String is_true_light, List<ChatForumInfo> list_checked1){
	// Stores the checked messages and recolours the bar labels.
	this.list_checked=list_checked1;
	int forColor = 0;

	if("1".equals(is_true_light)){
		forColor=this.color_light;
	}else {
		forColor=this.color_gray;
	}
	// is_true is recomputed only when something is checked, so with nothing checked it keeps the
	// last value.
	if(list_checked!=null&&list_checked.size()>0){
		is_true = isFontAndPic(list_checked);
	}
	tv_forward.setTextColor(forColor);
	if(is_true){
		tv_task.setTextColor(color_gray);
	}else {
		tv_task.setTextColor(forColor);
	}
	tv_del.setTextColor(forColor);
}

	/**
	 * Returns true (not allowed) for more than 30 messages, or for more than 9 media items
	 * counting images, mp4 video and the listed file types. Example: 10 images return true.
	 */
	public boolean isFontAndPic(List<ChatForumInfo> list_checked){
		int total = 0;
		String return_type = null;
		// Over 30 shows its message and marks the result, but the loop still runs.
		if(list_checked.size()>30){
			Toast.makeText(ctx,"不要超过30条记录",Toast.LENGTH_SHORT).show();
			return_type="1";
		}
		//图片、视频、文件合计不超过9条
		for (ChatForumInfo chatmsg : list_checked) {
			// Rows without a MIME type and without a share id, such as plain text, are not checked
			// further.
			String mime_item = chatmsg.getMime();
			String share_docid = chatmsg.getShare_docid();
			String file = chatmsg.getFileName();
			// Only rows that have a MIME type or a share id count toward the limits.
			if (mime_item != null || share_docid != null) {
				if ("image/png".equalsIgnoreCase(mime_item)
						|| "image/jpeg"
						.equalsIgnoreCase(mime_item)
						|| "image/gif"
						.equalsIgnoreCase(mime_item)) {
					//pic
					total++;
					if(total> 9){
						return_type="1";
						Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
					}
				} else if("video/mp4".equals(mime_item) ){

					//video
					total++;
					if(total> 9){
						return_type="1";
						Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
					}
				}else if(file != null && file.length() > 0 ){
					String prefix = AndroidMethod.getFilePrefix(file)
							.toLowerCase();

					// Files with an unlisted extension are neither counted nor rejected.
					if (prefix.trim().length() > 0
							&& (prefix.equals("pdf")
							|| prefix.equals("doc")
							|| prefix.equals("docx")
							|| prefix.equals("xls")
							|| prefix.equals("xlsx")
							|| prefix.equals("ppt")
							|| prefix.equals("pptx")
							|| prefix.equals("txt")
							|| prefix.equals("zip")
							|| prefix.equals("rar")
							|| prefix.equals("avi") || prefix
							.equals("apk"))) {
						total++;
						if(total> 9){
							return_type="1";
							Toast.makeText(ctx,"图片、视频、文件不能超过9条",Toast.LENGTH_SHORT).show();
						}
					}
				}else {
					//没有文件名的其它类型
					return_type="1";
				}
			}
		}
		// The result is true when any check failed.
		if("1".equals(return_type)){
			return true;
		}else {
			return false;
		}
	}

		/**
		 * 隐藏checkbox
		 */
		public void hiddenMoreSelect() {
		// Back to the input bar, with the checkboxes hidden.
		ll_forward_task_del.setVisibility(View.GONE);
		ll_bottomNormal.setVisibility(View.VISIBLE);
		adapter.hiddenCheckBox();
		}

	/**
	 * 置顶，只有群主可以
	 * @param chatForumInfo
	 */
	public void stickyOnTop(ChatForumInfo chatForumInfo) {
		// Only an admin can pin, and only while a network is up.
		if (isadmin) {
			if (AndroidMethod.isNetworkConnected(ctx)) {
				setStickOnTopInterface(chatForumInfo);
			} else {
				Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(ctx, "只有群主能置顶！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 点击了新建Todo
	 * @param chatForumInfo
	 */

	public void getPersonalTagAndBuildTodo(final ChatForumInfo chatForumInfo) {

		// buildTodo's callbacks stop this dialog.
		waitDialog.startProgressDialog(getString(R.string.loading_now));
		try {
			GetHotKeysRequest paramet = new GetHotKeysRequest();
			paramet.tagtypeid = "1";
			paramet.isactive = true;
			paramet.groupid = workergroupid;

			restService.getPersonalTags(sessionId, paramet, new retrofit.Callback<GetHotKeysResult>() {
				@Override
				public void failure(RetrofitError arg0) {
					waitDialog.stopProgressDialog();
				}

				@Override
				public void success(GetHotKeysResult getHotKeysResult, Response arg1) {
					if (getHotKeysResult != null && getHotKeysResult.isSuccess) {
						ArrayList<GetHotKeysResult.Tag> items = getHotKeysResult.items;
						if (items != null && items.size() > 0) {
							//获取第一条默认标签
							GetHotKeysResult.Tag tag = items.get(0);
							// The first tag of the reply is the default tag.
							keywordtagid = tag.keywordtagid;

							buildTodo(chatForumInfo);
						}
					}
				}
			});
		} catch (Exception e) {
			e.getMessage();
		}


	}

	/**
	 * Creates a task from one message. The subject is the message text, state 2, color fixed, and
	 * the user is added as an admin member.
	 */
	public void buildTodo(ChatForumInfo chatForumInfo) {
		IssueWorkRequest todoRequest = new IssueWorkRequest();
		todoRequest.chat_docId = chatForumInfo.getDocId();
		final ArrayList<String> forumnoteids = new ArrayList<String>();
		forumnoteids.add(chatForumInfo.getId());
		todoRequest.forumnoteids = forumnoteids;
		// The color is a fixed value.
		todoRequest.wfcolor = "#3a87ad";
		todoRequest.keywordtagid = keywordtagid;
		String message = chatForumInfo.getMessage();
		if(message != null){
			todoRequest.msubject = message;
			todoRequest.message_body = "";
		}
		// A blank subject is replaced by a default title.
		if(todoRequest.msubject.trim().length()==0)todoRequest.msubject ="无标题";
		// New tasks start in state 2.
		todoRequest.wfstateseq = 2;
		todoRequest.UserIntField6 = "1";
		todoRequest.members = new ArrayList<Member>() ;
		Member member = new Member();
		member.userid = login_userid;
		member.isadmin=1;
		todoRequest.members.add(member);

		restService.addDocTask(sessionId, todoRequest, new retrofit.Callback<IssueWorkResponse>() {
			@Override
			public void success(IssueWorkResponse matterResponse, Response response) {
				waitDialog.stopProgressDialog();
				if (matterResponse.isSuccess) {
					Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();
					//此人的Todo里，添加了一条任务
					if (CommonField.matterFragmentL != null) {
						CommonField.matterFragmentL.refresh();
					}

					if (CommonField.matterLabelFragment != null) {
						CommonField.matterLabelFragment.refreshMatter();
					}
				}
			}

			@Override
			public void failure(RetrofitError failureResult) {
				waitDialog.stopProgressDialog();
			}
		});
	}
	/**
	 * 更新各页面的未读数
	 */

	private void getDocTodoCount() {
		// Does nothing offline.
		if (!CollectUtil.isNetworkConnected(ctx)) {
			return;
		}
		// The unread total of the chat screen is refreshed first.
		if (CommonField.chatNewActivity != null) {
			CommonField.chatNewActivity.getUnreadAllCount1();
		}

		DocTodoCount.DocTodoCountRequest docTodoCountRequest = new DocTodoCount.DocTodoCountRequest();
		restService.getDocTodoCount(sessionId, docTodoCountRequest, new retrofit.Callback<DocTodoCount.DocTodoCountResponse>() {
			@Override
			public void success(DocTodoCount.DocTodoCountResponse matterResponse, Response response) {
				if (matterResponse != null) {
					if (matterResponse.error == -9) {
						AndroidMethod.goToLogin((Activity) ctx, session);
					} else {
						if (CommonField.matterFragmentL != null) {
							CommonField.matterFragmentL.updateUnreadCount(matterResponse);
							if (CommonField.matterFragmentL.matterFragmentInner != null) {
								CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(matterResponse);
							}
						}
						if (CommonField.matterLabelFragment != null) {
							CommonField.matterLabelFragment.updateUnreadCount(matterResponse);
						}
						if (CommonField.notificationFragment != null) {
							CommonField.notificationFragment.updateUnreadCount(matterResponse);
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError failureResult) {

			}
		});
	}


		//置顶
		private void setStickOnTopInterface(final ChatForumInfo chatForumInfo) {
			// Pins one message on the server, then adds it to the local list and the count.
			ChatMsgsIsTopRequest paramet = new ChatMsgsIsTopRequest();

			paramet.setDocId(chatForumInfo.getDocId());

			List<ChatMsgTop> items = new ArrayList<ChatMsgTop>();
			ChatMsgTop item = new ChatMsgTop();
			item.setForumnoteid(chatForumInfo.getId());
			item.setIstop(true);
			items.add(item);
			paramet.setItems(items);
			restService.setStickyOnTop(sessionId, paramet, new retrofit.Callback<ChatMsgsIsTopResponse>() {

				@Override

				public void failure(RetrofitError arg0) {
				}

				@Override
				public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
					// Local changes happen only after the server accepts the pin.
					if (chatMsgsIsTopResponse.isSuccess()) {
						down_scroll_layout.getVisibility();

							if (top_list_new != null && top_list_new.size() > 0) {
								//阻止重复置顶
								String id = chatForumInfo.getId();//待置顶
								ChatForumInfo info = null;
								for (ChatForumInfo cinfo : top_list_new){
									String id_exist = cinfo.getId();//已经存在的
									if (id.equals(id_exist)) {
										info = cinfo;
										break;
									}
								}
								if(info!=null){
									top_list_new.remove(info);
								}
							}
							// Added at the end after any earlier copy was removed, so a re-pinned
							// message moves to the end.
							top_list_new.add(chatForumInfo);

							// The pinned count becomes the list size.
							int size = top_list_new.size();
							recyclerView.scrollToPosition(size - 1);
							lastItemHeight(size);
							refreshPinnedCount(size,chatForumInfo.getMessage());

					}
				}
			});
		}

	/**
	 * Reads the last strip child one second later, after layout.
	 */
	private void lastItemHeight(final int top_count) {
		// 1000毫秒以后 process
		handler_lastItem_height.postDelayed(new Runnable() {
			public void run() {
				// The child index is top_count - 1, the last visible position.
				View child = recyclerView.getChildAt(top_count - 1);
				if (child != null) {
					int height = child.getHeight();
				}
			}
		}, 1000);
	}

	/**
	 * Online, it deletes the row locally and, for a server row, queues the action and reports
	 * every pending one. Offline, only rows without a server id are deleted.
	 */
	public void delChatForumInfofromadapter(ChatForumInfo item, String action_type) {
		String c_forumnoteid = item.getId();
		try {
			// Offline, rows that are already on the server are kept.
			if (AndroidMethod.isNetworkConnected(ctx)) {
				del(item, action_type);
				if (c_forumnoteid != null && c_forumnoteid.length() > 0) {
					insertChatDel(item, action_type);
					// Reports all pending actions, not only this one.
					List<Wfforumnoteuseraction> list = chatDeleteDao.queryForAll();
					if (list != null && list.size() > 0) {
						doneDelInterface(list, action_type);
					}
				}
			} else {
				// A row without an id has not been sent, so it can be deleted locally.
				if (c_forumnoteid == null) {
					del(item, action_type);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the row; for "D" the list is redrawn from the table.
	 */
	private void del(ChatForumInfo item, String action_type) throws SQLException {
		chatForumInfoDao.delete(item);
		// Other actions leave the list to the caller.
		if (action_type.equals("D")) {
			adapter.clear();
			chatForums = queryDataFromTable();
			if (chatForums != null && chatForums.size() > 0) {
				showDatafromselectDb();
			}
		}
	}

	/**
	 * Queues an action of the given type for the row.
	 */
	private void insertChatDel(ChatForumInfo item, String action_type) {
		String wfforumdocid = item.getDocId();
		String forumnoteid = item.getId();
		String userid = item.getUserid();
		String entnerDate = item.getDateTime();
		Wfforumnoteuseraction bean = new Wfforumnoteuseraction();
		bean.setWfforumdocid(wfforumdocid);
		bean.setForumnoteid(forumnoteid);
		bean.setUserid(userid);
		bean.setEnterdate(AndroidMethod.getCurrentTime());
		bean.setActiontype(action_type);
		try {
			chatDeleteDao.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Queues one action per row.
	 */
	private void insertChatDelInfos(List<ChatForumInfo> items, String action_type) {
		for (ChatForumInfo item : items) {
			String wfforumdocid = item.getDocId();
			String forumnoteid = item.getId();
			String userid = item.getUserid();
			String entnerDate = item.getDateTime();
			Wfforumnoteuseraction bean = new Wfforumnoteuseraction();
			bean.setWfforumdocid(wfforumdocid);
			bean.setForumnoteid(forumnoteid);
			bean.setUserid(userid);
			bean.setEnterdate(AndroidMethod.getCurrentTime());
			bean.setActiontype(action_type);
			try {
				chatDeleteDao.create(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reports all pending actions in one request. Success removes them from the table, and action
	 * "C" also reloads the chat. Failure keeps them for the next report.
	 */
	private void doneDelInterface(final List<Wfforumnoteuseraction> list, final String action) {
		ForumnoteActionRequest request = new ForumnoteActionRequest();
		List<ForumnoteActionRequest.ChatDelete> items = new ArrayList<>();
		for (Wfforumnoteuseraction wfforumdelete : list) {
			String wfforumdocid = wfforumdelete.getWfforumdocid();
			String forumnoteid = wfforumdelete.getForumnoteid();
			String enterdate = wfforumdelete.getEnterdate();
			String actiontype = wfforumdelete.getActiontype();

			ForumnoteActionRequest.ChatDelete chatDelete = new ForumnoteActionRequest.ChatDelete();
			chatDelete.setWfformdocid(wfforumdocid);
			chatDelete.setForumnoteid(forumnoteid);
			chatDelete.setAppenterdate(enterdate);
			chatDelete.setActiontype(actiontype);

			items.add(chatDelete);
		}
		request.setItems(items);
		restService.setForumnoteAction(sessionId, request, new Callback<ForumnoteActionResult>() {
			@Override
			public void success(ForumnoteActionResult forumnoteActionResult, Response response) {
				try {
					// A clear reloads the whole chat.
					if (action.equals("C")) {
						adapter.clear();
						selectDbDone();
					}
					// Only the reported actions are removed.
					chatDeleteDao.delete(list);
				} catch (Exception e) {

				}
			}

			@Override
			public void failure(RetrofitError error) {
				// A failed report shows a prompt.
				showPromptDialog(str_fail);
			}
		});
	}

	/**
	 * Retries a failed row; any error is swallowed.
	 */
	public void resetSendChatForumInfo(ChatForumInfo item) {
		try {
			resetSend(item);// 重发
		} catch (Exception e) {
		}
	}

	/**
	 * Deletes the row, and the file unless it is a text row; the second argument is not used.
	 */
	private void delTwoDb(ChatForumInfo item, Dao<ChatNewListInfo, Integer> chatForumInfoDao2) throws SQLException {
		chatForumInfoDao.delete(item);
		String flag = item.getFlag();
		String file = item.getFile();
		if (flag != null && !flag.equals("1")) {
			new File(file).delete();
		}
	}

	/**
	 * 重发
	 *
	 * @param item
	 */
	private void resetSend(ChatForumInfo item) {
		// Removes the row from the shown list before retrying it.
		if (list_chatInfo != null && list_chatInfo.size() > 0) {
			list_chatInfo.remove(item);
		}
		reSendFailure(item);
	}

	/**
	 * Resends a stored row by its flag: "1" text, "2" image as base64, "3" voice upload, "4" map
	 * with its address, zoom and coordinates rebuilt from the row, "5" video.
	 */
	private void reSendFailure(ChatForumInfo item) {
		String flag = item.getFlag();
		String to1 = item.getDocId();
		if ("1".equals(flag)) {
			// The row's own stamp is reused so the reply matches that row.
			this.time_stamp = item.getC_forumnoteid();
			doneSendMsgNew(to1, item, false);
		} else if ("2".equals(flag)) {
			String file = item.getFile();
			String base64 = AndroidMethod.changBase64(file);
			this.time_stamp = item.getC_forumnoteid();
			AddCommentOneBase64Request base64OneRequest = new AddCommentOneBase64Request();
			base64OneRequest.setImageData(base64);
			base64OneRequest.setC_forumnoteid(time_stamp);
			doneSendPicNew(to1, "images.jpeg", base64OneRequest, item);
		} else if ("3".equals(flag)) {
			UploadFileToServer uploadFileToServer = new UploadFileToServer(item.getMessage(), "", item.getC_forumnoteid(), "voice", item.getTimeInstance());
			uploadFileToServer.execute();
		} else if ("4".equals(flag)) {
			String fileName = item.getFileName();
			String file = item.getFile();
			String base64 = AndroidMethod.changBase64(file);
			CommentRequest request = new CommentRequest();
			request.setImageData(base64);
			request.setC_forumnoteid(item.getC_forumnoteid());
			SendEntity entity = new SendEntity();
			entity.setAddress(item.getMessage());
			// Zoom is parsed from text, so the row must hold a number.
			entity.setZoom(Float.parseFloat(item.getIntzoom()));
			// Coordinates are rebuilt as "longitude latitude".
			entity.setXy(item.getLongitude() + " " + item.getLatitude());
			doneSendPicMap(to1, fileName, request, item, entity);
		} else if ("5".equals(flag)) {
			// Video uses the upload path with count 1.
			useUploadVideo(1, item.getFile(), "");
		}
	}

	/**
	 * 发送-转发所有聊天记录
	 */
	@Override
	public void flushChat() {
		// Forwards messages chosen in ForwardingFragment to the target doc.
		AddCommentRepostRequest request = new AddCommentRepostRequest();
		request.setDocId(ForwardingFragment.docId_wp);
		List<String> list = new ArrayList<String>();
		// Forwards all the checked ids.
		if (ForwardingFragment.chatForumInfo_list != null && ForwardingFragment.chatForumInfo_list.size() > 0) {
			for (ChatForumInfo chatForumInfo : ForwardingFragment.chatForumInfo_list) {
				list.add(chatForumInfo.getId());
			}
			request.setForumnoteids(list);

			// A stamp is set only for a single message.
			if (ForwardingFragment.chatForumInfo_list.size() == 1) {
				time_stamp = "" + System.currentTimeMillis();
				request.setC_forumnoteid(time_stamp);
			}
		}
		// A single id is added to the list and gets a stamp.
		if (ForwardingFragment.id != null && ForwardingFragment.id.length() > 0) {
			list.add(ForwardingFragment.id);
			request.setForumnoteids(list);
			time_stamp = "" + System.currentTimeMillis();
			request.setC_forumnoteid(time_stamp);
		}
		// Forwarding into this same chat ("1") reloads it afterwards. Forwarding elsewhere ("2")
		// only confirms.
		if (to.equals(ForwardingFragment.docId_wp)) {
			forwardAll(request, "1");
		} else {
			forwardAll(request, "2");
		}
	}

	/**
	 * 转发所有聊天记录
	 *
	 * @param request
	 * @param from    1表示转发到看板 2表示转发到用户
	 */
	private void forwardAll(final AddCommentRepostRequest request, final String from) {
		// Sends the forward. Same-chat forwards reload after one second, and other forwards show a
		// confirmation.
		restService.addCommentRepostV2(sessionId, request, new retrofit.Callback<CommentResponse>() {
			@Override
			public void success(CommentResponse commentResponse, Response response) {
				Message message;
				if (commentResponse != null) {
					// The reply rows are kept for the reload step.
					if (from.equals("1")) {
						try {
							list_forward = commentResponse.getOther().getChatList();
							message = Message.obtain();
							message.obj = commentResponse;
							message.what = GET_FORUMCOMMENDINTERFACE_FONT;
							// The reload runs one second later.
							myHandler.sendMessageDelayed(message, 1000);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (from.equals("2")) {
						// Forwarding elsewhere only shows a confirmation.
						showPromptDialog(str_forward_success);
					}
					if(commentResponse.getMessage().equals("权限不足,请先登录")){
						AndroidMethod.logoutByCast(ctx);
					}
				}
			}


			@Override
			public void failure(RetrofitError retrofitError) {
				showPromptDialog(str_forward_fail);
			}
		});

	}

	/**
	 * Loads the assistant shortcuts for a fixed store id.
	 */
	private void getCustomerService() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		if (list_bot != null){
			list_bot.clear();
		}
		// The list was just cleared, so this request always runs.
		if (list_bot==null||(list_bot!=null&list_bot.size()==0)){
			CustomerServiceRequest request = new CustomerServiceRequest();
			// Fixed store id and type "ai".
			request.setStores_id("26443");
			request.setType("ai");
			restService.getCustomerService(sessionId, request, new Callback<CustomerServiceResponse>() {
				@Override
				public void success(CustomerServiceResponse customerServiceResponse, Response response) {
					list_bot = customerServiceResponse.getItems();
					if (list_bot != null && list_bot.size() > 0) {
						ll_cs.setVisibility(View.VISIBLE);
						gridAdapter = new CustomerShorCutAdapter(ctx, list_bot);
						gv_cs_shorcut.setAdapter(gridAdapter);
					}else {
						ll_cs.setVisibility(View.GONE);
					}
				}

				@Override
				public void failure(RetrofitError error) {
				}
			});
		}
	}

	@Override
	public void onClick(View view) {
		// Handles clicks for the buttons that use this fragment as listener.
		switch (view.getId()) {
			case R.id.ib_select_pic:
				// Switches the text2image toggle and its icon.
				if (!isSelectPic) {
					ib_select_pic.setImageResource(R.drawable.image_ai_checked);
				} else {
					ib_select_pic.setImageResource(R.drawable.image_ai);
				}
				isSelectPic = !isSelectPic;
				break;

			// Drops the link preview and hides its panel.
			case R.id.ib_noAnalyzeWeb:
				sub_title = null;
				sub_url = null;
				sub_description = null;
				sub_image = null;
				ll_analyzeWeb.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
				break;
			case R.id.im_reply_del:
				hiddenReplyShow();
				break;
			case R.id.layout_ok:
				popuWindow.dismiss();
				break;
			// Removes the conversation row and leaves the chat.
			case R.id.kill_sure:
				delChatNewinfoByDocId();
				getActivity().finish();
				break;
			case R.id.linner_exit:
				getActivity().finish();
				break;
			// Joins this group chat as the current user.
			case R.id.linner_addgroup: {
				AddGroupV2Request addGroupV2Request = new AddGroupV2Request();
				List<MemberUser> list = new ArrayList<>();
				MemberUser users = new MemberUser();
				users.setUserid(login_userid);
				list.add(users);

				// Both branches set the same doc id.
				if (to != null) {
					addGroupV2Request.setDocId(to);
				} else {
					addGroupV2Request.setDocId(to);
				}
				addGroupV2Request.setUsers(list);

				restService.addMembersToChatGroupV2(sessionId, addGroupV2Request, new Callback<com.garrania.entity.AddGroupV2Response>() {
					@Override
					public void success(com.garrania.entity.AddGroupV2Response addGroupV2Response, Response response) {
						// Success swaps the join bar for the input bar.
						if (addGroupV2Response.isSuccess()) {
							showBottomAddGroup();
							if (CommonField.chatActivity != null) {
								CommonField.chatActivity.showPicCamaraView();
							}
						} else {
							String status = addGroupV2Response.getStatus();
							String message = addGroupV2Response.getMessage();
							if ("-1".equals(status)) {
								Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
					}
				});
			}
			break;
			case R.id.linner_closechat:
				Intent intent = new Intent(ctx, CustomerScoreActivity.class);
				intent.putExtra("docId",to);
				ctx.startActivity(intent);
				break;
			// Shows the input bar and fetches the shortcuts on the first switch only.
			case R.id.linner_gochat:
				ll_bottomNormal.setVisibility(View.VISIBLE);
				rl_costumer.setVisibility(View.GONE);
				getFocusPopupInput();

				// Shortcuts are loaded only once.
				if (list_bot == null) {
					CustomerServiceRequest request = new CustomerServiceRequest();
					request.setStores_id(stores_id);
					request.setIsadmin(is_cs);
					restService.getCustomerService(sessionId, request, new Callback<CustomerServiceResponse>() {
						@Override
						public void success(CustomerServiceResponse customerServiceResponse, Response response) {
							list_bot = customerServiceResponse.getItems();
							if (list_bot != null && list_bot.size() > 0) {
								ll_cs.setVisibility(View.VISIBLE);
								CustomerShorCutAdapter gridAdapter = new CustomerShorCutAdapter(ctx, list_bot);
								gv_cs_shorcut.setAdapter(gridAdapter);
							}
						}

						@Override
						public void failure(RetrofitError error) {
						}
					});
				}
				break;
			case R.id.tv_timeout:
				// Retries only when the last failing call returned code 301.
				if (AndroidMethod.wpserviceMethodFlag == 301) {
					refreshChatsArray();
				}
				break;
			case R.id.ll_task: {
				if(list_checked!=null&&list_checked.size()>0) {
					if (AndroidMethod.isNetworkOk(ctx)) {
						// Blocked messages do not start a task.
						if (!is_true) {
							Intent intent_task = new Intent(ctx, TagManagementActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("list_checked", (Serializable) list_checked);
							intent_task.putExtras(bundle);
							ctx.startActivity(intent_task);
						}
					} else {
						Toast.makeText(ctx, str_bad_net, Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
			case R.id.ll_del:
				// Deletes the checked messages.
				if(list_checked!=null&&list_checked.size()>0) {
					delChatForumInfos(list_checked);
				}
				break;
			case R.id.ll_forward: {
				if(list_checked!=null&&list_checked.size()>0) {
					Intent intent_forward = new Intent();
					intent_forward.setClass(ctx, Forwarding2Activity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("list_checked", (Serializable) list_checked);
					intent_forward.putExtras(bundle);
					ctx.startActivity(intent_forward);
				}
			}
			break;
			case R.id.ll_meeting_cancel:
				// Stops the ringing and hides the meeting bar.
				if(DialogVideoMeetingTipNew.mp!=null){
					DialogVideoMeetingTipNew.mp.pause();
				}
				ll_meeting_person.setVisibility(View.GONE);
				break;
			case R.id.ll_meeting_join:
				if(AndroidMethod.isHaveBlueBoothPermisson(ctx)){
					return;
				}
				if(DialogVideoMeetingTipNew.mp!=null){
					DialogVideoMeetingTipNew.mp.pause();
				}
				// Hides the bar when a room is set.
				if(item!=null&&item.roomid!=null){
					String roomId=item.roomid;
					ll_meeting_person.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Clears the reply target and hides the bar.
	 */
	public void hiddenReplyShow() {
		reply_item = null;
		ll_rp.setVisibility(View.GONE);
	}

	/**
	 * Shows the input bar after joining.
	 */
	public void showBottomAddGroup() {
		ll_bottomNormal.setVisibility(View.VISIBLE);
		rl_chatgroup.setVisibility(View.GONE);
	}

	/**
	 * Deletes the checked messages online and reports the action. Offline, nothing is deleted and
	 * a prompt is shown.
	 */
	public void delChatForumInfos(List<ChatForumInfo> items) {
		try {
			List<Wfforumnoteuseraction> lists;
			// Offline, nothing is deleted.
			if (AndroidMethod.isNetworkConnected(ctx)) {
				chatForumInfoDao.delete(items);

				chatForums = queryDataFromTable();
				if (chatForums != null && chatForums.size() > 0) {
					showDatafromselectDb();
				}
				insertChatDelInfos(items, "D");
				lists = chatDeleteDao.queryForAll();
				if (lists != null && lists.size() > 0) {
					doneDelInterface(lists, "D");
				}
			} else {
				showPromptDialog(str_bad_net);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives the box focus and opens the keyboard.
	 */
	private void getFocusPopupInput() {// 获取焦点
		mEditTextContent.setFocusable(true);
		InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

	}

    /**
     * Deletes every conversation row of this chat.
     */
    private void delChatNewinfoByDocId() {
        try {
            chatnewDao.delete(chatnewDao.queryForEq("docId", to));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the newest page, sorts it oldest first, adds it to the adapter and scrolls to the end.
     * The last-printer flag is handed over and reset.
     */
    private List<ChatForumInfo> selectOrderByDb() {
        List<ChatForumInfo> list = queryDataFromTable();
        Collections.sort(list, comparator);
        list_chatInfo=list;
        adapter.addAll(list);
        // The adapter reads the flag, and it is then reset.
        adapter.setIsLastPrinter(is_last_printer);
        is_last_printer=false;
        setPostionLast(list, 1);

        return list;
    }

    /**
     * Swaps the local video placeholder in mDocs for the server rows, tagging the last one with
     * the placeholder's id.
     */
    public List<ChatForumInfo> sendVidioRefresh(ChatForumInfo info, List<ChatForumInfo> list) {
        List<ChatForumInfo> infos = queryDataFromTable();
        Collections.sort(infos, comparator);
        list_chatInfo=infos;

        String id2=info.getId();
        List<ChatForumInfo> list_id = list;
        // The placeholder id is kept on the last server row.
        list_id.get(list_id.size() - 1).setTemp_id(id2);
        mDocs.remove(info);
        mDocs.addAll(list_id);
        adapter.notifyDataSetChanged();
        return infos;
    }

    /**
     * Appends a local video (flag "5") to the shown list and redraws it.
     */
    public void sendSdVidioRefresh(ChatForumInfo info){
        info.setDocId(to);
        info.setUserid(login_userid);
        info.setFlag("5");
        list_chatInfo.add(info);
        if(reply_item!=null){
            adapter.setReplyItemValue(reply_item);
        }
        adapter.clear();
        adapter.addAll(list_chatInfo);
        setPostionLast(list_chatInfo, 1);
    }

    /**
     * Redraws from the table, and only when it has rows.
     */
    private void displayData() {
        List<ChatForumInfo> list = queryDataFromTable();
        if (list != null && list.size() > 0) {
            adapter.clear();
            Collections.sort(list, comparator);
            adapter.addAll(list);
            setPostionLast(list, 1);
        }
    }

    /**
     * Posted so the selection runs after the list lays out. An i2 of 1 selects the last row, and
     * other values select size minus i2; for example, 75 rows with i2 30 select 45.
     */
    private void setPostionLast(final List<ChatForumInfo> list_chat, final int i2) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // The last row is selected through the list's count.
                if (i2 == 1)
                    listView.setSelection(listView.getCount() - i2);
                else
                    listView.setSelection(list_chat.size() - i2);
            }
        });
    }

    /**
     * Handles a sync reply. Status "4" shows the removed dialog, store chats set up their header,
     * and rows go through GetMissedData.
     */
    private void doneSuccessResponse(ChatForumResponse response) {
        try {
            // Skipped while a timeout is flagged.
            if (AndroidMethod.requestTimeOut)
                return;
            if (response != null) {
                String status = response.getStatus();
                messagelife = response.getMessagelife();
                // Status "4" means the user was removed.
                if (status != null && status.equals("4")) {
                    alertDialog();
                } else {
                    // Store chats fill the header from the reply.
                    if (appid != null && appid.equals("7")) {
                        ordergoods_linner.setVisibility(View.VISIBLE);
                        linner_total.setVisibility(View.GONE);
                        imageView_groupline.setVisibility(View.GONE);
                        doneActionBar(response);
                        doneTitle(response);
                    }

                    List<ChatForumInfo> chat_list = response.getOther().getChatList();
                    String forumnoteid = response.getLastforumnoteid();
                    if (chat_list != null && chat_list.size() > 0) {
                        GetMissedData(chat_list, forumnoteid, messagelife);
                    } else {
                        // An empty reply still applies the lifetime and redraws.
                        if (messagelife != null && messagelife.length() > 0 && !"0".equals(messagelife)) {
                            delChatforuminfoByMassagelife(messagelife);
                            listviewShowData(adapter);
                        }
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Decides whether the reply covers everything since the last local row. With a lifetime, with
     * no local max, or with a local max at or above the server's last id, the reply rows are
     * stored. Otherwise the gap is fetched from the local max; for example, a local 480 and a
     * server 500 fetch the rows after 480.
     */
    private void GetMissedData(List<ChatForumInfo> chat_list, String forumnoteid, String messagelife) throws SQLException {
        if (forumnoteid != null && forumnoteid.length() > 0) {
            int forumnoteid_max = Integer.parseInt(forumnoteid);
            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            // The highest stored id of this chat.
            builder.orderBy("id", false).limit(1)
                    .where()
                    .eq("docId", to);
            ChatForumInfo sql_chatforum = builder.queryForFirst();

            // With a lifetime, the rows are stored directly.
            if (messagelife != null && !"0".equals(messagelife)) {
                compareInsertUpadteShowData(chat_list, messagelife);
            } else {
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }

                // The saved id is used when nothing is stored.
                if (sql_chatforum == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    else
                        send_maxid = 0;
                } else {
                    send_maxid = Integer.parseInt(sql_chatforum.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                // Nothing stored and nothing saved: the rows are stored directly.
                if (send_maxid == 0) {
                    compareInsertUpadteShowData(chat_list, messagelife);
                } else {
                    // A gap fetches the missing rows.
                    if (send_maxid < forumnoteid_max) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(search_maxid + "", "1");
                    } else {
                        compareInsertUpadteShowData(chat_list, messagelife);
                    }
                }
            }
        } else {
            if (chat_list != null && chat_list.size() > 0) {
                compareToDoneDbFont(chat_list, chatForums);
            }
            listviewShowData(adapter);
        }
    }

    /**
     * Stores new rows, applies the lifetime and redraws.
     */
    private void compareInsertUpadteShowData(List<ChatForumInfo> list, String messagelife) {
        if (list != null && list.size() > 0) {
            compareToDoneDbFont(list, chatForums);
        }
        delChatforuminfoByMassagelife(messagelife);
        listviewShowData(adapter);
    }

    /**
     * Builds goods entries with the order image for each item. Unlike doneOrdercustom, it does not
     * clear orderlist first.
     */
    private void doneOrdercustom1(ChatOrderForumResponse result) {
        HashMap<String, Object> map = result.getOther().getStoreOrder();
        String orderimage_url = null, total_qty = null;

        if (map.get("wfemlUrl") != null) {
            orderimage_url = map.get("wfemlUrl").toString();
        }

        if (map.get("total_qty") != null) {
            total_qty = map.get("total_qty").toString();
        }

        if (map.get("orderUrl") != null) {
            orderUrl = map.get("orderUrl").toString();
        }

        // Items come as parsed JSON maps.
        List list1 = (List) map.get("orderItems");
        if (list1 != null && list1.size() > 0) {
            OrderGoodEntity entity;
            for (Object obj1 : list1) {
                LinkedTreeMap map1 = (LinkedTreeMap) obj1;
                entity = new OrderGoodEntity();
                entity.setGood_url(orderimage_url);
                if (map1.get("goods_name") != null) {
                    entity.setGoods_name(map1.get("goods_name").toString());
                }
                if (map1.get("total_price") != null) {
                    entity.setTotal_price(map1.get("total_price").toString());
                }
                orderlist.add(entity);
            }
            setAdapter(orderlist.subList(0, 1));
            goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty) + "件商品");
            if (orderlist != null && orderlist.size() > 1) {
                search_all.setText(str_down_view);
            }
        }

        List list2 = (List) map.get("store");
        if (list2 != null && list2.size() > 0) {
            String store_name = null;
            String store_url = null;
            LinkedTreeMap map1 = (LinkedTreeMap) list2.get(0);
            if (map1.get("stores_name") != null) {
                store_name = map1.get("stores_name").toString();
                if (store_name != null && store_name.length() > 0) {
                }
            }

            if (map1.get("stores_url") != null) {
                store_url = map1.get("stores_url").toString();
                if (store_url != null && store_url.length() > 0) {

                }
            }
        }
    }

    /**
     * Fills the store chat header from the first goods entry. It is shown only when goods_name is
     * present.
     */
    private void doneTitle(ChatForumResponse result) {
        if (orderlist != null && orderlist.size() > 0) {
            orderlist.clear();
        }

        List<HashMap<String, Object>> list = result.getOther().getGoods();
        if (list != null && list.size() > 0) {
            header.setVisibility(View.VISIBLE);
            OrderGoodEntity entity = new OrderGoodEntity();
            HashMap<String, Object> stores_map = list.get(0);
            if (stores_map.get("goods_name") != null) {
                String goods_name = stores_map.get("goods_name").toString();
                if (goods_name != null && goods_name.length() > 0) {
                    entity.setGoods_name(goods_name);
                }
                if (stores_map.get("shop_price") != null) {
                    String total_price = stores_map.get("shop_price").toString();
                    if (total_price != null && total_price.length() > 0)
                        entity.setTotal_price(total_price);
                }
                if (stores_map.get("wfemlUrl") != null) {
                    String front_url = stores_map.get("wfemlUrl").toString();
                    if (front_url != null && front_url.length() > 0) {

                        entity.setGood_url(front_url);
                    }
                }
                if (stores_map.get("goods_url") != null) {
                    String good_linked_url = stores_map.get("goods_url").toString();
                    if (good_linked_url != null && good_linked_url.length() > 0)
                        entity.setGoods_linkedurl(good_linked_url);
                }

                if (stores_map.get("base_curr_id") != null) {
                    String base_curr_id = stores_map.get("base_curr_id").toString();
                    String base_curr_id_str = "";
                    // Without a decimal point, the currency id becomes empty and the default sign
                    // is kept.
                    if (base_curr_id != null && base_curr_id.contains(".")) {
                        base_curr_id_str = base_curr_id.substring(0, base_curr_id.indexOf("."));
                    }
                    entity.setBase_curr_id(base_curr_id_str);
                    entity.setCoin("￥");
                    if (base_curr_id_str.equals("1")) {
                        entity.setCoin("￥");
                    } else if (base_curr_id_str.equals("2")) {
                        entity.setCoin("US$");
                    } else if (base_curr_id_str.equals("3")) {
                        entity.setCoin("HK$");
                    }

                } else {
                    entity.setCoin("￥");
                }
                orderlist.add(entity);
                setAdapter(orderlist);
            } else {
                header.setVisibility(View.GONE);
            }
        } else {
            header.setVisibility(View.GONE);
        }
    }

    /**
     * Takes stores_id from the first store, cut at its decimal point.
     */
    private void doneActionBar(ChatForumResponse result) {
        List<HashMap<String, Object>> list = result.getOther().getStores();
        String stroes_name = null;
        String stroes_image_url = null;
        if (list != null && list.size() > 0) {
            HashMap<String, Object> stores_map = list.get(0);
            if (stores_map.get("stores_name") != null) {
                stroes_name = stores_map.get("stores_name").toString();
                if (stroes_name != null && stroes_name.length() > 0) {

                }
            }

            if (stores_map.get("stores_url") != null) {
                stroes_image_url = stores_map.get("stores_url").toString();
                if (stroes_image_url != null && stroes_image_url.length() > 0) {

                }
            }

            // A value without a point would fail at indexOf.
            if (stores_map.get("stores_id") != null) {
                stores_id = stores_map.get("stores_id").toString();
                if (stores_id != null && stores_id.length() > 0)
                    stores_id = stores_id.substring(0, stores_id.indexOf("."));
                else
                    stores_id = "";
            }

        }
    }

    /**
     * Reconciles after a send. If the local max is below the server's last id, the rows in between
     * are fetched and the placeholder is deleted. Otherwise updateDbData merges the reply row into
     * the placeholder and maxId moves forward.
     */
    private void donechatforumcommentFontV2(String docId, CommentResponse result) {
        try {
            List<ChatForumInfo> chat_list = result.getOther().getChatList();

            // Saves the newest id off the main thread.
            new Thread(new DocIdMaxIdThread(chat_list.get(0))).start();

            String forumnoteid = result.getLastforumnoteid();
            if (forumnoteid != null && forumnoteid.length() > 0) {
                int max_forumid = Integer.parseInt(forumnoteid);
                QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
                builder.orderBy("id", false)
                        .limit(1)
                        .where()
                        .eq("docId", docId);
                ChatForumInfo sql_chatforum = builder.queryForFirst();
                // no local row yet for this doc
                String get_id = sql_chatforum != null ? sql_chatforum.getId() : null;

                // After a clear, the saved id is re-read.
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                // With a lifetime, the gap check uses the stored id.
                if (messagelife != null && !"0".equals(messagelife)) {
                    if (get_id == null || "".equals(get_id)) {
                        if (chat_list != null && chat_list.size() > 0) {
                            updateDbData(chat_list);
                            maxId = chat_list.get(0).getId();
                        }
                        listviewShowData(adapter);
                    } else {
                        send_maxid = Integer.parseInt(get_id);

                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                                send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }

                        // A gap fetches the rows in between and drops the placeholder.
                        if (send_maxid < max_forumid) {
                            search_maxid = send_maxid;
                            doneGetForumCommendInterfaceFont(search_maxid + "", null);
                            // The placeholder is deleted by its stamp.
                            QueryBuilder<ChatForumInfo, Integer> builder_del = chatForumInfoDao.queryBuilder();
                            builder_del.where().eq("c_forumnoteid", chat_list.get(0).getC_forumnoteid());
                            ChatForumInfo info_del = builder_del.queryForFirst();
                            chatForumInfoDao.delete(info_del);
                        } else {
                            if (chat_list != null && chat_list.size() > 0) {
                                updateDbData(chat_list);
                                maxId = chat_list.get(0).getId();
                            }
                            listviewShowData(adapter);
                        }
                    }
                } else {
                    // The saved id is used when nothing is stored.
                    if (sql_chatforum == null) {
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        else
                            send_maxid = 0;
                    } else {
                        try {
                            send_maxid = Integer.parseInt(sql_chatforum.getId());
                        } catch (NumberFormatException numbere) {
                            send_maxid = 0;
                        }
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                                send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                    }
                    if (send_maxid < max_forumid) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(search_maxid + "", null);
                        QueryBuilder<ChatForumInfo, Integer> builder_del = chatForumInfoDao.queryBuilder();
                        builder_del.where().eq("c_forumnoteid", chat_list.get(0).getC_forumnoteid());
                        ChatForumInfo info_del = builder_del.queryForFirst();
                        chatForumInfoDao.delete(info_del);

                    } else {
                        if (chat_list != null && chat_list.size() > 0) {
                            updateDbData(chat_list);
                            maxId = chat_list.get(0).getId();
                        }
                        listviewShowData(adapter);
                    }
                }
            } else {
                if (chat_list != null && chat_list.size() > 0) {
                    updateDbData(chat_list);
                    maxId = chat_list.get(0).getId();
                }
                listviewShowData(adapter);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconciles after a video send. It fetches from the local max or the server's last id instead
     * of merging the reply row.
     */
    private void donechatforumcommentFontVidioV2(String docId, CommentResponse result) throws SQLException {
        List<ChatForumInfo> chat_list = result.getOther().getChatList();
        String forumnoteid = result.getLastforumnoteid();
        if (forumnoteid != null && forumnoteid.length() > 0) {
            int max_forumid = Integer.parseInt(forumnoteid);

            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            builder.orderBy("id", false)
                    .limit(1)
                    .where()
                    .eq("docId", docId);
            ChatForumInfo sql_chatforum = builder.queryForFirst();
            // With a lifetime, it fetches after the server's last id.
            if (messagelife != null && !"0".equals(messagelife)) {
                if (chat_list != null && chat_list.size() > 0) {
                    maxId = chat_list.get(0).getId();
                    // Fetches rows after the last id.
                    doneGetForumCommendInterfaceFont(max_forumid + "", null);
                }
            } else {
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                if (sql_chatforum == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0)
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    else
                        send_maxid = 0;
                } else {
                    send_maxid = Integer.parseInt(sql_chatforum.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                if (send_maxid < max_forumid) {
                    search_maxid = send_maxid;
                    doneGetForumCommendInterfaceFont(search_maxid + "", null);
                } else {
                    if (chat_list != null && chat_list.size() > 0) {
                        maxId = chat_list.get(0).getId();
                        doneGetForumCommendInterfaceFont(max_forumid + "", null);
                    }
                }
            }
        } else {
            if (chat_list != null && chat_list.size() > 0) {
                maxId = chat_list.get(0).getId();
                compareToDoneDbFont(chat_list, chatForums);
            }
            listviewShowData(adapter);
        }
    }

    /**
     * Fetches the rows after messageid, inserts those whose id is not stored, applies the lifetime
     * and redraws. A failure only redraws.
     */
    protected void doneGetForumCommendInterfaceFont(String messageid, final String flag) {
        ChatMinRequest request = new ChatMinRequest();
        request.setMaxId(messageid);
        request.setDocId(to);
        restService.loadMoreCommentV2(sessionId, request, new Callback<CommentMinResponse>() {
            @Override
            public void success(CommentMinResponse result, Response response) {
                List<ChatForumInfo> chatForumInfos = result.getOther().getChatList();
                // Null entries in the reply are dropped.
                chatForumInfos.removeAll(Collections.singleton(null));
                if (chatForumInfos != null && chatForumInfos.size() > 0) {
                    for (ChatForumInfo item : chatForumInfos) {
                        // Rows already stored by id are skipped.
                        List<ChatForumInfo> list = searchDataByChatForumInfo(item);
                        if (list != null && list.size() > 0) {

                        } else {
                            insertDbChatForumInfo(item);
                        }
                    }
                }
                delChatforuminfoByMassagelife(messagelife);
                listviewShowData(adapter);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                listviewShowData(adapter);
            }
        });
    }

    /**
     * Inserts one row after flattening its nested fields.
     */
    private void insertDbChatForumInfo(ChatForumInfo item) {
        item.setDocId(to);
        setItemMapParamter(item);
        try {
            chatForumInfoDao.create(item);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the adapter and redraws the newest page.
     */
    private void listviewShowData(final ChatForumArrayAdapter adapter) {
        adapter.clear();
        selectOrderByDb();
    }

    /**
     * Rows with the same client stamp, stored in infos.
     */
    private List<ChatForumInfo> searchDataByChatForumInfoFont(ChatForumInfo item) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
            builder.where()
                    .eq("c_forumnoteid", item.getC_forumnoteid());
            infos = builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * With a known list, inserts only the rows missing by id; with none, inserts all of them.
     */
    protected void compareToDoneDb(List<ChatForumInfo> chat_list, List<ChatForumInfo> chatforuminfoList) {
        if (chatforuminfoList != null && chatforuminfoList.size() > 0) {
            compareToUpdateOrInsertDb(chatforuminfoList, chat_list);
        } else if (chatforuminfoList == null || (chatforuminfoList != null && chatforuminfoList.size() == 0)) {
            insertIntoDb(chat_list);
        }
    }

    /**
     * Same rule, via compareToUpdateOrInsertDbFont.
     */
    protected void compareToDoneDbFont(List<ChatForumInfo> chat_list, List<ChatForumInfo> chatforuminfoList) {
        if (chatforuminfoList != null && chatforuminfoList.size() > 0) {
            compareToUpdateOrInsertDbFont(chatforuminfoList, chat_list);
        } else if (chatforuminfoList == null || (chatforuminfoList != null && chatforuminfoList.size() == 0)) {
            insertIntoDb(chat_list);
        }
    }

	/**
	 * Inserts only the rows whose id is not stored.
	 */
	private void compareToUpdateOrInsertDbFont(List<ChatForumInfo> listfont, List<ChatForumInfo> list) {
		try {
			for (ChatForumInfo cast : list) {

				cast.setDocId(to);
				infos = searchDataByChatForumInfo(cast);
				if (infos == null || infos.size() <= 0) {
					setItemMapParamter(cast);

					chatForumInfoDao.create(cast);
				} else {
					continue;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Marks the row of the current entity as unsent.
	 */
	public void updateData() throws SQLException {
		QueryBuilder<ChatForumInfo, Integer> queryChatForumInfo = chatForumInfoDao.queryBuilder();
		queryChatForumInfo.where().eq("c_forumnoteid", entity.getC_forumnoteid());
		ChatForumInfo forum = queryChatForumInfo.queryForFirst();
		forum.setIsSended("0");
		chatForumInfoDao.update(forum);
	}

	/**
	 * Updates the conversation row. Store and order chats use the first row of either app id,
	 * re-pointed to this doc; other chats use this doc's sent row. Time and sender come from the
	 * first reply row.
	 */
	private void updateChatnewinfo(String doc_id, List<ChatForumInfo> chatForum_lists, String type) throws SQLException {
		QueryBuilder<ChatNewListInfo, Integer> queryBuilder = chatnewDao.queryBuilder();
		// Store and order chats share one conversation row.
		if ("7".equals(appid) || "8".equals(appid)) {
			queryBuilder.where().eq("appId", "7").or().eq("appId", "8");
		} else {
			queryBuilder.where().eq("docId", doc_id).and().eq("isSended", "1");
		}
		List<ChatNewListInfo> chatNew_lists = queryBuilder.query();
		if (chatNew_lists != null && chatNew_lists.size() > 0) {
			ChatNewListInfo chatNewListInfo = chatNew_lists.get(0);
			// The first reply row sets the time.
			chatNewListInfo.setLastChatTime(chatForum_lists.get(0).getDateTime());
			if ("7".equals(appid) || "8".equals(appid)) {
				chatNewListInfo.setDocId(doc_id);
			}
			if (type.equals("text")) {
				chatNewListInfo.setLastChatMessage(chatForum_lists.get(0).getMessage());
			} else if (type.equals("image")) {
				chatNewListInfo.setLastChatMessage("[图片]");
			} else if (type.equals("voice")) {
				chatNewListInfo.setLastChatMessage("[音频]");
			} else if (type.equals("video")) {
				chatNewListInfo.setLastChatMessage("[视频]");
			} else if (type.equals("map")) {
				chatNewListInfo.setLastChatMessage("[地图]");
			}
			chatNewListInfo.setChat_username(chatForum_lists.get(0).getViewUserName());
			chatnewDao.update(chatNewListInfo);
			if (CommonField.chatNew2Frangment != null) {
				CommonField.chatNew2Frangment.reloadBuddyList1();
			}
		}
	}

	/**
	 * Focuses the box, moves the caret to the end and opens the keyboard.
	 */
	public void showInput() {
		mEditTextContent.clearFocus();
		mEditTextContent.requestFocus();
		mEditTextContent.setSelection(mEditTextContent.length());
		InputTools.KeyBoard(mEditTextContent, "open");
	}

	/**
	 * Shows the jump-to-latest button when true and hides it when false.
	 */
	public void showHideToLast( boolean flag) {
		if (flag) {
			Log.e("@","// 向上滑动菜单弹出");
			if (View.GONE == ib_toLast.getVisibility()) {
				ib_toLast.setVisibility(View.VISIBLE);
			}
		} else {
			Log.e("@","向下滑动菜单收起");
			if (View.VISIBLE == ib_toLast.getVisibility()) {
				ib_toLast.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Uploads a file with a new stamp as type "file".
	 */
	private void sendFileMsg(FileBean fileBean) {
		String time = System.currentTimeMillis() + "";
		new UploadFileToServer(fileBean.filePath, fileBean.mark, time, "file").execute();
	}

	@Override
	public void jobDone(int code, String name, String value, Object object) {
		// File picker result: both picker screens are closed and the file is sent.
		FileBean fileBean = (FileBean) object;
		if (CommonField.fileSelectActivity != null)
			CommonField.fileSelectActivity.finish();
		if (CommonField.sendFileActivity != null)
			CommonField.sendFileActivity.finish();
		sendFileMsg(fileBean);
	}

	/**
	 * Creates a tag; the new tag goes first in the list.
	 */
	private void addTag(String wfcolor, String keywordcaption) {
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagsAddCalendarRequest request = new TagsAddCalendarRequest();
		TagsAddCalendarRequest.Item item = new TagsAddCalendarRequest.Item();
		request.item = item;
		item.wfcolor = wfcolor;
		item.keywordcaption = keywordcaption;
		restService.tagsAddCalendar(sessionId, request, new retrofit.Callback<TagsAddCalendarResponse>() {
			@Override
			public void success(TagsAddCalendarResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess || result.item == null) {
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				// Closes the dialog on success.
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();
				MatterTagResponse.MatterTag item = result.item;
				setlayerDrawable(item);
				// Scrolls the strip to the start for the new tag.
				recyclerView.scrollToPosition(0);
				matterTagBeans.add(0, item);
				updateOtherAllTags(item, MatterUtils.OperateTypeTag.TAG_ADD);
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Edits a tag's color and caption and pushes the change to the other screens.
	 */
	private void updateTag(MatterTagResponse.MatterTag tag, String wfcolor, String keywordcaption) {
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagUpdateRequest request = new TagUpdateRequest();
		request.type = "edit";
		request.keywordtagid = tag.keywordtagid;
		request.wfcolor = wfcolor;
		request.keywordcaption = keywordcaption;
		restService.updateTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess) {
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();

				// The local tag is changed after success.
				tag.wfcolor = wfcolor;
				tag.keywordcaption = keywordcaption;
				setlayerDrawable(tag);
				if (matterTagBeans.indexOf(tag) != -1) {
					updateOtherAllTags(tag,MatterUtils.OperateTypeTag.TAG_UPDATE);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Deletes a tag and removes it locally.
	 */
	private void refuseTag(MatterTagResponse.MatterTag matterTag) {
		if (!CollectUtil.isNetworkConnected(mCon)) {
			Toast.makeText(mCon, str_bad_net, Toast.LENGTH_SHORT).show();
			return;
		}
		waitDialog.startProgressDialog(null);
		TagRefuse.TagRefuseRequest request = new TagRefuse.TagRefuseRequest();
		request.type = "delete";
		request.keywordtagid = matterTag.keywordtagid;
		restService.refuseTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
			@Override
			public void success(TagRefuse.TagResponse result, Response response) {
				waitDialog.stopProgressDialog();
				if (result == null || !result.isSuccess) {
					handleMatterData(str_ask_failure);
					Toast.makeText(mCon, str_ask_failure
							+ "\n" + (result != null ? result.message : null), Toast.LENGTH_SHORT).show();
					return;
				}
				if (createMatterTagDialog.isShowing())
					createMatterTagDialog.dismiss();
				// Removed only when it is present.
				if (matterTagBeans.indexOf(matterTag) != -1) {
					matterTagBeans.remove(matterTag);
					updateOtherAllTags(matterTag,MatterUtils.OperateTypeTag.TAG_REFUSED);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				waitDialog.stopProgressDialog();
				handleMatterData(str_ask_failure);
				Toast.makeText(mCon, str_ask_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Requests a meeting token for the channel and this doc; only messages are shown.
	 */
	private void getAliRTCToken(String channel) {
		// Falls back to the session id as the user name.
		if (userName == null) {
			userName = sessionId;
		}
		
		final AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
		request.channel = channel;//频道名称
		request.formdocid = to;
	
		restService.getAliRTCToken(sessionId, request, new retrofit.Callback<AliRTCToken.AliRTCTokenResponse>() {
			@Override
			public void success(AliRTCToken.AliRTCTokenResponse result, Response response) {
				if(result.isSuccess){
					if (result.status != 0) {
						Toast.makeText(ctx, result.message, Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ctx, getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void failure(RetrofitError error) {
				Toast.makeText(ctx, getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();

			}
		});
	}

	public void updateOtherAllTags(MatterTagResponse.MatterTag matterTag, MatterUtils.OperateTypeTag operateTypeTag) {

		if (CommonField.matterLabelFragment != null) {
			CommonField.matterLabelFragment.updateAllTags(matterTag, operateTypeTag);

		}

		if (CommonField.matterFragmentL != null) {
			CommonField.matterFragmentL.updateAllTags(matterTag, operateTypeTag);
		}
	}

	private void updateOtherAllMatters(MatterResponse.Matter inMatter, MatterUtils.OperateTypeMatter operate) {
		getDocTodoCount();

		if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
			MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(inMatter.tagId, inMatter, operate);

		}
		if (CommonField.matterFragmentL != null&&CommonField.matterFragmentL.matterFragmentInner!=null) {
			CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(inMatter.tagId,inMatter, operate);
		}

		if (CommonField.notificationFragment != null) {
			CommonField.notificationFragment.updateAllMatters(inMatter.tagId,inMatter, operate);
		}
	}

	/**
	 * Loads with the default options.
	 */
	public void loadImage(String uri, ImageView imageView) {
		imageLoader.displayImage(uri, imageView, options, null, null);
	}

	@Override
	public void flushChatImg() {

	}

	@Override
	public void flushChatMap(SendEntity map) {

	}

	@Override
	public void jobDone(Object objects) {

	}

	@Override
	public void jobDone() {

	}

	@Override
	public void jobDone(int code, String name, String value) {

	}

	private void showAt() {

	}

	private void handleAtCountSelf() {

	}

	private void hiddenShow() {

	}

	@Override
	public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {

	}

	@Override
	public void onLoaderReset(Loader<Cursor> arg0) {

	}

	@Override
	public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
		return null;
	}

	public void updateAllMatters(int tagId, MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operate) {

	}

	/**
	 * Highlights the page dot and fills pages 1 to 3 with 24, 24 and 13 emoji each time they are
	 * selected.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 updates only dots 0 and 1.
			switch (arg0) {

			case 0:
				page0.setImageDrawable(drawable_page_focused);
				page1.setImageDrawable(drawable_page_unfocused);
				break;
			case 1:
				page1.setImageDrawable(drawable_page_focused);
				page0.setImageDrawable(drawable_page_unfocused);
				page2.setImageDrawable(drawable_page_unfocused);
				page3.setImageDrawable(drawable_page_unfocused);
				{

					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
					// Page 1 shows 24 emoji.
					for (int i1 = 0; i1 < 24; i1++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages1[i1]);

						listItems.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems, R.layout.singleexpression, new String[] { "image" },
							new int[] {  R.id.image });
					gView2.setAdapter(simpleAdapter);
					gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {//表情的点击事件
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {

							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages1[arg2 % expressionImages1.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames1[arg2];
							String str1 = str.substring(1, str.length() - 1);
							SpannableString spannableString = new SpannableString(str1);
							spannableString.setSpan(imageSpan, 0, str.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);
						}
					});
				}
				break;
			case 2:
				page2.setImageDrawable(drawable_page_focused);
				page1.setImageDrawable(drawable_page_unfocused);
				page0.setImageDrawable(drawable_page_unfocused);
				page3.setImageDrawable(drawable_page_unfocused);
				{
					List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

					for (int i2 = 0; i2 < 24; i2++) {
						Map<String, Object> listItem = new HashMap<String, Object>();
						listItem.put("image", expressionImages2[i2]);

						listItems.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems, R.layout.singleexpression, new String[] { "image" },
							new int[] { R.id.image });
					gView3.setAdapter(simpleAdapter);
					gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
								long arg3) {
							Bitmap bitmap = null;
							bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages2[arg2 % expressionImages2.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames2[arg2];
							String str1 = str.substring(1, str.length() - 1);
							SpannableString spannableString = new SpannableString(str1);
							spannableString.setSpan(imageSpan, 0, str.length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							mEditTextContent.append(spannableString);
						}
					});
				}
				break;
			case 3:
				page3.setImageDrawable(drawable_page_focused);
				page2.setImageDrawable(drawable_page_unfocused);
				page1.setImageDrawable(drawable_page_unfocused);
				page0.setImageDrawable(drawable_page_unfocused);
				List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
				// The last page has 13 emoji.
				for (int i3 = 0; i3 < 13; i3++) {
					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("image", expressionImages3[i3]);
					listItems.add(listItem);
				}
				SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, listItems,
						R.layout.singleexpression, new String[] { "image" },
						new int[] {  R.id.image });
				gView4.setAdapter(simpleAdapter);
				gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
							long arg3) {

						Bitmap bitmap = null;
						bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages3[arg2 % expressionImages3.length]);
						ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
						String str = expressionImageNames3[arg2];
						String str1 = str.substring(1, str.length() - 1);
						SpannableString spannableString = new SpannableString(str1);
						spannableString.setSpan(imageSpan, 0, str.length() - 2,
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						mEditTextContent.append(spannableString);
					}
				});
				break;
			}
		}


	}

	/**
	 * Background multipart upload of one file to Config.FILE_UPLOAD_URL, with the session and doc
	 * in the query. onPostExecute reconciles the reply on the main thread.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		private String filePath;
		private String des;
		private String c_forumnoteid;
		private SendEntity sendEntity;
		private String type;
		private int count;
		private String timeInstatance;

		/**
		 * Constructor for files and images; count is the picture index.
		 */
		public UploadFileToServer(String filePath, String des, String c_forumnoteid,String type,int count) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.count=count;
		}


		/**
		 * Constructor for files.
		 */
		public UploadFileToServer(String filePath, String des, String c_forumnoteid,String type) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;

		}

		/**
		 * Map snapshot; the file comes from the send entity.
		 */
		public UploadFileToServer(SendEntity sendEntity, String c_forumnoteid,String type) {
			this.sendEntity = sendEntity;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.filePath=sendEntity.getImg_location();
		}

		/**
		 * Voice; timeInstatance becomes the duration parameter.
		 */
		public UploadFileToServer(String filePath,String des, String c_forumnoteid, String type, String timeInstatance) {
			this.filePath = filePath;
			this.c_forumnoteid = c_forumnoteid;
			this.type=type;
			this.timeInstatance=timeInstatance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs the upload off the main thread.
			return uploadFile();
		}

		@SuppressWarnings("deprecation")
		private String uploadFile() {
			String responseString = null;

			// A new client per upload, shut down in finally.
			HttpClient httpclient = new DefaultHttpClient();
			try {
				// des goes into the URL, so it is encoded first; an encoding failure keeps it raw.
				des=URLEncoder.encode(des,"UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			String file_upload_url;
			// Maps send the address, coordinates and zoom.
			if("map".equals(type)){
				String address="";
				String xy="";
				String intzoom="";
				try {
					address= URLEncoder.encode(sendEntity.getAddress(),"UTF-8");
					xy=URLEncoder.encode(sendEntity.getXy(),"UTF-8");
					intzoom=URLEncoder.encode(sendEntity.getZoom()+"","UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to + "&comment="+address+"&c_forumnoteid="+c_forumnoteid+"&xy="+xy+"&intzoom="+intzoom;
			}else if("voice".equals(type)){
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to +"&duration="+timeInstatance+"&c_forumnoteid="+c_forumnoteid;
			}else{
				file_upload_url = Config.FILE_UPLOAD_URL + "?session_id="
						+ sessionId + "&docId=" + to + "&crmk="+des+"&c_forumnoteid="+c_forumnoteid;
			}



			// The reply target is read when the task runs, not when it was created.
			if (reply_item != null) {
				file_upload_url = file_upload_url + "&re_forumnoteid="
						+ reply_item.getId() + "&command_text=" + "reply";
			}

			HttpPost httppost = new HttpPost(file_upload_url);

			try {

				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {

							@Override
							public void transferred(long num) {
							}


						});

				// The file is sent as the fileToUpload part.
				File sourceFile = new File(filePath);
				FileBody fileBody = new FileBody(sourceFile);
				entity.addPart("fileToUpload", fileBody);
				httppost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();

				int statusCode = response.getStatusLine().getStatusCode();
				// Non-200 replies and IO errors become plain text that does not parse as a
				// CommentResponse.
				if (statusCode == 200) {
					// Server response
					responseString = EntityUtils.toString(r_entity);
				} else {
					responseString = "Error occurred! Http Status Code: "
							+ statusCode;
				}

			} catch (ClientProtocolException e) {
				responseString = e.toString();
			} catch (IOException e) {
				responseString = e.toString();
			} finally {
				// The connection manager is shut down whatever the outcome.
				httpclient.getConnectionManager().shutdown();
			}

			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {

			// Parses the reply; text that does not parse leaves cr null.
			Gson gson = new Gson();
			CommentResponse cr=null;
			try {
				cr = gson.fromJson(result, CommentResponse.class);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			// Any finished upload sets db_flag to "1".
			KanbanChatFragment.db_flag="1";
			// Image batches keep the reply bar until recursiveSend ends the batch.
			if(!"image".equals(type)){
				hiddenReplyShow();
			}
			if(cr!=null){
				if(cr.getIsSuccess()){

					List<ChatForumInfo> chatList = cr.getOther().getChatList();
					String lastrec_forumnoteid = cr.getLastrec_forumnoteid();
					String lastsend_forumnoteid = cr.getLastsend_forumnoteid();

					if(chatList!=null&&chatList.size()>0){
						// Image URLs are collected for the adapter.
						if("image".equals(type)){
							String img = chatList.get(0).getImg();
							list_img.add(img);
							adapter.setListImg(list_img);
						}else if("voice".equals(type)){
							// A sent voice file is deleted.
							new File(filePath).delete();
						}
						// Both ids mean the local table is reconciled.
						if(lastrec_forumnoteid!=null&&lastsend_forumnoteid!=null){
							try {
								donechatforumcommentFontV2(to,cr);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					try {
						updateChatnewinfo(to,chatList,type);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					// Continues with the next picture of the batch.
					if(type.equals("image")){
						recursiveSend(count - 1,images);
					}else if(type.equals("video")){
						try {
							copyToVideoDir(chatList);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if(CommonField.chatActivity!=null){
							CommonField.chatActivity.refreshActivityView();
						}
					}
					// Closes the picture selector.
					if(photoSelectActivity!=null){
						photoSelectActivity.waitDialog.stopProgressDialog();
						photoSelectActivity.finish();
					}
				}else{
					kickOutGroupDialog(cr);
				}


			}

			super.onPostExecute(result);
		}

		/**
		 * Copies the sent video into the video dir under the name that AndroidMethod.getSnFilename
		 * builds.
		 */
		private void copyToVideoDir(List<ChatForumInfo> chatList) throws Exception {
			ChatForumInfo info = chatList.get(0);
			String fileName = info.getFileName();
			String file = info.getFile();
			String snFilename = AndroidMethod.getSnFilename(fileName, file);
			// The dir is created if it is missing.
			File file2 = new File(rootDir + "/hmc/video/");
			if(!file2.exists()){
				file2.mkdirs();
			}
			FileUtils.copyFile(new File(filePath), new File(snFilename));
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

	}

	/**
	 * Saves the newest server id of this doc into the key-value table: from the given row or, when
	 * there is none, from the static maxId. Runs on its own thread.
	 */
	public class DocIdMaxIdThread implements Runnable {
		private ChatForumInfo info;
		private String docIdMaxId;

		public DocIdMaxIdThread(ChatForumInfo info) {
			this.info = info;
			// Taken from the row when one is given.
			if(info!=null){
				docIdMaxId=info.getId();
			}else{
				docIdMaxId=maxId;
			}
		}

		@Override
		public void run() {
			try {
				// The row is keyed by the doc id.
				DocIdMaxIdInfo docIdMaxIdInfo = docIdMaxIdInfoDao.queryBuilder().where().eq("key", to).queryForFirst();
				if(docIdMaxIdInfo==null){
					docIdMaxIdInfo=new DocIdMaxIdInfo();
					docIdMaxIdInfo.setKey(to);
					docIdMaxIdInfo.setType("chat");
					docIdMaxIdInfo.setValue(docIdMaxId);
					docIdMaxIdInfoDao.create(docIdMaxIdInfo);
				}else{
					String tempMaxId = docIdMaxIdInfo.getValue();
					// Written only when the value changes.
					if(!docIdMaxId.equals(tempMaxId)){
						docIdMaxIdInfo.setValue(docIdMaxId);
						docIdMaxIdInfoDao.update(docIdMaxIdInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Downloads an image URL, writes it to the task image dir, counts it and posts what 10 to
	 * handler_task.
	 */
	public  class MyThread implements Runnable {
		private ChatForumInfo info;
		@Override
		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet get = new HttpGet(info.getFile());
			try {
				HttpResponse response = httpClient.execute(get);
				if(response.getStatusLine().getStatusCode()==200){
					HttpEntity entity = response.getEntity();
					byte[] bitmap = EntityUtils.toByteArray(entity);
					Bitmap bitmap1 = BitmapFactory.decodeByteArray(bitmap,0,bitmap.length);
					String imgFilePath = "";
					// Written to the task image dir.
					imgFilePath = AndroidMethod.writeBitmapToSD(bitmap1,"hmc/task/image/");
					AndroidMethod.clearBmpMemory(bitmap1);
					info.setImg(imgFilePath);
					// Counted before posting, so the handler can compare the counts.
					createPic_finished_count++;
					Message obtain = Message.obtain();
					obtain.obj=info;
					obtain.what=10;
					handler_task.sendMessage(obtain);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public MyThread(ChatForumInfo info) {
			super();
			this.info = info;
		}
	}


	/**
	 * Downloads a video or file into the task dir and posts what 10.
	 */
	public  class MyThread_video implements Runnable {
		private ChatForumInfo info;
		private String video_url,pref_fileName;
		private String flag;
		@Override
		public void run() {
			try {
				URL url = new URL(video_url);

				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				conn.getContentLength();

				// Video or file dir by flag.
				String parentFile="";
				if("video".equals(flag)){
					parentFile=AndroidMethod.getPrivateDir2()+"/hmc/task/video/";
				}else{
					parentFile=AndroidMethod.getPrivateDir2()+"/hmc/task/file/";
				}


				File theDir = new File(parentFile);
				if (!theDir.exists()) {
					theDir.mkdirs();
				}
				// A time stamp names the download.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
				String simpDateFormat = sdf.format(new Date());
				String infoId =simpDateFormat;
				// Files keep their own name.
				if("file".equals(flag)){
					infoId=info.getFileName();
				}
				String filePath=infoId;
				if("video".equals(flag)){
					filePath=parentFile+infoId+".mp4";
					// The second assignment wins, so the extension comes from the original file
					// name.
					filePath=parentFile+infoId+"."+AndroidMethod.getFilePrefix(pref_fileName).toLowerCase();
				}else{
					filePath=parentFile+infoId;
				}
				File file2 = new File(filePath);
				// Rejects a target outside the chosen dir, since a file name from the message
				// could contain path parts.
				if(!file2.getCanonicalPath().startsWith(theDir.getCanonicalPath() + File.separator)){
					is.close();
					throw new IOException("Invalid file name: " + infoId);
				}
				if(file2.exists()){
					file2.delete();
				}
				byte data[] = new byte[1024];
				OutputStream output = null;
				try {
					output = new FileOutputStream(filePath);
					int count;
					while((count = is.read(data)) != -1){
						output.write(data, 0, count);
					}
				} finally {
					if (output != null) {
						output.close();
					}
					is.close();
				}

				info.setImg(filePath);
				// Counted before posting.
				createPic_finished_count++;
				Message obtain = Message.obtain();
				obtain.obj=info;
				obtain.what=10;
				handler_task.sendMessage(obtain);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		public MyThread_video(ChatForumInfo info,String flag) {
			super();
			this.info = info;
			this.flag=flag;
			this.video_url = info.getFile();
			this.pref_fileName=info.getFileName();

		}
	}

}
