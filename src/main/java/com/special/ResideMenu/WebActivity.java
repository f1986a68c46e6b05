/*
 * Hosts one full-screen WebView that browses the store site, fits a native title bar to each page,
 * and links page JavaScript to native screens. onCreate reads the target url from the intent, sets
 * the session cookie and WebView settings, registers the JavaScript bridge objects, and loads the
 * page with language headers. Page starts, page finishes and intercepted links all pass through
 * getBarInfoFromUrl. It parses the url into a BarInfo: the type picks the bar layout in
 * handleBarInfo, and the action entry lets shouldOverrideUrlLoading open native activities
 * instead. Cart totals come from a Retrofit call and drive a count badge and a slide-in cart strip
 * through myHandler messages. The static webview field is shared with the static JSChange helpers,
 * so onResume reclaims it and onDestroy clears it only while it still points at this activity's
 * view.
 */
package com.special.ResideMenu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.ImagePagerActivity;
import com.garrania.LoginActivity;
import com.garrania.ProductActivity;
import com.garrania.ProductBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BarInfo;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CustomProgressDialog;
import com.garrania.common.WaitDialog;
import com.garrania.fragment.WebViewWeiYingGouTitlePopup;
import com.garrania.inter_face.DoneListener;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.myaddress.MyUtils;
import com.garrania.register.ActionItem;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.FDBean;
import com.garrania.shopnearby.bean.TagBean;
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

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class WebActivity extends BaseYSJActivity implements DoneListener {
    CookieManager cookieManager;
    /**
     * Created by setSessionCookie. onResume syncs it and onStop stops syncing, both only when it
     * is non-null, so null means this instance has not written a session cookie yet.
     */
    CookieSyncManager csm;
    private View view_popu;
    public Activity activity;
    public Context context;
    /**
     * Language headers from AndroidMethod.getLanguageHeaders. They are sent with the loadUrl calls
     * made here, including the cart popup's WebView. They are filled in onCreate just before the
     * first page load.
     */
    private Map<String, String> extraHeaders;
    //Location
    private LocationManager locationManager;
    /**
     * The single listener registered for network location updates. getXY unregisters the previous
     * one before storing a new one, and onDestroy removes it so updates stop when the activity
     * ends.
     */
    private LocationListener xyLocationListener;
    /**
     * Cart popup. It is rebuilt each time it is shown and set back to null when the close icon or
     * a touch on its root view dismisses it.
     */
    private PopupWindow webViewpopupWindow;
    private WaitDialog waitDialog;
    private View mLoginFormView;
    private View mLoginStatusView;
    /**
     * Url of the page being started or intercepted, after the login-marker replacements in
     * webViewClient.
     */
    private String gotoUrl;
    private ProgressBar webView_pg;
    /**
     * Url of the last page that finished loading.
     */
    private String oldUrl;

    /**
     * Both static urls are filled by the JavaScript bridge methods getStoresCategory and
     * getStoresSearch and read by the ll_type and ll_searchStore clicks. Being static, they hold
     * the values last reported by any instance.
     */
    public static String storesCategoryUrl;
    public static String storesSearchUrl;
    /**
     * Url of the most recently finished page in any instance, set in onPageFinished.
     */
    public static String currentUrl;
    private LinearLayout mid_linner;
    private LinearLayout left_linner;

    private String url;
    public String title;
    private String shareTittle;
    private String htmlContext;
    private String htmlImageUrl;
    private String htmlTittle;
    private String tempUrl;
    /**
     * Measured width of the popup content, used to centre the popup horizontally in
     * showCartPopuWindow.
     */
    private int popu_width;
    private int mScreenWidth;
    private int mScreenHeight;
    private String subject;
    private String from;
    private String flag;
    private String goodsSumPrice;
    private String goodsOrderNum;
    private Boolean firstIn = true;
    private Boolean isFirstLoad = true;

    private ImageView iv_scan;
    private ImageView iv_back;
    private ImageView iv_search;
    private ImageView iv_colse_detail;
    private ImageView iv_logo;
    private ImageView iv_more;
    private ImageView iv_cart;
    private ImageView iv_divide;
    private TextView tv_title;
    private LinearLayout ll_more;
    private LinearLayout ll_share;
    private LinearLayout ll_cart;
    private LinearLayout ll_search_firstPage;
    private LinearLayout ll_title;
    private LinearLayout ll_bar;
    private LinearLayout ll_scan;
    private LinearLayout ll_colse_detail;
    private LinearLayout ll_searchStore;
    private LinearLayout ll_search;
    private LinearLayout ll_storetype;
    private LinearLayout ll_type;

    private LinearLayout ll_record;
    private ImageView iv_city;
    private TextView tv_city;
    private int mImageView_hight;
    /**
     * Makes handleUrl write the session cookie at most once. startToLogin resets it so the cookie
     * is written again after a new login.
     */
    private Boolean isSetSessionCookie = false;
    private AudioManager audio;
    /**
     * Reset to 0 in onPageFinished.
     */
    int overrideUrlSwitch = 0;
    private Boolean hasNet = true;
    private String preUrl = "";
    /**
     * Static so that the JSChange helpers and other classes can inject script into the page of
     * whichever WebActivity last resumed. onResume reassigns it and onDestroy nulls it only when
     * it still refers to the destroyed activity's own view.
     */
    public static WebView webview;
    private String endpoint;
    private SessionManager session;
    private String requestDomain;
    private WebViewWeiYingGouTitlePopup titlePopup;
    private String geoloc_id;
    private String geoloc_uuid;
    private LinearLayout title_weiyinggou;
    boolean isHasNet = false;
    private String url_str;
    /**
     * Member-list url built by initUrl. The btn_record click in the "member" bar loads it.
     */
    private String applicationRecUrl;

    /**
     * Session id from SessionManager. Null means nobody is logged in, and every cart count request
     * is skipped in that case.
     */
    private String sessionId;
    private String root_url;
    /**
     * Replaced on every getBarInfoFromUrl call, so handleBarInfo and shouldOverrideUrlLoading
     * always read the url parsed most recently.
     */
    private BarInfo barInfo;
    /**
     * Cleared by shouldOverrideUrlLoading while it parses an intercepted url, so that parse fills
     * barInfo without redrawing the bar for a page that may not load.
     */
    private Boolean doHandleBarInfo = true;

    /**
     * JSON text last built by getXY. It is static, so every instance overwrites the same value.
     */
    private static String msgStr;
    RelativeLayout ll_app_cart;
    ImageView iv_cart_count;
    TextView tv_cart_count;
    TextView tv_cart_count1;
    Button btn_settlement;
    TextView tv_cart_money;

    private WPService restService;

    private CustomProgressDialog cpd;

    private XRefreshView outView;

    /**
     * Static flag reset to false in onDestroy.
     */
    public static Boolean fromCaptureActivity = false;

    public static BusinessActivity.PlaceholderFragment placeholderFragment;
    private LinearLayout ll_titleMain;
    private Button btn_record;

    /**
     * Setup order matters here. initData must run first, because the cookie step uses endpoint and
     * session, and the cart request uses restService and sessionId. The views and WebView settings
     * must be ready before the first loadUrl.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);
        // Registers this activity as the payment listener so jobDone receives payment results.
        // onDestroy clears the reference only if it still points here.
        BaseActivity.payListener1 = this;
        // Static back-reference used by the title popup. onResume and showMore reset it, and
        // onDestroy clears it only if it still refers to this instance.
        WebViewWeiYingGouTitlePopup.webActivity = this;

        waitDialog = new WaitDialog(this);
        activity = this;
        // Tracked in a shared list of open web activities and removed again in onDestroy.
        CommonField.webActivityList.add(this);
        audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        //Location
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        initData();
        // The intent url is also stored as preUrl, the starting page.
        this.url = getIntent().getStringExtra("url");
        this.preUrl = this.url;

        this.from = getIntent().getStringExtra("from");
        this.flag = getIntent().getStringExtra("flag");

        // flag is turned into an empty string so it is never null after this point.
        if (this.flag == null) {
            this.flag = "";
        }

        ll_titleMain = (LinearLayout) findViewById(R.id.ll_titleMain);
        ll_app_cart = (RelativeLayout) findViewById(R.id.ll_app_cart);
        iv_cart_count = (ImageView) findViewById(R.id.iv_cart_count);
        tv_cart_count1 = (TextView) findViewById(R.id.tv_cart_count1);
        tv_cart_money = (TextView) findViewById(R.id.tv_cart_money);
        btn_settlement = (Button) findViewById(R.id.btn_settlement);
        tv_cart_count = (TextView) findViewById(R.id.tv_cart_count);
        // Every cart-strip and title-bar click goes through barClickListener, which dispatches on
        // the view id.
        tv_cart_count1.setOnClickListener(barClickListener);
        btn_settlement.setOnClickListener(barClickListener);
        iv_cart_count.setOnClickListener(barClickListener);

        title_weiyinggou = (LinearLayout) findViewById(R.id.title_weiyinggou);
        tv_city = (TextView) findViewById(R.id.tv_city);
        iv_city = (ImageView) findViewById(R.id.iv_city);
        tv_city.setVisibility(View.GONE);
        iv_city.setVisibility(View.GONE);
        webView_pg = (ProgressBar) findViewById(R.id.progressBar1);
        mid_linner = (LinearLayout) findViewById(R.id.mid_linner);
        left_linner = (LinearLayout) findViewById(R.id.left_linner);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);
        ll_colse_detail = (LinearLayout) findViewById(R.id.ll_colse_detail);
        iv_logo = (ImageView) findViewById(R.id.iv_logo);
        iv_divide = (ImageView) findViewById(R.id.iv_divide);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_scan = (ImageView) findViewById(R.id.iv_scan);
        ll_scan = (LinearLayout) findViewById(R.id.ll_scan);
        iv_scan.setVisibility(View.GONE);
        iv_cart = (ImageView) findViewById(R.id.iv_cart);
        ll_search_firstPage = (LinearLayout) findViewById(R.id.ll_search_firstPage);
        ll_search_firstPage.setVisibility(View.INVISIBLE);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        iv_colse_detail = (ImageView) findViewById(R.id.iv_colse_detail);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        ll_more = (LinearLayout) findViewById(R.id.ll_more);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        ll_cart = (LinearLayout) findViewById(R.id.ll_cart);
        ll_cart.setVisibility(View.GONE);
        ll_storetype = (LinearLayout) findViewById(R.id.ll_storetype);
        ll_searchStore = (LinearLayout) findViewById(R.id.ll_searchStore);
        ll_type = (LinearLayout) findViewById(R.id.ll_type);
        ll_record = (LinearLayout) findViewById(R.id.ll_record);
        btn_record = (Button) findViewById(R.id.btn_record);

        ll_searchStore.setOnClickListener(barClickListener);
        ll_type.setOnClickListener(barClickListener);
        ll_colse_detail.setOnClickListener(barClickListener);
        iv_scan.setOnClickListener(barClickListener);
        iv_cart.setOnClickListener(barClickListener);
        ll_cart.setOnClickListener(barClickListener);
        ll_search_firstPage.setOnClickListener(barClickListener);
        iv_back.setOnClickListener(barClickListener);
        ll_search.setOnClickListener(barClickListener);
        iv_more.setOnClickListener(barClickListener);
        ll_more.setOnClickListener(barClickListener);
        ll_share.setOnClickListener(barClickListener);

        // The "noCookie" extra suppresses the session cookie for this load.
        boolean nocookie = getIntent().getBooleanExtra("noCookie", false);

        try {
            // The cookie is set only on a fresh creation, not when restoring from saved state. If
            // initData left endpoint null, setSessionCookie throws and the catch lets creation
            // continue without a cookie.
            if (savedInstanceState == null) {
                if (!nocookie)
                    setSessionCookie(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        mLoginFormView = findViewById(R.id.web_view_linner);
        mLoginStatusView = findViewById(R.id.progress_bar);
        webview = (WebView) findViewById(R.id.webview1);
        // Settings are applied before the bridges are added and before the first load, so the
        // first page already runs with JavaScript and DOM storage enabled.
        this.setWebViewSettings();

        // Three bridge classes are exposed. JsHandler is registered as four separate instances
        // under showLocation, showQr, showMedia and handleclock, so page scripts can reach its
        // methods under any of these names. onPageFinished injects its calls through showLocation.
        webview.addJavascriptInterface(new JsHandler(), "showLocation");
        webview.addJavascriptInterface(new JsHandlerImage(), "showImage");
        webview.addJavascriptInterface(new CartCountAndMoney(), "cartCountAndMoney");
        webview.addJavascriptInterface(new JsHandler(), "showQr");
        webview.addJavascriptInterface(new JsHandler(), "showMedia");

        //时钟名帖
        webview.addJavascriptInterface(new JsHandler(), "handleclock");

        // The cart total is requested only when logged in. Without a session the badge and totals
        // stay as laid out.
        if (sessionId != null) {
            getCartCount();
        }

        extraHeaders = AndroidMethod.getLanguageHeaders(this);
        // loadUrl only queues the load, and this code still runs on the main thread. The
        // WebViewClient and WebChromeClient set on the next lines are therefore attached before
        // any page callback is delivered.
        webview.loadUrl(this.url, this.extraHeaders);

        webview.setWebViewClient(new webViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar is hidden once a load reaches 100. Below that it shows the
                // current percentage.
                if (newProgress == 100) {
                    webView_pg.setVisibility(View.GONE);
                } else {
                    webView_pg.setProgress(newProgress);
                }
            }

        });

        // clearCache(true) also removes disk-cached files. With LOAD_NO_CACHE in the settings,
        // pages are always fetched from the network.
        webview.clearCache(true);

    }

    /**
     * Configures the main WebView: JavaScript, DOM storage, geolocation, file and content access,
     * no caching, fixed 100 percent text zoom, and wide viewport with overview mode so pages fit
     * the screen width. Mixed content is loaded in compatibility mode. Some settings are assigned
     * twice with the same value.
     */
    private void setWebViewSettings() {
        WebSettings webSettings = webview.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        // Text zoom fixed at 100 ignores the system font-size setting, so page layout does not
        // change with it.
        webSettings.setTextZoom(100);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持内容重新布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The user agent is set through AndroidMethod with the activity field, which onCreate
        // assigns before calling this method.
        AndroidMethod.setWebViewUA(activity, webview);

    }

    /**
     * Reloads session state. It runs in onCreate and again in every onResume, so a login done in
     * another screen takes effect when the user comes back. The Domain stored in the session wins
     * over CommonField.endpoint. If neither is set, root_url, sessionId, restService and
     * applicationRecUrl keep their old values.
     */
    private void initData() {
        session = new SessionManager(getApplicationContext());

        this.endpoint = session.getUserDetails().get("Domain");

        if (this.endpoint == null) {
            this.endpoint = CommonField.endpoint;
        }
        if (this.endpoint != null) {
            // indexOf returns the start of "/bjmovie01/", and adding its length of 11 keeps the
            // trailing slash in root_url.
            this.root_url = this.endpoint.substring(0, this.endpoint.indexOf("/bjmovie01/") + 11);

            this.sessionId = session.getUserDetails().get("SessionId");

            // A new Retrofit 1 service is built for the current endpoint on each call, with
            // request logging turned off.
            restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(this.endpoint).build().create(WPService.class);

            initUrl();
        }
    }

    /**
     * Refreshes the count when logged in. If the cart strip is hidden, it also queues message 6
     * from a worker thread, and myHandler then runs showCartView on the main thread.
     */
    public void doCartAnimation() {
        if (this.sessionId != null) {
            getCartCount();
        }
        // Only a GONE strip is animated in. While it slides or is showing, further calls only
        // refresh the count.
        if (this.ll_app_cart.getVisibility() == View.GONE) {
            new Thread(anmination).start();
        }

    }

    public void doCartCount() {
        if (sessionId != null)
            getCartCount();
    }

    /**
     * Sends message 6 through myHandler. The handler was created with the activity on the main
     * thread, so the message is handled there and showCartView can touch views.
     */
    Runnable anmination = new Runnable() {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 6;
            myHandler.sendMessage(msg);
        }
    };

    /**
     * Slides the cart strip in over 2000 ms, keeps it for another 2000 ms, then sends message 7 so
     * hideCartView slides it out over 2000 ms. The whole cycle takes about six seconds.
     */
    public void showCartView() {
        if (this.ll_app_cart != null && this.ll_app_cart.getVisibility() == View.GONE) {
            // Changing GONE to INVISIBLE gives the strip its layout space for the animation. It
            // also makes the GONE check fail, so a second call during the slide-in does nothing.
            this.ll_app_cart.setVisibility(View.INVISIBLE);
            // Vertically the strip starts 150 pixels below its resting place and moves up to 0.
            // OvershootInterpolator(0.6f) lets it pass 0 slightly before settling.
            TranslateAnimation animation = new TranslateAnimation(this.ll_app_cart.getLeft(), this.ll_app_cart.getLeft(), 150, 0);
            animation.setDuration(2000);//设置动画的间隔时间
            animation.setInterpolator(new OvershootInterpolator(0.6f));
            this.ll_app_cart.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The strip becomes VISIBLE only when the animation ends, so hideCartView,
                    // which requires VISIBLE, cannot start halfway through. Message 7 is then
                    // queued to hide it 2000 ms later.
                    ll_app_cart.setVisibility(View.VISIBLE);
                    myHandler.sendEmptyMessageDelayed(7, 2000);
                }
            });
        }

    }

    /**
     * Reverse of showCartView. It runs only on a VISIBLE strip and moves it from 0 to 150 pixels
     * down over 2000 ms.
     */
    public void hideCartView() {
        if (this.ll_app_cart != null && this.ll_app_cart.getVisibility() == View.VISIBLE) {
            Animation animation = new TranslateAnimation(this.ll_app_cart.getLeft(), this.ll_app_cart.getLeft(), 0, 150);
            animation.setDuration(2000);
            animation.setInterpolator(new OvershootInterpolator(0.6f));
            this.ll_app_cart.startAnimation(animation);

            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is applied after the slide, which allows the next doCartAnimation call
                    // to show the strip again.
                    ll_app_cart.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Asks the server for the cart's quantity and total price for the current session. Retrofit 1
     * delivers the callback on the Android main thread, so the views are updated directly.
     */
    private void getCartCount() {
        CartCountRequest request = new CartCountRequest();
        restService.getCartMoneyAndCount(sessionId, request, new retrofit.Callback<CartCountAndMoneyResponse>() {
            @Override
            public void success(CartCountAndMoneyResponse cartResponse, Response response) {
                if (cartResponse.isSuccess) {
                    // With an empty total list the strip shows "0" and a zero amount, but
                    // setCartCount is not called, so the badge keeps its previous state.
                    if (cartResponse.total.size() <= 0) {
                        tv_cart_count1.setText("0");
                        tv_cart_money.setText("\uffe5" + " 0");
                        return;
                    }
                    CartCountAndMoneyResponse.Item item = cartResponse.total.get(0);
                    String base_curr_id = item.base_curr_id;
                    String currencyId;
                    // The currency id is the part of base_curr_id before the first dot. "2.00"
                    // gives "2" and the "US$" prefix; "3.0" gives "HK$". A value with no dot, or
                    // null, gives "" and keeps the default symbol set just below.
                    if (base_curr_id != null && base_curr_id.contains(".")) {
                        currencyId = base_curr_id.substring(0, base_curr_id.indexOf("."));
                    } else {
                        currencyId = "";
                    }
                    item.base_curr_id = currencyId;
                    item.coin = "\uffe5";
                    if (currencyId.equals("1")) {
                        item.coin = "\uffe5";
                    } else if (currencyId.equals("2")) {
                        item.coin = "US$";
                    } else if (currencyId.equals("3")) {
                        item.coin = "HK$";
                    }
                    // Only the first entry of total is shown. Its quantity also feeds the shaking
                    // badge through setCartCount.
                    tv_cart_count1.setText(item.qty);
                    tv_cart_money.setText(item.coin + " " + item.price);
                    setCartCount(item.qty);
                }
            }

            // Network or server errors are ignored, and the cart views keep their previous text.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Shows the badge only for a non-null, non-empty count other than "0". In every other case it
     * is hidden. Any exception from the views is swallowed.
     */
    public void setCartCount(String count) {
        try {
            if (!"0".equals(count) && count != null && !"".equals(count)) {
                tv_cart_count.setVisibility(View.VISIBLE);
                tv_cart_count.setText(count);
                // 角标左右抖动
                TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);
                // The shake moves 10 pixels left and back. It lasts 100 ms and repeats 6 times in
                // REVERSE mode, so it runs 7 passes, about 700 ms.
                animation.setInterpolator(new OvershootInterpolator(1.0f));
                animation.setDuration(100);
                animation.setRepeatCount(6);
                animation.setRepeatMode(Animation.REVERSE);
                tv_cart_count.startAnimation(animation);
            } else {
                tv_cart_count.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Teardown order: reset the shared flags, release the shared references only if they still
     * point at this instance, stop location updates, leave the activity list, then destroy the
     * WebView before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        CommonField.isQMF = false;
        fromCaptureActivity = false;
        // The view is looked up again instead of using the static field, because another
        // WebActivity may have replaced the static webview since this one resumed.
        WebView ownWebView = (WebView) findViewById(R.id.webview1);
        ownWebView.setVisibility(View.GONE);
        // Nulling the static field only when it is this activity's own view keeps a newer
        // instance's WebView reachable for the JSChange helpers.
        if (webview == ownWebView) {
            webview = null;
        }
        // Unregistering the listener stops the location provider from delivering updates to a
        // destroyed activity.
        if (xyLocationListener != null) {
            locationManager.removeUpdates(xyLocationListener);
            xyLocationListener = null;
        }
        if (BaseActivity.payListener1 == this) {
            BaseActivity.payListener1 = null;
        }
        if (WebViewWeiYingGouTitlePopup.webActivity == this) {
            WebViewWeiYingGouTitlePopup.webActivity = null;
        }
        CommonField.webActivityList.remove(this);
        // destroy() is called last, after every reference to this view has been removed from
        // shared state.
        ownWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Takes back the static webview and the popup reference in case another instance claimed
        // them while this one was paused.
        webview = (WebView) findViewById(R.id.webview1);
        WebViewWeiYingGouTitlePopup.webActivity = this;
        // Re-reading the session here picks up a login or logout made in another screen, including
        // a new sessionId for the cart request below.
        initData();
        // csm exists only after setSessionCookie has run, so the sync is skipped when no cookie
        // was set.
        if (csm != null) {
            csm.sync();
        }
        if (sessionId != null)
            getCartCount();
        super.onResume();
    }

    @Override
    protected void onStop() {
        // Pairs with the sync in onResume. Syncing stops while the activity is not visible.
        if (csm != null)
            csm.stopSync();
        super.onStop();
    }

    /**
     * Sets up an action bar with the system-info title. Its back control steps back in WebView
     * history and finishes the activity only when there is no history left, the same as the back
     * key.
     */
    public void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common);

        TextView textView = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView.setText(getString(R.string.system_info));

        LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_linner);
        linearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();

                }

            }
        });

        LinearLayout linearLayout1 = (LinearLayout) actionBar.getCustomView().findViewById(R.id.imageView_linner);
        linearLayout1.setVisibility(View.GONE);
    }

    /**
     * Creates the CookieSyncManager instance needed before cookies are synced, then installs a
     * java.net CookieManager as the process-wide default CookieHandler. The local subclass's put
     * only calls super, so it behaves like the base class. Each call replaces the default handler
     * again.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(this);
        class MyCookieManager extends java.net.CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        }
        CookieHandler cookieHandler = new MyCookieManager();
        // 通过CookieHandler 设置cookies
        CookieHandler.setDefault(cookieHandler);
    }

    /**
     * The volume keys change the music stream, with the system volume UI and a feedback sound, and
     * the key is consumed. Back steps through WebView history. When there is no history left it
     * finishes the activity and returns false. Other keys, or back while webview is null, go to
     * the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            this.audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            return true;
        }


        // webview is static and is nulled in onDestroy, so the null check keeps a late key event
        // from failing.
        if (webview != null && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    /**
     * Extracts everything after "redirect=" and stores it in the session, presumably for use after
     * login, then opens LoginActivity. For "...?x=1&redirect=/estores/cart" the stored value is
     * "/estores/cart". Without the marker it is "".
     */
    public void startToLogin(String url) {
        // Clearing the flag makes the next handleUrl write the cookie again, so the session
        // created by the login reaches the WebView.
        isSetSessionCookie = false;
        int redirectIndex = url.indexOf("redirect=");
        String redirectUrl = redirectIndex >= 0 ? url.substring(redirectIndex + 9) : "";

        session = new SessionManager(activity.getApplicationContext());
        session.setLoginToUrlToSession(redirectUrl);

        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        intent.putExtra("from", "WeiYingGouFragment");
        activity.startActivity(intent);

    }

    /**
     * 设置 Cookie
     */
    private void setSessionCookie(String url_1) throws InterruptedException {
        // The cookie machinery has to exist before the cookie is set and synced below.
        setCookieManager();
        CookieManager.getInstance().setAcceptCookie(true);
        String sDomain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];
        // Builds the cookie value. When the session holds no SessionId, string concatenation
        // writes the text "null" as the id.
        String MYCOOKIES = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";" + "domain=" + sDomain + ";path=/;appscope=3";
        // The cookie is written for the target url and synced at once, so the very next load
        // carries it.
        csm = CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setCookie(url_1, MYCOOKIES);
        csm.sync();
    }

    /**
     * Turns a url into a new BarInfo. A url whose path ends in /estores/mall becomes type "home".
     * A url containing a beginappi&...&endappi segment becomes a map of action parameters plus an
     * icon list. Any other url keeps the type BarInfo starts with. The bar is then redrawn, but
     * only when both the isHandleBarInfoFromUrl argument and the doHandleBarInfo field are true.
     */
    private void getBarInfoFromUrl(String url, Boolean isHandleBarInfoFromUrl) {
        try {
            // The url is percent-decoded first, so encoded parameters are matched in readable
            // form.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fresh BarInfo is created on every call, so nothing carries over from the previous
        // page's actions or icons.
        barInfo = new BarInfo();

        // Matches urls ending in /estores/mall, with an optional slash, an optional /index.html,
        // an optional query and an optional fragment. ".../estores/mall/index.html?a=1" is "home";
        // ".../estores/mall/list" is not.
        if (url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$")) {
            barInfo.type = "home";
        }

        else if (url.contains("beginappi&")) {
            // Cuts out the text between "beginappi&" (10 characters, hence +10) and "&endappi".
            // "...?beginappi&navbar=goods&action=chat&docId=7&endappi" gives
            // "navbar=goods&action=chat&docId=7".
            String sAction = url.substring(url.indexOf("beginappi&") + 10, url.indexOf("&endappi"));

            ArrayList<String> alAction = new ArrayList<String>();

            if (sAction.contains("&")) {
                String[] ss = sAction.split("&");
                for (String s : ss)
                    alAction.add(s);
            } else
                alAction.add(sAction);

            // Each key=value pair is stored in hmAction, so for duplicate keys the later pair
            // wins. A key with no "=" is stored with a null value.
            for (String s : alAction) {
                String[] ss = s.split("=");

                // "ico" is not stored in hmAction. Its value is split on "-" into alIco, so
                // "ico=a-b" adds "a" and "b". A blank value adds nothing.
                if (ss[0].equals("ico")) {
                    String v = ss[1];
                    if (v != null && v.trim().length() > 0) {
                        if (v.contains("-")) {
                            for (String str : v.split("-")) {
                                barInfo.alIco.add(str);
                            }
                        } else {
                            barInfo.alIco.add(v);
                        }
                    }
                } else if (ss.length < 2) {
                    barInfo.hmAction.put(ss[0], null);
                } else {
                    barInfo.hmAction.put(ss[0], ss[1]);
                }
            }

            // An explicit navbar value becomes the bar type. Otherwise a beginappi url defaults to
            // "channel".
            if (barInfo.hmAction.get("navbar") != null) {
                barInfo.type = barInfo.hmAction.get("navbar");
            } else {
                barInfo.type = "channel";
            }
        }


        // shouldOverrideUrlLoading clears doHandleBarInfo while it parses, so only page starts and
        // finishes redraw the bar.
        if (doHandleBarInfo && isHandleBarInfoFromUrl)
            handleBarInfo(webview, url);
    }

    /**
     * Called from JavaScript through getLocation. It returns a JSON string with isSuccess, locX
     * (longitude), locY (latitude) and address, taken from CommonField. It returns null when
     * either location permission is missing. When the network provider is off, there is no
     * connectivity, or there is no last known fix, the JSON repeats whatever CommonField already
     * held.
     */
    public String getXY() {
        isHasNet = AndroidMethod.isNetworkConnected(WebActivity.this);
        // Only the network provider is used, and only while the device reports a network
        // connection.
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && isHasNet) {

            // Every callback of this listener is empty. Registering it only keeps the network
            // provider producing fixes for getLastKnownLocation.
            LocationListener locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数

                @Override

                public void onStatusChanged(String provider, int status, Bundle extras) {

                }

                // Provider被enable时触发此函数，比如GPS被打开

                @Override

                public void onProviderEnabled(String provider) {

                }

                // Provider被disable时触发此函数，比如GPS被关闭

                @Override

                public void onProviderDisabled(String provider) {

                }

                //当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发

                @Override

                public void onLocationChanged(Location location) {

                }

            };

            /**
             * 权限未打开
             */
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Both fine and coarse permission must be granted. If either is missing the page
                // gets null instead of JSON.
                return null;
            }
            if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }

            // The previous listener is removed before the new one is stored, so repeated calls
            // keep one registration at a time.
            if (xyLocationListener != null) {
                locationManager.removeUpdates(xyLocationListener);
            }
            xyLocationListener = locationListener;
            // Minimum interval 1000 ms and minimum distance 0, so the provider may report every
            // second regardless of movement.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);

            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {

                CommonField.locX = location.getLongitude();

                CommonField.locY = location.getLatitude();

                // MyUtils.transform is given latitude first and returns latitude at index 0 and
                // longitude at index 1, which are written back into locY and locX.
                double[] xy = MyUtils.transform(CommonField.locY, CommonField.locX);
                CommonField.locX = xy[1];
                CommonField.locY = xy[0];
                CommonField.isSuccess = 1;
            }
        }
        // The JSON is built by concatenation. With isSuccess 1, locX 116.4, locY 39.9 it reads
        // {"isSuccess":1,"locX":116.4,"locY":39.9,"address":"..."}, with the stored address placed
        // between quotes.
        msgStr = "{\"isSuccess\":" + CommonField.isSuccess + ",\"locX\":" + CommonField.locX + ",\"locY\":" + CommonField.locY + ",\"address\":\"" + CommonField.address + "\"}";

        return msgStr;
    }


    public void handleBarInfo(WebView v, String url) {
        // Every call first puts the bar into a base state: city, logo, title, first-page search,
        // close, more and share hidden, and back hidden. Each type branch then shows what it
        // needs. Views such as ll_search, ll_scan, iv_scan, ll_type, ll_searchStore, ll_record and
        // ll_cart are not reset here, so they keep the state set for the previous page unless the
        // branch sets them.
        if (barInfo != null) {

            //默认
            tv_city.setVisibility(View.GONE);
            // The left section takes the remaining width (weight 1) and the middle section is kept
            // INVISIBLE, so it still takes up space while hidden.
            iv_city.setVisibility(View.GONE);
            iv_logo.setVisibility(View.GONE);
            tv_title.setVisibility(View.GONE);
            ll_search_firstPage.setVisibility(View.GONE);
            mid_linner.setVisibility(View.INVISIBLE);
            left_linner.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
            ll_title.setVisibility(View.VISIBLE);
            ll_more.setVisibility(View.GONE);
            iv_back.setVisibility(View.GONE);
            ll_storetype.setVisibility(View.GONE);
            iv_divide.setVisibility(View.VISIBLE);
            ll_colse_detail.setVisibility(View.GONE);
            ll_share.setVisibility(View.GONE);

            // A null or blank type skips every named branch and uses the final else, where
            // CommonField.isQMF chooses between showing the title and showing the close button.
            if (barInfo.type != null && barInfo.type.trim().length() > 0) {
                // "home" shows the city picker, scanner, first-page search and cart, hides the
                // title row and shrinks the left section to its content. No title popup is built,
                // so titlePopup keeps its previous value while ll_more stays hidden.
                if (barInfo.type.equals("home")) {
                    tv_city.setVisibility(View.VISIBLE);
                    iv_city.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart);
                    iv_divide.setVisibility(View.GONE);

                    ll_search_firstPage.setVisibility(View.VISIBLE);
                    iv_scan.setVisibility(View.VISIBLE);
                    mid_linner.setVisibility(View.VISIBLE);
                    left_linner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    ll_title.setVisibility(View.GONE);


                } else if (barInfo.type.equals("details")) {
                    // "details" shows back, close, search, cart, more and share but hides the
                    // title. Its popup offers Home, Sharing and Refresh under type code 8.
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    ll_colse_detail.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 8, "WebActivity");
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else if (barInfo.type.equals("close")) {
                    // "close" shows back, close and more only. Its popup offers Home and Refresh
                    // under type code 9.
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    ll_colse_detail.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9, "WebActivity");
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else if (barInfo.type.equals("details_2")) {
                    // "details_2" is like "close" but also hides the search entry explicitly.
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.GONE);
                    ll_colse_detail.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.GONE);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 9, "WebActivity");
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else if (barInfo.type.equals("channel")) {//默认

                    // "channel", the default type for beginappi urls without a navbar value, shows
                    // back, title, search, cart and more. Its popup offers Home and Refresh under
                    // type code 2.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, "WebActivity");
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_search.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else if (barInfo.type.equals("goods")) {

                    // "goods" adds the scanner and share to the channel layout. Its popup also
                    // offers Sharing and Search, under type code 3.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3, "WebActivity");
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    iv_scan.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search), R.drawable.xiala_down));

                } else if (barInfo.type.equals("stores_home")) {

                    // "stores_home" shows the store-type and category controls instead of the
                    // scanner and store search. Its popup offers Home, Sharing, Refresh and
                    // in-store search under type code 10.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 10, "WebActivity");
                    iv_scan.setVisibility(View.GONE);
                    ll_scan.setVisibility(View.GONE);
                    ll_storetype.setVisibility(View.VISIBLE);
                    ll_searchStore.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_type.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);
                    ll_share.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search_in_store), R.drawable.xiala_down));

                } else if (barInfo.type.equals("stores")) {
                    // "stores" is the same as "stores_home" without share, and its popup has no
                    // Sharing entry. Type code 4.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4, "WebActivity");
                    iv_scan.setVisibility(View.GONE);
                    ll_scan.setVisibility(View.GONE);
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_storetype.setVisibility(View.VISIBLE);
                    ll_searchStore.setVisibility(View.GONE);
                    ll_type.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.search_in_store), R.drawable.xiala_down));

                } else if (barInfo.type.equals("channel2")) {
                    // "channel2" shows only back and title. No popup is built and more stays
                    // hidden. The member-list url from initUrl uses this type.
                    tv_title.setVisibility(View.VISIBLE);
                    iv_back.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.GONE);
                    ll_more.setVisibility(View.GONE);
                } else if (barInfo.type.equals("member")) {

                    // "member" shows the record button. Its click listener is set again on every
                    // redraw and loads applicationRecUrl through handleUrl. The cart is hidden.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5, "WebActivity");

                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);

                    ll_record.setVisibility(View.VISIBLE);
                    ll_more.setVisibility(View.VISIBLE);

                    this.ll_cart.setVisibility(View.GONE);

                    btn_record.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                handleUrl(webview, applicationRecUrl, sessionId);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else if (barInfo.type.equals("search")) {
                    // "search" shows the scanner and cart with a Home and Refresh popup under type
                    // code 5.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5, "WebActivity");
                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    iv_scan.setVisibility(View.VISIBLE);
                    this.ll_cart.setVisibility(View.VISIBLE);
                    iv_cart.setImageResource(R.drawable.cart_old);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                } else {
                    // Any other type gets back, title and more with a Home and Refresh popup, and
                    // hides close, type and cart.
                    titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, "WebActivity");

                    iv_back.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                    ll_colse_detail.setVisibility(View.GONE);
                    ll_type.setVisibility(View.GONE);
                    this.ll_cart.setVisibility(View.GONE);
                    ll_more.setVisibility(View.VISIBLE);

                    titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                    titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
                }

                // A showtitle=no action overrides every type branch, swapping the title for the
                // close button.
                if (barInfo.hmAction.get("showtitle") != null) {
                    String s = barInfo.hmAction.get("showtitle");
                    if ("no".equals(s)) {
                        tv_title.setVisibility(View.GONE);
                        ll_colse_detail.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                titlePopup = new WebViewWeiYingGouTitlePopup(activity, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2, "WebActivity");
                iv_back.setVisibility(View.VISIBLE);
                // CommonField.isQMF is reset to false in onDestroy.
                if (CommonField.isQMF) {
                    tv_title.setVisibility(View.GONE);
                    ll_colse_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_title.setVisibility(View.VISIBLE);
                    ll_colse_detail.setVisibility(View.GONE);
                }

                ll_type.setVisibility(View.GONE);
                this.ll_cart.setVisibility(View.GONE);
                ll_more.setVisibility(View.VISIBLE);

                titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
                titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh), R.drawable.xiala_down));
            }
        }
    }

    /**
     * Builds another version of the more-menu popup with Home, Messages and Shopping cart entries
     * under type code 5, and points the popup's static back-reference at this activity. It shows
     * back and title and hides the more button.
     */
    private void showMore() {
        titlePopup = new WebViewWeiYingGouTitlePopup(this, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5, "WebActivity");
        WebViewWeiYingGouTitlePopup.webActivity = this;
        this.iv_back.setVisibility(View.VISIBLE);
        this.tv_title.setVisibility(View.VISIBLE);

        this.ll_more.setVisibility(View.GONE);

        titlePopup.addAction(new ActionItem(this, getString(R.string.Home), R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.MSG), R.drawable.xiala_down));
        titlePopup.addAction(new ActionItem(this, getString(R.string.Shopping_cart), R.drawable.xiala_down));
    }

    /**
     * Opens customer-service chat with the given recipient. The user's icon and id from the
     * session and the page's subject text are passed as extras.
     */
    private void goChat(String to, String htmlContent) {

        String icon = session.getUserDetails().get("ICON");
        String userid = session.getUserDetails().get("IdUser");

        Intent intent = new Intent();
        // CLEAR_TOP together with NEW_TASK reuses an existing ChatActivity in the task and closes
        // any screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this, ChatActivity.class);
        intent.putExtra("to", to);
        intent.putExtra("icon", icon);
        intent.putExtra("actionbar_name", getString(R.string.customer_service));
        intent.putExtra("appid", "8");
        intent.putExtra("userid", userid);
        intent.putExtra("htmlContent", htmlContent);
        intent.putExtra("fromweiyinggou", "fromweiyinggou");
        intent.putExtra("customer_flag", "DOING");
        startActivity(intent);
    }

    /**
     * Runs on the main thread and turns bridge and worker messages into UI work: 1 sets the title
     * text, 5 shows a toast, 6 slides the cart strip in, 7 slides it out. Messages with other
     * codes, such as those sent by getStoresCategory and getStoresSearch, pass through the switch
     * without effect.
     */
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case 1:
                    tv_title.setText(title);
                    tv_title.setTextColor(Color.BLACK);
                    break;

                case 5:
                    Toast.makeText(WebActivity.this, "no support", Toast.LENGTH_SHORT).show();

                    break;
                case 6:
                    showCartView();
                    break;
                case 7:
                    hideCartView();
                    break;
            }

        }
    };

    public class JsHandlerImage {
        /**
         * Opens the image pager for a collection, passing the collection id and the start index as
         * strings.
         */
        @JavascriptInterface
        public void gotoaPictureManager(String collectid, String index) {
            Intent intent_action = new Intent(activity, ImagePagerActivity.class);
            intent_action.putExtra("collectid", collectid);
            intent_action.putExtra("index", index);
            intent_action.putExtra("activityName", "CalendarNewActivity");
            activity.startActivity(intent_action);
        }

        @JavascriptInterface
        public void showPictureManager(String img, String tmp) {
            openPictureManager(img, tmp);
        }

        /**
         * Splits a comma-separated image list, drops blank entries, and starts the pager at the
         * entry equal to tempUrl, or at 0 if none matches. For "a.jpg,,b.jpg" with "b.jpg" the
         * list is [a.jpg, b.jpg] and the page position is "1". A null or blank list opens nothing.
         */
        private void openPictureManager(String html_image, String tempUrl) {
            ArrayList<String> arrayList = new ArrayList<String>();
            if (html_image != null && html_image.trim().length() > 0) {
                int pastpos = 0;
                if (html_image.contains(",")) {
                    String[] html_images = html_image.split(",");
                    for (String s : html_images) {
                        if (s != null && s.trim().length() > 0)
                            arrayList.add(s);
                    }
                } else {
                    arrayList.add(html_image);
                }
                // The search stops at the first match, so with duplicate urls the pager opens at
                // the earliest one.
                for (int i = 0; i < arrayList.size(); i++) {
                    if (arrayList.get(i).equals(tempUrl)) {
                        pastpos = i;
                        break;
                    }
                }

                Intent intent_vp = new Intent();
                intent_vp.putExtra("activityName", "news");
                intent_vp.putExtra("pagePosition", pastpos + "");
                intent_vp.putStringArrayListExtra("urls", arrayList);
                intent_vp.setClass(activity, ImagePagerActivity.class);
                activity.startActivity(intent_vp);

            }
        }
    }

    /**
     * Shows the cart as a popup WebView below the title bar. Without an endpoint or session it
     * opens LoginActivity instead.
     */
    public void showCartPopuWindow() {
        if (this.endpoint == null || sessionId == null) {
            Intent intent = new Intent();
            intent.putExtra("from", "WebActivity");
            intent.setClass(activity, LoginActivity.class);
            activity.startActivity(intent);
            return;
        }

        WindowManager windowService = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mScreenWidth = windowService.getDefaultDisplay().getWidth();
        mScreenHeight = windowService.getDefaultDisplay().getHeight();
        getwebViewPopupWindow();
        // (mScreenWidth - popu_width) / 2 centres the popup horizontally. A 1080-pixel screen and
        // 1000-pixel content give an offset of 40.
        webViewpopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // The window is dimmed to 0.8 alpha while the popup is up. The dismiss listener restores
        // 1.0.
        lp.alpha = 0.8f;
        activity.getWindow().setAttributes(lp);

    }

    /**
     * Both branches rebuild the popup. An open one is dismissed first, which also runs its dismiss
     * listener and undims the window before the new popup dims it again.
     */
    private void getwebViewPopupWindow() {
        if (null != webViewpopupWindow) {
            webViewpopupWindow.dismiss();
            webViewpopupWindow = null;
            initWebViewPopupwidow();
            return;
        } else {
            initWebViewPopupwidow();
        }

    }

    /**
     * Builds the popup content: a close icon, and a WebView sized to the screen width minus 20 dp
     * that loads the cart page from CommonField.hostRoot with the language headers. mScreenWidth
     * must already be measured, which showCartPopuWindow does before calling this method.
     */
    private void initWebViewPopupwidow() {

        view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow, null);
        final WebView popu_webView = (WebView) view_popu.findViewById(R.id.popup_webView);
        ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);
        // Measuring with UNSPECIFIED specs gives the close icon's natural height before it is laid
        // out.
        mImageView_close.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        mImageView_hight = mImageView_close.getMeasuredHeight();
        mImageView_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ((null != webViewpopupWindow) && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                }
            }
        });
        popu_webView.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20.0f);
        popu_webView.clearCache(true);
        // The load is queued before the settings and client below are applied. It runs
        // asynchronously, so they are in place when the page loads.
        popu_webView.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart", extraHeaders);

        setPopuWebViewSetting(popu_webView);
        popu_webView.setWebViewClient(new PopupWindowWebViewClient());
        // Returning true consumes long presses, so no text-selection or context menu opens in the
        // popup.
        popu_webView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        // Created focusable, so the popup takes key and touch focus while shown.
        webViewpopupWindow = new PopupWindow(view_popu, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // Measuring with 0 specs, which equal UNSPECIFIED, gives the content's natural width for
        // the centring offset.
        webViewpopupWindow.getContentView().measure(0, 0);
        popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
        // A background drawable must be set for a PopupWindow to dismiss on outside touches and
        // the back key.
        webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 自定义动画
        webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

        // 点击其他地方消失
        view_popu.setOnTouchListener(new View.OnTouchListener() {

            // Touches that reach the root view, meaning those not consumed by the WebView or the
            // close icon, dismiss the popup. Returning false lets the event continue.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if ((null != webViewpopupWindow) && webViewpopupWindow.isShowing()) {
                    webViewpopupWindow.dismiss();
                    webViewpopupWindow = null;
                    return false;
                }
                return false;
            }
        });

        // Restores full window alpha however the popup was dismissed.
        webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.alpha = 1f;
                activity.getWindow().setAttributes(lp);

            }
        });

    }

    /**
     * Settings for the popup WebView. They match most of the main WebView's settings but leave out
     * the custom user agent, content access and mixed-content mode.
     */
    private void setPopuWebViewSetting(WebView webview) {
        WebSettings webSettings = webview.getSettings();
        //支持内容布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        // 设置可以支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    /**
     * Inside the cart popup, "action=newView" links open CartListWebActivity and
     * "action=promotion" links open system news with type 8. Both dismiss the popup. All other
     * urls go to the default handling and load inside the popup.
     */
    private class PopupWindowWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,
                                                String url) {

            if (url.contains("action=newView")) {
                Intent intent_Order = new Intent(activity, CartListWebActivity.class);
                intent_Order.putExtra("url", url);
                intent_Order.putExtra("activityName", "WeiYingGouFragment");
                startActivity(intent_Order);
                webViewpopupWindow.dismiss();
                return true;
            } else if (url.contains("action=promotion")) {
                //系统消息
                Intent intent_system = new Intent(activity, SystemNewsActivity.class);
                intent_system.putExtra("type", 8);
                intent_system.putExtra("title", getString(R.string.str_cuxiao));
                startActivity(intent_system);
                webViewpopupWindow.dismiss();
                return true;
            }

            // The default shouldOverrideUrlLoading returns false, so the popup WebView loads the
            // url itself.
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
     * Opens the cart list page under root_url in CartListWebActivity.
     */
    public void gotoCart() throws Exception {
        url_str = this.root_url + "estores/Home/Cart/Cartlist.html";
        Intent intent = new Intent(this, CartListWebActivity.class);
        intent.putExtra("url", url_str);
        intent.putExtra("activityName", "WeiYingGouFragment");
        startActivity(intent);
    }

    /**
     * Payment result callback. It chooses the order page to show from CommonField.payStatus and
     * CommonField.ordertype, resets both, and loads the page through handleUrl. Checks later in
     * the method override earlier ones: "success" gives .../orderlist/what/Paied, but with
     * ordertype "2" it becomes .../estores/Voucher. Any exception is swallowed.
     */
    @Override
    public void jobDone() {
        try {
            // The payment domain comes from AndroidMethod with "/site/public" removed, so the
            // order pages sit directly under the site root.
            requestDomain = AndroidMethod.requestDomain;
            requestDomain = requestDomain.replace("/site/public", "");

            // If payStatus is neither "success" nor "failed" and ordertype matches none of the
            // cases, url keeps its previous value and that page is loaded again.
            if (CommonField.payStatus.equals("success")) {

                url = requestDomain + "/estores/Home/Cart/orderlist/what/Paied";

            }
            if (CommonField.payStatus.equals("failed")) {

                url = requestDomain + "/estores/Home/Cart/orderlist/what/Nopay";

            }
            // ordertype "2" is set by a newView link in shouldOverrideUrlLoading. It sends the
            // user to voucher pages and is cleared so the next payment is not treated as a voucher
            // one.
            if (CommonField.ordertype.equals("2")) {
                if (CommonField.payStatus.equals("success")) {
                    url = requestDomain + "/estores/Voucher";
                } else if (CommonField.payStatus.equals("failed")) {
                    url = requestDomain + "/estores/Home/Cart/orderlist/what/Nopay_voucher";
                }
                CommonField.ordertype = "";
            }
            // Types "3" and "8" pick their page whatever the pay status is.
            if (CommonField.ordertype.equals("3")) {

                url = requestDomain + "/estores/Home/Cart/nowpaylist";
                CommonField.ordertype = "";
            }
            if (CommonField.ordertype.equals("8")) {

                url = requestDomain + "/estores/Home/Cart/orderlist/what/abnormal";
                CommonField.ordertype = "";
            }
            // payStatus is cleared after use so a later callback does not repeat this result.
            CommonField.payStatus = "";

            handleUrl(webview, url, sessionId);
        } catch (Exception e) {


        }
    }


    /**
     * Static helpers that run page functions through the static webview, so they act on the page
     * of the WebActivity that resumed last. Exceptions such as a null webview after onDestroy are
     * swallowed.
     */
    public static class JSChange1 {
        public JSChange1() {
            super();
        }

        public void doJSChange() {
            try {
                // 调用JS中的方法
                webview.loadUrl("javascript:locationReload()");
            } catch (Exception e) {
            }
        }

        /**
         * Calls the page's cancel_address with the id and address in single quotes, for example
         * javascript:cancel_address('12','Main St').
         */
        public void doJSChange(int id, String address) {
            try {

                // 调用JS中的方法
                String str = "javascript:" + "cancel_address('" + id + "','" + address + "')";
                webview.loadUrl(str);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Script-injection helpers for list and element display. doShowList passes the id unquoted, as
     * a number or expression, while doShowElem quotes it and skips a null id.
     */
    public static class JSChange2 {
        public JSChange2() {
            super();
        }

        public void doShowList(String id) {
            try {
                String str = "javascript:showlist(" + id + ")";
                webview.loadUrl(str);
            } catch (Exception e) {
            }
        }

        public void doShowElem(String id) {
            if (id != null) {
                try {
                    String str = "javascript:showelem('" + id + "')";
                    webview.loadUrl(str);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Loads a url in the given WebView after making sure the session cookie is in place. Blank
     * urls are ignored. The url is decoded once more before loading. Urls containing
     * "/site/public/?page=login" are never loaded here; shouldOverrideUrlLoading sends login pages
     * to LoginActivity instead.
     */
    public void handleUrl(WebView newView, String newUrl, String sessionId) throws InterruptedException, UnsupportedEncodingException {
        if (null != newUrl && newUrl.trim().length() > 0) {
            // The cookie is written once per login. A missing, blank or "PHPSESSID=null" session
            // id skips it.
            if (!this.isSetSessionCookie && sessionId != null && !sessionId.equals("PHPSESSID=null") && sessionId.trim().length() > 0) {
                setSessionCookie(newUrl);//设置sessionId
                isSetSessionCookie = true;
            }

            // Decoding here means a url that was encoded twice, such as one taken from a redirect
            // parameter, is loaded in readable form.
            newUrl = URLDecoder.decode(newUrl, "UTF-8");

            if (!newUrl.contains("/site/public/?page=login")) {
                newView.loadUrl(newUrl, extraHeaders);
                isFirstLoad = false;
            }
        }
    }

    /**
     * Builds the member-list url from the part of the endpoint before "/site/public". It only does
     * so when that marker is present; otherwise applicationRecUrl keeps its previous value. The
     * beginappi segment makes getBarInfoFromUrl give that page the "channel2" bar.
     */
    private void initUrl() {

        if (this.endpoint.contains("/site/public")) {
            this.applicationRecUrl = this.endpoint.substring(0, this.endpoint.indexOf("/site/public")) + "/estores/Member/list/index?beginappi&navbar=channel2&endappi";

        }
    }

    /**
     * Methods page scripts call through the bridge names registered in onCreate. The WebView calls
     * them on a background thread, so changeTitle hands the title to myHandler instead of touching
     * tv_title directly. The share fields are emptied in onPageFinished and then filled by the
     * scripts it injects.
     */
    final class JsHandler {

        @JavascriptInterface
        public void getFenxiangTittle(String title) {
            htmlTittle = title;
        }

        @JavascriptInterface
        public void getFenxiangContext(String subtitle) {
            htmlContext = subtitle;
        }

        @JavascriptInterface
        public void getFenxiangUrl(String img) {
            htmlImageUrl = img;
        }

        /**
         * Stores the share title, then calls showShare.
         */
        @JavascriptInterface
        public void getAppShare(String title) {

            shareTittle = title;
            showShare();
        }

        /**
         * Saves the title and posts message 1, so tv_title is updated on the main thread in black
         * text.
         */
        @JavascriptInterface
        public void changeTitle(String t) {
            try {
                Log.d("HTML", t);
                title = t;
                Message message = new Message();
                message.what = 1;
                myHandler.sendMessage(message);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @JavascriptInterface
        public void getStoresCategory(String t) {
            try {
                Log.d("HTML", t);
                String cmdStoresCategoryUrl = t.substring(t.indexOf("/bjmovie01/") + 11);
                WebActivity.this.tempUrl = WebActivity.this.root_url + cmdStoresCategoryUrl;
                WebActivity.storesCategoryUrl = WebActivity.this.tempUrl;

                Message message = new Message();
                message.what = 2;
                myHandler.sendMessage(message);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        /**
         * Same rebasing as getStoresCategory, storing the result in storesSearchUrl for the
         * ll_searchStore click.
         */
        @JavascriptInterface
        public void getStoresSearch(String t) {
            try {
                Log.d("HTML", t);
                String cmdStoresSearchUrl = t.substring(t.indexOf("/bjmovie01/") + 11);
                WebActivity.this.tempUrl = WebActivity.this.root_url + cmdStoresSearchUrl;
                WebActivity.storesSearchUrl = WebActivity.this.tempUrl;

                Message message = new Message();
                message.what = 3;
                myHandler.sendMessage(message);
            } catch (Exception e) {
                e.getMessage();
            }
        }

        @JavascriptInterface
        public void getGoodsSumPrice(String sumPrice) {
            goodsSumPrice = sumPrice;
        }

        @JavascriptInterface
        public void getGoodsOrderNum(String orderNum) {
            goodsOrderNum = orderNum;

        }

        @JavascriptInterface
        public void getDomTitle(String domTitle) {
        }

        /**
         * Lets the page ask for the device position. The value is getXY's JSON string, or null
         * without location permission.
         */
        @JavascriptInterface
        public String getLocation() {

            return getXY();
        }


        /**
         * Returns the shared scope id from CommonField to the page.
         */
        @JavascriptInterface
        public String getScopeid() {
            return CommonField.scopeid;
        }


        @JavascriptInterface
        public void getScanner() {
            // 扫一扫
            Intent intent_Scanner = new Intent();
            startActivity(intent_Scanner.setClass(activity, CaptureActivity.class));
        }

        /**
         * "video" and "voice" open the matching player with the given url. "image" and any other
         * type start nothing. Exceptions, including a null type, are printed and swallowed.
         */
        @JavascriptInterface
        public void playMedia(String type, String img) {
            try {
                Intent pictureIntent = new Intent();
                if (type.equals("image")) {
                } else if (type.equals("video")) {
                    pictureIntent.setClass(activity, VideoViewActivity.class);
                    pictureIntent.putExtra("videourl", img);
                    activity.startActivity(pictureIntent);
                } else if (type.equals("voice")) {
                    pictureIntent.setClass(activity, AudioViewActivity.class);
                    pictureIntent.putExtra("audiourl", img);
                    activity.startActivity(pictureIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void gotoappusermsg(String arg) {
            //系统消息
            AndroidMethod.clickSystemNews(WebActivity.this, arg);
        }

        /**
         * Opens a native screen from page data. It opens LoginActivity instead when nobody is
         * logged in. arg "1" reads a TagBean and opens the nearby-shop list by region and tag. "2"
         * reads a ProductBean and opens ProductActivity for that store. "3" reads an FDBean and
         * opens the nearby-shop list for a store and location. The return value is "1" in every
         * case.
         */
        @JavascriptInterface
        public String AppGetWebProductApi(String json_2, String arg) {
            System.out.println(json_2);
            boolean isLogin = WebActivity.this.session.isUserLoggedIn();
            if (!isLogin) {
                Intent intent1 = new Intent();
                intent1.putExtra("from", "WebActivity");
                intent1.setClass(activity, LoginActivity.class);
                activity.startActivity(intent1);
                return "1";
            }
            // A null or blank arg starts nothing.
            if (arg != null && arg.trim().length() > 0) {
                Gson gson = new Gson();
                Intent intent = new Intent();
                // 发现 附近
                if ("1".equals(arg)) {
                    // Gson maps json_2 onto the bean's fields by name. Fields missing from the
                    // JSON stay null in the extras.
                    TagBean tagBean = gson.fromJson(json_2, TagBean.class);
                    intent.setClass(activity, ShopNearByActivity.class);
                    intent.putExtra("region_id", tagBean.region_id);
                    intent.putExtra("tag_id", tagBean.tag_id);
                    intent.putExtra("taggroupid", tagBean.taggroupid);
                } else if ("2".equals(arg)) {
                    ProductBean productBean = gson.fromJson(json_2, ProductBean.class);
                    intent.setClass(activity, ProductActivity.class);
                    String stores_id = productBean.getStores_id();
                    String sx_status = productBean.getSx_status();
                    intent.putExtra("stores_id", stores_id);
                    intent.putExtra("sx_status", sx_status);
                } else if ("3".equals(arg)) {
                    FDBean fdBean = gson.fromJson(json_2, FDBean.class);
                    intent.setClass(activity, ShopNearByActivity.class);
                    intent.putExtra("stores_id", fdBean.stores_id);
                    intent.putExtra("location_id", fdBean.location_id);
                }
                activity.startActivity(intent);
            }
            return "1";
        }

    }

    public void showShare() {
    }

    /**
     * Main WebView client. It sends login pages to LoginActivity, passes sms: and mailto: links to
     * the system, and routes links carrying an action parameter to native screens. Urls without an
     * action are loaded through handleUrl so the session cookie and decoding apply. On page start
     * and finish it reparses the url, redraws the bar, and injects scripts that report the title,
     * share data and store urls back through the bridge.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                // Any url containing "page=login" ends this activity and opens LoginActivity,
                // which receives the redirect target through startToLogin.
                if (url.contains("page=login")) {

                    if (url.contains("?page=login")) {
                        gotoUrl = url.replace("?page=login", "");
                    } else {
                        gotoUrl = url;
                    }

                    if (url.contains("&page=login")) {
                        gotoUrl = url.replace("&page=login", "");
                    } else {
                        gotoUrl = url;
                    }

                    startToLogin(url);
                    activity.finish();
                    return true;

                } else if (url != null && url.startsWith("sms:")) {
                    // Splits "sms:<number>?body=<text>" into number and body. Without "?body=" the
                    // whole rest is the number and the body is empty. "sms:12345?body=hi" gives
                    // 12345 and "hi".
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SENDTO");
                    int start = url.indexOf("sms:");
                    int middle = url.indexOf("?body=");
                    String tel = middle >= 0 ? url.substring(start + 4, middle) : url.substring(start + 4);
                    String body = middle >= 0 ? url.substring(middle + 6) : "";
                    intent.setData(Uri.parse("smsto:" + tel));
                    intent.putExtra("sms_body", body);
                    activity.startActivity(intent);
                    return true;
                } else if (url != null && url.startsWith("mailto:")) {
                    // Same split for "mailto:<recipient>?body=<text>", starting after the
                    // 7-character scheme. The body goes into EXTRA_TEXT.
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.SENDTO");
                    int start = url.indexOf("mailto:");
                    int middle = url.indexOf("?body=");
                    String tel = middle >= 0 ? url.substring(start + 7, middle) : url.substring(start + 7);
                    String body = middle >= 0 ? url.substring(middle + 6) : "";
                    intent.setData(Uri.parse("mailto:" + tel));
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    activity.startActivity(intent);
                    return true;
                }
                // The view stays disabled until onPageFinished enables it again, which blocks taps
                // during navigation.
                view.setEnabled(false);
                // The url is parsed without redrawing the bar. onPageStarted redraws it if the
                // page actually loads.
                doHandleBarInfo = false;
                try {
                    getBarInfoFromUrl(url, true);// 标识url不进行分析
                } catch (Exception e) {
                    e.printStackTrace();
                }
                doHandleBarInfo = true;

                // Links without an action are loaded through handleUrl, which writes the cookie
                // and filters login urls. Returning true stops the WebView from loading the url a
                // second time.
                if (barInfo.hmAction.get("action") == null) {
                    handleUrl(webview, url, sessionId);
                    return true;
                }

                // newView links open in CartListWebActivity. ordertype "2" or "3" is saved in
                // CommonField so the later jobDone payment callback can choose the voucher or
                // pay-list page.
                if (barInfo.hmAction.get("action").equals("newView")) {

                    String ordertype = barInfo.hmAction.get("ordertype");

                    if (ordertype != null && ordertype.trim().length() > 0) {
                        if (ordertype.equals("2")) {
                            CommonField.ordertype = "2";
                        }
                        if (ordertype.equals("3")) {
                            CommonField.ordertype = "3";
                        }
                    }

                    Intent intent_Order = new Intent(activity, CartListWebActivity.class);
                    intent_Order.putExtra("url", url);
                    intent_Order.putExtra("activityName", "WebActivity");
                    startActivity(intent_Order);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("chat")) {

                    // 开启聊天
                    String docId = barInfo.hmAction.get("docId");
                    // Chat starts only when docId is non-blank. msubject goes to ChatActivity as
                    // the page content text.
                    String msubject = barInfo.hmAction.get("msubject");
                    if (docId != null && docId.trim().length() > 0) {
                        goChat(docId, msubject);
                    }
                    return true;
                } else if (barInfo.hmAction.get("action").equals("seeAdress")) {

                    //Looking Address
                    geoloc_id = barInfo.hmAction.get("geoloc_id");
                    // Opens the map screen for a stored location. The "" + prefix turns a missing
                    // coordinate into the text "null". xloc 116.3 and yloc 39.9 give xy "116.3
                    // 39.9".
                    geoloc_uuid = barInfo.hmAction.get("geoloc_uuid");

                    String x = "" + barInfo.hmAction.get("xloc");
                    String y = "" + barInfo.hmAction.get("yloc");

                    String xy = x.trim() + " " + y.trim();
                    String address = barInfo.hmAction.get("address");

                    Intent intent = AndroidMethod.getMapIntent(activity);

                    intent.putExtra("geoloc_id", geoloc_id);
                    intent.putExtra("geoloc_uuid", geoloc_uuid);
                    intent.putExtra("xy", xy);
                    intent.putExtra("address", address);
                    intent.putExtra("chatmap", "WeiYingGouFragment");

                    startActivity(intent);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("address")) {// 我的城市

                    // 选择城市
                    AndroidMethod.goToMyCityActivity(activity, view, barInfo.hmAction, "WebActivity");
                    // The address, collect, newcollect and chatgroup actions hand the parsed
                    // parameters to AndroidMethod helpers. collect passes null as the origin and
                    // newcollect passes "WebActivity".
                    return true;
                } else if (barInfo.hmAction.get("action").equals("collect")) {
                    // 收藏
                    AndroidMethod.goToCollect(activity, view, barInfo.hmAction, null);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("newcollect")) {
                    // 收藏
                    AndroidMethod.goToCollect(activity, view, barInfo.hmAction, "WebActivity");
                    return true;
                } else if (barInfo.hmAction.get("action").equals("chatgroup")) {
                    // 圈子
                    AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
                    return true;
                } else if (barInfo.hmAction.get("action").equals("closeqr")) {// 关闭
                    // closeqr closes the activity.
                    activity.finish();
                    return true;

                }
            } catch (Exception e) {
                e.getMessage();
            }


            // Reached for an action this client does not know, or after an exception. The default
            // returns false, so the WebView loads the url itself while still disabled until the
            // page finishes.
            return super.shouldOverrideUrlLoading(view, url);

        }

        /**
         * Posts message 4 when price, order number and subject are all set. checked2 does the same
         * with message 5, which myHandler shows as a "no support" toast.
         */
        public void checked() {
            if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
                Message message = new Message();
                message.what = 4;
                myHandler.sendMessage(message);
            }
        }

        public void checked2() {
            if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
                Message message = new Message();
                message.what = 5;
                myHandler.sendMessage(message);
            }
        }

        /**
         * Records the url being started, reparses it, and redraws the bar so the layout changes
         * when loading begins. The title shows the loading text until changeTitle replaces it.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            gotoUrl = url;

            if (url.contains("page=login")) {

                if (url.contains("?page=login")) {
                    gotoUrl = url.replace("?page=login", "");
                } else {
                    gotoUrl = url;
                }

                if (url.contains("&page=login")) {
                    gotoUrl = url.replace("&page=login", "");
                } else {
                    gotoUrl = url;
                }

            }

            // doHandleBarInfo is true again by the time a page starts, so this call redraws the
            // bar.
            getBarInfoFromUrl(url, true);

            tv_title.setText(getString(R.string.loading));

            super.onPageStarted(view, url, favicon);
        }

        /**
         * Runs once the page has loaded: re-enables touch, asks the page for its title and share
         * data, redraws the bar from the final url (which may differ after redirects), records
         * currentUrl, and asks the page for the store category and search urls.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            oldUrl = url;
            overrideUrlSwitch = 0;
            // Undoes the setEnabled(false) from shouldOverrideUrlLoading.
            view.setEnabled(true);

            // The page title comes back asynchronously through changeTitle on the showLocation
            // bridge.
            view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");

            // The share fields are emptied before the scripts below refill them, so a page without
            // the hidden fields does not keep the previous page's values.
            shareTittle = "";
            htmlTittle = "";
            htmlContext = "";
            htmlImageUrl = "";

            // Each script reads the value of a page element with a fixed id. On a page without
            // that element the script fails, and the field stays empty.
            view.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
            view.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
            view.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");

            // 这个标志位为是否判断工具条的标志
            try {
                getBarInfoFromUrl(url, true);
            } catch (Exception e) {
                e.printStackTrace();
            }

            currentUrl = url;

            // The store urls are requested from the page's appiUrl form. Pages without that form
            // leave the static store urls unchanged.
            if (null != barInfo) {
                view.loadUrl("javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresCategory.value);");
                view.loadUrl("javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresSearch.value);");
            }

            // Closing the wait dialog here and in onReceivedError means it closes whether the load
            // succeeds or fails.
            waitDialog.stopProgressDialog();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            waitDialog.stopProgressDialog();
        }

    }

    @Override
    public void jobDone(int which, String receiverCode, String transactionID) {

    }

    @Override
    public void jobDone(int which, String receiverCode, String transactionID, Object obj) {

    }

    @Override
    public void jobDone(Object obj) {

    }

    /**
     * 购物车
     */
    public class CartCountAndMoney {
        /**
         * Page scripts call this after changing the cart. It refreshes the count and slides in the
         * cart strip when it is hidden.
         */
        @JavascriptInterface
        public void getCartCountAndMoney() {
            doCartAnimation();

        }

        /**
         * Refreshes the badge count only, with no strip animation. This bridge method's name
         * matches the activity's private getCartCount, but it calls doCartCount.
         */
        @JavascriptInterface
        public void getCartCount() {
            doCartCount();
        }

    }

    /**
     * Single click handler for the title bar and cart strip, choosing by view id. Any exception,
     * such as one thrown by handleUrl or a null titlePopup, is swallowed, so a failed click does
     * nothing.
     */
    View.OnClickListener barClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.iv_back:
                        if (webview.canGoBack()) {
                            webview.goBack();
                        } else {
                            finish();
                        }
                        break;

                    // Shows the popup built by the last handleBarInfo call for this page type.
                    case R.id.ll_more:

                        titlePopup.show(v);

                        break;
                    // Both search entries open the site search page under root_url through
                    // handleUrl.
                    case R.id.ll_search_firstPage:

                        url_str = root_url + "estores/Home/Search";
                        handleUrl(webview, url_str, sessionId);

                        break;
                    case R.id.ll_search:
                        url_str = root_url + "estores/Home/Search";
                        handleUrl(webview, url_str, sessionId);

                        break;
                    // The store search and category urls come from the page through the JavaScript
                    // bridge. While they are null, handleUrl ignores the click.
                    case R.id.ll_searchStore:
                        handleUrl(webview, storesSearchUrl, sessionId);

                        break;
                    case R.id.ll_type:
                        handleUrl(webview, storesCategoryUrl, sessionId);

                        break;
                    case R.id.iv_scan:
                        Intent intent = new Intent();
                        startActivity(intent.setClass(activity, CaptureActivity.class));

                        break;
                    // Opens the cart popup, or the login screen when there is no session.
                    case R.id.iv_cart:
                        showCartPopuWindow();

                        break;
                    case R.id.ll_colse_detail:
                        WebActivity.this.activity.finish();
                        break;
                    case R.id.ll_share:
                        showShare();

                        break;
                    // Hides the strip and loads the cart list page with the "channel2" bar
                    // directly through loadUrl, so handleUrl's cookie and decoding steps are
                    // skipped.
                    case R.id.btn_settlement:
                        WebActivity.this.ll_app_cart.setVisibility(View.GONE);
                        WebActivity.webview.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi", WebActivity.this.extraHeaders);
                        break;
                    // Tapping the cart icon or the count does the same as the settlement button.
                    case R.id.iv_cart_count:
                    case R.id.tv_cart_count1:
                        WebActivity.this.ll_app_cart.setVisibility(View.GONE);
                        WebActivity.webview.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi", WebActivity.this.extraHeaders);
                        break;
                }
            } catch (Exception e) {
            }
        }
    };
}
