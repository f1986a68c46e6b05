/*
 * Hosts one main WebView that shows a shop site and keeps a native title bar in step with whatever
 * page it shows. Links are routed through HelloWebViewClient. It either opens outside URLs in
 * another app, starts a native screen for an "action" parameter, or calls handleUrl, which sets
 * the session cookie and loads the page. Bar layout comes from parameters placed between
 * "beginappi&" and "&endappi" in each URL: getBarInfoFromUrl parses them into barInfo, and
 * handleBarInfo turns barInfo into view visibility and a popup menu. Page scripts call back
 * through several JavaScript bridge objects that fill fields and post to the Handlers so that view
 * changes happen on the main thread. initRestService must run before most other setup, because it
 * supplies activity, session, url_str and root_url.
 */
package com.garrania.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.recycleview.view.XRefreshView;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.CityChoiceActivity;
import com.garrania.LoginActivity;
import com.garrania.ProductActivity;
import com.garrania.ProductBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.StoreBean;
import com.garrania.WPService;
import com.garrania.base.BarInfo;
import com.garrania.base.MyFragment;
import com.garrania.base.bean.RecentCity;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.popup.ShareWhatsAppMoreDialog;
import com.garrania.chatnew.db.CityItemsInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.NetUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.PidAndPnameBean;
import com.garrania.inter_face.DoneListener;
import com.garrania.mainbottom.ItemType;
import com.garrania.massemail.entity.MemberShare;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.myaddress.MyUtils;
import com.garrania.nfc.NFCActivity;
import com.garrania.register.ActionItem;
import com.garrania.rest.CityDistanceBean;
import com.garrania.rest.CityRequest;
import com.garrania.rest.CityResponse;
import com.garrania.sendmessage.SendMessageActivity;
import com.garrania.sendmessage.bean.ProjectIdBean;
import com.garrania.setup.SetupFragment;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.FDBean;
import com.garrania.shopnearby.bean.TagBean;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.unionpay.BaseActivity;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Besides hosting the page, the fragment is a DoneListener. jobDone() loads an order list chosen
 * by CommonField.ordertype, and jobDone(Object) applies a city picked as a "name##url" string.
 * Several static fields of other classes are pointed at this instance so those classes can call
 * back into it.
 */
public class WeiYingGouFragment extends MyFragment implements View.OnClickListener,
        DoneListener {

    /**
     * Message codes for myHandler. CHANGETITLE is posted by the changeTitle bridge call and by a
     * one-second delayed post in onCreateView. The two payment codes are posted by checked() and
     * checked2(), and the store codes by the store URL callbacks.
     */
    public static final int CHANGETITLE = 1;
    public static final int STORECATEGORY = 2;
    public static final int STORESSEARCH = 3;
    public static final int IN_ILIPAY_PAGE = 4;
    public static final int IN_PAYPAL_PAGE = 5;

    /**
     * msgStr keeps the last location JSON built by getXY. type is static so JSChange1 can read it:
     * it is taken from the "type" parameter of a newView link, and JSChange1 reloads the page once
     * when it equals "reload", then clears it.
     */
    private static String msgStr;
    private static String type;
    /**
     * Set by the one-argument constructor. When the framework uses the no-argument constructor,
     * initRestService fills it with the host activity instead.
     */
    public Context context;
    private View parentView;

    public RelativeLayout re_main;
    private LinearLayout title_weiyinggou;// 原title
    private LinearLayout title_newTitle;// 新增title
    private TextView tv_city, tv_title;

    private ImageView iv_city;
    private TextView tv_map;
    public RelativeLayout re_map;
    public ImageView iv_close;
    private ImageView iv_scan, iv_logo, iv_search;

    private ImageView iv_cart;// 购物车图标
    private ImageView iv_divide;// 分隔符
    private TextView tv_temp, tv_cart_count; // count显示购物车数量

    private ProgressBar webView_pg;

    private LinearLayout left_linner, mid_linner, ll_noweb;
    private ImageView iv_back;// 返回
    private LinearLayout ll_webview, ll_title; // 当前显示的页面
    private LinearLayout ll_search, ll_more, ll_scan, ll_cart, ll_share;
    private LinearLayout ll_type, ll_storetype, ll_searchStore;
    private ImageView iv_more;
    private ProgressDialog progressDialog;

    private StoreBean bean;
    /**
     * The main page view. It is static so the static nested classes JSChange1 and JSChange3 can
     * drive it without an instance. onDestroy destroys it and sets it to null, so their calls fail
     * after that and the exception is swallowed.
     */
    public static WebView video_webview;
    private FrameLayout video_view;

    Activity activity;
    /**
     * Built in jobDone() from AndroidMethod.requestDomain with every "/site/public" removed, then
     * used as the base of order-list URLs.
     */
    private String requestDomain; // 请求域名
    /**
     * Session value read from SessionManager under "SessionId". handleUrl receives it as an
     * argument, and the user update request sends it to the REST service.
     */
    private String sessionId;

    /**
     * Language headers from AndroidMethod, sent with every load of the main page and of the cart
     * popup page.
     */
    private Map<String, String> extraHeaders;

    // 获取位置 返回显示
    private LocationManager locationManager;

    /**
     * Network snapshot taken once in onCreateView. RequestUserRegularUpdate reads it to report
     * wifi, mobile data or, when it is null, GPS.
     */
    public NetworkInfo info;

    private String subject;
    private String htmlContext;
    private String htmlTittle;
    private String htmlImageUrl;
    private String htmlFenXiangurl;
    private String geoloc_id;
    private String geoloc_uuid;
    private String project_id;
    /**
     * Set to false by checked() and checked2() once all three order values are present.
     */
    private Boolean flag;
    /**
     * Always ends in "/", so relative paths such as "estores/Home/Search" can be appended
     * directly. initRestService builds it from CommonField.hostRoot.
     */
    private String root_url; // 页面跳转地址跟路径
    /**
     * Holds a page that required login, with its page=login marker removed. onResume loads it
     * again when CommonField.needtorefresh is set after login.
     */
    private String gotoUrl; // 需要来回跳转 先记住地址

    /**
     * URL of the last page that started loading. Tapping the no-network panel loads it again.
     */
    private String oldUrl;
    /**
     * Replaced with a new object on every getBarInfoFromUrl call, so it always describes the URL
     * that was parsed most recently.
     */
    private BarInfo barInfo;

    /**
     * Guards registerReceiver so that calling setnet on every resume registers mReceiver only
     * once. onDestroy clears it after unregistering.
     */
    private boolean isRegisterSetnet;
    /**
     * Filled by getXY. A location lookup is only tried while it is true.
     */
    boolean isHasNet = false;
    private SessionManager session;

    private xWebChromeClient xwebchromeclient;
    private View xCustomView;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    /**
     * False while a full-screen video view is shown and true again after it is hidden.
     */
    public Boolean islandport = true;

    /**
     * Connectivity filter used by setnet. The action is added on every call, before the
     * registration guard is checked.
     */
    private IntentFilter mFilter = new IntentFilter();
    private Boolean hasNet = true;
    /**
     * Set true by handleUrl after it sets a cookie, and by LoadWebViewTask after it loads.
     * startToLogin clears it.
     */
    private Boolean isSetSessionCookie = false;

    private WaitDialog waitDialog;
    public String url;
    private String url_str;
    /**
     * Last URL reported by onPageFinished, kept static so other classes can read it.
     */
    public static String currentUrl;
    CookieManager cookieManager;
    CookieSyncManager csm;
    /**
     * When set, the next onPageFinished wipes the back history once and then resets the flag. This
     * stops Back from returning to pages loaded before the flag was raised.
     */
    public boolean clearHistory = false;
    private SwipeRefreshLayout webview_sr;
    private XRefreshView outView;

    private RoundImageView iv_head;
    private LinearLayout ll_search_firstPage;// 首页title

    private ImageView iv_noweb;
    /**
     * Member list URL built by initUrl. It stays null when the endpoint lacks "/site/public", and
     * the record button on member pages loads it.
     */
    public static String applicationRecUrl;
    /**
     * The value "M" makes the start page CommonField.myShopPage instead of the city's first page.
     * jobDone(Object) refreshes it from the session.
     */
    public String userMode;

    // popwindow相关字段
    private int mScreenWidth;
    /**
     * Screen size read when a popup opens. Width minus popu_width, halved, centres the popup: a
     * 1080 px screen and a 1040 px popup give an x offset of 20.
     */
    private int mScreenHeight;
    /**
     * Measured width of whichever popup was built most recently, so each show call must rebuild
     * its popup before it centres it.
     */
    private int popu_width;
    public View view_popu;// 优惠券popu
    private int mImageView_hight;
    private int title_weiyinggou_height;
    private PopupWindow webViewpopupWindow;
    private PopupWindow cityPopupWindow;//城市popupwindow
    private WebViewWeiYingGouTitlePopup titlePopup;

    /**
     * Static flag, true while a page whose URL contains "_home_" is shown. onPageFinished also
     * sets it for "navbar=home".
     */
    public static boolean isHome; // 是否是首页
    /**
     * Starts at 1 so that only the first URL ever parsed is marked "home". The first call raises
     * it to 2, and it is never lowered again.
     */
    private int homeStep = 1;

    /**
     * shouldOverrideUrlLoading sets this to false around its own parse, so the bar is not redrawn
     * for a link that may never load. onPageStarted then redraws the bar for the page that really
     * starts.
     */
    private Boolean doHandleBarInfo = true;
    private ImageView iv_refresh_dw;
    private TextView tv_current_city, tv_dw_city;//定位城市
    private LinearLayout ll_record;
    private Button btn_record;
    private ListView lv_city;
    private MyGridView recent_city;
    private List<RecentCity> recentCity_list;
    private View cityheaderView;//城市header
    private Dao<CityItemsInfo, Integer> cityItemsInfoDao;
    /**
     * Static city data shared with the popup code. list is a province → city → district tree from
     * getCities. distanceList is sorted by distance so its first entry can be offered as a
     * suggestion.
     */
    public static ArrayList<CityResponse.CityItems> list;
    public static ArrayList<CityDistanceBean> distanceList;

    private String shareTittle;
    private String endpoint;
    private String cityStr;
    private View city_popu;//弹框
    /**
     * A value of "1" from getAppShare sets from to "php", and any other value sets it to "app".
     */
    private String jsCallBackType; //h5 share
    private ShareWhatsAppMoreDialog shareWhatsAppMoreDialog;
    private RestAdapter restAdapter;
    private WPService restService;
    private Boolean isFirstLoad = true;
    private String headIcon;
    private int zoom = 15;//缩放等级
    private int durationTime = 200;// 动画效果时长
    Animation rotateAnimation;
    private TextView tv_suggest_city;

    private ArrayList<Integer> locationIds = new ArrayList<>();
    /**
     * Becomes true the first time a page title is applied to tv_title.
     */
    public Boolean firstGotWebTitle = false;

    /**
     * Store URLs sent by page script and rebased on root_url. The ll_searchStore button loads
     * storesCategoryUrl and the ll_type button loads storesSearchUrl.
     */
    public static String storesCategoryUrl;
    public static String storesSearchUrl;
    /**
     * Last URL that handleUrl passed to the WebView, taken after decoding and after any session
     * suffix was added.
     */
    public static String preUrl = "";
    private String tempUrl;
    private String from;

    /**
     * Order values taken from page callbacks or from payment link parameters. checked() and
     * checked2() act only when both are present together with subject.
     */
    private String goodsSumPrice;
    private String goodsOrderNum;

    public String title;

    int overrideUrlSwitch = 0;

    /**
     * Serves the second title bar that initTitleView sets up. Ids not named here fall into the
     * default branch and do nothing.
     */
    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_plus_title:
                    startActivity(new Intent(context, IssueWorkActivity.class));
                    break;
                case R.id.iv_refresh_title:
                    video_webview.reload();
                    break;
                case R.id.iv_scaner_title:
                    startActivity(new Intent(context, CaptureActivity.class));
                    break;
                case R.id.ll_head:
                    // Hands the tap on the head icon to AndroidMethod.buttonPerformClick with
                    // ItemType.SETUP.
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                default:
                    break;
            }
        }
    };

    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Acts only on code 3 and only after a city list exists. getCityFromDB and the
            // getCities success callback both post this code.
            if (msg.what == 3 && list != null) {
                if (distanceList != null && distanceList.size() > 0) {
                    // Sorting in ascending order puts the nearest entry first. Its tag is stored
                    // as "name##url", the same form that jobDone(Object) later splits.
                    ComparatorCityDistance comparator = new ComparatorCityDistance();
                    Collections.sort(distanceList, comparator);
                    tv_suggest_city.setText(distanceList.get(0).getRetion_name());
                    tv_suggest_city.setTag(distanceList.get(0).getRetion_name() + "##"
                            + distanceList.get(0).getMainurl());
                } else {
                    // With no distance data, the suggestion slot shows a fixed text.
                    tv_suggest_city.setText("\u8ba1\u7b97\u4e2d");
                }
                // A new adapter is built on every message, so a fresh server list replaces the
                // cached one in place.
                lv_city.setAdapter(new CityListAdapter(activity, list));
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only code 13 carrying a MemberShare acts here. getAppCopyShare posts it so the share
            // dialog opens on the main thread.
            if (msg.what == 13 && msg.obj instanceof MemberShare) {
                MemberShare memberShare = (MemberShare) msg.obj;
                shareWhatsAppMoreDialog.showDialog(memberShare.fullname, memberShare.belongings_selfkeep);
            }
        }
    };

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case CHANGETITLE:
                    // title is written by the changeTitle bridge call on a non-UI thread. Posting
                    // through this handler moves the view update onto the main thread.
                    tv_title.setText(title);
                    tv_title.setTextColor(Color.BLACK);
                    firstGotWebTitle = true;
                    break;
                case IN_PAYPAL_PAGE:
                    Toast.makeText(activity, "no support", Toast.LENGTH_SHORT).show();
                    break;
                // Code 8 comes from getAppShare. The share fields are cleared first so that values
                // from a previous page cannot leak into this share.
                case 8:// 点击分享
                    shareTittle = "";
                    htmlTittle = "";
                    htmlContext = "";
                    htmlImageUrl = "";
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangHtmlUrl(document.getElementById(\"getDomUrl\").value);");
                    // The image request runs last because its callback, getFenxiangUrl, triggers
                    // showShare; the other three values have already been requested by then.
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };

    View.OnClickListener barClickListener = new View.OnClickListener() {
        // One listener serves the whole title bar. Exceptions from handleUrl are caught and
        // printed here, so a bad URL cannot crash a click.
        Intent intent;

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.iv_back:
                        // Back acts only when there is history. The map overlay is hidden because
                        // it belongs to the page being left.
                        if (video_webview.canGoBack()) {
                            re_map.setVisibility(View.GONE);
                            video_webview.goBack();
                        }
                        break;
                    case R.id.iv_cart:
                    case R.id.ll_cart:
                    case R.id.tv_cart_count:
                        showCartPopuWindow();
                        break;
                    case R.id.iv_city:
                    case R.id.tv_city:
                        showCityPopuWindow();
                        break;
                    case R.id.iv_scan:
                    case R.id.ll_scan:
                        intent = new Intent();
                        startActivity(new Intent(activity, CaptureActivity.class));
                        break;
                    case R.id.ll_more:
                        titlePopup.show(v);
                        break;
                    case R.id.ll_search:
                        // The plain search page. The first-page search below adds
                        // CommonField.scopeid as a query value.
                        url_str = root_url + "estores/Home/Search";
                        handleUrl(video_webview, url_str, sessionId);
                        re_map.setVisibility(View.GONE);
                        break;
                    case R.id.ll_searchStore:
                        handleUrl(video_webview, storesCategoryUrl, sessionId);
                        break;
                    case R.id.ll_search_firstPage:
                        url_str = root_url + "estores/Home/Search?scopeid=" + CommonField.scopeid;
                        handleUrl(video_webview, url_str, sessionId);
                        break;
                    case R.id.ll_share:
                        showShare(from);
                        break;
                    case R.id.ll_type:
                        handleUrl(video_webview, storesSearchUrl, sessionId);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 网络状态变化
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Switches between the page and the no-network panel on every connectivity broadcast.
        // hasNet mirrors the state that is shown.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(intent.getAction())) {
                if (NetUtils.isNetworkConnected(context)) {
                    ll_webview.setVisibility(View.VISIBLE);
                    ll_noweb.setVisibility(View.GONE);
                    System.out.println("Web view has net");
                    hasNet = true;
                } else {
                    ll_webview.setVisibility(View.GONE);
                    ll_noweb.setVisibility(View.VISIBLE);
                    System.out.println("Web view no net");
                    hasNet = false;
                }
            }
        }
    };

    /**
     * The framework uses this constructor when it recreates the fragment. context then stays null
     * until initRestService fills it from the host activity.
     */
    public WeiYingGouFragment() {

    }

    public WeiYingGouFragment(Context context) {
        this.context = context;
    }

    /**
     * Stores the page index under "position" in the arguments and uses the constructor that takes
     * a context.
     */
    public static Fragment instantiation(int page_index, Context context) {
        Fragment fragment;
        fragment = new WeiYingGouFragment(context);
        Bundle bundle = new Bundle();
        bundle.putInt("position", page_index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        parentView = inflater.inflate(R.layout.fragment_weiyinggou, container, false);

        // Read once here. Later network changes update the views through mReceiver but do not
        // update info.
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        info = manager.getActiveNetworkInfo();

        // Publishes this instance so other classes can reach the current page through CommonField.
        CommonField.weiYingGouFragment = WeiYingGouFragment.this;

        // Spins about its own centre for 1000 ms, with two repeats, so one start gives three turns
        // lasting three seconds. The city popup's refresh icon uses it.
        rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(2);

        recentCity_list = new ArrayList<>();

        // Must come first: it sets activity, session, endpoint and url_str, which the window call,
        // the DAO lookup, the cookie step and the session reads below all need.
        initRestService();

        // Depends on the endpoint set just above.
        initUrl();

        // 开启硬件加速器
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        //init dao
        try {
            // If opening the DAO fails, the error is printed and cityItemsInfoDao stays null.
            cityItemsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao7();
        } catch (Exception e) {
            e.printStackTrace();
        }

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // Static back-references let these other screens call into this fragment. setOtherListener
        // sets several of them again on each resume, so the instance that resumed last receives
        // the callbacks.
        SetupFragment.weiYingGouFragment = this;
        CityChoiceActivity.weiyinggouFragment = this;

        boolean noCookie = activity.getIntent().getBooleanExtra("noCookie", false);
        // The cookie is set only on a fresh start, and not when the host intent asks for no
        // cookie.
        if (savedInstanceState == null && !noCookie) {
            try {
                setSessionCookie(url_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        BaseActivity.payListener = this;
        BusinessCommentListActivity.weiYingGouFragment = this;
        WebViewWeiYingGouTitlePopup.weiYingGouFragment = this;

        /*-----------------title 初始化---------------------------*/

        re_main = (RelativeLayout) parentView.findViewById(R.id.re_main);

        title_weiyinggou = (LinearLayout) parentView
                .findViewById(R.id.title_weiyinggou);// 原title
        // Hidden but still taking space, so the layout does not jump. onPageFinished makes it
        // visible.
        title_weiyinggou.setVisibility(View.INVISIBLE);// 原title 隐藏

        title_newTitle = (LinearLayout) parentView
                .findViewById(R.id.title_newTitle);// 新增title
        title_newTitle.setVisibility(View.VISIBLE);// 新增title 显示

        tv_cart_count = (TextView) parentView.findViewById(R.id.tv_cart_count);

        ll_noweb = (LinearLayout) parentView.findViewById(R.id.ll_noweb);
        ll_noweb.setOnClickListener(this);
        iv_noweb = (ImageView) parentView.findViewById(R.id.iv_noweb);
        ll_webview = (LinearLayout) parentView.findViewById(R.id.ll_webview);

        tv_city = (TextView) parentView.findViewById(R.id.tv_city);
        iv_city = (ImageView) parentView.findViewById(R.id.iv_city);
        iv_logo = (ImageView) parentView.findViewById(R.id.iv_logo);
        iv_divide = (ImageView) parentView.findViewById(R.id.iv_divide);
        tv_title = (TextView) parentView.findViewById(R.id.tv_title);

        iv_scan = (ImageView) parentView.findViewById(R.id.iv_scan);
        iv_cart = (ImageView) parentView.findViewById(R.id.iv_cart);
        webView_pg = (ProgressBar) parentView.findViewById(R.id.progressBar1);

        ll_search_firstPage = (LinearLayout) parentView
                .findViewById(R.id.ll_search_firstPage);

        mid_linner = (LinearLayout) parentView
                .findViewById(R.id.mid_linner);
        left_linner = (LinearLayout) parentView
                .findViewById(R.id.left_linner);
        ll_title = (LinearLayout) parentView.findViewById(R.id.ll_title);

        iv_back = (ImageView) parentView.findViewById(R.id.iv_back);

        iv_search = (ImageView) parentView.findViewById(R.id.iv_search);
        ll_search = (LinearLayout) parentView.findViewById(R.id.ll_search);

        iv_more = (ImageView) parentView.findViewById(R.id.iv_more);
        ll_more = (LinearLayout) parentView.findViewById(R.id.ll_more);

        ll_share = (LinearLayout) parentView.findViewById(R.id.ll_share);

        ll_cart = (LinearLayout) parentView.findViewById(R.id.ll_cart);
        ll_scan = (LinearLayout) parentView.findViewById(R.id.ll_scan);

        ll_storetype = (LinearLayout) parentView
                .findViewById(R.id.ll_storetype);
        ll_searchStore = (LinearLayout) parentView
                .findViewById(R.id.ll_searchStore);

        ll_type = (LinearLayout) parentView
                .findViewById(R.id.ll_type);
        ll_record = (LinearLayout) parentView
                .findViewById(R.id.ll_record);
        btn_record = (Button) parentView.findViewById(R.id.btn_record);

        ll_searchStore.setOnClickListener(barClickListener);
        ll_type.setOnClickListener(barClickListener);
        ll_scan.setOnClickListener(barClickListener);
        ll_cart.setOnClickListener(barClickListener);
        ll_search_firstPage.setOnClickListener(barClickListener);
        iv_back.setOnClickListener(barClickListener);
        ll_search.setOnClickListener(barClickListener);
        iv_more.setOnClickListener(barClickListener);
        ll_more.setOnClickListener(barClickListener);
        ll_share.setOnClickListener(barClickListener);
        tv_city.setOnClickListener(barClickListener);
        iv_city.setOnClickListener(barClickListener);
        // session was created in initRestService. A blank stored city leaves the layout's default
        // text in place.
        String cur_city = session.getUserDetails().get("cur_city");
        cityStr = cur_city;
        if (cityStr != null && cityStr.trim().length() > 0) {
            tv_city.setText(cityStr);
        }

        tv_temp = (TextView) parentView.findViewById(R.id.tv_temp);
        tv_temp.setVisibility(View.GONE);

        video_webview = (WebView) parentView.findViewById(R.id.video_webview);
        video_view = (FrameLayout) parentView.findViewById(R.id.video_view);
        // Settings and bridges are in place before the first loadUrl below, so the first page
        // already finds them.
        setWebViewSettings();

        // 添加js反调
        video_webview.addJavascriptInterface(new JsHandler(), "showLocation");
        // Each bridge name gets its own handler object. showLocation, showQr, showMedia and
        // handleclock all expose the same JsHandler methods.
        video_webview.addJavascriptInterface(new JsHandlerImage(), "showImage");
        video_webview.addJavascriptInterface(new JsHandlerPhone(), "openPhone");
        video_webview.addJavascriptInterface(new JsHandler(), "showQr");
        video_webview.addJavascriptInterface(new JsHandler(), "showMedia");
        video_webview.addJavascriptInterface(new JsHandler(), "handleclock");

        xwebchromeclient = new xWebChromeClient();

        initTitleView(parentView);// 获取首页相关组件

        // Both objects become window.stopProgressDialog and window.cartCountAndMoney in page
        // script.
        video_webview.addJavascriptInterface(new StopProgressDialogInterface(),
                "stopProgressDialog");
        video_webview.addJavascriptInterface(new CartCountAndMoney(),
                "cartCountAndMoney");

        // Computed before the first load so that load carries the language headers too.
        extraHeaders = AndroidMethod.getLanguageHeaders(activity);
        video_webview.loadUrl(url_str, extraHeaders);
        video_webview.setWebViewClient(new HelloWebViewClient());
        video_webview.setWebChromeClient(xwebchromeclient);

        // With true, the disk cache is cleared as well, matching the no-cache setting in
        // setWebViewSettings.
        video_webview.clearCache(true);

        // 首页 导航->地图
        tv_map = (TextView) parentView.findViewById(R.id.tv_map);

        re_map = (RelativeLayout) parentView.findViewById(R.id.re_map);
        iv_close = (ImageView) parentView.findViewById(R.id.iv_close);
        // Tells the page through setStoreMapStatusPhp('0') that the map was closed, then hides the
        // native overlay.
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (video_webview != null) {
                    video_webview
                            .loadUrl("javascript:setStoreMapStatusPhp('0')");
                }
                re_map.setVisibility(View.GONE);
            }
        });

        // 延迟设置标题
        myHandler.sendEmptyMessageDelayed(CHANGETITLE, 1000);

        // Built once and reused by every copy-share callback.
        shareWhatsAppMoreDialog = new ShareWhatsAppMoreDialog(activity);

        return parentView;
    }

    /**
     * True while the full-screen video view is attached. Callers can use it to route Back to
     * hideCustomView.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    private void initTitleView(View parentView) {

        // Sets up the second bar: head icon, company name, scanner and refresh are shown, and
        // search, plus, contact, more and both switches are hidden. headIcon comes from
        // initRestService.
        LinearLayout ll_head = (LinearLayout) parentView.findViewById(R.id.ll_head);
        iv_head = (RoundImageView) parentView.findViewById(R.id.iv_head);
        View iv_temp = parentView.findViewById(R.id.iv_temp);
        LinearLayout ll_search_title = (LinearLayout) parentView.findViewById(R.id.ll_search_title);
        TextView textView_title = (TextView) parentView.findViewById(R.id.textView_title);
        ImageView iv_scaner_title = (ImageView) parentView.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus_title = (ImageView) parentView.findViewById(R.id.iv_plus_title);
        ImageView iv_contact_title = (ImageView) parentView.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh_title = (ImageView) parentView.findViewById(R.id.iv_refresh_title);
        ImageView iv_more_title = (ImageView) parentView.findViewById(R.id.iv_more_title);

        Switch switch_left = (Switch) parentView.findViewById(R.id.switch_left);
        Switch switch_right = (Switch) parentView.findViewById(R.id.switch_right);

        ll_head.setOnClickListener(onTitleClickListener);
        ll_search_title.setOnClickListener(onTitleClickListener);
        iv_scaner_title.setOnClickListener(onTitleClickListener);
        iv_plus_title.setOnClickListener(onTitleClickListener);
        iv_contact_title.setOnClickListener(onTitleClickListener);
        iv_refresh_title.setOnClickListener(onTitleClickListener);
        iv_more_title.setOnClickListener(onTitleClickListener);

        textView_title.setText(getString(R.string.str_company));
        AndroidMethod.loadUserHeadIcon(iv_head, headIcon);

        ll_head.setVisibility(View.VISIBLE);
        iv_temp.setVisibility(View.INVISIBLE);
        ll_search_title.setVisibility(View.GONE);
        textView_title.setVisibility(View.VISIBLE);
        iv_scaner_title.setVisibility(View.VISIBLE);
        iv_plus_title.setVisibility(View.GONE);
        iv_contact_title.setVisibility(View.GONE);
        iv_refresh_title.setVisibility(View.VISIBLE);
        iv_more_title.setVisibility(View.GONE);
        switch_left.setVisibility(View.GONE);
        switch_right.setVisibility(View.GONE);
    }

    public void refreshUserHeadIcon(String headIcon) {

        // Does nothing before onCreateView, because iv_head is still null then. In that case the
        // new icon is not stored either.
        if (iv_head != null) {
            this.headIcon = headIcon;
            AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        }
    }

    public void setCartCount(String count) {

        try {
            // Any non-empty value other than "0" shows the badge. "0", null and "" hide it. The
            // null check comes after "0".equals(count), which is null-tolerant.
            if (!"0".equals(count) && count != null && !"".equals(count)) {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(count);
                // Shakes the badge 10 px to the left and back: 100 ms per pass and 6 reversing
                // repeats make 7 passes, 700 ms in all.
                TranslateAnimation anim = new TranslateAnimation(0f, -10f, 0f, 0f);
                anim.setInterpolator(new OvershootInterpolator(1));
                anim.setDuration(100);
                anim.setRepeatCount(6);
                anim.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(anim);
            } else {
                tv_cart_count.setVisibility(View.GONE);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Exposed to page script as stopProgressDialog.
     */
    public class StopProgressDialogInterface {

        @JavascriptInterface
        public void gotoStopProgressDialog() {

        }
    }

    // WebView 设置
    public void setWebViewSettings() {
        // Applied only to the main view. The cart popup view gets the same list from
        // setPopuWebViewSetting, without the zoom-controls line and the user-agent call.
        WebSettings webSettings = video_webview.getSettings();
        webSettings.setBuiltInZoomControls(false);
        webSettings
                .setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        // Keeps page text at 100 % whatever the system font scale is.
        webSettings.setTextZoom(100);
        // enable navigator.geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // Every load goes to the network, so changes made on the server are seen without clearing
        // state.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // enable Web Storage: localStorage, sessionStorage
        webSettings.setDomStorageEnabled(true);

        webSettings.setPluginState(WebSettings.PluginState.ON);

        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);

        // 支持windows.open畫面
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 設置允許WebView:有FILE系統的存取權
        webSettings.setAllowFileAccess(true);
        // Sets the user agent through AndroidMethod.
        AndroidMethod.setWebViewUA(activity, video_webview);
    }

    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // The bar is hidden at 100 %; any lower value just moves it.
            if (newProgress == 100) {
                webView_pg.setVisibility(View.GONE);
            } else {
                webView_pg.setProgress(newProgress);
            }

        }

        // 视频播放相关的方法
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Landscape is requested and the page hidden before the check below, so a second
            // request while a view is already shown is refused through its callback.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            video_webview.setVisibility(View.GONE);
            if (xCustomView != null) {
                callback.onCustomViewHidden();
                return;
            }
            video_view.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            video_view.setVisibility(View.VISIBLE);
            islandport = false;
        }

        @Override
        public void onHideCustomView() {
            // Returns early when no custom view is shown, so repeated calls are harmless.
            if (xCustomView == null) {
                return;
            }
            // Undoes onShowCustomView in reverse: lets orientation follow the device again,
            // removes the view, tells the page it was hidden and shows the page again.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            xCustomView.setVisibility(View.GONE);
            video_view.removeView(xCustomView);
            xCustomView = null;
            video_view.setVisibility(View.GONE);
            xCustomViewCallback.onCustomViewHidden();
            video_webview.setVisibility(View.VISIBLE);
            islandport = true;
        }

    }

    public class JsHandlerImage {
        // 图片管理器
        @JavascriptInterface
        public void showPictureManager(final String picUrlAll, final String pos) {
            // picUrlAll is a comma-separated URL list and pos is the URL to open at, not an index.
            openPictureManager(picUrlAll, pos);
        }

        @JavascriptInterface
        public void gotoaPictureManager(String collectid, String pos) {
            Intent intent;
            int position;
            intent = new Intent(activity, MediaPagerActivity.class);
            // pos must be an integer here; any other text throws NumberFormatException on the
            // bridge thread.
            position = Integer.parseInt(pos);
            intent.putExtra("collectid", collectid);
            intent.putExtra("pagePosition", position);
            intent.putExtra("activityName", "CalendarNewActivity");
            startActivity(intent);
        }

        private void openPictureManager(final String picUrlAll,
                                        final String pos) {
            // A null or blank list opens nothing. Blank entries between commas are skipped.
            if (picUrlAll != null && picUrlAll.trim().length() > 0) {
                List<PageData> datas = new ArrayList<PageData>();
                if (picUrlAll.contains(",")) {
                    String[] picUrls = picUrlAll.split(",");
                    for (String url : picUrls) {
                        if (url != null && url.trim().length() > 0) {
                            PageData pageData = new PageData();
                            pageData.url = url;
                            pageData.send_flag = "news";
                            pageData.dataType = PageData.DataType.IMG;
                            datas.add(pageData);
                        }
                    }
                } else {
                    PageData pageData = new PageData();
                    pageData.url = picUrlAll;
                    pageData.send_flag = "news";
                    pageData.dataType = PageData.DataType.IMG;
                    datas.add(pageData);
                }

                // Finds the first entry equal to pos and falls back to 0. With "a.jpg,,b.jpg" and
                // pos "b.jpg", the list holds a.jpg and b.jpg, so position becomes 1.
                int position = 0;
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).url.equals(pos)) {
                        position = i;
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", position);
                intent.putExtra("pageDatas", (ArrayList<PageData>) datas);
                // NEW_TASK is set because the start is called on activity directly, from a bridge
                // call.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(activity, MediaPagerActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    public class JsHandlerPhone {// 拨打电话
        /**
         * Reached from page script as window.openPhone.dial. AndroidMethod.jumpPhone handles the
         * number.
         */
        @JavascriptInterface
        public void dial(String phoneNum) {// 在js中调用window.openPhone.dial就会调用此方法
            AndroidMethod.jumpPhone(activity, phoneNum);
        }
    }

    final class JsHandler {

        @JavascriptInterface
        public void openappnfc(String str) {
            // Parses pid and pname from JSON. When parsing gives null, the NFC screen still opens,
            // without extras.
            PidAndPnameBean pidAndPnameBean = new Gson().fromJson(str, PidAndPnameBean.class);
            Intent intent = new Intent(activity, NFCActivity.class);
            if (pidAndPnameBean != null) {
                intent.putExtra("pid", pidAndPnameBean.pid);
                intent.putExtra("pname", pidAndPnameBean.pname);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void gotoappusermsg(String msg) {
            AndroidMethod.clickSystemNews(activity, msg);
        }

        @JavascriptInterface
        public void sendMessage(String json) {
            // A null argument does nothing. Otherwise only the pid from the JSON is passed on to
            // the message screen.
            if (json != null) {
                Gson gson = new Gson();
                Intent intent = new Intent();
                ProjectIdBean projectIdBean = gson.fromJson(json, ProjectIdBean.class);
                intent.setClass(activity, SendMessageActivity.class);
                intent.putExtra("pid", projectIdBean.getPid());
                activity.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void playMedia(final String fileType, final String fileUrl) {
            // "video" and "voice" open player screens with the URL. "image" and any other type do
            // nothing, and a null type throws inside the try and is printed.
            try {
                Intent intent = new Intent();
                if (fileType.equals("image")) {

                } else if (fileType.equals("video")) {
                    intent.setClass(activity, VideoViewActivity.class);
                    intent.putExtra("videourl", fileUrl);
                    activity.startActivity(intent);
                } else if (fileType.equals("voice")) {
                    intent.setClass(activity, AudioViewActivity.class);
                    intent.putExtra("audiourl", fileUrl);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 根据类型跳转不同的activity
        @JavascriptInterface
        public String AppGetWebProductApi(String json, String intType) {

            // Always returns "1". A user who is not logged in goes to login first, and the page's
            // request is dropped.
            System.out.println(json);
            if (!session.isUserLoggedIn()) {
                Intent intent = new Intent();
                intent.putExtra("from", "WeiYingGouFragment");
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
                return "1";
            } else {
                // intType "1" opens nearby shops by tag, "2" a product screen by store and
                // sx_status, and "3" nearby shops by store and location. A blank intType starts
                // nothing.
                if (intType != null && intType.trim().length() > 0) {
                    Gson gson = new Gson();
                    Intent intent = new Intent();
                    if ("1".equals(intType)) {
                        TagBean jsBean = gson.fromJson(json, TagBean.class);
                        intent.setClass(activity, ShopNearByActivity.class);
                        intent.putExtra("region_id", jsBean.region_id);
                        intent.putExtra("tag_id", jsBean.tag_id);
                        intent.putExtra("taggroupid", jsBean.taggroupid);
                    } else if ("2".equals(intType)) {
                        ProductBean jsBean = gson.fromJson(json, ProductBean.class);
                        intent.setClass(activity, ProductActivity.class);
                        String stores_id = jsBean.getStores_id();
                        String sx_status = jsBean.getSx_status();
                        intent.putExtra("stores_id", stores_id);
                        intent.putExtra("sx_status", sx_status);
                    } else if ("3".equals(intType)) {
                        FDBean fdBean = gson.fromJson(json, FDBean.class);
                        intent.setClass(activity, ShopNearByActivity.class);
                        intent.putExtra("stores_id", fdBean.stores_id);
                        intent.putExtra("location_id", fdBean.location_id);
                    }
                    startActivity(intent);
                }
                return "1";
            }
        }

        @JavascriptInterface
        public void getScanner() {

            Intent intent;

            intent = new Intent();
            // Opens the scanner screen directly. The Intent built just above it is not used.
            startActivity(new Intent(activity, CaptureActivity.class));
        }

        // 在地图上点击事件
        @JavascriptInterface
        public void clickOnMap(String storesId) {

            // Posts code 1 with the store id to handler.
            Message obtain = Message.obtain();
            obtain.what = 1;
            obtain.obj = storesId;
            handler.sendMessage(obtain);

        }

        //在地图上显示StoreMarker
        @JavascriptInterface
        public void showStoreMarkerOnMap(int storesId, double lat, double lng) {

        }

        // js反调java 获取location
        @JavascriptInterface
        public String getLocation() {
            // Runs on the bridge thread and returns getXY's JSON, or null when a location
            // permission is missing.
            String msg = getXY();
            return msg;
        }

        @JavascriptInterface
        public String getScopeid() {
            return CommonField.scopeid;
        }

        // js反调java 网页标题
        @JavascriptInterface
        public void changeTitle(String json) {
            // Stores the title and posts CHANGETITLE, since views cannot be changed from the
            // bridge thread.
            try {
                Log.d("HTML", json);
                title = json;
                Message msg = new Message();
                msg.what = CHANGETITLE;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // 分享标题
        @JavascriptInterface
        public void getFenxiangTittle(String json) {
            // The share callbacks only store values. The image URL callback, which is requested
            // last, is the one that then calls showShare.
            htmlTittle = json;

        }

        // 分享摘要
        @JavascriptInterface
        public void getFenxiangContext(String json) {
            htmlContext = json;

        }

        // 分享url
        @JavascriptInterface
        public void getFenxiangUrl(String json) {
            // Sets the image URL and starts sharing with the current from value.
            htmlImageUrl = json;
            showShare(from);

        }

        // 分享HtmlUrl
        @JavascriptInterface
        public void getFenxiangHtmlUrl(String json) {
            htmlFenXiangurl = json;

        }

        // 获取店铺分类路径
        @JavascriptInterface
        public void getStoresCategory(String json) {
            // Keeps the part after "/bjmovie01/" (11 characters) and puts root_url in front of it.
            // If the marker is missing, indexOf gives -1, so the cut starts at index 10 of the raw
            // text.
            try {
                Log.d("HTML", json);
                tempUrl = json.substring(json.indexOf("/bjmovie01/") + 11);
                tempUrl = root_url + tempUrl;
                storesCategoryUrl = tempUrl;
                Message msg = new Message();
                msg.what = STORECATEGORY;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // 获取店铺搜索路径
        @JavascriptInterface
        public void getStoresSearch(String json) {
            // Same rebasing as getStoresCategory, stored as storesSearchUrl.
            try {
                Log.d("HTML", json);
                tempUrl = json.substring(json.indexOf("/bjmovie01/") + 11);
                tempUrl = root_url + tempUrl;
                storesSearchUrl = tempUrl;
                Message msg = new Message();
                msg.what = STORESSEARCH;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        // 获取app分享内容
        @JavascriptInterface
        public void getAppShare(String json, String type) {
            // Marks where the share came from and asks the page, through code 8, for the four
            // share values.
            shareTittle = json;
            jsCallBackType = type;
            if ("1".equals(jsCallBackType)) {
                from = "php";
            } else {
                from = "app";
            }
            Message msg = new Message();
            msg.what = 8;
            myHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getGoodsSumPrice(String total) {
            // Stores the order total reported by the page, for the payment checks.
            goodsSumPrice = total;
        }

        @JavascriptInterface
        public void getGoodsOrderNum(String ordersn) {
            goodsOrderNum = ordersn;
        }

        @JavascriptInterface
        public void getAppCopyShare(String fullname, String belongings_selfkeep) {
            // Carries both strings to the main thread as a MemberShare with code 13.
            Message obtain = Message.obtain();
            MemberShare memberShare = new MemberShare();
            memberShare.fullname = fullname;
            memberShare.belongings_selfkeep = belongings_selfkeep;
            obtain.what = 13;
            obtain.obj = memberShare;
            handler.sendMessage(obtain);
        }
    }

    /**
     * 调用网页获取购物车数据
     */
    public static class JSChange1 {

        /**
         * Asks the page to run getCartData(). Failures on the view, such as after onDestroy, are
         * swallowed.
         */
        public void doJSChange() {
            try {
                video_webview.loadUrl("javascript:getCartData()");
            } catch (Exception e) {
            }
            if (type != null) {
                // A pending "reload" from a newView link reloads the page once and is then
                // cleared, so the reload is not repeated.
                if ("reload".equals(type)) {
                    video_webview.reload();
                    type = null;
                }

            }
        }

    }

    /**
     * js点击事件
     */
    public static class JSChange3 {

        public void doShowList(String json) {
            try {
                // json is spliced in unquoted, so callers must pass a valid script literal such as
                // an array or object.
                video_webview.loadUrl("javascript:showlist(" + json + ")");
            } catch (Exception e) {
            }
        }

        public void doShowElem(String storesId) {
            if (storesId != null) {
                try {
                    // storesId is wrapped in single quotes, so an id that itself contains a quote
                    // would end the string early.
                    String url = "javascript:showelem('" + storesId + "')";
                    video_webview.loadUrl(url);
                } catch (Exception e) {
                }
            }
        }
    }

    public class CartCountAndMoney {

        @JavascriptInterface
        public void getCartCountAndMoney() {
            // Both bridge calls pass straight to CommonField.chatNewActivity, which must be set
            // when page script calls them.
            CommonField.chatNewActivity.doCartAnimation();
        }

        @JavascriptInterface
        public void getCartCount() {
            CommonField.chatNewActivity.doCartCount();// 刷新购物车数量
        }
    }

    public void hideCustomView() {
        // Goes through the chrome client so the same teardown runs as when the page ends the video
        // itself.
        xwebchromeclient.onHideCustomView();
    }

    @Override
    public void onDestroy() {
        try {
            // Stops, hides and destroys the view before clearing the static reference, so
            // JSChange1 and JSChange3 cannot keep using it. Exceptions are swallowed so that
            // super.onDestroy always runs.
            video_webview.stopLoading();
            video_webview.setVisibility(View.GONE);
            video_webview.destroy();
            video_webview = null;
            if (context != null) {
                // Undoes setnet's registration only when it happened, since unregistering a
                // receiver that was never registered throws.
                if (isRegisterSetnet) {
                    context.unregisterReceiver(mReceiver);
                    isRegisterSetnet = false;
                }
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // Pauses cookie syncing while the fragment is stopped. onResume starts it again.
        if (csm != null) {
            csm.stopSync();
        }
        super.onStop();
    }

    @Override
    public void onResume() {

        // A null sessionId means the session was not read yet, so the session values and the REST
        // adapter are rebuilt.
        if (sessionId == null) {
            initRestService();
        }
        setOtherListener();

        // After a login flow sets needtorefresh, the page that asked for login is loaded again,
        // and the flag is cleared so it happens once.
        if (CommonField.needtorefresh) {

            if (gotoUrl != null && !gotoUrl.equals("")) {

                try {
                    handleUrl(video_webview, gotoUrl, sessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            CommonField.needtorefresh = false;
        }

        if (csm != null) {
            csm.sync();
        }
        // Registers mReceiver; the flag inside setnet keeps repeated resumes from registering it
        // twice.
        setnet();

        super.onResume();
    }

    // 返回上一个网页
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Meant to be called by the host activity. Returns true only when the page had history and
        // went back; otherwise the activity handles Back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && video_webview.canGoBack()) {
            video_webview.goBack();
            return true;
        }
        return false;
    }

    private void setOtherListener() {
        // Points these static hooks at this instance again on every resume, in case another
        // instance took them over.
        BaseActivity.payListener = this;
        BusinessCommentListActivity.weiYingGouFragment = this;
        WebViewWeiYingGouTitlePopup.weiYingGouFragment = this;
    }

    public void initRestService() {

        // Runs both from onCreateView and from onResume, so it must work while the fragment is
        // attached to an activity.
        activity = getActivity();
        if (context == null) {
            context = activity;
        }
        session = new SessionManager(activity.getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        // Falls back to CommonField.endpoint when the session has no "Domain".
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }

        headIcon = session.getUserDetails().get("ICON");

        // userMode is still null on the first call from onCreateView unless something set the
        // public field earlier.
        if (userMode != null && userMode.equals("M")) {
            url_str = CommonField.myShopPage;
        } else {
            url_str = session.getUserDetails().get("firstPageUrl");// welcome 页面的数据
        }

        sessionId = session.getUserDetails().get("SessionId");

        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = activity;

        String root_url_server_group = CommonField.hostRoot + "/statichtml/bjmovie01";

        String root_url_server_site = root_url_server_group + "/site";
        root_url = root_url_server_group + "/";

        String root_url_server = root_url_server_site + "/public";

        // 初始化RestService
        restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(root_url_server).build();
        restService = restAdapter.create(WPService.class);
    }

    public void checked() {
        // Started on background threads from shouldOverrideUrlLoading. Both methods hand over to
        // myHandler so any UI work runs on the main thread, and each acts only once subject, total
        // and order number are all present.
        if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
            flag = false;
            Message msg = new Message();
            msg.what = IN_ILIPAY_PAGE;
            myHandler.sendMessage(msg);
        }
    }

    public void checked2() {
        if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
            flag = false;
            Message msg = new Message();
            msg.what = IN_PAYPAL_PAGE;
            myHandler.sendMessage(msg);
        }
    }

    // 从url中解析标题栏信息
    private void getBarInfoFromUrl(String url, Boolean handleBar) {
        // A failed decode keeps the raw URL. The rest of the parse works on whichever text
        // results.
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
        }
        barInfo = new BarInfo();
        if (homeStep == 1) {
            barInfo.type = "home";
            homeStep++;
        }
        // "_home_" wins: a home URL is never parsed for beginappi parameters.
        if (url.contains("_home_")) {
            barInfo.type = "home";
            isHome = true;
        } else if (url.contains("beginappi&") && url.contains("&endappi")) {
            // 10 is the length of "beginappi&". For
            // "x?beginappi&navbar=details&ico=a-b&action&endappi", params is
            // "navbar=details&ico=a-b&action".
            String params = url.substring(url.indexOf("beginappi&") + 10, url.indexOf("&endappi"));
            ArrayList<String> paramList = new ArrayList<>();
            if (params.contains("&")) {
                for (String param : params.split("&")) {
                    paramList.add(param);
                }
            } else {
                paramList.add(params);
            }
            for (String param : paramList) {
                String[] keyValue = param.split("=");
                // ico values are split on "-" into icon names, so "ico=a-b" adds a and b. An empty
                // ico adds nothing.
                if (keyValue[0].equals("ico")) {
                    String ico = keyValue.length > 1 ? keyValue[1] : null;
                    if (ico != null && ico.trim().length() > 0) {
                        if (ico.contains("-")) {
                            for (String icoItem : ico.split("-")) {
                                barInfo.alIco.add(icoItem);
                            }
                            continue;
                        }
                        barInfo.alIco.add(ico);
                    }
                    continue;
                }
                // A key without "=" is stored with a null value, so hmAction.get("action") is null
                // for a bare "action" and that link counts as having no action.
                if (keyValue.length < 2) {
                    barInfo.hmAction.put(keyValue[0], null);
                    continue;
                }
                // Only the first value after the key is kept, so "k=1=2" stores "1".
                barInfo.hmAction.put(keyValue[0], keyValue[1]);
            }
            // navbar picks the bar type. Any URL with parameters but no navbar becomes "channel".
            // A URL with neither markers nor "_home_" leaves type null, except on the very first
            // call.
            if (barInfo.hmAction.get("navbar") != null) {
                barInfo.type = barInfo.hmAction.get("navbar");
            } else {
                barInfo.type = "channel";
            }
        }
        // The bar is drawn only when the caller asks for it and no link check is under way.
        if (doHandleBarInfo && handleBar) {
            handleBarInfo(video_webview);
        }
    }

    @Override
    public void jobDone() {
        try {
            requestDomain = AndroidMethod.requestDomain;
            requestDomain = requestDomain.replace("/site/public", "");
            url = requestDomain + "/estores/Home/Cart/orderlist";
            // Each special type is reset to "" after use, so the next completion shows the plain
            // order list. A null ordertype throws and is swallowed, and then nothing loads.
            if (CommonField.ordertype.equals("2")) {
                url = requestDomain + "/estores/Voucher";
                CommonField.ordertype = "";
            }
            if (CommonField.ordertype.equals("3")) {
                url = requestDomain + "/estores/Home/Cart/nowpaylist";
                CommonField.ordertype = "";
            }
            if (CommonField.ordertype.equals("8")) {
                url = requestDomain + "/estores/Home/Cart/orderlist/what/abnormal";
                CommonField.ordertype = "";
            }
            handleUrl(video_webview, url, sessionId);
        } catch (Exception e) {

        }
    }

    @Override
    public void jobDone(Object o) {
        // 点击城市
        String s = o.toString().trim();//当前选择的城市名
        String cur_city_zj = session.getUserDetails().get("cur_city_zj");//最近使用城市
        if (cur_city_zj != null) {//最近城市不为空
            // Moves the pick to the front of the "&&"-joined list. From "B##ub&&A##ua&&", picking
            // "A##ua" removes "A##ua&&" and stores "A##ua&&B##ub&&".
            if (cur_city_zj.contains(s + "&&")) {
                String s1 = cur_city_zj.replace(s + "&&", "");
                session.putSessionInfo("cur_city_zj", s + "&&" + s1);
            } else {
                session.putSessionInfo("cur_city_zj", s + "&&" + cur_city_zj);
            }
        } else {//最近城市为空
            session.putSessionInfo("cur_city_zj", s + "&&");

        }

        String[] ss = o.toString().split("##");
        String cityName = ss[0];//城市名
        String cityUrl = ss[1];//城市url路径

        tv_city.setText(cityName);

        // With a session and a city list, every district whose name matches saves its province,
        // city and district ids and sends one update request, so duplicate names send more than
        // one.
        if (sessionId != null && sessionId.length() > 0) {
            if (null != list) {
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getCity().size(); j++) {
                        CityResponse.City city = list.get(i).getCity().get(j);
                        for (int k = 0; k < city.getDistrict().size(); k++) {
                            CityResponse.District district = city.getDistrict().get(k);
                            if (cityName.equals(district.getRegion_name())) {
                                String province_id = list.get(i).getProvince_id();
                                String city_id = city.getCity_id();
                                String district_id = district.getDistrict_id();
                                session.putSessionInfo("province_id", province_id);
                                session.putSessionInfo("district_id", district_id);
                                session.putSessionInfo("city_id", city_id);
                                RequestUserRegularUpdate();
                            }
                        }
                    }
                }
            }
        }
        String cur_city = session.getUserDetails().get("cur_city");
        userMode = session.getUserDetails().get("mode");
        // cur_city is read before it is overwritten below, so the popup is reopened only for a
        // user who had no city yet and only when more than one distance entry exists.
        if (cur_city == null || "".equals(cur_city)) {
            if (distanceList != null && distanceList.size() > 1) {
                showCityPopuWindow();
            }
        }

        // The chosen city becomes the current city, its URL is saved, and it is stored as the
        // first page that initRestService will later read.
        session.putSessionInfo("cur_city", cityName);
        session.putSessionInfo("cur_city_url", cityUrl);//放入当前路径
        String userUrl;
        // 設置首頁url(welcom)
        session.putUrlToSession(cityUrl, "firstPage");

        if (userMode != null && userMode.equals("M")) {
            userUrl = CommonField.myShopPage;
        } else {
            userUrl = cityUrl;
        }
        try {
            handleUrl(video_webview, userUrl, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jobDone(int payResult, String outTradeNo, String errInfo) {
    }

    @Override
    public void jobDone(int payResult, String outTradeNo, String errInfo, Object other) {
    }

    // 调用login page
    public void startToLogin(String json) {
        // The cookie flag is cleared so the next handleUrl after login sets it again.
        isSetSessionCookie = false;
        String loginToUrl;
        // 9 is the length of "redirect=". For "...page=login&redirect=/a/b" the target is "/a/b".
        // Without the key it is "".
        int redirectIndex = json.indexOf("redirect=");
        loginToUrl = redirectIndex >= 0 ? json.substring(redirectIndex + 9) : "";

        this.session = new SessionManager(this.activity.getApplicationContext());
        session.setLoginToUrlToSession(loginToUrl);

        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("from", "WeiYingGouFragment");
        activity.startActivity(intent);
    }

    // 执行login完回来动作
    public void handleFromLogin() {

        try {
            // After login the first page is loaded again with the new session. initRestService
            // then reads the session value again, replacing what is set here.
            sessionId = "PHPSESSID=" + session.getUserDetails().get("SessionId");
            String firstPageUrl = session.getUserDetails().get("firstPageUrl");

            // 重新刷新解析器
            initRestService();

            handleUrl(video_webview, firstPageUrl, sessionId);
        } catch (Exception e) {

        }
    }

    // 网页调用跳转
    public void handleUrl(WebView webView, String json, String sessionId)
            throws InterruptedException, UnsupportedEncodingException {

        // 设定session
        if (json != null && json.trim().length() > 0) {
            // The cookie is set before the load so the request goes out with the session. A blank
            // URL skips this step.
            setSessionCookie(json);
            isSetSessionCookie = true;
        }

        json = URLDecoder.decode(json, "UTF-8");

        // Login pages are not loaded here. The URL without its marker is remembered in gotoUrl and
        // the native login starts. If both "?page=login" and "&page=login" appear, the second
        // replacement wins.
        if (json.contains("page=login")) {
            if (json.contains("?page=login")) {
                gotoUrl = json.replace("?page=login", "");
            }
            if (json.contains("&page=login")) {
                gotoUrl = json.replace("&page=login", "");
            }
            startToLogin(json);
        } else {
            if (json.contains("_home_")) {
                String hasSession = session.getUserDetails().get("SessionId");
                if (hasSession != null && !hasSession.equals("PHPSESSID=null") && hasSession.trim().length() > 0) {
                    json = json + "?" + hasSession;
                }
            }
            webView.loadUrl(json, extraHeaders);
            preUrl = json;
        }

    }

    // 调用barInfo 根据条件设定TitleBar
    public void handleBarInfo(WebView webView) {

        // Nothing changes until a URL has been parsed. Every control is first reset to a common
        // state, so each type below only has to list what it shows.
        if (barInfo != null) {
            // 先重置各控件可见性
            tv_city.setVisibility(View.GONE);
            iv_city.setVisibility(View.GONE);
            iv_logo.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            ll_search_firstPage.setVisibility(View.GONE);
            mid_linner.setVisibility(View.GONE);
            // A zero width with weight 1 lets the left area take the spare width on inner pages.
            // The home layout sets it back to wrap_content.
            left_linner.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            ll_title.setVisibility(View.VISIBLE);
            ll_cart.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            ll_storetype.setVisibility(View.GONE);
            iv_divide.setVisibility(View.VISIBLE);
            ll_record.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);

            if (barInfo.type != null && barInfo.type.trim().length() > 0) {
                // Home shows the city picker, first-page search and scanner, hides the text title
                // and builds no popup menu.
                if (barInfo.type.equals("home")) {

                    tv_city.setVisibility(View.VISIBLE);
                    iv_city.setVisibility(View.VISIBLE);
                    iv_logo.setVisibility(View.GONE);
                    iv_divide.setVisibility(View.GONE);
                    ll_search_firstPage.setVisibility(View.VISIBLE);
                    iv_scan.setVisibility(View.VISIBLE);//显示扫一扫按钮
                    mid_linner.setVisibility(View.VISIBLE);
                    left_linner.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                    ll_title.setVisibility(View.GONE);
                    iv_cart.setImageResource(R.drawable.cart);

                } else if (barInfo.type.equals("details")) {
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);
                    // The third constructor argument picks the popup variant: 8 for details, 2 for
                    // channel and the fallback, 3 for goods, 10 for stores_home, 4 for stores, 5
                    // for search and 7 for channel2.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity,
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                            8, "WeiYingGouFragment");

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("channel")) {

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 2, "WeiYingGouFragment");
                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("goods")) {

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 3, "WeiYingGouFragment");
                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);

                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("stores_home")) {

                    // stores_home passes "CartListWebActivity" as the owner name, where every
                    // other type passes "WeiYingGouFragment".
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 10, "CartListWebActivity");
                    iv_scan.setVisibility(View.GONE);
                    ll_scan.setVisibility(View.GONE);
                    ll_storetype.setVisibility(View.VISIBLE);
                    ll_searchStore.setVisibility(View.GONE);

                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_cart.setVisibility(View.VISIBLE);// 店铺首页显示购物车

                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_type.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search_in_store),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("stores")) {

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 4, "WeiYingGouFragment");
                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_storetype.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("search")) {

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 5, "WeiYingGouFragment");

                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                } else if (barInfo.type.equals("member")) {
                    // Member pages build no popup, hide the cart and show the record button, which
                    // loads applicationRecUrl.
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_record.setVisibility(View.VISIBLE);
                    ll_cart.setVisibility(View.GONE);
                    btn_record.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            try {
                                handleUrl(video_webview, applicationRecUrl, sessionId);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else if (barInfo.type.equals("channel2")) {
                    // channel2 offers refresh only. initUrl's member list URL carries
                    // navbar=channel2, so that page gets this bar.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 7, "WeiYingGouFragment");
                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_cart.setVisibility(View.GONE);
                    ll_more.setVisibility(View.VISIBLE);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),
                            R.drawable.xiala_down));

                } else {
                    // Unknown types and a blank type build the same bar, with home, message, share
                    // and cart entries.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, 2, "WeiYingGouFragment");
                    WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                            R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG),
                            R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                            R.drawable.xiala_down));

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Shopping_cart),
                            R.drawable.xiala_down));

                }

            } else {
                titlePopup = new WebViewWeiYingGouTitlePopup(activity, LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT, 2, "WeiYingGouFragment");
                WebViewWeiYingGouTitlePopup.weiYingGouFragment = WeiYingGouFragment.this;// 网页上标题点击刷新,首页等
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),
                        R.drawable.xiala_down));

                titlePopup.addAction(new ActionItem(activity, getString(R.string.Shopping_cart),
                        R.drawable.xiala_down));
            }
        }
    }

    // 客服聊天
    private void goChat(String toUserId, String msubject) {
        // Opens customer-service chat with docId as the recipient and msubject as initial content.
        // NEW_TASK with CLEAR_TOP reuses a chat screen already on the stack.
        String icon = session.getUserDetails().get("ICON");
        String userid = session.getUserDetails().get("IdUser");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("to", toUserId);
        intent.putExtra("icon", icon);
        intent.putExtra("actionbar_name", getString(R.string.customer_service));
        intent.putExtra("appid", "7");
        intent.putExtra("userid", userid);
        intent.putExtra("htmlContent", msubject);
        intent.putExtra("fromweiyinggou", "fromweiyinggou");
        intent.putExtra("customer_flag", "DOING");
        activity.startActivity(intent);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // Hides the whole root view while another page is shown. getView is null before
        // onCreateView, so the call then returns early.
        super.setMenuVisibility(menuVisible);
        if (getView() == null) {
            return;
        }
        if (menuVisible) {
            getView().setVisibility(View.VISIBLE);
        } else {
            getView().setVisibility(View.GONE);
        }
    }

    /*设置会话 cookie*/
    private void setSessionCookie(String url) throws InterruptedException {

        String headerNameCookie;
        String valueCookie;

        setCookieManager();
        CookieManager.getInstance().setAcceptCookie(true);

        headerNameCookie = "PHPSESSID=";
        valueCookie = headerNameCookie
                + session.getUserDetails().get("SessionId");

        if (this.endpoint != null) {

            String endDomain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7);
            String[] domains = endDomain.split("/");
            String datas = headerNameCookie
                    + session.getUserDetails().get("SessionId")
                    + ";domain=" + domains[0] + ";path=/";
            csm = CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setCookie(url, datas);
            csm.sync();

        }
    }

    private void setCookieManager() {
        // Installs a java.net.CookieManager subclass as the process-wide default CookieHandler, so
        // java.net connections made in this process keep cookies too. Its put override only
        // delegates to the parent.
        CookieSyncManager.createInstance(getActivity());

        class MyCookieManager extends java.net.CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders)
                    throws IOException {
                super.put(uri, responseHeaders);

            }
        }

        CookieHandler.setDefault(new MyCookieManager());
    }

    public String getXY() {
        // A lookup needs the network provider enabled, a connection, and both location
        // permissions. A missing permission returns null; any other failed check returns JSON with
        // the CommonField values kept from before.
        isHasNet = AndroidMethod.isNetworkConnected(context);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            if (isHasNet) {
                LocationListener mylocationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {

                    }

                    @Override
                    public void onStatusChanged(String provider, int status,
                                                Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                    }
                };
                int checkPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                checkPermission = context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                    return null;
                }
                // The single update uses an empty listener. The value read right after comes from
                // the last known location, so it can be older than this call.
                locationManager.requestSingleUpdate(
                        LocationManager.NETWORK_PROVIDER, mylocationListener,
                        android.os.Looper.getMainLooper());
                Location location = locationManager
                        .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    CommonField.locX = location.getLongitude();
                    CommonField.locY = location.getLatitude();

                    // 坐标转换
                    double[] doubles = MyUtils.transform(CommonField.locY, CommonField.locX);
                    CommonField.locX = doubles[1];
                    CommonField.locY = doubles[0];

                    CommonField.isSuccess = 1;

                }
            }
        }
        // Example result: {"isSuccess":1,"locX":10.5,"locY":20.25,"address":"..."}, with the
        // address inserted as it is.
        msgStr = "{\"isSuccess\":" + CommonField.isSuccess + ",\"locX\":"
                + CommonField.locX + ",\"locY\":" + CommonField.locY
                + ",\"address\":\"" + CommonField.address + "\"}";
        return msgStr;
    }

    public void gotoCart() throws Exception {
        // A cart needs both endpoint and session. Otherwise the login screen opens and
        // CommonField.chatNewActivity is finished.
        if (endpoint != null && sessionId != null) {

            url_str = root_url + "estores/Home/Cart/Cartlist.html";
            Intent intent = new Intent(activity, CartListWebActivity.class);
            intent.putExtra("url", url_str);
            intent.putExtra("activityName", "WeiYingGouFragment");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);

            CommonField.chatNewActivity.finish();
        }
    }

    // 城市选择弹框
    public void showCityPopuWindow() {
        // Rebuilds the popup, centres it under title_weiyinggou, dims the window to 0.8, then
        // shows cached cities at once while getCities fetches a fresh list.
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = manager.getDefaultDisplay().getWidth();
        mScreenHeight = manager.getDefaultDisplay().getHeight();
        getCityPopupWindow();
        cityPopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);
        getCityFromDB();
        getRecentCity();
        getCities();
    }

    // 最近使用的城市，最多三个
    public void getRecentCity() {
        // Keeps at most three entries: count is the length when it is under 4, and 3 otherwise, so
        // five stored cities show three. Trailing empty parts after the last "&&" are dropped by
        // split. Each entry must contain "##".
        recentCity_list.clear();
        String cur_city_zj = session.getUserDetails().get("cur_city_zj");
        if (cur_city_zj != null && !"".equals(cur_city_zj)) {
            String[] cities = cur_city_zj.split("&&");
            int count = cities.length < 4 ? cities.length : 3;
            for (int i = 0; i < count; i++) {
                RecentCity recentCity = new RecentCity();
                recentCity.cityName = cities[i].split("##")[0];
                recentCity.cityUrl = cities[i].split("##")[1];
                recentCity_list.add(recentCity);
            }
        }
        recent_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap is treated like any other city choice and then closes the popup.
                jobDone(recentCity_list.get(position).cityName + "##"
                        + recentCity_list.get(position).getCityUrl());
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });
        recent_city.setAdapter(new RecentCityAdapter(activity, recentCity_list));
    }

    public void getCityFromDB() {
        try {
            // Only posts when a list is already in memory. Otherwise the view waits for getCities.
            if (list != null && list.size() > 0) {
                Message msg = new Message();
                msg.what = 3;
                cityHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getCities() {
        CityRequest request = new CityRequest();
        request.setScopeid(CommonField.scopeid);
        // Sends scopeid. On success the static list is replaced and code 3 redraws the popup. On
        // failure a fixed toast text is shown and the old list stays.
        restService.getCities(request, new Callback<CityResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "\u83b7\u53d6\u57ce\u5e02\u4fe1\u606f\u5931\u8d25", Toast.LENGTH_SHORT)
                        .show();
            }

            @Override
            public void success(CityResponse cityResponse, Response response) {
                System.out.print(cityResponse.toString());
                if (cityResponse.isSuccess()) {
                    try {
                        list = cityResponse.getItems();
                        Message msg = new Message();
                        msg.what = 3;
                        cityHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void hideCartPopuWindow() {
        // Hides only the popup's content; the popup window itself stays open.
        view_popu.setVisibility(View.GONE);
    }

    // 购物车弹框
    public void showCartPopuWindow() {
        // Needs both endpoint and session, or the login screen opens instead. tv_map is shown
        // while the cart popup is open, and the dismiss listener hides it again.
        if (endpoint != null && sessionId != null) {
            tv_map.setVisibility(View.VISIBLE);
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = manager.getDefaultDisplay().getWidth();
            mScreenHeight = manager.getDefaultDisplay().getHeight();
            getwebViewPopupWindow();
            webViewpopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.8f;
            activity.getWindow().setAttributes(params);
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }

    private void initCityPopupwidow() {
        // The measured height is 0 if the title has not been laid out yet, which makes the list
        // taller.
        title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();
        city_popu = View.inflate(activity, R.layout.dw_popuwindow, null);
        LinearLayout ll_city = (LinearLayout) city_popu.findViewById(R.id.ll_city);
        // Width is the screen minus 20 dp. Height is the device height minus the title bar here
        // and the host's title bar and 50 dp. With 1920, 120, 150 and 50 dp at 3x (150), the list
        // is 1500 px tall.
        ll_city.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20.0f);
        ll_city.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height
                - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 50.0f);
        tv_current_city = (TextView) city_popu.findViewById(R.id.tv_current_city);
        lv_city = (ListView) city_popu.findViewById(R.id.lv_city);
        cityheaderView = activity.getLayoutInflater().inflate(R.layout.city_header, null);
        lv_city.addHeaderView(cityheaderView);
        iv_refresh_dw = (ImageView) cityheaderView.findViewById(R.id.iv_refresh_dw);
        tv_dw_city = (TextView) cityheaderView.findViewById(R.id.tv_dw_city);
        tv_suggest_city = (TextView) cityheaderView.findViewById(R.id.tv_suggest_city);
        recent_city = (MyGridView) cityheaderView.findViewById(R.id.recent_city);
        String cur_city = session.getUserDetails().get("cur_city");
        cityStr = cur_city;
        if (cityStr != null && cityStr.trim().length() > 0) {
            tv_current_city.setText(cityStr);
        } else {
            tv_current_city.setText("\u5f85\u9009\u62e9");
        }
        tv_suggest_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds "name##url" from cityHandler. An empty tag does not change the
                // city, but the popup still closes.
                String tag = (String) tv_suggest_city.getTag();
                if (tag != null && !"".equals(tag)) {
                    jobDone(tag);
                }
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });
        iv_refresh_dw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the icon and shows CommonField.dw_district again. When no district is
                // known, a fixed waiting text is shown.
                iv_refresh_dw.startAnimation(rotateAnimation);
                if (CommonField.dw_district != null && !"".equals(CommonField.dw_district)) {
                    tv_dw_city.setText(CommonField.dw_district);
                } else {
                    tv_dw_city.setText("\u5b9a\u4f4d\u4e2d");
                }
            }
        });
        if (CommonField.dw_district != null && !"".equals(CommonField.dw_district)) {
            tv_dw_city.setText(CommonField.dw_district);
        } else {
            tv_dw_city.setText("\u5b9a\u4f4d\u4e2d");
        }
        // Focusable, and a background drawable is set, so touches outside close the popup. The
        // dismiss listener restores full window alpha.
        cityPopupWindow = new PopupWindow(city_popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        cityPopupWindow.getContentView().measure(0, 0);
        popu_width = cityPopupWindow.getContentView().getMeasuredWidth();
        cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        cityPopupWindow.setAnimationStyle(R.style.AnimHead_popup_city);
        cityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
                tv_map.setVisibility(View.GONE);
            }
        });
    }

    private void initWebViewPopupwidow() {
        title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();
        view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow, null);
        WebView popup_webView = (WebView) view_popu.findViewById(R.id.popup_webView);
        setPopuWebViewSetting(popup_webView);
        ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
        // Measured with UNSPECIFIED specs because the view is not attached yet. mImageView_hight
        // keeps the result.
        mImageView_close.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mImageView_hight = mImageView_close.getMeasuredHeight();
        mImageView_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });
        // Same sizing rule as the city list, but with 40 dp instead of 50 dp taken off.
        popup_webView.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20.0f);
        popup_webView.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height
                - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 40.0f);
        popup_webView.clearCache(true);
        popup_webView.setWebViewClient(new PopupWindowWebViewClient());
        popup_webView.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart", extraHeaders);
        // Long presses are consumed so the page gets no default long-press behaviour.
        popup_webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webViewpopupWindow = new PopupWindow(view_popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);
        // Any touch that reaches the popup's root closes it. Returning false lets the touch
        // continue to the views below.
        view_popu.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
                return false;
            }
        });
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.alpha = 1.0f;
                activity.getWindow().setAttributes(params);
                tv_map.setVisibility(View.GONE);
            }
        });
    }

    private void setPopuWebViewSetting(WebView webView) {
        // Same settings as the main view, for the cart page inside the popup.
        WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    private void getwebViewPopupWindow() {
        // Both paths build a fresh popup. An existing one is dismissed first so two are never open
        // at once.
        if (webViewpopupWindow != null) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
            return;
        }
        initWebViewPopupwidow();
    }

    private void getCityPopupWindow() {
        // Same rebuild rule for the city popup. Its views and listeners are new each time it
        // opens.
        if (cityPopupWindow != null) {
            cityPopupWindow.dismiss();
            cityPopupWindow = null;
            initCityPopupwidow();
            return;
        }
        initCityPopupwidow();
    }

    // 注册网络变化广播
    private void setnet() {
        // The action is added before the guard, so the filter gains a copy of it on every resume
        // even when nothing is registered.
        mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        if (isRegisterSetnet) {
            return;
        }
        try {
            context.registerReceiver(mReceiver, mFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isRegisterSetnet = true;
    }

    private void registBroadcast() {
        // Listens for local "android.intent.action.web" broadcasts whose "from" extra is
        // "webview". A missing "web" extra counts as having network. A missing "from" throws and
        // is swallowed.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.web");
        broadcastManager.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    if (intent.getStringExtra("from").equals("webview")) {
                        if (!intent.getBooleanExtra("web", true)) {
                            ll_webview.setVisibility(View.GONE);
                            ll_noweb.setVisibility(View.VISIBLE);
                            System.out.println("Web view no net");
                            hasNet = false;
                        } else {
                            ll_webview.setVisibility(View.VISIBLE);
                            ll_noweb.setVisibility(View.GONE);
                            System.out.println("Web view has net");
                            hasNet = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        }, filter);
    }

    @Override
    public void onClick(View v) {
        try {
            // Tapping the no-network panel loads oldUrl again.
            if (v.getId() == R.id.ll_noweb) {
                handleUrl(video_webview, oldUrl, sessionId);
            }
        } catch (Exception e) {
        }
    }

    private void RequestUserRegularUpdate() {
        UserRegularUpdateRequest request = new UserRegularUpdateRequest();
        // Reports the app version, the ids saved by jobDone(Object), the network type, device
        // details and the cached coordinates as "locX locY". The server's answer and any failure
        // are ignored.
        request.appversion = AndroidMethod.getVersionCode(context);
        request.province_id = session.getUserDetails().get("province_id");
        request.city_id = session.getUserDetails().get("city_id");
        request.district_id = session.getUserDetails().get("district_id");
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                request.xy_source = "wifi";
            } else {
                request.xy_source = "\u6570\u636e\u6d41\u91cf";
            }
        } else {
            request.xy_source = "GPS";
        }
        request.alerttype = "7";
        request.scopeid = CommonField.scopeid;
        request.device = "\u83b7\u53d6\u7248\u672c\u53f7\uff1a" + Build.VERSION.RELEASE
                + ";\u83b7\u53d6\u624b\u673a\u578b\u53f7:" + Build.MODEL + ";";
        request.xy = CommonField.locX + " " + CommonField.locY;
        request.sessionlanguage = CommonField.localLanguage;
        request.device_agent = Build.BRAND + ":" + Build.MODEL;
        request.clientid = CommonField.getuiClientid;
        request.xmpp_active = CommonField.xmppActive;
        restService.userRegularUpdate(sessionId, request, new Callback<UserRegularUpdateResult>() {
            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(UserRegularUpdateResult result, Response response) {
            }
        });
    }

    private void initUrl() {
        if (endpoint != null && endpoint.contains("/site/public")) {
            applicationRecUrl = endpoint.substring(0, endpoint.indexOf("/site/public"))
                    + "/estores/Member/list/index?beginappi&navbar=channel2&endappi";
        }
    }

    public void showShare(String from) {
    }

    /**
     * Index 0 is the most recent city, since jobDone(Object) puts each pick at the front, so the
     * first cell is highlighted. A new cell is inflated for every position.
     */
    class RecentCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RecentCity> recentCities;

        public RecentCityAdapter(Context context, List<RecentCity> recentCities) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.recentCities = recentCities;
        }

        @Override
        public int getCount() {
            return recentCities.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.item_hot_city, null);
            TextView tv_city = (TextView) itemView.findViewById(R.id.city);
            if (position == 0) {
                itemView.setBackgroundResource(R.drawable.text_gb_dw_new);
                tv_city.setTextColor(activity.getResources().getColor(R.color.white));
            }
            tv_city.setText(recentCities.get(position).getCityName());
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Cart links marked action=newView open in their own screen, and promotion links open
            // the news screen with type 8. Both close the popup first. Other links load inside the
            // popup.
            if (url.contains("action=newView")) {
                Intent intent = new Intent(activity, CartListWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            if (url.contains("action=promotion")) {
                Intent intent = new Intent(activity, SystemNewsActivity.class);
                intent.putExtra("type", 8);
                intent.putExtra("title", getString(R.string.str_cuxiao));
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Sets a session cookie after a delay, then loads url. The caller must set url before execute.
     */
    private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
        public String url;

        @Override
        protected void onPreExecute() {
            // Clears stored cookies through AndroidMethod before the wait starts.
            CookieSyncManager.createInstance(activity);
            setCookieManager();
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String valueCookie = "PHPSESSID=" + session.getUserDetails().get("SessionId");
            String domain = endpoint != null ? endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0] : "";
            String datas = "PHPSESSID=" + session.getUserDetails().get("SessionId")
                    + ";domain=" + domain + ";path=/;appscope=3";
            AndroidMethod.clearCookies(getActivity(), 0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.currentThread();
                // Waits 4000 ms off the main thread before the load.
                Thread.sleep(4000);
            } catch (Exception e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // When no cookie was set yet, it is set with an empty domain, twice, each time
                // followed by a sync.
                if (!isSetSessionCookie) {
                    String datas = "PHPSESSID=" + session.getUserDetails().get("SessionId")
                            + ";domain=;path=/;appscope=3";
                    cookieManager.setCookie(url, datas);
                    CookieSyncManager.getInstance().sync();
                    cookieManager.setCookie(url, datas);
                    CookieSyncManager.getInstance().sync();
                }
                video_webview.loadUrl(url, extraHeaders);
                isSetSessionCookie = true;
                isFirstLoad = false;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows one city's districts in a grid. A tap applies the district as "name##mainurl" through
     * jobDone(Object) and closes the popup.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CityResponse.District> hotCitys;

        public HotCityAdapter(Context context, List<CityResponse.District> hotCitys) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.hotCitys = hotCitys;
        }

        @Override
        public int getCount() {
            return hotCitys.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View itemView = inflater.inflate(R.layout.item_hot_city, null);
            TextView tv_city = (TextView) itemView.findViewById(R.id.city);
            ((LinearLayout) itemView.findViewById(R.id.ll_city)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jobDone(hotCitys.get(position).getRegion_name() + "##"
                            + hotCitys.get(position).getMainurl());
                    if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                        cityPopupWindow.dismiss();
                        cityPopupWindow = null;
                    }
                }
            });
            // The district equal to the current city name is highlighted.
            if (cityStr != null && cityStr.equals(hotCitys.get(position).getRegion_name())) {
                itemView.setBackgroundResource(R.drawable.text_gb_dw_new);
                tv_city.setTextColor(getResources().getColor(R.color.white));
            }
            tv_city.setText(hotCitys.get(position).getRegion_name());
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String loadUrl = url;
            // Links off the own site go to any app that handles ACTION_VIEW, and the WebView does
            // not load them. If no app can take them, the error is printed.
            if (!AndroidMethod.isOwnSite(url, endpoint)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            try {
                // The bar is parsed without drawing, so barInfo describes the link before anything
                // loads.
                view.setEnabled(false);
                doHandleBarInfo = false;
                getBarInfoFromUrl(url, true);
                doHandleBarInfo = true;
                if (barInfo.hmAction.get("action") != null) {
                    String paytype = barInfo.hmAction.get("paytype");
                    Boolean complete = true;
                    // Both payment types read subject, total and ordersn, and start the matching
                    // check on a background thread only when all three are non-blank. A blank
                    // paytype skips to the action dispatch.
                    if (paytype != null && paytype.trim().length() > 0) {
                        if (paytype.equals("alipay")) {
                            subject = barInfo.hmAction.get("subject");
                            if (subject == null || subject.trim().length() == 0) {
                                complete = false;
                            }
                            goodsSumPrice = barInfo.hmAction.get("total");
                            if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
                                complete = false;
                            }
                            goodsOrderNum = barInfo.hmAction.get("ordersn");
                            if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
                                complete = false;
                            }
                            if (complete) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checked();
                                    }
                                }).start();
                            }
                        }
                        // Links with another paytype are loaded through handleUrl, and so is the
                        // first payment type. The second type and "chat" are not loaded here.
                        if (!paytype.equals("palpay") && !paytype.equals("chat")) {
                            handleUrl(video_webview, url, sessionId);
                        } else if (paytype.equals("palpay")) {
                            subject = barInfo.hmAction.get("subject");
                            if (subject == null || subject.trim().length() == 0) {
                                complete = false;
                            }
                            goodsSumPrice = barInfo.hmAction.get("total");
                            if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
                                complete = false;
                            }
                            goodsOrderNum = barInfo.hmAction.get("ordersn");
                            if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
                                complete = false;
                            }
                            if (complete) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checked2();
                                    }
                                }).start();
                            }
                        }
                    }
                } else {
                    // A link with no action is loaded through handleUrl. Returning true stops the
                    // WebView from loading it a second time.
                    handleUrl(video_webview, url, sessionId);
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("newView")) {
                    // ordertype 2 or 3 is stored for the next jobDone(), and the "type" parameter
                    // is kept for JSChange1.
                    String ordertype = barInfo.hmAction.get("ordertype");
                    if (ordertype != null && ordertype.trim().length() > 0) {
                        if (ordertype.equals("2")) {
                            CommonField.ordertype = "2";
                        }
                        if (ordertype.equals("3")) {
                            CommonField.ordertype = "3";
                        }
                    }
                    type = barInfo.hmAction.get("type");
                    Intent intent = new Intent(activity, CartListWebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("activityName", "WeiYingGouFragment");
                    startActivity(intent);
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("collect")
                        || barInfo.hmAction.get("action").equals("newcollect")) {
                    AndroidMethod.goToCollect(activity, view, barInfo.hmAction, "WeiYingGouFragment_baoliao");
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("chatgroup")) {
                    AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("chat")) {
                    // Only a non-blank docId opens the chat, but the link is consumed either way.
                    String docId = barInfo.hmAction.get("docId");
                    String msubject = barInfo.hmAction.get("msubject");
                    if (docId != null && docId.trim().length() > 0) {
                        goChat(docId, msubject);
                    }
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("seeAdress")) {
                    geoloc_id = barInfo.hmAction.get("geoloc_id");
                    geoloc_uuid = barInfo.hmAction.get("geoloc_uuid");
                    // Missing coordinates become the text "null" through string joining, so xy can
                    // read "null null".
                    String xloc = "" + barInfo.hmAction.get("xloc");
                    String yloc = "" + barInfo.hmAction.get("yloc");
                    String xy = xloc.trim() + " " + yloc.trim();
                    String address = barInfo.hmAction.get("address");
                    Intent mapIntent = AndroidMethod.getMapIntent(activity);
                    mapIntent.putExtra("geoloc_id", geoloc_id);
                    mapIntent.putExtra("geoloc_uuid", geoloc_uuid);
                    mapIntent.putExtra("xy", xy);
                    mapIntent.putExtra("address", address);
                    mapIntent.putExtra("chatmap", "WeiYingGouFragment");
                    startActivity(mapIntent);
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("commentAdd")) {
                    String docId = barInfo.hmAction.get("docId");
                    // Without a docId the link is not consumed here and falls through to the later
                    // checks.
                    if (docId != null && docId.trim().length() > 0) {
                        Intent intent = new Intent(activity, BusinessCommentListActivity.class);
                        intent.putExtra("docId", docId);
                        intent.putExtra("chatmap", "WeiYingGouFragment");
                        startActivity(intent);
                        loadUrl = preUrl;
                        video_webview.reload();
                        return true;
                    }
                }
                if (barInfo.hmAction.get("action").equals("address")) {
                    AndroidMethod.goToMyCityActivity(activity, view, barInfo.hmAction, "WebActivity");
                    return true;
                }
                if (barInfo.hmAction.get("action").equals("board")) {
                    String dform_id = barInfo.hmAction.get("dform_id");
                    String sn = barInfo.hmAction.get("sn");
                    Intent intent = new Intent(activity, BoardActivity.class);
                    intent.putExtra("dform_id", dform_id);
                    intent.putExtra("dform_sn", sn);
                    AndroidMethod.startTargetActivity(activity, BoardActivity.class, intent,
                            CommonField.boardActivity);
                    return true;
                }
                // Links that reach this point are loaded by the WebView through the default
                // return.
                if (url.contains("_home_")) {
                    isHome = true;
                } else {
                    isHome = false;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return super.shouldOverrideUrlLoading(view, loadUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Kept so the no-network panel can retry this page.
            oldUrl = url;
            if (url.contains("_home_")) {
                isHome = true;
            } else {
                isHome = false;
            }
            tv_title.setText(activity.getString(R.string.loading));
            AndroidMethod.checkUrl(url, false);
            view.setEnabled(false);
            // The bar is drawn here, where the load is known to have started.
            getBarInfoFromUrl(url, true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            overrideUrlSwitch = 0;
            // The title_weiyinggou bar stays hidden until the first page finishes.
            title_weiyinggou.setVisibility(View.VISIBLE);
            if (!url.contains("_home_") && !url.contains("navbar=home")) {
                isHome = false;
            } else {
                isHome = true;
            }
            // Asks the page for its title and share text. The answers come back through the
            // showLocation bridge.
            view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");
            shareTittle = "";
            htmlTittle = "";
            htmlContext = "";
            htmlImageUrl = "";
            view.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
            view.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
            // Parsed again without drawing, so barInfo and the later store URL requests follow the
            // finished URL.
            getBarInfoFromUrl(url, false);
            currentUrl = url;
            if (barInfo != null) {
                view.loadUrl("javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresSearch.value);");
                view.loadUrl("javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresCategory.value);");
            }
            if (clearHistory) {
                video_webview.clearHistory();
                clearHistory = false;
            }
            super.onPageFinished(view, url);
        }
    }

    // 按距离升序排列城市
    public class ComparatorCityDistance implements Comparator {
        /**
         * Orders by distance, smallest first, so cityHandler can take the nearest city at index 0.
         */
        @Override
        public int compare(Object first, Object second) {
            CityDistanceBean firstBean = (CityDistanceBean) first;
            CityDistanceBean secondBean = (CityDistanceBean) second;
            if (firstBean.getDistance() > secondBean.getDistance()) {
                return 1;
            }
            if (firstBean.getDistance() == secondBean.getDistance()) {
                return 0;
            }
            return -1;
        }
    }

    class CityListAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CityResponse.CityItems> list;

        public CityListAdapter(Context context, List<CityResponse.CityItems> list) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each province row inflates one block per city, each holding a district grid. Rows
            // are not recycled; each call builds a new one.
            View itemView = inflater.inflate(R.layout.item_province_list, null);
            TextView tv_province = (TextView) itemView.findViewById(R.id.tv_province);
            LinearLayout ll_province = (LinearLayout) itemView.findViewById(R.id.ll_province);
            tv_province.setText(list.get(position).getRegion_name());
            for (int i = 0; i < list.get(position).getCity().size(); i++) {
                CityResponse.City city = list.get(position).getCity().get(i);
                View cityView = View.inflate(activity, R.layout.item_city_list, null);
                TextView tv_city = (TextView) cityView.findViewById(R.id.tv_city);
                MyGridView hot_city = (MyGridView) cityView.findViewById(R.id.hot_city);
                tv_city.setText(city.getRegion_name());
                hot_city.setAdapter(new HotCityAdapter(activity, city.getDistrict()));
                ll_province.addView(cityView);
            }
            return itemView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

}
