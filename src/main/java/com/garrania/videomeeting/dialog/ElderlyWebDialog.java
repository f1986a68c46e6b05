/*
 * Shows a web page inside a dialog and sends the user's session id as a PHPSESSID cookie for the
 * page URL. The progress image and the WebView swap places as each page starts and finishes.
 * showDialog stores url and title, shows the dialog, then reapplies settings, reloads url and sets
 * the title once the WebView exists. The first show also runs onCreate, which sets the cookie and
 * loads url, so url must come through showDialog before the first show. Links whose parsed action
 * is seeAdress are not loaded but open a map Intent that carries the location fields.
 */
package com.garrania.videomeeting.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.base.BarInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.dialog.MyDialog;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ElderlyWebDialog extends MyDialog {
    /**
     * Stays null until showDialog sets it; onCreate passes it to setSessionCookie and loadUrl.
     */
    private String url=null;
    private Context context;
    private ImageView iv_close,iv_progress,iv_close_pref;
    private TextView tv_title;
    private WebView webView;
    private SessionManager sessionManager;
    private String flag;

    /**
     * Kept so that dismiss can stop syncing and showDialog can sync again; it stays null until
     * setSessionCookie runs in onCreate.
     */
    private CookieSyncManager csm;
    private String str_title;
    private BarInfo barInfo;

    public ElderlyWebDialog(Context context, SessionManager sessionManager) {
        super(context);
        this.context = context;
        this.sessionManager = sessionManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.elderly_web);
        initView();
        // The cookie is set before loadUrl so that the first request carries the session.
        setSessionCookie(url);
        webView.clearCache(true);
        webView.loadUrl(url);
        setWindow();
    }

    private void initView() {
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_title = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.webView);
        // The page stays hidden behind the progress image until onPageFinished.
        iv_progress.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);

        webSet();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String urlNew = request.getUrl().toString();
                // barInfo keeps the parsed parameters of the last intercepted URL.
                barInfo = AndroidMethod.getValuesFromUrl(urlNew);
                if ("seeAdress".equals(barInfo.hmAction.get("action"))) {
                    String geoloc_id = barInfo.hmAction.get("geoloc_id");
                    String geoloc_uuid = barInfo.hmAction.get("geoloc_uuid");
                    // Joining with "" turns a missing value into the text "null" instead of null.
                    // For example, xloc "12.5 " and yloc " 30" give xy "12.5 30".
                    String xloc = barInfo.hmAction.get("xloc") + "";
                    String yloc = barInfo.hmAction.get("yloc") + "";
                    String xy = xloc.trim() + " " + yloc.trim();
                    String address = barInfo.hmAction.get("address");
                    Intent intent = AndroidMethod.getMapIntent(context);
                    intent.putExtra("geoloc_id", geoloc_id);
                    intent.putExtra("geoloc_uuid", geoloc_uuid);
                    intent.putExtra("xy", xy);
                    intent.putExtra("address", address);
                    intent.putExtra("chatmap", "WeiYingGouFragment");
                    context.startActivity(intent);
                    // Returning true stops the WebView from loading the seeAdress URL itself.
                    return true;
                }

                // Any other URL follows the default WebViewClient handling.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every navigation hides the page again until it finishes.
                iv_progress.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                iv_progress.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void webSet() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on, and LOAD_NO_CACHE makes pages load from the network rather than the
        // cache.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }

    /**
     * Builds "PHPSESSID=" plus the SessionId from sessionManager and sets it for url in the
     * WebView cookie store. If the key is missing, the value becomes the text "null".
     */
    private void setSessionCookie(String url) {
        //增加cookie
        setCookieManager();

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        String cookie = "PHPSESSID";
        HashMap<String, String> userInfo;
        userInfo = sessionManager.getUserDetails();
        String sessionId = userInfo.get("SessionId");
        cookie = cookie + "=" + sessionId;

        csm = CookieSyncManager.createInstance(context);
        cookieManager.setCookie(url, cookie);
        csm.sync();
    }

    /**
     * Installs a java.net.CookieManager subclass as the process-wide default CookieHandler. It is
     * separate from the android.webkit.CookieManager the WebView uses, and its put override only
     * delegates.
     */
    private void setCookieManager() {
        CookieSyncManager.createInstance(context);
        class MyCookieManager extends java.net.CookieManager {
            @Override
            public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
                super.put(uri, responseHeaders);
            }
        }
        java.net.CookieManager cookieManager = new MyCookieManager();
        CookieHandler.setDefault(cookieManager);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cookie syncing stops only after the dialog has been dismissed.
        if (csm != null)
            csm.stopSync();
    }

    public void showDialog(String url,String str_title) {
        this.url=url;
        this.str_title=str_title;
        if (csm!=null)
            csm.sync();
        show();

        if (webView!=null) {
            webSet();
            iv_progress.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            webView.loadUrl(url);

            tv_title.setText(str_title);
        }
    }

    /**
     * Same centred, full-width, wrap-content window setup as the other dialog, with
     * background_dialog as the background that stays.
     */
    private void setWindow() {
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.color_FFFFFF);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(params);

        setCanceledOnTouchOutside(true);// 设定点击屏幕其它位置关闭dialog
        // 去处默认的背景颜色
        window.setBackgroundDrawableResource(R.drawable.background_dialog);

    }


}
