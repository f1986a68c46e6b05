/*
 * Hosts a WebView for store, cart, member and promotion pages and turns page navigation and
 * JavaScript calls into native screens, dialogs and a changing title bar. onCreate reads the start
 * URL from the intent, builds the REST client and session values in initRestService, writes a
 * PHPSESSID cookie for the session domain, exposes the bridge objects and loads the page. Page
 * URLs are parsed by getBarInfoFromUrl when they start loading and, unless they are login links,
 * when the WebView asks whether to open them. The beginappi...endappi segment becomes a BarInfo
 * that handleBarInfo uses to lay out the toolbar and HelloWebViewClient uses to divert payments,
 * chat, maps, member lists or a new instance of this activity. Bridge methods run on a WebView
 * background thread and hand UI work to the handler and myHandler objects by message code, while
 * the static video_webview, re-pointed on create, restart and resume, lets JSChange run scripts in
 * the instance last brought forward.
 */
package com.garrania;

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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.print.PrintManager;
import android.text.Html;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.recycleview.view.XRefreshView;
import com.garrania.base.BarInfo;
import com.garrania.base.BaseYSJActivity;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.popup.ShareWhatsAppMoreDialog;
import com.garrania.collect.CollectActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ClockInUtil;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.entity.WebCallBack;
import com.garrania.fragment.WebViewWeiYingGouTitlePopup;
import com.garrania.fragment.WeiYingGouFragment;
import com.garrania.inter_face.DoneListener;
import com.garrania.mainbottom.ItemType;
import com.garrania.massemail.MemberAppInnerShareActivity;
import com.garrania.massemail.MemberAppInnerShareStoreActivity;
import com.garrania.massemail.MemberManageActivity;
import com.garrania.massemail.MemberManageProjectWhatsAppActivity;
import com.garrania.massemail.MemberManageWhatsAppActivity;
import com.garrania.massemail.MemberSendedActivity;
import com.garrania.massemail.MemberUnSendActivity;
import com.garrania.massemail.dialog.ShareMemberDialog;
import com.garrania.massemail.entity.EmailInsert;
import com.garrania.massemail.entity.MemberShare;
import com.garrania.meal.SelectMealActivity;
import com.garrania.meal.SelectMealCartActivity;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.merchantspush.activity.BusinessActivity;
import com.garrania.merchantspush.activity.BusinessCommentListActivity;
import com.garrania.myaddress.LocationActivity;
import com.garrania.myaddress.MyCityActivity;
import com.garrania.myaddress.MyUtils;
import com.garrania.myaddress.bean.AddressBean;
import com.garrania.mycamera.TakePhotoActivity;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.nfc.NFCSearchMemberActivity;
import com.garrania.nfc.NFCUpdateActivity;
import com.garrania.print.MyPrintPdfAdapter;
import com.garrania.print.PrintDialog;
import com.garrania.productlist.ProductNewActivity;
import com.garrania.register.ActionItem;
import com.garrania.rest.CartCountAndMoneyResponse;
import com.garrania.rest.CartCountRequest;
import com.garrania.sharepopuwindow.ShareActivity;
import com.garrania.shopnearby.ShopNearByActivity;
import com.garrania.shopnearby.bean.FDBean;
import com.garrania.shopnearby.bean.TagBean;
import com.garrania.systemnews.SystemNewsActivity;
import com.garrania.systemnews.SystemNewsFragment;
import com.garrania.systemnews.SystemNewsUtils;
import com.garrania.work.WorkUitls;
import com.garrania.work.utils.TaskPreferences;
import com.unionpay.APKActivity;
import com.unionpay.BaseActivity;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CartListWebActivity extends BaseYSJActivity implements View.OnClickListener,DoneListener
{
	/**
	 * Message codes for myHandler: CHANGETITLE copies the title field into tv_title,
	 * IN_PAYPAL_PAGE shows a "no support" toast, and STORECATEGORY and STORESSEARCH arrive after
	 * the store URLs are stored and change nothing on screen. Codes 6, 7 and 8 are used as plain
	 * numbers in the same handler.
	 */
	public static final int CHANGETITLE = 1;
	public static final int IN_ILIPAY_PAGE = 4;
	public static final int IN_PAYPAL_PAGE = 5;
	public static final int STORECATEGORY = 2;
	public static final int STORESSEARCH = 3;
    public static String TAG="CartListWebActivity";
	/**
	 * Static alias for the WebView of the instance last created, restarted or resumed. JSChange
	 * and the doWebViewReload bridge run their scripts against it, so with two instances stacked
	 * the call reaches the one last brought to the front, not necessarily the caller's own.
	 */
	public static WebView video_webview;
	/**
	 * The activity itself, held under this name so anonymous listeners and bridge classes can pass
	 * it as a Context or call finish on it.
	 */
	Activity activity;
	private LinearLayout left_linner;
	private LinearLayout mid_linner;
	private ImageView iv_back;
	private LinearLayout ll_title;
	private LinearLayout ll_more;
	private WebViewWeiYingGouTitlePopup titlePopup;
	/**
	 * Retrofit service for cart totals; it stays null until initRestService finds both an endpoint
	 * and a session id.
	 */
	private WPService restService;
	private SessionManager session;
	RestAdapter restAdapter;
	private LinearLayout title_weiyinggou;
	private ImageView iv_more;
	private View view_popu;
	/**
	 * Display size read in showCartPopuWindow and used to size and centre the cart popup.
	 */
	private int mScreenWidth;
	private int mScreenHeight;
	private PopupWindow webViewpopupWindow;
	/**
	 * Measured width of the popup content, used to centre the popup under the title bar.
	 */
	private int popu_width;
	private int mImageView_hight;
	private Button btn_record;
	private LinearLayout ll_record;
	/**
	 * URL of the last page that finished loading; showShareWhatsAppMoreDialog shares it.
	 */
	private String currentUrl;
	private WaitDialog waitDialog;
	/**
	 * Scratch value for getStoresCategory and getStoresSearch while a reported store URL is
	 * rebased onto root_url.
	 */
	private String tempUrl;
	private ImageView iv_cart;
	private ImageView iv_search;
	private LinearLayout ll_cart;
	private LinearLayout ll_search;
	private TextView tv_title;
	/**
	 * Event share details set by getAppSharePublicevent and passed on by showShare; getAppShare
	 * and the share button blank them so a plain page share carries no event data from an earlier
	 * share.
	 */
	private String eventTime;
	private String eventpeventid;
	private String eventaddress;
	private ImageView iv_scan;
	private LinearLayout ll_scan;
	/**
	 * Share title, subtitle, image and page link that the page reports back through the
	 * showLocation bridge after myHandler code 8 asks for them; showShare copies them into the
	 * share screen.
	 */
	private String htmlTittle;
	private String htmlContext;
	private String htmlImageUrl;
	private String htmlFenXiangurl;
	private String shareTittle;
	/**
	 * Extra from the launching intent; forwarded to the member-share screens and to child
	 * instances opened by newView URLs, and when present a newView navigation also closes this
	 * screen.
	 */
	private String from_share;
	private String eventTitle;
	private String eventUrl;
	private String imgUrl;
	/**
	 * URL of the last page load that started; the no-network panel retries it and showShare falls
	 * back to it when the page gave no share link.
	 */
	private String oldUrl;
	/**
	 * The last login-redirect URL with its page=login parameter removed; onResume loads it once
	 * CommonField.needtorefresh has been raised.
	 */
	private String gotoUrl;
	/**
	 * Store category and store search URLs reported by the page after loading, rebased onto
	 * root_url; the ll_searchStore and ll_type bar buttons load them.
	 */
	public String storesCategoryUrl;
	public String storesSearchUrl;
	private LinearLayout ll_searchStore;
	private LinearLayout ll_storetype;
	private LinearLayout ll_type;
	private ImageView iv_divide;
	private String project_id;
	/**
	 * Server base from the session's Domain value or CommonField.endpoint; root_url is its prefix
	 * through /bjmovie01/, and initUrl derives applicationRecUrl from it.
	 */
	private String endpoint;
	private String root_url;
	private String applicationRecUrl;
	private ImageView iv_logo;
	private TextView tv_map;

	private ImageView iv_colse_detail;
	public RelativeLayout re_map;
	public ImageView iv_close;

	private LinearLayout ll_search_firstPage;
	Button btn_settlement;
	ImageView iv_cart_count;
	TextView tv_cart_count;
	TextView tv_cart_money;
	TextView tv_cart_count1;
	/**
	 * Session id read from SessionManager by initRestService; cart total requests are skipped
	 * while it is null.
	 */
	private String sessionId;

	RelativeLayout ll_app_cart;
	private LinearLayout ll_colse_detail;
	private LinearLayout ll_noweb;
	private ImageView iv_noweb;
	private LinearLayout ll_share;
	private LinearLayout ll_webview;
	private boolean permissionOK;
	/**
	 * Value of the type parameter of the last newView URL opened from here; onRestart reloads the
	 * page when it is "reload" and then clears it.
	 */
	private String type;
	/**
	 * Last location JSON built by getXY; it is static, so instances share it.
	 */
	private static String msgStr;
	/**
	 * Transaction number read from a paytype upop URL and handed to the payment screen.
	 */
	private String tn;
	private ImageView iv_city;
	private TextView tv_city;

	private StoreBean bean;
	StringBuffer sb;
	/**
	 * Language headers from AndroidMethod.getLanguageHeaders, sent with the loadUrl calls in this
	 * class that take a header map; script calls through loadUrl("javascript:...") carry none.
	 */
	private Map<String, String> extraHeaders;
	/**
	 * Origin of the current share request: "php" when the page passed flag "1", otherwise "app";
	 * showShare adds it as an extra only for "php".
	 */
	private String from;
	private String geoloc_id;
	private String geoloc_uuid;
	private String goodsOrderNum;
	private String goodsSumPrice;
	private String subject;
	/**
	 * Flag of the last share request; shareCallbacktoPhp reports a result to the page only when it
	 * is "1".
	 */
	private String jsCallBackType;
	private String requestDomain;
	public String title;
	private XRefreshView outView;
	private ShareMemberDialog shareMemberDialog;
	private ShareWhatsAppMoreDialog shareWhatsAppMoreDialog;
	private FrameLayout video_view;
	public WebView webView;
	private xWebChromeClient xwebchromeclient;
	/**
	 * When false, getBarInfoFromUrl parses without redrawing the bar; shouldOverrideUrlLoading
	 * lowers it around its own parse so routing a link does not change the toolbar before a page
	 * starts.
	 */
	private Boolean doHandleBarInfo=true;
	/**
	 * Asks for one closeMap call after the next finished page; onPageFinished clears it after that
	 * call.
	 */
	public boolean isMapClose=false;
	private Boolean hasNet=true;
	private String preUrl="";
	int overrideUrlSwitch=0;

	/**
	 * Main-thread handler for the member and promotion bridge calls, which arrive on a WebView
	 * background thread. Codes 5 to 13 carry a request object; each case checks its type before
	 * casting, so a message with another payload is dropped, and other codes fall to default.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
				// Code 5 from setMassEmail2: opens the member picker for an email promotion; the
				// promotion id travels as a string and the store id as an int.
				case 5:
					if (msg.obj instanceof EmailInsert.EmailInsertRequest) {
						EmailInsert.EmailInsertRequest data = (EmailInsert.EmailInsertRequest) msg.obj;
						int stores_id = data.stores_id;
						String promotionid = data.promotionid;
						Intent intent = new Intent(activity, MemberManageActivity.class);
						intent.putExtra("promotionid", "" + promotionid);
						intent.putExtra("stores_id", stores_id);
						startActivity(intent);
					}
					break;
				// Code 6 from setMassWhatsApp: same extras as code 5 plus from_share, sent to
				// MemberManageWhatsAppActivity.
				case 6:
					if (msg.obj instanceof EmailInsert.EmailInsertRequest) {
						EmailInsert.EmailInsertRequest data = (EmailInsert.EmailInsertRequest) msg.obj;
						int stores_id = data.stores_id;
						String promotionid = data.promotionid;
						Intent intent = new Intent(activity, MemberManageWhatsAppActivity.class);
						intent.putExtra("promotionid", "" + promotionid);
						intent.putExtra("stores_id", stores_id);
						intent.putExtra("from_share", from_share);
						startActivity(intent);
					}
					break;
				// Code 7 from setMassProjectWhatsApp: same request type and extras as code 6, sent
				// to the project variant of the picker; the bridge fills stores_id from its first
				// argument.
				case 7:
					if (msg.obj instanceof EmailInsert.EmailInsertRequest) {
						EmailInsert.EmailInsertRequest data = (EmailInsert.EmailInsertRequest) msg.obj;
						int stores_id = data.stores_id;
						String promotionid = data.promotionid;
						Intent intent = new Intent(activity, MemberManageProjectWhatsAppActivity.class);
						intent.putExtra("promotionid", "" + promotionid);
						intent.putExtra("stores_id", stores_id);
						intent.putExtra("from_share", from_share);
						startActivity(intent);
					}
					break;
				// Code 8 from the four NotSent bridges: opens the unsent-member list. Store
				// variants fill stores_id and project variants fill project_id; the field they
				// leave unset is still sent with the request object's default value.
				case 8:
					if (msg.obj instanceof EmailInsert.EmailInsertStoreProject2Request) {
						EmailInsert.EmailInsertStoreProject2Request data = (EmailInsert.EmailInsertStoreProject2Request) msg.obj;
						int stores_id = data.stores_id;
						int project_id = data.project_id;
						String promotionid = data.promotionid;
						int promotion_type = data.promotion_type;
						Intent intent = new Intent(activity, MemberUnSendActivity.class);
						intent.putExtra("promotionid", "" + promotionid);
						intent.putExtra("stores_id", stores_id);
						intent.putExtra("project_id", project_id);
						// A promotion_type of 0 is treated as absent and no extra is added;
						// otherwise it is sent as a string, so 2 arrives as "2".
						if (promotion_type != 0) {
							intent.putExtra("promotion_type", "" + promotion_type);
						}
						startActivity(intent);
					}
					break;
				// Code 9 from the four HasBeenSent bridges: same extras as code 8, opening the
				// list of members already sent to.
				case 9:
					if (msg.obj instanceof EmailInsert.EmailInsertStoreProject2Request) {
						EmailInsert.EmailInsertStoreProject2Request data = (EmailInsert.EmailInsertStoreProject2Request) msg.obj;
						int stores_id = data.stores_id;
						String promotionid = data.promotionid;
						int project_id = data.project_id;
						int promotion_type = data.promotion_type;
						Intent intent = new Intent(activity, MemberSendedActivity.class);
						intent.putExtra("promotionid", "" + promotionid);
						intent.putExtra("stores_id", stores_id);
						intent.putExtra("project_id", project_id);
						if (promotion_type != 0) {
							intent.putExtra("promotion_type", "" + promotion_type);
						}
						startActivity(intent);
					}
					break;
				// Code 10 from getStoresMemberShare: the share dialog receives the whole
				// MemberShare.
				case 10:
					if (msg.obj instanceof MemberShare) {
						MemberShare memberShare = (MemberShare) msg.obj;
						shareMemberDialog.showDialog(memberShare);
					}
					break;
				// Code 11 from setMassProjectAppUser: in-app share for a project, keyed by
				// project_id.
				case 11:
					if (msg.obj instanceof EmailInsert.EmailInsertStoreProjectRequest) {
						EmailInsert.EmailInsertStoreProjectRequest data = (EmailInsert.EmailInsertStoreProjectRequest) msg.obj;
						int project_id = data.project_id;
						String promotionid = data.promotionid;
						Intent intent = new Intent(activity, MemberAppInnerShareActivity.class);
						intent.putExtra("promotionid", promotionid);
						intent.putExtra("project_id", project_id);
						intent.putExtra("from_share", from_share);
						startActivity(intent);
					}
					break;
				// Code 12 from setMassStoresAppUser: in-app share for a store, keyed by stores_id.
				case 12:
					if (msg.obj instanceof EmailInsert.EmailInsertStoreProjectRequest) {
						EmailInsert.EmailInsertStoreProjectRequest data = (EmailInsert.EmailInsertStoreProjectRequest) msg.obj;
						int stores_id = data.stores_id;
						String promotionid = data.promotionid;
						Intent intent = new Intent(activity, MemberAppInnerShareStoreActivity.class);
						intent.putExtra("promotionid", promotionid);
						intent.putExtra("stores_id", stores_id);
						intent.putExtra("from_share", from_share);
						startActivity(intent);
					}
					break;
				// Code 13 from getAppCopyShare: the second dialog receives just the name and the
				// belongings_selfkeep text.
				case 13:
					if (msg.obj instanceof MemberShare) {
						MemberShare memberShare = (MemberShare) msg.obj;
						shareWhatsAppMoreDialog.showDialog(memberShare.fullname, memberShare.belongings_selfkeep);
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Click handler shared by the title-bar views registered in onCreate. The switch runs inside a
	 * try with an empty catch, so a failing navigation, for example handleUrl given a null URL,
	 * leaves the current page as it is.
	 */
	View.OnClickListener barClickListener = new View.OnClickListener()
	{
		Intent intent;

		@Override
		public void onClick(View view)
		{
			try {
				switch (view.getId()) {
					// Back steps through WebView history first and hides the map layer; with no
					// history it runs jschange1.doJSChange and closes the screen, the same path as
					// the hardware back key in onKeyDown and closeCurrentPage.
					case R.id.iv_back:
						if (webView.canGoBack()) {
							re_map.setVisibility(View.GONE);
							webView.goBack();
							break;
						}
						jschange1.doJSChange();
						activity.finish();
						break;
					case R.id.iv_cart:
						showCartPopuWindow();
						break;
					case R.id.iv_colse_detail:
					case R.id.ll_colse_detail:
						activity.finish();
						break;
					case R.id.iv_scan:
						intent = new Intent();
						startActivity(new Intent(activity, CaptureActivity.class));
						break;
					case R.id.ll_more:
						titlePopup.show(view);
						break;
					case R.id.ll_search:
						// The beginappi...endappi segment carries navbar=search, so
						// getBarInfoFromUrl lays the bar out for the search page when it starts.
						url_str = root_url + "estores/Home/Search?beginappi&navbar=search&endappi";
						handleUrl(webView, url_str, sessionId);
						re_map.setVisibility(View.GONE);
						break;
					case R.id.ll_searchStore:
						// storesCategoryUrl stays null until getStoresCategory has run after a
						// finished page; before then handleUrl throws on the null and the catch
						// below leaves the page unchanged.
						handleUrl(webView, storesCategoryUrl, sessionId);
						break;
					case R.id.ll_search_firstPage:
						url_str = root_url + "estores/Home/Search";
						handleUrl(webView, url_str, sessionId);
						break;
					case R.id.ll_share:
						// The event fields are blanked so showShare sends an ordinary page share
						// rather than the last event share.
						eventTitle = "";
						eventUrl = "";
						imgUrl = "";
						eventTime = "";
						eventpeventid = "";
						eventaddress = "";
						// isLoadFinished turns true at the first onPageFinished; before then the
						// share button shows a wait toast instead of starting appShare.
						if (isLoadFinished) {
							appShare();
							break;
						}
						Toast.makeText(activity, getResources().getString(R.string.Please_wait_for_the_images_are_being_loaded), Toast.LENGTH_SHORT).show();
						break;
					case R.id.ll_type:
						// ll_type loads storesSearchUrl, which getStoresSearch fills in the same
						// way as storesCategoryUrl.
						handleUrl(webView, storesSearchUrl, sessionId);
						break;
					default:
						break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Order matters here: initRestService must run before setSessionCookie, which reads session
	 * and endpoint, and the settings and bridge objects must be in place before the first loadUrl,
	 * since interfaces added to a WebView become visible to pages loaded after the call.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		AndroidMethod.setStatusBar(Color.parseColor("#fcfcfc"),this);
		setContentView(R.layout.activity_cart_list_web);
		activity=this;
		// Registers this instance as the callback target of MyCityActivity, CollectActivity and
		// the payment BaseActivity and in CommonField lists; onDestroy removes it from
		// CommonField.activityList, clears CommonField.cartListWebActivity and, if it still points
		// here, CollectActivity.doneListener.
		MyCityActivity.doneListener=this;
		CollectActivity.doneListener=this;
		BaseActivity.payListener=this;
		CommonField.activityList.add(this);
		CommonField.cartListWebActivity=this;
		audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sb = new StringBuffer();
		// jschange1.doJSChange is run just before finishing from the back paths; jsChange is the
		// public entry other code can use to push scripts into video_webview.
		jschange1= new WeiYingGouFragment.JSChange1();
		jsChange=new JSChange();
		WebViewWeiYingGouTitlePopup.cartListWebActivity= this;
		CommonField.addressList.add(this);
		Intent intent = getIntent();
		// url is loaded as given for the first page; activityName is passed to the payment screen
		// as judge and stored as CommonField.wxPayFrom.
		url_str=intent.getStringExtra("url");
		activityName=intent.getStringExtra("activityName");

		// Method name and timestamp the opener registered; onDestroy reports WebCallBack("0","0")
		// with them, and newView children receive a fresh timestamp registered to this instance
		// together with this jsMethodName.
		jsMethodName = intent.getStringExtra("jsMethodName");
		jsCallBackTimeStamp = intent.getStringExtra("jsCallBackTimeStamp");


		locationManager =(LocationManager) getSystemService(Context.LOCATION_SERVICE);
		from_share= intent.getStringExtra("from_share");

		// initRestService reads endpoint and session, which setSessionCookie and initUrl below
		// rely on.
		initRestService();
		initUrl();
		activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

		// On a fresh start the PHPSESSID cookie is written for the start URL before it is loaded,
		// so the first request already carries the session; a restored instance skips this step.
		if(savedInstanceState==null)
		{
			try {
				setSessionCookie(url_str);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// noCookie comes from the launching intent; when it is false a fresh start writes the
		// cookie once more through the same method.
		Boolean noCookie= activity.getIntent().getBooleanExtra("noCookie", false);
		if (savedInstanceState == null&&!noCookie) {
				try {
					setSessionCookie(url_str);
				} catch (Exception e) {
					e.printStackTrace();
				}
		} 

		// The wait dialog is stopped in onPageFinished and by the stopProgressDialog bridge.
		waitDialog = new WaitDialog(activity);
		ll_app_cart=(RelativeLayout)findViewById(R.id.ll_app_cart);
		iv_cart_count=(ImageView)findViewById(R.id.iv_cart_count);
		tv_cart_count1=(TextView)findViewById(R.id.tv_cart_count1);
		tv_cart_money=(TextView)findViewById(R.id.tv_cart_money);
		btn_settlement=(Button)findViewById(R.id.btn_settlement);
		tv_cart_count=(TextView)findViewById(R.id.tv_cart_count);
		webView_pg=(ProgressBar)findViewById(R.id.progressBar1);
		// The bottom cart bar and the no-network panel use the activity's own onClick, not
		// barClickListener.
		tv_cart_count1.setOnClickListener(this);
		btn_settlement.setOnClickListener(this);
		iv_cart_count.setOnClickListener(this);
		ll_noweb=(LinearLayout)findViewById(R.id.ll_noweb);
		iv_noweb=(ImageView)findViewById(R.id.iv_noweb);
		ll_noweb.setOnClickListener(this);
		ll_webview=(LinearLayout)findViewById(R.id.ll_webview);

		title_weiyinggou =(LinearLayout)findViewById(R.id.title_weiyinggou);

		tv_city=findViewById(R.id.tv_city);
		iv_city=findViewById(R.id.iv_city);
		// City, logo, scan, first-page search, search, more and cart views start hidden;
		// handleBarInfo shows the ones the first page's navbar asks for.
		tv_city.setVisibility(View.GONE);
		iv_city.setVisibility(View.GONE);
		iv_logo=(ImageView) findViewById(R.id.iv_logo);
		iv_logo.setVisibility(View.GONE);
		ll_colse_detail=(LinearLayout)findViewById(R.id.ll_colse_detail);
		iv_colse_detail=(ImageView)findViewById(R.id.iv_colse_detail);
		iv_divide=(ImageView)findViewById(R.id.iv_divide);
		tv_title=(TextView)findViewById(R.id.tv_title);
		iv_scan=(ImageView)findViewById(R.id.iv_scan);
		ll_scan=(LinearLayout)findViewById(R.id.ll_scan);
		iv_scan.setVisibility(View.GONE);
		ll_record=(LinearLayout) findViewById(R.id.ll_record);
		btn_record=(Button)findViewById(R.id.btn_record);
		ll_search_firstPage=(LinearLayout)findViewById(R.id.ll_search_firstPage);
		ll_search_firstPage.setVisibility(View.INVISIBLE);
		mid_linner=(LinearLayout)findViewById(R.id.mid_linner);

		left_linner=(LinearLayout)findViewById(R.id.left_linner);
		ll_title=(LinearLayout)findViewById(R.id.ll_title);
		iv_back = (ImageView)findViewById(R.id.iv_back);

		iv_search=(ImageView)findViewById(R.id.iv_search);
		ll_search=(LinearLayout)findViewById(R.id.ll_search);

		ll_search.setVisibility(View.GONE);
		//右边more
		ll_more = (LinearLayout)findViewById(R.id.ll_more);
		ll_share=(LinearLayout)findViewById(R.id.ll_share);

		ll_more.setVisibility(View.INVISIBLE);
		//购物车
		ll_cart=(LinearLayout) findViewById(R.id.ll_cart);
		iv_cart=(ImageView)findViewById(R.id.iv_cart);
		// The cart icon opens the cart popup through barClickListener.
		iv_cart.setOnClickListener(barClickListener);
		ll_cart.setVisibility(View.GONE);
		iv_more = (ImageView)findViewById(R.id.iv_more);
		ll_storetype=(LinearLayout)findViewById(R.id.ll_storetype);
		ll_searchStore=(LinearLayout)findViewById(R.id.ll_searchStore);
		ll_type=(LinearLayout)findViewById(R.id.ll_type);
		ll_searchStore.setOnClickListener(barClickListener);
		ll_type.setOnClickListener(barClickListener);
		ll_colse_detail.setOnClickListener(barClickListener);
		iv_colse_detail.setOnClickListener(barClickListener);
		iv_scan.setOnClickListener(barClickListener);
		ll_search_firstPage.setOnClickListener(barClickListener);
		iv_back.setOnClickListener(barClickListener);
		ll_search.setOnClickListener(barClickListener);
		iv_more.setOnClickListener(barClickListener);
		ll_more.setOnClickListener(barClickListener);
		ll_share.setOnClickListener(barClickListener);
		// The layout's WebView is also published through the static video_webview for JSChange and
		// doWebViewReload.
		webView = (WebView)findViewById(R.id.video_webview);
		video_webview=webView;
		video_view = (FrameLayout)findViewById(R.id.video_view);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);

		// Settings are applied before the first load so JavaScript and DOM storage are on for the
		// start page.
		setWebViewSettings();
		// Bridge objects are exposed as window.<name>; showQr, showMedia, handleclock and posApi
		// receive separate JsHandler instances, so those names offer the same methods as
		// showLocation.
		webView.addJavascriptInterface(new JsHandler(), "showLocation");
		// 图片点击
		webView.addJavascriptInterface(new JsHandlerImage(), "showImage");
		webView.addJavascriptInterface(new StopProgressDialogInterface(), "stopProgressDialog");
		// 购物车点击数量钱数
		webView.addJavascriptInterface(new CartCountAndMoney(), "cartCountAndMoney");
		webView.addJavascriptInterface(new JsHandlerPhone(), "openPhone");
		webView.addJavascriptInterface(new JsHandler(),"showQr");
		webView.addJavascriptInterface(new JsHandler(),"showMedia");
		webView.addJavascriptInterface(new JsHandler(),"handleclock");
		webView.addJavascriptInterface(new JsClose(),"pkgClose");
		webView.addJavascriptInterface(new JsHandler(),"posApi");
		// The chrome client is kept in a field so hideCustomView can leave full-screen video
		// through it; it is attached below.
		xwebchromeclient = new xWebChromeClient();
		extraHeaders = AndroidMethod.getLanguageHeaders(this);
		// The start URL is loaded as given, without the decoding and login check that handleUrl
		// applies to later navigation.
		webView.loadUrl(url_str,extraHeaders);

		tv_map = (TextView)findViewById(R.id.tv_map);
		re_map = (RelativeLayout)findViewById(R.id.re_map);
		iv_close = (ImageView)findViewById(R.id.iv_close);
		// Closing the map layer tells the page through setStoreMapStatusPhp('0') before hiding it.
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(webView!=null) webView.loadUrl("javascript:setStoreMapStatusPhp('0')");
				re_map.setVisibility(View.GONE);
			}
		});
		// 自定义的webviewclient
		webView.setWebViewClient(new HelloWebViewClient());
		// The clients are attached right after loadUrl in the same main-thread call, then the
		// cache is cleared including disk files; with LOAD_NO_CACHE the pages are not served from
		// cache.
		webView.setWebChromeClient(xwebchromeclient);
		// 清除缓存
		webView.clearCache(true);

		// Cart totals are requested only when a session id was stored.
		if(sessionId!=null)getCartCount();

		shareMemberDialog = new ShareMemberDialog(activity);
		shareWhatsAppMoreDialog = new ShareWhatsAppMoreDialog(activity);
		// Write permission is checked with request code 9, the same code the print action uses.
		PermissionTest.isPermissionsAllGranted(activity, PermissionTest.Action.write,9);

	}

	/**
	 * Reports the native map layer's state to the page: '0' when re_map is hidden and '1' when it
	 * is showing; onPageFinished calls it once after a load when isMapClose is set.
	 */
	public void closeMap()
	{
		if(re_map.getVisibility()==View.GONE)
        {
            if (webView != null) webView.loadUrl("javascript:setStoreMapStatusPhp('0')");
        }
        else {
            if (webView != null) webView.loadUrl("javascript:setStoreMapStatusPhp('1')");
        }
    }

	private void initUrl()
	{
		if(endpoint!=null&&endpoint.contains("/site/public"))
		{
			applicationRecUrl=endpoint.substring(0, endpoint.indexOf("/site/public"))+"/estores/Member/list/index?beginappi&navbar=channel2&endappi";
		}
	}

	/**
	 * Called from the cartCountAndMoney bridge on a background thread: refreshes the totals and,
	 * when the bottom cart bar is hidden, posts code 6 to myHandler from a new thread so
	 * showCartView runs on the main thread.
	 */
	public void doCartAnimation()
	{
		if(sessionId!=null)getCartCount();
		if(ll_app_cart.getVisibility()==View.GONE) new Thread(anmination).start();
	}

	/**
	 * Refreshes the totals without the slide-in animation.
	 */
	public void doCartCount()
	{
		if(sessionId!=null)getCartCount();
	}


	/**
	 * Posts code 6, which runs showCartView on the main thread; doCartAnimation starts it on its
	 * own thread.
	 */
	Runnable anmination=new Runnable() {
		@Override
		public void run() {
			Message message=new Message();
			message.what=6;
			myHandler.sendMessage(message);
		}
	};

	/**
	 * Slides the bottom cart bar into view over 2 s and schedules its hiding. Setting INVISIBLE
	 * first takes it out of GONE, so further calls here or in doCartAnimation do nothing while the
	 * slide runs.
	 */
	public void showCartView()
	{
		if(ll_app_cart!=null&&ll_app_cart.getVisibility()==View.GONE)
		{
			ll_app_cart.setVisibility(View.INVISIBLE);
			// The vertical offset goes from 150 px below its place to 0, with a mild overshoot of
			// tension 0.6.
			Animation translateAnimation = new TranslateAnimation(ll_app_cart.getLeft(), ll_app_cart.getLeft(),150,0);
			translateAnimation.setDuration(2000);
			translateAnimation.setInterpolator(new OvershootInterpolator(0.6f));
			ll_app_cart.startAnimation(translateAnimation);

			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					// Code 7 two seconds after the slide ends runs hideCartView, so the bar rests
					// for about 2 s before it starts leaving.
					ll_app_cart.setVisibility(View.VISIBLE);
					myHandler.sendEmptyMessageDelayed(7, 2000);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	/**
	 * Reverse of showCartView: slides the bar 150 px down over 2 s, then sets GONE, which lets the
	 * next doCartAnimation show it again.
	 */
	public void hideCartView()
	{
		if(ll_app_cart!=null&&ll_app_cart.getVisibility()==View.VISIBLE)
		{
			Animation translateAnimation = new TranslateAnimation(ll_app_cart.getLeft(), ll_app_cart.getLeft(),0,150);
			translateAnimation.setDuration(2000);
			translateAnimation.setInterpolator(new OvershootInterpolator(0.6f));
			ll_app_cart.startAnimation(translateAnimation);
			translateAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationStart(Animation animation) {
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					ll_app_cart.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}
			});
		}
	}

	/**
	 * Fetches cart quantity and total through Retrofit, whose callback runs on the main thread, so
	 * it writes the views directly. On failure, when isSuccess is false or when total is empty,
	 * the views keep their previous values; only the first item of total is shown.
	 */
	private void getCartCount()
	{
		CartCountRequest data=new CartCountRequest();
		restService.getCartMoneyAndCount(sessionId, data, new retrofit.Callback<CartCountAndMoneyResponse>() {
			@Override
			public void failure(RetrofitError error) {

			}

			@Override
			public void success(CartCountAndMoneyResponse countAndMoneyResponse, Response response) {
				if(countAndMoneyResponse.isSuccess)
				{
					CartCountAndMoneyResponse.Item  item_cart=null;
					if (countAndMoneyResponse.total.size()>0) {
						item_cart=countAndMoneyResponse.total.get(0);
						item_cart.coin="￥";
						// base_curr_id arrives as a number with a decimal part, and the text
						// before the first dot picks the currency sign. Example: "2.00" becomes
						// "2" and shows "US$", "3.0" shows "HK$"; a value without a dot, null, or
						// an unlisted code such as "5.0" keeps the preset "￥".
						String base_curr_id=item_cart.base_curr_id;
						if(base_curr_id!=null&&base_curr_id.contains("."))
							base_curr_id=base_curr_id.substring(0, base_curr_id.indexOf("."));
						else base_curr_id="";
						item_cart.base_curr_id=base_curr_id;
						if(base_curr_id.equals("1")) item_cart.coin="￥";
						else if(base_curr_id.equals("2")) item_cart.coin="US$";
						else if(base_curr_id.equals("3")) item_cart.coin="HK$";

						// The bar shows quantity and money; setCartCount also updates the badge on
						// the title bar.
						tv_cart_count1.setText(item_cart.qty);
						tv_cart_money.setText(item_cart.coin+" "+item_cart.price);
						setCartCount(item_cart.qty);
					}
				}
			}
		});
	}

	/**
	 * Shows the badge with the number and a short shake, or hides it for null, "" and "0". The
	 * shake moves 10 px left and back at 100 ms per run with 6 reversing repeats, so seven runs of
	 * about 700 ms in total.
	 */
	public void setCartCount(String number)
	{
		try {
			if(!"0".equals(number)&&number!=null&&!"".equals(number))
			{
				tv_cart_count.setVisibility(View.VISIBLE);
				tv_cart_count.setText(number);
				TranslateAnimation translateAnimation = new TranslateAnimation(0, -10, 0, 0);
				translateAnimation.setInterpolator(new OvershootInterpolator(1f));
				translateAnimation.setDuration(100);
				translateAnimation.setRepeatCount(6);
				translateAnimation.setRepeatMode(Animation.REVERSE);
				tv_cart_count.startAnimation(translateAnimation);
			}else{
				tv_cart_count.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Applies what the store pages rely on: JavaScript, DOM storage, geolocation, windows opened
	 * by script and file access, a fixed 100 percent text zoom so the system font scale does not
	 * change the layout, and no caching. AndroidMethod.setWebViewUA sets the user agent last.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setWebViewSettings()
	{
		WebSettings webSettings = webView.getSettings();
		webSettings.setBuiltInZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		webSettings.setUseWideViewPort(true);  
		webSettings.setLoadWithOverviewMode(true); 
		webSettings.setSavePassword(true);  
		webSettings.setSaveFormData(true);
		webSettings.setJavaScriptEnabled(true);  
		webSettings.setTextZoom(100);  /*文字大小*/

		// enable navigator.geolocation 
		webSettings.setGeolocationEnabled(true);
		webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		// enable Web Storage: localStorage, sessionStorage         
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setDomStorageEnabled(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setSupportZoom(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		AndroidMethod.setWebViewUA(activity,webView);
	}

	/**
	 * Volume keys adjust the music stream with the system volume panel and a click sound and are
	 * consumed; other keys except back go to the superclass. Back steps through WebView history,
	 * or runs jschange1.doJSChange and finishes; an exception on that path still finishes the
	 * screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
				return true;
			}
			if (keyCode != KeyEvent.KEYCODE_BACK) {
				return super.onKeyDown(keyCode, event);
			}

			if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {//点击返回按钮的时候判断有没有上一页
				re_map.setVisibility(View.GONE);
				webView.goBack(); //goBack()表示返回WebView的上一页面
				return true;
			}
			jschange1.doJSChange();

			activity.finish();
		} catch (Exception e) {
			e.printStackTrace();
			activity.finish();
		}

		// Reached after finish; returning false leaves the back event unconsumed.
		return false;

	}

	/**
	 * Gson target for the decoded JSON of getdingcameradata; the field names must match the JSON
	 * keys username and collectid.
	 */
	class UserMessage
	{
		public String username;
		public int collectid;
	}


	/**
	 * Reloads once when the last newView URL opened from here carried type=reload, so the page
	 * shows changes made in the child; type is then cleared.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onRestart() {
		video_webview=webView;
		if (type != null && "reload".equals(type)) {
			webView.reload();
			type = null;
		}
		super.onRestart();
	}

	/**
	 * Raised by openPackage before a meal-selection screen opens; onResume reloads the page once
	 * on return and lowers it.
	 */
	private boolean isWebToSelectMeal=false;
	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		// The session is re-read on each resume, so a login or domain change made in another
		// screen takes effect before the reloads below.
		video_webview=webView;
		initRestService();

		if(isWebToSelectMeal){
			isWebToSelectMeal=false;
			webView.reload();
		}

		// CommonField.needtorefresh asks for the page interrupted by a login redirect to be
		// reopened; gotoUrl holds it, and the flag is cleared whether or not gotoUrl was set.
		if(CommonField.needtorefresh)
		{
			if(gotoUrl!=null&&!gotoUrl.equals(""))
			{
				try {
					handleUrl(webView,gotoUrl,sessionId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			CommonField.needtorefresh=false;
		}

		try {
			// Asks the page to refresh its cart data through its getCartData function; a page
			// without that function is left unchanged.
			webView.loadUrl("javascript:getCartData()");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if(sessionId!=null)getCartCount();

		super.onResume();
	}


	@SuppressLint("NewApi")
	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reports WebCallBack("0","0") through AndroidMethod.webJsCallback with the timestamp and
	 * method name this screen was started with, asks the chat screen to refresh its unread counts,
	 * hides the WebView and removes this instance from the statics.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		WebCallBack data = new WebCallBack("0","0");
		AndroidMethod.webJsCallback(jsCallBackTimeStamp,jsMethodName,data);
		if (CommonField.chatNewActivity!=null)
			CommonField.chatNewActivity.callbackUnreadFromWeb();
		try {
			webView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		CommonField.activityList.remove(this);
		CommonField.cartListWebActivity=null;
		// getXY keeps a network location listener registered until it is replaced there or removed
		// here.
		if (xyLocationListener != null) {
			locationManager.removeUpdates(xyLocationListener);
		}
		if (CollectActivity.doneListener == this) CollectActivity.doneListener = null;
		if(CommonField.disCordActivity!=null)
			CommonField.disCordActivity.refreshPermissionBubble();
		super.onDestroy();
	}

	/**
	 * Builds endpoint, sessionId, root_url and the Retrofit service from SessionManager, and
	 * publishes endpoint and this activity as AndroidMethod.requestDomain and requestContext,
	 * which jobDone reads back. Without both an endpoint and a session id, root_url and
	 * restService keep their earlier values, null on the first call.
	 */
	public void initRestService()
	{
		session = new SessionManager(activity);
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint==null) {
			endpoint = CommonField.endpoint;
		}
		sessionId = session.getUserDetails().get("SessionId");
		AndroidMethod.requestDomain=endpoint;
		AndroidMethod.requestContext=activity;

		if(endpoint!=null&&sessionId!=null)
		{
			root_url=endpoint.substring(0,endpoint.indexOf("/bjmovie01/")+11);
			// the session id is sent with the requests, so it is kept out of the log
			restAdapter= new RestAdapter.Builder()
					.setLogLevel(RestAdapter.LogLevel.NONE)
					.setEndpoint(endpoint)
					.build();
			restService= restAdapter.create(WPService.class);
		}



		// Cached toast texts for the saveImage bridge.
		str_save_success=getString(R.string.Successfully_saved_to_the_album);
		str_failed=getString(R.string.Save_failed);
	}

	/**
	 * Shows the print dialog for a print action URL; its confirm hands the path of webtopdf.pdf in
	 * the private directory to doPdfPrint. Returns true so shouldOverrideUrlLoading consumes the
	 * URL and the WebView does not navigate.
	 */
	private boolean showPrintDialog(String url)
	{
		final PrintDialog printDialog = new PrintDialog(activity, url);
		printDialog.setOnConfirmListener(new PrintDialog.OnConfirmListener() {
			@Override
			public void confirm() {
				String pdfPath = AndroidMethod.getPrivateDir2().getAbsolutePath() + "/webtopdf.pdf";
				doPdfPrint(pdfPath);
			}
		});
		printDialog.setOnCancelListener(new PrintDialog.OnCancelListener() {
			@Override
			public void cancel() {
				printDialog.dismiss();
			}
		});
		printDialog.showDialog();
		return true;
	}

	/**
	 * Starts a system print job named "jobName"; MyPrintPdfAdapter reads the file at pdfPath, and
	 * the null attributes leave the print settings to the system dialog.
	 */
	private void doPdfPrint(String pdfPath)
	{
		PrintManager printManager = (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
		printManager.print("jobName", new MyPrintPdfAdapter(pdfPath), null);
	}

	private ProgressBar webView_pg;
	boolean isHasNet=false;
	private BarInfo barInfo;

	/**
	 * Opens the QR scanner; the getScanner bridge calls this and then closes the page.
	 */
	public void toScanActivity()
	{
		Intent intent = new Intent(activity, CaptureActivity.class);
		startActivity(intent);
	}
	private String str_save_success;
	private String str_failed;


	/**
	 * Opens a send link for the given number with the message URL-encoded, restricted to the
	 * com.whatsapp package; if that package is missing startActivity throws and the toast is
	 * shown. sendWhatsApp joins area code and number with no separator, and URLEncoder turns
	 * spaces into +.
	 */
	private void goWhatsapp(String phoneNunber,String msg)
	{
		try {
			PackageManager pm=activity.getPackageManager();
			Intent sendIntent =new Intent("android.intent.action.VIEW");
			String url="https://api.whatsapp.com/send?phone="+phoneNunber +"&text="+ URLEncoder.encode(msg, "UTF-8");
			sendIntent.setPackage("com.whatsapp");
			sendIntent.setData(Uri.parse(url));
			activity.startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "It seem like Whatsapp is not been installed",Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Opens a mail app through a mailto: SENDTO intent with one recipient; Html.fromHtml reduces
	 * the HTML body to plain text, and the toast is shown when no app takes the intent.
	 */
	private void goEmail(String emailAddress,String msg,String subject)
	{
		try {
			Intent t = new Intent(Intent.ACTION_SENDTO);
			t.setType("text/html");
			t.setData(Uri.parse("mailto:"));
			t.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress});
			t.putExtra(Intent.EXTRA_SUBJECT, subject);
			t.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(msg).toString());
			activity.startActivity(t);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, "沒調起本地郵箱",Toast.LENGTH_SHORT).show();
		}
	}

	private void goImageSelector(String path)
	{
		ArrayList<PageData> pageDatas=new ArrayList<PageData>();
		PageData pageData=new PageData();
		if(!path.contains("file:///"))
			path="file:///"+path;
		pageData.url=path;
		pageData.dataType= PageData.DataType.IMG;
		pageData.mime="image/jpg";
		pageDatas.add(pageData);
		Intent intent2=new Intent(activity, MediaPagerActivity.class);
		int pagePosition=0;
		intent2.putExtra("pagePosition", pagePosition);
		intent2.putExtra("noMenu", true);
		intent2.putExtra("pageDatas", pageDatas);
		startActivity(intent2);
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory returns
	 * null when the bytes are not an image.
	 */
	public Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Returns a location JSON for the page and stores it in msgStr. Fresh coordinates are read
	 * only when the network provider is on and a network is connected; in that case a missing fine
	 * or coarse location permission returns null. Otherwise, or when no last fix exists, the JSON
	 * carries the values already held in CommonField.
	 */
	public String getXY()
	{
		isHasNet=AndroidMethod.isNetworkConnected(this);
		if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)&&isHasNet)
		{
			// The listener ignores its callbacks; registering it keeps the network provider
			// producing fixes, so getLastKnownLocation below has recent data.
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
			if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			// The previous listener is removed before the new one is stored, so at most one
			// registration per instance is active; onDestroy removes the last one.
			if (xyLocationListener != null) {
				locationManager.removeUpdates(xyLocationListener);
			}
			xyLocationListener = locationListener;
			// Updates are requested at 1000 ms intervals with no minimum distance.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if(location!=null)
			{
				CommonField.locX = location.getLongitude();
				CommonField.locY = location.getLatitude();
				// The transform result is read as latitude at index 0 and longitude at index 1, so
				// index 1 goes to locX and index 0 to locY; isSuccess is raised once a fix was
				// used.
				double[] locationValue=MyUtils.transform(CommonField.locY,CommonField.locX);
				CommonField.locX=locationValue[1];
				CommonField.locY=locationValue[0];
				CommonField.isSuccess = 1;
			}
		}
		// Example result: {"isSuccess":1,"locX":1.5,"locY":2.5,"address":"..."}; the address text
		// is placed between the quotes as it stands.
		msgStr = "{\"isSuccess\":" + CommonField.isSuccess + ",\"locX\":" + CommonField.locX + ",\"locY\":" + CommonField.locY + ",\"address\":\"" + CommonField.address + "\"}";
		return msgStr;
	}

	/**
	 * 跳转到购物车列表（Cartlist.html）
	 */
	public void gotoCart() throws Exception
	{
		// Builds the cart list page from root_url and loads it through handleUrl, so the cookie is
		// written before the load.
		url_str=root_url+"estores/Home/Cart/Cartlist.html";
		handleUrl(webView,url_str,sessionId);
	}

	/**
	 * Runs the back button's handler: one step back in history, or leave the screen.
	 */
	public void closeCurrentPage()
	{
		iv_back.performClick();
	}

	/**
	 * Chrome client that grants page geolocation, drives the progress bar and the share menu
	 * state, and handles full-screen video.
	 */
	public class xWebChromeClient extends WebChromeClient {
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin,GeolocationPermissions.Callback callback) {
			// Geolocation is allowed for the asking origin without remembering the choice, since
			// retain is false, so the grant is given again on the next prompt.
			callback.invoke(origin, true, false);
			super.onGeolocationPermissionsShowPrompt(origin, callback);
		}
		private Bitmap xdefaltvideo;
		private View xprogressvideo;
		@Override
		public void onShowCustomView(View view, CustomViewCallback cb)
		{
			// The screen turns to landscape and the WebView is hidden before the check below, so a
			// second request while one view is showing is turned away with the first view kept.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			//全屏拦截   web 的view
			webView.setVisibility(View.GONE);
			if (xCustomView != null) {
				cb.onCustomViewHidden();
				return;
			}
			video_view.addView(view);
			xCustomView = view;
			xCustomViewCallback = cb;
			video_view.setVisibility(View.VISIBLE);
			// islandport is false while the custom view is showing and true again after
			// onHideCustomView.
			islandport = false;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The share item in the title popup is enabled only when progress reaches 100, and the
			// progress bar is hidden at that point.
			if (newProgress == 100) {
				webView_pg.setVisibility(View.GONE);
				if (titlePopup!=null) titlePopup.shareItemEnable = true;
			} else {
				webView_pg.setProgress(newProgress);
				if (titlePopup!=null) titlePopup.shareItemEnable = false;
			}
		}

		/**
		 * Removes the full-screen view, restores unspecified orientation and the WebView, then
		 * tells the WebView the custom view is gone; with no custom view showing it returns at
		 * once.
		 */
		@Override
		public void onHideCustomView() {
			if (xCustomView == null) {
				return;
			}
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			xCustomView.setVisibility(View.GONE);
			video_view.removeView(xCustomView);
			xCustomView = null;
			video_view.setVisibility(View.GONE);
			xCustomViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
			islandport = true;
		}

	}

	/**
	 * True while full-screen video is showing.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}



	/**
	 * Lets callers leave full-screen video through the same steps the chrome client uses.
	 */
	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	// 解析url中beginappi与endappi之间的参数
	private void getBarInfoFromUrl(String url,Boolean handleBarInfo)
	{
		// Decoding first lets an encoded marker such as %26endappi be found; if decoding throws,
		// the raw URL is parsed.
		try {
			url= URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
		}
		// A new BarInfo replaces the old one on each call, so a URL that matches none of the cases
		// below leaves type null and handleBarInfo draws its fallback layout.
		barInfo=new BarInfo();
		// The mall home page: .../estores/mall, .../estores/mall/ or .../estores/mall/index.html,
		// with an optional query and fragment; .../estores/mall/goods does not match. Such pages
		// get type home and their appi segment is not read.
		if(url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$"))
		{
			barInfo.type="home";
		} else if(url.contains("alipay.com")||url.contains("95516.com")||url.contains("paypal.com"))
		{
			// Pages on the payment hosts named in this check get the webPay bar, and their appi
			// segment is not read.
			barInfo.type="webPay";
		}else if(url.contains("beginappi&"))
		{
			// The segment starts after "beginappi&", which is 10 characters, and ends before
			// "&endappi", or at the end when that marker is absent. Example:
			// ...?beginappi&navbar=details&ico=a-b&showtitle=no&endappi gives
			// navbar=details&ico=a-b&showtitle=no, so type becomes details, hmAction holds navbar
			// and showtitle, and alIco holds a and b.
			int beginInt=url.indexOf("beginappi&")+10;
			int endInt=url.indexOf("&endappi");
			if(endInt==-1) endInt=url.length();
			// If "&endappi" occurs before the segment start, substring throws and the whole
			// decoded URL is parsed as pairs instead.
			try {
				url=url.substring(beginInt,endInt);
			} catch (Exception e) {
				e.printStackTrace();
			}
			ArrayList<String> actionStrList=new ArrayList<String>();
			if(url.contains("&"))
			{
				String[] strs=url.split("&");
				for (String string : strs) {
					actionStrList.add(string);
				}
			} else
			{
				actionStrList.add(url);
			}
			for (String actionStr : actionStrList) {
				// Pairs are split on =; a key with no value, such as flag in &flag&, is stored
				// with null, and for a=b=c only b is kept as the value.
				String[] strings=actionStr.split("=");
				// ico holds icon names separated by -, added to alIco in their order; other keys
				// go to hmAction.
				if(strings[0].equals("ico"))
				{
					String ico=strings[1];
					if(ico!=null&&ico.trim().length()>0)
					{
						if(ico.contains("-"))
						{
							for (String str : ico.split("-")) {
								barInfo.alIco.add(str);
							}
						}else
							barInfo.alIco.add(ico);
					}
				}else
				{
					if(strings.length<2)
					{
						barInfo.hmAction.put(strings[0], null);
					}else
					barInfo.hmAction.put(strings[0], strings[1]);
				}
			}

			// Without navbar the type is "default", which handleBarInfo treats like an unknown
			// type.
			if(barInfo.hmAction.get("navbar")!=null) barInfo.type=barInfo.hmAction.get("navbar");
			else barInfo.type="default";
		}

		// The bar is redrawn only when both the instance flag and the caller allow it;
		// onPageStarted asks for a redraw, while onPageFinished and the parse inside
		// shouldOverrideUrlLoading do not.
		if(doHandleBarInfo&&handleBarInfo) handleBarInfo(webView);
	}

	/**
	 * Sends the user to login and remembers where to return: the text after redirect= becomes
	 * firstPageUrl in the session, or "" when there is none. Example:
	 * .../site/public/?page=login&redirect=abc stores abc. isSetSessionCookie is cleared so the
	 * cookie counts as not yet written after login.
	 */
	public void startToLogin(String url)
	{
		isSetSessionCookie=false;
		int redirectIndex = url.indexOf("redirect=");
		String firstPageUrl = redirectIndex >= 0 ? url.substring(redirectIndex+"redirect=".length()) : "";
		session = new SessionManager(activity.getApplicationContext());
		session.setLoginToUrlToSession(firstPageUrl);//设置原始url;
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		intent.putExtra("from","CartListwebActivity");
		activity.startActivity(intent);
	}

	/**
	 * 设置cookie后加载解码后的url，需要登录时跳转到登录页
	 * */
	public void handleUrl(WebView wv,String params,String session) throws InterruptedException, UnsupportedEncodingException
	{
		// A non-blank URL gets the session cookie written for it first, in its raw, undecoded
		// form.
		if(params!=null&&params.trim().length()>0)
		{
			setSessionCookie(params);
			isSetSessionCookie=true;
		}
		// The URL is decoded once before use; a null params throws NullPointerException here.
		String url= URLDecoder.decode(params, "UTF-8");
		// A login page URL opens the native login instead of loading.
		if (url.contains("/site/public/?page=login")) {
			startToLogin(url);
		} else {
			// On the mall home page the stored session id is appended after ?, unless it is blank
			// or the literal PHPSESSID=null.
			if(url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$"))
			{
				String sessionId=this.session.getUserDetails().get("SessionId");
				if (sessionId!=null&&!sessionId.equals("PHPSESSID=null")&&sessionId.trim().length()>0)
					url+="?"+sessionId;
			}

			wv.loadUrl(url,extraHeaders);
		}
	}

	/**
	 * Rebuilds the title bar for barInfo.type. It first resets the city, logo, title, first-page
	 * search, middle area, scan, more, back, store type, close and share views to a baseline; then
	 * the branch for the type shows what it needs and, for most types, creates a fresh title popup
	 * with Home, QR code, Sharing and refresh items.
	 */
	public void handleBarInfo(WebView wv)
	{
		if(barInfo!=null)
		{
			// ll_search, ll_cart, ll_type, ll_record, ll_scan and ll_searchStore are not part of
			// this reset, so a branch that does not set them keeps their state from the previous
			// page.
			tv_city.setVisibility(View.GONE);
			iv_city.setVisibility(View.GONE);
			iv_logo.setVisibility(View.GONE);

			//title
			tv_title.setVisibility(View.GONE);
			ll_search_firstPage.setVisibility(View.GONE);
			//mid_linner
			mid_linner.setVisibility(View.GONE);
			ll_title.setVisibility(View.VISIBLE);
			//scan search
			iv_scan.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
			iv_back.setVisibility(View.GONE);
			ll_storetype.setVisibility(View.GONE);
			iv_divide.setVisibility(View.VISIBLE);
			ll_colse_detail.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			if(barInfo.type!=null&&barInfo.type.trim().length()>0)
			{

				//详情页面
				if (barInfo.type.equals("details"))
				{
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					ll_colse_detail.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_more.setVisibility(View.VISIBLE);
					ll_share.setVisibility(View.VISIBLE);

					// The fourth constructor argument differs between layouts and is handed to
					// WebViewWeiYingGouTitlePopup together with the caller name.
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,8,"CartListWebActivity");
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));

				} else if(barInfo.type.equals("close"))
				{
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					ll_colse_detail.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,9,"CartListWebActivity");
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}else if(barInfo.type.equals("webPay"))
				{
					// webPay keeps back and close but creates no popup, and ll_more stays hidden
					// from the reset.
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					ll_colse_detail.setVisibility(View.VISIBLE);
				}else if(barInfo.type.equals("details_2"))
				{
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.GONE);
					ll_colse_detail.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.GONE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,9,"CartListWebActivity");
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}else if(barInfo.type.equals("channel"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,2,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}else if(barInfo.type.equals("goods"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,3,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					iv_scan.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_more.setVisibility(View.VISIBLE);
					ll_share.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
					// Goods pages add a search item; the store pages below add search_in_store
					// instead.
					titlePopup.addAction(new ActionItem(activity, getString(R.string.search),R.drawable.xiala_down));

				}else if(barInfo.type.equals("stores_home"))
				{
					titlePopup=new WebViewWeiYingGouTitlePopup(activity,  -2,-2,10,"CartListWebActivity");
					iv_scan.setVisibility(View.GONE);
					ll_scan.setVisibility(View.GONE);
					ll_storetype.setVisibility(View.VISIBLE);
					ll_searchStore.setVisibility(View.GONE);
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_type.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					ll_share.setVisibility(View.GONE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.search_in_store),R.drawable.xiala_down));
				}else if(barInfo.type.equals("stores"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity, -2,-2,4,"CartListWebActivity");
					iv_scan.setVisibility(View.GONE);
					ll_scan.setVisibility(View.GONE);
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_storetype.setVisibility(View.VISIBLE);
					ll_searchStore.setVisibility(View.GONE);
					ll_type.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.search_in_store),R.drawable.xiala_down));
				} else if(barInfo.type.equals("channel2"))
				{
					// channel2 shows title and back, creates no popup and hides more and cart.
					tv_title.setVisibility(View.VISIBLE);
					iv_back.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.GONE);
					ll_more.setVisibility(View.GONE);
				}else if (barInfo.type.equals("member"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity,  -2,-2,5,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_record.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.GONE);
					// The record button loads applicationRecUrl built by initUrl; the listener is
					// set again each time a member page is drawn, replacing the previous one.
					btn_record.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								handleUrl(webView,applicationRecUrl,sessionId);
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					});
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}else if(barInfo.type.equals("search"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity, -2,-2,5,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					iv_scan.setVisibility(View.VISIBLE);
					ll_cart.setVisibility(View.VISIBLE);
					iv_cart.setImageResource(R.drawable.cart_old);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				} else if(barInfo.type.equals("vte"))
				{
					titlePopup= new WebViewWeiYingGouTitlePopup(activity, -2,-2,11,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_colse_detail.setVisibility(View.GONE);
					ll_type.setVisibility(View.GONE);
					ll_cart.setVisibility(View.GONE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}else
				{
					// Unknown types, including the "default" set when navbar is absent, share the
					// generic layout with back, title and the four-item popup.
					titlePopup= new WebViewWeiYingGouTitlePopup(activity, -2,-2,2,"CartListWebActivity");
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_colse_detail.setVisibility(View.GONE);
					ll_type.setVisibility(View.GONE);
					ll_cart.setVisibility(View.GONE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
				}
				// showtitle=no overrides the branch: the title is hidden and the close button
				// shown.
				String showtitle = barInfo.hmAction.get("showtitle");
				if(barInfo.hmAction.get("showtitle")!=null&&"no".equals(showtitle))
				{
					tv_title.setVisibility(View.GONE);
					ll_colse_detail.setVisibility(View.VISIBLE);
				}
				//没有navbar的时候
			}else
			{
				// A null or blank type, as left by a URL with no known pattern, gets the same
				// generic layout.
				titlePopup= new WebViewWeiYingGouTitlePopup(activity, -2,-2,2,"CartListWebActivity");
				iv_back.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				ll_colse_detail.setVisibility(View.GONE);
				ll_type.setVisibility(View.GONE);
				ll_cart.setVisibility(View.GONE);
				ll_more.setVisibility(View.VISIBLE);
				titlePopup.addAction(new ActionItem(activity, getString(R.string.Home),R.drawable.xiala_down));
				titlePopup.addAction(new ActionItem(activity, getString(R.string.QR_ocde),R.drawable.xiala_down));
				titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing),R.drawable.xiala_down));
				titlePopup.addAction(new ActionItem(activity, getString(R.string.refresh),R.drawable.xiala_down));
			}
		}

		// The ad container is initialised on each call, so it is set up again whenever the bar is
		// redrawn.
		FrameLayout fl=(FrameLayout)findViewById(R.id.ad_view_container_weiyinggou);
		AndroidMethod.initAdView(activity,fl,null);
	}

	/**
	 * Opens customer-service chat with the target user and subject from the URL; the icon and own
	 * user id come from the session, and CLEAR_TOP clears screens above a chat screen already in
	 * the task.
	 */
	private void goChat(String appid,String userid,String htmlContent)
	{
		String Icon = session.getUserDetails().get("ICON");
		String idUser = session.getUserDetails().get("IdUser");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity,ChatActivity.class);
		intent.putExtra("to", userid);
		intent.putExtra("icon",Icon);
		intent.putExtra("actionbar_name", "客服");
		intent.putExtra("appid", appid);
		intent.putExtra("userid", idUser);
		intent.putExtra("htmlContent", htmlContent);
		intent.putExtra("fromweiyinggou","fromweiyinggou");
		intent.putExtra("customer_flag", "DOING");//session flag
		activity.startActivity(intent);
	}

	private Boolean isFirstLoad=true;
	/**
	 * Raised by handleUrl after it writes the cookie and cleared by startToLogin.
	 */
	private Boolean isSetSessionCookie=false;
	public Boolean islandport=true;
	CookieSyncManager csm;
	CookieManager cookieManager;
	private class LoadWebViewTask extends AsyncTask<Void, Void, Void>
	{
		public String url;
		@Override
		protected void onPreExecute() {
			CookieSyncManager.createInstance(activity);
			setCookieManager();
			cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			String cookie= "PHPSESSID="+session.getUserDetails().get("SessionId");
			String host="";
			if (endpoint!=null) {
				host=endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];
			}
			String cookie2="PHPSESSID="+session.getUserDetails().get("SessionId")+";domain="+host+";path=/";
			AndroidMethod.clearCookies(activity,0);
			super.onPreExecute();
		}
		@Override
		protected Void doInBackground(Void... params) {
			try {
				Thread.currentThread();
				Thread.sleep(4000);
			} catch (Exception e) {
			}  
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
				try
				{
					if(!isSetSessionCookie)
					{
						String cookie = "PHPSESSID=" + session.getUserDetails().get("SessionId")+";domain=;path=/";
						cookieManager.setCookie(url, cookie);
						CookieSyncManager.getInstance().sync();
						cookieManager.setCookie(url, cookie);
						CookieSyncManager.getInstance().sync();
					}

					webView.loadUrl(url,extraHeaders);
					isSetSessionCookie=true;
					isFirstLoad=false;
				}catch (Exception e) {
				}
			super.onPostExecute(result);
		}

	}
	/**
	 * Installs MyCookieManager as the process-wide default java.net CookieHandler, used by
	 * HttpURLConnection-based requests, and creates the WebView CookieSyncManager instance that
	 * sync needs.
	 */
	private void setCookieManager(){
		CookieSyncManager.createInstance(this);
		CookieHandler.setDefault(new MyCookieManager());
	}
	/**
	 * Plain java.net.CookieManager that stores response cookies through the superclass.
	 */
	private class MyCookieManager extends java.net.CookieManager{
		@Override
		public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
			super.put(uri, responseHeaders);
		}
	}
	/**
	 * Writes PHPSESSID, PHPUSERID, domain and path for url into the WebView cookie store and syncs
	 * it; without an endpoint it returns before writing.
	 */
	private void setSessionCookie(String url) throws InterruptedException {
		setCookieManager();
		CookieManager.getInstance().setAcceptCookie(true);
		String cookie= "PHPSESSID="+session.getUserDetails().get("SessionId");
		String host="";
		if (endpoint!=null) {
			host=endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];
		}
		else{
			return;
		}

		String cookie2="PHPSESSID="+session.getUserDetails().get("SessionId")+";PHPUSERID="+session.getUserDetails().get("IdUser")+";domain="+host+";path=/";
		csm = CookieSyncManager.createInstance(activity);
		CookieManager.getInstance().setCookie(url, cookie2);
		csm.sync();
	}

	/**
	 * Called after a successful login: re-reads the session and loads the page saved under
	 * firstPageUrl. Exceptions, such as from a null firstPageUrl, are swallowed and the current
	 * page stays.
	 */
	public void handleFromLogin()
	{
		try {
			sessionId="PHPSESSID="+session.getUserDetails().get("SessionId");
			String firstPageUrl = session.getUserDetails().get("firstPageUrl");
			initRestService();
			Boolean isSetSessionCookie=this.isSetSessionCookie;
			handleUrl(webView,firstPageUrl,sessionId);
		} catch (Exception e) {
		}
	}

	/**
	 * Bridge window.stopProgressDialog: lets the page dismiss the waiting dialog itself.
	 */
	public class StopProgressDialogInterface
	{
		@JavascriptInterface
		public void gotoStopProgressDialog()
		{
			waitDialog.stopProgressDialog();
		}
	}
	/**
	 * Bridge window.cartCountAndMoney: the page calls it after a cart change; the first method
	 * also animates the bottom cart bar.
	 */
	public class CartCountAndMoney
	{
		@JavascriptInterface
		public void getCartCountAndMoney()
		{
			doCartAnimation();
		}
		@JavascriptInterface
		public void getCartCount()
		{
			doCartCount();
		}
	}
	/**
	 * Bridge methods exposed under showLocation, showQr, showMedia, handleclock and posApi; they
	 * run on a WebView background thread, and several of them hand UI work to the handlers or
	 * runOnUiThread.
	 */
	final class JsHandler
	{
		/**
		 * Reloads video_webview on the main thread; that is another instance's WebView if one was
		 * resumed later.
		 */
		@JavascriptInterface
		public void doWebViewReload()
		{
			if (video_webview!=null) {
				runOnUiThread(() -> video_webview.reload());
			}
		}
		/**
		 * Opens the scanner in POS add-goods mode for the given store.
		 */
		@JavascriptInterface
		public void get_app_barcode(int stores_id)
		{
			Intent intent=new Intent(CartListWebActivity.this, CaptureActivity.class);
			intent.putExtra("isPOSAddGoods", true);
			intent.putExtra("stores_id", stores_id);
			startActivity(intent);
		}
		/**
		 * Switches the main screen to the work tab in list view and closes the stacked screens
		 * through WorkUitls.finishSomeActivity; returns at once when the main chat screen is not
		 * set.
		 */
		@JavascriptInterface
		public void gotoappunread_task()
		{
			if(CommonField.chatNewActivity==null ) return;
			TaskPreferences mTaskPreferences = TaskPreferences.getInstance(CommonField.chatNewActivity);
			mTaskPreferences.putLastestView(WorkUitls.FeaturesType.LIST);
			mTaskPreferences.putMenuSelectType();
			if ( CommonField.workAssignedFrangmetTest!=null) {
				if (CommonField.workAssignedFrangmetTest.isHidden()) AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.WORK);
				CommonField.workAssignedFrangmetTest.gotoappunread_task();
				WorkUitls.finishSomeActivity(CartListWebActivity.this);
			}
			else {
				WorkUitls.finishSomeActivity(CartListWebActivity.this);
				AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.WORK);
			}
		}

		/**
		 * Opens notification list 0 on the main screen's notify tab, clicking the tab first when
		 * the fragment is hidden, then closes the stacked screens.
		 */
		@JavascriptInterface
		public void gotoappunread_msg()
		{
			if(CommonField.chatNewActivity==null ) return ;
			if (CommonField.systemNewsFragment!=null) {
				if (CommonField.systemNewsFragment.isHidden()) AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.NOTIFY);

				CommonField.systemNewsFragment.gotoappunread_msg(0);
			}
			else {
				AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.NOTIFY);
			}
			WorkUitls.finishSomeActivity(CartListWebActivity.this);
		}
		/**
		 * Same as gotoappunread_msg with list 13; when the fragment does not exist yet, 13 is left
		 * in SystemNewsFragment.typeTemp before the tab click.
		 */
		@JavascriptInterface
		public void gotoapp_aite()
		{
			if(CommonField.chatNewActivity==null ) return ;
			if (CommonField.systemNewsFragment!=null) {
				if (CommonField.systemNewsFragment.isHidden()) AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.NOTIFY);

				CommonField.systemNewsFragment.gotoappunread_msg(13);
			}
			else {
				SystemNewsFragment.typeTemp=13;
				AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.NOTIFY);

			}
			WorkUitls.finishSomeActivity(CartListWebActivity.this);
		}

		@JavascriptInterface
		public void gotoapp_current_message(String news_id)
		{
			SystemNewsUtils.onWebNewsClick(CartListWebActivity.this,news_id);
		}

		/**
		 * video and voice open the matching player with the file path; image starts nothing, and a
		 * null mime_type throws inside the try and is only logged.
		 */
		@JavascriptInterface
		public void playMedia(String mime_type,String file_path)
		{
			try {
				Intent intent = new Intent();
				if(mime_type.equals("image"))
				{

				}else if(mime_type.equals("video"))
				{
					intent.setClass(activity, VideoViewActivity.class);
					intent.putExtra("videourl",file_path);
					activity.startActivity(intent);
				}else if(mime_type.equals("voice"))
				{
					intent.setClass(activity, AudioViewActivity.class);
					intent.putExtra("audiourl",file_path);
					activity.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Opens a native screen chosen by flag with fields from json and returns "1" to the page.
		 * A user who is not logged in goes to login instead. Flags "1" and "3" open the
		 * nearby-shop list, by tag or by store and location, "2" the product screen, and "4" the
		 * new product screen with category_id1.
		 */
		@JavascriptInterface
		public String AppGetWebProductApi(String json, String flag)
		{
			System.out.println(json);
			if(!session.isUserLoggedIn())
			{
				Intent intent=new Intent();
				intent.putExtra("from","CartListwebActivity");
				intent.setClass(activity, LoginActivity.class);
				startActivity(intent);
				return "1";
			}
			if (flag != null && flag.trim().length() > 0)
			{
				Gson gson = new Gson();
				Intent intent = new Intent();
				if ("1".equals(flag))
				{
					TagBean tagBean = gson.fromJson(json, TagBean.class);
					intent.setClass(activity, ShopNearByActivity.class);
					intent.putExtra("region_id", tagBean.region_id);
					intent.putExtra("tag_id", tagBean.tag_id);
					intent.putExtra("taggroupid", tagBean.taggroupid);
				} else if ("2".equals(flag))
				{
					ProductBean productBean = gson.fromJson(json, ProductBean.class);
					intent.setClass(activity, ProductActivity.class);
					String stores_id = productBean.getStores_id();
					String sx_status = productBean.getSx_status();
					String index = productBean.getIndex();
					String getDomUrl = productBean.getGetDomUrl();
					String getDomTitle = productBean.getGetDomTitle();
					String getDomSubtitle = productBean.getGetDomSubtitle();
					String getDomImg = productBean.getGetDomImg();
					intent.putExtra("stores_id", stores_id);
					intent.putExtra("sx_status", sx_status);
					intent.putExtra("index", index);
					intent.putExtra("getDomUrl", getDomUrl);
					intent.putExtra("getDomTitle", getDomTitle);
					intent.putExtra("getDomSubtitle", getDomSubtitle);
					intent.putExtra("getDomImg", getDomImg);
				}
				else if ("3".equals(flag))
				{
					FDBean fdBean = gson.fromJson(json, FDBean.class);
					intent.setClass(activity, ShopNearByActivity.class);
					intent.putExtra("stores_id", fdBean.stores_id);
					intent.putExtra("location_id", fdBean.location_id);
				}else if ("4".equals(flag))
				{
					ProductBean productBean = gson.fromJson(json, ProductBean.class);
					intent.setClass(activity, ProductNewActivity.class);
					String stores_id = productBean.getStores_id();
					String sx_status = productBean.getSx_status();
					String category_id1 = productBean.getCategory_id1();
					String index = productBean.getIndex();
					String getDomUrl = productBean.getGetDomUrl();
					String getDomTitle = productBean.getGetDomTitle();
					String getDomSubtitle = productBean.getGetDomSubtitle();
					String getDomImg = productBean.getGetDomImg();
					intent.putExtra("stores_id", stores_id);
					intent.putExtra("sx_status", sx_status);
					intent.putExtra("category_id1", category_id1);
					intent.putExtra("index", index);
					intent.putExtra("getDomUrl", getDomUrl);
					intent.putExtra("getDomTitle", getDomTitle);
					intent.putExtra("getDomSubtitle", getDomSubtitle);
					intent.putExtra("getDomImg", getDomImg);
				}
				startActivity(intent);
			}
			return "1";
		}

		@JavascriptInterface
		public void getScanner()
		{
			toScanActivity();
			activity.finish();
		}
		@JavascriptInterface
		public void clickOnMap(String json)
		{
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = json;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void gotoappusermsg(String usermsg_id)
		{
			AndroidMethod.clickSystemNews(CartListWebActivity.this,usermsg_id);
		}

		/**
		 * Runs getXY on the bridge thread and returns its JSON synchronously, or null when a
		 * location permission is missing.
		 */
		@JavascriptInterface
		public String getLocation()
		{
			return getXY();
		}

		@JavascriptInterface
		public String getScopeid()
		{
			return CommonField.scopeid;
		}

		/**
		 * Called by the script onPageFinished injects with document.title; the title is stored
		 * here and myHandler applies it to tv_title on the main thread.
		 */
		@JavascriptInterface
		public void changeTitle(String title)
		{
			try {
				Log.d("HTML", title);
				CartListWebActivity.this.title=title;
				Message msg = new Message();
				msg.what = CHANGETITLE;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		// 分享动态分享获得标题
		@JavascriptInterface
		public void getFenxiangTittle(String tittle)
		{
			// Stores the share title; this and the three callbacks below answer the scripts
			// myHandler injects for code 8.
			htmlTittle=tittle;
		}

		// 分享获得内容
		@JavascriptInterface
		public void getFenxiangContext(String context)
		{
			htmlContext=context;
		}
		// 获得分享图片后打开分享
		@JavascriptInterface
		public void getFenxiangUrl(String url)
		{
			// The image callback answers the last of the four scripts, so it opens the share
			// screen after title, subtitle and page link have arrived; a value whose element is
			// missing in the page stays "" from the reset.
			htmlImageUrl = url;
			showShare(from);
		}

		// 分享获得页面链接
		@JavascriptInterface
		public void getFenxiangHtmlUrl(String url)
		{
			htmlFenXiangurl = url;
		}

		/**
		 * Event share: stores title and event details, sets from to "php" for flag "1" and "app"
		 * otherwise, then posts code 8 so the page's share fields are collected and the share
		 * screen opens.
		 */
		@JavascriptInterface
		public void getAppSharePublicevent(String shareTitle,String flag,String url,String img,
										   String tittle, String startime, String city, String street,String event_id)
		{
			shareTittle=shareTitle;
			jsCallBackType=flag;
			eventTitle = tittle;
			eventUrl=url;
			imgUrl=img;
			eventTime= startime;
			eventpeventid=event_id;
			// City and street are joined with no separator, so "A" and "B" give "AB".
			eventaddress=city+street;
			if ("1".equals(jsCallBackType))
				from="php";
			else
				from="app";
			Message msg = new Message();
			msg.what = 8;
			myHandler.sendMessage(msg);


		}

		/**
		 * Page share without event details: clears the event fields, then follows the same path as
		 * getAppSharePublicevent.
		 */
		@JavascriptInterface
		public void getAppShare(String shareTitle,String flag)
		{
			shareTittle=shareTitle;
			jsCallBackType=flag;
			eventTitle = "";
			eventUrl="";
			imgUrl="";
			eventTime= "";
			eventpeventid="";
			eventaddress="";
			if ("1".equals(jsCallBackType))
				from="php";
			else
				from="app";
			Message msg = new Message();
			msg.what = 8;
			myHandler.sendMessage(msg);
		}

		// 保存得到的页面地址
		@JavascriptInterface
		public void getStoresCategory(String Url)
		{
			try {
				Log.d("HTML", Url);
				tempUrl = Url.substring(Url.indexOf("/bjmovie01/")+11);
				tempUrl = root_url+tempUrl;
				storesCategoryUrl = tempUrl;
				Message msg = new Message();
				msg.what = STORECATEGORY;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		/**
		 * Same rebasing as getStoresCategory, stored in storesSearchUrl for the ll_type button.
		 */
		@JavascriptInterface
		public void getStoresSearch(String Url)
		{
			try {
				Log.d("HTML", Url);
				tempUrl = Url.substring(Url.indexOf("/bjmovie01/")+11);
				tempUrl = root_url+tempUrl;
				storesSearchUrl=tempUrl;
				Message msg = new Message();
				msg.what = STORESSEARCH;
				myHandler.sendMessage(msg);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		/**
		 * Order total and order number from the page, kept for the payment checks in checked and
		 * checked2.
		 */
		@JavascriptInterface
		public void getGoodsSumPrice(String goodsSumPrice)
		{
			CartListWebActivity.this.goodsSumPrice=goodsSumPrice;
		}
		@JavascriptInterface
		public void getDing(String goodsOrderNum)
		{
			CartListWebActivity.this.goodsOrderNum=goodsOrderNum;
		}

		/**
		 * Returns ClockInUtil's clock-in data for this WebView to the page synchronously.
		 */
		@JavascriptInterface
		public String getdingclockdata()
		{
			return ClockInUtil.getInstance(activity).requestClockin(webView);
		}

		/**
		 * Opens the location picker in getdingmapdata mode, seeded with CommonField's coordinates
		 * as "locX locY".
		 */
		@JavascriptInterface
		public void getdingmapdata()
		{
			Intent intent = new Intent(CartListWebActivity.this, LocationActivity.class);
			intent.putExtra("flag","getdingmapdata");
			intent.putExtra("xy",CommonField.locX+" "+CommonField.locY);
			startActivity(intent);
		}

		/**
		 * Decodes the URL-encoded JSON into AddressBean and opens the map at "locx locy"; when a
		 * title exists the description is title, a full-width comma, then address. A decoding
		 * failure opens no map.
		 */
		@JavascriptInterface
		public void getmapfromxy(String _mapString)
		{
			try {
				String mapString = URLDecoder.decode(_mapString, "UTF-8");
				Gson gson = new Gson();
				AddressBean mapData = gson.fromJson(mapString, AddressBean.class);
				String description = mapData.address;
				if(mapData.title!=null&&mapData.title.trim().length()!=0)
				{
					description=mapData.title+"，"+mapData.address;
				}
				AndroidMethod.goToMap(CartListWebActivity.this,mapData.locx+" "+mapData.locy,null,description);
			} catch (UnsupportedEncodingException e) {
			}
		}

		/**
		 * Opens the camera screen for a clock-in photo when the camera permission, request code 7,
		 * is granted; collectid is passed as a string and username as it is. If the JSON cannot be
		 * URL-decoded the camera opens without these extras.
		 */
		@JavascriptInterface
		public void getdingcameradata(String jsonObj)
		{
			permissionOK = PermissionTest.isPermissionsAllGranted(activity, PermissionTest.Action.camera, 7);
			if (permissionOK) {
				//进行后续打开camera操作
				Activity activity = CartListWebActivity.this;
				Intent intent = new Intent(CartListWebActivity.this, TakePhotoActivity.class);
				Gson gson = new Gson();
				try {
					UserMessage item = gson.fromJson(URLDecoder.decode(jsonObj, "UTF-8"), UserMessage.class);
					intent.putExtra("collectId", "" + item.collectid);
					intent.putExtra("clockUserName", item.username);
				} catch (UnsupportedEncodingException e) {
				}
				startActivity(intent);
			}
		}

		/**
		 * Lets the page close this screen.
		 */
		@JavascriptInterface
		public void closenewwebview()
		{
			finish();
		}

		/**
		 * The store id arrives as text and is parsed with Integer.parseInt, so a non-numeric value
		 * throws before a message is posted; the promotion id goes on as a string, and code 5
		 * opens the email member picker.
		 */
		@JavascriptInterface
		public void setMassEmail2(String stores_id, int promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertRequest data=new EmailInsert.EmailInsertRequest();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			msg.what=5;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * As setMassEmail2, posting code 6 for the messaging-app picker.
		 */
		@JavascriptInterface
		public void setMassWhatsApp(String stores_id, int promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertRequest data=new EmailInsert.EmailInsertRequest();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			msg.what=6;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * As setMassWhatsApp, posting code 7 for the project picker; the first argument fills
		 * stores_id.
		 */
		@JavascriptInterface
		public void setMassProjectWhatsApp(String stores_id, int promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertRequest data=new EmailInsert.EmailInsertRequest();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			msg.what=7;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * Code 8 with a store id; the 2 variant also carries promotion_type, and the project
		 * variants below fill project_id instead.
		 */
		@JavascriptInterface
		public void getPromotionNotSent(String stores_id, String promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=promotionid;
			msg.what=8;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionNotSent2(String stores_id, String promotionid,int promotion_type)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			data.promotion_type=promotion_type;
			msg.what=8;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionProjectNotSent(String project_id, String promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.project_id=Integer.parseInt(project_id);
			data.promotionid=promotionid;
			msg.what=8;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionProjectNotSent2(String project_id, String promotionid,int promotion_type)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.project_id=Integer.parseInt(project_id);
			data.promotionid=promotionid;
			data.promotion_type=promotion_type;
			msg.what=8;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * Code 9 counterparts of the NotSent methods, opening the list of members already sent to.
		 */
		@JavascriptInterface
		public void getPromotionHasBeenSent(String stores_id, String promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=promotionid;
			msg.what=9;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionHasBeenSent2(String stores_id, String promotionid,int promotion_type)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			data.promotion_type=promotion_type;
			msg.what=9;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionProjectHasBeenSent2(String project_id, String promotionid,int promotion_type)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.project_id=Integer.parseInt(project_id);
			data.promotionid=promotionid;
			data.promotion_type=promotion_type;
			msg.what=9;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void getPromotionProjectHasBeenSent(String project_id, String promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProject2Request data=new EmailInsert.EmailInsertStoreProject2Request();
			data.project_id=Integer.parseInt(project_id);
			data.promotionid=promotionid;
			msg.what=9;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * Posts code 10 so the member share dialog opens on the main thread.
		 */
		@JavascriptInterface
		public void getStoresMemberShare(String store_id,String memappid,String fullname,String phone,String belongings_selfkeep)
		{
			Message msg=Message.obtain();
			MemberShare memberShare=new MemberShare();
			memberShare.store_id=store_id;
			memberShare.memappid=memappid;
			memberShare.fullname=fullname;
			memberShare.phone=phone;
			memberShare.belongings_selfkeep=belongings_selfkeep;
			msg.what=10;
			msg.obj=memberShare;
			handler.sendMessage(msg);
		}

		/**
		 * Posts code 11; both ids arrive as numbers.
		 */
		@JavascriptInterface
		public void setMassProjectAppUser(int project_id, int promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProjectRequest data=new EmailInsert.EmailInsertStoreProjectRequest();
			data.project_id=project_id;
			data.promotionid=""+promotionid;
			msg.what=11;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * Posts code 12; the store id is parsed from text.
		 */
		@JavascriptInterface
		public void setMassStoresAppUser(String stores_id, int promotionid)
		{
			Message msg=Message.obtain();
			EmailInsert.EmailInsertStoreProjectRequest data=new EmailInsert.EmailInsertStoreProjectRequest();
			data.stores_id=Integer.parseInt(stores_id);
			data.promotionid=""+promotionid;
			msg.what=12;
			msg.obj=data;
			handler.sendMessage(msg);
		}

		/**
		 * Saves a Base64 image from the page to the gallery; on success it shows the picture in
		 * the media pager with a saved toast, otherwise a failure toast.
		 */
		@JavascriptInterface
		public void saveImage(String baseImage,String imageName)
		{
			Bitmap bmp = AndroidMethod.stringtoBitmap(baseImage);
			String path=AndroidMethod.saveImageToPic(activity,bmp,imageName);
			if(path!=null&&path.length()>0)
			{
				goImageSelector(path);
				Toast.makeText(activity, str_save_success, Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(activity, str_failed, Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * The argument order differs from goEmail, which takes the message before the subject.
		 */
		@JavascriptInterface
		public void sendEmailClient(String emailAddress, String subject, String msg)
		{
			goEmail(emailAddress, msg, subject);
		}

		/**
		 * Area code and number are concatenated before goWhatsapp builds the link.
		 */
		@JavascriptInterface
		public void sendWhatsApp(String areaCode, String phone, String msg)
		{
			goWhatsapp(areaCode + phone, msg);
		}

		/**
		 * Posts code 13 with name and text for the share dialog.
		 */
		@JavascriptInterface
		public void getAppCopyShare(String fullname, String belongings_selfkeep)
		{
			Message msg=Message.obtain();
			MemberShare memberShare=new MemberShare();
			memberShare.fullname=fullname;
			memberShare.belongings_selfkeep=belongings_selfkeep;
			msg.what=13;
			msg.obj=memberShare;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void AppGetWebVillageStoresIndexApi(String json)
		{

		}

		@JavascriptInterface
		public void showStoreMarkerOnMap(int storeid, double locX,double locY)
		{
		}
	}

	private void registBroadcast()
	{
		//注册广播管理者
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.web");
		broadcastManager.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				try {
					String from=intent.getStringExtra("from");
					if (from.equals("webview")) {
						Boolean web = intent.getBooleanExtra("web", true);
						if (!web) {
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
		}, intentFilter);

	}

	/**
	 * Main-thread handler for UI work requested from bridge threads and from the cart runnable.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CHANGETITLE:
					// An empty or null title falls back to the loading text.
					if (title != null && !"".equals(title))
					{
						tv_title.setText(title);
					}else
					{
						tv_title.setText(activity.getString(R.string.loading));
					}
					tv_title.setTextColor(Color.BLACK);
					break;
				case STORECATEGORY:
					break;
				case STORESSEARCH:
					break;
				case IN_PAYPAL_PAGE:
					Toast.makeText(activity, "no support", Toast.LENGTH_SHORT).show();
					break;
				case 6:
					showCartView();
					break;
				case 7:
					hideCartView();
					break;
				// Share step: clears the stored share fields, then asks the page for the values of
				// its getDomTitle, getDomSubtitle, getDomUrl and getDomImg elements; the answers
				// return through the showLocation bridge in that order, and the last one opens the
				// share screen.
				case 8:
					shareTittle="";
					htmlTittle="";
					htmlContext="";
					htmlImageUrl="";
					webView.loadUrl("javascript:window.showLocation.getFenxiangTittle(document.getElementById(\"getDomTitle\").value);");
					webView.loadUrl("javascript:window.showLocation.getFenxiangContext(document.getElementById(\"getDomSubtitle\").value);");
					webView.loadUrl("javascript:window.showLocation.getFenxiangHtmlUrl(document.getElementById(\"getDomUrl\").value);");
					webView.loadUrl("javascript:window.showLocation.getFenxiangUrl(document.getElementById(\"getDomImg\").value);");

					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Opens the cart popup under the title bar and dims this window to 0.8 alpha when endpoint and
	 * session id exist, otherwise the login screen.
	 */
	public void showCartPopuWindow(){
		if(endpoint!=null&& sessionId!=null)
		{
			tv_map.setVisibility(View.VISIBLE);
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			mScreenWidth = wm.getDefaultDisplay().getWidth();
			mScreenHeight = wm.getDefaultDisplay().getHeight();
			getwebViewPopupWindow();
			// The x offset centres the popup: a 1080 px wide screen and a 1000 px popup give (1080
			// - 1000) / 2 = 40.
			webViewpopupWindow.showAsDropDown(title_weiyinggou,(mScreenWidth-popu_width)/2, 0);
			WindowManager.LayoutParams params = activity.getWindow().getAttributes();
			params.alpha = 0.8f;
			activity.getWindow().setAttributes(params);

		}else
		{
			Intent intent = new Intent();
			intent.setClass(activity,LoginActivity.class);
			activity.startActivity(intent);
		}
	}

	/**
	 * A popup still open is dismissed before a new one is built; its dismiss listener restores
	 * full alpha, and showCartPopuWindow dims the window again afterwards.
	 */
	private void getwebViewPopupWindow(){
		if(null!=webViewpopupWindow){
			webViewpopupWindow.dismiss();
			webViewpopupWindow = null;
			initWebViewPopupwidow();
		}else{
			initWebViewPopupwidow();
		}
	}

	/**
	 * Builds the popup: a WebView sized to the screen width minus 20 dp that loads the cart page,
	 * a close icon, and a dismiss listener that undoes the dimming.
	 */
	@SuppressLint("ClickableViewAccessibility")
	private void initWebViewPopupwidow(){
		view_popu = View.inflate(activity, R.layout.cash_coupon_popupwindow, null);
		WebView popup_webView = (WebView) view_popu.findViewById(R.id.popup_webView);
		ImageView mImageView_close = (ImageView)view_popu.findViewById(R.id.mImageView_close);
		mImageView_close.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		mImageView_hight = mImageView_close.getMeasuredHeight();

		mImageView_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				if (webViewpopupWindow != null && webViewpopupWindow.isShowing()) {
					webViewpopupWindow.dismiss();
					webViewpopupWindow = null;
				}
			}

		});
		popup_webView.getLayoutParams().width=mScreenWidth-AndroidMethod.dip2px(activity, 20f);
		popup_webView.clearCache(true);
		popup_webView.loadUrl(CommonField.hostRoot+"/statichtml/bjmovie01/estores/Cart/newcart",extraHeaders);
		setPopuWebViewSetting(popup_webView);
		popup_webView.setWebViewClient(new PopupWindowWebViewClient());
		// Long presses are consumed so the page shows no text selection or context menu.
		popup_webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				return true;
			}
		});
		// Focusable popup with wrap-content size; the content is measured once so
		// showCartPopuWindow can centre it by popu_width.
		webViewpopupWindow = new PopupWindow(view_popu, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT, true);
		webViewpopupWindow.getContentView().measure(0, 0);
		popu_width=webViewpopupWindow.getContentView().getMeasuredWidth();
		// A background drawable is set so touches outside the popup can dismiss it.
		webViewpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		webViewpopupWindow.setAnimationStyle(R.style.AnimHead_popup);

		// A touch that reaches the popup's root view also dismisses it; returning false lets the
		// touch continue.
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
		/*
		 * 对PopupWindow的关闭监听 主要处理background的透明度
		 */
		webViewpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Restores full window alpha and hides tv_map, undoing what showCartPopuWindow
				// set.
				WindowManager.LayoutParams params = activity.getWindow().getAttributes(); 
				params.alpha = 1f; 
				activity.getWindow().setAttributes(params);
				tv_map.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Same settings as setWebViewSettings for the popup WebView, without the built-in zoom control
	 * setting and the custom user agent.
	 */
	private void setPopuWebViewSetting(WebView popup_webView) {
		WebSettings popup_webSettings = popup_webView.getSettings(); 
		popup_webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);  
		popup_webSettings.setUseWideViewPort(true);  
		popup_webSettings.setLoadWithOverviewMode(true); 
		popup_webSettings.setSavePassword(true);  
		popup_webSettings.setSaveFormData(true);
		popup_webSettings.setJavaScriptEnabled(true);  

		// enable navigator.geolocation 
		popup_webSettings.setGeolocationEnabled(true);
		popup_webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");

		// enable Web Storage: localStorage, sessionStorage         
		popup_webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		popup_webSettings.setDomStorageEnabled(true);
		popup_webSettings.setTextZoom(100);  /*文字大小*/
		popup_webSettings.setPluginState(WebSettings.PluginState.ON);
		popup_webSettings.setDefaultTextEncodingName("utf-8");
		popup_webSettings.setSupportZoom(true);
		popup_webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		popup_webSettings.setAllowFileAccess(true);
	}

	/**
	 * Routes popup links: newView URLs open a new instance of this screen and promotion URLs open
	 * the promotion news list with type 8, both closing the popup; other URLs load inside the
	 * popup.
	 */
	private class PopupWindowWebViewClient extends WebViewClient{  
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.contains("action=newView"))  
			{
				Intent tent=new Intent(activity, CartListWebActivity.class);
				tent.putExtra("url", url);
				tent.putExtra("activityName","WeiYingGouFragment");
				startActivity(tent);
				webViewpopupWindow.dismiss();

				return true;
			}else if(url.contains("action=promotion"))
			{
				Intent mIntent=new Intent(activity, SystemNewsActivity.class);
				mIntent.putExtra("type", 8);
				mIntent.putExtra("title", getString(R.string.str_cuxiao));
				startActivity(mIntent);
				webViewpopupWindow.dismiss();

				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);  
		}  
		@Override  
		public void onPageStarted(WebView view, String url, Bitmap favicon) {  
			super.onPageStarted(view, url,favicon);  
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
	 * Handles the bottom cart bar and the no-network panel; failures are swallowed.
	 */
	@Override
	public void onClick(View view)
	{
		try {
			switch (view.getId()) {
				case R.id.btn_settlement:
				case R.id.iv_cart_count:
				case R.id.tv_cart_count:
				case R.id.tv_cart_count1:
					// Tapping the bar hides it and loads the cart list with the channel2 layout.
					ll_app_cart.setVisibility(View.GONE);
					webView.loadUrl(CommonField.hostRoot+"/statichtml/bjmovie01/estores/Home/Cart/Cartlist/urltype/newView?beginappi&navbar=channel2&endappi",extraHeaders);
					break;
				case R.id.ll_noweb:
					// The no-network panel retries the last started URL.
					handleUrl(webView,oldUrl,sessionId);
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Share from the native button: from "app" and flag "0" mean shareCallbacktoPhp reports no
	 * result, and code 8 collects the share fields.
	 */
	public void appShare()
	{
		from="app";
		jsCallBackType="0";
		Message msg = new Message();
		msg.what = 8;
		myHandler.sendMessage(msg);
	}

	/**
	 * Opens the messaging-app share dialog for currentUrl, titled with the page's share title when
	 * one was reported; it needs titlePopup and shareItemEnable, which is true once a page reached
	 * 100 percent progress.
	 */
	public void showShareWhatsAppMoreDialog()
	{
		String shareTitle=getString(R.string.share_to);
		if(htmlTittle!=null) shareTitle=htmlTittle;
		if(titlePopup.shareItemEnable)
		{
			if(currentUrl!=null) shareWhatsAppMoreDialog.showDialog(shareTitle,currentUrl);
		}
	}

	/**
	 * Becomes true at the first finished page and stays true; the share button checks it.
	 */
	private boolean isLoadFinished=false;
	/**
	 * Bridge window.pkgClose: closes the screen or opens meal selection.
	 */
	public class JsClose
	{
		@JavascriptInterface
		public void close()
		{
			CartListWebActivity.this.finish();
		}
		/**
		 * cartId "0" opens a new selection for the goods, other values edit that cart entry;
		 * isWebToSelectMeal makes onResume reload the page on return.
		 */
		@JavascriptInterface
		public void openPackage(String goodsId,String cartId){
			isWebToSelectMeal=true;
			Intent intent;
			if("0".equals(cartId)){
				intent=new Intent(CartListWebActivity.this.activity,SelectMealActivity.class);
				intent.putExtra("goods_id",goodsId);
			}else{
				intent=new Intent(CartListWebActivity.this.activity,SelectMealCartActivity.class);
				intent.putExtra("goods_id",goodsId);
				intent.putExtra("cart_id",cartId);
			}
			CartListWebActivity.this.startActivity(intent);
		}
	}

	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private View xCustomView;
	private AudioManager audio;
	private LocationManager locationManager;
	/**
	 * Listener registered by getXY, kept so it can be replaced or removed.
	 */
	private LocationListener xyLocationListener;

	/**
	 * Static helpers that call page functions in video_webview, the WebView of the instance last
	 * brought to the front; arguments are placed inside the script text, and errors are swallowed.
	 */
	public static class JSChange
	{
		String json;
		/**
		 * Passes json to the page's getdingmapdataphp function inside single quotes.
		 */
		public  void getdingmapdataphp(String json)
		{
			try {
				String url= "javascript:"+"getdingmapdataphp"+"('"+json+"')";
				video_webview.loadUrl(url);
			} catch (Exception e) {
			}
		}
		public  void getdingcameradataphp(String json)
		{
			try {
				String url= "javascript:"+"getdingcameradataphp"+"('"+json+"')";
				video_webview.loadUrl(url);
			} catch (Exception e) {
			}
		}

		/**
		 * arrays is inserted unquoted, so it must already be a script expression such as a JSON
		 * array.
		 */
		public  void doShowList(String arrays)
		{
			try {
				String url= "javascript:showlist("+arrays+")";
				video_webview.loadUrl(url);
			} catch (Exception e) {
			}
		}

		/**
		 * Shows one element by id; a null id sends nothing.
		 */
		public  void doShowElem(String elemid)
		{
			try {
				if(elemid!=null)
				{
					String url= "javascript:showelem('"+elemid+"')";
					video_webview.loadUrl(url);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Refreshes the page's unsent count for a store promotion and customer; both ids are
		 * required.
		 */
		public  void doRefreshUnsendNum(String promotion_id,String customer_id)
		{
			try {
				if(promotion_id!=null&&customer_id!=null)
				{
					String url= "javascript:refresh_dainum('"+promotion_id+"','"+customer_id+"')";
					video_webview.loadUrl(url);
				}
			} catch (Exception e) {
			}
		}

		public  void doRefreshUnsendNumProject(String promotionid,String projection_id)
		{
			try {
				if(promotionid!=null&&projection_id!=null)
				{
					String url= "javascript:refresh_project_dainum('"+promotionid+"','"+projection_id+"')";
					video_webview.loadUrl(url);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Serialises data with Gson and calls the named function with the JSON in single quotes; a
		 * null data sends nothing.
		 */
		public void callBackJS(String jsMethodName,WebCallBack data)
		{
			try {
				Gson gson = new Gson();
				json = gson.toJson(data);
				String url= "javascript:"+jsMethodName+"('"+json+"')";
				if (data!=null) video_webview.loadUrl(url);
			} catch (Exception e) {
			}
		}
	}

	public JSChange jsChange;
	/**
	 * Starting URL and caller name from the intent; url_str is also reused as the target of the
	 * search and cart navigations.
	 */
	private String activityName,url_str;
	/**
	 * Starts the share screen with the collected page and event share fields; way "php" is
	 * forwarded as from, the page link falls back to oldUrl when the page gave none, and appid is
	 * "6".
	 */
	public void showShare(String way)
	{
		Intent intent = new Intent();
		intent.setClass(activity,ShareActivity.class);
		intent.putExtra("shareTittle",shareTittle);
		intent.putExtra("htmlTittle",htmlTittle);
		intent.putExtra("htmlContext",htmlContext);
		intent.putExtra("htmlImageUrl",htmlImageUrl);
		intent.putExtra("eventTitle",eventTitle);
		intent.putExtra("eventUrl",eventUrl);
		intent.putExtra("imgUrl",imgUrl);
		intent.putExtra("eventTime", eventTime);
		intent.putExtra("eventaddress", eventaddress);
		intent.putExtra("eventpeventid", eventpeventid);
		if("php".equals(way))
		{
			intent.putExtra("from", way);//call php
		}
		if(htmlFenXiangurl!=null&&!"".equals(htmlFenXiangurl))
			intent.putExtra("htmlurl",htmlFenXiangurl);
		else
			intent.putExtra("htmlurl",oldUrl);
		intent.putExtra("appid","6");
		startActivity(intent);
	}
	/**
	 * Bridge window.showImage: opens the media pager for pictures from the page.
	 */
	@SuppressLint("JavascriptInterface")
	public class JsHandlerImage
	{
		/**
		 * sn is the start page index as text; Integer.parseInt throws on other text.
		 */
		@JavascriptInterface
		public void gotoaPictureManager(String collectids,String sn)
		{
			Intent intent = new Intent(activity, MediaPagerActivity.class);
			intent.putExtra("collectid",collectids );
			intent.putExtra("pagePosition", Integer.parseInt(sn));
			intent.putExtra("activityName", "CalendarNewActivity");
			startActivity(intent);
		}

		@JavascriptInterface
		public void showPictureManager(String paths, String sn) {
			openPictureManager(paths, sn);
		}

		/**
		 * Builds image pages from a comma-separated list, skipping blank entries, and opens the
		 * pager at the entry equal to sn, or at 0 when none matches. Example: "a.jpg,,b.jpg" with
		 * sn "b.jpg" gives two pages and position 1. Empty or null paths open nothing.
		 */
		private void openPictureManager(String paths, String sn)
		{
			ArrayList<PageData> pageDatas=new ArrayList<PageData>();
			if(paths!=null&&paths.trim().length()>0)
			{
				if(paths.contains(","))
				{
					String[] ps=paths.split(",");
					for (String string : ps) {
						if(string!=null&&string.trim().length()>0)
						{
							PageData pageData=new PageData();
							pageData.url=string;
							pageData.send_flag="news";
							pageData.dataType= PageData.DataType.IMG;
							pageDatas.add(pageData);
						}
					}
				} else
				{
					PageData pageData=new PageData();
					pageData.url=paths;
					pageData.send_flag="news";
					pageData.dataType= PageData.DataType.IMG;
					pageDatas.add(pageData);
				}
				int pagePosition=0;
				for (int i = 0; i < pageDatas.size(); i++) {
					PageData p = pageDatas.get(i);
					if (p.url.equals(sn)) {
						pagePosition = i;
						break;
					}

				}
				Intent intent=new Intent();
				intent.putExtra("activityName", "news");
				intent.putExtra("pagePosition", pagePosition);
				intent.putExtra("pageDatas", pageDatas);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(activity, MediaPagerActivity.class);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * Bridge window.openPhone: hands the number to AndroidMethod.jumpPhone.
	 */
	public class JsHandlerPhone
	{
		@JavascriptInterface
		public void dial(String phone)
		{
			AndroidMethod.jumpPhone(activity,phone);
		}
	}

	private int zoom=15;
	private int durationTime=200;
	private ArrayList<Integer> locationIds=new ArrayList<Integer>();
	
	/**
	 * Main WebViewClient: turns URLs with appi actions into native screens, payments and new
	 * instances, and keeps gotoUrl, oldUrl, the title and the bar in step with page loads.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			try {
				// A login URL is not loaded: the address without page=login becomes gotoUrl for
				// onResume, and the login screen opens.
				if(url.contains("page=login"))
				{
					//处理商城到来的url
					if(url.contains("?page=login"))
						gotoUrl=url.replace("?page=login", "");
					if(url.contains("&page=login"))
						gotoUrl=url.replace("&page=login", "");
					startToLogin(url);
					return true;
				}
				// Parsed with redrawing off, so the bar changes only when a page starts.
				doHandleBarInfo=false;
				getBarInfoFromUrl(url, true);
				doHandleBarInfo=true;
				// A check/sn/done URL with action closeqr raises CommonField.mobile_loginweb_flag.
				if(barInfo.hmAction.get("action")!=null)
				{
					String action=barInfo.hmAction.get("action");
					if(url.contains("check/sn/done?"))
					{
						if(action.equals("closeqr")) {
							CommonField.mobile_loginweb_flag=true;
						}
					}
				}
				// Without an action the URL goes through handleUrl, which writes the cookie and
				// decodes it before loading.
				if(barInfo.hmAction.get("action")==null)
				{
					handleUrl(webView,url,sessionId);
				}else
				{
					String paytype=barInfo.hmAction.get("paytype");
					String pevent_id=barInfo.hmAction.get("pevent_id");
					String event_sn=barInfo.hmAction.get("event_sn");
					String buymore=barInfo.hmAction.get("buymore");
					Boolean isAlipay;
					isAlipay=true;
					// paytype is handled before action matching: a recognised value ends routing
					// here with true, while an unrecognised one is loaded through handleUrl and
					// the action checks below still run.
					if(paytype!=null&&paytype.trim().length()>0)
					{

						// alipay and chat store subject, total and ordersn for checked and
						// checked2; the URL is consumed without loading.
						if(paytype.equals("alipay")||paytype.equals("chat"))
						{
							subject=barInfo.hmAction.get("subject");
							goodsSumPrice = barInfo.hmAction.get("total");
							goodsOrderNum = barInfo.hmAction.get("ordersn");
							return true;
						}
						else if(paytype.equals("palpay")||paytype.equals("chat"))
						{
							// palpay is refused with a toast.
							Toast.makeText(CartListWebActivity.this, "no support", Toast.LENGTH_SHORT).show();
							return true;
						}else if(paytype.equals("bcredit"))
						{
							// bcredit and baap are consumed with no further step.
							return true;
						}
						else if(paytype.equals("baap"))
						{
							return true;
						}
						else if(paytype.equals("upop"))
						{
							// upop passes subject, total, order number, tn and the caller name to
							// the payment screen; pevent_id, buymore and event_sn are added only
							// when non-empty.
							subject = barInfo.hmAction.get("subject");
							goodsSumPrice = barInfo.hmAction.get("total");
							goodsOrderNum = barInfo.hmAction.get("ordersn");
							tn=barInfo.hmAction.get("tn");
							
							final Intent intent = new Intent(activity,APKActivity.class);
							intent.putExtra("subject", subject);
							intent.putExtra("goodsSumPrice", goodsSumPrice);
							intent.putExtra("goodsOrderNum", goodsOrderNum);
							intent.putExtra("judge", activityName);
							intent.putExtra("tn", tn);
							if(pevent_id!=null&&!"".equals(pevent_id))
								intent.putExtra("pevent_id", pevent_id);
							if(buymore!=null&&!"".equals(buymore))
								intent.putExtra("buymore", buymore);
							if(event_sn!=null&&!"".equals(event_sn))
								intent.putExtra("event_sn", event_sn);
							startActivity(intent);
							return true;
						}else if(paytype.equals("weipay")||paytype.equals("chat"))
						{
							// weipay stores the order in CommonField for the payment flow;
							// pevent_id and buymore are cleared first, then set from the URL,
							// where they may be null.
							CommonField.pevent_id="";
							CommonField.buymore="";
							subject = barInfo.hmAction.get("subject");
							goodsSumPrice = barInfo.hmAction.get("total");
							goodsOrderNum = barInfo.hmAction.get("ordersn");
							CommonField.tradeNo=goodsOrderNum;
							CommonField.price=goodsSumPrice;
							CommonField.wxPayFrom=activityName;
							CommonField.pevent_id=pevent_id;
							CommonField.buymore=buymore;
							CommonField.event_sn=event_sn;
							return true;
						}
						else
						{
							handleUrl(webView,url,sessionId);
						}
					}

					// Action routing: a matched action opens its screen and returns true; an
					// unmatched action, a commentAdd without docId or a print without write
					// permission falls through to the default handling at the end.
					if(barInfo.hmAction.get("action").equals("collect")||barInfo.hmAction.get("action").equals("newcollect"))
					{
						AndroidMethod.goToCollect(activity,view,barInfo.hmAction,"CartListWebActivity");
						return true;
					}else if (barInfo.hmAction.get("action").equals("chatgroup"))
					{
						// A millisecond timestamp maps this instance in CommonField.hm_jsCallBack
						// so the album screen's result can find it; the same key goes into the
						// action map.
						String timeStamp=""+System.currentTimeMillis();
						CommonField.hm_jsCallBack.put(timeStamp,CartListWebActivity.this);
						barInfo.hmAction.put("jsCallBackTimeStamp", timeStamp);
						AndroidMethod.goToActiveAlbum(activity,barInfo.hmAction);
						return true;
					}
					else if (barInfo.hmAction.get("action").equals("chat")) {
						// chat needs a non-blank docId; without it the link is still consumed.
						String touserid = barInfo.hmAction.get("docId");
						String tosubject = barInfo.hmAction.get("msubject");
						String chatappid = barInfo.hmAction.get("appid");
						if (touserid != null && touserid.trim().length() > 0) {
							goChat(chatappid,  touserid, tosubject);
						}
						return true;
					}else if (barInfo.hmAction.get("action").equals("seeAdress")) {

						geoloc_id=barInfo.hmAction.get("geoloc_id");
						geoloc_uuid=barInfo.hmAction.get("geoloc_uuid");
						// A missing xloc or yloc becomes the text "null" through string
						// concatenation; the map receives "x y" with both parts trimmed.
						String xLoc=""+barInfo.hmAction.get("xloc");
						String yLoc=""+barInfo.hmAction.get("yloc");
						String xy=xLoc.trim()+" "+yLoc.trim();
						String address=barInfo.hmAction.get("address");
						Intent intent=AndroidMethod.getMapIntent(activity);
						intent.putExtra("geoloc_id", geoloc_id);
						intent.putExtra("geoloc_uuid", geoloc_uuid);
						intent.putExtra("xy",xy);
						intent.putExtra("address",address);
						intent.putExtra("chatmap","WeiYingGouFragment");
						startActivity(intent);
						return true;
					} else if(barInfo.hmAction.get("action").equals("userhome"))
					{
						String user_id=barInfo.hmAction.get("userid");
						String scope_id=barInfo.hmAction.get("scope_id");
						Intent intent=new Intent(activity, NewsListActivity.class);
						intent.putExtra("user_id", user_id);
						intent.putExtra("scopeid",scope_id);
						intent.putExtra("from","Chat");
						intent.putExtra("openNew",true);
						startActivity(intent);
						return true;
					}else if(barInfo.hmAction.get("action").equals("address"))
					{
						AndroidMethod.goToMyCityActivity(activity,view,barInfo.hmAction,"CartListWebActivity");
						return true;
					}else if(barInfo.hmAction.get("action").equals("news"))
					{
						String keyword=barInfo.hmAction.get("keyword");
						Intent intent=new Intent();
						intent.putExtra("keywordcaption", keyword);
						intent.setClass(activity, NewsListActivity.class);
						startActivity(intent);
						return true;
					}else if(barInfo.hmAction.get("action").equals("newsdetail"))
					{
						String docId=barInfo.hmAction.get("docid");
						Intent intent=new Intent();
						intent.putExtra("flag", "web");
						intent.putExtra("docId", docId);
						intent.setClass(activity, BusinessActivity.class);
						startActivity(intent);
						return true;
					}
					else if (barInfo.hmAction.get("action").equals("newView")) {

						// ordertype 2 or 3 is kept in CommonField.ordertype, which jobDone uses to
						// choose the order list after payment.
						String ordertype=barInfo.hmAction.get("ordertype");
						if(ordertype!=null&&ordertype.trim().length()>0)
						{
							if(ordertype.equals("2"))
							{
								CommonField.ordertype="2";
							}
							if(ordertype.equals("3"))
							{
								CommonField.ordertype="3";
							}
						}

						// type is remembered for onRestart, where "reload" refreshes this page
						// when the child closes.
						type = barInfo.hmAction.get("type");
						Intent tent=new Intent(activity, CartListWebActivity.class);
						tent.putExtra("url", url);
						tent.putExtra("activityName","WeiYingGouFragment");
						// The child gets a fresh timestamp registered to this instance plus this
						// instance's jsMethodName, so its onDestroy callback reaches this page.
						String timeStamp=""+System.currentTimeMillis();
						tent.putExtra("jsCallBackTimeStamp", timeStamp);
						CommonField.hm_jsCallBack.put(timeStamp,CartListWebActivity.this);
						tent.putExtra("jsMethodName",jsMethodName);
						if(from_share!=null&&from_share.length()>0)
						{
							tent.putExtra("from_share",from_share);
						}
						startActivity(tent);
						// Opening the cart list in a child also reloads this page.
						if(url.toLowerCase().contains("/cart/cartlist")){
							webView.reload();

						}
						// When started from a share, this screen closes after handing over to the
						// child.
						if(from_share!=null&&from_share.length()>0)
						{
							finish();
						}
						return true;
					} else if (barInfo.hmAction.get("action").equals("nurseservice"))
					{
						// Both service actions store the URL in the session and through
						// AndroidMethod before opening the services screen.
						session.putSessionInfo("key_elderly_services_url", url);
						AndroidMethod.saveKeyKeyElderlyServicesUrl(activity,url);
						Intent intent=new Intent(activity, ElderlyServicesActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						return true;
					}else if(barInfo.hmAction.get("action").equals("elderlyservices"))
					{
						session.putSessionInfo("key_elderly_services_url", url);
						AndroidMethod.saveKeyKeyElderlyServicesUrl(activity,url);
						Intent intent=new Intent(activity, ElderlyServicesActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
						return true;
					}
					else if(barInfo.hmAction.get("action").equals("upload"))
					{
						// upload opens the file preview with the URL as download address and the
						// title parameter.
						String tgTitle=barInfo.hmAction.get("title");
						Intent intent=new Intent(activity, FilePreviewActivity.class);
						intent.putExtra("downLoadUrl",url);
						intent.putExtra("tgTittle",tgTitle);
						startActivity(intent);
						return true;
					}
					else if(barInfo.hmAction.get("action").equals("updatenfc"))
					{
						String memappid=barInfo.hmAction.get("memappid");
						Intent mIntent=new Intent(activity, NFCUpdateActivity.class);
						mIntent.putExtra("memappid",memappid);
						startActivity(mIntent);
						return true;
					}else if(barInfo.hmAction.get("action").equals("searchnfc"))
					{
						String stores_id=barInfo.hmAction.get("stores_id");
						Intent mIntent=new Intent(activity, NFCSearchMemberActivity.class);
						mIntent.putExtra("stores_id",stores_id);
						startActivity(mIntent);
						return true;
					} else if(barInfo.hmAction.get("action").equals("commentAdd"))
					{
						String docId=barInfo.hmAction.get("docId");
						// The comment list gets a static reference to this instance before it
						// opens.
						BusinessCommentListActivity.cartListWebActivity=CartListWebActivity.this;
						if(docId!=null&&docId.trim().length()>0)
						{
							Intent mIntent=new Intent(activity, BusinessCommentListActivity.class);
							mIntent.putExtra("docId", docId);
							mIntent.putExtra("chatmap","WeiYingGouFragment");
							startActivity(mIntent);
							return true;
						}
					}else if(barInfo.hmAction.get("action").equals("print"))
					{
						// pdf打印
						if(PermissionTest.isPermissionsAllGranted(activity, PermissionTest.Action.write, 9)){
							// print needs write permission, request code 9; showPrintDialog
							// returns true.
							return showPrintDialog(url);
						}
					}else if(barInfo.hmAction.get("action").equals("board"))
					{
						// 进入动态表单
						String dform_id =barInfo.hmAction.get("dform_id");
						// board opens the form screen through AndroidMethod.startTargetActivity
						// with dform_id and sn.
						String dform_sn = barInfo.hmAction.get("sn");
						Intent intent = new Intent(activity,BoardActivity.class);
						intent.putExtra("dform_id",dform_id);
						intent.putExtra("dform_sn",dform_sn);
						AndroidMethod.startTargetActivity(activity,BoardActivity.class,intent,CommonField.boardActivity);
						return true;
					}
				}
			} catch (Exception e) 
			{
				e.getMessage();
			}
			// Unconsumed URLs, and those whose handling threw, get the default WebViewClient
			// result.
			return super.shouldOverrideUrlLoading(view, url);
		}
		
		/**
		 * Tracks the starting page: gotoUrl for login redirects, oldUrl for retry and sharing, the
		 * loading title, and a bar redraw from the URL.
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			if (url.contains("&page=login"))
				gotoUrl = url.replace("&page=login", "");
			if (url.contains("?page=login"))
				gotoUrl = url.replace("?page=login", "");
			oldUrl = url;
			tv_title.setText(activity.getString(R.string.loading));
			AndroidMethod.checkUrl(url, false);
			try {
				if (!hasNet ) {
				}
			}  catch (Exception e) {
				e.printStackTrace();
			}
			// This parse redraws the bar.
			getBarInfoFromUrl(url,true);
			// Until a page carries callback=..., this runs on each page start and copies that
			// page's value, null included, into jsMethodName, replacing the one from the intent;
			// once a non-null callback is stored, later pages leave it alone.
			if(barInfo!=null&&callBack==null)
			jsMethodName=callBack=barInfo.hmAction.get("callback");
			super.onPageStarted(view, url, favicon);
		}
		/**
		 * First non-null callback parameter seen by this client.
		 */
		private String callBack;

		@Override
		public void onPageFinished(WebView view, String url) {
			// After a load: marks loading finished, records currentUrl, asks the page for its
			// title and store URLs, stops the wait dialog and runs a pending closeMap.
			overrideUrlSwitch=0;
        	isLoadFinished=true;
        	currentUrl=url;
        	view.loadUrl("javascript:window.showLocation.changeTitle(document.title);");
            // barInfo is refreshed for the finished URL without redrawing, so later checks see
            // this page's values.
            getBarInfoFromUrl(url,false);
            if(barInfo!=null)
            {
            	// Asks the page for the values in its appiUrl form; on a page without that form
            	// the script fails, no callback arrives and the store URLs keep their earlier
            	// values.
            	view.loadUrl("javascript:window.showLocation.getStoresCategory(document.appiUrl.urlStoresSearch.value);");
            	view.loadUrl("javascript:window.showLocation.getStoresSearch(document.appiUrl.urlStoresCategory.value);");
            }

           try {
			   if (waitDialog != null) {
				   waitDialog.stopProgressDialog();
			   }
		   }catch (Exception e){
				e.printStackTrace();
		   }

			if(isMapClose) {
				closeMap();
				isMapClose=false;
			}
            super.onPageFinished(view, url);
		}
	}

	private WeiYingGouFragment.JSChange1 jschange1;
	public String jsCallBackTimeStamp;
	public String jsMethodName;

	/**
	 * Posts IN_ILIPAY_PAGE when subject, total and order number from the last payment link are all
	 * present, lowering flag first.
	 */
	public void checked(){
		if(goodsSumPrice!=null&&goodsOrderNum!=null&&subject!=null)
		{
			flag=false;
			Message msg = new Message();
			msg.what=IN_ILIPAY_PAGE;
			myHandler.sendMessage(msg);
		}
	}

	/**
	 * Same check as checked, posting IN_PAYPAL_PAGE, which myHandler turns into a no-support
	 * toast.
	 */
	public void checked2(){
		if(goodsSumPrice!=null&&goodsOrderNum!=null&&subject!=null)
		{
			flag=false;
			Message msg = new Message();
			msg.what=IN_PAYPAL_PAGE;
			myHandler.sendMessage(msg);
		}
	}

		
	private Boolean flag;
	// 请求回调
	@Override
	public void jobDone() {
		try {
			requestDomain=AndroidMethod.requestDomain.replace("/site/public", "");
			String url=requestDomain+"/estores/Home/Cart/orderlist";
			if(CommonField.ordertype.equals("2"))
			{
				url=requestDomain+"/estores/Voucher";
				CommonField.ordertype="";
			}
			if(CommonField.ordertype.equals("3"))
			{
				url=requestDomain+"/estores/Home/Cart/nowpaylist";
				CommonField.ordertype="";
			}
			if(CommonField.ordertype.equals("8"))
			{
				url=requestDomain+"/estores/Home/Cart/orderlist/what/abnormal";
				CommonField.ordertype="";
			}

			handleUrl(webView,url,sessionId);
		} catch (Exception e) {

		}
	}

	/**
	 * Address callback: an Object[] calls the page's cancel_address with the first element as an
	 * integer and the second as text, so {"12","x"} gives cancel_address('12','x'); other results
	 * call the page's locationReload.
	 */
	@Override
	public void jobDone(Object result) {
		try {
			if (result instanceof Object[]) {
				Object[] objs = (Object[]) result;
				String url = "javascript:cancel_address('" + Integer.parseInt(objs[0].toString())+"','"+objs[1].toString()+"')";
				webView.loadUrl(url);
			} else {
				webView.loadUrl("javascript:locationReload()");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Address selection callback: for scopeid "3" address_select is inserted unquoted and must
	 * already be a script expression, so ["a","b"] gives showlist(["a","b"]); other scopes pass it
	 * to showelem as a JSON string.
	 */
	@Override
	public void jobDone(int index, String address_local, String address_select) {
		String url;
		// Run as a script, not as a javascript: URL (which is percent-decoded), and the value
		// quoted as JSON, so a quote or a % in it cannot end the string.
		if (CommonField.scopeid.equals("3")) {
			url = "showlist("+address_select+")";
		} else {
			url = "showelem("+new Gson().toJson(address_select)+")";
		}
		try {
			webView.evaluateJavascript(url, null);
		} catch (Exception e){}
	}

	/**
	 * Reports a cancelled share; a share that came from the page, with from "php", is forced to
	 * flag "1" so the page receives the result.
	 */
	public void cancelShareCallbackToPhp()
	{
		if("php".equals(from))
		{
			jsCallBackType="1";
		}
		shareCallbacktoPhp("Cancel");
	}

	/**
	 * Returns the last known GPS fix when the GPS provider is on, otherwise the network one; null
	 * when a location permission is missing or no fix is cached.
	 */
	public Location getCurrentLocation()
	{
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return null;
		}
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER))
			return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Calls the page's shareCallbackPhp with the result when the share was requested with flag
	 * "1"; otherwise nothing is sent.
	 */
	public void shareCallbacktoPhp(String result)
	{
		try {
			if(result!=null&&"1".equals(jsCallBackType))
			{
				String url="javascript:shareCallbackPhp('"+result+"')";
				webView.loadUrl(url);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Pushes CommonField's address and coordinates to the page's storesLocationPhp, each in single
	 * quotes.
	 */
	public void updateAddress()
	{
		if(webView!=null)
		{
			webView.loadUrl("javascript:storesLocationPhp('"+CommonField.address+"','"+CommonField.locX+"','"+CommonField.locY+"')");
		}
	}

	/**
	 * Required by DoneListener; this screen takes no action for this callback.
	 */
	@Override
	public void jobDone(int index, String orderStr, String code,Object obj) {
		
	}
}
