/*
 * Hosts a page-driven screen: a WebView loads the session's activePageUrl with a PHPSESSID cookie
 * and language headers, and the page drives native screens through URL markers and JavaScript
 * bridge objects. Navigation flows through HelloWebViewClient, which parses the beginappi…endappi
 * segment of a URL into a BarInfo and then either dispatches on its action key or loads the URL
 * through handleUrl. handleUrl sets the cookie and diverts login pages to LoginActivity. Bridge
 * methods run off the main thread, so they store values in fields and post codes to myHandler. A
 * city picker popup and a cart popup share the screen-size and popu_width fields, and city choices
 * persist through SessionManager.
 */
package com.garrania.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.garrania.ImagePagerActivity;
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
import com.garrania.chatnew.db.CityItemsInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.NetUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.entity.PidAndPnameBean;
import com.garrania.entity.WebCallBack;
import com.garrania.inter_face.DoneListener;
import com.garrania.mainbottom.ItemType;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;
import com.garrania.model.UserRegularUpdateRequest;
import com.garrania.model.UserRegularUpdateResult;
import com.garrania.myaddress.MyUtils;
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
import com.garrania.work.activity.IssueWorkActivity;
import com.unionpay.BaseActivity;
import com.zf.myzxing.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/***
 * 活动页
 */
public class ActiveFragment extends MyFragment implements OnClickListener, DoneListener {

	/**
	 * Message codes for myHandler, with STORESSEARCH also used by cityHandler; code 8, used for
	 * sharing, has no named constant.
	 */
	public static final int CHANGETITLE = 1;
	public static final int STORECATEGORY = 2;
	public static final int STORESSEARCH = 3;
	public static final int IN_ILIPAY_PAGE = 4;
	public static final int IN_PAYPAL_PAGE = 5;
	/**
	 * Avatar URL, read from the session's ICON entry in initRestService and replaced by
	 * refreshUserHeadIcon.
	 */
	private String headIcon;
	private WaitDialog waitDialog;

	/**
	 * Guards setnet so mReceiver is registered once; onDestroy unregisters the receiver and clears
	 * the flag.
	 */
	private boolean isRegisterSetnet;
	/**
	 * Measured width of the most recently built popup; both show methods center their popup with
	 * (screen width − popu_width) / 2.
	 */
	private int popu_width;

	private SessionManager session;
	public String url;
	/**
	 * Page address to load; it starts as the session's activePageUrl and is overwritten by the
	 * search and cart shortcuts before they load or pass it on.
	 */
	private String url_str;
	/**
	 * hostRoot plus the static html prefix, ending in a slash, so relative paths such as
	 * estores/Home/Search can be appended directly.
	 */
	private String root_url;
	/**
	 * Session Domain, or CommonField.endpoint when that is absent; it supplies the cookie domain,
	 * the own-site test for links and applicationRecUrl.
	 */
	private String endpoint;
	private String imgUrl;
	private String eventTitle;
	private String eventUrl;
	private String htmlTittle;
	private String htmlContext;
	private String htmlImageUrl;
	private String htmlFenXiangurl;
	private String eventTime;
	private String eventaddress;
	private String eventpeventid;
	private String jsCallBackType;
	/**
	 * Target saved when a URL carried page=login, with that marker removed; onResume loads it once
	 * CommonField.needtorefresh is set.
	 */
	private String gotoUrl;
	/**
	 * One-shot flag read by onPageFinished: when it is true, the WebView history is wiped after
	 * the next page finishes and the flag is reset.
	 */
	public  boolean clearHistory = false;
	/**
	 * Static so that JSChange1 can read it; it is set from a newView action's type parameter, and
	 * the value reload makes doJSChange reload the page once.
	 */
	private static String type;
	private String tempUrl;
	private int mScreenHeight;
	private int mScreenWidth;
	public JSChange1 jsChange;
	private static String msgStr;
	public ImageView iv_close;
	private String from;
	private TextView tv_map;
	private String shareTittle;
	public View view_popu;
	private String cityStr;
	public static boolean isHome;
    /**
     * True while the WebView shows normally and false while a full-screen video is up;
     * xWebChromeClient toggles it.
     */
    public Boolean islandport=true;
	private int title_weiyinggou_height;
	private int mImageView_hight;
	public RelativeLayout re_main;
	private String subject;
	private String goodsOrderNum;
	private String goodsSumPrice;
	/**
	 * Starts at 1 so that only the very first getBarInfoFromUrl call forces the bar type to home.
	 */
	private int initCount = 1;
	public RelativeLayout re_map;
	private ImageView iv_refresh_dw;
	private TextView tv_dw_city;
	private TextView tv_suggest_city,tv_temp;
	private Boolean flag;
	private LinearLayout title_weiyinggou;
	private LinearLayout title_newTitle;
	Animation rotateAnimation;
	private TextView tv_cart_count;
	public Context context;
	public NetworkInfo info;
	private View parentView;
	private MyGridView recent_city;
	private LinearLayout ll_share;
	private TextView tv_current_city;
	private List<RecentCity> recentCity_list;
	public String userMode;
	private LinearLayout left_linner;
	private LinearLayout mid_linner;
	private LinearLayout ll_title;
	private ImageView iv_back;
	private ImageView iv_search;
	private LinearLayout ll_search;
	private ImageView iv_more;
	private LinearLayout ll_more;
	private LinearLayout ll_cart;
	private LinearLayout ll_scan;
	private FrameLayout video_view;
	private LinearLayout ll_storetype;
	/**
	 * Static so the static JSChange1 and JSChange3 helpers can run scripts in the page; onDestroy
	 * sets it to null.
	 */
	public static WebView video_webview;
	private LinearLayout ll_search_firstPage;
	private ProgressBar webView_pg;
	private ImageView iv_scan;
	private ImageView iv_cart;
	private LinearLayout ll_type;
	private PopupWindow webViewpopupWindow;
	private LinearLayout ll_noweb,ll_webview;
	private ImageView iv_noweb;
	private LinearLayout ll_searchStore;
	private TextView tv_title;
	public String title;
	private WebViewWeiYingGouTitlePopup titlePopup;
	private View city_popu;
	private TextView tv_city;
	private ImageView iv_city;
	private ImageView iv_logo;
	private ImageView iv_divide;
	private PopupWindow cityPopupWindow;
	private ListView lv_city;
	private View cityheaderView;
	private LinearLayout ll_record;
	private Button btn_record;
	private RestAdapter restAdapter;

	/**
	 * Province → city → district tree from getCities, held statically; it feeds the city list and
	 * jobDone's district id lookup.
	 */
	public static ArrayList<CityResponse.CityItems> list;
	private WPService restService;
	boolean isHasNet = false;
	private RoundImageView iv_head;
	/**
	 * True once handleUrl or LoadWebViewTask has written the cookie; startToLogin clears it so the
	 * first load after login writes the cookie again.
	 */
	private Boolean isSetSessionCookie = false;
	private Boolean isFirstLoad = true;
	private Boolean hasNet = true;
	/**
	 * Lets shouldOverrideUrlLoading parse a URL without triggering handleBarInfo; it is false only
	 * around that one parse.
	 */
	private Boolean doHandleBarInfo = true;
	CookieManager cookieManager;
	CookieSyncManager csm;
	private int zoom = 15;
	private int durationTime = 200;
	private Dao<CityItemsInfo, Integer> cityItemsInfoDao;
	/**
	 * City distances; cityHandler sorts them ascending with ComparatorCityDistance and offers the
	 * first entry as the suggested city.
	 */
	public static ArrayList<CityDistanceBean> distanceList;
	private String sessionId;
	public static String storesCategoryUrl;
	public static String storesSearchUrl;
	public static String currentUrl;
	/**
	 * Callback timestamp and JS method name taken from the host intent; onPageStarted can later
	 * replace jsMethodName with the page's callback parameter.
	 */
	public String jsCallBackStamp;
	public String jsMethodName;
	/**
	 * Language headers from AndroidMethod.getLanguageHeaders, sent with every loadUrl this
	 * fragment makes.
	 */
	private Map<String, String> extraHeaders;
	private ArrayList<Integer> locationIds = new ArrayList<Integer>();
	private LocationManager locationManager;
	public Boolean firstGotWebTitle = false;
	public static String applicationRecUrl = null;
	/**
	 * Result of the latest getBarInfoFromUrl call; each call replaces it, so readers must use it
	 * right after parsing.
	 */
	private BarInfo barInfo;
	private IntentFilter mFilter = new IntentFilter();
	/**
	 * Last URL that handleUrl passed to the WebView, after decoding and any session suffix.
	 */
	public static String preUrl = "";
	Activity activity;
	private StoreBean bean;
	private XRefreshView outView;
	private SwipeRefreshLayout webview_sr;
	private String project_id;
	private String requestDomain;
	private String geoloc_id;
	private String geoloc_uuid;
	/**
	 * URL of the page most recently started, set in onPageStarted; tapping the no-network panel
	 * reloads it.
	 */
	private String oldUrl;
	/**
	 * Full-screen video view supplied by the WebView; it is non-null only between onShowCustomView
	 * and onHideCustomView.
	 */
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;
	int overrideUrlSwitch = 0;


	/**
	 * Factory that stores the pager position in the arguments bundle and keeps the given context.
	 * The no-argument constructor leaves context null, and initRestService then fills it from
	 * getActivity.
	 */
	public static Fragment instantiation(int position, Context context) {
		ActiveFragment homeFragment = new ActiveFragment(context);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		homeFragment.setArguments(bundle);
		return homeFragment;
	}
	public ActiveFragment() {
	}
	public ActiveFragment(Context context) {
		this.context=context;
	}
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate first, because every findViewById below reads from parentView.
		parentView =      inflater.inflate(R.layout.fragment_active, container, false);
		// The active network is sampled once here. RequestUserRegularUpdate later reports its
		// type, and a null value, meaning no network, is reported as GPS.
		ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		info = manager.getActiveNetworkInfo();
		// Publishes this instance through CommonField so other screens can reach the fragment.
		CommonField.activeFragment=this;

		// Spin for the locate button: one full turn per second, and repeatCount 2 gives three
		// turns, about three seconds in all.
		rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(2);
		recentCity_list=new ArrayList<RecentCity>();

		// initRestService must run before initUrl and setSessionCookie, because it sets the
		// activity, session, endpoint and url_str fields that they read.
		initRestService();
		initUrl();

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		try {
			// A failed DAO lookup is only logged, which leaves cityItemsInfoDao null.
			cityItemsInfoDao = DataBaseHelper.getDatabaseHelper(activity).getStudentDao7();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		Boolean noCookie = activity.getIntent().getBooleanExtra("noCookie", false);
		// The cookie is written only on a fresh create when the host activity did not pass
		// noCookie=true, so a restored fragment keeps the existing cookie.
		if (savedInstanceState == null && !noCookie) {
			try {
				setSessionCookie(url_str);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		re_main = (RelativeLayout) parentView.findViewById(R.id.re_main);
		title_weiyinggou=(LinearLayout) parentView.findViewById(R.id.title_weiyinggou);
		// The title bar starts INVISIBLE rather than GONE, so it still takes part in layout and
		// the popups can read its measured height and anchor below it.
		title_weiyinggou.setVisibility(View.INVISIBLE);
		title_newTitle=(LinearLayout) parentView.findViewById(R.id.title_newTitle);
		title_newTitle.setVisibility(View.VISIBLE);
		tv_cart_count = (TextView) parentView.findViewById(R.id.tv_cart_count);

		ll_noweb=(LinearLayout) parentView.findViewById(R.id.ll_noweb);
		iv_noweb=(ImageView) parentView.findViewById(R.id.iv_noweb);
		ll_noweb.setOnClickListener(this);
		ll_webview=(LinearLayout) parentView.findViewById(R.id.ll_webview);

		tv_city = (TextView) parentView.findViewById(R.id.tv_city);
		iv_city = (ImageView) parentView.findViewById(R.id.iv_city);
		iv_logo = (ImageView) parentView.findViewById(R.id.iv_logo);
		
		
		iv_divide = (ImageView) parentView.findViewById(R.id.iv_divide);
		tv_title = (TextView) parentView.findViewById(R.id.tv_title);
		iv_scan = (ImageView) parentView.findViewById(R.id.iv_scan);
		
		iv_cart = (ImageView) parentView.findViewById(R.id.iv_cart);

        //进度条
		webView_pg = (ProgressBar) parentView.findViewById(R.id.progressBar1);
		//进入页面页面的搜索栏
		ll_search_firstPage = (LinearLayout) parentView.findViewById(R.id.ll_search_firstPage);
		mid_linner = (LinearLayout) parentView.findViewById(R.id.mid_linner);
		left_linner = (LinearLayout) parentView.findViewById(R.id.left_linner);
		//WebView上面的LinearLayout
		ll_title = (LinearLayout) parentView.findViewById(R.id.ll_title);
		iv_back = (ImageView) parentView.findViewById(R.id.iv_back);
		iv_search = (ImageView) parentView.findViewById(R.id.iv_search);
		ll_search = (LinearLayout) parentView.findViewById(R.id.ll_search);
		iv_more = (ImageView) parentView.findViewById(R.id.iv_more);
		ll_more = (LinearLayout) parentView.findViewById(R.id.ll_more);
		ll_share=(LinearLayout) parentView.findViewById(R.id.ll_share);
		ll_cart = (LinearLayout) parentView.findViewById(R.id.ll_cart);
		ll_scan = (LinearLayout) parentView.findViewById(R.id.ll_scan);
		ll_storetype = (LinearLayout) parentView.findViewById(R.id.ll_storetype);
		ll_searchStore = (LinearLayout) parentView.findViewById(R.id.ll_searchStore);
		ll_type = (LinearLayout) parentView.findViewById(R.id.ll_type);
		ll_record=(LinearLayout)parentView.findViewById(R.id.ll_record);
		btn_record=(Button)parentView.findViewById(R.id.btn_record);
		
		// All in-page bar shortcuts share barClickListener, which dispatches on the view id.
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

		// Restores the last chosen city name into the header.
		cityStr = session.getUserDetails().get("cur_city");
		if (cityStr != null && cityStr.trim().length() > 0) {
			tv_city.setText(cityStr);
		}

		tv_temp = (TextView) parentView.findViewById(R.id.tv_temp);
		tv_temp.setVisibility(View.GONE);
		video_webview = (WebView) parentView.findViewById(R.id.video_webview);
		video_view = (FrameLayout) parentView.findViewById(R.id.video_view);
		// Settings must be in place before the first loadUrl below.
		setWebViewSettings();
		// The page calls these as window.<name>. Several names map to separate JsHandler
		// instances, but all of them write into this fragment's fields.
		video_webview.addJavascriptInterface(new JsHandler(), "showLocation");
		video_webview.addJavascriptInterface(new JsHandlerImage(), "showImage");
		video_webview.addJavascriptInterface(new JsHandlerPhone(), "openPhone");
		video_webview.addJavascriptInterface(new JsHandler(), "showQr");
		video_webview.addJavascriptInterface(new JsHandler(), "showMedia");
		video_webview.addJavascriptInterface(new JsHandler(), "handleclock");
		xwebchromeclient = new xWebChromeClient();
		initTitleView(parentView);
		// Kept in a public field so other code can trigger cart refreshes and JS callbacks in this
		// page.
		jsChange = new JSChange1();
		video_webview.addJavascriptInterface(new StopProgressDialogInterface(), "stopProgressDialog");
		video_webview.addJavascriptInterface(new CartCountAndMoney(), "cartCountAndMoney");

        // Headers are fetched before the first load; handleUrl and the cart popup reuse this same
        // map.
        extraHeaders = AndroidMethod.getLanguageHeaders(activity);
        video_webview.loadUrl(url_str, extraHeaders);
		video_webview.setWebViewClient(new HelloWebViewClient());
		video_webview.setWebChromeClient(xwebchromeclient);
		// The cache is cleared each time the view is created, matching the LOAD_NO_CACHE mode set
		// in setWebViewSettings.
		video_webview.clearCache(true);
		tv_map = (TextView) parentView.findViewById(R.id.tv_map);

		re_map = (RelativeLayout) parentView.findViewById(R.id.re_map);
		iv_close = (ImageView) parentView.findViewById(R.id.iv_close);
		// Closing the map overlay also tells the page through setStoreMapStatusPhp('0'); the null
		// check is there because onDestroy sets the WebView to null.
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (video_webview != null) {
					video_webview.loadUrl("javascript:setStoreMapStatusPhp('0')");
				}
				re_map.setVisibility(View.GONE);

			}
		});
		// Copies title into the header after one second; until the page reports a title through
		// changeTitle, title is null and the header shows empty text.
		myHandler.sendEmptyMessageDelayed(CHANGETITLE, 1000);
		return parentView;
	}
	/**
	 * Sets up the shared top bar for this tab. It shows the avatar, a fixed active title, scan and
	 * refresh, and hides the other controls. The avatar uses headIcon, so initRestService must
	 * already have run.
	 */
	private void initTitleView(View parentView) {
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

		textView_title.setText(getString(R.string.active));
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
	/**
	 * The avatar opens settings through AndroidMethod.buttonPerformClick, scan opens
	 * CaptureActivity, and refresh reloads the current page in place.
	 */
	private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.ll_head:
					AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
					break;
				case R.id.iv_scaner_title:
					//扫一扫
					Intent scanerIntent = new Intent(context, CaptureActivity.class);
					startActivity(scanerIntent);
					break;
				case R.id.iv_plus_title:
					//发布新工作
					Intent issueWorkIntent = new Intent(context, IssueWorkActivity.class);
					startActivity(issueWorkIntent);
					break;
				case R.id.iv_refresh_title:
					video_webview.reload();
					break;
			}
		}
	};
	/**
	 * Each branch either opens a native screen or loads a URL through handleUrl, so the session
	 * cookie is set before the load. Any exception is logged and swallowed.
	 */
	View.OnClickListener barClickListener = new View.OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View view) {
			try {
				switch (view.getId()) {
				case R.id.iv_back:
					// Back acts only when the WebView has history. The map overlay is closed
					// because it belongs to the page being left.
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
					titlePopup.show(view);
					break;
				case R.id.ll_search:
					// Search reassigns url_str, so later reads of url_str see the search page.
					url_str = root_url + "estores/Home/Search";
					handleUrl(video_webview, url_str, sessionId);
					re_map.setVisibility(View.GONE);
					break;
				case R.id.ll_searchStore:
					handleUrl(video_webview, storesCategoryUrl, sessionId);
					break;
				case R.id.ll_search_firstPage:
					// scopeid is appended as the only query parameter.
					url_str = root_url + "estores/Home/Search?scopeid=" + CommonField.scopeid;
					handleUrl(video_webview, url_str, sessionId);
					break;
				case R.id.ll_share:
					// Clearing the event fields makes this a plain page share rather than an event
					// share.
					eventTitle = "";
					eventUrl = "";
					imgUrl = "";
					eventTime = "";
					eventpeventid = "";
					eventaddress = "";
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
	/**
	 * Updates the avatar only after initTitleView has found iv_head; before that, the new icon is
	 * not stored.
	 */
	public void refreshUserHeadIcon(String iconUrl) {
		if (iv_head != null) {
			headIcon = iconUrl;
			AndroidMethod.loadUserHeadIcon(iv_head, iconUrl);
		}
	}
	/**
	 * Shows the badge for any non-empty count other than "0", then shakes it 10 px to the left and
	 * back. Each pass takes 100 ms, and repeatCount 6 in REVERSE mode gives seven passes, about
	 * 0.7 s. Null, empty or "0" hides the badge, and errors are swallowed.
	 */
	public void setCartCount(String cartCount) {
		try {
			if (!"0".equals(cartCount) && cartCount != null && !"".equals(cartCount)) {
				tv_cart_count.setVisibility(View.VISIBLE);
				tv_cart_count.setText(cartCount);
				TranslateAnimation animation = new TranslateAnimation(0, -10, 0, 0);// 这里表示开始和结束都是相对与自己的0位置，所以0,0，如果参考相对谁，在后面就要加相对类型如：Animation.RELATIVE_TO_SELF
				animation.setInterpolator(new OvershootInterpolator(1f)); // 设置回弹的效果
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
	/**
	 * Configures the main WebView: JavaScript and DOM storage on, no cache, fixed 100% text zoom
	 * and a wide viewport fitted to the screen. The user agent is set last through
	 * AndroidMethod.setWebViewUA.
	 */
	public void setWebViewSettings() {
		WebSettings ws = video_webview.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true); // 根据内容的大小来定大小
		ws.setSavePassword(true);
		ws.setSaveFormData(true);
		ws.setJavaScriptEnabled(true);
		ws.setTextZoom(100);

		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		ws.setDomStorageEnabled(true);

		ws.setPluginState(PluginState.ON);
		ws.setDefaultTextEncodingName("utf-8");
		ws.setSupportZoom(true);// 支持缩放 
		ws.setJavaScriptCanOpenWindowsAutomatically(true);
		ws.setAllowFileAccess(true);// 设置允许在WebView使用File协议
		AndroidMethod.setWebViewUA(activity, video_webview);
	}
	/**
	 * Stops and destroys the WebView before unregistering mReceiver. The static reference is
	 * nulled so the static helpers do not reach a destroyed view. Errors are ignored so that
	 * super.onDestroy always runs.
	 */
	@Override
	public void onDestroy() {
		try {
			video_webview.stopLoading();
			video_webview.setVisibility(View.GONE);
			video_webview.destroy();
			video_webview = null;
			
			if(this.context!=null && isRegisterSetnet){
				this.context.unregisterReceiver(mReceiver);
				isRegisterSetnet=false;
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * csm exists only after setSessionCookie has run with a non-null endpoint.
	 */
	@Override
	public void onStop() {
		// Sync and stop syncer
		if (csm != null)
			csm.stopSync();
		super.onStop();
	}
	/**
	 * Re-reads session state when no session id is held, reclaims the pay callback, replays a
	 * post-login target, resumes cookie syncing and registers the network receiver.
	 */
	@Override
	public void onResume() {
		if(sessionId==null){
			initRestService();
		}
		setOtherListener();

		// needtorefresh is consumed here whether or not gotoUrl is set.
		if(CommonField.needtorefresh){

			if(gotoUrl!=null&&!gotoUrl.equals("")){
				try {
					handleUrl(video_webview, gotoUrl, sessionId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			CommonField.needtorefresh=false;
		}

		if (csm != null)
			csm.sync();
		setnet();
		super.onResume();

	}
	/**
	 * Not a framework override, so the host activity must forward key events to it. It returns
	 * true only when Back was consumed by the WebView history.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && video_webview.canGoBack()) {
			video_webview.goBack();
			return true;
		}

		return false;
	}

	/**
	 * Makes this fragment the static receiver of BaseActivity's pay result, which arrives as
	 * jobDone(); it is reassigned on every resume.
	 */
	private void setOtherListener() {
		BaseActivity.payListener = this;
	}
	/**
	 * Loads state from the host intent and the session: JS callback info, the Domain endpoint
	 * (falling back to CommonField.endpoint), the avatar, the start URL and the session id. It
	 * publishes the endpoint and activity to AndroidMethod, then builds a Retrofit client rooted
	 * at hostRoot + /statichtml/bjmovie01/site/public with logging off.
	 */
	public void initRestService() {

		activity = getActivity();
		// Keeps a context passed to the constructor and falls back to the activity otherwise.
		if (context == null) context = activity;
		Intent intent = activity.getIntent();
		jsCallBackStamp = intent.getStringExtra("jsCallBackTimeStamp");
		jsMethodName = intent.getStringExtra("jsMethodName");

		session = new SessionManager(activity.getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");

		if (endpoint == null) {
			endpoint = CommonField.endpoint;
		}
		headIcon=session.getUserDetails().get("ICON");

		url_str = session.getUserDetails().get("activePageUrl");
		sessionId = session.getUserDetails().get( "SessionId");
		AndroidMethod.requestDomain = endpoint;
		AndroidMethod.requestContext = activity;

		String endpointOption = "/statichtml/bjmovie01" + "/site/public";

		String ENDPOINT = CommonField.hostRoot + endpointOption;
		root_url = CommonField.hostRoot + "/statichtml/bjmovie01/";

		// 设置 关闭 log
		restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(ENDPOINT).build();
		restService = restAdapter.create(WPService.class);
	}
	/**
	 * Runs on a worker thread started by shouldOverrideUrlLoading. When subject, order number and
	 * total are all set, it clears flag and posts IN_ILIPAY_PAGE to myHandler on the main thread.
	 */
	public void checked() {
		if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
			flag = false;
			Message msg = new Message();
			msg.what = IN_ILIPAY_PAGE;
			myHandler.sendMessage(msg);

		}
	}

	/**
	 * Same check as checked, but it posts IN_PAYPAL_PAGE, which myHandler answers with a "no
	 * support" toast.
	 */
	public void checked2() {
		if (goodsSumPrice != null && goodsOrderNum != null && subject != null) {
			flag = false;
			Message msg = new Message();
			msg.what = IN_PAYPAL_PAGE;
			myHandler.sendMessage(msg);

		}
	}

	/**
	 * True while a full-screen video is shown, so the host can route Back to hideCustomView.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	/**
	 * Delegates to the chrome client, which does nothing when no video is shown.
	 */
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * Swaps the WebView for the page's full-screen video view inside video_view and back again,
	 * forcing landscape while the video shows. It also drives the progress bar.
	 */
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		@Override
		// 播放网络视频时全屏会被调用的方法
		public void onShowCustomView(View view, CustomViewCallback callback) {

			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			video_webview.setVisibility(View.GONE);
			// 已有全屏视图时，直接通知隐藏新的视图
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			video_view.addView(view);
			xCustomView = view;
			xCustomViewCallback = callback;
			video_view.setVisibility(View.VISIBLE);
			// The flag stays false until onHideCustomView restores portrait handling.
			islandport = false;
		}

		@Override
		// 获得网页的加载进度并显示
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden instead of being set to full.
			if (newProgress == 100) {
				webView_pg.setVisibility(View.GONE);
			} else {
				webView_pg.setProgress(newProgress);
			}
		}

		@Override
		public void onHideCustomView() {
			if (xCustomView == null) {
				return;
			}
			// Releases the landscape lock, removes the video view, notifies the page through the
			// stored callback and shows the WebView again.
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

	/**
	 * 去登录页面
	 * 
	 */
	public void startToLogin(String url) {
		// Clears the cookie flag so the next load rewrites the cookie. The text after redirect=,
		// or an empty string when there is none, is saved as the post-login target; for example, a
		// URL ending ?redirect=a/b saves a/b.
		isSetSessionCookie = false;
		String redirectKey = "redirect=";

		int redirectIndex = url.indexOf(redirectKey);
		String redirectTo = redirectIndex >= 0 ? url.substring(redirectIndex + redirectKey.length()) : "";

		session = new SessionManager(activity.getApplicationContext());
		session.setLoginToUrlToSession(redirectTo);
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		
		intent.putExtra("from", "WeiYingGouFragment");
		activity.startActivity(intent);
	}

	/**
	 * Central loader. It writes the session cookie for a non-blank URL and URL-decodes it. Then it
	 * either diverts login markers to LoginActivity or loads the URL with extraHeaders and records
	 * it in preUrl.
	 */
	public void handleUrl(WebView wv, String url, String sessionId) throws InterruptedException, UnsupportedEncodingException {

		if (url != null && url.trim().length() > 0) {
			setSessionCookie(url);
			isSetSessionCookie = true;
		}

		url = URLDecoder.decode(url, "UTF-8");

		if (url.contains("page=login")) {
			if (url.contains("?page=login")) {
				// gotoUrl keeps the URL without its marker: a?page=login becomes a, and
				// b?x=1&page=login becomes b?x=1. onResume loads it after login.
				gotoUrl = url.replace("?page=login", "");
			}

			if (url.contains("&page=login")) {
				gotoUrl = url.replace("&page=login", "");
			}
			startToLogin(url);

		} else {
			// Home pages carry the stored SessionId value as their query, except when that value
			// is empty or the literal PHPSESSID=null.
			if(url.contains("_home_")){
				String userSessionId=session.getUserDetails().get( "SessionId");
				if(userSessionId!=null && !userSessionId.equals("PHPSESSID=null")&&userSessionId.trim().length()>0){
					url=url+"?"+userSessionId;
				}
			}

			wv.loadUrl(url, extraHeaders);
			preUrl = url;
		}

	}

	// 打开客服聊天
	private void goChat(String docId, String msubject) {
		// Opens customer-service chat with docId as the recipient and the subject as initial
		// content, passing the user's icon and id from the session. CLEAR_TOP clears any screens
		// above an existing chat activity.
		String to = docId;
		String icon = session.getUserDetails().get("ICON");
		String userId=session.getUserDetails().get("IdUser");

		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, ChatActivity.class);
		intent.putExtra("to", to);
		intent.putExtra("icon", icon);

		intent.putExtra("actionbar_name", getString(R.string.customer_service));
		intent.putExtra("appid", "7");
		intent.putExtra("userid", userId);
		intent.putExtra("htmlContent", msubject);
		intent.putExtra("fromweiyinggou", "fromweiyinggou");
		intent.putExtra("customer_flag", "DOING");

		activity.startActivity(intent);
	}

	@Override
	public void setMenuVisibility(boolean menuVisibility) {
		// Hides the whole root view when the pager marks this tab invisible, and shows it again
		// when the tab becomes visible.
		super.setMenuVisibility(menuVisibility);
		if (this.getView() != null)
			this.getView().setVisibility(menuVisibility ? View.VISIBLE : View.GONE);
	}

	private void setSessionCookie(String url) throws InterruptedException {
		// setCookieManager also installs a process-wide java.net default CookieHandler.
		setCookieManager();
		/*** set cookie ***/
		android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		String cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId");
		/*** set cookie ***/
		String endpoint = this.endpoint;
		if (endpoint != null) {
			String[] pathParts = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/");
			String domain = pathParts[0];

			cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";" + "domain=" + domain + ";path=/";
			// csm is kept so that onResume and onStop can start and stop syncing.
			csm = CookieSyncManager.createInstance(activity);

			android.webkit.CookieManager.getInstance().setCookie(url, cookieHeader);
			csm.sync();
		}
	}

	/**
	 * Replaces the process-wide java.net CookieHandler with a fresh in-memory manager on each
	 * call; the subclass only delegates put to the standard CookieManager.
	 */
	private void setCookieManager() {
		CookieSyncManager.createInstance(getActivity());
		class myCookieManager extends java.net.CookieManager {
			@Override
			public void put(java.net.URI uri, java.util.Map<java.lang.String, java.util.List<java.lang.String>> responseHeaders) throws java.io.IOException {

				super.put(uri, responseHeaders);
			}
		}
		java.net.CookieHandler.setDefault(new myCookieManager());
	}

	/**
	 * Called after login. It rebuilds the session-derived state and loads the session's
	 * firstPageUrl with a fresh cookie; failures are dropped silently.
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

	// 延迟设置会话 Cookie 后加载页面
	private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Must be set before execute(); onPostExecute loads it and also uses it as the cookie URL.
		 */
		public String url;

		@Override
		protected void onPreExecute() {
			// Runs on the main thread: it resets cookie handling and clears stored cookies through
			// AndroidMethod.clearCookies before the wait starts.
			CookieSyncManager.createInstance(activity);

			setCookieManager();
			/*** set cookie ***/
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId");
			/*** set cookie ***/
			String endpoint = ActiveFragment.this.endpoint;

			if (endpoint != null) {
				String[] pathParts = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/");
				String domain = pathParts[0];
				cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";" + "domain=" + domain + ";path=/;appscope=3";
			} else {
				cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";" + "domain=" + ";path=/;appscope=3";
			}
			AndroidMethod.clearCookies(getActivity(), 0);
		}
		@Override
		protected Void doInBackground(Void... params) {
			// Waits four seconds off the main thread before the load; an interruption just ends
			// the wait early.
			try {
				Thread.sleep(4000);
			} catch (Exception e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			// Back on the main thread. Unless handleUrl already set a cookie, it writes the
			// session cookie with an empty domain and syncs twice. It then loads the URL and marks
			// the first load as done.
			try {
				/*** set cookie ***/
				if (!isSetSessionCookie) {
					String cookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";" + "domain=;path=/;appscope=3";
					cookieManager.setCookie(url, cookieHeader);
					CookieSyncManager.getInstance().sync();
					cookieManager.setCookie(url, cookieHeader);
					CookieSyncManager.getInstance().sync();
				}
				/*** set cookie ***/

				video_webview.loadUrl(this.url, extraHeaders);
				isSetSessionCookie = true;
				isFirstLoad = false;

			} catch (Exception e) {
			}
		}
	}
	/**
	 * Rebuilds the city popup, centers it under the title bar and dims the window to 80% alpha,
	 * which the dismiss listener restores to 1. It then fills the popup from the cached list, the
	 * recent-city string and a fresh server fetch.
	 */
	public void showCityPopuWindow() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		getCityPopupWindow();
		// Offset example: a 1080 px screen and a 1040 px popup give x = 20, which centers the
		// popup.
		cityPopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.8f;
		activity.getWindow().setAttributes(lp);
		// The cached list shows immediately, and getCities replaces it when the response arrives.
		getCityFromDB();
		getRecentCity();
		getCities();
	}

	/**
	 * Parses cur_city_zj, a list of name##url entries joined by &&, and keeps at most the first
	 * three, most recent first. For example, A##u1&&B##u2&& splits into two entries, because split
	 * drops the trailing empty piece. Tapping an entry reuses jobDone(Object) and closes the
	 * popup.
	 */
	public void getRecentCity(){
		recentCity_list.clear();
		String cur_city=session.getUserDetails().get("cur_city_zj");
		if(cur_city!=null && !"".equals(cur_city)){
			String[] city_con=cur_city.split("&&");
			if(city_con.length<4){
				for (int i = 0; i < city_con.length; i++) {
					RecentCity recentCity=new RecentCity();
					recentCity.cityName=city_con[i].split("##")[0];
					recentCity.cityUrl=city_con[i].split("##")[1];
					recentCity_list.add(recentCity);
				}
				
			}
			else{
				for (int i = 0; i < 3; i++) {
					RecentCity recentCity=new RecentCity();
					recentCity.cityName=city_con[i].split("##")[0];
					recentCity.cityUrl=city_con[i].split("##")[1];
					recentCity_list.add(recentCity);
				}
				
			}

		}
		
		recent_city.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				jobDone(recentCity_list.get(position).cityName+"##"+recentCity_list.get(position).getCityUrl());
				if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
					cityPopupWindow.dismiss();
					cityPopupWindow = null;
				}
				
			}
		});
		// The adapter is rebuilt from the freshly parsed list on every call.
		recent_city.setAdapter(new RecentCityAdapter(activity,recentCity_list));
	}

	/**
	 * Posts STORESSEARCH so that cityHandler fills the popup from the static list, but only when
	 * that list already holds entries.
	 */
	public void getCityFromDB() {
		try {
			if (list != null && list.size() > 0) {
				Message msg = new Message();
				msg.what = STORESSEARCH;
				cityHandler.sendMessage(msg);
			}

		} catch (Exception e1) {
			e1.printStackTrace();

		}
	}
	/**
	 * Runs on the main thread. It picks the nearest city as the suggestion and stores name##url in
	 * its tag for the click handler, or shows a placeholder when no distances exist. It then binds
	 * the province list.
	 */
	@SuppressLint("HandlerLeak")
	private Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STORESSEARCH:
				if (list != null) {
					if (distanceList != null && distanceList.size() > 0) {
						Comparator cmp = new ComparatorCityDistance();
						Collections.sort(distanceList, cmp);

						// Index 0 is the nearest city because of the ascending sort just above.
						tv_suggest_city.setText(distanceList.get(0).getRetion_name());
						tv_suggest_city.setTag(distanceList.get(0).getRetion_name() + "##" + distanceList.get(0).getMainurl());
					} else {
						tv_suggest_city.setText("计算中");
					}
					lv_city.setAdapter(new CityListAdapter(activity, list));
				}
				break;
			}
		}
	};

	/**
	 * Fetches the cities for CommonField.scopeid asynchronously. On success it replaces the static
	 * list and posts STORESSEARCH so the list is rebuilt on the main thread. A failure shows a
	 * toast, and an unsuccessful response is ignored.
	 */
	public void getCities() {
		CityRequest roleRequest = new CityRequest();
		roleRequest.setScopeid(CommonField.scopeid);

		restService.getCities(roleRequest, new retrofit.Callback<CityResponse>() {
			@Override
			public void success(CityResponse cityResponse, Response arg1) {

				System.out.print(cityResponse.toString());
				if (cityResponse.isSuccess()) {// 成功

					try {
						list = cityResponse.getItems();

						Message msg = new Message();
						msg.what = STORESSEARCH;
						cityHandler.sendMessage(msg);
					} catch (Exception e1) {
						e1.printStackTrace();

					}

				}
			}

			@Override
			public void failure(RetrofitError er) {
				Toast.makeText(activity, "获取城市信息失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * Hides only the cart popup's content; the PopupWindow itself stays open.
	 */
	public void hideCartPopuWindow() {
		view_popu.setVisibility(View.GONE);
	}

	/**
	 * Opens the cart popup only when both endpoint and sessionId are known, and sends the user to
	 * LoginActivity otherwise.
	 */
	public void showCartPopuWindow() {

		if(endpoint!=null&&sessionId!=null){
		tv_map.setVisibility(View.VISIBLE);
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();

		// The popup is rebuilt every time, so its WebView reloads the cart page on each open.
		getwebViewPopupWindow();
		webViewpopupWindow.showAsDropDown(title_weiyinggou, (mScreenWidth - popu_width) / 2, 0);

		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = 0.8f;
		activity.getWindow().setAttributes(lp);
		}
		else{

			Intent intent=new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
		}
	}
	/**
	 * 点击城市弹出的Popupwindow
	 */
	private void initCityPopupwidow() {

		// Reads the title bar height measured during layout. The popup height is device height −
		// title bar − titleBarHeight − 50 dp and the width is screen − 20 dp, so this must run
		// after layout and after mScreenWidth is set.
		title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();
		city_popu = View.inflate(activity, R.layout.dw_popuwindow, null);
		LinearLayout ll_city = (LinearLayout) city_popu.findViewById(R.id.ll_city);

		ll_city.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20);
		ll_city.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 50);
		tv_current_city = (TextView) city_popu.findViewById(R.id.tv_current_city);
		
		 lv_city = (ListView) city_popu.findViewById(R.id.lv_city);
		 // A header still attached to an older list cannot join a new one, so a fresh header is
		 // inflated whenever the previous one has a parent.
		 if(cityheaderView==null || cityheaderView.getParent()!=null)
		 cityheaderView = activity.getLayoutInflater().inflate(R.layout.city_header,null);
		 lv_city.addHeaderView(cityheaderView);
		 iv_refresh_dw = (ImageView) cityheaderView.findViewById(R.id.iv_refresh_dw);
		 tv_dw_city  = (TextView) cityheaderView.findViewById(R.id.tv_dw_city);
		 tv_suggest_city  = (TextView) cityheaderView.findViewById(R.id.tv_suggest_city);
		 recent_city=(MyGridView) cityheaderView.findViewById(R.id.recent_city);
		cityStr = session.getUserDetails().get("cur_city");
		if (cityStr != null && cityStr.trim().length() > 0) {
			tv_current_city.setText(cityStr);
		}else{
			tv_current_city.setText("待选择");
		}
		 
		 // The tag holds name##url as set by cityHandler; when the tag is unset, the tap only
		 // closes the popup.
		 tv_suggest_city.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String suggestedCity=(String) tv_suggest_city.getTag();
				if(suggestedCity!=null&&!"".equals(suggestedCity)) {
					jobDone(suggestedCity);
				}
				if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
					cityPopupWindow.dismiss();
					cityPopupWindow = null;
				}
				
			}
		});
		// Refresh shows the latest located district from CommonField without starting a new
		// location request.
		iv_refresh_dw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_refresh_dw.startAnimation(rotateAnimation);
				if( CommonField.dw_district!=null&& !"".equals(CommonField.dw_district))
				tv_dw_city.setText(CommonField.dw_district);
				else tv_dw_city.setText("定位中");
			}
		});
		 if( CommonField.dw_district!=null&& !"".equals(CommonField.dw_district)){
			 tv_dw_city.setText(CommonField.dw_district);
		 }else tv_dw_city.setText("定位中");

		// A focusable popup with a background drawable lets outside taps and Back dismiss it.
		cityPopupWindow = new PopupWindow(city_popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		// Measured with unspecified specs to learn its natural width for centering.
		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		cityPopupWindow.getContentView().measure(width, height);
		popu_width = cityPopupWindow.getContentView().getMeasuredWidth();
		cityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		cityPopupWindow.setAnimationStyle(R.style.AnimHead_popup_city);

		cityPopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				tv_map.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 点击购物车弹出的Popupwindow
	 */
	private void initWebViewPopupwidow() {

		// Builds the cart popup: a WebView sized like the city popup, with a 40 dp margin instead
		// of 50, loading the newcart page, plus a close button and dismiss-on-touch.
		// mImageView_hight records the close button's measured height.
		title_weiyinggou_height = title_weiyinggou.getMeasuredHeight();
		view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow, null);
		WebView popup_webview = (WebView) view_popu.findViewById(R.id.popup_webView);

		setPopuWebViewSetting(popup_webview);

		ImageView mImageView_close = (ImageView) view_popu.findViewById(R.id.mImageView_close);

		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mImageView_close.measure(w, h);
		mImageView_hight = mImageView_close.getMeasuredHeight();

		mImageView_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
					webViewpopupWindow.dismiss();
					webViewpopupWindow = null;
				}
			}
		});

		popup_webview.getLayoutParams().width = mScreenWidth - AndroidMethod.dip2px(activity, 20);
		popup_webview.getLayoutParams().height = CommonField.deviceHeight - title_weiyinggou_height - CommonField.chatNewActivity.titleBarHeight - AndroidMethod.dip2px(activity, 40);

		popup_webview.clearCache(true);
		popup_webview.setWebViewClient(new PopupWindowWebViewClient());

		String districtUrl = CommonField.hostRoot + "/statichtml/bjmovie01/estores/Cart/newcart";
		popup_webview.loadUrl(districtUrl, extraHeaders);

		// Consuming long clicks suppresses the WebView's default long-press handling.
		popup_webview.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				return true;
			}
		});

		webViewpopupWindow = new PopupWindow(view_popu, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

		int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		webViewpopupWindow.getContentView().measure(width, height);
		popu_width = webViewpopupWindow.getContentView().getMeasuredWidth();
		webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

		// Any touch on the root closes the popup, and returning false still lets the touch reach
		// its target.
		view_popu.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
					webViewpopupWindow.dismiss();
					webViewpopupWindow = null;
				}
				return false;
			}
		});

		// Restores full window alpha and hides the map hint however the popup is closed.
		webViewpopupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				lp.alpha = 1f;
				activity.getWindow().setAttributes(lp);
				tv_map.setVisibility(View.GONE);
			}
		});

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setPopuWebViewSetting(WebView webView_pop) {
		// Same settings as setWebViewSettings except zoom controls and the user agent, which keep
		// their defaults here.
		WebSettings settings = webView_pop.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true); // 根据内容的大小来定大小
		settings.setSavePassword(true);
		settings.setSaveFormData(true);
		settings.setJavaScriptEnabled(true);
		settings.setTextZoom(100);

		settings.setGeolocationEnabled(true);
		settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDomStorageEnabled(true);

		settings.setPluginState(PluginState.ON);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setSupportZoom(true);// 支持缩放
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setAllowFileAccess(true);// 设置允许在WebView使用File协议

	}
	/**
	 * Turns two cart links into native screens and closes the popup: newView opens
	 * CartListWebActivity, and promotion opens SystemNewsActivity with type 8. Other links load
	 * inside the popup.
	 */
	private class PopupWindowWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if(url.contains("action=newView")){
				Intent intent = new Intent(activity, CartListWebActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("activityName", "WeiYingGouFragment");
				startActivity(intent);
				webViewpopupWindow .dismiss();
				return true;
			}

			if (url.contains("action=promotion")) {
				Intent in = new Intent(activity, SystemNewsActivity.class);
				in.putExtra("type", 8);
				in.putExtra("title", getString(R.string.str_cuxiao));
				startActivity(in);
                webViewpopupWindow .dismiss();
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
	 * Dismisses any existing cart popup and always builds a new one.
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
	 * Dismisses any existing city popup and always builds a new one.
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
	 * The action is added to mFilter again on each call, but the guard stops a second
	 * registration.
	 */
	private void setnet() {
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (isRegisterSetnet)
			return;
		try {
			this.context .registerReceiver(mReceiver, mFilter);
		}catch (Exception e){
			e.printStackTrace();
		}
		isRegisterSetnet = true;
	}
	
	/**
	 * On each connectivity broadcast, switches between the WebView and the no-network panel and
	 * records hasNet.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			boolean isConn;
			String action = intent.getAction();
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				isConn = NetUtils.isNetworkConnected(context);
				if (isConn) {
					ll_webview.setVisibility(View.VISIBLE);
					ll_noweb.setVisibility(View.GONE);
					System.out.println("Web view has net");
					hasNet=true;
				} else {
					ll_webview.setVisibility(View.GONE);
					ll_noweb.setVisibility(View.VISIBLE);
					System.out.println("Web view no net");
					hasNet=false;
				}
			}
		}
	};
	/**
	 * Listens for the local action android.intent.action.web. Only intents with from=webview take
	 * effect, and the boolean extra web (default true) selects the WebView or the no-network
	 * panel. A missing from extra throws, and the exception is swallowed.
	 */
	private 	void registBroadcast() {
		LocalBroadcastManager mLocalBroadcastManager=LocalBroadcastManager.getInstance(getActivity());
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("android.intent.action.web");
		mLocalBroadcastManager.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String from = intent.getStringExtra("from");
					Boolean isNet;
					if (from.equals("webview")) {
						isNet = intent.getBooleanExtra("web", true);
						if (!isNet) {
							ll_webview.setVisibility(View.GONE);
							ll_noweb.setVisibility(View.VISIBLE);
							System.out.println("Web view no net");
							hasNet=false;
						}
						else{
							ll_webview.setVisibility(View.VISIBLE);
							ll_noweb.setVisibility(View.GONE);
							System.out.println("Web view has net");
							hasNet=true;
						}
					}
				} catch (Exception e) {

				}
			}
		}, mFilter);

	}

	/**
	 * Only the no-network panel is wired to this listener; tapping it retries the last started URL
	 * through handleUrl.
	 */
	@Override
	public void onClick(View view) {
		try {
			if (view.getId() ==R.id.ll_noweb) {
				handleUrl(video_webview, oldUrl, sessionId);
			}
		} catch (Exception e) {
		}
	}
	/**
	 * DoneListener callbacks that this fragment leaves empty.
	 */
	@Override
	public void jobDone(int i, String str, String callBackStamp) {

	}

	@Override
	public void jobDone(int i, String cartCount, String cartMoney, Object obj) {

	}
	/**
	 * Pay-result callback. It loads an order page on the request domain with /site/public removed,
	 * and CommonField.ordertype picks the page: "2" the voucher page, "3" nowpaylist, "8" abnormal
	 * orders, anything else the plain order list. A matched type is reset to empty so it applies
	 * once.
	 */
	@Override
	public void jobDone() {
		try {

			requestDomain = AndroidMethod.requestDomain;
			requestDomain = requestDomain.replace("/site/public", "");
			url = requestDomain + "/estores/Home/Cart/orderlist";
            if(CommonField.ordertype.equals("2")){
            	//优惠券
        		url = requestDomain + "/estores/Voucher";
        		CommonField.ordertype="";
            }
            if(CommonField.ordertype.equals("3")){
        		url = requestDomain + "/estores/Home/Cart/nowpaylist";
        		CommonField.ordertype="";
            }
            if(CommonField.ordertype.equals("8")){
        		url = requestDomain + "/estores/Home/Cart/orderlist/what/abnormal";
        		CommonField.ordertype="";
            }

			handleUrl(video_webview,url,sessionId);
		} catch (Exception e) {
		}
	}
	/**
	 * Handles a chosen city given as name##url. It moves the city to the front of the recent list,
	 * stores its region ids and updates the server, then loads the city's page, or myShopPage in
	 * mode M.
	 */
	@Override
	public void jobDone(Object city) {
		
		String str=city.toString().trim();
		String recentCities = session.getUserDetails().get("cur_city_zj");
		
		// 最近选择的城市放在最前面
		if(recentCities==null){
			// Every entry ends with &&, so the contains test on name##url&& matches whole entries.
			// For example, A##u1&&B##u2&& with B chosen becomes B##u2&&A##u1&&.
			session.putSessionInfo("cur_city_zj", str+"&&");
		}
		else{

			if (recentCities.contains(str+"&&")) {
				String s = recentCities.replace(str+"&&", "");
				session.putSessionInfo("cur_city_zj", str+"&&"+s);
			} 
			else session.putSessionInfo("cur_city_zj", str+"&&"+recentCities);
		}
		
		
		// str_con[1] needs the ## separator to be present; the text before it is both the display
		// name and the lookup key.
		String[] str_con=city.toString().split("##");
		String cityStr=str_con[0];
		String cityUrl=str_con[1];
		tv_city.setText(cityStr);

		// The district lookup runs only with a session and a loaded list. Each district whose name
		// equals the chosen one stores its province, city and district ids and fires an update
		// request, so duplicate names fire more than one request.
		if (sessionId != null && sessionId.length() > 0) {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					for (int j = 0; j < list.get(i).getCity().size(); j++) {
						for (int k = 0; k < list.get(i).getCity().get(j).getDistrict().size(); k++) {
							CityResponse.District s = list.get(i).getCity().get(j).getDistrict().get(k);
							
							
							if (cityStr.equals(s.getRegion_name())) {
								
								String province_id=list.get(i).getProvince_id();
								String city_id=list.get(i).getCity().get(j).getCity_id();
								String district_id=s.getDistrict_id();
								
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

		String s_city=session.getUserDetails().get("cur_city");
		String s=session.getUserDetails().get("mode");
		userMode=s;
		// Before any city has been saved, the picker reopens when more than one distance is known;
		// this check runs before cur_city is written below.
		if(s_city==null||"".equals(s_city)){
			if(distanceList!=null&&distanceList.size()>1){
				showCityPopuWindow();
			}
		}
		session.putSessionInfo("cur_city", cityStr);
		session.putSessionInfo("cur_city_url", cityUrl);
		// The chosen city URL becomes the session's first page.
		session.putUrlToSession(cityUrl, "firstPage");
		if(userMode!=null&&userMode.equals("M"))
		{
			cityUrl=CommonField.myShopPage;
		}
		try {
			handleUrl(video_webview, cityUrl, sessionId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reports the app version, stored region ids, location and device details to the server with
	 * the session id, and ignores the result either way. xy_source follows the network sampled in
	 * onCreateView: wifi, otherwise the mobile-data label, and GPS when there was no network.
	 */
	private void RequestUserRegularUpdate() {
		UserRegularUpdateRequest request=new UserRegularUpdateRequest();
		request.appversion = AndroidMethod.getVersionCode(context);
		request.province_id = session.getUserDetails().get("province_id");
		request.city_id = session.getUserDetails().get("city_id");
		request.district_id = session.getUserDetails().get("district_id");
		if(info!=null){
			int type=info.getType();

			if(type==ConnectivityManager.TYPE_WIFI){
				request.xy_source = "wifi";
			}else
				request.xy_source = "数据流量";

		}
		else request.xy_source = "GPS";
		request.alerttype = "7";
		request.scopeid = CommonField.scopeid;
		String device="获取版本号："+android.os.Build.VERSION.RELEASE +";获取手机型号:"+android.os.Build.MODEL+";";
		request.device = device;
		// Longitude, then latitude, separated by a space.
		request.xy = CommonField.locX+" "+CommonField.locY;
		request.sessionlanguage = CommonField.localLanguage;
		request.device_agent = android.os.Build.BRAND+ ":" + android.os.Build.MODEL;
		request.clientid = CommonField.getuiClientid;
		request.xmpp_active = CommonField.xmppActive;
		restService.userRegularUpdate(sessionId, request,new retrofit.Callback<UserRegularUpdateResult>() {

			@Override
			public void failure(RetrofitError arg0) {
				
			}

			@Override
			public void success(UserRegularUpdateResult arg0, Response arg1) {
				
			}
		});
	}
	/**
	 * Builds applicationRecUrl by cutting the endpoint at /site/public and appending the member
	 * list path with its beginappi markers. Without that segment, applicationRecUrl stays
	 * unchanged.
	 */
	private void initUrl() {
		if (endpoint != null && endpoint.contains("/site/public")) {
			applicationRecUrl = endpoint.substring(0, endpoint.indexOf("/site/public"))
					+ "/estores/Member/list/index?beginappi&navbar=channel2&endappi";
		}
	}
	/**
	 * Bridge registered as cartCountAndMoney; both calls forward to the chat activity, which must
	 * already be set in CommonField.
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
	 * Bridge registered as openPhone; dial passes the page's number to AndroidMethod.jumpPhone.
	 */
	public class JsHandlerPhone {
		@JavascriptInterface
		public void dial(String str) {
			AndroidMethod.jumpPhone(activity, str);
		}
	}
	/**
	 * Bridge registered as showImage; it opens ImagePagerActivity either by collection id and
	 * index or by a list of URLs.
	 */
	public class JsHandlerImage {
		@JavascriptInterface
		public void gotoaPictureManager(String collectId, String num) {
			Intent intent = new Intent(activity, ImagePagerActivity.class);
			intent.putExtra("collectid", collectId);
			intent.putExtra("index", num);
			intent.putExtra("activityName", "CalendarNewActivity");
			startActivity(intent);
		}
		@JavascriptInterface
		public void showPictureManager(String url_urls, String str_url) {
			openPictureManager(url_urls, str_url);
		}
		/**
		 * Splits url_urls on commas, drops blank pieces and opens the pager at the entry equal to
		 * str_url, or at 0 when none matches. For example, a,,b with b gives [a, b] and
		 * pagePosition "1". A blank url_urls opens nothing.
		 */
		private void openPictureManager(String url_urls, String str_url) {
			ArrayList<String> images = new ArrayList<String>();

			if (url_urls != null && url_urls.trim().length() > 0) {
				if (url_urls.contains(",")) {
					String[] url_urls_a = url_urls.split(",");
					for (int i = 0; i < url_urls_a.length; i++) {
						if (url_urls_a[i] != null && url_urls_a[i].trim().length() > 0) {
							images.add(url_urls_a[i]);
						}
					}
				} else {
					images.add(url_urls);
				}

				int pagerPosition = 0;
				for (int i = 0; i<images.size(); i++) {
					if (images.get(i).equals(str_url)) {
						pagerPosition = i;
						break;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("activityName","news");
				intent.putExtra("pagePosition", pagerPosition + "");
				intent.putStringArrayListExtra("urls", images);

				intent.setClass(activity, ImagePagerActivity.class);
				activity.startActivity(intent);
			}
		}

	}

	/**
	 * Main page bridge, registered as showLocation and under several other names. Calls arrive on
	 * a WebView background thread, so methods that change views post to myHandler, and the rest
	 * only set fields or start activities.
	 */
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
		public void gotoappusermsg(String params) {
			AndroidMethod.clickSystemNews(activity, params);
		}

		/**
		 * Opens SendMessageActivity for the pid in the JSON; null params do nothing.
		 */
		@JavascriptInterface
		public void sendMessage(String params) {
			if (params != null) {
				Gson gson = new Gson();
				Intent sendMsgIntent = new Intent();
				ProjectIdBean idBean = gson.fromJson(params, ProjectIdBean.class);
				sendMsgIntent.setClass(activity, SendMessageActivity.class);
				sendMsgIntent.putExtra("pid", idBean.getPid());
				activity.startActivity(sendMsgIntent);
			}
		}

		@JavascriptInterface
		public void playMedia(String type,String url) {

			try {
				Intent intent = new Intent();
				if (type.equals("image")) {
				} else if (type.equals("video")) {
					intent.setClass(activity, VideoViewActivity.class);
					intent.putExtra("videourl", url);

					activity.startActivity(intent);
				} else if (type.equals("voice")) {
					intent.setClass(activity, AudioViewActivity.class);
					intent.putExtra("audiourl", url);

					activity.startActivity(intent);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}


		/**
		 * Always answers "1". Logged-out users go to LoginActivity. Otherwise type picks the
		 * screen: "1" the shop list by tag, "2" a product by store id and status, "3" the shop
		 * list by store and location. A blank type opens nothing.
		 */
		@JavascriptInterface
		public String AppGetWebProductApi(String params, String type) {
			System.out.println(params);


			if (!session.isUserLoggedIn()) {
				Intent intent = new Intent();
				intent.putExtra("from", "WeiYingGouFragment");
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				return "1";
			}

			if (type != null && type.trim().length() > 0) {
				Gson gson = new Gson();
				Intent meduimIntent = new Intent();

				if ("1".equals(type)) {
					TagBean tagBean = gson.fromJson(params, TagBean.class);
					meduimIntent.setClass(activity, ShopNearByActivity.class);
					meduimIntent.putExtra("region_id", tagBean.region_id);
					meduimIntent.putExtra("tag_id", tagBean.tag_id);
					meduimIntent.putExtra("taggroupid", tagBean.taggroupid);

				} else if ("2".equals(type)) {
					ProductBean productBean = gson.fromJson(params, ProductBean.class);
					meduimIntent.setClass(activity, ProductActivity.class);
					String stores_id = productBean.getStores_id();
					String sx_status = productBean.getSx_status();
					meduimIntent.putExtra("stores_id", stores_id);
					meduimIntent.putExtra("sx_status", sx_status);
				} else if ("3".equals(type)) {
					FDBean fdBean = gson.fromJson(params, FDBean.class);
					meduimIntent.setClass(activity, ShopNearByActivity.class);
					meduimIntent.putExtra("stores_id", fdBean.stores_id);
					meduimIntent.putExtra("location_id", fdBean.location_id);
				}

				startActivity(meduimIntent);

			}

			return "1";
		}

		@JavascriptInterface
		public void getScanner() {
			Intent intent = new Intent();
			intent.setClass(activity, CaptureActivity.class);
			startActivity(intent);

		}

		@JavascriptInterface
		public void clickOnMap(String obj) {
			Message msg = Message.obtain();
			msg.what = CHANGETITLE;
			msg.obj = obj;
			handler.sendMessage(msg);
		}

		/**
		 * Returns getXY's JSON string, or null without location permission; it runs on the bridge
		 * thread.
		 */
		@JavascriptInterface
		public String getLocation() {
			String XY = getXY();
			return XY;
		}

		@JavascriptInterface
		public String getScopeid() {
			return CommonField.scopeid;

		}


		/**
		 * Stores the page title and posts CHANGETITLE, because views may only be changed on the
		 * main thread. onPageFinished triggers this call with document.title.
		 */
		@JavascriptInterface
		public void changeTitle(String title) {
			try {
				Log.d("HTML", title);
				ActiveFragment.this.title = title;
				Message msg = new Message();
				msg.what = CHANGETITLE;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		/**
		 * The four share setters are fed by the scripts in myHandler case 8 and in onPageFinished;
		 * getFenxiangUrl is requested last and is the one that calls showShare.
		 */
		@JavascriptInterface
		public void getFenxiangTittle(String fxTitle) {
			htmlTittle = fxTitle;
		}

		@JavascriptInterface
		public void getFenxiangContext(String fxContext) {
			htmlContext = fxContext;
		}

		@JavascriptInterface
		public void getFenxiangUrl(String fxImageUrl) {
			htmlImageUrl = fxImageUrl;
			showShare(from);
		}

		@JavascriptInterface
		public void getFenxiangHtmlUrl(String fxUrl) {
			htmlFenXiangurl = fxUrl;
		}

		/**
		 * Rebases the page's URL onto root_url by appending the text after /bjmovie01/, whose 11
		 * characters are skipped. For example, .../bjmovie01/estores/a becomes root_url +
		 * estores/a.
		 */
		@JavascriptInterface
		public void getStoresCategory(String url) {
			try {
				Log.d("HTML", url);
				tempUrl = url.substring(url.indexOf("/bjmovie01/") + 11);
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
		 * Same rebasing as getStoresCategory, but for storesSearchUrl, and it posts STORESSEARCH
		 * to myHandler.
		 */
		@JavascriptInterface
		public void getStoresSearch(String url) {
			try {
				Log.d("HTML", url);
				tempUrl = url.substring(url.indexOf("/bjmovie01/") + 11);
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
		 * Stores event details for sharing. The address joins both parts without a separator, and
		 * callback type "1" sets from to php while anything else sets app. Message 8 then asks the
		 * page for its share fields again.
		 */
		@JavascriptInterface
		public void getAppSharePublicevent(String shareTitle, String calbackType, String url_str, String icon, String title, String date,
										   String addressPart, String addressPart1, String msg_id) {
			shareTittle = shareTitle;

			jsCallBackType = calbackType;
			eventTitle = title;
			eventUrl = url_str;
			imgUrl = icon;
			eventTime = date;
			eventpeventid = msg_id;
			eventaddress = addressPart + addressPart1;

			if("1".equals(calbackType))
				from = "php";
			else from = "app";
			Message msg = new Message();
			msg.what = 8;
			myHandler.sendMessage(msg);
		}

		/**
		 * Plain share: the event fields are emptied so that only the page's fields are used.
		 */
		@JavascriptInterface
		public void getAppShare(String shareTitle, String calbackType) {
			shareTittle = shareTitle;
			jsCallBackType = calbackType;
			eventTitle = "";
			eventUrl ="";
			imgUrl = "";
			eventTime = "";
			eventpeventid = "";
			eventaddress = "";

			if("1".equals(calbackType))
				from = "php";
			else from = "app";
			Message msg = new Message();
			msg.what = 8;
			myHandler.sendMessage(msg);
		}

		@JavascriptInterface
		public void showStoreMarkerOnMap(int storeId, double latitude, double longitude) {
		}

		/**
		 * The page pushes the order total and number here; shouldOverrideUrlLoading also sets them
		 * from payment URLs before checked runs.
		 */
		@JavascriptInterface
		public void getGoodsSumPrice(String sumPrice) {
			goodsSumPrice = sumPrice;
		}

		@JavascriptInterface
		public void getGoodsOrderNum(String orderNum) {
			goodsOrderNum = orderNum;
		}
	}

	public class StopProgressDialogInterface {

		@JavascriptInterface
		public void gotoStopProgressDialog() {
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int what = msg.what;
		}
	};
	/**
	 * Main-thread dispatcher for bridge and payment events. CHANGETITLE writes title into the
	 * header, IN_PAYPAL_PAGE shows a toast, and 8 clears the share data and asks the page for its
	 * getDom* input values through the showLocation bridge.
	 */
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case CHANGETITLE:
				tv_title.setText(title);
				tv_title.setTextColor(Color.BLACK);
				firstGotWebTitle = true;
				break;
			case IN_PAYPAL_PAGE:
				Toast.makeText(activity, "no support",Toast.LENGTH_SHORT).show();
				break;

			case 8:
				shareTittle="";
				htmlTittle="";
				htmlContext ="";
				htmlImageUrl="";
				video_webview.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
				video_webview.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
				video_webview.loadUrl("javascript:window.showLocation.getFenxiangHtmlUrl(document.getElementById(\"getDomUrl\").value);");
				video_webview.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");

				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Builds the location JSON for the page. With the network provider on and a connection
	 * present, it requests one update and reads the last known fix. A fix is passed to
	 * MyUtils.transform as latitude and longitude, the result is read back in that order, stored
	 * in CommonField, and isSuccess is set to 1. Otherwise the previous CommonField values are
	 * reported.
	 */
	public String getXY() {
		isHasNet = AndroidMethod.isNetworkConnected(context);
		if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && isHasNet) {
			LocationListener locationListener = new LocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}

				@Override
				public void onLocationChanged(Location location) {

				}
			};
			// A missing fine or coarse location permission returns null instead of JSON.
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			// The single update goes to an empty listener; only the fix from getLastKnownLocation
			// is used on this call.
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, locationListener, Looper.getMainLooper());

			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {

				CommonField.locX = location.getLongitude();
				CommonField.locY = location.getLatitude();
				double[] gps = MyUtils.transform(CommonField.locY, CommonField.locX);
				CommonField.locX = gps[1];
				CommonField.locY = gps[0];

				CommonField.isSuccess = 1;
			}
		}

		// For example, {"isSuccess":1,"locX":10.5,"locY":20.25,"address":"..."}, with the numbers
		// in Java's double format.
		msgStr = "{" + "\"isSuccess\":" + CommonField.isSuccess + "," + "\"locX\":" + CommonField.locX + "," + "\"locY\":" + CommonField.locY + "," + "\"address\":\"" + CommonField.address + "\"" + "}";
		return msgStr;
	}
	/**
	 * Opens the cart list page in CartListWebActivity when endpoint and sessionId are both known;
	 * otherwise it opens login and finishes the chat activity.
	 */
	public void gotoCart() throws Exception {
		if (endpoint != null&& sessionId!=null) {
			url_str = root_url + "estores/Home/Cart/Cartlist.html";
			Intent intent = new Intent(activity, CartListWebActivity.class);
			intent.putExtra("url", url_str);
			intent.putExtra("activityName", "WeiYingGouFragment");
			startActivity(intent);
		}
		else{

			Intent intent=new Intent();
			intent.setClass(context, LoginActivity.class);
			context.startActivity(intent);
			CommonField.chatNewActivity.finish();
		}
	}
	public void showShare(String from2) {

	}

	/**
	 * Main page client. Links to other sites go to the system; links on this site are parsed for
	 * beginappi actions and dispatched to native screens, payment threads or handleUrl.
	 */
	private class HelloWebViewClient extends WebViewClient {
		private String callBack;
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			String clickUrl = url;
			// Links off the endpoint's site open in an external app through ACTION_VIEW and are
			// never loaded here.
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
				// doHandleBarInfo is false only for this parse, so handleBarInfo is skipped here
				// and runs from onPageStarted instead.
				doHandleBarInfo = false;
				getBarInfoFromUrl(url, true);
				doHandleBarInfo = true;
				if (barInfo.hmAction.get("action") != null) {
					String paytpye = barInfo.hmAction.get("paytype");
					Boolean payHasRightInfo = true;
					// With alipay or palpay, and subject, total and ordersn all non-blank, checked
					// or checked2 starts on a new thread. chat passes both outer tests and does
					// nothing here. Any other paytype, alipay included, loads the URL through
					// handleUrl. Execution then continues to the action dispatch below.
					if (paytpye != null && paytpye.trim().length() > 0) {
						if (paytpye.equals("alipay") || paytpye.equals("chat")) {
							if (paytpye.equals("alipay")) {
								subject = barInfo.hmAction.get("subject");
								if (subject == null || subject.trim().length() == 0) {
									payHasRightInfo = false;
								}

								goodsSumPrice = barInfo.hmAction.get("total");
								if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
									payHasRightInfo = false;
								}

								goodsOrderNum = barInfo.hmAction.get("ordersn");
								if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
									payHasRightInfo = false;
								}
								// 进入支付宝
								if (payHasRightInfo) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											checked();
										}

									}).start();
								}
							}
						}

						if (paytpye.equals("palpay") || paytpye.equals("chat")) {
							if (paytpye.equals("palpay")) {
								subject = barInfo.hmAction.get("subject");
								if (subject == null || subject.trim().length() == 0) {
									payHasRightInfo = false;
								}

								goodsSumPrice = barInfo.hmAction.get("total");
								if (goodsSumPrice == null || goodsSumPrice.trim().length() == 0) {
									payHasRightInfo = false;
								}

								goodsOrderNum = barInfo.hmAction.get("ordersn");
								if (goodsOrderNum == null || goodsOrderNum.trim().length() == 0) {
									payHasRightInfo = false;
								}
								// 进入Paypal
								if (payHasRightInfo) {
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
					// With no action key, the URL is loaded through handleUrl so the cookie is
					// set, and returning true stops the WebView from loading it a second time.
					handleUrl(video_webview, url, sessionId);
					return true;
				}

				// newView opens the URL in CartListWebActivity and registers this fragment in
				// hm_jsCallBack under a millisecond timestamp passed as jsCallBackTimeStamp, so
				// that screen can call back. An ordertype of 2 or 3 is kept for jobDone().
				if (barInfo.hmAction.get("action").equals("newView")) {
					String ordertype = barInfo.hmAction.get("ordertype");
					if (ordertype != null && ordertype.trim().length() > 0) {
						if (ordertype.equals("2"))
							CommonField.ordertype = "2";
						if (ordertype.equals("3"))
							CommonField.ordertype = "3";
					}

					type = barInfo.hmAction.get("type");

					Intent intent = new Intent(activity, CartListWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("activityName", "WeiYingGouFragment");
					String timeStamp=""+System.currentTimeMillis();
					intent.putExtra("jsCallBackTimeStamp", timeStamp);
					// 把自己存进 hashMap 中
					CommonField.hm_jsCallBack.put(timeStamp, ActiveFragment.this);
					intent.putExtra("jsMethodName", jsMethodName);
					startActivity(intent);
					return true;
				} else if (barInfo.hmAction.get("action").equals("collect") || barInfo.hmAction.get("action").equals("newcollect")) {
					AndroidMethod.goToCollect(activity,view,barInfo.hmAction,"WeiYingGouFragment_baoliao");
					return true;
				} else if (barInfo.hmAction.get("action").equals("chatgroup")) {
					String timeStamp=""+System.currentTimeMillis();
					// 把自己存进 hashMap 中
					CommonField.hm_jsCallBack.put(timeStamp, ActiveFragment.this);
					barInfo.hmAction.put("jsCallBackTimeStamp", timeStamp);
					AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
					return true;
				} else if (barInfo.hmAction.get("action").equals("chat")) {
					String docId = barInfo.hmAction.get("docId");
					String cusSubject = barInfo.hmAction.get("msubject");

					if (docId != null && docId.trim().length() > 0) {
						goChat(docId, cusSubject);
					}
					return true;

				} else if (barInfo.hmAction.get("action").equals("seeAdress")) {
					// String concatenation turns a missing xloc or yloc into the text null inside
					// xy.
					String xloc, yloc;
					geoloc_id = barInfo.hmAction.get("geoloc_id");
					geoloc_uuid = barInfo.hmAction.get("geoloc_uuid");
					xloc = "" + barInfo.hmAction.get("xloc");
					yloc = "" + barInfo.hmAction.get("yloc");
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
				else if (barInfo.hmAction.get("action").equals("commentAdd")) {
					String commentDocId = barInfo.hmAction.get("docId");
					if(commentDocId!=null && commentDocId.trim().length()>0){
						Intent intent = new Intent(activity, BusinessCommentListActivity.class);
						intent.putExtra("docId", commentDocId);
						intent.putExtra("chatmap", "WeiYingGouFragment");
						startActivity(intent);
						clickUrl = preUrl;
						video_webview.reload();
						return true;
					}
				}
				else if (barInfo.hmAction.get("action").equals("address")) {
					AndroidMethod.goToMyCityActivity(activity,view,barInfo.hmAction,"WebActivity");
					return true;
				}
			// Actions without a matching branch reach this point, and the home flag follows the
			// URL before the default load.
			if(url.contains("_home_")){
				isHome=true;
			}
			else{
				isHome=false;
			}

			} catch (Exception e) {
				e.getMessage();
			}
			// clickUrl equals url unless commentAdd reassigned it; returning super's answer lets
			// the WebView load it itself.
			return super.shouldOverrideUrlLoading(view,clickUrl);
		}
		@Override
		public void onPageStarted(final WebView view, String url, Bitmap bitmap) {
			// Records the URL for retries, sets the home flag and a loading title, then parses the
			// URL with handleBarInfo enabled. The callback parameter of the first parsed URL
			// becomes jsMethodName for this client's lifetime, because callBack is set only once.
			oldUrl = url;
			if(url.contains("_home_")){
				isHome=true;
			}
			else{
				isHome=false;
			}
			tv_title.setText(activity.getString(R.string.loading));
			AndroidMethod.checkUrl(url, false);

			view.setEnabled(false);

			getBarInfoFromUrl(url, true);

			if (barInfo != null && callBack == null) {
				jsMethodName = barInfo.hmAction.get("callback");
				callBack = jsMethodName;
			}
			super.onPageStarted(view, url, bitmap);
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// After a load, the page is asked for its title and share fields, the bar info is
			// parsed again without handling, and the store URLs are requested through the
			// document.appiUrl form fields.
			overrideUrlSwitch = 0;
				view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");

				shareTittle = "";
				htmlTittle = "";
				htmlContext = "";
				htmlImageUrl = "";
				view.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
				view.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");

			getBarInfoFromUrl(url, false);

			currentUrl = url;

			if (barInfo != null) {
				String jsForm = "javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresSearch.value);";
				String jsForm2 = "javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresCategory.value);";

				view.loadUrl(jsForm);
				view.loadUrl(jsForm2);

			}

			// Runs after the load, so the back list starts from the page just finished.
			if (clearHistory) {
				video_webview.clearHistory();
				clearHistory = false;
			}

			super.onPageFinished(view, url);
		}
	}

	/**
	 * Parses the segment between beginappi& and &endappi. Pairs are split on & and then on =; ico
	 * values are split on - into alIco, and other keys go into hmAction, where a key without =
	 * maps to null. For example, beginappi&action=chat&docId=5&ico=a-b&endappi gives action=chat,
	 * docId=5, icons [a, b] and type channel, since there is no navbar key. A URL containing
	 * _home_ gets type home, and a decode failure keeps the raw URL.
	 */
	private void getBarInfoFromUrl(String url, Boolean activeHandle) {
		try {
			url = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
		}
		String TYPE_HOME = "home";
		String TYPE_CHANNEL = "channel";

		barInfo = new BarInfo();

		if (initCount == 1) {
			barInfo.type = TYPE_HOME;
			initCount++;
		}

		if (url.contains("_home_")) {
			barInfo.type = TYPE_HOME;
			isHome = true;
		} else if (url.contains("beginappi&") && url.contains("&endappi")) {
			// 解析 beginappi& 与 &endappi 之间的参数
			int begin = url.indexOf("beginappi&");
			int end = url.indexOf("&endappi");
			// The offset 10 skips the ten characters of beginappi&.
			String appi = url.substring(begin + 10, end);
			ArrayList<String> alAppi = new ArrayList<String>();
			if (appi.contains("&")) {
				String[] tmpAppiA = appi.split("&");
				for (String tmpAppi : tmpAppiA) {
					alAppi.add(tmpAppi);
				}
			} else {
				alAppi.add(appi);
			}
			for (String tmpAppi2 : alAppi) {
				String[] tmp = tmpAppi2.split("=");
				if (tmp[0].equals("ico")) {
					if (tmp.length >= 2 && tmp[1] != null && tmp[1].trim().length() > 0) {
						if (tmp[1].contains("-")) {
							String[] icoArr = tmp[1].split("-");
							for (String ico : icoArr) {
								barInfo.alIco.add(ico);
							}
						} else {
							barInfo.alIco.add(tmp[1]);
						}
					}
				} else {
					if (tmp.length >= 2) {
						barInfo.hmAction.put(tmp[0], tmp[1]);
					} else {
						barInfo.hmAction.put(tmp[0], null);
					}
				}
			}

			if (barInfo.hmAction.get("navbar") != null)
				barInfo.type = barInfo.hmAction.get("navbar");
			else
				barInfo.type = TYPE_CHANNEL;
		}

		// handleBarInfo runs only when the caller asks for it and no parse-only section is in
		// progress.
		if (doHandleBarInfo && activeHandle) {
			handleBarInfo(video_webview);
		}

	}

	public void handleBarInfo(WebView view) {
	}

	 /**
	  * Static helper that runs scripts in the static video_webview, so it needs the fragment's
	  * view to be alive.
	  */
	 public static class JSChange1
	 {
		 String json;

		 /**
		  * Asks the page to refresh its cart data with getCartData(), then reloads once if the
		  * static type is reload and clears it.
		  */
		 public void doJSChange()
		 {
		 try
		 {
			 video_webview.loadUrl("javascript:getCartData()");
		 }
		 catch (Exception e)
		 {
		 }

		if (type != null && "reload".equals(type)) {
			video_webview.reload();
			type = null;
		}

		 }

		 /**
		  * Calls jsMethodName in the page with webCallBack serialized by Gson and wrapped in
		  * single quotes, for example cb('{"a":1}'); a null webCallBack calls nothing.
		  */
		 public void callBackJS(String jsMethodName, WebCallBack webCallBack)
		 {
			 try
			 {
			 json = new Gson().toJson(webCallBack);
			 String rst="javascript:" + jsMethodName + "('" + json + "')";
			 if(webCallBack!=null)
			 video_webview.loadUrl(rst);

			 }
			 catch (Exception e)
			 {
			 }

		 	 }
	}

	/**
	 * 创建可执行js代码的类
	 */
	 public static class JSChange3
	 {
	 /**
	  * Inserts listStr into showlist(...) without quotes, so it must already be a JavaScript
	  * expression such as an array literal.
	  */
	 public void doShowList(String listStr)
	 {
	 try
	 {
	 String rst = "javascript:showlist(" + listStr + ")";
	 video_webview.loadUrl(rst);
	 }
	 catch (Exception e)
	 {
	 }
	 }

	 /**
	  * Passes elem to showelem as a single-quoted string; null is skipped.
	  */
	 public void doShowElem(String elem)
	 {

	 if (elem != null)
	 {
	 try
	 {
	 String rst = "javascript:showelem('" + elem + "')";
	 video_webview.loadUrl(rst);

	 }
	 catch (Exception e)
	 {
	 }
	 }
	 }
	 }

	/**
	 * One row per province. getView inflates a fresh row on every call and adds a city row with a
	 * district grid for each city, and those grids carry the click handling.
	 */
	class CityListAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater inflater;
		private List<CityResponse.CityItems> list;

		public CityListAdapter(Context context,List<CityResponse.CityItems> list) {
			this.context=context;
			this.inflater=LayoutInflater.from(context);
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position, not the item; the same holds in the two adapters
			// below.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			view = inflater.inflate(R.layout.item_province_list, null);
			TextView tv_province=(TextView) view.findViewById(R.id.tv_province);
			LinearLayout ll_province=(LinearLayout) view.findViewById(R.id.ll_province);
			tv_province.setText(list.get(position).getRegion_name());
			for (int i = 0; i < list.get(position).getCity().size(); i++) {
				View city_view=View.inflate(activity, R.layout.item_city_list, null);
				TextView tv_city=(TextView) city_view.findViewById(R.id.tv_city);
				MyGridView hot_city=(MyGridView) city_view.findViewById(R.id.hot_city);
				tv_city.setText(list.get(position).getCity().get(i).getRegion_name());
				hot_city.setAdapter(new HotCityAdapter(activity, list.get(position).getCity().get(i).getDistrict()));
				ll_province.addView(city_view);
			}
			

			return view;
			}
		}
	/**
	 * District grid cell. Tapping it selects name##url through jobDone(Object) and closes the
	 * popup, and the district whose name matches the current cityStr is highlighted.
	 */
	class HotCityAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<CityResponse.District> hotCitys;

		public HotCityAdapter(Context context,List<CityResponse.District> hotCitys) {
			this.context=context;
			this.inflater=LayoutInflater.from(context);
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			view = inflater.inflate(R.layout.item_hot_city, null);
			TextView city=(TextView) view.findViewById(R.id.city);
			LinearLayout ll_city=(LinearLayout) view.findViewById(R.id.ll_city);
			ll_city.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					jobDone(hotCitys.get(position).getRegion_name()+"##"+hotCitys.get(position).getMainurl());
					if (cityPopupWindow != null && cityPopupWindow.isShowing()) {
						cityPopupWindow.dismiss();
						cityPopupWindow = null;
					}
				}
			});

			if(cityStr!=null&&cityStr.equals(hotCitys.get(position).getRegion_name())){
				view.setBackgroundResource(R.drawable.text_gb_dw_new);
				city.setTextColor(getResources().getColor(R.color.white));
			}
			city.setText(hotCitys.get(position).getRegion_name());
			return view;
			}

		}
	/**
	 * Recent-city cells; position 0, the most recent choice, is highlighted.
	 */
	class RecentCityAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private List<RecentCity> recentCities;

		public RecentCityAdapter(Context context,List<RecentCity> list) {
			this.context=context;
			this.inflater=LayoutInflater.from(context);
			this.recentCities = list;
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

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			view = inflater.inflate(R.layout.item_hot_city, null);
			TextView city=(TextView) view.findViewById(R.id.city);

			if(position==0){
				view.setBackgroundResource(R.drawable.text_gb_dw_new);
				city.setTextColor(activity.getResources().getColor(R.color.white));
			}
			city.setText(recentCities.get(position).getCityName());
			return view;
			}

		}
			/**
			 *
			 * 位置距离对比
			 *
			 */
			public class ComparatorCityDistance implements Comparator{
			/**
			 * Orders by ascending distance, so after sorting index 0 is the nearest. For example,
			 * comparing 3.2 with 1.5 returns 1, which places 1.5 first.
			 */
			@Override
			public int compare(Object arg0, Object arg1) {
				double cDStart=((CityDistanceBean) arg0).getDistance();
				double cDEnd=((CityDistanceBean) arg1).getDistance();
				if (cDStart>cDEnd) {
					return 1;
				}else if(cDStart==cDEnd){
					return 0;
				}else {
					return -1;
				}
			}
			}
}
