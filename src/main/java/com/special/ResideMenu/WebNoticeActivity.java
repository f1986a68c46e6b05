/*
 * Shows a web page inside the activity and can attach the signed-in user's session cookie to it.
 * onCreate reads the endpoint and session id from SessionManager, then sets the cookie when the
 * URL's host falls under the endpoint's host. It then configures and loads the WebView. The inner
 * client shows a wait dialog while a page loads and closes it on finish or error. The shared
 * cookie sync manager is created only by setSessionCookie; onResume and onStop sync it or stop
 * syncing only once it exists.
 */
package com.special.ResideMenu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.CommonField;
import com.garrania.common.CustomProgressDialog;
import com.garrania.common.WaitDialog;
import com.garrania.inter_face.DoneListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebNoticeActivity extends BaseYSJActivity implements DoneListener {
	private WebView webview;
	private String url;
	private String from;
	public Context context;
	private Activity act;
	private ImageView iv_back;
	/**
	 * Set by handleUrl after its first cookie write, so later handleUrl calls on this instance do
	 * not set the cookie again.
	 */
	private Boolean isSetSessionCookie = false;
	private WaitDialog waitDialog;
	private SessionManager session;
	private String sessionId;
	private String endpoint;
	CookieManager cookieManager;
	/**
	 * Remains null unless setSessionCookie gets past its host check.
	 */
	CookieSyncManager csm;
	private CustomProgressDialog cpd;
	ProgressDialog progressDialog;
	private String requestDomain;
	int overrideUrlSwitch = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view_notice);

		act = this;
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				act.finish();
			}
		});
		waitDialog = new WaitDialog(this);
		try {
			session = new SessionManager(getApplicationContext());
			// endpoint and session must be assigned before setSessionCookie runs below, because it
			// reads both.
			endpoint = session.getUserDetails().get("Domain");
			if (endpoint == null) {
				endpoint = CommonField.endpoint;
			}
			sessionId = session.getUserDetails().get("SessionId");

			Intent intent = getIntent();
			url = intent.getStringExtra("url");
			from = intent.getStringExtra("from");
			Boolean noCookie = getIntent().getBooleanExtra("noCookie", false);
			// A null savedInstanceState means a fresh start, so a recreated activity does not
			// write the cookie again; the "noCookie" extra skips it entirely.
			if (savedInstanceState == null && !noCookie) {
				setSessionCookie(url);
			}


			webview = (WebView) findViewById(R.id.webView1);
			WebSettings settings = webview.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setAllowFileAccess(true);
			settings.setBuiltInZoomControls(false);
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			settings.setSavePassword(true);
			settings.setSaveFormData(true);
			settings.setJavaScriptEnabled(true);

			settings.setGeolocationEnabled(true);
			settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
			settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			settings.setDomStorageEnabled(true);
			settings.setPluginState(WebSettings.PluginState.ON);
			settings.setDefaultTextEncodingName("utf-8");
			settings.setSupportZoom(true);//设置支持缩放
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			settings.setAllowFileAccess(true);

			webview.loadUrl(url);
			webview.setWebViewClient(new webViewClient());
			webview.clearCache(true);


		} catch (Exception ex) {
			Log.e("WebNoticeActivity", "web view setup failed", ex);
			Toast.makeText(this, getString(R.string.jump_fail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onResume() {

		if (csm != null) {
			csm.sync();
		}
		super.onResume();

	}

	@Override
	protected void onStop() {

		if (csm != null) {
			csm.stopSync();
		}
		super.onStop();

	}

	/**
	 * Creates the CookieSyncManager and installs a process-wide java.net default CookieHandler;
	 * the subclass's put only delegates to the standard store.
	 */
	private void setCookieManager() {
		CookieSyncManager.createInstance(this);
		class MyCookieManager extends java.net.CookieManager {
			@Override
			public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
				super.put(uri, responseHeaders);
			}
		}
		CookieHandler.setDefault(new MyCookieManager());
	}

	/**
	 * Each load disables the view on navigation and in onPageStarted shows the wait dialog.
	 * onPageFinished re-enables the view and closes the dialog, and onReceivedError also closes
	 * it.
	 */
	private class webViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every '#' is removed before the URL goes to default handling, so "a.html#top"
			// becomes "a.html" and "a.html#" becomes "a.html".
			String bookingUrl = url.replace("#", "");
			view.setEnabled(false);
			return super.shouldOverrideUrlLoading(view, bookingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			waitDialog.startProgressDialog("正在加载中 ...");
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			overrideUrlSwitch = 0;
			view.setEnabled(true);
			// Passes the loaded page's document.title to a changeTitle function on
			// window.local_obj in the page.
			view.loadUrl("javascript:window.local_obj.changeTitle(document.title);");
			String bookingUrl = url.replace("#", "");
			waitDialog.stopProgressDialog();
			super.onPageFinished(view, bookingUrl);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			waitDialog.stopProgressDialog();
		}
	}

	/**
	 * The cookie is written only when the URL's host is the endpoint host or one of its
	 * subdomains; otherwise the method returns before csm is created.
	 */
	private void setSessionCookie(String url) throws InterruptedException {

		setCookieManager();
		CookieManager.getInstance().setAcceptCookie(true);
		String sessionCookieHeader = "PHPSESSID=" + session.getUserDetails().get("SessionId");
		// host part of the endpoint, after the "http://" or "https://" prefix
		String domain = endpoint.substring(endpoint.startsWith("https://") ? 8 : 7).split("/")[0];
		if (!isHostInDomain(url, domain)) {
			return;
		}
		String cookie = "PHPSESSID=" + session.getUserDetails().get("SessionId")
				+ ";domain=" + domain + ";path=/;appscope=3";

		csm = CookieSyncManager.createInstance(this);
		CookieManager.getInstance().setCookie(url, cookie);
		csm.sync();
	}

	/**
	 * Compares hosts case-insensitively and drops any port from domain. Host "m.api.example.com"
	 * matches "api.example.com:8080", while "xapi.example.com" does not, because the suffix must
	 * start with a dot. A null argument, a URL without a host or an empty domain host gives false.
	 */
	private static boolean isHostInDomain(String url, String domain) {
		if (url == null || domain == null) {
			return false;
		}
		String host = Uri.parse(url).getHost();
		String domainHost = domain.split(":")[0].toLowerCase(Locale.US);
		if (host == null || domainHost.length() == 0) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		return host.equals(domainHost) || host.endsWith("." + domainHost);
	}

	@Override
	public void jobDone() {
		try {
			handleUrl(webview, url, sessionId);
		} catch (Exception e) {
			Log.e("WebNoticeActivity", "handleUrl failed", e);
		}
	}

	/**
	 * A null or blank URL does nothing. The sessionId argument only decides whether a cookie is
	 * set; the cookie value itself is read again from SessionManager.
	 */
	public void handleUrl(WebView webView, String newUrl, String sessionId) throws InterruptedException, UnsupportedEncodingException {
		if (newUrl != null && newUrl.trim().length() > 0) {
			if (isSetSessionCookie == false && sessionId != null && !sessionId.equals("PHPSESSID=null") && sessionId.trim().length() > 0) {
				setSessionCookie(newUrl);
				isSetSessionCookie = true;
			}

			// Decoding first means an encoded form such as "%2Fsite%2Fpublic%2F%3Fpage%3Dlogin" is
			// also recognised as the login page.
			String decodedUrl = java.net.URLDecoder.decode(newUrl, "UTF-8");
			if (decodedUrl.contains("/site/public/?page=login")) {
				// the login page is not loaded
			} else {
				webView.loadUrl(newUrl);
			}
		}
	}

	/**
	 * Has no body and so does nothing.
	 */
	public void handleBarInfo(WebView webView) {

	}

	/**
	 * These DoneListener overloads have no body and ignore their arguments.
	 */
	@Override
	public void jobDone(int serviceCode, String result, String msg) {

	}

	@Override
	public void jobDone(int serviceCode, String result, String msg, Object param1) {

	}

	@Override
	public void jobDone(Object param) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity rather than stepping back through the WebView's history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			act.finish();
			return false;
		}
		return false;
	}

	final class JsHandler {
		@JavascriptInterface
		public void getGoodsOrderNum(String orderNum) {
		}

		@JavascriptInterface
		public void getGoodsSumPrice(String sumPrice) {
		}
	}
}
