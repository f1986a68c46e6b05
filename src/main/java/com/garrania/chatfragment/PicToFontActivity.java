/*
 * Shows a chat image next to the text recognised from it, and lets the user copy or forward that
 * text. onCreate builds the REST service, reads the chat item from the intent, sets up the image
 * loader and views, then sends the OCR request. The callback stores two results: font_str, plain
 * text shown in tv_content, and table_str, HTML shown in the web view. The tv_format and tv_font
 * tabs switch between the two. Each tab shows the copy/forward bar only while its own string is
 * non-blank. Tapping the image opens a one-page media pager.
 */
package com.garrania.chatfragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.garrania.Forwarding2Activity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.entity.OcrToTextRequest;
import com.garrania.entity.OcrToTextResponse;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.send.SelectTargetActivity;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Both result strings stay null until a response or failure arrives. Click handlers must therefore
 * tolerate null as well as empty.
 */
public class PicToFontActivity extends BaseYSJActivity implements View.OnClickListener {
	private TextView tv_format, tv_font;
    private SessionManager session;
    private LinearLayout ll_back, ll_copy, ll_forward, ll_forward_copy;
    private LinearLayout ll_content;
    private ImageView task_chat_pic;
    private ProgressBar refresh_progress;
    private int pic_width, pic_height;
    private String file;
    private String msg;
    private String userName;
    private TextView textView_title;
    private ImageLoaderConfiguration configuration;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private TextView tv_content;
    private ChatForumInfo info;
    private WPService restService;
    private String sessionId;
    private String font_str;
    private String table_str;
    private CustomActionWebView webView;
    /**
     * Defines SelectText(selector), which selects the whole contents of the first element matching
     * the selector. It is spliced into HTML results so that the copy button can later call
     * SelectText("body").
     */
    private final String SELECTALL_JS = "<script>"
            + "function SelectText(element) {" +
            "var text = document.querySelectorAll(element)[0]," +
            "selection = window.getSelection()," +
            "range = document.createRange();" +
            "range.selectNodeContents(text);" +
            "selection.removeAllRanges();" +
            "selection.addRange(range);" +
            "}" +
            "</script>";
    private String docId;
    private String id;
    private String copy_finish_str;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pic_to_font);
        initService();
        getIntentValue();
        initImageLoader();
        initView();
        initData();
    }

    private void initData() {
        // Without a network no request is sent, so font_str and table_str stay null.
        if (AndroidMethod.isNetworkOk(PicToFontActivity.this)) {
            OcrToTextRequest ocrToTextRequest = new OcrToTextRequest();
            ocrToTextRequest.setDocid(docId);
            ocrToTextRequest.setForumnoteid(id);
            refresh_progress.setVisibility(View.VISIBLE);
            callDoneInterface(ocrToTextRequest);
        }
    }

    private void callDoneInterface(OcrToTextRequest ocrToTextRequest) {
        // Retrofit's asynchronous callbacks run on the Android main thread, so both handlers
        // update views directly.
        restService.ocrToTex(sessionId, ocrToTextRequest, new Callback<OcrToTextResponse>() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void success(OcrToTextResponse ocrToTextResponse, Response response) {
                refresh_progress.setVisibility(View.GONE);
                // Both strings are read before the success flag is checked. A null OCR object
                // makes getTables() throw, and the outer catch then clears everything.
                try {
                    boolean is_success = ocrToTextResponse.isSuccess();
                    font_str = ocrToTextResponse.getStr();
                    table_str = ocrToTextResponse.getOcr().getTables();
                    if (is_success) {
                        try {
                            // Example: "<html><body>t</body></html>" becomes
                            // "<html><body>t</body><script>…</script></html>". If the string has
                            // "<html>" but no "</html>", lastIndexOf returns -1, substring throws,
                            // and the inner catch runs.
                            if (table_str.contains("<html>")) {
                                // Append the select-all script before the closing html tag
                                table_str = table_str.substring(0, table_str.lastIndexOf("</html>"));
                                table_str += SELECTALL_JS + "</html>";
                                // The base URL is null, so the HTML is loaded as inline data with
                                // no origin for relative links.
                                webView.loadDataWithBaseURL(null, table_str, "text/html",
                                        "UTF-8", null);
                            } else {
                                table_str = table_str.trim();
                                webView.loadDataWithBaseURL(null, table_str, "text/html",
                                        "UTF-8", null);
                            }
                            // The bar follows the HTML result at first, matching the format tab
                            // the web view starts in.
                            if (table_str.trim().length() > 0) {
                                ll_forward_copy.setVisibility(View.VISIBLE);
                            } else {
                                ll_forward_copy.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            tv_content.setText("");
                            ll_forward_copy.setVisibility(View.GONE);
                        }
                        tv_content.setText(font_str.trim());
                        ll_content.setBackgroundColor(getResources().getColor(R.color.webview_background));
                    } else {
                        // On an unsuccessful response the strings become empty rather than null,
                        // so later length checks see zero.
                        refresh_progress.setVisibility(View.GONE);
                        font_str = "";
                        table_str = "";
                        tv_content.setText("");
                        ll_forward_copy.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    refresh_progress.setVisibility(View.GONE);
                    font_str = "";
                    table_str = "";
                    tv_content.setText("");
                    ll_forward_copy.setVisibility(View.GONE);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                refresh_progress.setVisibility(View.GONE);
                font_str = "";
                table_str = "";
                tv_content.setText("");
                ll_forward_copy.setVisibility(View.GONE);
            }
        });
    }

    private void initService() {
        // Logging is set to NONE, so request and response bodies are not written to the log.
        restService = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build()
                .create(WPService.class);
        session = new SessionManager(this);
        // This session id is sent with the OCR request.
        sessionId = session.getUserDetails().get("SessionId");
    }

    @SuppressLint("NewApi")
    private void getIntentValue() {
        // The intent must carry a ChatForumInfo under "taskChat" whose image width and height are
        // numeric strings. Otherwise parseInt throws and onCreate fails.
        info = (ChatForumInfo) getIntent().getSerializableExtra("taskChat");
        docId = getIntent().getStringExtra("docId");
        pic_width = Integer.parseInt(info.getImageW());
        pic_height = Integer.parseInt(info.getImageH());
        file = info.getFile();
        msg = info.getMessage();
        userName = info.getViewUserName();
        id = info.getId();
    }

    private void initImageLoader() {
        // 20 * 1024 * 1024 = 20,971,520 bytes of in-memory bitmap cache. RGB_565 below uses 2
        // bytes per pixel, so more images fit.
        configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(
                20 * 1024 * 1024).build();
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        // The field is null on every onCreate. getInstance returns the process-wide singleton, so
        // init is called again on each new activity instance.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }
    }

    private void initView() {
        ll_forward_copy = (LinearLayout) findViewById(R.id.ll_forward_copy);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        textView_title = (TextView) findViewById(R.id.textView_title);
        // The title is copied from the static ChatFragment.actionbar_name only while
        // CommonField.chatFragment is set; otherwise the layout's default title stays.
        if (CommonField.chatFragment != null) {
            textView_title.setText(ChatFragment.actionbar_name);
        }

        task_chat_pic = (ImageView) findViewById(R.id.task_chat_pic);
        // Wider-than-tall images use 0.6 and all others use 0.45. For example, 800x600 gives 0.6,
        // while 600x600 gives 0.45 because equal sides fall to the else branch.
        float scale = 0.6f;
        if (pic_width > pic_height) {
            scale = 0.6f;
        } else {
            scale = 0.45f;
        }
        // The URL returned for the file, its size and the chosen scale is what gets loaded, not
        // the raw file path.
        String file2 = AndroidMethod.changeToShortImgUrl(PicToFontActivity.this, file, pic_width, pic_height, scale, 1, task_chat_pic);
        imageLoader.displayImage(file2, task_chat_pic, options, null, null);
        task_chat_pic.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        // Selectable text lets the user copy part of the plain result, not only the whole string
        // through the copy button.
        tv_content.setTextIsSelectable(true);
        refresh_progress = (ProgressBar) findViewById(R.id.refresh_progress);
        initWebview();
        tv_format = (TextView) findViewById(R.id.tv_format);
        tv_format.setOnClickListener(this);
        tv_font = (TextView) findViewById(R.id.tv_font);
        tv_font.setOnClickListener(this);
        ll_copy = (LinearLayout) findViewById(R.id.ll_copy);
        ll_copy.setOnClickListener(this);
        ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
        ll_forward.setOnClickListener(this);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        copy_finish_str = getString(R.string.copy_complete);
    }

    private void initWebview() {
        webView = (CustomActionWebView) findViewById(R.id.webview);
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示
        webView.setBackgroundColor(Color.TRANSPARENT);
        // An alpha of 2 out of 255 makes the background drawable almost fully transparent, so the
        // layout colour shows through.
        webView.getBackground().setAlpha(2);
        WebSettings settings = webView.getSettings();
        // JavaScript must be enabled, or the SelectText call injected by the copy button would not
        // run.
        settings.setJavaScriptEnabled(true);
        webView.linkJSInterface();
        webView.getSettings().setBuiltInZoomControls(false);
        //不支持缩放
        settings.setSupportZoom(false);
        // 隐藏原生的缩放控件
        webView.getSettings().setDisplayZoomControls(false);
        //启用JavaScript执行
        webView.getSettings().setJavaScriptEnabled(true);
        //启用DOM storage
        webView.getSettings().setDomStorageEnabled(true);
        // When the user picks an action from the web view's custom selection menu, the selected
        // text is placed on the clipboard and a confirmation toast is shown.
        webView.setActionSelectListener(new CustomActionWebView.ActionSelectListener() {
            @Override
            public void onClick(String title, final String selectText) {
                Toast.makeText(PicToFontActivity.this, copy_finish_str, Toast.LENGTH_SHORT).show();
                ClipboardManager cmbs = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                cmbs.setText(selectText);
            }
        });
        settings.setUseWideViewPort(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_format:

                // The format tab shows the HTML result; the bar appears only when table_str is
                // non-null and non-blank.
                if (table_str != null && table_str.trim().length() != 0) {
                    ll_forward_copy.setVisibility(View.VISIBLE);
                } else {
                    ll_forward_copy.setVisibility(View.GONE);
                }

                webView.setFocusable(false);
                tv_format.setBackgroundResource(R.drawable.shape_item_bg_white);
                tv_font.setBackgroundResource(R.drawable.shape_item_bg);
                webView.setVisibility(View.VISIBLE);
                tv_content.setVisibility(View.GONE);
                break;
            case R.id.tv_font:

                // The text tab shows font_str and hides the web view; the bar follows font_str the
                // same way.
                if (font_str != null && font_str.trim().length() != 0) {
                    ll_forward_copy.setVisibility(View.VISIBLE);
                } else {
                    ll_forward_copy.setVisibility(View.GONE);
                }

                tv_format.setBackgroundResource(R.drawable.shape_item_bg);
                tv_font.setBackgroundResource(R.drawable.shape_item_bg_white);
                webView.setVisibility(View.GONE);
                tv_content.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_copy:
                // What is copied depends on which tab is visible: HTML from the web view,
                // otherwise the plain text.
                if (webView.getVisibility() == View.VISIBLE) {
                    // Full HTML pages are copied through a real selection so formatting comes
                    // along. Other strings go straight to the clipboard as plain text.
                    if (table_str != null && table_str.length() > 0 && table_str.contains("<html>")) {
                        // Select the whole page, then copy the selection after it has been applied
                        webView.loadUrl("javascript:SelectText(\"body\")");
                        // The no-argument Handler binds to the main thread's looper. The 1000 ms
                        // delay gives the page time to apply the JavaScript selection before the
                        // web view reads it and clears the action state.
                        Handler handler = new Handler() {
                            @Override
                            public void handleMessage(Message msg) {
                                super.handleMessage(msg);
                                webView.getSelectedData("复制");
                                webView.releaseAction();
                            }
                        };
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        ClipboardManager cmbs = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmbs.setText(table_str.trim());
                        Toast.makeText(PicToFontActivity.this, copy_finish_str, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // An empty or null font_str copies nothing and shows no toast.
                    if (font_str != null && font_str.length() > 0) {
                        ClipboardManager cmbs = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmbs.setText(font_str.trim());
                        Toast.makeText(PicToFontActivity.this, copy_finish_str, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.ll_forward:
                // Forwarding always sends font_str, the plain text, even while the format tab is
                // visible.
                Intent intent = new Intent();
                intent.setClass(PicToFontActivity.this, Forwarding2Activity.class);
                intent.putExtra("text", font_str);
                startActivity(intent);
                break;
            case R.id.task_chat_pic:
                // The pager opens on position 0 of a one-item list built from the current chat
                // item. FLAG_ACTIVITY_NEW_TASK is set on the intent.
                ArrayList<PageData> pageDatas = getPageDatas(info);
                Intent intent3 = new Intent(this, MediaPagerActivity.class);
                intent3.putExtra("activityName", "news");
                intent3.putExtra("pagePosition", 0);
                intent3.putExtra("pageDatas", pageDatas);
                intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent3);
                break;
            default:
                break;
        }
    }

    /**
     * Builds one PageData from the chat item. A MIME type containing "video" marks a video and
     * adds download URL, name and size. One containing "image" marks an image and normalises the
     * type: "image/png" becomes "image/jpg", and only an exact "image/gif" becomes "gif". Any
     * other type is kept with no dataType set.
     */
    private ArrayList<PageData> getPageDatas(ChatForumInfo forumInfo) {
        ArrayList<PageData> pageDatas = new ArrayList<>();
        {
            PageData pageData = new PageData();
            pageData.url = forumInfo.getFile();
            pageData.desc = forumInfo.getMessage();
            pageData.id = forumInfo.getId();
            pageData.mime = forumInfo.getMime();
            // send_flag carries SelectTargetActivity.TAG, and formdocid carries the document id
            // from this activity's intent.
            pageData.send_flag = SelectTargetActivity.TAG;
            pageData.formdocid = docId;
            pageData.expired = forumInfo.isExpired();

            if (forumInfo.getMime().contains("video")) {
                pageData.dataType = PageData.DataType.VIDEO;
                pageData.dlUrl = forumInfo.getFile();
                pageData.fileName = forumInfo.getFileName();
                pageData.fileSize = forumInfo.getFilesize();
            } else if (forumInfo.getMime().contains("image")) {
                pageData.dataType = PageData.DataType.IMG;
                pageData.mime = "image/jpg";
                if (forumInfo.getMime().equals("image/gif")) {
                    pageData.mime = "gif";
                }
            }
            pageDatas.add(pageData);
        }
        return pageDatas;
    }
}
