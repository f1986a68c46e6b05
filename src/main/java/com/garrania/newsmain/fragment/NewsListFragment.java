/*
 * Shows a paged list of news feed items fetched over Retrofit, optionally topped by a profile
 * header for another user. onCreateView builds the list view and its refresh, load-more, click and
 * touch listeners, and goToLoad or loadData starts a request through getNewsFeedListV2. Its
 * callback stores the raw feeds and the paging cursor next, then setListView runs initData, which
 * turns each raw feed into a MerchantsPushItem in newsListItemsTemp. makeListItems then merges
 * that page into the adapter. The loadMoreType, pageMerged and loadKey fields tie these steps
 * together. The fragment also acts as a DoneListener and is put into static fields of other
 * screens, so their actions call back into its jobDone methods.
 */
package com.garrania.newsmain.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.garrania.ChatActivity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.bodyinfo.FriendVerifyActivity;
import com.garrania.chatdelete.Wfforumnoteuseraction;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.DatabaseHelperUndel;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.collect.util.DeleteManageDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomListView;
import com.garrania.common.CustomProgressDialog;
import com.garrania.common.NetUtils;
import com.garrania.common.WaitDialog;
import com.garrania.contact.next.ContactNew;
import com.garrania.custom.FlowLayout;
import com.garrania.draft.DraftListActivity;
import com.garrania.entity.DelContactResponse;
import com.garrania.entity.DelContactRuquest;
import com.garrania.entity.UserAccountRequest;
import com.garrania.entity.UserAccountResponse;
import com.garrania.entity.UserDeviceInfoObjResponse;
import com.garrania.entity.UserDeviceInfoRequest;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.activity.EnterTextActivity;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.BusinessCommentActivity;
import com.garrania.merchantspush.activity.MerchantsListMenuActivity;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListRequest;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.GetNewsFeedListResult.Collection1;
import com.garrania.model.GetNewsFeedListResult.Elem;
import com.garrania.model.GetNewsFeedListResult.Feed;
import com.garrania.model.GetNewsFeedListResult.Tag;
import com.garrania.model.LogInformationRequest;
import com.garrania.model.NewsFeedFavouriteAddRequest;
import com.garrania.model.NewsFeedFavouriteAddResult;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.model.RmkNameRequest;
import com.garrania.model.RmkNameResponse;
import com.garrania.model.SetFollowRequest;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.news.activity.NewListMenuActivity;
import com.garrania.news.activity.NewsActivity;
import com.garrania.news.view.NewsListSegmentView;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.newsmain.adapter.NewsListAdapterLV;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.ormlite.UserInfoUndel;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.reimburse.utils.ReimburseUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment handles clicks on the plus button and the timeout view itself. As a DoneListener it
 * receives results from other screens: jobDone() reloads the list, jobDone(Object) redraws it, and
 * the four-argument jobDone handles collect, QR and remark-name requests. Several public fields
 * such as theType, fromBody, keywordcaption and searchKeyword are set by the creator before the
 * view is built, and they shape both the request and the layout.
 */
public class NewsListFragment extends Fragment implements View.OnClickListener, DoneListener {
    private ImageView imageView_plus;
    private final String TAG = "NewsListFragment";
    private WaitDialog waitDialog;
    public NewsListSegmentView segmentView;
    private LinearLayout ll_newsListSegment, ll_webView;
    private CustomListView listView;
    private CustomProgressDialog progressDialog;

    public NewsListAdapterLV newListAdapter;
    private RelativeLayout rl_send, rl_main;
    private SessionManager session;
    private String endpoint, id_user, sessionId, loginName;
    public String user_id, self_user_id;
    private static String headIcon;

    /**
     * listType is reused as scratch state: initData and addToPushItemImages overwrite it for every
     * feed with 0, 1 or 100. After any page has been parsed the starting value 10 is gone, and
     * gotDataCollect reads whatever value the last parse left.
     */
    public int listType = 10, oldListType = -1;

    /**
     * The paging cursor from the latest response. A load-more copies its id_user, itemsIndexMin,
     * type and itemsLimit into the request. When it is null, onLoadMore ends the footer animation
     * without sending a request.
     */
    private GetNewsFeedListResult.Next next;
    /**
     * Set to the cursor's itemsIndexMin on each load-more and back to 0 on refresh. The
     * list-building code reads neither value.
     */
    private int topIndex;

    /**
     * Both fields are static, so every instance shares them. getNewsFeedListV2 reads type through
     * CommonField.newsmain_newsListFragment, which for a static field resolves to this same value.
     * Null selects the news feed endpoint; any other value selects the announcements endpoint.
     */
    public static String from;
    public static String type;

    private String formdocid;
    private WebView webView;
    private String oldUrl, tempUrl;

    private View theView;
    /**
     * Pixel sizes of 250dp and 165dp. They go into a video thumbnail url as width and height
     * whenever the current listType is not 1.
     */
    private int dp250, dp165;
    private Gson gson;
    /**
     * itemIndexMin and itemCount of the latest response. makeListItems compares the cursor index
     * against itemCount to hide the footer, and loadData compares them to stop load-more.
     */
    private int lastIndex;
    private int itemCount;
    /**
     * When above zero, the announcements request carries this tag id and the type userFeed. A
     * later theType branch can still overwrite that type.
     */
    public int tagId;
    public String tagName;
    public String curTag;
    /**
     * Raw feeds of the latest successful response. setListView hands them to initData.
     */
    private ArrayList<GetNewsFeedListResult.Feed> feeds;
    /**
     * The list that the adapter is built over, so rows added through the adapter land here.
     * onCreateView's item click and every per-row update look rows up in it by index.
     */
    private ArrayList<MerchantsPushItem> newsListItems = new ArrayList<MerchantsPushItem>();
    /**
     * One parsed page waiting to be merged. initData clears and refills it, and makeNewsListItems
     * copies it into the adapter once.
     */
    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<MerchantsPushItem>();
    private ArrayList<GetNewsFeedListResult.Feed> tempFeeds;
    /**
     * Message code that the handler below turns into a makeListItems call on the main thread.
     */
    public final int INITDATAOVER = 1;
    /**
     * True while a reload started by loadData(0) or jobDone() is in progress. onCreateView skips
     * the header while it is set and then resets it to false. updateComment only notifies the
     * detail listener when it is true.
     */
    private Boolean isCallback = false;
    public int tempI;
    /**
     * Gate for load-more: loadData sets it to false before a page request, and makeListItems,
     * makeNewsListItems and the LOAD_DATA_FINISH message set it back to true.
     */
    private Boolean loadKey = true;
    /**
     * False between initData building a page and makeNewsListItems merging it. This prevents a
     * second merge of the same page, for example when onCreateView calls makeNewsListItems again.
     */
    private boolean pageMerged = true;

    /**
     * Message codes for myHandler. Each Retrofit callback posts one of them, depending on the
     * loadType it was started with.
     */
    private final int LOAD_DATA_FINISH = 10;
    private final int REFRESH_DATA_FINISH = 11;
    /**
     * Request code for the review screen's result. It has the same value as LOAD_DATA_FINISH, but
     * the two go through different channels (onActivityResult versus the handler), so they never
     * meet.
     */
    public final int ENTER_REVIEW = 10;
    /**
     * Set to 1 before a load-more and to 2 before a refresh. The fields above and this class do
     * not read it further.
     */
    public int loadStatus = 0;
    /**
     * Chooses the footer state when LOAD_DATA_FINISH is handled. loadData sets it to false once
     * the cursor index reaches itemCount.
     */
    private Boolean canLoadMore = true;
    /**
     * Kept per instance. It decides how the next response of this instance is merged.
     */
    private int loadMoreType;
    private ImageLoader imageLoader;
    /**
     * Load kinds. FIRST_LOAD and LOAD_REFRESH both make makeNewsListItems clear the adapter before
     * adding a page, while LOAD_MORE appends. The callbacks also use them to choose which finish
     * message to post.
     */
    private final int LOAD_MORE = 20;
    private final int LOAD_REFRESH = 22;
    private final int FIRST_LOAD = 21;
    private WPService restService;
    /**
     * Receives the connectivity-change action in setnet. The same filter is used again when
     * onCreateView registers the receiver for a recreated view.
     */
    IntentFilter mFilter = new IntentFilter();
    LinearLayout net_linner;
    private Boolean hasNet = true;
    private LinearLayout tv_timeout;
    private ImageView iv_title;
    private LinearLayout ll_title;
    private RotateAnimation rotateAnimation;
    public ImageView detail_loading;
    public Context context;
    /**
     * When true, both the theType 100 block and the theType 110 block of the feed request run.
     * Because they run in order, the request ends as searchFeed, whatever theType is.
     */
    public Boolean epromoAndUser = false;
    /**
     * Marks a list shown under a profile header. The header then takes one extra list position,
     * the header is built in onCreateView, and the empty-result placeholder stays hidden.
     */
    public Boolean fromBody = false;
    /**
     * When set, onCreateView starts a load right away instead of waiting for setUserVisibleHint.
     */
    public Boolean fromNewsListActivity = false;
    /**
     * Static one-shot flag: the next onResume of any instance switches that instance to theType 0
     * and clears the flag. It does not send a request itself.
     */
    public static Boolean fromBodyInfo = false;
    public Boolean openNew = false;
    private View rootView;
    private LinearLayout ll_fragment;
    /**
     * Selects the request type. In the feed branch: 0 userFeed, 1 epromoPublic, 2 userSelfFeed, 10
     * seeFeed for self_user_id, 100 userFeed with scope, 110 searchFeed. The value 2 also hides
     * the operation row in the profile header, and 10 keeps the list background and the title
     * spinner unchanged.
     */
    public int theType;
    public String keywordcaption;
    public String searchKeyword;
    /**
     * Document id of the profiled user, taken from the account response. The send-message click
     * uses it as the chat target.
     */
    public String docId = null;
    private View headerView, footerView, bodyHeaderView;
    private TextView tv_norecord;
    private int searchFlag;
    private ChatActivity chatActivity;
    private TextView tv_title;
    /**
     * Static listener slots. setListenerToOther fills listenerFragment together with the matching
     * slots of other screens. getMerchantsFeedSetLike notifies merchantsListenerActivity, and
     * updateComment calls desListenerFragment.
     */
    public static DoneListener listenerFragment = null, listenerFragment_me = null, listenerFragment_mix = null;

    public static DoneListener desListenerFragment, merchantsListenerActivity = null;
    /**
     * Request code for the remark editor. It has the same value as LOAD_MORE but is used only as
     * an activity request code.
     */
    public static final int EDIT_RMKNAME = 20;
    private ImageView iv_attention;
    private TextView tv_attention, tv_header_attention, tv_header_fans, tv_header_friends;
    private ImageView iv_friend;
    private TextView tv_friend;
    public TextView tv_publishName;
    private TextView tv_share;
    private TextView tv_statusmessage;
    private LinearLayout ll_header_attention, ll_header_fans, ll_header_friends, ll_attention, ll_friend, ll_share, ll_bg, ll_sendMsg;
    private ImageView roundImage_headicon;
    private TextView tv_livinglocname;
    private TextView tv_mobilenum;
    private TextView tv_email, tv_memo1;
    private ImageView iv_line_address, iv_line_memo1, iv_line_email, iv_line_mobile, iv_line_bottom, iv_header_top_line;
    private LinearLayout ll_memo1, ll_address, ll_email, ll_mobile, ll_oper, ll_os;
    private UserAccountResponse accountResponse;
    private PopupWindow popuWindow;
    private ImageView iv_android, iv_ios, iv_wechat, iv_fb, iv_pc, iv_offline;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    /**
     * Comma-separated client labels built by makeClientsStr. setOnlineOS tests it with contains to
     * show the device icons.
     */
    private String clientsStr = "";
    private String theName = "", statusmessage = "";
    private Dao<ContactNew, Integer> stuDao;
    private Dao<ContactNew, Integer> stuDao2;
    private List<ContactNew> infos;
    private Dao<ChatForumInfo, Integer> stuDao1;
    private Dao<ChatNewListInfo, Integer> stuDao0;
    private ImageView icon_merchantspush;
    private String rmkName;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private String mark = "";
    private boolean isFirstClick = true;
    private float lastY;

    private Dao<UserInfoUndel, Integer> stuDaoUndel;
    private List<UserInfoUndel> userInfos;
    /**
     * Formatted JSON of the user's device info. The OS row in the header shows it in a popup, and
     * it falls back to an empty string when the response cannot be serialised.
     */
    private String deviceInfoStr = "";
    private List<UserAccountResponse.DeviceInfoItem> deviceInfoList;
    /**
     * Image box of the current collection. It is computed for the first element only and reused
     * for the elements after it, so every image in one collection gets the same size.
     */
    private MyScale scale;
    /**
     * Result of the last video sizing. If a later computation throws, the method returns this
     * previous value.
     */
    private MyScale myScale;

    /**
     * Posted from the Retrofit callbacks. LOAD_DATA_FINISH ends the load-more state, opens the
     * load-more gate again and sets the footer from canLoadMore. REFRESH_DATA_FINISH only stops
     * the pull-to-refresh header.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == LOAD_DATA_FINISH) {
                loadKey = true;
                listView.onLoadMoreComplete();
                if (canLoadMore) {
                    listView.setFootViewStatus(true);
                } else {
                    listView.setFootViewStatus(false);
                }
            } else if (msg.what == REFRESH_DATA_FINISH) {
                listView.onRefreshComplete();
            }
        }
    };

    /**
     * Runs makeListItems on the main thread when an INITDATAOVER message arrives.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INITDATAOVER) {
                makeListItems();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The fragment framework recreates fragments through a public no-argument constructor. In that
     * case gson and the pixel sizes stay unset until initRestService, and context is taken from
     * the activity there.
     */
    public NewsListFragment() {
    }

    /**
     * Before the fragment is attached, getActivity() returns null, so a null argument leaves
     * context null here. initRestService fills it in later. dip2px uses the argument directly, and
     * any exception it throws is swallowed.
     */
    public NewsListFragment(Context context) {
        try {
            gson = new Gson();
            if (context == null) {
                this.context = getActivity();
            } else {
                this.context = context;
            }
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the context constructor, and also keeps the chat screen so the send-message button
     * can open its input field instead of starting a new chat.
     */
    public NewsListFragment(Context context, ChatActivity chatActivity, TextView tv_title) {
        try {
            gson = new Gson();
            if (context == null) {
                this.context = getActivity();
            } else {
                this.context = context;
            }
            this.tv_title = tv_title;
            this.chatActivity = chatActivity;
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onCreateView and goToLoad, so each load reads the current session and rebuilds
     * the Retrofit service for the stored domain. It also writes the endpoint and context into
     * AndroidMethod's static fields, which that helper uses for its own requests. The dp250 check
     * covers instances built with the no-argument constructor.
     */
    public void initRestService() {
        // Without a context the hosting activity is used.
        if (this.context == null) this.context = getActivity();
        if (dp250 == 0) {
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        }
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = context;
        // Request logging stays off so the session id is not written to the log
        RestAdapter restAdapter = new retrofit.RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    /**
     * The receiver is registered in setnet on first inflation and again in onCreateView whenever
     * the kept rootView is reused, so each view lifetime has one registration to undo. Dropping
     * the adapter makes makeNewsListItems build a new one over the same newsListItems on the next
     * view.
     */
    @Override
    public void onDestroyView() {
        try {
            super.onDestroyView();
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newListAdapter = null;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sets this fragment as the news menu's listener and as the "from" marker of the business
     * screen, points AndroidMethod at this context and domain, and runs its url check with flag
     * 302. onClick tests the same flag before retrying after a timeout.
     */
    @Override
    public void onResume() {
        BusinessActivity.PlaceholderFragment.from = "NewsListFragment";
        NewListMenuActivity.doneListener = this;
        AndroidMethod.requestContext = context;
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.wpserviceMethodFlag = 302;
        AndroidMethod.checkUrl("", true);
        if(fromBodyInfo){
            getNewsFeed_other();
            fromBodyInfo = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * rootView is kept across view recreations. Only the first call inflates it and wires the
     * listeners, DAOs and first loadMoreType; later calls just register the receiver again. The
     * view is detached from any old parent before it is returned, because a view can have only one
     * parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initRestService();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.newslist_fragment, container, false);
            imageLoader = ImageLoader.getInstance();
            try {
                labelInfoSysDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao14();
                stuDaoUndel = DatabaseHelperUndel.getDatabaseHelper(context).getStudentDao();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            WaitDialog waitDialog = NewsListFragment_main.waitDialog;
            mLoginStatusView = rootView.findViewById(R.id.progress_bar);
            setTitleLayout();
            // The listType extra arrives as a string. Parsing errors, or an activity without an
            // intent, are swallowed, and theType keeps its value.
            try {
                Intent intent = getActivity().getIntent();
                if (intent.getStringExtra("listType") != null) {
                    theType = Integer.valueOf(intent.getStringExtra("listType"));
                }
            } catch (Exception e) {
            }
            setnet();
            imageView_plus = (ImageView) rootView.findViewById(R.id.imageView_plus);
            imageView_plus.setOnClickListener(this);
            listView = (CustomListView) rootView.findViewById(R.id.lv_listView);
            listView.setDividerHeight(0);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // List positions count header rows. Without a profile header there is one
                    // leading row, and with one there are two. For example, position 2 with
                    // fromBody maps to item 0, and position 0 maps to -1 and is ignored.
                    final NewsListAdapterLV.ViewHolder vh = (NewsListAdapterLV.ViewHolder) view.getTag();
                    int thePosition = 0;
                    // skip the list header rows
                    if (fromBody) {
                        thePosition = position - 2;
                    } else {
                        thePosition = position - 1;
                    }
                    if (thePosition < 0) return;
                    final MerchantsPushItem item = newsListItems.get(thePosition);
                    String the_appid = "";
                    // For a shared item the app id of the sharer's post (theFeed) decides.
                    // Otherwise the outer feed's app id decides.
                    if (item.feed.hasRef) {
                        the_appid = item.feed.theFeed.appid;
                    } else {
                        the_appid = item.feed.appid;
                    }
                    // App ids copied out of raw Gson maps by toString keep a trailing ".0" (5
                    // becomes "5.0"), so both spellings are accepted.
                    if (the_appid.equals("5") || the_appid.equals("5.0") || the_appid.equals("6") || the_appid.equals("6.0")) {
                        // The detail screen finds the row, its tag layout and its index through
                        // these static CommonField fields. jobDone(Object) later reads them again
                        // to redraw tags.
                        CommonField.ll_tags = vh.ll_tags;
                        CommonField.thisItem = item;
                        CommonField.thisPosition = thePosition;
                        item.isShareContent = true;
                        intent = new Intent();
                        intent.setClass(context, NewsActivity.class);
                        intent.putExtra("isFirstIn", true);
                        context.startActivity(intent);
                    }
                }
            });
            // Records the finger direction for the custom list view: 1 while the finger moves up,
            // -1 while it moves down. The first event only seeds lastY. Returning false lets the
            // list handle scrolling as usual.
            listView.setOnTouchListener((view, event) -> {
                if (isFirstClick) {
                    lastY = event.getY();
                    isFirstClick = false;
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    float nowY = event.getY();
                    if (nowY < lastY) {
                        listView.scrollState = 1;
                    } else if (nowY > lastY) {
                        listView.scrollState = -1;
                    }
                    lastY = nowY;
                }
                return false;
            });
            // Pull-up handler. With a cursor it calls loadData(1). Without one there is no further
            // page, so the footer state ends at once.
            listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    if (next != null) {
                        loadStatus = 1;
                        loadData(1);
                    } else {
                        listView.onLoadMoreComplete();
                    }
                }
            });
            // Pull-down handler. It calls loadData(0), which reloads from the first page and makes
            // the response replace the list.
            listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    loadStatus = 2;
                    loadData(0);
                }
            });
            ll_newsListSegment = (LinearLayout) rootView.findViewById(R.id.ll_newsListSegment);
            rl_send = (RelativeLayout) rootView.findViewById(R.id.rl_send);
            // An "otheruserFeed" start hides the send bar and switches to the seeFeed request. A
            // missing type extra throws on equals and is swallowed, leaving the layout unchanged.
            try {
                intent = getActivity().getIntent();
                if (intent.getStringExtra("type").equals("otheruserFeed")) {
                    rl_send.setVisibility(View.GONE);
                    theType = 10;
                }
            } catch (Exception e) {
            }
            rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);
            // These DAOs belong to other local tables. A failure leaves them null and is ignored.
            try {
                chatDeleteDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao4();
                stuDao0 = DataBaseHelper.getDatabaseHelper(context).getStudentDao();
                stuDao1 = DataBaseHelper.getDatabaseHelper(context).getStudentDao5();
                stuDao2 = DataBaseHelper.getDatabaseHelper(context).getStudentDao20();
            } catch (Exception e) {
            }
            // The first response after inflation clears the adapter before adding its page.
            loadMoreType = FIRST_LOAD;
        } else {
            getActivity().registerReceiver(mReceiver, mFilter);
        }
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) parent.removeView(rootView);
        ll_fragment = rootView.findViewById(R.id.ll_fragment);

        ll_title = rootView.findViewById(R.id.ll_title);
        iv_title = rootView.findViewById(R.id.iv_title);
        rotateAnimation = ReimburseUtils.getRotateAnimation();
        detail_loading = rootView.findViewById(R.id.detail_loading);
        // For scope "10" the empty-result placeholder is always hidden. The callbacks repeat this
        // check after every response.
        if (CommonField.scopeid.equals("10")) {
            detail_loading.setVisibility(View.GONE);
        }
        // The profile header is built only on a normal view creation of a body list. While a
        // reload started by loadData(0) or jobDone() is in progress it is skipped, and isCallback
        // is reset right after.
        if (!isCallback && fromBody) {
            detail_loading.setVisibility(View.GONE);
            makeHeader();
        }
        isCallback = false;
        // Attaches the adapter to the list view, or re-attaches it, so a recreated view shows the
        // rows already loaded before any new request returns.
        makeNewsListItems();
        if (fromNewsListActivity) {
            goToLoad();
        }
        // Fetches the device info of self_user_id on each view creation, so the OS popup can show
        // it later.
        getUserDeviceInfoObj();
        return rootView;
    }

    /**
     * Registers for connectivity changes, so the no-network bar follows the connection state.
     */
    private void setnet() {
        net_linner = (LinearLayout) rootView.findViewById(R.id.net_linner);
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * Hides the back button and divider of the shared title bar and sets the news title.
     */
    private void setTitleLayout() {
        LinearLayout back_actionBar = (LinearLayout) rootView.findViewById(R.id.back_actionBar);
        back_actionBar.setVisibility(View.GONE);
        ImageView imageView_divide = (ImageView) rootView.findViewById(R.id.imageView_divide);
        imageView_divide.setVisibility(View.INVISIBLE);
        textView_title = (TextView) rootView.findViewById(R.id.textView_title);
        textView_title.setText(context.getString(R.string.NEWS));
    }

    /**
     * ENTER_REVIEW passes a non-blank comment to getAddComment. EDIT_RMKNAME shows the new remark,
     * or the placeholder text when it is blank, and sends it to the server and the local table. A
     * null data intent throws and is ignored, so backing out of the editor changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            switch (requestCode) {
                case ENTER_REVIEW:
                    String comment = data.getStringExtra("result");
                    if (comment != null && comment.trim().length() > 0) {
                        getAddComment(comment);
                    }
                    break;
                case EDIT_RMKNAME:
                    String returnStr = data.getStringExtra("result");
                    String memo1 = tv_memo1.getText().toString();
                    if (returnStr != null && returnStr.trim().length() > 0) {
                        tv_memo1.setText(returnStr);
                    } else {
                        tv_memo1.setText(getString(R.string.memo1));
                        returnStr = "";
                    }
                    // setRmkName sends self_user_id, and saveRmkNameToDB keys its row by user_id.
                    // Copying user_id into self_user_id first makes both calls target the profiled
                    // user.
                    self_user_id = user_id;
                    setRmkName(returnStr);
                    saveRmkNameToDB(returnStr);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates or updates the local remark row for the pair (login user, profiled user), storing
     * null or blank as an empty string. It also updates MyApplication.hmUserUndel, which initData
     * reads to replace sender names. A database error is only printed, and the map is then left
     * unchanged.
     */
    private void saveRmkNameToDB(String returnStr) {
        try {
            if (returnStr == null || returnStr.trim().length() == 0) {
                returnStr = "";
            }
            // queryForFirst returns null when no row matches, so a new row is created.
            // createOrUpdate then inserts or updates it by its id.
            UserInfoUndel userInfoUndel = stuDaoUndel.queryBuilder().where().eq("loginUserId", id_user).and().eq("userId", user_id).queryForFirst();
            if (userInfoUndel == null) {
                userInfoUndel = new UserInfoUndel();
            }
            userInfoUndel.setLoginUserId(id_user);
            userInfoUndel.setUserId(user_id);
            userInfoUndel.setRmkName(returnStr);
            stuDaoUndel.createOrUpdate(userInfoUndel);
            MyApplication.hmUserUndel.put(user_id, returnStr);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the account of self_user_id and fills the header from it through makeUserProFile. The
     * response is kept in accountResponse so a configuration change can redraw the header. A
     * failed request leaves the header unfilled.
     */
    public void getOtherUserAccountProfile() {
        UserAccountRequest accountRequest = new UserAccountRequest();
        accountRequest.setUserid(self_user_id);
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.getOtherUserAccount(sessionId, accountRequest, new retrofit.Callback<UserAccountResponse>() {
            @Override
            public void success(UserAccountResponse userAccountResponse, Response response) {
                try {
                    accountResponse = userAccountResponse;
                    makeUserProFile(accountResponse);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Asks for the device info of self_user_id in the current scope and stores it as formatted
     * JSON for the OS popup. A failed request keeps the previous text, while a serialisation error
     * resets it to empty.
     */
    public void getUserDeviceInfoObj() {
        UserDeviceInfoRequest request = new UserDeviceInfoRequest();
        request.setScopeid(CommonField.scopeid);
        request.setUserids(new String[]{self_user_id});
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.getUserDeviceInfoObj(sessionId, request, new retrofit.Callback<UserDeviceInfoObjResponse>() {
            @Override
            public void success(UserDeviceInfoObjResponse userDeviceInfoObjResponse, Response response) {
                try {
                    List<Object> items = userDeviceInfoObjResponse.getItems();
                    Gson gson = new Gson();
                    deviceInfoStr = gson.toJson(items);
                    deviceInfoStr = AndroidMethod.formatJson(deviceInfoStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceInfoStr = "";
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Sends a tag assignment. Neither outcome changes the list or shows a message.
     */
    public void tagsSetObject(TagsSetObjectRequest objectRequest) {
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.tagsSetObject(sessionId, objectRequest, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result != null && result.isSuccess) {
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Builds one of two requests, depending on the static type field. The if-blocks for theType
     * run one after another, so a later block overrides an earlier one. With LOAD_MORE the cursor
     * then replaces the id_user, type and paging fields. The loadType argument only decides which
     * finish message is posted; how the page is merged depends on the loadMoreType field.
     */
    public void getNewsFeedListV2(int loadType) {
        try {
            AndroidMethod.wpserviceMethodFlag = 302;
            if (CommonField.newsmain_newsListFragment.type == null) {
                GetNewsFeedListRequest request = new GetNewsFeedListRequest();
                // A search keyword overrides a keyword caption, because it is assigned after it.
                if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                    request.keyword = keywordcaption;
                }
                if (searchKeyword != null && searchKeyword.trim().length() > 0) {
                    request.keyword = searchKeyword;
                }
                if (theType == 0) {
                    request.type = "userFeed";
                    request.id_user = id_user;
                } else if (theType == 1) {
                    request.type = "epromoPublic";
                    request.id_user = id_user;
                    request.scopeid = CommonField.scopeid;
                } else if (theType == 2) {
                    request.type = "userSelfFeed";
                }
                if (theType == 10) {
                    request.type = "seeFeed";
                    request.id_user = self_user_id;
                }
                if (theType == 100 || epromoAndUser) {
                    request.type = "userFeed";
                    request.id_user = id_user;
                    request.scopeid = CommonField.scopeid;
                }
                if (theType == 110 || epromoAndUser) {
                    request.type = "searchFeed";
                    request.id_user = id_user;
                    request.scopeid = CommonField.scopeid;
                }
                // On a load-more the cursor's type and user replace whatever the theType blocks
                // chose, so later pages keep the query of the first page.
                if (loadType == LOAD_MORE) {
                    request.id_user = next.id_user;
                    request.itemsIndexMin = next.itemsIndexMin;
                    request.type = next.type;
                    request.itemsLimit = next.itemsLimit;
                    topIndex = Integer.valueOf(next.itemsIndexMin);
                }
                System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
                String jsonString = gson.toJson(request);
                restService.getNewsFeedListV2(sessionId, request, new retrofit.Callback<GetNewsFeedListResult>() {
                    @Override
                    public void success(GetNewsFeedListResult result, Response response) {
                        // When AndroidMethod has flagged a timeout, the response is dropped
                        // without touching the list. The cleanup below still runs.
                        if (!AndroidMethod.requestTimeOut) {
                            if (result != null && result.isSuccess) {
                                feeds = result.feeds;
                                next = result.next;
                                lastIndex = Integer.valueOf(result.itemIndexMin);
                                itemCount = Integer.valueOf(result.itemCount);
                                setListView(loadMoreType);
                            }
                        }
                        if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
                        // onLoadMore and onRefresh started the custom list view's progress states.
                        // The matching message ends them: FIRST_LOAD or LOAD_REFRESH ends the
                        // refresh state, and LOAD_MORE ends the load-more state.
                        if ((loadType == FIRST_LOAD) || (loadType == LOAD_REFRESH)) {
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        } else if (loadType == LOAD_MORE) {
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        }
                        // detail_loading serves as the empty-list placeholder. It shows only when
                        // the response has no feeds and the list has no profile header.
                        if ((result != null && result.feeds != null && result.feeds.size() > 0) || fromBody) {
                            detail_loading.setVisibility(View.GONE);
                        } else {
                            detail_loading.setVisibility(View.VISIBLE);
                        }
                        if (CommonField.scopeid.equals("10")) {
                            detail_loading.setVisibility(View.GONE);
                        }
                        // Slides the loading title away and re-enables both gestures, which
                        // goToLoad disabled while the first load was in flight.
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                        listView.setCanRefresh(true);
                        listView.setCanLoadMore(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // On failure the list keeps its rows. Only the dialog, the progress
                        // states, the title and the gestures are reset, so the user can retry by
                        // pulling.
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
                        if ((loadType == FIRST_LOAD) || (loadType == LOAD_REFRESH)) {
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        } else if (loadType == LOAD_MORE) {
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        }
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                        listView.setCanRefresh(true);
                        listView.setCanLoadMore(true);
                    }
                });
            } else {
                // Announcement requests always use app id 5 and read the page from result.items
                // instead of result.feeds. Without a search keyword a theType branch sets the
                // type. For example, tagId 7 with theType 2 sends userSelfFeed, because that
                // branch overrides the userFeed set for the tag.
                GetNewsFeedListRequest request = new GetNewsFeedListRequest();
                request.appid = "5";
                if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                    request.keyword = keywordcaption;
                }
                if (tagId > 0) {
                    request.tagid = tagId + "";
                    request.type = "userFeed";
                }
                if (searchKeyword != null && searchKeyword.trim().length() > 0) {
                    request.keyword = searchKeyword;
                } else {
                    if (theType == 2) {
                        request.type = "userSelfFeed";
                        request.id_user = id_user;
                    } else if (theType == 100 || epromoAndUser) {
                        request.type = "userFeed";
                        request.id_user = id_user;
                        request.scopeid = CommonField.scopeid;
                    } else if (theType == 110 || epromoAndUser) {
                        request.type = "searchFeed";
                        request.id_user = id_user;
                        request.scopeid = CommonField.scopeid;
                    }
                }
                if (loadType == LOAD_MORE) {
                    request.id_user = next.id_user;
                    request.itemsIndexMin = next.itemsIndexMin;
                    request.type = next.type;
                    request.itemsLimit = next.itemsLimit;
                    topIndex = Integer.valueOf(next.itemsIndexMin);
                }
                System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
                String jsonString = gson.toJson(request);
                restService.announcementsGet(sessionId, request, new retrofit.Callback<GetNewsFeedListResult>() {
                    @Override
                    public void success(GetNewsFeedListResult result, Response response) {
                        if (!AndroidMethod.requestTimeOut) {
                            if (result != null && result.isSuccess) {
                                feeds = result.items;
                                next = result.next;
                                lastIndex = Integer.valueOf(result.itemIndexMin);
                                itemCount = Integer.valueOf(result.itemCount);
                                setListView(loadMoreType);
                            }
                        }
                        if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
                        if ((loadType == FIRST_LOAD) || (loadType == LOAD_REFRESH)) {
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        } else if (loadType == LOAD_MORE) {
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        }
                        if ((result != null && result.items != null && result.items.size() > 0) || fromBody) {
                            detail_loading.setVisibility(View.GONE);
                        } else {
                            detail_loading.setVisibility(View.VISIBLE);
                        }
                        if (CommonField.scopeid.equals("10")) {
                            detail_loading.setVisibility(View.GONE);
                        }
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                        listView.setCanRefresh(true);
                        listView.setCanLoadMore(true);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                        if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
                        if ((loadType == FIRST_LOAD) || (loadType == LOAD_REFRESH)) {
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        } else if (loadType == LOAD_MORE) {
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        }
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                        listView.setCanRefresh(true);
                        listView.setCanLoadMore(true);
                    }
                });
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Fetches specific feeds by document id and parses their collections through gotDataCollect
     * instead of the list. The shared cursor, lastIndex and itemCount are replaced as well, so a
     * later load-more continues from this response's cursor.
     */
    public void getNewsFeedByDocIds(ArrayList<String> docids) {
        try {
            GetNewsFeedListRequest request = new GetNewsFeedListRequest();
            request.type = "docIds";
            request.setDocids(docids);

            System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
            restService.getNewsFeedListV2(sessionId, request, new retrofit.Callback<GetNewsFeedListResult>() {
                @Override
                public void success(GetNewsFeedListResult result, Response response) {
                    if (!AndroidMethod.requestTimeOut) {
                        if (result != null && result.isSuccess) {
                            tempFeeds = result.feeds;
                            next = result.next;
                            lastIndex = Integer.valueOf(result.itemIndexMin);
                            itemCount = Integer.valueOf(result.itemCount);
                            gotDataCollect(tempFeeds);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Only logs the request; the comment text is not sent.
     */
    private void getAddComment(String comment) {
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
    }

    /**
     * Fills the like request for the row at postion. For a shared row it targets the sharer's post
     * (theFeed) and marks the row as shared content; otherwise it targets the row's own post. A
     * liked post is unliked, and a null or false flag means like. For example, isLiked true gives
     * setLike false.
     */
    private void setRequest(int postion, NewsFeedSetLikeRequest request) {
        MerchantsPushItem item = newsListItems.get(postion);
        String the_formdocid = item.feed.formdocid;
        if (item.feed.hasRef) {
            item.isShareContent = true;
            if (item.isShareContent) {
                the_formdocid = item.feed.theFeed.formdocid;
                if (item.feed.theFeed.isLiked != null && item.feed.theFeed.isLiked) {
                    request.setLike = !newsListItems.get(postion).feed.theFeed.isLiked;
                } else {
                    request.setLike = true;
                }
            }
        } else {
            the_formdocid = item.feed.formdocid;
            if (item.feed.isLiked != null && item.feed.isLiked) {
                request.setLike = !newsListItems.get(postion).feed.isLiked;
            } else {
                request.setLike = true;
            }
        }
        request.formdocid = the_formdocid;
        request.userid = id_user;
    }

    /**
     * Toggles the like on the server. On success updateSingle flips the same flag and count
     * locally, so the row changes only after the server accepts. A non-success result shows its
     * message.
     */
    public void getNewsFeedSetLike(int postion) {
        WaitDialog waitDialog = NewsListFragment_main.waitDialog;
        NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
        setRequest(postion, request);
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.newsFeedSetLike(sessionId, request, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result != null && result.isSuccess) {
                    updateSingle(postion, "setLike");
                } else {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                }
                if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Like toggle for merchant rows. It always targets the outer feed and, on success, updates
     * that feed from the value sent. For example, likeCount 3 with setLike false becomes 2. The
     * updated row is then pushed to the merchants screen's listener.
     */
    public void getMerchantsFeedSetLike(int postion) {
        MerchantsPushItem item = newsListItems.get(postion);
        WaitDialog waitDialog = NewsListFragment_main.waitDialog;
        NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
        if (item.feed.isLiked == null) {
            request.setLike = true;
        } else {
            request.setLike = !item.feed.isLiked;
        }
        request.formdocid = item.feed.formdocid;
        request.userid = id_user;
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.newsFeedSetLike(sessionId, request, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result != null && result.isSuccess) {
                    // The row is read again by index when the callback runs, so the index has to
                    // still point at the same row when the response arrives.
                    MerchantsPushItem item = newsListItems.get(postion);
                    item.feed.isLiked = request.setLike;
                    int likeCount = 0;
                    try {
                        likeCount = item.feed.likeCount;
                        if (request.setLike) likeCount++;
                        else likeCount--;
                    } catch (Exception e) {
                    }
                    String likeCountStr = String.valueOf(likeCount);
                    item.feed.likeCount = likeCount;
                    CommonField.thisItem = item;
                    if (newListAdapter != null) {
                        newListAdapter.notifyDataSetChanged();
                    }
                    if (merchantsListenerActivity != null) {
                        merchantsListenerActivity.jobDone(item);
                    }
                } else {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                }
                if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null) NewsListFragment_main.waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Sends a log entry. Only a non-success result shows a message.
     */
    public void logInformation(LogInformationRequest requestLog) {
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.logInformation(sessionId, requestLog, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result != null && result.isSuccess) {
                } else {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Saves the remark name for self_user_id on the server. On success the profile is fetched
     * again so the header shows the server's value.
     */
    private void setRmkName(String rmkNameStr) {
        RmkNameRequest request = new RmkNameRequest();
        request.setRmk(rmkNameStr);
        request.setUserid(self_user_id);
        restService.updateRmkName(sessionId, request, new retrofit.Callback<RmkNameResponse>() {
            @Override
            public void success(RmkNameResponse rmkNameResponse, Response response) {
                Toast.makeText(context, context.getString(R.string.save_success), Toast.LENGTH_LONG).show();
                getOtherUserAccountProfile();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, context.getString(R.string.save_failed), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Marks a store as favourite. On success the row at position is flagged and redrawn; the index
     * is read when the response arrives.
     */
    public void favouriteAdd(String storesId, final int position) {
        NewsFeedFavouriteAddRequest request = new NewsFeedFavouriteAddRequest();
        request.item.stores_id = storesId;
        restService.favouriteAdd(sessionId, request, new retrofit.Callback<NewsFeedFavouriteAddResult>() {
            @Override
            public void success(NewsFeedFavouriteAddResult result, Response response) {
                if (result.isSuccess) {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                    newsListItems.get(position).feed.favouriteCheck = true;
                    newListAdapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The follow type decides which id goes into the request. storeId sets neither id. The request
     * asks for the opposite of the current state, and on success refeshFollow flips the local
     * state to match.
     */
    public void setFollow(final UserAccountResponse.UserAccount ua, FollowType followType) {
        SetFollowRequest setFollowRequest = new SetFollowRequest();
        if (followType.equals(FollowType.docId))
            setFollowRequest.docId = ua.getDocId();
        else if (followType.equals(FollowType.userId))
            setFollowRequest.userId = ua.getId_user();
        else if (followType.equals(FollowType.storeId)) {
        }
        if (ua.isFollowed())
            setFollowRequest.follow = false;
        else setFollowRequest.follow = true;
        restService.setFollow(sessionId, setFollowRequest, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
                if (result.isSuccess) {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                    refeshFollow(ua);
                } else {
                    Toast.makeText(context, result.message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    public enum FollowType {
        docId, userId, storeId
    }

    /**
     * Toggles the follow state and updates the follow button.
     */
    private void refeshFollow(UserAccountResponse.UserAccount ua) {
        // The same UserAccount object is the tag on every header view, so the flipped flag is what
        // the next click on any of them sees.
        if (ua.isFollowed())
            ua.setFollowed(false);
        else ua.setFollowed(true);
        if (ua.isFollowed()) {
            iv_attention.setImageResource(R.drawable.person_attentioned);
            tv_attention.setText(context.getString(R.string.attentioned));
        } else {
            iv_attention.setImageResource(R.drawable.person_attention);
            tv_attention.setText(context.getString(R.string.attention));
        }
    }

    /**
     * Counts a new comment for the row at i. Shared content and rows with a reference (kinds 1 and
     * 2) increase the count of the inner post, and plain rows (kind 3) increase their own. For
     * example, commentCount 4 becomes 5. The detail listener is only told during a reload started
     * by loadData(0) or jobDone().
     */
    private void updateComment(int i) {
        Toast.makeText(context, context.getString(R.string.Commented), Toast.LENGTH_SHORT).show();
        int listType = 3;
        if (newsListItems.get(i).isShareContent) listType = 1;
        else if (newsListItems.get(i).feed.hasRef != null && newsListItems.get(i).feed.hasRef)
            listType = 2;
        else listType = 3;
        if (listType == 1 || listType == 2) {
            int commentCountInt = Integer.valueOf(newsListItems.get(i).feed.theFeed.commentCount);
            newsListItems.get(i).feed.theFeed.commentCount = ++commentCountInt;
        } else if (listType == 3) {
            int commentCountInt = Integer.valueOf(newsListItems.get(i).feed.commentCount);
            newsListItems.get(i).feed.commentCount = ++commentCountInt;
        }
        newListAdapter.notifyDataSetChanged();
        if (isCallback && (NewsActivity.PlaceholderFragment.listenerFragment != null)) {
            desListenerFragment.jobDone(i, "updateComment", "");
        }
    }

    /**
     * Asks for confirmation before removing the contact. Only a confirm starts the server call.
     */
    private void showDelDialog(final UserAccountResponse.UserAccount ua) {
        DeleteManageDialog dialog = new DeleteManageDialog(context, context.getString(R.string.delete_body), context.getString(R.string.delete_this_contact));
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                delContactInterface(ua.getId_user());
            }
        });
        dialog.showDialog();
    }

    /**
     * Removes every local contact row of the given user. stuDao is fetched again here because
     * searchDataByDocId queries through it.
     */
    protected void delContactDb(String id_user_self) {
        try {
            this.stuDao = DataBaseHelper.getDatabaseHelper(getActivity()).getStudentDao20();
            List<ContactNew> list = searchDataByDocId(id_user_self);
            infos = list;
            if (infos != null && infos.size() > 0) {
                stuDao.delete(infos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a query error infos keeps its earlier value, so callers may get the rows of a previous
     * search.
     */
    private List<ContactNew> searchDataByDocId(String id_user_self) {
        try {
            QueryBuilder<ContactNew, Integer> qb = stuDao.queryBuilder();
            qb.where().eq("id_user", id_user_self);
            infos = qb.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * On success the contact is removed locally as well, any open contact list reloads, and the
     * hosting activity closes, since its profile no longer applies. On failure the error cause is
     * added to the message.
     */
    protected void delContactInterface(String self_user_id) {
        String sessionId = this.sessionId;
        DelContactRuquest request = new DelContactRuquest();
        List<String> list = new ArrayList<String>();
        list.add(self_user_id);
        request.setUserids(list);
        restService.deleteContact(sessionId, request, new retrofit.Callback<DelContactResponse>() {
            @Override
            public void success(DelContactResponse delContact, Response response) {
                Toast.makeText(getActivity(), context.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                delContactDb(self_user_id);
                if (CommonField.contactList1Activity != null) {
                    CommonField.contactList1Activity.reloadBuddyList();
                }
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), context.getString(R.string.delete_fail) + " " + error.getCause(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A blank text shows nothing. The text area is limited to 70% of the device height, so long
     * JSON scrolls inside the popup.
     */
    private void showPromptDialog(String deviceInfoStr) {
        if (deviceInfoStr == null || deviceInfoStr.trim().length() == 0) return;
        View menuView = LayoutInflater.from(getActivity()).inflate(R.layout.device_prompt_dialog, null);
        LinearLayout menu_image_layout = (LinearLayout) menuView.findViewById(R.id.image_layout);
        menu_image_layout.setVisibility(View.GONE);
        TextView tv = (TextView) menuView.findViewById(R.id.group_menu1_passfile);
        tv.setText(deviceInfoStr);
        ScrollView textview_scrollView = (ScrollView) menuView.findViewById(R.id.textview_scrollView);
        textview_scrollView.getLayoutParams().height = (int) (CommonField.deviceHeight * 0.7);
        TextView cancel_text = (TextView) menuView.findViewById(R.id.cancel_text);
        cancel_text.setText(context.getString(R.string.know_ok));
        popuWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout layout_ok = (LinearLayout) menuView.findViewById(R.id.layout_ok);
        layout_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });
        AndroidMethod.showDialog(rootView, getActivity(), popuWindow);
    }

    /**
     * Turns device records into a list of distinct client labels. Device types 0, 2 and 3 are
     * labelled by the OS name (android or ios); types 4, 5 and 1 get fixed labels; others are
     * skipped. Duplicates are dropped with contains. For example, records of types 0 (android), 2
     * (android) and 1 give "android,pc".
     */
    private void makeClientsStr(ArrayList<UserAccountResponse.DeviceInfoItem> deviceInfoItems) {
        clientsStr = "";
        String theStr = "";
        String thedevicetype_id = "";
        for (UserAccountResponse.DeviceInfoItem item : deviceInfoItems) {
            theStr = "";
            thedevicetype_id = item.devicetype_id;
            if (thedevicetype_id.equals("0") || thedevicetype_id.equals("2") || thedevicetype_id.equals("3")) {
                String client_os = item.client_os;
                if (client_os.toLowerCase().contains("android")) {
                    theStr = "android";
                } else if (client_os.toLowerCase().contains("ios")) {
                    theStr = "ios";
                }
            } else if (thedevicetype_id.equals("4")) {
                theStr = "wechat";
            } else if (thedevicetype_id.equals("5")) {
                theStr = "facebook";
            } else if (thedevicetype_id.equals("1")) {
                theStr = "pc";
            }
            if (theStr.trim().length() > 0) {
                if (!clientsStr.contains(theStr)) {
                    if (clientsStr.trim().length() > 0) clientsStr += "," + theStr;
                    else clientsStr += theStr;
                }
            }
        }
    }

    /**
     * Fills the profile header with the user's account data.
     */
    private void makeUserProFile(UserAccountResponse userAccountResponse) {
        UserAccountResponse.UserAccount ua = userAccountResponse.getProfile();
        user_id = ua.getId_user();
        detail_loading.setVisibility(View.GONE);
        // Each view is looked up once and cached in a field. This lets the method run again (after
        // a remark edit or a configuration change) without repeated lookups, but the views must
        // belong to the current bodyHeaderView.
        if (tv_header_attention == null) tv_header_attention = (TextView) bodyHeaderView.findViewById(R.id.tv_header_attention);
        if (tv_header_fans == null) tv_header_fans = (TextView) bodyHeaderView.findViewById(R.id.tv_header_fans);
        if (tv_header_friends == null) tv_header_friends = (TextView) bodyHeaderView.findViewById(R.id.tv_header_friends);
        // The counts come from the response as numbers and are shown as text.
        tv_header_attention.setText(ua.getFollowCount() + "");
        tv_header_fans.setText(ua.getFansCount() + "");
        tv_header_friends.setText(ua.getFriendCount() + "");
        if (ll_header_attention == null) ll_header_attention = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_attention);
        ll_header_attention.setTag(ua);
        ll_header_attention.setOnClickListener(personHeaderClickListener);
        if (ll_header_fans == null) ll_header_fans = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_fans);
        ll_header_fans.setTag(ua);
        ll_header_fans.setOnClickListener(personHeaderClickListener);
        if (ll_header_friends == null) ll_header_friends = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_friends);
        ll_header_friends.setTag(ua);
        ll_header_friends.setOnClickListener(personHeaderClickListener);
        if (ll_friend == null) ll_friend = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_friend);
        if (tv_friend == null) tv_friend = (TextView) bodyHeaderView.findViewById(R.id.tv_friend);
        if (iv_friend == null) iv_friend = (ImageView) bodyHeaderView.findViewById(R.id.iv_friend);
        if (ll_share == null) ll_share = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_share);
        if (tv_share == null) tv_share = (TextView) bodyHeaderView.findViewById(R.id.tv_share);
        ll_share.setTag(ua);
        ll_share.setOnClickListener(personHeaderClickListener);
        // A friend gets a gray "delete friend" button, and its click opens the delete dialog.
        // Anyone else gets an orange "add" button that opens the verification screen.
        if (ua.isIsfriend()) {
            iv_friend.setImageResource(R.drawable.person_friended);
            tv_friend.setText(context.getString(R.string.delete_friend));
            tv_friend.setTextColor(getResources().getColor(R.color.textColor_gray));
        } else {
            iv_friend.setImageResource(R.drawable.person_add_friend);
            tv_friend.setText(context.getString(R.string.add_to_friend));
            tv_friend.setTextColor(getResources().getColor(R.color.textColor_orange));
        }
        ll_friend.setTag(ua);
        ll_friend.setOnClickListener(personHeaderClickListener);
        if (ll_attention == null) ll_attention = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_attention);
        if (iv_attention == null) iv_attention = (ImageView) bodyHeaderView.findViewById(R.id.iv_attention);
        if (tv_attention == null) tv_attention = (TextView) bodyHeaderView.findViewById(R.id.tv_attention);
        // Only the followed state is set here. A not-followed account keeps the look the button
        // already has.
        if (ua.isFollowed()) {
            iv_attention.setImageResource(R.drawable.person_attentioned);
            tv_attention.setText(context.getString(R.string.attentioned));
        }
        ll_attention.setTag(ua);
        ll_attention.setOnClickListener(personHeaderClickListener);
        docId = ua.getDocId();
        if (ll_sendMsg == null) ll_sendMsg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_sendMsg);
        ll_sendMsg.setTag(ua);
        ll_sendMsg.setOnClickListener(personHeaderClickListener);
        if (roundImage_headicon == null) roundImage_headicon = (ImageView) bodyHeaderView.findViewById(R.id.roundImage_headicon);
        headIcon = ua.getProfilePicture();
        imageLoader.displayImage(headIcon, roundImage_headicon);
        // A tap on the avatar opens it enlarged. The lambda reads the static headIcon, which holds
        // the latest profile's picture.
        roundImage_headicon.setOnClickListener(view -> {
            try {
                if (headIcon != null && headIcon.trim().length() > 0) {
                    showPhotoDialog(headIcon);
                }
            } catch (Exception e) {
            }
        });
        TextView tv_name = (TextView) bodyHeaderView.findViewById(R.id.tv_name);
        String username = "";
        try {
            username = ua.getUsername();
        } catch (Exception e) {
        }
        tv_name.setText(username);
        if (tv_publishName == null) tv_publishName = (TextView) bodyHeaderView.findViewById(R.id.tv_publishName);
        String publishedname = "";
        try {
            publishedname = ua.getPublishedname();
        } catch (Exception e) {
        }
        // The published name wins over the user name. theName keeps the same preference but,
        // unlike the display, counts whitespace-only names as present.
        tv_publishName.setVisibility(View.GONE);
        if (publishedname != null && publishedname.trim().length() > 0) {
            tv_name.setText(publishedname);
        } else if (username != null && username.trim().length() > 0) {
            tv_name.setText(username);
        }
        if (publishedname != null && publishedname.length() > 0) theName = publishedname;
        else if (username != null && username.length() > 0) theName = username;
        if (tv_statusmessage == null) tv_statusmessage = (TextView) bodyHeaderView.findViewById(R.id.tv_statusmessage);
        try {
            statusmessage = ua.getStatusmessage();
        } catch (Exception e) {
            statusmessage = "";
        }
        tv_statusmessage.setText(statusmessage);
        if (ll_address == null) ll_address = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_address);
        if (iv_line_address == null) iv_line_address = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_address);
        if (tv_livinglocname == null) tv_livinglocname = (TextView) bodyHeaderView.findViewById(R.id.tv_livinglocname);
        String livinglocname = "";
        try {
            livinglocname = ua.getLivinglocname();
        } catch (Exception e) {
        }
        if (livinglocname == null || livinglocname.trim().length() == 0) {
            ll_address.setVisibility(View.GONE);
        } else {
            tv_livinglocname.setText(livinglocname);
            ll_address.setTag(ua);
            ll_address.setOnClickListener(personHeaderClickListener);
        }
        if (ll_memo1 == null) ll_memo1 = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_memo1);
        if (iv_line_memo1 == null) iv_line_memo1 = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_memo1);
        if (tv_memo1 == null) tv_memo1 = (TextView) bodyHeaderView.findViewById(R.id.tv_memo1);
        String tempRmkName;
        // A blank remark shows the placeholder text. The remark is copied into the local table
        // only when the network is up, so an offline view does not overwrite the stored value with
        // a blank.
        try {
            tempRmkName = ua.getRmk_name();
            if (tempRmkName == null || tempRmkName.trim().length() == 0) {
                tempRmkName = getString(R.string.memo1);
                if (AndroidMethod.isNetworkOk(context)) {
                    saveRmkNameToDB("");
                }
            } else {
                if (AndroidMethod.isNetworkOk(context)) {
                    saveRmkNameToDB(tempRmkName);
                }
            }
        } catch (Exception e) {
            tempRmkName = getString(R.string.memo1);
        }
        tv_memo1.setText(tempRmkName);
        ll_memo1.setTag(ua);
        ll_memo1.setOnClickListener(personHeaderClickListener);
        if (ll_email == null) ll_email = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_email);
        if (iv_line_email == null) iv_line_email = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_email);
        if (tv_email == null) tv_email = (TextView) bodyHeaderView.findViewById(R.id.tv_email);
        String personalemail = "";
        try {
            personalemail = ua.getPersonalemail();
        } catch (Exception e) {
        }
        if (personalemail == null || personalemail.trim().length() == 0) {
            ll_email.setVisibility(View.GONE);
            iv_line_email.setVisibility(View.GONE);
        } else {
            tv_email.setText(personalemail);
            ll_email.setTag(ua);
            ll_email.setOnClickListener(personHeaderClickListener);
        }
        if (ll_mobile == null) ll_mobile = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_mobile);
        if (iv_line_mobile == null) iv_line_mobile = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_mobile);
        if (tv_mobilenum == null) tv_mobilenum = (TextView) bodyHeaderView.findViewById(R.id.tv_mobilenum);
        String mobilenum = "";
        try {
            mobilenum = ua.getMobilenum();
        } catch (Exception e) {
        }
        if (mobilenum == null || mobilenum.trim().length() == 0) {
            ll_mobile.setVisibility(View.GONE);
            iv_line_mobile.setVisibility(View.GONE);
        } else {
            tv_mobilenum.setText(mobilenum);
            ll_mobile.setTag(ua);
            ll_mobile.setOnClickListener(personHeaderClickListener);
        }
        FlowLayout ll_tags = null;
        try {
            ll_tags = (FlowLayout) bodyHeaderView.findViewById(R.id.ll_tags);
        } catch (Exception one) {
            one.printStackTrace();
        }
        final ArrayList<Tag> tags = new ArrayList<GetNewsFeedListResult.Tag>();
        HashMap<String, String> hm = new HashMap<String, String>();
        Tag tag;
        // Tags are de-duplicated by caption through hm. A caption found in the system label table
        // is skipped, and a failed lookup drops that tag.
        for (UserAccountResponse.Tag itemTag : ua.getTags()) {
            if (hm.get(itemTag.keywordcaption) == null) {
                tag = new GetNewsFeedListResult.Tag();
                tag.keywordcaption = itemTag.keywordcaption;
                tag.keywordtagid = itemTag.keywordtagid;
                try {
                    // system labels are not shown on the profile
                    List<LabelInfoSys> list = labelInfoSysDao.queryBuilder().where().eq("keywordcaption", itemTag.keywordcaption).query();
                    if ((list == null || list.size() == 0)) {
                        tags.add(tag);
                        hm.put(tag.keywordcaption, tag.keywordcaption);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }
        // The layout is cleared before the tags are added, so repeated calls do not stack labels.
        ll_tags.removeAllViews();
        AndroidMethod.refreshAllAdapterInNews();
        if (tags.size() > 0) {
            pushToTagList(ll_tags, tags);
        }
        if (ll_bg == null) ll_bg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_bg);
        String bgUrl = "";
        try {
            bgUrl = ua.getBgIcon().icon;
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalBgUrl = bgUrl;
        // The background needs the measured height of ll_bg, so it waits for the first layout pass
        // and removes the listener at once so it runs only once. In portrait the width is the
        // device width; otherwise the device height is used.
        ll_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int theHeight = ll_bg.getHeight();
                int theWidth = 0;
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    theWidth = CommonField.deviceWidth;
                } else {
                    theWidth = CommonField.deviceHeight;
                }
                Log.e("ll_bg", "theHeight:" + theHeight + "   theWidth:" + theWidth);
                setBgIconToView(ll_bg, finalBgUrl, theWidth, theHeight);
            }
        });
        if (iv_header_top_line == null) iv_header_top_line = (ImageView) bodyHeaderView.findViewById(R.id.iv_header_top_line);
        if (iv_line_bottom == null) iv_line_bottom = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_bottom);
        if (ll_oper == null) ll_oper = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_oper);
        // theType 2 hides the operation row and its separator lines. Other types show it.
        if (theType != 2) {
            ll_oper.setVisibility(View.VISIBLE);
        } else {
            ll_oper.setVisibility(View.GONE);
            iv_header_top_line.setVisibility(View.GONE);
            iv_line_address.setVisibility(View.GONE);
            iv_line_bottom.setVisibility(View.GONE);
        }
        // Email and phone rows are shown only to friends, whatever values the account has.
        if (!ua.isIsfriend()) {
            ll_email.setVisibility(View.GONE);
            ll_mobile.setVisibility(View.GONE);
            iv_line_email.setVisibility(View.GONE);
            iv_line_mobile.setVisibility(View.GONE);
        }
        setOnlineOS(userAccountResponse);
        // The OS row's click checks deviceInfoList. It holds the account response's device
        // records, while the popup shows the separately fetched deviceInfoStr.
        deviceInfoList = userAccountResponse.deviceInfo;
    }

    /**
     * Every header view carries the same UserAccount as its tag, so each branch reads the current
     * account state from the clicked view.
     */
    View.OnClickListener personHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserAccountResponse.UserAccount ua = (UserAccountResponse.UserAccount) v.getTag();
            switch (v.getId()) {
                case R.id.ll_attention:
                    setFollow(ua, FollowType.userId);
                    break;
                case R.id.ll_friend:
                    if (!ua.isIsfriend()) {
                        Intent intent = new Intent(context, FriendVerifyActivity.class);
                        intent.putExtra("userid", ua.getId_user());
                        context.startActivity(intent);
                    } else {
                        showDelDialog(ua);
                    }
                    break;
                case R.id.btn_changeRmk:
                // Opens the text editor with the current remark. onActivityResult handles the
                // result under EDIT_RMKNAME.
                case R.id.ll_memo1: {
                    Intent intent = new Intent();
                    String oldRmkName = ua.getRmk_name();
                    if (oldRmkName == null || oldRmkName.trim().length() == 0) {
                        oldRmkName = "";
                    }
                    String actionBarTitle = context.getString(R.string.memo).trim();
                    intent.putExtra("text", oldRmkName);
                    intent.putExtra("actionBarTitle", actionBarTitle);
                    intent.setClass(context, EnterTextActivity.class);
                    startActivityForResult(intent, EDIT_RMKNAME);
                    break;
                }
                case R.id.ll_address:
                    try {
                        String livinglocname = ua.getLivinglocname();
                        if (livinglocname != null && livinglocname.trim().length() > 0) {
                            // A map is opened only when the account has an address and both
                            // coordinates. They are passed as "longitude latitude", separated by
                            // one space.
                            String locgeo_baidu_longitude = ua.getGeo().locgeo_baidu.longitude;
                            String locgeo_baidu_latitude = ua.getGeo().locgeo_baidu.latitude;
                            if (locgeo_baidu_longitude != null && locgeo_baidu_longitude.trim().length() > 0 &&
                                    locgeo_baidu_latitude != null && locgeo_baidu_latitude.trim().length() > 0) {
                                String xy = locgeo_baidu_longitude + " " + locgeo_baidu_latitude;
                                Intent mapIntent = AndroidMethod.getMapIntent(context);
                                mapIntent.putExtra("address", livinglocname);
                                mapIntent.putExtra("xy", xy);
                                mapIntent.putExtra("chatmap", "NewsListFragment");
                                context.startActivity(mapIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_email:
                    try {
                        String personalemail = ua.getPersonalemail();
                        if (personalemail != null && personalemail.trim().length() > 0) {
                            AndroidMethod.sendEmail(context, personalemail);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_mobile: {
                    String mobilenum = ua.getMobilenum();
                    if (mobilenum != null && mobilenum.trim().length() > 0) {
                        // ACTION_DIAL only prefills the dialer; it does not place the call.
                        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + mobilenum));
                        phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(phoneIntent);
                    }
                    break;
                }
                case R.id.ll_sendMsg:
                    // Inside a chat the input field opens. Elsewhere a chat with the profile's
                    // document id starts, and nothing happens when that id is blank.
                    if (chatActivity != null) {
                        chatActivity.showInput();
                    } else {
                        if (docId != null && docId.trim().length() > 0) {
                            Intent intent = new Intent();
                            intent.setClass(context, ChatActivity.class);
                            intent.putExtra("flag", "1");
                            intent.putExtra("to", docId);
                            intent.putExtra("userid", self_user_id);
                            intent.putExtra("actionbar_name", ua.getPublishedname());
                            intent.putExtra("appid", "2");
                            context.startActivity(intent);
                        }
                    }
                    break;
                case R.id.ll_os:
                    if (deviceInfoList != null && deviceInfoList.size() > 0) {
                        showPromptDialog(deviceInfoStr);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Shows one icon per client label found in clientsStr, or the offline icon when none match.
     * The method only makes icons visible and never hides them.
     */
    private void setOnlineOS(UserAccountResponse userAccountResponse) {
        ll_os = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_os);
        ll_os.setOnClickListener(personHeaderClickListener);
        iv_android = (ImageView) bodyHeaderView.findViewById(R.id.iv_android);
        iv_ios = (ImageView) bodyHeaderView.findViewById(R.id.iv_ios);
        iv_wechat = (ImageView) bodyHeaderView.findViewById(R.id.iv_wechat);
        iv_fb = (ImageView) bodyHeaderView.findViewById(R.id.iv_fb);
        iv_pc = (ImageView) bodyHeaderView.findViewById(R.id.iv_pc);
        iv_offline = (ImageView) bodyHeaderView.findViewById(R.id.iv_offline);
        makeClientsStr(userAccountResponse.deviceInfo);
        if (clientsStr.contains("android") || clientsStr.contains("ios") || clientsStr.contains("pc") || clientsStr.contains("wechat") || clientsStr.contains("fb")) {
            if (clientsStr.contains("android")) {
                iv_android.setVisibility(View.VISIBLE);
            }
            if (clientsStr.contains("ios")) {
                iv_ios.setVisibility(View.VISIBLE);
            }
            if (clientsStr.contains("pc")) {
                iv_pc.setVisibility(View.VISIBLE);
            }
            if (clientsStr.contains("wechat")) {
                iv_wechat.setVisibility(View.VISIBLE);
            }
            if (clientsStr.contains("fb")) {
                iv_fb.setVisibility(View.VISIBLE);
            }
        } else {
            iv_offline.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the like state from the inner post of a shared row or from the row's own post. setLike
     * then flips it. The other counts are parsed but not used.
     */
    public void updateSingle(int postion, String reasonStr) {
        boolean setLike = false;
        int likeCount = 0, commentCount = 0, repostedCount = 0, favouriteCount = 0;
        MerchantsPushItem item = newsListItems.get(postion);
        if (item.feed.hasRef) {
            likeCount = Integer.valueOf(item.feed.theFeed.likeCount);
            commentCount = Integer.valueOf(item.feed.theFeed.commentCount);
            repostedCount = Integer.valueOf(item.feed.theFeed.repostedCount);
            favouriteCount = Integer.valueOf(item.feed.theFeed.favouriteCount);
            setLike = item.feed.theFeed.isLiked != null && item.feed.theFeed.isLiked;
        } else {
            likeCount = Integer.valueOf(item.feed.likeCount);
            commentCount = Integer.valueOf(item.feed.commentCount);
            repostedCount = Integer.valueOf(item.feed.repostedCount);
            favouriteCount = Integer.valueOf(item.feed.favouriteCount);
            setLike = item.feed.isLiked != null && item.feed.isLiked;
        }
        setLike(item, likeCount, setLike);
    }

    /**
     * Flips the like state of the row's target post and moves the count the other way. For
     * example, liked with count 5 becomes not liked with 4. Unliked with 0 becomes liked with 1.
     */
    private void setLike(MerchantsPushItem item, int likeCount, boolean setLike) {
        if (setLike)
            likeCount--;
        else likeCount++;
        if (item.feed.hasRef) {
            if (setLike)
                item.feed.theFeed.isLiked = false;
            else item.feed.theFeed.isLiked = true;
            item.feed.theFeed.likeCount = likeCount;
        } else {
            item.feed.likeCount = likeCount;
            if (setLike)
                item.feed.isLiked = false;
            else item.feed.isLiked = true;
        }
        if (newListAdapter != null) {
            newListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The detail screen changes the row through CommonField.thisItem, which is the same object, so
     * redrawing is enough. formdocid is not used.
     */
    public void updateSingleFromDetail(String formdocid) {
        if (newListAdapter != null) {
            newListAdapter.notifyDataSetChanged();
        }
    }

    private void makeHeader() {
        // Only a first load or refresh inflates the header, once per list, and requests the profile.
        if (bodyHeaderView == null && (loadMoreType == FIRST_LOAD || (loadMoreType == LOAD_REFRESH))) {
            // In onCreateView this runs before makeNewsListItems sets the adapter. Older ListView
            // versions require header views to be added before an adapter is set.
            LayoutInflater inflector = getActivity().getLayoutInflater();
            bodyHeaderView = inflector.inflate(R.layout.news_list_body_header, null);
            tv_norecord = (TextView) bodyHeaderView.findViewById(R.id.tv_norecord);
            getOtherUserAccountProfile();
            listView.setBackgroundResource(R.color.backColor_gray);

            listView.addHeaderView(bodyHeaderView);
        }
    }

    /**
     * Merges the parsed page and hides the footer when there is no cursor or the cursor index is
     * at or past itemCount - 1. For example, itemCount 30 and itemsIndexMin 29 hide it. Parse
     * errors are swallowed, and the footer then keeps its state.
     */
    private void makeListItems() {
        try {
            NewListMenuActivity.doneListener = this;
            makeNewsListItems();
            if ((next == null) || Integer.valueOf(next.itemsIndexMin) >= itemCount - 1)
                listView.setFootViewStatus(false);
            loadKey = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The adapter is created once per view over newsListItems, and the list view, tag, activity
     * and fragment are handed to it. Later calls reuse it and only merge and redraw.
     */
    private void makeNewsListItems() {
        boolean adapterCreated = false;
        if (newListAdapter == null) {
            newListAdapter = new NewsListAdapterLV(context, newsListItems, this);
            if (fromBody) newListAdapter.fromBody = true;
            newListAdapter.listView = listView;
            newListAdapter.curTag = this.curTag;
            newListAdapter.setActivity(getActivity());
            newListAdapter.fragment = this;
            adapterCreated = true;
        }
        // A first load or refresh clears the adapter and attaches it again. A load-more skips
        // this, so the new page goes after the rows already shown. Each page is merged once.
        if (!pageMerged) {
            if (loadMoreType == FIRST_LOAD || (loadMoreType == LOAD_REFRESH)) {
                newListAdapter.clear();
                listView.setAdapter(newListAdapter);
            }
            newListAdapter.addAll(newsListItemsTemp);
            pageMerged = true;
        }
        // A newly built adapter is attached to the kept list view.
        if (adapterCreated) listView.setAdapter(newListAdapter);
        // With a profile header, the "no record" text is hidden once the adapter has rows.
        if (!isCallback && fromBody && newListAdapter.getCount() != 0) {
            tv_norecord.setVisibility(View.GONE);
        }
        // A gray background sets the cards apart when there are rows, and an empty list turns
        // white. The seeFeed list (theType 10) keeps its background.
        if (theType != 10) {
            if (newsListItems.size() > 0) {
                listView.setBackgroundResource(R.color.backColor_gray);
            } else {
                listView.setBackgroundResource(R.color.white);
            }
        }
        newListAdapter.notifyDataSetChanged();
        loadKey = true;
    }

    /**
     * @param loadStatus 0 refreshes the list, 1 loads the next page
     */
    public void loadData(int loadStatus) {
        if (loadStatus == 0) {
            isCallback = true;
            topIndex = 0;
            // FIRST_LOAD here only chooses the finish message of the pull-to-refresh. The merge
            // mode comes from loadMoreType.
            getNewsFeedListV2(FIRST_LOAD);
            // The value is set after the request
            // starts, but the Retrofit callback runs later on the main thread. The response
            // therefore sees LOAD_REFRESH and replaces the list instead of appending to it.
            loadMoreType = LOAD_REFRESH;
        } else if (loadStatus == 1) {
            // Compares the cursor with the total. For example, itemsIndexMin "40" and itemCount 40
            // stop paging: the footer is finished through LOAD_DATA_FINISH with canLoadMore false,
            // and no request is sent.
            if (Integer.valueOf(next.itemsIndexMin) >= itemCount) {
                canLoadMore = false;
                myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
            } else {
                // loadKey blocks a second load-more while one is pending. It is set back to true
                // after a page has been merged or when a load-more ends.
                if (loadKey) {
                    loadKey = false;
                    loadMoreType = LOAD_MORE;
                    getNewsFeedListV2(loadMoreType);
                }
            }
        }
    }

    /**
     * Builds a store logo url from the endpoint's host part (everything before "/site/"). The sn
     * or id path is added, then the logo key and a 50dp square size in pixels. An endpoint without
     * "/site/" makes substring throw.
     */
    private String getLogoUrl(String idorsn, String logo) {
        String urlString = endpoint;
        urlString = urlString.substring(0, urlString.indexOf("/site/"));
        if (idorsn.equals("id")) {
            urlString += "/estores/Store/public/img/id/";
        } else if (idorsn.equals("sn")) {
            urlString += "/estores/Store/public/img/sn/";
        }
        urlString += logo;
        int w = AndroidMethod.dip2px(context, 50);
        return urlString + "/width/" + w + "/height/" + w + "/type/3";
    }

    /**
     * Parses the collections of feeds fetched by document id in the same way as initData. Feeds
     * without a reference get an item whose images are built, but that item is not added to any
     * list.
     */
    private void gotDataCollect(ArrayList<Feed> tempFeeds2) {
        for (Feed feed : tempFeeds2) {
            for (HashMap<String, Object> hashmap : feed.collections) {
                Collection1 col = new Collection1();
                if (hashmap.get("collect_id") != null) col.collect_id = hashmap.get("collect_id").toString();
                if (hashmap.get("col_subject") != null) col.col_subject = hashmap.get("col_subject").toString();
                if (hashmap.get("col_body") != null) col.col_body = hashmap.get("col_body").toString();
                if (hashmap.get("to_ref_url") != null) col.to_ref_url = hashmap.get("to_ref_url").toString();
                if (hashmap.get("col_body") != null) col.col_body = hashmap.get("col_body").toString();
                if (hashmap.get("enterdate") != null) col.enterdate = hashmap.get("enterdate").toString();
                if (hashmap.get("wfemltableid") != null) col.wfemltableid = hashmap.get("wfemltableid").toString();
                // Gson returns nested JSON objects here as LinkedTreeMap and numbers as Double.
                // That is why elems are cast this way and picture sizes are unboxed as Double.
                ArrayList<LinkedTreeMap> collElems = (ArrayList<LinkedTreeMap>) hashmap.get("elems");
                for (LinkedTreeMap mapElem : collElems) {
                    Elem elem = new Elem();
                    if (mapElem.get("id") != null) elem.id = mapElem.get("id").toString();
                    if (mapElem.get("collect_id") != null) elem.collect_id = mapElem.get("collect_id").toString();
                    if (mapElem.get("sortorder") != null) elem.sortorder = mapElem.get("sortorder").toString();
                    if (mapElem.get("creatoruserid") != null) elem.creatoruserid = mapElem.get("creatoruserid").toString();
                    if (mapElem.get("subject") != null) elem.subject = mapElem.get("subject").toString();
                    if (mapElem.get("messagebody") != null) elem.messagebody = mapElem.get("messagebody").toString();
                    if (mapElem.get("wfemltableid") != null) elem.wfemltableid = mapElem.get("wfemltableid").toString();
                    if (mapElem.get("geoloc") != null) elem.geoloc = mapElem.get("geoloc").toString();
                    if (mapElem.get("geoname") != null) elem.geoname = mapElem.get("geoname").toString();
                    if (mapElem.get("enterdate") != null) elem.enterdate = mapElem.get("enterdate").toString();
                    if (mapElem.get("deleted") != null) elem.deleted = mapElem.get("deleted").toString();
                    if (mapElem.get("wffilename") != null) {
                        elem.wffilename = mapElem.get("wffilename").toString();
                        feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                    }
                    if (mapElem.get("wfextension") != null) elem.wfextension = mapElem.get("wfextension").toString();
                    if (mapElem.get("wfsize") != null) elem.wfsize = mapElem.get("wfsize").toString();
                    if (mapElem.get("url") != null) elem.url = mapElem.get("url").toString();
                    if (mapElem.get("picwidth") != null) {
                        // Sizes are rounded to whole pixels and kept as strings. For example,
                        // 799.6 becomes "800".
                        double picwidth = (Double) mapElem.get("picwidth");
                        long l = Math.round(picwidth);
                        elem.picwidth = l + "";
                    }
                    if (mapElem.get("picheight") != null) {
                        double picheight = (Double) mapElem.get("picheight");
                        long l = Math.round(picheight);
                        elem.picheight = l + "";
                    }
                    if (mapElem.get("videourl") != null) {
                        elem.videourl = mapElem.get("videourl").toString();
                        feed.url = elem.url;
                        feed.videourl = elem.videourl;
                        if (listType == 1) {
                            feed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                        } else {
                            feed.thumbnails = elem.url + "&width=" + (dp250) + "&height=" + (dp165);
                        }
                    }
                    // The element whose wfemltableid matches the collection's own id becomes the
                    // collection's first element. The video branch of addToPushItemImages uses it
                    // to choose the cover image.
                    if (col.wfemltableid.equals(elem.wfemltableid))
                        col.firstElem = elem;
                    col.elems.add(elem);
                }
                feed.feed_collections.add(col);
            }
            MerchantsPushItem i = new MerchantsPushItem();
            if (feed.Ref_feed.size() == 0) {
                i.feed = feed;
                addToPushItemImages(null, feed, i);
            }
        }
    }

    /**
     * Converts one response page into list items in newsListItemsTemp and marks the page unmerged.
     * Each feed yields exactly one item, in response order. If any feed throws, the loop stops,
     * and the items built so far still form the page.
     */
    private void initData(ArrayList<Feed> feeds) {
        try {
            newsListItemsTemp.clear();
            pageMerged = false;
            for (Feed feed : feeds) {
                // listType: 0 shared feed, 1 video
                if (feed.hasRef) listType = 0;
                else if (feed.appid.equals("4")) listType = 1;
                else listType = 100;
                // The geo map is copied into the typed geo fields. A missing map would throw and
                // end the page early.
                HashMap<String, Object> userGeoField = feed.UserGeoField1;
                if (userGeoField.get("longitude") != null) {
                    feed.userGeoField.longitude = userGeoField.get("longitude").toString();
                }
                if (userGeoField.get("latitude") != null) {
                    feed.userGeoField.latitude = userGeoField.get("latitude").toString();
                }
                for (HashMap<String, Object> hashmap : feed.collections) {
                    Collection1 col = new Collection1();
                    if (hashmap.get("collect_id") != null)
                        col.collect_id = hashmap.get("collect_id").toString();
                    if (hashmap.get("col_subject") != null)
                        col.col_subject = hashmap.get("col_subject").toString();
                    if (hashmap.get("col_body") != null)
                        col.col_body = hashmap.get("col_body").toString();
                    if (hashmap.get("to_ref_url") != null) {
                        col.to_ref_url = hashmap.get("to_ref_url").toString();
                    }
                    if (hashmap.get("col_body") != null) {
                        col.col_body = hashmap.get("col_body").toString();
                    }
                    if (hashmap.get("enterdate") != null) {
                        col.enterdate = hashmap.get("enterdate").toString();
                    }
                    if (hashmap.get("wfemltableid") != null) {
                        col.wfemltableid = hashmap.get("wfemltableid").toString();
                    }
                    ArrayList<LinkedTreeMap> collElems = (ArrayList<LinkedTreeMap>) hashmap.get("elems");
                    for (LinkedTreeMap mapElem : collElems) {
                        Elem elem = new Elem();
                        if (mapElem.get("id")  != null) elem.id = mapElem.get("id") .toString();
                        if (mapElem.get("collect_id")  != null) elem.collect_id = mapElem.get("collect_id") .toString();
                        if (mapElem.get("sortorder")  != null) elem.sortorder = mapElem.get("sortorder") .toString();
                        if (mapElem.get("creatoruserid")  != null) elem.creatoruserid = mapElem.get("creatoruserid") .toString();
                        if (mapElem.get("subject")  != null) elem.subject = mapElem.get("subject") .toString();
                        if (mapElem.get("messagebody")  != null) elem.messagebody = mapElem.get("messagebody") .toString();
                        if (mapElem.get("wfemltableid")  != null) elem.wfemltableid = mapElem.get("wfemltableid") .toString();
                        if (mapElem.get("geoloc")  != null) elem.geoloc = mapElem.get("geoloc") .toString();
                        if (mapElem.get("geoname")  != null) elem.geoname = mapElem.get("geoname") .toString();
                        if (mapElem.get("enterdate")  != null) elem.enterdate = mapElem.get("enterdate") .toString();
                        if (mapElem.get("deleted")  != null) elem.deleted = mapElem.get("deleted")  .toString();
                        if (mapElem.get("wffilename") != null) {
                            elem.wffilename = mapElem.get("wffilename").toString();
                            feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                        }
                        if (mapElem.get("wfextension")  != null) elem.wfextension = mapElem.get("wfextension") .toString();
                        if (mapElem.get("wfsize")  != null) elem.wfsize = mapElem.get("wfsize") .toString();
                        if (mapElem.get("url")  != null) elem.url = mapElem.get("url")  .toString();
                        if (mapElem.get("picwidth") != null) {
                            double picwidth = (Double) mapElem.get("picwidth");
                            long l = Math.round(picwidth);
                            elem.picwidth = l + "";
                        }
                        if (mapElem.get("picheight") != null) {
                            double picheight = (Double) mapElem.get("picheight");
                            long l = Math.round(picheight);
                            elem.picheight = l + "";
                        }
                        if (mapElem.get("videourl") != null) {
                            elem.videourl = mapElem.get("videourl").toString();
                            feed.url = elem.url;
                            feed.videourl = elem.videourl;
                            if (listType == 1) {
                                feed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                            } else {
                                feed.thumbnails = elem.url + "&width=" + (dp250) + "&height=" + (dp165);
                            }
                        }
                        if (col.wfemltableid.equals(elem.wfemltableid))
                            col.firstElem = elem;
                        col.elems.add(elem);
                    }
                    feed.feed_collections.add(col);
                }
                // Tags are rebuilt from the raw keywords, so parsing the same feed object again
                // does not add them twice. Keywords with a blank caption are dropped.
                feed.tags.clear();
                for (HashMap<String, Object> hashmapKeyWord : feed.keywords) {
                    Tag tag = new Tag();
                    if (hashmapKeyWord.get("keywordtagid") != null)
                        tag.keywordtagid = hashmapKeyWord.get("keywordtagid").toString();
                    if (hashmapKeyWord.get("keywordcaption") != null)
                        tag.keywordcaption = hashmapKeyWord.get("keywordcaption").toString();
                    if (hashmapKeyWord.get("issys") != null)
                        tag.issys = (Boolean) hashmapKeyWord.get("issys");
                    if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0) {
                        feed.tags.add(tag);
                    }
                }
                MerchantsPushItem i = new MerchantsPushItem();
                addToPushItemForumnote(feed, i);
                // A plain post is its own item. Its sender name is replaced by the local remark
                // name when one exists in hmUserUndel, looked up by the sender id passed through
                // delZeroMethod.
                if (feed.Ref_feed == null || feed.Ref_feed.size() == 0) {
                    i.feed = feed;
                    i.feed.hasRef = false;
                    i.feed.theFeed = null;
                    String addUndelStr = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(i.feed.senderid));
                    if (addUndelStr != null && addUndelStr.trim().length() > 0)
                        i.feed.sender_name = addUndelStr;
                    addToPushItemImages(null, feed, i);
                } else {
                    // shared feed: the sharer's post goes into theFeed, the referenced post into the outer feed
                    final Feed theFeed = new GetNewsFeedListResult.Feed();
                    // The wrapper is a new Feed whose outer fields describe the referenced post
                    // and whose inner theFeed carries the sharer's post, including its tags and
                    // counts. Likes and comments of a shared row therefore go to the inner post.
                    theFeed.hasRef = true;
                    theFeed.theFeed.appid = feed.appid;
                    theFeed.theFeed.formdocid = feed.formdocid;
                    theFeed.theFeed.sender_name = feed.sender_name;
                    theFeed.theFeed.sender_pic = feed.sender_pic;
                    theFeed.theFeed.senderid = feed.senderid;
                    theFeed.theFeed.isLiked = feed.isLiked;
                    theFeed.theFeed.formtypeid = feed.formtypeid;
                    theFeed.theFeed.msubject = feed.msubject;
                    theFeed.theFeed.message_body = feed.message_body;
                    theFeed.theFeed.commentCount = feed.commentCount;
                    theFeed.theFeed.likeCount = feed.likeCount;
                    theFeed.theFeed.repostedCount = feed.repostedCount;
                    theFeed.theFeed.last_save_date = feed.last_save_date;
                    theFeed.theFeed.UserIntField4 = feed.UserIntField4;
                    theFeed.theFeed.UserIntField5 = feed.UserIntField5;
                    theFeed.theFeed.loc_shopname = feed.loc_shopname;
                    theFeed.theFeed.loc_locname = feed.loc_locname;
                    theFeed.theFeed.wfstateseq = feed.wfstateseq;
                    theFeed.theFeed.tags = feed.tags;
                    String addUndelStr_refFeed = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(theFeed.theFeed.senderid));
                    if (addUndelStr_refFeed != null && addUndelStr_refFeed.trim().length() > 0)
                        theFeed.theFeed.sender_name = addUndelStr_refFeed;
                    if (feed.Ref_feed.get("appid") != null) theFeed.appid = feed.Ref_feed.get("appid").toString();
                    if (feed.Ref_feed.get("formdocid") != null)
                        theFeed.formdocid = feed.Ref_feed.get("formdocid").toString();
                    if (feed.Ref_feed.get("senderid") != null)
                        theFeed.senderid = feed.Ref_feed.get("senderid").toString();
                    if (feed.Ref_feed.get("loc_shopname") != null)
                        theFeed.loc_shopname = feed.Ref_feed.get("loc_shopname").toString();
                    if (feed.Ref_feed.get("loc_locname") != null)
                        theFeed.loc_locname = feed.Ref_feed.get("loc_locname").toString();
                    if (feed.Ref_feed.get("changedate") != null)
                        theFeed.changedate = feed.Ref_feed.get("changedate").toString();
                    if (feed.Ref_feed.get("msubject") != null) {
                        theFeed.msubject = feed.Ref_feed.get("msubject").toString();
                        if (theFeed.msubject.equals("Working")) {
                        }
                    }
                    if (feed.Ref_feed.get("message_body") != null)
                        theFeed.message_body = feed.Ref_feed.get("message_body").toString();
                    if (feed.Ref_feed.get("last_save_date") != null)
                        theFeed.last_save_date = feed.Ref_feed.get("last_save_date").toString();
                    if (feed.Ref_feed.get("UserVarcharField1") != null)
                        theFeed.UserVarcharField1 = feed.Ref_feed.get("UserVarcharField1").toString();
                    if (feed.Ref_feed.get("UserVarcharField2") != null)
                        theFeed.UserVarcharField2 = feed.Ref_feed.get("UserVarcharField2").toString();
                    if (feed.Ref_feed.get("UserVarcharField3") != null)
                        theFeed.UserVarcharField3 = feed.Ref_feed.get("UserVarcharField3").toString();
                    if (feed.Ref_feed.get("UserVarcharField4") != null)
                        theFeed.UserVarcharField4 = feed.Ref_feed.get("UserVarcharField4").toString();
                    if (feed.Ref_feed.get("UserIntField4") != null)
                        theFeed.UserIntField4 = feed.Ref_feed.get("UserIntField4").toString();
                    if (feed.Ref_feed.get("sender_name") != null)
                        theFeed.sender_name = feed.Ref_feed.get("sender_name").toString();
                    if (feed.Ref_feed.get("sender_pic") != null)
                        theFeed.sender_pic = feed.Ref_feed.get("sender_pic").toString();
                    if (feed.Ref_feed.get("url") != null)
                        theFeed.url = feed.Ref_feed.get("url").toString();
                    if (feed.Ref_feed.get("desc") != null)
                        theFeed.desc = feed.Ref_feed.get("desc").toString();
                    if (feed.Ref_feed.get("img") != null)
                        theFeed.img = feed.Ref_feed.get("img").toString();
                    if (feed.Ref_feed.get("title") != null)
                        theFeed.title = feed.Ref_feed.get("title").toString();
                    if (feed.Ref_feed.get("geoloc_id") != null)
                        theFeed.geoloc_id = feed.Ref_feed.get("geoloc_id").toString();
                    if (feed.Ref_feed.get("geoloc_uuid") != null)
                        theFeed.geoloc_uuid = feed.Ref_feed.get("geoloc_uuid").toString();
                    if (feed.Ref_feed.get("wfstateseq") != null)
                        theFeed.wfstateseq = feed.Ref_feed.get("wfstateseq").toString();
                    // Counts inside the raw map are Doubles and are truncated with intValue, so
                    // 12.0 becomes 12. isLiked is unboxed directly as a boolean.
                    if (feed.Ref_feed.get("isLiked") != null)
                        theFeed.isLiked = (boolean) feed.Ref_feed.get("isLiked");
                    if (feed.Ref_feed.get("likeCount") != null) {
                        Double likeCount = (Double) feed.Ref_feed.get("likeCount");
                        Double ilikeCount = new Double(likeCount);
                        theFeed.likeCount = ilikeCount.intValue();
                    }
                    if (feed.Ref_feed.get("commentCount") != null) {
                        Double commentCount_ref = (Double) feed.Ref_feed.get("commentCount");
                        Double ilikeCount = new Double(commentCount_ref);
                        theFeed.commentCount = ilikeCount.intValue();
                    }
                    if (feed.Ref_feed.get("repostedCount") != null) {
                        Double repostedCount = (Double) feed.Ref_feed.get("repostedCount");
                        Double ilikeCount = new Double(repostedCount);
                        theFeed.repostedCount = ilikeCount.intValue();
                    }
                    if (feed.Ref_feed.get("favouriteCount") != null) {
                        Double favouriteCount = (Double) feed.Ref_feed.get("favouriteCount");
                        Double ilikeCount = new Double(favouriteCount);
                        theFeed.favouriteCount = ilikeCount.intValue();
                    }
                    // When a store has both a logo id and a logo sn, the sn url wins, because it
                    // is assigned last.
                    if (feed.Ref_feed.get("store") != null) {
                        LinkedTreeMap storeMap = (LinkedTreeMap) feed.Ref_feed.get("store");
                        if (storeMap.get("stores_id") != null)
                            theFeed.store.stores_id = storeMap.get("stores_id").toString();
                        if (storeMap.get("stores_name") != null)
                            theFeed.store.stores_name = storeMap.get("stores_name").toString();
                        if (storeMap.get("stores_logo_id") != null) {
                            theFeed.store.stores_logo_id = storeMap.get("stores_logo_id").toString();
                            String logoUrl = getLogoUrl("id", theFeed.store.stores_logo_id);
                            theFeed.store.the_stores_logo_url = logoUrl;
                        }
                        if (storeMap.get("stores_url") != null)
                            theFeed.store.stores_url = storeMap.get("stores_url").toString();
                        if (storeMap.get("stores_logo_sn") != null) {
                            theFeed.store.stores_logo_sn = storeMap.get("stores_logo_sn").toString();
                            String logoUrl = getLogoUrl("sn", theFeed.store.stores_logo_sn);
                            theFeed.store.the_stores_logo_url = logoUrl;
                        }
                    }
                    // Collections of the referenced post are parsed into the wrapper. Unlike the
                    // outer feed, no first element is marked and the feed url is not set from a
                    // video element.
                    if (feed.Ref_feed.get("collections") != null) {
                        feed.Ref_collections = (ArrayList) feed.Ref_feed.get("collections");
                        for (LinkedTreeMap hashmapRef : (ArrayList<LinkedTreeMap>) (ArrayList) feed.Ref_collections) {
                            Collection1 col = new Collection1();
                            if (hashmapRef.get("collect_id") != null)
                                col.collect_id = hashmapRef.get("collect_id").toString();
                            if (hashmapRef.get("col_subject") != null)
                                col.col_subject = hashmapRef.get("col_subject").toString();
                            if (hashmapRef.get("to_ref_url") != null) {
                                col.to_ref_url = hashmapRef.get("to_ref_url").toString();
                            }
                            if (hashmapRef.get("enterdate") != null) {
                                col.enterdate = hashmapRef.get("enterdate").toString();
                            }
                            if (hashmapRef.get("elems") != null) {
                                feed.Ref_elems = (ArrayList) hashmapRef.get("elems");
                                for (LinkedTreeMap mapElem : (ArrayList<LinkedTreeMap>) (ArrayList) feed.Ref_elems) {
                                    Elem elem = new Elem();
                                    if (mapElem.get("id") != null) elem.id = mapElem.get("id").toString();
                                    if (mapElem.get("collect_id") != null) elem.collect_id = mapElem.get("collect_id").toString();
                                    if (mapElem.get("sortorder") != null) elem.sortorder = mapElem.get("sortorder").toString();
                                    if (mapElem.get("creatoruserid") != null) elem.creatoruserid = mapElem.get("creatoruserid").toString();
                                    if (mapElem.get("subject") != null) elem.subject = mapElem.get("subject").toString();
                                    if (mapElem.get("messagebody") != null) elem.messagebody = mapElem.get("messagebody").toString();
                                    if (mapElem.get("wfemltableid") != null) elem.wfemltableid = mapElem.get("wfemltableid").toString();
                                    if (mapElem.get("geoloc") != null) elem.geoloc = mapElem.get("geoloc").toString();
                                    if (mapElem.get("geoname") != null) elem.geoname = mapElem.get("geoname").toString();
                                    if (mapElem.get("enterdate") != null) elem.enterdate = mapElem.get("enterdate").toString();
                                    if (mapElem.get("deleted") != null) elem.deleted = mapElem.get("deleted").toString();
                                    if (mapElem.get("wffilename") != null) {
                                        elem.wffilename = mapElem.get("wffilename").toString();
                                        theFeed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                                    }
                                    if (mapElem.get("wfextension") != null) elem.wfextension = mapElem.get("wfextension").toString();
                                    if (mapElem.get("wfsize") != null) elem.wfsize = mapElem.get("wfsize").toString();
                                    if (mapElem.get("url") != null) elem.url = mapElem.get("url").toString();
                                    if (mapElem.get("picwidth") != null) {
                                        double picwidth = (Double) mapElem.get("picwidth");
                                        long l = Math.round(picwidth);
                                        elem.picwidth = l + "";
                                    }
                                    if (mapElem.get("picheight") != null) {
                                        double picheight = (Double) mapElem.get("picheight");
                                        long l = Math.round(picheight);
                                        elem.picheight = l + "";
                                    }
                                    if (mapElem.get("videourl") != null) {
                                        elem.videourl = mapElem.get("videourl").toString();
                                        theFeed.videourl = elem.videourl;
                                        if (listType == 1) {
                                            theFeed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                                        } else {
                                            theFeed.thumbnails = elem.url + "&width=" + (dp250) + "&height=" + (dp165);
                                        }
                                    }
                                    col.elems.add(elem);
                                }
                            }
                            theFeed.feed_collections.add(col);
                        }
                    }
                    // The referenced sender's name is replaced by a local remark name too, so both
                    // people in a shared row show remarks.
                    String addUndelStr_refFeed2 = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(theFeed.senderid));
                    if (addUndelStr_refFeed2 != null && addUndelStr_refFeed2.trim().length() > 0)
                        theFeed.sender_name = addUndelStr_refFeed2;
                    i.feed = theFeed;
                    addToPushItemImages(null, theFeed, i);
                }
                // The referenced user's name and picture are attached to the item's feed, which is
                // the wrapper for shared rows.
                if ((feed.Ref_user != null) && (feed.Ref_user.size() > 0)) {
                    GetNewsFeedListResult.TheRefUser theRefUser = new GetNewsFeedListResult.TheRefUser();
                    if (feed.Ref_user.get("viewUserName") != null)
                        theRefUser.viewUserName = feed.Ref_user.get("viewUserName").toString();
                    if (feed.Ref_user.get("profile_pic") != null)
                        theRefUser.profile_pic = feed.Ref_user.get("profile_pic").toString();
                    i.feed.theRefUser = theRefUser;
                }
                newsListItemsTemp.add(i);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void addToPushItemForumnote(Feed feed, MerchantsPushItem i) {
        HashMap<String, Object> last_wfforumnote = feed.last_wfforumnote;
        if (last_wfforumnote != null) {
            i.forumnote = new NewsFeedback();
            if (last_wfforumnote.get("forumnoteid") != null)
                i.forumnote.setForumnoteid(last_wfforumnote.get("forumnoteid").toString());

            if (last_wfforumnote.get("enterdate") != null)
                i.forumnote.setDateTime(last_wfforumnote.get("enterdate").toString());

            if (last_wfforumnote.get("crmk") != null)
                i.forumnote.setContent(last_wfforumnote.get("crmk").toString());

            if (last_wfforumnote.get("publishedname") != null && last_wfforumnote.get("publishedname").toString().trim().length() > 0)
                i.forumnote.setName(last_wfforumnote.get("publishedname").toString());
            else if (last_wfforumnote.get("username") != null && last_wfforumnote.get("username").toString().trim().length() > 0)
                i.forumnote.setName(last_wfforumnote.get("username").toString());
            if (last_wfforumnote.get("commentCount") != null) {
                double v = Double.parseDouble(last_wfforumnote.get("commentCount").toString());
                i.forumnote.setCommentCount((int) v);
            }
            if (last_wfforumnote.get("likeCount") != null) {
                double v = Double.parseDouble(last_wfforumnote.get("likeCount").toString());
                i.forumnote.setLikeCount((int) v);
            }

            if (last_wfforumnote.get("imgURL") != null)
                i.forumnote.setImage(last_wfforumnote.get("imgURL").toString());

            if (last_wfforumnote.get("imgWidth") != null)
                i.forumnote.setImageW(last_wfforumnote.get("imgWidth").toString());

            if (last_wfforumnote.get("imgHeight") != null)
                i.forumnote.setImageH(last_wfforumnote.get("imgHeight").toString());

            if (last_wfforumnote.get("icoURL") != null)
                i.forumnote.setIcon(last_wfforumnote.get("icoURL").toString());
        }
    }

    /**
     * Builds the image list of a list item from the feed's collections.
     *
     * @param img  bitmap placed on every image entry
     * @param feed the feed to read
     * @param i    the list item to fill
     */
    private void addToPushItemImages(Bitmap img, Feed feed, MerchantsPushItem i) {
        // listType: 100 images, 0 shared feed, 1 video
        listType = 100;
        // The kind is recomputed from the feed passed in. For a shared row that is the wrapper, so
        // it counts as kind 0 even when the referenced post is a video.
        if (feed.hasRef) {
            listType = 0;
        } else if (feed.appid.equals("4")) {
            listType = 1;
        }
        if (listType != 1) {
            try {
                // Every element is added to the item's elems, even when no size can be computed
                // for it. Such elements are skipped only for image urls.
                for (Collection1 collection : feed.feed_collections) {
                    int collectionLen = collection.elems.size();
                    int j = 0;
                    String theFirstElem_id = "";
                    if (listType == 1) {
                        theFirstElem_id = collection.firstElem.wfemltableid;
                    }
                    for (Elem elem : collection.elems) {
                        j++;
                        i.elems.add(elem);
                        String src = elem.url;
                        // The first element sets the box size for its whole collection. A null
                        // size (for an empty collection or a failed computation) skips the url
                        // steps for every element that follows.
                        if (j == 1)
                            scale = getContainerScale(i, collectionLen, j, listType, elem);
                        if (scale == null) {
                            continue;
                        }
                        String openIndex = "";
                        if (src.contains("sn=")) {
                            int tempIndex = src.indexOf("sn=");
                            openIndex = src.substring(tempIndex + 3);
                        } else if (src.contains("id=")) {
                            int tempIndex = src.indexOf("id=");
                            openIndex = src.substring(tempIndex + 3);
                        }
                        String host = endpoint;
                        host = host.substring(0, host.indexOf("/site/"));
                        String logoUrl = "";
                        if (src.contains("sn=")) {
                            logoUrl = host + "/estores/Store/public/img/sn/";
                        } else if (src.contains("id=")) {
                            logoUrl = host + "/estores/Store/public/img/id/";
                        }
                        i.ivWidth = scale.width;
                        i.ivHeight = scale.height;
                        // Still images are shortened to the computed box: mode 1 for a single
                        // image and mode 3 for a grid. Elements with a video url keep their
                        // original url.
                        if (listType != 1) {
                            // video thumbnails keep their original url
                            if (elem.videourl == null || elem.videourl.trim().length() <= 0)
                                if (collectionLen == 1) {
                                    src = AndroidMethod.changeToShortImgUrl(context, src, scale.width, scale.height, 1, 1, null);
                                } else {
                                    src = AndroidMethod.changeToShortImgUrl(context, src, scale.width, scale.height, 1, 3, null);
                                }
                        } else if (listType == 1) {
                            if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                                src = AndroidMethod.changeToShortImgUrl(context, src, scale.width, scale.height, 1, 3, null);
                            }
                            if (j == 1) {
                                i.firstImage = src;
                            }
                        }
                        elem.smallUrl = src;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = img;
                        image.smallUrl = src;
                        // Videos are recognised by an mp4 extension. The row then gets the video
                        // url next to its thumbnail.
                        if (elem.wfextension.contains("mp4")) {
                            image.mediaType = "mp4";
                            image.videourl = elem.videourl;
                        } else {
                            image.mediaType = "img";
                        }
                        i.images.add(image);
                        i.firstIndex = -1;
                        // firstImage is overwritten on each pass, so it ends as the last element's
                        // url.
                        i.firstImage = src;
                        if (listType == 1 && elem.videourl != null && elem.videourl.trim().length() > 0) {
                            i.firstImage = i.firstImage + "&thumbTimeIndex=2000";
                        }
                        i.firstIndex = j;
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {
            // Video rows (kind 1): each element gets its box width added to its url before
            // shortening. The collection's first element becomes the cover, and firstImageSrc
            // keeps the cover url cut before "/height".
            try {
                for (Collection1 collection : feed.feed_collections) {
                    int collectionLen = collection.elems.size();
                    int j = 0;
                    String theFirstElem_id = "";
                    if (listType == 1) {
                        theFirstElem_id = collection.firstElem.wfemltableid;
                    }
                    for (Elem elem : collection.elems) {
                        j++;
                        i.elems.add(elem);
                        String src = elem.url;
                        if (j == 1)
                            scale = getContainerScale(i, collectionLen, j, listType, elem);
                        if (scale == null) {
                            continue;
                        }
                        String openIndex = "";
                        if (src.contains("sn=")) {
                            int tempIndex = src.indexOf("sn=");
                            openIndex = src.substring(tempIndex + 3);
                        } else if (src.contains("id=")) {
                            int tempIndex = src.indexOf("id=");
                            openIndex = src.substring(tempIndex + 3);
                        }
                        String smallUrl = src;
                        smallUrl += "&width=" + scale.width;
                        i.ivWidth = scale.width;
                        i.ivHeight = scale.height;
                        String host = endpoint;
                        host = host.substring(0, host.indexOf("/site/"));
                        String logoUrl = "";
                        if (smallUrl.contains("sn=")) {
                            logoUrl = host + "/estores/Store/public/img/sn/";
                        } else if (smallUrl.contains("id=")) {
                            logoUrl = host + "/estores/Store/public/img/id/";
                        }
                        if (listType != 1) {
                            if (collectionLen == 1) {
                                smallUrl = AndroidMethod.changeToShortImgUrl(context, smallUrl, scale.width, scale.height, 1, 1, null);
                            } else {
                                smallUrl = AndroidMethod.changeToShortImgUrl(context, smallUrl, scale.width, scale.height, 1, 3, null);
                            }
                        } else if (listType == 1) {
                            if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                                smallUrl = AndroidMethod.changeToShortImgUrl(context, smallUrl, scale.width, scale.height, 1, 3, null);
                            }
                            if (j == 1) {
                                i.firstImage = smallUrl;
                            }
                        }
                        elem.smallUrl = smallUrl;
                        MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                        image.bitmap = img;
                        image.smallUrl = smallUrl;
                        i.images.add(image);
                        i.firstIndex = -1;
                        if (theFirstElem_id != null && theFirstElem_id.equals(elem.wfemltableid)) {
                            i.firstImage = smallUrl;
                            i.firstIndex = j;
                            if (i.firstImage.contains("/height"))
                                i.firstImageSrc = i.firstImage.substring(0, i.firstImage.indexOf("/height"));
                            else i.firstImageSrc = i.firstImage;
                        }
                        // Video covers get a fixed thumbTimeIndex parameter added to the url.
                        if (listType == 1 && elem.videourl != null && elem.videourl.trim().length() > 0) {
                            i.firstImage = i.firstImage + "&thumbTimeIndex=2000";
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Resets the shared scale first, so an empty collection yields null. Kind 1 is sized as a
     * full-width video, and anything else as a list image.
     */
    private MyScale getContainerScale(MerchantsPushItem i, int theSize, int j, int listType, Elem elem) {
        scale = null;
        if (listType == 1) {
            scale = getMerchantsPushScale(theSize, j, scale, elem);
        } else {
            scale = getNewsListScale(i, theSize, j, scale, elem);
        }
        return scale;
    }

    /**
     * Image size for a video item.
     */
    public MyScale getMerchantsPushScale(int theSize, int j, MyScale scale, Elem elem) {
        // The layout is inflated only to read its image view's layout parameters. Nothing is
        // shown.
        if (theSize > 0) {
            theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
            scale = getMerchantsPushImageViewScale(theView, theSize, j, elem);
        }
        return scale;
    }

    /**
     * Scales the video image to the full device width, keeping its aspect ratio.
     */
    public MyScale getMerchantsPushImageViewScale(View theView2, int theSize, int j, Elem elem) {
        // The image keeps its aspect ratio at the full device width. For example, 640x360 on a
        // 1080-pixel-wide device gives ratio 0.5625 and a 1080x607 box. Missing size strings make
        // Integer.valueOf throw before the try.
        int w = Integer.valueOf(elem.picwidth);
        int h = Integer.valueOf(elem.picheight);
        ImageView imageView_1 = (ImageView) theView2.findViewById(R.id.imageView_1);
        float ratio = (float) h / w;
        try {
            int width0 = CommonField.deviceWidth * 1;
            ViewGroup.LayoutParams layoutParams = imageView_1.getLayoutParams();
            layoutParams.width = width0;
            layoutParams.height = (int) (width0 * ratio);
            myScale = new MyScale(layoutParams.width, layoutParams.height);
        } catch (Exception e) {
        }
        return myScale;
    }

    /**
     * Image size for a list item.
     */
    public MyScale getNewsListScale(MerchantsPushItem i, int theSize, int j, MyScale scale, Elem elem) {
        if (theSize > 0) {
            scale = getNewsListImageViewScale(i, theSize, j, elem);
        }
        return scale;
    }

    /**
     * A single image is limited to half the screen in each direction; several images
     * share the width in three square columns.
     */
    public MyScale getNewsListImageViewScale(MerchantsPushItem i, int theSize, int j, Elem elem) {
        // Half the screen is computed in dp and converted back to pixels, so each half is rounded
        // to whole dp.
        int listViewW = AndroidMethod.px2dip(context, CommonField.deviceWidth);
        // 0: wider than high, 1: higher than wide, 2: square
        int orientation = 2;
        listViewW = listViewW / 2;
        listViewW = AndroidMethod.dip2px(context, listViewW);
        int listViewH = AndroidMethod.px2dip(context, CommonField.deviceHeight);
        listViewH = listViewH / 2;
        listViewH = AndroidMethod.dip2px(context, listViewH);
        int w = Integer.valueOf(elem.picwidth);
        int h = Integer.valueOf(elem.picheight);
        double picW = w;
        double picH = h;
        int scaledH = 0;
        // A single wide image that fits half the width keeps its size. Otherwise its height is
        // scaled: with a half width of 540, a 1200x800 image becomes 540x360. A tall or square
        // image keeps its width unless it is taller than half the screen. With a half height of
        // 960, a 600x1800 image becomes 320x960.
        if (theSize == 1) {
            if (w > h) {
                orientation = 0;
            } else if (w < h) {
                orientation = 1;
            }
            if (orientation == 0) {
                if (w <= listViewW) {
                    scaledH = h;
                    listViewW = w;
                } else {
                    scaledH = (int) (listViewW / picW * picH);
                }
            } else {
                listViewW = 0;
            }
            if (orientation >= 1) {
                if (h <= listViewH) {
                    listViewH = h;
                } else {
                    w = (int) (picW * (listViewH / picH));
                }
            } else {
                w = listViewW;
                listViewH = scaledH;
            }
        } else {
            // Several images share three square cells across the device width minus 72dp. For
            // example, 1080 pixels at density 3 gives (1080 - 216) / 3 = 288 per side.
            if (theSize > 1) {
                listViewH = (CommonField.deviceWidth - GvUtils.dp2px(context, 72)) / 3;
            } else {
                listViewH = 0;
            }
            w = listViewH;
        }
        // The box is stored on the item as well as returned, so the adapter can size the row's
        // image view.
        i.ivHeight = listViewH;
        i.ivWidth = w;
        scale = new MyScale(w, listViewH);
        return scale;
    }

    /**
     * Parses the stored page and merges it. The argument is not read; the merge mode comes from
     * the loadMoreType field.
     */
    private void setListView(int loadType) {
        initData(feeds);
        makeListItems();
    }

    /**
     * Empties both the page buffer and the adapter's backing list without redrawing. The caller
     * must notify the adapter.
     */
    public void clearList() {
        newsListItemsTemp.clear();
        newsListItems.clear();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The plus button opens the compose screen.
            case R.id.imageView_plus:
                intent = new Intent();
                intent.setClass(context, IssueNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_timeout:
                // Retry after a timeout only applies while AndroidMethod's flag still marks this
                // screen's request (302). The list objects are replaced, and then the first page
                // is requested again.
                if (AndroidMethod.wpserviceMethodFlag == 302) {
                    AndroidMethod.showProgress(true, listView, mLoginStatusView, getResources());
                    newsListItemsTemp = new ArrayList<>();
                    newsListItems = new ArrayList<>();
                    getNewsFeedListV2(FIRST_LOAD);
                }
                break;
        }
    }

    private TextView textView_title;

    private View mLoginStatusView;
    private Intent intent;

    /**
     * Full reload requested by another screen. Rows are cleared at once, and FIRST_LOAD makes the
     * response clear the adapter before adding the new first page.
     */
    @Override
    public void jobDone() {
        isCallback = true;
        loadMoreType = FIRST_LOAD;
        newsListItems.clear();
        getNewsFeedListV2(loadMoreType);
    }

    /**
     * Switches between the web view and the list. A null url keeps the current page.
     */
    private void showWebView(Boolean flag, String url) {
        try {
            if (flag) {
                ll_webView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                ll_webView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            if (url != null)
                webView.loadUrl(url);
        } catch (Exception e) {
        }
    }

    /**
     * Puts the given fragment into the listener slots of the compose, menu, draft, detail,
     * business and comment screens, so their DoneListener calls reach it.
     */
    public void setListenerToOther(NewsListFragment listenerToOther) {
        NewsListFragment.listenerFragment = listenerToOther;
        IssueNewsActivity.listenerFragment = listenerToOther;
        NewListMenuActivity.doneListener = listenerToOther;
        MerchantsListMenuActivity.doneListener = listenerToOther;
        DraftListActivity.listenerFragment = listenerToOther;
        NewsActivity.PlaceholderFragment.listenerFragment = listenerToOther;
        BusinessActivity.PlaceholderFragment.listenerFragment = listenerToOther;
        BusinessCommentActivity.newsListFragmentListener = listenerToOther;
    }

    /**
     * Shows the image at the given url in a square dialog.
     *
     * @param url image url
     */
    private void showPhotoDialog(String url) {
        // Only the part of the url before the first "&" is kept, and a square size is appended.
        // The side is the smaller screen dimension minus 40dp; for example, 1080x1920 at density 3
        // gives 960x960.
        try {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.dismiss();
            String[] strs = url.split("&");
            int width = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(context, 40);
            int height = width;
            String theStr = "";
            theStr = strs[0] + "&width=" + width + "&height=" + height;
            dialog.dismiss();
            dialog.setContentView(R.layout.photo_single);
            LinearLayout ll_photo = (LinearLayout) dialog.findViewById(R.id.ll_photo);
            ImageView iv_photo = (ImageView) dialog.findViewById(R.id.iv_photo);
            Picasso.with(context).load(theStr).into(iv_photo);
            dialog.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows an already loaded bitmap in the same dialog layout on a white background.
     */
    private void showPhotoDialog(Bitmap bitmap) {
        try {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.setContentView(R.layout.photo_single);
            LinearLayout ll_photo = (LinearLayout) dialog.findViewById(R.id.ll_photo);
            ll_photo.setBackgroundColor(Color.WHITE);
            ImageView iv_photo = (ImageView) dialog.findViewById(R.id.iv_photo);
            iv_photo.setImageBitmap(bitmap);
            dialog.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Adds a clickable label for every tag.
     *
     * @param ll_tagList layout receiving the labels
     * @param tags       tags to show
     */
    public void pushToTagList(FlowLayout ll_tagList, final ArrayList<GetNewsFeedListResult.Tag> tags) {
        try {
            TextView tv;
            Boolean tagState = false;
            for (Iterator<GetNewsFeedListResult.Tag> it = tags.iterator(); it.hasNext(); ) {
                Tag tag = it.next();
                // Labels are made only for non-blank captions. Tapping one opens NewsListActivity
                // with that caption as its keyword. If no label is made, the layout is cleared.
                if (tag.keywordcaption.trim().length() > 0) {
                    tagState = true;
                    tv = new TextView(context);
                    tv.setBackground(context.getResources().getDrawable(R.drawable.person_tag));
                    tv.setText(tag.keywordcaption);
                    tv.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
                    int tagH = AndroidMethod.dip2px(context, 6);
                    int tagV = AndroidMethod.dip2px(context, 3);
                    tv.setTag(tag);
                    tv.getPaint().setAntiAlias(true);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    tv.setLayoutParams(layoutParams);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keywordcaption = ((Tag) v.getTag()).keywordcaption;
                            if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", keywordcaption);
                                intent.setClass(context, NewsListActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    ll_tagList.addView(tv);
                }
            }
            if (!tagState) {
                ll_tagList.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key after "sn=" or "id=" in the background url is turned into a store image url at the
     * given size. A local blurred image shows until the download replaces it. A null url throws at
     * contains and is swallowed, so the header keeps its old background.
     */
    private void setBgIconToView(LinearLayout ll_main, String bgIcon, int theWidth, int theHeight) {
        try {
            String openIndex = null;
            if (bgIcon != null) {
                if (bgIcon.contains("sn=")) {
                    int tempIndex = bgIcon.indexOf("sn=");
                    openIndex = bgIcon.substring(tempIndex + 3);
                } else if (bgIcon.contains("id=")) {
                    int tempIndex = bgIcon.indexOf("id=");
                    openIndex = bgIcon.substring(tempIndex + 3);
                }
            }
            String host = endpoint;
            host = host.substring(0, host.indexOf("/site/"));
            String logoUrl = host;
            if (bgIcon.contains("sn=")) {
                logoUrl = host + "/estores/Store/public/img/sn/";
            } else if (bgIcon.contains("id=")) {
                logoUrl = host + "/estores/Store/public/img/id/";
            }
            bgIcon = logoUrl + openIndex + "/width/" + theWidth + "/height/" + theHeight + "/type/" + 3;
            ll_main.setBackground(AndroidMethod.zoomImage(context, R.drawable.blurbg, theWidth, theHeight));
            imageLoader.loadImage(bgIcon, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String arg0, View arg1) {
                }

                @Override
                public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                }

                @Override
                public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                    final BitmapDrawable background = new BitmapDrawable(arg2);
                    ll_main.setBackground(background);
                }

                @Override
                public void onLoadingCancelled(String arg0, View arg1) {
                }
            });
            ll_main.getLayoutParams().width = theWidth;
            ll_main.getLayoutParams().height = theHeight;
        } catch (Exception e) {
        }
    }

    /**
     * Intentionally empty for this listener variant.
     */
    @Override
    public void jobDone(int postion, String type, String docId) {
    }

    /**
     * Redraws the list after a change in the detail screen. For "addtag" the tag layout of that
     * row is rebuilt from the CommonField fields set when the row was opened.
     */
    @Override
    public void jobDone(Object obj) {
        updateSingleFromDetail(type);
        if (obj.toString().equals("addtag")) {
            newListAdapter.pushToTagList(CommonField.ll_tags, CommonField.thisItem.feed.tags);
        }
    }

    /**
     * Only switches the request type to userSelfFeed; the next load uses it.
     */
    public void getNewsFeed_my() {
        theType = 2;
    }

    /**
     * Only switches the request type to userFeed; the next load uses it.
     */
    public void getNewsFeed_other() {
        theType = 0;
    }

    @Override
    public void jobDone(int postion, String type, String from, Object obj) {
        // A collect screen can ask for one feed by document id, which goes through
        // getNewsFeedByDocIds.
        if (from.equals("CollectActivity")) {
            if (type != null && type.equals("getFeedByDocIds")) {
                ArrayList<String> docIds = new ArrayList<String>();
                docIds.add(obj.toString());
                getNewsFeedByDocIds(docIds);
            }
        }
        if (type != null && type.equals("QR")) {
            String url = (String) obj;
            newListAdapter.showQrDialog(url);
        }
        // Saves a remark sent from elsewhere for self_user_id. user_id is copied first, so the
        // local row is keyed to the same user.
        if (type != null && type.equals("setRmkName")) {
            rmkName = (String) obj;
            setRmkName(rmkName);
            user_id = self_user_id;
            saveRmkNameToDB(rmkName);
        }
    }

    /**
     * isLoaded becomes true in goToLoad and is never reset here, so only the first visible moment
     * starts a load.
     */
    protected boolean isVisble;
    protected boolean isLoaded = false;
    /**
     * Loads the list the first time the fragment becomes visible.
     *
     * @param isVisibleToUser whether the fragment is visible
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists. goToLoad checks listView and ll_title for null, and
        // the response's UI updates assume the view has been built by then.
        if (getUserVisibleHint()) {
            isVisble = true;
            if (!isLoaded) {
                goToLoad();
            }
        } else {
            isVisble = false;
        }
    }

    /**
     * Starts a first-page load that replaces the list. Gestures stay disabled until a callback
     * turns them back on, and unless theType is 10 the title spinner runs in the meantime.
     */
    public void goToLoad() {
        initRestService();
        isLoaded = true;
        loadMoreType = LOAD_REFRESH;
        if (listView != null) {
            listView.setCanRefresh(false);
            listView.setCanLoadMore(false);
        }
        if (this.theType != 10) {
            if (ll_title != null) {
                ll_title.setVisibility(View.VISIBLE);
                iv_title.startAnimation(rotateAnimation);
                ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_top));
            }
        }
        getNewsFeedListV2(FIRST_LOAD);
    }

    /**
     * Shows the no-network bar while disconnected, and a tap on it opens the system settings. Any
     * other action is ignored.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetUtils.isNetworkConnected(context)) {
                    net_linner.setVisibility(View.GONE);
                } else {
                    net_linner.setVisibility(View.VISIBLE);
                    net_linner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent("android.settings.SETTINGS");
                            startActivity(intent);
                        }
                    });
                }
            }
        }
    };

    /**
     * The header is rebuilt from the last account response, so its background is measured again
     * for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        makeUserProFile(accountResponse);
    }

    private void makeFooter() {
    }
}
