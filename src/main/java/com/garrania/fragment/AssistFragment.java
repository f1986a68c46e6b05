/*
 * Hosts a web-based assistant page inside a fragment. A WebView loads the stored assistPageUrl
 * with the user's PHP session cookie, and the native title bar is rebuilt for each page from
 * markers embedded in its URL. Navigation runs through handleUrl, which decodes the URL, sets the
 * session cookie once, and then either loads the page or sends the user to LoginActivity.
 * HelloWebViewClient turns links to foreign sites into external intents and turns "action" URLs
 * into native activities. Pages call back through JavaScript bridges for titles, store links,
 * media, NFC and images; title changes reach the UI through myHandler. initRestService must fill
 * the session and endpoint fields before any view or URL work, and a local broadcast toggles a
 * no-network panel while the fragment is resumed.
 */
package com.garrania.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.garrania.CartListWebActivity;
import com.garrania.ChatActivity;
import com.garrania.FilePreviewActivity;
import com.garrania.ImagePagerActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BarInfo;
import com.garrania.base.MyFragment;
import com.garrania.calendar.CalendarNewActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.entity.PidAndPnameBean;
import com.garrania.mainbottom.ItemType;
import com.garrania.media.AudioViewActivity;
import com.garrania.media.VideoViewActivity;
import com.garrania.nfc.NFCActivity;
import com.garrania.register.ActionItem;
import com.zf.myzxing.CaptureActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fragment whose whole content is one WebView plus a native bar above it. The bar's buttons either
 * call handleUrl or navigate back, and which buttons are visible depends on the BarInfo parsed
 * from the current URL.
 */
public class AssistFragment extends MyFragment implements View.OnClickListener {
	private String endpoint;
	/**
	 * Endpoint cut just after "/bjmovie01/". Search, cart and store links are built by appending
	 * relative paths to it.
	 */
	private String root_url;
	private String url_str;
	private String storesSearchUrl;
	private String storesCategoryUrl;
	private String tempUrl;

	/**
	 * Static so that JSChange4 can call into the page without a fragment reference. It is null
	 * after onDestroy, and until onCreateView assigns it.
	 */
	public static WebView video_webview;
	private TextView tv_temp;

	private FrameLayout video_view;
	private View xCustomView;
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	private xWebChromeClient xwebchromeclient;
	private WebViewAssistTitlePopup titlePopup;
	private BarInfo barInfo;
	/**
	 * Cleared while shouldOverrideUrlLoading parses a URL, so that parsing there updates barInfo
	 * without redrawing the bar.
	 */
	private Boolean doHandleBarInfo = true;

	private SessionManager session;
	private String sessionId;
	/**
	 * Ensures setSessionCookie runs at most once per fragment instance. Later loads reuse the
	 * cookie already stored in the WebView.
	 */
	private Boolean isSetSessionCookie = false;
	private View parentView;
	private LinearLayout ll_noweb;
	private ImageView iv_noweb;
	private LinearLayout ll_webview;
	private ImageView iv_back;
	private ImageView iv_search;
	private LinearLayout ll_search;
	private LinearLayout ll_search_firstPage;
	private ImageView iv_more;
	private ImageView iv_scan;
	private LinearLayout ll_more;
	private LinearLayout ll_searchStore;
	private LinearLayout ll_type;
	private ProgressBar webView_pg;

	/**
	 * Last URL reported by onPageStarted. Tapping the no-network panel reloads it.
	 */
	private String oldUrl;
	private WaitDialog waitDialog;
	private TextView tv_title;
	private ImageView iv_logo;
	private ImageView iv_divide;
	private LinearLayout ll_storetype;
	private ImageView iv_assist_home;
	private TextView tv_assist_home;
	public String title;
	/**
	 * False while a full-screen custom view (video) is showing, true otherwise.
	 */
	public Boolean islandport = true;

	/**
	 * Message codes sent to myHandler from the JavaScript bridge, whose methods run off the UI
	 * thread.
	 */
	public static final int CHANGETITLE = 1;
	public static final int STORECATEGORY = 2;
	public static final int STORESSEARCH = 3;
	private Boolean isFirstLoad = true;
	private Boolean hasNet = true;
	Activity activity;
	/**
	 * Static flag set by getBarInfoFromUrl when the last parsed URL was the home page (matched
	 * case-insensitively).
	 */
	public static boolean isHome = false;
	public Context context;
	public ItemType itemType;
	private String project_id;
	public String urldn;
	public String urlsp;
	/**
	 * Reset to 0 on every finished page load.
	 */
	int overrideUrlSwitch = 0;
	private BroadcastReceiver broadcastReceiver;

	/**
	 * Reads the Domain, assistPageUrl and SessionId values from the stored session, falling back
	 * to CommonField.endpoint when no domain is stored. It also shares the domain and activity
	 * with AndroidMethod. It must run before the view setup or any load, because getActivity is
	 * captured here into activity.
	 */
	public void initRestService() {
		activity = getActivity();
		this.session = new SessionManager(activity.getApplicationContext());
		endpoint = session.getUserDetails().get("Domain");
		if (endpoint == null) {endpoint = CommonField.endpoint;}
		this.url_str =  session.getUserDetails().get("assistPageUrl");
		sessionId = session.getUserDetails().get("SessionId");
		AndroidMethod.requestDomain = endpoint;
		AndroidMethod.requestContext = activity;
		if (endpoint != null) {
			this.root_url = endpoint.substring(0, endpoint.indexOf("/bjmovie01/") + 11);
		}
	}

	@Override
	public void onDestroy() {
		// Wrapped because video_webview may already be null, or may never have been created.
		try {
			video_webview.stopLoading();
			video_webview.destroy();
			video_webview = null;
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Paired with the unregister in onPause, so network-state broadcasts are handled only
		// while the fragment is resumed.
		registBroadcast();
		super.onResume();
	}

	@Override
	public void onPause() {
		if (broadcastReceiver != null) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
		super.onPause();
	}

	public AssistFragment() {
	}

	public AssistFragment(Context context) {
		this.context = context;
	}

	/**
	 * Factory that stores the page position in the arguments bundle and keeps the given context
	 * for WaitDialog.
	 */
	public static Fragment instantiation(int position, Context context) {
		AssistFragment fragment = new AssistFragment(context);
		Bundle bundle = new Bundle();
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// initRestService runs right after inflation because the listeners and settings below read
		// activity.
		parentView = inflater.inflate(R.layout.fragment_assist, container, false);
		initRestService();

		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		waitDialog = new WaitDialog(context);
		// 没有网络是显示
		ll_noweb = (LinearLayout) parentView.findViewById(R.id.ll_noweb);
		iv_noweb = (ImageView) parentView.findViewById(R.id.iv_noweb);
		ll_noweb.setOnClickListener(this);
		ll_webview = (LinearLayout) parentView.findViewById(R.id.ll_webview);
		iv_assist_home = (ImageView) parentView.findViewById(R.id.iv_assist_home);
		tv_assist_home = (TextView) parentView.findViewById(R.id.tv_assist_home);
		iv_logo = (ImageView) parentView.findViewById(R.id.iv_logo);
		iv_divide = (ImageView) parentView.findViewById(R.id.iv_divide);
		tv_title = (TextView) parentView.findViewById(R.id.tv_title);
		iv_scan = (ImageView) parentView.findViewById(R.id.iv_scan);
		webView_pg = (ProgressBar) parentView.findViewById(R.id.progressBar1);
		ll_search_firstPage = (LinearLayout) parentView.findViewById(R.id.ll_search_firstPage);
		iv_back = (ImageView) parentView.findViewById(R.id.iv_back);
		iv_search = (ImageView) parentView.findViewById(R.id.iv_search);
		ll_search = (LinearLayout) parentView.findViewById(R.id.ll_search);
		iv_more = (ImageView) parentView.findViewById(R.id.iv_more);
		ll_more = (LinearLayout) parentView.findViewById(R.id.ll_more);
		ll_storetype = (LinearLayout) parentView.findViewById(R.id.ll_storetype);
		ll_searchStore = (LinearLayout) parentView.findViewById(R.id.ll_searchStore);
		ll_type = (LinearLayout) parentView.findViewById(R.id.ll_type);

		// 添加事件监听
		ll_searchStore.setOnClickListener(barClickListener);
		ll_type.setOnClickListener(barClickListener);
		iv_scan.setOnClickListener(barClickListener);
		iv_assist_home.setOnClickListener(barClickListener);
		ll_search_firstPage.setOnClickListener(barClickListener);
		iv_back.setOnClickListener(barClickListener);
		iv_search.setOnClickListener(barClickListener);
		iv_more.setOnClickListener(barClickListener);
		ll_more.setOnClickListener(barClickListener);

		tv_temp  = (TextView) parentView.findViewById(R.id.tv_temp);
		tv_temp.setVisibility(View.GONE);
		video_webview = (WebView) parentView.findViewById(R.id.video_webview);
		video_view = (FrameLayout) parentView.findViewById(R.id.video_view);

		setWebViewSettings();
		// Three separate JsHandler instances are exposed under different names, so page scripts
		// can reach the same methods through any of the three names.
		video_webview.addJavascriptInterface(new JsHandler(), "local_obj");
		video_webview.addJavascriptInterface(new JsHandler(), "showMedia");
		video_webview.addJavascriptInterface(new JsHandler(), "handleclock");
		video_webview.addJavascriptInterface(new ShowImageJavaScriptInterface(), "showImage");
		xwebchromeclient = new xWebChromeClient();
		video_webview.setWebViewClient(new HelloWebViewClient());
		video_webview.setWebChromeClient(xwebchromeclient);
		// The first load goes through handleUrl, which also sets the session cookie before the
		// page request is made.
		try {
			handleUrl(video_webview, this.url_str, sessionId);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		return parentView;
	}

	/**
	 * Fits the page to the screen width, fixes text zoom at 100 so system font scaling does not
	 * resize the page, and disables caching so each load fetches fresh content. It also enables
	 * the JavaScript and DOM storage that the bridges and pages rely on. The user agent is set
	 * last through AndroidMethod.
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
		AndroidMethod.setWebViewUA(activity, video_webview);
	}

	/**
	 * Back-key handling for the host. It returns true only when the WebView had history to go back
	 * to; otherwise it returns false so the key falls through.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && video_webview.canGoBack()) {
			video_webview.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Listener for the native bar. Every branch except back, the more-menu and scan navigates
	 * through handleUrl, so cookie setup and login redirection still apply. Any exception, such as
	 * a null popup before the first page, is swallowed.
	 */
	View.OnClickListener barClickListener = new View.OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {

			try
			{
				switch (v.getId()) {
					case R.id.ll_search_firstPage:// 搜索WebView
						url_str = root_url + "estores/Home/Search";
						handleUrl(video_webview, url_str, sessionId);
						break;
					case R.id.iv_back:// 返回
						if (video_webview.canGoBack()) {
							video_webview.goBack();
						}
						break;
					case R.id.ll_searchStore:// 店铺分类
						// storesCategoryUrl and storesSearchUrl stay null until a "stores" page
						// has reported them; handleUrl ignores a null URL.
						handleUrl(video_webview, storesCategoryUrl, sessionId);
						break;
					case R.id.ll_type:// 店铺搜索
						handleUrl(video_webview, storesSearchUrl, sessionId);
						break;
					case R.id.ll_more:
						titlePopup.show(v);
						break;
					case R.id.iv_assist_home:
						handleUrl(video_webview, CommonField.assistPage, sessionId);
						break;
					case R.id.iv_scan:
						intent = new Intent();
						// The scanner activity is started without extras and without waiting for a
						// result.
						Intent intent_scan = new Intent(activity, CaptureActivity.class);
						startActivity(intent_scan);
						break;
				}
			}catch (Exception e) {}
		}
	};

	/**
	 * Static helpers that run functions defined by the current page through the shared static
	 * WebView. A failed call, for example after the fragment is destroyed, is silently dropped.
	 */
	public static class JSChange4 {
		public void doShowList(String list) {
			try {
				// list is inserted raw, so the caller must pass a valid JavaScript expression such
				// as a JSON array.
				String command = "javascript:showlist(" + list + ")";
				video_webview.loadUrl(command);
			} catch (Exception e) {
			}
		}
		
		public void doShowElem(String elem) {
			try {
				if(elem!=null){
					// escape so the value stays inside the quoted JS string
					String command = "javascript:showelem('" + elem.replace("\\", "\\\\").replace("'", "\\'") + "')";
					video_webview.loadUrl(command);
				}
			} catch (Exception e) {
			}
		}
	}
	public static String preUrl = "";
	/**
	 * Routes every link the page follows. Links outside the app's own site open through an
	 * ACTION_VIEW intent. Links whose URL carries an "action" marker launch a native screen, and
	 * everything else is reloaded through handleUrl. Returning true in each handled case stops the
	 * WebView from loading the URL itself.
	 */
	private class HelloWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!AndroidMethod.isOwnSite(url, endpoint)) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
			try {
				// The view is disabled while the URL is parsed. The view passed in is not
				// re-enabled anywhere in this class.
				view.setEnabled(false);
				doHandleBarInfo = false;
				getBarInfoFromUrl(url, true);
				doHandleBarInfo = true;
				// With no action marker, control skips all branches and reaches handleUrl below.
				if (barInfo.hmAction.get("action") == null) {
				} else if (barInfo.hmAction.get("action").equals("upload")) {
					String title = barInfo.hmAction.get("title");
					Intent intent = new Intent(activity, FilePreviewActivity.class);
					intent.putExtra("downLoadUrl", url);
					intent.putExtra("tgTittle",title);
					startActivity(intent);
					return true;
				}else if (barInfo.hmAction.get("action").equals("garment")||barInfo.hmAction.get("action").equals("makeup")||barInfo.hmAction.get("action").equals("prop")) {
					project_id = barInfo.hmAction.get("project_id");
					title = barInfo.hmAction.get("title");
					urldn = barInfo.hmAction.get("urldn");
					urlsp = barInfo.hmAction.get("urlsp");

					Intent intent = new Intent(activity, CalendarNewActivity.class);
					intent.putExtra("project_id", project_id);
					intent.putExtra("title", title);
					intent.putExtra("urlsp", urlsp);
					intent.putExtra("urldn", urldn);
					intent.putExtra("changci", "changci");
					startActivity(intent);
					return true;
				}else if (barInfo.hmAction.get("action").equals("calendarDn")) {
					project_id = barInfo.hmAction.get("project_id");
					title = barInfo.hmAction.get("title");
					Intent intent = new Intent(activity, CalendarNewActivity.class);
					intent.putExtra("project_id", project_id);
					intent.putExtra("title", title);
					startActivity(intent);
					return true;
				}else if (barInfo.hmAction.get("action").equals("newView")) {
					Intent intent = new Intent(activity, CartListWebActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("activityName", "WeiYingGouFragment");
					startActivity(intent);
					return true;
				} else if (barInfo.hmAction.get("action").equals("chat")) {
					String docId = barInfo.hmAction.get("docId");
					String msubject = barInfo.hmAction.get("msubject");
					// A chat link without a docId is still consumed, but nothing opens.
					if (docId != null && docId.trim().length() > 0) {
						goChat(docId,msubject);
					}
					return true;
				} else if (barInfo.hmAction.get("action").equals("collect") || barInfo.hmAction.get("action").equals("newcollect")) {
					// Reassigning the parameter has no effect on the rest of this call.
					url = preUrl;
					AndroidMethod.goToCollect(activity, view, barInfo.hmAction, "AssistFragment");
					return true;
				} else if (barInfo.hmAction.get("action").equals("chatgroup")) {
					AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
					return true;
				}
				handleUrl(video_webview, url, sessionId);
				return true;
			} catch (Exception e) {
				e.getMessage();
			}

			// Reached only when parsing or launching threw, so the WebView falls back to default
			// handling.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Remembered so that the no-network panel can retry the page that failed.
			oldUrl = url;
			tv_title.setText(activity.getString(R.string.loading));
			AndroidMethod.checkUrl(url, false);
			view.setEnabled(false);
			// Parses with handleInfo true, so the bar is rebuilt as soon as loading begins, while
			// the title shows the loading text.
			getBarInfoFromUrl(url, true);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			overrideUrlSwitch = 0;
			// Asks the page to report document.title back through JsHandler.changeTitle, which
			// updates tv_title through myHandler.
			view.loadUrl("javascript:window.local_obj.changeTitle(document.title);");
			getBarInfoFromUrl(url, false);
			if (barInfo!=null && barInfo.type!=null && barInfo.type.equals("stores")) {
				// Store pages expose their category and search links in a form named appiUrl.
				// These calls feed getStoresCategory and getStoresSearch, which fill the URLs used
				// by the store bar buttons.
				view.loadUrl("javascript:window.local_obj.getStoresCategory(document.appiUrl.urlStoresCategory.value);");
				view.loadUrl("javascript:window.local_obj.getStoresSearch(document.appiUrl.urlStoresSearch.value);");
			}
			waitDialog.stopProgressDialog();
			super.onPageFinished(view, url);
		}
	}


	/**
	 * Shows page progress in the bar, and hosts HTML5 full-screen video in video_view in place of
	 * the WebView.
	 */
	public class xWebChromeClient extends WebChromeClient {
		private Bitmap xdefaltvideo;
		private View xprogressvideo;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				webView_pg.setVisibility(View.GONE);
			} else {
				webView_pg.setVisibility(View.VISIBLE);
				webView_pg.setProgress(newProgress);
			}
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Landscape is forced before the check below, so a rejected second request still
			// changes orientation and hides the WebView.
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			video_webview.setVisibility(View.GONE);
			// if a view already exists then immediately terminate the new one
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
			// Guard so that a hide without a matching show does nothing and does not call a stale
			// callback.
			if (xCustomView == null) {
				return;
			}
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			xCustomView.setVisibility(View.GONE);
			video_view.removeView(xCustomView);
			xCustomView = null;
			video_view.setVisibility(View.GONE);
			// The callback is told the view is gone only after it is removed, and the WebView is
			// then shown again.
			xCustomViewCallback.onCustomViewHidden();
			video_webview.setVisibility(View.VISIBLE);
			islandport = true;
		}

	}

	/**
	 * Lets the host decide whether a back press should close full-screen video rather than
	 * navigate.
	 */
	public boolean inCustomView() {
		return (xCustomView != null);
	}

	public void hideCustomView() {
		xwebchromeclient.onHideCustomView();
	}

	/**
	 * Saves everything after "redirect=" as the post-login target, or an empty string when the
	 * marker is absent. For example, "…?page=login&redirect=/a/b" saves "/a/b". It then opens
	 * LoginActivity, tagged as coming from this fragment.
	 */
	public void startToLogin(String url) {

		int start = url.indexOf("redirect=");
		String loginToUrl = start >= 0 ? url.substring(start + "redirect=".length()) : "";
		session = new SessionManager(activity.getApplicationContext());
		session.setLoginToUrlToSession(loginToUrl);
		Intent intent = new Intent();
		intent.setClass(activity, LoginActivity.class);
		intent.putExtra("from", "assistFragment");
		activity.startActivity(intent);
	}

	/**
	 * Parses the URL-decoded address into a fresh barInfo. URLs containing "mobile/index/index"
	 * become type "home". Otherwise the text between "beginappi&" and "&endappi" is split on '&'
	 * into key=value pairs. For example, "beginappi&navbar=goods&ico=a-b&endappi" gives hmAction
	 * {navbar: goods}, alIco [a, b] and type "goods". A URL with no markers leaves type null.
	 */
	private void getBarInfoFromUrl(String url, Boolean handleInfo) {
		try {
			// If decoding fails, the raw URL is parsed as it is.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (Exception e) {
		}
		// The decoded URL is written into the hidden tv_temp view.
		tv_temp.setText(url);
		barInfo=new BarInfo();


		if(url.toLowerCase().contains("mobile/index/index")){
			barInfo.type="home";
			isHome=true;
		}else{
			isHome=false;
			if(url.contains("beginappi&")){
				int start = url.indexOf("beginappi&") + "beginappi&".length();
				int end = url.indexOf("&endappi");
				String strbar = url.substring(start, end);

				ArrayList<String> alAction=new ArrayList<String>();
				if(strbar.contains("&")){
					String[] barInfo=strbar.split("&");
					for(String val:barInfo){
						alAction.add(val);
					}
				}else{
					alAction.add(strbar);
				}

				String[] barValues=null;
				for(String actionValue:alAction){
					barValues=actionValue.split("=");
					// Pairs without '=' or without a value are skipped. For "a=b=c", only "a" and
					// "b" are used.
					if(barValues.length<2){
						continue;
					}
					if(barValues[0].equals("ico")){
						String valueIco=barValues[1];
						if(valueIco!=null && valueIco.trim().length()>0){
							// Icon lists are joined with '-'. A single icon name without '-' is
							// added as it is.
							if(valueIco.contains("-")){
								String[] arrIco=valueIco.split("-");
								for(String value:arrIco){
									barInfo.alIco.add(value);
								}
							}else{
								barInfo.alIco.add(valueIco);
							}
						}
					}else{
						barInfo.hmAction.put(barValues[0], barValues[1]);
					}
				}
				if(barInfo.hmAction.get("navbar")!=null){
					barInfo.type=barInfo.hmAction.get("navbar");
				}else {
					// A marked URL without a navbar key gets type "channel".
					barInfo.type="channel";
				}

			}

		}

		// The bar is redrawn only when the caller asks for it and shouldOverrideUrlLoading is not
		// mid-parse.
		if(doHandleBarInfo && handleInfo){
			handleBarInfo(video_webview);
		}

	}

	/**
	 * Central loader. Null or blank URLs are ignored. On the first call with a usable session id
	 * it installs the session cookie. Then it decodes the URL, diverts login pages to
	 * startToLogin, and loads anything else while recording it in preUrl.
	 */
	public void handleUrl(WebView webview,  String url_str, String sessionId) throws InterruptedException, UnsupportedEncodingException {
		if(url_str!=null &&url_str.trim().length()>0){

			// "PHPSESSID=null" is the text produced when the prefix is joined to a missing stored
			// id, so it counts as no session.
			if(!isSetSessionCookie && sessionId!=null && !sessionId.equals("PHPSESSID=null") && sessionId.trim().length()>0){
				setSessionCookie(url_str);
				isSetSessionCookie=true;
			}
			// Decoding happens after the cookie is set with the raw URL, so the login check below
			// sees the decoded form.
			url_str=URLDecoder.decode(url_str,"UTF-8");
			if(url_str.contains("/site/public/?page=login")) {
				startToLogin(url_str);
			}else{
				webview.loadUrl(url_str);
				preUrl = url_str;
				isFirstLoad = false;
			}
		}
	}

	/**
	 * Hides every bar widget and shows only the divider, then reveals the set for the current page
	 * type and builds a fresh popup menu each time. Every type gets Home and MSG entries; "goods"
	 * also adds Sharing and Shopping cart. "home" creates no popup and keeps the previous one.
	 * Each type passes a different integer to the popup constructor.
	 */
	public void handleBarInfo(WebView view) {
		if(barInfo!=null){
			iv_logo.setVisibility(View.GONE);
			tv_title.setVisibility(View.GONE);
			ll_search_firstPage.setVisibility(View.GONE);
			iv_scan.setVisibility(View.GONE);
			ll_search.setVisibility(View.GONE);
			ll_more.setVisibility(View.GONE);
			iv_back.setVisibility(View.GONE);
			ll_storetype.setVisibility(View.GONE);
			iv_divide.setVisibility(View.VISIBLE);
			tv_assist_home.setVisibility(View.GONE);
			iv_assist_home.setVisibility(View.GONE);
			if(barInfo.type != null && barInfo.type.trim().length()>0){

				// The home page shows the home text instead of a title, with no divider and no
				// more-menu.
				if(barInfo.type.equals("home")){
					iv_divide.setVisibility(View.GONE);
					tv_assist_home.setVisibility(View.VISIBLE);
					iv_assist_home.setVisibility(View.GONE);
					ll_more.setVisibility(View.GONE);
				}else if (barInfo.type.equals("assistback")) {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
					titlePopup.assistFragment=this;
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
				}else if (barInfo.type.equals("channel")) {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
					titlePopup.assistFragment=this;
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
				}else if (barInfo.type.equals("goods")) {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3);
					titlePopup.assistFragment=this;
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Sharing), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Shopping_cart), R.drawable.xiala_down));

				}else if (barInfo.type.equals("stores")) {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 4);
					titlePopup.assistFragment=this;
					iv_back.setVisibility(View.VISIBLE);
					ll_storetype.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
				}else if (barInfo.type.equals("search")) {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 5);
					titlePopup.assistFragment=this;
					iv_back.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
				} else {
					titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
					titlePopup.assistFragment=this;
					iv_assist_home.setVisibility(View.VISIBLE);
					tv_title.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.VISIBLE);
					titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
					titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
				}
			}else{				
				titlePopup = new WebViewAssistTitlePopup(activity, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
				titlePopup.assistFragment=this;
				iv_assist_home.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.VISIBLE);
				ll_more.setVisibility(View.VISIBLE);
				titlePopup.addAction(new ActionItem(activity, getString(R.string.Home), R.drawable.xiala_down));
				titlePopup.addAction(new ActionItem(activity, getString(R.string.MSG), R.drawable.xiala_down));
			}
		}
	}

	/**
	 * Opens ChatActivity addressed to docId, passing the user's icon and id from the session. The
	 * page's subject text is passed as htmlContent.
	 */
	private void goChat(String docId,String htmlContent) {
		String icon = session.getUserDetails().get("ICON");
		String uid = session.getUserDetails().get("IdUser");

		Intent intent = new Intent();
		// NEW_TASK with CLEAR_TOP makes an existing chat screen in the task come to the front with
		// its screens above it removed, instead of stacking a second one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(activity, ChatActivity.class);
		intent.putExtra("to", docId);
		intent.putExtra("icon", icon);
		intent.putExtra("actionbar_name", "客服");
		intent.putExtra("appid", "7");
		intent.putExtra("userid", uid);
		intent.putExtra("flag", "2");
		intent.putExtra("htmlContent", htmlContent);
		intent.putExtra("fromweiyinggou", "fromweiyinggou");
		activity.startActivity(intent);
	}

	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if (getView() != null) {
			getView().setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Builds a "PHPSESSID=…;domain=…;path=/" cookie for the endpoint's host, clears existing
	 * cookies through AndroidMethod, stores the cookie for url_str and then syncs. It needs
	 * endpoint and session filled by initRestService.
	 */
	private void setSessionCookie(String url_str) throws InterruptedException {
		setCookieManager();
		CookieManager mCookieManager = CookieManager.getInstance();
		mCookieManager.setAcceptCookie(true);
		String sessionId = "PHPSESSID=" + session.getUserDetails().get("SessionId");
		String domainName = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7);// 去掉 http://
		domainName = domainName.split("/")[0];// 获取域名
		String value = "PHPSESSID=" + session.getUserDetails().get("SessionId") + ";domain=" + domainName + ";path=/";

		AndroidMethod.clearCookies(getActivity(), 1);
		mCookieManager.setCookie(url_str, value);

		String resultString = mCookieManager.getCookie(url_str);
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Creates the CookieSyncManager singleton, which sync() in setSessionCookie needs. It also
	 * installs a java.net cookie handler as the process-wide default.
	 */
	private void setCookieManager() {
		CookieSyncManager.createInstance(getActivity());
		MyCookieManager myCookieManager = new MyCookieManager();
		CookieHandler.setDefault(myCookieManager);
	}

	/**
	 * A java.net.CookieManager subclass whose put only delegates to the parent, so its behavior is
	 * the default in-memory store.
	 */
	class MyCookieManager extends java.net.CookieManager {
		public MyCookieManager() {
			super();
		}

		@Override
		public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
			super.put(uri, responseHeaders);
		}
	}

	/**
	 * Called after login to resume browsing. initRestService runs again and replaces sessionId
	 * with the raw stored id. The cookie is set only if no earlier call has set it, and then the
	 * page saved under LOGIN_TO_URL is loaded. Any failure is swallowed.
	 */
	public void handleFromLogin() {
		try {
			sessionId = "PHPSESSID=" + session.getUserDetails().get("SessionId");
			String url = session.getUserDetails().get("loginToUrl");
			initRestService();
			if (!isSetSessionCookie && sessionId != null && !sessionId.equals("PHPSESSID=null") && sessionId.trim().length() > 0) {
				setSessionCookie(url);
				isSetSessionCookie = true;
			}
			video_webview.loadUrl(session.getUserDetails().get("LOGIN_TO_URL"));
		} catch (Exception e) {
		}
	}

	/**
	 * Loads the shopping cart page built from root_url through handleUrl, so the login redirect
	 * still applies.
	 */
	public void gotoCart() throws Exception {

		url_str = root_url + "estores/Home/Cart/Cartlist.html";
		handleUrl(video_webview, url_str, sessionId);
	}

	public void showShare() {

	}


	/**
	 * Listens for local "android.intent.action.web" broadcasts marked from "webview". A "web"
	 * extra of false swaps the WebView for the no-network panel; true, or a missing extra, swaps
	 * them back.
	 */
	private void registBroadcast() {
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.web");
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String from = intent.getStringExtra("from");
				if(from.equals("webview")) {
					Boolean isConnect = intent.getBooleanExtra("web", true);
					if (!isConnect) {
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
			}
		};
		localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter);
	}


	@Override
	public void onClick(View v) {
		try {
			if(v.getId() == R.id.ll_noweb) {
				handleUrl(video_webview, oldUrl, sessionId);
			}
		} catch (Exception e){}
	}


	/**
	 * Bridge exposed as "showImage". It opens the image pager for a collection, starting at the
	 * given image, with the collection id and image index passed as strings.
	 */
	public class ShowImageJavaScriptInterface {
		@JavascriptInterface
		public void gotoaPictureManager(String collectid, String currentimage) {
			Intent intent = new Intent(activity, ImagePagerActivity.class);
			intent.putExtra("collectid", collectid);
			intent.putExtra("index", currentimage);
			intent.putExtra("activityName", "CalendarNewActivity");
			startActivity(intent);
		}
	}

	/**
	 * Bridge methods called by page scripts. They run on a WebView background thread, so UI
	 * changes are posted through myHandler, while activity launches are made directly.
	 */
	final class JsHandler {

		@JavascriptInterface
		public void openappnfc(String json) {
			Gson gson = new Gson();
			PidAndPnameBean pidAndPnameBean =	gson.fromJson(json,PidAndPnameBean.class);
			Intent intent = new Intent(activity, NFCActivity.class);
			if (pidAndPnameBean != null) {
				intent.putExtra("pid",pidAndPnameBean.pid);
				intent.putExtra("pname",pidAndPnameBean.pname);
			}
			startActivity(intent);
		}

		@JavascriptInterface
		public void playMedia(String type, String url){
			try{
				Intent intent = new Intent();
				if(type.equals("image")){// 图片
				} else if(type.equals("video") ){//视频
					intent.setClass(activity, VideoViewActivity.class);
					intent.putExtra("videourl", url);
					activity.startActivity(intent);
				} else if(type.equals("voice")){// 音频
					intent.setClass(activity, AudioViewActivity.class);
					intent.putExtra("audiourl", url);
					activity.startActivity(intent);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void changeTitle(String title) {
			try {
				Log.d("HTML", title);
				// The title is stored on the fragment first, because the handler message carries
				// only the CHANGETITLE code.
				AssistFragment.this.title = title;
				Message message = new Message();
				message.what = CHANGETITLE;
				myHandler.sendMessage(message);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@JavascriptInterface
		public void getStoresCategory(String url) {
			try {
				Log.d("HTML", url);
				// Rebases the page-provided link onto root_url by keeping only what follows
				// "/bjmovie01/". For example, "x/bjmovie01/estores/c" becomes root_url +
				// "estores/c".
				tempUrl = url.substring(url.indexOf("/bjmovie01/") + 11);
				tempUrl = root_url + tempUrl;
				storesCategoryUrl = tempUrl;
				Message message = new Message();
				message.what = STORECATEGORY;
				myHandler.sendMessage(message);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@JavascriptInterface
		public void getStoresSearch(String url) {
			try {
				Log.d("HTML", url);
				tempUrl = url.substring(url.indexOf("/bjmovie01/") + 11);
				tempUrl = root_url + tempUrl;
				storesSearchUrl = tempUrl;
				Message message = new Message();
				message.what = STORESSEARCH;
				myHandler.sendMessage(message);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@JavascriptInterface
		public void gotoappusermsg(String url) {
			AndroidMethod.clickSystemNews(activity, url);
		}
	}

	/**
	 * Runs on the main thread, where it applies bridge results. Only CHANGETITLE changes the UI,
	 * setting the stored title in black. The store codes need no work here, because the URLs are
	 * already stored.
	 */
	Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case CHANGETITLE:
					tv_title.setText(title);
					tv_title.setTextColor(Color.BLACK);
					break;
				case STORECATEGORY:
					break;
				case STORESSEARCH:
					break;
			}
			super.handleMessage(msg);
		}
	};
}
