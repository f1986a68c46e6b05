/*
 * Screen for a project's notices. It shows a web page, and a content container that receives a
 * DayViewNewFragment. onCreate reads intent extras and configures the WebView first. It then picks
 * a mode: "changci" shows the segment control and loads urlsp, and any other value shows the
 * notice button and a page built from the project id. Finally initRestService fetches the calendar
 * list, and on success the result is stored in Common_field.listTaskResult, bound to the list
 * adapter, and the fragment is swapped in. The WebView is kept in a static field so that the
 * static JSChange1 can push JavaScript into it. Intercepted URLs are parsed into barInfo and
 * routed to other screens by their action.
 */
package com.garrania.calendar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.garrania.CartListWebActivity;
import com.garrania.FilePreviewActivity;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.WPService;
import com.garrania.base.BarInfo;
import com.garrania.base.BaseFragmentActivity;
import com.garrania.calendar.calendarbean.ListRequest;
import com.garrania.calendar.calendarbean.ListResult;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.ui.adapter.MsgAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CalendarNewActivity extends BaseFragmentActivity implements View.OnClickListener, SegmentViewListener {
	private LinearLayout content, iv_return_msg;
	private TextView tv_scriptname;
	private View line_view, line_view1;
	private ListView lv_listTask;
	private MsgAdapter myAdapter;
	private Activity act;
	private String project_id;
	private String changci;
	private String title;
	private ProgressDialog progressDialog;
	private WPService restService;
	private String sessionId;
	private Button btn_notice_liebiao, btn_more_liebiao;
	private static WebView webView_changci;
	private CalendarListSegmentView segmentView;
	private LinearLayout ll_segmentView;
	/**
	 * Passed to each new MsgAdapter. It is "zuijin" for the first fetch and becomes "more" after a
	 * successful one.
	 */
	private String lieBiao = "zuijin";
	private Intent intent;
	/**
	 * Its coloseCalendar is called once, on the first switch to segment 1.
	 */
	private DayViewNewFragment.JSChange jsChange;
	private String endPoint;
	public String urldn, urlsp;
	/**
	 * True while the content container is hidden. Each click on the notice button shows or hides
	 * the container and flips this flag.
	 */
	private boolean flag = true;
   /**
    * Guards the one-time coloseCalendar call in onSegmentViewClick.
    */
   private boolean isFristIn=true;
   
   
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar_new);
		act = this;
		// The title extra must be present: a null title passes the empty-string check below and is
		// then dereferenced by replace.
		intent = getIntent();
		project_id = intent.getStringExtra("project_id");
		title = intent.getStringExtra("title");
		changci = intent.getStringExtra("changci");
		urldn = intent.getStringExtra("urldn");
		urlsp = intent.getStringExtra("urlsp");
		jsChange = new DayViewNewFragment.JSChange();
        line_view = findViewById(R.id.line_view);
        line_view1 = findViewById(R.id.line_view1);
		ll_segmentView = (LinearLayout) findViewById(R.id.ll_segmentView);
		segmentView = (CalendarListSegmentView) findViewById(R.id.segmentView);
		segmentView.setClickListner(this);
		btn_notice_liebiao = (Button) findViewById(R.id.btn_notice_liebiao);
		btn_more_liebiao = (Button) findViewById(R.id.btn_more_liebiao);
		lv_listTask = (ListView) findViewById(R.id.lv_listTask);
		content = (LinearLayout) findViewById(R.id.content);
		iv_return_msg = (LinearLayout) findViewById(R.id.iv_return_msg);
		tv_scriptname = (TextView) findViewById(R.id.tv_scriptname);
		webView_changci = (WebView) findViewById(R.id.webView_changci);
		// Runs before any loadUrl, so the settings and JavaScript interfaces are in place for the
		// first page.
		setWebView();
		if ("changci".equals(changci)) {
			line_view.setVisibility(View.VISIBLE);
			line_view1.setVisibility(View.VISIBLE);
			ll_segmentView.setVisibility(View.VISIBLE);
			webView_changci.setVisibility(View.VISIBLE);
			webView_changci.loadUrl(urlsp);
			webView_changci.setWebViewClient(new webViewClient());
			webView_changci.clearCache(true);
		} else {
			btn_notice_liebiao.setVisibility(View.VISIBLE);
			webView_changci.setVisibility(View.VISIBLE);
			// For example, project_id "42" loads hostRoot followed by ".../Dn/index/proid/42".
			webView_changci.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/moviehelper/mobile/Dn/index/proid/" + project_id);
			webView_changci.setWebViewClient(new webViewClient());
			webView_changci.clearCache(true);
		}

		// Swaps the calendar wording in the title for the list wording. An empty title falls back
		// to the list label alone.
		if (!"".equals(title)) {
			tv_scriptname.setText(title.replace(act.getString(R.string.tonggaorili), act.getString(R.string.tonggaoliebiao)));
		} else {
			tv_scriptname.setText(act.getString(R.string.tonggaoliebiao));
		}

		btn_notice_liebiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (flag) {
					content.setVisibility(View.VISIBLE);
					tv_scriptname.setText(title.replace(act.getString(R.string.tonggaoliebiao), act.getString(R.string.tonggaorili)));
					btn_notice_liebiao.setText(act.getString(R.string.liebiao));
					flag = false;
				} else {
					content.setVisibility(View.GONE);
					tv_scriptname.setText(title.replace(act.getString(R.string.tonggaorili), act.getString(R.string.tonggaoliebiao)));
					btn_notice_liebiao.setText(act.getString(R.string.rili));
					flag = true;
				}
			}
		});

		iv_return_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CalendarNewActivity.this.finish();
			}
		});

		// Read before initRestService, because getCalendarList sends it with the request.
		sessionId = AndroidMethod.sessionId;
		initRestService();

	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Position 0 hides the content and reloads urlsp on every selection. Position 1 shows the
	 * content and hides the web page. Position 2 matches no branch.
	 */
	@Override
	public void onSegmentViewClick(int position) {
		if (position == 0) {
			content.setVisibility(View.GONE);
			webView_changci.setVisibility(View.VISIBLE);
			webView_changci.setVisibility(View.VISIBLE);
			webView_changci.loadUrl(urlsp);
			webView_changci.setWebViewClient(new webViewClient());
			webView_changci.clearCache(true);
		}
		if (position == 1) {
			content.setVisibility(View.VISIBLE);
			webView_changci.setVisibility(View.GONE);
			if(isFristIn) {
				jsChange.coloseCalendar();
				isFristIn=false;
			}
		}

	}

	/**
	 * Replaces whatever is in the content container with a new DayViewNewFragment built from the
	 * current mode, URL and project. Exceptions are only printed, for example the
	 * IllegalStateException that commit throws after state has been saved.
	 */
	@SuppressWarnings("deprecation")
	private void changeFrament() {
		try {
			FragmentManager fragmentManager = this.getSupportFragmentManager();
			FragmentTransaction ftr = fragmentManager.beginTransaction();
			DayViewNewFragment dayViewFrament = new DayViewNewFragment(changci, urldn, project_id);
			ftr.replace(R.id.content, dayViewFrament);
			ftr.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The field is static, so it is cleared only if it still points at this activity's view. That
	 * avoids nulling a view that a newer instance has already stored.
	 */
	@Override
	protected void onDestroy() {
		if (webView_changci == findViewById(R.id.webView_changci)) {
			webView_changci = null;
		}
		super.onDestroy();
	}

	/**
	 * Fetches the recent-documents list with fixed listType and appid values. Retrofit 1 delivers
	 * callbacks on the main thread, which lets success touch the list view and fragments directly.
	 */
	private void getCalendarList() {
		ListRequest request = new ListRequest();
		request.listType = "lastChatDocs";
		request.appid = "11";
		request.project_id = project_id;
		restService.getCalendarListResponseResult(sessionId, request, new Callback<ListResult>() {

			@Override
			public void success(ListResult listTaskResult, Response arg1) {
				// Stored statically so other calendar screens can read the same result.
				Common_field.listTaskResult = listTaskResult;
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				myAdapter = new MsgAdapter(act, listTaskResult, lieBiao);
				lv_listTask.setAdapter(myAdapter);
				// Changes only the mode passed to adapters created after this point.
				lieBiao = "more";
				// The fragment is created only after a successful fetch. On failure the content
				// container stays empty.
				changeFrament();

			}

			@Override
			public void failure(RetrofitError arg0) {
				try {
					if (progressDialog != null && progressDialog.isShowing()) {
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("youshibaile");
			}

		});

	}

	/**
	 * Builds the Retrofit service against AndroidMethod.requestDomain and starts the list fetch
	 * straight away, so each onCreate triggers one request.
	 */
	private void initRestService() {
		endPoint = AndroidMethod.requestDomain;
		restService = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endPoint).build().create(WPService.class);
		getCalendarList();
	}

	@Override
	public void onBackPressed() {
		this.finish();
		super.onBackPressed();
	}

	public void changeTittleBar(String tittle) {
		tv_scriptname.setText(tittle);
	}

	/**
	 * Enables JavaScript, DOM storage, file access and geolocation, disables caching and fixes
	 * text zoom at 100%. It then registers one bridge class under two JavaScript names, so the
	 * page can call the same methods as showImage or as handleclock.
	 */
	private void setWebView() {
		WebSettings webset = webView_changci.getSettings();
		webset.setJavaScriptEnabled(true);
		webset.setAllowFileAccess(true);
		webset.setBuiltInZoomControls(false);
		webset.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webset.setBuiltInZoomControls(false);
		webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webset.setUseWideViewPort(true);
		webset.setLoadWithOverviewMode(true);
		webset.setSavePassword(true);
		webset.setTextZoom(100);
		webset.setSaveFormData(true);
		webset.setJavaScriptEnabled(true);
		webset.setGeolocationEnabled(true);
		webset.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		webset.setCacheMode(WebSettings.LOAD_NO_CACHE);

		webset.setDomStorageEnabled(true);
		webset.setPluginState(WebSettings.PluginState.ON);
		webset.setDefaultTextEncodingName("utf-8");
		webset.setSupportZoom(true);
		webset.setJavaScriptCanOpenWindowsAutomatically(true);
		webset.setAllowFileAccess(true);

		webView_changci.addJavascriptInterface(new ShowImageJavaScriptInterface(), "showImage");
		webView_changci.addJavascriptInterface(new ShowImageJavaScriptInterface(), "handleclock");

	}

	/**
	 * Loads url into the given WebView. The WebViewClient uses it for intercepted URLs that carry
	 * no action.
	 */
	public void handleUrl(WebView webView, String url) {



		webView.loadUrl(url);
	}

	public class ShowImageJavaScriptInterface {
		@JavascriptInterface
		public void gotoaPictureManager(String url, String index) {
			// Passes the page's url as "collectid" and the index as a string, and tags this
			// activity as the caller.
			Intent intent = new Intent(act, ImagePagerActivity.class);
			intent.putExtra("collectid", url);
			intent.putExtra("index", index);
			intent.putExtra("activityName", "CalendarNewActivity");
			startActivity(intent);
		}

		@JavascriptInterface
		public void gotoappusermsg(String uid) {

			AndroidMethod.clickSystemNews(CalendarNewActivity.this, uid);
		}

	}

	private BarInfo barInfo;

	/**
	 * Rebuilds barInfo from a URL on every call. A mall home URL sets type to "home". A URL
	 * carrying a beginappi&...&endappi block is split into key=value pairs: "ico" values go to
	 * alIco and the rest go to hmAction. That block requires an "&endappi" marker after
	 * "beginappi&". URLs matching neither pattern leave a fresh, empty BarInfo.
	 */
	private void getBarInfoFromUrl(String url, Boolean isGetFromUrl) {
		try {
			// If decoding fails, the exception is printed and the original undecoded url is used.
			url = URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		barInfo = new BarInfo();

		// Matches, for example, ".../estores/mall", ".../estores/mall/index.html?x=1" or a URL
		// with a "#" fragment.
		if (url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$")) {
			barInfo.type = "home";
		} else if (url.contains("beginappi&")) {
			// Adding 10 skips the marker "beginappi&" itself. For example,
			// "...beginappi&action=collect&ico=a-b&endappi" yields "action=collect&ico=a-b".
			String partUrlString = url.substring(url.indexOf("beginappi&") + 10, url.indexOf("&endappi"));
			ArrayList<String> alPartion = new ArrayList<String>();
			if (partUrlString.contains("&")) {
				String[] array = partUrlString.split("&");
				for (String string : array) {
					alPartion.add(string);
				}
			} else {
				alPartion.add(partUrlString);
			}

			for (String s : alPartion) {
				// Pairs without a value, such as "flag" or "flag=", give fewer than two parts and
				// are skipped. For "k=a=b" only "a" is kept as the value.
				String[] sPart = s.split("=");
				if (sPart.length < 2) {
					continue;
				}
				if (sPart[0].equals("ico")) {
					String sIco = sPart[1];
					if (sIco != null && sIco.trim().length() > 0) {
						// Dash-separated icons are stored individually: "a-b" adds "a" and "b".
						if (sIco.contains("-")) {
							String[] saIco = sIco.split("-");

							for (String s2 : saIco) {
								barInfo.alIco.add(s2);
							}
						} else {
							barInfo.alIco.add(sIco);
						}
					}
				} else {
					barInfo.hmAction.put(sPart[0], sPart[1]);
				}
			}
			// In the example above there is no navbar key, so type becomes "channel".
			if (barInfo.hmAction.get("navbar") != null) {
				barInfo.type = barInfo.hmAction.get("navbar");
			} else {
				barInfo.type = "channel";
			}
		}
	}
	
	/**
	 * Static so callers can reach the page without an activity reference; it uses the static
	 * webView_changci. listJson is inserted as a raw JavaScript expression, while an id is wrapped
	 * in single quotes. Any exception, including the one raised once the field has been cleared in
	 * onDestroy, is swallowed.
	 */
	public static class JSChange1 {
		public void doShowList(String listJson){
			try {
				final String theScript ="javascript:showlist("+listJson+")";
				webView_changci.loadUrl(theScript);
			}catch (Exception e) {}
		}
		
		
		public void doShowElem(String id){
			if(id == null) {return;}
			
			try {
				final String theScript ="javascript:showelem('"+id+"')";
			webView_changci.loadUrl(theScript);
			}catch (Exception e) {}
		}
	}
	
	/**
	 * Disables the view while a URL is handled. The actions collect, chatgroup, upload and newView
	 * open other screens, re-enable the view and return true. A URL without an action is loaded
	 * through handleUrl and falls through to super. An unknown action also falls through, and the
	 * view stays disabled until onPageFinished.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.setEnabled(false);
			getBarInfoFromUrl(url, true);

			
			if (barInfo.hmAction.get("action") != null) {
				if (barInfo.hmAction.get("action").equals("collect")) {
					AndroidMethod.goToCollect(act, view, barInfo.hmAction, "CalendarNewActivity");
					view.setEnabled(true);
					return true;
				} else if (barInfo.hmAction.get("action").equals("chatgroup")) {
					AndroidMethod.goToActiveAlbum(act, barInfo.hmAction);
					view.setEnabled(true);
					return true;
				} else if (barInfo.hmAction.get("action").equals("upload")) {
					String title = barInfo.hmAction.get("title");
					Intent intent = new Intent(act, FilePreviewActivity.class);
					intent.putExtra("downLoadUrl", url);
					intent.putExtra("tgTittle", title);
					startActivity(intent);
					view.setEnabled(true);
					return true;
				} else if (barInfo.hmAction.get("action").equals("newView")) {
					Intent newintent = new Intent(act, CartListWebActivity.class);
					newintent.putExtra("url", url);
					startActivity(newintent);
					view.setEnabled(true);
					return true;
				}
			} else {
				handleUrl(webView_changci, url);
			}

			// The base WebViewClient returns false here, so the WebView goes on to load url
			// itself.
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Re-enables the view after any page finishes, which covers the paths above that leave
			// it disabled.
			view.setEnabled(true);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
