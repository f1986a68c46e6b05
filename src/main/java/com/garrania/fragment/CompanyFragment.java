/*
 * Hosts the company tab, which is built from four parts: a WebView that loads the user's first
 * page with a PHP session cookie, a horizontal board strip kept in step with a ViewPager, a
 * shared-board panel, and a sliding drawer of system notices with unread counts per type.
 * onCreateView must call initValue and initRestService first, because they set context, activity,
 * session, the REST service and the start URL that every later step reads. Taps on links in the
 * WebView go through HelloWebViewClient. It parses a beginappi...endappi segment of each URL into
 * a BarInfo, then either opens a native screen for its action or reloads the URL through
 * handleUrl. Pages call native code through several JavaScript bridge objects; those calls run off
 * the main thread, so bridge methods that change views post to a handler. Several static fields,
 * among them video_webview, list and the store URLs, are shared with other classes and with the
 * static helper classes here.
 */
package com.garrania.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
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
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.ChatNewFrangment;
import com.garrania.ElderlyServicesActivity;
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
import com.garrania.boardfragment.BoardManageActivity;
import com.garrania.boardfragment.DformMenuTwoFragment;
import com.garrania.boardfragment.adapter.DformAdapter_new;
import com.garrania.boardfragment.adapter.ViewPager_TwoAdadpter;
import com.garrania.boardfragment.bean.DformGetRequest;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.popup.ShareWhatsAppMoreDialog;
import com.garrania.boardfragment.utils.MySlidingDrawer;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.collect.util.CollectUtil;
import com.garrania.collect.util.KnowDialog;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.NetUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.contactgroup.ContactList1Activity;
import com.garrania.discord.DisCordActivity;
import com.garrania.entity.PidAndPnameBean;
import com.garrania.inter_face.DoneListener;
import com.garrania.mainbottom.ItemType;
import com.garrania.massemail.entity.MemberShare;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.myaddress.MyUtils;
import com.garrania.news.activity.NewsActivity;
import com.garrania.nfc.NFCActivity;
import com.garrania.rest.CityDistanceBean;
import com.garrania.rest.CityRequest;
import com.garrania.rest.CityResponse;
import com.garrania.sendmessage.SendMessageActivity;
import com.garrania.sendmessage.bean.ProjectIdBean;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.FDBean;
import com.garrania.shopnearby.bean.TagBean;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.systemnews.SystemNewsUtils;
import com.garrania.systemnews.adapter.SystemNewsFragmentAdapter;
import com.garrania.systemnews.adapter.SystemNewsLabelAdapter;
import com.garrania.systemnews.bean.NewsItem;
import com.garrania.systemnews.bean.NewsRequestC;
import com.garrania.systemnews.bean.NewsRequestF;
import com.garrania.systemnews.bean.SetSystemRequest;
import com.garrania.systemnews.bean.SetSystemResponse;
import com.garrania.systemnews.bean.SystemCountRequest;
import com.garrania.systemnews.bean.SystemCountResponse;
import com.garrania.systemnews.bean.SystemNewsLabel;
import com.garrania.systemnews.bean.SystemResponse2;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.views.DragFloatingActionButton;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements DoneListener, so city choices and payment results come back through the jobDone
 * overloads. setOtherListener registers this instance as BaseActivity.payListener on every resume.
 */
public class CompanyFragment extends MyFragment implements View.OnClickListener, DoneListener {
    /**
     * Message codes for myHandler and cityHandler. myHandler has cases only for CHANGETITLE,
     * IN_PAYPAL_PAGE and 8, so the other codes posted to it reach its default branch. cityHandler
     * uses STORESSEARCH to fill the city popup.
     */
    public static final int CHANGETITLE = 1;
    public static final int STORECATEGORY = 2;
    public static final int STORESSEARCH = 3;
    public static final int IN_ILIPAY_PAGE = 4;
    public static final int IN_PAYPAL_PAGE = 5;

    private LinearLayout ll_searchStore, ll_type, left_linner, ll_record;
    private Button btn_record;
    private DragFloatingActionButton fab_plus;
    private DragFloatingActionButton fab, fab_healthy;

    /**
     * Set from whether the current URL contains _home_. getBarInfoFromUrl reads it to decide
     * whether the notice drawer may be shown.
     */
    public static boolean isHome;

    /**
     * initUrl builds applicationRecUrl. storesSearchUrl and storesCategoryUrl are filled when a
     * page reports them through the showLocation bridge, and they stay null until then.
     */
    public static String applicationRecUrl;
    public static String storesSearchUrl;
    public static String storesCategoryUrl;
    private SessionManager session;
    public View view_popu;
    /**
     * City tree from the last getCities response, plus the distances used to pick a suggested
     * city. Because they are static they outlive this instance, and getCityFromDB can reuse the
     * tree without a new request.
     */
    public static ArrayList<CityResponse.CityItems> list;
    public static ArrayList<CityDistanceBean> distanceList;
    private String str_bad_net, str_ask_failure, know_ok, str_note_list_tip;

    private RestAdapter restAdapter;
    private WPService restService;
    private String endpoint, sessionId, requestDomain;
    private TextView tv_title, tv_temp, tv_cart_count;
    public String url;
    private ImageView iv_scan, iv_cart, iv_noweb, iv_city, iv_logo, iv_search, iv_more, iv_back, iv_divide;
    private LinearLayout ll_board_main, ll_board_shared, ll_search_firstPage, ll_search, ll_more;
    private LinearLayout title_newTitle, title_weiyinggou, ll_noweb;
    private RoundImageView iv_head;
    private LinearLayout ll_scan, ll_storetype, ll_share, ll_cart;
    private TextView tv_board_manage, tv_board_shared, tv_board_shared_more;
    /**
     * Measured width of the popup built most recently. It is used to center the popup under the
     * title bar.
     */
    private int popu_width;
    public DformMenuTwoFragment boardSharedFragment;
    /**
     * Static so that the static JSChange1 and JSChange3 helpers can reach it. It refers to the
     * WebView of the instance created most recently, and onDestroy sets it to null. Those helpers
     * therefore need an instance that is still alive.
     */
    public static WebView video_webview;
    public RelativeLayout re_main;
    private View parentView;
    private ProgressBar webView_pg;
    private FrameLayout video_view;
    private View xCustomView;
    private xWebChromeClient xwebchromeclient;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private BarInfo barInfo;
    private WaitDialog waitDialog;
    private ProgressDialog progressDialog;
    private StoreBean bean;

    private String subject;
    public String title;
    private String url_str, tempUrl;
    CookieSyncManager csm;
    CookieManager cookieManager;
    /**
     * context comes from the one-argument constructor or from getActivity() in initValue.
     * initRestService copies it into activity, so activity stays null until that method has run.
     */
    Activity activity;
    public Activity context;
    private LinearLayout ll_title, mid_linner;
    /**
     * shouldOverrideUrlLoading turns this off while it parses a link, so handleBarInfo is called
     * only when a page starts, not when a link is tapped.
     */
    private Boolean doHandleBarInfo = true;

    /**
     * Language headers from AndroidMethod, sent with every loadUrl on the main WebView and the
     * popup WebView. It stays null until onCreateView sets it.
     */
    private Map<String, String> extraHeaders;
    private ScrollView scroll_main;

    private Boolean flag;
    Animation ra;
    private String goodsSumPrice, goodsOrderNum;
    private TextView tv_newVersion, tv_map;
    public RelativeLayout re_map;
    public ImageView iv_close;
    private String geoloc_id, geoloc_uuid;
    private TextView tv_city, tv_current_city, tv_dw_city, tv_suggest_city;
    private ImageView iv_refresh_dw;
    private ListView lv_city;
    private View city_popu;
    /**
     * Both popups are rebuilt each time they are shown, and their close handlers set the field to
     * null after dismissing them.
     */
    private PopupWindow cityPopupWindow, webViewpopupWindow;
    private View cityheaderView;
    private String cityStr;
    private MyGridView recent_city;
    private List<RecentCity> recentCity_list;
    private boolean isRegisterSetnet;
    private IntentFilter mFilter = new IntentFilter();
    public DformAdapter_new dformAdapter;
    private List<DformGetResponse.Item> dformItems;
    private RecyclerView hg_v;
    /**
     * -1 means no board tab has been chosen yet. Tapping the tab that is already at this index
     * refreshes its page instead of switching to it.
     */
    private int currentDformPosition = -1;

    /**
     * Set by getAppShare. With "0" the image-URL callback starts sharing; with "1" the page-URL
     * callback does.
     */
    private String jsCallBackType;
    /**
     * Counts calls to getBarInfoFromUrl only so that the first URL parsed gets the type home.
     * After that first call it stays at 2.
     */
    private int i = 1;
    private ViewPager vp;
    public ViewPager_TwoAdadpter viewPager_twoAdadpter;
    /**
     * One-shot flag: onPageFinished clears the WebView back history after the next page finishes,
     * then resets the flag.
     */
    public boolean clearHistory = false;
    /**
     * Label type to select first when the notice drawer is built. The default -1 matches no label,
     * so the first label is used.
     */
    public static int typeTemp = -1;
    public SystemNewsLabel currentLabel;
    private String root_url;
    private KnowDialog knowDialog;
    /**
     * getXY refreshes this on every call before it reads the location.
     */
    boolean isHasNet = false;

    public NetworkInfo info;
    private WebViewWeiYingGouTitlePopup titlePopup;
    /**
     * islandport is false while xWebChromeClient shows a full-screen video view. firstGotWebTitle
     * becomes true once myHandler has shown a page title.
     */
    public Boolean islandport = true, firstGotWebTitle = false;
    public String userMode;
    /**
     * True once a session cookie has been written for a load. startToLogin resets it, so
     * LoadWebViewTask writes the cookie again.
     */
    private Boolean isSetSessionCookie = false;
    private Boolean isFirstLoad = true;
    private ShareWhatsAppMoreDialog shareWhatsAppMoreDialog;
    private Boolean hasNet = true;

    /**
     * Share data that the page sends back through the showLocation bridge. onPageFinished and
     * message 8 clear these fields before asking the page again.
     */
    private String htmlTittle, htmlContext, htmlImageUrl, shareTittle, htmlFenXiangurl;
    private String from;
    private static String msgStr;
    private LocationManager locationManager;
    /**
     * URL of the page that started most recently. The retry panel reloads it when the network
     * comes back.
     */
    private String oldUrl;
    private String headIcon;
    private String project_id;
    private int zoom = 15;
    private int durationTime = 200;
    private ArrayList<Integer> locationIds = new ArrayList<>();
    int overrideUrlSwitch = 0;

    private ArrayList<SystemNewsLabel> labels;
    private SystemNewsLabelAdapter sysLabelAdapter;
    private SystemNewsFragmentAdapter newsAdapter;
    /**
     * Backing list of newsAdapter. It is final, so the adapter keeps the same list instance; this
     * is why code clears and refills it instead of replacing it.
     */
    private final ArrayList<NewsItem> newsItems = new ArrayList<>();
    /**
     * Separate list of chat entries. Only the failure branch of askSystemNewsData and the success
     * branch of setTypeIsRead read or clear it.
     */
    private final List<ChatNewListInfo> items = new ArrayList<>();

    /**
     * Public no-argument constructor, which the framework needs to recreate a fragment. In that
     * case context stays null until initValue reads getActivity().
     */
    public CompanyFragment() {

    }

    /**
     * Stores the given activity as context before the fragment is attached. instantiation uses
     * this constructor.
     */
    public CompanyFragment(Activity activity) {
        context = activity;
    }

    /**
     * Creates an instance bound to the host activity and stores the page position in its arguments
     * bundle under "position".
     */
    public static Fragment instantiation(int position, Activity context) {
        CompanyFragment fragment = new CompanyFragment(context);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Prepares the state that depends on a context before any view is bound: the network snapshot,
     * the CommonField reference, the refresh animation, localized strings and the board list. It
     * needs a context from either the constructor or getActivity().
     */
    private void initValue() {
        if (context == null)
            context = getActivity();
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The active network is read only once, here. RequestUserRegularUpdate reads this
            // snapshot, so a network change after creation does not change the xy_source it
            // reports.
            info = manager.getActiveNetworkInfo();
        }

        // Publishes this instance as CommonField.companyFragment, so other classes can call into
        // it.
        CommonField.companyFragment = this;
        ra = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One turn takes 1000 ms and setRepeatCount(2) adds two more turns. The locate icon
        // therefore spins three times, about 3 seconds, each time iv_refresh_dw is tapped.
        ra.setDuration(1000l);
        ra.setRepeatCount(2);

        know_ok = context.getString(R.string.know_ok);
        str_bad_net = context.getString(R.string.bad_net);
        str_ask_failure = context.getString(R.string.ask_failure);
        str_note_list_tip = context.getString(R.string.str_note_list_tip);

        recentCity_list = new ArrayList<RecentCity>();

        // The board list starts empty and is passed to AndroidMethod.doBoardRelateItems before
        // dformGet answers. showDformData makes the same call on every response.
        dformItems = new ArrayList<DformGetResponse.Item>();
        AndroidMethod.doBoardRelateItems(context, dformItems);
    }

    @Override
    public View onCreateView(LayoutInflater factory, ViewGroup parentgroup, Bundle savedInstanceState) {
        // The order of these calls matters. initValue sets context. initRestService copies it into
        // activity and loads the session, endpoint, start URL and REST service. initUrl needs that
        // endpoint. The activity calls just below would fail if initRestService had not run.
        parentView = factory.inflate(R.layout.fragment_company, parentgroup, false);
        initValue();
        initRestService();
        initUrl();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);

        // A noCookie extra on the host intent skips writing the session cookie; a restore from
        // saved state skips it too. A failure while writing the cookie is only logged.
        Boolean noCookie = activity.getIntent().getBooleanExtra("noCookie", false);
        if (savedInstanceState == null && noCookie == false) {
            try {
                setSessionCookie(url_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        fab_plus = parentView.findViewById(R.id.fab_plus);
        fab_plus.setVisibility(View.VISIBLE);
        fab_plus.setOnClickListener(this);
        // Returning true consumes the long press on each floating button, so a long press never
        // goes on to fire a click.
        fab_plus.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        fab = parentView.findViewById(R.id.fab);
        fab.setOnClickListener(this);
        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        fab_healthy = parentView.findViewById(R.id.fab_healthy);
        fab_healthy.setOnClickListener(this);
        fab_healthy.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        re_main = parentView.findViewById(R.id.re_main);

        tv_board_manage = parentView.findViewById(R.id.tv_board_manage);
        tv_board_manage.setOnClickListener(this);

        ll_board_main = parentView.findViewById(R.id.ll_board_main);
        hg_v = parentView.findViewById(R.id.hg_v);
        // The board tabs scroll horizontally above the ViewPager. The adapter and the pager keep
        // each other in step through currentDformPosition.
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hg_v.setLayoutManager(layoutManager);

        vp = parentView.findViewById(R.id.vp);

        dformAdapter = new DformAdapter_new(context, dformItems);
        dformAdapter.setDform(new DformAdapter_new.OnDformListener() {
            @Override
            public void onDform(DformGetResponse.Item item) {
            }

            // Example: with page 2 showing, tapping tab 2 asks the pager adapter to refresh that
            // page. Tapping tab 0 moves the pager, and onPageSelected then marks tab 0 in the
            // strip.
            @Override
            public void selectPostion(int pos) {
                if (pos == currentDformPosition) {
                    if (viewPager_twoAdadpter != null)
                        viewPager_twoAdadpter.refreshDformMenuTowFragment(pos);
                } else {
                    vp.setCurrentItem(pos);
                    currentDformPosition = pos;
                }
            }

            @Override
            public void onViewGone(boolean isVisible) {
            }
        });
        hg_v.setAdapter(dformAdapter);

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // When the pager is swiped, this moves the highlight in the tab strip, so the two stay
            // in step in both directions.
            @Override
            public void onPageSelected(int position) {
                currentDformPosition = position;
                dformAdapter.setPostion(position);
                dformAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        ll_board_shared = parentView.findViewById(R.id.ll_board_shared);
        tv_board_shared = parentView.findViewById(R.id.tv_board_shared);
        tv_board_shared.setOnClickListener(this);
        tv_board_shared_more = parentView.findViewById(R.id.tv_board_shared_more);
        tv_board_shared_more.setOnClickListener(this);


        // A synthetic item of type Shared drives the shared-board panel. It is not part of
        // dformItems, so it never appears in the tab strip.
        DformGetResponse.Item sharedItem = new DformGetResponse.Item();
        sharedItem.itemType = DformGetResponse.DformItemType.Shared;

        boardSharedFragment = new DformMenuTwoFragment(context, null, sharedItem);
        // The panel is added through the child fragment manager. commitAllowingStateLoss lets the
        // commit go through even when the state has already been saved.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(R.id.view_board_shared, boardSharedFragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

        // This store title bar stays invisible. showCityPopuWindow and showCartPopuWindow still
        // anchor their popups to it and read its height.
        title_weiyinggou = parentView.findViewById(R.id.title_weiyinggou);
        title_weiyinggou.setVisibility(View.INVISIBLE);

        title_newTitle = parentView.findViewById(R.id.title_newTitle);
        title_newTitle.setVisibility(View.VISIBLE);

        tv_cart_count = parentView.findViewById(R.id.tv_cart_count);
        ll_noweb = parentView.findViewById(R.id.ll_noweb);
        iv_noweb = parentView.findViewById(R.id.iv_noweb);
        ll_noweb.setOnClickListener(this);

        scroll_main = parentView.findViewById(R.id.scroll_main);

        tv_city = parentView.findViewById(R.id.tv_city);
        iv_city = parentView.findViewById(R.id.iv_city);

        iv_logo = parentView.findViewById(R.id.iv_logo);
        iv_divide = parentView.findViewById(R.id.iv_divide);
        tv_title = parentView.findViewById(R.id.tv_title);
        iv_scan = parentView.findViewById(R.id.iv_scan);
        iv_cart = parentView.findViewById(R.id.iv_cart);
        webView_pg = parentView.findViewById(R.id.progressBar1);
        ll_search_firstPage = parentView.findViewById(R.id.ll_search_firstPage);
        mid_linner = parentView.findViewById(R.id.mid_linner);
        left_linner = parentView.findViewById(R.id.left_linner);

        ll_title = parentView.findViewById(R.id.ll_title);
        iv_back = parentView.findViewById(R.id.iv_back);
        iv_search = parentView.findViewById(R.id.iv_search);
        ll_search = parentView.findViewById(R.id.ll_search);
        iv_more = parentView.findViewById(R.id.iv_more);
        ll_more = parentView.findViewById(R.id.ll_more);
        ll_share = parentView.findViewById(R.id.ll_share);
        ll_cart = parentView.findViewById(R.id.ll_cart);

        ll_scan = parentView.findViewById(R.id.ll_scan);
        ll_storetype = parentView.findViewById(R.id.ll_storetype);
        ll_searchStore = parentView.findViewById(R.id.ll_searchStore);
        ll_type = parentView.findViewById(R.id.ll_type);
        ll_record = parentView.findViewById(R.id.ll_record);
        btn_record = parentView.findViewById(R.id.btn_record);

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

        // Shows the city that jobDone(Object) last saved under cur_city, if one has been saved.
        cityStr = session.getUserDetails().get("cur_city");
        if (cityStr != null && cityStr.trim().length() > 0) {
            tv_city.setText(cityStr);
        }

        tv_temp = parentView.findViewById(R.id.tv_temp);
        tv_temp.setVisibility(View.GONE);

        video_webview = parentView.findViewById(R.id.video_webview);

        video_view = parentView.findViewById(R.id.video_view);
        // The settings and the bridge objects are in place before the first loadUrl below, so the
        // first page can already call them.
        setWebViewSettings();

        // Scripts see these objects as window.showLocation, window.showImage and so on.
        // showLocation, showQr, showMedia and handleclock are separate JsHandler instances with
        // the same methods, so a page can reach them under any of those names.
        video_webview.addJavascriptInterface(new JsHandler(), "showLocation");
        video_webview.addJavascriptInterface(new JsHandlerImage(), "showImage");
        video_webview.addJavascriptInterface(new JsHandlerPhone(), "openPhone");
        video_webview.addJavascriptInterface(new JsHandler(), "showQr");
        video_webview.addJavascriptInterface(new JsHandler(), "showMedia");

        video_webview.addJavascriptInterface(new JsHandler(), "handleclock");
        xwebchromeclient = new xWebChromeClient();

        initTitleView(parentView);

        video_webview.addJavascriptInterface(new StopProgressDialogInterface(), "stopProgressDialog");
        video_webview.addJavascriptInterface(new CartCountAndMoney(), "cartCountAndMoney");


        extraHeaders = AndroidMethod.getLanguageHeaders(activity);

        // The first load uses url_str from initRestService: the shop page in mode M, otherwise the
        // firstPageUrl stored in the session.
        video_webview.loadUrl(url_str, extraHeaders);

        video_webview.setWebViewClient(new HelloWebViewClient());
        video_webview.setWebChromeClient(xwebchromeclient);
        // clearCache(true) also removes cached files on disk. Together with LOAD_NO_CACHE, pages
        // are fetched from the network.
        video_webview.clearCache(true);

        tv_map = parentView.findViewById(R.id.tv_map);
        re_map = parentView.findViewById(R.id.re_map);

        iv_close = parentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tells the page that its store map is closed before hiding the native map
                // overlay, so the page and the app agree on its state.
                if (video_webview != null) {
                    video_webview.loadUrl("javascript:setStoreMapStatusPhp('0')");
                }
                re_map.setVisibility(View.GONE);

            }
        });
        rl_ad_view = parentView.findViewById(R.id.rl_ad_view);
        ad_view_container = parentView.findViewById(R.id.ad_view_container);
        ad_view_close = parentView.findViewById(R.id.ad_view_close);
        ad_view_close.setOnClickListener(this);

        // adShow is true when the fragment is created, so the ad view is set up here on every
        // creation. Closing the ad later only hides it.
        if (adShow) {
            AndroidMethod.initAdView(activity, ad_view_container, ad_view_close);
        }

        // The notice drawer is built before the requests below, because those requests fill its
        // adapters.
        initSystemNewsView(parentView);

        // what 1 is CHANGETITLE. After one second tv_title shows whatever title holds at that
        // moment, which is null if the page has not reported a title yet, and firstGotWebTitle
        // becomes true.
        myHandler.sendEmptyMessageDelayed(1, 1 * 1000);

        // Starts three independent requests: the boards, the notice counts and the notice list for
        // the selected label.
        refreshDforms();
        getInstantMsg_count();
        askSystemNewsData(currentLabel);

        shareWhatsAppMoreDialog = new ShareWhatsAppMoreDialog(activity);
        return parentView;
    }

    /**
     * While the drawer shows, its title height is added as bottom padding so the scroll content
     * can move clear of it; otherwise the padding is 0.
     */
    private void setScrollMainPadding(boolean isShowSys) {
        int paddingBottom = isShowSys ? this.getSysTitleHeight() : 0;
        this.scroll_main.setPadding(scroll_main.getPaddingLeft(), scroll_main.getPaddingTop(), scroll_main.getPaddingRight(), paddingBottom);
    }

    /**
     * Sets up the shared title bar for this tab. The head icon, title, scanner, task search and
     * refresh buttons are shown, and the plus and more buttons are hidden.
     */
    private void initTitleView(View parentView) {
        LinearLayout ll_head = parentView.findViewById(R.id.ll_head);
        tv_newVersion = parentView.findViewById(R.id.tv_newVersion);
        iv_head = parentView.findViewById(R.id.iv_head);

        View iv_temp = parentView.findViewById(R.id.iv_temp);
        LinearLayout ll_search_title = parentView.findViewById(R.id.ll_search_title);
        TextView textView_title = parentView.findViewById(R.id.textView_title);
        ImageView iv_scaner_title = parentView.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus_title = parentView.findViewById(R.id.iv_plus_title);
        ImageView iv_contact_title = parentView.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh_title = parentView.findViewById(R.id.iv_refresh_title);
        ImageView iv_more_title = parentView.findViewById(R.id.iv_more_title);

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
        iv_temp.setVisibility(View.GONE);
        textView_title.setVisibility(View.VISIBLE);

        iv_scaner_title.setVisibility(View.VISIBLE);
        iv_plus_title.setVisibility(View.GONE);
        iv_contact_title.setVisibility(View.VISIBLE);
        iv_refresh_title.setVisibility(View.VISIBLE);
        iv_more_title.setVisibility(View.GONE);
    }

    /**
     * The icon with the contact id opens the task search in to-do mode.
     */
    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_contact_title: {
                    Intent intent = new Intent(context, SearchTaskActivity.class);
                    intent.putExtra("is_from_todo_page", true);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_plus_title:
                    startActivity(new Intent(context, IssueWorkActivity.class));
                    break;
                // Refresh reloads the chat unread count, the boards and the web page. Through
                // sysHandler it also reloads the notice counts and list. An exception in any step
                // silently skips the steps after it.
                case R.id.iv_refresh_title:
                    try {
                        if (CommonField.chatNewActivity != null) {
                            CommonField.chatNewActivity.getUnreadAllCount1();
                        }
                        refreshDforms();
                        video_webview.reload();
                        sysHandler.sendEmptyMessage(1);
                    } catch (Exception e) {
                    }
                    break;
                case R.id.iv_scaner_title:
                    startActivity(new Intent(context, CaptureActivity.class));
                    break;
                // Tapping the head icon switches the host to its settings tab.
                case R.id.ll_head:
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The new icon is stored only when the title view exists. Before onCreateView the value is
     * dropped, and initRestService later reads the icon from the session.
     */
    public void refreshUserHeadIcon(String headIcon) {
        if (iv_head != null) {
            this.headIcon = headIcon;
            AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        }
    }

    /**
     * Fixes the page text zoom at 100 so system font scaling does not resize it, and loads pages
     * without the cache. It turns on JavaScript, DOM storage and geolocation, and sets mixed
     * content to compatibility mode. AndroidMethod.setWebViewUA sets the user agent last.
     */
    public void setWebViewSettings() {
        WebSettings webSettings = video_webview.getSettings();
        webSettings.setBuiltInZoomControls(false);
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
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        AndroidMethod.setWebViewUA(activity, video_webview);
    }

    /**
     * Tears the WebView down before super runs: stop, hide, destroy, then clear the static
     * reference. The receiver is unregistered only if setnet registered it. Any exception is
     * swallowed, so super.onDestroy always runs.
     */
    @Override
    public void onDestroy() {
        try {
            video_webview.stopLoading();
            video_webview.setVisibility(View.GONE);
            video_webview.destroy();
            video_webview = null;
            if (context != null && isRegisterSetnet) {
                context.unregisterReceiver(mReceiver);
                isRegisterSetnet = false;
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    /**
     * Fills the city popup on the main thread. It needs initCityPopupwidow to have created
     * tv_suggest_city and lv_city, and it does nothing while list is null.
     */
    private Handler cityHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case STORESSEARCH:
                    if (list != null) {
                        // Sorting puts the nearest city first. Its tag, "name##mainurl", has the
                        // form that jobDone(Object) splits when the suggestion is tapped. Without
                        // distances, the suggestion shows a placeholder saying the distance is
                        // being calculated.
                        if (distanceList != null && distanceList.size() > 0) {
                            ComparatorCityDistance comparatorCityDistance = new ComparatorCityDistance();
                            Collections.sort(distanceList, comparatorCityDistance);

                            tv_suggest_city.setText(distanceList.get(0).getRetion_name());
                            tv_suggest_city.setTag(distanceList.get(0).getRetion_name() + "##" + distanceList.get(0).getMainurl());
                        } else {
                            tv_suggest_city.setText("计算中");
                        }
                        CityListAdapter cityListAdapter = new CityListAdapter(activity, list);
                        lv_city.setAdapter(cityListAdapter);
                    }
                    break;
            }
        }
    };
    /**
     * Set from the type parameter of a newView link. JSChange1 consumes the value "reload" once.
     */
    private static String type;

    /**
     * Asks the page to refresh its cart data. If the last cart link carried type=reload, it then
     * reloads the page once and clears the flag, so later calls do not reload.
     */
    public static class JSChange1 {
        public void doJSChange() {
            try {
                video_webview.loadUrl("javascript:getCartData()");
            } catch (Exception e) {
            }
            if (type != null && "reload".equals(type)) {
                video_webview.reload();
                type = null;
            }
        }
    }

    /**
     * doShowList inserts js without quotes, so callers must pass a valid JavaScript expression
     * such as a JSON literal. doShowElem wraps mapid in single quotes and skips a null value.
     */
    public static class JSChange3 {

        public void doShowList(String js) {

            try {
                String j = "javascript:showlist(" + js + ")";
                video_webview.loadUrl(j);
            } catch (Exception e) {
            }
        }

        public void doShowElem(String mapid) {
            if (mapid != null) {
                try {
                    String j = "javascript:showelem('" + mapid + "')";
                    video_webview.loadUrl(j);
                } catch (Exception e) {
                }
            }
        }
    }


    /**
     * Created on the main thread, so it runs the view updates that bridge threads and worker
     * threads post here, since those threads cannot touch views directly.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case CHANGETITLE:
                    tv_title.setText(title);
                    tv_title.setTextColor(android.graphics.Color.BLACK);
                    firstGotWebTitle = true;
                    break;
                case IN_PAYPAL_PAGE:
                    Toast.makeText(activity, "no support", Toast.LENGTH_SHORT).show();
                    break;
                // Posted by getAppShare. It clears the old share data, then reads four hidden
                // fields of the page and sends each value back through showLocation. The image-URL
                // or page-URL callback then starts sharing, chosen by jsCallBackType.
                case 8:
                    shareTittle = "";
                    htmlTittle = "";
                    htmlContext = "";
                    htmlImageUrl = "";
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");
                    video_webview.loadUrl("javascript:window.showLocation.getFenxiangHtmlUrl(document.getElementById(\"getDomUrl\").value);");
                    break;


                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Handles the store title bar buttons. Every load goes through handleUrl, so the session
     * cookie is written first. Exceptions are only logged, including the one from a store URL that
     * the page has not reported yet.
     */
    View.OnClickListener barClickListener = new View.OnClickListener() {
        Intent intent;

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    // Back steps through WebView history only. On the first page nothing happens
                    // here.
                    case R.id.iv_back:
                        if (video_webview.canGoBack()) {
                            re_map.setVisibility(View.GONE);
                            video_webview.goBack();
                        }
                        break;
                    case R.id.ll_scan:
                    case R.id.iv_scan:
                        intent = new Intent();
                        startActivity(new Intent(activity, CaptureActivity.class));
                        break;

                    case R.id.ll_more:
                        titlePopup.show(v);
                        break;
                    case R.id.ll_search:
                        // Search overwrites url_str, which initRestService set to the start page,
                        // so any later code reading url_str gets the search URL.
                        url_str = root_url + "estores/Home/Search";
                        handleUrl(video_webview, url_str, sessionId);
                        re_map.setVisibility(View.GONE);
                        break;
                    // ll_searchStore loads storesCategoryUrl and ll_type loads storesSearchUrl. In
                    // onPageFinished, the page's urlStoresSearch value is the one stored into
                    // storesCategoryUrl, and the other way round.
                    case R.id.ll_searchStore:
                        handleUrl(video_webview, storesCategoryUrl, sessionId);
                        break;
                    case R.id.ll_type:
                        handleUrl(video_webview, storesSearchUrl, sessionId);
                        break;
                    case R.id.ll_search_firstPage:
                        // Example: with scopeid 12 this loads root_url +
                        // "estores/Home/Search?scopeid=12".
                        url_str = root_url + "estores/Home/Search?scopeid=" + CommonField.scopeid;
                        handleUrl(video_webview, url_str, sessionId);
                        break;
                    case R.id.ll_share:
                        showShare(from);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private String str_unread_notice;
    private String str_all_notice;
    /**
     * Once the user closes the drawer, isHaveUnSeenData keeps it hidden for the rest of this
     * instance, whatever the counts are.
     */
    private boolean isClosedByHand = false;
    private View sys_re_title;
    private TextView tv_clear;
    private MySlidingDrawer mySlidingDrawer;
    private ImageView sys_iv_progress;
    private TextView sys_tv_type, sys_tv_prompt;

    private SwitchButton sys_switch;
    private RelativeLayout rl_ad_view;
    private FrameLayout ad_view_container;
    private ImageView ad_view_close;
    /**
     * The ad close button clears this field, and showHideAdview then never shows the ad again.
     */
    private boolean adShow = true;

    // 系统消息
    private void initSystemNewsView(View parentView) {
        // Builds the drawer of system notices: a strip of type labels and a list of notices for
        // the selected label. The switch starts checked, which means only unread notices are
        // requested; toggling it requests the list again.
        mySlidingDrawer = parentView.findViewById(R.id.mySlidingDrawer);
        sys_re_title = parentView.findViewById(R.id.re_title_sys);
        sys_iv_progress = parentView.findViewById(R.id.iv_progress_sys);
        sys_tv_type = parentView.findViewById(R.id.tv_type_sys);
        sys_tv_prompt = parentView.findViewById(R.id.tv_prompt_sys);
        tv_clear = parentView.findViewById(R.id.tv_clear);
        sys_switch = parentView.findViewById(R.id.switch_sys);

        ImageView iv_close = parentView.findViewById(R.id.iv_close_sys);
        RecyclerView sysTypeRV = parentView.findViewById(R.id.recyclerView_type_sys);
        sysTypeRV.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView sysRV = parentView.findViewById(R.id.recyclerView_sys);
        sysRV.setLayoutManager(new LinearLayoutManager(context));

        mySlidingDrawer.setHandleId(R.id.re_flag_sys);
        mySlidingDrawer.setTouchableIds(new int[]{R.id.tv_clear, R.id.switch_sys, R.id.iv_close_sys});
        sys_switch.setChecked(true);
        sys_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                askSystemNewsData(currentLabel);
            }
        });

        // The drawer starts hidden. isHaveUnSeenData shows it once the all-notices label has a
        // positive count and the user has not closed it.
        mySlidingDrawer.setVisibility(View.GONE);
        mySlidingDrawer.close();
        tv_clear.setClickable(true);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTypeIsRead();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() { //关闭
            @Override
            public void onClick(View view) {
                isClosedByHand = true;
                mySlidingDrawer.setVisibility(View.GONE);
                setScrollMainPadding(false);
            }
        });
        // labels must not be empty: labels.get(0) is the fallback label here, and setTypeIsRead
        // uses it to hold the total.
        labels = SystemNewsUtils.getSystemNewsLabels(context);

        // Example: with typeTemp 8 and labels of types 0, 15 and 8, the third label is chosen.
        // With the default -1 nothing matches and the first label is used.
        for (int i = 0; i < labels.size(); i++) {
            SystemNewsLabel l = labels.get(i);
            if (l.type == typeTemp) {
                currentLabel = l;
                break;
            }
        }
        if (currentLabel == null)
            currentLabel = labels.get(0);

        sysLabelAdapter = new SystemNewsLabelAdapter(context, CompanyFragment.this, labels);
        sysTypeRV.setAdapter(sysLabelAdapter);
        newsAdapter = new SystemNewsFragmentAdapter(context, CompanyFragment.this, newsItems);
        sysRV.setAdapter(newsAdapter);

        str_bad_net = context.getString(R.string.bad_net);
        ask_fail = context.getString(R.string.ask_failure);
        str_all_notice = context.getString(R.string.str_all_notice);
        str_unread_notice = context.getString(R.string.str_unread_notice);
        setTypeText(currentLabel);
        setSystemNewsMsg();
    }

    /**
     * The label argument is not read. The caption depends only on the switch: unread notices when
     * it is checked, all notices when it is not.
     */
    private void setTypeText(SystemNewsLabel label) {
        if (sys_switch.isChecked()) {
            sys_tv_type.setText(str_unread_notice);
        } else {
            sys_tv_type.setText(str_all_notice);
        }
    }

    /**
     * Picks the empty-list text for the current mode and fills its placeholder with the label
     * title, or with an empty string for the all label (type 0). Nothing changes while activity is
     * still null.
     */
    public void setSystemNewsMsg() {
        int resId;
        if (sys_switch.isChecked()) {
            resId = R.string.no_unread_news;
        } else {
            resId = R.string.no_news;
        }
        String str = "";
        if (activity != null) {
            if (currentLabel.type == 0) {
                str = String.format(activity.getString(resId), "");
            } else {
                str = String.format(activity.getString(resId), currentLabel.title);
            }
        } else {
            return;
        }
        sys_tv_prompt.setText(str);
    }

    /**
     * Stamp of the newest list request. A response that carries an older stamp is dropped.
     */
    private long lastAskTime = 0L;

    /**
     * Example: requests stamped 1000 and 1005 are both in flight. When the first one answers,
     * lastAskTime is already 1005, so its result is ignored and only the later request fills the
     * list.
     */
    public void askSystemNewsData(SystemNewsLabel label) {
        long time = System.currentTimeMillis();
        lastAskTime = time;
        askSystemNewsData(time, label);
    }

    /**
     * Empties the list at once, then fills it from one page of up to 40 notices for the label.
     */
    public void askSystemNewsData(final long time, final SystemNewsLabel systemNewsLabel) {

        setTypeText(systemNewsLabel);
        // When offline, the list is emptied and the bad-network text replaces the spinner; no
        // request is sent.
        if (!CollectUtil.isNetworkConnected(context)) {
            newsItems.clear();
            newsAdapter.notifyDataSetChanged();
            sys_iv_progress.setVisibility(View.GONE);
            sys_tv_prompt.setText(str_bad_net);
            sys_tv_prompt.setVisibility(View.VISIBLE);
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        newsItems.clear();
        newsAdapter.notifyDataSetChanged();
        sys_iv_progress.setVisibility(View.VISIBLE);
        sys_tv_prompt.setVisibility(View.GONE);

        NewsRequestF request;
        // NewsRequestC adds is_read=false, so only unread notices come back while the switch is
        // on.
        if (sys_switch.isChecked()) {
            NewsRequestC requestC = new NewsRequestC();
            requestC.is_read = false;
            request = requestC;
        } else {
            request = new NewsRequestF();
        }
        ArrayList<Integer> types = new ArrayList<>();
        // Example: with labels of types 0, 15, 4 and 8 and the all label selected, the request
        // asks for [15, 4, 8]. The 15, 16 and 1516 labels all ask for 15 only. Any other label
        // asks for its own type.
        if (systemNewsLabel.type == 0) {
            types.add(15);
            for (SystemNewsLabel labelBean : labels) {
                if (labelBean.type != 0 && !types.contains(labelBean.type)) {
                    types.add(labelBean.type);
                }
            }
        } else if (systemNewsLabel.type == 15 || systemNewsLabel.type == 16 || systemNewsLabel.type == 1516) {
            types.add(15);
        } else {
            types.add(systemNewsLabel.type);
        }
        request.search_type = "unread_recent";
        request.im_type = new ArrayList<>();
        request.im_type.addAll(types);
        // newsItems was cleared just above, so itemsIndexMin is always 0 here and every request
        // starts from the first notice.
        request.itemsIndexMin = newsItems.size();
        request.itemsLimit = 40;


        restService.getInstantMsgsNew(sessionId, request, new Callback<SystemResponse2>() {
            @Override
            public void success(SystemResponse2 systemResponse, Response response) {
                // error -9 sends the user to login, whichever label is showing.
                if (systemResponse != null && systemResponse.error == -9) {
                    AndroidMethod.goToLogin(activity, session);
                    return;
                }
                // The result is applied only if the same label is still selected and no newer
                // request has started; otherwise a late reply would overwrite newer data.
                if (systemNewsLabel == currentLabel && lastAskTime == time) {
                    sys_iv_progress.setVisibility(View.GONE);
                    newsItems.clear();
                    if (systemResponse != null && systemResponse.items != null && systemResponse.items.size() > 0) {
                        newsItems.addAll(systemResponse.items);
                        sys_tv_prompt.setVisibility(View.GONE);
                        newsAdapter.notifyDataSetChanged();
                    } else {
                        newsAdapter.notifyDataSetChanged();
                        sys_tv_prompt.setVisibility(View.VISIBLE);
                        setSystemNewsMsg();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On failure the spinner is hidden and the failure text is shown, unless the chat
                // items list still holds entries. In unread mode that list is emptied first.
                if (systemNewsLabel == currentLabel && lastAskTime == time) {
                    if (sys_switch.isChecked())
                        items.clear();
                    sys_iv_progress.setVisibility(View.GONE);
                    if (items.size() > 0) {
                        sys_tv_prompt.setVisibility(View.GONE);
                    } else {
                        sys_tv_prompt.setVisibility(View.VISIBLE);
                        sys_tv_prompt.setText(ask_fail);
                    }
                    newsAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * Marks the tapped notice as read, then opens the screen for its type. isread 1 means unread;
     * items read locally get 0.
     */
    public void onMsgClick(int position, NewsItem item) {
        String appid = item.appid;
        if (appid == null) {
            appid = "";
        }
        // isread is copied before setMsgRead sets it to 0, so the branches below still see the
        // item's unread state.
        int isread = item.isread;
        // Task notices, dynamic notices and type-13 notices with appid 138 are grouped by
        // formdocid: every loaded item with that formdocid is marked read. The server is told only
        // when the tapped item was unread, and it gets the item's id, while the other notice
        // screen is updated by formdocid.
        if (SystemNewsUtils.isTaskOrDynamic(item.type) || (item.type == 13 && "138".equals(appid))) {
            setMsgRead(item.formdocid);
            if (isread == 1) {
                setInstantMsgsIsRead(item.id, item.formdocid);
            }

        } else {
            if (isread == 1) {
                setMsgRead(item.id);
                setInstantMsgsIsRead(item.id, null);
            }
        }
        // Type 14 is only marked read; it opens nothing.
        if (item.type == 14) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("flag", "SystemNewsActivity");
        // Types 5 to 7 need a formdocid. appid 4 opens the business page; any other appid opens
        // the news page.
        if (item.type == 5 || item.type == 6 || item.type == 7) {
            if (item.formdocid == null || "".equals(item.formdocid)) {
                return;
            }
            intent.putExtra("docId", item.formdocid);
            if (appid != null && "4".equals(appid)) {
                intent.setClass(context, BusinessActivity.class);
            } else {
                intent.setClass(context, NewsActivity.class);
            }
            startActivity(intent);
        } else if (item.type == 4 || item.type == 8 || item.type == 9 || item.type == 11) {
            AndroidMethod.openWebView(context, item.url, intent);
        } else if (item.type == 10) {
            intent.setClass(context, ContactList1Activity.class);
            int cc = 0;
            for (NewsItem newsItem : newsItems) {
                if (newsItem.isread == 1) {
                    cc++;
                }
            }
            if (cc > 0) {
                intent.putExtra("itemCount", cc);
            }
            startActivity(intent);
        } else if (item.type == 13) {
            intent.putExtra("to", item.formdocid);
            intent.putExtra("id", item.forumnoteid);
            if ("1".equals(appid)) {
                intent.setClass(context, ChatActivity.class);
                intent.putExtra("appid", "1");
            } else if ("138".equals(appid)) {
                intent.setClass(context, TaskDetailActivity.class);
                intent.putExtra("appid", "138");
                intent.putExtra("docId", item.formdocid);
            } else {
                return;
            }
            if (!"138".equals(appid) && item.chat_name != null)
                intent.putExtra("actionbar_name", item.chat_name);
            startActivity(intent);
        } else if (item.type == 15 || item.type == 16) {
            intent.setClass(context, TaskDetailActivity.class);
            intent.putExtra("docId", item.formdocid);
            intent.putExtra("id", item.forumnoteid);
            startActivity(intent);
        }
    }

    private String ask_fail;

    /**
     * Copies the read state into CommonField.systemNewsFragment when that screen exists, then
     * reports the single id as read to the server. On success the counts are fetched again;
     * failures are ignored.
     */
    public void setInstantMsgsIsRead(int id, String formdocid) {
        if (CommonField.systemNewsFragment != null) {
            if (formdocid == null)
                CommonField.systemNewsFragment.updateSystemNewsStatus(id);
            else
                CommonField.systemNewsFragment.updateSystemNewsStatus(formdocid);
        }
        SetSystemRequest.ItemReadRequest request = new SetSystemRequest.ItemReadRequest();
        SetSystemRequest.Item item = new SetSystemRequest.Item();
        item.id = id;
        item.isread = true;
        request.items.add(item);
        restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
            @Override
            public void success(SetSystemResponse response, Response response1) {

                if (response != null && response.isSuccess) {
                    getInstantMsg_count();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * An Integer matches the first item with that id and redraws that row. A String marks every
     * item with that non-empty formdocid and redraws the whole list. Null and any other type are
     * ignored.
     */
    public void updateSystemNewsStatus(Object objId) {
        if (objId == null)
            return;
        if (objId instanceof Integer) {
            int id = (Integer) objId;
            for (int i = 0; i < newsItems.size(); i++) {
                NewsItem member = newsItems.get(i);
                if (member.id == id) {
                    member.isread = 0;
                    newsAdapter.notifyItemChanged(i);
                    break;
                }
            }
        } else if (objId instanceof String) {
            String formdocid = (String) objId;
            for (NewsItem member : newsItems) {
                if (member.formdocid != null && !"".equals(member.formdocid) && formdocid.equals(member.formdocid)) {
                    member.isread = 0;
                }
            }
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Matches items the same way as updateSystemNewsStatus but does not notify the adapter. An int
     * argument autoboxes to Integer, so it matches by id.
     */
    public void setMsgRead(Object objId) {
        if (objId == null)
            return;
        if (objId instanceof Integer) {
            int id = (Integer) objId;
            for (int i = 0; i < newsItems.size(); i++) {
                NewsItem member = newsItems.get(i);
                if (member.id == id) {
                    member.isread = 0;
                    break;
                }
            }
        } else if (objId instanceof String) {
            String formdocid = (String) objId;
            for (NewsItem member : newsItems) {
                if (member.formdocid != null && !"".equals(member.formdocid) && formdocid.equals(member.formdocid)) {
                    member.isread = 0;
                }
            }
        }
    }

    /**
     * Fetches the unread total for each type and writes them into the labels. When offline it does
     * nothing, and the old counts stay.
     */
    public void getInstantMsg_count() {
        if (!CollectUtil.isNetworkConnected(context)) {
            return;
        }
        SystemCountRequest request = new SystemCountRequest();
        request.setScopeid(CommonField.scopeid);
        request.setId_user(CommonField.idUser);
        restService.getInstantMsg_count(sessionId, request, new Callback<SystemCountResponse>() {
            @Override
            public void success(SystemCountResponse systemCountResponse, Response response) {
                if (systemCountResponse != null) {
                    if (systemCountResponse.error == -9) {
                        AndroidMethod.goToLogin(activity, session);
                    } else if (systemCountResponse.items != null) {
                        // Only known types are kept: 1516 is stored under key 15, and types 0, 4,
                        // 8, 9, 11 and 13 under their own keys. Any other type is dropped, and a
                        // later item with the same key replaces an earlier one.
                        HashMap<Integer, SystemCountResponse.Item> map = new HashMap<>();
                        for (SystemCountResponse.Item item : systemCountResponse.items) {
                            if (item.type == 1516) {
                                map.put(15, item);
                            } else if (item.type == 0 || item.type == 9 || item.type == 13 || item.type == 8 || item.type == 4 || item.type == 11) {
                                map.put(item.type, item);
                            }
                        }
                        int systemCount = 0;
                        int selfConute = 0;
                        // A label with no entry in the map keeps its previous count.
                        for (SystemNewsLabel label : labels) {
                            SystemCountResponse.Item item = map.get(label.type);
                            if (item != null) {
                                label.count = item.total;
                            }
                            if (label.type == 15) {
                                selfConute = label.count;
                            } else if (label.type == 0) {
                                systemCount = label.count;
                            }
                            isHaveUnSeenData(label);
                        }

                        // Example: with an all-label total of 12 and a 1516 total of 5, the chat
                        // screen gets refreshSysCount(7, 5), which is the system part without the
                        // self part, followed by the self part.
                        if (CommonField.chatNew2Frangment != null) {
                            CommonField.chatNew2Frangment.refreshSysCount(systemCount - selfConute, selfConute);
                        }
                        if (CommonField.systemNewsFragment != null) {
                            // The same map is passed on, so the separate notice screen shows the
                            // same counts.
                            CommonField.systemNewsFragment.updateSystemNewsLabel(map);
                        }
                        sysLabelAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Only the all label (type 0) changes the drawer: it is shown for a count above 0 and hidden
     * for 0 or less, and it always stays hidden once the user has closed it. Other labels leave
     * the visibility alone, but every call brings the scroll padding back in line.
     */
    private void isHaveUnSeenData(SystemNewsLabel label) {
        if (isClosedByHand) {
            mySlidingDrawer.setVisibility(View.GONE);
        } else if (label.type == 0) {
            if (label.count <= 0) {
                mySlidingDrawer.setVisibility(View.GONE);
            } else {
                mySlidingDrawer.setVisibility(View.VISIBLE);
            }
        }
        setScrollMainPadding(mySlidingDrawer.getVisibility() == View.VISIBLE);
    }

    /**
     * Applies counts keyed by label type that another screen sends. Labels missing from the map
     * keep their counts.
     */
    public void updateSystemNewsLabel(HashMap<Integer, SystemCountResponse.Item> map) {
        SystemCountResponse.Item item;
        for (SystemNewsLabel label : labels) {
            item = map.get(label.type);
            if (item != null) {
                label.count = item.total;
            }
            isHaveUnSeenData(label);
        }
        sysLabelAdapter.notifyDataSetChanged();
    }

    /**
     * Type 0 clears every count. Any other value goes to deleteNotice, which matches it against
     * notice ids.
     */
    public void deleteLocalNotice(int type) {
        if (type == 0) {
            setAllNoticeReaded();
        } else {
            deleteNotice(type);
        }
    }

    /**
     * Sets every label count to 0. In unread mode the list is emptied as well and the empty text
     * appears; in full mode the list keeps its items.
     */
    public void setAllNoticeReaded() {
        for (SystemNewsLabel label : labels) {
            label.count = 0;
            isHaveUnSeenData(label);
        }
        sysLabelAdapter.notifyDataSetChanged();
        if (sys_switch.isChecked()) {
            newsItems.clear();
            newsAdapter.notifyDataSetChanged();
            sys_tv_prompt.setVisibility(View.VISIBLE);
            setSystemNewsMsg();
        }
    }

    /**
     * Removes the first loaded notice with this id. If it was unread, the all label and each label
     * whose type SystemNewsUtils.getTypes returns for it lose one. Counts can drop below 0, which
     * isHaveUnSeenData treats the same as 0.
     */
    public void deleteNotice(int id) {
        NewsItem target = null;
        for (NewsItem newsItem : newsItems) {
            if (newsItem.id == id) {
                target = newsItem;
                break;
            }
        }
        if (target != null) {
            if (target.isread == 1) {
                ArrayList<Integer> list = SystemNewsUtils.getTypes(target.type);
                for (SystemNewsLabel label : labels) {
                    if (label.type == 0) {
                        label.count -= 1;
                    }
                    if (list.contains(label.type)) {
                        label.count -= 1;
                    }
                    isHaveUnSeenData(label);
                }
                sysLabelAdapter.notifyDataSetChanged();
            }
            newsItems.remove(target);
            newsAdapter.notifyDataSetChanged();
            // When the list becomes empty it is reloaded through sysHandler if online; offline,
            // the empty text is shown instead.
            if (newsItems.size() == 0) {
                if (CollectUtil.isNetworkConnected(context)) {
                    sysHandler.sendEmptyMessage(1);
                } else {
                    sys_tv_prompt.setVisibility(View.VISIBLE);
                    setSystemNewsMsg();
                    sys_iv_progress.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the counts of the given types to 0. Under the all label only the matching notices are
     * removed. Under a specific label, the list is cleared if that label's type is in the list.
     */
    public void deleteSystemNewsByType(ArrayList<Integer> types) {
        for (SystemNewsLabel label : labels) {
            if (types.contains(label.type)) {
                label.count = 0;
            }
            isHaveUnSeenData(label);
        }
        sysLabelAdapter.notifyDataSetChanged();
        if (currentLabel.type == 0) {
            Iterator<NewsItem> it = newsItems.iterator();
            while (it.hasNext()) {
                NewsItem item = it.next();
                if (types.contains(item.type)) {
                    it.remove();

                }
            }
            if (newsItems.size() > 0) {
                newsAdapter.notifyDataSetChanged();
            } else {
                newsAdapter.notifyDataSetChanged();
                sys_tv_prompt.setVisibility(View.VISIBLE);
                setSystemNewsMsg();
                sys_iv_progress.setVisibility(View.GONE);
            }
        } else {
            if (types.contains(currentLabel.type)) {
                newsItems.clear();
                newsAdapter.notifyDataSetChanged();
                sys_tv_prompt.setVisibility(View.VISIBLE);
                setSystemNewsMsg();
                sys_iv_progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks the selected label's notices as read, first locally and then on the server. The set of
     * types differs from askSystemNewsData: here both 15 and 16 are sent.
     */
    private void setTypeIsRead() {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        final ArrayList<Integer> types = new ArrayList<>();

        // Example: with labels of types 0, 15, 4 and 8, the all label sends [15, 16, 4, 8], while
        // label 4 sends only [4].
        if (currentLabel.type == 0) {
            types.add(15);
            types.add(16);
            for (SystemNewsLabel labelBean : labels) {
                if (labelBean.type != 0 && !types.contains(labelBean.type)) {
                    types.add(labelBean.type);
                }
            }
        } else if (currentLabel.type == 15 || currentLabel.type == 16 || currentLabel.type == 1516) {
            types.add(15);
            types.add(16);
        } else {
            types.add(currentLabel.type);
        }
        // Counts drop and the unread list empties before the server answers, so the screen reacts
        // at once. The server result then corrects the counts.
        setReadedSystemNewsByType(types);
        SetSystemRequest.TypeSettingRequest request = new SetSystemRequest.TypeSettingRequest();
        request.type = types;
        restService.setInstantMsgsIsRead(sessionId, request, new Callback<SetSystemResponse>() {
            @Override
            public void success(SetSystemResponse response, Response response1) {
                if (response != null && response.isSuccess) {
                    int notReadCount = 0;
                    // The first label is treated as the total. After the zeroing, it gets the sum
                    // of all labels whose type is not 0. Example: 15 has 3, 4 has 2, 8 has 1 and
                    // label 4 is cleared, so the total becomes 4.
                    for (SystemNewsLabel label : labels) {
                        if (types.contains(label.type) || currentLabel.type == 0) {
                            label.count = 0;
                        }
                        if (label.type != 0) {
                            notReadCount += label.count;
                        }
                    }
                    labels.get(0).count = notReadCount;
                    isHaveUnSeenData(labels.get(0));
                    sysLabelAdapter.notifyDataSetChanged();
                    // In unread mode the chat items list is cleared and the empty text is shown.
                    // In full mode every loaded notice is marked read in place.
                    if (sys_switch.isChecked()) {
                        items.clear();
                        sys_iv_progress.setVisibility(View.GONE);
                        sys_tv_prompt.setVisibility(View.VISIBLE);
                    } else {
                        for (NewsItem item : newsItems) {
                            item.isread = 0;
                        }
                    }
                    newsAdapter.notifyDataSetChanged();
                    getInstantMsg_count();
                    SystemNewsUtils.refreshBottomRedPoint();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Local half of setTypeIsRead that can also be called on its own: it sets the matching counts
     * to 0 and, in unread mode, empties the list.
     */
    public void setReadedSystemNewsByType(ArrayList<Integer> types) {
        for (SystemNewsLabel label : labels) {
            if (types.contains(label.type)) {
                label.count = 0;
            }
        }
        sysLabelAdapter.notifyDataSetChanged();
        if (sys_switch.isChecked()) {
            newsItems.clear();
            newsAdapter.notifyDataSetChanged();
            sys_tv_prompt.setVisibility(View.VISIBLE);
            setSystemNewsMsg();
        }
    }

    // 系统消息，显示消息打开状态
    public void showSysMsg() {
        // Opens the drawer only when it is visible and closed; a hidden drawer stays hidden.
        if (mySlidingDrawer.getVisibility() == View.VISIBLE && !mySlidingDrawer.isOpened()) {
            mySlidingDrawer.animateOpen();
        }
    }

    // for set scrollerview padding bottom,
    public int getSysTitleHeight() {
        // Returns 0 until the title view has been laid out.
        return sys_re_title.getHeight();
    }

    public void flickerNewVersion() {
    }

    /**
     * Called from getBarInfoFromUrl when bar JavaScript is allowed. Its body is empty here.
     */
    public void handleBarInfo(WebView view) {
    }

    /**
     * Every message, whatever its code, refreshes both the counts and the current list on the main
     * thread.
     */
    private Handler sysHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            getInstantMsg_count();
            askSystemNewsData(currentLabel);
        }
    };

    /**
     * Orders CityDistanceBean items by ascending distance. Equal distances compare as 0, and
     * Collections.sort is stable, so such items keep their order.
     */
    public class ComparatorCityDistance implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            if (((CityDistanceBean) arg0).getDistance() > ((CityDistanceBean) arg1).getDistance()) {
                return 1;
            } else if (((CityDistanceBean) arg0).getDistance() == ((CityDistanceBean) arg1).getDistance()) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * On each connectivity broadcast, swaps between the page and the no-network panel and records
     * the state in hasNet. setnet registers it and onDestroy removes it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                if (NetUtils.isNetworkConnected(context)) {
                    scroll_main.setVisibility(View.VISIBLE);
                    ll_noweb.setVisibility(View.GONE);
                    System.out.println("Web view has net");
                    hasNet = true;
                } else {
                    scroll_main.setVisibility(View.GONE);
                    ll_noweb.setVisibility(View.VISIBLE);
                    System.out.println("Web view no net");
                    hasNet = false;
                }
            }
        }
    };

    /**
     * Lets the host check for a full-screen video before it handles Back; hideCustomView then
     * closes that video.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }


    /**
     * Acts only on what 13 carrying a MemberShare, showing the share dialog on the main thread.
     * Other messages, such as the what 1 from clickOnMap, have no branch here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 13 && msg.obj instanceof MemberShare) {
                MemberShare memberShare = (MemberShare) msg.obj;
                shareWhatsAppMoreDialog.showDialog(memberShare.fullname, memberShare.belongings_selfkeep);
            }
        }
    };
    /**
     * currentUrl is the page that finished last. preUrl is the last URL loaded through handleUrl;
     * the commentAdd action reads it back.
     */
    public static String currentUrl, preUrl = "";

    /**
     * Drives the load progress bar and moves HTML5 full-screen video into video_view in landscape.
     */
    public class xWebChromeClient extends WebChromeClient {
        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the bar is hidden; below 100 only its value changes.
            if (newProgress == 100) {
                webView_pg.setVisibility(View.GONE);
            } else {
                webView_pg.setProgress(newProgress);
            }
        }

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback cb) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            video_webview.setVisibility(View.GONE);
            if (xCustomView != null) {
                cb.onCustomViewHidden();
                return;
            }
            video_view.addView(view);
            xCustomView = view;
            xCustomViewCallback = cb;

            video_view.setVisibility(View.VISIBLE);
            islandport = false;

        }

        @Override
        public void onHideCustomView() {
            // Resets the orientation, removes the view and tells the WebView that it is hidden.
            // After this cleanup a repeated call returns early.
            if (xCustomView == null) {
                return;
            }
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            xCustomView.setVisibility(View.GONE);
            video_view.removeView(xCustomView);
            xCustomView = null;
            video_view.setVisibility(View.GONE);
            if (xCustomViewCallback != null) {
                xCustomViewCallback.onCustomViewHidden();
            }
            xCustomViewCallback = null;
            video_webview.setVisibility(View.VISIBLE);
            islandport = true;
        }

    }

    /**
     * Registered as stopProgressDialog. Its method is empty, so pages can call it without an
     * error.
     */
    public class StopProgressDialogInterface {
        @JavascriptInterface
        public void gotoStopProgressDialog() {
        }
    }

    /**
     * Writes the session cookie after a 4-second pause, then loads url. url must be set before
     * execute is called.
     */
    private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
        public String url;

        @Override
        protected void onPreExecute() {
            // Runs on the main thread: sets up cookie handling, turns cookies on and clears the
            // existing ones through AndroidMethod.clearCookies before the pause starts.
            CookieSyncManager.createInstance(activity);
            setCookieManager();
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String cookieString = "PHPSESSID=" + session.getUserDetails().get("SessionId");
            String domain = "";
            if (endpoint != null) {
                domain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];
            }
            String cookie = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";domain=" + domain + ";path=/;appscope=3";
            AndroidMethod.clearCookies(context, 0);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread t = Thread.currentThread();
                // Thread.sleep is static, so calling it through t still blocks the current
                // background thread for 4000 ms before onPostExecute runs.
                t.sleep(4000);
            } catch (Exception e) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The cookie is written only when no earlier load has set one, twice, with a sync
                // after each write. Any exception silently skips the load as well.
                if (!isSetSessionCookie) {
                    String cookie = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";domain=;path=/;appscope=3";
                    cookieManager.setCookie(url, cookie);
                    CookieSyncManager.getInstance().sync();
                    cookieManager.setCookie(url, cookie);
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
     * Bridge named openPhone: dial passes the number to AndroidMethod.jumpPhone.
     */
    public class JsHandlerPhone {
        @JavascriptInterface
        public void dial(String phone) {
            AndroidMethod.jumpPhone(activity, phone);
        }
    }

    public class JsHandlerImage {
        /**
         * position must be a decimal integer string. Anything else makes Integer.parseInt throw on
         * the bridge thread, and nothing opens.
         */
        @JavascriptInterface
        public void gotoaPictureManager(String collectId, String position) {
            Intent intent = new Intent(activity, MediaPagerActivity.class);
            intent.putExtra("collectid", collectId);
            intent.putExtra("pagePosition", Integer.parseInt(position));
            intent.putExtra("activityName", "CalendarNewActivity");
            startActivity(intent);
        }

        @JavascriptInterface
        public void showPictureManager(String urls, String selectedUrl) {
            openPictureManager(urls, selectedUrl);
        }

        /**
         * Splits a comma-separated list of image URLs, skipping blank entries, and opens the pager
         * on the selected image. Example: "a.jpg,,b.jpg" with "b.jpg" selected gives two pages and
         * position 1. A selection that matches nothing opens page 0, and a blank list opens
         * nothing.
         */
        private void openPictureManager(String url, String selectedUrl) {
            ArrayList<PageData> pageDatas = new ArrayList<>();
            if (url != null && url.trim().length() > 0) {
                int pagePosition = 0;
                if (url.contains(",")) {
                    for (String imageUrl : url.split(",")) {
                        if (imageUrl != null && imageUrl.trim().length() > 0) {
                            PageData data = new PageData();
                            data.url = imageUrl;
                            data.send_flag = "news";
                            data.dataType = PageData.DataType.IMG;
                            pageDatas.add(data);
                        }
                    }
                } else {
                    PageData data = new PageData();
                    data.url = url;
                    data.send_flag = "news";
                    data.dataType = PageData.DataType.IMG;
                    pageDatas.add(data);
                }
                for (int i = 0; i < pageDatas.size(); i++) {
                    if (pageDatas.get(i).url.equals(selectedUrl)) {
                        pagePosition = i;
                        break;
                    }
                }
                Intent intent = new Intent();
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", pagePosition);
                intent.putExtra("pageDatas", pageDatas);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(activity, MediaPagerActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    final class JsHandler {
        @JavascriptInterface
        public void openappnfc(String json) {
            Gson gson = new Gson();
            PidAndPnameBean bean = gson.fromJson(json, PidAndPnameBean.class);
            Intent intent = new Intent(activity, NFCActivity.class);
            if (bean != null) {
                intent.putExtra("pid", bean.pid);
                intent.putExtra("pname", bean.pname);
            }
            startActivity(intent);
        }

        @JavascriptInterface
        public void openappcontacts(String json) {
            if (json != null) {
                Gson gson = new Gson();
                ProjectIdBean bean = gson.fromJson(json, ProjectIdBean.class);
                Intent intent = new Intent(activity, ContactList1Activity.class);
                intent.putExtra("pid", bean.getPid());
                activity.startActivity(intent);
            }
        }

        /**
         * A non-blank sid other than "0" takes precedence over pid. If neither is usable, the
         * board screen opens without an id. A null parse result and parse errors are shown as
         * toasts that include the raw JSON.
         */
        @JavascriptInterface
        public void openappboard(String json) {
            try {
                Gson gson = new Gson();
                TempBean bean = gson.fromJson(json, TempBean.class);
                if (bean != null) {
                    Intent intent = new Intent(context, DisCordActivity.class);
                    intent.putExtra("from", "company");
                    if (bean.sid != null && bean.sid.trim().length() > 0 && !"0".equals(bean.sid.trim())) {
                        intent.putExtra("store_id", bean.sid.trim());
                    } else if (bean.pid != null && bean.pid.trim().length() > 0 && !"0".equals(bean.pid.trim())) {
                        intent.putExtra("project_id", bean.pid.trim());

                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(activity, json + "\n" + getString(R.string.str_delete_data_error), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                Toast.makeText(activity, json + "\n" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @JavascriptInterface
        public void sendMessage(String json) {
            if (json != null) {
                Gson gson = new Gson();
                Intent intent = new Intent();
                ProjectIdBean bean = gson.fromJson(json, ProjectIdBean.class);
                intent.setClass(activity, SendMessageActivity.class);
                intent.putExtra("pid", bean.getPid());
                activity.startActivity(intent);
            }
        }

        /**
         * image is ignored, video and voice open their players, and any other type does nothing. A
         * null type throws inside the try and is only logged.
         */
        @JavascriptInterface
        public void playMedia(String type, String url) {
            try {
                Intent displacementIntent = new Intent();
                if (type.equals("image"))
                    return;
                else if (type.equals("video")) {
                    displacementIntent.setClass(activity, VideoViewActivity.class);
                    displacementIntent.putExtra("videourl", url);
                    activity.startActivity(displacementIntent);
                } else if (type.equals("voice")) {
                    displacementIntent.setClass(activity, AudioViewActivity.class);
                    displacementIntent.putExtra("audiourl", url);
                    activity.startActivity(displacementIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Every path returns "1". A logged-out user is sent to login first. Type 1 opens a shop
         * list filtered by tag, type 2 a store's products, and type 3 a shop list for a store and
         * location.
         */
        @JavascriptInterface
        public String AppGetWebProductApi(String json, String type) {
            System.out.println(json);
            if (!session.isUserLoggedIn()) {
                Intent intent = new Intent();
                intent.putExtra("from", "WeiYingGouFragment");
                intent.setClass(activity, LoginActivity.class);
                startActivity(intent);
                return "1";
            }

            if (type == null || type.trim().length() <= 0) {
                return "1";
            }

            Gson gson = new Gson();
            Intent intent = new Intent();
            if ("1".equals(type)) { //商户列表
                TagBean bean = gson.fromJson(json, TagBean.class);
                intent.setClass(activity, ShopNearByActivity.class);
                intent.putExtra("region_id", bean.region_id);
                intent.putExtra("tag_id", bean.tag_id);
                intent.putExtra("taggroupid", bean.taggroupid);
            } else if ("2".equals(type)) { //产品列表
                ProductBean bean = gson.fromJson(json, ProductBean.class);
                intent.setClass(activity, ProductActivity.class);
                String stores_id = bean.getStores_id();
                String sx_status = bean.getSx_status();
                intent.putExtra("stores_id", stores_id);
                intent.putExtra("sx_status", sx_status);
            } else if ("3".equals(type)) {
                FDBean bean = gson.fromJson(json, FDBean.class);
                intent.setClass(activity, ShopNearByActivity.class);
                intent.putExtra("stores_id", bean.stores_id);
                intent.putExtra("location_id", bean.location_id);
            }
            startActivity(intent);
            return "1";
        }


        @JavascriptInterface
        public void get_app_barcode(int stores_id) {
            Intent intent = new Intent(context, CaptureActivity.class);
            intent.putExtra("isPOSAddGoods", true);
            intent.putExtra("stores_id", stores_id);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showStoreMarkerOnMap(int stores_id, double locX, double locY) {

        }

        @JavascriptInterface
        public void getScanner() {
            Intent intent = new Intent();
            startActivity(new Intent(activity, CaptureActivity.class));
        }

        @JavascriptInterface
        public void clickOnMap(String text) {
            android.os.Message msg = android.os.Message.obtain();
            msg.what = 1;
            msg.obj = text;
            handler.sendMessage(msg);
        }

        /**
         * Returns the JSON string from getXY to the page, or null when location permission is
         * missing.
         */
        @JavascriptInterface
        public String getLocation() {
            return getXY();
        }


        @JavascriptInterface
        public String getScopeid() {
            return CommonField.scopeid;
        }

        /**
         * Stores the title and posts CHANGETITLE, because the bridge thread may not touch
         * tv_title. onPageFinished triggers this call with document.title.
         */
        @JavascriptInterface
        public void changeTitle(String newTitle) {
            try {
                Log.d("HTML", newTitle);
                title = newTitle;
                android.os.Message msg = new android.os.Message();
                msg.what = CHANGETITLE;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @JavascriptInterface
        public void getFenxiangTittle(String htmlTittle) {
            CompanyFragment.this.htmlTittle = htmlTittle;
        }

        @JavascriptInterface
        public void getFenxiangContext(String htmlContext) {
            CompanyFragment.this.htmlContext = htmlContext;
        }

        /**
         * Sharing starts from whichever callback matches jsCallBackType: "0" here, after the image
         * URL arrives, or "1" in getFenxiangHtmlUrl, after the page URL. onPageFinished asks only
         * for the first three fields, so the page-URL path starts only after getAppShare has run.
         */
        @JavascriptInterface
        public void getFenxiangUrl(String htmlImageUrl) {
            CompanyFragment.this.htmlImageUrl = htmlImageUrl;
            if ("0".equals(jsCallBackType))
                showShare(from);
        }

        @JavascriptInterface
        public void getFenxiangHtmlUrl(String htmlFenXiangurl) {
            CompanyFragment.this.htmlFenXiangurl = htmlFenXiangurl;
            if ("1".equals(jsCallBackType))
                showShare(from);
        }

        /**
         * Keeps the text after "/bjmovie01/" (11 characters) and puts root_url in front of it.
         * Example: ".../statichtml/bjmovie01/estores/Cat" becomes root_url + "estores/Cat".
         * Without the marker, indexOf returns -1, so the text from index 10 is kept.
         */
        @JavascriptInterface
        public void getStoresCategory(String newTitle) {
            try {
                Log.d("HTML", newTitle);
                tempUrl = newTitle.substring(newTitle.indexOf("/bjmovie01/") + 11);
                tempUrl = root_url + tempUrl;
                storesCategoryUrl = tempUrl;
                android.os.Message msg = new android.os.Message();
                msg.what = STORECATEGORY;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @JavascriptInterface
        public void getStoresSearch(String newTitle) {
            try {
                Log.d("HTML", newTitle);
                tempUrl = newTitle.substring(newTitle.indexOf("/bjmovie01/") + 11);
                tempUrl = root_url + tempUrl;
                storesSearchUrl = tempUrl;

                android.os.Message msg = new android.os.Message();
                msg.what = STORESSEARCH;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Type "1" sets from to php, and sharing starts once the page URL arrives; any other type
         * sets app, and sharing starts once the image URL arrives. Message 8 makes the DOM reads
         * happen on the main thread.
         */
        @JavascriptInterface
        public void getAppShare(String shareTittle, String type) {
            CompanyFragment.this.shareTittle = shareTittle;
            jsCallBackType = type;
            if ("1".equals(type))
                from = "php";
            else
                from = "app";

            android.os.Message msg = new android.os.Message();
            msg.what = 8;
            myHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void getGoodsSumPrice(String goodsSumPrice) {
            CompanyFragment.this.goodsSumPrice = goodsSumPrice;
        }

        @JavascriptInterface
        public void getGoodsOrderNum(String goodsOrderNum) {
            CompanyFragment.this.goodsOrderNum = goodsOrderNum;
        }

        @JavascriptInterface
        public void deleteLocalNotice(int type) {
            SystemNewsUtils.deleteLocalNotice(activity, type);
        }

        @JavascriptInterface
        public void gotoappusermsg(String realUrl) {
            AndroidMethod.clickSystemNews(activity, realUrl);
        }

        /**
         * Puts both strings into a MemberShare and posts what 13, so handler shows the share
         * dialog on the main thread.
         */
        @JavascriptInterface
        public void getAppCopyShare(String fullname, String belongings_selfkeep) {
            Message msg = Message.obtain();
            MemberShare memberShare = new MemberShare();
            memberShare.fullname = fullname;
            memberShare.belongings_selfkeep = belongings_selfkeep;
            msg.what = 13;
            msg.obj = memberShare;
            handler.sendMessage(msg);
        }
    }

    /**
     * Gson target for openappboard; only sid and pid are read.
     */
    public class TempBean {
        public String sname;
        public String sid;
        public String pid;
        public String pname;
    }

    /**
     * Controls what happens when a link in the main WebView is tapped, and updates the title bar
     * and page state as pages start and finish.
     */
    private class HelloWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links outside the app's own site open in an external viewer. If no viewer can be
            // started, the error is logged and the link is still consumed.
            if (!AndroidMethod.isOwnSite(url, endpoint)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            try {
                // doHandleBarInfo is off while the link is parsed, so handleBarInfo is not called
                // for link taps. The view is disabled before parsing.
                view.setEnabled(false);
                doHandleBarInfo = false;
                getBarInfoFromUrl(url, true);
                doHandleBarInfo = true;

                // Without an action key, the link is loaded again through handleUrl, which sets
                // the cookie and catches login pages, and the WebView's own load is cancelled.
                if (barInfo.hmAction.get("action") != null) {
                    final String payType = barInfo.hmAction.get("paytype");
                    Boolean keyIsRight = true;

                    // alipay and palpay need non-blank subject, total and ordersn before checked
                    // or checked2 runs on a new thread. Any non-blank paytype other than palpay or
                    // chat, alipay included, is also loaded through handleUrl.
                    if (payType != null && payType.trim().length() > 0) {
                        if (payType.equals("alipay") || payType.equals("chat")) {
                            if (payType.equals("alipay")) {
                                subject = barInfo.hmAction.get("subject");
                                if (subject == null || subject.trim().length() == 0) {
                                    keyIsRight = false;
                                }

                                goodsSumPrice = barInfo.hmAction.get("total");
                                if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
                                    keyIsRight = false;
                                }

                                goodsOrderNum = barInfo.hmAction.get("ordersn");
                                if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
                                    keyIsRight = false;
                                }
                                if (keyIsRight) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CompanyFragment.this.checked();
                                        }
                                    }).start();
                                }
                            }
                        }

                        if (payType.equals("palpay") || payType.equals("chat")) {
                            if (payType.equals("palpay")) {
                                subject = barInfo.hmAction.get("subject");
                                if (subject == null || subject.trim().length() == 0) {
                                    keyIsRight = false;
                                }

                                goodsSumPrice = barInfo.hmAction.get("total");
                                if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
                                    keyIsRight = false;
                                }

                                goodsOrderNum = barInfo.hmAction.get("ordersn");
                                if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
                                    keyIsRight = false;
                                }
                                if (keyIsRight) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            CompanyFragment.this.checked2();
                                        }
                                    }).start();
                                }
                            }
                        } else {
                            handleUrl(video_webview, url, sessionId);
                        }

                    }
                } else {
                    handleUrl(video_webview, url, sessionId);
                    return true;
                }


                // Cart links store order type 2 or 3 in CommonField.ordertype for jobDone, keep
                // the link's type for JSChange1, and open the cart screen instead of loading here.
                if (barInfo.hmAction.get("action").equals("newView")) {//购物车界面
                    String orderType = barInfo.hmAction.get("ordertype");
                    if (orderType != null && orderType.trim().length() > 0) {
                        if (orderType.equals("2")) {
                            CommonField.ordertype = "2";
                        }
                        if (orderType.equals("3")) {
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

                // Both actions save the link under key_elderly_services_url, which the fab_healthy
                // button opens later.
                if(barInfo.hmAction.get("action").equals("nurseservice")){
                    session.putSessionInfo("key_elderly_services_url", url);
                    AndroidMethod.saveKeyKeyElderlyServicesUrl(activity, url);
                    Intent intent=new Intent(activity, ElderlyServicesActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }

                if(barInfo.hmAction.get("action").equals("elderlyservices")){
                    session.putSessionInfo("key_elderly_services_url", url);
                    AndroidMethod.saveKeyKeyElderlyServicesUrl(activity, url);
                    Intent intent=new Intent(activity, ElderlyServicesActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return true;
                }

                if (barInfo.hmAction.get("action").equals("collect") || barInfo.hmAction.get("action").equals("newcollect")) {//文件收藏
                    AndroidMethod.goToCollect(activity, view, barInfo.hmAction, "WeiYingGouFragment_baoliao");
                    return true;
                }

                if (barInfo.hmAction.get("action").equals("chatgroup")) {
                    AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
                    return true;
                }

                // A chat link without a docId is consumed without opening anything.
                if (barInfo.hmAction.get("action").equals("chat")) {
                    String docId = barInfo.hmAction.get("docId");
                    String msubject = barInfo.hmAction.get("msubject");
                    if (docId != null && docId.trim().length() > 0) {
                        goChat(docId, msubject);
                    }
                    return true;
                }

                // A missing xloc or yloc becomes the text "null" through string concatenation. xy
                // is "x y" with a single space between the two values.
                if (barInfo.hmAction.get("action").equals("seeAdress")) {//查看具体地址位置
                    geoloc_id = barInfo.hmAction.get("geoloc_id");
                    geoloc_uuid = barInfo.hmAction.get("geoloc_uuid");
                    String xloc = "" + barInfo.hmAction.get("xloc");
                    String yloc = "" + barInfo.hmAction.get("yloc");

                    String xy = xloc.trim() + " " + yloc.trim();
                    String address = barInfo.hmAction.get("address");

                    Intent intent = AndroidMethod.getMapIntent(activity);
                    intent.putExtra("geoloc_id", geoloc_id);
                    intent.putExtra("geoloc_uuid", geoloc_uuid);
                    intent.putExtra("xy", xy);
                    intent.putExtra("address", address);
                    intent.putExtra("chatmap", "WeiYingGouFragment");
                    startActivity(intent);
                    return true;
                }
                // With a docId, the comment list opens and the page reloads, and url is set to
                // preUrl, the last URL loaded through handleUrl. Without a docId, control falls
                // through to the checks below.
                if (barInfo.hmAction.get("action").equals("commentAdd")) {
                    String docId = barInfo.hmAction.get("docId");
                    if (docId != null && docId.trim().length() > 0) {
                        Intent intent = new Intent(activity, BusinessCommentListActivity.class);
                        intent.putExtra("docId", docId);
                        intent.putExtra("chatmap", "WeiYingGouFragment");
                        startActivity(intent);
                        url = preUrl;
                        video_webview.reload();
                        return true;
                    }
                }

                if (barInfo.hmAction.get("action").equals("address")) {
                    AndroidMethod.goToMyCityActivity(activity, view, barInfo.hmAction, "WebActivity");
                    return true;
                }
                // AndroidMethod.startTargetActivity receives CommonField.boardActivity together
                // with the intent.
                if (barInfo.hmAction.get("action").equals("board")) {//跳转到板（dform）
                    String dform_id = barInfo.hmAction.get("dform_id");
                    String sn = barInfo.hmAction.get("sn");

                    Intent intent = new Intent(activity, BoardActivity.class);
                    intent.putExtra("dform_id", dform_id);
                    intent.putExtra("dform_sn", sn);
                    AndroidMethod.startTargetActivity(activity, BoardActivity.class,
                            intent, CommonField.boardActivity);

                    return true;
                }

                // Links whose action matches nothing above end up here and then in the default
                // handling, which lets the WebView load them; so does any exception thrown above.
                if (url.contains("_home_")) {
                    isHome = true;
                } else {
                    isHome = false;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * oldUrl is kept for the retry button on the no-network panel. Parsing here may call
         * handleBarInfo.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            oldUrl = url;
            if (url.contains("_home_")) {
                isHome = true;
            } else {
                isHome = false;
            }
            tv_title.setText(CompanyFragment.this.activity.getString(R.string.loading));
            AndroidMethod.checkUrl(url, false);
            view.setEnabled(false);
            getBarInfoFromUrl(url, true);

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Asks the page for its title and share fields through showLocation, then parses the
            // URL again without bar JavaScript.
            overrideUrlSwitch = 0;
            view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");

            shareTittle = "";
            htmlTittle = "";
            htmlContext = "";
            htmlImageUrl = "";
            view.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
            view.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
            view.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");

            getBarInfoFromUrl(url, false);
            currentUrl = url;
            // getBarInfoFromUrl has just replaced barInfo, so after a normal return both store-URL
            // requests run for every finished page.
            if (barInfo != null) {
                view.loadUrl("javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresSearch.value);");
                view.loadUrl("javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresCategory.value);");
            }
            if (CompanyFragment.this.clearHistory) {
                CompanyFragment.video_webview.clearHistory();
                CompanyFragment.this.clearHistory = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            String message;
            switch (error.getPrimaryError()) {
                case 0:
                    message = "The certificate is not yet valid.";
                    break;
                case 1:
                    message = "The certificate has expired.";
                    break;
                case 2:
                    message = "The certificate Hostname mismatch.";
                    break;
                case 3:
                    message = "The certificate authority is not trusted.";
                    break;
                case 4:
                    message = "The date of the certificate is invalid";
                    break;
                default:
                    message = "A generic error occurred";
                    break;
            }
            message = message + " The page is not opened.";

            builder.setTitle("SSL Certificate Error");
            builder.setMessage(message);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();

        }


    }

    /**
     * Replaces barInfo using the beginappi&...&endappi segment of the URL. Key=value pairs become
     * hmAction entries, ico values split on "-" go into alIco, and navbar, if present, becomes the
     * type, otherwise the type is channel.
     */
    private void getBarInfoFromUrl(String url, Boolean isBarJS) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {

        }
        barInfo = new BarInfo();

        // The very first URL parsed in this instance gets the type home even without the marker;
        // later home pages are recognised by _home_.
        if (i == 1) {
            barInfo.type = "home";
            i++;
        }

        if (url.contains("_home_")) {
            barInfo.type = "home";
            isHome = true;
        } else {
            if (url.contains("beginappi&") && url.contains("&endappi")) {
                // beginappi& is 10 characters long. Example:
                // "beginappi&navbar=channel2&ico=a-b&flag&endappi" gives hmAction
                // {navbar=channel2, flag=null}, alIco [a, b] and type channel2.
                String appis = url.substring(url.indexOf("beginappi&") + 10, url.indexOf("&endappi"));
                ArrayList<String> appiDetails = new ArrayList<String>();
                if (appis.contains("&")) {
                    String[] temp = appis.split("&");
                    for (String detail : temp) {
                        appiDetails.add(detail);
                    }
                } else {
                    appiDetails.add(appis);
                }
                for (String detail : appiDetails) {
                    // Only the text between the first and second = is kept, so "k=a=b" stores a.
                    String[] info = detail.split("=");
                    if (info[0].equals("ico")) {
                        String icos = info.length > 1 ? info[1] : null;
                        if (icos != null && icos.trim().length() > 0) {
                            if (icos.contains("-")) {
                                String[] icoArr = icos.split("-");
                                for (String ico : icoArr) {
                                    barInfo.alIco.add(ico);
                                }
                            } else {
                                barInfo.alIco.add(icos);
                            }
                        }
                    } else if (info.length < 2) {
                        barInfo.hmAction.put(info[0], null);
                    } else {
                        barInfo.hmAction.put(info[0], info[1]);
                    }
                }

                if (barInfo.hmAction.get("navbar") != null) {
                    barInfo.type = barInfo.hmAction.get("navbar");
                } else {
                    barInfo.type = "channel";
                }
            }
        }

        //判断是否处理body JavaScript
        if (doHandleBarInfo && isBarJS) {
            handleBarInfo(video_webview);
        }
        // On home pages the drawer follows the count of the all label; on other pages it is hidden
        // and the padding is removed.
        if (isHome) {
            isHaveUnSeenData(labels.get(0));
        } else {
            mySlidingDrawer.setVisibility(View.GONE);
            scroll_main.setPadding(scroll_main.getPaddingLeft(), scroll_main.getPaddingTop(), scroll_main.getPaddingRight(), 0);
        }

    }

    /**
     * Saves whatever follows redirect= (9 characters) in the session as the target after login,
     * then opens login. Example: "...?redirect=orders" stores "orders"; without the key an empty
     * string is stored.
     */
    public void startToLogin(String url) {
        isSetSessionCookie = false;
        int redirectIndex = url.indexOf("redirect=");
        String loginTo = redirectIndex >= 0 ? url.substring(redirectIndex + 9) : "";
        session = new SessionManager(activity.getApplicationContext());
        session.setLoginToUrlToSession(loginTo);
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("from", "WeiYingGouFragment");
        activity.startActivity(intent);
    }

    /**
     * Handles links inside the cart popup. Cart views and promotions open native screens and close
     * the popup; every other link loads inside the popup.
     */
    private class PopupWindowWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("action=newView")) {
                Intent intent = new Intent(activity, CartListWebActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent);
                webViewpopupWindow.dismiss();
                return true;
            }
            if(url.contains("action=promotion")){
                Intent intent = new Intent(activity, SystemNewsActivity.class);
                intent.putExtra("type",8);
                intent.putExtra("title",getString(R.string.str_cuxiao));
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
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
        }
    }

    /**
     * Central loader: writes the session cookie, decodes the URL, sends login pages to the login
     * screen and adds the session id to home URLs. A null url fails at URLDecoder.decode, and that
     * exception reaches the caller.
     */
    public void handleUrl(WebView webView, String url, String message) throws InterruptedException, UnsupportedEncodingException {
        //判断是否手动设置Cookie
        if (url != null && url.trim().length() > 0) {
            setSessionCookie(url);
            isSetSessionCookie = true;
        }
        url = URLDecoder.decode(url, "UTF-8");
        // For a login page, the URL without its page=login parameter is kept in gotoUrl. onResume
        // loads it after login when CommonField.needtorefresh is set.
        if (url.contains("page=login")) {
            if (url.contains("?page=login")) {
                gotoUrl = url.replace("?page=login", "");
            }
            if (url.contains("&page=login")) {
                gotoUrl = url.replace("&page=login", "");
            }
            startToLogin(url);
        } else {
            // Example: a decoded home URL ending in _home_, with session id abc, becomes
            // ..._home_?abc. A session id that is empty or equal to the literal PHPSESSID=null is
            // not added.
            if (url.contains("_home_")) {
                String sessionid = session.getUserDetails().get("SessionId");
                if (sessionid != null && !sessionid.equals("PHPSESSID=null") && sessionid.trim().length() > 0) {
                    url = url + "?" + sessionid;
                }
            }
            webView.loadUrl(url, extraHeaders);

            // preUrl records the URL as it was loaded, including any session id that was added.
            preUrl = url;
        }
    }

    private String gotoUrl;


    /**
     * Opens customer-service chat for docId with appid 7, the user's icon and id, and msubject as
     * the starting content. CLEAR_TOP brings an existing chat screen forward and closes the
     * screens above it.
     */
    private void goChat(String docId, String msubject) {
        String userIcon = session.getUserDetails().get("ICON");
        final String uid = session.getUserDetails().get("IdUser");

        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("to", docId);
        intent.putExtra("icon", userIcon);
        intent.putExtra("actionbar_name", getString(R.string.customer_service));
        intent.putExtra("appid", "7");
        intent.putExtra("userid", uid);
        intent.putExtra("htmlContent", msubject);
        intent.putExtra("fromweiyinggou", "fromweiyinggou");
        intent.putExtra("customer_flag", "DOING");
        activity.startActivity(intent);
    }

    /**
     * Hides the root view while the fragment is not the visible page and shows it again when it
     * becomes visible.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (this.getView() != null)
            this.getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Writes one cookie string with PHPSESSID, PHPUSERID, domain and path for url. The domain
     * drops 8 characters for an https endpoint or 7 otherwise, then keeps the text up to the first
     * slash. Without an endpoint nothing is written.
     */
    private void setSessionCookie(String url) throws InterruptedException {

        setCookieManager();

        CookieManager cookieManager = CookieManager.getInstance();


        cookieManager.setAcceptCookie(true);

        String cookieString = "PHPSESSID=" + session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            String domain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];

            String cookie3 = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";PHPUSERID=" + session.getUserDetails().get("IdUser") + ";domain=" + domain + ";path=/";
            csm = CookieSyncManager.createInstance(activity);
            cookieManager.setCookie(url, cookie3);
            csm.sync();
        }


    }

    /**
     * Creates the CookieSyncManager singleton and installs a new java.net.CookieManager subclass
     * as the default CookieHandler for the process. Its put only delegates, so it stores cookies
     * like the standard manager.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        class MyCookieManager extends java.net.CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        }
        CookieHandler.setDefault(new MyCookieManager());
    }

    /**
     * Called after login to load firstPageUrl. initRestService assigns sessionId again from the
     * session, so the prefixed value set first survives only when context is null. Errors are
     * ignored.
     */
    public void handleFromLogin() {
        try {
            sessionId = "PHPSESSID=" + session.getUserDetails().get("SessionId");
            String firstPageUrl = session.getUserDetails().get("firstPageUrl");
            initRestService();
            handleUrl(video_webview, firstPageUrl, sessionId);
        } catch (Exception e) {
        }
    }

    /**
     * Builds the location JSON for pages. A position is read only when the network provider is on
     * and the device is online. requestSingleUpdate with an empty listener prompts the provider,
     * but the value comes from getLastKnownLocation. Without location permission it returns null.
     */
    public String getXY() {
        isHasNet = AndroidMethod.isNetworkConnected(context);
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && isHasNet) {
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }
            };
            if (ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, android.os.Looper.getMainLooper());
            Location lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (lastKnownLocation != null) {
                CommonField.locX = lastKnownLocation.getLongitude();
                CommonField.locY = lastKnownLocation.getLatitude();
                // transform takes (lat, lng) and returns [lat, lng]
                double[] transformed = MyUtils.transform(CommonField.locY, CommonField.locX);
                CommonField.locX = transformed[1];
                CommonField.locY = transformed[0];
                CommonField.isSuccess = 1;
            }
        }
        // Without a new position, the JSON repeats the values last stored in CommonField. Example:
        // isSuccess 1, locX 116.4 and locY 39.9 give
        // {"isSuccess":1,"locX":116.4,"locY":39.9,"address":"..."}.
        msgStr = "{\"isSuccess\":" + CommonField.isSuccess + ",\"locX\":" + CommonField.locX + ",\"locY\":"
                + CommonField.locY + ",\"address\":\"" + CommonField.address + "\"}";
        return msgStr;
    }

    /**
     * Pauses the cookie sync that setSessionCookie started; onResume starts it again.
     */
    @Override
    public void onStop() {
        if (csm != null) {
            csm.stopSync();
        }
        super.onStop();
    }

    /**
     * The NFC button shows only when key_is_nfc_user is exactly "0"; a missing value hides it.
     */
    public void setFabVisable() {
        String key_is_nfc_user = session.getUserDetails().get("key_is_nfc_user");
        if (key_is_nfc_user != null && "0".equals(key_is_nfc_user)) {
            fab.setVisibility(View.VISIBLE);
        } else {
            fab.setVisibility(View.GONE);
        }
    }

    /**
     * The health button shows only when key_is_elderly_user is exactly "0"; a missing value hides
     * it.
     */
    public void setFabHealthyVisable() {
        String key_is_elderly_user = session.getUserDetails().get("key_is_elderly_user");
        if (key_is_elderly_user != null && "0".equals(key_is_elderly_user)) {
            fab_healthy.setVisibility(View.VISIBLE);
        } else {
            fab_healthy.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the REST service if sessionId was never set, takes back the payment listener, and
     * loads a pending post-login URL once. The needtorefresh flag is cleared even when no URL is
     * pending, while gotoUrl itself is kept.
     */
    @Override
    public void onResume() {
        if (sessionId == null) {
            initRestService();
        }
        setOtherListener();
        setFabVisable();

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
        setnet();
        super.onResume();
    }


    /**
     * Fragments get no key callbacks, so the host activity must call this. It returns true after
     * stepping back in web history, and false when there is no history.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && video_webview.canGoBack()) {
            video_webview.goBack();
            return true;
        }
        return false;
    }

    private void setOtherListener() {
        BaseActivity.payListener = this;
    }


    /**
     * Copies context into activity and reads the session values; with no context nothing changes.
     * endpoint falls back to CommonField.endpoint. The REST service points at hostRoot plus
     * /statichtml/bjmovie01/site/public, while root_url, the same path without site/public, is put
     * in front of page URLs.
     */
    public void initRestService() {

        if ((activity = context) != null) {

            session = new SessionManager(context);
            endpoint = session.getUserDetails().get("Domain");

            if (endpoint == null) {
                endpoint = CommonField.endpoint;
            }
            headIcon = session.getUserDetails().get("ICON");

            // Mode M starts on the shop page; any other mode starts on the firstPageUrl stored in
            // the session.
            if (userMode != null && userMode.equals("M")) {
                url_str = CommonField.myShopPage;
            } else {
                url_str = session.getUserDetails().get("firstPageUrl");
            }

            sessionId = session.getUserDetails().get("SessionId");
            AndroidMethod.requestDomain = this.endpoint;
            AndroidMethod.requestContext = activity;

            String ROOT_URL = CommonField.hostRoot + "/statichtml/bjmovie01/site/public";
            root_url = CommonField.hostRoot + "/statichtml/bjmovie01/";
            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(ROOT_URL);
            restAdapter = builder.build();
            restService = restAdapter.create(WPService.class);
        }
    }

    /**
     * Bridge named cartCountAndMoney that forwards to CommonField.chatNewActivity; both calls need
     * that activity to exist.
     */
    public class CartCountAndMoney {
        @JavascriptInterface
        public void getCartCountAndMoney() {
            CommonField.chatNewActivity.doCartAnimation();

        }

        @JavascriptInterface
        public void getCartCount() {
            CommonField.chatNewActivity.doCartCount();

        }
    }


    /**
     * Runs on a worker thread started by shouldOverrideUrlLoading. Once all three order fields are
     * set, it posts IN_ILIPAY_PAGE to myHandler.
     */
    public void checked() {
        if ((goodsSumPrice != null) && (goodsOrderNum != null) && (subject != null)) {
            flag = false;
            android.os.Message msg = new android.os.Message();
            msg.what = CompanyFragment.IN_ILIPAY_PAGE;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Runs on a worker thread started by shouldOverrideUrlLoading. It posts IN_PAYPAL_PAGE, which
     * myHandler answers with a toast saying the option is not supported.
     */
    public void checked2() {
        if ((goodsSumPrice != null) && (goodsOrderNum != null) && (subject != null)) {
            flag = false;
            android.os.Message msg = new android.os.Message();
            msg.what = CompanyFragment.IN_PAYPAL_PAGE;
            myHandler.sendMessage(msg);
        }
    }


    /**
     * Each province row inflates a new view without recycling, and adds one city block per city,
     * each with a grid of its districts.
     */
    class CityListAdapter extends BaseAdapter {
        private Context context;
        private List<CityResponse.CityItems> list = null;
        private LayoutInflater inflater;

        public CityListAdapter(Context context, List<CityResponse.CityItems> list) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_province_list, null);
            TextView tv_province = (TextView) view.findViewById(R.id.tv_province);
            LinearLayout ll_province = (LinearLayout) view.findViewById(R.id.ll_province);

            tv_province.setText(list.get(position).getRegion_name());

            for (int i = 0; i < list.get(position).getCity().size(); i++) {
                View view2 = View.inflate(activity, R.layout.item_city_list, null);
                TextView tv_city = (TextView) view2.findViewById(R.id.tv_city);
                MyGridView hot_city = (MyGridView) view2.findViewById(R.id.hot_city);

                CityResponse.City city = list.get(position).getCity().get(i);
                tv_city.setText(city.getRegion_name());


                HotCityAdapter hCityAdapter = new HotCityAdapter(activity, city.getDistrict());
                hot_city.setAdapter(hCityAdapter);

                ll_province.addView(view2);
            }

            return view;
        }
    }

    /**
     * Tapping a district sends "name##mainurl" to jobDone(Object) and closes the popup. The
     * current city is highlighted.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private List<CityResponse.District> hotCitys;
        private LayoutInflater inflater;

        public HotCityAdapter(Context context, List<CityResponse.District> hotCitys) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_hot_city, null);
            TextView city = (TextView) view.findViewById(R.id.city);
            LinearLayout ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
            ll_city.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    jobDone(hotCitys.get(position).getRegion_name() + "##" + hotCitys.get(position).getMainurl());
                    if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                        cityPopupWindow.dismiss();
                        cityPopupWindow = null;
                    }
                }
            });

            if (cityStr != null && cityStr.equals(hotCitys.get(position).getRegion_name())) {
                view.setBackgroundResource(R.drawable.text_gb_dw_new);
                city.setTextColor(getResources().getColor(R.color.white));
            }
            city.setText(hotCitys.get(position).getRegion_name());
            return view;
        }
    }

    /**
     * The first entry is highlighted. jobDone(Object) moves each new choice to the front, so that
     * entry is the latest choice.
     */
    class RecentCityAdapter extends BaseAdapter {
        private Context context;
        private List<RecentCity> recentCities;
        private LayoutInflater inflater;

        public RecentCityAdapter(Context context, List<RecentCity> recentCities) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.item_hot_city, null);
            TextView city = (TextView) view.findViewById(R.id.city);

            if (position == 0) {
                view.setBackgroundResource(R.drawable.text_gb_dw_new);
                city.setTextColor(activity.getResources().getColor(R.color.white));
            }
            city.setText(recentCities.get(position).getCityName());
            return view;
        }
    }

    /**
     * Rebuilds the popup, centers it under the title bar and dims the window to 80 %; dismissing
     * the popup restores the window. Example: a 1080 px screen and a 1000 px popup give an x
     * offset of 40. The list is then filled from the cached tree, the recent cities and a new
     * request.
     */
    public void showCityPopuWindow() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = wm.getDefaultDisplay().getWidth();
        mScreenHeight = wm.getDefaultDisplay().getHeight();
        getCityPopupWindow();
        cityPopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);

        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = 0.8f;
        activity.getWindow().setAttributes(params);

        getCityFromDB();
        getRecentCity();
        getCities();
    }

    /**
     * cur_city_zj holds "name##url" entries joined by &&, with a trailing &&, and split drops the
     * empty piece at the end. Up to three entries are shown, and each must contain ## or the split
     * fails. Example: "A##u1&&B##u2&&" gives A, then B.
     */
    public void getRecentCity() {
        recentCity_list.clear();
        String cur_city_zj = session.getUserDetails().get("cur_city_zj");
        if (cur_city_zj != null && !"".equals(cur_city_zj)) {
            String[] cur_city_zj_array = cur_city_zj.split("&&");
            if (cur_city_zj_array.length < 4) {
                for (int i = 0; i < cur_city_zj_array.length; i++) {
                    RecentCity city = new RecentCity();
                    city.cityName = cur_city_zj_array[i].split("##")[0];
                    city.cityUrl = cur_city_zj_array[i].split("##")[1];
                    recentCity_list.add(city);
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    RecentCity city = new RecentCity();
                    city.cityName = cur_city_zj_array[i].split("##")[0];
                    city.cityUrl = cur_city_zj_array[i].split("##")[1];
                    recentCity_list.add(city);
                }
            }
        }

        recent_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                jobDone(recentCity_list.get(position).cityName + "##" + recentCity_list.get(position).getCityUrl());
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });
        RecentCityAdapter adapter = new RecentCityAdapter(activity, recentCity_list);
        recent_city.setAdapter(adapter);
    }


    /**
     * Reuses the static list from an earlier getCities call, if there is one, by posting
     * STORESSEARCH; no request is sent.
     */
    public void getCityFromDB() {
        try {
            if (list != null && list.size() > 0) {
                android.os.Message msg = new android.os.Message();
                msg.what = STORESSEARCH;
                cityHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the city tree for the scope, stores it in the static list and redraws the popup. A
     * failure shows a toast.
     */
    public void getCities() {
        CityRequest request = new CityRequest();
        request.setScopeid(CommonField.scopeid);
        restService.getCities(request, new Callback<CityResponse>() {
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(activity, "获取城市信息失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void success(CityResponse arg0, Response arg1) {
                System.out.print(arg0.toString());
                if (arg0.isSuccess()) {
                    try {
                        list = arg0.getItems();

                        android.os.Message msg = new android.os.Message();
                        msg.what = STORESSEARCH;
                        cityHandler.sendMessage(msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * view_popu exists only after initWebViewPopupwidow has run.
     */
    public void hideCartPopuWindow() {
        view_popu.setVisibility(View.GONE);
    }

    /**
     * Needs both endpoint and sessionId; if either is missing, it opens login instead of the cart
     * popup. The popup is rebuilt each time.
     */
    public void showCartPopuWindow() {
        if (endpoint != null && sessionId != null) {
            tv_map.setVisibility(View.VISIBLE);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = wm.getDefaultDisplay().getWidth();
            mScreenHeight = wm.getDefaultDisplay().getHeight();

            getwebViewPopupWindow();
            webViewpopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);

            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.alpha = 0.8f;
            activity.getWindow().setAttributes(params);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    private int title_weiyinggou_height;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mImageView_hight;

    /**
     * Width is the screen width minus 20 dp. Height is the device height minus this title bar, the
     * host's title bar and 50 dp, so CommonField.chatNewActivity must exist.
     */
    private void initCityPopupwidow() {
        title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();

        city_popu = View.inflate(activity, R.layout.dw_popuwindow, null);
        LinearLayout ll_city = (LinearLayout) city_popu.findViewById(R.id.ll_city);
        ll_city.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20);
        ll_city.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 50);
        tv_current_city = (TextView) city_popu.findViewById(R.id.tv_current_city);
        lv_city = (ListView) city_popu.findViewById(R.id.lv_city);
        // A header that is already attached to a list cannot be added to a new one, so in that
        // case a new header is inflated.
        if (cityheaderView == null || cityheaderView.getParent() != null) {
            cityheaderView = activity.getLayoutInflater().inflate(R.layout.city_header, null);
        }
        lv_city.addHeaderView(cityheaderView);

        iv_refresh_dw = cityheaderView.findViewById(R.id.iv_refresh_dw);
        tv_dw_city = cityheaderView.findViewById(R.id.tv_dw_city);
        tv_suggest_city = (TextView) cityheaderView.findViewById(R.id.tv_suggest_city);
        recent_city = (MyGridView) cityheaderView.findViewById(R.id.recent_city);


        cityStr = session.getUserDetails().get("cur_city");
        if (cityStr != null && cityStr.trim().length() > 0) {
            tv_current_city.setText(cityStr);
        } else {
            tv_current_city.setText("待选择");
        }

        // Only cityHandler sets the suggestion's tag, "name##mainurl". Before that the tag is
        // null, and a tap just closes the popup.
        tv_suggest_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String cityname = (String) tv_suggest_city.getTag();
                if (cityname != null && !"".equals(cityname)) {
                    jobDone(cityname);
                }
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });

        iv_refresh_dw.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                iv_refresh_dw.startAnimation(ra);
                if (CommonField.dw_district != null && !"".equals(CommonField.dw_district)) {
                    tv_dw_city.setText(CommonField.dw_district);
                } else {
                    tv_dw_city.setText("定位中");
                }
            }
        });

        if (CommonField.dw_district != null && !"".equals(CommonField.dw_district)) {
            tv_dw_city.setText(CommonField.dw_district);
        } else {
            tv_dw_city.setText("定位中");
        }

        cityPopupWindow = new PopupWindow(city_popu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // measure(0, 0) uses an unspecified size, which gives the popup's natural width for
        // centering.
        cityPopupWindow.getContentView().measure(0, 0);
        popu_width = cityPopupWindow.getContentView().getMeasuredWidth();

        cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 点空白区域可消失
        cityPopupWindow.setAnimationStyle(R.style.AnimHead_popup_city);// 动画效果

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

    /**
     * Builds the cart popup around its own WebView, sized like the city popup but with a 40 dp
     * margin, and loads the cart page under hostRoot with the language headers.
     */
    private void initWebViewPopupwidow() {
        title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();

        view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow, null);

        WebView popup_wv = (WebView) view_popu.findViewById(R.id.popup_webView);
        setPopuWebViewSetting(popup_wv);
        ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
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

        popup_wv.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20);
        popup_wv.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 40);
        popup_wv.clearCache(true);
        popup_wv.setWebViewClient(new PopupWindowWebViewClient());
        popup_wv.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart", extraHeaders);
        popup_wv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        webViewpopupWindow = new PopupWindow(view_popu, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();

        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());// 点空白区域可消失
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);// 动画效果

        // Any touch on the popup's root view dismisses it. Returning false lets the touch continue
        // to the views.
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

    /**
     * Same settings as the main WebView, except that zoom controls, mixed content and the user
     * agent keep their defaults.
     */
    private void setPopuWebViewSetting(WebView wv) {
        WebSettings webSettings = wv.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setTextZoom(100);
        // enable navigator.geolocation
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // enable Web Storage: localStorage, sessionStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    /**
     * Both branches rebuild the popup, so each showing gets a new WebView and a new page load.
     */
    private void getwebViewPopupWindow() {
        if (webViewpopupWindow != null) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
        } else {
            initWebViewPopupwidow();
        }
    }

    /**
     * Both branches rebuild the city popup, so each showing reads the current city and location
     * text again.
     */
    private void getCityPopupWindow() {
        if (cityPopupWindow != null) {
            cityPopupWindow.dismiss();
            cityPopupWindow = null;
            initCityPopupwidow();
        } else {
            initCityPopupwidow();
        }
    }


    /**
     * Registers mReceiver once per cycle; onDestroy clears isRegisterSetnet. The action is added
     * to mFilter on every call, before the check.
     */
    private void setnet() {
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (!isRegisterSetnet) {
            try {
                context.registerReceiver(mReceiver, mFilter);
            } catch (Exception e) {

                e.printStackTrace();
            }
            isRegisterSetnet = true;
        }
    }

    /**
     * Listens for the local broadcast android.intent.action.web. A from value of webview together
     * with a web extra (true when absent) shows either the page or the no-network panel. A missing
     * from throws and is ignored.
     */
    private void registBroadcast() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.web");

        BroadcastReceiver receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    String from = intent.getStringExtra("from");
                    if (from.equals("webview")) {
                        Boolean flag = intent.getBooleanExtra("web", true);
                        if (!flag) {
                            scroll_main.setVisibility(View.GONE);
                            ll_noweb.setVisibility(View.VISIBLE);
                            System.out.println("Web view no net");
                            hasNet = false;
                        } else {
                            scroll_main.setVisibility(View.VISIBLE);
                            ll_noweb.setVisibility(View.GONE);
                            System.out.println("Web view has net");
                            hasNet = true;
                        }
                    }
                } catch (Exception e) {
                }
            }
        };
        lbm.registerReceiver(receiver, intentFilter);
    }


    /**
     * Handles the floating buttons, the ad close button, the retry panel and the board controls.
     * Exceptions are swallowed.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ad_view_close:
                    adShow = false;
                    showHideAdview(adShow);
                    break;
                case R.id.fab:
                    startActivity(new Intent(activity, NFCActivity.class));
                    break;
                case R.id.fab_healthy: {
                    // The URL comes from the last nurseservice or elderlyservices link seen in
                    // shouldOverrideUrlLoading.
                    String url=session.getUserDetails().get("key_elderly_services_url");
                    if(url==null){
                        Toast.makeText(activity, "未找到健康頁面", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent=new Intent(activity, ElderlyServicesActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    break;
                }
                case R.id.fab_plus:
                    if (CommonField.chatNewActivity != null) {
                        CommonField.chatNewActivity.showDformSetPopupWindow();
                    }
                    break;
                case R.id.ll_noweb:
                    // Retry reloads oldUrl, the page that started most recently.
                    handleUrl(video_webview, oldUrl, sessionId);
                    break;
                case R.id.tv_board_manage:
                    AndroidMethod.startTargetActivity(context, BoardManageActivity.class, null, CommonField.boardManageActivity);
                    break;
                case R.id.tv_board_shared:
                    boardSharedFragment.refresh();
                    break;
                // If the chat screen exists, its announcement tab is clicked now; otherwise a
                // static flag asks for it when that screen is created. The host then switches to
                // the chat tab.
                case R.id.tv_board_shared_more:
                    if (CommonField.chatNewFrangment != null) {
                        CommonField.chatNewFrangment.btn_announcement.performClick();
                    } else {
                        ChatNewFrangment.isShowAnnouncement = true;
                    }
                    AndroidMethod.bottomButtonPerformClick(context, ItemType.CHAT);


                    break;
                default:
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the order list after a payment. The base is AndroidMethod.requestDomain without
     * /site/public. CommonField.ordertype 2, 3 or 8 picks the voucher, pay-now or abnormal list,
     * then is reset to empty. Example: base X/site/public with type 3 loads
     * X/estores/Home/Cart/nowpaylist.
     */
    @Override
    public void jobDone() {
        try {
            requestDomain = AndroidMethod.requestDomain;
            requestDomain = requestDomain.replace("/site/public", "");
            url = requestDomain + "/estores/Home/Cart/orderlist";
            if (CommonField.ordertype.equals("2")) {
                url = requestDomain + "/estores/Voucher";
                CommonField.ordertype = "";
            }
            if (CommonField.ordertype.equals("3")) {
                url = requestDomain + "/estores/Home/Cart/nowpaylist";
                CommonField.ordertype = "";
            }
            if (CommonField.ordertype.equals("8")) {//支付异常
                url = requestDomain + "/estores/Home/Cart/orderlist/what/abnormal";
                CommonField.ordertype = "";
            }
            handleUrl(video_webview, url, sessionId);
        } catch (Exception e) {
        }
    }

    /**
     * Applies a city choice in "name##url" form: updates the recent list, stores the ids of a
     * matching district, saves the city and reloads the start page.
     */
    @Override
    public void jobDone(Object returnValue) {
        String cityUrl;
        String cityname;
        String cur_city_zj = returnValue.toString().trim();
        String cur_city_zj_Session = session.getUserDetails().get("cur_city_zj");

        // The choice moves to the front with no duplicates. Example: stored "B##u2&&A##u1&&" and
        // the choice "A##u1" give "A##u1&&B##u2&&".
        if (cur_city_zj_Session == null) {
            session.putSessionInfo("cur_city_zj", cur_city_zj + "&&");
        } else {
            if (cur_city_zj_Session.contains(cur_city_zj + "&&")) {
                String string = cur_city_zj_Session.replace(cur_city_zj + "&&", "");
                session.putSessionInfo("cur_city_zj", cur_city_zj + "&&" + string);
            } else {
                session.putSessionInfo("cur_city_zj", cur_city_zj + "&&" + cur_city_zj_Session);
            }
        }

        // A value without ## makes objs[1] throw; every caller in this class passes the name##url
        // form.
        String[] objs = returnValue.toString().split("##");
        cityname = objs[0];
        cityUrl = objs[1];

        tv_city.setText(cityname);

        if (sessionId != null && sessionId.length() > 0) {
            if (list != null) {
                String coopuyCity = "";
                String depatmentCity = "";
                String cityCity = "";
                // Each district with this name stores its province, city and district ids and
                // sends one update request, so a name found twice sends two requests.
                for (int i = 0; i < list.size(); i++) {
                    for (int j = 0; j < list.get(i).getCity().size(); j++) {
                        CityResponse.City city = list.get(i).getCity().get(j);
                        for (int k = 0; k < city.getDistrict().size(); k++) {
                            CityResponse.District district = city.getDistrict().get(k);
                            if (cityname.equals(district.getRegion_name())) {
                                coopuyCity = list.get(i).getProvince_id();
                                depatmentCity = city.getCity_id();
                                cityCity = district.getDistrict_id();

                                session.putSessionInfo("province_id", coopuyCity);
                                session.putSessionInfo("district_id", cityCity);
                                session.putSessionInfo("city_id", depatmentCity);
                                RequestUserRegularUpdate();
                            }
                        }
                    }
                }
            }
        }

        String cityStr_Session = session.getUserDetails().get("cur_city");
        userMode = session.getUserDetails().get("mode");
        if (cityStr_Session == null || "".equals(cityStr_Session)) {
            if (distanceList != null) {
                distanceList.size();
            }
        }

        session.putSessionInfo("cur_city", cityname);
        session.putSessionInfo("cur_city_url", cityUrl);
        // The chosen city's URL becomes the first page in the session. In mode M the shop page
        // loads instead.
        session.putUrlToSession(cityUrl, "firstPage");


        String targetUrl;
        if (userMode != null && userMode.equals("M")) {
            targetUrl = CommonField.myShopPage;
        } else {
            targetUrl = cityUrl;
        }

        try {
            handleUrl(video_webview, targetUrl, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports the app version, region ids, device, location and connection source; the result is
     * ignored. xy_source is wifi or mobile data, taken from the network snapshot in initValue, or
     * GPS when no network was active at that time.
     */
    private void RequestUserRegularUpdate() {
        UserRegularUpdateRequest postBean = new UserRegularUpdateRequest();


        postBean.appversion = AndroidMethod.getVersionCode(context);
        postBean.province_id = session.getUserDetails().get("province_id");
        postBean.city_id = session.getUserDetails().get("city_id");
        postBean.district_id = session.getUserDetails().get("district_id");
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                postBean.xy_source = "wifi";
            } else {
                postBean.xy_source = "数据流量";
            }
        } else {
            postBean.xy_source = "GPS";
        }
        postBean.alerttype = "7";
        postBean.scopeid = CommonField.scopeid;
        postBean.device = "获取版本号：" + Build.VERSION.RELEASE + ";获取手机型号:" + Build.MODEL + ";";
        postBean.xy = CommonField.locX + " " + CommonField.locY;

        postBean.sessionlanguage = CommonField.localLanguage;
        postBean.device_agent = Build.BRAND + ":" + Build.MODEL;
        postBean.clientid = CommonField.getuiClientid;


        postBean.xmpp_active = CommonField.xmppActive;


        restService.userRegularUpdate(sessionId, postBean, new Callback<UserRegularUpdateResult>() {
            @Override
            public void failure(RetrofitError arg0) {
            }

            @Override
            public void success(UserRegularUpdateResult arg0, Response res) {
            }
        });

    }

    @Override
    public void jobDone(int actionType, String message, String paypalObj) {
    }

    @Override
    public void jobDone(int actionType, String message, String paypalObj, Object obj) {
    }

    /**
     * Builds applicationRecUrl from the part of the endpoint before /site/public. Its beginappi
     * segment makes getBarInfoFromUrl give it the type channel2. Without that marker the field
     * stays unchanged.
     */
    private void initUrl() {
        if(endpoint!=null && endpoint.contains("/site/public")){
            applicationRecUrl = endpoint.substring(0,endpoint.indexOf("/site/public"))+"/estores/Member/list/index?beginappi&navbar=channel2&endappi";
        }
    }

    /**
     * Selects the first board of the given type in both the pager and the strip. When nothing
     * matches, -1 is passed on, and pager errors are ignored.
     */
    public void showThisItem(DformGetResponse.DformItemType type) {
        if (type == null) return;
        currentDformPosition = -1;
        for (int i = 0; i < dformItems.size(); i++) {
            if (dformItems.get(i).itemType == type) {
                currentDformPosition = i;
                break;
            }
        }
        try {
            vp.setCurrentItem(currentDformPosition);
        } catch (Exception e) {
        }
        dformAdapter.setPostion(currentDformPosition);
        dformAdapter.notifyItemRangeChanged(0, dformAdapter.getItemCount(), "update");
    }

    /**
     * Requests the boards by group. On success, only the first item with neither a project nor a
     * store is removed. error -9 goes to login without redrawing, status 6 is silent, and other
     * errors show a dialog. On failure the cause is shown and the strip is emptied.
     */
    private void dformGet() {
        DformGetRequest request = new DformGetRequest();
        request.search_type = "group";
        restService.getDform(sessionId, request, new Callback<DformGetResponse>() {
            @Override
            public void success(DformGetResponse dformGetResponse, Response response) {
                dformItems.clear();
                if (knowDialog != null && knowDialog.isShowing()) {
                    knowDialog.dismiss();
                }
                if (dformGetResponse.isSuccess) {
                    if (dformGetResponse.items != null && dformGetResponse.items.size() > 0) {
                        dformItems.addAll(dformGetResponse.items);
                        for (int i = 0; i < dformItems.size(); i++) {
                            DformGetResponse.Item item = dformItems.get(i);
                            if ((item.project_id == null || "0".equals(item.project_id)) && (item.store_id == null || "0".equals(item.store_id))) {
                                dformItems.remove(i);
                                break;
                            }
                        }
                    }
                } else {
                    if (dformGetResponse.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                        return;
                    } else if (dformGetResponse.status != 6) {
                        showKnowDialog(str_note_list_tip + "\n" + dformGetResponse.message);
                    }
                }

                showDformData();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                showKnowDialog(str_note_list_tip + "\n" + retrofitError.getCause());
                dformItems.clear();
                showDformData();
            }
        });
    }

    /**
     * Rebuilds the pager adapter on every call and restores the strip's current position.
     * setOffscreenPageLimit(4) keeps up to four pages alive on each side of the current one.
     */
    private void showDformData() {
        ll_board_main.setVisibility(View.VISIBLE);

        AndroidMethod.doBoardRelateItems(context, dformItems);
        if (context == null)
            dformAdapter.setContext(getActivity());
        dformAdapter.notifyDataSetChanged();

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    viewPager_twoAdadpter = new ViewPager_TwoAdadpter(getChildFragmentManager(), dformItems, context, null);
                    vp.setAdapter(viewPager_twoAdadpter);

                    vp.setCurrentItem(dformAdapter.getCurrentPostion());
                    vp.setOffscreenPageLimit(4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only one dialog shows at a time; an open one is dismissed first.
     */
    public void showKnowDialog(String msg) {
        if (knowDialog != null && knowDialog.isShowing()) {
            knowDialog.dismiss();
        }
        knowDialog = new KnowDialog(context, msg, know_ok);
        knowDialog.setOnConfirmListener(new KnowDialog.OnConfirmListener() {
            @Override
            public void confirm() {
                knowDialog.dismiss();
            }
        });
        knowDialog.showDialog();
    }

    /**
     * Reloads the board strip and the shared panel. boardSharedFragment must exist, and
     * onCreateView creates it before calling this.
     */
    public void refreshDforms() {
        dformGet();
        boardSharedFragment.refresh();
    }

    public void showHideBoardShared(boolean isShow) {
        if (isShow) {
            ll_board_shared.setVisibility(View.VISIBLE);
        } else {
            ll_board_shared.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the badge for null, empty or 0. Otherwise it shows the count and shakes it 10 px left
     * and back: 100 ms per pass with six reverse repeats, which makes seven passes, about 700 ms.
     */
    public void setCartCount(String cart_count) {
        try {
            if ("0".equals(cart_count) || cart_count == null || "".equals(cart_count)) {
                tv_cart_count.setVisibility(View.GONE);
            } else {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(cart_count);
                TranslateAnimation translateAnimation = new TranslateAnimation(0, -10, 0, 0);
                translateAnimation.setInterpolator(new OvershootInterpolator(1));
                translateAnimation.setDuration(100);
                translateAnimation.setRepeatCount(6);
                translateAnimation.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(translateAnimation);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Shows the ad only when both the argument and the adShow field are true, so after the close
     * button the ad stays hidden.
     */
    public void showHideAdview(boolean adShow) {
        if (rl_ad_view == null) return;
        if (adShow) {
            if (this.adShow) {
                rl_ad_view.setVisibility(View.VISIBLE);
            } else {
                rl_ad_view.setVisibility(View.GONE);
            }
        } else {
            rl_ad_view.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the share button and the share callbacks; its body is empty here.
     */
    public void showShare(String from) {
    }
}
