/*
 * Shows a scrollable news feed in a RecyclerView and, when opened from a user's profile, a header
 * card for that user built from a second REST call. A page is loaded by goToLoad or loadData
 * through getNewsFeedListV2. The Retrofit callback stores the feeds and the next-page cursor, then
 * setListView runs initData, which turns the raw Gson maps into feed, collection and element
 * objects in newsListItemsTemp. makeNewsListItems then merges that page into the adapter, clearing
 * it first or appending to it according to loadMoreType. initRestService must run before any
 * request, because it builds restService and reads sessionId and endpoint from the session. Static
 * DoneListener fields and the CommonField statics carry state between this fragment and the
 * screens it opens, so every instance shares them.
 */
package com.garrania.newsmain.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.recycleview.view.SwipeLoadLayout;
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
import com.garrania.newsmain.adapter.NewsListAdapterLV2;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.ormlite.UserInfoUndel;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.reimburse.utils.ReimburseUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A list fragment that handles its own plus-button and retry clicks and receives DoneListener
 * callbacks from other screens. Paging state such as next, loadMoreType, loadKey and pageMerged
 * belongs to each instance. The static fields are shared by every instance and every screen that
 * reads them: type, from, fromBodyInfo, headIcon, labelInfoSysDao and the listener hooks.
 */
public class NewsListFragment2 extends Fragment implements View.OnClickListener, DoneListener {
    /**
     * Request code for the remark-name editor, matched in onActivityResult. It has the value 20,
     * the same as LOAD_MORE, but request codes and load modes are compared in separate places, so
     * the two never meet.
     */
    public static final int EDIT_RMKNAME = 20;
    public static String type;
    public static String from;
    private final String TAG = "NewsListFragment2";
    /**
     * Message codes for myHandler: 10 after a load-more page and 11 after a first load or refresh.
     * Only 10 has a case in myHandler, where it sets loadKey back to true.
     */
    private final int LOAD_DATA_FINISH = 10;
    private final int REFRESH_DATA_FINISH = 11;
    /**
     * Load modes, passed as the flag of getNewsFeedListV2 and stored in loadMoreType. LOAD_MORE
     * (20) appends the next page; FIRST_LOAD (21) and LOAD_REFRESH (22) make makeNewsListItems
     * clear the adapter first.
     */
    private final int LOAD_MORE = 20;
    private final int LOAD_REFRESH = 22;
    private final int FIRST_LOAD = 21;
    /**
     * Only read in the announcements branch of getNewsFeedListV2, where a positive value is sent
     * as the tagid string with type userFeed; 0 or less sends no tag filter.
     */
    public int tagId;
    public String tagName;
    /**
     * Both go into request.keyword, and searchKeyword is assigned second, so a non-blank
     * searchKeyword replaces keywordcaption. In the announcements branch, a non-blank
     * searchKeyword also skips the whole theType block.
     */
    public String keywordcaption, searchKeyword;
    /**
     * Chooses the feed request type: 0 userFeed, 1 epromoPublic, 2 userSelfFeed, 10 seeFeed for
     * self_user_id, 100 userFeed with scope, 110 searchFeed with scope. A value of 10 also keeps
     * goToLoad from showing the loading title and keeps makeNewsListItems from changing the list
     * background; a value of 2 hides the operation row of the profile header.
     */
    public int theType;
    public RecyclerView listView;
    public NewsListSegmentView segmentView;
    public Context context;
    public String curTag;
    /**
     * Scratch value that initData and addToPushItemImages overwrite for every feed: 0 for a
     * repost, 1 for appid "4", 100 for anything else. Thumbnail URLs and image sizes are chosen by
     * the value it holds at that moment, and updateComment declares a local of the same name that
     * hides it.
     */
    public int listType = 10;
    public int oldListType = -1;
    /**
     * Created lazily in makeNewsListItems and set to null in onDestroyView, so a view that is
     * recreated gets a fresh adapter over the same newsListItems. Many callers check it for null
     * before they notify it.
     */
    public NewsListAdapterLV2 newListAdapter;
    /**
     * Message code for handler, which answers it by calling makeListItems.
     */
    public final int INITDATAOVER = 1;
    /**
     * docId of the profile shown in the header, set by makeUserProFile; the send-message action
     * opens a chat with it as the target.
     */
    public String docId;

    /**
     * Picks how finishPullRefresh ends the swipe layout: 0 ends a pull-down refresh, any other
     * value ends a pull-up load.
     */
    public int loadStatus;
    /**
     * When true it forces the keyword-typed branches whatever theType is. In the feed branch both
     * the 100 block and the 110 block run, so searchFeed is the value sent. In the announcements
     * branch the else-if chain stops at the first match, so userFeed is sent.
     */
    public Boolean epromoAndUser = false;
    /**
     * True when the list sits under a profile header: onCreateView then builds the header, the
     * adapter is flagged, and a page with no items still hides the loading image.
     */
    public Boolean fromBody = false;
    /**
     * When true, onCreateView starts a load at once instead of waiting for setUserVisibleHint.
     */
    public Boolean fromNewsListActivity = false;
    /**
     * Lets the send-message action open a separate ChatActivity for the profile's docId.
     */
    public Boolean openNew = false;
    /**
     * Placeholder shown when a loaded page has no feeds. It is hidden whenever scopeid is "10",
     * after a profile loads, or when fromBody is set.
     */
    public ImageView detail_loading;
    private String docID;
    public String str_clipboard_ok;
    public String str_title, str_content, str_comment_level1, str_comment_level2;
    LinearLayout net_linner;
    public int tempI;
    /**
     * True while the toolbar slide runs, so onScrolled starts no second animation until
     * onAnimationEnd clears it.
     */
    boolean animationNow;
    public TextView tv_publishName;
    public String user_id;
    /**
     * Pixel size of a video thumbnail when listType is not 1, for 250 by 165 dp. The constructors
     * compute it; initRestService computes it again if it is still 0.
     */
    private int dp250;
    private int dp165;
    /**
     * Feeds of the last page received; setListView passes it to initData.
     */
    private ArrayList<GetNewsFeedListResult.Feed> feeds;
    /**
     * Paging cursor from the last successful response. getNewsFeedListV2 copies it into a
     * load-more request, and loadData(1) compares its itemsIndexMin with itemCount. A docIds
     * lookup also replaces it.
     */
    private GetNewsFeedListResult.Next next;
    /**
     * The list handed to the adapter when it is built. Item positions in onItemClick, setRequest,
     * updateSingle and the like handlers index into it.
     */
    private ArrayList<MerchantsPushItem> newsListItems = new ArrayList<>();
    /**
     * Staging list for one page. initData fills it and makeNewsListItems adds it to the adapter
     * once, guarded by pageMerged.
     */
    private ArrayList<MerchantsPushItem> newsListItemsTemp = new ArrayList<>();
    private TextView textView_title, tv_memo1,
            tv_header_fans, tv_header_friends, tv_header_attention,
            tv_norecord, tv_friend, tv_share, tv_attention;
    /**
     * Retrofit interface built by initRestService. Every request method here goes through it with
     * sessionId as the first argument.
     */
    private WPService restService;
    private String sessionId;
    private ImageView iv_android, iv_wechat, iv_fb, iv_pc, iv_ios, iv_offline, iv_friend, iv_title, imageView_plus, iv_attention;
    private LinearLayout ll_os, ll_oper, ll_mobile, ll_attention, ll_newsListSegment, ll_email, ll_address, ll_friend, ll_sendMsg, ll_memo1,
            ll_header_attention, ll_header_friends, ll_header_fans, ll_webView, ll_share, ll_title, ll_fragment, ll_noweb;
    private ImageLoader imageLoader;
    /**
     * Static, so every instance shares one DAO. makeUserProFile uses it to leave out profile tags
     * whose caption already exists in the local label table.
     */
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    private Dao<ContactNew, Integer> stuDao;
    private Dao<UserInfoUndel, Integer> stuDaoUndel;
    private View footerView, bodyHeaderView, headerView;
    private View rootView;

    private boolean isFirstClick = true;
    /**
     * Copied from each response; itemCount is the server's total. loadData(1) stops paging once
     * next.itemsIndexMin reaches it.
     */
    private int lastIndex;
    private int itemCount;
    private RotateAnimation rotateAnimation;
    private WaitDialog waitDialog;
    private CustomProgressDialog progressDialog;
    private String endpoint;
    private String loginName;
    private String id_user;
    /**
     * Starts as the session's icon and is replaced by the profile picture in makeUserProFile. The
     * avatar click handler reads it when tapped, so it always opens the most recently loaded
     * picture.
     */
    private static String headIcon;
    private ArrayList<GetNewsFeedListResult.Feed> tempFeeds;
    /**
     * Shared scratch value. getContainerScale writes it only for the first element of a
     * collection, and addToPushItemImages reuses it for every later element of that collection, so
     * all images in a collection get the first one's size.
     */
    private MyScale scale;
    public final int ENTER_REVIEW = 10;
    private String oldUrl;
    /**
     * Index of the first item of the page being requested: 0 on refresh and next.itemsIndexMin on
     * load more.
     */
    private int topIndex;
    /**
     * Marks a reload started from a callback (loadData(0) or jobDone()). onCreateView then skips
     * rebuilding the header and clears the flag; makeNewsListItems skips the no-record check while
     * it is true.
     */
    private Boolean isCallback = false;
    /**
     * Gate for load-more. loadData(1) sends a request only while it is true and sets it to false
     * until a page is merged, the request fails, or an exception is caught.
     */
    private Boolean loadKey = true;
    /**
     * True means the staging list has already been merged. initData sets it to false so the next
     * makeNewsListItems merges that page exactly once, even if makeNewsListItems is then called
     * several times.
     */
    private boolean pageMerged = true;
    /**
     * Each instance of this fragment keeps its own load mode. makeNewsListItems clears
     * the list on FIRST_LOAD and LOAD_REFRESH and appends on LOAD_MORE.
     */
    private int loadMoreType;

    private ImageView iv_header_top_line, iv_line_bottom, iv_line_address, iv_line_email,
            iv_line_memo1, iv_line_mobile;
    private Button btn_changeRmk;
    private String tempUrl;
    private String formdocid;
    private SessionManager session;
    private MyScale myScale;
    /**
     * Set to false when loadData(1) finds the cursor has reached itemCount.
     */
    private Boolean canLoadMore = true;
    private Dao<ContactNew, Integer> stuDao2;
    /**
     * Holds CONNECTIVITY_ACTION after setnet, and is reused when onCreateView registers the
     * receiver again on a cached view.
     */
    IntentFilter mFilter = new IntentFilter();
    private int searchFlag;
    private Dao<ChatNewListInfo, Integer> stuDao0;
    private Dao<ChatForumInfo, Integer> stuDao1;
    private Boolean hasNet = true;
    private String rmkName;
    private LinearLayout tv_timeout;
    private View mLoginStatusView;
    private Dao<Wfforumnoteuseraction, Integer> chatDeleteDao;
    private View theView;
    private ImageView iv_noweb;
    public String self_user_id;
    /**
     * Device list of the shown user, set at the end of makeUserProFile; the device row shows its
     * dialog only when this holds at least one entry.
     */
    private List<UserAccountResponse.DeviceInfoItem> deviceInfoList;
    private ImageView icon_merchantspush;
    private String statusmessage = "";
    private String mark = "";
    /**
     * Pretty-printed JSON of the device items from getUserDeviceInfoObj; it becomes the text of
     * the device dialog, and is reset to "" when formatting throws.
     */
    private String deviceInfoStr = "";
    private List<ContactNew> infos;
    private List<UserInfoUndel> userInfos;
    private RelativeLayout rl_main;
    /**
     * Static hooks shared with other screens. listenerFragment is assigned in setListenerToOther,
     * desListenerFragment is notified by updateComment, and merchantsListenerActivity receives the
     * updated item after a merchant like.
     */
    public static DoneListener listenerFragment;
    public static DoneListener desListenerFragment;
    public static DoneListener listenerFragment_me;
    public static DoneListener listenerFragment_mix;
    public static DoneListener merchantsListenerActivity;
    /**
     * Comma-separated client kinds built by makeClientsStr; setOnlineOS shows one icon for each
     * kind it contains.
     */
    private String clientsStr = "";
    private String theName = "";
    private RelativeLayout rl_send;
    private Intent intent;
    private ChatActivity chatActivity;
    private TextView tv_title;
    /**
     * Static one-shot flag: the next onResume of any instance switches to the other-user feed type
     * and sets it back to false.
     */
    public static Boolean fromBodyInfo = false;
    private String intentListType;
    private PopupWindow popuWindow = null;
    private WebView webView;

    /**
     * One listener for every header view. makeUserProFile stores the UserAccount in each view's
     * tag, so the clicked view carries the profile it acts on. Tapping the header counters or the
     * share row has no case here and falls to default.
     */
    View.OnClickListener personHeaderClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            UserAccountResponse.UserAccount userAccount = (UserAccountResponse.UserAccount) v.getTag();
            switch (v.getId()) {
                case R.id.btn_changeRmk:
                case R.id.ll_memo1: {
                    Intent intent = new Intent();
                    String rmk_name = userAccount.getRmk_name();
                    // A null or whitespace-only remark is sent to the editor as "".
                    String text = rmk_name == null || rmk_name.trim().length() == 0 ? "" : rmk_name;
                    String actionBarTitle = context.getString(R.string.memo).trim();
                    intent.putExtra("text", text);
                    intent.putExtra("actionBarTitle", actionBarTitle);
                    intent.setClass(context, EnterTextActivity.class);
                    // The edited text comes back in onActivityResult under EDIT_RMKNAME.
                    startActivityForResult(intent, EDIT_RMKNAME);
                    break;
                }
                case R.id.ll_address:
                    // The geo lookup is a chain of getters, so any exception is printed and the
                    // tap does nothing.
                    try {
                        String address = userAccount.getLivinglocname();
                        if (address != null && address.trim().length() > 0) {
                            String longitude = userAccount.getGeo().locgeo_baidu.longitude;
                            String latitude = userAccount.getGeo().locgeo_baidu.latitude;
                            if (longitude != null && longitude.trim().length() > 0 && latitude != null
                                    && latitude.trim().length() > 0) {
                                // The map screen gets the coordinates as one space-separated
                                // string, longitude first, for example "121.5 31.2".
                                String xy = longitude + " " + latitude;
                                Intent mapIntent = AndroidMethod.getMapIntent(context);
                                mapIntent.putExtra("address", address);
                                mapIntent.putExtra("xy", xy);
                                mapIntent.putExtra("chatmap", "NewsListFragment");
                                context.startActivity(mapIntent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_attention:
                    // Follows or unfollows by user id; setFollow sends the opposite of the current
                    // followed state.
                    setFollow(userAccount, FollowType.userId);
                    break;
                case R.id.ll_email:
                    try {
                        String email = userAccount.getPersonalemail();
                        if (email != null && email.trim().length() > 0) {
                            AndroidMethod.sendEmail(context, email);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.ll_friend:
                    // A user who is not yet a friend goes to the friend verification screen; an
                    // existing friend gets a confirm dialog that deletes the contact.
                    if (!userAccount.isIsfriend()) {
                        Intent intent = new Intent(context, FriendVerifyActivity.class);
                        intent.putExtra("userid", userAccount.getId_user());
                        context.startActivity(intent);
                    } else {
                        showDelDialog(userAccount);
                    }
                    break;
                case R.id.ll_mobile: {
                    String mobile = userAccount.getMobilenum();
                    if (mobile != null && mobile.trim().length() > 0) {
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                    break;
                }
                case R.id.ll_os:
                    // deviceInfoList is filled only after the profile loads; showPromptDialog also
                    // returns early when deviceInfoStr is blank.
                    if (deviceInfoList != null && deviceInfoList.size() > 0) {
                        showPromptDialog(deviceInfoStr);
                    }
                    break;
                case R.id.ll_sendMsg:
                    // chatActivity is set only by the three-argument constructor, so other
                    // instances skip showing the input.
                    if (chatActivity != null) {
                        chatActivity.showInput();
                    }
                    // A new chat opens only when openNew is true and docId is non-blank. docId is
                    // set by makeUserProFile, so a tap before the profile arrives does nothing.
                    if (openNew != null && openNew && docId != null && docId.trim().length() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(context, ChatActivity.class);
                        intent.putExtra("flag", "1");
                        intent.putExtra("to", docId);
                        intent.putExtra("userid", self_user_id);
                        intent.putExtra("actionbar_name", userAccount.getPublishedname());
                        intent.putExtra("appid", "2");
                        context.startActivity(intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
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
     * Public no-argument constructor for the framework to recreate the fragment. Such an instance
     * starts with context null, so initRestService falls back to the hosting activity.
     */
    public NewsListFragment2() { //必须要
    }

    /**
     * getActivity() returns null before the fragment is attached, so a null context stays null
     * here until initRestService fills it. dip2px is called with the parameter; if it throws, the
     * exception is printed and dp250 stays 0, which initRestService then detects.
     */
    @SuppressLint("ValidFragment")
    public NewsListFragment2(Context context, ChatActivity chatActivity, TextView tv_title) {
        try {
            if (context == null)
                this.context = getActivity();
            else
                this.context = context;
            this.tv_title = tv_title;
            this.chatActivity = chatActivity;
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only to serialise the request before it is sent; the device-info callback builds its
     * own Gson.
     */
    private Gson gson = new Gson();

    /**
     * Same as the three-argument constructor but with no chat screen or title view, so the
     * send-message action only opens a new chat when openNew allows it.
     */
    @SuppressLint("ValidFragment")
    public NewsListFragment2(Context context) {
        try {
            gson = new Gson();
            if (context == null)
                this.context = getActivity();
            else
                this.context = context;
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getString needs an attached fragment, so this runs from onCreateView and not from a
     * constructor.
     */
    private void initValues() {
        str_clipboard_ok = getString(R.string.clipboard_ok);
        str_title = getString(R.string.subjct1);
        str_content = getString(R.string.content1);
        str_comment_level1 = getString(R.string.comment_level1);
        str_comment_level2 = getString(R.string.comment_level2);
    }

    /**
     * Rebuilds restService and reloads session values on every call, so a changed domain or
     * session id takes effect at the next onCreateView or goToLoad. The static requestDomain and
     * requestContext it sets are shared by all AndroidMethod callers.
     */
    public void initRestService() {
        if (context == null) context = getActivity();
        // A 0 here means the constructor did not compute the sizes, usually because it had no
        // context; they are computed now from the recovered context.
        if (dp250 == 0) {
            dp250 = AndroidMethod.dip2px(context, 250);
            dp165 = AndroidMethod.dip2px(context, 165);
        }
        // 获得 endpoint 和 sessionId
        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");
        loginName = session.getUserDetails().get("USERNAME");
        headIcon = session.getUserDetails().get("ICON");
        //  initialize the REST Adapter
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = context;
        // Every request goes to the session's Domain value with Retrofit logging turned off.
        final RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
        restService = restAdapter.create(WPService.class);
    }

    /**
     * Unregistering a receiver that is not registered throws IllegalArgumentException, so it is
     * wrapped. The adapter is dropped here and rebuilt by makeNewsListItems when the view returns.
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
     * Points BusinessActivity's from marker and NewListMenuActivity's listener at this instance
     * each time it resumes, so those screens call back into whichever list is in front.
     */
    @Override
    public void onResume() {
        BusinessActivity.PlaceholderFragment.from = "NewsListFragment";
        NewListMenuActivity.doneListener = this;

        AndroidMethod.requestContext = context;
        AndroidMethod.requestDomain = endpoint;
        // Flag 302 marks the news-feed request. onClick checks it before a retry from the timeout
        // view.
        AndroidMethod.wpserviceMethodFlag = 302;
        AndroidMethod.checkUrl("", true);
        // fromBodyInfo is set by another screen; the switch only sets theType to 0, and the new
        // type applies from the next load.
        if (fromBodyInfo) {
            getNewsFeed_other();
            fromBodyInfo = false;
        }
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before any view setup that sends a request, since restService and sessionId
        // come from it.
        initRestService();
        initValues();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.newslist_fragment2, container, false);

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
            try {
                // A non-numeric listType extra makes Integer.valueOf throw NumberFormatException,
                // which is swallowed, so theType keeps its earlier value.
                Intent intent = getActivity().getIntent();
                if (intent.getStringExtra("listType") != null)
                    theType = Integer.valueOf(intent.getStringExtra("listType"));
            } catch (Exception e) {
            }
            setnet();
            imageView_plus = (ImageView) rootView.findViewById(R.id.imageView_plus);
            imageView_plus.setOnClickListener(this);
            initRecycleView();
            ll_newsListSegment = (LinearLayout) rootView.findViewById(R.id.ll_newsListSegment);
            rl_send = (RelativeLayout) rootView.findViewById(R.id.rl_send);
            try {
                intent = getActivity().getIntent();
                // The type extra "otheruserFeed" hides the send bar and switches to the seeFeed
                // request. A missing extra throws NullPointerException, which is swallowed and
                // leaves both unchanged.
                if (intent.getStringExtra("type").equals("otheruserFeed")) {
                    rl_send.setVisibility(View.GONE);
                    theType = 10;
                }
            } catch (Exception e) {
            }

            rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);
            try {
                chatDeleteDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao4();
                stuDao0 = DataBaseHelper.getDatabaseHelper(context).getStudentDao();
                stuDao1 = DataBaseHelper.getDatabaseHelper(context).getStudentDao5();
                stuDao2 = DataBaseHelper.getDatabaseHelper(context).getStudentDao20();
            } catch (Exception e) {
            }
            loadMoreType = FIRST_LOAD;
        } else {
            getActivity().registerReceiver(mReceiver, mFilter);
        }
        // A View that already has a parent cannot be added to another one and throws
        // IllegalStateException, so the cached root is detached from its old container before it
        // is returned.
        ViewGroup vg = (ViewGroup) rootView.getParent();
        if (vg != null) vg.removeView(rootView);

        ll_fragment = (LinearLayout) rootView.findViewById(R.id.ll_fragment);
        ll_title = (LinearLayout) rootView.findViewById(R.id.ll_title);
        iv_title = (ImageView) rootView.findViewById(R.id.iv_title);
        rotateAnimation = ReimburseUtils.getRotateAnimation();
        detail_loading = (ImageView) rootView.findViewById(R.id.detail_loading);
        // With scopeid "10" the loading image is never shown.
        if (CommonField.scopeid.equals("10"))
            detail_loading.setVisibility(View.GONE);

        // The header is built only for a profile list, and not while returning from a callback
        // reload that already has one.
        if (!isCallback && fromBody) {
            detail_loading.setVisibility(View.GONE);
            makeHeader();
        }
        isCallback = false;
        initSwipeLoadLayout();

        // Attaches the adapter with whatever items are cached, so a recreated view shows them
        // without sending a request.
        makeNewsListItems();
        if (fromNewsListActivity) {
            goToLoad();
        }
        // Requests the device list of self_user_id on every view creation; the response only fills
        // deviceInfoStr.
        getUserDeviceInfoObj();
        return rootView;
    }

    /**
     * On the first inflation newListAdapter is still null here, and makeNewsListItems attaches the
     * adapter once it exists.
     */
    private void initRecycleView() {
        listView = (RecyclerView) rootView.findViewById(R.id.lv_listView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Top padding equals the toolbar height so the first row starts below the toolbar, which
        // is drawn over the list.
        listView.setPadding(0, CommonField.newsmain_newsListFragment.toolBarHeight, 0, 0);
        listView.setAdapter(newListAdapter);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // 获取当前开始滚动的item位置
                int index = layoutManager.findFirstVisibleItemPosition();
                // State 0 is SCROLL_STATE_IDLE. When scrolling stops, canScrollVertically(1) being
                // false means the last row is fully shown and canScrollVertically(-1) being false
                // means the top is reached; each case gets a short toast.
                if (newState == 0) {
                    if (!listView.canScrollVertically(1)) {

                        Toast.makeText(context, "到达底部", Toast.LENGTH_SHORT).show();
                    } else if (!listView.canScrollVertically(-1)) {
                        Toast.makeText(context, "到达顶部", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                final int lastVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                // Negative dy means the finger moves the content down toward the top, so the
                // toolbar slides back in; positive dy hides it. toolbarShow picks the direction,
                // and animationNow blocks a second start while one is running.
                if (dy < 0) {
                    if (!toolbarShow && !animationNow) {
                        startAnimation(true);
                    }
                } else if (dy > 0) {
                    if (toolbarShow && !animationNow) {
                        startAnimation(false);
                    }
                }
            }
        });


    }

    /**
     * Read by onScrolled to decide whether the next slide shows or hides the toolbar.
     */
    boolean toolbarShow = true;

    /**
     * Slides the shared toolbar by its own height: show runs from -1.0 to 0 and hide runs from 0
     * to -1.0. setFillAfter keeps it at the end position. On hide the fragments' padding changes
     * when the slide starts; on show it changes when the slide ends, so list rows do not appear
     * under the toolbar while it moves.
     */
    private void startAnimation(final boolean show) {   //Toolbar的显示隐藏动画就是启动了这样一个 TranslateAnimation
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, show ? -1.0f : 0,
                Animation.RELATIVE_TO_SELF, show ? 0 : -1.0f);
        // A slide takes 500 ms.
        animation.setDuration(500);//动画时间500毫秒
        animation.setFillAfter(true);

        CommonField.newsmain_newsListFragment.toolbar.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationNow = true;
                if (!show) CommonField.newsmain_newsListFragment.rePaddingAllFragments(show);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationNow = false;
                if (show) CommonField.newsmain_newsListFragment.rePaddingAllFragments(show);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Swipe container. Its listeners do nothing in this class, and finishPullRefresh is what ends
     * a pull.
     */
    private SwipeLoadLayout xRefreshView;

    private void initSwipeLoadLayout() {
        xRefreshView = rootView.findViewById(R.id.swipe_load_layout);
        xRefreshView.setOnRefreshListener(new SwipeLoadLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onPullingDown(float fraction, int maxDistance, float headerViewHeight) {

            }
        });
        xRefreshView.setOnLoadingListener(new SwipeLoadLayout.OnLoadingListener() {
            @Override
            public void onLoading() {

            }

            @Override
            public void onPullingUp(float fraction, int maxDistance, float footerViewHeight) {

            }
        });

    }

    /**
     * Reposts are checked by the appid of the referenced post. Only appid "5" or "6", in whole or
     * ".0" text form, open NewsActivity. The item, its tag view and its position go through
     * CommonField statics because the intent carries only isFirstIn; jobDone(Object) later reads
     * CommonField.ll_tags to redraw tags.
     */
    public void onItemClick(NewsListAdapterLV2.ViewHolder viewHolder, final int thisPosition) {
        MerchantsPushItem thisItem = newsListItems.get(thisPosition);
        String theAppid = "";
        if (thisItem.feed.hasRef) {
            theAppid = thisItem.feed.theFeed.appid;
        } else {
            theAppid = thisItem.feed.appid;
        }

        if (theAppid.equals("5") || theAppid.equals("5.0") || theAppid.equals("6") || theAppid.equals("6.0")) {
            CommonField.ll_tags = viewHolder.ll_tags;
            CommonField.thisItem = thisItem;
            CommonField.thisPosition = thisPosition;
            // Marks the item so that later like and comment updates treat it through its
            // referenced feed.
            thisItem.isShareContent = true;
            intent = new Intent();
            intent.setClass(context, NewsActivity.class);
            intent.putExtra("isFirstIn", true);
            context.startActivity(intent);
        }
    }

    /**
     * Registers for connectivity changes; mReceiver then shows or hides net_linner.
     */
    private void setnet() {
        net_linner = (LinearLayout) rootView.findViewById(R.id.net_linner);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(mReceiver, mFilter);
    }

    /**
     * Hides the back bar and divider of the shared title layout and sets the title text.
     */
    private void setTitleLayout() {
        LinearLayout back_actionBar = (LinearLayout) rootView.findViewById(R.id.back_actionBar);
        back_actionBar.setVisibility(View.GONE);
        ImageView imageView_divide = (ImageView) rootView.findViewById(R.id.imageView_divide);
        imageView_divide.setVisibility(View.INVISIBLE);
        textView_title = (TextView) rootView.findViewById(R.id.textView_title);
        textView_title.setText(context.getString(R.string.NEWS));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // ENTER_REVIEW is 10; a non-blank result goes to getAddComment.
            case ENTER_REVIEW:
                try {
                    String theText = data.getStringExtra("result");
                    if (theText != null && theText.trim().length() > 0) {
                        getAddComment(theText);
                    }
                } catch (Exception e) {

                }
                break;
            case EDIT_RMKNAME:
                try {
                    String newRmkName = data.getStringExtra("result");
                    String oldText = tv_memo1.getText().toString();
                    // A blank result clears the remark: the header shows the placeholder string
                    // and "" is sent and stored.
                    if (newRmkName != null && newRmkName.trim().length() > 0) {
                        tv_memo1.setText(newRmkName);
                    } else {
                        newRmkName = "";
                        tv_memo1.setText(getString(R.string.memo1));
                    }
                    // Copies user_id into self_user_id before setRmkName, so the server and local
                    // saves name the same user. jobDone(int, String, String, Object) copies in the
                    // opposite direction for the same reason.
                    self_user_id = user_id;
                    setRmkName(newRmkName);//调用相应接口 将备注名存到后台
                    saveRmkNameToDB(newRmkName);//保存备注名到数据库
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Upserts a row keyed by the pair of logged-in user and shown user, then caches the remark in
     * MyApplication.hmUserUndel. initData reads that map to replace sender names with remarks; an
     * empty remark stays in the map but is skipped there because it is blank.
     */
    private void saveRmkNameToDB(String newRmkName) {
        try {
            if (newRmkName == null || newRmkName.trim().length() == 0)
                newRmkName = "";
            // queryForFirst returns null when no row matches, and a new row is then created with
            // the same keys.
            UserInfoUndel friend = stuDaoUndel.queryBuilder().where().eq("loginUserId", id_user).and().eq("userId", user_id).queryForFirst();
            if (friend == null)
                friend = new UserInfoUndel();
            friend.setLoginUserId(id_user);
            friend.setUserId(user_id);
            friend.setRmkName(newRmkName);
            stuDaoUndel.createOrUpdate(friend);
            MyApplication.hmUserUndel.put(user_id, newRmkName);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the shown user's account for the header. makeUserProFile writes into bodyHeaderView,
     * so makeHeader must have inflated it first; any exception while binding is printed and the
     * header stays partly filled. A failed request is ignored.
     */
    public void getOtherUserAccountProfile() {
        UserAccountRequest userAccountRequest = new UserAccountRequest();
        userAccountRequest.setUserid(self_user_id);
        System.out.println("发出Rest请求");
        restService.getOtherUserAccount(sessionId, userAccountRequest, new Callback<UserAccountResponse>() {
            @Override
            public void success(UserAccountResponse t, Response response) {
                try {
                    makeUserProFile(t);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Asks for the device info of one user, self_user_id, in the current scope. The items are
     * serialised and pretty-printed into deviceInfoStr, which the device dialog shows; failures
     * leave the string as it was.
     */
    public void getUserDeviceInfoObj() {
        UserDeviceInfoRequest request = new UserDeviceInfoRequest();
        request.setScopeid(CommonField.scopeid);
        request.setUserids(new String[]{self_user_id});
        System.out.println("发出Rest请求");
        restService.getUserDeviceInfoObj(sessionId, request, new Callback<UserDeviceInfoObjResponse>() {
            @Override
            public void success(UserDeviceInfoObjResponse t, Response response) {
                try {
                    List<Object> items = t.getItems();
                    Gson gson = new Gson();
                    deviceInfoStr = gson.toJson(items);
                    deviceInfoStr = AndroidMethod.formatJson(deviceInfoStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    deviceInfoStr = "";
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Sends a tag assignment; the response is received but changes nothing here.
     */
    public void tagsSetObject(TagsSetObjectRequest request) {
        System.out.println("发出Rest请求");
        restService.tagsSetObject(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult t, Response response) {
                if (t != null)
                    if (t.isSuccess) {
                    }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Builds and sends one page request. The request shape depends on whether
     * CommonField.newsmain_newsListFragment.type is null: if null, the feed endpoint is used and
     * results come in feeds; otherwise the announcements endpoint with appid "5" is used and
     * results come in items. Both success paths store the page and cursor and call setListView.
     * Both paths, success or failure, stop the wait dialog, post the finish message for the flag
     * and slide the loading title away.
     */
    public void getNewsFeedListV2(final int flag) {
        try {
            AndroidMethod.wpserviceMethodFlag = 302;
            if (CommonField.newsmain_newsListFragment.type == null) {
                GetNewsFeedListRequest request = new GetNewsFeedListRequest();

                if (keywordcaption != null && keywordcaption.trim().length() > 0)
                    request.keyword = keywordcaption;

                if (searchKeyword != null && searchKeyword.trim().length() > 0)
                    request.keyword = searchKeyword;

                // Example: theType 1 with epromoAndUser false sends epromoPublic with the user id
                // and scope. theType 10 sends seeFeed for the shown user, self_user_id, and not
                // for the logged-in id_user.
                if (theType == 0) {
                    request.type = "userFeed";
                    request.id_user = id_user;
                } else if (theType == 1) {
                    request.type = "epromoPublic";
                    request.id_user = id_user;
                    request.scopeid = CommonField.scopeid;
                } else if (theType == 2) {    //自己
                    request.type = "userSelfFeed";
                }
                if (theType == 10) {
                    request.type = "seeFeed";
                    request.id_user = self_user_id;
                }
                // With epromoAndUser true both this block and the next run, so the request ends up
                // as searchFeed.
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

                // On the LOAD_MORE flag the server's own cursor in next replaces
                // id_user, type, index and limit, so next must hold a previous successful
                // response. Otherwise the outer catch swallows the exception and no request is
                // sent.
                if (flag == LOAD_MORE) {
                    request.id_user = next.id_user;
                    request.itemsIndexMin = next.itemsIndexMin;
                    request.type = next.type;
                    request.itemsLimit = next.itemsLimit;
                    topIndex = Integer.valueOf(next.itemsIndexMin);

                }
                System.out.println("发出Rest请求");
                gson.toJson(request);
                restService.getNewsFeedListV2(sessionId, request, new Callback<GetNewsFeedListResult>() {
                    @Override
                    public void success(GetNewsFeedListResult t, Response response) {
                        // While AndroidMethod.requestTimeOut is set, the response data is dropped,
                        // but the dialog, handler message and loading views below are still
                        // updated.
                        if (!AndroidMethod.requestTimeOut) {
                            if (t != null) if (t.isSuccess) {
                                feeds = t.feeds;
                                next = t.next;
                                lastIndex = Integer.valueOf(t.itemIndexMin);
                                itemCount = Integer.valueOf(t.itemCount);
                                // Passes this fragment's loadMoreType, not this call's flag, so the
                                // clear-or-append choice follows whatever mode was set last.
                                setListView(loadMoreType);
                            }
                        }
                        if (NewsListFragment_main.waitDialog != null)
                            NewsListFragment_main.waitDialog.stopProgressDialog();
                        // FIRST_LOAD and LOAD_REFRESH post REFRESH_DATA_FINISH and LOAD_MORE posts
                        // LOAD_DATA_FINISH; any other flag posts nothing.
                        if (flag == FIRST_LOAD || flag == LOAD_REFRESH)
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        else if (flag == LOAD_MORE)
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        // && binds tighter than ||, so fromBody alone hides the loading image even
                        // when the page is empty or t is null.
                        if (t != null && t.feeds != null && t.feeds.size() > 0 || fromBody)
                            detail_loading.setVisibility(View.GONE);
                        else
                            detail_loading.setVisibility(View.VISIBLE);
                        if (CommonField.scopeid.equals("10"))
                            detail_loading.setVisibility(View.GONE);
                        // The loading title slides out and its spinner stops whatever the result
                        // was.
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        // The failure path shows Retrofit's message and does the same cleanup as
                        // success, but leaves feeds and next unchanged.
                        Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                        if (NewsListFragment_main.waitDialog != null)
                            NewsListFragment_main.waitDialog.stopProgressDialog();
                        if (flag == FIRST_LOAD || flag == LOAD_REFRESH) {
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        } else if (flag == LOAD_MORE)
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                    }
                });
            } else {
                GetNewsFeedListRequest request = new GetNewsFeedListRequest();
                // Announcements are requested with appid "5"; a positive tagId narrows them to
                // that tag as a userFeed request.
                request.appid = "5";
                if (keywordcaption != null && keywordcaption.trim().length() > 0)
                    request.keyword = keywordcaption;
                if (tagId > 0) {
                    request.tagid = "" + tagId;
                    request.type = "userFeed";
                }
                // A non-blank searchKeyword skips the type choice below, so only appid, tag and
                // keyword are sent.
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

                if (flag == LOAD_MORE) {
                    request.id_user = next.id_user;
                    request.itemsIndexMin = next.itemsIndexMin;
                    request.type = next.type;
                    request.itemsLimit = next.itemsLimit;
                    topIndex = Integer.valueOf(next.itemsIndexMin);

                }
                System.out.println("发出Rest请求");
                gson.toJson(request);
                restService.announcementsGet(sessionId, request, new Callback<GetNewsFeedListResult>() {
                    @Override
                    public void success(GetNewsFeedListResult t, Response response) {
                        // Only this branch ends the swipe gesture, for both success and failure.
                        finishPullRefresh();
                        if (!AndroidMethod.requestTimeOut) {
                            if (t != null) if (t.isSuccess) {
                                // The announcements response carries its rows in items, not in
                                // feeds.
                                feeds = t.items;
                                next = t.next;
                                lastIndex = Integer.valueOf(t.itemIndexMin);
                                itemCount = Integer.valueOf(t.itemCount);
                                setListView(loadMoreType);
                            }
                        }
                        if (NewsListFragment_main.waitDialog != null)
                            NewsListFragment_main.waitDialog.stopProgressDialog();

                        if (flag == FIRST_LOAD || flag == LOAD_REFRESH)
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        else if (flag == LOAD_MORE)
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        if (t != null && t.items != null && t.items.size() > 0 || fromBody)
                            detail_loading.setVisibility(View.GONE);
                        else
                            detail_loading.setVisibility(View.VISIBLE);
                        if (CommonField.scopeid.equals("10"))
                            detail_loading.setVisibility(View.GONE);
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        finishPullRefresh();
                        Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                        if (NewsListFragment_main.waitDialog != null)
                            NewsListFragment_main.waitDialog.stopProgressDialog();
                        if (flag == FIRST_LOAD || flag == LOAD_REFRESH)
                            myHandler.sendEmptyMessage(REFRESH_DATA_FINISH);
                        else if (flag == LOAD_MORE)
                            myHandler.sendEmptyMessage(LOAD_DATA_FINISH);
                        ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                        iv_title.clearAnimation();
                        ll_title.setVisibility(View.GONE);
                    }
                });
            }
        } catch (Exception e) {
            // An exception while building the request, such as a null next on LOAD_MORE, sends
            // nothing; loadKey is reopened so a later load-more can try again.
            e.getMessage();
            loadKey = true;
        }
    }

    /**
     * Ends whichever swipe gesture loadStatus says is active.
     */
    private void finishPullRefresh() {
        if (loadStatus == 0)
            xRefreshView.finishPullRefresh();
        else xRefreshView.finishPullLoad();

    }

    /**
     * Fetches specific feeds by docid through the same endpoint. Its success overwrites next,
     * lastIndex and itemCount, which paging also reads, and appends the results straight to the
     * adapter through gotDataCollect. A failed request is ignored.
     */
    public void getNewsFeedByDocIds(ArrayList<String> docids) {
        try {
            GetNewsFeedListRequest request = new GetNewsFeedListRequest();
            request.type = "docIds";
            request.setDocids(docids);
            System.out.println("发出Rest请求");
            restService.getNewsFeedListV2(sessionId, request, new Callback<GetNewsFeedListResult>() {
                @Override
                public void success(GetNewsFeedListResult t, Response response) {
                    if (!AndroidMethod.requestTimeOut) {
                        if (t != null) if (t.isSuccess) {
                            tempFeeds = t.feeds;
                            next = t.next;
                            lastIndex = Integer.valueOf(t.itemIndexMin);
                            itemCount = Integer.valueOf(t.itemCount);
                            gotDataCollect(tempFeeds);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Only logs that a request would be sent; the comment text is not used.
     */
    private void getAddComment(final String edtv_text) {


        System.out.println("发出Rest请求");

    }

    /**
     * Fills a like request for the item at position. For a repost the item is marked as shared and
     * the reposting feed held in theFeed gives the formdocid and the current like state. The
     * request asks for the opposite state: currently liked gives false, and null or not liked
     * gives true.
     */
    private void setRequest(int position, NewsFeedSetLikeRequest request) {
        MerchantsPushItem thisItem = newsListItems.get(position);
        String formDocId = thisItem.feed.formdocid;
        if (thisItem.feed.hasRef) {
            thisItem.isShareContent = true;
            if (thisItem.isShareContent) {
                formDocId = thisItem.feed.theFeed.formdocid;
                if (thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked) {
                    request.setLike = !newsListItems.get(position).feed.theFeed.isLiked;
                } else request.setLike = true;
            }
        } else {
            formDocId = thisItem.feed.formdocid;
            if (thisItem.feed.isLiked != null && thisItem.feed.isLiked) {
                request.setLike = !newsListItems.get(position).feed.isLiked;
            } else request.setLike = true;
        }
        request.formdocid = formDocId;
        request.userid = id_user;
    }

    /**
     * Sends the like toggle built by setRequest. On success updateSingle flips the local state and
     * count; on a rejected result the server message is shown.
     */
    public void getNewsFeedSetLike(final int postion) {
        WaitDialog waitDialog = NewsListFragment_main.waitDialog;
        NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
        setRequest(postion, request);
        System.out.println("发出Rest请求");
        restService.newsFeedSetLike(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult t, Response response) {
                if (t != null && t.isSuccess) {
                    updateSingle(postion, "setLike");
                } else
                    Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null)
                    NewsListFragment_main.waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null)
                    NewsListFragment_main.waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Like toggle for merchant items, which are never treated as reposts. On success it stores the
     * sent state and moves likeCount by one, for example 7 to 8 on a like or 7 to 6 on an unlike.
     * It then redraws the list and passes the updated item to merchantsListenerActivity.
     */
    public void getMerchantsFeedSetLike(final int postion) {
        final MerchantsPushItem thisItem = newsListItems.get(postion);
        WaitDialog waitDialog = NewsListFragment_main.waitDialog;
        final NewsFeedSetLikeRequest request = new NewsFeedSetLikeRequest();
        if (thisItem.feed.isLiked == null) request.setLike = true;
        else
            request.setLike = !thisItem.feed.isLiked;
        request.formdocid = thisItem.feed.formdocid;
        request.userid = id_user;
        System.out.println("发出Rest请求");
        restService.newsFeedSetLike(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult t, Response response) {
                int likeCount = 0;
                if (t != null && t.isSuccess) {
                    MerchantsPushItem item = newsListItems.get(postion);
                    item.feed.isLiked = request.setLike;
                    try {
                        likeCount = item.feed.likeCount;
                        if (request.setLike)
                            likeCount = likeCount + 1;
                        else likeCount = likeCount - 1;
                    } catch (Exception e) {
                    }
                    String like_up = String.valueOf(likeCount);

                    item.feed.likeCount = likeCount;

                    // CommonField.thisItem is the item the detail screens read, so it is pointed
                    // at the updated object.
                    CommonField.thisItem = item;
                    if (newListAdapter != null)
                        newListAdapter.notifyDataSetChanged();
                    if (merchantsListenerActivity != null)
                        merchantsListenerActivity.jobDone(item);
                } else
                    Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null)
                    NewsListFragment_main.waitDialog.stopProgressDialog();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(context, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                if (NewsListFragment_main.waitDialog != null)
                    NewsListFragment_main.waitDialog.stopProgressDialog();
            }
        });
    }

    /**
     * Sends a log entry; only a rejected result is shown to the user.
     */
    public void logInformation(LogInformationRequest request) {
        System.out.println("发出Rest请求");
        restService.logInformation(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult t, Response response) {
                if (t != null && t.isSuccess) {
                } else
                    Toast.makeText(context, t.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Stores the remark on the server for self_user_id. On success it reloads the whole profile,
     * which redraws the header through makeUserProFile; on failure it shows a toast and leaves the
     * header as it is.
     */
    private void setRmkName(String newRmkName) {
        RmkNameRequest request = new RmkNameRequest();
        request.setRmk(newRmkName);
        request.setUserid(self_user_id);
        restService.updateRmkName(sessionId, request, new Callback<RmkNameResponse>() {
            @Override
            public void success(RmkNameResponse baseResult, Response response) {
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
     * Adds a store to favourites. On success the item at position is marked favourite and the list
     * redraws; this call never clears the mark.
     */
    public void favouriteAdd(String stores_id, final int position) {
        NewsFeedFavouriteAddRequest request = new NewsFeedFavouriteAddRequest();
        request.item.stores_id = stores_id;
        restService.favouriteAdd(sessionId, request, new Callback<NewsFeedFavouriteAddResult>() {
            @Override
            public void success(NewsFeedFavouriteAddResult baseResult, Response response) {
                if (baseResult.isSuccess) {
                    Toast.makeText(context, baseResult.message, Toast.LENGTH_SHORT).show();
                    MerchantsPushItem item = newsListItems.get(position);
                    item.feed.favouriteCheck = true;
                    newListAdapter.notifyDataSetChanged();
                } else
                    Toast.makeText(context, baseResult.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Follows or unfollows by document id or user id. FollowType.storeId sets no id. The follow
     * flag is the opposite of the account's current state, and refeshFollow flips the local copy
     * only after the server accepts.
     */
    public void setFollow(final UserAccountResponse.UserAccount userAccount, FollowType type) {
        SetFollowRequest request = new SetFollowRequest();
        if (type.equals(FollowType.docId)) {
            request.docId = userAccount.getDocId();
        } else if (type.equals(FollowType.userId)) {
            request.userId = userAccount.getId_user();
        } else if (type.equals(FollowType.storeId)) {

        }
        if (userAccount.isFollowed())
            request.follow = false;
        else
            request.follow = true;
        restService.setFollow(sessionId, request, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                if (baseResult.isSuccess) {
                    Toast.makeText(context, baseResult.message, Toast.LENGTH_SHORT).show();
                    refeshFollow(userAccount);
                } else
                    Toast.makeText(context, baseResult.message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Chooses which id of the account setFollow sends.
     */
    public enum FollowType {
        docId, userId, storeId
    }

    /**
     * Flips the cached followed flag and redraws the follow button. It writes to iv_attention and
     * tv_attention, so makeUserProFile must have bound them.
     */
    private void refeshFollow(UserAccountResponse.UserAccount userAccount) {
        if (userAccount.isFollowed())
            userAccount.setFollowed(false);
        else
            userAccount.setFollowed(true);
        if (userAccount.isFollowed()) {
            iv_attention.setImageResource(R.drawable.person_attentioned);
            tv_attention.setText(context.getString(R.string.attentioned));
        } else {
            iv_attention.setImageResource(R.drawable.person_attention);
            tv_attention.setText(context.getString(R.string.attention));
        }
    }


    /**
     * Adds one to the comment count after a comment is posted. Shared items (1) and reposts (2)
     * update the inner theFeed and plain items (3) update the feed itself, for example 4 becomes
     * 5. The local listType here hides the field of the same name.
     */
    private void updateComment(int position) {
        Toast.makeText(context, context.getString(R.string.Commented), Toast.LENGTH_SHORT).show();
        int listType = 3;
        if (newsListItems.get(position).isShareContent) {
            listType = 1;
        } else if (newsListItems.get(position).feed.hasRef != null && newsListItems.get(position).feed.hasRef) {
            listType = 2;
        } else {
            listType = 3;
        }
        int commentCount = 0;
        if (listType == 1 || listType == 2) {
            commentCount = Integer.valueOf(newsListItems.get(position).feed.theFeed.commentCount).intValue() + 1;
            newsListItems.get(position).feed.theFeed.commentCount = commentCount;
        } else if (listType == 3) {
            commentCount = Integer.valueOf(newsListItems.get(position).feed.commentCount).intValue() + 1;
            newsListItems.get(position).feed.commentCount = commentCount;
        }
        newListAdapter.notifyDataSetChanged();
        // Forwards the update only for a callback reload, when NewsActivity's listener is set; the
        // call itself goes to desListenerFragment.
        if (isCallback && NewsActivity.PlaceholderFragment.listenerFragment != null) {
            desListenerFragment.jobDone(position, "updateComment", "");
        }
    }

    /**
     * Shows the no-network bar while the device is offline; tapping the bar opens the system
     * settings. The bar is hidden again as soon as a connected broadcast arrives.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                //get network state
                final boolean isOk = NetUtils.isNetworkConnected(context);
                if (isOk) {
                    //have net
                    net_linner.setVisibility(View.GONE);
                } else {
                    //no net
                    net_linner.setVisibility(View.VISIBLE);
                    net_linner.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            startActivity(intent);
                        }
                    });

                }
            }
        }
    };

    /**
     * Asks for confirmation; only confirm deletes the contact on the server.
     */
    private void showDelDialog(final UserAccountResponse.UserAccount person) {
        DeleteManageDialog dialog = new DeleteManageDialog(context, context.getString(R.string.delete_body), context.getString(R.string.delete_this_contact));
        dialog.setOnConfirmListener(new DeleteManageDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                delContactInterface(person.getId_user());
            }
        });
        dialog.showDialog();
    }

    /**
     * Fetches the contact DAO again on each call and deletes every local contact row whose id_user
     * matches. searchDataByDocId reads stuDao, so the DAO must be assigned first, as it is here.
     */
    protected void delContactDb(String user_id) {
        try {
            stuDao = DataBaseHelper.getDatabaseHelper(getActivity()).getStudentDao20();
            infos = searchDataByDocId(user_id);
            if (infos != null && infos.size() > 0) {
                stuDao.delete(infos);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores its result in the infos field as well as returning it; on SQLException it returns the
     * earlier contents of infos.
     */
    private List<ContactNew> searchDataByDocId(String user_id) {
        try {
            QueryBuilder<ContactNew, Integer> queryBuilder = stuDao.queryBuilder();
            queryBuilder.where().eq("id_user", user_id);
            infos = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Deletes the contact on the server. On success it deletes the local rows, reloads the contact
     * list screen if it exists and finishes the hosting activity. On failure it shows the cause.
     */
    protected void delContactInterface(final String user_id) {
        String sessionid = sessionId;
        List<String> userids = new ArrayList<>();
        DelContactRuquest delContactRuquest = new DelContactRuquest();
        userids.add(user_id);
        delContactRuquest.setUserids(userids);
        restService.deleteContact(sessionid, delContactRuquest, new Callback<DelContactResponse>() {
            @Override
            public void success(DelContactResponse delContactResponse, Response response) {
                Toast.makeText(getActivity(), context.getString(R.string.delete_success), Toast.LENGTH_LONG).show();
                delContactDb(user_id);
                if (CommonField.contactList1Activity != null)
                    CommonField.contactList1Activity.reloadBuddyList();
                getActivity().finish();
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(getActivity(), context.getString(R.string.delete_fail) + " " + error.getCause(), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shows text in a scrollable popup whose height is 70% of the device height, for example 1344
     * px on a 1920 px screen. Blank text returns before anything is inflated.
     */
    private void showPromptDialog(String text) {
        if (text == null || text.trim().length() == 0)
            return;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.device_prompt_dialog, null);
        LinearLayout image_layout = (LinearLayout) view.findViewById(R.id.image_layout);
        image_layout.setVisibility(View.GONE);
        TextView tv = (TextView) view.findViewById(R.id.group_menu1_passfile);
        tv.setText(text);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.textview_scrollView);
        ViewGroup.LayoutParams scrollView_params = scrollView.getLayoutParams();
        scrollView_params.height = (int) (CommonField.deviceHeight * 0.7);
        LinearLayout ok = (LinearLayout) view.findViewById(R.id.layout_ok);
        TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
        cancel_text.setText(context.getString(R.string.know_ok));
        popuWindow = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popuWindow.dismiss();
            }
        });
        AndroidMethod.showDialog(rootView, getActivity(), popuWindow);
    }

    /**
     * Rebuilds clientsStr from the device list. Device types "0", "2" and "3" take their kind from
     * client_os, matched case-insensitively on "android" or "ios"; "1", "4" and "5" map to fixed
     * tokens. Each kind is added once, so three devices of types "0" (Android), "1" and "0"
     * (Android) give "android,pc". Types that match nothing are skipped.
     */
    private void makeClientsStr(ArrayList<UserAccountResponse.DeviceInfoItem> deviceInfo) {
        clientsStr = "";
        for (UserAccountResponse.DeviceInfoItem item : deviceInfo) {
            String kind = "";
            if (item.devicetype_id.equals("0") || item.devicetype_id.equals("2") || item.devicetype_id.equals("3")) {
                String phone_type = item.client_os;
                if (phone_type.toLowerCase().contains("android"))
                    kind = "android";
                else if (phone_type.toLowerCase().contains("ios"))
                    kind = "ios";
            } else if (item.devicetype_id.equals("4")) {
                kind = "wechat";
            } else if (item.devicetype_id.equals("5")) {
                kind = "fb";
            } else if (item.devicetype_id.equals("1")) {
                kind = "pc";
            }
            if (kind.trim().length() > 0 && !clientsStr.contains(kind)) {
                if (clientsStr.trim().length() > 0) {
                    clientsStr = clientsStr + "," + kind;
                } else clientsStr = clientsStr + kind;
            }
        }
    }

    /**
     * Binds the shown user's account into the header view: counters, friend and follow buttons,
     * avatar, names, status, address, remark, email, mobile, tags, background and online icons. It
     * also sets user_id, docId, theName and deviceInfoList, which the click handlers and remark
     * saving read later.
     */
    private void makeUserProFile(UserAccountResponse item) {
        UserAccountResponse.UserAccount userAccount = item.getProfile();
        user_id = userAccount.getId_user();
        detail_loading.setVisibility(View.GONE);
        tv_header_attention = (TextView) bodyHeaderView.findViewById(R.id.tv_header_attention);
        tv_header_fans = (TextView) bodyHeaderView.findViewById(R.id.tv_header_fans);
        tv_header_friends = (TextView) bodyHeaderView.findViewById(R.id.tv_header_friends);
        tv_header_attention.setText("" + userAccount.getFollowCount());
        tv_header_fans.setText("" + userAccount.getFansCount());
        tv_header_friends.setText("" + userAccount.getFriendCount());

        ll_header_attention = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_attention);
        ll_header_attention.setTag(userAccount);
        ll_header_attention.setOnClickListener(personHeaderClickListener);

        ll_header_fans = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_fans);
        ll_header_fans.setTag(userAccount);
        ll_header_fans.setOnClickListener(personHeaderClickListener);

        ll_header_friends = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_header_friends);
        ll_header_friends.setTag(userAccount);
        ll_header_friends.setOnClickListener(personHeaderClickListener);

        ll_friend = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_friend);
        iv_friend = (ImageView) bodyHeaderView.findViewById(R.id.iv_friend);
        tv_friend = (TextView) bodyHeaderView.findViewById(R.id.tv_friend);

        ll_share = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_share);
        tv_share = (TextView) bodyHeaderView.findViewById(R.id.tv_share);
        ll_share.setTag(userAccount);
        ll_share.setOnClickListener(personHeaderClickListener);

        // A friend gets the delete-friend label in gray; anyone else gets the add-friend label in
        // orange.
        if (userAccount.isIsfriend()) {
            iv_friend.setImageResource(R.drawable.person_friended);
            tv_friend.setText(context.getString(R.string.delete_friend));
            tv_friend.setTextColor(getResources().getColor(R.color.textColor_gray));
        } else {
            iv_friend.setImageResource(R.drawable.person_add_friend);
            tv_friend.setText(context.getString(R.string.add_to_friend));
            tv_friend.setTextColor(getResources().getColor(R.color.textColor_orange));
        }
        ll_friend.setTag(userAccount);
        ll_friend.setOnClickListener(personHeaderClickListener);

        ll_attention = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_attention);
        iv_attention = (ImageView) bodyHeaderView.findViewById(R.id.iv_attention);
        tv_attention = (TextView) bodyHeaderView.findViewById(R.id.tv_attention);
        // Only the followed state is set here; the unfollowed look is whatever the layout starts
        // with.
        if (userAccount.isFollowed()) {
            iv_attention.setImageResource(R.drawable.person_attentioned);
            tv_attention.setText(context.getString(R.string.attentioned));
        }
        ll_attention.setTag(userAccount);
        ll_attention.setOnClickListener(personHeaderClickListener);

        docId = userAccount.getDocId();

        ll_sendMsg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_sendMsg);
        ll_sendMsg.setTag(userAccount);
        ll_sendMsg.setOnClickListener(personHeaderClickListener);

        ImageView iv_headIcon = (ImageView) bodyHeaderView.findViewById(R.id.roundImage_headicon);
        // The shared headIcon field is replaced, so the avatar click handler and later reads see
        // this picture.
        headIcon = userAccount.getProfilePicture();
        imageLoader.displayImage(headIcon, iv_headIcon);
        iv_headIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (headIcon != null && headIcon.trim().length() > 0) {
                        showPhotoDialog(headIcon);
                    }
                } catch (Exception e) {
                }
            }
        });
        TextView tv_name = (TextView) bodyHeaderView.findViewById(R.id.tv_name);
        String userName = "";
        try {
            userName = userAccount.getUsername();
        } catch (Exception e) {
        }
        tv_name.setText(userName);

        tv_publishName = (TextView) bodyHeaderView.findViewById(R.id.tv_publishName);
        String publishName = "";
        try {
            publishName = userAccount.getPublishedname();
        } catch (Exception e) {
        }
        tv_publishName.setVisibility(View.GONE);
        // The published name, when not blank, replaces the user name in tv_name, and the separate
        // published-name view stays hidden.
        if (publishName != null && publishName.trim().length() > 0) {
            tv_name.setText(publishName);
        } else if (userName != null && userName.trim().length() > 0) {
            tv_name.setText(userName);
        }
        if (publishName != null && publishName.length() > 0)
            theName = publishName;
        else if (userName != null && userName.length() > 0)
            theName = userName;
        TextView tv_statusmessage = (TextView) bodyHeaderView.findViewById(R.id.tv_statusmessage);
        try {
            statusmessage = userAccount.getStatusmessage();
        } catch (Exception e) {
            statusmessage = "";
        }
        tv_statusmessage.setText(statusmessage);


        ll_address = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_address);
        iv_line_address = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_address);
        TextView tv_location = (TextView) bodyHeaderView.findViewById(R.id.tv_livinglocname);
        String address = "";
        try {
            address = userAccount.getLivinglocname();
        } catch (Exception e) {
        }
        if (address == null || address.trim().length() == 0) {
            ll_address.setVisibility(View.GONE);
        } else {
            tv_location.setText(address);
            ll_address.setTag(userAccount);
            ll_address.setOnClickListener(personHeaderClickListener);
        }

        ll_memo1 = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_memo1);
        iv_line_memo1 = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_memo1);
        tv_memo1 = (TextView) bodyHeaderView.findViewById(R.id.tv_memo1);
        String rmkName;
        try {
            rmkName = userAccount.getRmk_name();
            // With no remark the placeholder text is shown. While the network is available the
            // local row is synced either way: "" for no remark, otherwise the server's remark.
            if (rmkName == null || rmkName.trim().length() == 0) {
                rmkName = getString(R.string.memo1);
                if (AndroidMethod.isNetworkOk(context)) saveRmkNameToDB("");
            } else {
                if (AndroidMethod.isNetworkOk(context)) saveRmkNameToDB(rmkName);
            }
        } catch (Exception e) {
            rmkName = getString(R.string.memo1);
        }
        tv_memo1.setText(rmkName);
        ll_memo1.setTag(userAccount);
        ll_memo1.setOnClickListener(personHeaderClickListener);

        ll_email = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_email);
        iv_line_email = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_email);
        TextView tv_email = (TextView) bodyHeaderView.findViewById(R.id.tv_email);
        String email = "";
        try {
            email = userAccount.getPersonalemail();
        } catch (Exception e) {
        }
        // A blank email hides both the row and its divider.
        if (email == null || email.trim().length() == 0) {
            ll_email.setVisibility(View.GONE);
            iv_line_email.setVisibility(View.GONE);
        } else {
            tv_email.setText(email);
            ll_email.setTag(userAccount);
            ll_email.setOnClickListener(personHeaderClickListener);
        }

        ll_mobile = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_mobile);
        iv_line_mobile = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_mobile);
        TextView tv_mobile = (TextView) bodyHeaderView.findViewById(R.id.tv_mobilenum);
        String mobile = "";
        try {
            mobile = userAccount.getMobilenum();
        } catch (Exception e) {
        }
        if (mobile == null || mobile.trim().length() == 0) {
            ll_mobile.setVisibility(View.GONE);
            iv_line_mobile.setVisibility(View.GONE);
        } else {
            tv_mobile.setText(mobile);
            ll_mobile.setTag(userAccount);
            ll_mobile.setOnClickListener(personHeaderClickListener);
        }

        FlowLayout ll_tags_flow = null;
        try {
            ll_tags_flow = (FlowLayout) bodyHeaderView.findViewById(R.id.ll_tags);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ArrayList<GetNewsFeedListResult.Tag> smallTempTags = new ArrayList<>();
        HashMap<String, String> map_tags = new HashMap<>();
        // Each caption is added once, through map_tags. Captions already present in the local
        // label table are left out, and because those are not recorded in map_tags, repeats of
        // them are looked up again.
        for (UserAccountResponse.Tag item_tag : userAccount.getTags()) {
            if (map_tags.get(item_tag.keywordcaption) == null) {
                GetNewsFeedListResult.Tag tag = new GetNewsFeedListResult.Tag();
                tag.keywordcaption = item_tag.keywordcaption;
                tag.keywordtagid = item_tag.keywordtagid;

                try {
                    List<LabelInfoSys> labInfos = labelInfoSysDao.queryBuilder().where().eq("keywordcaption", item_tag.keywordcaption).query();
                    if (labInfos == null || labInfos.size() == 0) {
                        smallTempTags.add(tag);
                        map_tags.put(tag.keywordcaption, tag.keywordcaption);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            }

        }
        // Old tags are removed before the new ones are added, so a reload does not stack them.
        ll_tags_flow.removeAllViews();
        AndroidMethod.refreshAllAdapterInNews();
        if (smallTempTags.size() > 0) pushToTagList(ll_tags_flow, smallTempTags);

        final LinearLayout ll_bg = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_bg);
        String theBgIcon = "";
        try {
            theBgIcon = userAccount.getBgIcon().icon;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String finalBgUrl = theBgIcon;
        // The real height of the background area is known only after layout, so the image is sized
        // and loaded in the first layout pass. The listener removes itself first so it runs only
        // once.
        ll_bg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ll_bg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int theHeight = ll_bg.getHeight();
                int theWidth = CommonField.deviceWidth;
                Log.e("ll_bg", "theHeight:" + theHeight + "   theWidth:" + theWidth);
                setBgIconToView(ll_bg, finalBgUrl, theWidth, theHeight);
            }
        });
        iv_header_top_line = (ImageView) bodyHeaderView.findViewById(R.id.iv_header_top_line);
        iv_line_bottom = (ImageView) bodyHeaderView.findViewById(R.id.iv_line_bottom);
        ll_oper = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_oper);
        // The user's own feed (theType 2) hides the operation row and its divider lines.
        if (theType != 2) {
            ll_oper.setVisibility(View.VISIBLE);
        } else {
            ll_oper.setVisibility(View.GONE);
            iv_header_top_line.setVisibility(View.GONE);
            iv_line_address.setVisibility(View.GONE);
            iv_line_bottom.setVisibility(View.GONE);
        }


        // A user who is not a friend never sees email or mobile, even when the account carries
        // them.
        if (!userAccount.isIsfriend()) {
            ll_email.setVisibility(View.GONE);
            ll_mobile.setVisibility(View.GONE);
            iv_line_email.setVisibility(View.GONE);
            iv_line_mobile.setVisibility(View.GONE);
        }
        //设置在线状况
        setOnlineOS(item);
        deviceInfoList = item.deviceInfo;

    }

    /**
     * Shows one icon for each client kind in clientsStr, or the offline icon when none matched.
     * Icons are only ever made visible here, never hidden.
     */
    private void setOnlineOS(UserAccountResponse item) {
        ll_os = (LinearLayout) bodyHeaderView.findViewById(R.id.ll_os);
        ll_os.setOnClickListener(personHeaderClickListener);
        iv_android = (ImageView) bodyHeaderView.findViewById(R.id.iv_android);
        iv_ios = (ImageView) bodyHeaderView.findViewById(R.id.iv_ios);
        iv_wechat = (ImageView) bodyHeaderView.findViewById(R.id.iv_wechat);
        iv_fb = (ImageView) bodyHeaderView.findViewById(R.id.iv_fb);
        iv_pc = (ImageView) bodyHeaderView.findViewById(R.id.iv_pc);
        iv_offline = (ImageView) bodyHeaderView.findViewById(R.id.iv_offline);
        makeClientsStr(item.deviceInfo);
        if (clientsStr.contains("android") || clientsStr.contains("ios")
                || clientsStr.contains("pc") || clientsStr.contains("wechat")
                || clientsStr.contains("fb")) {
            if (clientsStr.contains("android"))
                iv_android.setVisibility(View.VISIBLE);
            if (clientsStr.contains("ios"))
                iv_ios.setVisibility(View.VISIBLE);
            if (clientsStr.contains("pc"))
                iv_pc.setVisibility(View.VISIBLE);
            if (clientsStr.contains("wechat"))
                iv_wechat.setVisibility(View.VISIBLE);
            if (clientsStr.contains("fb"))
                iv_fb.setVisibility(View.VISIBLE);

        } else {
            iv_offline.setVisibility(View.VISIBLE);
        }
    }

    private float lastY;

    /**
     * Reads the current like count and liked state from the repost's inner feed or from the item
     * itself, and passes them to setLike, which flips them locally after a successful like
     * request.
     */
    public void updateSingle(int position, String flag) {
        int likeCount = 0, commentCount = 0, repostedCount = 0, favouriteCount = 0;
        boolean theLiked = false;
        MerchantsPushItem thisItem = newsListItems.get(position);
        if (thisItem.feed.hasRef) {
            likeCount = Integer.valueOf(thisItem.feed.theFeed.likeCount);
            commentCount = Integer.valueOf(thisItem.feed.theFeed.commentCount);
            repostedCount = Integer.valueOf(thisItem.feed.theFeed.repostedCount);
            favouriteCount = Integer.valueOf(thisItem.feed.theFeed.favouriteCount);
            theLiked = thisItem.feed.theFeed.isLiked != null && thisItem.feed.theFeed.isLiked;
        } else {
            likeCount = Integer.valueOf(thisItem.feed.likeCount);
            commentCount = Integer.valueOf(thisItem.feed.commentCount);
            repostedCount = Integer.valueOf(thisItem.feed.repostedCount);
            favouriteCount = Integer.valueOf(thisItem.feed.favouriteCount);
            theLiked = thisItem.feed.isLiked != null && thisItem.feed.isLiked;
        }
        setLike(thisItem, likeCount, theLiked);
    }

    /**
     * Flips the liked state and moves the count one step the other way, for example 3 with liked
     * true becomes 2 with liked false. Reposts update theFeed and plain items update the feed,
     * matching what setRequest sent.
     */
    private void setLike(MerchantsPushItem thisItem, int likeCount, boolean theLiked) {
        int c = likeCount;
        if (theLiked)
            c = c - 1;
        else c = c + 1;
        if (thisItem.feed.hasRef) {
            if (theLiked) {
                thisItem.feed.theFeed.isLiked = false;
            } else {
                thisItem.feed.theFeed.isLiked = true;
            }
            thisItem.feed.theFeed.likeCount = c;
        } else {
            thisItem.feed.likeCount = c;
            if (theLiked) {
                thisItem.feed.isLiked = false;
            } else {
                thisItem.feed.isLiked = true;
            }
        }
        if (newListAdapter != null)
            newListAdapter.notifyDataSetChanged();
    }

    /**
     * The detail screens change items in place through CommonField.thisItem, so redrawing the list
     * is enough.
     */
    public void updateSingleFromDetail(String flag) {
        if (newListAdapter != null)
            newListAdapter.notifyDataSetChanged();
    }

    protected boolean isLoaded;

    /**
     * Builds the profile header only on a first load or refresh. It is inflated with no parent,
     * keeps a reference to the no-record text, and requests the profile that fills it.
     */
    private void makeHeader() {
        if (loadMoreType == FIRST_LOAD || loadMoreType == LOAD_REFRESH) {
            bodyHeaderView = getActivity().getLayoutInflater().inflate(R.layout.news_list_body_header, null);
            tv_norecord = (TextView) bodyHeaderView.findViewById(R.id.tv_norecord);
            getOtherUserAccountProfile();
            listView.setBackgroundResource(R.color.backColor_gray);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    canLoadMore.booleanValue();
                    loadKey = true;
                    break;
            }
        }
    };

    /**
     * Registers this instance again as NewListMenuActivity's listener, merges any staged page and
     * reopens loadKey. An exception is dropped without changing the list.
     */
    private void makeListItems() {
        try {
            NewListMenuActivity.doneListener = this;
            makeNewsListItems();
            loadKey = true;
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Creates the adapter on first use and wires it to this fragment and list. It merges a staged
     * page if one is waiting, then updates the no-record text and the background, and redraws.
     */
    private void makeNewsListItems() {
        boolean adapterCreated = false;
        if (newListAdapter == null) {
            newListAdapter = new NewsListAdapterLV2(context, newsListItems, this);
            if (fromBody) newListAdapter.fromBody = true;
            newListAdapter.listView = listView;
            newListAdapter.curTag = curTag;
            newListAdapter.setActivity(getActivity());
            newListAdapter.fragment = this;
            adapterCreated = true;
        }

        // A first load or refresh clears the adapter and attaches it again; LOAD_MORE only
        // appends. Each page is merged once.
        if (!pageMerged) {
            if (loadMoreType == FIRST_LOAD || loadMoreType == LOAD_REFRESH) {
                newListAdapter.clear();
                // The list view is given the cleared adapter again after the clear.
                listView.setAdapter(newListAdapter);
            }
            newListAdapter.addAll(newsListItemsTemp);
            pageMerged = true;
        }
        // A newly built adapter is attached to the kept list view.
        if (adapterCreated) listView.setAdapter(newListAdapter);
        // tv_norecord exists only after makeHeader, so this is limited to profile lists outside
        // callback reloads.
        if (!isCallback && fromBody) {
            if (newListAdapter.getItemCount() != 0)
                tv_norecord.setVisibility(View.GONE);
        }

        // Background is gray when there are items and white when empty; seeFeed lists (theType 10)
        // keep theirs.
        if (theType != 10) {
            if (newsListItems.size() > 0)
                listView.setBackgroundResource(R.color.backColor_gray);
            else listView.setBackgroundResource(R.color.white);
        }
        newListAdapter.notifyDataSetChanged();
        loadKey = true;
    }

    /**
     * Entry point for refresh (0) and load-more (1). Retrofit callbacks run later on the main
     * thread, so a loadMoreType assigned right after the call is already in place when the
     * response reaches setListView.
     */
    public void loadData(int flag) {
        switch (flag) {
            case 0:
                isCallback = true;
                topIndex = 0;
                getNewsFeedListV2(FIRST_LOAD);
                loadMoreType = LOAD_REFRESH;
                break;
            case 1:

                // Example: with itemCount 45, a cursor of "20" goes on to request the next page,
                // while "45" marks the end and returns without a request.
                if (Integer.valueOf(next.itemsIndexMin) >= itemCount) {
                    canLoadMore = false;
                    return;
                }
                // loadKey blocks a second load-more until it is set back to true when the page
                // arrives or the request ends.
                if (loadKey) {
                    loadMoreType = LOAD_MORE;
                    loadKey = false;
                    getNewsFeedListV2(loadMoreType);
                }
                break;
        }
    }


    /**
     * Builds a store logo URL from everything in endpoint before "/site/", followed by a path for
     * an id or serial, the id, and a square size of 50 dp. If dip2px scales by a density of 3,
     * this gives "/width/150/height/150/type/3". An endpoint without "/site/" makes substring
     * throw.
     */
    private String getLogoUrl(String typeFlag, String idString) {

        String oldUrl = endpoint;
        String theDomin = oldUrl.substring(0, oldUrl.indexOf("/site/"));

        if (typeFlag.equals("id")) {
            theDomin = theDomin + "/estores/Store/public/img/id/";
        } else if (typeFlag.equals("sn")) {
            theDomin = theDomin + "/estores/Store/public/img/sn/";
        }
        theDomin += idString;
        int size = AndroidMethod.dip2px(context, 50);
        theDomin += "/width/" + size + "/height/" + size + "/type/3";
        return theDomin;
    }

    /**
     * Parses collections and elements the same way initData does, but only for feeds without a
     * referenced post. Each resulting item is added straight to the adapter, without
     * newsListItemsTemp or pageMerged, so it is appended to whatever is already shown.
     */
    private void gotDataCollect(ArrayList<GetNewsFeedListResult.Feed> tempFeeds) {
        for (GetNewsFeedListResult.Feed item_feed : tempFeeds) {
            for (HashMap<String, Object> c : item_feed.collections) {
                GetNewsFeedListResult.Collection1 collect1 = new GetNewsFeedListResult.Collection1();
                if (c.get("collect_id") != null) {
                    collect1.collect_id = c.get("collect_id").toString();
                }
                if (c.get("col_subject") != null) {
                    collect1.col_subject = c.get("col_subject").toString();
                }
                if (c.get("col_body") != null) {
                    collect1.col_body = c.get("col_body").toString();
                }
                if (c.get("to_ref_url") != null) {
                    collect1.to_ref_url = c.get("to_ref_url").toString();
                }
                if (c.get("col_body") != null) {
                    collect1.col_body = c.get("col_body").toString();
                }
                if (c.get("enterdate") != null) {
                    collect1.enterdate = c.get("enterdate").toString();
                }
                if (c.get("wfemltableid") != null) {
                    collect1.wfemltableid = c.get("wfemltableid").toString();
                }

                // Gson turns untyped nested JSON into lists of LinkedTreeMap, so each element is
                // read by key.
                ArrayList<LinkedTreeMap> listElems = (ArrayList<LinkedTreeMap>) c.get("elems");

                for (LinkedTreeMap le : listElems) {
                    GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                    if (le.get("id") != null) {
                        elem.id = le.get("id").toString();
                    }
                    if (le.get("collect_id") != null) {
                        elem.collect_id = le.get("collect_id").toString();
                    }
                    if (le.get("sortorder") != null) {
                        elem.sortorder = le.get("sortorder").toString();
                    }
                    if (le.get("creatoruserid") != null) {
                        elem.creatoruserid = le.get("creatoruserid").toString();
                    }
                    if (le.get("subject") != null) {
                        elem.subject = le.get("subject").toString();
                    }
                    if (le.get("messagebody") != null) {
                        elem.messagebody = le.get("messagebody").toString();
                    }
                    if (le.get("wfemltableid") != null) {
                        elem.wfemltableid = le.get("wfemltableid").toString();
                    }
                    if (le.get("geoloc") != null) {
                        elem.geoloc = le.get("geoloc").toString();
                    }
                    if (le.get("geoname") != null) {
                        elem.geoname = le.get("geoname").toString();
                    }
                    if (le.get("enterdate") != null) {
                        elem.enterdate = le.get("enterdate").toString();
                    }
                    if (le.get("deleted") != null) {
                        elem.deleted = le.get("deleted").toString();
                    }
                    if (le.get("wffilename") != null) {
                        elem.wffilename = le.get("wffilename").toString();
                        item_feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                    }
                    if (le.get("wfextension") != null) {
                        elem.wfextension = le.get("wfextension").toString();
                    }
                    if (le.get("wfsize") != null) {
                        elem.wfsize = le.get("wfsize").toString();
                    }
                    if (le.get("url") != null) {
                        elem.url = le.get("url").toString();
                    }
                    if (le.get("picwidth") != null) {
                        // Gson reads untyped JSON numbers as Double; rounding gives the pixel size
                        // as a whole-number string, for example 640.0 becomes "640".
                        elem.picwidth = "" + Math.round(((Double) le.get("picwidth")).doubleValue());
                    }
                    if (le.get("picheight") != null) {
                        elem.picheight = "" + Math.round(((Double) le.get("picheight")).doubleValue());
                    }
                    if (le.get("videourl") != null) {
                        elem.videourl = le.get("videourl").toString();
                        item_feed.url = elem.url;
                        item_feed.videourl = elem.videourl;
                        // listType here is whatever value was last assigned, since this method
                        // does not set it.
                        if (listType == 1)
                            item_feed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                        else
                            item_feed.thumbnails = elem.url + "&width=" + dp250 + "&height=" + dp165;
                    }

                    // The element whose wfemltableid equals its collection's becomes firstElem,
                    // which the appid "4" image path uses to pick the cover.
                    if (collect1.wfemltableid.equals(elem.wfemltableid)) {
                        collect1.firstElem = elem;
                    }

                    collect1.elems.add(elem);
                }


                item_feed.feed_collections.add(collect1);
            }

            MerchantsPushItem item = new MerchantsPushItem();
            // Feeds that reference another post are skipped here.
            if (item_feed.Ref_feed.size() == 0) {
                item.feed = item_feed;
                addToPushItemImages(null, item_feed, item);
                if (newListAdapter != null) {
                    ArrayList<MerchantsPushItem> fetched = new ArrayList<>();
                    fetched.add(item);
                    newListAdapter.addAll(fetched);
                    newListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Converts one page of raw feeds into items in newsListItemsTemp and marks the page unmerged.
     * An exception stops the loop and is dropped, so the items added before it stay staged and the
     * rest of the page is lost.
     */
    private void initData(ArrayList<GetNewsFeedListResult.Feed> list1) {
        try {
            newsListItemsTemp.clear();
            pageMerged = false;
            MerchantsPushItem item;

            for (GetNewsFeedListResult.Feed item_feed : list1) {
                item = null;
                {
                    // Sets the shared listType used for the thumbnail size below. Reposts are 0
                    // and appid "4" feeds are 1; any other feed gets 100.
                    if (item_feed.hasRef)
                        listType = 0;
                    else if (item_feed.appid.equals("4"))
                        listType = 1;
                    else
                        listType = 100;
                }

                // Copies the user's coordinates from the raw map; missing keys keep the defaults
                // of userGeoField.
                HashMap<String, Object> m3 = item_feed.UserGeoField1;
                if (m3.get("longitude") != null) {
                    item_feed.userGeoField.longitude = m3.get("longitude").toString();
                }
                if (m3.get("latitude") != null) {
                    item_feed.userGeoField.latitude = m3.get("latitude").toString();
                }
                for (HashMap<String, Object> c : item_feed.collections) {
                    GetNewsFeedListResult.Collection1 collect1 = new GetNewsFeedListResult.Collection1();

                    if (c.get("collect_id") != null) {
                        collect1.collect_id = c.get("collect_id").toString();
                    }
                    if (c.get("col_subject") != null) {
                        collect1.col_subject = c.get("col_subject").toString();
                    }
                    if (c.get("col_body") != null) {
                        collect1.col_body = c.get("col_body").toString();
                    }
                    if (c.get("to_ref_url") != null) {
                        collect1.to_ref_url = c.get("to_ref_url").toString();
                    }
                    if (c.get("col_body") != null) {
                        collect1.col_body = c.get("col_body").toString();
                    }
                    if (c.get("enterdate") != null) {
                        collect1.enterdate = c.get("enterdate").toString();
                    }
                    if (c.get("wfemltableid") != null) {
                        collect1.wfemltableid = c.get("wfemltableid").toString();
                    }

                    ArrayList<LinkedTreeMap> listElems = (ArrayList<LinkedTreeMap>) c.get("elems");

                    for (LinkedTreeMap le : listElems) {
                        GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                        if (le.get("id") != null) {
                            elem.id = le.get("id").toString();
                        }
                        if (le.get("collect_id") != null) {
                            elem.collect_id = le.get("collect_id").toString();
                        }
                        if (le.get("sortorder") != null) {
                            elem.sortorder = le.get("sortorder").toString();
                        }
                        if (le.get("creatoruserid") != null) {
                            elem.creatoruserid = le.get("creatoruserid").toString();
                        }
                        if (le.get("subject") != null) {
                            elem.subject = le.get("subject").toString();
                        }
                        if (le.get("messagebody") != null) {
                            elem.messagebody = le.get("messagebody").toString();
                        }
                        if (le.get("wfemltableid") != null) {
                            elem.wfemltableid = le.get("wfemltableid").toString();
                        }
                        if (le.get("geoloc") != null) {
                            elem.geoloc = le.get("geoloc").toString();
                        }
                        if (le.get("geoname") != null) {
                            elem.geoname = le.get("geoname").toString();
                        }
                        if (le.get("enterdate") != null) {
                            elem.enterdate = le.get("enterdate").toString();
                        }
                        if (le.get("deleted") != null) {
                            elem.deleted = le.get("deleted").toString();
                        }
                        if (le.get("wffilename") != null) {
                            elem.wffilename = le.get("wffilename").toString();
                            item_feed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                        }
                        if (le.get("wfextension") != null) {
                            elem.wfextension = le.get("wfextension").toString();
                        }
                        if (le.get("wfsize") != null) {
                            elem.wfsize = le.get("wfsize").toString();
                        }
                        if (le.get("url") != null) {
                            elem.url = le.get("url").toString();
                        }
                        if (le.get("picwidth") != null) {
                            elem.picwidth = "" + Math.round(((Double) le.get("picwidth")).doubleValue());
                        }
                        if (le.get("picheight") != null) {
                            elem.picheight = "" + Math.round(((Double) le.get("picheight")).doubleValue());
                        }
                        if (le.get("videourl") != null) {
                            elem.videourl = le.get("videourl").toString();
                            item_feed.url = elem.url;
                            item_feed.videourl = elem.videourl;
                            if (listType == 1)
                                item_feed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                            else
                                item_feed.thumbnails = elem.url + "&width=" + dp250 + "&height=" + dp165;
                        }
                        if (collect1.wfemltableid.equals(elem.wfemltableid)) {
                            collect1.firstElem = elem;
                        }
                        collect1.elems.add(elem);
                    }
                    item_feed.feed_collections.add(collect1);
                }


                // Tags are rebuilt from keywords on each parse, and entries with a blank or
                // missing caption are dropped.
                item_feed.tags.clear();
                for (HashMap<String, Object> t : item_feed.keywords) {
                    GetNewsFeedListResult.Tag tag = new GetNewsFeedListResult.Tag();
                    if (t.get("keywordtagid") != null) {
                        tag.keywordtagid = t.get("keywordtagid").toString();
                    }
                    if (t.get("keywordcaption") != null) {
                        tag.keywordcaption = t.get("keywordcaption").toString();
                    }
                    if (t.get("issys") != null) {
                        tag.issys = (Boolean) t.get("issys");
                    }
                    if (tag.keywordcaption != null && tag.keywordcaption.trim().length() > 0) {
                        item_feed.tags.add(tag);
                    }
                }

                // The last comment preview is attached before the item's feed is chosen, and both
                // repost and plain items keep it.
                item = new MerchantsPushItem();
                addToPushItemForumnote(item_feed, item);
                // Plain post: item.feed is the server feed with no inner feed, and a stored remark
                // replaces the sender name.
                if (item_feed.Ref_feed == null || item_feed.Ref_feed.size() == 0) {
                    item.feed = item_feed;
                    item.feed.hasRef = false;
                    item.feed.theFeed = null;
                    String name = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(item.feed.senderid));
                    if (name != null && name.trim().length() > 0) {
                        item.feed.sender_name = name;
                    }
                    addToPushItemImages(null, item_feed, item);
                } else {
                    // Repost: newFeed's own fields are filled from Ref_feed, the referenced post,
                    // while newFeed.theFeed holds the reposting feed's fields and tags. setRequest
                    // and the count updates use theFeed for reposts, so likes and comments go to
                    // the repost itself.
                    GetNewsFeedListResult.Feed newFeed = new GetNewsFeedListResult.Feed();
                    newFeed.hasRef = true;
                    newFeed.theFeed.appid = item_feed.appid;
                    newFeed.theFeed.formdocid = item_feed.formdocid;
                    newFeed.theFeed.sender_name = item_feed.sender_name;
                    newFeed.theFeed.sender_pic = item_feed.sender_pic;
                    newFeed.theFeed.senderid = item_feed.senderid;
                    newFeed.theFeed.isLiked = item_feed.isLiked;
                    newFeed.theFeed.formtypeid = item_feed.formtypeid;
                    newFeed.theFeed.msubject = item_feed.msubject;
                    newFeed.theFeed.message_body = item_feed.message_body;
                    newFeed.theFeed.commentCount = item_feed.commentCount;
                    newFeed.theFeed.likeCount = item_feed.likeCount;
                    newFeed.theFeed.repostedCount = item_feed.repostedCount;
                    newFeed.theFeed.last_save_date = item_feed.last_save_date;
                    newFeed.theFeed.UserIntField4 = item_feed.UserIntField4;
                    newFeed.theFeed.UserIntField5 = item_feed.UserIntField5;
                    newFeed.theFeed.loc_shopname = item_feed.loc_shopname;
                    newFeed.theFeed.loc_locname = item_feed.loc_locname;
                    newFeed.theFeed.wfstateseq = item_feed.wfstateseq;
                    newFeed.theFeed.tags = item_feed.tags;
                    // A remark stored for the reposting user replaces that user's name.
                    String name = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(newFeed.theFeed.senderid));
                    if (name != null && name.trim().length() > 0) {
                        newFeed.theFeed.sender_name = name;
                    }
                    if (item_feed.Ref_feed.get("appid") != null) {
                        newFeed.appid = item_feed.Ref_feed.get("appid").toString();
                    }
                    if (item_feed.Ref_feed.get("formdocid") != null) {
                        newFeed.formdocid = item_feed.Ref_feed.get("formdocid").toString();
                    }
                    if (item_feed.Ref_feed.get("senderid") != null) {
                        newFeed.senderid = item_feed.Ref_feed.get("senderid").toString();
                    }
                    if (item_feed.Ref_feed.get("loc_shopname") != null) {
                        newFeed.loc_shopname = item_feed.Ref_feed.get("loc_shopname").toString();
                    }
                    if (item_feed.Ref_feed.get("loc_locname") != null) {
                        newFeed.loc_locname = item_feed.Ref_feed.get("loc_locname").toString();
                    }
                    if (item_feed.Ref_feed.get("changedate") != null) {
                        newFeed.changedate = item_feed.Ref_feed.get("changedate").toString();
                    }
                    if (item_feed.Ref_feed.get("msubject") != null) {
                        newFeed.msubject = item_feed.Ref_feed.get("msubject").toString();
                        newFeed.msubject.equals("Working");
                    }
                    if (item_feed.Ref_feed.get("message_body") != null) {
                        newFeed.message_body = item_feed.Ref_feed.get("message_body").toString();
                    }
                    if (item_feed.Ref_feed.get("last_save_date") != null) {
                        newFeed.last_save_date = item_feed.Ref_feed.get("last_save_date").toString();
                    }
                    if (item_feed.Ref_feed.get("UserVarcharField1") != null) {
                        newFeed.UserVarcharField1 = item_feed.Ref_feed.get("UserVarcharField1").toString();
                    }
                    if (item_feed.Ref_feed.get("UserVarcharField2") != null) {
                        newFeed.UserVarcharField2 = item_feed.Ref_feed.get("UserVarcharField2").toString();
                    }
                    if (item_feed.Ref_feed.get("UserVarcharField3") != null) {
                        newFeed.UserVarcharField3 = item_feed.Ref_feed.get("UserVarcharField3").toString();
                    }
                    if (item_feed.Ref_feed.get("UserVarcharField4") != null) {
                        newFeed.UserVarcharField4 = item_feed.Ref_feed.get("UserVarcharField4").toString();
                    }
                    if (item_feed.Ref_feed.get("UserIntField4") != null) {
                        newFeed.UserIntField4 = item_feed.Ref_feed.get("UserIntField4").toString();
                    }

                    if (item_feed.Ref_feed.get("sender_name") != null) {
                        newFeed.sender_name = item_feed.Ref_feed.get("sender_name").toString();
                    }
                    if (item_feed.Ref_feed.get("sender_pic") != null) {
                        newFeed.sender_pic = item_feed.Ref_feed.get("sender_pic").toString();
                    }
                    if (item_feed.Ref_feed.get("url") != null) {
                        newFeed.url = item_feed.Ref_feed.get("url").toString();
                    }
                    if (item_feed.Ref_feed.get("desc") != null) {
                        newFeed.desc = item_feed.Ref_feed.get("desc").toString();
                    }
                    if (item_feed.Ref_feed.get("img") != null) {
                        newFeed.img = item_feed.Ref_feed.get("img").toString();
                    }
                    if (item_feed.Ref_feed.get("title") != null) {
                        newFeed.title = item_feed.Ref_feed.get("title").toString();
                    }
                    if (item_feed.Ref_feed.get("geoloc_id") != null) {
                        newFeed.geoloc_id = item_feed.Ref_feed.get("geoloc_id").toString();
                    }
                    if (item_feed.Ref_feed.get("geoloc_uuid") != null) {
                        newFeed.geoloc_uuid = item_feed.Ref_feed.get("geoloc_uuid").toString();
                    }
                    if (item_feed.Ref_feed.get("wfstateseq") != null) {
                        newFeed.wfstateseq = item_feed.Ref_feed.get("wfstateseq").toString();
                    }

                    if (item_feed.Ref_feed.get("isLiked") != null) {
                        // Gson gives JSON booleans as Boolean, so the cast unboxes it.
                        newFeed.isLiked = (boolean) item_feed.Ref_feed.get("isLiked");
                    }
                    if (item_feed.Ref_feed.get("likeCount") != null) {
                        // Counts arrive as Double and are truncated, for example 12.0 becomes 12.
                        Double likeCountDouble = (Double) item_feed.Ref_feed.get("likeCount");
                        int likeCount = new Double(likeCountDouble).intValue();
                        newFeed.likeCount = likeCount;
                    }
                    if (item_feed.Ref_feed.get("commentCount") != null) {
                        Double commentCountDouble = (Double) item_feed.Ref_feed.get("commentCount");
                        int commentCount = new Double(commentCountDouble).intValue();
                        newFeed.commentCount = commentCount;
                    }
                    if (item_feed.Ref_feed.get("repostedCount") != null) {
                        Double repostedCountDouble = (Double) item_feed.Ref_feed.get("repostedCount");
                        int repostedCount = new Double(repostedCountDouble).intValue();
                        newFeed.repostedCount = repostedCount;
                    }
                    if (item_feed.Ref_feed.get("favouriteCount") != null) {
                        Double favouriteCountDouble = (Double) item_feed.Ref_feed.get("favouriteCount");
                        int favouriteCount = new Double(favouriteCountDouble).intValue();
                        newFeed.favouriteCount = favouriteCount;
                    }
                    if (item_feed.Ref_feed.get("store") != null) {
                        LinkedTreeMap m2 = (LinkedTreeMap) item_feed.Ref_feed.get("store");
                        if (m2.get("stores_id") != null) {
                            newFeed.store.stores_id = m2.get("stores_id").toString();
                        }
                        if (m2.get("stores_name") != null) {
                            newFeed.store.stores_name = m2.get("stores_name").toString();
                        }
                        // If both a logo id and a logo serial are present, the serial URL is
                        // assigned second and replaces the id URL.
                        if (m2.get("stores_logo_id") != null) {
                            newFeed.store.stores_logo_id = m2.get("stores_logo_id").toString();
                            newFeed.store.the_stores_logo_url = getLogoUrl("id", newFeed.store.stores_logo_id);
                        }
                        if (m2.get("stores_url") != null) {
                            newFeed.store.stores_url = m2.get("stores_url").toString();
                        }
                        if (m2.get("stores_logo_sn") != null) {
                            newFeed.store.stores_logo_sn = m2.get("stores_logo_sn").toString();
                            newFeed.store.the_stores_logo_url = getLogoUrl("sn", newFeed.store.stores_logo_sn);
                        }
                    }
                    // The referenced post's collections are parsed into newFeed, and prefix and
                    // thumbnails come from its files.
                    if (item_feed.Ref_feed.get("collections") != null) {
                        item_feed.Ref_collections = (ArrayList) item_feed.Ref_feed.get("collections");
                        for (LinkedTreeMap c : (ArrayList<LinkedTreeMap>) (ArrayList) item_feed.Ref_collections) {
                            GetNewsFeedListResult.Collection1 collect1 = new GetNewsFeedListResult.Collection1();
                            if (c.get("collect_id") != null) {
                                collect1.collect_id = c.get("collect_id").toString();
                            }
                            if (c.get("col_subject") != null) {
                                collect1.col_subject = c.get("col_subject").toString();
                            }
                            if (c.get("to_ref_url") != null) {
                                collect1.to_ref_url = c.get("to_ref_url").toString();
                            }
                            if (c.get("enterdate") != null) {
                                collect1.enterdate = c.get("enterdate").toString();
                            }
                            if (c.get("elems") != null) {
                                item_feed.Ref_elems = (ArrayList) c.get("elems");
                                for (LinkedTreeMap e : (ArrayList<LinkedTreeMap>) (ArrayList) item_feed.Ref_elems) {
                                    GetNewsFeedListResult.Elem elem = new GetNewsFeedListResult.Elem();
                                    if (e.get("id") != null) {
                                        elem.id = e.get("id").toString();
                                    }
                                    if (e.get("collect_id") != null) {
                                        elem.collect_id = e.get("collect_id").toString();
                                    }
                                    if (e.get("sortorder") != null) {
                                        elem.sortorder = e.get("sortorder").toString();
                                    }
                                    if (e.get("creatoruserid") != null) {
                                        elem.creatoruserid = e.get("creatoruserid").toString();
                                    }
                                    if (e.get("subject") != null) {
                                        elem.subject = e.get("subject").toString();
                                    }
                                    if (e.get("messagebody") != null) {
                                        elem.messagebody = e.get("messagebody").toString();
                                    }
                                    if (e.get("wfemltableid") != null) {
                                        elem.wfemltableid = e.get("wfemltableid").toString();
                                    }
                                    if (e.get("geoloc") != null) {
                                        elem.geoloc = e.get("geoloc").toString();
                                    }
                                    if (e.get("geoname") != null) {
                                        elem.geoname = e.get("geoname").toString();
                                    }
                                    if (e.get("enterdate") != null) {
                                        elem.enterdate = e.get("enterdate").toString();
                                    }
                                    if (e.get("deleted") != null) {
                                        elem.deleted = e.get("deleted").toString();
                                    }
                                    if (e.get("wffilename") != null) {
                                        elem.wffilename = e.get("wffilename").toString();
                                        newFeed.prefix = AndroidMethod.getFilePrefix(elem.wffilename).toLowerCase();
                                    }
                                    if (e.get("wfextension") != null) {
                                        elem.wfextension = e.get("wfextension").toString();
                                    }
                                    if (e.get("wfsize") != null) {
                                        elem.wfsize = e.get("wfsize").toString();
                                    }
                                    if (e.get("url") != null) {
                                        elem.url = e.get("url").toString();
                                    }
                                    if (e.get("picwidth") != null) {
                                        elem.picwidth = "" + Math.round(((Double) e.get("picwidth")).doubleValue());
                                    }
                                    if (e.get("picheight") != null) {
                                        elem.picheight = "" + Math.round(((Double) e.get("picheight")).doubleValue());
                                    }
                                    if (e.get("videourl") != null) {
                                        elem.videourl = e.get("videourl").toString();
                                        newFeed.videourl = elem.videourl;
                                        if (listType == 1)
                                            newFeed.thumbnails = elem.url + "&width=" + elem.picwidth + "&height=" + elem.picheight;
                                        else
                                            newFeed.thumbnails = elem.url + "&width=" + dp250 + "&height=" + dp165;
                                    }
                                    collect1.elems.add(elem);
                                }
                            }
                            newFeed.feed_collections.add(collect1);
                        }
                    }
                    // A remark stored for the original sender replaces that sender's name.
                    String name1 = MyApplication.hmUserUndel.get(AndroidMethod.delZeroMethod(newFeed.senderid));
                    if (name1 != null && name1.trim().length() > 0) {
                        newFeed.sender_name = name1;
                    }
                    item.feed = newFeed;
                    addToPushItemImages(null, newFeed, item);
                }
                // Carries the referenced user's display name and picture when the server sends
                // them.
                if (item_feed.Ref_user != null && item_feed.Ref_user.size() > 0) {
                    GetNewsFeedListResult.TheRefUser user = new GetNewsFeedListResult.TheRefUser();
                    if (item_feed.Ref_user.get("viewUserName") != null) {
                        user.viewUserName = item_feed.Ref_user.get("viewUserName").toString();
                    }
                    if (item_feed.Ref_user.get("profile_pic") != null) {
                        user.profile_pic = item_feed.Ref_user.get("profile_pic").toString();
                    }
                    item.feed.theRefUser = user;
                }

                newsListItemsTemp.add(item);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Copies the feed's last comment into a NewsFeedback preview. The name prefers a non-blank
     * publishedname over username, and counts are parsed as double text and truncated, so "3.0"
     * becomes 3. A feed without last_wfforumnote leaves item.forumnote untouched.
     */
    private void addToPushItemForumnote(GetNewsFeedListResult.Feed item_feed, MerchantsPushItem item) {
        if (item_feed.last_wfforumnote != null) {
            item.forumnote = new NewsFeedback();
            if (item_feed.last_wfforumnote.get("forumnoteid") != null) {
                item.forumnote.setForumnoteid(item_feed.last_wfforumnote.get("forumnoteid").toString());
            }
            if (item_feed.last_wfforumnote.get("enterdate") != null) {
                item.forumnote.setDateTime(item_feed.last_wfforumnote.get("enterdate").toString());
            }
            if (item_feed.last_wfforumnote.get("crmk") != null) {
                item.forumnote.setContent(item_feed.last_wfforumnote.get("crmk").toString());
            }
            if (item_feed.last_wfforumnote.get("publishedname") != null && item_feed.last_wfforumnote.get("publishedname").toString().trim().length() > 0) {
                item.forumnote.setName(item_feed.last_wfforumnote.get("publishedname").toString());
            } else if (item_feed.last_wfforumnote.get("username") != null && item_feed.last_wfforumnote.get("username").toString().trim().length() > 0) {
                item.forumnote.setName(item_feed.last_wfforumnote.get("username").toString());
            }

            if (item_feed.last_wfforumnote.get("commentCount") != null) {
                double commentCountDouble = Double.parseDouble(item_feed.last_wfforumnote.get("commentCount").toString());
                item.forumnote.setCommentCount((int) commentCountDouble);
            }
            if (item_feed.last_wfforumnote.get("likeCount") != null) {
                double likeCountDouble = Double.parseDouble(item_feed.last_wfforumnote.get("likeCount").toString());
                item.forumnote.setLikeCount((int) likeCountDouble);
            }
            if (item_feed.last_wfforumnote.get("imgURL") != null) {
                item.forumnote.setImage(item_feed.last_wfforumnote.get("imgURL").toString());
            }
            if (item_feed.last_wfforumnote.get("imgWidth") != null) {
                item.forumnote.setImageW(item_feed.last_wfforumnote.get("imgWidth").toString());
            }
            if (item_feed.last_wfforumnote.get("imgHeight") != null) {
                item.forumnote.setImageH(item_feed.last_wfforumnote.get("imgHeight").toString());
            }
            if (item_feed.last_wfforumnote.get("icoURL") != null) {
                item.forumnote.setIcon(item_feed.last_wfforumnote.get("icoURL").toString());
            }
        }
    }

    /**
     * 预测并计算绘制图片的范围，包括实际的新闻列表和需要转发的文章列表
     *
     * @param bitmap
     * @param item_feed
     * @param item      传入到外部方法区进行保存计算结果
     */
    private void addToPushItemImages(Bitmap bitmap, GetNewsFeedListResult.Feed item_feed, MerchantsPushItem item) {
        // Recomputes listType for this feed, so the field no longer holds the value initData set
        // for thumbnails.
        listType = 100;
        if (item_feed.hasRef)
            listType = 0;
        else if (item_feed.appid.equals("4")) {
            listType = 1;
        }
        // Non-"4" feeds: every element goes into item.elems. Images get a shortened URL in style 1
        // when the collection has one element and style 3 otherwise; videos keep their URL.
        // item.firstImage and item.firstIndex end up describing the last element processed.
        if (listType != 1) {
            try {
                for (GetNewsFeedListResult.Collection1 col : item_feed.feed_collections) {
                    int flag1 = col.elems.size();
                    int firstIndex = 0;
                    if (listType == 1) {
                        String checkCollectId = col.firstElem.wfemltableid;
                    }
                    for (GetNewsFeedListResult.Elem elem : col.elems) {
                        firstIndex = firstIndex + 1;
                        item.elems.add(elem);
                        String url = elem.url;
                        // The size is computed from the first element of each collection and
                        // reused for the rest.
                        if (firstIndex == 1)
                            scale = getContainerScale(item, flag1, firstIndex, listType, elem);
                        if (scale != null) {
                            String eleId = url;
                            if (url.contains("sn=")) {
                                eleId = url.substring(url.indexOf("sn=") + 3);
                            } else if (url.contains("id=")) {
                                eleId = url.substring(url.indexOf("id=") + 3);
                            }
                            String theDomin = endpoint;
                            theDomin = theDomin.substring(0, theDomin.indexOf("/site/"));
                            if (url.contains("sn=")) {
                                theDomin = theDomin + "/estores/Store/public/img/sn/";
                            } else if (url.contains("id=")) {
                                theDomin = theDomin + "/estores/Store/public/img/id/";
                            }

                            item.ivWidth = scale.width;
                            item.ivHeight = scale.height;

                            if (listType != 1) {
                                if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                                    if (flag1 == 1)
                                        url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 1, null);
                                    else
                                        url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                                }
                            } else if (listType == 1) {
                                if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                                    url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                                }
                                if (firstIndex == 1)
                                    item.firstImage = url;
                            }

                            elem.smallUrl = url;
                            final MerchantsPushItem.Image image = new MerchantsPushItem.Image();

                            image.bitmap = bitmap;
                            image.smallUrl = url;
                            // An extension containing "mp4" marks the image as video and carries
                            // its video URL; elem.wfextension must be non-null, otherwise the
                            // exception ends processing of this feed.
                            if (elem.wfextension.contains("mp4")) {
                                image.mediaType = "mp4";
                                image.videourl = elem.videourl;
                            } else
                                image.mediaType = "img";
                            item.images.add(image);
                            item.firstIndex = -1;

                            item.firstImage = url;
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                    item.firstImage = item.firstImage + "&thumbTimeIndex=2000";
                                }
                            }
                            item.firstIndex = firstIndex;
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        } else {   //listType == 1
            // appid "4" feeds: each URL first gets "&width=" with the computed width and then the
            // style 3 shortening unless it is a video. The cover is the element matching the
            // collection's firstElem, and firstImageSrc is that URL cut before "/height".
            try {

                for (GetNewsFeedListResult.Collection1 col : item_feed.feed_collections) {
                    int flag1 = col.elems.size();
                    int firstIndex = 0;
                    String checkCollectId = "";
                    if (listType == 1) {
                        checkCollectId = col.firstElem.wfemltableid;
                    }
                    for (GetNewsFeedListResult.Elem elem : col.elems) {
                        firstIndex = firstIndex + 1;
                        item.elems.add(elem);
                        String url = elem.url;
                        if (firstIndex == 1)
                            scale = getContainerScale(item, flag1, firstIndex, listType, elem);
                        if (scale != null) {

                            String eleId = url;
                            if (url.contains("sn=")) {
                                eleId = url.substring(url.indexOf("sn=") + 3);
                            } else if (url.contains("id=")) {
                                eleId = url.substring(url.indexOf("id=") + 3);
                            }
                            url = url + "&width=" + scale.width;

                            item.ivWidth = scale.width;
                            item.ivHeight = scale.height;

                            String theDomin = endpoint;
                            theDomin = theDomin.substring(0, theDomin.indexOf("/site/"));
                            if (url.contains("sn=")) {
                                theDomin = theDomin + "/estores/Store/public/img/sn/";
                            } else if (url.contains("id=")) {
                                theDomin = theDomin + "/estores/Store/public/img/id/";
                            }
                            if (listType != 1) {
                                if (flag1 == 1) {
                                    url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 1, null);
                                } else
                                    url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                            } else if (listType == 1) {
                                if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                                    url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                                }
                                if (firstIndex == 1)
                                    item.firstImage = url;

                            }

                            elem.smallUrl = url;
                            final MerchantsPushItem.Image image = new MerchantsPushItem.Image();
                            image.bitmap = bitmap;
                            image.smallUrl = url;
                            item.images.add(image);
                            item.firstIndex = -1;
                            if (checkCollectId != null && checkCollectId.equals(elem.wfemltableid)) {
                                item.firstImage = url;
                                item.firstIndex = firstIndex;
                                if (url.contains("/height"))
                                    item.firstImageSrc = url.substring(0, url.indexOf("/height"));
                                else item.firstImageSrc = url;
                            }
                            if (listType == 1) {
                                if (elem.videourl != null && elem.videourl.trim().length() > 0) {
                                    // A video cover gets "&thumbTimeIndex=2000" appended.
                                    item.firstImage = item.firstImage + "&thumbTimeIndex=2000";
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }
    }

    /**
     * Chooses the full-width sizing for listType 1 and the news-grid sizing for everything else,
     * and stores the result in the shared scale field.
     */
    private MyScale getContainerScale(MerchantsPushItem item, int flag1, int index, int flag2, GetNewsFeedListResult.Elem elem) {
        scale = null;
        if (flag2 == 1)
            scale = getMerchantsPushScale(flag1, index, null, elem);
        else
            scale = getNewsListScale(item, flag1, index, null, elem);
        return scale;
    }

    /**
     * Inflates the item layout only to read the image view's layout params. With no elements it
     * returns the argument, which every caller passes as null.
     */
    public MyScale getMerchantsPushScale(int flag1, int index, MyScale myScale, GetNewsFeedListResult.Elem elem) {
        if (flag1 > 0) {
            theView = View.inflate(context, R.layout.merchantspush_groupimg_item1, null);
            myScale = getMerchantsPushImageViewScale(theView, flag1, index, elem);
        }
        return myScale;
    }


    /**
     * Full-width sizing: the width is the device width and the height keeps the image's ratio, for
     * example 800 by 600 on a 1080 px screen gives 1080 by 810. It assigns the fragment's myScale
     * field, so if reading the layout params throws, the value from an earlier call is returned.
     */
    public MyScale getMerchantsPushImageViewScale(View container, int flag1, int index, GetNewsFeedListResult.Elem elem) {
        int imgWidth = Integer.valueOf(elem.picwidth);
        int imgHeight = Integer.valueOf(elem.picheight);

        ImageView iv = (ImageView) container.findViewById(R.id.imageView_1);
        //计算出该显示图片的理想比例值
        float cha = (float) imgHeight / imgWidth;
        try {
            int w = CommonField.deviceWidth * 1;
            ViewGroup.LayoutParams para = iv.getLayoutParams();
            // 按照比例值计算出理想的宽和高
            para.width = w;
            para.height = (int) (w * cha);
            myScale = new MyScale(para.width, para.height);
        } catch (Exception e) {
        }
        return myScale;
    }

    /**
     * With no elements it returns the argument, null from every caller.
     */
    public MyScale getNewsListScale(MerchantsPushItem item, int flag1, int index, MyScale myScale, GetNewsFeedListResult.Elem elem) {
        if (flag1 > 0) {
            myScale = getNewsListImageViewScale(item, flag1, index, elem);
        }
        return myScale;
    }


    /**
     * Sizes news images against half the screen, converting px to dp and back. Example on 1080 by
     * 1920 if dip2px scales by a density of 3: the limits are 540 wide and 960 tall. A single 1200
     * by 800 landscape image becomes 540 by 360. A 600 by 1500 portrait becomes 384 by 960. A 300
     * by 400 image stays 300 by 400. Several images become square cells of (1080 − 216) / 3 = 288.
     */
    public MyScale getNewsListImageViewScale(MerchantsPushItem item, int flag1, int index, GetNewsFeedListResult.Elem elem) {
        int widthPx = AndroidMethod.px2dip(context, CommonField.deviceWidth);
        int fourDivWidth = AndroidMethod.dip2px(context, widthPx / 2);
        int heightPx = AndroidMethod.px2dip(context, CommonField.deviceHeight);
        int fourDivHeight = AndroidMethod.dip2px(context, heightPx / 2);

        int imgWidth = Integer.valueOf(elem.picwidth);
        int imgHeight = Integer.valueOf(elem.picheight);
        double imgWidthD = imgWidth;
        double imgHeightD = imgHeight;
        int fitHeight = 0;

        int type = 2;
        // Type 0 is landscape, 1 portrait and 2 square. Square images take the portrait path,
        // where the height is the limit.
        if (flag1 == 1) {
            // 0 横图, 1 竖图, 2 方图
            if (imgWidth > imgHeight)
                type = 0;
            else if (imgWidth < imgHeight)
                type = 1;
            if (type == 0) {
                if (imgWidth <= fourDivWidth) {
                    fitHeight = imgHeight;
                    fourDivWidth = imgWidth;
                } else {
                    fitHeight = (int) (fourDivWidth / imgWidthD * imgHeightD);
                }
            } else {
                // Portrait and square images ignore the width limit and are scaled by height
                // below.
                fourDivWidth = 0;
            }

            if (type >= 1) {
                if (imgHeight <= fourDivHeight) {
                    fourDivHeight = imgHeight;
                } else {
                    imgWidth = (int) (imgWidthD * (fourDivHeight / imgHeightD));
                }
            } else {
                imgWidth = fourDivWidth;
                fourDivHeight = fitHeight;
            }
        } else {
            // Several images share three cells per row after 72 dp of margins; a collection with
            // no elements gets size 0.
            if (flag1 > 1)
                fourDivHeight = (CommonField.deviceWidth - GvUtils.dp2px(context, 72)) / 3;
            else
                fourDivHeight = 0;
            imgWidth = fourDivHeight;
        }

        // The size is written to the item as well as returned, and the last collection processed
        // decides the item's final size.
        item.ivHeight = fourDivHeight;
        item.ivWidth = imgWidth;
        scale = new MyScale(imgWidth, fourDivHeight);
        return scale;
    }

    /**
     * Turns the stored feeds into a staged page and merges it. loadMoreType is read inside
     * makeNewsListItems, which is why callers pass it.
     */
    private void setListView(int flag) {
        initData(feeds);
        makeListItems();
    }

    /**
     * Empties both lists in place, so the adapter's list object is kept.
     */
    public void clearList() {
        newsListItemsTemp.clear();
        newsListItems.clear();
    }

    /**
     * The plus button opens the post editor. The timeout view retries a first load only when the
     * last request was the news-feed one (flag 302), after showing progress and replacing both
     * item lists with new empty ones.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_plus:
                intent = new Intent();
                intent.setClass(context, IssueNewsActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_timeout:

                if (AndroidMethod.wpserviceMethodFlag == 302) {
                    AndroidMethod.showProgress(true, listView, mLoginStatusView, getResources());
                    newsListItemsTemp = new ArrayList<>();
                    newsListItems = new ArrayList<>();
                    getNewsFeedListV2(FIRST_LOAD);
                }
                break;
        }
    }

    /**
     * Full reload requested by another screen: it marks a callback reload, empties the items and
     * requests a first page, which then clears and refills the adapter.
     */
    @Override
    public void jobDone() {
        isCallback = true;
        loadMoreType = FIRST_LOAD;
        newsListItems.clear();
        getNewsFeedListV2(loadMoreType);
    }

    /**
     * Swaps the web view and the list; a non-null url is loaded into the web view in both cases.
     */
    private void showWebView(Boolean isShow, String url) {
        try {
            if (isShow) {
                ll_webView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                ll_webView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
            }
            if (url != null) {
                webView.loadUrl(url);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Registers one fragment in the static hooks of the issue, menu, draft, news, business and
     * comment screens, so their actions call the DoneListener methods of this list.
     */
    public void setListenerToOther(NewsListFragment2 fragment) {
        listenerFragment = fragment;
        IssueNewsActivity.listenerFragment = fragment;
        NewListMenuActivity.doneListener = fragment;
        MerchantsListMenuActivity.doneListener = fragment;

        DraftListActivity.listenerFragment = fragment;

        NewsActivity.PlaceholderFragment.listenerFragment = fragment;
        BusinessActivity.PlaceholderFragment.listenerFragment = fragment;

        BusinessCommentActivity.newsListFragmentListener = fragment;
    }

    /**
     * Shows an avatar in a dialog sized to the shorter screen side less 40 dp, for example 1080 −
     * 120 = 960 at a density of 3. Everything after the first "&" of the url is dropped and the
     * new width and height are added.
     */
    private void showPhotoDialog(String url) {
        try {
            Dialog dialog = new Dialog(context, R.style.dialog);
            dialog.dismiss();
            String[] urlParts = url.split("&");
            int size = Math.min(CommonField.deviceWidth, CommonField.deviceHeight) - AndroidMethod.dip2px(context, 40);
            String photoUrl = urlParts[0] + "&width=" + size + "&height=" + size;
            dialog.dismiss();
            dialog.setContentView(R.layout.photo_single);
            LinearLayout ll_photo = (LinearLayout) dialog.findViewById(R.id.ll_photo);
            ImageView iv_photo = (ImageView) dialog.findViewById(R.id.iv_photo);
            Picasso.with(context).load(photoUrl).into(iv_photo);
            dialog.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    /**
     * Shows a bitmap already in memory on a white background.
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
     * Adds one clickable label for each tag with a non-blank caption; tapping a label opens a news
     * list filtered by that caption. If no label was added the layout is emptied. A null caption
     * throws, and the exception is printed, which ends the loop.
     */
    public void pushToTagList(FlowLayout ll_tags_flow, ArrayList<GetNewsFeedListResult.Tag> tags) {
        try {
            boolean hasTag = false;
            for (GetNewsFeedListResult.Tag tag : tags) {
                if (tag.keywordcaption.trim().length() > 0) {
                    TextView tv_tag = new TextView(context);
                    tv_tag.setBackground(context.getResources().getDrawable(R.drawable.person_tag));
                    tv_tag.setText(tag.keywordcaption);
                    tv_tag.setTextColor(getResources().getColor(R.color.textColor_gray_deep));
                    AndroidMethod.dip2px(context, 6);
                    AndroidMethod.dip2px(context, 3);
                    tv_tag.setTag(tag);
                    tv_tag.getPaint().setAntiAlias(true);
                    tv_tag.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    tv_tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String keywordcaption = ((GetNewsFeedListResult.Tag) v.getTag()).keywordcaption;
                            if (keywordcaption != null && keywordcaption.trim().length() > 0) {
                                Intent intent = new Intent();
                                intent.putExtra("keywordcaption", keywordcaption);
                                intent.setClass(context, NewsListActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    });
                    ll_tags_flow.addView(tv_tag);
                    hasTag = true;
                }
            }
            if (!hasTag) {
                ll_tags_flow.removeAllViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the image id after "sn=" or "id=" in the background URL and builds a sized image URL
     * under the host part of endpoint. The placeholder drawable is shown first and replaced when
     * the bitmap arrives, and the view is resized to the requested size. Any exception leaves the
     * placeholder or earlier background.
     */
    private void setBgIconToView(final LinearLayout ll_main, String bgUrl, int width, int height) {
        try {
            String eleId = null;
            if (bgUrl != null) {
                if (bgUrl.contains("sn=")) {
                    eleId = bgUrl.substring(bgUrl.indexOf("sn=") + 3);
                } else if (bgUrl.contains("id=")) {
                    eleId = bgUrl.substring(bgUrl.indexOf("id=") + 3);
                }
            }
            String theDomin = endpoint;
            theDomin = theDomin.substring(0, theDomin.indexOf("/site/"));
            if (bgUrl.contains("sn=")) {
                theDomin = theDomin + "/estores/Store/public/img/sn/";
            } else if (bgUrl.contains("id=")) {
                theDomin = theDomin + "/estores/Store/public/img/id/";
            }
            // Example: width 1080 and height 600 give "…/width/1080/height/600/type/3" after the
            // id.
            String url = theDomin + eleId + "/width/" + width + "/height/" + height + "/type/3";
            ll_main.setBackgroundResource(R.drawable.blurbg);
            imageLoader.loadImage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ll_main.setBackground(new BitmapDrawable(loadedImage));
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
            ll_main.getLayoutParams().width = width;
            ll_main.getLayoutParams().height = height;
        } catch (Exception e) {
        }
    }

    /**
     * Redraws the list after a detail screen changed an item. "addtag" also redraws the tags of
     * CommonField.thisItem into CommonField.ll_tags, which onItemClick stored.
     */
    @Override
    public void jobDone(Object obj) {
        updateSingleFromDetail(type);
        if (obj.toString().equals("addtag")) {
            newListAdapter.pushToTagList(CommonField.ll_tags, CommonField.thisItem.feed.tags);
        }
    }

    /**
     * Only sets the type; the next load uses it.
     */
    public void getNewsFeed_my() {  //自己
        theType = 2;
    }

    public void getNewsFeed_other() {  //别人
        theType = 0;
    }

    /**
     * Answers three requests: CollectActivity with "getFeedByDocIds" fetches and appends one feed
     * by docid; "QR" shows a QR dialog for the JSON body; "setRmkName" stores a remark. For the
     * remark, user_id is copied from self_user_id between the server call and the local save so
     * that both name the same user.
     */
    @Override
    public void jobDone(int position, String flag, String sender, Object obj) {
        if (sender.equals("CollectActivity") && flag != null && flag.equals("getFeedByDocIds")) {
            ArrayList<String> docids = new ArrayList<>();
            docids.add(obj.toString());
            getNewsFeedByDocIds(docids);
        }

        if (flag != null && flag.equals("QR")) {
            String jsonBody = (String) obj;
            newListAdapter.showQrDialog(jsonBody);
        }
        if (flag != null && flag.equals("setRmkName")) {
            rmkName = (String) obj;
            setRmkName(rmkName);
            user_id = self_user_id;
            saveRmkNameToDB(rmkName);
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisble = true;
            if (!isLoaded) { //已经加载的解决 不能重复加载的情况
                goToLoad();
            }
        } else {
            isVisble = false;
        }
    }

    protected boolean isVisble;

    /**
     * Sets the mode to LOAD_REFRESH so the page replaces the list, while sending FIRST_LOAD as the
     * flag so the finish message for a refresh is posted. It rebuilds restService first, because
     * the hint may arrive before onCreateView.
     */
    public void goToLoad() {
        initRestService();
        isLoaded = true;
        loadMoreType = LOAD_REFRESH;
        if (theType != 10) {
            if (ll_title != null) {
                ll_title.setVisibility(View.VISIBLE);
                iv_title.startAnimation(rotateAnimation);
                ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_top));
            }
        }
        getNewsFeedListV2(FIRST_LOAD);
    }

    private void makeFooter() {
    }

    @Override
    public void jobDone(int flag, String methodName, String body) {

    }

}
