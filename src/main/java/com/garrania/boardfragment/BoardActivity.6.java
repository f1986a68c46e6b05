package com.garrania.boardfragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.quavebex.netty.client.listener.NettyClientListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.garrania.FilePreviewActivity;
import com.garrania.R;
import com.garrania.base.BarInfo;
import com.garrania.boardfragment.adapter.TypeFloatAdapter;
import com.garrania.boardfragment.bean.DformGetResponse;
import com.garrania.boardfragment.bean.DformPageGetResponse;
import com.garrania.boardfragment.dialog.SelectMoreDialog;
import com.garrania.boardfragment.view.DragScaleView;
import com.garrania.boardfragment.view.FloatMenu;
import com.garrania.boardfragment.view.MyImageView;
import com.garrania.boardfragment.view.MyLinearLayout;
import com.garrania.boardfragment.view.MyTextView;
import com.garrania.common.AndroidMethod;
import com.garrania.common.ClockInUtil;
import com.garrania.common.CommonField;
import com.garrania.myaddress.bean.AddressBean;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import moe.codeest.enviews.ENPlayView;

public class BoardActivity extends AppCompatActivity implements NettyClientListener<String> {
    private Activity context;

    private boolean isOpenVoice = true;
    private DformGetResponse.Item currentDformItem;
    private View viewTemp;

    private StandardGSYVideoPlayer currentVideoPlayer;
    private SeekBar currentSeekBar;
    private TextView currentTime;

    private TypeFloatAdapter typeFloatAdapter;
    private FloatMenu floatMenu;

    private SelectMoreDialog selectMoreDialog;
    private boolean isEditMode;
    private String from;

    private ImageView iv_refresh;
    private LinearLayout ll_more;
    private TextView tv_title;

    final class JsHandler {
        public WebView webView;

        public JsHandler(WebView webView) {
            super();
            this.webView = webView;
        }

        @JavascriptInterface
        public String getdingclockdata() {
            ClockInUtil clockInUtil = ClockInUtil.getInstance(BoardActivity.this);
            String data = clockInUtil.requestClockin(webView);
            String jsData = "javascript:getdingdataphp('" + data + "')";
            webView.loadUrl(jsData);

            return data;
        }

        @JavascriptInterface
        public void getmapfromxy(String param) {
            try {
                String param2 = URLDecoder.decode(param, "UTF-8");
                Gson gson = new Gson();
                AddressBean addressBean = gson.fromJson(param2, AddressBean.class);

                String st = addressBean.address;
                if (addressBean.title != null && addressBean.title.trim().length() != 0) {
                    st = addressBean.title + "，" + addressBean.address;
                }
                AndroidMethod.goToMap(BoardActivity.this, addressBean.locx + " " + addressBean.locy, null, st);

            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    private DragScaleView doDformPageView(DformPageGetResponse.Items item) {

        if (item.contenthtml == null || item.contenthtml.type == null) {
            return null;
        }
        if (currentDformItem.user_input_json != null
                && currentDformItem.user_input_json.device_type != null
                && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
            int tempWidth = 0;
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                tempWidth = Math.max(CommonField.deviceWidth, CommonField.deviceHeight);
            } else {
                tempWidth = Math.min(CommonField.deviceWidth, CommonField.deviceHeight);
            }
            item.contenthtml.style.font_size = tempWidth / 23f;
        }
        if (item.contenthtml.type.equals("txt")) {
            DragScaleView scaleView = initDragScaleView(item,null);
            scaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                scaleView.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, scaleView);

            MyTextView textView = new MyTextView(context);
            scaleView.myTextView = textView;
            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            textView.setBackground(drawable);
                        }
                    });

                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    textView.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                } else {
                    textView.setBackgroundColor(Color.parseColor("#00ffffff"));
                }
            } else {
                textView.setBackgroundColor(Color.parseColor("#00ffffff"));
            }
            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                textView.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                textView.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            } else {
                textView.setPadding(0, 0, 0, 0);
                textView.setAttr("#00000000", 1.0f);
            }

            if (item.contenthtml.style.font_style != null && item.contenthtml.style.font_style.size() > 0) {
                setFontStyle(item.contenthtml.style.font_style, textView);
            }
            textView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            if (item.contenthtml.style.padding != null && !"".equals(item.contenthtml.style.padding)) {
                int padding = Integer.parseInt(item.contenthtml.style.padding);
                textView.setPadding(padding, padding, padding, padding);
            }

            textView.setGravity(Gravity.START | Gravity.TOP);
            textView.setText(item.contenthtml.text);
            textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.contenthtml.style.font_size);
            textView.setTextColor(Color.parseColor(item.contenthtml.style.color));
            textView.setFocusable(false);
            scaleView.addView(textView);

            if (currentDformItem.dformpage_name != null && currentDformItem.dformpage_name.equals(item.dformpage_name)) {
                scaleView.chooseItem(scaleView);
            }
            return scaleView;
        } else if (item.contenthtml.type.equals("img")) {
            DragScaleView dragScaleView = initDragScaleView(item,null);
            dragScaleView.setBackgroundColor(Color.parseColor("#00000000"));
            dragScaleView.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                dragScaleView.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, dragScaleView);

            MyImageView imageView = new MyImageView(context);
            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            imageView.setBackground(drawable);
                        }
                    });
                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    imageView.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                }
            }

            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                imageView.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                imageView.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            }
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

            Glide.with(getApplicationContext()).load(item.contenthtml.img).override(item.contenthtml.style.width, item.contenthtml.style.height).into(imageView);
            dragScaleView.addView(imageView);
            return dragScaleView;
        } else if (item.contenthtml.type.equals("video")) {
            View videoView = LayoutInflater.from(context).inflate(R.layout.board_video, null, false);
            final StandardGSYVideoPlayer videoPlayer = videoView.findViewById(R.id.gsyVideoPlayer);
            final ImageView viewTempImage = videoView.findViewById(R.id.viewTemp);
            View viewPlay = videoView.findViewById(R.id.view_play);
            final ImageView imageView = new ImageView(context);

            View layout_bottom = videoPlayer.findViewById(R.id.layout_bottom);
            final SeekBar seekBar = videoPlayer.findViewById(R.id.progress);


            final TextView textView = videoPlayer.findViewById(R.id.current);
            LinearLayout ll_playView = videoPlayer.findViewById(R.id.ll_playView);
            ENPlayView playView = videoPlayer.findViewById(R.id.playView);
            final ImageView iv_voice = videoPlayer.findViewById(R.id.iv_voice);

            setVolume(iv_voice);
            DragScaleView linearLayout = initDragScaleView(item,null);
            linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    if (isMove && speed > 5) {//限制速度，来取消播放
                        if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {
                            videoPlayer.onVideoReset();
                            seekBar.setProgress(0);
                            textView.setText("00:00");
                            typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                        }
                    }
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                linearLayout.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, linearLayout);

            PlayerFactory.setPlayManager(SystemPlayerManager.class);
            videoPlayer.setLooping(true);
            videoPlayer.setNeedShowWifiTip(false);
            videoPlayer.setNeedLockFull(false);
            videoPlayer.setSeekOnStart(50);

            videoPlayer.setUp(item.contenthtml.url, true, null);

            videoPlayer.setThumbImageView(imageView);
            videoPlayer.setThumbPlay(false);
            Glide.with(getApplicationContext()).load(item.contenthtml.thumburl).override(item.contenthtml.style.width, item.contenthtml.style.height).into(imageView);
            viewTempImage.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, final MotionEvent event) {
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (layout_bottom != null) {
                            if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {
                                layout_bottom.setVisibility(View.VISIBLE);
                            } else {
                                layout_bottom.setVisibility(View.GONE);
                            }
                        }
                    }
                    return linearLayout.onTouch(linearLayout, event);
                }
            });

            playView.pause();
            viewPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ll_playView.performClick();
                }
            });
            layout_bottom.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    if (layout_bottom.getVisibility() == View.VISIBLE) {//visible
                        setVolume(iv_voice);
                    }
                }
            });
            ll_playView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentVideoPlayer != null && currentVideoPlayer != videoPlayer) {
                        currentVideoPlayer.onVideoReset();
                        currentSeekBar.setProgress(0);
                        currentTime.setText("00:00");
                        videoPlayer.startPlayLogic();
                        playView.play();
                    } else {
                        if (videoPlayer.getGSYVideoManager().isPlaying()) {
                            videoPlayer.onVideoPause();
                            playView.pause();
                        } else {
                            if (videoPlayer.getCurrentPositionWhenPlaying() > 50) {
                                videoPlayer.seekTo(videoPlayer.getCurrentPositionWhenPlaying());
                                videoPlayer.startAfterPrepared();
                                playView.play();
                            } else {
                                videoPlayer.startPlayLogic();
                                playView.play();
                            }
                        }
                    }
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                }
            });
            videoPlayer.setVideoAllCallBack(new VideoAllCallBack() {
                @Override
                public void onStartPrepared(String url, Object... objects) {
                    if (currentVideoPlayer != videoPlayer) {
                        currentVideoPlayer = videoPlayer;
                        currentSeekBar = seekBar;
                        currentTime = textView;
                    }
                    setVolume(iv_voice);
                }

                @Override
                public void onClickStartIcon(String url, Object... objects) {
                    setVolume(iv_voice);
                }

                @Override
                public void onClickStartError(String url, Object... objects) {

                }

                @Override
                public void onClickStop(String url, Object... objects) {

                }

                @Override
                public void onClickStopFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickResume(String url, Object... objects) {
                    setVolume(iv_voice);
                }

                @Override
                public void onClickResumeFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickSeekbar(String url, Object... objects) {
                    if (videoPlayer.isInPlayingState() || videoPlayer.getCurrentState() == 5) {

                    } else {
                        if (currentVideoPlayer != null && currentVideoPlayer != videoPlayer) {
                            currentVideoPlayer.onVideoReset();
                            currentSeekBar.setProgress(0);
                            currentTime.setText("00:00");
                            currentVideoPlayer = videoPlayer;
                            currentSeekBar = seekBar;
                            currentTime = textView;
                        }

                        videoPlayer.seekTo(videoPlayer.getCurrentPositionWhenPlaying());
                        videoPlayer.startAfterPrepared();
                        playView.play();
                    }
                }

                @Override
                public void onClickSeekbarFullscreen(String url, Object... objects) {

                }

                @Override
                public void onAutoComplete(String url, Object... objects) {
                    videoPlayer.onVideoReset();
                }

                @Override
                public void onEnterFullscreen(String url, Object... objects) {

                }

                @Override
                public void onClickStartThumb(String url, Object... objects) {

                }

                @Override
                public void onClickBlank(String url, Object... objects) {

                }

                @Override
                public void onClickBlankFullscreen(String url, Object... objects) {

                }

                @Override
                public void onPrepared(String url, Object... objects) {

                }

                @Override
                public void onPlayError(String url, Object... objects) {

                }

                @Override
                public void onQuitFullscreen(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekVolume(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekPosition(String url, Object... objects) {

                }

                @Override
                public void onTouchScreenSeekLight(String url, Object... objects) {

                }

                @Override
                public void onEnterSmallWidget(String url, Object... objects) {

                }

                @Override
                public void onComplete(String url, Object... objects) {
                    videoPlayer.onVideoReset();
                }

                @Override
                public void onQuitSmallWidget(String url, Object... objects) {

                }
            });

            iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isOpenVoice = !isOpenVoice;
                    setVolume(iv_voice);
                    typeFloatAdapter.setVideoPlayer(videoPlayer, isOpenVoice);
                }
            });
            videoView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.addView(videoView);
            return linearLayout;
        } else if (item.contenthtml.type.equals("link") || item.contenthtml.type.equals("link_acc")) {

            MyLinearLayout webDformPageLayout = (MyLinearLayout) LayoutInflater.from(context).inflate(R.layout.board_web, null, false);
            LinearLayout ll_webview = webDformPageLayout.findViewById(R.id.ll_webview);


            final WebView webView = webDformPageLayout.findViewById(R.id.webView);
            DragScaleView linearLayout = initDragScaleView(item,webView);
            linearLayout.setBackgroundColor(Color.parseColor("#00000000"));
            linearLayout.setOnDragScaleListener(new DragScaleView.OnDragScaleListener() {
                @Override
                public void attr(int l, int t, int w, int h, DformPageGetResponse.Items item) {
                    item.contenthtml.style.height = h;
                    item.contenthtml.style.width = w;
                    item.contenthtml.style.top = t;
                    item.contenthtml.style.left = l;
                    dealDformPage(l, t, w, h, item);
                }

                @Override
                public void onLongClick(DformPageGetResponse.Items item, Point point, DragScaleView child) {
                    editDformPage(item, point, child);
                }

                @Override
                public void setOtherScaleViewBg(DragScaleView scaleView) {
                    doScaleViewBg(scaleView);
                }

                @Override
                public void dismissDialog() {
                    if (floatMenu != null && floatMenu.isShowing()) {
                        floatMenu.show();
                    }
                }

                @Override
                public void movingOrChangingSize(View view, boolean isMove, double speed) {
                    doMovingOrChangingSize(view, isMove);
                }

                @Override
                public void moveOrChangeSizeComplete() {
                    doMoveOrChangeSizeComplete();
                }

                @Override
                public DformGetResponse.Item getDform() {
                    return currentDformItem;
                }

                @Override
                public boolean getEditMode() {
                    return isEditMode;
                }
            });
            if (item.contenthtml.style.transform != null && !"0".equals(item.contenthtml.style.transform)
                    && !"360".equals(item.contenthtml.style.transform)) {
                linearLayout.setRotation(Float.valueOf(item.contenthtml.style.transform));
            }
            setLayoutParamsByDeviceType(item, linearLayout);

            LinearLayout ll_more = webDformPageLayout.findViewById(R.id.ll_more);
            ll_more.setVisibility(View.VISIBLE);
            ll_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    linearLayout.chooseItem(linearLayout);
                    selectMoreDialog.showDialog();
                }
            });

            TextView tv_web_txt = webDformPageLayout.findViewById(R.id.tv_web_txt);
            if (item.dformpage_name != null && item.dformpage_name.trim().length() > 0) {
                tv_web_txt.setText(item.dformpage_name);
            } else {
                tv_web_txt.setText("");
            }

            if (item.contenthtml.style.font_style != null && item.contenthtml.style.font_style.size() > 0) {
                setFontStyle(item.contenthtml.style.font_style, tv_web_txt);
            }

            ViewGroup.LayoutParams layoutParams = webView.getLayoutParams();
            if (currentDformItem.user_input_json != null
                    && currentDformItem.user_input_json.device_type != null
                    && "0".equals(currentDformItem.user_input_json.device_type.trim())) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }

            webView.setVerticalScrollBarEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

            setPopuWebViewSetting(webView);
            webView.addJavascriptInterface(new JsHandler(webView), "handleclock");
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    BarInfo barInfo = AndroidMethod.getValuesFromUrl(url);
                    String action = barInfo.hmAction.get("action");
                    String title = barInfo.hmAction.get("title");
                    if (action != null && action.equals("upload") && title != null && title.length() > 0) {
                        Intent intent = new Intent(BoardActivity.this, FilePreviewActivity.class);
                        intent.putExtra("downLoadUrl", url);
                        intent.putExtra("tgTittle", title);
                        startActivity(intent);
                    } else {
                        view.loadUrl(url);
                    }
                    return true;
                }
            });

            try {
                if (item.contenthtml.url.contains("https://shop.example/statichtml/")) {
                    setSessionCookie(item.contenthtml.url);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ImageView iv_refresh = webDformPageLayout.findViewById(R.id.iv_refresh);
            iv_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.reload();
                }
            });

            RelativeLayout re_nothing = webDformPageLayout.findViewById(R.id.re_nothing);
            ImageView iv_nothing = webDformPageLayout.findViewById(R.id.iv_nothing);
            TextView tv_nothing = webDformPageLayout.findViewById(R.id.tv_nothing);
            boolean isValidUrl = AndroidMethod.isValidUrl(item.contenthtml.url);

            if (isValidUrl) {
                ll_webview.setVisibility(View.VISIBLE);
                re_nothing.setVisibility(View.GONE);
                webView.loadUrl(item.contenthtml.url);
            } else {
                ll_webview.setVisibility(View.GONE);
                re_nothing.setVisibility(View.VISIBLE);
                if (item.contenthtml.type.equals("link_acc")) {
                    iv_nothing.setVisibility(View.VISIBLE);
                    tv_nothing.setText(R.string.str_hospital_tip1);
                } else {
                    iv_nothing.setVisibility(View.GONE);
                    tv_nothing.setText(getString(R.string.url_format_error) + "\n\nurl:" + item.contenthtml.url);
                }
            }

            float fontSize = 60f;
            if (item.contenthtml.style.font_size > 0) {
                fontSize = item.contenthtml.style.font_size;
            }

            int color;
            try {
                color = Color.parseColor(item.contenthtml.style.color);
            } catch (Exception e) {
                color = getColor(R.color.color_3F3F3F);
            }
            tv_web_txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            tv_nothing.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);

            tv_web_txt.setTextColor(color);
            tv_nothing.setTextColor(color);

            linearLayout.webDformPage = new DragScaleView.WebDformPage();
            linearLayout.webDformPage.tv_title = tv_web_txt;
            linearLayout.webDformPage.iv_refresh = iv_refresh;
            linearLayout.webDformPage.webView = webView;
            linearLayout.webDformPage.re_nothing = re_nothing;
            linearLayout.webDformPage.iv_nothing = iv_nothing;
            linearLayout.webDformPage.tv_nothing = tv_nothing;

            if (!item.contenthtml.style.transparent) {
                if (item.contenthtml.style.bgimg != null && !"".equals(item.contenthtml.style.bgimg)) {
                    Glide.with(getApplicationContext())
                            .asBitmap()
                            .load(item.contenthtml.style.bgimg).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            BitmapDrawable drawable = new BitmapDrawable(resource);
                            webDformPageLayout.setBackground(drawable);
                        }
                    });
                } else if (item.contenthtml.style.bgcolor != null && !"".equals(item.contenthtml.style.bgcolor)) {
                    webDformPageLayout.setBackgroundColor(Color.parseColor(item.contenthtml.style.bgcolor));
                }
            }
            if (item.contenthtml.style.border_width != 0 && item.contenthtml.style.border_color != null) {
                webDformPageLayout.setPadding(item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width, item.contenthtml.style.border_width);
                webDformPageLayout.setAttr(item.contenthtml.style.border_color, item.contenthtml.style.border_width);
            }
            webDformPageLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
            linearLayout.addView(webDformPageLayout);
            return linearLayout;
        } else if (item.contenthtml.type.equals("box") || item.contenthtml.type.equals("blocklist") || item.contenthtml.type.equals("block")) {
            DragScaleView scaleView = initDragScaleView(item,null);

            if (item.contenthtml.selectjson.view != null && "week".equals(item.contenthtml.selectjson.view)) {
                displayWeekView(item, scaleView);
            } else {
                String search_type = item.contenthtml.selectjson.search_type;
                String search_part = item.contenthtml.selectjson.search_part;
                if (search_type == null && search_part == null) {
                    displayStatusView(item, scaleView);

                } else {
                    if ((search_type != null && ("share".equals(search_type) || "favourite".equals(search_type)))
                            || (search_part != null && ("unread".equals(search_part) || "today".equals(search_part) || "overdue".equals(search_part) || "next".equals(search_part) || "unscheduled".equals(search_part) || "search".equals(search_part)))) {
                        getDocTodoList(item, scaleView);
                    } else {
                        getDocTodoGroup(item, scaleView);
                    }
                }
            }

            return scaleView;
        }
        Toast.makeText(context, "no support", Toast.LENGTH_SHORT).show();
        return null;
    }
}
