/*
 * Binds task items into the rows of one board page and plays the media attached to them. Each row
 * shows a subject styled by adapter-wide text settings, the latest forum note, a due date, a
 * strike-through keyed to completion and a column of member icons sized to the subject's height.
 * Below that one attachment area is shown, chosen from the item's content. Audio runs through one
 * MediaPlayer per adapter, and a Handler turns player and timer events into row updates. Adapters
 * register in the board activity's list so that starting audio in one stops the others. All touch
 * and click listeners share the CommonField.isFileItemCanClick flag, so a drag never fires a
 * click.
 */
package com.garrania.boardfragment.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.garrania.R;
import com.garrania.boardfragment.BoardActivity;
import com.garrania.boardfragment.view.DeleteLineTextView;
import com.garrania.collect.bean.Element;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.RoundImageView;
import com.garrania.matter.adapter.MatterAdapterGV1;
import com.garrania.matter.bean.MatterResponse.Matter;
import com.garrania.work.bean.Member;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import moe.codeest.enviews.ENPlayView;

/**
 * setTextAttr should run before rows bind: textSize is used both as the pixel text size and as the
 * per-line height when counting member icons. It stays 0 until set.
 */
public class DformPageBoxAdapter1 extends RecyclerView.Adapter<DformPageBoxAdapter1.DformPageBoxViewHolder> {
    /**
     * Assigned from the constructor argument without copying, so the caller's list backs the rows.
     * A null list gives zero rows.
     */
    private ArrayList<Matter> items;
    /**
     * stopBoxAudio compares this value across the registered adapters. Adapters on another page
     * have their players stopped outright, while one on the same page only stops a different
     * item's audio.
     */
    public String docpage_Id;
    private Context context;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    /**
     * doIt clears this list and refills it with a single element each time, so it never holds more
     * than the last opened element.
     */
    public ArrayList<Element> elements_flow = new ArrayList<>();
    /**
     * Parsed with Color.parseColor at every bind, so it must be a string that method accepts, such
     * as "#RRGGBB", or binding throws. setTextAttr leaves it unchanged when passed null.
     */
    private String textColor="#000000";
    private float textSize;
    private String line_height, list_left, list_right;
    /**
     * When non-null, each row's subject and its icon adapter get these style names in the pre-draw
     * step.
     */
    private List<String> font_style;
    private OnCommon onCommon;
    /**
     * Called only for items with no iframe and no attachments whose commentCount is nonzero. It
     * receives the form document id and the holder that should show the result.
     */
    public interface OnCommon {
        void getCommon(int formDocId, DformPageBoxViewHolder holder);
    }

    @SuppressLint("HandlerLeak")
    private Handler handlerClick = new Handler();

    @SuppressLint("HandlerLeak")
    private final Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The chained assignment updates the instance copy and the shared static flag
            // together. The click listeners read the static one.
            isFileItemCanClick = CommonField.isFileItemCanClick = true;
        }
    };

    public boolean isFileItemCanClick = true;

    public void setOnCommonListener(OnCommon onCommon) {
        this.onCommon = onCommon;
    }

    /**
     * Shared by the subject and forum-note views. The item and holder are read from view tags
     * written at bind time, so the listener always acts on the row's current item after recycling.
     */
    View.OnClickListener doubleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            if (!CommonField.isFileItemCanClick) return;

            final Matter matter = (Matter) view.getTag(R.id.tag_1);
            final DformPageBoxViewHolder holder = (DformPageBoxViewHolder) view.getTag(R.id.tag_2);
            // Every tap increments the count and posts its own check 300 ms later. The first check
            // to run sees all taps made in that window.
            holder.clickCount++;

            handlerClick.postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Example: taps at 0 ms and 200 ms give a count of 2 when the first check runs
                    // at 300 ms, so the detail screen opens once. That check then drops the second
                    // tap's pending check and resets the count. A single tap reaches 1 and does
                    // nothing here.
                    if(holder.clickCount >= 2) {
                        if(view.getId() == R.id.tv_subject || view.getId() == R.id.view_wfforumnote) {
                            Intent intent = new Intent(context, TaskDetailActivity.class);
                            // formdocid is turned into a String here, so the detail screen reads
                            // the extra as text.
                            intent.putExtra("docId", matter.formdocid + "");
                            context.startActivity(intent);
                        }
                    }
                    handlerClick.removeCallbacksAndMessages(null);
                    holder.clickCount = 0;
                }
            }, 300);
        }
    };

    /**
     * A BoardActivity context is kept so stopBoxAudio can reach sibling adapters. Any other
     * context leaves that field null, and cross-adapter stopping is then skipped.
     */
    public DformPageBoxAdapter1(Context context, String docpage_Id, ArrayList<Matter> list) {
        this.context = context;
        if(context instanceof BoardActivity) {
            this.boardActivity = (BoardActivity) context;
        }
        this.items = list;
        this.docpage_Id = docpage_Id;

        // Registration happens only when both the static activity reference and its list exist.
        // Unregistered adapters are not reached when another adapter starts audio.
        if(CommonField.boardActivity !=null && CommonField.boardActivity.dformPageBoxAdapters!=null) {
            CommonField.boardActivity.dformPageBoxAdapters.add(this);
        }

        // ImageLoader.getInstance returns a process-wide singleton, so every adapter shares the
        // same loader and configuration.
        initImageLoader(context);
    }

    private void initImageLoader(Context context) {
        // RGB_565 stores two bytes per pixel instead of the four of ARGB_8888, halving bitmap
        // memory. EXACTLY scales each image down to its target view size.
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // The memory cache holds 20 * 1024 * 1024 = 20,971,520 bytes. One pool thread loads images
        // one at a time.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20 Mb
                .threadPoolSize(1)
                .build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    public void getImageViewSize(ArrayList<Matter> items) {
        // A null list is ignored. Otherwise WorkUitls sizes each item in list order.
        if(items ==null) return;

        for(Matter matter: items) {
            WorkUitls.getImageViewSize(context, matter);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DformPageBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.dform_page_box_item1, parent, false);
        return new DformPageBoxViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(DformPageBoxViewHolder holder, int position) {
        final Matter matter = items.get(position);

        // A null subject shows as empty text rather than the string "null".
        holder.tv_subject.setText(matter.msubject ==null ? "" : matter.msubject);

        holder.tv_subject.setTextColor(Color.parseColor(textColor));
        holder.tv_subject.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The forum-note block appears only when the item has a latest note. Otherwise it is
        // hidden, so a recycled row does not keep the old note.
        if(matter.last_wfforumnote!=null) {
            holder.view_wfforumnote.setVisibility(View.VISIBLE);
            WorkUitls.setCountToTextView(holder.tv_wfforumnote_count, matter.commentCount);
            // A null or blank icon uses the placeholder resource directly. Otherwise Glide loads
            // the URL and shows the default avatar while loading, on error and for a null model.
            if(matter.last_wfforumnote.userIcon!=null && matter.last_wfforumnote.userIcon.trim().length()>0) {
                Glide.with(context).load(matter.last_wfforumnote.userIcon).error(R.drawable.default_avatar).placeholder(R.drawable.default_avatar).fallback(R.drawable.default_avatar).into(holder.iv_wfforumnote_icon);
            } else {
                holder.iv_wfforumnote_icon.setImageResource(R.drawable.contact_picture_placeholder);
            }

            // The name comes from viewUserName first, then username, then empty. Only the username
            // branch reapplies textSize.
            if(matter.last_wfforumnote.viewUserName !=null && matter.last_wfforumnote.viewUserName.trim().length()>0) {
                holder.tv_wfforumnote.setText(matter.last_wfforumnote.viewUserName.trim());
            }else if(matter.last_wfforumnote.username !=null && matter.last_wfforumnote.username.trim().length()>0) {
                holder.tv_wfforumnote.setText(matter.last_wfforumnote.username.trim());
                holder.tv_wfforumnote.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }else {
                holder.tv_wfforumnote.setText("");
            }

            // The full-width colon is added only after a non-empty name, giving "Name：message".
            // With no name, the message alone is shown.
            if(holder.tv_wfforumnote.getText().length()>0) {
                holder.tv_wfforumnote.append("：");
            }

            if(matter.last_wfforumnote.message !=null && matter.last_wfforumnote.message.trim().length()>0) {
                holder.tv_wfforumnote.append(matter.last_wfforumnote.message.trim());
            }

            // A missing or blank time clears the label so a recycled row shows no stale time.
            if(matter.last_wfforumnote.dateTime !=null && matter.last_wfforumnote.dateTime.trim().length()>0) {
                holder.tv_note_time.setText(AndroidMethod.getTimeStr1(context,matter.last_wfforumnote.dateTime.trim()));
            }else {
                holder.tv_note_time.setText("");
            }

            WorkUitls.setCountToTextView(holder.tv_unread_flag, matter.bubbleText);
        }else {
            holder.view_wfforumnote.setVisibility(View.GONE);
        }

        //due date start
        if(matter.due_date ==null || "".equals(matter.due_date) || "0000-00-00 00:00:00".equals(matter.due_date)) {
            // A null, empty or all-zero timestamp hides the due-time label entirely.
            holder.tv_due_time.setText("");
            holder.tv_due_time.setVisibility(View.GONE);
        }else {
            holder.tv_due_time.setText(AndroidMethod.getTimeStr2(context,matter.due_date.trim()));
            // Overdue dates get a fixed colour; others use the adapter's text colour. Both
            // branches set the colour because recycled labels keep the last one.
            if(AndroidMethod.isOverdue(matter.due_date.trim())){
                holder.tv_due_time.setTextColor(Color.parseColor("#E02020"));
            }else {
                holder.tv_due_time.setTextColor(Color.parseColor(textColor));
            }
            holder.tv_due_time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            holder.tv_due_time.setVisibility(View.VISIBLE);
        }

        // Both branches are needed because recycled rows keep their paint flags. completed == 0
        // adds strike-through, and any other value removes only that bit, leaving the others
        // intact.
        if(matter.completed==0) {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }else {
            holder.tv_subject.setPaintFlags(holder.tv_subject.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
        }

        // The icon adapter gets a reversed copy while matter.members keeps its order. The
        // ArrayList copy constructor needs a non-null collection, so members must not be null.
        final ArrayList<Member> members = new ArrayList<>(matter.members);
        Collections.reverse(members);
        //due date end
        holder.webview_iframe.setVisibility(View.GONE);
        // Every attachment view is hidden first so a recycled row shows nothing from its previous
        // item. The branches below then reveal the one that applies.
        holder.common_video.setVisibility(View.GONE);
        holder.gv_pic.setVisibility(View.GONE);
        holder.rv_audio.setVisibility(View.GONE);
        holder.iv_video.setVisibility(View.GONE);
        holder.rv_common.setVisibility(View.GONE);
        holder.pb_loading.setVisibility(View.GONE);
        holder.tv_loading.setVisibility(View.GONE);

        // An iframe item shows its HTML body and takes precedence over any attachments.
        if(matter.is_iframe) {
            holder.webview_iframe.setVisibility(View.VISIBLE);

            // JavaScript and DOM storage are on so the HTML body's scripts can run. File access
            // stays off, caching is bypassed, and text zoom 100 keeps the HTML's own text size
            // regardless of the system font scale.
            WebSettings webSettings = holder.webview_iframe.getSettings();
            webSettings.setBuiltInZoomControls(false);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 自适应屏幕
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
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

            // message_body is loaded as an inline HTML string in UTF-8, not fetched from a URL.
            holder.webview_iframe.loadData(matter.message_body, "text/html", "utf-8");
        }else if(matter.collections!=null && matter.collections.wfcollectelems!=null && matter.collections.wfcollectelems.size()>0) {
            // Two or more elements always go to the grid, whatever their types. The holder's own
            // grid adapter is reinitialised with this item on each bind.
            if(matter.collections.wfcollectelems.size()>1) {
                holder.gv_pic.setVisibility(View.VISIBLE);
                holder.fl_single_image.setVisibility(View.GONE);
                ArrayList<Element> wfcollectelems = matter.collections.wfcollectelems;
                holder.gvAdapter.init(holder.gv_pic, wfcollectelems, matter);
                holder.gv_pic.setAdapter(holder.gvAdapter);
            }else {
                // A single element is routed by the prefix of its MIME type: video/, image/,
                // audio/, or anything else to a one-cell grid. wfextension must be non-null.
                final Element elem = matter.collections.wfcollectelems.get(0);
                if(elem.wfextension.startsWith("video/")) {
                    holder.gv_pic.setVisibility(View.GONE);
                    holder.fl_single_image.setVisibility(View.GONE);
                    holder.common_video.setVisibility(View.VISIBLE);

                    // These controls are found inside the player's own layout, not in the row.
                    final ImageView iv_volume = (ImageView) holder.gsyVideoPlayer.findViewById(R.id.iv_voice);
                    final LinearLayout ll_playView = (LinearLayout) holder.gsyVideoPlayer.findViewById(R.id.ll_playView);
                    final ENPlayView playView = (ENPlayView) holder.gsyVideoPlayer.findViewById(R.id.playView);

                    ImageView thumbView = new ImageView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // picwidth and picheight are strings. A non-numeric value throws
                    // NumberFormatException and aborts the bind.
                    params.width = Integer.parseInt(elem.picwidth);
                    params.height = Integer.parseInt(elem.picheight);
                    thumbView.setLayoutParams(params);
                    // setPlayManager is a static call, so the system player backend is chosen for
                    // every GSY player in the process, not just this row.
                    PlayerFactory.setPlayManager(SystemPlayerManager.class);

                    // The video loops and starts 50 ms in. setUp's true argument enables caching.
                    holder.gsyVideoPlayer.setLooping(true);
                    holder.gsyVideoPlayer.setNeedShowWifiTip(false);
                    holder.gsyVideoPlayer.setNeedLockFull(false);
                    holder.gsyVideoPlayer.setSeekOnStart(50);
                    holder.gsyVideoPlayer.setUp(elem.videourl, true, null);
                    holder.gsyVideoPlayer.setThumbImageView(thumbView);
                    holder.gsyVideoPlayer.setThumbPlay(false);

                    imageLoader.displayImage(elem.thumbnails, thumbView, options);
                    // The speaker icon starts off to match isOpenVoice starting false on every
                    // bind.
                    iv_volume.setImageResource(R.drawable.speaker_off);

                    // These touch listeners let a drag that ends over a control be ignored instead
                    // of toggling it.
                    setOnTouchListener(ll_playView);
                    setOnTouchListener(holder.view_play);
                    setOnTouchListener(iv_volume);

                    ll_playView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonField.isFileItemCanClick) return;

                            // This adapter's audio is stopped before the video toggles, so sound
                            // from both never overlaps. A null play_id finds no holder, but the
                            // timer and player are still stopped.
                            doStopCurrentBoxAudio(play_id);
                            if (holder.gsyVideoPlayer.getGSYVideoManager().isPlaying()) {
                                //暂停一下
                                holder.gsyVideoPlayer.onVideoPause();
                                playView.pause();
                            } else {
                                //开始播放
                                if (holder.gsyVideoPlayer.getCurrentPositionWhenPlaying() > 50) {
                                    holder.gsyVideoPlayer.seekTo(holder.gsyVideoPlayer.getCurrentPositionWhenPlaying());
                                    holder.gsyVideoPlayer.startAfterPrepared();
                                    playView.play();
                                } else {
                                    holder.gsyVideoPlayer.startPlayLogic();
                                    playView.play();
                                }
                            }
                        }
                    });
                    holder.view_play.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonField.isFileItemCanClick) return;
                            // Forwarding to ll_playView makes both views share one play and pause
                            // toggle.
                            ll_playView.performClick();
                        }
                    });

                    // A one-element array lets the anonymous listener change captured state. The
                    // flag is per bind, but the mute it sets lives in the GSYVideoManager
                    // singleton.
                    final boolean[] isOpenVoice = {false};
                    iv_volume.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonField.isFileItemCanClick) return;

                            if(isOpenVoice[0]) {
                                isOpenVoice[0] = false;
                                GSYVideoManager.instance().setNeedMute(true);
                                iv_volume.setImageResource(R.drawable.speaker_off);
                            }else {
                                isOpenVoice[0] = true;
                                GSYVideoManager.instance().setNeedMute(false);
                                iv_volume.setImageResource(R.drawable.speaker_on);
                            }
                        }
                    });
                }else if(elem.wfextension.startsWith("image/")) {
                    holder.gv_pic.setVisibility(View.GONE);
                    holder.fl_single_image.setVisibility(View.VISIBLE);

                    // Width and height are appended with '&', which only forms valid query
                    // parameters when elem.url already carries a query string.
                    imageLoader.displayImage(elem.url+"&width="+elem.picwidth+"&height="+elem.picheight, holder.iv_h, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            // The spinner and percent label show while loading and hide on
                            // failure, completion or cancellation alike.
                            holder.pb_loading.setVisibility(View.VISIBLE);
                            holder.tv_loading.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            holder.pb_loading.setVisibility(View.GONE);
                            holder.tv_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, final Bitmap bitmap) {
                            holder.pb_loading.setVisibility(View.GONE);
                            holder.tv_loading.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            holder.pb_loading.setVisibility(View.GONE);
                            holder.tv_loading.setVisibility(View.GONE);
                        }
                    }, new ImageLoadingProgressListener() {
                        @Override
                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                            // Example: 512 of 2048 gives 25. Results above 100 show as 99. A total
                            // of 0 with current > 0 becomes Infinity, casts to Integer.MAX_VALUE
                            // and shows 99; with current 0 it becomes NaN and shows 0.
                            int num = (int)((float)(current)/((float)total) * 100);
                            if(num > 100) {
                                num = 99;
                            }
                            holder.tv_loading.setText(num + "%");
                        }
                    });
                    // Resetting here stops taps counted against a previous item from counting
                    // toward this one.
                    holder.clickCount = 0;
                    holder.iv_h.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            if (!CommonField.isFileItemCanClick) return;
                            holder.clickCount ++;

                            // Two taps within 300 ms open the media pager through
                            // onItemDoubleClick. A single tap goes to onItemClick.
                            handlerClick.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(holder.clickCount >= 2) {
                                        onItemDoubleClick(elem, matter);
                                    }else {
                                        onItemClick(elem, matter);
                                    }
                                    handlerClick.removeCallbacksAndMessages(null);
                                    holder.clickCount = 0;
                                }
                            }, 300);
                        }
                    });
                } else if(elem.wfextension.startsWith("audio/")) {
                    // The audio bar's controls drive the adapter's shared MediaPlayer rather than
                    // a player per row.
                    holder.rv_audio.setVisibility(View.VISIBLE);

                    setOnTouchListener(holder.iv_play_audio);
                    setOnTouchListener(holder.iv_voice_audio);
                    setOnTouchListener(holder.tv_play_speed_audio);

                    holder.iv_play_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonField.isFileItemCanClick) return;
                            // doPlayAudio downloads the file on first use, then toggles play and
                            // pause.
                            doPlayAudio(matter, elem, holder);
                        }
                    });

                    holder.iv_voice_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!CommonField.isFileItemCanClick) return;
                            // The mute state is kept on the element so it survives rebinding of
                            // the same Element object. Volume becomes 0 or 0.5, matching
                            // playMusic's starting level, and applies to whatever the shared
                            // player holds.
                            elem.isMute = !elem.isMute;
                            float volume = 0.5f;
                            if (elem.isMute) {
                                volume = 0f;
                                holder.iv_voice_audio.setImageResource(R.drawable.speaker_mute);
                            } else {
                                holder.iv_voice_audio.setImageResource(R.drawable.speaker_voice);
                            }
                            mMediaPlayer.setVolume(volume, volume);
                        }
                    });

                    holder.tv_play_speed_audio.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (!CommonField.isFileItemCanClick) return;

                                // Speed cycles 1 → 2 → 4 → 1, and the label changes only if
                                // setPlaySpeed succeeds. Any other current speed leaves everything
                                // unchanged. If reading the speed throws, 2x is tried instead.
                                float speed = mMediaPlayer.getPlaybackParams().getSpeed();
                                if (speed == 1.0f) {
                                    if (setPlaySpeed(2f)) {
                                        holder.tv_play_speed_audio.setText("x2");
                                    }
                                } else if (speed == 2.0f) {
                                    if (setPlaySpeed(4f)) {
                                        holder.tv_play_speed_audio.setText("x4");
                                    }
                                } else if (speed == 4.0f) {
                                    if (setPlaySpeed(1f)) {
                                        holder.tv_play_speed_audio.setText("x1");
                                    }
                                }
                            } catch (Exception e) {
                                if (setPlaySpeed(2f)) {
                                    holder.tv_play_speed_audio.setText("x2");
                                }
                            }
                        }
                    });
                } else{
                    // A single element of any other type still goes to the grid, with one cell.
                    holder.gv_pic.setVisibility(View.VISIBLE);
                    holder.fl_single_image.setVisibility(View.GONE);
                    ArrayList<Element> wfcollectelems = matter.collections.wfcollectelems;
                    holder.gvAdapter.init(holder.gv_pic, wfcollectelems, matter);
                    holder.gv_pic.setAdapter(holder.gvAdapter);
                }
            }
        }else {
            // Items with no attachment ask the listener to load comments, but only when
            // commentCount is nonzero.
            if(matter.commentCount!=0) {
                if(onCommon!=null) {
                    onCommon.getCommon(matter.formdocid, holder);
                }
            }
        }

        final DformPageBoxViewHolder fholder = holder;
        // The icon count needs the subject's measured height, so it is computed just before the
        // first draw. Example: height 120 px at textSize 40 gives 3 lines; 5 members show 3 icons
        // and 2 members show 2. A height below textSize gives 0, which is raised to 1.
        holder.tv_subject.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int textView_max_lines = (int)(fholder.tv_subject.getHeight()/textSize);
                if(textView_max_lines ==0) {
                    textView_max_lines = 1;
                }else if(members.size()<=textView_max_lines) {
                    textView_max_lines = members.size();
                }
                DformPageBoxIconAdpater adapter = new DformPageBoxIconAdpater(context, members, textView_max_lines);
                adapter.setTextAttr(textColor, textSize);
                if(font_style!=null) {
                    // Styles are applied after the strike-through set above, so "line-through"
                    // adds it back even on completed items.
                    setFontStyle(font_style, fholder.tv_subject);
                    adapter.setFontStyle(font_style);
                }
                LinearLayoutManager mLinearLayoutManager2 = new LinearLayoutManager(context);
                mLinearLayoutManager2.setOrientation(RecyclerView.VERTICAL);
                fholder.rv_icon.setLayoutManager(mLinearLayoutManager2);
                fholder.rv_icon.setAdapter(adapter);
                // The listener removes itself so the icon adapter is built once per bind.
                // Returning true lets the draw proceed.
                fholder.tv_subject.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        // These tags let the shared doubleClickListener find the row's current item and holder.
        holder.tv_subject.setTag(R.id.tag_1, matter);
        holder.tv_subject.setTag(R.id.tag_2, holder);
        holder.view_wfforumnote.setTag(R.id.tag_1, matter);
        holder.view_wfforumnote.setTag(R.id.tag_2, holder);
        holder.tv_subject.setOnClickListener(doubleClickListener);
        holder.view_wfforumnote.setOnClickListener(doubleClickListener);
    }

    private void onItemClick(Element elem, Matter matter) {
    }

    /**
     * The drag-suppression flag is rechecked so a click that ends a drag opens nothing.
     */
    private void doIt(Element elem, Matter matter) {
        if (!CommonField.isFileItemCanClick) return;

        elements_flow.clear();
        elements_flow.add(elem);
        // The pager gets one page built from this element, keyed by the document id and
        // TaskDetailActivity.TAG.
        ArrayList<PageData> pageDatas = CollectUtil.setPageDatas(matter.formdocid+"",TaskDetailActivity.TAG, elements_flow);
        Intent intent = new Intent(context, MediaPagerActivity.class);
        intent.putExtra("pagePosition",0);
        intent.putExtra("pageDatas", pageDatas);
        // FLAG_ACTIVITY_NEW_TASK allows the start even when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void onItemDoubleClick(final Element elem, final Matter matter) {
        doIt(elem, matter);
    }

    /**
     * The holder is an inner class, so its constructor can use the adapter's context and touch
     * helper. It looks up every view once for reuse across binds.
     */
    public class DformPageBoxViewHolder extends RecyclerView.ViewHolder  {
        public DeleteLineTextView tv_subject;
        public RecyclerView rv_icon;
        public LinearLayout ll_rv_icon;
        public TextView tv_due_time;
        public WebView webview_iframe;

        public RelativeLayout view_wfforumnote;
        public RoundImageView iv_wfforumnote_icon;
        public TextView tv_wfforumnote_count;
        public TextView tv_wfforumnote;
        public TextView tv_note_time;
        public TextView tv_unread_flag;

        MyGridView gv_pic;
        public MatterAdapterGV1 gvAdapter;


        public RelativeLayout rv_audio;
        public ImageView iv_play_audio;
        public ImageView iv_voice_audio;
        public TextView tv_playtime_audio;
        public TextView tv_totaltime_audio;
        public TextView tv_play_speed_audio;
        public SeekBar seekBar_audio;

        public ImageView iv_video;

        public RecyclerView rv_common;

        public FrameLayout fl_single_image;
        public ImageView iv_h;
        public ProgressBar pb_loading;
        public TextView tv_loading;

        public RelativeLayout common_video;
        public StandardGSYVideoPlayer gsyVideoPlayer;
        public View view_play;
        /**
         * Counts taps within the current 300 ms window for both double-tap paths. The delayed
         * check resets it to 0.
         */
        public int clickCount;

        public DformPageBoxViewHolder(View itemView) {
            super(itemView);
            tv_subject = (DeleteLineTextView) itemView.findViewById(R.id.tv_subject);
            rv_icon = (RecyclerView) itemView.findViewById(R.id.rv_icon);
            ll_rv_icon = itemView.findViewById(R.id.ll_rv_icon);
            tv_due_time = (TextView) itemView.findViewById(R.id.tv_due_time);

            webview_iframe = (WebView) itemView.findViewById(R.id.webview_iframe);

            view_wfforumnote = (RelativeLayout) itemView.findViewById(R.id.view_wfforumnote);
            iv_wfforumnote_icon = (RoundImageView) itemView.findViewById(R.id.iv_wfforumnote_icon);
            tv_wfforumnote_count = (TextView) itemView.findViewById(R.id.tv_wfforumnote_count);

            tv_wfforumnote = (TextView) itemView.findViewById(R.id.tv_wfforumnote);
            tv_note_time = (TextView) itemView.findViewById(R.id.tv_note_time);
            tv_unread_flag = (TextView) itemView.findViewById(R.id.tv_unread_flag);

            gv_pic = (MyGridView) itemView.findViewById(R.id.gv_pic);
            // Each holder owns its grid adapter, so grids in different rows never share element
            // lists.
            gvAdapter = new MatterAdapterGV1(context, true);

            rv_audio = (RelativeLayout) itemView.findViewById(R.id.rv_audio);
            iv_play_audio = itemView.findViewById(R.id.iv_play);
            iv_voice_audio = itemView.findViewById(R.id.iv_mute);
            tv_playtime_audio = itemView.findViewById(R.id.tv_playtime);
            tv_totaltime_audio = itemView.findViewById(R.id.tv_totaltime);
            tv_play_speed_audio = itemView.findViewById(R.id.tv_play_speed);
            seekBar_audio = itemView.findViewById(R.id.seekBar);

            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
            rv_common = (RecyclerView) itemView.findViewById(R.id.rv_common);
            fl_single_image = (FrameLayout) itemView.findViewById(R.id.fl_single_image);
            iv_h = itemView.findViewById(R.id.iv_h);
            pb_loading = (ProgressBar) itemView.findViewById(R.id.pb_loading);
            tv_loading = (TextView) itemView.findViewById(R.id.tv_loading);

            common_video = (RelativeLayout) itemView.findViewById(R.id.common_video);
            gsyVideoPlayer = (StandardGSYVideoPlayer) itemView.findViewById(R.id.gsyVideoPlayer);

            view_play = itemView.findViewById(R.id.view_play);
            // The image view gets its drag-suppression listener once, at creation; the other
            // controls get theirs at bind time.
            setOnTouchListener(iv_h);
        }
    }

    /**
     * These coordinates are shared by every touch listener in this adapter. A start of (0, 0)
     * means no move has been recorded yet.
     */
    private float startX, startY, endX, endY;
    @SuppressLint("ClickableViewAccessibility")
    private void setOnTouchListener(final View v) {
        // The first move records a start point and disables clicks. On release, a distance over 1
        // px keeps clicks off for 500 ms; otherwise they come back at once. Other actions, such as
        // a press, re-enable them immediately. Returning false lets normal click handling
        // continue. Example: a 30 px drag is released, the flag is still false when onClick runs,
        // and the click is ignored.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_MOVE:
                    case MotionEvent.ACTION_HOVER_MOVE:
                        if (startX == 0 && startY == 0) {
                            startX = event.getX();
                            startY = event.getY();
                        }
                        isFileItemCanClick = CommonField.isFileItemCanClick = false;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        endX = event.getX();
                        endY = event.getY();
                        // Distance is measured from the first move event, not from the press, in
                        // the view's own coordinates.
                        double distance = Math.sqrt(Math.pow(endX - startX, 2) + Math.pow(endY - startY, 2));
                        if (distance > 1) {
                            handler2.sendEmptyMessageDelayed(1, 500);
                        } else {
                            isFileItemCanClick = CommonField.isFileItemCanClick = true;
                        }
                        startX = 0;
                        startY = 0;
                        break;
                    default:
                        isFileItemCanClick = CommonField.isFileItemCanClick = true;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * The tick code is 0, so it cannot clash with the player codes 1 to 3.
     */
    private static final int WHAT = 0;
    private Handler handler;
    private MediaPlayer mMediaPlayer;
    /**
     * Maps a play id, the item's formdocid as a string, to the holder that last started it. The
     * stop methods use this to reset that row's controls.
     */
    private HashMap<String,DformPageBoxViewHolder> hmPageBoxHolder = new HashMap<>();
    private boolean hava_red_circle = false;
    private boolean isChanging = false;
    /**
     * Posts a tick every 1000 ms while audio plays. It is recreated on each prepare and cancelled
     * on every stop.
     */
    private Timer timer = null;
    /**
     * The position in milliseconds saved at pause and restored on resume.
     */
    private int time;
    /**
     * True only while paused, so the next play resumes instead of reloading the file.
     */
    private boolean is_stop = false;
    private BoardActivity boardActivity;
    final int MEDIA_PREPARED = 1;
    final int MEDIA_COMPLETION = 2;
    final int MEDIA_ERROR = 3;
    private Thread thread;
    private String play_id;
    /**
     * Downloaded audio is cached here as <formdocid>.mp3, so one file serves each item.
     */
    private String filePath_audio = AndroidMethod.getPrivateDir2()+ "/hmc/audio/";

    {
        // The instance initialiser runs before the constructor body, giving each adapter its own
        // player and handler. The no-argument Handler binds to the looper of the thread that
        // builds the adapter.
        mMediaPlayer = new MediaPlayer();

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(mMediaPlayer==null) return;

                // Every message carries the holder of the row that owns the current playback.
                DformPageBoxViewHolder holder = (DformPageBoxViewHolder) msg.obj;
                switch (msg.what) {
                    case MEDIA_PREPARED:
                        // When the player is prepared, the total time is shown and the tick timer
                        // restarts. The timer runs on its own thread and posts each tick back
                        // through this handler, so view updates stay on the handler's thread.
                        if(holder==null || holder.tv_totaltime_audio==null) return;
                        holder.tv_totaltime_audio.setText(formatTime(mMediaPlayer.getDuration()));
                        if (timer != null) timer.cancel();
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = WHAT;
                                msg.obj = holder;
                                handler.sendMessage(msg);
                            }
                        }, 0, 1000);
                        break;
                    case WHAT:
                        if(mMediaPlayer==null) return;

                        // A positive position drives the label and the seek bar. Otherwise both
                        // read zero. This case dereferences the holder without a null check.
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        if (currentPosition > 0) {
                            int totalTime = mMediaPlayer.getCurrentPosition();
                            holder.tv_playtime_audio.setText(formatTime(currentPosition));
                            holder.seekBar_audio.setProgress(mMediaPlayer.getCurrentPosition());
                        } else {
                            holder.tv_playtime_audio.setText("00:00");
                            holder.seekBar_audio.setProgress(0);
                        }
                        break;
                    case MEDIA_COMPLETION:
                        // Rewinding then pausing leaves the player ready at 0 instead of stopped.
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.pause();
                        break;
                    case MEDIA_ERROR:
                        // reset returns the player to its idle state, so the next play reloads its
                        // data source.
                        mMediaPlayer.reset();
                        break;
                }
            }
        };
    }

    /**
     * The cache directory is created on demand. A missing file is downloaded first, then played
     * from the success callback.
     */
    private void doPlayAudio(Matter matter, Element elem, DformPageBoxViewHolder holder) {
        final String playing_id = matter.formdocid + "";
        File fileDir = new File(filePath_audio);
        if (!fileDir.exists()) {
            boolean created = fileDir.mkdirs();
        }
        if (!AndroidMethod.isFileExist(filePath_audio + playing_id + ".mp3") && playing_id != null) {
            downLoadAudio(matter, elem, holder, playing_id);
        } else {
            playAudio(matter, elem, holder, playing_id);
        }
    }

    private void downLoadAudio(Matter matter, Element elem, DformPageBoxViewHolder holder,String playing_id) {

        // xUtils download arguments: resume a partial file (true), do not rename from the server
        // name (false).
        String audio_filePath = filePath_audio + playing_id + ".mp3";
        String http_url = elem.url;

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.download(http_url, audio_filePath, true, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);

                // While downloading, the total-time label shows the byte total and the seek bar
                // shows the bytes received. Both are reset when playback starts or the download
                // fails.
                holder.tv_totaltime_audio.setText("" + total);
                holder.seekBar_audio.setProgress((int) current);
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                holder.seekBar_audio.setProgress(0);
                playAudio(matter, elem, holder,playing_id);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // The partial file is deleted so the next tap downloads again instead of playing a
                // truncated file, since doPlayAudio only checks that the file exists.
                new File(audio_filePath).delete();
                holder.seekBar_audio.setProgress(0);
                holder.tv_totaltime_audio.setText("00:00");
                holder.iv_play_audio.setImageResource(R.drawable.play1);
            }
        });
    }

    /**
     * Walks every registered adapter, including this one. Adapters on other pages stop their
     * player and timer and reset each recorded row. For an adapter on this page, this adapter's
     * own stopCurrentBoxAudio runs instead.
     */
    private void stopBoxAudio(String docpage_Id,String play_id) {
        if(boardActivity ==null) return;

        for(DformPageBoxAdapter1 adapter: boardActivity.dformPageBoxAdapters) {
            if(!adapter.docpage_Id.equals(docpage_Id)) {
                for (String key : adapter.hmPageBoxHolder.keySet()) {
                    DformPageBoxViewHolder holder = adapter.hmPageBoxHolder.get(key);
                    if (adapter.timer != null) adapter.timer.cancel();
                    adapter.mMediaPlayer.stop();

                    if (holder != null) {
                        holder.seekBar_audio.setProgress(0);
                        holder.tv_playtime_audio.setText("00:00");
                        holder.iv_play_audio.setImageResource(R.drawable.play1);
                        holder.iv_voice_audio.setImageResource(R.drawable.speaker_voice);
                        adapter.is_stop = false;
                    }
                }
            }else {
                stopCurrentBoxAudio(play_id);
            }
        }
    }

    public void playAudio(Matter matter, Element elem, DformPageBoxViewHolder holder,String playing_id) {
        // The others are stopped before play_id changes, so stopCurrentBoxAudio still compares the
        // old id with the new one. Example: doc 7 plays and doc 9 is tapped; "7" differs from "9",
        // so 7 stops and its row resets. Tapping 9 again matches, so playMusic pauses it.
        stopBoxAudio(docpage_Id, playing_id);

        play_id = matter.formdocid+"";
        hmPageBoxHolder.put(play_id, holder);

        String audio_filePath= filePath_audio+playing_id+".mp3";

        playMusic(audio_filePath, playing_id, holder);
    }

    public void stopCurrentBoxAudio(String play_id) {
        // Only a different item is stopped. The same id falls through so playMusic can pause or
        // resume it.
        if(this.play_id!=null&&!this.play_id.equals(play_id)) {
            doStopCurrentBoxAudio(this.play_id);
        }
    }

    /**
     * Cancels the timer, stops the player and resets the recorded row. Clearing is_stop means the
     * next play reloads the file rather than resuming.
     */
    public void doStopCurrentBoxAudio(String play_id) {
        if(timer!=null) {
            timer.cancel();
        }

        if(mMediaPlayer!=null) {
            mMediaPlayer.stop();
        }
        DformPageBoxViewHolder holder = hmPageBoxHolder.get(play_id);
        if (holder != null) {
            holder.seekBar_audio.setProgress(0);
            holder.tv_playtime_audio.setText("00:00");
            holder.iv_play_audio.setImageResource(R.drawable.play1);
            holder.iv_voice_audio.setImageResource(R.drawable.speaker_voice);
            is_stop = false;
        }
    }

    /**
     * Toggles among three states. Playing pauses and saves the position. Paused resumes from the
     * saved position. Otherwise the file is reloaded at volume 0.5, prepared synchronously and
     * started, with the seek bar's max set to the duration in milliseconds. Listeners are
     * re-registered on each call with this holder. Any exception resets the player and shows the
     * play icon.
     */
    private void playMusic(String audio_filePath, String playing_id, final DformPageBoxViewHolder holder) {//判断MP3是否在播放
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (mMediaPlayer.isPlaying()) {
                time = mMediaPlayer.getCurrentPosition();// 获取当前播放的进度
                mMediaPlayer.pause();// 暂停播放

                holder.iv_play_audio.setImageResource(R.drawable.play1);
                is_stop = true;
            } else {
                if (is_stop) {
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo(time);// 从暂停的地方播放

                    holder.iv_play_audio.setImageResource(R.drawable.pause1);
                    is_stop = false;
                } else {//停止播放状态，or第一次播放
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(audio_filePath);

                    mMediaPlayer.setVolume(0.5f, 0.5f);//设置音量

                    mMediaPlayer.prepare();
                    mMediaPlayer.start();// 播放语音

                    holder.seekBar_audio.setMax(mMediaPlayer.getDuration());
                    holder.iv_play_audio.setImageResource(R.drawable.pause1);
                    // Seeks to the seek bar's current progress, so a fresh load starts at 0 unless
                    // the bar still holds a position.
                    mMediaPlayer.seekTo(holder.seekBar_audio.getProgress());
                }
            }

            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放完毕时调用
                @Override
                public void onCompletion(MediaPlayer mp) {
                    Message msg = Message.obtain();
                    msg.what = MEDIA_COMPLETION;
                    msg.obj = holder;
                    handler.sendMessage(msg);
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    Message msg = Message.obtain();
                    msg.what = MEDIA_PREPARED;
                    msg.obj = holder;
                    handler.sendMessage(msg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            is_stop = false;
            holder.iv_play_audio.setImageResource(R.drawable.play1);
        }
    }


    //设置播放速度
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean setPlaySpeed(float speed) {
        // Returns false instead of throwing when the player rejects the change, so callers leave
        // the speed label unchanged.
        try {
            PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
            playbackParams.setSpeed(speed);
            mMediaPlayer.setPlaybackParams(playbackParams);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // the value is a duration, so format it without the local zone offset
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Example: 65,000 ms gives "01:05". Minutes wrap past 59, so 3,725,000 ms, which is 62:05,
        // prints "02:05".
        String timeCode = sdf.format(new Date(time));
        return timeCode;
    }

    public void setTextType(List<String> font_style) {
        // Only the list reference is stored. Rows pick it up in their pre-draw step on the next
        // bind.
        this.font_style = font_style;
    }

    public void setTextAttr(String textColor, float textSize, String line_height, String list_left, String list_right) {
        // A null colour keeps the current one. The other values are assigned even when null.
        if(textColor!=null) {
            this.textColor = textColor;
        }
        this.textSize = textSize;
        this.line_height = line_height;
        this.list_left = list_left;
        this.list_right = list_right;
    }

    private void setFontStyle(List<String> font_style, TextView tv_subject) {
        // Bold and italic are ORed onto the current typeface style, so ["bold", "italic"] gives 1
        // then 2|1 = 3, bold italic. Underline and line-through only add paint flags, and unknown
        // names are ignored.
        for(int i=0;i<font_style.size();i++) {
            String style = font_style.get(i);
            if("bold".equals(style)) {
                tv_subject.setTypeface(tv_subject.getTypeface(), Typeface.BOLD | (tv_subject.getTypeface() == null ? 0 : tv_subject.getTypeface().getStyle()));
            } else if("italic".equals(style)) {
                tv_subject.setTypeface(tv_subject.getTypeface(), Typeface.ITALIC | (tv_subject.getTypeface() == null ? 0 : tv_subject.getTypeface().getStyle()));
            } else if("underline".equals(style)) {
                tv_subject.setPaintFlags(tv_subject.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            } else if("line-through".equals(style)) {
                tv_subject.setPaintFlags(tv_subject.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }
}
