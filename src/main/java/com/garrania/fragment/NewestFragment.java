/*
 * Runs a storefront web page inside a fragment. It loads the start URL stored in the session and
 * attaches a PHPSESSID cookie before loads. It reads the parameters placed between "beginappi&"
 * and "&endappi" in each URL to pick the native toolbar layout and to send some links to native
 * screens: cart list, chat, map, comments and login. Toolbar buttons, popups, the city picker and
 * the login return all navigate through handleUrl, while onPageStarted and onPageFinished feed
 * getBarInfoFromUrl and handleBarInfo. JavaScript bridges let the page push back its title, share
 * text, store URLs and order data and ask for a location; because bridge calls arrive off the main
 * thread, view changes go through myHandler. initRestService must run first in onCreateView, since
 * it sets the activity, session, endpoint and start URL that every later step reads.
 */
package com.garrania.fragment;

import android.annotation.SuppressLint;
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
import android.net.Uri;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.StoreBean;
import com.garrania.WPService;
import com.garrania.base.BarInfo;
import com.garrania.base.MyFragment;
import com.garrania.base.bean.RecentCity;
import com.garrania.chatnew.db.CityItemsInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.PidAndPnameBean;
import com.garrania.inter_face.DoneListener;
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
import com.garrania.systemnews.SystemNewsActivity;
import com.unionpay.BaseActivity;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Implements OnClickListener for the offline panel and DoneListener so the city picker and payment
 * code can report back through the jobDone overloads; onCreateView registers this instance as
 * BaseActivity.payListener.
 */
@SuppressLint("SetJavaScriptEnabled")
public class NewestFragment extends MyFragment implements OnClickListener,
        DoneListener {
    /**
     * Set by the one-argument constructor; when the no-argument constructor was used,
     * initRestService falls back to the host activity, which getXY and the popups then rely on.
     */
    public Context context;
    public String title;
    public ImageView iv_close;
    public View view_popu;
    public RelativeLayout re_map;
    /**
     * False while a fullscreen video view is shown by xWebChromeClient, true again once it is
     * hidden.
     */
    public Boolean islandport = true;
    /**
     * Becomes true the first time myHandler applies a title pushed from the page.
     */
    public Boolean firstGotWebTitle = false;
    boolean isHasNet = false;
    CookieManager cookieManager;
    CookieSyncManager csm;
    Activity activity;
    private View parentView;
    private WPService restService;
    private RestAdapter restAdapter;
    private SessionManager session;
    private String sessionId;
    private WebChromeClient.CustomViewCallback xCustomViewCallback;
    private View xCustomView;
    private String url_str;
    private String shareTittle;// 分享标题
    private String htmlTittle;
    private String htmlContext;
    private String htmlImageUrl;
    /**
     * Static so the static JSChange1 can read it; filled from the "type" parameter of a newView
     * action, and JSChange1 reloads the page once when it equals "reload", then clears it.
     */
    private static String type;
    /**
     * Rebuilt from scratch on every getBarInfoFromUrl call; type selects the toolbar layout and
     * hmAction holds the key/value pairs parsed from the URL.
     */
    private BarInfo barInfo;
    private WebViewNewestTitlePopup titlePopup;
    /**
     * Prefix ending in "/bjmovie01/" that the search, cart and store URLs are appended to.
     */
    private String root_url;
    /**
     * True once handleUrl has set a session cookie; startToLogin clears it, and LoadWebViewTask
     * skips its own cookie step while it is true.
     */
    private Boolean isSetSessionCookie = false;
    private Boolean isFirstLoad = true;
    private TextView tv_title;
    private ImageView iv_divide;
    private String requestDomain;
    private String subject;// 商品商品
    private String goodsSumPrice;// 商品订单总金额
    private String goodsOrderNum;// 商品订单编号
    private ArrayList<CityItemsInfo> list;
    private String cityStr;
    private TextView tv_city;
    private ImageView iv_scan;
    private LinearLayout ll_search_firstPage;
    private TextView tv_suggest_city;
    private MyGridView recent_city;
    private MyGridView hot_city;
    private ProgressDialog progressDialog;
    private StoreBean bean;
    private String project_id;

    private ImageView iv_cart;
    private LinearLayout mid_linner;
    private LinearLayout left_linner;
    private LinearLayout ll_scan;
    private LinearLayout ll_cart;
    private LinearLayout title_weiyinggou;
    private PopupWindow webViewpopupWindow;
    private PopupWindow cityPopupWindow;
    /**
     * Message codes for myHandler; its switch acts on CHANGETITLE and IN_PAYPAL_PAGE, and any
     * other code reaches it without effect.
     */
    public static final int CHANGETITLE = 0x1;
    public static final int STORECATEGORY = 0x2;
    public static final int STORESSEARCH = 0x3;
    public static final int IN_ILIPAY_PAGE = 0X4;
    public static final int IN_PAYPAL_PAGE = 0X5;

    /**
     * Network state reported by the local broadcast registered in registBroadcast.
     */
    private Boolean hasNet = true;
    /**
     * Static flag that is true when the last parsed URL was recognised as the home page.
     */
    public static boolean isHome = false;
    /**
     * Starts at 1 so the very first parsed URL is treated as home; getBarInfoFromUrl then
     * increments it, so this applies once per fragment instance.
     */
    private int homeStep = 1;// 1：首页默认进入

    /**
     * Cleared while shouldOverrideUrlLoading parses a URL, so the toolbar is not redrawn for links
     * that end up diverted; onPageStarted redraws it once a page really loads.
     */
    private Boolean doHandleBarInfo = true;
    private String endpoint;
    private ImageView iv_logo;
    private int zoom = 15;
    private int durationTime = 200;
    private LinearLayout ll_webview;
    private LinearLayout ll_noweb;
    private TextView tv_map;
    private TextView tv_dw_city;
    private TextView tv_current_city;
    private int mScreenWidth;
    private int mScreenHeight;
    private String geoloc_uuid;
    private String geoloc_id;
    private int title_weiyinggou_height;
    private int mImageView_hight;
    private WaitDialog waitDialog;
    private TextView tv_cart_count;
    private ArrayList<Integer> locationIds = new ArrayList<Integer>();
    private TextView tv_temp;
    private String oldUrl;
    private ImageView iv_noweb;
    private LinearLayout ll_title;
    private ImageView iv_back;
    private LinearLayout ll_more;
    private ImageView iv_more;
    private LinearLayout ll_search;
    private ImageView iv_search;
    private LinearLayout ll_share;
    private List<RecentCity> recentCity_list;
    private ImageView iv_refresh_dw;
    private LinearLayout ll_storetype;
    private LinearLayout ll_searchStore;
    private LinearLayout ll_type;
    private LinearLayout ll_record;
    private Button btn_record;
    /**
     * Language headers from AndroidMethod, computed once in onCreateView and sent with every
     * loadUrl on both WebViews.
     */
    private Map<String, String> extraHeaders = null;
    int overrideUrlSwitch = 0;

    /**
     * Handles code 3, posted by getCityFromDB after list has been filled. The suggested city
     * becomes the last row whose isdefault is "Y" (the loop does not stop at the first match), and
     * its tag uses the same "name##url" form that jobDone(Object) splits.
     */
    private Handler cityHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    if (list != null) {
                        for (final CityItemsInfo item : list) {
                            if ("Y".equals(item.getIsdefault())) {
                                tv_suggest_city.setText(item.getStreet_name());
                                tv_suggest_city.setTag(item.getStreet_name() + "##"
                                        + item.getMainurl());
                            }
                        }
                        // A tap on a hot city builds "street##mainurl" from the same list and
                        // hands it to jobDone(Object), then closes the city popup and drops the
                        // reference so the next open builds a fresh one.
                        hot_city.setOnItemClickListener(new OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    final int arg2, long arg3) {
                                jobDone(list.get(arg2).getStreet_name() + "##"
                                        + list.get(arg2).getMainurl());
                                if (cityPopupWindow != null
                                        && cityPopupWindow.isShowing()) {
                                    cityPopupWindow.dismiss();
                                    cityPopupWindow = null;
                                }
                            }
                        });

                        hot_city.setAdapter(new HotCityAdapter(activity, list));
                    }
                    break;

            }
        }
    };
    /**
     * URL to return to after login, with the page=login parameter removed by handleUrl; onResume
     * loads it when CommonField.needtorefresh is set.
     */
    private String gotoUrl;
    private FrameLayout video_view;
    private ProgressBar webView_pg;
    private int popu_width;
    public String url;
    /**
     * Last URL passed to loadUrl by handleUrl; the commentAdd action copies it into url.
     */
    public static String preUrl = "";
    /**
     * Static store URLs filled through the JavaScript bridge from the page's document.appiUrl form
     * and loaded by the ll_searchStore and ll_type buttons.
     */
    public static String storesCategoryUrl;
    public static String storesSearchUrl;

    /**
     * Factory that stores the pager position in the arguments under "position"; this class itself
     * never reads it back.
     */
    public static Fragment instantiation(int position, Context context) {
        Fragment fragment = new NewestFragment(context);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needed so the framework can recreate the fragment; context is then filled in by
     * initRestService.
     */
    public NewestFragment() {
    }

    public NewestFragment(Context context) {
        this.context = context;
    }

    /**
     * Static copy of the URL of the last page that finished loading.
     */
    public static String currentUrl;
    /**
     * Static URL built by initUrl and opened by the record button on the member toolbar.
     */
    public static String applicationRecUrl;
    private static String msgStr;

    /**
     * Static so the static JSChange1 and JSChange3 can reach the WebView; onDestroy sets it to
     * null.
     */
    public static WebView video_webview;

    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_weiyinggou,
                container, false);
        recentCity_list = new ArrayList<RecentCity>();
        // Must run first: it assigns activity, session, endpoint, url_str and sessionId, and every
        // later step here reads them.
        initRestService();
        // Depends on endpoint, which initRestService has just set.
        initUrl();

        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // A failure here is only printed; cityItemsInfoDao then stays null and later queries fail
        // inside their own catch blocks.
        try {
            cityItemsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao7();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        locationManager = (LocationManager) activity
                .getSystemService(Context.LOCATION_SERVICE);

        // An activity started with the noCookie extra skips the cookie step, as does a fragment
        // restored from saved state.
        boolean fromLogin = activity.getIntent()
                .getBooleanExtra("noCookie", false);
        if (savedInstanceState == null && !fromLogin) {
            try {
                setSessionCookie(url_str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Static hook through which payment code elsewhere calls this fragment's jobDone methods.
        BaseActivity.payListener = this;

        title_weiyinggou = (LinearLayout) parentView
                .findViewById(R.id.title_weiyinggou);
        tv_cart_count = (TextView) parentView.findViewById(R.id.tv_cart_count);
        ll_noweb = (LinearLayout) parentView.findViewById(R.id.ll_noweb);
        iv_noweb = (ImageView) parentView.findViewById(R.id.iv_noweb);
        ll_noweb.setOnClickListener(this);
        ll_webview = (LinearLayout) parentView.findViewById(R.id.ll_webview);
        tv_city = (TextView) parentView.findViewById(R.id.tv_city);
        iv_city = (ImageView) parentView.findViewById(R.id.iv_city);
        tv_city = (TextView) parentView.findViewById(R.id.tv_city);
        iv_city = (ImageView) parentView.findViewById(R.id.iv_city);
        webView_pg = (ProgressBar) parentView.findViewById(R.id.progressBar1);
        iv_logo = (ImageView) parentView.findViewById(R.id.iv_logo);
        iv_divide = (ImageView) parentView.findViewById(R.id.iv_divide);
        tv_title = (TextView) parentView.findViewById(R.id.tv_title);
        iv_scan = (ImageView) parentView.findViewById(R.id.iv_scan);
        iv_cart = (ImageView) parentView.findViewById(R.id.iv_cart);
        ll_search_firstPage = (LinearLayout) parentView
                .findViewById(R.id.ll_search_firstPage);

        mid_linner = (LinearLayout) parentView.findViewById(R.id.mid_linner);
        left_linner = (LinearLayout) parentView.findViewById(R.id.left_linner);

        ll_title = (LinearLayout) parentView.findViewById(R.id.ll_title);
        iv_back = (ImageView) parentView.findViewById(R.id.iv_back);
        iv_search = (ImageView) parentView.findViewById(R.id.iv_search);
        ll_search = (LinearLayout) parentView.findViewById(R.id.ll_search);
        iv_more = (ImageView) parentView.findViewById(R.id.iv_more);

        ll_more = (LinearLayout) parentView.findViewById(R.id.ll_more);

        ll_share = (LinearLayout) parentView.findViewById(R.id.ll_share);
        ll_cart = (LinearLayout) parentView.findViewById(R.id.ll_cart);
        ll_scan = (LinearLayout) parentView.findViewById(R.id.ll_scan);

        ll_storetype = (LinearLayout) parentView.findViewById(R.id.ll_storetype);
        ll_searchStore = (LinearLayout) parentView.findViewById(R.id.ll_searchStore);
        ll_type = (LinearLayout) parentView.findViewById(R.id.ll_type);
        ll_record = (LinearLayout) parentView.findViewById(R.id.ll_record);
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

        // Shows the city last chosen in jobDone(Object), if one was saved.
        cityStr = session.getUserDetails().get("cur_city");
        if (cityStr != null && cityStr.trim().length() > 0)
            tv_city.setText(cityStr);
        tv_temp = (TextView) parentView.findViewById(R.id.tv_temp);
        tv_temp.setVisibility(View.VISIBLE);
        video_webview = (WebView) parentView.findViewById(R.id.video_webview);
        video_view = (FrameLayout) parentView.findViewById(R.id.video_view);
        // Settings and bridges are applied before the first loadUrl so the first page already has
        // JavaScript, DOM storage and the interfaces.
        setWebViewSettings();

        // The page calls these as window.<name>.<method>; one JsHandler class is exposed under
        // several names, and onPageFinished relies on the name "showLocation" for its title and
        // share callbacks.
        video_webview.addJavascriptInterface(new JsHandler(), "showLocation");

        video_webview.addJavascriptInterface(new JsHandlerImage(), "showImage");

        video_webview.addJavascriptInterface(new JsHandlerPhone(), "openPhone");

        video_webview.addJavascriptInterface(new JsHandler(), "showQr");
        video_webview.addJavascriptInterface(new JsHandler(), "showMedia");
        video_webview.addJavascriptInterface(new JsHandler(), "handleclock");
        // Created here but attached only after the first loadUrl; hideCustomView also uses this
        // field.
        xwebchromeclient = new xWebChromeClient();

        video_webview.addJavascriptInterface(new StopProgressDialogInterface(),
                "stopProgressDialog");

        video_webview.addJavascriptInterface(new CartCountAndMoney(),
                "cartCountAndMoney");

        extraHeaders = AndroidMethod.getLanguageHeaders(activity);

        // url_str is the "newestPageUrl" value read from the session in initRestService.
        video_webview.loadUrl(url_str, extraHeaders);

        video_webview.setWebViewClient(new HelloWebViewClient());
        video_webview.setWebChromeClient(xwebchromeclient);

        // Passing true also deletes the WebView's disk cache, not only the memory cache.
        video_webview.clearCache(true);

        tv_map = (TextView) parentView.findViewById(R.id.tv_map);
        re_map = (RelativeLayout) parentView.findViewById(R.id.re_map);
        iv_close = (ImageView) parentView.findViewById(R.id.iv_close);
        // Closing the map overlay first tells the page through setStoreMapStatusPhp('0'), then
        // hides the native overlay.
        iv_close.setOnClickListener(new OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                if (video_webview != null) {
                    video_webview
                            .loadUrl("javascript:setStoreMapStatusPhp('0')");
                }
                re_map.setVisibility(View.GONE);
            }
        });

        return parentView;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewSettings() {

        // Wide viewport together with overview mode fits pages to the screen width, LOAD_NO_CACHE
        // makes each load go to the network, and the user agent is customised through
        // AndroidMethod.
        WebSettings webSettings = video_webview.getSettings();

        webSettings.setBuiltInZoomControls(false);

        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        AndroidMethod.setWebViewUA(activity,video_webview);
    }


    @Override
    public void onDestroy() {
        // The receiver is unregistered first because its callback changes views that are being
        // torn down.
        if (webReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(webReceiver);
            webReceiver = null;
        }
        // Any exception during teardown is ignored; nulling the static reference stops JSChange1
        // and JSChange3 from reaching the destroyed WebView.
        try {
            video_webview.stopLoading();
            video_webview.setVisibility(View.GONE);
            video_webview.destroy();
            video_webview = null;
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onStop() {
        // csm only exists once setSessionCookie has run with a non-null endpoint.
        if (csm != null) {
            csm.stopSync();
        }
        super.onStop();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {

        // A null sessionId means the session had no id when this fragment was set up; reading it
        // again picks up an id stored since then, for example after login.
        if (sessionId == null) {
            initRestService();
        }

        // The flag is raised elsewhere, typically after login, and is cleared right after, so
        // gotoUrl is reopened only once.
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

        // Resumes the cookie sync that onStop stopped.
        if (csm != null)
            csm.sync();
        // Replaces any receiver from an earlier resume, so receivers do not pile up.
        registBroadcast();
        super.onResume();

    }

    /**
     * Returns true when the back key was used to go back in the page history, and false so the
     * caller can handle it otherwise.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && video_webview.canGoBack()) {
            video_webview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Reads Domain, newestPageUrl and SessionId from the session, falling back to
     * CommonField.endpoint when no Domain is stored, and publishes endpoint and activity to
     * AndroidMethod; jobDone later reads AndroidMethod.requestDomain.
     */
    public void initRestService() {
        activity = getActivity();
        if (context == null) {
            context = activity;
        }
        session = new SessionManager(activity.getApplicationContext());
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        url_str = session.getUserDetails().get("newestPageUrl");
        sessionId = session.getUserDetails().get("SessionId");
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = activity;
        String endpointTemp = CommonField.hostRoot
                + "/statichtml/bjmovie01/site/public";
        if (endpointTemp != null)

            root_url = endpointTemp.substring(0,
                    endpointTemp.indexOf("/bjmovie01/") + "/bjmovie01/".length());
        else
            root_url = url_str.substring(0, url_str.indexOf("/bjmovie01/")
                    + "/bjmovie01/".length());


        // The Retrofit base URL is endpointTemp, built from CommonField.hostRoot, and not the
        // session Domain held in endpoint.
        restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpointTemp)
                .build();
        restService = restAdapter.create(WPService.class);

    }

    /**
     * Bridge methods run off the main thread, so they store their value in a field and post a code
     * here, and the view is updated on the looper this handler was created on.
     */
    Handler myHandler = new Handler() {

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGETITLE:
                    tv_title.setText(title);
                    tv_title.setTextColor(Color.BLACK);
                    firstGotWebTitle = true;
                    break;
                case IN_PAYPAL_PAGE:
                    Toast.makeText(activity, "no support", Toast.LENGTH_SHORT).show();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }
        }

    };
    private ImageView iv_city;

    /**
     * Runs on the worker thread started in shouldOverrideUrlLoading. It posts IN_ILIPAY_PAGE only
     * when subject, total and order number are all non-null, and clears flag first.
     */
    public void checked() {
        if (goodsSumPrice == null || goodsOrderNum == null
                || subject == null) {

        } else {
            flag = false;
            Message msg = new Message();
            msg.what = IN_ILIPAY_PAGE;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * Same check as checked, but posts IN_PAYPAL_PAGE, which myHandler answers with a "no support"
     * toast.
     */
    public void checked2() {
        if (goodsSumPrice == null || goodsOrderNum == null
                || subject == null) {

        } else {
            flag = false;
            Message msg = new Message();
            msg.what = IN_PAYPAL_PAGE;
            myHandler.sendMessage(msg);
        }
    }

    private class HelloWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {
            // Links that AndroidMethod.isOwnSite does not match against endpoint go to an external
            // app through ACTION_VIEW; returning true keeps the WebView from loading them, even
            // when no app can open the link.
            if (!AndroidMethod.isOwnSite(url, endpoint)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            try {
                view.setEnabled(false);
                // The URL is parsed into barInfo without redrawing the toolbar; the flag is
                // restored right after so later page loads redraw normally.
                doHandleBarInfo = false;


                getBarInfoFromUrl(url, true);


                doHandleBarInfo = true;


                // A URL without an action parameter goes through handleUrl, which adds the cookie
                // and handles login redirects, and returns true so the WebView does not load it a
                // second time.
                if (barInfo.hmAction.get("action") != null) {
                    final String paytype = barInfo.hmAction.get("paytype");
                    // For each of the two payment types, a blank subject, total or ordersn value
                    // stops the check thread. For example, paytype set, subject=S, total=9.90,
                    // ordersn=123 starts checked or checked2 on a new thread.
                    if (paytype != null && paytype.trim().length() > 0) {
                        if (paytype.equals("alipay")
                                || paytype.equals("chat")) {
                            if (paytype.equals("alipay")) {
                                boolean condition = true;
                                subject = barInfo.hmAction.get("subject");
                                if (subject == null
                                        || subject.trim().length() == 0) {
                                    condition = false;
                                }
                                goodsSumPrice = barInfo.hmAction.get("total");
                                if (goodsSumPrice == null
                                        || goodsSumPrice.trim().length() == 0) {
                                    condition = false;
                                }
                                goodsOrderNum = barInfo.hmAction.get("ordersn");
                                if (goodsOrderNum == null
                                        || goodsOrderNum.trim().length() == 0) {
                                    condition = false;
                                }
                                if (condition == true) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            checked();
                                        }
                                    }).start();
                                }

                            }
                        }

                        // The else below belongs to this second test, so any paytype other than
                        // this second payment value or "chat", including the first payment value,
                        // is also passed to handleUrl before the action dispatch continues.
                        if (paytype.equals("palpay")
                                || paytype.equals("chat")) {
                            if (paytype.equals("palpay")) {
                                boolean condition = true;
                                subject = barInfo.hmAction.get("subject");
                                if (subject == null
                                        || subject.trim().length() == 0) {
                                    condition = false;
                                }
                                goodsSumPrice = barInfo.hmAction.get("total");
                                if (goodsSumPrice == null
                                        || goodsSumPrice.trim().length() == 0) {
                                    condition = false;
                                }
                                goodsOrderNum = barInfo.hmAction.get("ordersn");
                                if (goodsOrderNum == null
                                        || goodsOrderNum.trim().length() == 0) {
                                    condition = false;
                                }
                                if (condition == true) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {

                                            checked2();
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

                // Dispatches on the action value. Each diverted action returns true so the WebView
                // does not load the URL.
                if (barInfo.hmAction.get("action").equals("newView")) {


                    // Only "2" and "3" are copied to CommonField.ordertype; jobDone() later uses
                    // them to choose the voucher page or the pay-now list instead of the order
                    // list.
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


                    // The full original URL is handed to CartListWebActivity, which loads it
                    // instead of this WebView.
                    Intent intCartList = new Intent(activity,
                            CartListWebActivity.class);
                    intCartList.putExtra("url", url);
                    intCartList.putExtra("activityName", "newestFragment");
                    startActivity(intCartList);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("collect")
                        || barInfo.hmAction.get("action")
                        .equals("newcollect")) {

                    AndroidMethod.goToCollect(activity, view,
                            barInfo.hmAction, "newestFragment_baoliao");
                    return true;
                } else if (barInfo.hmAction.get("action")
                        .equals("chatgroup")) {

                    AndroidMethod.goToActiveAlbum(activity,
                            barInfo.hmAction);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("chat")) {
                    // Returns true even when docId is blank, so the URL is swallowed without
                    // opening a chat.
                    String docId = barInfo.hmAction.get("docId");
                    String msubject = barInfo.hmAction.get("msubject");
                    if (docId != null && docId.trim().length() > 0) {
                        goChat(docId, msubject);
                    }
                    return true;
                } else if (barInfo.hmAction.get("action").equals("seeAdress")) {

                    // Concatenating with "" turns a missing coordinate into the text "null"; xy is
                    // the two trimmed values joined by one space, for example "1.5 2.5".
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
                    intent.putExtra("chatmap", "newestFragment");
                    startActivity(intent);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("commentAdd")) {
                    // When docId is blank this branch does not return, and control falls through
                    // to the default handling at the end.
                    String docId = barInfo.hmAction.get("docId");
                    if (docId != null && docId.trim().length() > 0) {
                        Intent intent4 = new Intent(activity,
                                BusinessCommentListActivity.class);
                        intent4.putExtra("docId", docId);
                        intent4.putExtra("chatmap", "newestFragment");
                        startActivity(intent4);
                        // After opening the comment list, the url field is reset to the last
                        // loaded URL and the current page reloads.
                        url = preUrl;

                        video_webview.reload();
                        return true;
                    }
                } else if (barInfo.hmAction.get("action").equals("address")) {

                    AndroidMethod.goToMyCityActivity(activity, view,
                            barInfo.hmAction, "WebActivity");
                    return true;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            // The base WebViewClient returns false, so the WebView loads the URL itself; this also
            // happens when any step above throws, since the exception is swallowed.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // oldUrl is what the offline panel reloads when tapped.
            oldUrl = url;
            tv_title.setText(getString(R.string.loading));
            AndroidMethod.checkUrl(url, false);

            hasNet.booleanValue();
            view.setEnabled(false);

            // doHandleBarInfo is normally true here, so the toolbar is rebuilt for every page that
            // starts loading.
            getBarInfoFromUrl(url, true);

            super.onPageStarted(view, url, favicon);
        }

        public void onPageFinished(WebView view, String url) {
            // The share fields are cleared before the page is asked to refill them; if a getDom*
            // element is missing, the script fails before calling the bridge and the field stays
            // empty.
            overrideUrlSwitch = 0;
            view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");

            shareTittle = "";

            htmlTittle = "";


            htmlContext = "";


            htmlImageUrl = "";

            view.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");

            view.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");

            view.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");

            // Parses again without redrawing, so barInfo matches the finished URL after any
            // redirect.
            getBarInfoFromUrl(url, false);
            currentUrl = url;
            if (barInfo != null) {
                // The page must expose a document.appiUrl form; the urlStoresSearch value is
                // passed to getStoresCategory and urlStoresCategory to getStoresSearch.
                view.loadUrl("javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresSearch.value);");
                view.loadUrl("javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresCategory.value);");
            }
            super.onPageFinished(view, url);
        }

    }

    /**
     * Parses the control parameters of a URL into a fresh barInfo and, when both flags allow,
     * redraws the toolbar. The URL is decoded first so encoded separators such as %26 become "&";
     * on a decoding failure the raw URL is used.
     */
    private void getBarInfoFromUrl(String url, Boolean doHandle) {

        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
        }
        barInfo = new BarInfo();
        // Only the first call per instance lands here; a later branch can still replace the type
        // when the URL carries the markers.
        if (homeStep == 1) {
            barInfo.type = "home";
            homeStep++;
        }

        // "_home_" in the path or navbar=home always selects the home layout and sets the static
        // isHome.
        if (url.contains("_home_") || url.contains("navbar=home")) {
            barInfo.type = "home";
            isHome = true;
        } else {
            isHome = false;
            // Without both markers the type stays null (except on the first call), which
            // handleBarInfo treats like an unknown type. The offset 10 is the length of
            // "beginappi&".
            if (url.contains("beginappi&") && url.contains("&endappi")) {
                int beginIndex = url.indexOf("beginappi&") + 10;
                int endIndex = url.indexOf("&endappi");

                // Example: "...?beginappi&navbar=goods&ico=a-b&id=5&endappi" gives
                // "navbar=goods&ico=a-b&id=5", so alIco holds a and b, hmAction holds navbar=goods
                // and id=5, and type becomes "goods".
                String subUrl = url.substring(beginIndex, endIndex);
                List<String> listInfo = new ArrayList<String>();
                if (subUrl.contains("&")) {
                    String[] tempInfo = subUrl.split("&");
                    for (String info : tempInfo)
                        listInfo.add(info);
                } else
                    listInfo.add(subUrl);

                for (String strInfo : listInfo) {
                    // Splitting on "=" keeps only the text between the first and second "=" as the
                    // value; a key with no value is stored with null.
                    String[] arrInfo = strInfo.split("=");
                    if (arrInfo[0].equals("ico")) {
                        String strTemp = arrInfo.length > 1 ? arrInfo[1] : null;
                        if (strTemp != null && strTemp.trim().length() > 0) {
                            if (strTemp.contains("-")) {
                                String[] arr = strTemp.split("-"); // tabIco
                                for (String str : arr)
                                    barInfo.alIco.add(str);
                            } else
                                barInfo.alIco.add(strTemp);
                        }
                        continue;
                    }
                    if (arrInfo.length < 2)
                        barInfo.hmAction.put(arrInfo[0], null);
                    else
                        barInfo.hmAction.put(arrInfo[0], arrInfo[1]);
                }

                // A URL with markers but no navbar key falls back to the "channel" layout.
                if (barInfo.hmAction.get("navbar") != null) {
                    barInfo.type = barInfo.hmAction.get("navbar");
                } else {
                    barInfo.type = "channel";
                }
            }
        }

        if (doHandleBarInfo && doHandle)
            handleBarInfo(video_webview);
    }

    /**
     * Rebuilds the toolbar for barInfo.type. It first resets every control to a default (title row
     * and cart shown, the rest hidden), then each type shows its own controls and, for most types,
     * builds a new WebViewNewestTitlePopup with a layout code and menu items. The "member" type
     * builds no popup, so titlePopup keeps its previous value.
     */
    public void handleBarInfo(WebView view) {

        if (barInfo != null) {

            tv_city.setVisibility(View.GONE);
            iv_city.setVisibility(View.GONE);
            iv_logo.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            ll_search_firstPage.setVisibility(View.GONE);
            mid_linner.setVisibility(View.GONE);
            // Width 0 with weight 1 makes the left block fill the row; the home layouts switch it
            // back to wrap_content.
            left_linner.setLayoutParams(new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1));
            ll_title.setVisibility(View.VISIBLE);
            ll_cart.setVisibility(View.VISIBLE);
            ll_search.setVisibility(View.GONE);
            ll_more.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            ll_storetype.setVisibility(View.GONE);
            iv_divide.setVisibility(View.VISIBLE);
            ll_record.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);

            // A null or blank type gets the same controls and menu as the final else branch.
            if (barInfo.type == null || barInfo.type.trim().length() <= 0) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Shopping_cart), R.drawable.xiala_down));
            } else if (barInfo.type.equals("home")) {
                tv_city.setVisibility(View.VISIBLE);
                iv_city.setVisibility(View.VISIBLE);
                iv_logo.setVisibility(View.GONE);
                iv_divide.setVisibility(View.GONE);
                ll_search_firstPage.setVisibility(View.VISIBLE);
                iv_scan.setVisibility(View.VISIBLE);
                mid_linner.setVisibility(View.VISIBLE);
                left_linner
                        .setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
                ll_title.setVisibility(View.GONE);
            } else if (barInfo.type.equals("home2")) {
                iv_logo.setVisibility(View.GONE);
                iv_divide.setVisibility(View.GONE);
                ll_search_firstPage.setVisibility(View.VISIBLE);
                iv_scan.setVisibility(View.VISIBLE);
                mid_linner.setVisibility(View.VISIBLE);
                left_linner
                        .setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
                                LayoutParams.WRAP_CONTENT));
            } else if (barInfo.type.equals("details")) {
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_cart.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 8, "newestFragment");
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
            } else if (barInfo.type.equals("goods")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 3, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.search), R.drawable.xiala_down));
            } else if (barInfo.type.equals("channel")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
            } else if (barInfo.type.equals("stores")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 4, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_storetype.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.search), R.drawable.xiala_down));
            } else if (barInfo.type.equals("stores_home")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 10, "newestFragment");
                iv_scan.setVisibility(View.GONE);
                ll_scan.setVisibility(View.GONE);
                ll_storetype.setVisibility(View.VISIBLE);
                ll_searchStore.setVisibility(View.GONE);
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_cart.setVisibility(View.VISIBLE);
                ll_type.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                ll_share.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.search_in_store), R.drawable.xiala_down));
            } else if (barInfo.type.equals("search")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 5, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
            } else if (barInfo.type.equals("member")) {
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_record.setVisibility(View.VISIBLE);
                ll_cart.setVisibility(View.GONE);
                // The listener is set again on each member redraw and loads the static
                // applicationRecUrl built in initUrl.
                btn_record.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            handleUrl(video_webview, applicationRecUrl,
                                    sessionId);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (barInfo.type.equals("channel2")) {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 7, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_cart.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.refresh), R.drawable.xiala_down));
            } else {
                titlePopup = new WebViewNewestTitlePopup(activity,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 2, "newestFragment");
                WebViewNewestTitlePopup.newestFragment = this;
                iv_back.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.VISIBLE);
                ll_search.setVisibility(View.VISIBLE);
                ll_more.setVisibility(View.VISIBLE);
                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG),
                        R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Sharing), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity,
                        getString(R.string.Shopping_cart), R.drawable.xiala_down));
            }
        }
    }

    /**
     * Opens the chat screen with docId as the recipient, the user's icon and id from the session,
     * fixed appid "7" and flag "2", and the page's msubject as htmlContent.
     */
    private void goChat(String docId, String content) {
        String headicon = session.getUserDetails().get("ICON");
        String userId = session.getUserDetails().get("IdUser");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(activity, ChatActivity.class);
        intent.putExtra("to", docId);
        intent.putExtra("icon", headicon);
        intent.putExtra("actionbar_name", getString(R.string.customer_service));
        intent.putExtra("appid", "7");

        intent.putExtra("userid", userId);
        intent.putExtra("flag", "2");
        intent.putExtra("htmlContent", content);
        intent.putExtra("fromweiyinggou", "fromweiyinggou");
        activity.startActivity(intent);
    }

    /**
     * Hides the root view whenever the host marks this fragment's menu as not visible, and shows
     * it again when it does.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (getView() != null)
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setSessionCookie(String url_str) throws InterruptedException {
        setCookieManager();
        CookieManager.getInstance().setAcceptCookie(true);
        String domain = "";
        String value = "";

        value = "PHPSESSID="
                + session.getUserDetails().get("SessionId");

        if (endpoint != null) {
            domain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7);
            String[] arr = domain.split("/");
            domain = arr[0];
            value = "PHPSESSID="
                    + session.getUserDetails().get("SessionId")
                    + ";domain=" + domain + ";path=/";
            // The sync manager is kept in csm so onResume and onStop can sync it or stop syncing.
            csm = CookieSyncManager.createInstance(activity);
            CookieManager.getInstance().setCookie(url_str, value);
            csm.sync();

        }

    }


    /**
     * Installs a process-wide java.net cookie store for HttpURLConnection-based code in the app;
     * the override only passes to super. WebView cookies are handled separately by
     * android.webkit.CookieManager.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(getActivity());
        java.net.CookieManager cookieManager = new java.net.CookieManager() {
            @Override
            public void put(URI uri,
                            Map<String, List<String>> responseHeaders)
                    throws IOException {
                super.put(uri, responseHeaders);
            }
        };
        CookieHandler.setDefault(cookieManager);

    }

    /**
     * Used after login: it re-reads the session through initRestService and loads the
     * branchPageUrl stored in the session. Any failure is ignored.
     */
    public void handleFromLogin() {
        try {
            sessionId = "PHPSESSID="
                    + session.getUserDetails().get("SessionId");
            String branchUrl = session.getUserDetails().get("branchPageUrl");
            initRestService();
            isSetSessionCookie.booleanValue();
            handleUrl(video_webview, branchUrl, sessionId);
        } catch (Exception e) {

        }
    }

    /**
     * Opens an order list after a payment callback. The base is AndroidMethod.requestDomain
     * without "/site/public", for example ".../bjmovie01/site/public" becomes
     * ".../bjmovie01/estores/Home/Cart/orderlist". An ordertype of "2" or "3" chooses another page
     * and is reset to "", so it is used once.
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
            handleUrl(video_webview, url, sessionId);
        } catch (Exception e) {

        }
    }

    /**
     * Handles a chosen city given as "name##url". The history in "cur_city_zj" keeps each entry
     * followed by "&&", newest first and without repeats. For example, "B##u2&&A##u1&&" with A
     * chosen becomes "A##u1&&B##u2&&". Input without "##" makes arr[1] throw.
     */
    @Override
    public void jobDone(Object selectedContent) {

        String content = selectedContent.toString().trim();

        String cityLogs = session.getUserDetails().get("cur_city_zj");
        if (cityLogs == null) {
            session.putSessionInfo("cur_city_zj", content + "&&");
        } else {

            if (cityLogs.contains(content + "&&")) {
                String replace = cityLogs.replace(content + "&&", "");
                session.putSessionInfo("cur_city_zj", content + "&&" + replace);
            } else {
                session.putSessionInfo("cur_city_zj", content + "&&" + cityLogs);
            }
        }

        String[] arr = selectedContent.toString().split("##");
        String city = arr[0];
        String url = arr[1];

        tv_city.setText(city);
        try {
            list = (ArrayList<CityItemsInfo>) cityItemsInfoDao
                    .queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a logged-in user with a loaded city table gets a server update, sent once for each
        // row whose street name equals the chosen city.
        if (sessionId != null && sessionId.length() > 0 && list != null) {
            for (CityItemsInfo item : list) {
                if (city.equals(item.getStreet_name())) {
                    RequestUserRegularUpdate(item);
                }
            }
        }

        // Saves the city, its URL and the first-page URL before loading that URL, so the next
        // start shows the same city.
        session.putSessionInfo("cur_city", city);
        session.putSessionInfo("cur_city_url", url);
        session.putUrlToSession(url,"firstPage");
        try {
            handleUrl(video_webview, url, sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the city's region ids, the device brand and model and several CommonField values
     * asynchronously through Retrofit; success and failure are both ignored.
     */
    private void RequestUserRegularUpdate(CityItemsInfo item) {
        UserRegularUpdateRequest urur = new UserRegularUpdateRequest();
        urur.country_id = item.getCountry_id();
        urur.province_id = item.getProvince_id();
        urur.city_id = item.getCity_id();
        urur.district_id = item.getDistrict_id();

        urur.alerttype = "7";
        urur.scopeid = CommonField.scopeid;

        urur.sessionlanguage = CommonField.localLanguage;

        urur.device_agent = Build.BRAND + ":" + Build.MODEL;
        urur.clientid = CommonField.getuiClientid;
        urur.xmpp_active = CommonField.xmppActive;

        restService.userRegularUpdate(sessionId, urur,
                new Callback<UserRegularUpdateResult>() {
                    @Override
                    public void failure(RetrofitError arg0) {
                    }

                    @Override
                    public void success(UserRegularUpdateResult arg0,
                                        Response arg1) {
                    }
                });
    }

    /**
     * When endpoint contains "/site/public", the member list URL replaces that suffix. For
     * example, ".../bjmovie01/site/public" gives
     * ".../bjmovie01/estores/Member/list/index?beginappi&navbar=channel2&endappi", so that page
     * gets the channel2 toolbar. Otherwise the static value is left unchanged.
     */
    private void initUrl() {
        if (this.endpoint != null
                && this.endpoint
                .contains("/site/public")) {

            applicationRecUrl = this.endpoint
                    .substring(
                            0,
                            this.endpoint
                                    .indexOf("/site/public"))
                    + "/estores/Member/list/index?beginappi&navbar=channel2&endappi";

        }
    }

    /**
     * Kept in a field so hideCustomView can call its onHideCustomView.
     */
    private xWebChromeClient xwebchromeclient;

    /**
     * Moves fullscreen video out of the page into video_view and back, and drives the page
     * progress bar.
     */
    public class xWebChromeClient extends WebChromeClient {

        private Bitmap xdefaltvideo;
        private View xprogressvideo;

        // 播放网络视频时全屏会被调用的方法
        @SuppressLint("NewApi")
        public void onShowCustomView(View view,
                                     WebChromeClient.CustomViewCallback callback) {
            // Landscape is requested and the page hidden before the check, so they also happen
            // when a second view is refused.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            video_webview.setVisibility(View.GONE);
            // 如果一个视图已经存在，那么立刻终止
            if (xCustomView != null) {
                // Only one custom view is allowed; a new request is closed at once through its own
                // callback.
                callback.onCustomViewHidden();
                return;
            }
            // The callback is kept so onHideCustomView can tell the WebView when fullscreen ends.
            video_view.addView(view);
            xCustomView = view;
            xCustomViewCallback = callback;
            video_view.setVisibility(View.VISIBLE);
            islandport = false;
        }

        // 退出全屏视频时调用的方法
        @Override
        public void onHideCustomView() {
            // Does nothing when no view is shown. Otherwise it frees the orientation, removes the
            // view, notifies the WebView through the saved callback and shows the page again.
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
            video_webview.setVisibility(View.VISIBLE);
            islandport = true;
        }

        // 设置网页加载的进度条
        public void onProgressChanged(WebView view, int newProgress) {

            // The bar is hidden at 100 and shown with the current value at any lower progress.
            if (newProgress == 100) {
                webView_pg.setVisibility(View.GONE);
            } else {
                webView_pg.setVisibility(View.VISIBLE);
                webView_pg.setProgress(newProgress);
            }

        }

    }

    /**
     * Lets the host check for a fullscreen video, for example before handling the back key.
     */
    public boolean inCustomView() {
        return (xCustomView != null);
    }

    public void hideCustomView() {
        xwebchromeclient.onHideCustomView();
    }

    /**
     * Every native-triggered navigation goes through here. It sets the session cookie for a
     * non-blank URL, decodes the URL, sends login URLs to LoginActivity, and appends the session
     * id to home URLs. A null url skips the cookie step but then makes the decode throw to the
     * caller.
     */
    public void handleUrl(WebView view, String url, String sessionId)
            throws InterruptedException, UnsupportedEncodingException {

        if (url != null && url.trim().length() > 0) {
            setSessionCookie(url);
            isSetSessionCookie = true;
        }

        url = URLDecoder.decode(url, "UTF-8");

        // Example: ".../a?page=login" gives gotoUrl ".../a", and ".../a?x=1&page=login" gives
        // ".../a?x=1"; startToLogin still receives the full URL, including any redirect parameter.
        if (url.contains("page=login")) {

            if (url.contains("?page=login"))
                gotoUrl = url.replace("?page=login", "");

            if (url.contains("&page=login"))
                gotoUrl = url.replace("&page=login", "");

            startToLogin(url);
        } else {
            if ((url.contains("_home_"))) {

                // The sessionId parameter is replaced by the stored value, so the caller's value
                // has no effect here. Example: ".../_home_/index" with id abc loads
                // ".../_home_/index?abc"; a literal "PHPSESSID=null" is not appended.
                sessionId = session.getUserDetails().get("SessionId");
                if (sessionId != null && !sessionId.equals("PHPSESSID=null")
                        && sessionId.trim().length() > 0) {
                    url = url + "?" + sessionId;
                }
            }
            view.loadUrl(url, extraHeaders);
            // Recorded after the load starts; the commentAdd action reads it back.
            preUrl = url;
        }
    }

    /**
     * Everything after "redirect=" is kept as the post-login target, for example
     * "...&redirect=/estores/x" gives "/estores/x"; without the parameter the target is empty. The
     * session object is recreated before the target is stored.
     */
    public void startToLogin(String url) {
        isSetSessionCookie = false;
        int beginIndex = url.indexOf("redirect=");
        String loginToUrl = beginIndex >= 0 ? url.substring(beginIndex + "redirect=".length()) : "";

        session = new SessionManager(activity.getApplicationContext());
        session.setLoginToUrlToSession(loginToUrl);
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("from", "newestFragment");
        activity.startActivity(intent);

    }

    /**
     * Static so other screens can call it without an instance. It runs the page's getCartData(),
     * then reloads once when a newView action stored type "reload".
     */
    public static class JSChange1 {
        @SuppressWarnings("unused")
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
     * Calls the page's showelem with the given id; a null id is ignored and a failing load is
     * swallowed.
     */
    public static class JSChange3 {
        @SuppressWarnings("unused")
        public void doJSChange(String id) {
            if (id != null) {
                try {
                    String jsStr = "javascript:showelem('" + id + "')";
                    video_webview.loadUrl(jsStr);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Methods exposed to the page. The WebView calls them on its own bridge thread, so methods
     * that touch views hand off through myHandler, while starting activities is done directly.
     */
    final class JsHandler {

        /**
         * Expects JSON with pid and pname, parsed by Gson. When parsing yields null, as for an
         * empty string, NFCActivity still starts without extras.
         */
        @JavascriptInterface
        public void openappnfc(String str) {
            Gson gson=new Gson();
            PidAndPnameBean pidAndPnameBean = gson.fromJson(str, PidAndPnameBean.class);
            Intent intent=new Intent(activity, NFCActivity.class);
            if(pidAndPnameBean!=null){
                intent.putExtra("pid",pidAndPnameBean.pid);
                intent.putExtra("pname",pidAndPnameBean.pname);
            }
            startActivity(intent);

        }

        /**
         * "video" and "voice" open a player with filePath; "image" and unknown types start
         * nothing.
         */
        @JavascriptInterface
        public void playMedia(String fileType, String filePath) {
            try {
                Intent intent = new Intent();
                if (fileType.equals("image")) {
                } else if (fileType.equals("video")) {
                    intent.setClass(activity, VideoViewActivity.class);
                    intent.putExtra("videourl", filePath);
                    activity.startActivity(intent);
                } else if (fileType.equals("voice")) {
                    intent.setClass(activity, AudioViewActivity.class);
                    intent.putExtra("audiourl", filePath);
                    activity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void gotoappusermsg(String str) {
            AndroidMethod.clickSystemNews(activity, str);
        }


        @JavascriptInterface
        public void getScanner() {
            Intent intent = new Intent();
            startActivity(new Intent(activity, CaptureActivity.class));
        }


        @JavascriptInterface
        public void clickOnMap(String idStore) {
            Message msg = Message.obtain();
            msg.what = CHANGETITLE;
            msg.obj = idStore;
            handler.sendMessage(msg);
        }

        /**
         * Returns the JSON string built by getXY straight to the calling script; it is null when a
         * location permission is missing.
         */
        @JavascriptInterface
        public String getLocation() {
            return getXY();
        }

        /**
         * The title is stored in a field and applied by myHandler, because this runs on the bridge
         * thread.
         */
        @JavascriptInterface
        public void changeTitle(String str) {
            try {
                Log.d("HTML", str);
                title = str;

                Message msg = new Message();
                msg.what = CHANGETITLE;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * These three fill the share fields that onPageFinished cleared just before.
         */
        @JavascriptInterface
        public void getFenxiangTittle(String str) {
            htmlTittle = str;
        }

        @JavascriptInterface
        public void getFenxiangContext(String str) {
            htmlContext = str;
        }

        @JavascriptInterface
        public void getFenxiangUrl(String str) {
            htmlImageUrl = str;
        }


        /**
         * Rebases the page's URL onto root_url. For example,
         * ".../statichtml/bjmovie01/estores/cat" keeps "estores/cat" after the 11-character
         * "/bjmovie01/", and root_url is prepended. Without that segment, indexOf returns -1 and
         * the cut starts at index 10.
         */
        @JavascriptInterface
        public void getStoresCategory(String str) {


            try {
                Log.d("HTML", str);
                tempUrl = str.substring(str.indexOf("/bjmovie01/")
                        + ("/bjmovie01/").length());
                tempUrl = root_url + tempUrl;
                storesCategoryUrl = tempUrl;

                Message msg = new Message();
                msg.what = STORECATEGORY;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }


        /**
         * Same rebasing as getStoresCategory, stored in storesSearchUrl.
         */
        @JavascriptInterface
        public void getStoresSearch(String str) {
            try {
                Log.d("HTML", str);
                tempUrl = str.substring(str.indexOf("/bjmovie01/")
                        + ("/bjmovie01/").length());
                tempUrl = root_url + tempUrl;
                storesSearchUrl = tempUrl;

                Message msg = new Message();
                msg.what = STORESSEARCH;
                myHandler.sendMessage(msg);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * The page supplies the share title and then triggers showShare.
         */
        @JavascriptInterface
        public void getAppShare(String str) {
            shareTittle = str;
            showShare();
        }

        /**
         * The page can push the order total and number that checked and checked2 test.
         */
        @JavascriptInterface
        public void getGoodsSumPrice(String str) {
            goodsSumPrice = str;
        }

        @JavascriptInterface
        public void getGoodsOrderNum(String str) {
            goodsOrderNum = str;
        }

        @JavascriptInterface
        public void showStoreMarkerOnMap(int type, double locX, double locY) {

        }

    }

    private Boolean flag;

    /**
     * Lets the page start a phone call through AndroidMethod.jumpPhone with the given text.
     */
    public class JsHandlerPhone {
        @JavascriptInterface
        public void dial(String string) {
            AndroidMethod.jumpPhone(activity, string);
        }

    }

    /**
     * Opens a swipeable image viewer for a comma-separated list of image URLs.
     */
    public class JsHandlerImage {
        @JavascriptInterface
        public void showPictureManager(String urls, String selectUrl) {
            openPictureManager(urls, selectUrl);
        }

        /**
         * Example: urls "a.jpg,,b.jpg" and selectUrl "b.jpg" give two pages (the blank entry is
         * skipped) and pagePosition 1. With no match the viewer opens at 0, and blank urls start
         * nothing.
         */
        private void openPictureManager(String urls, String selectUrl) {
            ArrayList<PageData> pageDatas = new ArrayList<PageData>();
            if (urls != null && urls.trim().length() > 0) {
                if (urls.contains(",")) {
                    String[] arr = urls.split(",");
                    PageData pageData = null;
                    for (String url : arr) {
                        if (url != null && url.trim().length() > 0) {
                            pageData = new PageData();
                            pageData.url = url;
                            pageData.send_flag = "news";
                            pageData.dataType = PageData.DataType.IMG;
                            pageDatas.add(pageData);

                        }
                    }
                } else {
                    PageData pageData = new PageData();
                    pageData.url = urls;
                    pageData.send_flag = "news";
                    pageData.dataType = PageData.DataType.IMG;
                    pageDatas.add(pageData);
                }
                int pagePosition = 0;
                for (int i = 0; i < pageDatas.size(); i++) {
                    if (pageDatas.get(i).url.equals(selectUrl)) {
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

    public class StopProgressDialogInterface {

        @JavascriptInterface
        public void gotoStopProgressDialog() {
        }
    }

    private LocationManager locationManager;

    /**
     * Builds the location JSON for the page from CommonField. A fix is read only when the network
     * provider is enabled and the device is online, and both fine and coarse location permission
     * are required, otherwise null is returned. When no fix is read, the earlier CommonField
     * values are returned unchanged.
     */
    public String getXY() {
        isHasNet = AndroidMethod.isNetworkConnected(context);

        if (locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                && isHasNet) {

            String locationProvider = LocationManager.NETWORK_PROVIDER;
            LocationListener locationListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location arg0) {
                }

                @Override
                public void onProviderDisabled(String arg0) {
                }

                @Override
                public void onProviderEnabled(String arg0) {
                }

                @Override
                public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
                }
            };

            if (context.checkCallingOrSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return null;
            }else{
                if(context.checkCallingOrSelfPermission("android.permission.ACCESS_COARSE_LOCATION")!=PackageManager.PERMISSION_GRANTED){
                    return null;

                }

                // The single update asks for a fresh fix, delivered to the empty listener on the
                // main looper; the value used below is the last known location, which can be
                // older.
                locationManager.requestSingleUpdate(locationProvider,
                        locationListener, android.os.Looper.getMainLooper());
                Location location = locationManager
                        .getLastKnownLocation(locationProvider);

                if (location != null) {
                    CommonField.locX = location.getLongitude();
                    CommonField.locY = location.getLatitude();

                    // transform receives latitude then longitude; index 0 of the result is stored
                    // as latitude and index 1 as longitude.
                    double[] xy = MyUtils.transform(CommonField.locY,
                            CommonField.locX);

                    CommonField.locX = xy[1];
                    CommonField.locY = xy[0];

                    CommonField.isSuccess = 1;
                }
            }
        }
        // Example: isSuccess 1, locX 1.5, locY 2.5 and an address A give
        // {"isSuccess":1,"locX":1.5,"locY":2.5,"address":"A"}.
        msgStr = "{\"isSuccess\":" + CommonField.isSuccess + ",\"locX\":"
                + CommonField.locX + ",\"locY\":" + CommonField.locY
                + ",\"address\":\"" + CommonField.address + "\"}";
        return msgStr;
    }

    /**
     * Forwards cart animation and count requests from the page to the activity held in
     * CommonField.chatNewActivity.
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
     * With endpoint and session id present it opens the cart page under root_url (overwriting
     * url_str); otherwise it opens the login screen and finishes the activity held in
     * CommonField.chatNewActivity.
     */
    public void gotoCart() throws Exception {
        if (endpoint != null && sessionId != null) {
            url_str = root_url + "estores/Home/Cart/Cartlist.html";
            Intent intent = new Intent(activity,
                    CartListWebActivity.class);
            intent.putExtra("url", url_str);
            intent.putExtra("activityName", "newestFragment");
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
            CommonField.chatNewActivity.finish();
        }
    }

    /**
     * Fills the recent-city grid from the "cur_city_zj" history, newest first and at most three.
     * For example, "A##u1&&B##u2&&C##u3&&D##u4&&" splits into four entries (the trailing empty one
     * is dropped), and A, B and C are shown. Entries without "##" throw. recent_city must already
     * come from initCityPopupwidow.
     */
    public void getRecentCity() {
        recentCity_list.clear();


        String cityLogs = session.getUserDetails().get("cur_city_zj");
        if (cityLogs != null && !"".equals(cityLogs)) {
            String[] arr = cityLogs.split("&&");
            if (arr.length < 4) {
                for (int i = 0; i < arr.length; i++) {
                    RecentCity recentCity = new RecentCity();
                    recentCity.cityName = arr[i].split("##")[0];
                    recentCity.cityUrl = arr[i].split("##")[1];
                    recentCity_list.add(recentCity);
                }

            } else {
                for (int i = 0; i < 3; i++) {
                    RecentCity recentCity = new RecentCity();
                    recentCity.cityName = arr[i].split("##")[0];
                    recentCity.cityUrl = arr[i].split("##")[1];
                    recentCity_list.add(recentCity);
                }
            }
        }


        recent_city.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                jobDone(recentCity_list.get(arg2).cityName + "##"
                        + recentCity_list.get(arg2).getCityUrl());
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });

        recent_city.setAdapter(new RecentCityAdapter(activity, recentCity_list));
    }

    private View city_popu;

    /**
     * Inflates a new cell for every position without reusing convertView; position 0, the newest
     * entry, is highlighted.
     */
    class RecentCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<RecentCity> recentCity;

        public RecentCityAdapter(Context context, List<RecentCity> recentCity) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.recentCity = recentCity;
        }

        @Override
        public int getCount() {
            return recentCity.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = inflater.inflate(R.layout.item_hot_city, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.city);
            if (position == 0) {
                inflate.setBackgroundResource(R.drawable.text_gb_dw_new);
                tv_city.setTextColor(getResources().getColor(R.color.white));
            }
            tv_city.setText(recentCity.get(position).getCityName());
            return inflate;
        }

    }

    /**
     * Highlights the cell whose street name equals cityStr, the city currently saved in the
     * session.
     */
    class HotCityAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CityItemsInfo> hotCitys;

        public HotCityAdapter(Context context, List<CityItemsInfo> hotCitys) {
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
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View inflate = inflater.inflate(R.layout.item_hot_city, null);
            TextView tv_city = (TextView) inflate.findViewById(R.id.city);
            if (cityStr != null && cityStr.equals(hotCitys.get(position).getStreet_name())) {
                inflate.setBackgroundResource(R.drawable.text_gb_dw_new);
                tv_city.setTextColor(getResources().getColor(R.color.white));
            }
            tv_city.setText(hotCitys.get(position).getStreet_name());
            return inflate;
        }

    }


    private Dao<CityItemsInfo, Integer> cityItemsInfoDao;

    /**
     * Queries every stored city on the calling thread and posts code 3 to cityHandler only when
     * rows exist.
     */
    public void getCityFromDB() {
        try {
            list = (ArrayList<CityItemsInfo>) cityItemsInfoDao
                    .queryForAll();
            if (list != null && list.size() > 0) {
                Message msg = new Message();
                msg.what = 3;
                cityHandler.sendMessage(msg);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * view_popu exists only after initWebViewPopupwidow has run.
     */
    public void hideCartPopuWindow() {
        view_popu.setVisibility(View.GONE);
    }

    /**
     * Shows the cart popup for a logged-in user, otherwise opens login.
     */
    public void showCartPopuWindow() {
        if (endpoint != null && sessionId != null) {
            tv_map.setVisibility(View.VISIBLE);
            WindowManager window = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = window.getDefaultDisplay().getWidth();
            mScreenHeight = window.getDefaultDisplay().getHeight();

            // Screen size is read just before this because initWebViewPopupwidow sizes the popup
            // from mScreenWidth.
            getwebViewPopupWindow();
            // Centres the popup under the title bar: for example, a 1080 px screen and a 1040 px
            // popup give an x offset of 20.
            webViewpopupWindow.showAsDropDown(title_weiyinggou,
                    (mScreenWidth - popu_width) / 2, 0);
            WindowManager.LayoutParams params = activity.getWindow()
                    .getAttributes();
            // Dims the window while the popup is open; the popup's dismiss listener restores alpha
            // 1.0.
            params.alpha = 0.8f;
            activity.getWindow().setAttributes(params);
        } else {
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            context.startActivity(intent);
        }


    }


    /**
     * Builds the city picker popup with current, located, suggested, recent and hot cities.
     */
    private void initCityPopupwidow() {
        city_popu = View.inflate(activity, R.layout.dw_popuwindow,
                null);

        LinearLayout ll_city = (LinearLayout) city_popu.findViewById(R.id.ll_city);
        ViewGroup.LayoutParams layoutParams = ll_city.getLayoutParams();
        // The city panel is the last measured screen width minus 20 dp; mScreenWidth is only set
        // in showCartPopuWindow.
        layoutParams.width = mScreenWidth
                - AndroidMethod.dip2px(activity, 20);

        iv_refresh_dw = (ImageView) city_popu.findViewById(R.id.iv_refresh_dw);
        tv_current_city = (TextView) city_popu
                .findViewById(R.id.tv_current_city);
        tv_dw_city = (TextView) city_popu.findViewById(R.id.tv_dw_city);

        tv_suggest_city = (TextView) city_popu
                .findViewById(R.id.tv_suggest_city);
        recent_city = (MyGridView) city_popu.findViewById(R.id.recent_city);
        hot_city = (MyGridView) city_popu.findViewById(R.id.hot_city);

        cityStr = session.getUserDetails().get("cur_city");
        if (cityStr != null && cityStr.trim().length() > 0) {
            tv_current_city.setText(cityStr);

        } else {
            tv_current_city.setText("待选择");
        }

        tv_suggest_city.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String setTag = (String) tv_suggest_city.getTag();
                jobDone(setTag);
                if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
                    cityPopupWindow.dismiss();
                    cityPopupWindow = null;
                }
            }
        });

        iv_refresh_dw.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonField.dw_district != null
                        && !"".equals(CommonField.dw_district)) {
                    tv_dw_city.setText(CommonField.dw_district);
                } else {
                    tv_dw_city.setText("定位中");
                }
            }
        });
        if (CommonField.dw_district != null
                && !"".equals(CommonField.dw_district)) {
            tv_dw_city.setText(CommonField.dw_district);
        } else {
            tv_dw_city.setText("定位中");
        }
        // 实例化popupWindow

        cityPopupWindow = new PopupWindow(city_popu,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        // A focusable popup with a background drawable closes on outside taps and back; measuring
        // with spec 0 (unspecified) gives the content's natural width for centring.
        cityPopupWindow.getContentView().measure(0, 0);
        popu_width = cityPopupWindow.getContentView().getMeasuredWidth();

        cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        cityPopupWindow.setAnimationStyle(R.style.AnimHead_popup_city);

        cityPopupWindow
                .setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        WindowManager.LayoutParams params = activity.getWindow()
                                .getAttributes();
                        params.alpha = 1.0f;
                        activity.getWindow().setAttributes(params);
                        tv_map.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Builds the cart popup around its own WebView loading the newcart page under
     * CommonField.hostRoot.
     */
    private void initWebViewPopupwidow() {
        title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();
        view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow,
                null);

        WebView popup_webView = (WebView) view_popu
                .findViewById(R.id.popup_webView);

        setPopuWebViewSetting(popup_webView);

        ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
        mImageView_close.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mImageView_hight = mImageView_close.getMeasuredHeight();
        mImageView_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webViewpopupWindow != null
                        && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });

        ViewGroup.LayoutParams layoutParams = popup_webView.getLayoutParams();
        layoutParams.width = mScreenWidth
                - AndroidMethod.dip2px(activity, 20);
        // Height is device height minus this toolbar, the activity title bar and 2 × 20 dp of
        // margin. For example, 1920 − 150 − 75 − 120 (at 3 px per dp) gives 1575 px. The toolbar
        // height is 0 if it has not been laid out yet.
        layoutParams.height = CommonField.deviceHeight - title_weiyinggou_height - CommonField.chatNewActivity.titleBarHeight - 2 * AndroidMethod.dip2px(activity, 20);

        popup_webView.clearCache(true);
        popup_webView.setWebViewClient(new PopupWindowWebViewClient());

        String url_str = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart";
        popup_webView.loadUrl(url_str, extraHeaders);

        // Consuming long clicks keeps the WebView from starting its own long-press handling.
        popup_webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // 实例化popupWindow

        webViewpopupWindow = new PopupWindow(view_popu,
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();

        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

        // Any touch reaching the popup root closes the popup; returning false still lets the touch
        // through.
        view_popu.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (webViewpopupWindow != null
                        && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
                return false;
            }
        });

        webViewpopupWindow
                .setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                        WindowManager.LayoutParams params = activity.getWindow()
                                .getAttributes();
                        params.alpha = 1.0f;
                        activity.getWindow().setAttributes(params);
                        tv_map.setVisibility(View.GONE);
                    }
                });

    }


    /**
     * Same settings as setWebViewSettings, without the zoom-control and user-agent steps.
     */
    private void setPopuWebViewSetting(WebView popup_webView) {



        WebSettings webSettings = popup_webView.getSettings();


        webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings
                .setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

    }

    /**
     * Always builds a new popup, closing any previous one first so only one is open, and the cart
     * page reloads each time.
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
     * Same rebuild pattern for the city picker popup.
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
     * Null, empty and "0" hide the badge. Any other value is shown and shaken: 10 px left and
     * back, 100 ms per pass, 6 reverse repeats, so 7 passes or about 700 ms.
     */
    public void setCartCount(String num) {

        try {
            if (!"0".equals(num) && num != null && !"".equals(num)) {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(num);
                TranslateAnimation of = new TranslateAnimation(0, -10, 0, 0);
                of.setInterpolator(new OvershootInterpolator(1));
                of.setDuration(100);// 时间
                of.setRepeatCount(6);// 重复
                of.setRepeatMode(Animation.REVERSE);// 来回
                tv_cart_count.startAnimation(of);
            } else {
                tv_cart_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

    }

    private String tempUrl;

    @Override
    public void jobDone(int requestCode, String goodsOrderNum1,
                        String subject2, Object goodsSumPrice2) {

    }

    @Override
    public void jobDone(int requestCode, String outTradeNo, String body) {

    }

    public void showShare() {
    }


    private BroadcastReceiver webReceiver;

    /**
     * Listens for the local "android.intent.action.web" broadcast whose "from" extra is "webview";
     * the "web" extra chooses between the page and the offline panel.
     */
    private void registBroadcast() {
        LocalBroadcastManager lbRegistBro = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intRegistBro = new IntentFilter();
        intRegistBro.addAction("android.intent.action.web");

        // Unregisters the previous receiver so repeated onResume calls leave only one registered.
        if (webReceiver != null) {
            lbRegistBro.unregisterReceiver(webReceiver);
        }
        webReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent intent) {

                try {
                    // A broadcast without "from" throws here and is ignored by the catch below.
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
        };
        lbRegistBro.registerReceiver(webReceiver, intRegistBro);
    }

    /**
     * A tap on the offline panel reloads oldUrl, the last page that started loading; errors are
     * ignored.
     */
    @SuppressLint("ShowToast")
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.ll_noweb:
                    handleUrl(video_webview, oldUrl, sessionId);
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        }


    }

    /**
     * One listener for every toolbar button, dispatching on the view id; exceptions from handleUrl
     * or a missing titlePopup are printed.
     */
    OnClickListener barClickListener = new OnClickListener() {
        private Intent intent;

        @Override
        public void onClick(View v) {
            try {

                switch (v.getId()) {
                    case R.id.iv_cart:
                    case R.id.ll_cart:
                    case R.id.tv_cart_count:
                        showCartPopuWindow();
                        break;
                    case R.id.ll_scan:
                    case R.id.iv_scan:

                        intent = new Intent();
                        startActivity(new Intent(activity,
                                CaptureActivity.class));
                        break;
                    case R.id.ll_search_firstPage:
                        url_str = root_url + "estores/Home/Search";
                        handleUrl(video_webview, url_str, sessionId);

                        break;
                    case R.id.iv_back:
                        if (video_webview.canGoBack()) {
                            re_map.setVisibility(View.GONE);
                            video_webview.goBack();
                        }
                        break;
                    case R.id.ll_search:
                        url_str = root_url + "estores/Home/Search";
                        handleUrl(video_webview, url_str, sessionId);
                        re_map.setVisibility(View.GONE);
                        break;
                    case R.id.ll_more:
                        // titlePopup is the menu built by the last handleBarInfo call for the
                        // current page type.
                        titlePopup.show(v);
                        break;
                    case R.id.ll_share:
                        showShare();
                        break;
                    case R.id.ll_searchStore:
                        handleUrl(video_webview, storesCategoryUrl, sessionId);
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

    /**
     * Diverts two links from the cart popup: newView opens CartListWebActivity with the URL, and
     * promotion opens SystemNewsActivity with type 8; both close the popup. Any other link loads
     * inside the popup.
     */
    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("action=newView")) {
                Intent intCartList = new Intent(activity,
                        CartListWebActivity.class);
                intCartList.putExtra("url", url);
                intCartList.putExtra("activityName", "newestFragment");
                startActivity(intCartList);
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
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    /**
     * Sets the session cookie and loads url after a pause. The url field must be assigned before
     * execute, and onPostExecute runs on the main thread.
     */
    private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
        public String url;

        @Override
        protected void onPreExecute() {

            // Clears cookies through AndroidMethod before the wait, so the cookie set afterwards
            // is the one present.
            CookieSyncManager.createInstance(activity);
            setCookieManager();
            cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            String domain = "";
            String value = "";

            value = "PHPSESSID="
                    + session.getUserDetails().get("SessionId");

            if (endpoint != null) {
                domain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7);
                String[] arr = domain.split("/");
                domain = arr[0];

            }

            value = "PHPSESSID="
                    + session.getUserDetails().get("SessionId")
                    + ";domain=" + domain + ";path=/" + ";appscope=3";
            AndroidMethod.clearCookies(NewestFragment.this.getActivity(), 0);

        }

        /**
         * Waits 4000 ms on the background thread; an interruption just ends the wait early.
         */
        @Override
        protected Void doInBackground(Void... params) {

            try {

                Thread.currentThread();
                Thread.sleep(4000);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * The cookie, with an empty domain, is written only if handleUrl has not set one yet;
         * afterwards the flags mark the cookie as set and the first load as done.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (!isSetSessionCookie) {
                    String val = "PHPSESSID="
                            + session.getUserDetails().get("SessionId")
                            + ";domain=;path=/" + ";appscope=3";
                    cookieManager.setCookie(url, val);
                    CookieSyncManager.getInstance().sync();
                    cookieManager.setCookie(url, val);
                    CookieSyncManager.getInstance().sync();
                }
                video_webview.loadUrl(url, extraHeaders);
                isSetSessionCookie = true;
                isFirstLoad = false;
            } catch (Exception e) {
            }

        }
    }

}
