package com.garrania.boardfragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.boardfragment.adapter.DformPageBlockAdapter;
import com.garrania.boardfragment.adapter.DformPageBoxAdapter1;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetRequest;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.popup.downutils.DownloadVideoUtils;
import com.garrania.boardfragment.view.MyImageView;
import com.garrania.boardfragment.view.MyLinearLayout;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.matter.ToDoWeekFragment;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Video widgets read the static StartPlayListActivity.mutestatus when their player becomes ready,
 * so muting depends on that value at that moment.
 */
public class StartPlayListFragment extends Fragment {
    /**
     * Used for every view, toast and Glide request; set by the two-argument constructor or, when
     * absent, taken from getActivity() in onCreateView before anything else needs it.
     */
    private Context context;
    private View mView;
    /**
     * Read once from SessionManager's user details under the key SessionId and sent with both
     * server requests.
     */
    private String sessionId;
    private SessionManager session;
    /**
     * Retrofit 1 service built in initRestService; it has to exist before doDform runs, because
     * the page request goes through it.
     */
    private WPService restService;
    private String endpoint;
    /**
     * Board background image; shown and put back into the canvas only when user_input_json.bgimg
     * is set, otherwise hidden.
     */
    private ImageView iv_main;
    /**
     * Canvas for the whole board. Every widget is added with RelativeLayout params whose margins
     * place it, so children act as absolutely positioned and later children draw over earlier
     * ones.
     */
    private RelativeLayout rv_dform_main;
    /**
     * Board to draw; only the two-argument constructor sets it, so a fragment made with the empty
     * constructor shows an empty canvas because doDform returns at once.
     */
    private DformGetResponse.Item currentDformItem;
    /**
     * Screen scaledDensity, used to turn server font sizes given in pixels into sp for
     * setTextSize(float). With font_size 28 and scaledDensity 2.0 the text gets 14sp, which
     * renders as 28px again.
     */
    public float scaledDensity;
    /**
     * Count of week widgets placed in this view; values 1 to 10 pick the fixed ids
     * board_week_main_1 to board_week_main_10 for their containers, higher values get a generated
     * id.
     */
    int fragment_week_num = 0;
    /**
     * Same numbering as fragment_week_num, but for status widgets and the board_status_main ids.
     */
    int fragment_status_num = 0;

    /**
     * Leaves context and currentDformItem null; onCreateView recovers the context from the
     * activity, but nothing restores the item.
     */
    public StartPlayListFragment() {
    }

    /**
     * Supplies the context and the board that onCreateView will draw; nothing is built until the
     * view is created.
     */
    public StartPlayListFragment(Context context, DformGetResponse.Item item) {
        this.context = context;
        this.currentDformItem = item;
    }

    /**
     * Order matters: the density and context are needed by every builder, initRestService needs
     * the context for SessionManager, initView needs the inflated view, and doDform needs both the
     * service and the bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.start_play_fragment, container, false);
        scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        if (context == null) {
            context = getActivity();
        }
        // Reset so this view numbers its child fragment containers from 1 and reuses the same
        // fixed ids.
        fragment_week_num = 0;
        fragment_status_num = 0;
        initRestService();
        initView(mView);
        doDform();
        return mView;
    }

    /**
     * Returns silently when there is no item. Otherwise sets the canvas background with priority
     * bgimg, then bgcolor, then white, and finally requests the pages, whose widgets arrive
     * asynchronously and land on top of that background.
     */
    private void doDform() {
        if (currentDformItem == null) {
            return;
        }
        DformGetResponse.User_input_json user_input_json = currentDformItem.user_input_json;
        // Without user_input_json only a short toast is shown; the canvas stays as inflated and no
        // page request is sent.
        if (user_input_json == null) {
            Toast.makeText(context, "看板數據為空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Starts from an empty canvas by removing every child, including those declared in the
        // layout; this also detaches iv_main if it was one of them.
        if (rv_dform_main.getChildCount() != 0) { //clear View
            rv_dform_main.removeAllViews();
        }
        rv_dform_main.setVisibility(View.VISIBLE);
        // An empty string counts as absent for both bgimg and bgcolor. bgcolor must be a string
        // Color.parseColor accepts, such as #RRGGBB or #AARRGGBB, otherwise it throws
        // IllegalArgumentException.
        if (user_input_json.bgimg != null && !"".equals(user_input_json.bgimg)) {
            iv_main.setVisibility(View.VISIBLE);
            Glide.with(context).load(user_input_json.bgimg).into(iv_main);
            // Added as the first child after clearing, so it lies under every widget the page
            // callback adds later. Only this branch re-adds iv_main; the other two leave it out of
            // the canvas and hidden.
            rv_dform_main.addView(iv_main);
        } else if (user_input_json.bgcolor != null && !"".equals(user_input_json.bgcolor)) {
            iv_main.setVisibility(View.GONE);
            rv_dform_main.setBackgroundColor(Color.parseColor(user_input_json.bgcolor));
        } else {
            rv_dform_main.setBackgroundColor(Color.parseColor("#ffffff"));
            iv_main.setVisibility(View.GONE);
        }
        // Called after the background is in place; widgets from the response are added later in
        // the callback.
        dformPageGet(currentDformItem);
    }

    /**
     * Builds a fresh RestAdapter for each view creation, with logging off and CommonField.endpoint
     * as base URL, then loads the session id. SessionManager receives the context field, so the
     * fallback to getActivity() must already have run.
     */
    private void initRestService() {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setEndpoint(CommonField.endpoint)
                .build();
        restService = restAdapter.create(WPService.class);

        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        sessionId = user.get("SessionId");
    }

    private void initView(View view) {
        iv_main = view.findViewById(R.id.iv_main);
        rv_dform_main = view.findViewById(R.id.rv_dform_main);
    }

    /**
     * Asks getDformPage for the pages of item.play_dform_id and builds one widget per page in the
     * success callback. Retrofit 1 on Android delivers callbacks on the main thread, which lets
     * the callback create and add views directly.
     */
    private void dformPageGet(DformGetResponse.Item item) {
        DformPageGetRequest dformPageGetRequest = new DformPageGetRequest();
        dformPageGetRequest.dform_id = item.play_dform_id;
        restService.getDformPage(sessionId, dformPageGetRequest, new Callback<DformPageGetResponse>() {
            @Override
            public void success(DformPageGetResponse dformPageGetResponse, Response response) {
                // On a failed response only error -9 is acted on; any other error code leaves the
                // canvas with just its background and shows nothing.
                if (dformPageGetResponse.isSuccess) {
                    if (dformPageGetResponse.items != null && dformPageGetResponse.items.size() > 0) {
                        // Pages are handled in response order, so where two widgets overlap the
                        // later one draws on top. Pages routed to getDocTodoList appear only when
                        // their own response arrives, so their stacking follows that timing.
                        for (int i = 0; i < dformPageGetResponse.items.size(); i++) {
                            final DformPageGetResponse.Items dformPageItem = dformPageGetResponse.items.get(i);
                            // A page without contenthtml carries nothing to draw and is skipped
                            // without a message.
                            if (dformPageItem.contenthtml == null) {
                                continue;
                            }
                            // Video widget: an outer layout carries position, border and rotation,
                            // an inner layout carries the background, and inside that sits either
                            // a VideoView playing the cached file or an ImageView with the
                            // thumbnail.
                            if ("video".equals(dformPageItem.contenthtml.type)) {
                                final LinearLayout ll_videoBorderLayout = new LinearLayout(context);
                                ll_videoBorderLayout.setFocusable(false);
                                ll_videoBorderLayout.setOrientation(LinearLayout.VERTICAL);
                                // width and height are used as raw pixel sizes, and left and top
                                // as margins from the canvas top-left corner, so server
                                // coordinates map one to one onto canvas pixels.
                                RelativeLayout.LayoutParams ll_videoBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width, dformPageItem.contenthtml.style.height);
                                ll_videoBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
                                ll_videoBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
                                ll_videoBorderLayout.setLayoutParams(ll_videoBorderLayoutLp);
                                // A border is drawn only when both a non-zero width and a
                                // non-empty color are given. The stroke is painted as the outer
                                // layout's background, and the same width is added as padding on
                                // every side so the inner content does not cover it: with width
                                // 300, height 200 and border_width 4 the inner area is 292 by 192.
                                if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null && !"".equals(dformPageItem.contenthtml.style.border_color)) {
                                    GradientDrawable drawable = new GradientDrawable();
                                    drawable.setShape(GradientDrawable.RECTANGLE);
                                    drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                                            Color.parseColor(dformPageItem.contenthtml.style.border_color));
                                    ll_videoBorderLayout.setBackground(drawable);
                                    ll_videoBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                            dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width);
                                }
                                // transform holds a rotation in degrees as text; 0 and 360 are
                                // skipped because they leave the view unchanged. Any other value
                                // goes through Float.valueOf, which throws NumberFormatException
                                // on non-numeric text. With 15 the whole layout, children
                                // included, turns 15 degrees clockwise around its centre.
                                if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                    ll_videoBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                                }
                                final LinearLayout ll_video = new LinearLayout(context);
                                ll_video.setFocusable(false);
                                // A transparent widget gets no background at all. Otherwise bgimg
                                // wins over bgcolor; the image is fetched as a bitmap and set
                                // whenever Glide delivers it, so the background can appear after
                                // the video or thumbnail.
                                if (!dformPageItem.contenthtml.style.transparent) {
                                    if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                        Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                ll_video.setBackground(drawable);
                                            }
                                        });
                                    } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                        ll_video.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                    }
                                }
                                ll_video.setOrientation(LinearLayout.VERTICAL);
                                LinearLayout.LayoutParams ll_videoLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                ll_videoBorderLayout.setLayoutParams(ll_videoBorderLayoutLp);
                                ll_video.setLayoutParams(ll_videoLp);

                                // Cache file name: the text after sn= when the URL contains it,
                                // otherwise the whole URL. For a URL ending in ?sn=abc123 the
                                // split gives two parts, abc123 is taken, and the file becomes
                                // abc123.mp4.
                                String url = dformPageItem.contenthtml.url;
                                if (dformPageItem.contenthtml.url != null && dformPageItem.contenthtml.url.contains("sn=")) {
                                    String[] videoUrl = dformPageItem.contenthtml.url.split("sn=");
                                    url = videoUrl[1];
                                }
                                // Cached videos live in hmc/video under
                                // AndroidMethod.getPrivateDir2(); the directory is created on
                                // first use.
                                File videoDir = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
                                if (!videoDir.exists()) {
                                    videoDir.mkdirs();
                                }
                                String videoPath = AndroidMethod.getPrivateDir2() + "/hmc/video/" + url + ".mp4";
                                File file = new File(videoPath);
                                // The name is derived from server data, so the resolved path is
                                // checked to still lie inside the video directory. A name such as
                                // ../x fails the check, and then the widget only shows its
                                // thumbnail and nothing is downloaded.
                                boolean inVideoDir = isInsideDir(videoDir, file);
                                // The local file is played only when it exists and
                                // DownloadVideoUtils reports no download running. While any
                                // download runs, every video widget built here falls back to its
                                // thumbnail, even one whose own file is complete.
                                if (inVideoDir && file.exists() && !DownloadVideoUtils.getInstance().isDownloading()) {
                                    VideoView videoview = new VideoView(context);
                                    videoview.setVideoPath(videoPath);
                                    // When playback is ready the video loops and starts; if
                                    // StartPlayListActivity.mutestatus is 1 at that moment the
                                    // player is silenced. A later change to mutestatus does not
                                    // reach this player from here.
                                    videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            mp.setLooping(true);
                                            mp.start();
                                            if (StartPlayListActivity.mutestatus == 1) {
                                                mp.setVolume(0, 0);
                                            }
                                        }
                                    });
                                    videoview.requestFocus();
                                    // VideoView accepts start() before preparation and begins
                                    // playback once the player is prepared; the listener above
                                    // starts it as well.
                                    videoview.start();
                                    LinearLayout.LayoutParams videoPl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.MATCH_PARENT);
                                    videoview.setLayoutParams(videoPl);
                                    ll_video.addView(videoview);
                                } else {
                                    // Thumbnail path: thumburl fills the inner layout while the
                                    // video is missing, resolves outside the directory, or is
                                    // blocked by a running download.
                                    ImageView imageView = new ImageView(context);
                                    imageView.setFocusable(false);
                                    LinearLayout.LayoutParams imageViewLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                    imageView.setLayoutParams(imageViewLp);
                                    Glide.with(context).load(dformPageItem.contenthtml.thumburl).into(imageView);
                                    ll_video.addView(imageView);

                                    // A download to videoPath starts only for paths inside the
                                    // video directory. This branch is also reached when the file
                                    // exists but another download is running, so the request is
                                    // made again in that case. Within this fragment the thumbnail
                                    // stays until the board is built again.
                                    if (inVideoDir) {
                                        DownloadVideoUtils.getInstance().startDownloadVideo(dformPageItem.contenthtml.url, videoPath);
                                    }
                                }
                                ll_videoBorderLayout.addView(ll_video);
                                rv_dform_main.addView(ll_videoBorderLayout);
                            } else if ("link_acc".equals(dformPageItem.contenthtml.type)) {
                                // link_acc items are not displayed
                            } else if (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("link")) {
                                // Web widget: a positioned outer layout holds the inflated
                                // board_web view, which contains a title TextView, a WebView and a
                                // refresh icon.
                                final LinearLayout ll_webBorderLayout = new LinearLayout(context);
                                ll_webBorderLayout.setFocusable(false);
                                ll_webBorderLayout.setOrientation(LinearLayout.VERTICAL);
                                RelativeLayout.LayoutParams ll_webBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width,
                                        dformPageItem.contenthtml.style.height);
                                ll_webBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
                                ll_webBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
                                ll_webBorderLayout.setLayoutParams(ll_webBorderLayoutLp);
                                LayoutInflater from = LayoutInflater.from(context);
                                // Inflated without a parent, so the root's XML layout params are
                                // dropped; explicit MATCH_PARENT params are set before it is added
                                // to the outer layout.
                                final MyLinearLayout myLinearLayout = (MyLinearLayout) from.inflate(R.layout.board_web, null, false);
                                TextView tv_web_txt = myLinearLayout.findViewById(R.id.tv_web_txt);
                                // The page name becomes the title only when it has non-blank text;
                                // otherwise the title is hidden.
                                if (dformPageItem.dformpage_name != null && dformPageItem.dformpage_name.trim().length() > 0) {
                                    tv_web_txt.setText(dformPageItem.dformpage_name);
                                } else {
                                    tv_web_txt.setVisibility(View.GONE);
                                }

                                if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                    setFontStyle(dformPageItem.contenthtml.style.font_style, tv_web_txt);
                                }

                                // Here font_size is applied in raw pixels, while the text widget
                                // divides by scaledDensity and uses sp; both give the same size on
                                // screen, for example 28px either way at scaledDensity 2.0.
                                tv_web_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, dformPageItem.contenthtml.style.font_size);
                                if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
                                    tv_web_txt.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
                                } else {
                                    tv_web_txt.setTextColor(Color.parseColor("#000000"));
                                }
                                WebView webView = myLinearLayout.findViewById(R.id.webView);
                                webView.setVerticalScrollBarEnabled(true);
                                webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                                // Settings are applied before the client is set and before the
                                // first loadUrl, so the first page already uses them.
                                setPopuWebViewSetting(webView);

                                // Every link followed inside the page loads in this same WebView,
                                // and returning true keeps the system from handing it to another
                                // app.
                                webView.setWebViewClient(new WebViewClient() {
                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                        view.loadUrl(url);
                                        return true;
                                    }
                                });
                                //Cookie
                                try {
                                    // For URLs under one fixed address prefix,
                                    // AndroidMethod.synCookies runs before the first load so that
                                    // request can carry the cookies. Any exception here, including
                                    // a null url reaching contains, is printed and ignored so the
                                    // widget is still built.
                                    if (dformPageItem.contenthtml.url.contains("https://shop.example/statichtml/")) {
                                        AndroidMethod.synCookies(context, dformPageItem.contenthtml.url);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                webView.loadUrl(dformPageItem.contenthtml.url);
                                ImageView iv_refresh = myLinearLayout.findViewById(R.id.iv_refresh);
                                iv_refresh.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Reloads whatever page the WebView shows now, which after
                                        // in-page navigation may differ from contenthtml.url.
                                        webView.reload();
                                    }
                                });
                                // Background rules match the video widget, but they apply to the
                                // inflated view itself, inside the outer layout.
                                if (!dformPageItem.contenthtml.style.transparent) {
                                    if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                        Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                myLinearLayout.setBackground(drawable);
                                            }
                                        });
                                    } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                        myLinearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                    }
                                }
                                // Unlike the video widget, this border check does not exclude an
                                // empty color, and the border is drawn by MyLinearLayout.setAttr
                                // instead of a GradientDrawable; the padding still equals the
                                // border width on each side.
                                if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null) {
                                    myLinearLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                            dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width);
                                    myLinearLayout.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
                                }
                                // MATCH_PARENT fills the positioned outer layout, which gives the
                                // web view its server size.
                                myLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                                ll_webBorderLayout.addView(myLinearLayout);
                                rv_dform_main.addView(ll_webBorderLayout);
                            } else if (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("txt")) {
                                // Text widget: the MyTextView itself is positioned on the canvas
                                // with no wrapper, so border, background, rotation and text all
                                // sit on one view.
                                final MyTextView myTextView = new MyTextView(context);
                                myTextView.setFocusable(false);
                                // The border goes through MyTextView.setAttr and, unlike the image
                                // widget, no padding is added, so text can reach the border edge.
                                if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null) {
                                    myTextView.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
                                }
                                if (!dformPageItem.contenthtml.style.transparent) {
                                    if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                        Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                myTextView.setBackground(drawable);
                                            }
                                        });
                                    } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                        myTextView.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                    }
                                }
                                if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                    myTextView.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                                }
                                if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                    setFontStyle(dformPageItem.contenthtml.style.font_style, myTextView);
                                }
                                myTextView.setText(dformPageItem.contenthtml.text);
                                // font_size is in pixels; dividing by scaledDensity gives sp, so
                                // the rendered size equals the server value, for example 24 / 1.5
                                // = 16sp, drawn as 24px.
                                myTextView.setTextSize(dformPageItem.contenthtml.style.font_size / scaledDensity);
                                if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
                                    myTextView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
                                } else {
                                    myTextView.setTextColor(Color.parseColor("#000000"));
                                }
                                // Same absolute placement as the other widgets: width by height
                                // pixels at left, top.
                                RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width,
                                        dformPageItem.contenthtml.style.height);
                                textLp.leftMargin = dformPageItem.contenthtml.style.left;
                                textLp.topMargin = dformPageItem.contenthtml.style.top;
                                myTextView.setLayoutParams(textLp);
                                rv_dform_main.addView(myTextView);
                            } else if (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("img")) {
                                // Image widget: the MyImageView is placed directly on the canvas;
                                // bgimg or bgcolor becomes its background and contenthtml.img is
                                // drawn over it.
                                final MyImageView imageView = new MyImageView(context);
                                imageView.setFocusable(false);
                                if (!dformPageItem.contenthtml.style.transparent) {
                                    if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                        Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                                Drawable drawable = new BitmapDrawable(resource);
                                                imageView.setBackground(drawable);
                                            }
                                        });
                                    } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                        imageView.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                    }
                                }
                                // Padding equal to the border width insets the image, so the
                                // border drawn through setAttr stays visible around it.
                                if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null) {
                                    imageView.setPadding(dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                                            dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width);
                                    imageView.setAttr(dformPageItem.contenthtml.style.border_color, dformPageItem.contenthtml.style.border_width);
                                }
                                if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                    imageView.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                                }
                                // FIT_XY stretches the image to the box exactly and ignores its
                                // aspect ratio: a 400 by 200 image in a 200 by 200 widget is
                                // squeezed to half its width.
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                RelativeLayout.LayoutParams imgLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width,
                                        dformPageItem.contenthtml.style.height);
                                imgLp.leftMargin = dformPageItem.contenthtml.style.left;
                                imgLp.topMargin = dformPageItem.contenthtml.style.top;
                                imageView.setLayoutParams(imgLp);
                                Glide.with(context).load(dformPageItem.contenthtml.img).into(imageView);
                                rv_dform_main.addView(imageView);
                            } else if ((dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("box"))
                                    || (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("blocklist"))
                                    || (dformPageItem.contenthtml.type != null && dformPageItem.contenthtml.type.equals("block"))) {
                                // List-like pages are routed by selectjson. view week is checked
                                // first, so it wins even when search_type also matches;
                                // search_type share, search, all, join or favourite needs a second
                                // request; anything else, a null search_type included, becomes a
                                // status view.
                                if (dformPageItem.contenthtml.selectjson.view != null && "week".equals(dformPageItem.contenthtml.selectjson.view)) {
                                    displayWeekView(dformPageItem);
                                } else if (dformPageItem.contenthtml.selectjson.search_type != null && ("share".equals(dformPageItem.contenthtml.selectjson.search_type)
                                        || "search".equals(dformPageItem.contenthtml.selectjson.search_type) || "all".equals(dformPageItem.contenthtml.selectjson.search_type)
                                        || "join".equals(dformPageItem.contenthtml.selectjson.search_type) || "favourite".equals(dformPageItem.contenthtml.selectjson.search_type))) {
                                    getDocTodoList(dformPageItem);
                                } else {
                                    displayStatusView(dformPageItem);
                                }
                            } else {
                                // Any other type, a null type included, shows a toast for that
                                // page and adds no widget.
                                Toast.makeText(context, "no support", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // Error -9 passes the activity and session to AndroidMethod.goToLogin; no
                    // other failure code is handled here.
                    if (dformPageGetResponse.error == -9) {
                        AndroidMethod.goToLogin(getActivity(), session);
                    }
                }
            }

            // A transport failure shows the error text and leaves whatever was drawn so far; there
            // is no retry.
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Checks that file resolves to a path under dir. getCanonicalPath resolves . and .. and
     * symbolic links, and works for files that do not exist yet. The separator appended to the
     * directory keeps a sibling from matching: /d/hmc/video/a.mp4 starts with /d/hmc/video/, while
     * /d/hmc/video2/a.mp4 and the directory itself do not. An IOException while resolving counts
     * as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(dirPath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Configures a web widget's WebView. Wide viewport with overview mode starts pages zoomed out
     * to the widget width; JavaScript, DOM storage and script-opened windows are on; zoom is
     * allowed; text zoom is fixed at 100 percent so the system font scale does not change page
     * text; LOAD_NO_CACHE makes each load fetch from the network instead of the cache.
     */
    private void setPopuWebViewSetting(WebView webView) {
        WebSettings webSettings = webView.getSettings();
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
        webSettings.setSupportZoom(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
    }

    /**
     * Shorthand for dealWeekOrStatusView with the status layout.
     */
    private void displayStatusView(final DformPageGetResponse.Items dformPageItem) {
        dealWeekOrStatusView(dformPageItem, "status");
    }

    /**
     * Shorthand for dealWeekOrStatusView with the week layout.
     */
    private void displayWeekView(final DformPageGetResponse.Items dformPageItem) {
        dealWeekOrStatusView(dformPageItem, "week");
    }

    private void dealWeekOrStatusView(final DformPageGetResponse.Items dformPageItem, String type) {
        final LinearLayout ll_fragmentBorderLayout = new LinearLayout(context);
        ll_fragmentBorderLayout.setFocusable(false);
        ll_fragmentBorderLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams ll_fragmentBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width, dformPageItem.contenthtml.style.height);
        ll_fragmentBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
        ll_fragmentBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
        ll_fragmentBorderLayout.setLayoutParams(ll_fragmentBorderLayoutLp);
        if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null
                && !"".equals(dformPageItem.contenthtml.style.border_color)) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                    Color.parseColor(dformPageItem.contenthtml.style.border_color));
            ll_fragmentBorderLayout.setBackground(drawable);
            ll_fragmentBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                    dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                    dformPageItem.contenthtml.style.border_width);
        }
        if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
            ll_fragmentBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
        }
        final LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setFocusable(false);
        if (!dformPageItem.contenthtml.style.transparent) {
            if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Drawable drawable = new BitmapDrawable(resource);
                        linearLayout.setBackground(drawable);
                    }
                });
            } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                linearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
            }
        }
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams fragmentBorderLayoutpl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        ll_fragmentBorderLayout.setLayoutParams(ll_fragmentBorderLayoutLp);
        linearLayout.setLayoutParams(fragmentBorderLayoutpl);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // padding is parsed as an integer pixel value and applied as margins around the title,
        // with 20 extra pixels below: 10 gives 10, 10, 10 and 30. Non-numeric text throws
        // NumberFormatException. Title and divider are built for both types, but only the status
        // branch adds them.
        if (dformPageItem.contenthtml.style.padding != null && !"".equals(dformPageItem.contenthtml.style.padding)) {
            int padding = Integer.parseInt(dformPageItem.contenthtml.style.padding);
            textLp.setMargins(padding, padding, padding, (padding + 20));
        }
        textView.setLayoutParams(textLp);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(dformPageItem.dformpage_name);
        if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
            textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
        } else {
            textView.setTextColor(Color.parseColor("#000000"));
        }
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The title is bold and sized in raw pixels from font_size, like the web widget title.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dformPageItem.contenthtml.style.font_size);
        View line = new View(context);
        // A 1px light grey divider separates the status title from the fragment container below
        // it.
        LinearLayout.LayoutParams line_p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        line.setLayoutParams(line_p);
        line.setBackgroundColor(Color.parseColor("#d4d4d4"));

        ll_fragmentBorderLayout.addView(linearLayout);
        if (type.equals("week")) {
            // Pre-incremented so the first week widget in this view is number 1 and uses
            // board_week_main_1.
            ++fragment_week_num;
            LayoutInflater from = LayoutInflater.from(context);
            View weekLayout = from.inflate(R.layout.board_week_layout, null);
            if (fragment_week_num == 1) {
                weekLayout.setId(R.id.board_week_main_1);
            } else if (fragment_week_num == 2) {
                weekLayout.setId(R.id.board_week_main_2);
            } else if (fragment_week_num == 3) {
                weekLayout.setId(R.id.board_week_main_3);
            } else if (fragment_week_num == 4) {
                weekLayout.setId(R.id.board_week_main_4);
            } else if (fragment_week_num == 5) {
                weekLayout.setId(R.id.board_week_main_5);
            } else if (fragment_week_num == 6) {
                weekLayout.setId(R.id.board_week_main_6);
            } else if (fragment_week_num == 7) {
                weekLayout.setId(R.id.board_week_main_7);
            } else if (fragment_week_num == 8) {
                weekLayout.setId(R.id.board_week_main_8);
            } else if (fragment_week_num == 9) {
                weekLayout.setId(R.id.board_week_main_9);
            } else if (fragment_week_num == 10) {
                weekLayout.setId(R.id.board_week_main_10);
            } else {
                // After ten week widgets the container gets a generated id, which the matching
                // else branch below reads back with getId().
                weekLayout.setId(View.generateViewId());
            }
            linearLayout.addView(weekLayout);

            ToDoWeekFragment fragment = new ToDoWeekFragment(context);
            fragment.setTextStyle(dformPageItem.contenthtml.style.color, dformPageItem.contenthtml.style.line_height, dformPageItem.contenthtml.style.font_size,
                    dformPageItem.contenthtml.style.font_style);

            // setGroupTypeAndDateType is called only when both group_type and date_type are
            // present.
            if (dformPageItem.contenthtml.selectjson.group_type != null && dformPageItem.contenthtml.selectjson.date_type != null) {
                fragment.setGroupTypeAndDateType(dformPageItem.contenthtml.selectjson.group_type, dformPageItem.contenthtml.selectjson.date_type);
            }
            MatterTagResponse.MatterTag matterTag = new MatterTagResponse.MatterTag();
            // Only keywordtagid is filled in the MatterTag passed as the current tag, from
            // selectjson.tagid through Integer.valueOf.
            matterTag.keywordtagid = Integer.valueOf(dformPageItem.contenthtml.selectjson.tagid);
            fragment.setCurrentTag(matterTag);

            // The id used here must match the one given to weekLayout above.
            // commitAllowingStateLoss commits even after the host has saved its state instead of
            // throwing IllegalStateException, and the transaction may then be lost on restore.
            // Commits run asynchronously, so the wrapper is on the canvas by the time the fragment
            // is attached.
            if (fragment_week_num == 1) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_1, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 2) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_2, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 3) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_3, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 4) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_4, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 5) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_5, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 6) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_6, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 7) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_7, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 8) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_8, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 9) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_9, fragment).commitAllowingStateLoss();
            } else if (fragment_week_num == 10) {
                getChildFragmentManager().beginTransaction().add(R.id.board_week_main_10, fragment).commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().add(weekLayout.getId(), fragment).commitAllowingStateLoss();
            }
        } else if (type.equals("status")) {
            // Vertical order inside the inner layout: title, divider, then the status container.
            linearLayout.addView(textView);
            linearLayout.addView(line);
            ++fragment_status_num;
            LayoutInflater from = LayoutInflater.from(context);
            View statusLayout = from.inflate(R.layout.board_status_layout, null);
            if (fragment_status_num == 1) {
                statusLayout.setId(R.id.board_status_main_1);
            } else if (fragment_status_num == 2) {
                statusLayout.setId(R.id.board_status_main_2);
            } else if (fragment_status_num == 3) {
                statusLayout.setId(R.id.board_status_main_3);
            } else if (fragment_status_num == 4) {
                statusLayout.setId(R.id.board_status_main_4);
            } else if (fragment_status_num == 5) {
                statusLayout.setId(R.id.board_status_main_5);
            } else if (fragment_status_num == 6) {
                statusLayout.setId(R.id.board_status_main_6);
            } else if (fragment_status_num == 7) {
                statusLayout.setId(R.id.board_status_main_7);
            } else if (fragment_status_num == 8) {
                statusLayout.setId(R.id.board_status_main_8);
            } else if (fragment_status_num == 9) {
                statusLayout.setId(R.id.board_status_main_9);
            } else if (fragment_status_num == 10) {
                statusLayout.setId(R.id.board_status_main_10);
            } else {
                statusLayout.setId(View.generateViewId());
            }
            linearLayout.addView(statusLayout);

            // Receives getActivity() rather than the context field, and the whole page item
            // through setCurrentDformPage.
            StatusTodoFragment fragment = new StatusTodoFragment(getActivity());
            fragment.setCurrentDformPage(dformPageItem);
            if (fragment_status_num == 1) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_1, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 2) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_2, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 3) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_3, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 4) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_4, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 5) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_5, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 6) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_6, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 7) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_7, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 8) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_8, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 9) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_9, fragment).commitAllowingStateLoss();
            } else if (fragment_status_num == 10) {
                getChildFragmentManager().beginTransaction().add(R.id.board_status_main_10, fragment).commitAllowingStateLoss();
            } else {
                getChildFragmentManager().beginTransaction().add(statusLayout.getId(), fragment).commitAllowingStateLoss();
            }
        }
        // The wrapper goes onto the canvas last, after the fragment transaction has been queued.
        rv_dform_main.addView(ll_fragmentBorderLayout);
    }

    /**
     * Fetches the matters selected by selectjson with getDocTodoList_board and, on success with a
     * non-empty list, draws a box, blocklist or block widget by contenthtml.type; an empty list
     * draws nothing. On a failed response, status 4 or 6 draws a frame that shows the server
     * message instead of a list, and error -9 also goes to AndroidMethod.goToLogin; the two checks
     * are independent.
     */
    private void getDocTodoList(final DformPageGetResponse.Items dformPageItem) {
        // A page without contenthtml or selectjson returns here and sends no request.
        if (dformPageItem == null || dformPageItem.contenthtml == null || dformPageItem.contenthtml.selectjson == null) {
            return;
        }
        restService.getDocTodoList_board(sessionId, dformPageItem.contenthtml.selectjson, new Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse matterResponse, Response response) {
                if (matterResponse.isSuccess) {
                    if (matterResponse.items != null && matterResponse.items.size() > 0) {
                        // type is non-null here because this method is only called from the box,
                        // blocklist and block branch.
                        if (dformPageItem.contenthtml.type.equals("box")) {
                            // Box widget: bordered positioned wrapper, inner background layout, a
                            // bold title with the item count, and a RecyclerView list.
                            final LinearLayout ll_boxBorderLayout = new LinearLayout(context);
                            ll_boxBorderLayout.setFocusable(false);
                            ll_boxBorderLayout.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams boxBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width,
                                    dformPageItem.contenthtml.style.height);
                            boxBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
                            boxBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
                            ll_boxBorderLayout.setLayoutParams(boxBorderLayoutLp);
                            if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null
                                    && !"".equals(dformPageItem.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                                        Color.parseColor(dformPageItem.contenthtml.style.border_color));
                                ll_boxBorderLayout.setBackground(drawable);
                                ll_boxBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width);
                            }
                            if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                ll_boxBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                            }
                            final LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setFocusable(false);
                            if (!dformPageItem.contenthtml.style.transparent) {
                                if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                    Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            Drawable drawable = new BitmapDrawable(resource);
                                            linearLayout.setBackground(drawable);
                                        }
                                    });
                                } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                    linearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                }
                            }
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams boxLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            ll_boxBorderLayout.setLayoutParams(boxBorderLayoutLp);
                            linearLayout.setLayoutParams(boxLp);

                            TextView textView = new TextView(context);
                            if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                setFontStyle(dformPageItem.contenthtml.style.font_style, textView);
                            }
                            textView.setFocusable(false);
                            textView.setPadding(5, 5, 5, 5);
                            // The title shows the page name followed by the response's itemCount
                            // in brackets, for example name(12).
                            textView.setText(dformPageItem.dformpage_name + "(" + matterResponse.itemCount + ")");
                            if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
                                textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
                            } else {
                                textView.setTextColor(Color.parseColor("#000000"));
                            }
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textView.setTextSize(dformPageItem.contenthtml.style.font_size / scaledDensity);
                            RecyclerView recyclerView = new RecyclerView(context);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            LinearLayout.LayoutParams rvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            recyclerView.setLayoutParams(rvLp);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            // The box list is filled from the page's own items and docpage_Id, not
                            // from matterResponse.items; the response only supplies the count and
                            // the non-empty check that gates this widget.
                            DformPageBoxAdapter1 dformPageBoxAdapter = new DformPageBoxAdapter1(context, dformPageItem.docpage_Id, dformPageItem.items);
                            dformPageBoxAdapter.getImageViewSize(dformPageItem.items);
                            // A font_size of 0 is replaced by 14 and the value is passed as is,
                            // whereas the block adapters get font_size divided by scaledDensity:
                            // at density 2.0 a font_size of 28 reaches this adapter as 28 and a
                            // block adapter as 14.
                            dformPageBoxAdapter.setTextAttr(dformPageItem.contenthtml.style.color, dformPageItem.contenthtml.style.font_size == 0.0 ? 14 : dformPageItem.contenthtml.style.font_size,
                                    dformPageItem.contenthtml.style.line_height, dformPageItem.contenthtml.style.list_left, dformPageItem.contenthtml.style.list_right);
                            if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                dformPageBoxAdapter.setTextType(dformPageItem.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBoxAdapter);
                            linearLayout.addView(textView);
                            linearLayout.addView(recyclerView);
                            ll_boxBorderLayout.addView(linearLayout);
                            rv_dform_main.addView(ll_boxBorderLayout);
                        } else if (dformPageItem.contenthtml.type.equals("blocklist")) {
                            // Blocklist widget: same frame and title as the box widget, but the
                            // title has no count and the list shows matterResponse.items through
                            // DformPageBlockAdapter.
                            final LinearLayout ll_blocklistBorderLayout = new LinearLayout(context);
                            ll_blocklistBorderLayout.setFocusable(false);
                            ll_blocklistBorderLayout.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams blocklistBorderLayoutlp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width, dformPageItem.contenthtml.style.height);
                            blocklistBorderLayoutlp.leftMargin = dformPageItem.contenthtml.style.left;
                            blocklistBorderLayoutlp.topMargin = dformPageItem.contenthtml.style.top;
                            ll_blocklistBorderLayout.setLayoutParams(blocklistBorderLayoutlp);
                            if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null
                                    && !"".equals(dformPageItem.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                                        Color.parseColor(dformPageItem.contenthtml.style.border_color));
                                ll_blocklistBorderLayout.setBackground(drawable);
                                ll_blocklistBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width);
                            }
                            if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                ll_blocklistBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                            }
                            final LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setFocusable(false);
                            if (!dformPageItem.contenthtml.style.transparent) {
                                if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                    Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            Drawable drawable = new BitmapDrawable(resource);
                                            linearLayout.setBackground(drawable);
                                        }
                                    });
                                } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                    linearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                }
                            }
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams blocklistLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            ll_blocklistBorderLayout.setLayoutParams(blocklistBorderLayoutlp);
                            linearLayout.setLayoutParams(blocklistLp);

                            TextView textView = new TextView(context);
                            if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                setFontStyle(dformPageItem.contenthtml.style.font_style, textView);
                            }
                            textView.setFocusable(false);
                            textView.setPadding(5, 5, 5, 5);
                            textView.setText(dformPageItem.dformpage_name);
                            if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
                                textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
                            } else {
                                textView.setTextColor(Color.parseColor("#000000"));
                            }
                            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                            textView.setTextSize(dformPageItem.contenthtml.style.font_size / scaledDensity);
                            RecyclerView recyclerView = new RecyclerView(context);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            LinearLayout.LayoutParams rvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            recyclerView.setLayoutParams(rvLp);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(context, matterResponse.items);
                            dformPageBlockAdapter.setTextAttr(dformPageItem.contenthtml.style.color, dformPageItem.contenthtml.style.font_size / scaledDensity,
                                    dformPageItem.contenthtml.style.line_height, dformPageItem.contenthtml.style.list_left, dformPageItem.contenthtml.style.list_right);
                            if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                dformPageBlockAdapter.setTextType(dformPageItem.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBlockAdapter);
                            linearLayout.addView(textView);
                            linearLayout.addView(recyclerView);
                            ll_blocklistBorderLayout.addView(linearLayout);
                            rv_dform_main.addView(ll_blocklistBorderLayout);
                        } else if (dformPageItem.contenthtml.type.equals("block")) {
                            // Block widget: the blocklist frame without any title, so the list
                            // fills the whole inner area.
                            final LinearLayout ll_blockBorderLayout = new LinearLayout(context);
                            ll_blockBorderLayout.setFocusable(false);
                            ll_blockBorderLayout.setOrientation(LinearLayout.VERTICAL);
                            RelativeLayout.LayoutParams blockBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width, dformPageItem.contenthtml.style.height);
                            blockBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
                            blockBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
                            ll_blockBorderLayout.setLayoutParams(blockBorderLayoutLp);
                            if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null
                                    && !"".equals(dformPageItem.contenthtml.style.border_color)) {
                                GradientDrawable drawable = new GradientDrawable();
                                drawable.setShape(GradientDrawable.RECTANGLE);
                                drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                                        Color.parseColor(dformPageItem.contenthtml.style.border_color));
                                ll_blockBorderLayout.setBackground(drawable);
                                ll_blockBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                                        dformPageItem.contenthtml.style.border_width);
                            }
                            if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                                ll_blockBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                            }
                            final LinearLayout linearLayout = new LinearLayout(context);
                            linearLayout.setFocusable(false);
                            if (!dformPageItem.contenthtml.style.transparent) {
                                if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                    Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                            Drawable drawable = new BitmapDrawable(resource);
                                            linearLayout.setBackground(drawable);
                                        }
                                    });
                                } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                    linearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                                }
                            }
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            LinearLayout.LayoutParams blockLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            ll_blockBorderLayout.setLayoutParams(blockBorderLayoutLp);
                            linearLayout.setLayoutParams(blockLp);

                            RecyclerView recyclerView = new RecyclerView(context);
                            recyclerView.setFocusable(false);
                            recyclerView.setClickable(false);
                            LinearLayout.LayoutParams rvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                            recyclerView.setLayoutParams(rvLp);
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                            recyclerView.setLayoutManager(linearLayoutManager);
                            DformPageBlockAdapter dformPageBlockAdapter = new DformPageBlockAdapter(context, matterResponse.items);
                            dformPageBlockAdapter.setTextAttr(dformPageItem.contenthtml.style.color, dformPageItem.contenthtml.style.font_size / scaledDensity,
                                    dformPageItem.contenthtml.style.line_height, dformPageItem.contenthtml.style.list_left, dformPageItem.contenthtml.style.list_right);
                            if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                                dformPageBlockAdapter.setTextType(dformPageItem.contenthtml.style.font_style);
                            }
                            recyclerView.setAdapter(dformPageBlockAdapter);
                            linearLayout.addView(recyclerView);
                            ll_blockBorderLayout.addView(linearLayout);
                            rv_dform_main.addView(ll_blockBorderLayout);
                        }
                    }
                } else {
                    // A failed response with status 4 or 6 still gets a widget in the page's
                    // frame, with the page name, a blank line and matterResponse.message in place
                    // of the list.
                    if (matterResponse.status == 4 || matterResponse.status == 6) {
                        final LinearLayout ll_blockBorderLayout = new LinearLayout(context);
                        ll_blockBorderLayout.setFocusable(false);
                        ll_blockBorderLayout.setOrientation(LinearLayout.VERTICAL);
                        RelativeLayout.LayoutParams blockBorderLayoutLp = new RelativeLayout.LayoutParams(dformPageItem.contenthtml.style.width, dformPageItem.contenthtml.style.height);
                        blockBorderLayoutLp.leftMargin = dformPageItem.contenthtml.style.left;
                        blockBorderLayoutLp.topMargin = dformPageItem.contenthtml.style.top;
                        ll_blockBorderLayout.setLayoutParams(blockBorderLayoutLp);
                        if (dformPageItem.contenthtml.style.border_width != 0 && dformPageItem.contenthtml.style.border_color != null
                                && !"".equals(dformPageItem.contenthtml.style.border_color)) {
                            GradientDrawable drawable = new GradientDrawable();
                            drawable.setShape(GradientDrawable.RECTANGLE);
                            drawable.setStroke(dformPageItem.contenthtml.style.border_width,
                                    Color.parseColor(dformPageItem.contenthtml.style.border_color));
                            ll_blockBorderLayout.setBackground(drawable);
                            ll_blockBorderLayout.setPadding(dformPageItem.contenthtml.style.border_width,
                                    dformPageItem.contenthtml.style.border_width, dformPageItem.contenthtml.style.border_width,
                                    dformPageItem.contenthtml.style.border_width);
                        }
                        if (dformPageItem.contenthtml.style.transform != null && !"0".equals(dformPageItem.contenthtml.style.transform) && !"360".equals(dformPageItem.contenthtml.style.transform)) {
                            ll_blockBorderLayout.setRotation(Float.valueOf(dformPageItem.contenthtml.style.transform));
                        }
                        final LinearLayout linearLayout = new LinearLayout(context);
                        linearLayout.setFocusable(false);
                        if (!dformPageItem.contenthtml.style.transparent) {
                            if (dformPageItem.contenthtml.style.bgimg != null && !"".equals(dformPageItem.contenthtml.style.bgimg)) {
                                Glide.with(context).asBitmap().load(dformPageItem.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        Drawable drawable = new BitmapDrawable(resource);
                                        linearLayout.setBackground(drawable);
                                    }
                                });
                            } else if (dformPageItem.contenthtml.style.bgcolor != null && !"".equals(dformPageItem.contenthtml.style.bgcolor)) {
                                linearLayout.setBackgroundColor(Color.parseColor(dformPageItem.contenthtml.style.bgcolor));
                            }
                        }
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        LinearLayout.LayoutParams blockLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        linearLayout.setLayoutParams(blockLp);

                        TextView textView = new TextView(context);
                        if (dformPageItem.contenthtml.style.font_style != null && dformPageItem.contenthtml.style.font_style.size() > 0) {
                            setFontStyle(dformPageItem.contenthtml.style.font_style, textView);
                        }
                        textView.setFocusable(false);
                        textView.setPadding(5, 5, 5, 5);
                        textView.setText(dformPageItem.dformpage_name + "\n\n" + matterResponse.message);
                        if (dformPageItem.contenthtml.style.color != null && !"".equals(dformPageItem.contenthtml.style.color)) {
                            textView.setTextColor(Color.parseColor(dformPageItem.contenthtml.style.color));
                        } else {
                            textView.setTextColor(Color.parseColor("#000000"));
                        }
                        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        textView.setTextSize(dformPageItem.contenthtml.style.font_size / scaledDensity);
                        linearLayout.addView(textView);
                        ll_blockBorderLayout.addView(linearLayout);
                        rv_dform_main.addView(ll_blockBorderLayout);
                    }
                    // Checked after the message frame is drawn, so one response can both draw the
                    // message and go to login.
                    if (matterResponse.error == -9) {
                        AndroidMethod.goToLogin(getActivity(), session);
                    }
                }
            }

            // A transport failure shows the error text and adds no widget for this page.
            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, error.toString(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies the server font_style list to a TextView. Each known value adds to what is already
     * set: bold and italic combine through addTypefaceStyle, underline and line-through set paint
     * flags. Unknown values are skipped and repeats change nothing, so bold, italic, underline
     * gives bold italic underlined text.
     */
    private void setFontStyle(List<String> strings, TextView textView) {
        for (int i = 0; i < strings.size(); i++) {
            String font_style = strings.get(i);
            if ("bold".equals(font_style)) {
                addTypefaceStyle(textView, Typeface.BOLD);
            } else if ("italic".equals(font_style)) {
                addTypefaceStyle(textView, Typeface.ITALIC);
            } else if ("underline".equals(font_style)) {
                // Paint flags are OR-ed in, so underline and strike-through can both be active.
                textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if ("line-through".equals(font_style)) {
                textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    /**
     * Adds style to the TextView's current typeface style instead of replacing it; a null typeface
     * counts as NORMAL. With current style BOLD (1) and style ITALIC (2) the result is 3,
     * BOLD_ITALIC. setTypeface(Typeface, int) fakes bold or skew when the family has no such
     * variant.
     */
    private static void addTypefaceStyle(TextView textView, int style) {
        Typeface current = textView.getTypeface();
        int currentStyle = current != null ? current.getStyle() : Typeface.NORMAL;
        textView.setTypeface(current, currentStyle | style);
    }
}
