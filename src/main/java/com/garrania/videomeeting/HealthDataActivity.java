/*
 * Shows a care member's profile summary next to a web page for the same member and project, both
 * chosen by the project_id and memappid intent extras. onCreate reads the session, builds a
 * Retrofit service, loads localized strings, binds the views, then asks the server for the
 * summary. Entries with a value fill the shared list that the RecyclerView adapter displays. The
 * WebView gets the session id as a PHPSESSID cookie, but only on first creation. It then loads a
 * host-root page with language headers, caching turned off and JavaScript turned on.
 */
package com.garrania.videomeeting;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.videomeeting.adapter.HeathDataAdapter;
import com.garrania.videomeeting.entity.MemberappProfileSummary;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class HealthDataActivity extends Activity implements View.OnClickListener {

    private Context ctx;
    CookieSyncManager csm;
    private LinearLayout ll_back;
    private TextView tv_title_name;
    private RecyclerView recyclerView_data;
    private HeathDataAdapter adapter;
    /**
     * The adapter is built with this exact list instance, and the success callback clears and
     * refills it in place before calling notifyDataSetChanged, so the field is never reassigned.
     */
    private List<MemberappProfileSummary.MemberappProfile> list = new ArrayList<>();
    private String project_id;
    private String memappid;
    private ImageView iv_progress;
    private WPService restService;
    private String endpoint;
    private String login_userid;
    private SessionManager session;
    private String sessionId;
    private String viewUserName;
    private String ask_failure;
    private String str_summary;
    private LinearLayout ll_date;
    private Map<String, String> extraHeaders;
    private WebView drug_vebview;

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.layout_heath_data);
        ctx = this;
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        memappid = intent.getStringExtra("memappid");
        viewUserName = intent.getStringExtra("viewUserName");
        // Order matters here. initRestService supplies restService and sessionId, initString
        // supplies the title text used by initView, and initView creates the progress view,
        // adapter and ll_date that getHealthData touches.
        initRestService();
        initString();
        initView();
        getHealthData();
        // Built by plain concatenation, so project_id "P1" and memappid "M2" give hostRoot plus
        // the iframe path plus "?project_id=P1&memappid=M2". A missing extra is concatenated as
        // the text "null".
        String url = CommonField.hostRoot + "/statichtml/bjmovie01/elderly/index.php/index/elderly_iframe?project_id=" + project_id + "&memappid=" + memappid;
        // When the activity is recreated with saved state, the cookie is not set again.
        if (savedInstanceState == null) {
            try {
                setSessionCookie(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Settings are applied before loadUrl so the first load already runs with JavaScript, no
        // cache and the custom user agent.
        setWebViewSettings();
        // These headers are passed only with this loadUrl call.
        extraHeaders = AndroidMethod.getLanguageHeaders(HealthDataActivity.this);
        drug_vebview.loadUrl(url, extraHeaders);
        // Each callback in this client only defers to WebViewClient. Links followed inside the
        // page therefore stay in this WebView instead of opening another app.
        drug_vebview.setWebViewClient(new ElderlyServicesWebViewClient());
        drug_vebview.clearCache(true);
    }

    /**
     * First installs the process-wide java.net cookie handler, then writes the session cookie into
     * the WebView cookie store for the page URL. If endpoint is null, only the handler step
     * happens.
     */
    private void setSessionCookie(String url) throws InterruptedException {
        setCookieManager();
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);

        if (endpoint != null) {
            String hostAndPath = endpoint;
            // Worked example: an endpoint whose first seven characters are a scheme prefix,
            // followed by "host/api/", becomes "host/api/" here and "host" after the split.
            hostAndPath = hostAndPath.substring(7, hostAndPath.length()) + "";// strip "http://"
            String domain = hostAndPath.split("/")[0];// host part
            String PHPSESSID = session.getUserDetails().get("SessionId");

            // With session id "abc" and domain "host" this yields
            // "PHPSESSID=abc;domain=host;path=/". The path of "/" makes the cookie apply to every
            // path on that domain.
            String value = "PHPSESSID=" + PHPSESSID + ";domain=" + domain + ";path=/";

            csm = CookieSyncManager.createInstance(ctx);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setCookie(url, value);
            // Asks the sync manager to persist the cookie just written.
            csm.sync();
        }
    }

    /**
     * CookieHandler.setDefault is JVM-wide, so this handler also serves any HttpURLConnection
     * traffic elsewhere in the process. The subclass only delegates put to the standard manager.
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


    @SuppressLint("SetJavaScriptEnabled")
    public void setWebViewSettings() {
        WebSettings settings = drug_vebview.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);//缩放至屏幕的大小
        settings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        settings.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        settings.setSavePassword(true);
        settings.setSaveFormData(true);// 保存表单数据
        settings.setJavaScriptEnabled(true);
        // A fixed 100 percent text zoom stops the system font-size setting from rescaling the page
        // text.
        settings.setTextZoom(100);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        // Together with clearCache(true) in onCreate, this makes every load fetch the page from
        // the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDefaultTextEncodingName("utf-8");
        //支持自动调整屏幕缩放
        settings.setSupportZoom(true);
        // 设置WebView是否可以由JavaScript自动打开窗口，默认为false，通常与JavaScript的window.open（）配合使用。
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);// 设置可以访问文件
        AndroidMethod.setWebViewUA(ctx, drug_vebview);
    }

    private class ElderlyServicesWebViewClient extends WebViewClient {
        // 在webview当中重新载入
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        // 页面载入完成
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        // 在webview中载入页面
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }
    }

    /**
     * Must run before initView, because the title is composed from str_summary.
     */
    private void initString() {
        ask_failure = ctx.getString(R.string.ask_failure);
        str_summary = ctx.getString(R.string.str_summary);
    }

    /**
     * Shows the progress image, then posts project_id and memappid with the session id. Retrofit
     * delivers the callback on the main thread, so views are updated directly. Only profiles whose
     * value is non-null are kept. Example: values [a, null, b] keep two entries and show ll_date.
     * An empty or missing item list, isSuccess false, or a null response all leave the list empty
     * and hide ll_date.
     */
    private void getHealthData() {
        iv_progress.setVisibility(View.VISIBLE);
        MemberappProfileSummary.Request request = new MemberappProfileSummary.Request();
        request.project_id = project_id;
        request.memappid = memappid;
        Gson gson = new Gson();
        String json = gson.toJson(request);

        restService.getMemberappProfileSummary(sessionId, request, new Callback<MemberappProfileSummary.Response>() {
            @Override
            public void success(MemberappProfileSummary.Response response, Response rawResponse) {
                iv_progress.setVisibility(View.GONE);
                // The list is cleared before the response is inspected, so any non-error reply
                // replaces the previous rows. Both branches below then call notifyDataSetChanged
                // to show the result.
                list.clear();
                if (response != null) {
                    if (response.isSuccess) {
                        ArrayList<MemberappProfileSummary.MemberappProfile> item = response.item;
                        if (item != null && item.size() > 0) {
                            for (MemberappProfileSummary.MemberappProfile memberappProfile : item) {
                                String field = memberappProfile.field;
                                if (memberappProfile.value != null) {
                                    list.add(memberappProfile);
                                }
                            }
                            // ll_date is shown only when at least one profile had a value.
                            if (list != null && list.size() > 0) {
                                ll_date.setVisibility(View.VISIBLE);
                            } else {
                                ll_date.setVisibility(View.GONE);
                            }
                        } else {
                            ll_date.setVisibility(View.GONE);
                        }
                    } else {
                        ll_date.setVisibility(View.GONE);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    ll_date.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // On a network or HTTP error, the list, adapter and ll_date stay as they were;
                // only a short toast is shown.
                iv_progress.setVisibility(View.GONE);
                Toast.makeText(ctx, ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The server base comes from the session's Domain entry, with CommonField.endpoint as the
     * fallback. restService is created only when a base URL exists.
     */
    private void initRestService() {
        session = new SessionManager(this);
        endpoint = session.getUserDetails().get("Domain");
        login_userid = session.getUserDetails().get("IdUser");
        if (endpoint == null) endpoint = CommonField.endpoint;
        sessionId = session.getUserDetails().get("SessionId");
        if (endpoint != null) {
            RestAdapter restAdapter = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE)
                    .setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);
        }
    }

    private void initView() {
        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title_name = findViewById(R.id.tv_title_name);
        // With str_summary "Summary" and viewUserName "X", the title reads "Summary(X)".
        tv_title_name.setText(str_summary + "(" + viewUserName + ")");
        recyclerView_data = findViewById(R.id.recyclerView_data);
        adapter = new HeathDataAdapter(this, list, project_id, memappid, viewUserName);
        recyclerView_data.setLayoutManager(new LinearLayoutManager(this));
        recyclerView_data.setAdapter(adapter);
        iv_progress = findViewById(R.id.iv_progress);
        drug_vebview = findViewById(R.id.drug_vebview);
        ll_date = findViewById(R.id.ll_date);
    }

    @Override
    public void onClick(View v) {
        // The back control is the only view that registers this listener.
        if (v.getId() == R.id.ll_back) {
            finish();
        }
    }
}
