/*
 * Shows a web page, whose URL comes from the "url" intent extra, in a WebView under the electronic
 * medicine paper title. The user's session is passed to the page as a PHPSESSID cookie on the
 * server's domain. onCreate first parses the URL into a BarInfo, which records a bar type, an
 * action map and an icon list. It then binds the views, resolves the server endpoint, and sets the
 * cookie, but only on a fresh start. Finally it configures the WebView, loads the URL with
 * language headers, attaches the client and clears the cache.
 */
package com.garrania.videomeeting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BaseYSJActivity;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DrugActivity extends BaseYSJActivity implements View.OnClickListener {

    private Context ctx;
    private LinearLayout ll_back;
    private TextView tv_title_name;
    private SessionManager session;
    private String endpoint;
    private WebView drug_vebview;
    private String url;

    /**
     * Set in setSessionCookie and used there to push the new cookie to storage with sync().
     */
    CookieSyncManager csm;
    private String str_electronic_medicine_paper;
    /**
     * Language headers from AndroidMethod, sent with the first loadUrl only.
     */
    private Map<String, String> extraHeaders;
    private BarInfo barInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_drug);

        ctx = this;
        str_electronic_medicine_paper=getString(R.string.str_electronic_medicine_paper);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // The URL is parsed before any view is bound. The parse result is kept in barInfo.
        getBarInfoFromUrl(url);
        drug_vebview = (WebView) findViewById(R.id.drug_vebview);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(str_electronic_medicine_paper);

        // The endpoint must be resolved before setSessionCookie, which skips the cookie when the
        // endpoint is null.
        initRestService();

        // The cookie is written only on first creation. When the activity is recreated from saved
        // state this step is skipped.
        if (savedInstanceState == null) {
            try {
                setSessionCookie(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        setWebViewSettings();

        extraHeaders = AndroidMethod.getLanguageHeaders(this);
        drug_vebview.loadUrl(url, extraHeaders);

        ElderlyServicesWebViewClient client = new ElderlyServicesWebViewClient();
        drug_vebview.setWebViewClient(client);

        // clearCache(true) also removes disk-cached files. Together with LOAD_NO_CACHE in
        // setWebViewSettings, page resources are fetched fresh.
        drug_vebview.clearCache(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.ll_back) {
            finish();
        }
    }

    /**
     * Only resolves the server base URL, taking the session's "Domain" and falling back to
     * CommonField.endpoint. No REST client is built here.
     */
    private void initRestService() {
        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
    }

    private void setSessionCookie(String url) throws InterruptedException {
        setCookieManager();
        CookieManager.getInstance().setAcceptCookie(true);
        if (endpoint != null) {
            String sessionId = session.getUserDetails().get("SessionId");
            String hostAndPath = endpoint.substring(endpoint.startsWith("https://") ? "https://".length() : "http://".length());
            String domain = hostAndPath.split("/")[0];
            String cookieStr = "PHPSESSID=" + sessionId + ";domain=" + domain + ";path=/";
            csm = CookieSyncManager.createInstance(ctx);
            CookieManager.getInstance().setCookie(endpoint, cookieStr);
            csm.sync();
        }

    }

    private void setCookieManager() {
        CookieSyncManager.createInstance(this);

        // Sets the process-wide java.net cookie handler used by URL connections. Its put override
        // only delegates to the standard in-memory store.
        CookieHandler.setDefault(new java.net.CookieManager() {
            @Override
            public void put(URI uri, Map<String, List<String>> stringListMap) throws IOException {
                super.put(uri, stringListMap);
            }

        });
    }

    /**
     * Enables JavaScript, DOM storage, pop-up windows, file access and zoom without the on-screen
     * controls. It also turns off the cache. setTextZoom(100) keeps the page text size fixed
     * regardless of the system font scale.
     */
    public void setWebViewSettings() {
        WebSettings webSettings = drug_vebview.getSettings();
        // If you don't want zoom at all, simply pass false here
        webSettings.setBuiltInZoomControls(false);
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
        // enable Web Storage: localStorage,
        // sessionStorage
        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);

        AndroidMethod.setWebViewUA(ctx, drug_vebview);
    }

    /**
     * Each override only calls super, so page loads and link clicks follow the default WebView
     * behaviour.
     */
    private class ElderlyServicesWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * A failed decode leaves the URL as it was. The type is "home" for mall index URLs and
     * "webPay" for the listed payment hosts. For URLs carrying a "beginappi&" block, the type
     * comes from the block's parameters. Any other URL leaves type null.
     */
    private void getBarInfoFromUrl(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (Exception e) {
        }
        barInfo = new BarInfo();
        // Matches URLs whose path ends in /estores/mall, with an optional trailing slash, optional
        // /index.html, and an optional query and fragment.
        if (url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$")) {
            barInfo.type = "home";
        } else if (url.contains("alipay.com") || url.contains("95516.com") || url.contains("paypal.com")) {
            barInfo.type = "webPay";
        } else if (url.contains("beginappi&")) {
            // 10 is the length of "beginappi&", so begin points just past that marker.
            int begin = url.indexOf("beginappi&") + 10;
            int end = url.indexOf("&endappi");
            // Without an "&endappi" end marker, the block runs to the end of the URL.
            if (end == -1) {
                end = url.length();
            }
            try {
                url = url.substring(begin, end);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 例如: navbarhidden=0&navbar=default&ico=casher_bar-right_notice-kf&current=company&

            ArrayList<String> list = new ArrayList<>();
            if (url.contains("&")) {
                String[] params = url.split("&");
                for (String str : params) {
                    list.add(str);
                }
            } else {
                list.add(url);
            }
            String[] keyValue;
            for (String param : list) {
                // A pair with no "=" gives one element and is stored with a null value. With
                // "a=b=c" only "b" is kept as the value.
                keyValue = param.split("=");
                if (keyValue[0].equals("ico")) {
                    String ico = keyValue.length > 1 ? keyValue[1] : null;
                    if (ico != null && ico.trim().length() > 0) {
                        if (ico.contains("-")) {
                            String[] icos = ico.split("-");
                            for (String s : icos) {
                                barInfo.alIco.add(s);
                            }
                        } else {
                            barInfo.alIco.add(ico);
                        }
                    }
                } else {
                    if (keyValue.length < 2) {
                        barInfo.hmAction.put(keyValue[0], null);
                    } else {
                        barInfo.hmAction.put(keyValue[0], keyValue[1]);
                    }
                }
            }
            // A missing "navbar", or "navbar=" with no value (which is stored as null), falls back
            // to type "default".
            if (barInfo.hmAction.get("navbar") != null) {
                barInfo.type = barInfo.hmAction.get("navbar");
            } else {
                barInfo.type = "default";
            }

        }
    }

    /**
     * Holds the parsed bar type, the non-icon key/value pairs from the URL block, and icon names
     * in URL order.
     */
    static class BarInfo {
        public String type;
        public HashMap<String, String> hmAction = new HashMap<>();
        public ArrayList<String> alIco = new ArrayList<>();
    }


}
