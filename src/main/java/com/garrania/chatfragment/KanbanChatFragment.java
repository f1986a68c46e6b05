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

/**
 * Chat screen fragment. It acts as its own click, chat, done and TakeObject listener and as the
 * LoaderCallbacks for a Cursor loader, so all of those callbacks arrive on this one object.
 */
public class KanbanChatFragment extends MyFragment implements ChatListener, View.OnClickListener, DoneListener, LoaderManager.LoaderCallbacks<Cursor>, TakeObject {
    public static final int CHATLIMIT = 30;
    /**
     * These static fields are shared by all instances of the fragment, so opening a second
     * instance overwrites the values the first one set.
     */
    public static int stickTop_count = 0;
    public static String minId;
    public static String maxId;
    public static boolean isadmin;
    public static VideoRecordActivity videoRecordActivity;
    public static OnRefreshChatOverListener mOnRefreshChatOverListener;
    public static ChatNewListInfo doc;
    public static String db_flag = "";
    public static String actionbar_name;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class.
     * Because the field is static, one handler is shared by every instance.
     */
    private static Handler handler_lastItem_height = new Handler();
    public String to;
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

    ChatForumInfo entity;
    public boolean scrollNow;
    public boolean isReadTimerTask;
    private ImageView im_map;
    private int lastid;
    private int mid;
    private ImageButton ib_alirtc;
    private ImageButton keyboardBtn;
    private ImageButton voiceBtn;
    private ImageView iv_videoPlay;
    private ImageButton ib_select_pic;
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
    private String orderUrl;
    private String sessionId;
    private int send_maxid = 0;
    private int search_maxid = 0;
    private RecyclerView recyclerView;
    private RecyclerView recyclerView_meeting;
    private String stores_id;
    private String dfromFav;
    private boolean ismember = true;

    public AtBody atBodyTemp;
    private String buildPic;
    private int dp6;
    private int atCount;
    private String userName;
    private TextView tv_atCount;
    private int color_light, color_gray;
    private Drawable drawable_page_focused;
    private Drawable drawable_page_unfocused;
    private TextView group_menu1_passfile;
    private TextView new_sharetitle;

    private String[] expressionImageNames;
    private int[] expressionImages;
    private String[] expressionImageNames1;
    private int[] expressionImages1;
    private String[] expressionImageNames2;
    private int[] expressionImages2;
    private String[] expressionImageNames3;
    private int[] expressionImages3;

    private ArrayList<GridView> grids;
    private InputMethodManager manager;
    private AudioRecorder2Mp3Util mSensor;

    private long startVoiceT, endVoiceT;
    private long startVoiceS, endVoiceS;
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

    private ArrayList<MatterTagResponse.MatterTag> matterTagBeans;
    private MatterTagResponse.MatterTag beanTemp;
    private String login_userid;
    public MatterTagNewAdapter matterTagNewAdapter;
    private boolean bbbNow = false;
    private QueryBuilder builder_groupUser;
    private View ll_cs;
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
    private ChatForumInfo reply_item;
    private RelativeLayout ll_iv_reply;
    private String customer_flag;
    private LinearLayout kill_sure;
    private CreateMatterTagDialog createMatterTagDialog;
    private TextView good_price;
    /**
     * U+2005 is the four-per-em space, a Unicode whitespace character distinct from an ordinary
     * space, so equality checks against " " will not match it.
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
    private List<ChatForumInfo> list_forward;
    private String appid;
    private TextView tv_task;
    private LinearLayout ll_bottomNormal;
    private PopupWindow popuWindow;
    private PopupWindow popuWindow1;

    List<ChatForumInfo> infos;
    List<ChatForumInfo> chatForums;
    List<ChatForumInfo> chatForumsAll;
    List<ChatForumInfo> chatForumsNum;

    private Dao<ChatNewListInfo, Integer> chatnewDao;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<DocIdMaxIdInfo, Integer> docIdMaxIdInfoDao;
    private Dao<MembersFromChatGroupResponse.GroupUser, Integer> groupUserDao;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private TextView textLastMsg;

    List<ChatForumInfo> infos_unSendSuccess;
    boolean UserIntField4;
    private SessionManager session;
    private String messagelife;
    public String headIcon;
    private String str_no_more_data;
    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    public ChatForumArrayAdapter adapter;
    private String str_delete_success;
    private String str_delete_fail;
    private String str_forward_success;
    private String str_forward_fail;
    private int tempInt = 0;
    private String fromAi;
    private String workergroupid;
    private String autodialog_flag = "0";
    private ImageView ib_noAnalyzeWeb;
    private String icon;
    private String content;
    private String enter_str;
    private String flag_clear;
    private String startName;
    private String time_stamp;
    public String myString;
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
    private long askTime_matter = 0L;

    List<ChatForumInfo> top_list;

    private List<BotEntity> list_bot;

    private AnimationDrawable animationDrawable;
    private LinearLayout bbb;

    private List<ChatForumInfo> top_listTemp = new ArrayList<>();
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
     * Tasks submitted here run one at a time on one thread in submission order, so a slow task
     * delays every later one.
     */
    public ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();


    public ArrayList<AtBody> alAtBodys = new ArrayList<>();
    public ArrayList<String> atBodysUserId = new ArrayList<>();
    private HashMap<String, String> hmAtBodys = new HashMap<>();

    private boolean pressSend = false;

    public Map<String, Boolean> changColorMap = new HashMap<>();
    public List<String> at_forumnoteids = new ArrayList<>();
    List<ChatForumInfo> list_checked;

    List<ChatForumInfo> list_chatInfo = new ArrayList<>();


    private LinearLayout ll_sticktop;

    private TextView tv_top_count;

    private boolean etDelToEmpty=false;
    private TextView tv_people_count;

    private MeetingGet.Item item;
    private ArrayList<MeetingGet.User> join_meeting_users = new ArrayList<>();
    public ImageButton ib_toLast;
    private String roomID;
    private LinearLayout ll_yuyin;
    private String jump_flag;

    private VideoMeetingUserChatAdapter meetingUserAdapter;
    private LinearLayout ll_meetting;
    private LinearLayout ll_meeting_cancel;
    private LinearLayout ll_meeting_join;
    private boolean is_voicePremmiss = true;
    private String permissionTip;
    private ImageView imageViewIcon;
    private LinearLayout ll_looknote;
    private String keywordtagid;
    private int count = 0;
    private int num = 2;
    private ImageView imageView_groupline,page0,page1,page2,page3;

    AudioRecorder2Mp3Util util = null;
    private boolean canClean = false;

    private LinearLayout voice_rcd_hint_loading, voice_rcd_hint_rcding, voice_rcd_hint_tooshort;
    private boolean isShosrt = false;
    private int flag = 1;

    private Handler mHandler = new Handler();

    private float downX;
    private float downY;
    private float moveX;
    private float moveY;
    private float[] myfs;
    private float[] myfs2;
    private float[] myfs3;

    File rootDir;

    private String sub_title;

    private String sub_description;

    private String sub_image;

    private String sub_url;
    private View ll_meeting_person;
    private View ll_meeting_green;

    /**
     * These values act as message codes and must stay distinct from each other.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int GET_FORUMCOMMENDINTERFACE_FONT = 20;

    private static final String TAG = "KanbanChatFragment";

    private int showedPages=1;
    private int noSend_count;
    private String sd_maxchatId;

    /**
     * Loader ids must be unique within this fragment's LoaderManager; another loader using 0x01
     * would receive this loader's callbacks.
     */
    private static final int LOADER_ID = 0x01;
    private List<ChatForumInfo> mDocs = new ArrayList<>();

    private LinearLayout ll_test;

    List<OrderGoodEntity> orderlist = new ArrayList<>();
    private List<String> list_img = new ArrayList<>();

    /**
     * The receiver below reacts only to ConnectivityManager.CONNECTIVITY_ACTION, so it does
     * nothing unless this filter carries that action when registered.
     */
    IntentFilter mFilter = new IntentFilter();
    // On reconnect, resends the chat messages that were stored as not sent
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                // The broadcast also fires on disconnect, so resending happens only when a network
                // is currently connected.
                if (NetUtils.isNetworkConnected(context)) {
                    try {
                        QueryBuilder<ChatForumInfo, Integer> builder=chatForumInfoDao.queryBuilder();
                        // Passing false to orderBy sorts descending, so the newest unsent message
                        // comes first and the oldest is at the last index.
                        builder.orderBy("dateTime",false).where().eq("isSended", "0");
                        infos_unSendSuccess = builder.query();

                        if(list_chatInfo!=null&&list_chatInfo.size()>0) {
                            list_chatInfo.remove(infos_unSendSuccess);
                        }
                        if(infos_unSendSuccess!=null&&infos_unSendSuccess.size()>0) {
                            // With the descending order above, this index is the oldest unsent
                            // message. For example, 3 unsent rows give lastIndex 2. A null or
                            // empty result resends nothing.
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
    private HashMap<String, ItemMembers> hashMap_chat = new HashMap();
    private HashMap<String, List<ChatForumInfo>> list_reply_stick = new HashMap();
    ArrayList<ImageBean> images;
    private boolean isSelectPic;
    private Preference pf_docId;

    private RelativeLayout item_linerLayout;
    private LinearLayout goods_linner;
    private Button order_btn;
    private ScrollView slv;
    private WPService restService;
    private RelativeLayout rl_ad_view;

    private RelativeLayout rl_costumer;

    /**
     * For appid "7" or "8" every comparison runs a database query, so sorting n items issues
     * roughly n log n queries. The query result is only null-checked. Because it is otherwise
     * returned as a list, id order is used only when the query throws SQLException; in every other
     * case items are ordered by dateTime.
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

    private List<ChatForumInfo> top_list_new=new ArrayList<>();

    // Drag to reorder the sticky-on-top messages; every move sends the new order to the server
    ItemTouchHelper helper=new ItemTouchHelper(new ItemTouchHelper.Callback() {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        // Swiping is off, so user gestures never trigger onSwiped even though the flags below
        // include LEFT and RIGHT. Dragging starts on long press because of the method above.
        @Override
        public boolean isItemViewSwipeEnabled() {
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
            // Both adapter positions are used directly as indexes into top_list_new, so the
            // adapter must list exactly these items in the same order. A holder that is mid-layout
            // reports NO_POSITION (-1), and the swap would then throw.
            int moveId = viewHolder.getAdapterPosition();
            int targetId = target.getAdapterPosition();
            Collections.swap(top_list_new, moveId, targetId);

            ChatMsgsIsTopRequest request = new ChatMsgsIsTopRequest();
            request.setDocId(to);
            List<ChatMsgTop> items = new ArrayList<>();
            if (top_list_new != null && top_list_new.size() > 0) {
                // The order numbers start at 1 and follow the current list order, and the whole
                // list is sent on every move. For example, swapping positions 0 and 1 of [A, B, C]
                // sends B="1", A="2", C="3".
                int k = 1;
                for (ChatForumInfo info1 : top_list_new) {
                    ChatMsgTop top1 = new ChatMsgTop();
                    top1.setForumnoteid(info1.getId());
                    top1.setIstop(true);
                    top1.setIstoporder(k + "");
                    k++;
                    items.add(top1);

                }
            }
            request.setItems(items);

            // The response content is not acted on, and a failure does nothing. After a failed
            // request the local order stays changed and no retry is made.
            restService.setStickyOnTop(sessionId, request, new retrofit.Callback<ChatMsgsIsTopResponse>() {

                @Override
                public void success(ChatMsgsIsTopResponse chatMsgsIsTopResponse, Response response) {
                    chatMsgsIsTopResponse.isSuccess();
                }

                @Override
                public void failure(RetrofitError error) {

                }
            });
            // Returning false tells ItemTouchHelper the move was not applied, so onMoved is not
            // called. The swap above changes only top_list_new, and the adapter is not notified
            // here.
            return false;
        }

        //滑动删除的时候执行
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            // Removes by adapter position, which must be a valid index of top_list_new.
            top_list_new.remove(viewHolder.getAdapterPosition());
        }
    });

    private ArrayList<MatterResponse.Matter> mattersItems=new ArrayList<>();

    private View view_line;

    private Handler delayHandler = new Handler();
    // Loads the URL typed in the input box on the single background thread
    private Runnable delayRun = new Runnable() {
        @Override
        public void run() {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // The input text is read when the task executes, not when it was posted, so
                    // edits made in between are included.
                    CommonField.chatNewActivity.doLoadUrl(mEditTextContent.getText().toString());
                }
            });
        }
    };

    ChatNewListInfo infoFromDocId=null;

}
