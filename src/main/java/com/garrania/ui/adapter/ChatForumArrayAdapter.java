/*
 * Renders a chat conversation as a ListView adapter. Each row is inflated as the left layout for
 * other people's messages or the right layout for the user's own, through getItemViewType. The row
 * is then routed by forumnotetypeid and mime to a system line, a rating line, text, picture or
 * map, voice, video, file or shared link. All voice rows share one MediaPlayer: voice_id and
 * id_seekBar track which row to reset, SeekBarThread mirrors the position, and after an unread
 * voice ends a database query sets play_id so the next unread row plays when it is bound.
 * Multi-select state lives in list_checked, hashMap_item and checked_index; clickMoreSelect starts
 * it from the row stored by a long press, and resetSelectedNull clears it. The constructor has to
 * run before any binding, because it sets the static ctx, reads the session's user id and domain,
 * and opens both DAOs.
 */
package com.garrania.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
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
import com.garrania.ChatActivity;
import com.garrania.Expressions;
import com.garrania.Forwarding2Activity;
import com.garrania.MyApplication;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatforum.db.ChatForumInfoBak;
import com.garrania.chatfragment.AiGridViewAdapter;
import com.garrania.chatfragment.BotGridViewAdapter;
import com.garrania.chatfragment.ChatFragment;
import com.garrania.chatfragment.LongPressWindownActivity;
import com.garrania.chatfragment.PrinterTextView;
import com.garrania.chatfragment.SendVedioPicTask;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.bean.FileUploadEnum;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.CusTextView;
import com.garrania.common.CustomListView;
import com.garrania.common.DateUtil;
import com.garrania.common.GlideRectRound;
import com.garrania.common.MyGridView;
import com.garrania.common.MyThumbnailUtils;
import com.garrania.common.RoundImageView;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.download.DownLoadFileActivity;
import com.garrania.entity.AtBody;
import com.garrania.entity.BotButtonEntity;
import com.garrania.entity.MembersFromChatGroupResponse;
import com.garrania.media.MyVideoView;
import com.garrania.mediapager.activity.MediaPagerActivity;
import com.garrania.mediapager.entity.PageData;
import com.garrania.model.DownloadFile;
import com.garrania.newsmain.activity.NewsListActivity;
import com.garrania.rest.BotEntity;
import com.garrania.send.SelectTargetActivity;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.HavaReadedActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.activity.SearchTaskResultActivity;
import com.garrania.searchchat.bean.ExMember;
import com.garrania.work.bean.ItemMembers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ChatForumArrayAdapter extends ArrayAdapter<ChatForumInfo> {
    Map<String, String> map = new HashMap<String, String>();
    private static final String TAG = "ChatForumArrayAdapter";
    /**
     * The most recently constructed adapter; the constructor overwrites it each time.
     */
    public static ChatForumArrayAdapter chatForumArrayAdapter;
    /**
     * The context goBodyInfoNewsList starts the profile screen from; this class only reads it and
     * never assigns it.
     */
    public static ChatActivity activity;
    public static ChatFragment listner;
    /**
     * Folder where downloaded voice messages are cached as "<chat id>.mp3"; playVoice creates it
     * the first time it is missing and checks it before downloading again.
     */
    private String filePath_voice = AndroidMethod.getPrivateDir2() + "/hmc/voice/";
    /**
     * One player shared by every voice row, so only one voice sounds at a time; playVoiceMP3 stops
     * the previous one before a different id starts.
     */
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private List<String> list_img;//storage picture path list
    private PopupWindow mPopupWindow;
    /**
     * Toggled on each tap of the answering bar. When true, the tap stops the typewriter; when
     * false, it re-sends the second-to-last message. Each start of a typewriter row resets it to
     * true.
     */
    private boolean is_ai_stop = true;
    /**
     * Shared flash used by setAuto for rows listed in changColorMap; built once in the
     * constructor.
     */
    private AlphaAnimation animation;
    /**
     * Playback position in milliseconds, saved when playMusic pauses and used to resume.
     */
    private int time;
    /**
     * Chat id of the voice last started from a cached file. It selects which row's seek bar and
     * icon are reset when another voice starts, and it is the lower bound of the next-unread query
     * in the completion listener.
     */
    private String voice_id;
    /**
     * Chat ids of rows to flash; setAuto only checks whether the value for an id is non-null.
     */
    Map<String, Boolean> changColorMap;
    /**
     * When true, the last row is shown with the typewriter view the next time it is bound;
     * showChatPart then sets it back to false, so the typing runs once.
     */
    private boolean is_last_printer;
    /**
     * True when the voice just started still had its unread red dot. Only then does the completion
     * listener look for the next unread voice.
     */
    private boolean hava_red_circle;
    /**
     * Message text after changeStr replaced expression names; recomputed on every bind by
     * showChatView.
     */
    private String msg_change;
    /**
     * True while the user drags a voice seek bar; it ends the SeekBarThread loop so the poller
     * does not fight the drag.
     */
    private boolean isChanging;//Is it changing?
    /**
     * Set by showFileMp4Mp3 to choose between binding a downloadable file row and a video or
     * picture row; reset at the start of each showChatView.
     */
    private Boolean typeDownLoad = false;
    private Thread thread;
    private String icon_apter;
    /**
     * Static, so every instance and the static getTime share the context from the most recent
     * constructor call.
     */
    private static Context ctx;
    private MyThumbnailUtils myThumbnailUtils;
    private Dao<ChatForumInfo, Integer> chatForumInfoDao;
    private Dao<ChatForumInfoBak, Integer> chatForumInfoDaoBak;
    private boolean isadmin = false;
    private String groupId;
    /**
     * Row last long-pressed. clickMoreSelect uses it as the first selected item, so a long press
     * has to come before clickMoreSelect.
     */
    ChatForumInfo doc_moreSelect;
    /**
     * Selected rows in the order they were ticked; after an uncheck each row's selected_index is
     * rewritten to its position plus one.
     */
    private List<ChatForumInfo> list_checked = new ArrayList<>();
    public int clickPostion;
    private ImageView imag;
    /**
     * View type of the row being bound (0 left, 1 right). It is written at the start of getView
     * and read by helpers in the same bind, so it only holds meaning during that call.
     */
    int typeLR;
    /**
     * Opens the URL stored as the clicked view's tag; exceptions such as a missing tag are only
     * printed.
     */
    View.OnClickListener layoutShareClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                String url = v.getTag().toString();
                AndroidMethod.handleOpenUrlNew(ctx, url);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    // shows the shared picture only when it could be loaded
    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            view.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            view.setVisibility(View.VISIBLE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {
        }
    };
    /**
     * Read-count and task info per chat id, supplied by setChatExMemberListHashMap and replaced
     * per id by refreshHavaReadedCount.
     */
    HashMap<String, ItemMembers> hashMap_chat;
    /**
     * Entry of hashMap_chat for the row being bound. getView sets it only when hashMap_chat is
     * non-null, and showTaskCountReadedCount reads it later in the same bind.
     */
    ItemMembers itemMembers;
    String read_count;

    ArrayList<String> task_docIds;

    /**
     * Message codes handled by handler: READY, UPDATE and END come from the caching loop in
     * playFromNet; VIDEO_STATE_UPDATE re-posts itself once a second; SEEKBAR_STOPTOUCH reopens the
     * video.
     */
    private static final int CACHE_VIDEO_READY = 1;
    private static final int CACHE_VIDEO_UPDATE = 2;
    private static final int CACHE_VIDEO_END = 3;
    private static final int SEEKBAR_STOPTOUCH = 4;
    private static final int TASK_IMAGE = 5;
    private static final int VIDEO_STATE_UPDATE = 0;
    /**
     * Byte thresholds for playFromNet. The first READY message waits for more than 800 KiB
     * (819,200 bytes); after that an UPDATE is sent each time more than 400 KiB (409,600 bytes)
     * more has arrived.
     */
    private static final int CACHE_BUFF = 400 * 1024;
    private static final int READY_BUFF = 800 * 1024;
    /**
     * Icon edge for file rows, a seventh of the screen width; for example 1080 / 7 = 154 px.
     */
    private final int fileIconWidth =CommonField.deviceWidth/7;
    private int maskColor;
    private List<ChatForumInfo> docs;
    private String headIcon_adapter;
    private String id_adapter;
    private String play_id;
    private DisplayImageOptions options, optionswhatsapp, optionsHead;
    private ImageLoader imageLoader;
    private ImageLoaderConfiguration configuration;
    private String docId;
    private String appid;
    private String login_userid;
    private String str_me;
    private String str_voice;
    private String str_photo;
    private String str_vidio;
    private String str_image ;
    private CustomListView listView;
    /**
     * "1" while selection mode is on; moreSelectedPart shows the checkbox column only then.
     */
    private String checkbox_flag;
    /**
     * Last number handed out to a ticked row; it goes up on a tick and down on an untick.
     */
    private int checked_index = 0;

    /**
     * Selected rows by chat id. getView uses it to put the checked state back on row objects that
     * were reloaded, and moreSelectedPart updates it.
     */
    private HashMap<String, ChatForumInfo> hashMap_item = new HashMap<>();

    private List<MembersFromChatGroupResponse.GroupUser> listGroupUser;
    /**
     * Message being replied to; it is handed to each new SendVedioPicTask.
     */
    private ChatForumInfo reply_item;
    /**
     * Bounds for width scaling: lengths 1 to 60 map between 40% and 70% of the screen width (see
     * the constructor).
     */
    private final int Min_LENGTH=1;
    private final int MAX_LENGTH=60;
    private int minWidth, maxWidth,unitWidth;

    /**
     * Copies the shared player's position to one row's seek bar every 100 ms. It stops once the
     * player is no longer playing or a drag sets isChanging.
     */
    class SeekBarThread implements Runnable {
        ViewHolder holder;

        public SeekBarThread(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            // Rechecked on each pass, so pausing, completing or touching the bar ends the thread
            // within about 100 ms.
            while (!isChanging && mMediaPlayer.isPlaying()) {
                holder.audio_seekBar.setProgress(mMediaPlayer.getCurrentPosition());
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private String str_answering_the_question ;
    private String str_restart ;

    File rootDir;

    /**
     * Stores the row data and conversation ids, computes sizes, builds the image-loader options,
     * reads the session and opens the DAOs. docs is the same list the ArrayAdapter shows, so
     * removing from it changes the list.
     */
    public ChatForumArrayAdapter(Context ctx, List<ChatForumInfo> docs,String icon_apter,  String headIcon_adapter, String id_adapter, String docId, String appid, String customer_flag, List<MembersFromChatGroupResponse.GroupUser> listGroupUser, CustomListView listView) {
        // chat_row is only the base-class default; getView inflates chat_row or chat_row_right
        // itself.
        super(ctx, R.layout.chat_row, docs);
        this.docs = docs;
        this.icon_apter=icon_apter;
        // Assigned to the static field, so earlier instances and getTime now use this context.
        this.ctx = ctx;
        this.headIcon_adapter = headIcon_adapter;
        this.id_adapter = id_adapter;
        this.docId = docId;
        this.appid = appid;
        this.customer_flag = customer_flag;
        this.listGroupUser = listGroupUser;
        this.listView = listView;
        // Overlay color kept for showUrlDetail's "+ n" image mask.
        maskColor = ctx.getResources().getColor(R.color.color_AA636363);
        rootDir = AndroidMethod.getPrivateDir(ctx);
        chatForumArrayAdapter = this;
        // Example at 1080 px width: minWidth 432, maxWidth 756, unitWidth (756 - 432) / 59 = 5
        // after integer division.
        minWidth=(int)(CommonField.deviceWidth*0.4);
        maxWidth=(int)(CommonField.deviceWidth*0.7);
        unitWidth=(maxWidth-minWidth)/(MAX_LENGTH-Min_LENGTH);

        // Memory cache limited to 20 MiB (20 * 1024 * 1024 bytes).
        configuration = new ImageLoaderConfiguration.Builder(ctx).memoryCacheSize(20 * 1024 * 1024).build();
        // Chat pictures use disk cache only and RGB_565, which takes two bytes per pixel instead
        // of four; an empty URI shows a transparent color.
        options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).showImageForEmptyUri(R.color.transparent).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
        // Share previews use a generic image placeholder for loading, failure and empty URI, with
        // both caches on.
        optionswhatsapp = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image)
                .showImageOnFail(R.drawable.image)
                .showImageForEmptyUri(R.drawable.image).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // Avatars show the contact placeholder until loaded or when the URL is missing or fails.
        optionsHead = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.contact_picture_placeholder) // resource or drawable
                .showImageOnFail(R.drawable.contact_picture_placeholder) // resource or drawable
                .showImageForEmptyUri(R.drawable.contact_picture_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        // The field starts null in a new instance, so each construction fetches the singleton and
        // calls init on it.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }


        // Fades to 30% alpha over 600 ms and back, with 5 repeats in reverse mode.
        animation = new AlphaAnimation(1.0f, 0.3f);
        animation.setRepeatCount(5);//set the number of flashes
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(600);

        // Domain and IdUser come from the stored session. login_userid lets setReplyShow label the
        // user's own quoted messages.
        SessionManager sessionManager = new SessionManager(ctx);
        endpoint = sessionManager.getUserDetails().get("Domain");
        login_userid = sessionManager.getUserDetails().get("IdUser");
        // Without a stored Domain, the app-wide default endpoint is used.
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        myThumbnailUtils = new MyThumbnailUtils();

        // Both DAOs come from the same database helper. If an SQLException is thrown, the fields
        // that were not yet assigned stay null.
        try {
            chatForumInfoDao = DataBaseHelper.getDatabaseHelper(ChatForumArrayAdapter.ctx).getStudentDao5();
            chatForumInfoDaoBak = DataBaseHelper.getDatabaseHelper(ChatForumArrayAdapter.ctx).getStudentDao28();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Caches localized labels so that binding rows does not look them up again.
        initStr();
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public void setValue(Map<String, Boolean> mapp) {
        this.changColorMap = mapp;
    }

    /**
     * Redraws at once so the admin-only parts of the rows follow the new flag.
     */
    public void setAdminValue(boolean isadmin) {
        this.isadmin = isadmin;
        notifyDataSetChanged();
    }

    public void setListImg(List<String> list) {
        this.list_img = list;
    }

    public void setReplyItemValue(ChatForumInfo item_reply) {
        this.reply_item = item_reply;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Fills the label fields used by reply previews, the "me" name and the answering bar.
     */
    private void initStr() {
        str_photo = ctx.getString(R.string.photo);
        str_vidio = ctx.getString(R.string.record_camera_import_video);
        str_me = ctx.getString(R.string.ME);
        str_image =ctx.getString(R.string.image);
        str_voice=ctx.getString(R.string.voice);
        str_answering_the_question = ctx.getString(R.string.str_answering_the_question);
        str_restart = ctx.getString(R.string.str_restart);
    }

    /**
     * Two layouts, so ListView only hands back a convertView from the same side, and the
     * ViewHolder fields match the layout.
     */
    @Override
    public int getViewTypeCount() {
        // Set the total list item item type
        return 2;
    }

    /**
     * Returns 1 (right layout) when the sender id equals id_adapter, otherwise 0. getUserid() must
     * not be null, or equals throws.
     */
    @Override
    public int getItemViewType(int position) {
        String username = docs.get(position).getUserid();
        if (username.equals(id_adapter)) {//my sends
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Leaves selection mode and redraws so the checkboxes disappear.
     */
    public void hiddenCheckBox() {
        resetSelectedNull();
        notifyDataSetChanged();
    }

    /**
     * Turns off the checkbox column and clears the flag and number on each checked row.
     * list_checked and checked_index keep their values until clickMoreSelect clears them.
     */
    public void resetSelectedNull() {
        this.checkbox_flag = null;

        hashMap_item.clear();
        if (list_checked != null && list_checked.size() > 0) {
            for (ChatForumInfo item : list_checked) {
                boolean flag = docs.contains(item);
                item.setSelected_index(null);
                item.setChecked_flag(null);
            }
        }
    }

    /**
     * Stores read and task info per chat id; getView copies the members from it into each row.
     */
    public void setChatExMemberListHashMap(HashMap<String, ItemMembers> hashMap_chat) {//set ChatExmemberList Data
        this.hashMap_chat = hashMap_chat;
    }

    public void setIsLastPrinter(boolean is_last_printer) {
        this.is_last_printer = is_last_printer;
    }

    /**
     * Binds one row. It restores selection state, inflates or reuses a holder, routes the row to a
     * system line or a chat bubble, adds the AI grid and attaches the click handlers. The helpers
     * it calls share typeLR and itemMembers, so they rely on being called inside this method.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View rowView = convertView;
        final ChatForumInfo doc = getItem(position);

        String username = doc.getUserid();

        // Rows reloaded from the database are new objects, so their checked flag and number are
        // copied back from hashMap_item by chat id.
        if(list_checked!= null && list_checked.size()>0){
            ChatForumInfo item = hashMap_item.get(doc.getId());
            if(item!= null){
                doc.setChecked_flag("1");
                doc.setSelected_index(item.getSelected_index());

            }
        }
        String dateTime = doc.getDateTime();
        final String forumnotetypeid = doc.getForumnotetypeid();
        final String bot_listjson = doc.getBot_listjson();
        final String ai_listjson = doc.getAi_listjson();

        // Read after the restore above, so a reloaded selected row is shown as ticked.
        final String checked_flag = doc.getChecked_flag();
        final String selected_index = doc.getSelected_index();
        typeLR = getItemViewType(position);//for the left or right datas

        final ViewHolder holder;
        // New row: inflate the layout for its side and look up every view once; the holder goes
        // into the row's tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();

            switch (typeLR) {
                case 0:
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.chat_row, parent, false);
                    break;
                case 1:
                    rowView = LayoutInflater.from(getContext()).inflate(R.layout.chat_row_right, parent, false);
                    break;
            }

            holder.tv_tip = (TextView) rowView.findViewById(R.id.tv_tip);
            holder.left_headIcon = (LinearLayout) rowView.findViewById(R.id.left_headIcon);

            holder.failure_icon = (ImageView) rowView.findViewById(R.id.failure_icon);
            holder.refresh_progress = (ImageView) rowView.findViewById(R.id.refresh_progress);

            holder.rv_icon = (RoundImageView) rowView.findViewById(R.id.rv_icon);
            holder.linner_time = (LinearLayout) rowView.findViewById(R.id.linner_time);
            holder.icon = (ImageView) rowView.findViewById(R.id.icon);
            holder.icon_voice1 = (ImageView) rowView.findViewById(R.id.icon_voice1);
            holder.layout_pic = (LinearLayout) rowView.findViewById(R.id.layout_pic);
            holder.layout_voice = (LinearLayout) rowView.findViewById(R.id.layout_voice);
            holder.ll_voice = (LinearLayout) rowView.findViewById(R.id.layout_voice);
            holder.layout_file = (LinearLayout) rowView.findViewById(R.id.layout_file);
            holder.rl_file = (RelativeLayout) rowView.findViewById(R.id.rl_file);
            holder.iv_image = (ImageView) rowView.findViewById(R.id.iv_image);
            holder.tv_filename = (TextView) rowView.findViewById(R.id.tv_filename);
            holder.tv_filesize = (TextView) rowView.findViewById(R.id.tv_filesize);
            holder.pb_progress = (ProgressBar) rowView.findViewById(R.id.pb_progress);
            holder.rl_layout_video = (RelativeLayout) rowView.findViewById(R.id.rl_layout_video);
            holder.iv_video = (ImageView) rowView.findViewById(R.id.iv_video);
            holder.layout_video = (LinearLayout) rowView.findViewById(R.id.layout_video);
            holder.iv_videoPlay = (ImageView) rowView.findViewById(R.id.iv_videoPlay);
            holder.pb_progress_video = (ProgressBar) rowView.findViewById(R.id.pb_progress_video);
            holder.message_text_mapaddress = (LinearLayout) rowView.findViewById(R.id.message_text_mapaddress);
            holder.message_mapaddress = (TextView) rowView.findViewById(R.id.message_mapaddress);

            holder.message_time = (TextView) rowView.findViewById(R.id.message_time);
            holder.message_text = (CusTextView) rowView.findViewById(R.id.message_text);
            holder.layout_text = (LinearLayout) rowView.findViewById(R.id.layout_text);
            holder.pb_loadingPic = (ProgressBar) rowView.findViewById(R.id.pb_loadingPic);
            holder.new_name = (TextView) rowView.findViewById(R.id.new_name);
            holder.ll_name = (LinearLayout) rowView.findViewById(R.id.ll_name);
            holder.ll_answer = (LinearLayout) rowView.findViewById(R.id.ll_answer);

            holder.layout_share = (LinearLayout) rowView.findViewById(R.id.layout_share);

            holder.tv_message = (TextView) rowView.findViewById(R.id.tv_message);
            holder.tv_left_line_red = (TextView) rowView.findViewById(R.id.tv_left_line_red);
            holder.share_domain = (TextView) rowView.findViewById(R.id.share_domain);//Share with the domain name

            holder.ll_share_inner = (LinearLayout) rowView.findViewById(R.id.ll_share_inner);
            holder.new_sharetitle = (TextView) rowView.findViewById(R.id.new_sharetitle);//Share with the title
            holder.share_pic = (ImageView) rowView.findViewById(R.id.share_pic);
            holder.share_tv = (TextView) rowView.findViewById(R.id.share_tv);//+1+2+3
            holder.share_content = (TextView) rowView.findViewById(R.id.share_content);

            holder.linner_adddel = (LinearLayout) rowView.findViewById(R.id.linner_adddel);
            holder.message_text_adddel = (TextView) rowView.findViewById(R.id.message_text_adddel);
            holder.msg_add_time = (TextView) rowView.findViewById(R.id.msg_add_time);

            holder.linner_chat = (LinearLayout) rowView.findViewById(R.id.linner_chat);
            holder.linner_finishTalk = (LinearLayout) rowView.findViewById(R.id.linner_finishTalk);
            holder.message_texttime = (TextView) rowView.findViewById(R.id.message_texttime);
            holder.message_textCloseUsername = (TextView) rowView.findViewById(R.id.message_textCloseUsername);
            holder.score_ratingBar = (RatingBar) rowView.findViewById(R.id.score_ratingBar);

            holder.message_text_linner1 = (LinearLayout) rowView.findViewById(R.id.message_text_linner1);
            holder.bot_gridview = (MyGridView) rowView.findViewById(R.id.bot_gridview);
            holder.ai_gridview = (MyGridView) rowView.findViewById(R.id.ai_gridview);

            holder.rv_checkbox = (RelativeLayout) rowView.findViewById(R.id.rv_checkbox);
            holder.ch_delete = (CheckBox) rowView.findViewById(R.id.ch_delete);
            holder.tv_curse = (TextView) rowView.findViewById(R.id.tv_curse);
            holder.pic_task_count = (TextView) rowView.findViewById(R.id.pic_task_count);
            holder.pic_hava_read_count = (TextView) rowView.findViewById(R.id.pic_hava_read_count);
            holder.ll_pic_task_count = (LinearLayout) rowView.findViewById(R.id.ll_pic_task_count);
            holder.ll_pic_hava_read_count = (LinearLayout) rowView.findViewById(R.id.ll_pic_hava_read_count);
            holder.share_task_title = (TextView) rowView.findViewById(R.id.share_task_title);
            holder.tv_circle_red = (TextView) rowView.findViewById(R.id.tv_circle_red);

            holder.ll_all = (LinearLayout) rowView.findViewById(R.id.ll_all);
            holder.ll_rp_text = rowView.findViewById(R.id.ll_rp_text);
            holder.ll_reply = (LinearLayout) rowView.findViewById(R.id.ll_reply);
            holder.iv_reply = (ImageView) rowView.findViewById(R.id.iv_reply);
            holder.tv_reply_name = (TextView) rowView.findViewById(R.id.tv_reply_name);
            holder.tv_reply_content = (TextView) rowView.findViewById(R.id.tv_reply_content);

            holder.ll_iv_reply = (RelativeLayout) rowView.findViewById(R.id.ll_iv_reply);
            holder.iv_videoPlay_reply = (ImageView) rowView.findViewById(R.id.iv_videoPlay_reply);
            holder.im_map = (ImageView) rowView.findViewById(R.id.im_map);
            holder.audio_seekBar = (SeekBar) rowView.findViewById(R.id.seekBar);
            holder.tv_time = (TextView) rowView.findViewById(R.id.tv_time);
            holder.pb_voice = (ProgressBar) rowView.findViewById(R.id.pb_voice);

            holder.ll_ding = (LinearLayout) rowView.findViewById(R.id.ll_ding);
            holder.iv_ding = (ImageView) rowView.findViewById(R.id.iv_ding);
            holder.iv_rp = (ImageView) rowView.findViewById(R.id.iv_rp);

            holder.ai_msg_text = (PrinterTextView) rowView.findViewById(R.id.ai_msg_text);
            holder.tv_progress_type = (TextView) rowView.findViewById(R.id.tv_progress_type);
            holder.iv_ai_progress = (ImageView) rowView.findViewById(R.id.iv_ai_progress);

            rowView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            rowView = convertView;
        }

        // Binds checkbox visibility and state before the content, so that every row reflects
        // selection mode.
        moreSelectedPart(holder, doc, checked_flag, selected_index);

        // Copies the latest read members onto the row, which the read-receipt screen receives
        // through clickHavaReadedCount.
        if(hashMap_chat!= null){
            itemMembers = hashMap_chat.get(doc.getId());
            if(itemMembers!= null){
                List<ExMember> members = itemMembers.getMembers();
                if(members!= null && members.size()> 0)
                    doc.setMembers(members);
            }

        }

        // The answering bar is hidden by default; only the last typewriter row turns it back on in
        // showChatView.
        holder.ll_answer.setVisibility(View.GONE);

        // Rows without a type id are ordinary chat messages.
        if (forumnotetypeid==null||forumnotetypeid.equals("")) { //judge whether the have forumnotetypeid

            showChatPart(position, rowView, holder, doc, username, dateTime, bot_listjson);
        } else {
            String typeId_style = forumnotetypeid.trim();

            // A numeric type of 9 or more, other than 21 and 39, is drawn as a centered system
            // line; everything else is a chat bubble. For example "15" gives the rating line, "14"
            // a system line prefixed with the name, "10" a plain system line, and "5" or "21" a
            // bubble. A non-numeric id makes parseInt throw.
            if (Integer.parseInt(typeId_style) >= 9 && !"21".equals(typeId_style) && !"39".equals(typeId_style)) {

                if ("15".equals(typeId_style)) {
                    holder.linner_adddel.setVisibility(View.GONE);
                    holder.linner_finishTalk.setVisibility(View.VISIBLE);
                    holder.linner_chat.setVisibility(View.GONE);

                    holder.message_texttime.setText(doc.getDateTime());
                    holder.message_textCloseUsername.setText(doc.getViewUserName());

                    // The rating comes from command_text: "4.5" shows 4.5 stars, and an empty or
                    // unparsable value shows 0.
                    String command_text = doc.getCommand_text();
                    try {

                        if (command_text != null && command_text.length() > 0) {
                            float score = Float.parseFloat(command_text);
                            holder.score_ratingBar.setRating(score);

                        } else {

                            float score = Float.parseFloat("0");
                            holder.score_ratingBar.setRating(score);
                        }

                    } catch (NumberFormatException e) {
                        float score = Float.parseFloat("0");
                        holder.score_ratingBar.setRating(score);
                        e.printStackTrace();
                    }

                } else {
                    holder.linner_adddel.setVisibility(View.VISIBLE);
                    holder.linner_finishTalk.setVisibility(View.GONE);
                    holder.linner_chat.setVisibility(View.GONE);

                    // Name to show for the member concerned, resolved by AndroidMethod from the
                    // row (remark name when available).
                    String username_add = AndroidMethod.getRmkNameFromObj(doc, false);

                    if ("14".equals(typeId_style)) {//show the add or del group name
                        holder.message_text_adddel.setText("【" + username_add + "】" + doc.getMessage());
                    } else {
                        holder.message_text_adddel.setText(doc.getMessage());
                    }

                    // Only the hour and minute of the row's time are shown on system lines.
                    holder.msg_add_time.setText(AndroidMethod.getHourMinute(doc.getDateTime()));
                }
            } else {

                showChatPart(position, rowView, holder, doc, username, dateTime, bot_listjson);
            }
        }

        // The AI answer grid is a JSON array of BotEntity. A single entry gets one column as wide
        // as the screen; otherwise each column is half the screen, for example 540 px at 1080.
        if(ai_listjson!= null && ai_listjson.length()>0){

            ViewGroup.LayoutParams layout_aiParams = holder.layout_text.getLayoutParams();
            holder.ai_gridview.setVisibility(View.VISIBLE);
            BotEntity[] listAiEntity = new Gson().fromJson(ai_listjson.toString(), BotEntity[].class);
            int columnWidth = ctx.getResources().getDisplayMetrics().widthPixels / 2;
            if (listAiEntity != null && listAiEntity.length == 1) {
                columnWidth = ctx.getResources().getDisplayMetrics().widthPixels;
                holder.ai_gridview.setNumColumns(1);
            }

            // The text container stretches to full width so the grid under it can use the whole
            // row.
            layout_aiParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layout_aiParams.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            AiGridViewAdapter ai_adapter = new AiGridViewAdapter(ctx, listAiEntity, columnWidth);
            holder.ai_gridview.setAdapter(ai_adapter);

        }else{

            holder.ai_gridview.setVisibility(View.GONE);
        }

        // read people count
        clickHavaReadedCount(holder.ll_pic_hava_read_count, doc);
        // task count
        clickTaskCount(holder.ll_pic_task_count, doc);

        // Tapping the red failure mark offers to resend or delete the row.
        holder.failure_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(holder, doc);
            }
        });


        // Sets the row's tap, long-press and text long-press handlers.
        clickAndOnLongClick(holder, doc);

        // jump to the replied message
        holder.ll_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rows that do not quote another message ignore the tap; otherwise the fragment
                // scrolls to the quoted id.
                String reply_item_id = doc.getReply_item_id();
                if(reply_item_id!= null) {
                    if (CommonField.chatFragment != null) {
                        CommonField.chatFragment.stickTopAtCountPosition(reply_item_id);
                    }
                }
            }
        });

        // Every holder gets the drag handler, since any voice row's bar can be dragged.
        seekListener(holder);

        clickDingReplyPic(holder, doc);

        // getItemViewType only returns 0 or 1, so the inflate switch always sets rowView; the
        // empty TextView is a fallback that keeps getView from returning null.
        return rowView == null ? new TextView(ctx) : rowView;
    }

    /**
     * The reply icon opens reply input for this row. The pin icon opens tag management with a
     * one-item list under "list_checked", the same key forwardGo uses.
     */
    private void clickDingReplyPic(ViewHolder holder, ChatForumInfo doc) {
        holder.iv_rp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonField.chatFragment != null) {
                    CommonField.chatFragment.replyShow(doc);
                }
            }
        });
        holder.iv_ding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ChatForumInfo> list = new ArrayList<>();
                list.add(doc);
                Intent intent = new Intent(ctx, TagManagementActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("list_checked", (Serializable) list);
                intent.putExtras(bundle);

                ctx.startActivity(intent);

            }
        });



    }

    /**
     * A drag stops the poller through isChanging. Releasing seeks the shared player to the bar's
     * value and starts a new poller for this row.
     */
    private void seekListener(ViewHolder holder) {
        holder.audio_seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mMediaPlayer.seekTo(seekBar.getProgress());
                isChanging = false;
                thread = new Thread(new SeekBarThread(holder));
                thread.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isChanging = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
    }

    /**
     * A long press on the text flashes the bubble three times at 100 ms and hands the press to
     * ll_all, so the text and the bubble open the same window. A plain tap on ll_all is routed by
     * mime.
     */
    private void clickAndOnLongClick(ViewHolder holder, ChatForumInfo doc) {
        holder.message_text.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                holder.ll_all.clearAnimation();
                AlphaAnimation animation = new AlphaAnimation(1.0f, 0.3f);
                animation.setRepeatCount(2);//set the number of flashes
                animation.setRepeatMode(Animation.REVERSE);
                animation.setDuration(100);
                holder.ll_all.startAnimation(animation);
                holder.ll_all.performLongClick();
                return true;

            }
        });
        holder.ll_all.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                goLongPressWindowActivity(doc);
                return true;
            }


        });

        holder.ll_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String mime = doc.getMime();
                String voice_len = doc.getDuration();
                String docid = doc.getShare_docid();

                // Plain text rows (mime null) do nothing here; only the share check at the end can
                // act.
                if (mime == null) {
                } else if (mime.contains("image") || mime.contains("gif")) {
                    // Pictures and gifs open the preview whether or not the path is in list_img.
                    if (list_img != null && list_img.size() > 0) {

                        boolean flag = list_img.contains(doc.getImg());
                        if (flag) {
                            goPicSelector(doc);
                        } else {
                            goPicSelector(doc);
                        }
                    } else {
                        goPicSelector(doc);
                    }
                } else if (mime.contains("mp4")) {

                    String isSended = doc.getIsSended();
                    String id = doc.getId();
                    // A video row with neither a send flag nor a server id is ignored.
                    if (isSended == null && id == null) {
                        return;
                    }
                    // Videos still uploading are not opened. A failed unsent one (no id, isSended
                    // "0") asks to resend or delete; others open the preview.
                    if (doc.getUploadStatus() == null || doc.getUploadStatus() == FileUploadEnum.UPLOAD_SUCCESS) {
                        if (id == null && "0".equals(isSended)) {
                            showDialog(holder, doc);

                        } else {
                            goPicSelector(doc);
                        }
                    }

                } else if ("application/mysqlgeo".equals(mime)) {

                } else if ("audio/mpeg".equals(mime) && !"0".equals(voice_len)) {
                    playVoice(doc, holder);
                } else {
                    // File rows carry the DownloadFile that setDownTypeFile put in the tag;
                    // without it the tap does nothing.
                    DownloadFile dlFile = v.getTag() instanceof DownloadFile ? (DownloadFile) v.getTag() : null;

                    if (dlFile != null) {

                        String timeStamp = dlFile.timeStamp;
                        String fileUrl = dlFile.fileUrl;
                        String fileName = dlFile.fileName;
                        int fileSize = dlFile.fileSize;

                        // Two places are checked in order: hmc/file/<timestamp>/<name>, then
                        // hmc/file/<name>. If neither exists, the download screen is opened and
                        // told to save under the timestamped path.
                        String dir0 = rootDir + "/hmc/file/" + timeStamp + "/";
                        String storeFileName0 = dir0 + fileName;


                        String storeFileName2 = rootDir + "/hmc/file/" + fileName;
                        String fileBaseDir = rootDir + "/hmc/file/";

                        // Both paths must stay inside hmc/file after canonical resolution; a name
                        // such as "../a.pdf" resolves outside, and the tap then does nothing.
                        if (isPathInDir(fileBaseDir, storeFileName0) && isPathInDir(fileBaseDir, storeFileName2)) {
                            if (AndroidMethod.isFileExist(storeFileName0)) {
                                AndroidMethod.openFile(ctx, storeFileName0);
                            } else if (AndroidMethod.isFileExist(storeFileName2)) {
                                AndroidMethod.openFile(ctx, storeFileName2);
                            } else {
                                Intent intent = new Intent(ctx, DownLoadFileActivity.class);
                                intent.putExtra("fileName", fileName);
                                intent.putExtra("fileUrl", fileUrl);
                                intent.putExtra("fileSize", fileSize);
                                intent.putExtra("filePath", rootDir + "/hmc/file/" + timeStamp + "/" + fileName);
                                ctx.startActivity(intent);
                            }
                        }
                    }
                }

                // share

                if (docid != null && !"0".equals(docid)) {
                    try {
                        String url = v.getTag().toString();
                        AndroidMethod.handleOpenUrlNew(ctx, url);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes ".." and follows links, then tests
     * for a prefix. The separator added to the base keeps a sibling such as ".../file2/x" from
     * matching ".../file". An IOException counts as outside.
     */
    private boolean isPathInDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Shows the chat container, binds the bubble, then the bot button grid. It resets the one-time
     * typewriter flag and attaches a fresh watcher and a fresh answering-bar handler.
     */
    private void showChatPart(int position, View rowView, ViewHolder holder, ChatForumInfo doc, String username, String dateTime, String bot_listjson) {

        holder.linner_adddel.setVisibility(View.GONE);
        holder.linner_finishTalk.setVisibility(View.GONE);
        holder.linner_chat.setVisibility(View.VISIBLE);

        showChatView(position, rowView, holder, doc, username, dateTime);

        ViewGroup.LayoutParams layoutParams_bot1 = holder.layout_text.getLayoutParams();
        // Bot buttons use the same column rule as the AI grid: one button gets full width, more
        // get half width each.
        if (bot_listjson != null && bot_listjson.length() > 0) {// The button array
            holder.bot_gridview.setVisibility(View.VISIBLE);
            BotButtonEntity[] listButtonGson = new Gson().fromJson(bot_listjson.toString(), BotButtonEntity[].class);//The string type to the array
            int columnWidth = ctx.getResources().getDisplayMetrics().widthPixels / 2;
            if (listButtonGson != null && listButtonGson.length == 1) {
                columnWidth = ctx.getResources().getDisplayMetrics().widthPixels;
                holder.bot_gridview.setNumColumns(1);
            }

            layoutParams_bot1.width=ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams_bot1.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            BotGridViewAdapter botadapter = new BotGridViewAdapter(ctx, listButtonGson, columnWidth);
            holder.bot_gridview.setAdapter(botadapter);
        } else {

            holder.bot_gridview.setVisibility(View.GONE);

            // Without buttons, the text container goes back to wrap_content, since the holder may
            // come from a row that had them.
            layoutParams_bot1.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams_bot1.height=ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // showChatView has already used is_last_printer for this bind, so clearing it here makes
        // the typing run only once.
        if (position == getCount() - 1 && is_last_printer) {
            is_last_printer = false;

        }

        // Holders are reused, so the previous row's watcher is removed; otherwise watchers would
        // pile up on the same view.
        if (holder.ai_watcher != null) {
            holder.ai_msg_text.removeTextChangedListener(holder.ai_watcher);
        }
        holder.ai_watcher = new TextWatcher() {
            private String msg = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // message_text holds the full converted message. When the typed text equals it,
                // printing is done and the bar hides one second later.
                msg = holder.message_text.getText().toString();
                if (s.toString().equals(msg)) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            //hide the answering bar
                            holder.ll_answer.setVisibility(View.GONE);
                        }
                    }, 1000);
                }
            }
        };
        holder.ai_msg_text.addTextChangedListener(holder.ai_watcher);

        holder.ll_answer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // First tap stops the printer and offers a restart; the next tap sends the
                // second-to-last message again. For example, with 5 rows it sends
                // docs.get(3).getMessage().
                if(is_ai_stop){

                    holder.ai_msg_text.stopPrint();
                    holder.tv_progress_type.setText(str_restart);
                    holder.iv_ai_progress.setVisibility(View.GONE);


                }else {
                    if (CommonField.chatFragment != null){
                        int doc_size = docs.size();
                        if (doc_size>1) {
                            String msg = docs.get(doc_size - 2).getMessage();
                            CommonField.chatFragment.shortCutInput(msg);
                        }
                    }
                }
                is_ai_stop = !is_ai_stop;
            }
        });
    }

    /**
     * Opens the task search screen with the task doc ids stored in hashMap_chat for this chat id.
     */
    private void clickTaskCount(LinearLayout ll_pic_task_count, ChatForumInfo doc) {
        ll_pic_task_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> list = hashMap_chat.get(doc.getId()).getTask_docIds();

                Intent intent = new Intent(ctx, SearchTaskResultActivity.class);
                intent.putStringArrayListExtra("object", list);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Opens the read-receipt screen with the whole row and the conversation's docId.
     */
    private void clickHavaReadedCount(LinearLayout ll_pic_hava_read_count, ChatForumInfo doc) {
        ll_pic_hava_read_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ExMember> members = doc.getMembers();

                Intent intent = new Intent(ctx, HavaReadedActivity.class);
                intent.putExtra("taskChat", doc);
                intent.putExtra("docId", docId);
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * Binds the selection checkbox. A tick appends the row with the next number; an untick removes
     * it and renumbers the rest from 1 in tick order. For example, with A=1, B=2, C=3, unticking B
     * gives A=1, C=2 and checked_index 2, and ticking D then gives D=3.
     */
    private void moreSelectedPart(final ViewHolder holder, final ChatForumInfo doc, final String checked_flag, String selected_index) {

        holder.rv_checkbox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean ch_delete = holder.ch_delete.isChecked();
                if (ch_delete) {
                    holder.ch_delete.setChecked(false);
                    ChatForumInfo chatForumInfo = hashMap_item.get(doc.getId());
                    list_checked.remove(chatForumInfo);
                    checked_index--;
                    doc.setChecked_flag(null);
                    doc.setSelected_index(null);
                    if(chatForumInfo.getId()!= null){
                        hashMap_item.remove(chatForumInfo.getId());

                    }
                    int i = 0;
                    for (ChatForumInfo item : list_checked) {
                        i++;
                        item.setSelected_index(i + "");
                    }

                } else {
                    checked_index++;
                    holder.ch_delete.setChecked(true);
                    doc.setChecked_flag("1");
                    doc.setSelected_index(checked_index + "");
                    hashMap_item.put(doc.getId(),doc);
                    list_checked.add(doc);
                }
                // Redraw so the new numbers show on all visible rows.
                notifyDataSetChanged();

                // Tells the fragment whether anything is selected: "1" with the list, or "0" with
                // null.
                if(list_checked!= null && list_checked.size()>0){
                    if(CommonField.chatFragment!= null){
                        CommonField.chatFragment.clickCheckboxShowLight("1",list_checked);
                    }

                }else{
                    if(CommonField.chatFragment!= null){
                        CommonField.chatFragment.clickCheckboxShowLight("0",null);
                    }

                }

            }
        });

        // The checkbox column shows only in selection mode ("1").
        if ("1".equals(this.checkbox_flag)) {

            holder.rv_checkbox.setVisibility(View.VISIBLE);

        } else {

            holder.rv_checkbox.setVisibility(View.GONE);
        }
        if ("1".equals(checked_flag)) {//getChecked_flag
            holder.ch_delete.setChecked(true);
        } else {
            holder.ch_delete.setChecked(false);
        }
        // Shows the selection number; unselected rows have null, which shows as empty text.
        holder.tv_curse.setText(selected_index);
    }

    /**
     * Flashes the row when its id has a non-null entry in changColorMap, restarting any flash
     * already running on the view.
     */
    private void setAuto(View ll_all, ChatForumInfo message_info) {
        if (changColorMap == null || changColorMap.get(message_info.getId()) == null) {

        } else {
            ll_all.clearAnimation();
            ll_all.startAnimation(animation);
        }

    }

    /**
     * Binds sender details, the date header, the time and the content. Share rows go to
     * showUrlDetail. Text uses cached or newly built face spans and may start the typewriter.
     * Pictures, maps, voices, videos and files each take their own branch. The reply preview and
     * width are applied last.
     */
    private void showChatView(final int position, View view, final ViewHolder holder, final ChatForumInfo doc, final String id_user, final String dateTime) {
        typeDownLoad = false;
        if (!doc.getUserid().equals(id_adapter)) {//other people send

            // Long names are cut by byte length: more than 21 bytes keeps 18 bytes and adds "...".
            // For example, a 30-letter ASCII name becomes 18 letters plus "...".
            String fromName = doc.getUsername();
            if (fromName != null) {
                byte[] b = fromName.getBytes();
                if (b.length > 21) {
                    String st = AndroidMethod.subStringByBytes(fromName, 21 - 3);
                    fromName = st + "...";
                }

            }
            // Only when appid is not "2" are the head and name areas made visible and the name
            // set; appid must not be null.
            if (!appid.equals("2")) {
                if(holder.left_headIcon!= null)
                    holder.left_headIcon.setVisibility(View.VISIBLE);

                holder.ll_name.setVisibility(View.VISIBLE);
                // A remark name wins over the sender's own name when it is not blank.
                String remark_fromName = AndroidMethod.getRmkNameFromObj(doc, false); // getting the remark names
                if (remark_fromName != null && remark_fromName.trim().length() > 0) {
                    holder.new_name.setText(remark_fromName);
                } else {
                    holder.new_name.setText(fromName);
                }
            }

            imageLoader.displayImage(doc.getUserIcon(), holder.rv_icon, optionsHead, null, null);

            // A long press on the avatar inserts an @mention of this sender into the input.
            holder.rv_icon.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    if (CommonField.chatFragment != null) {
                        AtBody atBody = new AtBody();
                        atBody.name = doc.getViewUserName();
                        atBody.userId = doc.getUserid();
                        CommonField.chatFragment.addEditTextContent(atBody, null);
                    }
                    return true;
                }
            });

            holder.rv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBodyInfoNewsList(id_user, doc);
                }
            });
        } else {

            // On own rows, progress_type "1" shows the sending spinner and clears the tip text.
            String progress_type = doc.getProgress_type();
            if(progress_type!= null && progress_type.equals("1")){
                if (holder.refresh_progress != null) {
                    holder.tv_tip.setText("");
                    holder.refresh_progress.setVisibility(View.VISIBLE);
                }
            }else{
                holder.refresh_progress.setVisibility(View.GONE);

            }

            // The failure mark shows only for rows that have no server id yet and whose send flag
            // is "0".
            if (doc.getId() == null) {
                String isSended = doc.getIsSended();

                if (isSended != null && isSended.equals("0")) {
                    if (holder.failure_icon != null){
                        holder.failure_icon.setVisibility(View.VISIBLE);
                    }
                } else if (holder.failure_icon != null) {
                    holder.failure_icon.setVisibility(View.GONE);
                }
            } else {
                if (holder.failure_icon != null) {
                    holder.failure_icon.setVisibility(View.GONE);
                }
            }

            imageLoader.displayImage(headIcon_adapter, holder.rv_icon, optionsHead, null, null);

            holder.rv_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goBodyInfoNewsList(id_user, doc);
                }
            });

            // For a failed own row, tapping anywhere on the row offers resend or delete. Creating
            // this listener casts ctx to ChatActivity.
            String isSended = doc.getIsSended();

            if (isSended != null && isSended.equals("0")) {
                view.setOnClickListener(new View.OnClickListener() {
                    ChatActivity ca = (ChatActivity) ctx;

                    @Override
                    public void onClick(View v) {
                        showDialog(holder, doc);
                    }
                });
            }

        }

        String mime = doc.getMime();

        // Turns XML entities back into characters, for example "&amp;" into "&".
        String message_ai = StringEscapeUtils.unescapeXml(doc.getMessage());
        TextView time = (TextView) view.findViewById(R.id.message_text_time);

        // A day header shows only when this row's day label differs from the previous row's. The
        // first row compares with "" and so always shows one. Any error skips the header update.
        try {
            String dayTime = AndroidMethod.getTimeTodayYesdayStr(ctx, dateTime);
            String dayTime2 = "";
            if (position - 1 >= 0) {
                ChatForumInfo doc_pre = getItem(position - 1);
                String pre_time = doc_pre.getDateTime();
                dayTime2 = AndroidMethod.getTimeTodayYesdayStr(ctx, pre_time);
            }

            if (!dayTime.trim().equals(dayTime2.trim())) {
                holder.linner_time.setVisibility(View.VISIBLE);
                time.setText(dayTime);
            } else {
                holder.linner_time.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }

        holder.message_time.setText(AndroidMethod.getHourMinute(dateTime));

        msg_change = null;
        if (message_ai != null)
            msg_change = changeMsg(message_ai);

        // The tip line (load progress and failure text) is only shown for pictures and maps.
        if (mime != null && mime.trim().length() > 0) {
            if (mime.contains("image/") || mime.equalsIgnoreCase("application/mysqlgeo")) {

                holder.tv_tip.setVisibility(View.VISIBLE);

            } else {
                holder.tv_tip.setVisibility(View.GONE);

            }
        }else{
            holder.tv_tip.setVisibility(View.GONE);

        }
        // Text, picture and record
        String duration = doc.getDuration();
        // A share doc id other than "0" marks the row as a link card.
        String docid = doc.getShare_docid();

        if (docid != null && docid.length() > 0 && !docid.equals("0")) {

            holder.tv_circle_red.setVisibility(View.GONE);

            showUrlDetail(holder, doc, doc.getShare_img(), doc.getTitle(), doc.getUrl(),doc.getDesc());

            showTaskCountReadedCount(mime, holder);

        } else {

            // Start from the text container with an empty text so no recycled content shows.
            setShowHide(holder, "text");

            holder.message_text.setText("");

            if (mime == null || mime.equals("")) {//text
                holder.tv_circle_red.setVisibility(View.GONE);
                final String msg_wp = message_ai;

                // Built face spans are cached by converted text in CommonField; on a miss they are
                // built here.
                SpannableStringBuilder spBuilder = CommonField.HashMap_font_animate.get(msg_change);

                if (spBuilder == null) {
                    try {
                        spBuilder = handler(holder.message_text, msg_change);
                        holder.message_text.setText(spBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    holder.message_text.setText(spBuilder);

                }

                // Messages containing the app's host root open in the in-app web view; other text
                // gets web, email and phone links.
                if (msg_wp != null && msg_wp.contains(CommonField.hostRoot)) {
                    holder.message_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AndroidMethod.openWebView(ctx, msg_wp);
                        }
                    });
                } else {
                    Linkify.addLinks(holder.message_text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
                }

                holder.layout_pic.setVisibility(View.GONE);
                holder.layout_voice.setVisibility(View.GONE);

                showTaskCountReadedCount(mime, holder);

                // The last row, while the flag is set, types its text out in ai_msg_text.
                // message_text is hidden but is passed in the tag, and the watcher compares
                // against it to know when typing is complete.
                if (position == getCount() - 1 && is_last_printer) {
                    holder.message_text.setVisibility(View.GONE);

                    holder.ai_msg_text.setVisibility(View.VISIBLE);

                    holder.ai_msg_text.setPrintText(msg_change);
                    holder.ai_msg_text.startPrint();
                    holder.ai_msg_text.setTag(holder.message_text);
                    holder.ll_answer.setVisibility(View.VISIBLE);
                    holder.tv_progress_type.setText(str_answering_the_question);
                    holder.iv_ai_progress.setVisibility(View.VISIBLE);
                    is_ai_stop = true;

                    holder.new_name.measure(0,0);

                } else {
                    holder.ai_msg_text.setVisibility(View.GONE);
                    holder.message_text.setVisibility(View.VISIBLE);
                    holder.ll_answer.setVisibility(View.GONE);

                }


            } else {
                // Non-text rows hide the text container; pictures and maps then switch to the
                // picture container.
                holder.layout_text.setVisibility(View.GONE);
                if (mime.contains("image/") || mime.equalsIgnoreCase("application/mysqlgeo")) {//if have the image please show it
                    holder.tv_circle_red.setVisibility(View.GONE);
                    setShowHide(holder, "pic");
                    holder.message_text_mapaddress.setVisibility(View.VISIBLE);
                } else {
                    holder.message_text_mapaddress.setVisibility(View.GONE);
                    holder.layout_pic.setVisibility(View.GONE);
                }

                // Voice rows follow the duration rule below, and every other mime hides the voice
                // container.
                if (mime.equalsIgnoreCase("audio/mpeg")) {

                    // The voice bubble is hidden when there is no duration or it is under a second.
                    if (duration == null || duration.trim().equals("0") || duration.trim().startsWith("0.")) {

                        holder.layout_voice.setVisibility(View.GONE);
                    } else {
                        holder.layout_voice.setVisibility(android.view.View.VISIBLE);
                        setShowHide(holder, "voice");
                    }

                } else {
                    holder.layout_voice.setVisibility(View.GONE);
                }

                if (mime.contains("image/") || mime.equalsIgnoreCase("application/mysqlgeo")) {
                    holder.tv_circle_red.setVisibility(View.GONE);

                    // An unsent own picture or map is shown from its local file, since it has no
                    // server copy yet.
                    String isSended = doc.getIsSended();
                    if (isSended != null && isSended.equals("0")) {
                        holder.pb_loadingPic.setVisibility(View.GONE);
                        try {
                            setPicFromSDUrl(doc, holder.icon);
                        } catch (Exception e) {

                        }
                    } else {
                        // Width and height come from the row. When either is missing both stay 0,
                        // which counts as portrait.
                        String picPath = doc.getFile();//file
                        String fileExt = AndroidMethod.getFilePrefix(doc.getFileName());

                        String imageWidth_str = doc.getImageW();
                        String imageHeight_str = doc.getImageH();
                        int imageWidth = 0;
                        int imageHeight = 0;
                        if (imageWidth_str != null && imageHeight_str != null) {
                            imageWidth = Integer.parseInt(doc.getImageW());
                            imageHeight = Integer.parseInt(doc.getImageH());
                        }

                        // Display ratio: landscape 0.6 and portrait 0.45 of the screen for photos,
                        // 0.4 and 0.3 for gifs. For example, an 800x600 jpg gets 0.6 and a 600x800
                        // gif gets 0.3.
                        float ratio;
                        if(!fileExt.equals("gif")){
                            ratio = imageWidth > imageHeight ? 0.6f : 0.45f;
                        }else{
                            ratio = imageWidth > imageHeight ? 0.4f : 0.3f;
                        }

                        // The resized URL is also stored as the view's tag, so a reused view
                        // already showing this picture is not reloaded.
                        String ratioPicPath = AndroidMethod.changeToShortImgUrl(ctx, picPath, imageWidth, imageHeight, ratio, 1, holder.icon);

                        if(fileExt.equals("gif")){
                            holder.pb_loadingPic.setVisibility(View.GONE);

                            try {
                                if (!ratioPicPath.equals(holder.icon.getTag())) {

                                    String ratioPicPath2 = AndroidMethod.changeToShortImgUrl(ctx, picPath, imageWidth, imageHeight, ratio, 1, holder.icon);
                                    // The tag is set before loading, so later binds of the same
                                    // row skip the gif load; the transparent background clears the
                                    // recycled look.
                                    holder.icon.setTag(ratioPicPath2);
                                    holder.icon.setBackgroundColor(Color.parseColor("#00000000"));
                                    // The listener is attached to this gif request only.
                                    Glide.with(MyApplication.getContext()).load(ratioPicPath2).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            holder.tv_tip.setText(ctx.getString(R.string.Failed));
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.tv_tip.setText("");
                                            return false;
                                        }
                                    }).into(holder.icon);

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Other pictures are cleared and then loaded, but not while the send
                            // spinner shows. The tag is only set when a load starts, so a later
                            // bind tries again.
                            if (!ratioPicPath.equals(holder.icon.getTag())) {
                                holder.icon.setImageResource(0);
                                if (holder.refresh_progress.getVisibility() != View.VISIBLE) {

                                    setImageLoadingListener(imageLoader, ratioPicPath, holder.icon, holder.pb_loadingPic, holder.tv_tip, doc.isExpired());
                                    holder.icon.setTag(ratioPicPath);
                                }

                            }
                        }

                        // Without a progress state, a non-empty message shows as a caption under
                        // the picture. With a state, the caption is only updated when the state is
                        // not "1".
                        String progress_type = doc.getProgress_type();
                        if(progress_type == null){
                            if (message_ai != null && message_ai.length()>0) {
                                holder.message_mapaddress.setVisibility(View.VISIBLE);
                                holder.message_mapaddress.setText(message_ai);
                            }else {
                                holder.message_mapaddress.setVisibility(View.GONE);
                            }
                        }else{
                            if( !progress_type.equals("1")){
                                holder.message_mapaddress.setText(message_ai);

                            }
                        }

                        // Maps are sized by their own height/width ratio. Both the local and the
                        // remote branch use the message as the address caption.
                        if (mime.equalsIgnoreCase("application/mysqlgeo")) {

                            String isSended_pic = doc.getIsSended();
                            if (isSended_pic != null && isSended_pic.equals("0")) {
                                holder.pb_loadingPic.setVisibility(View.GONE);
                                try {
                                    setPicFromSDUrl(doc, holder.icon);
                                } catch (Exception e) {

                                }
                                String ms = doc.getMessage();
                                holder.message_mapaddress.setText(ms);
                            } else {
                                String picPath_map = doc.getFile();
                                String ms = doc.getMessage();//message
                                float initSize = initSize(doc);
                                setImageSize(holder.icon, initSize);
                                setImageLoadingListener(imageLoader, picPath_map, holder.icon, holder.pb_loadingPic, holder.tv_tip, doc.isExpired());
                                holder.message_mapaddress.setText(ms);
                            }
                        }
                    }

                    showTaskCountReadedCount(mime, holder);

                } else {

                    // Voice rows: the red dot is updated, then a duration such as "12.7" is cut to
                    // "12" and formatted. setVoiceBubble may start playback if the completion
                    // chain chose this row.
                    if (mime.equalsIgnoreCase("audio/mpeg") && !"0".equals(duration)) {
                        showUnReadRedDot(holder, doc);

                        String voice_len_num = "";
                        if (duration != null && !duration.trim().equals("0") && !duration.trim().startsWith("0.")) {
                            if (duration.length() > 0) {

                                if (duration.contains("."))
                                    duration = duration.substring(0, duration.indexOf("."));
                                voice_len_num = AndroidMethod.formatSecond(duration);
                                holder.tv_time.setText(voice_len_num);

                                setVoiceBubble(holder, doc);
                            }

                        }

                        showTaskCountReadedCount(mime, holder);

                    } else {

                        // Every other mime is a video or file row.
                        holder.tv_circle_red.setVisibility(View.GONE);
                        showFileMp4Mp3(view, holder, doc, dateTime, mime);
                    }

                }

            }
        }
        // The flash and the reply layout run for every chat row after its content is bound.
        setAuto(holder.ll_all, doc);

        setReplyWidth(holder,doc);

        if(isadmin){
            holder.ll_ding.setVisibility(View.VISIBLE);
        }else{
            holder.ll_ding.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Measures the reply preview and the message with no size limits. Returns 0 when the reply is
     * narrower than the message, otherwise 1.
     */
    private int getViewWidth(ViewHolder holder){

        holder.ll_rp_text.measure(0,0);
        int w_reply = holder.ll_rp_text.getMeasuredWidth();



        holder.message_text.measure(0,0);
        int w_message=holder.message_text.getMeasuredWidth();

        if(w_reply<w_message){
            return 0;
        }else{
            return 1;
        }
    }

    /**
     * Uses the left or right background for the quote, based on the side of the row being bound.
     */
    private void showReplyBackground(ViewHolder holder) {
        if(this.typeLR==0){
            holder.ll_reply.setBackgroundResource(R.drawable.circle_bg);
        }else{
            holder.ll_reply.setBackgroundResource(R.drawable.circle_bg_right);

        }
    }

    /**
     * Shows the quote block when the row replies to something. For text rows, the narrower of the
     * quote and the text is set to match_parent so it stretches to the wider one; other rows
     * stretch the quote. Without a quote, short text (under 14 bytes) gets a 100 dp minimum width,
     * so "hello" (5 bytes) is drawn 100 dp wide.
     */
    private void setReplyWidth(ViewHolder holder,ChatForumInfo doc){
        String reply_item_id = doc.getReply_item_id();
        String mime = doc.getMime();
        String docid = doc.getShare_docid();
        if (reply_item_id != null && !"".equals(reply_item_id)) {
            holder.ll_rp_text.setVisibility(View.VISIBLE);

        } else {
            holder.ll_rp_text.setVisibility(View.GONE);
        }
        // 0 is View.VISIBLE, so this branch runs only when the quote block was just shown.
        if (holder.ll_rp_text.getVisibility() == 0) {
            setReplyShow(doc, holder);
            showReplyBackground(holder);

            ViewGroup.LayoutParams replyParams = holder.ll_rp_text.getLayoutParams();
            holder.ll_rp_text.measure(0, 0);

            ViewGroup.LayoutParams messageParams = holder.message_text.getLayoutParams();
            holder.message_text.measure(0, 0);
            if (mime == null && docid == null) {
                int msg = getViewWidth(holder);
                if (msg==0) {
                    messageParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.message_text.setLayoutParams(messageParams);

                    replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    holder.ll_rp_text.setLayoutParams(replyParams);
                }else if(msg ==1){
                    replyParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holder.ll_rp_text.setLayoutParams(replyParams);

                    messageParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    holder.message_text.setLayoutParams(messageParams);
                }
            } else {
                replyParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.ll_rp_text.setLayoutParams(replyParams);
            }
        } else {

            if (mime == null && docid == null) {

                int minimum_width = AndroidMethod.dip2px(ctx,100);
                String message_name = holder.message_text.getText().toString();
                int msg_length = message_name.getBytes().length;

                ViewGroup.LayoutParams messageParams = holder.message_text.getLayoutParams();

                if (msg_length<14){
                    messageParams.width = minimum_width;
                }else {
                    messageParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
                holder.message_text.setLayoutParams(messageParams);
            }
        }
    }

    /**
     * Fills the quote preview from the reply fields stored on the row. The thumbnail depends on
     * the quoted mime, a label replaces an empty caption, and link replies get their share image
     * or a task icon.
     */
    public void setReplyShow(ChatForumInfo doc, ViewHolder holder) {
        holder.tv_reply_content.setText("");
        String reply_item_username = doc.getReply_item_username();
        String reply_item_message = doc.getReply_item_message();
        String reply_item_mime = doc.getReply_item_mime();
        String reply_item_img = doc.getReply_item_img();
        String reply_item_vdoThumbnail = doc.getReply_item_vdoThumbnail();
        String reply_item_userid = doc.getReply_item_userid();
        String reply_item_duration = doc.getReply_item_duration();
        String reply_item_fileName = doc.getReply_item_fileName();

        String reply_item_shara_docid = doc.getReply_item_shara_docid();

        if (reply_item_mime!= null && reply_item_mime.contains("mp4")) {
            holder.iv_videoPlay_reply.setVisibility(View.VISIBLE);
        } else {
            holder.iv_videoPlay_reply.setVisibility(View.GONE);
        }
        if ("application/mysqlgeo".equals(reply_item_mime) || "audio/mpeg".equals(reply_item_mime)) {
            holder.im_map.setVisibility(View.VISIBLE);

        } else {
            holder.im_map.setVisibility(View.GONE);
        }
        // The quoted sender is shown as "me" when it matches the logged-in user id.
        if (login_userid.equals(reply_item_userid)) {
            holder.tv_reply_name.setText(str_me);
        } else {
            holder.tv_reply_name.setText(reply_item_username);
        }

        // Quoted text is drawn with faces in the dark color; an empty quote uses the light color.
        if (reply_item_message != null && reply_item_message.length()>0) {
            AndroidMethod.showFaceText(ctx,holder.tv_reply_content, reply_item_message);
            holder.tv_reply_content.setTextColor(ctx.getResources().getColor(R.color.color_3F3F3F));
        } else
            holder.tv_reply_content.setTextColor(ctx.getResources().getColor(R.color.color_99989D));

        // Without a quoted mime there is no thumbnail. Each mime branch below sets the thumbnail
        // or icon and the fallback label.
        if(reply_item_mime == null){
            holder.ll_iv_reply.setVisibility(View.GONE);
        }else {
            try {
                holder.ll_iv_reply.setVisibility(View.VISIBLE);
                if (reply_item_mime.contains("image") || reply_item_mime.contains("gif")) {
                    Glide.with(ctx).load(reply_item_img).transform(new GlideRectRound(ctx, 4)).into(holder.iv_reply);

                    if (reply_item_message == null || "".equals(reply_item_message)) {
                        holder.tv_reply_content.setText("[" + str_photo + "]");
                    }
                } else if (reply_item_mime.contains("mp4")) {

                    Glide.with(ctx).load(reply_item_vdoThumbnail).transform(new GlideRectRound(ctx, 4)).into(holder.iv_reply);

                    if (reply_item_message == null || "".equals(reply_item_message)) {
                        holder.tv_reply_content.setText("[" + str_vidio + "]");
                    }
                } else if ("application/mysqlgeo".equals(reply_item_mime)) {
                    holder.im_map.setImageResource(R.drawable.reply_location);
                    Glide.with(ctx).load(reply_item_img).transform(new GlideRectRound(ctx, 4)).into(holder.iv_reply);

                } else if ("audio/mpeg".equals(reply_item_mime)) {
                    holder.ll_iv_reply.setVisibility(View.GONE);
                    holder.im_map.setImageResource(R.drawable.reply_voice);

                    String second = AndroidMethod.formatSecond(reply_item_duration);
                    holder.tv_reply_content.setText(" [" + str_voice + "]" + "  " + second);
                } else {
                    // Any other mime is treated as a file: the icon comes from the extension, and
                    // the file name replaces the text.
                    String _fileExt = AndroidMethod.getFilePrefix(reply_item_fileName);
                    _fileExt = _fileExt.toLowerCase();
                    if (_fileExt != null && _fileExt.trim().length() > 0) {
                        AndroidMethod.setFileIcon(holder.iv_reply, _fileExt);
                        holder.tv_reply_content.setText(reply_item_fileName);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        // Forward hyperlinks
        if (reply_item_shara_docid != null && !"0".equals(reply_item_shara_docid)) {
            String reply_item_url = doc.getReply_item_url();
            String reply_item_shara_img = doc.getReply_item_shara_img();
            // Task-detail links get the calendar icon; other links show their share image and the
            // URL when there is no text.
            if(reply_item_url != null && !reply_item_url.contains("&beginappi&action=task_detail")){
                if (reply_item_shara_img != null && reply_item_shara_img.length()>0) {
                    holder.ll_iv_reply.setVisibility(View.VISIBLE);
                    Glide.with(ctx).load(reply_item_shara_img).transform(new GlideRectRound(ctx, 4)).into(holder.iv_reply);

                }
                if (reply_item_message == null || "".equals(reply_item_message)) {
                    holder.tv_reply_content.setText(reply_item_url);
                }
            }else if(reply_item_url != null && reply_item_url.contains("&beginappi&action=task_detail")){

                holder.ll_iv_reply.setVisibility(View.VISIBLE);
                holder.iv_reply.setImageResource(R.drawable.calender_task_chat);
            }
        }
    }

    /**
     * On left rows, vdoThumbnail works as the voice read marker: null means unread and shows the
     * red dot. The backup table is checked before the dot is shown. Own rows never show the dot.
     */
    private void showUnReadRedDot(ViewHolder holder, ChatForumInfo doc) {

        if (typeLR == 0) {
            String readMarker = doc.getVdoThumbnail();
            if (readMarker == null) {
                getVoiceRead(doc);//if there is no the data to get the voice read or not
                readMarker = doc.getVdoThumbnail();
            }
            if (readMarker == null) {
                holder.tv_circle_red.setVisibility(View.VISIBLE);
            } else {
                holder.tv_circle_red.setVisibility(View.GONE);
            }
        } else {
            holder.tv_circle_red.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the read marker from the backup table row with the same docId and id, and writes it
     * to the main table so the next bind does not query again.
     */
    private void getVoiceRead(ChatForumInfo doc) {
        try {
            ChatForumInfoBak chatForumInfoBak = chatForumInfoDaoBak.queryBuilder().where().eq("docId", doc.getDocId()).and().eq("id", doc.getId()).queryForFirst();

            if (chatForumInfoBak != null) {
                String voice_read = chatForumInfoBak.getVdoThumbnail();
                doc.setVdoThumbnail(voice_read);

                chatForumInfoDao.update(doc);
            }

        } catch (SQLException e) {

            e.printStackTrace();
        }
    }

    /**
     * Sorts the row by file extension: document types get a sized icon, images hide the file box,
     * other non-mp4 types get an audio or unknown icon, and mp4 becomes a video. Download rows
     * then get their DownloadFile; mp4 rows get sized and get a thumbnail or an upload task.
     */
    private void showFileMp4Mp3(View convertView, final ViewHolder holder, final ChatForumInfo doc, String dateTime, String mime) {


        String filename = doc.getFileName();//file name

        String _fileExt = AndroidMethod.getFilePrefix(filename);
        _fileExt = _fileExt.toLowerCase();

        if (_fileExt.trim().length() > 0) {
            if (AndroidMethod.isFileStyle(_fileExt)) {//files
                typeDownLoad = true;
                setShowHide(holder, "file");
                ViewGroup.LayoutParams imparams = holder.iv_image.getLayoutParams();
                imparams.width = imparams.height = fileIconWidth;
                AndroidMethod.setFileIcon(holder.iv_image, _fileExt);

            } else if (!_fileExt.equals("mp4")) {
                if (_fileExt.equals("png") || _fileExt.equals("jpg") || _fileExt.equals("jpeg")||_fileExt.equals("gif")) {
                    typeDownLoad = false;
                    holder.layout_file.setVisibility(View.GONE);
                } else {
                    typeDownLoad = true;
                    setShowHide(holder, "file");
                    if (_fileExt.equals("mp3")) {
                        holder.iv_image.setImageResource(R.drawable.ft_audio);
                    } else {
                        holder.iv_image.setImageResource(R.drawable.ft_unknow);
                    }
                }
            } else {

                typeDownLoad = false;
                holder.layout_file.setVisibility(View.GONE);
                setShowHide(holder, "video");
            }

            showTaskCountReadedCount(mime, holder);
        }

        if (typeDownLoad) {
            setDownTypeFile(doc, dateTime, holder.rl_file, holder.tv_filename, holder.tv_filesize, holder.pb_progress, filename, _fileExt, holder);
        } else {
            // The video box size comes from a "&width=W&height=H" suffix on the thumbnail URL. For
            // example "...&width=640&height=360" gives 640 and 360. Without the suffix the box is
            // square (1x1), scaled by 0.53.
            if (_fileExt.equals("mp4")) {
                holder.iv_video.setImageResource(0);

                String voideThumbnailUrl = doc.getVdoThumbnail();
                String widthHeightTag;

                if (voideThumbnailUrl != null && voideThumbnailUrl.contains("&width=")) {
                     widthHeightTag = voideThumbnailUrl.substring(voideThumbnailUrl.lastIndexOf("width="));
                } else {
                    widthHeightTag="width=1&height=1";
                }
                String[] wh=widthHeightTag.split("&");
                String[] w_0=wh[0].split("=");
                String[] h_0=wh[1].split("=");
                int w=Integer.valueOf(w_0[1]);
                int h=Integer.valueOf(h_0[1]);

                AndroidMethod.setViewSize(holder.layout_video,w,h,0.53f);
                holder.layout_text.setVisibility(View.GONE);
                FileUploadEnum uploadStatus = doc.getUploadStatus();
                String fileName = "";
                // For rows that are not uploading, the local file name comes from the file name
                // and the server path through getSnFilename.
                if (doc.getFile() != null && uploadStatus == null) {

                    fileName = AndroidMethod.getSnFilename(filename, doc.getFile());
                }

                if (uploadStatus == FileUploadEnum.UPLOAD_GOING) {

                    // While uploading, a row without an id gets one built from the current
                    // time in milliseconds. That id is the key used for hm_videoItem.
                    if (doc.getId() == null) {
                        // The fresh id is stored on the row, so later binds use the same key.
                        doc.setId("" + System.currentTimeMillis());
                    }
                    String doc_id = doc.getId();
                    Bitmap bitmap = hm_videoItem.get(doc_id);
                    if (bitmap == null) {
                        new GetVideoThumbAsync(holder.iv_video, doc.getFile(), doc_id).execute();
                    } else {
                        holder.iv_video.setImageBitmap(bitmap);
                    }

                    // Upload tasks are kept per file path in ChatActivity. A new one starts at 0%
                    // progress; an existing one only gets this row's view when it has none.
                    SendVedioPicTask task = ChatActivity.vedioPic_tasks.get(doc.getFile());
                    if (task == null) {
                        task = new SendVedioPicTask(ctx,doc, convertView, docId, doc.getFile(),reply_item);
                        ChatActivity.vedioPic_tasks.put(doc.getFile(), task);
                        holder.pb_progress_video.setProgress(0);
                        task.execute();

                    } else {//judge the view is exist?
                        View view_old = task.getView();
                        if (view_old == null) {
                            task.setView(convertView);
                        }
                    }
                    holder.pb_progress_video.setVisibility(View.VISIBLE);
                } else {
                    holder.pb_progress_video.setVisibility(View.GONE);

                    // A row with a temp_id takes its thumbnail from the cache under that id;
                    // others use setVideoThumb.
                    String temp_id = doc.getTemp_id();
                    if (temp_id != null) {
                        Bitmap bitmap = hm_videoItem.get(temp_id);
                        holder.iv_video.setImageBitmap(bitmap);
                    } else {

                        setVideoThumb(holder, doc, fileName,voideThumbnailUrl);
                    }

                }

            }



        }

    }

    /**
     * The resend button only acts when there is a network: it shows the spinner and asks the
     * fragment to send again, and without a network the failure mark stays. Delete removes the row
     * from docs, which this adapter shows, and tells the fragment.
     */
    public void showDialog(final ViewHolder holder, final ChatForumInfo doc) {//resend or del the text info

        new AlertDialog.Builder(ctx).setTitle(ctx.getString(R.string.warm_prompt)).setMessage(ctx.getString(R.string.resend_or_del))

        .setPositiveButton(ctx.getString(R.string.to_resend), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AndroidMethod.isNetworkConnected(ctx)) {

                            holder.tv_tip.setText("");
                            holder.refresh_progress.setVisibility(View.VISIBLE);
                            holder.failure_icon.setVisibility(View.GONE);
                            if (CommonField.chatFragment != null)
                                CommonField.chatFragment.resetSendChatForumInfo(doc);
                        } else {
                            holder.failure_icon.setVisibility(View.VISIBLE);
                            holder.refresh_progress.setVisibility(View.GONE);
                        }

                    }
                }).setNegativeButton(ctx.getString(R.string.Delete), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        docs.remove(doc);
                        notifyDataSetChanged();
                        if (CommonField.chatFragment != null)
                            CommonField.chatFragment.delChatForumInfo(doc);

                    }
                }).show();
    }

    /**
     * When the local video exists, its size is stored on the row and the thumbnail comes from the
     * cache or is made in the background. Otherwise the server thumbnail URL is loaded.
     */
    private void setVideoThumb(final ViewHolder holder, final ChatForumInfo doc, String fileName,String voideThumbnailUrl) {
        File file_json = new File(fileName);
        if (file_json.exists()) {
            doc.setFilesize(String.valueOf(file_json.length()));

            Bitmap bitmap = hm_videoItem.get(doc.getId());
            if (bitmap != null) {
                holder.iv_video.setImageBitmap(bitmap);

            } else {
                new GetVideoThumbAsync(holder.iv_video, fileName, doc.getId()).execute();
            }

        } else {
            imageLoader.displayImage(voideThumbnailUrl, holder.iv_video);
        }
    }

    /**
     * Offline preview of only this row, built from its own fields, in a new task.
     */
    private void selfSendPic(ChatForumInfo doc) {
        ArrayList<PageData> pageDatas = getPageDatas(doc);
        Intent intent_preview = new Intent(ctx, MediaPagerActivity.class);
        intent_preview.putExtra("activityName", "news");
        intent_preview.putExtra("pagePosition", 0);
        intent_preview.putExtra("pageDatas", pageDatas);
        intent_preview.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent_preview);

    }

    /**
     * Builds a single-page list for the media pager. Video mimes carry download name and size.
     * Image mimes are normalized to "image/jpg", or to "gif" for "image/gif". Other mimes leave
     * dataType at its default.
     */
    private ArrayList<PageData> getPageDatas(ChatForumInfo doc) {

        ArrayList<PageData> pageDatas = new ArrayList<PageData>();

        PageData data = new PageData();

        data.url = doc.getFile();
        data.desc = doc.getMessage();
        data.id = doc.getId();
        data.mime = doc.getMime();
        data.send_flag = SelectTargetActivity.TAG;
        data.formdocid = doc.getDocId();
        data.expired = doc.isExpired();

        if (doc.getMime().contains("video")) {

            data.dataType = PageData.DataType.VIDEO;
            data.dlUrl = doc.getFile();

            data.fileName = doc.getFileName();
            data.fileSize = doc.getFilesize();
        } else if (doc.getMime().contains("image")) {
            data.dataType = PageData.DataType.IMG;
            data.mime = "image/jpg";
            if("image/gif".equals(doc.getMime())){
                data.mime = "gif";
            }

        }

        pageDatas.add(data);
        return pageDatas;
    }

    class VideoItem {
        public String url;
        public Bitmap bitmap;
        public ImageView imageView;
        public MyVideoView mVideoView;
    }

    /**
     * Opens the long-press menu unless customer_flag is "DONE", and records the row for
     * clickMoreSelect.
     */
    private void goLongPressWindowActivity(ChatForumInfo doc) {
        if (!"DONE".equals(customer_flag)) {

            doc_moreSelect = doc;
            Intent intent = new Intent(ctx, LongPressWindownActivity.class);
            intent.putExtra("chatForumInfo", doc);
            intent.putExtra("appId", appid);
            intent.putExtra("isadmin",isadmin);
            if(groupId != null && groupId.length()>0) {
                intent.putExtra("groupId", groupId);
            }
            ctx.startActivity(intent);
        }
    }

    /**
     * With a network, the pager loads the conversation's media around this chat id; offline, only
     * the local row is shown.
     */
    private void goPicSelector(ChatForumInfo doc) {
        if (AndroidMethod.isNetworkOk(ctx)) {
            Intent intent_preview = new Intent(ctx, MediaPagerActivity.class);
            intent_preview.putExtra("chatId", doc.getId());
            intent_preview.putExtra("docId", docId);
            intent_preview.putExtra("the_flag", "chat");
            intent_preview.putExtra("appId", appid);
            ctx.startActivity(intent_preview);
        } else {
            selfSendPic(doc);
        }
    }

    /**
     * Uses itemMembers from the current bind. With read info, the count is shown, except that for
     * appid "2" left rows hide it while keeping its space. Without info, the task count and the
     * number are hidden, and the container is kept invisible on left rows for appid "2" or "139".
     */
    private void showTaskCountReadedCount(String mime, ViewHolder holder) {//leftShowHidden readtext and picTaskCount

        if(itemMembers!= null){

            read_count = itemMembers.getRead_count();
            if (read_count!= null && read_count.length()>0) {
                if("2".equals(appid) && typeLR == 0){
                    leftShowHidden(holder,View.INVISIBLE);

                }else{
                    leftShowHidden(holder,View.VISIBLE);
                    havaReadNumShowHidden(holder,View.VISIBLE);
                    holder.pic_hava_read_count.setText(""+read_count);

                }

            } else {
                leftShowHidden(holder,View.VISIBLE);

            }

           task_docIds = itemMembers.getTask_docIds();
            if(task_docIds!= null && task_docIds.size()>0){
                holder.ll_pic_task_count.setVisibility(View.VISIBLE);
                holder.pic_task_count.setText(""+task_docIds.size());


            }else{
                holder.ll_pic_task_count.setVisibility(View.GONE);
            }

        }else{

            holder.ll_pic_task_count.setVisibility(View.GONE);
            if(("2".equals(appid)||"139".equals(appid)) && typeLR == 0){
                leftShowHidden(holder,View.INVISIBLE);

            }else{
                leftShowHidden(holder,View.VISIBLE);

            }
            havaReadNumShowHidden(holder,View.GONE);

        }

    }

    private void havaReadNumShowHidden(ViewHolder holder, int view) {
        holder.pic_hava_read_count.setVisibility(view);
    }

    private void leftShowHidden(ViewHolder holder, int view) {
        holder.ll_pic_hava_read_count.setVisibility(view);
    }

    /**
     * Shows exactly one of the six content containers and hides the other five; an unknown type
     * changes nothing.
     */
    private void setShowHide(ViewHolder holder, String chatType) {//video voice pic file share text
        if (chatType.equals("video")) {
            holder.rl_layout_video.setVisibility(View.VISIBLE);
            holder.layout_file.setVisibility(View.GONE);
            holder.layout_pic.setVisibility(View.GONE);
            holder.layout_share.setVisibility(View.GONE);
            holder.layout_text.setVisibility(View.GONE);
            holder.layout_voice.setVisibility(View.GONE);
        } else if (chatType.equals("voice")) {
            holder.rl_layout_video.setVisibility(View.GONE);
            holder.layout_file.setVisibility(View.GONE);
            holder.layout_pic.setVisibility(View.GONE);
            holder.layout_share.setVisibility(View.GONE);
            holder.layout_text.setVisibility(View.GONE);
            holder.layout_voice.setVisibility(View.VISIBLE);
        } else if (chatType.equals("pic")) {
            holder.rl_layout_video.setVisibility(View.GONE);
            holder.layout_file.setVisibility(View.GONE);
            holder.layout_pic.setVisibility(View.VISIBLE);
            holder.layout_share.setVisibility(View.GONE);
            holder.layout_text.setVisibility(View.GONE);
            holder.layout_voice.setVisibility(View.GONE);
        } else if (chatType.equals("file")) {
            holder.rl_layout_video.setVisibility(View.GONE);
            holder.layout_file.setVisibility(View.VISIBLE);
            holder.layout_pic.setVisibility(View.GONE);
            holder.layout_share.setVisibility(View.GONE);
            holder.layout_text.setVisibility(View.GONE);
            holder.layout_voice.setVisibility(View.GONE);
        } else if (chatType.equals("share")) {

            holder.rl_layout_video.setVisibility(View.GONE);
            holder.layout_file.setVisibility(View.GONE);
            holder.layout_pic.setVisibility(View.GONE);
            holder.layout_share.setVisibility(View.VISIBLE);
            holder.layout_text.setVisibility(View.GONE);
            holder.layout_voice.setVisibility(View.GONE);
        }else if (chatType.equals("text")) {
            holder.rl_layout_video.setVisibility(View.GONE);
            holder.layout_file.setVisibility(View.GONE);
            holder.layout_pic.setVisibility(View.GONE);
            holder.layout_share.setVisibility(View.GONE);
            holder.layout_text.setVisibility(View.VISIBLE);
            holder.layout_voice.setVisibility(View.GONE);
        }
    }

    private void showUrlDetail(ViewHolder holder, ChatForumInfo doc,String share_img, String title, String docurl,String description) {
        setShowHide(holder, "share");
        holder.new_sharetitle.setText(title);
        holder.share_task_title.setText(title);

        int width = (int)(((CommonField.deviceWidth<CommonField.deviceHeight) ? (double) CommonField.deviceWidth*0.6d:(double) CommonField.deviceHeight*0.7d));
        ViewGroup.LayoutParams imglayoutParams = holder.layout_share.getLayoutParams();
        imglayoutParams.width = width;

        imglayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        // The domain stays empty when the URL is malformed.
        String DomainName = "";
        try {
            URL url = new URL(docurl);
            String host = url.getHost();
            DomainName = host;

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The code from ParseUrl decides when the domain shows under a picture (only for 2) and
        // what replaces an empty description (the domain for 1, the full URL otherwise).
        int isviideo = AndroidMethod.ParseUrl(ctx, docurl);
        if (title == null || title.trim().length() == 0) {
            holder.new_sharetitle.setVisibility(View.GONE);

        } else {
            holder.new_sharetitle.setVisibility(View.VISIBLE);
        }
        if (share_img == null || share_img.trim().length() == 0) {
            holder.share_pic.setVisibility(View.GONE);
            if(docurl!= null && !docurl.contains("&beginappi&action=task_detail")){
                holder.share_domain.setVisibility(View.VISIBLE);

            }else {
                holder.share_domain.setVisibility(View.GONE);
            }
            holder.share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
        } else {
            holder.share_pic.setVisibility(View.VISIBLE);

            if (isviideo == 1) {
                holder.share_domain.setVisibility(View.GONE);
            } else if (isviideo == 2) {
                holder.share_domain.setVisibility(View.VISIBLE);
            }else{
                holder.share_domain.setVisibility(View.GONE);
            }

            holder.share_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f);
            if(docurl!= null && !docurl.contains("&beginappi&action=task_detail")) {
                imageLoader.displayImage(share_img, holder.share_pic, optionswhatsapp, imageLoadingListener, null);
            }
        }

        holder.share_domain.setText(DomainName);

        if (description == null || description.trim().length() == 0) {

            if (isviideo == 1) {
                description = DomainName;
            } else {
                description = docurl;
            }
        }
        holder.share_content.setText(description);
        if(docurl!= null)
            holder.ll_all.setTag(docurl);
        if(docurl!= null && docurl.contains("&beginappi&action=task_detail")){
            holder.new_sharetitle.setVisibility(View.GONE);
            holder.share_pic.setVisibility(View.VISIBLE);
            holder.share_pic.setImageResource(R.drawable.calender_task_chat);
            holder.share_content.setMaxLines(2);
            holder.share_task_title.setVisibility(View.VISIBLE);

        }else{
            holder.share_content.setMaxLines(3);
            holder.share_task_title.setVisibility(View.GONE);

        }

        String share_type = doc.getShare_type();
        holder.ll_share_inner.setBackgroundColor(Color.parseColor("#00000000"));
        holder.share_tv.setVisibility(View.GONE);
        holder.share_pic.setColorFilter(null);
        if(share_type!= null){
            if(share_type.equals("todo")){

                holder.share_content.setVisibility(View.GONE);
                holder.tv_message.setVisibility(View.VISIBLE);
                holder.tv_left_line_red.setVisibility(View.VISIBLE);
                String str_title = doc.getTitle();
                holder.tv_message.setText(str_title);
                String filename =doc.getFrom_subject() ;
                holder.new_sharetitle.setText(filename);

                // The left bar uses the row's color string; a missing or bad value falls back to
                // the work theme color.
                String wfcolor = doc.getWfcolor();
                int colorid ;
                try {
                    colorid = Color.parseColor(wfcolor);
                } catch (Exception e) {
                    colorid =Color.parseColor( WorkUitls.THEME_COLOR.toLowerCase().trim());
                }

                holder.tv_left_line_red.setBackgroundColor(colorid);

                holder.ll_share_inner.setBackgroundResource(R.drawable.rounded_corners_gray_bg);

                // With more than one image, the first is dimmed and labeled with how many more
                // there are; for example an img_count of "3" shows "+ 2".
                String imgCount = doc.getImg_count();

                if(imgCount != null){

                    int imgCount_int = Integer.parseInt(AndroidMethod.delZeroMethod(imgCount));
                    if(imgCount_int>1){
                        imgCount_int = imgCount_int-1;

                        holder.share_pic.setColorFilter(maskColor);
                        holder.share_tv.setVisibility(View.VISIBLE);
                        holder.share_tv.setText("+ "+imgCount_int);

                    }
                }




            }
        }else{
            holder.tv_message.setVisibility(View.GONE);
            holder.tv_left_line_red.setVisibility(View.GONE);

        }
    }

    /**
     * Plays this voice when the completion chain chose its id, then clears play_id so it plays
     * only once.
     */
    private void setVoiceBubble(ViewHolder holder, ChatForumInfo doc) {
        String chatid = doc.getId();
        if (chatid != null && chatid.equals(play_id)) {
            playVoice(doc, holder);
            play_id = null;
        }

    }

    /**
     * For others' voices it clears the unread dot and records whether there was one, which decides
     * chaining; own voices never chain. A voice not yet cached is downloaded first when it has an
     * id; otherwise it plays at once.
     */
    private void playVoice(final ChatForumInfo doc, final ViewHolder holder) {
        if (!doc.getUserid().equals(id_adapter)) {//other people send
            cancelRedCircle(doc, holder);
        } else {
            hava_red_circle = false;
        }
        final String playing_id =doc.getId();
        File f = new File(filePath_voice);
        if (!f.exists()) {
            f.mkdirs();
        }
        boolean voice_exist = AndroidMethod.isFileExist(filePath_voice + playing_id + ".mp3");
        if (!voice_exist && playing_id != null) {
            downLoadVoice(doc, holder, playing_id);
        } else {
            playVoiceMP3(doc, holder, playing_id);
        }
    }

    /**
     * Downloads the voice with xUtils into the cache folder under its chat id. The first progress
     * callback swaps the icon for a spinner; success restores the icon and plays, and failure only
     * restores the icon.
     */
    private void downLoadVoice(final ChatForumInfo doc, final ViewHolder holder, final String playing_id) {

        String voice_filename = playing_id + ".mp3";
        final String voicePath = filePath_voice + voice_filename;
        final String url = doc.getFile();

        HttpUtils utils = new HttpUtils();
        utils.download(url, voicePath, true, false, new RequestCallBack<File>() {

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                holder.pb_voice.setVisibility(View.GONE);
                holder.icon_voice1.setVisibility(View.VISIBLE);
                playVoiceMP3(doc, holder, playing_id);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                holder.pb_voice.setVisibility(View.GONE);
                holder.icon_voice1.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                if (holder.pb_voice.getVisibility() == View.GONE) {
                    holder.pb_voice.setVisibility(View.VISIBLE);
                    holder.icon_voice1.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Plays voice files, resets the seek bar and icon of the previously playing voice
     **/
    private void playVoiceMP3(final ChatForumInfo doc, final ViewHolder holder, final String playing_id) {
        // The first holder seen for a voice id is kept, so that its bar can be reset when another
        // voice starts.
        if (playing_id != null) {
            if (id_seekBar.get(playing_id) == null) {
                id_seekBar.put(playing_id, holder);
            }
        }

        // Starting a different voice while one plays stops it and resets that row's bar and icon.
        if (voice_id != null && !voice_id.equals(playing_id)&&mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            ViewHolder temHolder = id_seekBar.get(voice_id);
            temHolder.audio_seekBar.setProgress(0);
            temHolder.icon_voice1.setImageResource(R.drawable.voice_triangle);
        }
        String isSended = doc.getIsSended();

        // An unsent own voice plays from the local path held in its message, with a null id.
        if (isSended != null && isSended.equals("0")) {
            playMusic(doc.getMessage(), null, holder);
        } else {
            if (voice_id == null) {
                voice_id = doc.getId();
            }
            playMusic(filePath_voice + playing_id + ".mp3", playing_id, holder);//mp3 file
        }

        // A new poller starts for this row after every play or pause toggle; it exits at once if
        // nothing is playing.
        thread = new Thread(new SeekBarThread(holder));
        thread.start();//seek and voice run
    }

    /**
     * A visible red dot means unread. It is hidden, the row's marker is set to "1" and saved, and
     * hava_red_circle turns on so that completion chains to the next unread voice.
     */
    private void cancelRedCircle(ChatForumInfo doc, ViewHolder holder) {
        if (holder.tv_circle_red.getVisibility() == View.VISIBLE) {
            hava_red_circle = true;
            holder.tv_circle_red.setVisibility(View.GONE);
            doc.setVdoThumbnail("1");//marks the voice as read
            try {
                chatForumInfoDao.update(doc);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } else {
            hava_red_circle = false;
        }
    }

    /**
     * Shows the name and the formatted size, then stores a DownloadFile in the row's tag for the
     * tap handler. The name is rebuilt with the lower-case extension, so "Report.PDF" becomes
     * "Report.pdf". A non-numeric size, a name without a dot or a bad date throws before the tag
     * is set.
     */
    private void setDownTypeFile(ChatForumInfo doc, String dateTime, RelativeLayout rl_file, TextView tv_filename_tem, TextView tv_filesize_tem, ProgressBar pb_progress_tem, String filename, String fileExt, ViewHolder holder) {
        try {
            tv_filename_tem.setText(filename);
            long int_fileSize = Long.parseLong(doc.getFilesize());//byte size
            String showFileSize = AndroidMethod.bytes2kb(int_fileSize);
            tv_filesize_tem.setText(showFileSize);
            DownloadFile dlFile = new DownloadFile();
            String timeStamp = DateUtil.date2TimeStamp(doc.getDateTime(), "yyyy-MM-dd HH:mm:ss");
            String fileNamePrefix = filename.substring(0, filename.lastIndexOf("."));
            String fileName = fileNamePrefix + "." + fileExt;
            dlFile.timeStamp = timeStamp;
            dlFile.fileName = fileName;
            dlFile.fileUrl =doc.getFile();
            dlFile.progressBar = pb_progress_tem ;
            dlFile.fileSize = Integer.parseInt(doc.getFilesize());
            holder.ll_all.setTag(dlFile);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Streams a video URL into DLTempFile and reports progress to handler. One VIDEO_STATE_UPDATE
     * is sent at the start, READY after more than 800 KiB, UPDATE after each further 400 KiB once
     * ready, and END when the byte count reaches the content length. Any exception deletes the
     * partial file.
     */
    private void playFromNet(DownloadFile obj, String url, int chatId) {
        obj.progressBar.setMax(100);

        File localFile = obj.DLTempFile;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL fileURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) fileURL.openConnection();
            // An existing temp file is recreated empty, so available() reads 0 and the Range
            // header asks for the file from byte 0.
            if (localFile.exists()) {
                localFile.delete();
                localFile.createNewFile();
            }
            fos = new FileOutputStream(localFile, true);
            obj.totalKbRead = new FileInputStream(localFile).available();
            conn.setRequestProperty("User-Agent", "NetFox");
            conn.setRequestProperty("RANGE", "bytes=" + obj.totalKbRead + "-");
            is = conn.getInputStream();
            if (is == null) {
                return;
            }

            obj.mediaLength = conn.getContentLength();

            byte[] buffer = new byte[4096];

            Message finishMessage = new Message();
            finishMessage.obj = obj;
            finishMessage.what = VIDEO_STATE_UPDATE;
            handler.sendMessage(finishMessage);
            int temp = 0;
            int lastBufferSize = 0;
            while (true) {
                temp = is.read(buffer);

                // The loop also stops when the caller sets isstoped.
                if (temp == -1 || obj.isstoped) {
                    break;
                }
                try {
                    fos.write(buffer, 0, temp);

                    obj.totalKbRead += temp;
                } catch (Exception e) {
                }
                if (!obj.isready) {
                    if (obj.totalKbRead - lastBufferSize > READY_BUFF) {
                        lastBufferSize = obj.totalKbRead;
                        Message readyMessage = new Message();
                        readyMessage.what = CACHE_VIDEO_READY;
                        readyMessage.obj = obj;
                        handler.sendMessage(readyMessage);
                    }
                } else {
                    if (obj.totalKbRead - lastBufferSize > CACHE_BUFF) {
                        lastBufferSize = obj.totalKbRead;
                        Message cacheUpdateMessage = new Message();
                        cacheUpdateMessage.what = CACHE_VIDEO_UPDATE;
                        cacheUpdateMessage.obj = obj;
                        handler.sendMessage(cacheUpdateMessage);
                    }
                }

                if (obj.totalKbRead == obj.mediaLength) {
                    Message endMessage = new Message();
                    endMessage.what = CACHE_VIDEO_END;
                    endMessage.obj = obj;
                    handler.sendMessage(endMessage);
                }
            }

        } catch (Exception e) {

            try {
                if (localFile.exists()) localFile.delete();

            } catch (Throwable e1) {
                throw e1;
            }
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Runs download progress on the main thread. READY marks the file playable and opens it if the
     * video is idle. UPDATE and END only reopen after an error. VIDEO_STATE_UPDATE sets the
     * buffered percentage and re-posts itself every second.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            DownloadFile obj = (DownloadFile) msg.obj;

            VideoView videoView = obj.videoView;

            String path = obj.fullFilePath;

            switch (msg.what) {

                case CACHE_VIDEO_READY:
                    obj.isready = true;
                    if (obj.DLTempFile.exists()) {

                        obj.iv_video.setVisibility(View.GONE);
                        obj.iv_videoPlay.setVisibility(View.GONE);
                        String localName = obj.DLTempFile.getAbsolutePath();
                        if (!videoView.isPlaying()) {
                            openVideoInVideoView(videoView, path, obj);
                        }
                    }
                    break;

                case CACHE_VIDEO_UPDATE:
                    if (obj.iserror) {
                        if (obj.DLTempFile.exists()) {

                            obj.iv_video.setVisibility(View.GONE);
                            obj.iv_videoPlay.setVisibility(View.GONE);
                            String localName = obj.DLTempFile.getAbsolutePath();
                            if (!videoView.isPlaying()) {
                                openVideoInVideoView(videoView, path, obj);
                            }
                        }
                        obj.iserror = false;
                    }
                    break;

                case CACHE_VIDEO_END:
                    obj.progressBar.setVisibility(View.INVISIBLE);

                    if (obj.iserror) {
                        if (obj.DLTempFile.exists()) {

                            obj.iv_video.setVisibility(View.GONE);
                            obj.iv_videoPlay.setVisibility(View.GONE);
                            String localName = obj.DLTempFile.getAbsolutePath();
                            if (!videoView.isPlaying()) {
                                openVideoInVideoView(videoView, path, obj);
                            }
                        }

                        obj.iserror = false;
                    }
                    break;

                case VIDEO_STATE_UPDATE:
                    // Buffered percentage: for example, 2,000,000 of 8,000,000 bytes gives 25.
                    obj.downper = obj.totalKbRead * 100.0 / obj.mediaLength * 1.0;
                    obj.progressBar.setSecondaryProgress((int) obj.downper);

                    if (videoView.isPlaying()) {
                        // One is added to the duration so the percentage never divides by zero.
                        obj.VideoDuraton = videoView.getDuration() + 1;
                        obj.curPosition = videoView.getCurrentPosition();
                        obj.playper = obj.curPosition * 100.0 / obj.VideoDuraton * 1.0;
                        int sec = obj.curPosition / 1000;
                        int min = sec / 60;
                        int hour = min / 60;
                        sec = sec % 60;
                        min = min % 60;
                    }

                    Message readyMessage = new Message();
                    readyMessage.what = VIDEO_STATE_UPDATE;
                    readyMessage.obj = obj;
                    handler.sendMessageDelayed(readyMessage, 1000);

                    break;

                case SEEKBAR_STOPTOUCH:

                    if (obj.DLTempFile.exists()) {

                        obj.iv_video.setVisibility(View.GONE);
                        obj.iv_videoPlay.setVisibility(View.GONE);
                        String localName = obj.DLTempFile.getAbsolutePath();
                        if (!videoView.isPlaying()) {
                            openVideoInVideoView(videoView, path, obj);
                        }
                    }

                    break;

            }
        }
    };

    /**
     * Sets up the view only when hm_videoView has no entry for this chat id: no controller, loop
     * on completion, and on prepare hide the thumbnail and mute. Playback starts only if the file
     * exists.
     */
    private void openVideoInVideoView(VideoView mVideoView, String vedioPath, DownloadFile downFile) {
        String id = String.valueOf(downFile.chat_id);
        File file_vedioPath = new File(vedioPath);

        if (hm_videoView.get(id) == null) {

            MediaController mediaController = new MediaController(ctx) {

            };
            MyVideoView temMyVideoView = (MyVideoView) downFile.videoView;
            mVideoView.setMediaController(null);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.requestFocus();
            mVideoView.setVideoURI(Uri.parse(vedioPath));

            mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//restart the video when it completes
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mVideoView.seekTo(0);
                    if (file_vedioPath.exists()) {
                        mVideoView.start();
                    }
                }
            });
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                public void onPrepared(MediaPlayer arg0) {
                    try {
                        int chat_id = downFile.chat_id;
                        downFile.doc.isplayed = true;
                        downFile.iv_video.setVisibility(View.GONE);

                        downFile.iv_videoPlay.setVisibility(View.GONE);

                        temMyVideoView.mediaPlayer = arg0;
                        temMyVideoView.mute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (file_vedioPath.exists()) {
            mVideoView.start();
        }
    }

    /**
     * Height-to-width ratio of the picture, for example 800x600 gives 0.75; when either size is
     * missing it is 1.0.
     */
    private float initSize(ChatForumInfo doc) {
        String w = doc.getImageW();
        String h = doc.getImageH();
        float size = 1.0f;
        if (w != null && h != null) {
            int wLength = Integer.parseInt(w);
            int hLength = Integer.parseInt(h);
            size = hLength * 1.0f / wLength;

        }
        return size;
    }

    /**
     * Width is 40% of the screen and height is width times the ratio; at 1080 px with 0.75 that is
     * 432 x 324.
     */
    private void setImageSize(ImageView iv, float size) {

        ViewGroup.LayoutParams vl = iv.getLayoutParams();
        int width = CommonField.deviceWidth * 40 / 100;

        vl.height = (int) (width * size);
        vl.width = width;

        iv.setLayoutParams(vl);

    }

    private void setPicFromSDUrl(ChatForumInfo doc, ImageView iv_view) {
        String picPath = doc.getFile();

        setImageSize(iv_view, 1);
        imageLoader.displayImage("file:///" + picPath, iv_view, options, null, null);

    }

    /**
     * Underlines the whole text and colors it blue.
     */
    private SpannableString getClickableSpan(SpannableString spa) {
        //Set Style
        spa.setSpan(new UnderlineSpan(), 0, spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //Set Style Color
        spa.setSpan(new ForegroundColorSpan(Color.BLUE), 0, spa.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spa;
    }

    /**
     * Runs the bracket scan only when the text contains "]".
     */
    private String changeMsg(String msg_change_tem) {
        String msg_change = msg_change_tem;

        if (msg_change_tem != null && msg_change_tem.contains("]")) {
            msg_change = changeStr(msg_change_tem);
        }

        return msg_change;
    }

    // replaces the bracketed expression names with their mapped names
    private String changeStr(String str) {

        // Scans characters while building a candidate "[...]". A '[' always starts a new
        // candidate, so "[a[smile]" yields the candidate "[smile]". When the candidate is a known
        // expression name, each earlier occurrence of it in the output is replaced with the mapped
        // name at the same index.
        char[] arr = str.toCharArray();
        String result = "";
        String exp_Str = "";

        int flag = 0;

        boolean isfirstEnd = false;
        for (char c : arr) {
            if (c == '[') {
                if (flag == 1) {
                    exp_Str = "";
                }
                if (!isfirstEnd) {
                    exp_Str = "";
                    flag = 1;
                } else {
                    flag = 0;
                }

            }

            if (c == ']') {
                if (flag == 1) {
                    isfirstEnd = true;
                } else {
                    isfirstEnd = false;
                }
            }
            exp_Str = exp_Str + c;
            result = result + c;

            if (flag == 1 && isfirstEnd) {
                boolean hava_Exp = arryContains(Expressions.expressionImgNames_chinese, exp_Str);

                if (hava_Exp) {
                    int index = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, exp_Str);
                    String key1 = exp_Str.replace("[", "").replace("]", "");
                    result = result.replaceAll("\\[" + key1 + "\\]", Expressions.expressionImgNames_fChinese[index]);
                }
                flag=0;
                isfirstEnd=false;
                exp_Str = "";
            }

        }
        return result;

    }

    /**
     * Exact, case-sensitive match against the array.
     */
    public static boolean arryContains(String[] arr, String targetValue) {
        return Arrays.asList(arr).contains(targetValue);
    }

    /**
     * Enters selection mode with the long-pressed row as number 1, after clearing any earlier
     * selection. ctx must be a ChatActivity, and doc_moreSelect must have been set by a long
     * press.
     */
    public void clickMoreSelect() {

        list_checked.clear();
        if(!hashMap_item.isEmpty()){
            hashMap_item.clear();
        }
        checked_index = 0;
        if (CommonField.chatFragment != null)
            CommonField.chatFragment.clickCheckboxShowLight("0",null);
        checkbox_flag = "1";

        doc_moreSelect.setChecked_flag("1");
        checked_index++;
        doc_moreSelect.setSelected_index(checked_index + "");
        list_checked.add(doc_moreSelect);
        hashMap_item.put(doc_moreSelect.getId(), doc_moreSelect);
        notifyDataSetChanged();
        ((ChatActivity) ctx).hiddenShow();
        if (CommonField.chatFragment != null)
            CommonField.chatFragment.ShowMoreSelect();

        if(CommonField.chatFragment!= null){
            CommonField.chatFragment.clickCheckboxShowLight("1",list_checked);
        }

    }

    /**
     * Opens the forwarding screen with a one-item list under "list_checked".
     */
    private void forwardGo(String flag, ChatForumInfo doc) {
        Intent intent_forward = new Intent();
        intent_forward.setClass(ctx, Forwarding2Activity.class);

        List<ChatForumInfo> list = new ArrayList<>();
        list.add(doc);
        Bundle bundle = new Bundle();
        bundle.putSerializable("list_checked", (Serializable) list);
        intent_forward.putExtras(bundle);
        ctx.startActivity(intent_forward);
    }

    /**
     * Searches from the newest row backwards; the info is stored only when the id is in docs and
     * the map exists. The list is redrawn in every case.
     */
    public void refreshHavaReadedCount(String chat_id, ItemMembers itemMembers) {

        for (int a = docs.size() - 1; a > -1; a--) {
            String id = docs.get(a).getId();
            if (chat_id.equals(id)) {
                try {
                    if(hashMap_chat!= null)
                        hashMap_chat.put(chat_id,itemMembers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Formats the time since a "yyyy-MM-dd HH:mm:ss" time as months (30-day blocks), days, hours,
     * minutes or "just". For example 90 minutes gives "1" plus the hours label, and 45 days gives
     * "1" plus the months label. A difference of 0 or less returns null. It uses the static ctx,
     * so an adapter must exist first.
     */
    public static String getTime(String time) throws Exception {

        String resultStr = null;

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Formatting and parsing now drops the milliseconds, so both times are compared at whole
        // seconds.
        Date curDate = format.parse(format.format(new Date()));

        Date pastDate = format.parse(time);

        long diff = curDate.getTime() - pastDate.getTime();
        long m_tem = diff / (1000 * 60);
        long d = m_tem / (60 * 24);
        long m = d / 30;
        long h = (m_tem / 60) - (d * 24);
        long min = (m_tem - (d * 24 * 60) - (h * 60));
        long s = ((diff / 1000) - (d * 24 * 60 * 60) - (h * 60 * 60) - (60 * min));

        if (m > 0) {
            resultStr = m + ctx.getString(R.string.Months_ago);
        } else if (m == 0 && d > 0) {
            resultStr = d + ctx.getString(R.string.Days_ago);
        } else if (m == 0 && d == 0 && h > 0) {
            resultStr = h + ctx.getString(R.string.Hours_ago);
        } else if (m == 0 && d == 0 && h == 0 && min > 0) {
            resultStr = min + ctx.getString(R.string.Minutes_ago);
        } else if (m == 0 && d == 0 && h == 0 && min == 0 && s > 0) {
            resultStr = ctx.getString(R.string.Just);

        }
        return resultStr;

    }

    /**
     * True after playMusic paused the player; the next call resumes at time instead of reloading.
     */
    private boolean is_stop;
    private String endpoint;

    /**
     * Three-way toggle on the shared player: pause and save the position when playing; resume when
     * paused; otherwise reset, load the file, prepare it synchronously, start, and seek to the
     * bar's current value so an earlier drag is kept. Any error clears play_id.
     */
    private void playMusic(String filePath, String voice_id, final ViewHolder holder) {
        try {
            if (mMediaPlayer.isPlaying()) {
                time = mMediaPlayer.getCurrentPosition();
                mMediaPlayer.pause();
                holder.icon_voice1.setImageResource(R.drawable.voice_triangle);
                is_stop = true;
            } else {
                if (is_stop) {
                    mMediaPlayer.start();
                    mMediaPlayer.seekTo(time);
                    holder.icon_voice1.setImageResource(R.drawable.voice_playing);
                    is_stop = false;
                } else {
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(filePath);
                    mMediaPlayer.prepare();
                    mMediaPlayer.start();
                    this.voice_id = voice_id;
                    holder.audio_seekBar.setMax(mMediaPlayer.getDuration());
                    holder.icon_voice1.setImageResource(R.drawable.voice_playing);

                    mMediaPlayer.seekTo(holder.audio_seekBar.getProgress());
                }
            }

            // Set on each call, so the row played last owns the completion callback.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    holder.audio_seekBar.setProgress(0);
                    holder.icon_voice1.setImageResource(R.drawable.voice_triangle);

                    if (CommonField.chatActivity != null) {
                        CommonField.chatActivity.darkEnable = false;
                    }

                    if (hava_red_circle) {// continue with the next unread voice from other users
                        try {
                            // Finds the next unread voice from another user in this conversation,
                            // with an id above voice_id and in ascending id order. When that row
                            // is in docs, the list scrolls to it over 300 ms and play_id is set,
                            // so setVoiceBubble plays it when the row is bound.
                            ChatForumInfo docBean = chatForumInfoDao.queryBuilder().orderBy("id", true).where().eq("docId", docId)
                                    .and().gt("id", ChatForumArrayAdapter.this.voice_id).and().eq("mime", "audio/mpeg").and().ne("userid", id_adapter).and().isNull("vdoThumbnail").queryForFirst();
                            if (docBean != null) {
                                for (int i = 0; i < docs.size(); i++) {
                                    if (docBean.getId().equals(docs.get(i).getId())) {
                                        notifyDataSetChanged();

                                        listView.smoothScrollToPositionFromTop(i, 0, 60 * 5);
                                        play_id =docBean.getId();

                                    }

                                }

                            } else {//not find
                                play_id = null;

                            }

                        } catch (SQLException e) {
                            play_id = null;
                            e.printStackTrace();
                        }
                    }

                }

            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer arg0) {
                    holder.icon_voice1.setImageResource(R.drawable.voice_playing);
                    holder.audio_seekBar.setProgress(0);
                    if (CommonField.chatActivity != null) {
                        CommonField.chatActivity.darkEnable = true;
                    }
                }
            });

        } catch (Exception e) {
            play_id = null;
            e.printStackTrace();
        }
    }

    /**
     * Opens the sender's news list in a new task and hands the current ChatActivity to it through
     * a static field.
     */
    private void goBodyInfoNewsList(String userid, ChatForumInfo doc) {

        Intent intent = new Intent();
        intent.putExtra("from", "Chat");
        intent.putExtra("name", doc.getUsername());//publisher name

        intent.putExtra("user_id", userid);
        intent.putExtra("user_icon", doc.getUserIcon());
        intent.putExtra("openNew", true);
        intent.setClass(activity, NewsListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        NewsListActivity.chatActivity = (ChatActivity) ctx;
        activity.startActivity(intent);
    }

    /**
     * Loads a picture with a spinner that shows percent progress; for example 30,000 of 120,000
     * bytes shows 25. A failure shows "expired" for expired rows and "failed" otherwise.
     */
    public void setImageLoadingListener(ImageLoader imageLoader,String url, ImageView imageView, final ProgressBar progressBar,final TextView tv_tip,boolean isExpired) {

        imageLoader.displayImage(url, imageView, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                tv_tip.setText("");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);
                progressBar.setProgress(0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                if(isExpired){
                    tv_tip.setText(ctx.getString(R.string.expired));
                }else{
                    tv_tip.setText(ctx.getString(R.string.Failed));
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                tv_tip.setText("");
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                progressBar.setProgress(current * 100 / total);
            }
        });
    }

    /**
     * Drops the cached video thumbnails and video views.
     */
    public void clearHash() {
        hm_videoItem.clear();
        hm_videoView.clear();
    }

    // turns face codes into animated gif spans, falling back to png images
    private SpannableStringBuilder handler(final TextView gifTextView, String content) {
        // The regex matches "f000" to "f099" and "f100" to "f107", for example "f012" or "f105".
        // Each match gets an animated gif span from the assets. If the gif cannot be opened, the
        // png is scaled to faceSize dp, cached by code in CommonField and used instead.
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        String regex = "f0[0-9]{2}|f10[0-7]";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(content);
        while (m.find()) {
            String tempText = m.group();
            try {
                String gifPath = "face/gif/" + tempText + ".gif";
                InputStream is = ctx.getAssets().open(gifPath);
                sb.setSpan(new AnimatedImageSpan(new AnimatedGifDrawable(ctx, is, new AnimatedGifDrawable.UpdateListener() {
                    @Override
                    public void update() {
                        gifTextView.postInvalidate();
                    }
                }, tempText)), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                is.close();
            } catch (Exception e) {
                String pngPath = "face/png/" + tempText + ".png";
                try {
                    Bitmap bitmap;
                    if (CommonField.hashMap_bitmap.get(tempText) != null) {
                        bitmap = CommonField.hashMap_bitmap.get(tempText);
                    } else {
                        int faceSize = AndroidMethod.dip2px(ctx, CommonField.faceSize);
                        InputStream png = ctx.getAssets().open(pngPath);
                        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeStream(png), faceSize, faceSize, true);
                        png.close();
                        CommonField.hashMap_bitmap.put(tempText, bitmap);
                    }
                    sb.setSpan(new ImageSpan(ctx, bitmap), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                e.printStackTrace();
            }
        }
        return sb;
    }

    /**
     * After the task image is saved, closes the wait dialog and opens the task editor with the
     * updated row.
     */
    Handler handler_task = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ChatForumInfo messageInfo2 = (ChatForumInfo) msg.obj;
            switch (msg.what) {
                case TASK_IMAGE://task create

                    ChatActivity.waitDialog.stopProgressDialog();
                    Intent intent_task = new Intent(ctx, IssueWorkActivity.class);
                    intent_task.putExtra("chatForumInfoItem", messageInfo2);
                    intent_task.putExtra("appId", appid);

                    ctx.startActivity(intent_task);

                    break;


            }

        }

    };

    /**
     * Downloads the row's file over HTTP, saves it under "hmc/task/image/", stores that path in
     * the row's img and posts TASK_IMAGE. A response other than 200 posts nothing.
     */
    public class MyThread implements Runnable {//downloads the image for a task
        private ChatForumInfo messageInfo;

        public MyThread(ChatForumInfo messageInfo1) {
            super();
            this.messageInfo = messageInfo1;
        }

        @Override
        public void run() {

            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(messageInfo.getFile());
            Bitmap bitmap = null;

            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                    byte[] datas = EntityUtils.toByteArray(response.getEntity());
                    bitmap = BitmapFactory.decodeByteArray(datas, 0, datas.length);
                    String filepath = AndroidMethod.writeBitmapToSD(bitmap, "hmc/task/image/");
                    AndroidMethod.clearBmpMemory(bitmap);

                    messageInfo.setImg(filepath);

                    Message msg = Message.obtain();
                    msg.obj = messageInfo;
                    msg.what = TASK_IMAGE;
                    handler_task.sendMessage(msg);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Views of one inflated row, plus the watcher attached to ai_msg_text so that it can be
     * removed when the holder is reused.
     */
    final class ViewHolder {
        public ImageView failure_icon, refresh_progress;
        public RoundImageView rv_icon;
        public TextView message_mapaddress;
        public ImageView icon, icon_map, icon_voice1;
        public LinearLayout layout_pic, ll_loadingPic, layout_file, ll_voice, layout_voice, linner_time, ll_answer;
        public LinearLayout layout_text, layout_share;
        public RelativeLayout rl_layout_video, rl_file;
        public ImageView iv_image, iv_video, iv_videoPlay;
        public TextView tv_filename, tv_filesize, tv_tip;
        public ProgressBar pb_progress, pb_progress_video, pb_loadingPic, pb_voice;
        public LinearLayout message_text_mapaddress, ll_name, left_headIcon;
        public TextView tv_message, tv_left_line_red;
        public TextView message_time;
        public CusTextView message_text;
        public PrinterTextView ai_msg_text;
        public TextWatcher ai_watcher;
        public LinearLayout message_text_image;
        public TextView new_name, share_domain, new_sharetitle;
        public TextView share_content;
        public ImageView share_pic;
        public LinearLayout layout_video;
        public LinearLayout linner_finishTalk, linner_adddel, linner_chat;
        public TextView message_text_adddel, msg_add_time;
        public TextView message_texttime, message_textCloseUsername;
        public TextView pic_task_count, pic_hava_read_count, share_tv;
        public RatingBar score_ratingBar;

        public SeekBar audio_seekBar;
        public LinearLayout ll_share_inner;
        public LinearLayout ll_pic_task_count;
        public LinearLayout ll_pic_hava_read_count;
        public LinearLayout message_text_linner1;
        public TextView share_task_title;
        public MyGridView bot_gridview, ai_gridview;

        public RelativeLayout rv_checkbox;
        public CheckBox ch_delete;
        public TextView tv_curse;
        public TextView tv_circle_red;
        public LinearLayout ll_all;

        public View ll_rp_text;
        public LinearLayout ll_reply;
        public ImageView iv_reply;
        public TextView tv_reply_name;
        public TextView tv_reply_content;
        public ImageView iv_videoPlay_reply;

        public RelativeLayout ll_iv_reply;

        public ImageView im_map;
        public TextView tv_time;

        public LinearLayout ll_ding;
        public ImageView iv_ding;
        public ImageView iv_rp;

        public TextView tv_progress_type;
        public ImageView iv_ai_progress;
    }

    /**
     * Video views by chat id; openVideoInVideoView only sets up a view when there is no entry for
     * its id.
     */
    private HashMap<String, VideoView> hm_videoView = new HashMap<>();
    /**
     * Holder for each voice id, used to reset the previous row's bar and icon when another voice
     * starts.
     */
    private HashMap<String, ViewHolder> id_seekBar = new HashMap<>();
    /**
     * Video thumbnails by chat id or temp id, filled by GetVideoThumbAsync and emptied by
     * clearHash.
     */
    public HashMap<String, Bitmap> hm_videoItem = new HashMap<>();
    /**
     * When it equals "DONE", long presses no longer open the message menu.
     */
    private String customer_flag;
    private HashMap<String, String> downloadingPath = new HashMap<>();

    /**
     * Makes a 240x240 thumbnail of a local video in the background. On the main thread it sets the
     * result on the view it was given and caches it by id; a failure caches null.
     */
    class GetVideoThumbAsync extends AsyncTask<String, String, Bitmap> {
        public String id;
        private Bitmap bitmap;
        public String url;
        public ImageView imageView;

        public GetVideoThumbAsync(ImageView imageView, String url, String id) {
            this.imageView = imageView;
            this.url = url;
            this.id = id;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                bitmap = myThumbnailUtils.createVideoThumbnail(url, 240, 240);
            } catch (Exception ex) {
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            imageView.setImageBitmap(result);
            hm_videoItem.put(id, result);
        }

    }


}
