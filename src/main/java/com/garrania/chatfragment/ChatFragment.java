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
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.garrania.ChatActivity;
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
import androidx.appcompat.app.ActionBar;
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
import com.garrania.entity.AddCommentOneBase64Request;
import com.garrania.send.SelectTargetActivity;
import retrofit.Callback;
import retrofit.RestAdapter;
import android.Manifest;
import android.app.LoaderManager.LoaderCallbacks;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.widget.EditText;
import androidx.core.content.FileProvider;
import com.garrania.Expressions;
import android.net.ConnectivityManager;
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
import com.garrania.discussion.group.CustomerScoreActivity;
import com.garrania.entity.ChatForumTopResponse;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatMinRequest;
import com.garrania.rest.CommentMinResponse;
import com.garrania.work.bean.ForumnoteReadCountRequest;
import com.garrania.work.bean.ForumnoteReadCountResponse;
import android.app.Activity;
import com.bumptech.glide.Glide;
import com.garrania.common.GlideRectRound;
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
import android.text.SpannableString;
import android.text.Spanned;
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
import com.special.ResideMenu.WebActivity;
import com.garrania.entity.ChatOrderForumResponse;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.TodoInner;
import com.garrania.rest.ChatForumResponse;
import com.garrania.work.WorkUitls;
import com.garrania.collect.util.CollectUtil;
import com.garrania.matter.MatterCommon;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.matter.bean.AddMatterRequest;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterSortRequest;
import com.garrania.matter.bean.MatterSortResponse;
import com.garrania.matter.bean.MatterTagSortRequest;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.entity.BotButtonEntity;
import com.garrania.matter.bean.DocTodoCount;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.work.bean.IssueWorkRequest;
import com.aliyun.apsaravideo.sophon.utils.AliRtcCommonField;
import com.aliyun.apsaravideo.sophon.videocall.VideoCallActivity;
import com.garrania.Forwarding2Activity;
import com.garrania.ForwardingFragment;
import com.garrania.entity.AddCommentRepostRequest;
import com.garrania.entity.AddGroupV2Request;
import com.garrania.entity.AddGroupV2Response;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.entity.MemberUser;
import com.garrania.rest.CustomerServiceRequest;
import com.garrania.rest.CustomerServiceResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.aliyun.apsaravideo.sophon.bean.RTCAuthInfo;
import com.garrania.videomeeting.HMRTCActivity;
import com.garrania.videomeeting.MeetingAddMembersActivity;
import android.content.Loader;
import android.util.Log;
import com.draberex.bean.FileBean;
import com.garrania.entity.AliRTCToken;
import com.garrania.matter.bean.TagUpdateRequest;
import com.garrania.matter.bean.TagsAddCalendarRequest;
import com.garrania.matter.bean.TagsAddCalendarResponse;
import android.os.AsyncTask;
import android.text.Spannable;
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
 * Chat screen fragment. It acts as its own click listener, Cursor loader callback, chat/done
 * listener and TakeObject receiver. Several fields are static, so their values are shared by every
 * instance.
 *
 * Chat screen for one conversation, identified by the "to" jid from the launching intent. It also
 * serves as the loader, chat and completion callback for that screen.
 *
 * Chat screen for one conversation, identified by the field to. It shows locally stored messages
 * and the sticky-on-top strip, and pages older messages in from the server. Message ids are
 * numeric strings and are compared with Integer.parseInt, so a non-numeric id throws
 * NumberFormatException.
 *
 * Chat screen fragment that also edits matters (tasks grouped under tags). Each edit sends one
 * request and, only after the server reports success, changes the local lists, refreshes the
 * visible row and passes the change to updateOtherAllMatters.
 *
 * Chat screen fragment. It pages and caches messages in the local database, drives the bottom and
 * multi-select bars, pins messages, and turns messages into tasks.
 *
 * Chat screen fragment. It keeps deletes in a local action queue until the server confirms them,
 * resends failed messages by their flag, forwards messages and drives the customer-service and
 * group buttons.
 *
 * Chat screen for one conversation (to) and the current user (id_user). It keeps the local
 * ChatForumInfo table in step with the server and redraws the list from that table.
 */
public class ChatFragment extends MyFragment implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor>, ChatListener, DoneListener, TakeObject{


	/**
	 * Static, so the count is shared across all ChatFragment instances.
	 */
	public static int stickTop_count;

    public  String to;

	private Dao<ChatForumInfo, Integer> chatForumInfoDao;
	List<ChatForumInfo> chatForumsAll;
	List<ChatForumInfo> chatForumsNum;



	private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
	private QueryBuilder builder_groupUser;
	private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;

	private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
	private Context ctx;

	private InputMethodManager manager;

	private ListView list_goods;

	private RecyclerView recyclerView;

	private View saveRootView;
	private RecyclerView recyclerView_meeting;
	public boolean scrollNow;
	public WaitDialog waitDialog;

	private int tempInt = 0;

	private float downX;// 按下（抬起）X位置，Y位置
	private float downY;
	private float moveX;// 移动（抬起）X位置，Y位置
	private float moveY;
	private DownScrollLayoutThree down_scroll_layout;
	private int count;
	private long startVoiceT, endVoiceT;
	private long startVoiceS, endVoiceS;
	private float[] myfs;
	private float[] myfs2;
	private float[] myfs3;
	private Context mCon;

	private static final int GET_FORUMCOMMENDINTERFACE_FONT = 20;
	private static final String TAG = "ChatFragment";
	/**
	 * handler更新UI
	 */
	private Handler mHandler = new Handler();

	ChatActivity activity;

	/**
	 * 软键盘相关
	 */

	private ImageButton keyboardBtn;
	private String flag_clear;
	/**
	 * 语音相关
	 */
	private AudioRecorder2Mp3Util mSensor;
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private TextView tv_top_count;
	private ImageView imageViewIcon;
	private int send_maxid;
	private boolean adShow = true;
	private String orderUrl;
	public boolean isTodoCountNeedAsk = false;
	private long askTime_matter = 0L;

	private VideoMeetingUserChatAdapter meetingUserAdapter;

	private int showedPages = 1;
	/**
	 * The same list instance is handed to the adapter, so messages are added here and not replaced
	 * with a new list.
	 *
	 * 存放数据的容器
	 */
	private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
	private int flag = 1;
	private boolean isSelectPic;

	private WPService restService;

	private boolean isShosrt = false;

	AudioRecorder2Mp3Util util = null;
    /**
     * Static, so one value is shared by every instance of this fragment.
     */
    public static boolean isadmin=false;
    private int num = 2;//加载历史记录的次数
	List<ChatForumInfo> top_list;
	private String str_vidio;
	private String str_photo;
	private String str_ask_failure;
	private String str_send_fail;
	private String jump_flag;

	private List<ChatForumInfo> top_listTemp = new ArrayList<ChatForumInfo>();

	/**
	 * One worker thread, so submitted tasks run one at a time in submission order.
	 */
	public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	public String pageHtml;
	ChatForumInfo entity;


	private HashMap<String, ItemMembers> hashMap_chat = new HashMap<>();

	private List<ChatForumInfo> list_forward;
	List<ChatForumInfo> list_checked;
	private int noSend_count;
	private int color_light;
	private int color_gray;
	private List<BotEntity> list_bot;
	public String id_user;
	public String headIcon;

	public static OnRefreshChatOverListener mOnRefreshChatOverListener;

	public String jumptoId;
	List<ChatForumInfo> chatForums;

	AIAddCustomer.CustomerContent customerContent;
	/**
	 * 30条一页
	 */
	public static final int CHATLIMIT = 30;

	public static ChatNewListInfo doc;
	public ImageLoader imageLoader;
	private String appid;

	public DisplayImageOptions options;

	private int dp6;
	/**
	 * Starts true, so the record button works until a voice-button tap finds the permission
	 * missing.
	 */
	private boolean is_voicePremmiss = true;
	private String login_userid;
	private RotateAnimation mAnim;
	private GradientDrawable gd_fill;
	private GradientDrawable gd_storke;

	private PopupWindow popuWindow;

	private ImageButton ib_select_pic;
	private ImageButton ib_alirtc;
	List<ChatForumInfo> infos_unSendSuccess;
	ArrayList<ImageBean> images;

	private View rootView, view_line;
	private TextView tv_reply_content;

	public AtBody atBodyTemp;
	private String buildPic;
	private View ll_cs;
	/** 聊天@人的集合 */
	public ArrayList<AtBody> alAtBodys = new ArrayList<AtBody>();
	private HashMap<String, String> hmAtBodys = new HashMap<String, String>();
    public Map<String, Boolean> changColorMap = new HashMap<String, Boolean>();

	private ArrayList<GridView> grids;

	private String[] expressionImageNames;
	private int[] expressionImages;

	private String[] expressionImageNames1;
	private int[] expressionImages1;
	private String[] expressionImageNames2;
	private int[] expressionImages2;
	private String[] expressionImageNames3;
	private int[] expressionImages3;

	private ImageView sc_img1;
	private LinearLayout bottom_li;
	private View ll_meeting_person;
	private TextView tv_people_count;
	List<ChatForumInfo> infos;
    /**
     * Pinned messages, kept in pin order with the newest last.
     */
    private List<ChatForumInfo> top_list_new = new ArrayList<>();
	private boolean stickOnTopDone;
	private LinearLayout ll_task;
	private TextView tv_task;
	private List<String> list_img = new ArrayList<>();

	private TextView textViewFont;


	List<ChatForumInfo> list_chatInfo = new ArrayList<ChatForumInfo>();
	private LinearLayout viewPager1;
	private boolean etDelToEmpty = false;//输入框内容删除为empty
    public  MatterTagNewAdapter matterTagNewAdapter ;
	private ImageView iv_new;
    /**
     * The tag index passed to the matter methods is used both as an index into this list and as
     * the RecyclerView adapter position of that tag's row, so the two orders must stay the same.
     */
    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
	private TextView textLastMsg;
	private TextView search_first;
	private TextView search_all;
	private boolean ismember = true;
	private TextView tv_atCount;
	private ChatForumInfo reply_item;
	private ArrayList<MeetingGet.User> join_meeting_users = new ArrayList<>();
	private ArrayList<MatterResponse.Matter> mattersItems = new ArrayList<>();
	private MatterTagResponse.MatterTag beanTemp;
	private LinearLayout linner_total;
	private LinearLayout linner_gochat;
	private LinearLayout linner_exit;
	private LinearLayout linner_addgroup;
	private String fromAi;
	private LinearLayout linner_closechat;
	private String str_forward_fail;

	private String str_forward_success;

	private String str_delete_fail;

	private String str_delete_success;

	private String str_set_success;

	private String str_sendPic_fail;

	private String str_sendPic_success;

	private RelativeLayout chatall;

	private LinearLayout ll_meeting_cancel;
	private LinearLayout ll_meeting_join;
	private MeetingGet.Item item;
	private ImageView ib_noAnalyzeWeb;

	private boolean pressSend = false;

	private String enter_str;
	private TextView schedule_textView;
    public ImageButton  ib_toLast;
    /**
     * Static, so one handler serves every instance. A posted runnable holds the fragment that
     * posted it until it runs.
     *
	 * Static handler, shared by every instance of this fragment.
     */
    private static Handler handler_lastItem_height = new Handler();
	boolean UserIntField4;
	private String workergroupid;
	private TextView contentHtml_textView;
	private String startName;
	private String content;
	private String icon;

	private String str_know_ok;
	private ImageView ad_view_close;
	private FrameLayout ad_view_container;
	private LinearLayout del_re;
	private TextView tv_reply_name;
	private ImageView im_reply_del;
	private LinearLayout ll_forward_task_del;
	private RelativeLayout ll_iv_reply;
	private ImageView iv_videoPlay;
	private ImageView iv_reply;

	private String str_up_see;
	private String str_down_view;
	private RelativeLayout rl_bottom;
	private TextView group_menu1_passfile;


	private LinearLayout ll_looknote;

	private RelativeLayout rl_chatgroup;

	private LinearLayout ll_sticktop;


	private RelativeLayout item_linerLayout;

	CustomerShorCutAdapter gridAdapter;
	private MyGridView gv_cs_shorcut;

	private SessionManager session;
	private ImageView imageView_groupline;
	public boolean isReadTimerTask;
	private String str_loadingNow;
	private String customer_flag;
	private String sessionId;
	private TextView datetime_textView;
	private RelativeLayout rl_costumer;
	private View ll_rp;
	private ImageView im_map;
	private ImageButton biaoqingBtn,biaoqingfocuseBtn;
	private ImageButton biaoqingBtn1,biaoqingfocuseBtn1;


	private String str_record_tip;
	private String str_cancel_record;

	private String dfromFav;
	private String userName;
	private String str_pepople_metting;

	private String str_no_more_data;

	private int mid;

	private String str_matter;

	private String str_image;
	private String str_voice;
	private Button btn_yuyin;
	private String str_sendMap_success;
	private String str_sendMap_fail;
	private String str_call_no_done;
	private String str_sure;
	private String str_map;
	private PermissionTest permissionTest;
	private String str_try_later_network;
	private String str_bad_net;
	private String str_fail;
    private boolean isPagingToTarget = false;
	private LinearLayout bbb;
	private LinearLayout aaa;
	private String time_stamp;


	private ViewPager pager;
	private ViewPager viewPager;// 表情布
	private ImageButton page0_select1111,page0_select2222,page0_select3333;
	private TextView mBtnSend;


	private TextView tv_del;
	private LinearLayout ll_del;
	private LinearLayout ll_forward;
	private TextView tv_forward;
	private LinearLayout ll_fasong;
	private View ll_meeting_green;
	private LinearLayout ll_admin_chat;
	private LinearLayout ll_test;
	private LinearLayout ll_yuyin;

	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	private GridView gView4;

	private LinePageIndicator mIndicator;
	MyAdapter mAdapter;

	private String is_cs;
	private LinearLayout voice_rcd_hint_tooshort;
	private ImageView volume;
	private LinearLayout voice_rcd_hint_loading;
	private LinearLayout voice_rcd_hint_rcding;
	private String messagelife;
	public CustomListView listView;
	/**
	 * Static, so it holds the title from whichever chat screen ran initView most recently.
	 */
	public static String actionbar_name;
	public static VideoRecordActivity videoRecordActivity;
	private RelativeLayout linner_goodprice;
	private TextView good_price;
	private ImageView goods_url;
	private LinearLayout ll_meetting;
	private LinearLayout ll_lookposition;
	private LinearLayout ordergoods_linner;
	private LinearLayout goods_linner;
	private Button order_btn;
	private TextView new_sharetitle,share_content,share_domain;
	private ImageView share_pic;

	private AnimationDrawable animationDrawable;
	private TextView task_textView;
    ChatNewListInfo infoFromDocId = null;//chatnew中当前选中的用戶对象
    private int atCount ;
	private Dao<ChatNewListInfo, Integer> chatnewDao;
	private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
	private String str_admin_chat;
	private String str_me;
	private String sub_image;
	private String sub_url;
	private String sub_title;
	private String sub_description;

	private static final int LOADER_ID = 1;
	public static String db_flag = "";
	/**
	 * Static, like minId, so the last value written by any instance is what all instances read.
	 *
	 * This field is static, so every ChatFragment instance shares one maxId.
	 */
	public static String maxId;
	public static String minId;
	public ChatForumArrayAdapter adapter;
	private ImageLoaderConfiguration configuration;
	private View contentView1;
	private CreateMatterTagDialog createMatterTagDialog;
	private Drawable drawable_page_focused;
	private Drawable drawable_page_unfocused;
	private TextView goods_num;
	private RelativeLayout header;
	private String keywordtagid;
	private LinearLayout kill_sure;
    /**
     * lastid is the last note id reported by the server, and mid is the oldest id of the current
     * page. Both drive paging in goOnDoneInterface.
     */
    private int lastid;
	private LayerDrawable layerDrawable;
	private LinearLayout ll_analyzeWeb;
	private LinearLayout ll_bottomNormal;
	private LinearLayoutManager mManager;
	private DisplayImageOptions optionswhatsapp;
	private ImageView page0;
	private ImageView page1;
	private ImageView page2;
	private ImageView page3;
	private LinearLayout page_select;
	private String permissionTip;
	private Preference pf_docId;
	public PhotoSelectActivity photoSelectActivity;
	private PopupWindow popuWindow1;
	private View rcChat_popup;
	private RelativeLayout rl_ad_view;
	private String roomID;
	File rootDir;
	private String sd_maxchatId;
	private int search_maxid;
	private ScrollView slv;
	private String stores_id;
	public TodoPopupWindow todoPopupWindow;
	private ImageButton voiceBtn;
	private String voiceName;
	private boolean canClean = false;
	private String autodialog_flag = "0";
	List<OrderGoodEntity> orderlist = new ArrayList<OrderGoodEntity>();
	/**
	 * U+2005 (four-per-em space), kept as a distinct whitespace character rather than a normal
	 * space.
	 *
     * U+2005 (four-per-em space), not a plain space, ends every inserted mention name.
	 */
	private String blank = "\u2005";
	IntentFilter mFilter = new IntentFilter();
	/** @ 多人的UserId */
	public ArrayList<String> atBodysUserId = new ArrayList<String>();
    public List<String> at_forumnoteids = new ArrayList<String>();
	private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap<>();
	private Handler delayHandler = new Handler();

	/**
	 * 置顶列表拖动排序，排序后把新的顺序提交到服务器
	 */
	ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
		// Drag and swipe directions for the pinned-message list.
		@Override
		public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
			// 3 = UP|DOWN (1|2) for dragging, 12 = LEFT|RIGHT (4|8) for swiping. Swiping is still
			// switched off by isItemViewSwipeEnabled below.
			return makeMovementFlags(3, 12);
		}

		@Override
		public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
			// The swap runs before the request is built, so the request carries the new order.
			// Positions come from the adapter, so both holders must still be bound.
			Collections.swap(top_list_new, viewHolder.getAdapterPosition(), target.getAdapterPosition());
			// Every drag step sends the whole pinned list again, not just the two swapped items.
			ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
			request.setDocId(to);
			List<ChatMsgTop> list = new ArrayList<>();
			if (top_list_new != null && top_list_new.size() > 0) {
				// Order numbers start at 1 and follow list position. With three pinned items after
				// a swap, they are sent as "1", "2", "3".
				int order = 1;
				for (ChatForumInfo info : top_list_new) {
					ChatMsgTop chatMsgTop = new ChatMsgTop();
					chatMsgTop.setForumnoteid(info.getId());
					// Every item in this list is sent as pinned; moving an item never unpins it
					// here.
					chatMsgTop.setIstop(true);
					// The order is sent as a string, built by concatenating it with "".
					chatMsgTop.setIstoporder("" + order);
					list.add(chatMsgTop);
					order++;
				}
			}
			request.setItems(list);
			// The call is asynchronous. onMove returns before the server answers.
			restService.setStickyOnTop(sessionId, request, new retrofit.Callback<ChatMsgsIsTopResponse>() {
				@Override
				public void success(ChatMsgsIsTopResponse response, Response response2) {
					// The result is read but not acted on. A failed or rejected request leaves the
					// local order changed while the server keeps its old order.
					response.isSuccess();
				}

				@Override
				public void failure(RetrofitError retrofitError) {
				}
			});
			// Returning false means ItemTouchHelper does not call onMoved. The list has already
			// been reordered above either way.
			return false;
		}

		@Override
		public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			// Runs only if a swipe happens. Swiping is disabled below, so user gestures do not
			// reach this.
			top_list_new.remove(viewHolder.getAdapterPosition());
		}

		@Override
		public boolean isItemViewSwipeEnabled() {
			// Swipe-to-dismiss is off for the pinned list.
			return false;
		}

		@Override
		public boolean isLongPressDragEnabled() {
			// Dragging starts on long press; no drag handle is needed.
			return true;
		}
	});

	/**
	 * 网络恢复时重发未发送成功的消息
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// On connectivity change, queued messages are resent.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the broadcast is a connectivity change and the device is connected
			// again. Other broadcasts and disconnects are ignored.
			if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())
					&& NetUtils.isNetworkConnected(context)) {
				try {
					QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
					// Unsent rows have isSended "0". false sorts by dateTime descending, so the
					// newest is first and the oldest is last.
					builder.orderBy("dateTime", false).where().eq("isSended", "0");
					infos_unSendSuccess = builder.query();
					if (list_chatInfo != null && list_chatInfo.size() > 0) {
						list_chatInfo.removeAll(infos_unSendSuccess);
					}
					// An empty result means nothing to resend, and reSendNoSends is not called.
					if (infos_unSendSuccess != null && infos_unSendSuccess.size() > 0) {
						// Passes the last index. With the descending order above, that is the
						// oldest unsent message. For 5 unsent rows the index is 4.
						reSendNoSends(infos_unSendSuccess, infos_unSendSuccess.size() - 1);
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Sort order for chat messages. The result depends on appid and, for two appids, on a database
	 * query.
	 */
	Comparator<ChatForumInfo> comparator = new Comparator<ChatForumInfo>() {
		@Override
		public int compare(ChatForumInfo lhs, ChatForumInfo rhs) {
			// For every appid except "7" and "8", messages sort by dateTime ascending, oldest
			// first.
			if (!"7".equals(appid) && !"8".equals(appid)) {
				return lhs.getDateTime().compareTo(rhs.getDateTime());
			}
			// For appid "7" and "8", each comparison queries the unsent rows of the current doc
			// (to). The rows themselves are not used; only whether the query succeeded matters.
			List<ChatForumInfo> unSended;
			try {
				QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
				builder.where().eq("isSended", "0").and().eq("docId", to);
				unSended = builder.query();
			} catch (SQLException e) {
				e.printStackTrace();
				unSended = null;
			}
			// 查询失败时按 id 排序
			if (unSended == null) {
				// unSended is null only when the query threw SQLException. In that case the order
				// falls back to id.
				return lhs.getId().compareTo(rhs.getId());
			}
			// A successful query, even with no rows, gives the same dateTime order as the other
			// appids.
			return lhs.getDateTime().compareTo(rhs.getDateTime());
		}
	};

	/**
	 * Runs on the main-thread handler, then hands the URL load to the single worker thread so the
	 * load is off the UI thread.
	 *
	 * 延迟线程，看是否还有下一个字符输入
	 */
	private Runnable delayRun = new Runnable() {
		@Override
		public void run() {
			// Using the single-thread executor keeps URL loads in posting order; a later load
			// never overlaps an earlier one.
			singleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					// The input text is read when the worker task runs, not when delayRun was
					// posted. Text typed in between is included.
					CommonField.chatNewActivity.doLoadUrl(ChatActivity.mEditTextContent.getText().toString());
				}
			});
		}
	};

	/**
	 * tempStr must be set before the thread is started. run() passes it to doLoadUrl unchanged.
	 */
	class SougouThread extends Thread {
		public String tempStr;

		public void run() {
			CommonField.chatNewActivity
					.doLoadUrl(tempStr);
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {
		private int cursorIndex;
		private String atStr = "";
		private String beforeAt = "";
		private String afterAt = "";
		private Boolean isAtStr = false;
		private int flag, atIndex;

		public void onTextChanged(CharSequence s, int start, int before, int count) {

			String contentString = s.toString();

			// Set on send: the change that clears the editor resets all mention-tracking state and
			// restores the button layout, then returns without the normal show/hide logic.
			if (pressSend) {
				atStr = beforeAt = afterAt = "";
				isAtStr = false;
				cursorIndex = atIndex = flag = 0;
				pressSend=false;
				if ("139".equals(appid)) {
					isSelectPic=false;
					ib_select_pic.setImageResource(R.drawable.image_ai);
					mBtnSend.setVisibility(View.VISIBLE);
				}else{
					mBtnSend.setVisibility(View.GONE);
					biaoqingBtn1.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn1.setVisibility(View.GONE);
				}
				return;
			}

			setResultStrToEditText();

			if (contentString.trim().length() != 0 && !etDelToEmpty) {
				biaoqingBtn1.setVisibility(View.GONE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				mBtnSend.setVisibility(View.VISIBLE);
			} else {
				mBtnSend.setVisibility(View.GONE);
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				etDelToEmpty = false;
			}

			if ("139".equals(appid)) {
				mBtnSend.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

			makeDelAtStr(s, after);
		}

		@Override
		public void afterTextChanged(Editable s) {
			cursorIndex = ChatActivity.mEditTextContent.getSelectionStart();//获取光标的位置
			showAtListActivity(s);
			String str=s.toString();

			if (str.contains("\u70b9\u51fb[") && str.contains("//pinyin.cn/") && str.contains("]\u67e5\u770b\u8868\u60c5")){
				//点击[//pinyin.cn/...]查看表情
				String temp_str = str.substring(str.indexOf("\u70b9\u51fb[")+3,str.indexOf("]\u67e5\u770b\u8868\u60c5"));
				SougouThread st=new SougouThread();
				st.tempStr=temp_str.trim();
				st.start();
			}else if (AndroidMethod.isHttpUrl(s.toString())) {
				// This is a debounce. Each edit cancels the pending lookup and posts it again, so
				// doLoadUrl runs only once the text has stayed unchanged for 800 ms.
				if(delayRun!=null){
					//每次editText有变化的时候，则移除上次发出的延迟线程
					delayHandler.removeCallbacks(delayRun);
					//延迟800ms，如果不再输入字符，则执行该线程的run方法
					delayHandler.postDelayed(delayRun, 800);
				}
			}else{
				ll_analyzeWeb.setVisibility(View.GONE);
			}



		}

		// @姓名 被@的人
		// (姓名|用户名\n)
		private void showAtListActivity(Editable s) {
			if (flag == 1) {
				String subtWord = s.toString().substring(0, cursorIndex);
				String regExp = "@(.*?)" + blank;
				List<String> matchResult = AndroidMethod.getSubUtil(subtWord, regExp);

				if(atBodyTemp!=null) {
					// Inserts the chosen member at the position of the newest mention before the
					// cursor, which keeps the list in the same order as the text.
					alAtBodys.add(matchResult.size()-1, atBodyTemp);
					atBodyTemp=null;
				}

				if (appid != null && subtWord.trim().length() > 0 && appid.equals("1")) {
					String str=null;
					try {
						str = subtWord.substring(subtWord.length() - 1);
					}catch (Exception e){
						e.printStackTrace();
						return;
					}
					// Typing "@" as the last character before the cursor opens the member picker
					// (request code 100). This happens only when appid is "1" and the group member
					// list is loaded.
					if (str != null && str.equals("@") && listGroupUser != null && listGroupUser.size() > 0) {
						InputTools.KeyBoard(ChatActivity.mEditTextContent, "close");
						Intent intent = new Intent(ctx, AtList2Activity.class);
						intent.putExtra("docId", to);
						AtList2Activity.listGroupUser = listGroupUser;
						startActivityForResult(intent, 100);
					}
				}

			}
		}

		// after > 0 means characters are being inserted (flag 1), otherwise deleted (flag 0). On a
		// deletion right after a blank that follows an "@", the whole mention is dropped: atStr is
		// the text before the last "@" plus the text after the cursor. For example, "hi @Ann" +
		// blank + " x" with the cursor at 8 gives "hi " + " x".
		private void makeDelAtStr(CharSequence s, int after) {
			if (after > 0) {
				flag = 1;
			} else {
				flag = 0;
			}
			if (flag == 0) {//删除

				cursorIndex = ChatActivity.mEditTextContent.getSelectionStart();//获取光标的位置

				String strTemp = s.toString().substring(0, cursorIndex);
				isAtStr = false;
				if (strTemp != null && !strTemp.equals("")) {

					String last_blank = strTemp.substring(strTemp.length() - 1);
					if (last_blank.equals(blank)
							&& strTemp.contains("@")) {

						strTemp.lastIndexOf("@");
						strTemp.lastIndexOf(blank);
						beforeAt = s.toString().substring(0, strTemp.toString().lastIndexOf("@"));
						afterAt = s.toString().substring(cursorIndex);
						atStr = beforeAt + afterAt;

						// Deleting the only mention leaves empty text; etDelToEmpty makes
						// onTextChanged show the emoji button instead of the send button.
						if (atStr.trim().length() == 0) {
							etDelToEmpty = true;
						}

						atIndex = strTemp.toString().lastIndexOf("@");
						String regExp = "@(.*?)" + blank;

						try {
							// alAtBodys is kept in the same order as the mentions in the text, so
							// the n-th "@...blank" before the cursor is entry n-1 in the list.
							List<String> strList = AndroidMethod.getSubUtil(strTemp, regExp);
							if (strList.size() > 0) {
								int index = strList.size();
								alAtBodys.remove(index - 1);
								isAtStr = true;
							}
							String alAtStr = "";
							for (AtBody atBody : alAtBodys) {
								alAtStr += atBody.name + "|" + atBody.userId + "\n";
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		private void setResultStrToEditText() {
			if (isAtStr) {

				try {
					// The listener is detached around setText so the replacement text does not
					// re-enter this watcher; it is re-attached before the cursor moves back to
					// where the removed mention's "@" stood.
					ChatActivity.mEditTextContent.removeTextChangedListener(this);
					ChatActivity.mEditTextContent.setText(atStr);
					ChatActivity.mEditTextContent.addTextChangedListener(this);
					Selection.setSelection(ChatActivity.mEditTextContent.getText(), atIndex);
					isAtStr = false;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	};

	/**
	 * Created without an explicit Looper, so it binds to the thread that constructs the fragment,
	 * and every message it receives runs initOffSet(0).
	 */
	Handler handler_matter = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			initOffSet(0);
		}
	};

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
			String host = "";
			if (what == 1) {// 发送消息
				boolean isNetConnected = AndroidMethod.isNetworkConnected(ctx);
				if (content.contains("f")) {
					try {
						content = changeContent(content);
					} catch (Exception e) {
						// keep content unchanged
					}
				}
				entity = new ChatForumInfo();
				entity.setMessage(content);
				entity.setDateTime(AndroidMethod.getCurrentTime());
				entity.setUsername("");
				entity.setUserid(activity.getId_user());
				if (isNetConnected) {
					entity.setProgress_type("1");
				} else {
					entity.setIsSended("0");
				}
				// Until the server assigns an id, the current time in milliseconds serves as this
				// message's note id.
				time_stamp = "" + System.currentTimeMillis();
				entity.setC_forumnoteid(time_stamp);
				// Link-preview fields are attached only when there is a title or a URL, and only
				// when the URL is not a pinyin.cn link.
				if (((sub_title != null && sub_title.length() > 0) || (sub_url != null && sub_url.length() > 0))
						&& (sub_url == null || !sub_url.contains("http://pinyin.cn/"))) {
					entity.setShare_docid("1");
					entity.setTitle(sub_title);
					entity.setUrl(sub_url);
					entity.setShare_img(sub_image);
					entity.setDesc(sub_description);
				}
				mDocs.add(entity);
				adapter.notifyDataSetChanged();
				listView.setSelection(listView.getCount() - 1);
				// The message is stored before sending. When offline, the displayed entry is
				// replaced by the stored row, which is marked unsent (isSended "0").
				ChatForumInfo savedInfo = saveToChatForumInfoDb(entity, "1");
				if (!isNetConnected) {
					mDocs.remove(entity);
					mDocs.add(savedInfo);
				} else {
					doneSendMsgNew(to, null, false);
				}
				showCustomerBottom();
				ChatActivity.mEditTextContent.setText("");
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			} else if (msg.what == 2) {// 显示网页解析结果
				new_sharetitle.setText(sub_title);
				try {
					// host stays "" if sub_url cannot be parsed.
					host = new URL(sub_url).getHost();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
				int urlType = AndroidMethod.ParseUrl(activity, sub_url);
				if (sub_image != null && sub_image.trim().length() != 0) {
					share_pic.setVisibility(View.VISIBLE);
					if (urlType == 1) {
						share_domain.setVisibility(View.GONE);
					} else if (urlType == 2) {
						share_domain.setVisibility(View.VISIBLE);
					} else {
						share_domain.setVisibility(View.GONE);
					}
					share_content.setMaxLines(3);
					share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
					imageLoader.displayImage(sub_image, share_pic, optionswhatsapp, null, null);
				} else {
					share_pic.setVisibility(View.GONE);
					share_domain.setVisibility(View.VISIBLE);
					share_content.setMaxLines(2);
					share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
				}
				share_domain.setText(host);
				// Without a description, urlType 1 shows just the host and any other type shows
				// the full URL.
				if (sub_description == null || sub_description.trim().length() == 0) {
					if (urlType == 1) {
						sub_description = host;
					} else {
						sub_description = sub_url;
					}
				}
				share_content.setText(sub_description);
				ll_analyzeWeb.setVisibility(View.VISIBLE);
				view_line.setVisibility(View.VISIBLE);
			} else {
				ll_analyzeWeb.setVisibility(View.GONE);
				view_line.setVisibility(View.GONE);
			}
		}
	};
    //是否是最后一次查询
    private boolean is_last_printer = false;
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case LOAD_DATA_FINISH:// 点击更多
					listView.onLoadMoreComplete();
					break;
				case REFRESH_DATA_FINISH:// 下拉刷新
					// Pages hold 30 rows, and num is the next page to show. For example, with num
					// 2 and 75 stored rows, 75-30 = 45 > 30, so the view jumps to row 30. With 45
					// rows, 15 ≤ 30, so it is positioned by setPostionLast instead.
					showedPages = num;
					chatForumsAll = selectAllbydocId();
					if (chatForumsAll != null && chatForumsAll.size() > 30 * (num - 1)) {
						adapter.clear();
						selectDbByDocIdNum(num);
						adapter.notifyDataSetChanged();
						listView.setAdapter(adapter);
						if (chatForumsAll.size() - 30 * (num - 1) > 30) {
							listView.setSelection(30);
						} else {
							setPostionLast(chatForumsAll,30 * (num - 1));
						}
						num++;
					}else{
						// When the local store has no further page and messagelife is "0" or null,
						// loadOlderChats() runs unless both ids are present and minId ≤ sd_maxchatId.
						// Integer.parseInt throws if either id is not numeric.
						if("0".equals(messagelife)|| messagelife==null){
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
					}
					listView.onRefreshComplete();
					break;
				case GET_FORUMCOMMENDINTERFACE_FONT:// 拉取聊天主题中间交互
					CommentResponse cr = (CommentResponse) msg.obj;
					doneGetForumCommendInterfaceFont(cr.getLastforumnoteid(), null);

					// maxId is taken from the first element of list_forward after the fetch call
					// returns.
					maxId = list_forward.get(0).getId();
					break;
				default:
					break;
			}
		}
	};

    private Runnable mSleepTask = new Runnable() {
        public void run() {
            stop();
        }
    };

	// 循环播放动画
	private Runnable mPollTask = new Runnable() {
		public void run() {
			animationDrawable.start();
			// Reposts itself every 300 ms, so the animation keeps restarting until this callback
			// is removed from mHandler.
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private ArrayList<SendFileTask> tasks = new ArrayList<SendFileTask>();
	HttpUtils httpUtils = new HttpUtils();
	boolean is_true = false;
	private int selectedPic_count = 0;
	private int createPic_finished_count = 0;

	// 选中的图片全部生成后跳转到发布工作页面
	Handler handler_task = new Handler() {
		public void handleMessage(Message msg) {
			ChatForumInfo info = (ChatForumInfo) msg.obj;
			// Requiring a nonzero count keeps the screen from opening when no pictures were
			// selected (both counts 0). Otherwise it opens only after every selected picture has
			// been generated.
			if (msg.what == 10 && createPic_finished_count != 0
					&& createPic_finished_count == selectedPic_count) {
				ChatActivity.waitDialog.stopProgressDialog();
				Intent intent = new Intent(ctx, IssueWorkActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("list_checked", (Serializable) list_checked);
				intent.putExtras(bundle);
				intent.putExtra("appId", appid);
				ctx.startActivity(intent);
			}
		}
	};

	private LinearLayout set_iocn;

	private ActionBar actionBar;



	/**
	 * The system recreates fragments through this no-argument constructor, so fields set by the
	 * other constructors are not restored in that case.
	 */
	public ChatFragment() {
	}

	public ChatFragment(LinearLayout inflater, ActionBar action) {
		this.set_iocn = inflater;
		this.actionBar = action;
	}

	public ChatFragment(String to, String appid) {
		this.to = to;
		this.appid = appid;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.ctx = getActivity();

        this.activity = (ChatActivity) ctx;
        rootDir = AndroidMethod.getPrivateDir(activity);

        dp6 = AndroidMethod.dip2px(this.activity, 6);
        // setCornerRadii takes 8 values, an x/y radius pair for each corner in the order top-left,
        // top-right, bottom-right, bottom-left. myfs rounds all four corners, myfs2 only the top
        // two, and myfs3 uses 500 px so that short views render as a pill. At density 2, dp6 is 12
        // px.
        myfs = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};// 向右拐小圓角
        myfs2 = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
        myfs3 = new float[]{500, 500, 500, 500, 500, 500, 500, 500};
        gd_storke = new GradientDrawable();
        gd_storke.setShape(GradientDrawable.RECTANGLE);
        gd_storke.setCornerRadii(myfs);
        gd_storke.setColor(this.activity.getResources().getColor(R.color.color_05000000));// 里面颜色
        str_loadingNow = ctx.getString(R.string.loading_now);// 正在載入，請稍等...
        str_sendPic_success = ctx.getString(R.string.send_pic_success);// 发送成功
        str_sendPic_fail = ctx.getString(R.string.send_pic_fail);// 圖片發送失敗
        str_sendMap_fail = ctx.getString(R.string.send_map_fail);// 地图上传失败
        str_sendMap_success = ctx.getString(R.string.send_map_success);// 地图上传成功

        str_bad_net = ctx.getString(R.string.bad_net);// 網絡不暢，稍候重試
        str_send_fail = ctx.getString(R.string.send_failure);// 發送失敗
        str_ask_failure = ctx.getString(R.string.ask_failure);
        str_up_see = ctx.getString(R.string.up_to_see);// 上拉查看
        str_down_view = ctx.getString(R.string.drop_down_to_view);// 下拉查看
        str_record_tip = ctx.getString(R.string.record_tip);
        str_image = ctx.getString(R.string.image);
        str_voice = ctx.getString(R.string.voice);
        str_map = ctx.getString(R.string.map);
        str_sure = ctx.getString(R.string.sure);
        str_know_ok = ctx.getString(R.string.know_ok);
        str_fail = ctx.getString(R.string.Failed);
        str_try_later_network = ctx.getString(R.string.Try_Later_Network);
        str_forward_success = ctx.getString(R.string.Forward_success);
        str_forward_fail = ctx.getString(R.string.forward_fail);
        str_cancel_record = ctx.getString(R.string.cancel_record);
        str_photo = ctx.getString(R.string.photo);
        str_vidio = ctx.getString(R.string.record_camera_import_video);
        str_me = ctx.getString(R.string.ME);
        str_delete_success = ctx.getString(R.string.delete_success);
        str_delete_fail = ctx.getString(R.string.delete_fail);
        str_admin_chat = ctx.getString(R.string.admin_chat);
        str_set_success = ctx.getString(R.string.set_success);
        str_pepople_metting = ctx.getString(R.string.str_pepople_metting);
        str_call_no_done = ctx.getString(R.string.str_call_no_done);
        drawable_page_focused = ctx.getResources().getDrawable(R.drawable.page_focused);
        drawable_page_unfocused = ctx.getResources().getDrawable(R.drawable.page_unfocused);
        color_light = ctx.getResources().getColor(R.color.product_left_main_choose);
        color_gray = ctx.getResources().getColor(R.color.color_aeaeae);
        optionswhatsapp = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .showImageOnFail(R.drawable.image)
                .showImageForEmptyUri(R.drawable.image).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        waitDialog = new WaitDialog(ctx);
        createMatterTagDialog = new CreateMatterTagDialog(activity);
        createMatterTagDialog.setOnCreateTagListener(new CreateMatterTagDialog.OnCreateTagListener() {
            @Override
            public void onCreateTag(String color, String tag) {
                addTag(color, tag);
            }

            @Override
            public void onUpdateTag(MatterTagResponse.MatterTag matterTag, String color, String tag) {
                updateTag(matterTag, color, tag);
            }

            @Override
            public void onDeleteTag(MatterTagResponse.MatterTag mMatterTagBean) {
                refuseTag(mMatterTagBean);
            }
        });



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        pf_docId = new Preference(ctx, "savemaxid");
        AndroidMethod.manageException();
        // These static hooks let other screens call back into the chat. The last ChatFragment to
        // create its view receives them. onDestroy clears only SendFileActivity.listener.
        CommonField.chatListener = this;// 当前fragment作为监听对象
        ChatForumArrayAdapter.listner = this;
        VideoRecordActivity.placeholderFragment = this;

        CommonField.chatFragment = this;

        // 20971520 is 20 × 1024 × 1024 (20 MB) of memory cache, and 104857600 is 100 × 1024 × 1024
        // (100 MB) of disk cache.
        configuration = new ImageLoaderConfiguration.Builder(ctx)
                .memoryCacheSize(20971520)
                .discCacheSize(104857600)
                .build();
        // Chat images skip the memory cache but keep the disk cache. RGB_565 uses 2 bytes per
        // pixel instead of ARGB_8888's 4, so a 1000 × 1000 image decodes to about 2 MB rather than
        // 4 MB.
        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton. Universal Image Loader ignores init with a
        // warning when it is already initialised, so this configuration only applies the first
        // time any screen initialises it.
        imageLoader.init(configuration);

        // A failure here is only logged. The DAO fields and builder_groupUser then stay null for
        // the rest of the fragment's life.
        try {
            chatnewDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatDeleteDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao4();
            groupUserDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao26();
            docIdMaxIdInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao27();
            builder_groupUser = groupUserDao.queryBuilder();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        setnet();
        ChatActivity.pf = new Preference(ctx, "sharedp");
        // The saved draft is looked up by the key to, so to must be set before the view is
        // created.
        enter_str = ChatActivity.pf.getString(to);
        initService();
        initValues();
        initView();

        try {
            infoFromDocId = getChatNewListInfo();
            if (infoFromDocId != null) {
                UserIntField4 = infoFromDocId.isUserIntField4();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // meeting_get's callbacks write to ll_meeting_green, tv_people_count and
        // meetingUserAdapter, so those must exist before the reply arrives.
        GroupMeetingGet();
        chatall = rootView.findViewById(R.id.chatall);
        return rootView;
    }

    public void GroupMeetingGet()
    {
        // Any meeting tip dialog still showing is closed before the meeting state is fetched
        // again.
        if (DialogVideoMeetingTipNew.dialogVideoMeetingTipNew!=null) DialogVideoMeetingTipNew.dialogVideoMeetingTipNew.dismiss();
        meeting_get(false);
    }

    private void meeting_get(boolean bGroup) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.formdocid = ChatActivity.to;// 群組id
        restService.meetingGet(sessionId, request, new retrofit.Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response1) {
                // The list is cleared on every successful reply, even a null one, and the adapter
                // is always notified. A failure only hides the banner and keeps the old users and
                // item.
                join_meeting_users.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        item = response.item;
                        if (item != null && item.users != null && item.users.size() > 0) {
                            ll_meeting_green.setVisibility(View.VISIBLE);
                            int size = item.users.size();
                            // The count is passed as a string, so str_pepople_metting must use a
                            // string placeholder. For 3 users the text contains "3".
                            String str = String.format(str_pepople_metting, size + "");
                            tv_people_count.setText(str);
                            join_meeting_users.addAll(item.users);
                        } else {
                            ll_meeting_green.setVisibility(View.GONE);
                        }
                    } else {
                        item = null;
                        ll_meeting_green.setVisibility(View.GONE);
                        // GroupMeetingGet passes false, so a token is requested only when a caller
                        // passes true and the server reports no meeting.
                        if (bGroup) getAliRTCToken(roomID);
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
        SendFileActivity.listener = this;

        // This is a one-shot flag. It is reset before the count request, so the next resume does
        // not ask again.
        if (isTodoCountNeedAsk) {
            isTodoCountNeedAsk = false;
            getDocTodoCount();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        isPause = true;
        if (CommonField.HashMap_font.size() > 0) {
            CommonField.HashMap_font.clear();
        }
        // Stops voice playback when the screen leaves the foreground.
        if (adapter != null) {
            adapter.getmMediaPlayer().stop();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
            at_forumnoteids.clear();
        }

        SendFileActivity.listener=null;

        if (AtList2Activity.listGroupUser != null) {
            AtList2Activity.listGroupUser.clear();
        }

        // Blanks to so the stale conversation key is not reused after the fragment is gone.
        to="";
        delayHandler.removeCallbacks(delayRun);
        singleThreadExecutor.shutdown();
        super.onDestroy();
    }


    private void initValues() {

        matterTagBeans = new ArrayList<>();
        todoPopupWindow = new TodoPopupWindow(activity, imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {

            @Override
            public void refuse(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, 4);
                    } else if (me.completed != 4) {
                        setDocTaskRefused(mMatterBean, me, isPersonal, position);
                    }
                }

            }

            @Override
            public void processing(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, -1);
                    } else if (me.completed != 3) {
                        setDocTaskAccepted(mMatterBean, me, isPersonal, position);
                    }
                }

            }

            @Override
            public void complete(Object mEntity, Member me, boolean isPersonal, int position) {
                todoPopupWindow.dismiss();
                if (mEntity instanceof MatterResponse.Matter) {
                    MatterResponse.Matter mMatterBean = (MatterResponse.Matter) mEntity;
                    if (me == null) {
                        addMember(mMatterBean, isPersonal, position, 0);
                    } else if (me.completed != 0) {
                        setDocTaskComplete(mMatterBean, me, isPersonal, position);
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

    public void useCommmentBase64Map(String sessionid,SendEntity sendEntity) {

        showCustomerBottom();
        boolean network = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        // This mime type marks the row as a map message. The file name is fixed whatever the
        // snapshot file is called.
        entity.setMime("application/mysqlgeo");
        entity.setFileName("images.jpeg");
        entity.setUserid(this.activity.getId_user());

        entity.setMessage(sendEntity.getAddress());// 地址
        entity.setFile(sendEntity.getImg_location());

        // The millisecond timestamp, a 13-digit string, serves as the message's local forumnoteid
        // until the server assigns one. The same value goes to UploadFileToServer so the reply can
        // be matched to this row.
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        entity.setIntzoom(sendEntity.getZoom()+"");
        entity.setXy(sendEntity.getXy()); // x,y
        // Only the bounds of the local snapshot are read. outWidth and outHeight are stored as
        // strings.
        BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(sendEntity.getImg_location());
        entity.setImageW(options.outWidth + "");
        entity.setImageH(options.outHeight + "");
        // Online messages start with a progress indicator ("1"). Offline ones are marked not sent
        // ("0") and are never uploaded here.
        if (network) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        mDocs.add(entity);
        ChatForumInfo saveToChatForumInfoDb = saveToChatForumInfoDb(entity, "4");
        // Offline, the in-memory entry is swapped for the object saveToChatForumInfoDb returned,
        // so the list holds the saved row marked unsent. Online, the unsaved entity stays in the
        // list and the upload starts.
        if (!network) {
            mDocs.remove(entity);
            mDocs.add(saveToChatForumInfoDb);
        } else {
            UploadFileToServer uploadFileToServer = new UploadFileToServer(sendEntity, time_stamp, "map");
            uploadFileToServer.execute();
        }

        // Sending a map closes the emoji panel and its pager and page dots.
        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);

        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);

    }

    private void doneSendPicMap(String str, final String timeStamp, CommentRequest commentRequest, final ChatForumInfo mEntity, final SendEntity sendEntity) {
        restService.uploadCommentAddressV2(sessionId,
                sendEntity.getAddress(), str, timeStamp, sendEntity.getXy(), sendEntity.getZoom() + "", commentRequest,
                new retrofit.Callback<CommentResponse>() {

                    @Override
                    public void success(CommentResponse response, Response arg1) {
                        try {
                            // Deletes the local map snapshot once the server has accepted the
                            // upload. The path comes from mEntity, or from sendEntity when no
                            // entity is passed in. Errors are
                            // swallowed so the toast and list update still run.
                            String pathName = mEntity != null ? mEntity.getFile() : sendEntity.getImg_location();
                            if (pathName != null && pathName.length() > 0) {
                                File file = new File(pathName);
                                file.delete();
                            }
                        } catch (Exception e) {
                        }

                        if (response != null) {
                            if (response.getIsSuccess()) {
                                try {
                                    Toast.makeText(ctx, str_sendMap_success,
                                            Toast.LENGTH_LONG).show();
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                List<ChatForumInfo> list = response.getOther()
                                        .getChatList();
                                String lastrec_forumnoteid = response
                                        .getLastrec_forumnoteid();
                                String lastsend_forumnoteid = response
                                        .getLastsend_forumnoteid();
                                // The font-side update runs only when the server returns both the
                                // last received and the last sent note ids.
                                if (lastrec_forumnoteid != null
                                        && lastsend_forumnoteid != null) {

                                    try {
                                        donechatforumcommentFontV2(str, response);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    updateChatnewinfo(str, list, "map");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                kickOutGroupDialog(response);
                            }

                            // This check runs whether or not isSuccess is set. A server message
                            // asking the user to log in stops the service and sends the user back
                            // to login.
                            if (response.getMessage().equals("权限不足,请先登录")) {
                                sendStopServiceBroadcast();// 停止服务
                                loginInterface();
                            }

                        }
                        // Runs whatever the server answered, even a null response. It steps the
                        // resend chain for queued unsent messages down by one, so the chain keeps
                        // moving after each map upload.
                        reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                    }

                    @Override
                    public void failure(RetrofitError arg0) {
                        // The resend step comes before any display work, so a failure in the block
                        // below cannot stall the queue of unsent messages.
                        reSendNoSends(infos_unSendSuccess, noSend_count - 1);
                        try {
                            // With no entity passed in, the data is refreshed from storage before
                            // it is redrawn.
                            if (mEntity == null) {
                                updateData();
                            }
                            displayData();

                            // Duration 1 is Toast.LENGTH_LONG.
                            Toast.makeText(ctx, str_sendMap_fail, Toast.LENGTH_LONG).show();
                        } catch (Exception e1) {

                        }
                    }
                });

    }

    /**
     * Sends a short-video comment to the conversation in "to" and on success stores the returned
     * chat list.
     */
    private void sendShortVideoInterfaceNew(String hasFiles, String lastsend_forumnoteid, String first_video_file,
                                            AddCommentOneBase64Request addCommentOneBase64Request, String hasEmotions) {
        restService.addCommenBase64OneV2(sessionId, to, lastsend_forumnoteid
                , addCommentOneBase64Request, new Callback<CommentResponse>() {
                    @Override
                    public void success(CommentResponse commentResponse, Response response) {
                        if (commentResponse != null) {
                            if (commentResponse.getIsSuccess()) {
                                if (SelectTargetActivity.selectTargetActivity != null)
                                    SelectTargetActivity.selectTargetActivity.finish();
                                List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();

                                String lastrec_forumnoteid = commentResponse.getLastrec_forumnoteid();
                                // This local hides the method parameter; from here on the id comes
                                // from the server reply.
                                String lastsend_forumnoteid = commentResponse.getLastsend_forumnoteid();
                                // The reply is stored only when both ids are present; the chat
                                // list below is saved either way.
                                if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
                                    try {
                                        donechatforumcommentFontVidioV2(to, commentResponse);
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // the first entry shows the local video path
                                if (chatList != null && chatList.size() > 0) {
                                    chatList.get(0).setMessage(first_video_file);
                                }
                                try {
                                    updateChatnewinfo(to, chatList, "video");
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(ctx, str_send_fail, Toast.LENGTH_SHORT).show();
                                kickOutGroupDialog(commentResponse);
                            }
                            // session expired: stop the service and log in again
                            if ("权限不足,请先登录".equals(commentResponse.getMessage())) {
                                sendStopServiceBroadcast();
                                loginInterface();
                            }
                            // The recorder closes on any non-null reply; a null reply leaves it
                            // open.
                            if (ChatFragment.videoRecordActivity != null)
                                ChatFragment.videoRecordActivity.finish();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                    }
                });
    }

    /**
     * Must run before any request, since the calls use restService and sessionId; missing session
     * keys leave those fields null.
     */
    private void initService() {
        RestAdapter adapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = adapter.create(WPService.class);
        session = new SessionManager(getActivity());

        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
        login_userid = user.get("IdUser");
        userName = user.get("Publishedname");
        headIcon = user.get("ICON");
    }

    public void addEditTextContent(AtBody atBody, String chatbox_Title) {
        // For a name "Bob", atText is "@Bob" plus U+2005, five chars; for an AtList2Activity title
        // it is "Bob" plus U+2005, four chars.
        String name = atBody.name + blank;
        String atText = "@" + name;
        if (chatbox_Title != null && chatbox_Title.equals(AtList2Activity.TAG))
            atText = name;
        int selectionStart = ChatActivity.mEditTextContent.getSelectionStart();

        Editable editable = ChatActivity.mEditTextContent.getText();
        // Only the last inserted mention is kept here; alAtBodys is not changed by this method.
        this.atBodyTemp = atBody;
        editable.insert(selectionStart, atText);
        ChatActivity.mEditTextContent.setFocusable(true);
        // Clearing and then requesting focus makes the field take focus anew even if it already
        // held it, before the keyboard opens.
        ChatActivity.mEditTextContent.clearFocus();
        ChatActivity.mEditTextContent.requestFocus();
        InputTools.KeyBoard(ChatActivity.mEditTextContent, "open");
        // The caret lands just past the inserted mention, e.g. start 3 plus length 5 gives 8.
        ChatActivity.mEditTextContent.setSelection(selectionStart + atText.length());
        String str = "";
        for (AtBody ab : alAtBodys) {
            str += ab.name + "|" + ab.userId + "\n";
        }

    }

    @Override
    public void onDestroyView() {
        ctx.unregisterReceiver(mReceiver);
        super.onDestroyView();
    }

	/**
	 * Binds the chat views, reads the conversation extras from the launching intent and wires
	 * every listener. rootView, ctx and activity must already be set, and listeners that touch
	 * views bound further down only fire after this method returns.
	 */
	private void initView() {
		Intent intent = getActivity().getIntent();
		header = (RelativeLayout) rootView.findViewById(R.id.header);
		ll_sticktop = (LinearLayout) rootView.findViewById(R.id.ll_sticktop);

		linner_goodprice = (RelativeLayout) rootView.findViewById(R.id.linner_goodprice);
		good_price = (TextView) rootView.findViewById(R.id.good_price);

		goods_url = (ImageView) rootView.findViewById(R.id.goods_url);

		goods_linner = (LinearLayout) rootView.findViewById(R.id.goods_linner);

		slv = (ScrollView) rootView.findViewById(R.id.slv);
		imageViewIcon = (ImageView) rootView.findViewById(R.id.imageViewIcon);

		contentHtml_textView = (TextView) rootView.findViewById(R.id.contentHtml_textView);

		schedule_textView = (TextView) rootView.findViewById(R.id.schedule_textView);

		datetime_textView = (TextView) rootView.findViewById(R.id.datetime_textView);
		ll_lookposition = (LinearLayout) rootView.findViewById(R.id.ll_lookposition);
		ll_looknote = (LinearLayout) rootView.findViewById(R.id.ll_looknote);

		item_linerLayout = (RelativeLayout) rootView.findViewById(R.id.item_linerLayout);

		// "to" must be read before the adapter is built, before the draft lookup and before the
		// loader selection below, which all depend on it.
		to = intent.getStringExtra("to");

		// ctx is cast to ChatActivity, so this fragment must be hosted by ChatActivity.
		jumptoId = ((ChatActivity) ctx).jumptoId;

		// This is a static field, so every open chat screen shares the last value written here.
		ChatActivity.to = to;
		icon = intent.getStringExtra("icon");
		intent.getStringExtra("appName");
		intent.getStringExtra("msg");
		appid = intent.getStringExtra("appid");
		fromAi = intent.getStringExtra("fromAi");
		buildPic = intent.getStringExtra("buildPic");
		dfromFav = intent.getStringExtra("dfromFav");
		actionbar_name = intent.getStringExtra("actionbar_name");
		id_user = activity.getId_user();
		String headIcon = activity.getHeadIcon();

		list_goods = (ListView) rootView.findViewById(R.id.list_goods);
		ordergoods_linner = (LinearLayout) rootView.findViewById(R.id.ordergoods_linner);
		goods_num = (TextView) rootView.findViewById(R.id.goods_num);
		search_all = (TextView) rootView.findViewById(R.id.search_all);
		search_first = (TextView) rootView.findViewById(R.id.search_first);
		order_btn = (Button) rootView.findViewById(R.id.order_btn);

		linner_total = (LinearLayout) rootView.findViewById(R.id.linner_total);

		imageView_groupline = rootView.findViewById(R.id.imageView_groupline);

		ll_bottomNormal = (LinearLayout) rootView.findViewById(R.id.ll_bottomNormal);

		ll_analyzeWeb = (LinearLayout) rootView.findViewById(R.id.ll_analyzeWeb);
		rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);

		bottom_li = (LinearLayout) rootView.findViewById(R.id.bottom_li);
		rl_costumer = (RelativeLayout) rootView.findViewById(R.id.rl_costumer);
		rl_chatgroup = (RelativeLayout) rootView.findViewById(R.id.rl_chatgroup);
		// The chat-group bar starts hidden regardless of the conversation type.
		rl_chatgroup.setVisibility(View.GONE);
		ll_cs = rootView.findViewById(R.id.ll_cs);
		gv_cs_shorcut = (MyGridView) ll_cs.findViewById(R.id.gv_cs_shorcut);
		linner_exit = (LinearLayout) rootView.findViewById(R.id.linner_exit);
		linner_addgroup = (LinearLayout) rootView
				.findViewById(R.id.linner_addgroup);

		ll_forward_task_del = (LinearLayout) rootView
				.findViewById(R.id.ll_forward_task_del);
		ll_forward = (LinearLayout) rootView.findViewById(R.id.ll_forward);
		ll_forward.setOnClickListener(this);
		ll_task = (LinearLayout) rootView.findViewById(R.id.ll_task);
		ll_task.setOnClickListener(this);
		ll_del = (LinearLayout) rootView.findViewById(R.id.ll_del);
		ll_del.setOnClickListener(this);
		tv_forward = (TextView) rootView.findViewById(R.id.tv_forward);
		tv_task = (TextView) rootView.findViewById(R.id.tv_task);
		tv_del = (TextView) rootView.findViewById(R.id.tv_del);
		linner_exit.setOnClickListener(this);
		linner_addgroup.setOnClickListener(this);

		linner_gochat = (LinearLayout) rootView.findViewById(R.id.linner_gochat);
		linner_gochat.setOnClickListener(this);

		linner_closechat = (LinearLayout) rootView.findViewById(R.id.linner_closechat);
		linner_closechat.setOnClickListener(this);

		ll_admin_chat = (LinearLayout) rootView.findViewById(R.id.ll_admin_chat);

		new_sharetitle = (TextView) rootView.findViewById(R.id.new_sharetitle);
		share_domain = (TextView) rootView.findViewById(R.id.share_domain);
		share_content = (TextView) rootView.findViewById(R.id.share_content);
		share_pic = (ImageView) rootView.findViewById(R.id.share_pic);
		ib_noAnalyzeWeb = (ImageView) rootView.findViewById(R.id.ib_noAnalyzeWeb);
		view_line = rootView.findViewById(R.id.view_line);
		ib_noAnalyzeWeb.setOnClickListener(this);

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// Must run after pager is bound above.
		viewPagerSlidingJump();
		mIndicator = (LinePageIndicator) rootView.findViewById(R.id.indicator);

		// Customer-service conversations use appid "7" or "8". DOING swaps the normal input bar
		// for the customer bar. DONE hides the normal bar and shows no replacement, so nothing can
		// be typed. For other appids customer_flag stays null and is passed to the adapter as
		// such.
		if ("7".equals(appid) || "8".equals(appid)) {
			customer_flag = getActivity().getIntent().getStringExtra("customer_flag");
			if ("DOING".equals(customer_flag)) {
				ll_bottomNormal.setVisibility(View.GONE);
				rl_costumer.setVisibility(View.VISIBLE);
			} else if ("DONE".equals(customer_flag)) {
				ll_bottomNormal.setVisibility(View.GONE);
			}
		}

		// Starts empty and is handed to the adapter along with mDocs.
		listGroupUser = new ArrayList<MembersFromChatGroupResponse.GroupUser>();
		listView = (CustomListView) rootView.findViewById(R.id.UserList);
		adapter = new ChatForumArrayAdapter(ctx, mDocs, icon, headIcon,
				id_user, to, appid, customer_flag, listGroupUser, listView);
		listView.setAdapter(adapter);

		search_all.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Expand and collapse only apply when more than one order exists. The same guard
				// keeps subList(0, 1) in the collapse handler from running on an empty list. With
				// 3 orders, expanding shows all 3 and collapsing shows only the first.
				if (orderlist!=null && orderlist.size()>1){
					search_all.setVisibility(View.GONE);
					search_first.setVisibility(View.VISIBLE);
					search_first.setText(str_up_see);
					setAdapter(orderlist);
				}
			}
		});

		search_first.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orderlist!=null && orderlist.size()>1) {
					search_first.setVisibility(View.GONE);
					search_all.setVisibility(View.VISIBLE);
					search_all.setText(str_down_view);
					setAdapter(orderlist.subList(0, 1));
				}
			}
		});

		order_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty order URL makes the button do nothing.
				if (orderUrl!=null && orderUrl.length()>0) {
					AndroidMethod.openWebView(ctx, orderUrl);
				}
			}
		});

		replyView();

		newStickMatterTopView();

		ll_test.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				down_scroll_layout.scrollToExit();
			}
		});

		// 动画
		beginImageAnim();
		// beginImageAnim must run first because it creates mAnim.
		ChatActivity.imageView_refresh.startAnimation(mAnim);
		// An AI conversation takes its own load path; otherwise messages come from the local
		// database first.
		if (fromAi != null && fromAi.length() > 0) {
			aiCustomer();
		} else {
			selectDbDone();
		}

		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Marks this load as user-triggered by pull-to-refresh; the field starts at "0".
				autodialog_flag = "1";
				loadData(0);
			}
		});


		Bundle bundle = new Bundle();
		String[] selectionArgs = new String[]{to};
		bundle.putString("selectionClause", "jid = ?");
		bundle.putStringArray("selectionArgs",
				selectionArgs);

		voiceBtn = rootView.findViewById(R.id.chatting_voice_btn);
		keyboardBtn = rootView.findViewById(R.id.chatting_keyboard_btn);
		ll_fasong = rootView.findViewById(R.id.ll_fasong);
		ll_yuyin = rootView.findViewById(R.id.ll_yuyin);
		btn_yuyin = rootView.findViewById(R.id.btn_yuyin);
		initMeetingValue();
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the admin-chat dialog is shown, the mode switch is abandoned.
				if (showAdminChatDialog()) return;
				voiceBtn.setVisibility(View.GONE);
				keyboardBtn.setVisibility(View.VISIBLE);
				ll_fasong.setVisibility(View.GONE);
				ll_yuyin.setVisibility(View.VISIBLE);
				permissionTest = new PermissionTest();
				// The flag is updated only when the voice button is tapped, so a permission
				// granted later is picked up on the next tap. Request code 4 must match the
				// permission result handler.
				if (!PermissionTest.isPermissionGranted(ctx, Manifest.permission.RECORD_AUDIO, 4)) {
					is_voicePremmiss = false;
				} else {
					is_voicePremmiss = true;
				}
			}
		});

		keyboardBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				voiceBtn.setVisibility(View.VISIBLE);
				keyboardBtn.setVisibility(View.GONE);
				ll_fasong.setVisibility(View.VISIBLE);
				ll_yuyin.setVisibility(View.GONE);
			}
		});
		del_re = (LinearLayout) rootView.findViewById(R.id.del_re);

		rcChat_popup = rootView.findViewById(R.id.rcChat_popup);
		voice_rcd_hint_loading = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_rcding = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_tooshort = (LinearLayout) rootView.findViewById(R.id.voice_rcd_hint_tooshort);
		sc_img1 = (ImageView) rootView.findViewById(R.id.sc_img1);

		mSensor = new AudioRecorder2Mp3Util(getActivity());
		volume = (ImageView) rootView.findViewById(R.id.volume);
		// The volume image's drawable must be an AnimationDrawable, or this cast throws.
		animationDrawable = (AnimationDrawable) volume.getDrawable();
		btn_yuyin.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if (is_voicePremmiss) {
					// Returning false without permission lets the touch pass on instead of
					// starting a recording.
					return tapetosend(motionEvent);
				}
				return false;
			}
		});

		biaoqingBtn = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_btn);
		biaoqingfocuseBtn = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_focuse_btn);
		viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
		page_select = (LinearLayout) rootView.findViewById(R.id.page_select);
		biaoqingBtn1 = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_btn1);
		biaoqingfocuseBtn1 = (ImageButton) rootView
				.findViewById(R.id.chatting_biaoqing_focuse_btn1);
		viewPager1 = (LinearLayout) rootView.findViewById(R.id.viewpager1);

		biaoqingBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.GONE);
				biaoqingfocuseBtn.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				page_select.setVisibility(View.VISIBLE);
				viewPager1.setVisibility(View.GONE);
				hiddenInput();
			}
		});
		biaoqingfocuseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
			}
		});
		biaoqingBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 10 must match the permission result handler. The admin-chat check
				// runs only after all permissions are granted.
				if (PermissionTest.isPermissionsAllGranted(ctx, PermissionTest.Action.all, 10)) {
					if (showAdminChatDialog()) return;
					Intent intent = new Intent();
					intent.setClass(ctx, SelectTargetActivity.class);
					intent.putExtra("fromPage", "chat");
					startActivity(intent);
				}
			}
		});
		biaoqingfocuseBtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				biaoqingBtn1.setVisibility(View.VISIBLE);
				biaoqingfocuseBtn1.setVisibility(View.GONE);
				viewPager1.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				page_select.setVisibility(View.GONE);
			}
		});
		page0 = (ImageView) rootView.findViewById(R.id.page0_select);
		page1 = (ImageView) rootView.findViewById(R.id.page1_select);
		page2 = (ImageView) rootView.findViewById(R.id.page2_select);
		page3 = (ImageView) rootView.findViewById(R.id.page3_select);

		expressionImages = Expressions.expressionImgs;
		expressionImageNames = Expressions.expressionImgNames;
		expressionImages1 = Expressions.expressionImgs1;
		expressionImageNames1 = Expressions.expressionImgNames1;

		expressionImages2 = Expressions.expressionImgs2;
		expressionImageNames2 = Expressions.expressionImgNames2;
		expressionImages3 = Expressions.expressionImgs3;
		expressionImageNames3 = Expressions.expressionImgNames3;

		ChatActivity.mEditTextContent = (EditText) rootView
				.findViewById(R.id.et_sendmessage);
		ChatActivity.mEditTextContent.setFocusableInTouchMode(true);
		ChatActivity.mEditTextContent.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Aiming one row past the end makes the list jump to its newest message when
					// the input field gains focus.
					listView.setSelection(listView.getCount() + 1);
				}
			}
		});
		ChatActivity.mEditTextContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					biaoqingBtn.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
				}
				// Returning false leaves the event to the EditText so it still takes focus and
				// places the cursor; this only collapses the emoji and share panels.
				return false;
			}
		});

		// Registering the watcher here, before the draft restore further down, matters: the
		// setText calls that follow fire it, so send-button state derived in the watcher follows
		// the restored text.
		ChatActivity.mEditTextContent.addTextChangedListener(textWatcher);

		page0_select1111 = (ImageButton) rootView.findViewById(R.id.page0_select1111);
		page0_select1111.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_PICK);
				// Request codes 2 (gallery), 1 (camera) and 3 (map) must match the cases in
				// onActivityResult.
				startActivityForResult(intent, 2);
			}
		});

		page0_select2222 = (ImageButton) rootView.findViewById(R.id.page0_select2222);
		page0_select2222.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Every capture writes to the same image.jpg in the private dir, replacing the
				// previous one. The FileProvider authority must match the one declared for the
				// app.
				File myCaptureFile = new File(AndroidMethod.getPrivateDir2(), "image.jpg");
				Uri uri = FileProvider.getUriForFile(ctx, "com.garrania.fileprovider", myCaptureFile);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

				startActivityForResult(intent, 1);
			}
		});

		page0_select3333 = (ImageButton) rootView.findViewById(R.id.page0_select3333);
		page0_select3333.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = AndroidMethod.getMapIntent(ctx);
				intent.putExtra("chatmap", "chatmap");
				startActivityForResult(intent, 3);
			}
		});

		mBtnSend = (Button) rootView.findViewById(R.id.btn_send);

		// The draft is stored per conversation, keyed by the "to" jid. A non-empty draft restores
		// the text, puts the cursor at its end and shows the send button in place of the share
		// button. For a draft of "hello" the cursor lands at index 5.
		ChatActivity.pf = new Preference(ctx, "sharedp");
		enter_str = ChatActivity.pf.getString(to);
		if (enter_str != null && enter_str.length() > 0) {
			ChatActivity.mEditTextContent.setText(enter_str);
			ChatActivity.mEditTextContent.setSelection(enter_str.length());
			biaoqingBtn1.setVisibility(View.GONE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
			mBtnSend.setVisibility(View.VISIBLE);

		} else {
			mBtnSend.setVisibility(View.GONE);
			biaoqingBtn1.setVisibility(View.VISIBLE);
			biaoqingfocuseBtn1.setVisibility(View.GONE);
		}

		mBtnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (showAdminChatDialog()) return;
				pressSend = true;
				sendmsg();
			}
		});

		ib_alirtc = (ImageButton) rootView.findViewById(R.id.ib_alirtc);
		ib_select_pic =  (ImageButton) rootView.findViewById(R.id.ib_select_pic);
		ib_select_pic.setOnClickListener(this);
		// For appid "139" the picture button replaces the call and voice buttons.
		if ("139".equals(appid)) {
			ib_select_pic.setVisibility(View.VISIBLE);
			ib_alirtc.setVisibility(View.GONE);
			voiceBtn.setVisibility(View.GONE);
		}
		ib_alirtc.setOnClickListener(view -> {
		});
		setFloatButton(intent);
		resetAtInDB();
		initViewPager();
		// A null draft still gets setText(""), which runs the text watcher once, so the bottom bar
		// settles into its empty-input state even when nothing was stored under this jid.
		if (enter_str == null) {
			ChatActivity.mEditTextContent.setText("");
		}
		// The handler ignores the message code and always calls initOffSet(0); the 700 ms delay
		// postpones that call until after this method and the current layout work have finished.
		handler_matter.sendEmptyMessageDelayed(1, 700);
	}

    public void openScrollLayout(){

        // Scrolls only while the layout is visible.
        if(down_scroll_layout.getVisibility()==View.VISIBLE){

            down_scroll_layout.scrollToOpen();
        }
    }

    public void closeScrollLayout(){
        if(down_scroll_layout.getVisibility()==View.VISIBLE){
            down_scroll_layout.scrollToExit();
        }
    }

    private void initMeetingValue(){
        ll_meeting_green=rootView.findViewById(R.id.ll_meeting_green);

        ll_meetting= rootView.findViewById(R.id.ll_meetting);
        ll_meetting.setOnClickListener(this);
        tv_people_count=rootView.findViewById(R.id.tv_people_count);
        recyclerView_meeting=rootView.findViewById(R.id.recyclerView_meeting);
        ll_meeting_person=rootView.findViewById(R.id.ll_meeting_person);
        ll_meeting_cancel=rootView.findViewById(R.id.ll_meeting_cancel);
        ll_meeting_join=rootView.findViewById(R.id.ll_meeting_join);
        ll_meeting_cancel.setOnClickListener(this);
        ll_meeting_join.setOnClickListener(this);
        // Must run after recyclerView_meeting is looked up above. The adapter keeps a reference to
        // join_meeting_users.
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false);
        recyclerView_meeting.setLayoutManager(mLayoutManager);
        meetingUserAdapter = new VideoMeetingUserChatAdapter(ctx,join_meeting_users);
        recyclerView_meeting.setAdapter(meetingUserAdapter);
    }

    private boolean showAdminChatDialog() {
        // Returns true when chatting is blocked and the prompt was shown, which happens only when
        // UserIntField4 is set and the user is not an admin.
        if(UserIntField4 && !isadmin) {
            showPromptDialog(str_admin_chat);
            return true;
        }
        return false;
    }

    private void newStickMatterTopView() {
        mManager = new LinearLayoutManager(ctx);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView = rootView.findViewById(R.id.list_view);
        down_scroll_layout = rootView.findViewById(R.id.down_scroll_layout);
        ll_test=rootView.findViewById(R.id.ll_test);
        tv_top_count=rootView.findViewById(R.id.tv_top_count);
        iv_new=rootView.findViewById(R.id.iv_new);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
        matterTagNewAdapter = new MatterTagNewAdapter(ctx, mattersItems);
        matterTagNewAdapter.setOnItemClickListener((id) -> {

            // Id "-1" is the trailing tile. It opens the label list when beanTemp is loaded and
            // otherwise shows a toast. Any other id opens that task.
            if ("-1".equals(id)) {
                if (beanTemp!=null) {
                    Intent intent = new Intent(ctx, MatterLabelActivity.class);
                    intent.putExtra("title", beanTemp.keywordcaption);
                    // The tag is handed over through a static setter before the activity starts.
                    MatterLabelActivity.setMsg(beanTemp, MatterUtils.TodoClickType.TYPE_Label);
                    startActivity(intent);

                }else {
                    Toast.makeText(ctx,getString(R.string.str_no_more),Toast.LENGTH_SHORT).show();
                }
            } else {
                Intent intent = new Intent(ctx, TaskDetailActivity.class);
                intent.putExtra("docId", id);
                startActivity(intent);
            }

        });
        recyclerView.setLayoutManager(mManager);
        recyclerView.setAdapter(matterTagNewAdapter);
    }

    private void beginImageAnim() {
        // Rotating from 360 to 0 about the centre spins counter-clockwise, one turn per 2 s. The
        // linear interpolator keeps the speed constant across repeats.
        mAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mAnim.setDuration(2000);
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);
        mAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        LinearInterpolator lin = new LinearInterpolator();
        mAnim.setInterpolator(lin);
    }

    private void resetAtInDB(){
        try {
            // Skipped when either the list fragment or doc is null. Database errors are only
            // logged.
            if(CommonField.chatNew2Frangment !=null && doc!=null){
                CommonField.chatNew2Frangment.updateDb(doc);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void setFloatButton(Intent intent) {
        // With no extra the count is 0.
        atCount=intent.getIntExtra("atCount",0);
        tv_atCount=rootView.findViewById(R.id.tv_atCount);
        tv_atCount.setText(""+atCount);
        showAt();
        ib_toLast =  rootView.findViewById(R.id.ib_toLast);
        // The jump-to-last button starts hidden.
        ib_toLast.setVisibility(View.GONE);
        ib_toLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollNow=true;
                listView.autoScrollSpeed=3;
                // Scrolls to adapter.getCount(), one past the last index, so the list lands at its
                // end. scrollNow records that the scroll was user-requested.
                listView.smoothScrollToPositionFromTop(adapter.getCount(), 0,listView.autoScrollSpeed);
            }
        });
    }

    private void viewPagerSlidingJump() {
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // "nojump" swallows exactly one page selection, so a programmatic page change does
                // not open the list.
                if("nojump".equals(jump_flag)){
                    jump_flag=null;
                }else if(top_listTemp!=null){
                    if(top_listTemp.size()>0){
                        // 滑到最后一页时跳转到置顶列表
                        if(position == top_listTemp.size()-1){
                            Intent intent = new Intent(ctx, StickTopActivity.class);
                            intent.putExtra("docId",ChatActivity.to);
                            if(isadmin) {
                                intent.putExtra("isadmin", "1");
                            }else {
                                intent.putExtra("isadmin", "0");
                            }
                            startActivity(intent);
                        }
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private boolean tapetosend(MotionEvent event) {
        int[] location = new int[2];
        btn_yuyin.getLocationInWindow(location); //获取在当前窗口内的绝对坐标
        int btn_rc_Y=location[1];
        int btn_rc_X=location[0];
        int[] del_location = new int[2];
        del_re.getLocationInWindow(del_location); //获取在当前窗口内的绝对坐标
        int del_Y=del_location[1] - btn_rc_Y;
        int del_X=del_location[0] - btn_rc_X;
        int action = event.getAction();
        // flag is 1 when idle and 2 while recording. Only an idle ACTION_DOWN starts a recording,
        // and only a recording ACTION_UP or ACTION_CANCEL ends it.
        if (action == MotionEvent.ACTION_DOWN&&flag == 1)
        {
            // 说话 改变样式;
            downX = event.getX();
            downY = event.getY();
            // If the private directory is missing, the touch only triggers the RECORD_AUDIO
            // permission request and nothing is recorded. flag stays 1.
            if (!AndroidMethod.getPrivateDir2().exists())
            {
                try
                {
                    permissionTip=str_record_tip;
                    permissionTest = new PermissionTest();
                    PermissionTest.isPermissionGranted(ctx,Manifest.permission.RECORD_AUDIO,4);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return  false;
            }
            rcChat_popup.setVisibility(View.VISIBLE);
            voice_rcd_hint_loading.setVisibility(View.VISIBLE);
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            voice_rcd_hint_tooshort.setVisibility(View.GONE);
            // The loading hint is swapped for the recording hint after 300 ms unless the press has
            // already been judged too short.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    if (!isShosrt) {
                        voice_rcd_hint_loading.setVisibility(View.GONE);
                        voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
                    }
                }
            }, 300);

            // The start time (per the comment at 392, thread CPU time) names the file: 48213 gives
            // startName "48213" and voiceName "48213.mp3". startVoiceS is the wall-clock time used
            // for the duration.
            startVoiceT = SystemClock.currentThreadTimeMillis();
            startVoiceS = System.currentTimeMillis();
            startName =  startVoiceT+"";

            voiceName = startVoiceT+ ".mp3";
            start(startName);
            flag = 2;
        }
        else if (action == MotionEvent.ACTION_UP&&flag == 2) // 松开手势时执行录制完成
        {
            boolean iscontinue_flag=doneActionUp(event, del_Y, del_X);
            if(iscontinue_flag){
                return false;
            }
        }
        else if (action == MotionEvent.ACTION_CANCEL && flag ==2)
        {
            boolean iscontinue_flag=doneActionUp(event, del_Y, del_X);
            if(iscontinue_flag){
                return false;
            }
        }

        // Runs on every event once the finger is above the top of the record button. The cancel
        // animations play only while the point is also inside del_re.
        if (event.getY() < btn_rc_Y) { // 手势按下的位置不在语音录制按钮的范围内  (相当于省略了, event.getX()<btn_rc_X    和    event.getX()>btn_rc_X+btn_rc.getWidth() 这两种情况  )。

            // 回复 正常录制的界面 显示
            System.out.println("5");
            Animation mLitteAnimation   = AnimationUtils.loadAnimation(ctx, R.anim.cancel_rc);
            Animation mLitteAnimation2  = AnimationUtils.loadAnimation(ctx,   R.anim.cancel_rc2);
            if(event.getY()>=del_Y && event.getY()<=del_Y+del_re.getHeight() && event.getX()>=del_X && event.getX()<=del_X+del_re.getWidth()){

                sc_img1.startAnimation(mLitteAnimation);
                sc_img1.startAnimation(mLitteAnimation2);
            }
        }
        return false;
    }

    /**
     * Returns true only for a recording under one second, which makes tapetosend return before its
     * cancel-zone check. Any other outcome returns false.
     */
    private boolean doneActionUp(MotionEvent event, int del_Y, int del_X) {
        moveX= Math.abs(event.getX()-downX);
        moveY=  Math.abs(event.getY()-downY);
        //大于100的话 就不进行录音内容的发送
        if(!AndroidMethod.isMIUI()
                &&((event.getY()>=del_Y && event.getY()<=del_Y+del_re.getHeight()
                && event.getX()>=del_X && event.getX()<=del_X+del_re.getWidth()
                || moveY>100))){
            rcChat_popup.setVisibility(View.GONE);
            stop();
            flag = 1;
            File file_MP3=new File( AndroidMethod.getPrivateDir2()+"/"+voiceName);
            if(file_MP3.exists()){ file_MP3.delete();}
            Toast.makeText(activity, str_cancel_record, Toast.LENGTH_SHORT).show();
        }
        else
        {
            // 录制结束
            voice_rcd_hint_rcding.setVisibility(View.GONE);
            stop();

            endVoiceT =SystemClock.currentThreadTimeMillis();  //方法以毫秒为单位返回当前线程的 CPU 时间量，
            // 如果此功能不受支持，则返回 -1。此值可能代表应用程序线程的总 CPU 时间量，或当前线程的用户模式 CPU 时间。
            endVoiceS= System.currentTimeMillis();
            flag = 1;

            //小于1秒的提示；
                int time = (int) ( (endVoiceS -startVoiceS)/1000);
                if (time < 1)
                {
                    // Setting isShosrt stops the 300 ms runnable posted on ACTION_DOWN from
                    // bringing back the recording hint. It is cleared again when the 500 ms
                    // too-short hint is hidden.
                    isShosrt = true;
                    voice_rcd_hint_loading.setVisibility(View.GONE);
                    voice_rcd_hint_rcding.setVisibility(View.GONE);
                    voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            voice_rcd_hint_tooshort.setVisibility(View.GONE);
                            rcChat_popup.setVisibility(View.GONE);
                            isShosrt = false;
                        }
                    }, 500);
                    return  true;
                }

                String duration= AndroidMethod.getTimeLong(endVoiceS,startVoiceS)+"";
                chuliVoice(AndroidMethod.getPrivateDir2()+"/"+voiceName,voiceName,duration);
                rcChat_popup.setVisibility(View.GONE);
            }
        return false;
    }

    private void sendmsg() {
        //发送聊天信息
        content = ChatActivity.mEditTextContent.getText().toString();
        // Only non-blank text is sent, but the emoji buttons and the link preview are reset either
        // way.
        if (content.trim().length() > 0)
        {
            handler.sendEmptyMessage(1);
        }

        biaoqingfocuseBtn.setVisibility(View.GONE);
        biaoqingBtn.setVisibility(View.VISIBLE);
        ll_analyzeWeb.setVisibility(View.GONE);
        view_line.setVisibility(View.GONE);
    }

    private void setnet() {
        // Each call adds the connectivity action to the shared mFilter and registers mReceiver
        // again.
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        ctx.registerReceiver(mReceiver,mFilter);
    }

    /**
     * i is an index into l, and -1 means nothing is pending. The index is stored before resending.
     */
    private void reSendNoSends(List<ChatForumInfo> l, int i) {
        noSend_count=i;
        if(i>-1){
            ChatForumInfo item = l.get(i);
            reSendFailure(item);
        }
    }

    private void showCustomerBottom() {
        // appid "7" or "8" swaps the normal input bar for the customer-service bar and hides the
        // keyboard. Errors while hiding it are only logged.
        if("7".equals(appid) ||"8".equals(appid)){ //客服 {7,8};问答 {5,6}
            ll_bottomNormal.setVisibility(View.GONE);
            rl_costumer.setVisibility(View.VISIBLE);
            try {
                AndroidMethod.openCloseSoftKey(ctx, ChatActivity.mEditTextContent, false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void getMembersFromChatGroup() {
        MembersFromChatGroupRequest request = new MembersFromChatGroupRequest();
        request.setDocId(to);

        restService.getMembersFromChatGroupV2(sessionId, request, new retrofit.Callback<MembersFromChatGroupResponse>() {
            @Override
            public void success(MembersFromChatGroupResponse responseBody, Response response) {
                if (responseBody.isSuccess()) {
                    List<MembersFromChatGroupResponse.GroupUser> dt = responseBody.getList();
                    if (dt != null && dt.size() > 0) {
                        for(MembersFromChatGroupResponse.GroupUser groupUser:dt){
                            // This local id_user is the member's id and shadows the field holding
                            // the current user's id.
                            String id_user = groupUser.getId_user();
                            String username = groupUser.getUsername();
                            groupUser.setDocId(to);
                            try {
                                // Upsert per member. An exact match on docId, id_user and username
                                // is left alone. A match on docId and id_user only gets its
                                // username updated. Otherwise a new row is created.
                                MembersFromChatGroupResponse.GroupUser first = (MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to)
                                        .and().eq("id_user", id_user)
                                        .and().eq("username", username)
                                        .queryForFirst();

                                if (first == null) {
                                    first = (MembersFromChatGroupResponse.GroupUser) builder_groupUser.where().eq("docId", to)
                                            .and().eq("id_user", id_user)
                                            .queryForFirst();
                                    if (first == null) {
                                        groupUserDao.create(groupUser);
                                    } else {
                                        first.setUsername(username);
                                        groupUserDao.update(first);
                                    }
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                        listGroupUser.clear();
                        listGroupUser.addAll(sortListGroup(dt));

                    } else {
                        // An empty or null member list clears the existing list in place instead
                        // of replacing it. An unsuccessful response or a network failure leaves it
                        // unchanged.
                        listGroupUser.clear();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Removes the current user's own entry, only the first match, from the given list and returns
     * that same list.
     */
    protected List<MembersFromChatGroupResponse.GroupUser>sortListGroup( List<MembersFromChatGroupResponse.GroupUser> listGroupUser){
        for(MembersFromChatGroupResponse.GroupUser groupUser:listGroupUser){
            if(groupUser.getId_user().equals(id_user)){
                listGroupUser.remove(groupUser);
                // Stops right after the removal so the for-each iterator is not advanced over the
                // changed list.
                break;
            }
        }
        return  listGroupUser;
    }


    /**
     * Returns null when the path is null or empty, when decoding fails (bitmap stays null), or on
     * any other error during encoding.
     */
    public  static String imgToBase64 (String imgPath) {
        String encodeString = null;
        ByteArrayOutputStream baos = null;
        Bitmap bitmap = null;
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        try {
            baos = new ByteArrayOutputStream();
            // Quality 100 re-encodes any source format as JPEG. Base64.DEFAULT output contains
            // line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            baos.flush();
            baos.close();
            byte[] bitmapBytes = baos.toByteArray();
            encodeString = Base64.encodeToString(bitmapBytes, Base64.DEFAULT); //返回Base64编码过的字节数组字符串
        } catch (Exception e) {
            return null;
        } finally {
            try {
                baos.flush();
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encodeString;
    }

    private static Bitmap readBitmap(String imgPath) {
        try {
            // decodeFile yields null for a missing or undecodable file rather than throwing.
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Copies the message into a new row whose docId is always this chat's id, not the source's.
     */
    protected ChatForumInfo  saveToChatForumInfoDb(ChatForumInfo chatForumInfo,String flag) {
        ChatForumInfo chatForumInfo2=new ChatForumInfo();
        try {
            Dao<ChatForumInfo, Integer> chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao5();
            chatForumInfo2.setFlag(flag);
            chatForumInfo2.setMessage(chatForumInfo.getMessage());
            chatForumInfo2.setDateTime(chatForumInfo.getDateTime());
            chatForumInfo2.setViewUserName(chatForumInfo.getUsername());
            chatForumInfo2.setUserid(chatForumInfo.getUserid());
            chatForumInfo2.setDocId(to);
            chatForumInfo2.setMime(chatForumInfo.getMime());
            chatForumInfo2.setDuration(chatForumInfo.getDuration());
            chatForumInfo2.setTimeInstance(chatForumInfo.getTimeInstance());
            chatForumInfo2.setFileName(chatForumInfo.getFileName());
            chatForumInfo2.setIsSended(chatForumInfo.getIsSended());
            chatForumInfo2.setC_forumnoteid(chatForumInfo.getC_forumnoteid());
            chatForumInfo2.setFile(chatForumInfo.getFile());
            chatForumInfo2.setIntzoom(chatForumInfo.getIntzoom());
            chatForumInfo2.setXy(chatForumInfo.getXy());
            // Image height and width are kept only for flag "2" or "4".
            if("2".equals(flag) || "4".equals(flag)){
                chatForumInfo2.setImageH(chatForumInfo.getImageH());
                chatForumInfo2.setImageW(chatForumInfo.getImageW());
            }
            // A non-empty sub_title marks the row as a share ("1") and attaches the link preview
            // fields.
            if(sub_title!=null && sub_title.length()>0){
                chatForumInfo2.setShare_docid("1");
                chatForumInfo2.setTitle(sub_title);
                chatForumInfo2.setUrl(sub_url);
                chatForumInfo2.setShare_img(sub_image);
                chatForumInfo2.setDesc(sub_description);
            }

            chatForumInfoDao.create(chatForumInfo2);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        // On SQLException the unsaved copy is still returned.
        return chatForumInfo2;
    }

    /**
     * Any exception from the insert is swallowed, so a failed write leaves no summary row and
     * raises nothing.
     */
    protected void saveToChatNewListInfoDb(ChatForumInfo info, String flag, String voiceName, String duration) {
        try {
            DataBaseHelper.getDatabaseHelper(ctx).getStudentDao()
                    .create(doneChatForumInfoToChatNewListInfo(info, flag, voiceName, duration));
        } catch (Exception e) {
        }
    }

    // flag: "1" text, "2" image, "3" voice, "4" map
    private ChatNewListInfo doneChatForumInfoToChatNewListInfo(ChatForumInfo info, String flag, String voiceName, String duration) {
        // flag must be non-null. A flag other than "1" to "4" leaves the last message unset. For
        // example, username "u1" with flag "3" gives "u1:[" + str_voice + "]".
        ChatNewListInfo listInfo = new ChatNewListInfo();
        listInfo.setDocId(to);
        listInfo.setAppid(appid);
        listInfo.setIcon(icon);
        listInfo.setApp_icon(icon);
        listInfo.setSubject(actionbar_name);
        listInfo.setAppname(actionbar_name);
        listInfo.setLastChatTime(info.getDateTime());
        if (flag.equals("1")) {
            listInfo.setLastChatMessage(info.getUsername() + ":" + info.getMessage());
        } else if (flag.equals("2")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_image + "]");
        } else if (flag.equals("3")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_voice + "]");
        } else if (flag.equals("4")) {
            listInfo.setLastChatMessage(info.getUsername() + ":[" + str_map + "]");
        }
        listInfo.setId_user(info.getUserid());
        listInfo.setChat_username(info.getUsername());
        listInfo.setLogin_userid(info.getUserid());
        listInfo.setIsSended("0");
        listInfo.setFlag(flag);
        listInfo.setVoiceName(voiceName);
        listInfo.setDuration(duration);
        return listInfo;
    }

    /**
     * Reloads the conversation from the local table after a push message. An empty table clears
     * the adapter and shows the alert.
     */
    public void selectDbDonefromxmpp(String docid, String forumnoteId, String forumnotetypeid) {
        rl_chatgroup.setVisibility(View.GONE);
        List<ChatForumInfo> list = queryDataFromTable();
        this.chatForums = list;
        if (list != null && list.size() > 0) {
            if (this.mDocs != null && mDocs.size() > 0) {
                this.mDocs.clear();
            }
            Collections.sort(chatForums, comparator);
            this.mDocs.addAll(chatForums);
            adapter.notifyDataSetChanged();

            // list_chatInfo becomes the same list object as chatForums, so clearing one clears the
            // other.
            list_chatInfo = chatForums;
            maxId = getMaxChatId();
        } else {
            adapter.clear();
            adapter.notifyDataSetChanged();
            try {
                alertDialog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (activity != null && activity.inChatActivity) {
            // "15" hides both the input bar and the customer bar and marks the score as committed.
            if ("15".equals(forumnotetypeid)) {
                ll_bottomNormal.setVisibility(View.GONE);
                rl_costumer.setVisibility(View.GONE);
                CustomerScoreActivity.commmitScore_success = "1";
                try {
                    AndroidMethod.openCloseSoftKey(ctx, ChatActivity.mEditTextContent, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // to must be non-null here, and docid must parse as an int. The notification id is
            // docid plus CommonField.scopeid.
            if (to.equals(docid)) {
                final int intDocid = Integer.parseInt(docid);
                // new Handler() binds to the calling thread's Looper, so this method has to run on
                // a thread that has one. The notification is cleared after 1000 ms.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            AndroidMethod.clearNotificationById(ctx, intDocid + CommonField.scopeid);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
                // "21" marks a message in which the current user was mentioned. The id is added
                // before the count is recalculated.
                if ("21".equals(forumnotetypeid)) {//myself@
                    at_forumnoteids.add(forumnoteId);
                    handleAtCountSelf();
                }
                try {
                    if (CommonField.chatNew2Frangment != null) CommonField.chatNew2Frangment.updateDb(doc);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Remembers the cleared conversation in flag_clear and empties the shown list.
     */
    public void selectDbDoneByClear(String docid) {
        flag_clear = docid;
        adapter.clear();
        if (list_chatInfo != null && list_chatInfo.size() > 0) list_chatInfo.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Only appid "1" builds the sticky-top pager and loads members. Every other appid goes
     * straight to refreshChatsArray.
     */
    public void selectDbDone() {
        showDbData();

        if ("1".equals(appid)) {
            mAdapter = new MyAdapter(ctx, top_listTemp);
            pager.setAdapter(mAdapter);
            mIndicator.setViewPager(pager);

            getStickOnTop();
            queryGroupMember();
        } else selectDbOrDoneInterface();
    }

    /**
     * Cached members for this conversation are sorted and appended. The remote member fetch runs
     * even if the local query throws.
     */
    public void queryGroupMember() {
        try {
            List<MembersFromChatGroupResponse.GroupUser> list = groupUserDao.queryForEq("docId", to);
            if (list != null & list.size() > 0) {
                List<MembersFromChatGroupResponse.GroupUser> listTemp = sortListGroup(list);
                listGroupUser.addAll(listTemp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        getMembersFromChatGroup();
    }

    public void positionLocation() {
        int position = pager.getCurrentItem();
        if (position >= 0 && position < top_listTemp.size() && top_listTemp.get(position) != null) {
            // position indexes top_listTemp, which holds the pages of the sticky-top pager.
            String id = top_listTemp.get(position).getId();
            stickTopAtCountPosition(id);
        }
    }

    public void stickTopAtCountPosition(String forumnoteId) {
        // Targets older than sd_maxchatId are ignored. For example, with sd_maxchatId "500",
        // forumnoteId "480" returns without changing the highlight.
        if (sd_maxchatId != null) if (Integer.parseInt(forumnoteId) < Integer.parseInt(sd_maxchatId)) return;
        changColorMap.clear();
        setPosition(forumnoteId);
    }

    /**
     * Reloads and re-sorts the local messages, then highlights the target. If the target is local,
     * it scrolls to it. If it is older than the oldest local id, older pages are fetched.
     * Otherwise it jumps to the last position.
     */
    public void setPosition(String forumnoteId) {
        try {
            List<ChatForumInfo> chatForumInfos = getChatForumInfos();
            sortData(chatForumInfos);
            list_chatInfo = chatForumInfos;

            changColorMap.put(forumnoteId, true);
            if (chatForumInfos != null && chatForumInfos.size() > 0) {
                int postion = getPostion(chatForumInfos, forumnoteId);
                if (postion != -1) {
                    // The adapter is set again before setSelection, so the list scrolls against
                    // the freshly sorted data.
                    listView.setAdapter(adapter);
                    listView.setSelection(postion);
                    adapter.setValue(changColorMap);
                } else {
                    String minId = getMinChatId();
                    if (Integer.parseInt(forumnoteId) < Integer.parseInt(minId)) {
                        isPagingToTarget = false;
                        loadOlderChatsUntil(minId, forumnoteId);
                    } else {
                        try {
                            setPostionLast(chatForumInfos, 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void sortData(List<ChatForumInfo> chat_infos) {
        adapter.clear();
        Collections.sort(chat_infos, comparator);
        adapter.addAll(chat_infos);
        adapter.notifyDataSetChanged();
    }

    private List<ChatForumInfo> getChatForumInfos() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> queryBuilderForum = chatForumInfoDao.queryBuilder();
        // The database order is by dateTime descending, but sortData re-sorts with comparator, so
        // the comparator decides the final order.
        queryBuilderForum.orderBy("dateTime", false).where().eq("docId", to);
        List<ChatForumInfo> chatForumInfos = queryBuilderForum.query();
        return chatForumInfos;
    }

    /**
     * Returns the index of the first message with this id, or -1 when none matches.
     */
    private int getPostion(List<ChatForumInfo> chatForumInfos, String forumnoteId) {
        int postion = -1;
        for (int i = 0; i < chatForumInfos.size(); i++) {
            String id = chatForumInfos.get(i).getId();
            if (forumnoteId.equals(id)) {
                postion = i;
                break;
            }
        }
        return postion;
    }

    // Loads older chats page by page until the given forumnote id is reached
    protected void loadOlderChatsUntil(String minId, final String forumnoteId) {
        // isPagingToTarget makes the progress dialog and animation start only once across the recursive
        // calls. Callers reset it to false before the first call.
        if (!isPagingToTarget) {
            ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
            ChatActivity.imageView_refresh.startAnimation(mAnim);
            isPagingToTarget = true;
        }
        ChatMinRequest chatMinRequest = new ChatMinRequest();
        chatMinRequest.setDocId(to);
        chatMinRequest.setMinId(minId);
        restService.loadMoreCommentV2(sessionId, chatMinRequest, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
                ChatActivity.waitDialog.stopProgressDialog();
                mAnim.cancel();
            }

            @Override
            public void success(CommentMinResponse commentMinResponse, Response arg1) {
                mAnim.cancel();
                if (commentMinResponse == null) return;

                if (commentMinResponse.isSuccess()) {
                    if (commentMinResponse.getOther().getChatList().size() > 0) {
                        List<ChatForumInfo> chatForumInfos = commentMinResponse.getOther().getChatList();
                        if (chatForumInfos != null && chatForumInfos.size() > 0) {
                            // The last entry of the page becomes the next paging cursor, stored in
                            // the shared static minId.
                            ChatFragment.minId = chatForumInfos.get(chatForumInfos.size() - 1).getId();
                            List<ChatForumInfo> chatForumInfosTemp = chatForumInfos;
                            // If this page reaches below sd_maxchatId, it is trimmed by
                            // doneSubList before it is merged into the database.
                            if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                                if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(ChatFragment.minId)) {
                                    chatForumInfosTemp = doneSubList(chatForumInfos);
                                }
                            }
                            compareToDoneDb(chatForumInfosTemp, chatForumsAll);
                        }

                        // Paging stops once the cursor passes sd_maxchatId. The dialog is only
                        // stopped here when isPagingToTarget is already false.
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            if (Integer.parseInt(sd_maxchatId) > Integer.parseInt(ChatFragment.minId)) {
                                if (!isPagingToTarget) {
                                    ChatActivity.waitDialog.stopProgressDialog();
                                    mAnim.cancel();
                                }
                                return;
                            }
                        }
                        // With a non-zero message life, local rows older than the limit are
                        // deleted. If anything was deleted, paging stops instead of reaching the
                        // target.
                        if (messagelife != null && !"0".equals(messagelife)) {
                            String flag = "0";
                            String timeLimit = AndroidMethod.gettimeBySecond(messagelife);
                            try {
                                QueryBuilder<ChatForumInfo, Integer> queryBuilderForum = chatForumInfoDao.queryBuilder();
                                queryBuilderForum.where().eq("docId", to).and().lt("dateTime", timeLimit);
                                List<ChatForumInfo> chatForumInfos_lt = queryBuilderForum.query();
                                if (chatForumInfos_lt != null && chatForumInfos_lt.size() > 0) {
                                    chatForumInfoDao.delete(chatForumInfos_lt);
                                    flag = "1";
                                }
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                            if ("1".equals(flag)) {
                                if (!isPagingToTarget) {
                                    ChatActivity.waitDialog.stopProgressDialog();
                                    mAnim.cancel();
                                }
                                return;
                            }
                        }
                        // The recursion continues only while the target is older than the new
                        // cursor. A target newer than the cursor ends paging and scrolls to it. An
                        // equal id matches neither branch.
                        int localId = Integer.parseInt(forumnoteId);
                        int localMinId = Integer.parseInt(ChatFragment.minId);
                        if (localId < localMinId) {
                            loadOlderChatsUntil(ChatFragment.minId, forumnoteId);
                        }
                        if (localId > localMinId) {
                            isPagingToTarget = false;
                            ChatActivity.waitDialog.stopProgressDialog();
                            try {
                                List<ChatForumInfo> chat_infos = getChatForumInfos();
                                sortData(chat_infos);
                                list_chatInfo = chat_infos;

                                int postion = getPostion(chat_infos, forumnoteId);
                                if (postion != -1) {
                                    listView.setAdapter(adapter);
                                    listView.setSelection(postion);
                                }

                                if (changColorMap.get(forumnoteId) == null) changColorMap.put(forumnoteId, true);
                                adapter.setValue(changColorMap);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                        // Counts the pages loaded.
                        num++;
                    }
                } else {
                    // Status "4" from the server leads to the same alert as an empty conversation.
                    if ("4".equals(commentMinResponse.getStatus())) {
                        alertDialog();
                    }
                }
            }
        });
    }

    private void selectDbOrDoneInterface() {
        if (!appid.equals("1")) refreshChatsArray();
    }

    /**
     * A placeholder entry is shown at once, keyed by the current time in milliseconds, before the
     * server answers.
     */
    public void aiCustomer() {
        entity = new ChatForumInfo();
        entity.setMessage(actionbar_name);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setUserid(activity.getId_user());
        entity.setProgress_type("1");
        this.time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(this.time_stamp);
        mDocs.add(entity);
        adapter.notifyDataSetChanged();

        final AIAddCustomer.AIAddCustomerRequest aiAddCustomerRequest = new AIAddCustomer.AIAddCustomerRequest();
        aiAddCustomerRequest.appid = Integer.parseInt(appid);
        aiAddCustomerRequest.stores_id = 26443;
        customerContent = new AIAddCustomer.CustomerContent();
        customerContent.msubject = ChatFragment.actionbar_name;
        // The "text2image" type is sent only when a head picture exists.
        if (buildPic != null && buildPic.length() > 0) {//build customer have head picture
            aiAddCustomerRequest.type = "text2image";
        }
        aiAddCustomerRequest.item = customerContent;
        Gson gson = new Gson();
        gson.toJson(aiAddCustomerRequest);
        restService.addCustomerChat(sessionId, aiAddCustomerRequest, new retrofit.Callback<AIAddCustomer.AIAddCustomerResponse>() {

            @Override
            public void success(AIAddCustomer.AIAddCustomerResponse response, Response arg1) {
                // On success the new doc id replaces both ChatActivity.to and this fragment's to.
                if (response.isSuccess) {
                    ChatActivity.to = response.docId;//doc_id
                    to = response.docId;//doc_id
                    is_last_printer = true;
                }
                // Refresh depends only on to being non-empty, so an unsuccessful response still
                // refreshes when a doc id was already set.
                if (to != null && to.length() > 0) {
                    autodialog_flag = "1";
                    refreshChatsArray();
                }
            }

            @Override
            public void failure(RetrofitError arg0) {
            }
        });
    }

    /**
     * When isReadTimerTask is set, one call skips the local requery and display, and the flag is
     * reset afterwards. Read counts arrive asynchronously.
     */
    public void showDbData() {
        if (!isReadTimerTask) chatForums = queryDataFromTable();

        ForumnoteReadCountRequest request = new ForumnoteReadCountRequest();
        request.setDocId(to);
        request.setMember(true);
        restService.getForumnoteReadCount(sessionId, request, new retrofit.Callback<ForumnoteReadCountResponse>() {
            @Override
            public void failure(RetrofitError arg0) {
            }
            @Override
            public void success(ForumnoteReadCountResponse response, Response arg1) {
                List<ItemMembers> items = response.getItems();
                if (items != null && items.size() > 0) {
                    for (ItemMembers ex : items) {
                        final String forumnoteid = ex.getForumnoteid();
                        // A later item with the same forumnoteid replaces the earlier one.
                        hashMap_chat.put(forumnoteid, ex);
                    }
                    adapter.setChatExMemberListHashMap(hashMap_chat);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        if (isReadTimerTask) {
            isReadTimerTask = false;
        } else {

            if (chatForums != null && chatForums.size() > 0) {
                showDatafromselectDb();
            } else {
                // No local messages resets the auto-dialog flag to "0".
                autodialog_flag = "0";
            }
        }
    }

    private void selectDbOrDoneInterfaceRefresh() {
        refreshChatsArray();
    }

    public void refeshStickOnTop(List<ChatForumInfo> list, String jump_flag) {
        this.jump_flag = jump_flag;
        if (list != null && list.size() > 0) {
            if (top_listTemp != null && top_listTemp.size() > 0) top_listTemp.clear();
            // At most five sticky items are kept. A null is appended as an extra page. For
            // example, 8 items give 5 plus null, which is 6 pages.
            if (list != null && list.size() > 5) list = list.subList(0, 5);
            top_listTemp.addAll(list);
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

    public void getStickOnTop() {
        final ChatForumRequest request = new ChatForumRequest();
        // The request uses the static ChatActivity.to, not this fragment's to.
        request.setDocId(ChatActivity.to);
        request.setItemsLimit("30");
        restService.getStickyOnTop(sessionId, request, new retrofit.Callback<ChatForumTopResponse>() {

            @Override
            public void failure(RetrofitError arg0) {
                //to get content of chatList
                refreshChatsArray();
            }

            @Override
            public void success(ChatForumTopResponse topResponse, Response arg1) {
                top_list_new.clear();

                // The chat list is refreshed on both success and failure, before the sticky
                // response is examined.
                refreshChatsArray();
                // The server list replaces the local mention ids and may be null.
                at_forumnoteids = topResponse.getAt_forumnoteids();
                if (at_forumnoteids != null && at_forumnoteids.size() > 0) {
                    atCount = at_forumnoteids.size();
                    showAt();
                }
                boolean success = topResponse.isSuccess();
                // The old sticky items are cleared even when the response is unsuccessful.
                if (top_listTemp != null && top_listTemp.size() > 0) {
                    top_listTemp.clear();
                }
                if (success) {
                    boolean is_new = topResponse.isIs_new();
                    top_list = topResponse.getChatList();
                    if (top_list != null && top_list.size() > 0) {
                        // The list is reversed in place before reply data is fetched, and the
                        // recycler then scrolls to the last index.
                        Collections.reverse(top_list);

                        recursiveGetReplyData(top_list, top_list.size());

                        down_scroll_layout.setVisibility(View.VISIBLE);

                        if (is_new) iv_new.setVisibility(View.VISIBLE);
                        else iv_new.setVisibility(View.GONE);
                        top_list_new.addAll(top_list);
                        recyclerView.scrollToPosition(top_list.size() - 1);
                    } else {
                        down_scroll_layout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

	private void recursiveGetReplyData(List<ChatForumInfo> reply_list, int size)
	{
		if (size > 0)
		{
			getReplyData(reply_list, size);
		}
	}

	/**
	 * Replies are fetched one request at a time, starting from the last element of reply_list and
	 * moving towards index 0. The next request is sent only from inside the success callback, so a
	 * failed request ends the whole chain.
	 */
	private void getReplyData(final List<ChatForumInfo> reply_list, int size)
	{
		ChatForumInfo replyInfo = reply_list.get(size - 1);
		final int remaining = size - 1;

		ChatMinRequest request = new ChatMinRequest();
		request.setDocId(to);

		final String reply_id = replyInfo.getId();
		request.setRe_forumnoteid(reply_id);
		request.setSearch_type("reply");

		restService.loadMoreCommentV2(sessionId, request, new Callback<CommentMinResponse>()
		{

			@Override
			public void success(CommentMinResponse commentMinResponse, Response response)
			{
				if (commentMinResponse.isSuccess())
				{
					List<ChatForumInfo> chatForumInfos = commentMinResponse.getOther().getChatList();
					list_reply_stick.put(reply_id, chatForumInfos);
				}

				// The chain goes on even when the server reports no success; in that case the
				// reply is simply absent from list_reply_stick.
				if (remaining > 0)
				{
					recursiveGetReplyData(reply_list, remaining);
				}
			}

			@Override
			public void failure(RetrofitError error)
			{

			}


		});

	}

	/**
	 * Depends on chatForums having been filled by queryDataFromTable. The sort is done in place,
	 * so list_chatInfo shares that same sorted list.
	 */
	public void showDatafromselectDb()
	{
		autodialog_flag = "1";
		if (mDocs != null && mDocs.size() > 0)
		{
			mDocs.clear();
		}
		Collections.sort(chatForums, comparator);
		mDocs.addAll(chatForums);

		// 设置分页后listview的scroll到最后显示记录的位置
		listView.setSelection(listView.getCount() - 1);
		list_chatInfo = chatForums;


		maxId = getMaxChatId();
	}

	private String getMaxChatId()
	{
		String maxId2 = null;

		List<ChatForumInfo> list = null;
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao
					.queryBuilder();
			// Takes the newest message by dateTime and skips rows that have no server id. Returns
			// null when there is no such row.
			builder.orderBy("dateTime", false).limit(1).where().eq("docId", to)
					.and().isNotNull("id");
			list = builder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (list != null && list.size() > 0)
		{

			ChatForumInfo info = list.get(0);
			String id = info.getId();
			maxId2 = id;

		}
		return maxId2;
	}


	/**
	 * Loads every row of the conversation, newest first, and takes the last one, which is the
	 * oldest.
	 */
	private String getMinChatId()
	{
		String minId = null;
		List<ChatForumInfo> list_min = null;
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao
					.queryBuilder();
			builder.orderBy("dateTime", false).where().eq("docId", to).and()
					.isNotNull("id");
			list_min = builder.query();

		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		if (list_min != null && list_min.size() > 0)
		{
			int size2 = list_min.size();
			ChatForumInfo info = list_min.get(size2 - 1);
			String id = info.getId();
			minId = id;
		}
		return minId;
	}

	private List<ChatForumInfo> queryDataFromTable()
	{

		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();

			// The number of rows grows by 30 per page, newest first. For example, showedPages = 2
			// loads the 60 most recent messages of this docId. If the query fails, the previous
			// contents of chatForums are returned.
			builder.orderBy("dateTime", false).limit(showedPages * 30).where().eq("docId", to);// 条件的值，注意类型
			chatForums = builder.query();// 获取查询到的结果

		} catch (SQLException e)
		{
			e.printStackTrace();
		}

		return chatForums;

	}

	/**
	 * When this docId has no action rows yet, every message gets one. Otherwise each message is
	 * checked first so that no duplicate rows are made.
	 */
	private void doneChatDeleteDb(List<ChatForumInfo> chatForums)
	{
		try
		{
			List<Wfforumnoteuseraction> list_delete = chatDeleteDao.queryForEq("wfforumdocid", to);

			if (list_delete != null && list_delete.size() > 0)
			{
				compareChatDleteChatForumInfo(chatForums, list_delete);
			} else
			{
				insertChatDlete(chatForums);
			}
		} catch (SQLException e1)
		{
			e1.printStackTrace();
		}
	}

	private void compareChatDleteChatForumInfo(List<ChatForumInfo> chatForums,
											   List<Wfforumnoteuseraction> list_delete)
	{

		try
		{
			for (ChatForumInfo chatfrforuminfo : chatForums)
			{
				List<Wfforumnoteuseraction> list_deleteaction = searchDelByChatForumInfo(chatfrforuminfo);

				if (list_deleteaction != null && list_deleteaction.size() > 0)
				{
					continue;

				}

				insertChatDel(chatfrforuminfo);

			}
		} catch (Exception e)
		{
		}

	}

	private List<Wfforumnoteuseraction> searchDelByChatForumInfo(ChatForumInfo chatfrforuminfo)
	{
		try
		{
			QueryBuilder<Wfforumnoteuseraction, Integer> builder = chatDeleteDao
					.queryBuilder();
			builder.where().eq("forumnoteid", chatfrforuminfo.getId()).and()
					.eq("wfforumdocid", chatfrforuminfo.getDocId());
			return builder.query();
		} catch (SQLException e2)
		{
			return null;
		}

	}

	private void insertChatDlete(List<ChatForumInfo> chatForums)
	{
		for (ChatForumInfo chatfrforuminfo : chatForums)
		{
			insertChatDel(chatfrforuminfo);
		}
	}

	private void insertChatDel(ChatForumInfo chatfrforuminfo)
	{

		String wfforumdocid = chatfrforuminfo.getDocId();
		String forumnoteid = chatfrforuminfo.getId();
		String userid = chatfrforuminfo.getUserid();
		chatfrforuminfo.getDateTime();
		Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
		wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
		wfforumnoteuseraction.setForumnoteid(forumnoteid);
		wfforumnoteuseraction.setUserid(userid);
		wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
		// Every row this method writes has action type "D".
		wfforumnoteuseraction.setActiontype("D");

		try
		{
			chatDeleteDao.create(wfforumnoteuseraction);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	private List<ChatForumInfo> selectAllbydocId()
	{
		try
		{
			QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
			builder.orderBy("dateTime", false).where().eq("docId", to);
			chatForumsAll = builder.query();


		} catch (SQLException e)
		{
			// If the query fails, the previous value of chatForumsAll is returned.
			e.printStackTrace();
		}
		return chatForumsAll;

	}

	protected String changeContent(String str)
	{
		char[] arrs = str.toCharArray();
		String s = "";
		String eString = "";

		boolean isf = false;
		int textCount = 0;
		// After an 'f', eString collects that 'f' and the characters after it. A later 'f' starts
		// a new candidate. When four characters have been collected but they do not form a known
		// code, isf stays set and textCount keeps growing, so no further match is tried until the
		// next 'f'.
		for (char c : arrs)
		{

			s += c;
			if (c == 'f')
			{
				eString = "" + c;
				isf = true;
				textCount = 1;
			} else if (isf)
			{
				textCount++;
				eString += c;
			}
			// an expression code is 'f' followed by three digits
			if (textCount == 4)
			{

				if (AndroidMethod.isRegularRptCode(eString, "f0[0-9]{2}|f10[0-7]"))
				{
					int index_smiley = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese,
							eString);
					String chString = Expressions.expressionImgNames_chinese[index_smiley];
					// This replaces every copy of the code already in s, not just the last one.
					// For example, "af012bf012" becomes the Chinese name twice once the first
					// "f012" is matched. eString is used as a regex here, but it has already
					// matched the pattern, so it holds only 'f' and digits.
					s = s.replaceAll(eString, chString);
					isf = false;
					textCount = 0;
				}

			}

		}
		return s;
	}

	private void replyView()
	{

		// -------reply----------------
		ll_rp = rootView.findViewById(R.id.ll_rp);
		iv_reply = (ImageView) ll_rp.findViewById(R.id.iv_reply);
		tv_reply_name = (TextView) ll_rp.findViewById(R.id.tv_reply_name);
		tv_reply_content = (TextView) ll_rp.findViewById(R.id.tv_reply_content);
		im_reply_del = (ImageView) ll_rp.findViewById(R.id.im_reply_del);
		im_reply_del.setOnClickListener(this);
		ll_iv_reply = (RelativeLayout) ll_rp.findViewById(R.id.ll_iv_reply);
		iv_videoPlay = (ImageView) ll_rp.findViewById(R.id.iv_videoPlay);
		im_map = (ImageView) ll_rp.findViewById(R.id.im_map);
	}

	public void replyShow(ChatForumInfo item)
	{

		ll_rp.setVisibility(View.VISIBLE);

		this.reply_item = item;
		tv_reply_content.setText("");
		String username = item.getUsername();
		String msgString_re = item.getMessage();
		String mime = item.getMime();
		String img = item.getImg();
		String vdoThumbnail = item.getVdoThumbnail();
		String userid = item.getUserid();
		String duration = item.getDuration();
		String filename = item.getFileName();
		String share_docid = item.getShare_docid();

		if (mime != null && mime.contains("mp4"))
		{
			iv_videoPlay.setVisibility(View.VISIBLE);
		} else
		{
			iv_videoPlay.setVisibility(View.GONE);
		}

		if ("application/mysqlgeo".equals(mime) || "audio/mpeg".equals(mime))
		{
			im_map.setVisibility(View.VISIBLE);
		} else
		{
			im_map.setVisibility(View.GONE);
		}

		String rmkName = AndroidMethod.getRmkNameFromObj(item, false);

		// login_userid must be non-null here. A message written by the current user is always
		// labelled with str_me, even when a remark name is set.
		if (login_userid.equals(userid))
		{
			tv_reply_name.setText(str_me);
		} else if (rmkName != null && rmkName.trim().length() > 0)
		{
			tv_reply_name.setText(rmkName);
		} else
		{
			tv_reply_name.setText(username);
		}


		if (msgString_re != null && msgString_re.length() > 0)
		{
			AndroidMethod.showFaceText(ctx, tv_reply_content, msgString_re);
			tv_reply_content.setTextColor(getResources()
					.getColor(R.color.color_3F3F3F));
		} else
		{
			tv_reply_content.setTextColor(getResources()
					.getColor(R.color.color_99989D));
		}

		// Audio messages hide the thumbnail again further down. The map and voice cases show their
		// icon through im_map.
		if (mime == null)
		{
			ll_iv_reply.setVisibility(View.GONE);
		} else
		{
			ll_iv_reply.setVisibility(View.VISIBLE);
			if (mime.contains("mp4")||mime.contains("image")||mime.contains("gif"))
			{
				iv_reply.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}else{
				iv_reply.setScaleType(CommonField.FILE_ICON_SCALETYPE);
			}
			if (mime.contains("image")||mime.contains("gif"))
			{
				Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText("[" + str_photo + "]");
				}
			} else if (mime.contains("mp4"))
			{
				Glide.with(ctx).load(vdoThumbnail).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText("[" + str_vidio + "]");
				}

			}else if ("application/mysqlgeo".equals(mime))
			{
				im_map.setImageResource(R.drawable.reply_location);
				Glide.with(ctx).load(img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
			} else if ("audio/mpeg".equals(mime))
			{
				ll_iv_reply.setVisibility(View.GONE);
				im_map.setImageResource(R.drawable.reply_voice);
				String durations = AndroidMethod.formatSecond(duration);
				tv_reply_content
						.setText("    [" + str_voice + "]  " + durations);
			} else
			{
				// If the file name has no recognisable type, both the icon and the text are left
				// unchanged.
				String filetype = AndroidMethod.getFilePrefix(filename).toLowerCase();
				if (filetype != null && filetype.trim().length() > 0)
				{
					AndroidMethod.setFileIcon(iv_reply, filetype);
					tv_reply_content.setText(filename);
				}
			}
		}

		// This runs after the mime handling, so a shared link can make the thumbnail visible again
		// and override the image chosen above.
		if (share_docid != null && !"0".equals(share_docid))
		{
			String url = item.getUrl();
			String share_img = item.getShare_img();
			if (url != null
					&& !url.contains("&beginappi&action=task_detail"))
			{
				if (share_img != null && share_img.length() > 0)
				{
					ll_iv_reply.setVisibility(View.VISIBLE);
					Glide.with(ctx).load(share_img).transform(new GlideRectRound(ctx, 4)).into(iv_reply);
				}
				if (msgString_re == null || "".equals(msgString_re))
				{
					tv_reply_content.setText(url);
				}

			} else if (url != null
					&& url.contains("&beginappi&action=task_detail"))
			{
				ll_iv_reply.setVisibility(View.VISIBLE);
				iv_reply.setImageResource(R.drawable.calender_task_chat);
			}
		}


	}

	public void initOffSet(int position)
	{

		// Nothing is set up when there is no action bar.
		if (actionBar != null)
		{
			recyclerView.getHeight();
			int actionbar_height = actionBar.getHeight();
			int translate_distance = ll_test.getHeight() ;
			int resourceId = activity.getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int status_height = 0;
			if (resourceId > 0)
			{
				status_height = activity.getResources().getDimensionPixelSize(
						resourceId);
			}
			// The height available to the scroll layout is the device height minus the bottom bar,
			// the action bar and the status bar. The status bar counts as 0 when the system
			// dimension cannot be found.
			int Offset = CommonField.deviceHeight - bottom_li.getHeight()
					- actionbar_height - status_height;
			down_scroll_layout.setMaxHeight(Offset);
			down_scroll_layout.setExitOffset(translate_distance - AndroidMethod.dip2px(ctx, 20));
			down_scroll_layout.setBarOffset(translate_distance - AndroidMethod.dip2px(ctx, 20));

			int minOffset = 0;
			int maxOffset = AndroidMethod.dip2px(ctx, 230);
			down_scroll_layout.setMaxOffset(maxOffset);
			down_scroll_layout.setMinOffset(minOffset);
			down_scroll_layout.setToExit();
		}
	}


	/**
	 * Scrolls to the last pinned item before moving to the given message.
	 */
	public void setChatPosition(String forumnoteid)
	{
		down_scroll_layout.scrollToExit();
		recyclerView.scrollToPosition(top_list_new.size()-1);

		stickTopAtCountPosition(forumnoteid);
	}

	/**
	 * The pin is removed from top_list_new before the request is sent. The badge count and the
	 * stored count change only after the server confirms.
	 */
	public void delNewStick(String forumnoteid)
	{
		ChatForumInfo tmp = null;
		for (ChatForumInfo item : top_list_new)
		{
			if (item.getId().equals(forumnoteid))
			{
				tmp = item;
				break;
			}
		}
		if (tmp != null)
		{
			top_list_new.remove(tmp);
		}

		ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
		request.setDocId(to);
		List<ChatMsgTop> items = new ArrayList<>();
		ChatMsgTop tmpItem = new ChatMsgTop();
		tmpItem.setForumnoteid(forumnoteid);
		tmpItem.setIstop(false);
		items.add(tmpItem);
		request.setItems(items);
		restService.setStickyOnTop(sessionId, request, new Callback<ChatMsgsIsTopResponse>()
		{
			@Override
			public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response)
			{
				if (chatMsgsIsTopResponse.isSuccess())
				{
					setNewStickCount();
					Toast.makeText(ctx, str_delete_success, Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT)
							.show();
				}
			}

			@Override
			public void failure(RetrofitError error)
			{
				Toast.makeText(ctx, str_delete_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * The new count is read back from the text of tv_top_count, so that text must always be a
	 * plain integer. At zero the label is left unchanged and only the layout is hidden. The stored
	 * pinned count is updated in both cases.
	 */
	private void setNewStickCount()
	{
		String countstr = tv_top_count.getText().toString();
		int new_count = Integer.parseInt(countstr) - 1;
		if(new_count == 0)
		{
			down_scroll_layout.setVisibility(View.GONE);
		}else
		{
			down_scroll_layout.setVisibility(View.VISIBLE);
			tv_top_count.setText(new_count + "");
			recyclerView.scrollToPosition(new_count - 1);
			lastItemHeight(new_count);
		}
		refreshPinnedCount(new_count, null);
	}

	/**
	 * The count is stored as a string. The chat list is reloaded only if it currently exists.
	 */
	private void refreshPinnedCount(int new_count, String lastMessage)
	{
		try
		{
			if (infoFromDocId != null)
			{
				infoFromDocId.setPinned_count(new_count + "");
				if (lastMessage != null)
				{
					infoFromDocId.setLastChatMessage(lastMessage);
				}
				chatnewDao.update(infoFromDocId);
				if (CommonField.chatNew2Frangment != null)
				{
					CommonField.chatNew2Frangment.reloadBuddyList1();
				}
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first row for this docId whose isSended is "1", or null if there is none.
	 */
	private ChatNewListInfo getChatNewListInfo() throws SQLException
	{
		return chatnewDao.queryBuilder().where().eq("docId", to).and()
				.eq("isSended", "1").queryForFirst();
	}

	/**
	 * The field is cleared first and the cursor is then placed at the end of the new text. Only
	 * when appid is "139" is the text sent at once, after leaving picture mode.
	 */
	public void shortCutInput(String publishContent)
	{
		ChatActivity.mEditTextContent.setText("");
		ChatActivity.mEditTextContent.setText(publishContent);
		ChatActivity.mEditTextContent
				.setSelection(ChatActivity.mEditTextContent.length());
		if ("139".equals(appid))
		{
			if (isSelectPic)
			{
				isSelectPic = false;
				ib_select_pic.setImageResource(R.drawable.image_ai);
			}
			mBtnSend.performClick();
		}

	}

	public void doneCommandText(String action, String changeUserId,
								String knownItemId)
	{
		// The admin flags are static, so they also apply to every other ChatFragment instance.
		if ("all_comment".equals(action)) {
			UserIntField4 = false;
		} else if ("admin_comment".equals(action)) {
			UserIntField4 = true;
		}else if ("admin_add".equals(action)) {
			if (login_userid.equals(changeUserId))
			isadmin = true;
		}else if ("admin_del".equals(action)) {
			if (login_userid.equals(changeUserId))
			isadmin = false;
		}
		// Regardless of the action, this combination always makes the current user an admin.
		if ("28".equals(knownItemId)&&login_userid.equals(changeUserId))
		{
			isadmin = true;
		}
		// The admin-only chat view is shown only when admin-only commenting is on and the current
		// user is not an admin.
		if (UserIntField4 && !isadmin) {
			showAdminChat();
		} else {
			showAdminChatGone();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// For request code 100 with a successful result, the selected group users are read from
		// the static list on AtList2Activity.
		if (resultCode == Activity.RESULT_OK&& requestCode==100)
		{
			listGroupUser = AtList2Activity.listGroupUser;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resets the link preview fields and fills them from the fetched page in pageHtml. sub_url is
	 * set to the given url first, so an og:url tag only takes effect when that url is empty.
	 * Non-http input clears all four fields, and a null pageHtml leaves only sub_url set.
	 */
	public void handleWebUrl(final String url){
		sub_url=url;
		sub_title=null;
		sub_description=null;
		sub_image=null;
		if(AndroidMethod.isHttpUrl(url)) {
			if (pageHtml != null) {
				org.jsoup.nodes.Document doc_pageHtml = Jsoup.parse(pageHtml);
				// Pages whose title has this marker go to takeSogouGif instead. This branch skips
				// the meta scan and never sends handler message 2.
				if (doc_pageHtml.title().contains("搜狗输入法表情-")) {
					AndroidMethod.takeSogouGif(doc_pageHtml, this);
				} else {
					Elements metaElems = doc_pageHtml.head().select("meta");
					for (Element element : metaElems) {
						String content1 = element.attr("content");
						if ("og:title".equalsIgnoreCase(element.attr("property"))) {
							if (sub_title == null || sub_title.equals(""))
								sub_title = content1;
						}
						if ("og:url".equalsIgnoreCase(element.attr("property"))) {
							if (sub_url == null || sub_url.equals(""))
								sub_url = content1;
						}
						if ("og:description".equalsIgnoreCase(element.attr("property"))) {
							if (sub_description == null || sub_description.equals(""))
								sub_description = content1;
						}
						if ("og:image".equalsIgnoreCase(element.attr("property"))) {
							if (sub_image == null || sub_image.equals(""))
								sub_image = content1;
						}
					}
					handleWebUrl1(pageHtml);
					handler.sendEmptyMessage(2);
				}
			}
		} else {
			sub_title=null;
			sub_url=null;
			sub_description=null;
			sub_image=null;
		}

	}

	/**
	 * Fills only the preview fields still blank, trying in order: hidden inputs with id
	 * getDomTitle/getDomSubtitle/getDomImg, "var share_*" script values, "var msg_*" values, og
	 * meta tags found by text, the title tag, then the description meta tag. Every step is skipped
	 * once its field is filled, so earlier sources always win.
	 */
	private void handleWebUrl1(String htmls){

		try {

			Document doc = Jsoup.parse(htmls);//解析HTML字符串返回一个Document实现类对象

			String str_split=null;
			if(sub_title==null || sub_title.trim().equals("")) {
				str_split = "id=\"getDomTitle\" value=";
				String[] strs = htmls.split(str_split);
				if (strs.length > 1) {
					sub_title = strs[1].split("\">")[0].replace("\"", "");
				}
			}

			if(sub_description==null || sub_description.trim().equals("")){
				str_split="id=\"getDomSubtitle\" value=";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("\">")[0].replace("\"","");
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="id=\"getDomImg\" value=";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("\">")[0].replace("\"","");
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="var share_title = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split("';")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="var share_desc = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("';")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="var share_img = '";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("';")[0];
				}
			}
			//公众号类型
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="var msg_title = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split(";")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="var msg_desc = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split(";")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="var msg_cdn_url = ";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split(";")[0];
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){
				str_split="<meta property=\"og:title\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_title=strs[1].split("\" />")[0];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){
				str_split="<meta property=\"og:description\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_description=strs[1].split("\" />")[0];
				}
			}
			if(sub_image==null || sub_image.trim().equals("")){
				str_split="<meta property=\"og:image\" content=\"";
				String[] strs=htmls.split(str_split);
				if(strs.length>1){
					sub_image=strs[1].split("\" />")[0];
				}
			}
			if(sub_title==null || sub_title.trim().equals("")){//标题
				str_split="</title>";
				String[] strs=htmls.split(str_split);
				// strs[0] is the text before the first "</title>", or the whole page when there is
				// none. The title is whatever follows "<title>" in it.
				String[] strs2=strs[0].split("<title>");
				if(strs2.length>1){
					sub_title=strs2[1];
				}
			}
			if(sub_description==null || sub_description.trim().equals("")){//描述
				str_split="<meta name=\"description\" content=";
				String[] strs=htmls.split(str_split);
				if(strs.length>=2){
					sub_description=strs[1].split(">")[0];
				}
			}

			//去掉多余的"
			sub_title=doStrOther(sub_title);
			sub_description=doStrOther(sub_description);
			sub_image=doStrOther(sub_image);

			if(sub_title==null || sub_title.equals("")){
				try {
					sub_title=Jsoup.connect(sub_url).get().title();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(sub_image==null && sub_description==null){
					sub_description=sub_url;
				}
			}

		} catch (Exception e) {

			e.printStackTrace();

		}

	}

	/**
	 * 去掉多余的"
	 */
	private String doStrOther(String str) {
		String str_return=str;
		if(str!=null && !str.equals("")){
			char[] charArray=str.toCharArray();
			if(charArray[0]=='"')
				str_return=str_return.substring(1);
			if(charArray[charArray.length-1]=='"' && str_return.length()>0)
				str_return=str_return.substring(0,str_return.length()-1);
		}

		return str_return;
	}

	/**
	 * Builds and sends one message to the chat "to". With a null info the typed content is the
	 * body; otherwise the stored message is resent. The preview fields are cleared in both
	 * callbacks so a link preview never carries over to the next message.
	 */
	protected void doneSendMsgNew(final String to,final ChatForumInfo info, boolean sendIsVideo) {
		AddCommentOneRequest addCommentOne = new AddCommentOneRequest();
		if(info==null){
			if(content!=null && content.trim().length()>0)
				addCommentOne.setCrmk(content);
		}else
			addCommentOne.setCrmk(info.getMessage());
		if(reply_item!=null){
			addCommentOne.setRe_forumnoteid(reply_item.getId());
			addCommentOne.setCommand_text("reply");
		}
		if((sub_title!=null&&sub_title.length()>0)||(sub_url!=null && sub_url.length()>0)){

			// Links to this host are sent without a share object.
			if(sub_url==null || !sub_url.contains("http://pinyin.cn/")) {
				ShareObject shareObject = new ShareObject();
				shareObject.setTitle(sub_title);
				shareObject.setUrl(sub_url);
				shareObject.setImg(sub_image);
				shareObject.setDesc(sub_description);

				addCommentOne.setShare_obj(shareObject);
			}

		}
		// A video message replaces any link share object set above with a meeting object that
		// carries the room id.
		if(sendIsVideo){
			addCommentOne.setFromdocid(to);
			addCommentOne.setType("video");
			ShareObject shareObject = new ShareObject();
			shareObject.setRoom(roomID);
			shareObject.setFrom(ctx.getString(R.string.meeting));
			shareObject.setDesc(roomID);
			shareObject.setTitle(userName+ctx.getString(R.string.create_meeting));
			shareObject.setUrl(CommonField.hostRoot+"/statichtml/bjmovie01/swebrtc/AliRTC/?room="+roomID+"&beginappi&action=HMRTC&room="+roomID+"&docId="+ to +"&endappi");
			addCommentOne.setShare_obj(shareObject);
		}


		// Mentions are reduced to unique user ids, keeping the first occurrence. The pending
		// mention list is emptied, so each mention is sent only once.
		atBodysUserId.clear();
		hmAtBodys.clear();
		if(alAtBodys.size()>0){
			String str_atBodys="";
			for(AtBody atBody:alAtBodys){
				String str_userid=atBody.userId;//获取的@的Userid

				if(hmAtBodys.get(str_userid)==null) {
					atBodysUserId.add(str_userid);
					hmAtBodys.put(str_userid, atBody.name);
					str_atBodys+=""+atBody.name+"|"+atBody.userId+"\n";
				}
			}
			alAtBodys.clear();
			addCommentOne.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
		}
		// Only appid "139" sends its appid, and it marks picture messages as "text2image".
		if("139".equals(appid)) {
			addCommentOne.setAppid(appid);
			if(isSelectPic)
				addCommentOne.setType("text2image");
		}

		// time_stamp is the client-side id that updateDbData later matches with the local row.
		addCommentOne.setC_forumnoteid(time_stamp);
		restService.addCommentOneV3(sessionId, to, addCommentOne, new retrofit.Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				hiddenReplyShow();
				try {
					if(info== null){
						updateData();
						if ("139".equals(appid) && CommonField.chatActivity != null) {
							CommonField.chatActivity.freshChat();
						}
					}
					displayData();

					// Passing noSend_count - 1 moves to the next queued unsent message, so the
					// chain continues even when this send fails.
					reSendNoSends(infos_unSendSuccess, noSend_count - 1);
				}catch (Exception e){

				}
				sub_title=null;
				sub_url=null;
				sub_description=null;
				sub_image=null;
			}

			@Override
			public void success(CommentResponse arg0, Response arg1) {
				try {
					hiddenReplyShow();
					if (arg0 != null) {
						if (arg0.getIsSuccess()) {
							List<ChatForumInfo> itemList = arg0.getOther().getChatList();

							String lastrec_forumnoteid = arg0.getLastrec_forumnoteid();
							String lastsend_forumnoteid = arg0.getLastsend_forumnoteid();
							if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
								donechatforumcommentFontV2(to, arg0);
							}
							updateChatnewinfo(to, itemList,"text");
						} else {
							kickOutGroupDialog(arg0);
						}
						if (arg0.getMessage().equals("权限不足,请先登录")) {
							sendStopServiceBroadcast();
							loginInterface();
						}
					}

					reSendNoSends(infos_unSendSuccess, noSend_count - 1);


					// For appid "139" the local table is read again and shown after each
					// successful send.
					if("139".equals(appid)){
						is_last_printer=true;
						chatForums=queryDataFromTable();
						if(chatForums!=null && chatForums.size()>0){
							showDatafromselectDb();
						}
						selectDbOrDoneInterface();
					}

				} catch (Exception e) {

				}
				sub_title=null;
				sub_url=null;
				sub_description=null;
				sub_image=null;
			}

		});

	}

	public void sendBotmsg(AddCommentOneRequest addCommentOne){
		restService.addCommentOneV3(sessionId, to, addCommentOne, new retrofit.Callback<CommentResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
			}

			@Override
			public void success(CommentResponse arg0, Response arg1) {
				try {
					if (arg0 != null) {
						if (arg0.getIsSuccess()) {
							List<ChatForumInfo> itemList = arg0.getOther().getChatList();

							String lastrec_forumnoteid = arg0.getLastrec_forumnoteid();
							String lastsend_forumnoteid = arg0.getLastsend_forumnoteid();
							if (lastrec_forumnoteid != null && lastsend_forumnoteid != null) {
								donechatforumcommentFontV2(to, arg0);
							}
							updateChatnewinfo(to, itemList,"text");
						} else {
							kickOutGroupDialog(arg0);
						}
						if (arg0.getMessage().equals("权限不足,请先登录")) {
							sendStopServiceBroadcast();
							loginInterface();
						}
					}
				} catch (Exception e) {

				}
			}

		});

	}


	/**
	 * Status "4" from the server means this user was removed from the group.
	 */
	private void kickOutGroupDialog(CommentResponse arg0) {
		String status = arg0.getStatus();
		if (status != null && status.equals("4"))
			alertDialog();
	}

	/**
	 * 弹出我被群主删除窗口
	 */
	protected void alertDialog() {
		final KnowDialog mDialog = new KnowDialog(ctx, "你已被移出群组", str_sure);
		mDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				mDialog.dismiss();
				delChatNewinfoByDocId();
				getActivity().finish();
			}
		});
		mDialog.showDialog();
	}

	/**
	 * 显示确定按钮的提示窗口
	 */
	private void showPromptDialog(String promptInfo) {
		final KnowDialog mDialog = new KnowDialog(ctx, promptInfo, str_know_ok);
		mDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {

			@Override
			public void confirm() {
				mDialog.dismiss();
			}
		});
		mDialog.showDialog();
	}

	/**
	 * Only the first returned item is used. It is matched by c_forumnoteid: an existing local row
	 * is overwritten and marked sent ("1"), otherwise the item is inserted under this chat's
	 * docId.
	 */
	public void updateDbData(List<ChatForumInfo> items) {
		try {
			if(items!=null && items.size()>0){
				ChatForumInfo it = items.get(0);

				String c_forumnoteid=it.getC_forumnoteid();
				String dateTime=it.getDateTime();
				String id = it.getId();
				String userIcon = it.getUserIcon();
				String userid = it.getUserid();
				String username = it.getUsername();
				String viewUserName = it.getViewUserName();
				String progress_type=it.getProgress_type();
				String img=it.getImg();
				String file=it.getFile();
				String mime=it.getMime();
				String fileName=it.getFileName();
				String duration=it.getDuration();
				String message=it.getMessage();
				String share_docid=it.getShare_docid();

				QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
				queryBuilder.where().eq("c_forumnoteid", c_forumnoteid);
				ChatForumInfo itemdb = queryBuilder.queryForFirst();
				if (itemdb != null) {
					itemdb.setDateTime(dateTime);
					itemdb.setId(id);
					itemdb.setUserIcon(userIcon);
					itemdb.setUserid(userid);
					itemdb.setUsername(username);
					itemdb.setViewUserName(viewUserName);
					itemdb.setProgress_type(progress_type);
					itemdb.setIsSended("1");
					itemdb.setImg(img);
					itemdb.setFile(file);
					itemdb.setMime(mime);
					itemdb.setFileName(fileName);
					itemdb.setDuration(duration);
					itemdb.setMessage(message);
					itemdb.setShare_docid(share_docid);

					HashMap geo = it.getGeo();
					if(geo!=null){
						if(geo.get("intzoom")!=null)
							itemdb.setIntzoom(geo.get("intzoom").toString());
						if(geo.get("locgeo_baidu")!=null){
							// Gson turns nested JSON objects into LinkedTreeMap, so this cast
							// expects the geo map to come from Gson.
							LinkedTreeMap map2 = (LinkedTreeMap) geo.get("locgeo_baidu");
							if(map2.get("longitude")!=null)
								itemdb.setLongitude(map2.get("longitude").toString());
							if(map2.get("latitude")!=null)
								itemdb.setLatitude(map2.get("latitude").toString());
						}
					}

					HashMap share_map = it.getShare_obj();
					if(share_map!=null) {
						if (share_map.get("title") != null)
							itemdb.setTitle(share_map.get("title").toString());
						if (share_map.get("desc") != null)
							itemdb.setDesc(share_map.get("desc").toString());
						if (share_map.get("url") != null)
							itemdb.setUrl(share_map.get("url").toString());
						if (share_map.get("img") != null)
							itemdb.setShare_img(share_map.get("img").toString());
						if (share_map.get("img_count") != null)
							itemdb.setImg_count(share_map.get("img_count").toString());
						if (share_map.get("type") != null)
							itemdb.setShare_type(share_map.get("type").toString());
						if (share_map.get("from_subject") != null)
							itemdb.setFrom_subject(share_map.get("from_subject").toString());
						if (share_map.get("from_docid") != null)
							itemdb.setFrom_docid(share_map.get("from_docid").toString());
						if (share_map.get("wfcolor") != null)
							itemdb.setWfcolor(share_map.get("wfcolor").toString());
					}

					// This local shadows the reply_item field and holds the server copy of the
					// quoted message.
					HashMap<String, Object> reply_item = it.getReply_item();
					if(reply_item!=null){
						AndroidMethod.doneReplyShareObjHashMap(itemdb,reply_item);
					}

					chatForumInfoDao.update(itemdb);
				} else {
					it.setDocId(to);
					setItemMapParamter(it);
					chatForumInfoDao.create(it);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs out the current session. Only on success are the cached geoloc ids cleared and the
	 * activity closed; a failure changes nothing.
	 */
	protected void loginInterface() {
		MD5Entity md5 = new MD5Entity();
		AndroidMethod.doneMd5(activity.getSession(), md5);
		restService.logout(sessionId, md5, new retrofit.Callback<LogoutResponse>() {

			@Override
			public void failure(RetrofitError arg0) {

			}

			@Override
			public void success(LogoutResponse arg0, Response arg1) {
				BasicInfoActivity.geoloc_id = null;
				BasicInfoActivity.geoloc_uuid = null;
				activity.finish();
			}

		});
	}

	// 发送广播
	protected void sendStopServiceBroadcast() {
		Intent intent = new Intent();
		// The scopeid suffix limits the broadcast to receivers registered for the current scope.
		intent.setAction("com.stopservice."+ CommonField.scopeid );
		ctx.sendBroadcast(intent);
	}

	/**
	 * Waits 100 ms on a new thread, then posts to myHandler: act 0 sends message 11, act 1 sends
	 * message 10, and any other value sends nothing.
	 */
	public void loadData(final int act) {
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				switch (act) {
					case 0:
						myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
						break;
					case 1:
						myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
						break;
				}

			}
		}.start();
	}

	/**
	 * action is not used; the first argument is always passed as an empty string.
	 */
	protected void chuliVoice(String action, String serverpath, String resourceid) {
			useCommmentBase64Voice("", serverpath, resourceid);
	}

    protected void loadOlderChats() {
        ChatMinRequest chatMinRequest = new ChatMinRequest();
        chatMinRequest.setDocId(to);

        // minId is static, so it is shared by every instance. It is read from local storage only
        // the first time. After each page it moves to the last id received, so the next call
        // continues from there.
        if(minId==null){
            minId=getMinChatId();
        }

        chatMinRequest.setMinId(minId);

        restService.loadMoreCommentV2(sessionId, chatMinRequest, new Callback<CommentMinResponse>() {
            @Override
            public void failure(RetrofitError e) {
                String msg =  "uploadComment failure: " + e.toString();

            }

            @Override
            public void success(CommentMinResponse commentResponses,
                                Response response) {
                if (commentResponses != null) {
                    if (commentResponses.isSuccess()) {
                        if (commentResponses.getOther().getChatList().size() > 0) {
                            // The adapter is cleared and rebuilt from the database, not appended
                            // to. The server page only feeds the database through compareToDoneDb.
                            adapter.clear();

                            List<ChatForumInfo> infoList=commentResponses.getOther().getChatList();
                            List<ChatForumInfo> infoList_sub = infoList;
                            if(infoList!=null&&infoList.size()>0){
                                minId=infoList.get(infoList.size()-1).getId();
                                infoList_sub=doneSubList(infoList);
                                compareToDoneDb(infoList_sub,chatForumsAll);
                            }

                            // num starts at 2 and grows by one per page, so the list shows 60
                            // rows, then 90, and so on.
                            selectDbByDocIdNum(num);

                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                            // Keeps the view near the rows the user was reading. The new row count
                            // is used, capped at 30.
                            if(infoList_sub.size()<30){
                                listView.setSelection(infoList_sub.size());
                            }else {
                                listView.setSelection(30);
                            }

                            num++;

                        }

                    } else {
                        String loginResponse_status =commentResponses.getStatus();
                        if (loginResponse_status != null) {
                            // Status "4" from the server brings up alertDialog. Other failure
                            // statuses are ignored.
                            if ("4".equals(loginResponse_status)) {
                                alertDialog();
                            }
                        }
                    }
                }
            }


        });

    }
    /**
     * Trims the page against the stored max chat id. Ids must be decimal int strings, or parseInt
     * throws. Example: ids [40, 45, 50] with stored max 45 stop at index 1 and give [40]. With no
     * stored max the list is returned unchanged.
     */
    private List<ChatForumInfo> doneSubList(List<ChatForumInfo> infoList) {
        if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
            // Cut at the first entry whose id is not below the stored max id; none found gives an empty list
            int count = 0;
            for (int i = 0; i < infoList.size(); i++) {
                int tem_id=Integer.parseInt(infoList.get(i).getId());
                int temp_sd_maxchatId=Integer.parseInt(sd_maxchatId);
                if (tem_id > temp_sd_maxchatId) {
                    count = i;
                    break;
                }else if(tem_id==temp_sd_maxchatId){
                    count = i;
                    break;
                }
            }
            infoList=infoList.subList(0, count);
            return infoList;
        }else {
            return infoList;
        }
    }

    protected void selectDbByDocIdNum(int num2) {
        try {

            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            // Takes the newest num2 * 30 rows for this chat by dateTime, then re-sorts them with
            // comparator for display. Example: num2 = 3 gives 90 rows.
            queryBuilder.orderBy("dateTime", false).limit(num2*30).where().eq("docId", to);
            chatForumsNum = queryBuilder.query();
            Collections.sort(chatForumsNum, comparator);
            adapter.addAll(chatForumsNum);

        } catch (Exception e) {
        }


    }

    private void useCommmentBase64Voice(String message, String soundFileName, String timeInstance) {
        showCustomerBottom();
        boolean flag = AndroidMethod.isNetworkConnected(ctx);
        entity = new ChatForumInfo();
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("audio/mpeg");
        entity.setUserid(activity.getId_user());
        entity.setDuration("1");
        entity.setFile(AndroidMethod.getPrivateDir2() + "/" + soundFileName);
        entity.setTimeInstance(timeInstance);
        // Online entries are marked in progress. Offline entries are marked unsent and later
        // swapped for the row saved to the database.
        if (flag) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        entity.setMessage(AndroidMethod.getPrivateDir2() + "/" + soundFileName);

        entity.setFileName(soundFileName);
        // time_stamp is both the local note id and the value handed to the upload. The field is
        // overwritten on every send.
        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        mDocs.add(entity);

        listView.setSelection(listView.getCount() + 1);
        // The type code is "3" for voice and "2" for images. The returned saved row replaces the
        // in-memory entity when offline.
        ChatForumInfo info=saveToChatForumInfoDb(entity, "3");
        if (!flag) {

            mDocs.remove(entity);
            mDocs.add(info);
        } else {
            new UploadFileToServer(AndroidMethod.getPrivateDir2() + "/" + soundFileName, "", time_stamp,"voice",timeInstance).execute();
        }
    }

    private void start(String name) {
        if (util == null) {
            util = new AudioRecorder2Mp3Util(null,
                    AndroidMethod.getPrivateDir2() + "/" + name + ".raw", AndroidMethod.getPrivateDir2() + "/" + name + ".mp3");
        }
        if (canClean) {//必须是第二次点击录音，点击确定按钮时，
            // 才需要先清空前面已经生成的文件
            util.cleanFile(3);

        }
        util.startRecording();
        // After the first recording, every later start() clears the files the previous one left.
        canClean = true;
        // The poll task re-posts itself every 300 ms, so stop() must remove it or the animation
        // keeps restarting.
        mHandler.postDelayed(mPollTask, 300);
    }

    private void stop() {
        // Both callbacks are removed before conversion, so no queued task runs against the
        // recorder after it is closed.
        mHandler.removeCallbacks(mSleepTask);
        mHandler.removeCallbacks(mPollTask);

        try {
            util.stopRecordingAndConvertFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        util.cleanFile(1);
        util.close();
        // Dropping the recorder makes the next start() build a new one with the new file name.
        util = null;
        animationDrawable.stop();
        animationDrawable.selectDrawable(0);
    }

    /**
     * The cast truncates, and each image covers two whole values. Example: 5.7 becomes 5, which
     * shows amp3. Values of 12 and above fall to amp7, and so do negative ones.
     */
    private void updateDisplay(double soundDb) {

        switch ((int) soundDb) {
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

    public void sendpicProgress(ArrayList<ImageBean> images) {
        progressSendFile(images);
    }

    private void progressSendFile(ArrayList<ImageBean> images) {
        AlertDialog dialog;
        View view = View.inflate(ctx, R.layout.layout_share_file_progress, null);
        TextView tvProgress = (TextView) view.findViewById(R.id.tv_progress);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        // myData and progressDialog are static on SendFileTask and shared by every task in this
        // batch. A new batch replaces them.
        SendFileTask.myData = new MyData();
        SendFileTask.myData.sessionId = sessionId;
        SendFileTask.myData.docId = to;
        SendFileTask.myData.tv_pregress = tvProgress;
        SendFileTask.myData.progressBar = progressBar;

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling stops every task started from this fragment and empties the list. The
                // dialog itself is not dismissed here.
                for (SendFileTask task : tasks) {
                    task.cancel(true);
                }
                tasks.clear();
            }
        });
        dialog = builder.setView(view).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        SendFileTask.progressDialog = dialog;
        for (int i = 0; i < images.size(); i++) {
            final ImageBean imageBean = images.get(i);
            // Each task gets the batch size and its own index, for the shared progress display.
            SendFileTask task = new SendFileTask(ctx, imageBean, images.size(), i);
            tasks.add(task);
            task.execute();
        }
    }

    /**
     * Reverses the caller's list in place, then sends from the last index down, so sending follows
     * the original order. Example: [A, B, C] becomes [C, B, A], count = 2, and A is sent first,
     * then B, then C.
     */
    public void sendpic(ArrayList<ImageBean> images) {
        Collections.reverse(images);
        showCustomerBottom();
        this.images=images;
        count=images.size()-1;
        recursiveSend(count,this.images);
    }

    /**
     * Each call sends images[num]. Once num drops below 0 the batch is finished, the reply area is
     * hidden and the activity is refreshed. The offline path continues the chain by calling this
     * with i - 1. The online path passes i on to UploadFileToServer.
     */
    public void recursiveSend(int num,ArrayList<ImageBean> images){
        if(num>=0){
            // db_flag is static: "0" while a batch is being sent, "1" once it ends or an upload
            // cannot start.
            db_flag="0";
            ImageBean imageBean = images.get(num);
            useUploadPic(num,imageBean.getImageUri(), imageBean.getMark());
        }else {
            hiddenReplyShow();
            db_flag="1";
            if (CommonField.chatActivity != null) {
                CommonField.chatActivity.refreshActivityView();
            }
        }
    }

    public void useUploadPic(int i,String uri, String mark) {
        boolean flag = AndroidMethod.isNetworkConnected(ctx);
        // Each local image gets its own chat id, counting down from -1 (-1, -2, ...) for the life
        // of this fragment.
        tempInt--;
        entity = new ChatForumInfo();
        entity.setChat_id(tempInt);
        entity.setDateTime(AndroidMethod.getCurrentTime());
        entity.setUsername("");
        entity.setMime("image/jpeg");
        entity.setFileName("images.jpeg");
        entity.setUserid(activity.getId_user());
        entity.setFile(uri);
        BitmapFactory.Options bitmap = AndroidMethod.getImageOptionsInSD(uri);
        entity.setImageW(bitmap.outWidth + "");
        entity.setImageH(bitmap.outHeight + "");

        time_stamp = System.currentTimeMillis() + "";
        entity.setC_forumnoteid(time_stamp);
        if (flag) {
            entity.setProgress_type("1");
        } else {
            entity.setIsSended("0");
        }
        mDocs.add(entity);
        listView.setSelection(listView.getCount() + 1);
        ChatForumInfo info=saveToChatForumInfoDb(entity, "2");
        if (!flag) {

            mDocs.remove(entity);
            mDocs.add(info);
            recursiveSend(i-1,images);
            // This runs after the recursive call returns, so the whole offline chain ends with
            // db_flag at "1".
            db_flag="1";
        } else {
            try {
                new UploadFileToServer(uri, mark, time_stamp,"image",i).execute();
            }catch (Exception e){
                db_flag="1";
                e.printStackTrace();
            }

        }

        biaoqingBtn1.setVisibility(View.VISIBLE);
        biaoqingfocuseBtn1.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
        page_select.setVisibility(View.GONE);

    }

    public void useUploadVideo( int i,String uri, String mark) {

        time_stamp = System.currentTimeMillis() + "";
        new UploadFileToServer(uri, mark, time_stamp,"video",i).execute();
    }

    @Override
    public void takeObject(int key, Object object) {
        // object must be a Message whose obj is the URL String, or the casts throw.
        String url = (String) ((Message) object).obj;

        // There is one fixed temp path. The old file is removed first so the download writes a new
        // one.
        String filePath = rootDir + "/hmc/pictemp/temp.gif";
        File file = new File(filePath);
        if (file.exists())
            file.delete();
        // On success the input is cleared and the keyboard hidden, and the file is uploaded as an
        // image with index 0. Download failures are ignored.
        httpUtils.download(url, filePath, true, new RequestCallBack<File>() {
            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                ChatActivity.mEditTextContent.setText("");
                hiddenInput();

                time_stamp = System.currentTimeMillis() + "";
                new UploadFileToServer(filePath, "", time_stamp,"image",0).execute();
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    private void hiddenInput() {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(ChatActivity.mEditTextContent.getWindowToken(), 0);
    }

    private void doneSendPicNew(String docId,String file_path, AddCommentOneBase64Request request, ChatForumInfo temp_dbInfo) {
        restService.addCommenBase64OneV2(sessionId, docId, file_path, request,
                new Callback<CommentResponse>() {
                    public void failure(RetrofitError retrofiterror) {
                        // Failure and success both end by calling reSendNoSends with noSend_count
                        // - 1, so the queue of unsent items keeps draining either way.
                        reSendNoSends(infos_unSendSuccess,noSend_count-1);

                        try {
                            Toast.makeText(ctx, str_sendPic_fail, Toast.LENGTH_LONG).show();
                        }catch (Exception e){

                        }

                        displayData();
                    }

                    public void success(CommentResponse commentResponse,  Response response) {
                        try {
                            // A null temp_dbInfo means a fresh send. The local file path taken
                            // from the current entity is deleted once the server answers.
                            if (temp_dbInfo == null) {
                                String file = entity.getMessage();
                                if (file != null && file.length() > 0) {
                                    File localFile = new File(file);
                                    localFile.delete();
                                }
                            }
                        }catch (Exception e){

                        }

                        if (commentResponse != null) {
                            if (commentResponse.getIsSuccess()) {

                                try {
                                    Toast.makeText(ctx, str_sendPic_success, Toast.LENGTH_LONG).show();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                List<ChatForumInfo> tempList=commentResponse.getOther().getChatList();

                                try {
                                    String max_id = commentResponse.getLastrec_forumnoteid();
                                    String done_id = commentResponse.getLastsend_forumnoteid();
                                    // The ids are merged only when the server returns both the
                                    // last received and the last sent note id.
                                    if (max_id != null && done_id != null) {
                                        donechatforumcommentFontV2(docId, commentResponse);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                                try {
                                    updateChatnewinfo(docId, tempList, "image");
                                }catch (SQLException sql){
                                    sql.printStackTrace();
                                }

                            }
                            // This exact server message stops the service and opens login. It is
                            // checked whether or not the send succeeded.
                            if (commentResponse.getMessage().equals("权限不足,请先登录")) {
                                sendStopServiceBroadcast();
                                loginInterface();
                            }

                        }

                        reSendNoSends(infos_unSendSuccess,noSend_count-1);

                    }
                });
    }


    private void initViewPager() {

        final LayoutInflater inflater = LayoutInflater.from(mCon = ctx);


        grids = new ArrayList<GridView>();
        gView1 = (GridView) inflater.inflate(R.layout.grid1, null);

        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        // Only the first page is filled: 24 images, so expressionImages needs at least 24 entries.
        for (int i = 0; i < 24; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", expressionImages[i]);
            data.add(map);
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(mCon, data, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
        gView1.setAdapter(simpleAdapter);
        gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Bitmap bitmap = BitmapFactory.decodeResource(ctx.getResources(), expressionImages[position % expressionImages.length]);
                ImageSpan imageSpan = new ImageSpan(ctx, bitmap);
                String str = expressionImageNames[position];
                // The first and last characters of the name are stripped, and the span covers what
                // is left. Example: a four-character name gives a two-character span from 0 to 2.
                SpannableString spannableString = new SpannableString(str.substring(1, str.length() - 1));
                spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ChatActivity.mEditTextContent.append(spannableString);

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
                // The grid views are their own page keys, which is why instantiateItem returns the
                // view.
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
        viewPager.setAdapter(mPagerAdapter);
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());
    }

    public void refreshChatsArray() {
        try {
            // The loading dialog shows only while autodialog_flag is "0".
            if(autodialog_flag.equals("0")){
                ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
            }
            ChatForumRequest chatForumRequest = new ChatForumRequest();
            chatForumRequest.setDocId(ChatActivity.to);
            chatForumRequest.setToken(ChatActivity.token);
            chatForumRequest.setUpdateRead(true);
            sd_maxchatId=getSdMaxChatId();
            // A static maxId takes priority but is not sent for appid "7" or "8". The stored id is
            // used only when maxId is empty.
            if(maxId!=null&&maxId.length()>0){
                if(!"7".equals(appid)&&!"8".equals(appid)){
                    chatForumRequest.setMaxId(maxId);
                }
            }else if(sd_maxchatId!=null&&sd_maxchatId.length()>0){
                chatForumRequest.setMaxId(sd_maxchatId);
            }
            if(appid!=null&&appid.equals("7")) {
                getStoresChatForumInterface(chatForumRequest);
            }else  if(appid!=null&&appid.equals("8")){
                getOrderChatForumInterface(chatForumRequest);
            } else {
                getChatForumInterface(chatForumRequest);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getSdMaxChatId() {
        // The key joins the scope id and the chat id, so each chat in each scope keeps its own max
        // id.
        sd_maxchatId = pf_docId.getString("scopeid"+CommonField.scopeid + to);
        return  sd_maxchatId;
    }

	private void getStoresChatForumInterface(ChatForumRequest req_ChatForum) {

		restService.getStoresCustomChatForumV2(sessionId, req_ChatForum, new Callback<ChatForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

			@Override
			public void success(ChatForumResponse response, Response arg1) {
				// is_cs is stored before the reply is handled, so the handler can already read it.
				is_cs=response.getIs_cs();
				doneSuccessResponse(response);
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}
		});
	}

	private void getOrderChatForumInterface(ChatForumRequest req_ChatForum) {
		restService.getOrderChatForumV2(sessionId, req_ChatForum, new Callback<ChatOrderForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_LONG).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

			@Override
			public void success(ChatOrderForumResponse response, Response arg1) {
				// The order goods area is shown before the reply is parsed, so it stays visible
				// even when the reply has no items.
				ordergoods_linner.setVisibility(View.VISIBLE);
				is_cs=response.getIs_cs();
				doneSuccessOrderResponse(response,arg1);
				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
			}

		});
	}

	/**
	 * Handles an order chat reply, which is skipped while AndroidMethod.requestTimeOut is set. Any
	 * exception is caught and dropped here.
	 */
	private void doneSuccessOrderResponse(ChatOrderForumResponse response,Response arg1) {
		try {
			if(!AndroidMethod.requestTimeOut){
				messagelife=response.getMessagelife();

				if(response!=null){
					// Only appid "8" shows the order goods header and store title.
					if(appid!=null && appid.equals("8")){
						doneOrdercustom(response);
					}

					List<ChatForumInfo> sList = response.getOther().getChatList();
					String lastforumnoteid=response.getLastforumnoteid();

					// A non-empty list goes through GetMissedData; an empty one just shows what
					// the adapter already holds.
					if( sList!=null && sList.size()>0){
						GetMissedData(sList, lastforumnoteid, messagelife);
					}else{
						listviewShowData(adapter);
					}

					if(mOnRefreshChatOverListener!=null){
						mOnRefreshChatOverListener.markReaded(ChatActivity.to);
					}

				}
			}
		} catch (Exception e1) {
		}
	}

	/**
	 * Shows the order goods and store info of an order chat.
	 * @param response
	 */
	private void doneOrdercustom(final ChatOrderForumResponse response) {
		if(orderlist!=null && orderlist.size()>0){orderlist.clear();}
		HashMap<String, Object> orderHashMap=response.getOther().getStoreOrder();
		String wfemlUrl="",total_qty=null;
		String base_curr_id = "";
		if(orderHashMap.get("wfemlUrl")!=null) wfemlUrl = orderHashMap.get("wfemlUrl").toString();
		if(orderHashMap.get("total_qty")!=null) total_qty = orderHashMap.get("total_qty").toString();
		if(orderHashMap.get("orderUrl")!=null) orderUrl = orderHashMap.get("orderUrl").toString();
		// Gson reads untyped JSON numbers as doubles, so 12 arrives as "12.0" and is cut to "12".
		// A value without "." becomes empty.
		if(orderHashMap.get("store_id")!=null) {
			stores_id = orderHashMap.get("store_id").toString();
			if(stores_id!=null && stores_id.contains(".")){
				stores_id=stores_id.substring(0,stores_id.indexOf("."));
			}else
				stores_id="";
		}

		List<LinkedTreeMap> itemsMapList = (List<LinkedTreeMap>) orderHashMap.get("orderItems");
		if(itemsMapList!=null && itemsMapList.size()>0){
			header.setVisibility(View.VISIBLE);
			for (LinkedTreeMap item : itemsMapList) {
				OrderGoodEntity entity = new OrderGoodEntity();
				if (item.get("imgUrl") != null)
					entity.setGood_url(item.get("imgUrl").toString());
				if (item.get("goods_url") != null)
					entity.setGoods_linkedurl(item.get("goods_url").toString());

				if (item.get("goods_name") != null)
					entity.setGoods_name(item.get("goods_name").toString());
				if (item.get("total_price") != null)
					entity.setTotal_price(item.get("total_price").toString());

				if (item.get("base_curr_id") != null) {
					base_curr_id = item.get("base_curr_id").toString();
					// Uses the same cut as store_id. "1" gives ￥, "2" gives US$, "3" gives HK$,
					// and any other value keeps the default ￥.
					if(base_curr_id!=null && base_curr_id.contains(".")){
						base_curr_id=base_curr_id.substring(0,base_curr_id.indexOf("."));
					}else
						base_curr_id="";

					entity.setBase_curr_id(base_curr_id);
					entity.setCoin("￥");
					if(base_curr_id.equals("1")){
						entity.setCoin("￥");
					}else if(base_curr_id.equals("2")){
						entity.setCoin("US$");
					}else if(base_curr_id.equals("3")){
						entity.setCoin("HK$");
					}
				}else{
					entity.setCoin("￥");
				}
				orderlist.add(entity);
			}
			// Only the first item is listed. subList gives a view backed by orderlist, and the
			// click listener reads items through it.
			setAdapter(orderlist.subList(0,1));
			goods_num.setText("共"+AndroidMethod.delZeroMethod(total_qty)+"件商品");

			// The view-all text is set only when there is more than one item.
			if(orderlist!=null && orderlist.size()>1)
				search_all.setText(str_down_view);
		}else{
			header.setVisibility(View.GONE);
		}

		List<LinkedTreeMap> store=(List<LinkedTreeMap>) orderHashMap.get("store");
		if(store!=null && store.size()>0) {
			LinkedTreeMap storeMap = store.get(0);
			if (storeMap.get("stores_name") != null) {
				String stores_name = storeMap.get("stores_name").toString();
				if (stores_name != null && stores_name.length() > 0) {
					ChatActivity.title.setText(stores_name);
				}
			}
				if (storeMap.get("stores_url") != null) {
					final String stores_url = storeMap.get("stores_url").toString();
					if (stores_url != null && stores_url.length() > 0) {
						// Tapping the title opens the store page in WebActivity.
						ChatActivity.title.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(ctx, WebActivity.class);
								intent.putExtra("url", stores_url);
								startActivity(intent);
							}
						});
					}
				}
			}
	}
	private void setAdapter(final List<OrderGoodEntity> orderlist) {
		OrderCustomAdapter ocadapter = new OrderCustomAdapter(ctx,orderlist);
		list_goods.setAdapter(ocadapter);
		list_goods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String goods_linkedurl = orderlist.get(position).getGoods_linkedurl();
				if (goods_linkedurl != null && goods_linkedurl.length() > 0) {
					AndroidMethod.openWebView(ctx, goods_linkedurl);
				}
			}
		});
	}

	private void getChatForumInterface(ChatForumRequest req_ChatForum) {

		Gson myGson = new Gson();
		String reqString=myGson.toJson(req_ChatForum);

		restService.getChatForumV3(sessionId, req_ChatForum, new Callback<ChatForumResponse>() {

			@Override
			public void failure(RetrofitError arg0) {
				try {
					Toast.makeText(ctx, str_fail, Toast.LENGTH_SHORT).show();
					ChatActivity.waitDialog.stopProgressDialog();
					mAnim.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void success(ChatForumResponse response, Response arg1) {
				// A -9 error logs the user out, but the rest of this reply is still processed.
				String error=response.getError();
				if(error==null) error="";
				boolean success = response.isSuccess();
				if("-9".equals(error))
				{
					AndroidMethod.logoutByCast(ctx);
				}
				// isadmin is static and is only updated when appid is "1"; for other apps it keeps
				// its last value.
				if("1".equals(appid)){
					isadmin = response.isadmin();
				}
				adapter.setAdminValue(isadmin);

				// Membership and the chat list are applied only on success, but goOnDoneInterface
				// runs for every reply.
				if(success){
					ismember = response.ismember();
					switchBottom(ismember);
					doneSuccessResponse(response);
				}
				goOnDoneInterface(response);

				ChatActivity.waitDialog.stopProgressDialog();
				mAnim.cancel();
				ChatForumResponse.Other other = response.getOther();
				List<ChatForumInfo> sList=null;
				if(other!=null)   sList = response.getOther().getChatList();
				ChatForumInfo entity =null;
				if(sList!=null && sList.size()>0){
					entity = sList.get(0);
				}
				// The thread gets the first chat entry, or null when the list is empty or missing.
				DocIdMaxIdThread thread = new DocIdMaxIdThread(entity);
				new Thread(thread).start();

				if(UserIntField4 && !isadmin){
					showAdminChat();
				}

				workergroupid = response.getWorkergroupid();
				// A non-blank group id takes a new stamp before loading its tags, which replaces
				// any tag or matter request still in flight, then scrolls to the last row.
				if (workergroupid != null && workergroupid.trim().length() > 0) {
					askTime_matter=System.currentTimeMillis();
					getMatterTags(askTime_matter, workergroupid);
					adapter.setGroupId(workergroupid);
					listView.setSelection(listView.getCount() - 1);
				}
			}

		});
	}

	private void getMatterTags(final long time, String groupid)
	{
		NewMatterTagObject.NewMatterTagRequest bean=new NewMatterTagObject.NewMatterTagRequest();
		bean.tagtypeid = 1;
		bean.groupid = groupid;
		bean.isexist = true;
		bean.followed = true;

		restService.tagsGetChatgroup(sessionId,
				bean,
				new Callback<MatterTagResponse>() {
					@Override
					public void success(MatterTagResponse bean,
										Response response) {
						if (bean == null)
							return;
						if (bean.error == -9) {
							AndroidMethod.goToLogin(activity,session);
							return;
						}
						// Every response carries the stamp it was sent with; once a newer tag or
						// matter request has replaced askTime_matter, this older reply is dropped
						// so it cannot overwrite newer data. The -9 logout check above runs even
						// for stale replies.
						if(askTime_matter!=time)
						{
							return;
						}
						if (bean.isSuccess && (bean.items != null)) {
							mattersItems.clear();
							matterTagNewAdapter.notifyDataSetChanged();
							if (bean.items.size() == 0) {
								matterTagBeans.clear();
								return;
							}
							ArrayList<Integer> tagIds_normal = new ArrayList<>();
							ArrayList<Integer> tagIds_archive = new ArrayList<>();
							// Carries the open/closed state of each tag over from the previous
							// list, keyed by keywordtagid, so a reload keeps what the user had
							// expanded.
							if (matterTagBeans.size() > 0) {
								for (MatterTagResponse.MatterTag bean2 : matterTagBeans) {
									WorkUitls.doTagColor(bean2);
									if (bean2.flag_normal) {
										tagIds_normal.add(bean2.keywordtagid);
									}
									if (bean2.flag_archive) {
										tagIds_archive.add(bean2.keywordtagid);
									}
								}
							}
							for (MatterTagResponse.MatterTag bean2 : bean.items) {
								if (matterTagBeans.size() > 0) {
									if (tagIds_normal.contains(bean2.keywordtagid)) {
										bean2.flag_normal = true;
									}
									if (tagIds_archive.contains(bean2.keywordtagid)) {
										bean2.flag_archive = true;
									}
								}
								setlayerDrawable(bean2);
								beanTemp = bean2;
								// Starts a matter request for every tag, all sharing the current
								// stamp; only replies whose stamp still matches are applied.
								getMatters(bean2, askTime_matter, true, true);
							}

							// On the first load with a single tag, its normal section is marked
							// open by default.
							if (matterTagBeans.size() == 0 && bean.items.size() == 1) {
								//第一次进入只有一项，则默认进行区分
								bean.items.get(0).flag_normal = true;
							}
							// The tag list is replaced wholesale, so any tag missing from this
							// reply is gone.
							matterTagBeans.clear();
							matterTagBeans.addAll(bean.items);
						} else {
							if (bean.message != null ) {
								if (bean.message.trim().length() > 0) {


								}
							}
						}
					}

					@Override
					public void failure(RetrofitError error) {
						if(askTime_matter!=time)
						{
							return;
						}
						Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Normalises the tag colour and makes sure both drawable caches hold an entry for it. A colour
	 * that is missing or fails to parse is replaced by the theme colour.
	 */
	private void setlayerDrawable(MatterTagResponse.MatterTag bean2)
	{
		try{
			// Lower-casing and trimming keep the cache key the same for "#FF0000 " and "#ff0000".
			bean2.wfcolor=bean2.wfcolor.toLowerCase().trim();
			bean2.color_int=Color.parseColor(bean2.wfcolor);
		}catch (Exception e){
			bean2.wfcolor= WorkUitls.THEME_COLOR.toLowerCase().trim();
			bean2.color_int=Color.parseColor(bean2.wfcolor);
		}

		// The first cache uses the myfs corner radii and the second uses myfs2. Both draw
		// gd_storke under the fill colour, and each colour is built only once.
		layerDrawable=WorkUitls.layerDrawableHashMap_matter.get(bean2.wfcolor);
		if(layerDrawable==null)
		{
			gd_fill=new GradientDrawable();//实例化一个,设置背景色和圆角
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs);
			gd_fill.setColor(Color.parseColor(bean2.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[] { gd_storke, gd_fill });
			WorkUitls.layerDrawableHashMap_matter.put(bean2.wfcolor, layerDrawable);
		}

		layerDrawable=WorkUitls.layerDrawableHashMap_matter2.get(bean2.wfcolor);
		if(layerDrawable==null)
		{
			gd_fill=new GradientDrawable();//实例化一个,设置背景色和圆角
			gd_fill.setShape(GradientDrawable.RECTANGLE);
			gd_fill.setCornerRadii(myfs2);
			gd_fill.setColor(Color.parseColor(bean2.wfcolor));
			layerDrawable = new LayerDrawable(new Drawable[] { gd_storke, gd_fill });
			WorkUitls.layerDrawableHashMap_matter2.put(bean2.wfcolor, layerDrawable);
		}


	}
	/**
	 * Builds a page request of up to 20 matters for one tag. itemsIndexMin is the number already
	 * held, so with 40 normal matters loaded the next request starts at index 40. A null
	 * search_part asks for normal matters and "archived" for archived ones.
	 */
	private TodoInner.TodoInnerRequest_label getRequest(MatterTagResponse.MatterTag beanTemp,boolean isNormal)
	{
		TodoInner.TodoInnerRequest_label atodoInner_label=new TodoInner.TodoInnerRequest_label();
		atodoInner_label.search_type = "all";
		atodoInner_label.tagid = beanTemp.keywordtagid;
		atodoInner_label.itemsIndexMin = 0;
		if(isNormal)
		{
			atodoInner_label.search_part = null;
			if(beanTemp.matters_normal!=null)
				atodoInner_label.itemsIndexMin = beanTemp.matters_normal.size();
		}else{
			atodoInner_label.search_part = "archived";
			if(beanTemp.matters_archive!=null)
				atodoInner_label.itemsIndexMin = beanTemp.matters_archive.size();
		}
		atodoInner_label.itemsLimit = 20;
		return atodoInner_label;
	}
	/**
	 * Loads one page of a tag's normal or archived matters. The loading flag is set first and
	 * cleared on failure or empty reply only while the stamp is still current.
	 */
	private void getMatters(final MatterTagResponse.MatterTag tagTemp, final long time,final boolean isRefresh,final boolean isNormal)
	{
		if(isNormal)tagTemp.isLoading_normal=true;
		else tagTemp.isLoading_archive=true;

		TodoInner.TodoInnerRequest_label atodoInner_label=getRequest(tagTemp,isNormal);

		restService.getDocTodoList_landscape(sessionId,
				atodoInner_label,
				new Callback<MatterResponse>() {
					@Override
					public void success(MatterResponse bean, Response response) {
						if (bean == null){
							if (askTime_matter == time) {
								if(isNormal)tagTemp.isLoading_normal=false;
								else tagTemp.isLoading_archive=false;
							}
							return;
						}
						if (bean.error == -9) {
							AndroidMethod.goToLogin(activity,session);
							return;
						}
						if (askTime_matter == time) {
							if (bean.items == null) {
								bean.items=new ArrayList<>();
							}
							for(MatterResponse.Matter bean2:bean.items)
							{
								WorkUitls.getImageViewSize(ctx,bean2);
							}
							if(isNormal){
								tv_top_count.setText(""+bean.items.size());
								mattersItems.addAll(bean.items);

								// After the normal items, a placeholder with formdocid -1 is added
								// to the end of mattersItems.
								MatterResponse.Matter matter=new MatterResponse.Matter();
								matter.formdocid=-1;
								mattersItems.add(matter);
								matterTagNewAdapter.notifyDataSetChanged();
							}else{
								// Archived matters are added to the tag's own list, and the server
								// total is kept for the count label.
								tagTemp.isLoading_archive=false;
								tagTemp.itemCount_server_archive=bean.itemCount;
								if(tagTemp.matters_archive==null)
									tagTemp.matters_archive=new ArrayList<>();
								tagTemp.matters_archive.addAll(bean.items);
							}

						}
					}

					@Override
					public void failure(RetrofitError error) {
						if (askTime_matter == time) {
							if(isNormal)tagTemp.isLoading_normal=false;
							else tagTemp.isLoading_archive=false;
							// indexOf gives -1 when the tag is no longer in matterTagBeans; the
							// row lookup then finds no view and nothing is updated.
							int index=matterTagBeans.indexOf(tagTemp);
							updateMatterList(tagTemp,index,false,isNormal,isRefresh);
						}
					}
				});
	}
	/**
	 * Takes a fresh stamp, so replies to every earlier tag or matter request are ignored from now
	 * on.
	 */
	public void loadMoreMatters( MatterTagResponse.MatterTag tagTemp, boolean isNormal)
	{
		long time = System.currentTimeMillis();
		askTime_matter=time;
		getMatters(tagTemp, time, false, isNormal);
	}
	//更新内部项
	private void updateMatterList(MatterTagResponse.MatterTag tagTemp,int index,boolean isHasNewData,boolean isNormal,boolean isRefresh)
	{
		// Returns null when the row is not laid out, such as when scrolled off screen; only rows
		// on screen are refreshed.
		View view = recyclerView.getLayoutManager().findViewByPosition(index);
		if(view!=null)
		{
			RecyclerView.ViewHolder viewHolder=recyclerView.getChildViewHolder(view);
			if(viewHolder!=null)
			{
				MatterTagAdapter.MatterViewHolder holder=(MatterTagAdapter.MatterViewHolder)viewHolder;
				if(isNormal){
					if(isHasNewData){
						// A refresh replaces the adapter data, while a load-more only reports
						// inserted items.
						if(isRefresh){
							holder.matterAdapter_normal.updateData(tagTemp.matters_normal,tagTemp);
						}else{
							holder.matterAdapter_normal.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(holder.tv_normal_count,tagTemp.matters_normal,tagTemp.itemCount_server_normal);
				}else{
					if(isHasNewData){
						if(isRefresh){
							holder.matterAdapter_archive.updateData(tagTemp.matters_archive,tagTemp);
						}else{
							holder.matterAdapter_archive.notifyItemRangeInserted();
						}
					}
					AndroidMethod.setMattersCount(holder.tv_completed_count,tagTemp.matters_archive,tagTemp.itemCount_server_archive);
				}
			}
		}
	}

    /**
     * Unlike most calls here, there is no connectivity check, and a failure only closes the dialog
     * with no toast.
     */
    public void addMatter(int tagId, String msubject, View view) {
        AddMatterRequest request = new AddMatterRequest();
        request.keywordtagid = tagId;
        request.msubject = msubject;
        // The body is sent with the same text as the subject.
        request.message_body = msubject;
        waitDialog.startProgressDialog(null);
        restService.addMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    // The returned item gets the tag id that was passed in before it goes to
                    // updateOtherAllMatters.
                    s.item.tagId=tagId;
                    WorkUitls.getImageViewSize(activity,s.item);
                    updateOtherAllMatters(s.item, MatterUtils.OperateTypeMatter.MATTER_ADD);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    public void updateMatter(int docId, String msubject, int tagId, View view) {
        UpdateMatterRequest request = new UpdateMatterRequest();
        // The server takes the id as a string, e.g. 42 becomes "42".
        request.docId = ""+docId;
        request.msubject = msubject;
        waitDialog.startProgressDialog(null);
        restService.updateMatter(sessionId, request, new Callback<AddMatterResponse>() {
            @Override
            public void success(AddMatterResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    s.item.tagId=tagId;
                    updateOtherAllMatters(s.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Marks a matter finished. Local fields change only after the server confirms, so a failed
     * call leaves the list as it was.
     */
    public void setMatterFinish(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.setMatterFinish(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setMatterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (setMatterResponse != null && setMatterResponse.isSuccess) {
                    try{
                        // Finished state as written locally: completed 0 and wfstateseq 5.
                        // setMatterRestart writes 1 and 2.
                        matter.completed = 0;
                        matter.wfstateseq = 5;
                        matter.last_save_date= AndroidMethod.getCurrentTime();
                        // An index outside the list throws here, and the empty catch drops the
                        // whole local update, including the call to updateOtherAllMatters.
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition,matterTag,matter);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
                    }catch (Exception e){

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

    public void setMatterRestart(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.setMatterRestart(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse setMatterResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (setMatterResponse != null && setMatterResponse.isSuccess) {
                    // These fields are set before the try, so they stay changed even if the tag
                    // lookup below throws.
                    matter.completed = 1;
                    matter.wfstateseq = 2;
                    matter.last_save_date= AndroidMethod.getCurrentTime();
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        updateMatterUI(tagPosition,matterTag,matter);
                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_RESTART);
                    }catch (Exception e){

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
     * Refreshes only a tag row that is laid out now. findViewByPosition returns null for an
     * off-screen row; that row picks up the changed matter when it is bound again.
     */
    private void updateMatterUI(int tagPosition, MatterTagResponse.MatterTag matterTag, MatterResponse.Matter matter){
        View tagView = recyclerView.getLayoutManager().findViewByPosition(tagPosition);
        if(tagView==null){
            return;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(tagView);
        if(holder==null){
            return;
        }
        MatterTagAdapter.MatterViewHolder matterViewHolder = (MatterTagAdapter.MatterViewHolder) holder;

        // The matter may be in either list, so both are checked. judgeMatter skips a list it is
        // not in.
        judgeMatter(matterTag.matters_normal,matterViewHolder.matterAdapter_normal,matter);
        judgeMatter(matterTag.matters_archive,matterViewHolder.matterAdapter_archive,matter);
    }

    /**
     * indexOf compares with equals, so the same object or an equal matter must be in the list for
     * its row to be redrawn.
     */
    private void judgeMatter(ArrayList<MatterResponse.Matter> matters_normal , MatterAdapter matterAdapter_normal , MatterResponse.Matter matter){
        if(matters_normal==null || matterAdapter_normal==null){
            return;
        }
        int position = matters_normal.indexOf(matter);
        if(position!=-1){
            matterAdapter_normal.notifyItemChanged(position);
        }
    }

    public void deleteMatter(int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request = new SetMatterRequest();
        request.docId = matter.formdocid;
        restService.deleteMatter(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        // The matter is removed from both lists because it may be in either one.
                        // remove does nothing when it is absent.
                        if(matterTag.matters_normal!=null){
                            matterTag.matters_normal.remove(matter);
                        }
                        if(matterTag.matters_archive!=null) {
                            matterTag.matters_archive.remove(matter);
                        }
                    }catch (Exception e){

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
     * One endpoint does both actions. Archiving sends a plain request, and undoing sends the
     * SetMatterRequestC subclass with type "undo".
     */
    public void archiveMatter(boolean archive, int tagPosition, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetMatterRequest request;
        if(archive){
            request = new SetMatterRequest();
            request.docId = matter.formdocid;
        }else{
            request = new SetMatterRequest.SetMatterRequestC();
            request.docId = matter.formdocid;
            ((SetMatterRequest.SetMatterRequestC)request).type = "undo";
        }
        restService.archiveMatter(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse s, Response response) {
                waitDialog.stopProgressDialog();
                if (s != null && s.isSuccess) {
                    try{
                        MatterTagResponse.MatterTag matterTag = matterTagBeans.get(tagPosition);
                        if(archive){
                            // An archived matter gets wfstateseq 6 and goes to the head of the
                            // archive list. The list is created if the tag had none.
                            matter.wfstateseq = 6;
                            if(matterTag.matters_normal!=null){
                                matterTag.matters_normal.remove(matter);
                            }
                            if(matterTag.matters_archive==null) {
                                matterTag.matters_archive = new ArrayList<>();
                            }
                            matterTag.matters_archive.add(0,matter);
                        }else{
                            matter.wfstateseq = 2;
                            if(matterTag.matters_archive!=null){
                                matterTag.matters_archive.remove(matter);
                            }
                            // Index 1 keeps the current first normal entry first. The normal list
                            // must exist and hold at least one entry; otherwise add throws and the
                            // catch ends the update before updateOtherAllMatters.
                            matterTag.matters_normal.add(1,matter);
                        }

                        updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
                    }catch (Exception e){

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
     * The dialog is stopped even on the offline path, so a caller that already opened one is not
     * left with it showing.
     */
    public void setDocTaskComplete(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskComplete(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    // The server message is shown whether or not the call succeeded.
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        // The value written to the member's completed field depends on the call: 0
                        // after complete, 3 after accept, 4 after refuse.
                        updateUsers(matter,me,normal,tagIndex,0);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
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

    public void setDocTaskAccepted(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskAccepted(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        updateUsers(matter,me,normal,tagIndex,3);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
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

    public void setDocTaskRefused(final MatterResponse.Matter matter,final Member me,final boolean normal,final int tagIndex) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        SetDocTaskRequest request = new SetDocTaskRequest();
        request.docId = "" + matter.formdocid;
        restService.setDocTaskRefused(sessionId, request, new Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse response, Response response1) {
                waitDialog.stopProgressDialog();
                if (response != null) {
                    Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    if (response.isSuccess) {
                        updateUsers(matter,me,normal,tagIndex,4);
                        updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_REFUSED);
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
     * Changes member state only if the matter is still in the chosen list (normal or archive) of
     * that tag. With no member, an entry for the current user is appended using id_user and
     * headIcon. Otherwise the given member is changed in place. A bad index or a missing list
     * throws, and the empty catch ignores it.
     */
    private void updateUsers(MatterResponse.Matter matter, Member member,boolean isNormal, int tagPositionIndex,int status ) {
        try{
            MatterTagResponse.MatterTag matterTag= matterTagBeans.get(tagPositionIndex);

            int matterIndex = -1;
            if(isNormal){
                matterIndex = matterTag.matters_normal.indexOf(matter);
            }else{
                matterIndex = matterTag.matters_archive.indexOf(matter);
            }
            if(matterIndex!=-1){
                if(member==null){
                    Member memberNew = new Member();
                    memberNew.id_user = id_user;
                    memberNew.icon = headIcon;
                    memberNew.completed = status;
                    if(matter.members==null){
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(memberNew);
                }else{
                    member.completed = status;
                }
            }
        }catch (Exception e){

        }
    }


    /* 添加指派人 */
    public void addMember(final MatterResponse.Matter matter, final boolean normal, final int tagIndex, final int completed)
    {
        if (!CollectUtil.isNetworkConnected(ctx))
        {
            Toast.makeText(ctx,  str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        waitDialog.startProgressDialog(null);
        Member memberOld=null;
        // If the current user appears more than once, the last matching entry wins.
        if(matter.tagMembers!=null){
            for(Member member:matter.tagMembers){
                if(id_user.equals(member.id_user)){
                    memberOld=member;
                }
            }
        }
        // The current user must be among the matter's tagMembers; otherwise nothing is sent.
        if(memberOld==null){
            Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
            waitDialog.stopProgressDialog();
            return;
        }
        // memberOld is reassigned above, so the callback captures this final copy instead.
        final Member memberFound = memberOld;

        SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
        request.docId="" + matter.formdocid;
        // The matter's current wfstateseq is sent back with the request.
        request.wfstateseq=matter.wfstateseq;
        request.addMembers=new ArrayList<>();
        Member member=new Member();
        member.userid=memberOld.id_user;
        member.project_id=memberOld.project_id;
        // The current user is added with isadmin 1 and their project_id from the tag member entry.
        member.isadmin=1;
        request.addMembers.add(member);
        restService.setDocTask(sessionId, request, new Callback<IssueWorkResponse>()
        {
            @Override
            public void success(IssueWorkResponse workResponse, Response response)
            {
                waitDialog.stopProgressDialog();
                if (workResponse != null)
                {
                    Toast.makeText(ctx, "" + workResponse.message, Toast.LENGTH_SHORT).show();
                    if(workResponse.isSuccess)
                    {
                        if(workResponse.item!=null){
                            try{
                                MatterTagResponse.MatterTag matterTag= matterTagBeans.get(tagIndex);

                                int matterIndex = -1;
                                if(normal){
                                    matterIndex = matterTag.matters_normal.indexOf(matter);
                                }else{
                                    matterIndex = matterTag.matters_archive.indexOf(matter);
                                }

                                if(matterIndex!=-1){
                                    if(matter.members==null){
                                        matter.members=new ArrayList<>();
                                    }
                                    // The local members are replaced by the server's list rather
                                    // than merged.
                                    matter.members.clear();
                                    matter.members.addAll(workResponse.item.members);
                                    // For completed 0 or 4, the pending complete or refuse call
                                    // follows at once. It uses the user's entry from the fresh
                                    // server list, so updateUsers changes that entry in place.
                                    if(completed==0 || completed==4){
                                        for(Member member1:matter.members){
                                            if(id_user.equals(member1.id_user)){
                                                if(completed==0) {
                                                    setDocTaskComplete(matter, member1,normal,tagIndex);
                                                    return;
                                                }
                                                if(completed==4) {
                                                    setDocTaskRefused(matter, member1,normal,tagIndex);
                                                    return;
                                                }
                                                updateOtherAllMatters(matter,MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
                                                return;
                                            }
                                        }
                                    }
                                }
                            }catch (Exception e){

                            }
                        }else{
                            // With no item in the response, the tagMembers entry found earlier
                            // gets status 3, the same as after accept.
                            updateUsers(matter, memberFound,normal,tagIndex,3);
                        }

                    }
                }
                else
                {
                    Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error)
            {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /* 保存分类下事项排序 */
    public void saveMatterSort(MatterTagResponse.MatterTag matterTagBean, ArrayList<MatterResponse.Matter> matterBeans , ArrayList<Integer> matterIntegers) {
        // Runs in the background: no dialog, nothing happens when offline, and the result is
        // ignored.
        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        }

        // The order actually sent is matterIntegers. matterBeans is only checked for being
        // non-empty.
        if(matterTagBean==null || matterBeans==null || matterBeans.size()==0){
            return;
        }
        MatterSortRequest request = new MatterSortRequest();
        request.keywordtagid = matterTagBean.keywordtagid;
        request.docids=matterIntegers;

        restService.saveMatterSort(sessionId, request, new Callback<MatterSortResponse>() {
            @Override
            public void success(MatterSortResponse matterResponse, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /* 保存分类排序 */
    public void saveMatterTagSort(ArrayList<MatterTagResponse.MatterTag> matterTagBeans, ArrayList<Integer> tagIds) {
        if (!CollectUtil.isNetworkConnected(ctx)) {
            return;
        }

        if(matterTagBeans==null || matterTagBeans.size()==0){
            return;
        }
        MatterTagSortRequest request = new MatterTagSortRequest();
        request.tagids = new ArrayList<>();
        for (int i = 0; i < matterTagBeans.size(); i++) {
            MatterTagResponse.MatterTag matterTagBean = matterTagBeans.get(i);
            // Tags whose keywordtagid is 0 are left out, e.g. tags with ids 0, 12 and 7 send [12,
            // 7].
            if(matterTagBean.keywordtagid!=0){
                request.tagids.add(matterTagBean.keywordtagid);
            }
        }

        // The request is sent only when MatterCommon.judgeIntegerList accepts the given tagIds
        // together with the built list.
        if(MatterCommon.judgeIntegerList(tagIds,request.tagids)){

            restService.saveMatterTagSort(sessionId, request, new Callback<MatterSortResponse>() {
                @Override
                public void success(MatterSortResponse matterResponse, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }
    }

    public void setTagMuteStatus(int position, final MatterTagResponse.MatterTag matterTag, int mutestatus) {
        // Without a network connection nothing is sent and the tag is left unchanged.
        if (!CollectUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        TagRefuse.TagMuteRequest tmr = new TagRefuse.TagMuteRequest();
        tmr.keywordtagid = matterTag.keywordtagid;
        tmr.type = "edit";
        tmr.mutestatus = mutestatus;
        restService.updateTag(sessionId, tmr, new Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                // The local tag is changed only after the server confirms. Exceptions while
                // propagating the change to other tags are swallowed.
                if (tagResponse != null && tagResponse.isSuccess) {
                    try {
                        matterTag.mutestatus = mutestatus;
                        updateOtherAllTags(matterTag, MatterUtils.OperateTypeTag.TAG_MUTE_STATUS);
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                waitDialog.stopProgressDialog();
                Toast.makeText(ctx, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleMatterData(String json_str) {
        waitDialog.stopProgressDialog();
    }


    /**
     * When the bottom bar is hidden, appid "1" swaps the normal bar for the group bar; any other
     * appid keeps the normal bar. When it is shown, appid "9" leaves set_iocn's visibility as it
     * was but still makes it clickable.
     */
    private void switchBottom(boolean IS_SHOW_BOTTOM) {
        if (!IS_SHOW_BOTTOM) {
            if ("1".equals(appid)) {
                ll_bottomNormal.setVisibility(View.GONE);

                if (set_iocn != null) {
                    set_iocn.setVisibility(View.GONE);
                    set_iocn.setClickable(false);
                }

                rl_chatgroup.setVisibility(View.VISIBLE);
            } else {
                ll_bottomNormal.setVisibility(View.VISIBLE);

                if (set_iocn != null) {
                    set_iocn.setVisibility(View.VISIBLE);
                    set_iocn.setClickable(true);
                }

                rl_chatgroup.setVisibility(View.GONE);
            }
        } else {
            ll_bottomNormal.setVisibility(View.VISIBLE);

            if (set_iocn != null) {
                if (!"9".equals(appid))
                    set_iocn.setVisibility(View.VISIBLE);

                set_iocn.setClickable(true);
            }

            rl_chatgroup.setVisibility(View.GONE);
        }
    }

    /**
     * If the first item's id is empty, mid keeps the value from the previous page, so the
     * comparison below uses that old id.
     */
    private void goOnDoneInterface(ChatForumResponse value) {
        String lastforumnoteid = value.getLastforumnoteid();
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            lastid = Integer.parseInt(lastforumnoteid);
        }
        List<ChatForumInfo> infoList = value.getOther().getChatList();
        if (infoList != null && infoList.size() > 0) {
            String minIdString = infoList.get(0).getId();
            if (minIdString != null && minIdString.length() > 0) {
                mid = Integer.parseInt(minIdString);
            }
            // Paging rule: keep asking for older pages while the oldest id received is below the
            // server's last note id. With lastid 200 and a first item of 150, the next request
            // sends maxId "150". Otherwise paging stops and any pending jump runs.
            if (mid < lastid) {
                ChatForumRequest chatforum = new ChatForumRequest();
                chatforum.setDocId(ChatActivity.to);
                chatforum.setMaxId(mid + "");
                getChatForumInterface(chatforum);//下一页
            } else {
                if (jumptoId != null) {
                    // The jump waits 300 ms and goes through CommonField.chatFragment rather than
                    // this instance. jumptoId is cleared only when that reference is non-null, so
                    // the jump can happen at most once.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CommonField.chatFragment != null) {
                                CommonField.chatFragment.setPosition(jumptoId);
                                jumptoId = null;
                            }
                        }
                    }, 300);
                }
            }
        } else {
            if (jumptoId != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonField.chatFragment != null) {
                            CommonField.chatFragment.setPosition(jumptoId);
                            jumptoId = null;
                        }
                    }
                }, 300);
            }
        }
    }

    private void delChatforuminfoByMassagelife(String keepSeconds) {
        // Null, empty or "0" keepSeconds means no lifetime limit, and nothing is deleted.
        // Otherwise rows of this chat (docId == to) older than the cut-off time are removed,
        // comparing dateTime as stored.
        if (keepSeconds != null && keepSeconds.length() > 0 && !"0".equals(keepSeconds)) {
            String targetTimeStr = AndroidMethod.gettimeBySecond(keepSeconds);
            try {
                QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
                queryBuilder.where().eq("docId", to).and().lt("dateTime", targetTimeStr);
                List<ChatForumInfo> dList = queryBuilder.query();
                if (dList != null && dList.size() > 0) {
                    chatForumInfoDao.delete(dList);
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 把数据库中还没有的聊天信息插入数据库
     */
    private void compareToUpdateOrInsertDb(List<ChatForumInfo> info_forumlist, List<ChatForumInfo> chatForumInfo_lsit) {
        try {
            for (ChatForumInfo chatInfo : chatForumInfo_lsit) {
                chatInfo.setDocId(to);
                infos = searchDataByChatForumInfo(chatInfo);
                // searchDataByChatForumInfo also overwrites the infos field, so infos always holds
                // the last lookup result.
                if (infos != null && infos.size() > 0) {
                    continue;
                } else {//不存在 直接插入
                    setItemMapParamter(chatInfo);
                    chatForumInfoDao.create(chatInfo);
                }
            }

        } catch (Exception e) {

        }
    }

    private List<ChatForumInfo> searchDataByChatForumInfo(ChatForumInfo chatforum) {
        try {
            QueryBuilder<ChatForumInfo, Integer> builders1 = chatForumInfoDao.queryBuilder();
            builders1.where().eq("id", chatforum.getId());
            infos = builders1.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return infos;
    }

    /**
     * Inserts without checking for an existing id. A failing create stops the loop, and the
     * remaining items are not inserted.
     */
    private void insertIntoDb(List<ChatForumInfo> participle_list) {

        try {
            for (int i = 0; i < participle_list.size(); i++) {
                ChatForumInfo chatInfo = participle_list.get(i);
                chatInfo.setDocId(to);
                setItemMapParamter(chatInfo);
                chatForumInfoDao.create(chatInfo);
            }
        } catch (Exception e) {
            Throwable tb = e.getCause();
        }

    }

    private void insertIntoDb_video(List<ChatForumInfo> participle_list) {

        try {
            for (int i = 0; i < participle_list.size(); i++) {
                ChatForumInfo chatInfo = participle_list.get(i);
                chatInfo.setDocId(to);
                setItemMapParamter(chatInfo);
                chatForumInfoDao.create(chatInfo);
            }
        } catch (Exception e) {
            Throwable tb = e.getCause();
        }

    }


    /**
     * Flattens the Gson-parsed maps into the entity's own columns, and must run before create so
     * those columns are persisted. Keys that are absent leave the current field values untouched.
     */
    private void setItemMapParamter(ChatForumInfo item) {

        HashMap geo = item.getGeo();
        if (geo != null) {
            if (geo.get("intzoom") != null) item.setIntzoom(geo.get("intzoom").toString());

            if (geo.get("locgeo_baidu") != null) {
                // Gson parses nested JSON objects inside a raw map as LinkedTreeMap, which is why
                // this cast is used.
                LinkedTreeMap locgeo_baidu = (LinkedTreeMap) geo.get("locgeo_baidu");
                if (locgeo_baidu.get("longitude") != null)
                    item.setLongitude(locgeo_baidu.get("longitude").toString());

                if (locgeo_baidu.get("latitude") != null)
                    item.setLatitude(locgeo_baidu.get("latitude").toString());
            }
        }

        HashMap share_obj = item.getShare_obj();
        if (share_obj != null) {
            if (share_obj.get("title") != null) item.setTitle(share_obj.get("title").toString());

            if (share_obj.get("desc") != null) item.setDesc(share_obj.get("desc").toString());

            if (share_obj.get("url") != null) item.setUrl(share_obj.get("url").toString());

            if (share_obj.get("img") != null)
                item.setShare_img(share_obj.get("img").toString());

            if (share_obj.get("img_count") != null)
                item.setImg_count(share_obj.get("img_count").toString());

            if (share_obj.get("type") != null)
                item.setShare_type(share_obj.get("type").toString());

            if (share_obj.get("from_subject") != null)
                item.setFrom_subject(share_obj.get("from_subject").toString());

            if (share_obj.get("from_docid") != null)
                item.setFrom_docid(share_obj.get("from_docid").toString());


            if (share_obj.get("wfcolor") != null)
                item.setWfcolor(share_obj.get("wfcolor").toString());

        }

        //bot  ai json
        List<BotButtonEntity> bot_buttons = item.getBot_buttons();
        // Lists are stored as JSON strings. A null or empty list leaves the stored JSON unchanged
        // rather than clearing it.
        if (bot_buttons != null && bot_buttons.size() > 0) {
            //转成Json
            String botjson = new Gson().toJson(bot_buttons);
            item.setBot_listjson(botjson);
        }


        List<BotEntity> qa = item.getQa();
        if (qa != null && qa.size() > 0) {
            String aijson = new Gson().toJson(qa);
            item.setAi_listjson(aijson);
        }

        doneReplyItem(item);
    }

    private void doneReplyItem(ChatForumInfo item) {
        HashMap<String, Object> reply_item_hashMap = item.getReply_item();
        if (reply_item_hashMap != null) {
            AndroidMethod.doneReplyShareObjHashMap(item, reply_item_hashMap);
        }
    }


    /**
     * Removes the message row first, then the matching unsent entries in the other table (same
     * chat, flag, time and appid, with isSended "0"). The local file is deleted only after that,
     * and only when flag is not "1".
     */
    public void delChatForumInfo(ChatForumInfo reply_item) {
        try {


            Dao studentDao = DataBaseHelper.getDatabaseHelper(ctx).getStudentDao();

            chatForumInfoDao.delete(reply_item);

            QueryBuilder queryBuilder2 = studentDao.queryBuilder();

            queryBuilder2.where().eq("docId", reply_item.getDocId()).and().eq("isSended", "0")//查询未发送的
                    .and().eq("flag", reply_item.getFlag())
                    .and().eq("lastChatTime", reply_item.getDateTime())
                    .and().eq("appid", appid);
            List students2 = queryBuilder2.query();
            studentDao.delete(students2);

        } catch (SQLException e) {
            e.printStackTrace();
        }


        String flag = reply_item.getFlag();
        String texts = reply_item.getFile();
        if (!"1".equals(flag)) {
            File file = new File(texts);
            file.delete();
        }

    }

    public void ShowMoreSelect() {
        ll_bottomNormal.setVisibility(View.GONE);
        ll_forward_task_del.setVisibility(View.VISIBLE);
    }

    private void showAdminChat() {
        ll_bottomNormal.setVisibility(View.GONE);
        ll_admin_chat.setVisibility(View.VISIBLE);
    }

    private void showAdminChatGone() {
        ll_bottomNormal.setVisibility(View.VISIBLE);
        ll_admin_chat.setVisibility(View.GONE);
    }

    public void clickCheckboxShowLight(String checkcount, List<ChatForumInfo> list) {

        this.list_checked = list;
        int resultLight = color_gray;
        if ("1".equals(checkcount)) {
            resultLight = color_light;
        }

        // is_true is only recomputed for a non-empty list. On null or empty input it keeps its
        // last value, so the task button colour can reflect an earlier selection.
        if (list != null && list.size() > 0)
            is_true = isFontAndPic(list);
        tv_forward.setTextColor(resultLight);
        // The task action is greyed out whenever the selection breaks a limit, even if checkcount
        // is "1". Forward and delete follow checkcount only.
        if (is_true)
            tv_task.setTextColor(color_gray);
        else
            tv_task.setTextColor(resultLight);
        tv_del.setTextColor(resultLight);


    }

    /**
     * Returns true when the selection breaks a limit. That means more than 30 items, or a 10th
     * image, video or listed file type, or a file-like item (mime or share id set) that has no
     * file name. The last case sets the flag without a toast.
     */
    public boolean isFontAndPic(List<ChatForumInfo> list) {
        boolean flag = false;
        String over = null;
        if (list.size() > 30) {
            Toast.makeText(ctx, "不要超过30条记录", Toast.LENGTH_SHORT).show();
            over = "1";
        }
        int tmp = 0;
        for (int i = 0; i < list.size(); i++) {
            ChatForumInfo bean = list.get(i);

            String mime = bean.getMime();//对应android的文件类型
            String sharedocid = bean.getShare_docid();//分享文件id
            String fileName = bean.getFileName();
            boolean istrue = false;
            if (mime != null || sharedocid != null) {
                if ("image/png".equalsIgnoreCase(mime) || "image/jpeg".equalsIgnoreCase(mime) || "image/gif".equalsIgnoreCase(mime)) {
                    tmp++;
                    // tmp counts images, videos and listed file types together. Once it passes 9,
                    // every further counted item shows the toast again.
                    if (tmp > 9) {
                        istrue = true;
                    }
                } else if ("video/mp4".equals(mime)) {
                    tmp++;
                    if (tmp > 9) {
                        istrue = true;
                    }
                } else {
                    if (fileName != null && fileName.length() > 0) {
                        String suffix = AndroidMethod.getFilePrefix(fileName);
                        suffix = suffix.toLowerCase();
                        if (suffix.trim().length() > 0) {
                            if (suffix.equals("pdf") || suffix.equals("doc") || suffix.equals("docx") || suffix.equals("xls") || suffix.equals("xlsx") ||
                                    suffix.equals("ppt") || suffix.equals("pptx") || suffix.equals("txt") || suffix.equals("zip") ||
                                    suffix.equals("rar") || suffix.equals("avi") || suffix.equals("apk")) {
                                tmp++;
                                if (tmp > 9) {
                                    istrue = true;
                                }
                            }
                        }
                    } else {
                        //没有文件名的也算超出，但不提示
                        over = "1";
                    }
                }
            }

            if (istrue) {
                Toast.makeText(ctx, "图片、视频、文件不能超过9条", Toast.LENGTH_SHORT).show();
                over = "1";
            }

        }


        if ("1".equals(over)) {
            flag = true;
        } else {
            flag = false;
        }

        return flag;
    }

    public void hiddenMoreSelect() {


        ll_forward_task_del.setVisibility(View.GONE);
        ll_bottomNormal.setVisibility(View.VISIBLE);
        adapter.hiddenCheckBox();
    }

    public void stickyOnTop(ChatForumInfo stickyonItem) {


        // isadmin is static, so it is shared by every ChatFragment instance. Only group owners may
        // pin.
        if (isadmin) {
            if (AndroidMethod.isNetworkConnected(ctx)) {
                setStickOnTopInterface(stickyonItem);
            } else {
                Toast.makeText(ctx, str_bad_net, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(ctx, "只有群主能置顶！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * @param selectItem 获取个人标签后，设置任务
     */
    public void getPersonalTagAndBuildTodo(final ChatForumInfo selectItem) {

        waitDialog.startProgressDialog(getString(R.string.loading_now));
        try {
            GetHotKeysRequest getHotKeysRequest = new GetHotKeysRequest();
            getHotKeysRequest.tagtypeid = "1";
            getHotKeysRequest.isactive = true;
            getHotKeysRequest.groupid = workergroupid;

            restService.getPersonalTags(sessionId, getHotKeysRequest, new Callback<GetHotKeysResult>() {
                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                }

                @Override
                public void success(GetHotKeysResult getHotKeysResult, Response response1) {
                    if (getHotKeysResult != null && getHotKeysResult.isSuccess) {
                        ArrayList<GetHotKeysResult.Tag> items = getHotKeysResult.items;
                        if (items != null && items.size() > 0) {
                            // Only the first returned personal tag is used. Its id is kept in
                            // keywordtagid for buildTodo.
                            GetHotKeysResult.Tag tag = items.get(0);

                            keywordtagid = tag.keywordtagid;

                            buildTodo(selectItem);
                            return;
                        }
                    }
                    waitDialog.stopProgressDialog();

                }
            });
        } catch (Exception e) {
            e.getMessage();
        }

    }

    /**
     * keywordtagid comes from the most recent tag lookup. The logged-in user is added as the only
     * member, with isadmin 1.
     */
    public void buildTodo(ChatForumInfo selectItem) {
        IssueWorkRequest issueWorkRequest = new IssueWorkRequest();
        issueWorkRequest.chat_docId = selectItem.getDocId();

        ArrayList<String> forumnoteids = new ArrayList<>();
        forumnoteids.add(selectItem.getId());
        issueWorkRequest.forumnoteids = forumnoteids;

        issueWorkRequest.wfcolor = "#3a87ad";

        issueWorkRequest.keywordtagid = keywordtagid;

        String subject = selectItem.getMessage();
        if (subject != null) {
            issueWorkRequest.msubject = subject;
            issueWorkRequest.message_body = "";
        }

        // A whitespace-only subject is replaced with the fallback title "无标题".
        if (issueWorkRequest.msubject.trim().length() == 0) {
            issueWorkRequest.msubject = "无标题";
        }
        issueWorkRequest.wfstateseq = 2;

        issueWorkRequest.UserIntField6 = "1";

        issueWorkRequest.members = new ArrayList<>();
        Member member1 = new Member();
        member1.userid = login_userid;
        member1.isadmin = 1;

        issueWorkRequest.members.add(member1);

        restService.addDocTask(sessionId, issueWorkRequest, new Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse issueWorkResponse, Response response) {
                waitDialog.stopProgressDialog();
                // On a failed response the dialog closes with no message. On success the matter
                // lists that are currently open are refreshed.
                if (issueWorkResponse.isSuccess) {
                    Toast.makeText(ctx, str_set_success, Toast.LENGTH_SHORT).show();
                    if (CommonField.matterFragmentL != null) CommonField.matterFragmentL.refresh();
                    if (CommonField.matterLabelFragment != null)
                        CommonField.matterLabelFragment.refreshMatter();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
            }
        });


    }

    private void getDocTodoCount() {

        // Requires a network connection. The global unread count is refreshed before the request
        // is sent.
        if (!CollectUtil.isNetworkConnected(activity))
            return;
        if (CommonField.chatNewActivity != null) CommonField.chatNewActivity.getUnreadAllCount1();

        DocTodoCount.DocTodoCountRequest request = new DocTodoCount.DocTodoCountRequest();
        restService.getDocTodoCount(sessionId, request, new Callback<DocTodoCount.DocTodoCountResponse>() {
            @Override
            public void success(DocTodoCount.DocTodoCountResponse docTodoCountResponse, Response response) {
                if (docTodoCountResponse != null) {
                    // Error -9 sends the user back to login. Any other response is pushed to every
                    // open fragment that shows unread counts. Network failures are ignored.
                    if (docTodoCountResponse.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else {
                        if (CommonField.matterFragmentL != null) {
                            CommonField.matterFragmentL.updateUnreadCount(docTodoCountResponse);
                            if (CommonField.matterFragmentL.matterFragmentInner != null) {
                                CommonField.matterFragmentL.matterFragmentInner.updateUnreadCount(docTodoCountResponse);
                            }
                        }
                        if (CommonField.matterLabelFragment != null) {
                            CommonField.matterLabelFragment.updateUnreadCount(docTodoCountResponse);
                        }

                        if (CommonField.notificationFragment != null) {
                            CommonField.notificationFragment.updateUnreadCount(docTodoCountResponse);
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void setStickOnTopInterface(final ChatForumInfo stickyonItem) {
        ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
        request.setDocId(stickyonItem.getDocId());
        List<ChatMsgTop> ct = new ArrayList<>();
        ChatMsgTop ctop = new ChatMsgTop();
        ctop.setForumnoteid(stickyonItem.getId());
        ctop.setIstop(true);
        ct.add(ctop);
        request.setItems(ct);
        restService.setStickyOnTop(sessionId, request, new Callback<ChatMsgsIsTopResponse>() {
            @Override
            public void success(ChatMsgsIsTopResponse response, Response response1) {
                if (response.isSuccess()) {
                    if (down_scroll_layout.getVisibility() == View.GONE) {
                        down_scroll_layout.setVisibility(View.VISIBLE);
                    }

                    // Any earlier entry with the same id is removed before appending. The pinned
                    // list then never holds the item twice, and the newest pin is always last,
                    // which is where the list scrolls to.
                    if (top_list_new != null && top_list_new.size() > 0) {
                        String id = stickyonItem.getId();
                        ChatForumInfo hdInfo = null;
                        for (ChatForumInfo chatForumInfo : top_list_new) {
                            if (id.equals(chatForumInfo.getId())) {
                                hdInfo = chatForumInfo;
                                break;
                            }
                        }
                        if (hdInfo != null) top_list_new.remove(hdInfo);
                    }
                    top_list_new.add(stickyonItem);
                    int num = top_list_new.size();

                    recyclerView.scrollToPosition(num - 1);

                    lastItemHeight(num);
                    refreshPinnedCount(num, stickyonItem.getMessage());
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * The 1000 ms delay lets the list lay out before measuring. getChildAt indexes attached
     * children only. When top_count is 0 the index is -1, and getChildAt returns null for an
     * out-of-range index, so nothing is measured.
     */
    private void lastItemHeight(final int top_count) {
        handler_lastItem_height.postDelayed(new Runnable() {
            @Override
            public void run() {
                View childAt = ChatFragment.this.recyclerView.getChildAt(top_count - 1);
                if (childAt != null) {
                    ChatFragment.this.initOffSet(childAt.getHeight());
                }
            }
        }, 1000L);
    }

    /**
     * Online, the row is removed locally at once. If it has a server id, a "delete" action is also
     * queued and the whole queue is sent. Offline, only rows without a server id (never reached
     * the server) are removed; rows with an id are left untouched.
     */
    public void delChatForumInfofromadapter(ChatForumInfo item, String str) {
        String strId = item.getId();
        try {
            if (AndroidMethod.isNetworkConnected(this.ctx)) {
                del(item, str);
                if (strId != null && strId.length() > 0) {
                    insertChatDel(item, str);
                    // Sends every pending action, not just this one, so actions queued earlier
                    // ride along with this request.
                    List<Wfforumnoteuseraction> wfforumnoteuseractions = this.chatDeleteDao.queryForAll();
                    if (wfforumnoteuseractions != null && wfforumnoteuseractions.size() > 0) {
                        // Stopped again in both callbacks of doneDelInterface.
                        ChatActivity.waitDialog.startProgressDialog(this.str_loadingNow);
                        doneDelInterface(wfforumnoteuseractions, str);
                    }
                }
            } else if (strId == null) {
                del(item, str);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The row is deleted before the table is re-read, so the reload excludes it. If the table is
     * now empty, the adapter stays cleared and nothing is redrawn. str must be non-null.
     */
    private void del(ChatForumInfo item, String str) throws SQLException {
        this.chatForumInfoDao.delete(item);
        if (str.equals("D")) {
            this.adapter.clear();
            List<ChatForumInfo> db = queryDataFromTable();
            this.chatForums = db;
            if (db != null && db.size() > 0) {
                showDatafromselectDb();
            }
        }
    }

    /**
     * Queues one action row stamped with the current time. If create fails, the exception is only
     * printed, and the send that follows carries just the earlier pending rows.
     */
    private void insertChatDel(ChatForumInfo fromUser, String str) {
        String wfforumdocid = fromUser.getDocId();
        String forumnoteid = fromUser.getId();
        String userid = fromUser.getUserid();
        // The return value is discarded; the queued time comes from getCurrentTime instead.
        fromUser.getDateTime();
        Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
        wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
        wfforumnoteuseraction.setForumnoteid(forumnoteid);
        wfforumnoteuseraction.setUserid(userid);
        wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
        wfforumnoteuseraction.setActiontype(str);
        try {
            this.chatDeleteDao.create(wfforumnoteuseraction);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as insertChatDel for each item. A failed insert skips only that item.
     */
    private void insertChatDelInfos(List<ChatForumInfo> items, String str) {
        for (ChatForumInfo item : items) {
            String wfforumdocid = item.getDocId();
            String forumnoteid = item.getId();
            String userid = item.getUserid();
            item.getDateTime();
            Wfforumnoteuseraction wfforumnoteuseraction = new Wfforumnoteuseraction();
            wfforumnoteuseraction.setWfforumdocid(wfforumdocid);
            wfforumnoteuseraction.setForumnoteid(forumnoteid);
            wfforumnoteuseraction.setUserid(userid);
            wfforumnoteuseraction.setEnterdate(AndroidMethod.getCurrentTime());
            wfforumnoteuseraction.setActiontype(str);
            try {
                this.chatDeleteDao.create(wfforumnoteuseraction);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * appenterdate carries the time the action was queued, not the send time. On failure the rows
     * stay queued and go out again with the next delete. On success only the rows in list_dels are
     * removed, so rows queued meanwhile survive.
     */
    private void doneDelInterface(final List<Wfforumnoteuseraction> list_dels, final String str) {
        ForumnoteActionRequest forumnoteActionRequest = new ForumnoteActionRequest();
        List<ForumnoteActionRequest.ChatDelete> chatDeletes = new ArrayList();
        for (Wfforumnoteuseraction wfforumnoteuseraction : list_dels) {
            String wfforumdocid = wfforumnoteuseraction.getWfforumdocid();
            String forumnoteid = wfforumnoteuseraction.getForumnoteid();
            String enterdate = wfforumnoteuseraction.getEnterdate();
            String actiontype = wfforumnoteuseraction.getActiontype();
            ForumnoteActionRequest.ChatDelete chatDelete = new ForumnoteActionRequest.ChatDelete();
            chatDelete.setWfformdocid(wfforumdocid);
            chatDelete.setForumnoteid(forumnoteid);
            chatDelete.setAppenterdate(enterdate);
            chatDelete.setActiontype(actiontype);
            chatDeletes.add(chatDelete);
        }
        forumnoteActionRequest.setItems(chatDeletes);
        this.restService.setForumnoteAction(this.sessionId, forumnoteActionRequest, new Callback<ForumnoteActionResult>() {
            @Override
            public void failure(RetrofitError error) {
                ChatActivity.waitDialog.stopProgressDialog();
                ChatFragment chatFragment = ChatFragment.this;
                chatFragment.showPromptDialog(chatFragment.str_fail);
            }

            @Override
            public void success(ForumnoteActionResult arg0, Response arg1) {
                ChatActivity.waitDialog.stopProgressDialog();
                try {
                    // For "C" the list is rebuilt from the database only after the server accepts.
                    if (str.equals("C")) {
                        ChatFragment.this.adapter.clear();
                        ChatFragment.this.selectDbDone();
                    }
                    // the server has the actions now, so the local queue is cleared
                    ChatFragment.this.chatDeleteDao.delete(list_dels);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Any exception from the resend, such as a bad zoom value, is swallowed here.
     */
    public void resetSendChatForumInfo(ChatForumInfo forum) {
        try {
            resetSend(forum);
        } catch (Exception e) {
        }
    }

    /**
     * For any non-null flag other than "1", the path in getFile is deleted after the row. A null
     * flag removes only the row.
     */
    private void delTwoDb(ChatForumInfo chatInfo, Dao<ChatNewListInfo, Integer> chatNewDao) throws SQLException {
        chatForumInfoDao.delete(chatInfo);
        String flag = chatInfo.getFlag();
        String filename = chatInfo.getFile();
        if (flag != null && !flag.equals("1")) {
            new File(filename).delete();
        }
    }

    private void resetSend(ChatForumInfo chatInfo) {
        if (list_chatInfo != null && list_chatInfo.size() > 0) {
            // remove uses equals; an entry not in the list leaves it unchanged.
            this.list_chatInfo.remove(chatInfo);
        }
        reSendFailure(chatInfo);
    }

    // Resends a failed message according to its flag: text, image, voice, map or video.
    private void reSendFailure(ChatForumInfo chatForumInfo) {
        String flag = chatForumInfo.getFlag();
        String docId_to = chatForumInfo.getDocId();
        if ("1".equals(flag)) {
            // The failed message's own c_forumnoteid is reused, so the resent copy keeps the same
            // client id rather than a new timestamp.
            this.time_stamp = chatForumInfo.getC_forumnoteid();
            doneSendMsgNew(docId_to, chatForumInfo, false);
        } else if ("2".equals(flag)) {
            String filename = chatForumInfo.getFile();
            // The file is read and encoded at resend time, not when the message first failed.
            String imageData = AndroidMethod.changBase64(filename);
            this.time_stamp = chatForumInfo.getC_forumnoteid();
            AddCommentOneBase64Request request = new AddCommentOneBase64Request();
            request.setImageData(imageData);
            request.setC_forumnoteid(this.time_stamp);
            doneSendPicNew(docId_to, "images.jpeg", request, chatForumInfo);
        } else if ("3".equals(flag)) {
            // For voice the file path is stored in the message field, not in getFile.
            String filepath = chatForumInfo.getMessage();
            new UploadFileToServer(filepath, "", chatForumInfo.getC_forumnoteid(), "voice", chatForumInfo.getTimeInstance()).execute(new Void[0]);
        } else if ("4".equals(flag)) {
            String filename = chatForumInfo.getFileName();
            String imageData = AndroidMethod.changBase64(chatForumInfo.getFile());
            CommentRequest request = new CommentRequest();
            request.setImageData(imageData);
            request.setC_forumnoteid(chatForumInfo.getC_forumnoteid());
            SendEntity entity = new SendEntity();
            entity.setAddress(chatForumInfo.getMessage());
            // parseFloat throws on a null or non-numeric zoom, which aborts this resend.
            entity.setZoom(Float.parseFloat(chatForumInfo.getIntzoom()));
            // Longitude first, then latitude, separated by one space, e.g. "121.47 31.23".
            entity.setXy(chatForumInfo.getLongitude() + " " + chatForumInfo.getLatitude());
            doneSendPicMap(docId_to, filename, request, chatForumInfo, entity);
        } else if ("5".equals(flag)) {
            String path = chatForumInfo.getFile();
            // Only the path is passed; this branch does not reuse the message's c_forumnoteid.
            // Flags other than 1 to 5 are not resent.
            useUploadVideo(1, path, "");
        }
    }

    /**
     * Builds the repost from ForwardingFragment's static state. A multi-select list sends all its
     * ids but sets c_forumnoteid only when it holds exactly one. A single id is appended to the
     * same list and always sets a new timestamp, overriding any set above.
     */
    @Override
    public void flushChat() {
        final AddCommentRepostRequest request = new AddCommentRepostRequest();
        request.setDocId(ForwardingFragment.docId_wp);
        List<String> ids = new ArrayList<>();
        if (ForwardingFragment.chatForumInfo_list != null && ForwardingFragment.chatForumInfo_list.size() > 0) {
            for (ChatForumInfo info : ForwardingFragment.chatForumInfo_list) {
                ids.add(info.getId());
            }
            request.setForumnoteids(ids);
            if (ForwardingFragment.chatForumInfo_list.size() == 1) {
                // Milliseconds since the epoch as a decimal string, used as the client id of the
                // forwarded copy.
                this.time_stamp = System.currentTimeMillis() + "";
                request.setC_forumnoteid(this.time_stamp);
            }
        }
        if (ForwardingFragment.id != null && ForwardingFragment.id.length() > 0) {
            ids.add(ForwardingFragment.id);
            request.setForumnoteids(ids);
            this.time_stamp = System.currentTimeMillis() + "";
            request.setC_forumnoteid(this.time_stamp);
        }
        // "1" means the target is this open chat, so the result is merged into the view. "2" only
        // shows a prompt. to must be non-null.
        if (this.to.equals(ForwardingFragment.docId_wp)) {
            forwardAll(request, "1");
        } else {
            forwardAll(request, "2");
        }
    }

    private void forwardAll(AddCommentRepostRequest request, final String from) {
        this.restService.addCommentRepostV2(this.sessionId, request, new Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse response, Response response1) {
                if (response != null) {
                    if (from.equals("1")) {
                        try {
                            // Any exception, such as a response without getOther, is printed and
                            // the merge is skipped.
                            ChatFragment.this.list_forward = response.getOther().getChatList();
                            Message message = Message.obtain();
                            message.obj = response;
                            // The message carries the response to myHandler after one second.
                            message.what = GET_FORUMCOMMENDINTERFACE_FONT;
                            ChatFragment.this.myHandler.sendMessageDelayed(message, 1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (from.equals("2")) {
                        ChatFragment chatFragment = ChatFragment.this;
                        chatFragment.showPromptDialog(chatFragment.str_forward_success);
                    }
                    String msg = response.getMessage();
                    // Compared as an exact literal: the user is logged out only when the server
                    // text matches character for character.
                    if (msg.equals("权限不足,请先登录")) {
                        AndroidMethod.logoutByCast(ChatFragment.this.ctx);
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                ChatFragment chatFragment = ChatFragment.this;
                chatFragment.showPromptDialog(chatFragment.str_forward_fail);
            }
        });
    }

    /**
     * Shows the normal bottom bar and reloads the bot shortcuts for a fixed store id with type
     * "ai".
     */
    private void getCustomerService() {
        this.ll_bottomNormal.setVisibility(View.VISIBLE);
        if (this.list_bot != null) {
            this.list_bot.clear();
        }
        // list_bot was just cleared, so this check always passes and the list is fetched on every
        // call.
        if (this.list_bot == null || (this.list_bot != null && this.list_bot.size() == 0)) {
            CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest();
            customerServiceRequest.setStores_id("26443");
            customerServiceRequest.setType("ai");
            this.restService.getCustomerService(this.sessionId, customerServiceRequest, new Callback<CustomerServiceResponse>() {
                @Override
                public void success(CustomerServiceResponse customerServiceResponse, Response response) {
                    // A null or empty item list hides the shortcut row. A failed request leaves
                    // the row as it was.
                    ChatFragment.this.list_bot = customerServiceResponse.getItems();
                    if (ChatFragment.this.list_bot != null && ChatFragment.this.list_bot.size() > 0) {
                        ChatFragment.this.ll_cs.setVisibility(View.VISIBLE);
                        ChatFragment.this.gridAdapter = new CustomerShorCutAdapter(ChatFragment.this.ctx, ChatFragment.this.list_bot);
                        ChatFragment.this.gv_cs_shorcut.setAdapter(ChatFragment.this.gridAdapter);
                    } else {
                        ChatFragment.this.ll_cs.setVisibility(View.GONE);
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
        switch (view.getId()) {
            case R.id.ib_noAnalyzeWeb:
                this.sub_title = null;
                this.sub_url = null;
                this.sub_description = null;
                this.sub_image = null;
                this.ll_analyzeWeb.setVisibility(View.GONE);
                this.view_line.setVisibility(View.GONE);
                break;
            case R.id.ib_select_pic:
                // The icon is set for the new state before the flag flips, so it shows the state
                // after this tap.
                if (!this.isSelectPic) {
                    this.ib_select_pic.setImageResource(R.drawable.image_ai_checked);
                } else {
                    this.ib_select_pic.setImageResource(R.drawable.image_ai);
                }
                this.isSelectPic = !this.isSelectPic;
                break;
            case R.id.im_reply_del:
                hiddenReplyShow();
                break;
            case R.id.kill_sure:
                delChatNewinfoByDocId();
                getActivity().finish();
                break;
            case R.id.layout_ok:
                this.popuWindow.dismiss();
                break;
            case R.id.linner_addgroup: {
                // Stopped in both callbacks. Only the current user is added to the group.
                ChatActivity.waitDialog.startProgressDialog(this.str_loadingNow);
                AddGroupV2Request request = new AddGroupV2Request();
                List<MemberUser> users = new ArrayList<>();
                MemberUser user = new MemberUser();
                user.setUserid(this.activity.getId_user());
                users.add(user);
                // Falls back to ChatActivity.to when this fragment has no target.
                if (this.to != null) {
                    request.setDocId(this.to);
                } else {
                    request.setDocId(ChatActivity.to);
                }
                request.setUsers(users);
                this.restService.addMembersToChatGroupV2(this.sessionId, request, new Callback<AddGroupV2Response>() {
                    @Override
                    public void failure(RetrofitError retrofitError) {
                        ChatActivity.waitDialog.stopProgressDialog();
                    }

                    @Override
                    public void success(AddGroupV2Response addGroupV2Response, Response response) {
                        ChatActivity.waitDialog.stopProgressDialog();
                        if (addGroupV2Response.isSuccess()) {
                            ChatFragment.this.showBottomAddGroup();
                            if (CommonField.chatActivity != null) {
                                CommonField.chatActivity.showPicCamaraView();
                            }
                        } else {
                            String status = addGroupV2Response.getStatus();
                            String message = addGroupV2Response.getMessage();
                            // Only status "-1" shows the server message; other failures stay
                            // silent.
                            if ("-1".equals(status)) {
                                Toast.makeText(ChatFragment.this.ctx, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                break;
            }
            case R.id.linner_closechat: {
                Intent intent = new Intent(this.ctx, CustomerScoreActivity.class);
                // Always uses ChatActivity.to, even when this.to is set.
                intent.putExtra("docId", ChatActivity.to);
                this.ctx.startActivity(intent);
                break;
            }
            case R.id.linner_exit:
                getActivity().finish();
                break;
            case R.id.linner_gochat:
                this.ll_bottomNormal.setVisibility(View.VISIBLE);
                this.rl_costumer.setVisibility(View.GONE);
                getFocusPopupInput();
                // Fetches only while list_bot is null. Once a request returns an empty list, this
                // button never fetches again. When getItems returns null, the next tap retries.
                // Unlike getCustomerService, the row is never hidden here.
                if (this.list_bot == null) {
                    CustomerServiceRequest customerServiceRequest = new CustomerServiceRequest();
                    customerServiceRequest.setStores_id(this.stores_id);
                    customerServiceRequest.setIsadmin(this.is_cs);
                    this.restService.getCustomerService(this.sessionId, customerServiceRequest, new Callback<CustomerServiceResponse>() {
                        @Override
                        public void success(CustomerServiceResponse customerServiceResponse, Response response) {
                            ChatFragment.this.list_bot = customerServiceResponse.getItems();
                            if (ChatFragment.this.list_bot != null && ChatFragment.this.list_bot.size() > 0) {
                                ChatFragment.this.ll_cs.setVisibility(View.VISIBLE);
                                CustomerShorCutAdapter customerShorCutAdapter = new CustomerShorCutAdapter(ChatFragment.this.ctx, ChatFragment.this.list_bot);
                                ChatFragment.this.gv_cs_shorcut.setAdapter(customerShorCutAdapter);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                        }
                    });
                }
                break;
            case R.id.ll_del:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    delChatForumInfos(this.list_checked);
                    this.activity.showTitle();
                }
                break;
            case R.id.ll_forward:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    this.activity.showTitle();
                    Intent intent2 = new Intent();
                    intent2.setClass(this.ctx, Forwarding2Activity.class);
                    Bundle bundle = new Bundle();
                    // The cast needs list_checked's runtime type to be Serializable; otherwise
                    // ClassCastException is thrown.
                    bundle.putSerializable("list_checked", (Serializable) this.list_checked);
                    intent2.putExtras(bundle);
                    this.ctx.startActivity(intent2);
                }
                break;
            case R.id.ll_meeting_cancel:
                if (DialogVideoMeetingTipNew.mp != null) {
                    DialogVideoMeetingTipNew.mp.pause();
                }
                this.ll_meeting_person.setVisibility(View.GONE);
                break;
            case R.id.ll_meetting:
                // If a call activity already exists, the user returns to it instead of seeing the
                // meeting picker.
                if (AliRtcCommonField.videoCallActivity != null) {
                    startActivity(new Intent(this.ctx, VideoCallActivity.class));
                    break;
                }
                this.ll_meeting_person.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_task:
                if (this.list_checked != null && this.list_checked.size() > 0) {
                    if (AndroidMethod.isNetworkOk(this.ctx)) {
                        // While is_true is set, online taps do nothing. The break below keeps the
                        // no-network toast for offline taps only.
                        if (!this.is_true) {
                            Intent intent3 = new Intent(this.ctx, TagManagementActivity.class);
                            Bundle bundle2 = new Bundle();
                            bundle2.putSerializable("list_checked", (Serializable) this.list_checked);
                            intent3.putExtras(bundle2);
                            this.ctx.startActivity(intent3);
                            this.activity.showTitle();
                        }
                        break;
                    }
                    Toast.makeText(this.ctx, this.str_bad_net, Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.tv_timeout:
                if (AndroidMethod.wpserviceMethodFlag == 301) {
                    refreshChatsArray();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Two outcomes of joining channel. With auth info, it opens the add-members screen as the
     * creator of doc `to`. Without it, it enters the call for ChatActivity.to. Success needs both
     * isSuccess and status 0, and a null response is reported like a network failure.
     */
    private void meetingJoin(final String channel, final RTCAuthInfo info) {
        MeetingGet.Request request = new MeetingGet.Request();
        request.channel = channel;
        restService.meetingJoin(sessionId, request, new retrofit.Callback<MeetingGet.Response>() {
            @Override
            public void success(MeetingGet.Response response, Response response2) {
                if (null != response) {
                    if (response.isSuccess && response.status == 0) {
                        if(info != null){

                            Intent intent = new Intent(ctx, MeetingAddMembersActivity.class);
                            intent.putExtra("docId",to);
                            intent.putExtra("roomid", channel);
                            intent.putExtra("from","create");
                            intent.putExtra("rtcAuthInfo",info);
                            startActivity(intent);

                        }else{
                            Intent intent = new Intent();
                            intent.setClass(ctx,HMRTCActivity.class);
                            intent.putExtra("roomid",channel);
                            intent.putExtra("docId",ChatActivity.to);
                            ctx.startActivity(intent);
                        }
                    } else {
                        // The "" prefix shows a null message as the text "null" instead of
                        // throwing.
                        Toast.makeText(ctx, "" + response.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(ctx, "" + ctx.getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Hidden reply box
     */
    public void hiddenReplyShow() {
        // Clearing reply_item before hiding keeps the next message from being sent as a reply.
        reply_item = null;
        ll_rp.setVisibility(View.GONE);
    }

    public void showBottomAddGroup() {
        ll_bottomNormal.setVisibility(View.VISIBLE);
        set_iocn.setVisibility(View.VISIBLE);
        set_iocn.setClickable(true);
        rl_chatgroup.setVisibility(View.GONE);
    }

    /**
     * Local rows are deleted only while online. Offline, nothing changes and only a prompt
     * appears. Every pending action in chatDeleteDao is sent, not just this batch, so earlier
     * unsent deletions go out too.
     */
    public void delChatForumInfos(List<ChatForumInfo> list) {
        try {
            if (AndroidMethod.isNetworkConnected(ctx)) {
                chatForumInfoDao.delete(list);
                chatForums = queryDataFromTable();
                // The list is redrawn here only if rows remain after the delete.
                if (chatForums != null && chatForums.size() > 0) {
                    showDatafromselectDb();
                }
                insertChatDelInfos(list, "D");
                List<Wfforumnoteuseraction> wfforumnoteuseractions = chatDeleteDao.queryForAll();
                if (wfforumnoteuseractions != null && wfforumnoteuseractions.size() > 0) {
                    // The progress dialog opens only when there is something to send.
                    ChatActivity.waitDialog.startProgressDialog(str_loadingNow);
                    doneDelInterface(wfforumnoteuseractions, "D");
                }

            } else {

                showPromptDialog(str_bad_net);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    //弹出输入框
    private void getFocusPopupInput() {
        ChatActivity.mEditTextContent.setFocusable(true);
        InputMethodManager m = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput toggles, so a keyboard that is already open is closed.
        m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void delChatNewinfoByDocId() {
        try {
            // Removes every conversation-list row for this doc, not just one.
            chatnewDao.delete(chatnewDao.queryForEq("docId", to));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends the sorted table to the adapter without clearing it first. is_last_printer is a
     * one-shot flag, reset as soon as the adapter has it.
     */
    private List<ChatForumInfo> selectOrderByDb() {
        List<ChatForumInfo> list_chat = queryDataFromTable();
        Collections.sort(list_chat, comparator);
        list_chatInfo = list_chat;
        adapter.addAll(list_chat);
        adapter.setIsLastPrinter(is_last_printer);
        is_last_printer = false;
        //定位显示到最后的Item
        setPostionLast(list_chat, 1);
        return list_chat;
    }

    /**
     * 刷新视频文件
     */
    public List<ChatForumInfo> sendVidioRefresh(ChatForumInfo tempEntity, List<ChatForumInfo> list_chatInfo2) {
        List<ChatForumInfo> list_chatInfo3 = queryDataFromTable();
        Collections.sort(list_chatInfo3, comparator);
        list_chatInfo = list_chatInfo3;
        String temp_id = tempEntity.getId();
        list_chatInfo2.get(list_chatInfo2.size() - 1).setTemp_id(temp_id);
        mDocs.remove(tempEntity);
        mDocs.addAll(list_chatInfo2);
        adapter.notifyDataSetChanged();
        return list_chatInfo3;
    }

    /**
     * Stamps the entity with the current doc and user, then rebuilds the adapter from
     * list_chatInfo. The reply item is handed over before the rebuild.
     */
    public void sendSdVidioRefresh(ChatForumInfo entity) {
        entity.setDocId(to);
        entity.setUserid(id_user);
        entity.setFlag("5");
        list_chatInfo.add(entity);
        if (reply_item != null) {
            adapter.setReplyItemValue(reply_item);
        }

        // clear first so the adapter holds no duplicated Chatinfo
        adapter.clear();
        adapter.addAll(list_chatInfo);
        setPostionLast(list_chatInfo, 1);
    }

    /**
     * 本地获取数据
     */
    private void displayData() {
        // An empty table leaves the adapter as it was. It is only cleared when there are rows to
        // replace it with.
        List<ChatForumInfo> list_chat = queryDataFromTable();
        if (list_chat != null && list_chat.size() > 0) {
            adapter.clear();
            Collections.sort(list_chat, comparator);
            adapter.addAll(list_chat);
            setPostionLast(list_chat, 1);
        }

    }

    /**
     * 显示到listhview最后一条
     */
    private void setPostionLast(final List<ChatForumInfo> list_chat, final int i) {
        // Posted so the selection runs after the list view has taken the new adapter contents. i
        // == 1 counts the list view itself, other values count list_chat. For example, i = 2 with
        // 10 rows selects index 8.
        listView.post(new Runnable() {
            @Override
            public void run() {
                if (i == 1) {
                    listView.setSelection(listView.getCount() - i);
                } else {
                    listView.setSelection(list_chat.size() - i);
                }
            }
        });
    }


    //处理开始加载的网络状态之  ChatForumResponse 返回成功
    private void doneSuccessResponse(ChatForumResponse respone) {
        // The response is ignored entirely once AndroidMethod.requestTimeOut is set. Any
        // exception, including a null getOther() or a bad number, is swallowed silently, which can
        // leave the order header filled but the list not redrawn.
        try {
            if (!AndroidMethod.requestTimeOut) {
                if (respone != null) {
                    String status = respone.getStatus();
                    // messagelife is stored before the status check and is later read by
                    // donechatforumcommentFontV2.
                    messagelife = respone.getMessagelife();

                    if (status != null && status.equals("4")) {
                        alertDialog();
                    } else {
                        if (appid != null && appid.equals("7")) {//展示--order

                            ordergoods_linner.setVisibility(View.VISIBLE);
                            linner_total.setVisibility(View.GONE);
                            imageView_groupline.setVisibility(View.GONE);
                            doneActionBar(respone);//设置tittle
                            doneTitle(respone);//商品列表
                        }

                        List<ChatForumInfo> list_chat = respone.getOther().getChatList();
                        String lastforumnoteid = respone.getLastforumnoteid();
                        if (list_chat != null && list_chat.size() > 0) {
                            GetMissedData(list_chat, lastforumnoteid, messagelife);
                        } else {

                            // With no new messages, the table is pruned and redrawn only for a
                            // non-empty message life other than "0". Otherwise the list is left
                            // untouched.
                            if (messagelife != null && messagelife.length() > 0 && !"0".equals(messagelife)) {
                                delChatforuminfoByMassagelife(messagelife);
                                listviewShowData(adapter);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decides whether messages are missing between the local table and the server. send_maxid is
     * the larger of the highest local id for this doc and sd_maxchatId. Example: local 120, sd
     * 130, last 150 gives 130 < 150, so ids after 130 are fetched. A value of 150 or more merges
     * list_chat directly. Non-numeric ids throw NumberFormatException, which the caller's catch
     * swallows.
     */
    private void GetMissedData(List<ChatForumInfo> list_chat, String lastforumnoteid, String messagelife) throws SQLException {
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            int last_forumnoteid = Integer.parseInt(lastforumnoteid);
            QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
            qb.orderBy("id", false).limit(1).where().eq("docId", to);
            ChatForumInfo entity1 = qb.queryForFirst();

            // When a message life is set, the gap fetch is skipped and the received list is merged
            // as-is.
            if (messagelife != null && !"0".equals(messagelife)) {//已经清空
                compareInsertUpadteShowData(list_chat, messagelife);
            } else {

                // After a clear, sd_maxchatId is re-read rather than reusing the cached value.
                if (flag_clear != null && flag_clear.length() > 0) {
                    //每次清空之后不比较发送最大id
                    sd_maxchatId = getSdMaxChatId();
                }

                if (entity1 == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        this.send_maxid = Integer.parseInt(sd_maxchatId);
                    } else {
                        this.send_maxid = 0;
                    }
                } else {
                    this.send_maxid = Integer.parseInt(entity1.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                        if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                            this.send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }


                // With nothing known locally there is no gap to fill, so the received list is
                // merged directly.
                if (send_maxid == 0) {
                    compareInsertUpadteShowData(list_chat, messagelife);
                } else if (this.send_maxid < last_forumnoteid) {
                    search_maxid = send_maxid;
                    doneGetForumCommendInterfaceFont("" + search_maxid, "1");
                } else {
                    compareInsertUpadteShowData(list_chat, messagelife);
                }
            }

        } else {

            //对比数据库 加载，显示
            if (list_chat != null && list_chat.size() > 0) {
                // Without a last id from the server, no gap check is possible, so the received
                // list is merged into the current table.
                compareToDoneDbFont(list_chat, chatForums);
            }
            listviewShowData(adapter);

        }
    }

    /**
     * Pruning by messagelife runs after the merge and before the redraw, so the list shows the
     * pruned table.
     */
    private void compareInsertUpadteShowData(List<ChatForumInfo> list_chat, String messagelife) {
        if (list_chat != null && list_chat.size() > 0) {
            compareToDoneDbFont(list_chat, chatForums);
        }
        delChatforuminfoByMassagelife(messagelife);
        listviewShowData(adapter);
    }

    /**
     * Appends to orderlist without clearing it. Only the first item is shown, since subList(0, 1)
     * is a view backed by orderlist. The view-more text appears only with more than one item.
     * good_url and total_qty come from the order and are shared by every item.
     */
    private void doneOrdercustom1(ChatOrderForumResponse response) {
        HashMap<String, Object> hashMapOther = response.getOther().getStoreOrder();
        String good_url = null;
        if (hashMapOther.get("wfemlUrl") != null) {
            good_url = String.valueOf(hashMapOther.get("wfemlUrl"));
        }
        String total_qty = null;
        if (hashMapOther.get("total_qty") != null) {
            total_qty = String.valueOf(hashMapOther.get("total_qty"));
        }
        if (hashMapOther.get("orderUrl") != null) {
            orderUrl = String.valueOf(hashMapOther.get("orderUrl"));
        }
        List<LinkedTreeMap> list = (List<LinkedTreeMap>) hashMapOther.get("orderItems");
        if (list != null && list.size() > 0) {
            for (LinkedTreeMap map : list) {
                OrderGoodEntity entity = new OrderGoodEntity();
                entity.setGood_url(good_url);
                if (map.get("goods_name") != null) {
                    entity.setGoods_name(String.valueOf(map.get("goods_name")));
                }
                if (map.get("total_price") != null) {
                    entity.setTotal_price(String.valueOf(map.get("total_price")));
                }
                orderlist.add(entity);
            }
            setAdapter(orderlist.subList(0, 1));
            goods_num.setText("共" + AndroidMethod.delZeroMethod(total_qty) + "件商品");
            if (orderlist != null && orderlist.size() > 1) {
                search_all.setText(str_down_view);
            }
        }
        List<LinkedTreeMap> list_store = (List<LinkedTreeMap>) hashMapOther.get("store");
        if (list_store != null && list_store.size() > 0) {//设置tittle
            LinkedTreeMap treeMap = list_store.get(0);
            final String stores_url;
            String stores_name;
            if (treeMap.get("stores_name") != null) {
                stores_name = String.valueOf(treeMap.get("stores_name"));
                if (stores_name != null && stores_name.length() > 0) {
                    ChatActivity.title.setText(stores_name);
                }
            }

            if (treeMap.get("stores_url") != null) {
                stores_url = String.valueOf(treeMap.get("stores_url"));
                if (stores_url != null && stores_url.length() > 0) {
                    // The title opens the store page in WebActivity. A later call replaces the
                    // earlier listener.
                    ChatActivity.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(ctx, WebActivity.class);
                            mIntent.putExtra("url", stores_url);
                            startActivity(mIntent);
                        }
                    });
                }
            }
        }

    }


    /**
     * Shows only the first good and rebuilds orderlist from scratch. The header is hidden when
     * there are no goods or the first has no goods_name.
     */
    private void doneTitle(ChatForumResponse response) {
        String goods_name, total_price, good_url, goods_linkedurl;
        if (orderlist != null && orderlist.size() > 0) {
            orderlist.clear();
        }
        List<HashMap<String, Object>> good_list = response.getOther().getGoods();
        if (good_list != null && good_list.size() > 0) {
            header.setVisibility(View.VISIBLE);
            OrderGoodEntity entity = new OrderGoodEntity();
            HashMap<String, Object> good_map = good_list.get(0);
            if (good_map.get("goods_name") != null) {
                goods_name = String.valueOf(good_map.get("goods_name"));

                if (goods_name != null && goods_name.length() > 0) {
                    entity.setGoods_name(goods_name);
                }
                if (good_map.get("shop_price") != null) {
                    total_price = String.valueOf(good_map.get("shop_price"));
                    if (total_price != null && total_price.length() > 0) {
                        entity.setTotal_price(total_price);
                    }
                }
                if (good_map.get("wfemlUrl") != null) {
                    good_url = String.valueOf(good_map.get("wfemlUrl"));
                    if (good_url != null && good_url.length() > 0) {
                        entity.setGood_url(good_url);
                    }
                }
                if (good_map.get("goods_url") != null) {
                    goods_linkedurl = String.valueOf(good_map.get("goods_url"));
                    if (goods_linkedurl != null && goods_linkedurl.length() > 0) {
                        entity.setGoods_linkedurl(goods_linkedurl);
                    }
                }
                // Gson reads JSON numbers as Double, so 2 arrives as "2.0" and is cut to "2"
                // (US$). A value without "." leaves base_curr_id empty. Both the empty value and
                // any id other than 1, 2 or 3 fall back to ￥.
                if(good_map.get("base_curr_id") != null){
                    String base_curr_id="";
                    String temp=String.valueOf(good_map.get("base_curr_id"));
                    if(temp != null && temp.contains(".")){
                        int lend =temp.indexOf(".");
                        base_curr_id =temp.substring(0,lend);
                    }
                    entity.setBase_curr_id(base_curr_id);
                    entity.setCoin("￥");
                    if(base_curr_id.equals("1")){
                        entity.setCoin("￥");
                    }else if(base_curr_id.equals("2")){
                        entity.setCoin("US$");
                    }else if(base_curr_id.equals("3")){
                        entity.setCoin("HK$");
                    }
                }else{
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
     * Sets the title and its click target from the first store. stores_id comes back from Gson as
     * a Double string, so "12.0" is stored as "12". The local stores_id shadows the field, which
     * is assigned explicitly.
     */
    private void doneActionBar(ChatForumResponse response) {
        String stores_name;
        final String stores_url;
        String stores_id;
        List<HashMap<String, Object>> store_list = response.getOther().getStores();
        if (store_list != null && store_list.size() > 0) {
            HashMap<String, Object> store_map = store_list.get(0);
            if (store_map.get("stores_name") != null) {
                stores_name = String.valueOf(store_map.get("stores_name"));
                if (stores_name != null && stores_name.length() > 0) {
                    ChatActivity.title.setText(stores_name);
                }
            }

            if (store_map.get("stores_url") != null) {
                stores_url = String.valueOf(store_map.get("stores_url"));
                if (stores_url != null && stores_url.length() > 0) {
                    ChatActivity.title.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(ctx, WebActivity.class);
                            mIntent.putExtra("url", stores_url);
                            startActivity(mIntent);
                        }
                    });
                }
            }
            if (store_map.get("stores_id") != null) {
                stores_id = String.valueOf(store_map.get("stores_id"));
                this.stores_id = stores_id;
                if (stores_id != null && stores_id.length() > 0) {
                    int end = stores_id.indexOf(".");
                    stores_id = stores_id.substring(0, end);
                    this.stores_id = stores_id;
                } else {
                    this.stores_id = "";
                }
            }
        }
    }

    /**
     * Expects a non-empty chat list, because the first entry is read before any check and only
     * SQLException is caught here. The gap rule matches GetMissedData, with one difference: when
     * send_maxid is 0 and the server reports a positive last id, this method fetches from 0
     * instead of merging.
     */
    private void donechatforumcommentFontV2(final String docId, CommentResponse respone) {
        try {
            int last_forumnoteid;
            List<ChatForumInfo> list_chat = respone.getOther().getChatList();
            Thread th_docid_max = new Thread(new DocIdMaxIdThread(list_chat.get(0)));
            th_docid_max.start();

            String lastforumnoteid = respone.getLastforumnoteid();
            if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
                last_forumnoteid = Integer.parseInt(lastforumnoteid);
                QueryBuilder<ChatForumInfo, Integer> qb = chatForumInfoDao.queryBuilder();
                qb.orderBy("id", false).limit(1).where().eq("docId", docId);
                ChatForumInfo maxId_entity = qb.queryForFirst();
                ChatForumInfo maxId_entity_temp = null;
                String id = maxId_entity != null ? maxId_entity.getId() : null;
                if (flag_clear != null && flag_clear.length() > 0) {
                    //每次清空之后不比较发送最大id
                    sd_maxchatId = getSdMaxChatId();
                }
                // A non-empty, non-"0" messagelife only runs the gap check when local rows exist
                // for docId. With no local rows, the received list is merged directly.
                if(messagelife!=null && !"0".equals(messagelife) ){
                    if (id != null && !"".equals(id)) {
                        this.send_maxid = Integer.parseInt(id);
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                            if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                                this.send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                        // Worked example: local max 120 and last_forumnoteid 150 gives a fetch
                        // from 120. The local row matching the first received message's
                        // c_forumnoteid is then removed.
                        if (this.send_maxid < last_forumnoteid) {
                            search_maxid = send_maxid;
                            doneGetForumCommendInterfaceFont(""+search_maxid, null);
                            QueryBuilder<ChatForumInfo, Integer> qb_temp = chatForumInfoDao.queryBuilder();
                            qb_temp.where().eq("c_forumnoteid", list_chat.get(0).getC_forumnoteid());
                            maxId_entity_temp = qb_temp.queryForFirst();
                            chatForumInfoDao.delete(maxId_entity_temp);
                        } else {
                            if (list_chat != null && list_chat.size() > 0) {
                                updateDbData(list_chat);
                                // The static maxId takes the id of the first received entry, not
                                // the largest id in the list.
                                maxId = list_chat.get(0).getId();
                            }

                            listviewShowData(adapter);
                        }
                    }else{
                        if (list_chat != null && list_chat.size() > 0) {
                            updateDbData(list_chat);
                            maxId = list_chat.get(0).getId();
                        }

                        listviewShowData(adapter);
                    }
                }else{
                    if (maxId_entity == null) {
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                            this.send_maxid = Integer.parseInt(sd_maxchatId);
                        } else {
                            this.send_maxid = 0;
                        }
                    } else {
                        // A non-numeric local id counts as 0 here, so it is treated like an empty
                        // table.
                        try {
                            this.send_maxid = Integer.parseInt(maxId_entity.getId());
                        } catch (NumberFormatException e) {
                            this.send_maxid = 0;
                        }
                        if (sd_maxchatId != null && sd_maxchatId.length() > 0) {//员工最大id 和最后一条群发消息id比较 取最大id
                            if (this.send_maxid < Integer.parseInt(sd_maxchatId)) {
                                this.send_maxid = Integer.parseInt(sd_maxchatId);
                            }
                        }
                    }
                    if (this.send_maxid < last_forumnoteid) {
                        search_maxid = send_maxid;
                        doneGetForumCommendInterfaceFont(""+search_maxid, null);
                        QueryBuilder<ChatForumInfo, Integer> qb_temp = chatForumInfoDao.queryBuilder();
                        qb_temp.where().eq("c_forumnoteid", list_chat.get(0).getC_forumnoteid());
                        maxId_entity_temp = qb_temp.queryForFirst();
                        chatForumInfoDao.delete(maxId_entity_temp);
                    } else {
                        if (list_chat != null && list_chat.size() > 0) {
                            updateDbData(list_chat);
                            maxId = list_chat.get(0).getId();
                        }

                        listviewShowData(adapter);
                    }
                }
            } else {
                if (list_chat != null && list_chat.size() > 0) {
                    updateDbData(list_chat);
                    maxId = list_chat.get(0).getId();
                }

                listviewShowData(adapter);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }



    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }



    /**
     * Works out where to start pulling newer chat rows for conversation `rescode`. With no
     * lastforumnoteid, the rows in the response are merged straight into the local table. If
     * messagelife is null or "0", the start is the larger of the newest local id and sd_maxchatId.
     * Otherwise it is always the server's last id.
     */
    private void donechatforumcommentFontVidioV2(String rescode, com.garrania.rest.CommentResponse commentResponse) throws SQLException {
        List<ChatForumInfo> chatForumInfo_lsit = commentResponse.getOther().getChatList();
        String lastforumnoteid = commentResponse.getLastforumnoteid();
        if (lastforumnoteid != null && lastforumnoteid.length() > 0) {
            // Integer.parseInt throws NumberFormatException for a non-numeric id, and nothing here
            // catches it.
            int server_maxid = Integer.parseInt(lastforumnoteid);
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            // Newest first, one row only, so maxentity is the newest stored message of this
            // conversation or null when it has none.
            queryBuilder.orderBy("id", false).limit(1);
            queryBuilder.where().eq("docId", rescode);

            ChatForumInfo maxentity = queryBuilder.queryForFirst();
            if (this.messagelife == null || "0".equals(this.messagelife)) {//0表示永久保留消息
                // sd_maxchatId is re-read only when flag_clear is non-empty. Otherwise the value
                // left from an earlier call is used.
                if (flag_clear != null && flag_clear.length() > 0) {
                    sd_maxchatId = getSdMaxChatId();
                }
                if (maxentity == null) {
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        send_maxid = Integer.parseInt(sd_maxchatId);
                    } else {
                        send_maxid = 0;//服务器有数据，本地没有读到数据
                    }
                    //若本地有存取数据的话
                } else {
                    // Keeps the larger of the local and stored ids. For example, local 120 and
                    // stored 150 give 150.
                    send_maxid = Integer.parseInt(maxentity.getId());
                    if (sd_maxchatId != null && sd_maxchatId.length() > 0) {
                        if (send_maxid < Integer.parseInt(sd_maxchatId)) {
                            send_maxid = Integer.parseInt(sd_maxchatId);
                        }
                    }
                }

                // For example, send_maxid 150 and server_maxid 200 fetch everything after 150. If
                // send_maxid is 200 or more, rows are fetched from 200 only when the response
                // itself carried messages.
                if (send_maxid < server_maxid) {
                    search_maxid = send_maxid;

                    doneGetForumCommendInterfaceFont(search_maxid + "", null);//按照search_maxid 查询
                } else {
                    if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                        // maxId is static, so the value written here is seen by every ChatFragment
                        // instance.
                        maxId = chatForumInfo_lsit.get(0).getId();
                        doneGetForumCommendInterfaceFont(server_maxid + "", null);//按照服务器最大值拉取数据
                    }
                }
            } else {
                if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                    maxId = chatForumInfo_lsit.get(0).getId();
                    doneGetForumCommendInterfaceFont(server_maxid + "", null);//按照服务器最大值拉取数据
                }
            }
        } else {
            // Without a server id the response list is compared against chatForums, and the view
            // is redrawn even if the list was empty.
            if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {
                maxId = chatForumInfo_lsit.get(0).getId();
                compareToDoneDbFont(chatForumInfo_lsit, chatForums);//服务器数据集合, sqlite数据集合
            }
            listviewShowData(adapter);
        }

    }


    /**
     * An empty or null local list means every server row is inserted. Otherwise the lists go
     * through update-or-insert.
     */
    protected void compareToDoneDb(List<ChatForumInfo> chatForumInfo_lsit, List<ChatForumInfo> info_forumlist) {
        if (info_forumlist != null && info_forumlist.size() > 0) {
            compareToUpdateOrInsertDb(info_forumlist, chatForumInfo_lsit);
        } else if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {
            insertIntoDb(chatForumInfo_lsit);
        }
    }


    /**
     * Requests rows after maxItems for conversation `to`. Only rows with no local match are
     * inserted, then rows are pruned by messagelife and the list is redrawn.
     */
    protected void doneGetForumCommendInterfaceFont(String maxItems, String message) {
        ChatMinRequest chatRequest = new ChatMinRequest();
        chatRequest.setMaxId(maxItems);
        chatRequest.setDocId(to);
        restService.loadMoreCommentV2(sessionId, chatRequest, new retrofit.Callback<CommentMinResponse>() {
            @Override
            public void success(CommentMinResponse commentResponse, Response arg1) {
                List<ChatForumInfo> chatForumInfo_lsit = commentResponse.getOther().getChatList();
                if (chatForumInfo_lsit != null) {
                    chatForumInfo_lsit.removeAll(Collections.singleton(null));//移除数据中的一个或多个null值
                }
                if (chatForumInfo_lsit != null && chatForumInfo_lsit.size() > 0) {//从服务器获取数据
                    for (ChatForumInfo forumInfo : chatForumInfo_lsit) {//本地数据库中对应的数据
                        List<ChatForumInfo> info_forumlist = searchDataByChatForumInfo(forumInfo);
                        if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {//本地表中没有数据->insert
                            insertDbChatForumInfo(forumInfo);
                        }
                    }
                }
                // Pruning and redrawing run even when the server returned no rows.
                delChatforuminfoByMassagelife(messagelife);
                listviewShowData(adapter);
            }

            @Override
            public void failure(RetrofitError arg0) {
                // On failure the list is still redrawn from the local table.
                listviewShowData(adapter);
            }
        });
    }

    /**
     * docId is set to the open conversation before insert, so docId queries such as the one in
     * donechatforumcommentFontVidioV2 find the row. A failed insert is only logged, and the caller
     * continues.
     */
    private void insertDbChatForumInfo(ChatForumInfo forumInfo) {

        forumInfo.setDocId(to);
        setItemMapParamter(forumInfo);
        try {
            chatForumInfoDao.create(forumInfo);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * The adapter is cleared before selectOrderByDb reloads it, so rows already shown are not
     * added a second time.
     */
    private void listviewShowData(ChatForumArrayAdapter adapter) {
        adapter.clear();
        selectOrderByDb();
    }

    /**
     * Matches on c_forumnoteid only. The result is also stored in the shared field infos, so on
     * SQLException the previous contents of infos are returned.
     */
    private List<ChatForumInfo> searchDataByChatForumInfoFont(ChatForumInfo forumInfo) {
        try {
            QueryBuilder<ChatForumInfo, Integer> queryBuilder = chatForumInfoDao.queryBuilder();
            queryBuilder.where().eq("c_forumnoteid", forumInfo.getC_forumnoteid());
            infos = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }


    protected void compareToDoneDbFont(List<ChatForumInfo> chatForumInfo_lsit, List<ChatForumInfo> info_forumlist) {
        if (info_forumlist != null && info_forumlist.size() > 0) {
            compareToUpdateOrInsertDbFont(info_forumlist, chatForumInfo_lsit);
        } else if (info_forumlist == null || (info_forumlist != null && info_forumlist.size() == 0)) {
            insertIntoDb(chatForumInfo_lsit);
        }
    }

    /**
     * Only inserts rows with no local match; rows already stored are left unchanged. Any exception
     * ends the loop silently, so rows after the failing one are not inserted.
     */
    private void compareToUpdateOrInsertDbFont(List<ChatForumInfo> info_forumlist, List<ChatForumInfo> chatForumInfo_lsit) {

        try {
            for (ChatForumInfo info : chatForumInfo_lsit) {
                // docId is set before the lookup and the insert so the stored row belongs to the
                // open conversation.
                info.setDocId(to);
                infos = searchDataByChatForumInfo(info);
                if (infos == null || (infos != null && infos.size() == 0)) {//表中没有数据--insert
                    setItemMapParamter(info);
                    chatForumInfoDao.create(info);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Marks the stored row matching entity's c_forumnoteid with isSended "0". entity must be set,
     * and a matching row must exist, since queryForFirst returns null when none does.
     */
    public void updateData() throws SQLException {
        QueryBuilder<ChatForumInfo, Integer> builder = chatForumInfoDao.queryBuilder();
        builder.where().eq("c_forumnoteid", entity.getC_forumnoteid());
        ChatForumInfo t = builder.queryForFirst();
        t.setIsSended("0");
        chatForumInfoDao.update(t);
    }


    //更新本地Chatnewinfo数据
    private void updateChatnewinfo(String docId, List<ChatForumInfo> commentList, String type) throws SQLException {
        // For appid "7" or "8" the match is any row with appId "7" or "8", whatever its docId.
        // Otherwise the match is this docId with isSended "1". Only the first match is updated.
        QueryBuilder<ChatNewListInfo, Integer> builder = chatnewDao.queryBuilder();
        if ("7".equals(appid) || "8".equals(appid)) {
            builder.where().eq("appId", "7").or().eq("appId", "8");
        } else {
            // 按条件查询
            builder.where().eq("docId", docId).and().eq("isSended", "1");
        }
        List<ChatNewListInfo> list = builder.query();

        if (list != null && list.size() > 0) {
            ChatNewListInfo first = list.get(0);
            // commentList must hold at least one element, and its first element supplies time,
            // text and user name.
            first.setLastChatTime(commentList.get(0).getDateTime());

            //chat更新一些字段
            if ("7".equals(appid) || "8".equals(appid)) {
                // The 7/8 query ignored docId, so the row is pointed at the current conversation
                // here.
                first.setDocId(docId);
            }

            if (type.equals("text")) {
                first.setLastChatMessage(commentList.get(0).getMessage());//消息添加记录更改
            } else if (type.equals("image")) {
                // Media messages show a fixed placeholder instead of message text. A type outside
                // these five leaves the last message unchanged, and type must not be null.
                first.setLastChatMessage("[图片]");

            } else if (type.equals("voice")) {
                first.setLastChatMessage("[音频]");
            } else if (type.equals("video")) {
                first.setLastChatMessage("[视频]");
            } else if (type.equals("map")) {
                first.setLastChatMessage("[地图]");
            }

            first.setChat_username(commentList.get(0).getViewUserName());
            chatnewDao.update(first);
            // Refreshes the conversation list only if that fragment currently exists.
            if (CommonField.chatNew2Frangment != null) {
                CommonField.chatNew2Frangment.reloadBuddyList1();
            }
        }
    }

    public void showInput() {
        ChatActivity.mEditTextContent.clearFocus();//去除edittext获取焦点
        ChatActivity.mEditTextContent.requestFocus();//回到编写状态
        ChatActivity.mEditTextContent.setSelection(ChatActivity.mEditTextContent.length()); //光标定位在文字最后
        InputTools.KeyBoard(ChatActivity.mEditTextContent, "open");

    }

    /**
     * Only switches between GONE and VISIBLE. A button that is INVISIBLE is left as it is in both
     * branches.
     */
    public void showHideToLast(boolean isShowBottom) {
        if (isShowBottom) {
            Log.e("@", "// 向上滑动菜单弹出");
            if (View.GONE == ib_toLast.getVisibility())
                ib_toLast.setVisibility(View.VISIBLE);
        } else {
            Log.e("@", "向下滑动菜单收起");
            if (View.VISIBLE == ib_toLast.getVisibility())

                ib_toLast.setVisibility(View.GONE);
        }
    }

    private void handleAtCountSelf() {
    }

    private void hiddenShow() {
    }

    private void showAt() {
    }


    private void sendFileMsg(FileBean fileBean) {
        // The upload gets the current time in milliseconds as a decimal string.
        String timestamp = System.currentTimeMillis() + "";
        new UploadFileToServer(fileBean.filePath, fileBean.mark, timestamp, "file").execute();
    }

    @Override
    public void jobDone() {

    }

    @Override
    public void jobDone(Object filterBean) {

    }

    @Override
    public void flushChatImg() {

    }

    @Override
    public void flushChatMap(SendEntity sendEntity) {

    }

    /**
     * The network check comes before the progress dialog, so no dialog is opened when offline. On
     * success the new tag goes to the top of matterTagBeans and the other tag screens are told
     * about it.
     */
    private void addTag(String color, String tag_name) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagsAddCalendarRequest request = new TagsAddCalendarRequest();
        request.item = new TagsAddCalendarRequest.Item();
        request.item.wfcolor = color;
        request.item.keywordcaption = tag_name;

        restService.tagsAddCalendar(sessionId, request, new retrofit.Callback<TagsAddCalendarResponse>() {
            @Override
            public void success(TagsAddCalendarResponse r, Response response) {
                waitDialog.stopProgressDialog();
                if (r == null || !r.isSuccess || r.item == null) {
                    Toast.makeText(mCon, str_ask_failure
                            + (r != null ? "\n" + r.message : ""), Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }
                    MatterTagResponse.MatterTag item = r.item;
                    setlayerDrawable(item);
                    recyclerView.scrollToPosition(0);
                    matterTagBeans.add(0, item);
                    updateOtherAllTags(item, MatterUtils.OperateTypeTag.TAG_ADD);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The local tag is changed only after the server reports success. Other screens are notified
     * only when this tag is in matterTagBeans, which is found with equals.
     */
    private void updateTag(MatterTagResponse.MatterTag tag, String color, String tag_name) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagUpdateRequest request = new TagUpdateRequest();
        request.type = "edit";
        request.keywordtagid = tag.keywordtagid;
        request.wfcolor = color;
        request.keywordcaption = tag_name;

        restService.updateTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagResponse == null || !tagResponse.isSuccess) {
                    Toast.makeText(mCon, str_ask_failure
                            + (tagResponse != null ? "\n" + tagResponse.message : ""), Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }
                    tag.wfcolor = color;
                    tag.keywordcaption = tag_name;
                    setlayerDrawable(tag);
                    if (matterTagBeans.indexOf(tag) != -1) {
                        updateOtherAllTags(tag, MatterUtils.OperateTypeTag.TAG_UPDATE);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The tag is removed locally and from other screens only after server success. Both failure
     * paths call handleMatterData before the toast.
     */
    private void refuseTag(MatterTagResponse.MatterTag tag) {
        if (!CollectUtil.isNetworkConnected(mCon)) {
            Toast.makeText(mCon, str_bad_net,
                    Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        waitDialog.startProgressDialog(null);
        TagRefuse.TagRefuseRequest request = new TagRefuse.TagRefuseRequest();
        request.type = "delete";
        request.keywordtagid = tag.keywordtagid;

        restService.refuseTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse tagResponse, Response response) {
                waitDialog.stopProgressDialog();
                if (tagResponse == null || !tagResponse.isSuccess) {
                    handleMatterData(str_ask_failure);
                    Toast.makeText(mCon, str_ask_failure
                            + (tagResponse != null ? "\n" + tagResponse.message : ""), Toast.LENGTH_SHORT).show();
                } else {
                    if (createMatterTagDialog.isShowing()) {
                        createMatterTagDialog.dismiss();
                    }

                    if (matterTagBeans.indexOf(tag) != -1) {
                        matterTagBeans.remove(tag);
                        updateOtherAllTags(tag, MatterUtils.OperateTypeTag.TAG_REFUSED);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();

                handleMatterData(str_ask_failure);
                Toast.makeText(mCon, str_ask_failure,
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Forwards the change to each tag fragment that currently exists; null ones are skipped.
     */
    public void updateOtherAllTags(MatterTagResponse.MatterTag tag, MatterUtils.OperateTypeTag type) {


        if (CommonField.matterLabelFragment != null) {
            CommonField.matterLabelFragment.updateAllTags(tag, type);
        }

        if (CommonField.matterFragmentL != null) {
            CommonField.matterFragmentL.updateAllTags(tag, type);
        }
    }

private void getAliRTCToken(String channel) {
    // userName falls back to sessionId only when it is still null.
    if(userName==null) userName = this.sessionId;

    AliRTCToken.AliRTCTokenRequest request = new AliRTCToken.AliRTCTokenRequest();
    request.channel = channel;
    request.formdocid = to;

    restService.getAliRTCToken(sessionId, request, new retrofit.Callback<AliRTCToken.AliRTCTokenResponse>() {
        @Override
        public void success(AliRTCToken.AliRTCTokenResponse r, Response response) {
            // A meeting starts only when isSuccess is set and status is 0. A status other than 0
            // shows the server's message, and isSuccess false shows the no-more-data text.
            if(r.isSuccess) {
                if(r.status == 0) {
                    RTCAuthInfo rtcAuthInfo = new RTCAuthInfo();
                    rtcAuthInfo.data = new RTCAuthInfo.RTCAuthInfo_Data();
                    rtcAuthInfo.data.appid = r.data.appid;
                    rtcAuthInfo.data.userid = r.data.userid;
                    rtcAuthInfo.data.nonce = r.data.nonce;
                    rtcAuthInfo.data.timestamp = r.data.timestamp;
                    rtcAuthInfo.data.token = r.data.token;
                    rtcAuthInfo.data.gslb = r.data.gslb;
                    // The returned channel serves both as ConferenceId and as the roomid extra.
                    rtcAuthInfo.data.ConferenceId = r.data.channel;

                    Intent intent = new Intent(activity, MeetingAddMembersActivity.class);
                    intent.putExtra("docId", to);
                    intent.putExtra("roomid", r.data.channel);
                    intent.putExtra("from", "create");

                    intent.putExtra("rtcAuthInfo", rtcAuthInfo);
                    startActivity(intent);
                } else {
                    Toast.makeText(activity,r.message, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity,getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            Toast.makeText(activity,getString(R.string.ask_failure), Toast.LENGTH_SHORT).show();
        }
    });
}

    public void loadImage(String img_thumb, ImageView imageView) {
        // Uses the shared options, with no loading or progress listener.
        imageLoader.displayImage(img_thumb, imageView, options, null, null);
    }


    public void updateAllMatters(int tagId, MatterResponse.Matter data, MatterUtils.OperateTypeMatter type) {

    }

    private void updateOtherAllMatters(MatterResponse.Matter matter, MatterUtils.OperateTypeMatter type) {
        // The to-do count is refreshed first, then each matter screen that currently exists gets
        // the same change.
        getDocTodoCount();
        if (MatterLabelActivity.matterLabelActivity != null && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
            MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, type);
        }
        if (CommonField.matterFragmentL != null && CommonField.matterFragmentL.matterFragmentInner != null) {
            CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, type);
        }
        if (CommonField.notificationFragment != null) {
            CommonField.notificationFragment.updateAllMatters(matter.tagId, matter, type);
        }
    }


    @Override
    public void jobDone(int requestCode, String action, String json, Object extra) {
        // extra must be a FileBean, otherwise the cast throws ClassCastException. The file picker
        // screens are closed before the upload starts.
        FileBean fileBean = (FileBean) extra;

        if (CommonField.fileSelectActivity != null) {
            CommonField.fileSelectActivity.finish();
        }

        if (CommonField.sendFileActivity != null) {
            CommonField.sendFileActivity.finish();
        }
        sendFileMsg(fileBean);
    }

    @Override
    public void jobDone(int requestCode, String action, String message) {

    }

	/**
	 * Saves the newest message id of conversation `to` into the DocIdMaxIdInfo table, creating the
	 * row on first use.
	 */
	public class DocIdMaxIdThread implements Runnable {
		private ChatForumInfo info;
		private String docIdMaxId;

		public DocIdMaxIdThread(ChatForumInfo info) {
			this.info = info;
			// Without an item, the stored value falls back to the static maxId.
			if (info != null) {
				docIdMaxId = info.getId();
			} else {
				docIdMaxId = ChatFragment.maxId;
			}
		}

		public void run() {
			DocIdMaxIdInfo docIdMaxIdInfo = null;
			String value = "";
			try {
				docIdMaxIdInfo = docIdMaxIdInfoDao.queryBuilder().where()
						.eq("key", to).queryForFirst();
				if (docIdMaxIdInfo == null) {
					docIdMaxIdInfo = new DocIdMaxIdInfo();
					docIdMaxIdInfo.setKey(to);
					docIdMaxIdInfo.setType("chat");
					docIdMaxIdInfo.setValue(docIdMaxId);
					docIdMaxIdInfoDao.create(docIdMaxIdInfo);
				} else {
					value = docIdMaxIdInfo.getValue();
					// The database is written only when the stored id differs from the new one.
					if (!docIdMaxId.equals(value)) {
						docIdMaxIdInfo.setValue(docIdMaxId);
						docIdMaxIdInfoDao.update(docIdMaxIdInfo);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Page 0 only updates the indicator dots. Pages 1 to 3 rebuild their grid adapter and
			// click listener each time they are selected.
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
						List<Map<String, Object>> listItems = new ArrayList<>();
						// The grid always shows 24 cells, so expressionImages1 needs at least 24
						// entries. Pages 2 and 3 have the same rule with 24 and 13.
						for (int i = 0; i < 24; i++) {
							Map<String, Object> listItem = new HashMap<>();
							listItem.put("image", expressionImages1[i]);
							listItems.add(listItem);
						}

						SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
								listItems, R.layout.singleexpression,
								new String[]{"image"},
								new int[]{R.id.image});
						gView2.setAdapter(simpleAdapter);

						gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Bitmap bitmap = BitmapFactory.decodeResource(
										ctx.getResources(),
										expressionImages1[position
												% expressionImages1.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str = expressionImageNames1[position];
								// The stored name loses its first and last characters before it
								// goes into the text. For a 6-character name, the 4 middle
								// characters are appended and the image span covers offsets 0 to
								// 4.
								SpannableString spannableString = new SpannableString(
										str.substring(1, str.length() - 1));
								spannableString.setSpan(imageSpan, 0,
										expressionImageNames1[position].length() - 2,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ChatActivity.mEditTextContent.append(spannableString);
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
						List<Map<String, Object>> listItems2 = new ArrayList<>();
						for (int i = 0; i < 24; i++) {
							Map<String, Object> listItem = new HashMap<>();
							listItem.put("image", expressionImages2[i]);
							listItems2.add(listItem);
						}
						SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
								listItems2, R.layout.singleexpression,
								new String[]{"image"},
								new int[]{R.id.image});
						gView3.setAdapter(simpleAdapter);

						gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
								Bitmap bitmap = BitmapFactory.decodeResource(
										ctx.getResources(),
										expressionImages2[position
												% expressionImages2.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str = expressionImageNames2[position];
								SpannableString spannableString = new SpannableString(
										str.substring(1, str.length() - 1));
								spannableString.setSpan(imageSpan, 0,
										expressionImageNames2[position].length() - 2,
										Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								ChatActivity.mEditTextContent.append(spannableString);
							}

						});
					}
					break;
				case 3:
					page3.setImageDrawable(drawable_page_focused);
					page2.setImageDrawable(drawable_page_unfocused);
					page1.setImageDrawable(drawable_page_unfocused);
					page0.setImageDrawable(drawable_page_unfocused);

				{
					List<Map<String, Object>> listItems3 = new ArrayList<>();
					for (int i = 0; i < 13; i++) {
						Map<String, Object> listItem = new HashMap<>();
						listItem.put("image", expressionImages3[i]);
						listItems3.add(listItem);
					}
					SimpleAdapter simpleAdapter = new SimpleAdapter(mCon,
							listItems3, R.layout.singleexpression,
							new String[]{"image"}, new int[]{R.id.image});
					gView4.setAdapter(simpleAdapter);

					gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
												View view, int position, long id) {
							Bitmap bitmap = BitmapFactory.decodeResource(
									ctx.getResources(),
									expressionImages3[position
											% expressionImages3.length]);
							ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
							String str = expressionImageNames3[position];
							SpannableString spannableString = new SpannableString(
									str.substring(1, str.length() - 1));
							spannableString.setSpan(imageSpan, 0,
									expressionImageNames3[position].length() - 2,
									Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							ChatActivity.mEditTextContent.append(spannableString);
						}

					});
				}
				break;
			}
		}
	}

	/**
	 * Downloads the image at info.getFile(), saves it under "hmc/task/image/" and reports the
	 * saved name back through handler_task.
	 */
	public class MyThread implements Runnable {
		private ChatForumInfo info;

		public MyThread(ChatForumInfo info) {
			this.info = info;
		}

		public void run() {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(info.getFile());
			try {
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any non-200 response is dropped without notice: no message is sent and the
				// counter is not increased.
				if (statusCode == 200) {

					HttpEntity httpEntity = response.getEntity();
					byte[] data = EntityUtils.toByteArray(httpEntity);
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0,
							data.length);

					String imgName = AndroidMethod.writeBitmapToSD(bitmap, "hmc/task/image/");

					AndroidMethod.clearBmpMemory(bitmap);

					info.setImg(imgName);

					createPic_finished_count++;

					Message message = Message.obtain();
					message.obj = info;
					// Code 10 is shared with MyThread_video. The receiver gets the ChatForumInfo
					// whose img now holds the local path.
					message.what = 10;
					handler_task.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	/**
	 * Uploads one file, or a map location, for conversation `to` and processes the server's reply
	 * on the UI thread. Only the five-argument constructor sets count, and only the SendEntity
	 * constructor sets sendEntity, which the "map" type requires.
	 */
	private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
		private String filePath;
		private String des;
		private String c_forumnoteid;
		private String type;
		private int count;
		private SendEntity sendEntity;
		private String timeInstatance;

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type, int count) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			this.count = count;
		}

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type) {
			this.filePath = filePath;
			this.des = des;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
		}

		public UploadFileToServer(SendEntity sendEntity, String c_forumnoteid,
								  String type) {
			this.sendEntity = sendEntity;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			// For a map message, the uploaded file is the image stored in the entity.
			filePath = sendEntity.getImg_location();
		}

		public UploadFileToServer(String filePath, String des,
								  String c_forumnoteid, String type, String timeInstatance) {
			this.filePath = filePath;
			this.c_forumnoteid = c_forumnoteid;
			this.type = type;
			this.timeInstatance = timeInstatance;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		private String uploadFile() {
			String responseString = null;

			HttpClient httpclient = new DefaultHttpClient();
			try {
				// des is only used in the default branch below. The map branch sends the address
				// as the comment instead.
				des = URLEncoder.encode(des, "UTF-8");
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			String url = "";
			if ("map".equals(type)) {
				String add = "";
				String xy = "";
				String zoom = "";

				try {
					add = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
					xy = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
					zoom = URLEncoder.encode(sendEntity.getZoom()+"", "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				}
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&comment=" + add
						+ "&c_forumnoteid=" + c_forumnoteid + "&xy=" + xy
						+ "&intzoom=" + zoom;
			} else if ("voice".equals(type)) {// upload voice
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&duration=" + timeInstatance
						+ "&c_forumnoteid=" + c_forumnoteid;
			}
			else {
				url = Config.FILE_UPLOAD_URL + "?session_id=" + sessionId
						+ "&docId=" + to + "&crmk=" + des + "&c_forumnoteid="
						+ c_forumnoteid;
			}


			// Reply parameters are added to every upload type while a reply target is set.
			if (reply_item != null) {
				url += "&re_forumnoteid=" + reply_item.getId()
						+ "&command_text=reply";
			}

			HttpPost httppost = new HttpPost(url);

			try {
				AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
						new AndroidMultiPartEntity.ProgressListener() {
							@Override
							public void transferred(long num) {
							}
						});

				File sourceFile = new File(filePath);
				entity.addPart("fileToUpload", new FileBody(sourceFile));
				httppost.setEntity(entity);

				// Making server call
				HttpResponse response = httpclient.execute(httppost);
				HttpEntity r_entity = response.getEntity();
				int statusCode = response.getStatusLine().getStatusCode();
				if (statusCode == 200) {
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
				httpclient.getConnectionManager().shutdown();
			}
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			Gson gson = new Gson();

			CommentResponse commentResponse = null;
			try {
				// If the result is not valid JSON, for example the HTTP error text built in
				// uploadFile, commentResponse stays null. In that case only db_flag and the reply
				// banner are touched.
				commentResponse = gson.fromJson(result, CommentResponse.class);
			} catch (JsonSyntaxException e1) {
				e1.printStackTrace();
			}

			// This is set whether or not the upload succeeded.
			db_flag = "1";
			// For images the reply banner is kept. Every other type clears it as soon as any
			// response arrives, even a failed one.
			if (!"image".equals(type)) {// remove curr reply show
				hiddenReplyShow();
			}
			if (commentResponse != null) {

				if (commentResponse.getIsSuccess()) {
					List<ChatForumInfo> chatForumInfos = commentResponse.getOther().getChatList();
					String last_rec_time = commentResponse.getLastrec_forumnoteid();
					String last_send_time = commentResponse.getLastsend_forumnoteid();

					if (chatForumInfos != null && chatForumInfos.size() > 0) {
						if ("image".equals(type)) {
							String imgUrl = chatForumInfos.get(0).getImg();
							list_img.add(imgUrl);
							adapter.setListImg(list_img);
						} else if ("voice".equals(type)) {
							// The local voice recording is deleted only after a successful
							// response that lists at least one message.
							File file = new File(filePath);
							file.delete();
						}

						// Conversation data is updated from the response only when both last ids
						// are present.
						if (last_rec_time != null && last_send_time != null) {
							try {
								donechatforumcommentFontV2(to,commentResponse);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					try {
						updateChatnewinfo(to,chatForumInfos,type);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					if (type.equals("image")) {
						// The next image is started only after this upload's response arrives, so
						// a batch of images goes up strictly one at a time, counting down from
						// count.
						recursiveSend(count - 1, images);
					} else if (type.equals("video")) {
						try {
							copyToVideoDir(chatForumInfos);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (CommonField.chatActivity != null) {
							CommonField.chatActivity.refreshActivityView();
						}
					}
					if (photoSelectActivity != null) {
						photoSelectActivity.waitDialog.stopProgressDialog();
						photoSelectActivity.finish();
					}
				} else {
					kickOutGroupDialog(commentResponse);
				}
			}
			super.onPostExecute(result);
		}

		private void copyToVideoDir(List<ChatForumInfo> chatForumInfos)
				throws Exception {
			// Uses the first returned message to choose the saved name of the local copy.
			ChatForumInfo chatForumInfo = chatForumInfos.get(0);
			String fileName = chatForumInfo.getFileName();
			String f_url = chatForumInfo.getFile();
			String saveName = AndroidMethod.getSnFilename(fileName, f_url);
			File videoDir = new File(rootDir + "/hmc/video/");
			// The video directory is created before the copy so the target path can be written.
			if (!videoDir.exists()) {
				videoDir.mkdirs();
			}
			FileUtils.copyFile(new File(filePath), new File(saveName));
		}
	}

	/**
	 * Streams a video or file from info.getFile() into the private directory and reports the local
	 * path through handler_task with code 10.
	 */
	public class MyThread_video implements Runnable {
		private ChatForumInfo info;
		private String flag;
		private String video_url, pref_fileName;

		public MyThread_video(ChatForumInfo info, String flag) {
			this.info = info;
			this.flag = flag;
			video_url = info.getFile();
			pref_fileName = info.getFileName();
		}

		public void run() {
			try {
				URL url = new URL(video_url);
				URLConnection conn = url.openConnection();
				InputStream is = conn.getInputStream();
				int totalSize = conn.getContentLength();
				String DEFAULT_DIR;
				if ("video".equals(flag)) {
					DEFAULT_DIR = AndroidMethod.getPrivateDir2() + "/hmc/task/video/";
				} else {
					DEFAULT_DIR = AndroidMethod.getPrivateDir2() + "/hmc/task/file/";
				}

				File dir = new File(DEFAULT_DIR);
				if (!dir.exists()) {
					dir.mkdirs();
				}

				String time = "";
				// Files keep their server name. Videos are named by a millisecond timestamp plus
				// the lowercased extension of the original name.
				if ("file".equals(flag)) {
					time = info.getFileName();
				} else {
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyyMMddhhmmssSSS");
					time = format.format(new Date());
				}

				String videostr = "";
				if ("video".equals(flag)) {
					videostr = DEFAULT_DIR + time + ".mp4";
					videostr = DEFAULT_DIR + time + "."
							+ AndroidMethod.getFilePrefix(pref_fileName).toLowerCase();
				} else {
					videostr = DEFAULT_DIR + time;
				}

				File file = new File(videostr);
				// The name may come from info.getFileName() when flag is "file", so the resolved
				// path is checked against the target directory. A name such as "../x" resolves
				// outside it and aborts the download before any file is created.
				if (!isInsideDir(dir, file)) {
					is.close();
					throw new IOException("Invalid file name: " + time);
				}
				// An existing file with the same name is removed so that the download replaces it.
				if (file.exists()) {
					file.delete();
				}

				byte[] buffer = new byte[1024];
				try {
					OutputStream outputStream = new FileOutputStream(videostr);
					try {
						int len = 0;
						while ((len = is.read(buffer)) != -1) {
							outputStream.write(buffer, 0, len);
						}
					} finally {
						outputStream.close();
					}
				} finally {
					is.close();
				}

				info.setImg(videostr);
				createPic_finished_count++;
				Message message = Message.obtain();
				message.obj = info;
				message.what = 10;
				handler_task.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		private boolean isInsideDir(File dir, File file) throws IOException {
			// The separator is appended so that a sibling whose name merely starts with the
			// directory name (for example "file2" next to "file") does not count as inside it.
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		}
	}
}
