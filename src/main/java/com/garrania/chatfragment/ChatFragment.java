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

/**
 * Chat screen fragment. It acts as its own click listener, Cursor loader callback, chat/done
 * listener and TakeObject receiver. Several fields are static, so their values are shared by every
 * instance.
 */
public class ChatFragment extends MyFragment implements View.OnClickListener,LoaderManager.LoaderCallbacks<Cursor>, ChatListener, DoneListener, TakeObject{


	/**
	 * Static, so the count is shared across all ChatFragment instances.
	 */
	public static int stickTop_count;
	public String to;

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

	private List<ChatForumInfo> mDocs = new ArrayList<ChatForumInfo>();
	private int flag = 1;
	private boolean isSelectPic;

	private WPService restService;

	private boolean isShosrt = false;

	AudioRecorder2Mp3Util util = null;


	public static boolean isadmin;

	private int num = 2;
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

	public String myString;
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
	public ArrayList<AtBody> alAtBodys = new ArrayList<>();
	private HashMap<String, String> hmAtBodys = new HashMap<>();
	public Map<String, Boolean> changColorMap = new HashMap<>();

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
	private List<ChatForumInfo> top_list_new = new ArrayList<>();
	private boolean stickOnTopDone;
	private LinearLayout ll_task;
	private TextView tv_task;
	private List<String> list_img = new ArrayList<>();

	private TextView textViewFont;
	List<ChatForumInfo> list_chatInfo = new ArrayList<>();
	private LinearLayout viewPager1;
	private boolean etDelToEmpty = false;//输入框内容删除为empty
	public MatterTagNewAdapter matterTagNewAdapter;
	private ImageView iv_new;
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
	public ImageButton ib_toLast;

	/**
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
	private boolean bbbNow=false;
	private LinearLayout bbb;
	private LinearLayout aaa;
	private String time_stamp;


	private ViewPager pager;
	private ViewPager viewPager;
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

	ChatNewListInfo infoFromDocId = null;
	private int atCount;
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
	List<OrderGoodEntity> orderlist = new ArrayList<>();
	/**
	 * U+2005 (four-per-em space), kept as a distinct whitespace character rather than a normal
	 * space.
	 */
	private String blank = "\u2005";
	IntentFilter mFilter = new IntentFilter();
	public ArrayList<String> atBodysUserId = new ArrayList<>();
	public List<String> at_forumnoteids = new ArrayList<>();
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
						list_chatInfo.remove(infos_unSendSuccess);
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
}
