/*
 * Shows one announcement with its comment thread and lets the user comment, like, share, send
 * media and change their own task status on it. onCreate reads the session from SessionManager,
 * builds a Retrofit WPService for the session's domain and places PlaceholderFragment in the
 * container. When the "flag" extra names a caller that passes only a docId, the activity first
 * fetches that announcement, sizes its images, caches its comments in the NewsFeedback table
 * through ORMLite, and then asks the fragment to build its headers. The fragment reaches the
 * activity through static fields (context, restService, sessionId, id_user, the label DAOs), and
 * the current announcement and list row travel through CommonField, so onCreate must run before
 * any fragment code. Text comments go out through Retrofit calls that end in getNewsFeedForum
 * rewriting the cache and rebuilding the list; files go out through multipart uploads in
 * AsyncTasks, and results reach other screens through static DoneListener fields.
 */
package com.garrania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.brirovex.bean.ImageBean;
import com.draberex.activity.SendFileActivity;
import com.j256.ormlite.dao.Dao;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dorrilix.ui.PhotoSelectActivity;
import com.garrania.LoginActivity;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.BaseYSJActivity;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.chatnew.db.LabelInfo;
import com.garrania.chatnew.db.LabelInfoSys;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.TagsSetObjectRequest;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.activity.EnterTextActivity;
import com.garrania.newsmain.adapter.AnnouncementFeedBackAdapter;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.newsmain.bean.TheImage;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.video.PermissionConstants;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import com.draberex.bean.FileBean;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.j256.ormlite.stmt.QueryBuilder;
import com.lidroid.xutils.http.client.multipart.content.FileBody;
import com.lidroid.xutils.http.client.multipart.content.StringBody;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.FileUtils;
import com.garrania.common.MyGridView;
import com.garrania.fileupinfo.AndroidMultiPartEntity;
import com.garrania.fileupinfo.Config;
import com.garrania.inter_face.DoneListener;
import com.garrania.inter_face.SegmentViewListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.myaddress.SendEntity;
import com.garrania.newsmain.adapter.AnnouncementListAdapterGV;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Collections;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import retrofit.Callback;
import android.content.ClipboardManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.widget.ProgressBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.garrania.ImagePagerActivityNew;
import com.garrania.chatfragment.AtBodyAtSendPic.AtEdittext;
import com.garrania.common.RoundImageView;
import com.garrania.custom.FlowLayout;
import com.garrania.issuenews.activity.IssueNewsActivity;
import com.garrania.matter.adapter.MatterUserAnnouncementAdapter;
import com.garrania.model.GetChatForumCommentResult;
import com.garrania.news.view.NewsListSegmentView;
import com.garrania.newsmain.TodoBottomPopupWindow;
import com.garrania.newsmain.activity.NewsLikeListActivity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review_new;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_like;
import com.garrania.newsmain.adapter.NewsSimpleAdapter_share;
import com.garrania.ormlite.news.IssueInfo;
import com.garrania.work.bean.Member;
import com.garrania.newsmain.fragment.AnnouncementListFragment;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import com.brirovex.MyIMGEditActivity;
import com.garrania.Expressions;
import com.garrania.chatfragment.AtTaskList2Activity;
import com.garrania.newsmain.adapter.NewsFeedbackAdapter_review;
import com.garrania.newsmain.adapter.NewsSimpleAdapter;
import com.garrania.send.SelectTargetActivity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.PagerAdapter;
import com.garrania.common.Base64Coder;
import com.garrania.common.CalendarUtil;
import com.garrania.common.InputTools;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.matter.adapter.MatterAdapter;
import com.garrania.news.bean.AddComment;
import com.garrania.rest.CommentRequest;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.entity.ForumnoteActionRequest;
import com.garrania.entity.ForumnoteActionResult;
import com.garrania.model.GetChatForumCommentRequest;
import com.garrania.newsmain.activity.NewsListActivity;
import com.bumptech.glide.Glide;
import com.garrania.collect.util.CollectUtil;
import com.garrania.mainbottom.ItemType;
import com.garrania.model.NewsFeedSetLikeRequest;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import android.widget.BaseAdapter;
import com.garrania.BottomSendActivity;
import com.garrania.PublicBean;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import java.util.Arrays;
import com.garrania.ChatActivity;
import com.garrania.common.animate.gif.AnimatedGifDrawable;
import com.garrania.common.animate.gif.AnimatedImageSpan;
import com.garrania.dialog.DialogQr;
import com.garrania.dialog.DialogQrInfo;
import com.garrania.merchantspush.activity.BusinessActivity;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Hosts PlaceholderFragment; context is kept in a static field so the fragment's listeners can
 * start activities and reach system services.
 *
 * Hosts the announcement detail fragment. The static context field is what the fragment's
 * listeners use to start map and menu screens.
 */
public class AnnouncementActivity extends BaseYSJActivity implements View.OnLayoutChangeListener {

    /**
     * Simple class name, sent as the "from" extra and as the source argument of jobDone calls, so
     * receivers can tell that a result came from this screen.
     */
    public final static String TAG = AnnouncementActivity.class.getSimpleName();
    /**
     * Assigned the application context in onCreate, not the activity itself. Nested fragment code
     * uses it for toasts, string resources, database helpers, asset reads and for starting
     * activities.
     */
    public static Context context;
    /**
     * Retrofit service built in onCreate for the session's Domain, or for CommonField.endpoint
     * when none is stored. It is static so tagsSetObject and the fragment's task-status calls
     * (setDocTask, accepted, complete, refused) can use it without an instance.
     */
    private static WPService restService;
    /**
     * Session token from SessionManager. When it is null, onCreate sends the user to LoginActivity
     * and builds neither the service nor the fragment.
     */
    private static String sessionId;
    /**
     * Current user's id. The fragment compares it with member ids to find the user's own entry in
     * an announcement's members and tagMembers.
     */
    public static String id_user;
    /**
     * Fragment created by the most recent newPlaceholderFragment call. onActivityResult,
     * onKeyDown, dispatchTouchEvent and the upload callbacks all reach the fragment's views and
     * methods through it.
     */
    public static PlaceholderFragment placeholderFragment;
    /**
     * Rows read once with queryForAll in onCreate; the list is kept but only the DAO is queried
     * again later.
     */
    private static List<LabelInfo> labelInfoList = null;
    /**
     * Static so the nested fragment can query labels by keywordcaption while building tag chips in
     * pushToTagList.
     */
    private static Dao<LabelInfo, Integer> labelInfoDao;
    private static List<LabelInfoSys> labelInfoSysList = null;
    private static Dao<LabelInfoSys, Integer> labelInfoSysDao;
    /**
     * When set, a successful upload stops this picker's wait dialog and finishes it.
     */
    public PhotoSelectActivity photoSelectActivity;
    /**
     * Set up by initImageLoader; ImageLoader is a process-wide singleton, so the fragment's
     * getInstance call returns this same object.
     */
    public ImageLoader imageLoader;
    public DisplayImageOptions options;
    private ImageLoaderConfiguration configuration;
    /**
     * Size chosen for the first image of the item being prepared. getContainerScale and
     * getNewsListImageViewScale overwrite it, and addToPushItemImages reads it for every element
     * of that item.
     */
    public MyScale scale;
    /**
     * Result holder for the older GetNewsFeedListResult sizing path; makeMyScale writes it and the
     * view-based getNewsListImageViewScale returns it.
     */
    private MyScale myScale;
    /**
     * DAO for the NewsFeedback table that caches each document's comments and replies.
     */
    private Dao<NewsFeedback, Integer> stuDao;
    /**
     * Top-level comments of the document last passed to getDbItems, each with its replies in
     * subChatList. deleteDbItems briefly reuses it for the rows it deletes.
     */
    private List<NewsFeedback> db_items;

    private View theView;
    private EditText editText_search;
    private ImageView actionbar_imageView_message, actionbar_imageView_search, actionbar_imageView_divide;

    private String endpoint;
    private SessionManager session;
    private String loginName;
    private String publishName;
    public String headIcon;

    /**
     * Index in images of the next picture to upload. It counts down, so the reversed list is sent
     * one file at a time starting from its last index.
     */
    private int sendpic_count;
    public static PlaceholderFragment newsActivityFragment;
    /**
     * Request code for EnterTextActivity. The fragment starts that screen through the activity, so
     * the result arrives in this class's onActivityResult.
     */
    public final static int ENTER_REVIEW_NEWS = 20;
    public final static int SHARE_NEWS = 21;
    /**
     * Replies of the comment last handled in getSubDbItems.
     */
    private List<NewsFeedback> sub_db_items;
    /**
     * The "flag" intent extra. Non-null tells the fragment not to build its header in
     * onCreateView, since the activity fetches the item and calls setListView itself.
     */
    public String flag = null;
    private WaitDialog waitDialog;
    private View mLoginStatusView;
    private View activityRootView;
    /**
     * Filled in onCreate from the display height; keyHeight is a third of it, for example 1920 px
     * gives 640.
     */
    private int screenHeight = 0;
    private int keyHeight = 0;
    /**
     * Item lists for this screen; initData fills newsListItemsTemp with every item it has
     * prepared, in server order.
     */
    public ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItems = new ArrayList<>();
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();
    public AnnouncementActivity announcementActivity;
    private int dp250;
    private int dp165;

    public static Boolean hasComment = false;
    ArrayList<ImageBean> images;

    /**
     * Raised once for every upload the server confirms.
     */
    private int send_flag = 0; // 0: no message sent; > 0: message sent

    /**
     * Reset to 0 in the fragment's onCreateView and raised after each successful forum load.
     */
    private static int showSoftNum = 0;

    private int listType = 0;

    /**
     * Order matters: DAOs, the image loader, session values, the service and the fragment are set
     * up before anything that reads them. The fragment's onCreateView reads the static fields
     * filled here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        super.onCreate(savedInstanceState);
        try {
            // A SQLException is only printed; creation continues without stopping.
            stuDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao11();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        announcementActivity = this;
        // Also published through CommonField so the fragment's file-send branch can call
        // sendFileMsg on this instance.
        CommonField.announcementActivity = this;
        setContentView(R.layout.activity_news);
        initImageLoader();

        try {
            labelInfoDao = DataBaseHelper.getDatabaseHelper(this).getStudentDao13();
            labelInfoSysDao = DataBaseHelper.getDatabaseHelper(this.context).getStudentDao14();

            // Both label tables are read in full on every creation of the activity.
            labelInfoList = labelInfoDao.queryForAll();
            labelInfoSysList = labelInfoSysDao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        activityRootView = findViewById(R.id.container);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
        // For example a 1920 px tall display gives keyHeight 640.
        keyHeight = screenHeight / 3;
        // One of three caller names here means only a docId came with the intent, and the
        // announcement must be fetched.
        flag = getIntent().getStringExtra("flag");
        waitDialog = new WaitDialog(this);

        session = new SessionManager(getApplicationContext());
        // Application context, so starting an activity through it requires FLAG_ACTIVITY_NEW_TASK,
        // which most starts in this document add.
        context = getApplicationContext();
        dp250 = AndroidMethod.dip2px(AnnouncementActivity.this, 250);
        dp165 = AndroidMethod.dip2px(this, 165);
        setActionBar();

        // The session's stored Domain wins; CommonField.endpoint is used only when no domain is
        // stored.
        endpoint = session.getUserDetails().get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = session.getUserDetails().get("SessionId");
        loginName = session.getUserDetails().get("USERNAME");
        publishName = session.getUserDetails().get("Publishedname");
        headIcon = session.getUserDetails().get("ICON");
        id_user = session.getUserDetails().get("IdUser");

        // Without a session the user is sent to log in and this screen closes; no service or
        // fragment is created, though the two calls after this block still run.
        if (sessionId == null) {
            Intent intent = new Intent();
            intent.setClass(AnnouncementActivity.this, LoginActivity.class);
            startActivity(intent);
            AnnouncementActivity.this.finish();
        } else {
            // LogLevel.NONE logs no headers or bodies of any request or response.
            RestAdapter restAdapter2 = new RestAdapter.Builder().setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint).build();
            restService = restAdapter2.create(WPService.class);
            // Must follow the service creation: the fragment stores restService, sessionId,
            // headIcon, publishName and id_user when it is constructed.
            newPlaceholderFragment();

            // These callers pass only a docId, so the item is loaded from the server with request
            // type "docIds". Other callers have CommonField.thisAnnouncement set before starting
            // this screen, and the fragment builds its header from that.
            if (flag != null && (flag.equals("SystemNewsActivity") || flag.equals("Notification") || flag.equals("NewsHistoryListActivity"))) {
                String docId = getIntent().getStringExtra("docId");
                getNewsMessage("docIds", docId);
            }
        }
        AndroidMethod.refreshChatNewFragment();
        // Checks the shared permission list with request code 10; its outcome is not used here.
        PermissionTest.isPermissionsAllGranted(this, PermissionConstants.permArray_all, 10);
    }

    /**
     * Re-points the static listeners of the menu and file-sending screens at the current fragment
     * on every resume, so their results reach this screen's fragment.
     */
    @Override
    protected void onResume() {

        super.onResume();
        activityRootView.addOnLayoutChangeListener(this);
        AnnounceListMenuActivity.doneListener = placeholderFragment;
        // Removes the system notification for the docId this screen was opened with, if one is
        // shown.
        clearNotificationIt();
        SendFileActivity.listener = (placeholderFragment);
    }

    /**
     * Sets up Universal Image Loader with a 20 MB memory cache (20 × 1024 × 1024 bytes) and a 100
     * MB disk cache. The display options skip the memory cache, keep images on disk, apply EXIF
     * rotation, decode to RGB_565 and downsample by an integer factor.
     */
    public void initImageLoader() {
        configuration = new ImageLoaderConfiguration.Builder(this).memoryCacheSize(20 * 1024 * 1024).discCacheSize(100 * 1024 * 1024).build();

        options = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        imageLoader = ImageLoader.getInstance();
        // ImageLoader is a singleton; once configured, later init calls without destroy keep the
        // first configuration, so the fragment's own init does not replace this one.
        imageLoader.init(configuration);
    }

    private void clearNotificationIt() {
        String docId = getIntent().getStringExtra("docId");
        // The notification id is the docId text followed by scopeid, parsed as one int. For
        // example, "12" and "5" give 125. Parsing only runs for a non-blank docId. A non-numeric
        // result, or one beyond int range, clears nothing.
        String notificationId = docId + CommonField.scopeid;
        if (docId != null && docId.trim().length() > 0) {
            try {
                AndroidMethod.clearNotificationById(this, Integer.parseInt(notificationId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inflates the shared custom action bar, sets the title string and makes the back area finish
     * the activity. The search field is only looked up and stored.
     */
    private void setActionBar() {
        actionBar = AndroidMethod.getActionBar(this, R.layout.actionbar_common2);
        TextView textView_title = (TextView) actionBar.getCustomView().findViewById(R.id.textView_title);
        textView_title.setText(getString(R.string.newest_news_content));
        this.editText_search = (EditText) actionBar.getCustomView().findViewById(R.id.textView_search);
        final LinearLayout back_actionBar = (LinearLayout) actionBar.getCustomView().findViewById(R.id.back_actionBar);
        back_actionBar.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  finish();
                                              }
                                          }
        );

        actionBar.getCustomView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
            }
        });
    }


    /**
     * Creates the fragment with the session values, hands it the activity's flag and wait dialog,
     * and replaces the container's content with it. A failed commit, such as one attempted after
     * state was saved, is caught and printed.
     */
    private void newPlaceholderFragment() {

        placeholderFragment = new PlaceholderFragment(restService, sessionId, headIcon, publishName, id_user);

        // This value is replaced in the fragment's onCreateView by the intent's "from" extra.
        placeholderFragment.from = this.flag;
        placeholderFragment.setWaitDialog(waitDialog);
        try {
            getFragmentManager().beginTransaction().replace(R.id.container, placeholderFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears the static listeners that point at the fragment, so those classes stop holding it
     * once this screen is gone.
     */
    @Override
    protected void onDestroy() {
        AnnouncementFeedBackAdapter.doneListener = null;
        SendFileActivity.listener = null;
        super.onDestroy();
    }


    /**
     * Turns the comment entry screen's result into a comment. Text comes in the "result" extra; an
     * image, if any, comes Base64-encoded in EnterTextActivity.uploadBuffer. Text alone goes
     * through getAddComment_new, an image goes through getAddCommentUploadBuffer, and the buffer
     * is cleared afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String content = null;
        if (requestCode == ENTER_REVIEW_NEWS) {
            // data is null when the screen returns without an intent; the catch then leaves
            // content null and only the image path below can run.
            try {
                content = data.getStringExtra("result");
            } catch (Exception e) {
            }
            String buffer = EnterTextActivity.uploadBuffer;
            // finishBack marks an entry screen that was left without sending. It is reset and
            // nothing is posted; uploadBuffer is left untouched in that case.
            if (EnterTextActivity.finishBack) {
                EnterTextActivity.finishBack = false;
                return;
            }
            if (content != null) {
                // Whitespace-only text is posted as an empty comment.
                if (content.trim().length() == 0) content = "";

                if (buffer == null)
                    placeholderFragment.getAddComment_new(content, null);
                else {
                    // The three arguments go to the fragment method's forumnoteId, image data and
                    // crmk parameters in that order.
                    placeholderFragment.getAddCommentUploadBuffer(content, buffer, "images.jpeg");
                }
            } else {
                // No text but an image: the image is posted with an empty first argument.
                if (buffer != null)
                    placeholderFragment.getAddCommentUploadBuffer("", buffer, "images.jpeg");
            }
            EnterTextActivity.uploadBuffer = null;
        }
    }

    /**
     * Sends a tag assignment with the shared service and session. Neither callback acts on the
     * result.
     */
    public static void tagsSetObject(TagsSetObjectRequest tagsRequest) {
        System.out.println("\u53d1\u51faRest\u8bf7\u6c42");
        restService.tagsSetObject(sessionId, tagsRequest, new retrofit.Callback<BaseResult>() {

            @Override
            public void failure(RetrofitError error) {
            }

            @Override
            public void success(BaseResult baseResult, Response response) {
                if (baseResult != null && baseResult.isSuccess) {
                }
            }
        });
    }

    /**
     * Rebuilds item.images and item.elems from every collection of the item. Each element gets a
     * resized URL and a TheImage entry, marked "mp4" or "img". All elements reuse the scale
     * computed from the very first element, so when that scale is null no images are added.
     */
    private void addToPushItemImages(Bitmap bitmap, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        String scale_url = null;
        String url = null;
        TheImage theImage = null;

        try {
            // New lists each call, so calling this twice replaces the images instead of appending.
            item.images = new ArrayList<TheImage>();
            item.elems = new ArrayList<>();
            int sum = 0;
            // counts the elements over all collections
            int index = 0;
            AnnouncementsGet.AnnouncementsGetResult.Collection collection = null;

            Iterator<AnnouncementsGet.AnnouncementsGetResult.Collection> iterator = item.collections.iterator();
            while (iterator.hasNext()) {
                collection = iterator.next();

                // sum is the element count of the current collection and decides between
                // single-image and grid sizing. index keeps counting across collections, so only
                // the first element of the whole item triggers getContainerScale.
                sum = collection.elems.size();
                for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : collection.elems) {
                    index++;
                    url = elem.url;
                    item.elems.add(elem);

                    if (index == 1) {
                        scale = getContainerScale(item, sum, index, 0, elem);
                    }
                    if (scale != null) {
                        String mid = "";
                        String startString = "";
                        if (url.contains("sn=")) {
                            mid = url.substring(url.indexOf("sn=") + 3);
                        } else if (url.contains("id=")) {
                            mid = url.substring(url.indexOf("id=") + 3);
                        }
                        String baseUrl = this.endpoint.substring(0, this.endpoint.indexOf("/site/"));
                        if (url.contains("sn=")) {
                            startString = baseUrl + "/estores/Store/public/img/sn/";
                        } else if (url.contains("id=")) {
                            startString = baseUrl + "/estores/Store/public/img/id/";
                        }

                        // Stores the chosen display size on the item; getNewsListImageViewScale
                        // has already written the same values.
                        item.ivWidth = scale.width;
                        item.ivHeight = scale.height;

                        // Images get a server-resized URL built from the display size; the mode
                        // argument is 1 when the collection has one element and 3 when it has
                        // several. Elements with a video URL keep their original URL.
                        if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                            if (sum == 1) {
                                scale_url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 1, null);
                            } else {
                                scale_url = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                            }
                        } else {
                            scale_url = url;
                        }
                        elem.smallUrl = scale_url;


                        theImage = new TheImage();
                        theImage.bitmap = bitmap;
                        theImage.smallUrl = scale_url;

                        // A wfextension containing "mp4" marks the element as a video and carries
                        // its videourl along.
                        if (elem.wfextension.contains("mp4")) {
                            theImage.mediaType = "mp4";
                            theImage.videourl = elem.videourl;
                        } else {
                            theImage.mediaType = "img";
                        }
                        item.images.add(theImage);
                        // firstIndex and firstImage are overwritten for every element, so they end
                        // with the 1-based index and resized URL of the last element; with three
                        // elements firstIndex ends at 3.
                        item.firstIndex = -1;
                        item.firstImage = scale_url;
                        item.firstIndex = index;
                    }
                }
            }
        } catch (ConcurrentModificationException e) {
            e.getMessage();
        }
    }

    /**
     * Clears the shared scale field, recomputes it for the given element and returns it.
     */
    private MyScale getContainerScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int j, int i, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {

        scale = null;
        scale = getNewsListImageViewScale(item, sum, j, elem);
        return scale;
    }

    /**
     * Picks the display size of an item's image area and stores it on the item. One image is
     * fitted inside half the screen width (wide images) or half the screen height (tall or square
     * ones), keeping its aspect ratio. Several images become square cells. Returns null when sum
     * is 0 or less.
     */
    public MyScale getNewsListImageViewScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int j, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {
        if (sum <= 0) {
            return null;
        }

        // Half the device width and height, halved in dp units and converted back, so the limits
        // are in pixels.
        int max_width = AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2;
        max_width = AndroidMethod.dip2px(context, max_width);
        int max_height = AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2;
        max_height = AndroidMethod.dip2px(context, max_height);

        // A zero width or height is replaced by 288 by 288, which gives a square and keeps the
        // divisions below away from zero.
        if (elem.picwidth.equals("0") || elem.picheight.equals("0")) {
            elem.picwidth = "288"; // 0 default
            elem.picheight = "288";
        }

        int ivWidth = 0, ivHeight = 0;
        // The sizes must be integer text; anything else throws out of this method.
        int picwidth = Integer.valueOf(elem.picwidth);
        int picheight = Integer.valueOf(elem.picheight);
        double width = picwidth;
        double height = picheight;
        if (sum == 1) {
            int type = -1;
            // type is 0 for wide, 1 for tall and 2 for square images.
            if (picwidth > picheight) {
                type = 0;
            } else if (picwidth < picheight) {
                type = 1;
            } else {
                type = 2;
            }

            // Wide images wider than max_width are scaled down: for example 1600 × 900 with
            // max_width 540 gives 540 × (540 / 1600 × 900) = 540 × 303.
            if (type == 0) {
                if (picwidth > max_width) {
                    ivWidth = max_width;
                    ivHeight = (int) (ivWidth / width * height);
                } else {
                    ivWidth = picwidth;
                    ivHeight = picheight;
                }
            } else {
                // Tall and square images start at 0 and are sized in the next block.
                ivWidth = 0;
                ivHeight = 0;
            }

            // Tall or square images taller than max_height are scaled down: for example 600 × 1200
            // with max_height 960 gives 600 × (960 / 1200) = 480 wide by 960 high.
            if (type >= 1) {
                if (picheight > max_height) {
                    ivHeight = max_height;
                    ivWidth = (int) (width * (ivHeight / height));
                } else {
                    ivWidth = picwidth;
                    ivHeight = picheight;
                }
            }
        } else if (sum > 1) {
            ivWidth = max_width / 2;
            // The max_width / 2 value is replaced at once. Cells are a third of the device width
            // minus 72 dp; for example a 1080 px screen at 3 px per dp gives (1080 − 216) / 3 =
            // 288 px square.
            ivWidth = (CommonField.deviceWidth - GvUtils.dp2px(context, 72)) / 3;
            ivHeight = ivWidth;
        } else {
            ivWidth = 0;
            ivHeight = 0;
        }

        item.ivHeight = ivHeight;
        item.ivWidth = ivWidth;
        scale = new MyScale(ivWidth, ivHeight);
        return scale;
    }

    /**
     * Builds a logo URL from the part of endpoint before "/site/", the id or sn image path, the
     * logo name and a 50 dp square size with "/type/3". At 3 px per dp the tail reads
     * "/width/150/height/150/type/3".
     */
    private String getLogoUrl(String imageBaseUrl, String companyLogo) {
        String gvLogoUrl = null;
        int index = endpoint.indexOf("/site/");
        gvLogoUrl = endpoint.substring(0, index);
        String mode = null;

        if (imageBaseUrl.equals("id")) {
            gvLogoUrl += "/estores/Store/public/img/id/";

        } else if (imageBaseUrl.equals("sn")) {
            gvLogoUrl += "/estores/Store/public/img/sn/";
        }
        gvLogoUrl += companyLogo;
        int mWidth = AndroidMethod.dip2px(context, 50);
        int mHeigth = AndroidMethod.dip2px(context, 50);
        mode = "/type/3";
        gvLogoUrl = gvLogoUrl + "/width/" + mWidth + "/height/" + mHeigth + mode;
        return gvLogoUrl;
    }

    /**
     * Sizing for the GetNewsFeedListResult element type. It inflates the one-, four- or nine-image
     * group layout that matches sum, keeps it in theView without attaching it anywhere, and sizes
     * the j-th image view in it. With sum 0 or less the passed myScale comes back unchanged.
     */
    public MyScale getNewsListScale(int sum, int j, MyScale myScale, GetNewsFeedListResult.Elem elem) {
        if (sum > 0) {
            if (sum == 1) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item1, null);
            } else if (sum == 4) {
                theView = View.inflate(context, R.layout.newslist_groupimg_item4, null);
            } else {
                theView = View.inflate(context, R.layout.newslist_groupimg_item9, null);
            }
            myScale = getNewsListImageViewScale(theView, sum, j, elem);
        }
        return myScale;
    }

    /**
     * Same single-image fitting as the announcement version, without the zero-size default, but
     * grid cells are half of max_width square. It writes the chosen size into the element and into
     * the layout params of image view j (1 to 9) and returns it.
     */
    public MyScale getNewsListImageViewScale(View downFrom, int sum, int j, GetNewsFeedListResult.Elem elem) {
        ImageView imageView_1 = null, imageView_2 = null, imageView_3 = null, imageView_4 = null, imageView_5 = null,
                imageView_6 = null, imageView_7 = null, imageView_8 = null, imageView_9 = null;

        int max_max_width = AndroidMethod.px2dip(context, CommonField.deviceWidth) / 2;
        max_max_width = AndroidMethod.dip2px(context, max_max_width);
        int max_max_height = AndroidMethod.px2dip(context, CommonField.deviceHeight) / 2;
        max_max_height = AndroidMethod.dip2px(context, max_max_height);

        int max_width = max_max_width;
        int max_height = max_max_height;

        int ivWidth = 0, ivHeight = 0;
        int picwidth = Integer.valueOf(elem.picwidth);
        int picheight = Integer.valueOf(elem.picheight);
        double width = picwidth;
        double height = picheight;

        {
            if (sum == 1) {
                int type = -1;
                if (picwidth > picheight) {
                    type = 0;
                } else if (picwidth < picheight) {
                    type = 1;
                } else {
                    type = 2;
                }

                if (type == 0) {
                    if (picwidth > max_width) {
                        ivWidth = max_width;
                        ivHeight = (int) (ivWidth / width * height);
                    } else {
                        ivWidth = picwidth;
                        ivHeight = picheight;
                    }
                } else {
                    ivWidth = 0;
                    ivHeight = 0;
                }

                if (type >= 1) {
                    if (picheight > max_height) {
                        ivHeight = max_height;
                        ivWidth = (int) (width * (ivHeight / height));
                    } else {
                        ivWidth = picwidth;
                        ivHeight = picheight;
                    }
                }
            } else if (sum > 1) {
                ivWidth = max_width / 2;
                ivHeight = ivWidth;
            } else {
                ivWidth = 0;
                ivHeight = 0;
            }
        }
        // The element's source size is replaced by the display size as text, so a later call
        // starts from the display size.
        elem.picheight = String.valueOf(ivHeight);
        elem.picwidth = String.valueOf(ivWidth);

        if (sum == 1) {
            imageView_1 = (ImageView) downFrom.findViewById(R.id.imageView_1);
            try {
                if (j == 1) {
                    myScale = makeMyScale(imageView_1, ivWidth, ivHeight);
                }
            } catch (Exception e2) {
                e2.getMessage();
            }
        }

        imageView_1 = (ImageView) downFrom.findViewById(R.id.imageView_1);
        imageView_2 = (ImageView) downFrom.findViewById(R.id.imageView_2);
        imageView_3 = (ImageView) downFrom.findViewById(R.id.imageView_3);
        imageView_4 = (ImageView) downFrom.findViewById(R.id.imageView_4);
        // layouts with one or four images only use the first four views
        if (sum != 1 && sum != 4) {
            imageView_5 = (ImageView) downFrom.findViewById(R.id.imageView_5);
            imageView_6 = (ImageView) downFrom.findViewById(R.id.imageView_6);
            imageView_7 = (ImageView) downFrom.findViewById(R.id.imageView_7);
            imageView_8 = (ImageView) downFrom.findViewById(R.id.imageView_8);
            imageView_9 = (ImageView) downFrom.findViewById(R.id.imageView_9);
        }

        // A j outside 1 to 9 leaves myScale as it was. In the one- and four-image layouts views 5
        // to 9 stay null, and the exception that j 5 to 9 would cause is caught here.
        try {
            if (j == 1) {
                myScale = makeMyScale(imageView_1, ivWidth, ivHeight);
            }
            if (j == 2) {
                myScale = makeMyScale(imageView_2, ivWidth, ivHeight);
            }
            if (j == 3) {
                myScale = makeMyScale(imageView_3, ivWidth, ivHeight);
            }
            if (j == 4) {
                myScale = makeMyScale(imageView_4, ivWidth, ivHeight);
            }
            if (j == 5) {
                myScale = makeMyScale(imageView_5, ivWidth, ivHeight);
            }
            if (j == 6) {
                myScale = makeMyScale(imageView_6, ivWidth, ivHeight);
            }
            if (j == 7) {
                myScale = makeMyScale(imageView_7, ivWidth, ivHeight);
            }
            if (j == 8) {
                myScale = makeMyScale(imageView_8, ivWidth, ivHeight);
            }
            if (j == 9) {
                myScale = makeMyScale(imageView_9, ivWidth, ivHeight);
            }

        } catch (Exception e1) {
        }
        return myScale;
    }

    /**
     * The view's layout params must be RelativeLayout params, or the cast throws. Width and height
     * are changed in place and the same size is stored in myScale and returned.
     */
    private MyScale makeMyScale(ImageView imageView_1, int width, int height) {
        android.widget.RelativeLayout.LayoutParams vl1 = (android.widget.RelativeLayout.LayoutParams) imageView_1
                .getLayoutParams();
        vl1.width = width;
        vl1.height = height;
        myScale = new MyScale(vl1.width, vl1.height);
        return myScale;
    }

    /**
     * Requests the announcements with the given id; flag is the request type, "docIds" when called
     * from onCreate. On success the items are sized and their comments requested, the fragment's
     * old headers are removed and it builds new ones; on failure only a toast is shown.
     */
    public void getNewsMessage(String flag, String docId_intent) {
        ArrayList<String> searchIds = new ArrayList<>();
        searchIds.add(docId_intent);
        AnnouncementsGet.AnnouncementsGetRequest getRequest = new AnnouncementsGet.AnnouncementsGetRequest();
        getRequest.type = flag;
        getRequest.setDocids(searchIds);
        restService.announcementsGet(sessionId, getRequest, new retrofit.Callback<AnnouncementsGet.AnnouncementsGetResult>() {
            @Override
            public void success(AnnouncementsGet.AnnouncementsGetResult result, Response response) {
                if (result != null && result.items != null) {
                    initData(result.items);
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String failed = context.getString(R.string.Failed);
                Toast toast = Toast.makeText(context, failed, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * Same request and handling as getNewsMessage. The fragment's jobDone() calls this with the
     * item's wfformdocid to reload after the menu screen reports back.
     */
    public void getNewsMessage1(String announceType, String docId) {
        ArrayList<String> docIds = new ArrayList<>();
        docIds.add(docId);
        AnnouncementsGet.AnnouncementsGetRequest request = new AnnouncementsGet.AnnouncementsGetRequest();
        request.type = announceType;
        request.setDocids(docIds);

        restService.announcementsGet(sessionId, request, new Callback<AnnouncementsGet.AnnouncementsGetResult>() {
            @Override
            public void success(AnnouncementsGet.AnnouncementsGetResult announcementsGetResult, Response response) {
                if (announcementsGetResult != null && announcementsGetResult.items != null) {
                    initData(announcementsGetResult.items);
                    clearHeader();
                    placeholderFragment.setListView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                String failed = context.getString(R.string.Failed);
                Toast.makeText(context, failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * For each item, item.elems is pointed at each collection's elements in turn, sized from that
     * collection's first element, then rebuilt from all collections by addToPushItemImages. The
     * item is kept in newsListItemsTemp and its comments are requested with a 1-based counter.
     */
    private void initData(ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> items) {

        AnnouncementsGet.AnnouncementsGetResult.Elem elem_selected = null;
        newsListItemsTemp.clear();
        int i = 0;
        for (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item : items) {
            for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : item.collections) {
                int size = collection.elems.size();
                // Replaced for each collection, so the last collection decides the size when there
                // are several; addToPushItemImages then rebuilds elems from all of them.
                item.elems = collection.elems;
                int j = 0;
                for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : item.elems) {
                    j++;
                    String url = elem.url;
                    if (j == 1) {
                        elem_selected = elem;
                        scale = getContainerScale(item, size, j, 0, elem_selected);
                    }
                }
            }
            i++;
            addToPushItemImages(null, item);

            newsListItemsTemp.add(item);
            getFeedBack1(item, i);
        }
    }

    /**
     * Asks for up to 100 comments with up to 50 replies each, rewrites the item's cached rows and
     * attaches the cached top-level comments to item.feedbacks. Retrofit runs the callback later
     * on the main thread, so feedbacks is filled after initData has returned.
     */
    public void getFeedBack1(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int temp_i) {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.docId = item.formdocid;
        chatForumRequest.itemsLimit = "100";
        chatForumRequest.reply_itemsLimit = "50";
        Gson gson = new Gson();
        String js = gson.toJson(chatForumRequest);
        restService.getChatForumV3(sessionId, chatForumRequest, new Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse chatForumResponse, Response response) {
                if (chatForumResponse != null && chatForumResponse != null && chatForumResponse.isSuccess) {
                    saveToDB(item.formdocid, chatForumResponse);
                    // db_items was reloaded by saveToDB for this document just before this line.
                    item.feedbacks = (ArrayList<NewsFeedback>) db_items;
                }
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.print(error.toString());
            }
        });
    }

    /**
     * Replaces the cache for one document: deletes its rows, stores every comment and each of its
     * replies as NewsFeedback rows of type 1, then reloads db_items through getDbItems.
     */
    private void saveToDB(String feedDocId, ChatForumResponse chatForumResponse) {

        deleteDbItems(feedDocId);

        // The response must carry other and other.chatList; no check is made for either here.
        for (ChatForumInfo chatForumInfo : chatForumResponse.other.chatList) {
            NewsFeedback feedback = new NewsFeedback();
            feedback.setForumnoteid(chatForumInfo.id);
            feedback.setFormdocid(chatForumInfo.formdocid);
            feedback.setRe_forumnoteid(chatForumInfo.re_forumnoteid);
            feedback.setUserid(chatForumInfo.userid);
            feedback.setCommentCount(chatForumInfo.commentCount);
            feedback.setContent(chatForumInfo.message);
            feedback.setName(chatForumInfo.username);
            feedback.setIcon(chatForumInfo.userIcon);
            feedback.setLikeCount(chatForumInfo.likeCount);
            feedback.setImage(chatForumInfo.img);
            feedback.setFile(chatForumInfo.file);
            feedback.setImageH(chatForumInfo.imageH);
            feedback.setImageW(chatForumInfo.imageW);
            feedback.setDateTime(chatForumInfo.dateTime);
            feedback.setIsLiked(chatForumInfo.isLiked);
            feedback.setType(1);

            setChatStyle(chatForumInfo, feedback);

            try {
                // A failed insert is printed and the loop moves on to the next comment.
                stuDao.create(feedback);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (chatForumInfo.reply_items != null && chatForumInfo.reply_items.items != null && chatForumInfo.reply_items.items.size() > 0) {
                for (ChatForumInfo chatReplyForumInfo : chatForumInfo.reply_items.items) {
                    NewsFeedback feedback2 = new NewsFeedback();
                    feedback2.setForumnoteid(chatReplyForumInfo.id);
                    feedback2.setFormdocid(chatReplyForumInfo.formdocid);
                    // A reply is linked to the id of the comment that carried it, not to its own
                    // re_forumnoteid field; getSubDbItems groups replies by this link.
                    feedback2.setRe_forumnoteid(chatForumInfo.id);
                    feedback2.setUserid(chatReplyForumInfo.userid);
                    feedback2.setCommentCount(chatReplyForumInfo.commentCount);
                    feedback2.setContent(chatReplyForumInfo.message);
                    feedback2.setName(chatReplyForumInfo.username);
                    feedback2.setIcon(chatReplyForumInfo.userIcon);
                    feedback2.setLikeCount(chatReplyForumInfo.likeCount);
                    feedback2.setImage(chatReplyForumInfo.img);
                    feedback2.setFile(chatReplyForumInfo.file);
                    feedback2.setImageH(chatReplyForumInfo.imageH);
                    feedback2.setImageW(chatReplyForumInfo.imageW);
                    feedback2.setDateTime(chatReplyForumInfo.dateTime);
                    feedback2.setIsLiked(chatReplyForumInfo.isLiked);
                    feedback2.setType(1);
                    setChatStyle(chatReplyForumInfo, feedback2);

                    try {
                        stuDao.create(feedback2);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        getDbItems(feedDocId);
    }

    /**
     * Copies the attachment fields (mime type, file name, size, video thumbnail). It is static so
     * the fragment's saveToDB can reuse it.
     */
    private static void setChatStyle(ChatForumInfo chatForumInfo, NewsFeedback feedback) {
        feedback.setMime(chatForumInfo.getMime());
        feedback.setFileName(chatForumInfo.getFileName());
        feedback.setFilesize(chatForumInfo.getFilesize());
        feedback.setVdoThumbnail(chatForumInfo.getVdoThumbnail());
    }

    /**
     * Loads the document's top-level comments (rows with no re_forumnoteid), newest first, then
     * their replies. The id is cut at its first ".", so "123.0" queries "123".
     */
    private void getDbItems(String dos_id) {
        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
            String docId = dos_id;
            if (dos_id.contains(".")) {
                docId = docId.substring(0, docId.indexOf("."));
            }

            queryBuilder.orderBy("dateTime", false).where().eq("formdocid", docId).and().isNull("re_forumnoteid");

            db_items = queryBuilder.query();
            getSubDbItems();
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * For each top-level comment loads its replies newest first, sets commentCount to their number
     * and, when there is at least one, appends an isInput row carrying the user's icon. The query
     * builder is reused; each where() call starts a new condition.
     */
    private void getSubDbItems() {
        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder1 = stuDao.queryBuilder();

            for (NewsFeedback feedback : db_items) {
                feedback.subChatList = new ArrayList<NewsFeedback>();
                queryBuilder1.orderBy("dateTime", false).
                        where().eq("re_forumnoteid", feedback.getForumnoteid()).
                        and().isNotNull("re_forumnoteid");

                sub_db_items = new ArrayList<NewsFeedback>();
                feedback.subChatList = sub_db_items = queryBuilder1.query();
                // The count is taken before the input row is appended: two replies give
                // commentCount 2 and a three-entry list.
                feedback.setCommentCount(sub_db_items.size());
                if (sub_db_items.size() > 0) {
                    NewsFeedback feedback2 = new NewsFeedback();
                    feedback2.isInput = true;
                    feedback2.setIcon(headIcon);
                    sub_db_items.add(feedback2);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every cached row of the document after delZeroMethod normalises the id. The deleted
     * rows stay in db_items until getDbItems replaces the list.
     */
    private void deleteDbItems(String sd_id) {

        try {
            QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
            String docId = AndroidMethod.delZeroMethod(sd_id);
            queryBuilder.where().eq("formdocid", docId);
            db_items = queryBuilder.query();
            stuDao.delete(db_items);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes both fragment headers before the fragment inflates new ones, so loading an item does
     * not stack a second set of headers.
     */
    private void clearHeader() {
        ListView listView = placeholderFragment.listView;
        if (listView != null) {
            listView.removeHeaderView(placeholderFragment.header1);
            listView.removeHeaderView(placeholderFragment.header2);
        }
    }

    /**
     * On ACTION_DOWN logs the touch y next to the fragment's stored bottomTop, then dispatches as
     * usual. Errors, such as a fragment that is not yet created, are printed and do not block
     * touch handling.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                int x = (int)ev.getX();
                int y = (int)ev.getY();
                Log.e("POS", y + "---" + placeholderFragment.bottomTop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Back first closes an open input panel before leaving: the emoji pager, then the plus panel,
     * then the full input bar, which is swapped back for the compact one. Only when none of these
     * is open does back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            int visible = placeholderFragment.ll_anniu_nomsg.getVisibility();
            int visible2 = placeholderFragment.page_select.getVisibility();
            int visible3 = placeholderFragment.viewPager1.getVisibility();
            if (visible2 == View.VISIBLE) {
                placeholderFragment.biaoqingBtn.setVisibility(View.VISIBLE);
                placeholderFragment.biaoqingfocuseBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                return true;
            } else if (visible3 == View.VISIBLE) {
                placeholderFragment.plusBtn.setVisibility(View.VISIBLE);
                placeholderFragment.dePlusBtn.setVisibility(View.GONE);
                placeholderFragment.viewPager1.setVisibility(View.GONE);
                placeholderFragment.viewPager.setVisibility(View.GONE);
                placeholderFragment.page_select.setVisibility(View.GONE);
                return true;
            }else if (visible == View.GONE) {
                placeholderFragment.ll_anniu.setVisibility(View.GONE);
                placeholderFragment.rl_image.setVisibility(View.GONE);
                placeholderFragment.ll_anniu_nomsg.setVisibility(View.VISIBLE);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows the bitmap alone in a dialog with a white background. Any failure, such as a missing
     * view, is swallowed and no dialog appears.
     */
    public void showPhotoDialog(Bitmap bitmap) {

        try {

            Dialog dialog = new Dialog(this, R.style.dialog);
            dialog.setContentView(R.layout.photo_single);

            LinearLayout ll_photo = (LinearLayout) dialog
                    .findViewById(R.id.ll_photo);
            ll_photo.setBackgroundColor(android.graphics.Color.WHITE);
            ImageView iv_photo = (ImageView) dialog
                    .findViewById(R.id.iv_photo);
            iv_photo.setImageBitmap(bitmap);

            dialog.show();
            ll_photo.setVisibility(View.VISIBLE);
            iv_photo.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    /**
     * Reverses the list and then sends from its last index down, so the pictures go out in their
     * original order, one at a time. For [A, B, C] the list becomes [C, B, A]; index 2 sends A,
     * then 1 sends B, then 0 sends C.
     */
    public void sendAnnounmentPic(ArrayList<ImageBean> images) {
        Collections.reverse(images);
        this.images = images;
        // An empty list gives −1, and recursiveSend then sends nothing.
        sendpic_count = images.size() - 1;
        recursiveSend(sendpic_count, this.images);
    }

    // recursive upload
    private void recursiveSend(int sendpic_count, ArrayList<ImageBean> pics2) {
        // Sends one picture. The next is started from onPostExecute only after the server confirms
        // this one, so a failed upload ends the chain.
        if (sendpic_count >= 0) {
            ImageBean bean = pics2.get(sendpic_count);
            String uri = bean.getImageUri();
            String des = bean.getMark();
            useUploadPic(uri, des);
        }
    }

    private void useUploadPic(String imgUri, String des) {
        // The current time in milliseconds is sent as the client-side forumnote id of the new
        // comment.
        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("pic", imgUri, des, c_forumnoteid).execute();
    }

    public void sendFileMsg(FileBean fileBean) {
        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("file", fileBean.filePath, fileBean.mark
                , c_forumnoteid).execute();
    }

    /**
     * "vidio" is the spelling that uploadFile and onPostExecute compare against.
     */
    public void sendAnnounmentVideo(String imgUri) {
        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("vidio", imgUri,
                "", c_forumnoteid).execute();
    }

    public void sendAnnounmentMap(String imgUri, SendEntity sendEntity) {

        long millisecond = System.currentTimeMillis();
        String c_forumnoteid = millisecond + "";
        new UploadFileToServer("map", imgUri, sendEntity,
                c_forumnoteid).execute();
    }

    /**
     * Posts one file as multipart in the background and handles the JSON reply on the main thread.
     * type_flag chooses the query parameters (pic, vidio, file, voice or map). Every constructor
     * reads the target document from CommonField.thisAnnouncement, which must be set when the task
     * is created.
     */
    private class UploadFileToServer extends AsyncTask<Void, Integer, String> {
        private String type_flag;
        private String filePath;
        private String des;
        private String c_forumnoteid, formdocid;
        private SendEntity sendEntity;

        public UploadFileToServer(String type_flag, String filePath,
                                  String des, String c_forumnoteid) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.des = des;
            this.c_forumnoteid = c_forumnoteid;
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        private String duration;

        /**
         * Voice form: sets duration and leaves des unset.
         */
        public UploadFileToServer(String type_flag, String filePath,
                                  String c_forumnoteid, String duration,String voice_des) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.duration = duration;
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        /**
         * Map form: the SendEntity supplies address, coordinates and zoom; des stays unset.
         */
        public UploadFileToServer(String type_flag, String filePath,

                                  SendEntity sendEntity, String c_forumnoteid) {

            this.type_flag = type_flag;
            this.filePath = filePath;
            this.c_forumnoteid = c_forumnoteid;
            this.sendEntity = sendEntity;
            this.formdocid = CommonField.thisAnnouncement.formdocid;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Parses the reply as a CommentResponse; text that does not parse is printed and ignored.
         * On success it deletes a sent photo file, updates counts, notifies the list and reloads
         * the forum, then continues the picture chain or keeps a local video copy, and finally
         * closes the photo picker and text entry screens.
         */
        @Override
        protected void onPostExecute(String result) {
            Gson gson = new Gson();

            CommentResponse commentResponse = null;
            try {
                commentResponse = gson.fromJson(result, CommentResponse.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (commentResponse != null) {

                boolean is_Success = commentResponse.getIsSuccess();
                if (is_Success) {

                    send_flag++;// 标记已经发送
                    List<ChatForumInfo> chatList = commentResponse.getOther().getChatList();
                    // The list and counters are refreshed only when the server returned at least
                    // one created comment.
                    if(chatList!=null && chatList.size()>0){
                        // Only picture uploads delete their source file, and only after the server
                        // confirmed the comment.
                        if (filePath != null && filePath.length() > 0) {
                            if ("pic".equals(type_flag))
                                new File(filePath).delete();
                        }
                        placeholderFragment.updateSingle("addComment");
                        placeholderFragment.listenerFragment.jobDone(CommonField.thisPosition, "addComment", TAG, CommonField.thisAnnouncement);
                        placeholderFragment.getNewsFeedForum("");
                    }

                    if ("pic".equals(type_flag)) {
                        // Moves to the next picture of the reversed list; at −1 recursiveSend
                        // sends nothing and the chain ends.
                        sendpic_count--;
                        recursiveSend(sendpic_count, images);
                    } else if ("vidio".equals(type_flag))// up finished, copy file to the hmc/video dir.
                        try {
                            // Keeps a local copy of the uploaded video; any error is only printed.
                            copyToVideoDir(chatList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    if (photoSelectActivity != null) {
                        photoSelectActivity.waitDialog.stopProgressDialog();
                        photoSelectActivity.finish();
                    }
                    if (EnterTextActivity.enterTextActivity != null) {
                        EnterTextActivity.enterTextActivity.finish();
                        EnterTextActivity.enterTextActivity = null;
                    }

                }else {
                    if ("pic".equals(type_flag)) {

                    } else if ("map".equals(type_flag)) {

                    } else if ("voice".equals(type_flag)) {

                    } else if ("file".equals(type_flag)) {

                    }
                }

            }

            super.onPostExecute(result);

        }

        /**
         * Takes the file names of the first returned comment, has AndroidMethod build the
         * destination path from them, makes sure the hmc/video folder under the private directory
         * exists, and copies the uploaded local file to that path.
         */
        private void copyToVideoDir(List<ChatForumInfo> chatList) throws Exception {
            ChatForumInfo feedBack = chatList.get(0);
            String videoFileName = feedBack.getFileName();
            String fileName = feedBack.getFile();
            String snf = AndroidMethod.getSnFilename(videoFileName, fileName);
            File videoDir = new File(AndroidMethod.getPrivateDir2() + "/hmc/video/");
            if (!videoDir.exists())
                videoDir.mkdirs();
            FileUtils.copyFile(new File(filePath), new File(snf));
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);
        }

        @Override
        protected String doInBackground(Void... params) {

            return uploadFile();
        }

        /**
         * Builds the URL for the type, posts fileToUpload plus a fixed website field, and returns
         * the body on HTTP 200, an "Error occurred!" text with the status otherwise, or the
         * exception text on a protocol or I/O failure. The connection manager is shut down in
         * every case.
         */
        @SuppressWarnings("deprecation")
        private String uploadFile() {
            String responseString = null;

            HttpClient httpclient = new DefaultHttpClient();
            String url = null;

            try {
                // The description is URL-encoded as UTF-8 before it goes into the query string. A
                // null description makes encode throw; the error is printed and des stays null.
                des = URLEncoder.encode(des, "UTF-8");
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // pic, vidio and file share one parameter set. voice sends duration in place of
            // comment, and map sends the encoded address as comment plus xy and intzoom.
            if ("pic".equals(type_flag) || "vidio".equals(type_flag) || "file".equals(type_flag)) {
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid
                        + "&comment=" + des + "&c_forumnoteid=" + c_forumnoteid;
            } else if ("voice".equals(type_flag)) {

                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid + "&duration=" + duration
                        + "&c_forumnoteid=" + c_forumnoteid;


            } else if ("map".equals(type_flag)) {


                String address = "";
                String xy = "";
                String zoom = "";

                try {

                    address = URLEncoder.encode(sendEntity.getAddress(), "UTF-8");
                    xy = URLEncoder.encode(sendEntity.getXy(), "UTF-8");
                    zoom = URLEncoder.encode(sendEntity.getZoom() + "", "UTF-8");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                url = Config.TASK_FILE_UPLOAD_URL + "?session_id="
                        + sessionId + "&docId=" + formdocid + "&comment="
                        + address + "&c_forumnoteid=" + c_forumnoteid
                        + "&xy=" + xy + "&intzoom=" + zoom;
            }

            HttpPost httppost = new HttpPost(url);

            try {
                AndroidMultiPartEntity entity = new AndroidMultiPartEntity(
                        new AndroidMultiPartEntity.ProgressListener() {

                            @Override
                            public void transferred(long num) {

                            }

                        });

                File sourceFile = new File(filePath);

                entity.addPart("fileToUpload", new FileBody(sourceFile));
                entity.addPart("website",
                        new StringBody("www.androidhive.info"));

                httppost.setEntity(entity);
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 counts as a reply to parse; other statuses become text that
                // onPostExecute fails to parse and ignores.
                if (statusCode == 200) {
                    // Server response

                    responseString = EntityUtils.toString(r_entity);

                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                }

            } catch (ClientProtocolException e) {
                responseString = e.toString();
            } catch (IOException e) {
                responseString = e.toString();
            } finally {
                httpclient.getConnectionManager().shutdown();
            }
            return responseString;
        }

    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }



    /**
     * The listener fields are static, so every instance shares the last value assigned.
     *
     * Static nested class, so the framework can create it without an enclosing activity instance.
     *
     * Detail view of one announcement with its like, comment and share bar. The constructor stores
     * this instance in static listener fields, so the most recently constructed fragment is the
     * one reached through them.
     *
	 * Shows one announcement with its feedback list and the comment input bar, which has emoji,
	 * image, camera and @-mention controls. Also serves as the shared DoneListener for several
	 * feedback adapters.
     *
     * Shows one announcement with its comment feed, likes and shares. The feed is cached in the
     * local NewsFeedback table keyed by document id.
     *
	 * Static nested fragment, so it reaches the activity only through the outer static fields
	 * (context, id_user, restService, sessionId and the label DAOs); these must be set before any
	 * method here runs.
     *
	 * Shows the comment list for one announcement (thisItem) and handles callbacks from adapters,
	 * uploads and the level-2 comment screen through DoneListener.
     */
    public static class PlaceholderFragment extends Fragment implements SegmentViewListener, View.OnClickListener, DoneListener {

        /**
         * When non-null, receives "addComment" after a reply is posted and "updateLike" after a
         * comment's like changes.
         */
        public static DoneListener commentListLevel2_doneListener;
        public String from;
        /**
         * Static slot the constructor sets to the newest fragment.
         */
        public static DoneListener listenerFragment_news;
        /**
         * This is static and shared. It is notified after a comment is added or deleted so the
         * announcement list can update its row.
         *
		 * Static, so one listener is shared by every instance of this fragment; the last one
		 * assigned receives all jobDone calls.
         */
        public static DoneListener listenerFragment;
        /**
         * headerLoad is the loading row shown at the top of the list; footerNorecord is the "no
         * content" footer added when there are no comments.
         */
        private View headerView, footerView, footerNorecord, headerLoad;
        /**
         * The announcement header and the members/likes/comments header. The activity's
         * clearHeader removes both before new ones are built.
         */
        private View header1;
        private View header2;
        public static LinearLayout ll_groupimg_item;
        public AnnouncementListAdapterGV gvAdapter;

        private boolean fromBody;

        private ArrayList<GetNewsFeedListResult.Feed> feeds;
        public static final int INITDATAOVER = 1;
        private String sharedArea, formdocid, appid;
        /**
         * Top-level comments of thisItem, each with its replies in subChatList. The review adapter
         * shows this list, and the positions passed to jobDone index into it.
         */
        private List<NewsFeedback> db_items;
        private ArrayList<GetNewsFeedListResult.Elem> al_elems;
        private ArrayList<GridView> grids;
        private ImageLoaderConfiguration configuration;
        private Bean bean;
        private boolean gotoReview;
        private int[] expressionImages;
		private String[] expressionImageNames = null;
        private int[] expressionImages1;
        private String[] expressionImageNames1;
        private int[] expressionImages2;
        private String[] expressionImageNames2;
        private int[] expressionImages3;
        private String[] expressionImageNames3;
		/**
		 * Index of the next image to upload; reset to 0 before every send and raised after each
		 * confirmed upload.
		 */
		private static int listImagesIndex;
        /**
         * Window position of tempView stored by getBottomLocation; the activity logs bottomTop on
         * every touch down.
         */
        private int bottomTop, bottomLeft;
        private int dp250, dp165;
        private GridView gView1;
        private GridView gView2;
        private GridView gView3;
        private GridView gView4;
        private ImageButton plusBtn, dePlusBtn;
        private ImageButton imageIbtn;
        private ImageButton cameraIbtn;
        private ImageView click_remove;
        private String docID;
        private Activity activity;
        /**
         * Text being sent. setLayerNews also writes the announcement body into this field.
         */
        private String content;
        /**
         * Static, so it is shared by every fragment instance and stays set across fragment
         * re-creation.
         *
         * This is static and is cleared on every forum reload.
         */
        public static String uploadBuffer;
        /**
         * Button that looks like the compact input field; touching it opens the full input bar.
         */
        private Button et_sendmessage_nomsg;
        private ImageButton biaoqingfocuseBtn, biaoqingBtn;
        private String appid_ref;
        private MyGridView gv;
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> merchantsPushItems = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> merchantsPushItems1 = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();
        /**
         * Top offset of the first visible row when scrolling last stopped at the top of the list;
         * the comment button scrolls back to it.
         */
        private int pre_scrolledX, pre_scrolledY;
        /**
         * True until the first getNewsFeedForum call; gotoListFirst honours gotoReview only after
         * that.
         */
        private boolean isFirstIn;
        private int thePostion;
        private String str;
        private LinearLayout ll_arrow, ll_anniu, ll_invis;
        /**
         * The announcement shown, taken from CommonField.thisAnnouncement in onCreateView and
         * again when InitGroupData fills the header.
         */
        private AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem;
        private TextView tv_recent, tv_noContent, tv_time, tv_title, tv_address, tv_title2, tv_title_webshare, tv_title2_webshare, tv_address_webshare, tv_subject_webshare, tv_matter_subject, tv_matter_content;
        public TextView tv_me_status, tv_me_status_invis;
        private ImageView the_image, iv_like, iv_comments, iv_share, iv_numLike, iv_like_invis, iv_comments_invis, iv_numLike_invis, iv_share_invis;
        public ImageView iv_me_icon, iv_me_icon_invis;
        private LinearLayout ll_top_webshare;
        private RoundImageView riv_head;
        private View web_item;
        private ListView mListView;
        private Button mBtnSend;
        private AtEdittext mEditTextContent;
        LinearLayout ll_comments, ll_like, ll_share;
        private LinearLayout ll_sendingtip, ll_numLike, ll_comments_invis, ll_like_invis, ll_share_invis, ll_numLike_invis, ll_num_invis, ll_num;
        public LinearLayout ll_me_status, ll_me_status_invis;
        private TextView tv_sendingtip, tv_comments, tv_like, tv_share, tv_comments_invis, tv_like_invis, tv_share_invis, tv_numLike, tv_numComment, tv_numLike_invis, tv_numComment_invis;
        public RecyclerView recyclerView_users, recyclerView_users_invis;
        public MatterUserAnnouncementAdapter userAdapter, userAdapter_invis;
        private RelativeLayout rl_bottom;
        private Context mCon;
        private String msg_change, wfformdocid, senderid;
        private String ref_senderid, re_forumnoteid;
        private String headIcon_frame, publishName;
        private ImageLoader imageLoader; // 图片加载器
        private RelativeLayout rl_image;
        private DisplayImageOptions options; // 显示图片的配置
        private DisplayImageOptions optionsHead; // 显示用户头像的配置
        /**
         * Display options for content images, with a gray color while loading.
         */
        private DisplayImageOptions optionsImage;
        public List<ChatForumInfo> al_chatForumInfo = new ArrayList<ChatForumInfo>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_like = new ArrayList<GetChatForumCommentResult.Comment>();
        public List<GetChatForumCommentResult.Comment> al_chatForumComment_share = new ArrayList<GetChatForumCommentResult.Comment>();
        private ArrayList<String> al_imgUrl = new ArrayList<String>();
        private ArrayList<String> listImages;
        /**
         * Set by addLoadHeader and cleared at the end of makeListItems, so only one loading header
         * is inserted per load.
         */
        private Boolean loadNow = false;
        private NewsSimpleAdapter_like likeAdapter;
        private NewsSimpleAdapter_share shareAdapter;
        /**
         * Set to 1 by the constructor when the current item is marked as shared content.
         */
        int operFlag = 0;
        private NewsFeedbackAdapter_review_new reviewAdapter;

        public final String FORUMNOTETYPE_REVIEW = ""; // 评论
        private final String FORUMNOTETYPE_LIKE = "5"; // 赞
        private final String FORUMNOTETYPE_SHARE = "6"; // 分享
        private String currentType = FORUMNOTETYPE_REVIEW;
        private WaitDialog waitDialog;
        /**
         * Path of the compressed photo waiting to be sent. doBinary clears it just before the
         * upload starts.
         */
        private String type, tp = null, picPath;
        /**
         * Copies of the activity's service, session and user id received by the constructor.
         * Comment and like calls use these copies; the task-status calls use the activity's static
         * service and session.
         */
        private WPService restService_fram;
        private String id_frame;
        private String sessionId_fram;
        private ViewPager viewPager;
        private ImageView page0;
        private ImageView page1;
        private ImageView page2;
        private ImageView page3;
        private LinearLayout page_select, viewPager1;
        private FlowLayout ll_tags;
        /**
         * Counts uploads confirmed through jobDone; doBinary stops uploading once it reaches the
         * number of queued images.
         */
        private int imageUploadSuccessNum = 0;
        public String collectType = "";
        /**
         * 0 while the list shows the announcement; 1 after a jump to the comments, which makes the
         * next tap on the comment button scroll back up.
         */
        private int scrollPos = 0; // ListView位置
        private ProgressBar pb_cat;
        /**
         * True while the comment button's scroll back to the saved top offset is in progress.
         */
        private boolean smoothScrollNow = false;
        private SpannableStringBuilder spannableString;
        /**
         * 15, 10, 5 and 1 dp converted to pixels in onCreateView.
         */
        int px5, px10, px15, px1;
        private int imgNum = 0;
        private String msubject, subject;
        private TextView tv_hint_nomsg;
        private LinearLayout ll_news_favorite, ll_news_share, ll_news_like, ll_news_comment, ll_anniu_nomsg;
        private TextView tv_news_favorite, tv_news_share, tv_news_like, tv_news_comment;
        private ImageView iv_news_favorite, iv_news_like;
        public TodoBottomPopupWindow todoPopupWindow;
        private View tempView;
        public ImageView iv_me_status, iv_me_status_invis;
        public NewsListSegmentView segmentView;
        /**
         * The item's wfstateseq, mapped to a visibility label when the menu is opened.
         */
        private String whoLookValue = null, shareType;
        private View rootView;
        private ListView listView;
        /**
         * Row of this announcement in the calling list, passed back in jobDone calls.
         */
        private int tempPicWidth, tempPicHeight, thisPosition;

        /**
         * Message code Thread_photo posts when compression succeeds.
         */
        final int PHOTO = 101;
        private String url;
        private String htmlurl = "", htmlImageUrl = "", htmlContext = "", htmlTitle = "";
        private ImageView siv_head_webshare;
        private int searchFlag;
        private View theView;
        public int listType = 10, oldListType = -1;
        private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem>();

        /**
         * Set after a send or a reply deletion; makeListItems then jumps to the comments, tells
         * listenerFragment, and clears it.
         */
        public boolean newSend;
        /**
         * Members picked through @ in the input. On send their ids move to atBodysUserId, which
         * goes out as target_userids with the comment.
         */
        private ArrayList<Member> atMembers_select = new ArrayList<Member>();
        private ArrayList<String> atBodysUserId = new ArrayList<String>();
		private  SendEntity sendEntity;
        private Intent intent;
        private View mLoginStatusView;
        private int maskColor;
        /**
         * The "showSoft" intent extra; when set, the first list build opens the full input bar and
         * the keyboard, then clears it.
         */
        private boolean showSoft;
        Uri uri;
        private Dao<NewsFeedback, Integer> stuDao;
        private List<NewsFeedback> sub_db_items;

        public String str_comment_level2;
        public String str_comment_leve1;
        public String str_content;
        public String str_title;
        public String str_no_more_data, str_matter, str_bad_net, str_ask_failure;
        public String str_clipboard_ok;

        /**
         * Used when the framework re-creates the fragment; it fills none of the fields that the
         * other constructor sets.
         */
        public PlaceholderFragment() {
        }

        // 地址地点点击事件，打开地图
        View.OnClickListener addressOnclickListener = new View.OnClickListener() {
            GetNewsFeedListResult.UserGeoField1 addressBean;

            @Override
            public void onClick(View view) {
                try {
                    // The tag holds the UserGeoField1 that setLayerNews attached to the address
                    // view; the map gets "latitude longitude" separated by a space and the place
                    // name.
                    addressBean = (GetNewsFeedListResult.UserGeoField1) view.getTag();
                    String xy = addressBean.latitude + " " + addressBean.longitude;
                    Intent intent = AndroidMethod.getMapIntent(context);
                    intent.putExtra("xy", xy);
                    intent.putExtra("address", addressBean.locName);
                    intent.putExtra("chatmap", "WeiYingGouFragment");
                    // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        View.OnTouchListener touchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (v.getId()) {
                    case R.id.et_sendmessage_nomsg: {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray));
                        }
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            openEdit();
                        }
                    }
                }
                return false;
            }
        };

        View.OnClickListener noMsgClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compact bar actions. Comment toggles between the comments and the saved top
                // offset; like and share reuse the header actions.
                switch (v.getId()) {
                    case R.id.ll_news_comment:
                        // scrollPos 0 means the list shows the announcement, so the list jumps to
                        // position 1, its second row.
                        if (scrollPos == 0) {
                            scrollPos = 1;
                            listView.setSelection(1);
                        } else {
                            smoothScrollNow = true;
                            // smoothScrollNow lets the scroll listener keep scrolling after this
                            // call until the saved offset is reached.
                            listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
                        }
                        break;
                    case R.id.ll_news_like:
                        updateLike();
                        break;
                    case R.id.ll_news_share:
                        gotoShareActivity();
                        break;
                    default:
                        break;
                }
            }
        };

        Handler photoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == PHOTO) {
                    hideLoadPhotoProgress();
                    String path = msg.obj.toString();
                    setPicFromSDUrl(path, the_image);
                    picPath = path;
                }
                super.handleMessage(msg);
            }

        };
        private TextWatcher textWatcher = new TextWatcher() {

            private CharSequence temp;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() == 0 && uploadBuffer == null) {
                    mBtnSend.setVisibility(View.GONE);
                    plusBtn.setVisibility(View.VISIBLE);
                    dePlusBtn.setVisibility(View.GONE);
                } else {
                    plusBtn.setVisibility(View.GONE);
                    dePlusBtn.setVisibility(View.GONE);
                    mBtnSend.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        View.OnClickListener meStatusClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A user without a member entry asks to join with completed −1, meaning no status
                // change after joining; a member gets the status popup for their own entry.
                switch (view.getId()) {
                    case R.id.ll_me_status:
                    case R.id.ll_me_status_invis:
                        if (thisItem != null) {
                            if (thisItem.me == null) {
                                addMember(thisItem, -1, -1);
                            } else {
                                todoPopupWindow.showPopupWindow(rootView, thisItem, thisItem.me);
                            }
                        }
                        break;
                }
            }
        };
        View.OnClickListener invisOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Handlers for the copy of the action row in ll_invis, which shows once the list
                // has scrolled past its first row.
                switch (v.getId()) {
                    case R.id.ll_comments:// 评论
                        AndroidMethod.openCloseSoftKey(context, mEditTextContent, false);
                        intent = new Intent();
                        intent.putExtra("fromActivity", "News");
                        intent.setClass(activity, EnterTextActivity.class);
                        // Started through the host activity, so the result comes back to it with
                        // request code ENTER_REVIEW_NEWS.
                        activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);

                        break;
                    case R.id.ll_like:// like
                        updateLike();

                        break;
                    case R.id.ll_numLike:// numLike

                        gotoLikeActivity(thisItem);

                        break;
                    case R.id.ll_share:
                        gotoShareActivity();
                        break;
                    default:
                        break;
                }
            }
        };

        View.OnClickListener imageViewClickListener = new View.OnClickListener() {
            public void onClick(View view) {


                // The tapped view's tag is its page index; the pager also gets the element list in
                // al_elems.
                String pagePosition = view.getTag().toString();

                Intent intent = new Intent();// 页面间传值
                intent.putExtra("activityName", "news");
                intent.putExtra("pagePosition", pagePosition);
                intent.putExtra("elems", PlaceholderFragment.this.al_elems);

                intent.setClass(activity, ImagePagerActivityNew.class);
                activity.startActivity(intent);
            }
        };

        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                TextView tv = (TextView) view;
                String str = (String) view.getTag();
                ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(tv.getText().toString());
                Toast.makeText(context, str + str_clipboard_ok, Toast.LENGTH_SHORT).show();
                return false;
            }
        };

        Handler tempHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(activity, NewsLikeListActivity.class);
                startActivity(intent);
                type = "";
                super.handleMessage(msg);
            }
        };

        View.OnClickListener newsClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // ll_arrow fills a draft IssueInfo from thisItem for IssueNewsActivity and opens
                // the announcement menu with the sender, document id and visibility label.
                int id = view.getId();
                switch (id) {
                    case R.id.ll_arrow:
                        wfformdocid = thisItem.formdocid;
                        senderid = thisItem.senderid;
                        whoLookValue = thisItem.wfstateseq;

                        String msubject = thisItem.msubject;

                        String videoUrl = "", thumbnails = "";
                        if (thisItem.videourl != null && thisItem.videourl.trim().length() > 0)
                            videoUrl = thisItem.videourl;
                        if (thisItem.thumbnails != null && thisItem.thumbnails.trim().length() > 0)
                            thumbnails = thisItem.thumbnails;
                        // Visibility code to label: 6 is R.string.Public, 5 is focusMe, 4 is
                        // Circle_of_friends and 2 is Private; any other code keeps the text "6".
                        String whocansee = "6";
                        if (whoLookValue.equals("6")) {
                            whocansee = activity.getString(R.string.Public);
                        } else if (whoLookValue.equals("5")) {
                            whocansee = activity.getString(R.string.focusMe);
                        } else if (whoLookValue.equals("4")) {
                            whocansee = activity.getString(R.string.Circle_of_friends);
                        } else if (whoLookValue.equals("2")) {
                            whocansee = activity.getString(R.string.Private);
                        }

                        IssueInfo issueInfo = new IssueInfo();
                        issueInfo.setWhoLookValue(whoLookValue);// 可见范围
                        issueInfo.videoUrl = videoUrl;
                        issueInfo.thumbnails = thumbnails;
                        issueInfo.setEnterText(msubject);// 内容
                        issueInfo.loc_locname = thisItem.loc_locname;
                        // userGeoField may be missing; the exception is printed and the
                        // coordinates stay unset.
                        try {
                            issueInfo.setLongitude(thisItem.userGeoField.longitude);
                            issueInfo.setLatitude(thisItem.userGeoField.latitude);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        issueInfo.setPostionText(thisItem.loc_locname);
                    /*图片*/
                        // only the first collection is taken
                        for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : thisItem.collections) {
                            issueInfo.collect_id = collection.collect_id + "";
                            // Ids may arrive as "12.0"; the fraction is cut, giving "12".
                            if (issueInfo.collect_id.contains(".")) {
                                issueInfo.collect_id = issueInfo.collect_id.substring(0, issueInfo.collect_id.indexOf("."));
                            }
                            issueInfo.hasRef = thisItem.hasRef;
                            issueInfo.picNum = collection.elems.size();
                            break;
                        }

                        appid = thisItem.appid;
                        // appid 6, written "6" or "6.0", marks the draft as referencing another
                        // item.
                        if (appid.equals("6") || appid.equals("6.0")) {
                            issueInfo.hasRef = true;
                        }
                        // Keywords are joined with "&!" by getStrTags.
                        issueInfo.setTags(getStrTags(thisItem.keywords));//关键字
                        IssueNewsActivity.draftIssueInfo = issueInfo;

                        // The menu screen reads the item from CommonField; isShareContent true
                        // marks that it was opened from here.
                        CommonField.thisAnnouncement = thisItem;
                        thisItem.isShareContent = true;
                        intent = new Intent(AnnouncementActivity.context, AnnounceListMenuActivity.class);
                        intent.putExtra("wfformdocid", wfformdocid);
                        intent.putExtra("senderid", senderid);
                        intent.putExtra("whocansee", whocansee);
                        intent.putExtra("from", TAG);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        AnnouncementActivity.context.startActivity(intent);
                        break;

                    case R.id.ll_titlePart_ref:
                    case R.id.ll_ref_inner:
                        thisItem.isShareContent = false;
                        CommonField.thisPosition = thisPosition;
                        CommonField.thisAnnouncement = thisItem;

                        intent = new Intent();
                            try {
                                context.startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        break;
                    default:
                        break;
                }
            }
        };

        /**
         * Stores the session values and registers this instance in the static listener slots. It
         * runs before onCreateView, so no views exist yet; errors are printed, not thrown.
         */
        public PlaceholderFragment(WPService restService, String sessionId, String headIcon, String publishName, String id) {
            try {
                imageLoader = ImageLoader.getInstance();
                // Takes the listener the announcement list registered, so comment, like and member
                // changes made here are reported back to that list.
                listenerFragment = AnnouncementListFragment.listenerFragment;
                listenerFragment_news = this;
                AnnouncementListFragment.desListenerFragment = this;
                this.sessionId_fram = sessionId;
                this.restService_fram = restService;
                this.headIcon_frame = headIcon;
                this.id_frame = id;
                this.publishName = publishName;
                if (thisItem.isShareContent)
                    operFlag = 1;
            } catch (Exception e) {
                System.out.print(e.getMessage());
            }
        }

        public void setWaitDialog(WaitDialog waitDialog) {
            this.waitDialog = waitDialog;
        }

        /**
         * Options for content images (gray while loading) and for user heads (contact picture
         * while loading, on failure and for an empty URI), both cached in memory and on disk. The
         * init call targets the singleton that the activity already configured.
         */
        private void initImageLoader(Context context) {
            optionsImage = new DisplayImageOptions.Builder().showImageOnLoading(R.color.bg_gray)
                    .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            optionsHead = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.contact_picture_placeholder)
                    .showImageOnFail(R.drawable.contact_picture_placeholder)
                    .showImageForEmptyUri(R.drawable.contact_picture_placeholder).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            configuration = new ImageLoaderConfiguration.Builder(context)
                    .memoryCacheSize(20 * 1048576).build();
            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configuration);
        }

        /**
         * Resolves strings that callbacks use later, when the fragment may no longer be able to
         * look them up cheaply.
         */
        private void initValues() {
            str_bad_net = activity.getString(R.string.bad_net);
            str_clipboard_ok = getString(R.string.clipboard_ok);
            str_title = getString(R.string.subjct1);
            str_content = getString(R.string.content1);
            str_comment_leve1 = getString(R.string.comment_level1);
            str_comment_level2 = getString(R.string.comment_level2);
        }

        /**
         * Clears the shared current announcement when this fragment is destroyed.
         */
        @Override
        public void onDestroy() {
            CommonField.thisAnnouncement = null;

            super.onDestroy();
        }

		@Override
		public View onCreateView( final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Registers this fragment as the DoneListener of the feedback adapters and the menu
			// screen, so their actions come back through the jobDone methods.
			NewsSimpleAdapter.doneListener = this;
			AnnouncementFeedBackAdapter.doneListener = this;
			NewsFeedbackAdapter_review.doneListener = this;
			NewsFeedbackAdapter_review_new.doneListener = this;
			AnnounceListMenuActivity.doneListener = this;
			newsActivityFragment = this;
			try {
				stuDao = DataBaseHelper.getDatabaseHelper(AnnouncementActivity.context).getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}
			activity = getActivity();
			initImageLoader(activity);
			waitDialog = new WaitDialog(activity);
			initValues();
			dp250 = AndroidMethod.dip2px(context, 250.0F);
			dp165 = AndroidMethod.dip2px(context, 165.0F);

			thisItem = CommonField.thisAnnouncement;
			thisPosition = CommonField.thisPosition;
			isFirstIn = true;
			// Finds the current user's member entry, so the status control knows whether to offer
			// joining or a status change.
			if (thisItem != null && thisItem.members != null) {
				for (Member member : thisItem.members) {
					if (id_user.equals(member.id_user)) {
						thisItem.me = member;
						break;
					}
				}
			}

			maskColor = Color.parseColor("#80808080");

			try {
				stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao11();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			rootView = inflater.inflate(R.layout.fragment_announcement, container, false);
			mLoginStatusView = rootView.findViewById(R.id.progress_bar);
			tv_sendingtip = (TextView) rootView.findViewById(R.id.tv_sendingtip);
			pb_cat = (ProgressBar) rootView.findViewById(R.id.pb_cat);
			ll_sendingtip = (LinearLayout) rootView.findViewById(R.id.ll_sendingtip);
			rl_bottom = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
			ll_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

			intent = activity.getIntent();
			from = intent.getStringExtra("from");
			showSoft = intent.getBooleanExtra("showSoft", false);
            gotoReview = intent.getBooleanExtra("gotoReview", false);
			sharedArea = intent.getStringExtra("sharedArea");
			type = intent.getStringExtra("type");
			// Resets the shared load counter for this screen.
			showSoftNum = 0;

			px15 = AndroidMethod.dip2px(activity, 15.0F);
			px10 = AndroidMethod.dip2px(activity, 10.0F);
			px5 = AndroidMethod.dip2px(activity, 5.0F);
			px1 = AndroidMethod.dip2px(activity, 1.0F);
			listView = (ListView) rootView.findViewById(R.id.lv_listView);
			listView.setDividerHeight(0);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					// Acts only when scrolling stops (state 0, idle). At scrollPos 0 the offset is
					// just remembered; after a jump, a pending smooth scroll continues toward the
					// saved offset, and a scroll the user made resets the state.
					if(scrollState == 0){
						View item = listView.getChildAt(0);
						int scrolledY = item == null ? 0 : item.getTop();//向上滚动的为负值,向下滚动则越来越大，到0为止
						if(scrollPos == 0){//刚开始
							pre_scrolledY = scrolledY;
						}else{
							if(smoothScrollNow){
								// Still above the saved offset: scroll again, repeating on each
								// stop until the offset is reached.
								if(scrolledY < pre_scrolledY){
									listView.smoothScrollToPositionFromTop(0, pre_scrolledY, 40);
								}else {
									scrollPos = 0;
									smoothScrollNow = false;
								}
							}else{
								smoothScrollNow = false;
								pre_scrolledY = scrolledY;
								scrollPos = 0;
							}
						}

					}

				}

				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItemPosition, int visibleItemCount, int totalItemCount) {
					// The copy of the action row in ll_invis shows once the first header has
					// scrolled out of view.
					if(firstVisibleItemPosition>=1){
						ll_invis.setVisibility(View.VISIBLE);
					}else{
						ll_invis.setVisibility(View.GONE);
					}
				}
			});

			// Needs thisItem from CommonField; when it is null or incomplete the failure is
			// swallowed and the pinned row stays unfilled.
			try{
				initGoodLikeShare();
			}catch (Exception e){

			}

			biaoqingBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn);
			biaoqingfocuseBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_focuse_btn);
			viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
			page_select = (LinearLayout) rootView.findViewById(R.id.page_select);

			plusBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_btn1);
			dePlusBtn = (ImageButton) rootView.findViewById(R.id.chatting_biaoqing_focuse_btn1);
			viewPager1 = (LinearLayout) rootView.findViewById(R.id.viewpager1);

			biaoqingBtn.setOnClickListener(new View.OnClickListener() {
				// Emoji button: shows the emoji pager and page dots and closes the plus panel.
				@Override
				public void onClick(View v) {
					biaoqingBtn.setVisibility(View.GONE);
					biaoqingfocuseBtn.setVisibility(View.VISIBLE);
					viewPager.setVisibility(View.VISIBLE);
					page_select.setVisibility(View.VISIBLE);
					viewPager1.setVisibility(View.GONE);
					tempView = et_sendmessage_nomsg;
				}
			});
			biaoqingfocuseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					biaoqingBtn.setVisibility(View.VISIBLE);
					biaoqingfocuseBtn.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
					tempView = et_sendmessage_nomsg;
				}
			});

			plusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AndroidMethod.openCloseSoftKey(activity,mEditTextContent,false);
					intent = new Intent();
					intent.setClass(context,SelectTargetActivity.class);
					intent.putExtra("fromPage","announment");
					startActivity(intent);
				}
			});
			dePlusBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					plusBtn.setVisibility(View.VISIBLE);
					dePlusBtn.setVisibility(View.GONE);
					viewPager1.setVisibility(View.GONE);
					viewPager.setVisibility(View.GONE);
					page_select.setVisibility(View.GONE);
				}
			});

			page0 = (ImageView) rootView.findViewById(R.id.page0_select);
			page1 = (ImageView) rootView.findViewById(R.id.page1_select);
			page2 = (ImageView) rootView.findViewById(R.id.page2_select);
			page3 = (ImageView) rootView.findViewById(R.id.page3_select);

			// Four emoji pages of images and names; the names are used as the text behind each
			// inserted image.
			expressionImages = Expressions.expressionImgs;
			expressionImageNames = Expressions.expressionImgNames;
			expressionImages1 = Expressions.expressionImgs1;
			expressionImageNames1 = Expressions.expressionImgNames1;
			expressionImages2 = Expressions.expressionImgs2;
			expressionImageNames2 = Expressions.expressionImgNames2;
			expressionImages3 = Expressions.expressionImgs3;
			expressionImageNames3 = Expressions.expressionImgNames3;

			mEditTextContent = (AtEdittext) rootView.findViewById(R.id.et_sendmessage);
			mEditTextContent.addTextChangedListener(textWatcher);

			mEditTextContent.setOnJumpListener(new AtEdittext.OnJumpListener() {
				@Override
				public void goToChooseContact(int atIndex) {
					Intent intent = new Intent(activity, AtTaskList2Activity.class);
					intent.putExtra("picAt", "Y");
					Bundle bundle = new Bundle();
					bundle.putSerializable("listObj", thisItem.members);
					intent.putExtras(bundle);
					startActivityForResult(intent, 5);
				}
			});
			mEditTextContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			imageIbtn = (ImageButton) rootView.findViewById(R.id.page0_select1111);
			//发送图片
			imageIbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// setClass is applied to the shared intent field, which may still be the
					// activity's launching intent or one built by an earlier click. takePhoto is 2
					// here and 1 for the camera button.
					intent.setClass(activity, MyIMGEditActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("takePhoto", 2);
					startActivity(intent);
				}
			});
			//相机
			cameraIbtn = (ImageButton) rootView.findViewById(R.id.page0_select2222);
			cameraIbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intent.setClass(activity, MyIMGEditActivity.class);
					intent.putExtra("from", TAG);
					intent.putExtra("takePhoto", 1);
					startActivity(intent);
				}
			});

			the_image = (ImageView) rootView.findViewById(R.id.the_image);
			rl_image = (RelativeLayout) rootView.findViewById(R.id.rl_image);
			click_remove = (ImageView) rootView.findViewById(R.id.click_remove);
			click_remove.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_image.setVisibility(View.GONE);
					uploadBuffer = null;
					String content = mEditTextContent.getText().toString();
					if (content == null || content.trim().length() == 0) {
						mBtnSend.setVisibility(View.GONE);
						plusBtn.setVisibility(View.VISIBLE);
						dePlusBtn.setVisibility(View.GONE);
					}
				}
			});
			//发送评论
			mBtnSend = (Button) rootView.findViewById(R.id.btn_send);
			mBtnSend.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (thisItem == null)
						return;
					AndroidMethod.isNetworkConnected(getActivity());
					startAnimationSendingtip();
					content = mEditTextContent.getText().toString();
					if (content.length() > 0) {
						// Text containing "f" may hold emoji codes such as f012, which
						// changeContent converts.
						if (content.contains("f")) {
							try {
								content = changeContent(content);
							} catch (Exception e) {
							}
						}
						mEditTextContent.setText("");
						viewPager.setVisibility(View.GONE);
						page_select.setVisibility(View.GONE);
					}
					// Counters reset so doBinary starts at the first image.
					imageUploadSuccessNum = 0;
					listImagesIndex = 0;
					setTempForumnote();
					// @ picks are turned into ids and cleared here, so they apply to this send
					// only.
					atBodysUserId.clear();
					if (atMembers_select.size() > 0) {
						for (Member atMember : atMembers_select) {
							String id_user = atMember.id_user;
							atBodysUserId.add(id_user);
						}
					}
					atMembers_select.clear();
					if (content != null) {
						if (content.trim().length() == 0) {
							content = "";
						}
						if (re_forumnoteid == null) {
							//发布信息
							if (picPath != null && picPath.trim().length() != 0) {
								// A photo goes through doBinary's file upload; text alone goes
								// through addCommentOneV3.
								doBinary(content, null);
							} else {
								getAddComment_new(content, null);
							}
						} else {
							//回复评论
							if (picPath != null && picPath.trim().length() != 0) {
								doBinary(content, null);
							} else
								getAddComment_new(content, re_forumnoteid);
						}
					} else {
						if (picPath != null || picPath.trim().length() > 0) {
							content = "";
							doBinary(content, null);
						}
					}
					// Clears any image the entry screen left in its static buffer.
					EnterTextActivity.uploadBuffer = null;
					biaoqingfocuseBtn.setVisibility(View.GONE);
					biaoqingBtn.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
					plusBtn.setVisibility(View.VISIBLE);
					dePlusBtn.setVisibility(View.GONE);
					// If the full bar was open, collapse to the compact one and set newSend so the
					// list jumps to the comments after the reload.
					if (ll_anniu_nomsg.getVisibility() == View.GONE) {
						ll_anniu.setVisibility(View.GONE);
						rl_image.setVisibility(View.GONE);
						ll_anniu_nomsg.setVisibility(View.VISIBLE);
						newSend = true;
					}
				}
			});

			ll_anniu = (LinearLayout) rootView.findViewById(R.id.ll_anniu);
			ll_anniu_nomsg = (LinearLayout) rootView.findViewById(R.id.ll_anniu_nomsg);
			et_sendmessage_nomsg = (Button) rootView.findViewById(R.id.et_sendmessage_nomsg);
			tv_hint_nomsg = (TextView) rootView.findViewById(R.id.tv_hint_nomsg);
			et_sendmessage_nomsg.setOnTouchListener(touchListener);
			et_sendmessage_nomsg.setLongClickable(false);

			ll_news_comment = (LinearLayout) rootView.findViewById(R.id.ll_news_comment);
			ll_news_favorite = (LinearLayout) rootView.findViewById(R.id.ll_news_favorite);
			ll_news_like = (LinearLayout) rootView.findViewById(R.id.ll_news_like);
			ll_news_share = (LinearLayout) rootView.findViewById(R.id.ll_news_share);
			tv_news_comment = (TextView) rootView.findViewById(R.id.tv_news_comment);
			tv_news_favorite = (TextView) rootView.findViewById(R.id.tv_news_favorite);
			tv_news_like = (TextView) rootView.findViewById(R.id.tv_news_like);
			tv_news_share = (TextView) rootView.findViewById(R.id.tv_news_share);
			iv_news_like = (ImageView) rootView.findViewById(R.id.iv_news_like);
			iv_news_favorite = (ImageView) rootView.findViewById(R.id.iv_news_favorite);
			ll_news_comment.setOnClickListener(noMsgClickListener);
			ll_news_favorite.setOnClickListener(noMsgClickListener);
			ll_news_like.setOnClickListener(noMsgClickListener);
			ll_news_share.setOnClickListener(noMsgClickListener);

			initViewPager();

            // With a flag the activity fetches the item and calls setListView later; without one
            // the header is built now from CommonField.thisAnnouncement.
            if(((AnnouncementActivity)activity).flag == null)
			setListView();

			return rootView;
		}

		/**
		 * Replaces the photo preview with the "sending" tip; refreshRlImage hides it again once
		 * the list is rebuilt.
		 */
		private void startAnimationSendingtip() {
			ll_sendingtip.setVisibility(View.VISIBLE);
			click_remove.setVisibility(View.GONE);
			the_image.setVisibility(View.GONE);
			tv_sendingtip.setText(getString(R.string.video_sending));
			tv_sendingtip.setVisibility(View.VISIBLE);
		}

		/**
		 * Starts Luban compression of the chosen photo from a separate thread. Luban's ignoreBy
		 * takes kilobytes, so files not above 3 × 1024 KB are passed through uncompressed.
		 */
		class Thread_photo extends Thread {
			private String path;

			public Thread_photo(String path) {
				this.path = path;
			}

			@Override
			public void run() {
				Luban.with(AnnouncementActivity.context)
						.ignoreBy(3 * 1024)
						.load(new File(path))
						.setCompressListener(new OnCompressListener() {
							@Override
							public void onStart() {
							}

							@Override
							public void onSuccess(File file) {

								// Only the success path posts PHOTO with the compressed file's
								// absolute path; photoHandler does the UI work for that result.
								Message message = Message.obtain();
								message.what = PHOTO;
								message.obj = file.getAbsolutePath();
								photoHandler.sendMessage(message);
							}

							@Override
							public void onError(Throwable e) {
							}
						}).launch();
			}
		}

		/**
		 * Builds thisItem.forumnote_temp, a local comment record with id "0", the text, user name,
		 * icon and current time. When a photo is pending it also records the photo path and its
		 * pixel size.
		 */
		private void setTempForumnote() {
			if (thisItem != null) {
				thisItem.forumnote_temp = new NewsFeedback();
				NewsFeedback tempForumnote = thisItem.forumnote_temp;
				tempForumnote.setForumnoteid("0");
				tempForumnote.setContent(content);
				tempForumnote.setName(publishName);
				tempForumnote.setIcon(headIcon_frame);
				Calendar ca = Calendar.getInstance();
				tempForumnote.setDateTime(CalendarUtil.getDateTimeStr24(ca.getTime()));
				if (this.picPath != null) {
					// The size comes from the options AndroidMethod reads for the file on storage.
					BitmapFactory.Options options = AndroidMethod.getImageOptionsInSD(this.picPath);
					tempForumnote.imageSD = this.picPath;
					tempForumnote.setImageW("" + options.outWidth);
					tempForumnote.setImageH("" + options.outHeight);
				}
			}
		}

		/**
		 * Swaps the compact bar for the full input bar, focuses the text field and toggles the
		 * soft keyboard.
		 */
		private void openEdit() {
			tv_hint_nomsg.setHintTextColor(getResources().getColor(R.color.textColor_gray_deep));
			ll_anniu_nomsg.setVisibility(View.GONE);
			ll_anniu.setVisibility(View.VISIBLE);
			InputMethodManager imm = (InputMethodManager) mEditTextContent.getContext().
					getSystemService(Context.INPUT_METHOD_SERVICE);
			mEditTextContent.requestFocus();
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}

		/**
		 * Send path for text and media handed over by the level-2 screen or the media picker. With
		 * a photo path it uploads through doBinary; otherwise it posts the text as a new comment
		 * or as a reply to re_forumnoteid. With no text only a photo can be sent.
		 */
		private void doSendFromOther(String from) {
			imageUploadSuccessNum = 0;
			listImagesIndex = 0;
			if (this.content != null) {
				if (this.content.trim().length() == 0) {
					this.content = "";
				}
				if (re_forumnoteid == null)//new
				{
					// A photo path that is non-blank, or any non-null path with blank text, goes
					// to doBinary. A blank path with blank text therefore reaches doBinary, which
					// finds nothing to upload and only refreshes counts and the forum.
					if (this.picPath != null && (this.picPath != null && this.picPath.trim().length() != 0 || this.content.trim().length() <= 0)) {
						this.doBinary(content, from);
					} else {
						getAddComment_new(this.content, null);
					}
				} else {
					if (this.picPath != null && (this.picPath.trim().length() != 0 || this.content.trim().length() <= 0)) {
						this.doBinary(content, from);
					} else {
						getAddComment_new(this.content, re_forumnoteid);
					}
				}
			} else {
				if (this.picPath != null && this.picPath.trim().length() > 0) {
					content = "";
					this.doBinary("", from);
				}
			}
		}

		/**
		 * Uploads the pending photo with UploadFileTask, or an empty path when collectType is
		 * "video", and clears picPath. When nothing is left to upload it updates the comment
		 * count, notifies the list and reloads the forum. After each confirmed upload jobDone
		 * calls this again, which ends the cycle.
		 */
		private void doBinary(String content, String from) {

			listImages = new ArrayList<>();
			if (this.picPath != null && this.picPath.trim().length() > 0) {
				listImages.add(this.picPath);
			}

			int len = listImages.size();

			// listImages holds at most the one pending photo, so len is 0 or 1.
			if (len > 0 && imageUploadSuccessNum < len) {
				String add_image_path = "";

				if (this.collectType != null && this.collectType.equals("video")) {
					add_image_path = "";
				} else
					add_image_path = listImages.get(listImagesIndex);
				bean = new Bean(add_image_path, null, false);

				Log.e("uploadFile", add_image_path + "  index:" + listImagesIndex);
				AddComment addComment = new AddComment();
				this.getformdocId();
				addComment.setDocId(this.formdocid);
				addComment.setForumnoteid(re_forumnoteid);
				addComment.setCrmk(this.content);

				if (this.atBodysUserId != null && this.atBodysUserId.size() > 0) {
					// @ ids are sent as one comma-separated string, for example "7,12".
					String strTarget_userids = AndroidMethod.listToStringWithSeparator(this.atBodysUserId, ",");
					addComment.setTarget_userids(strTarget_userids);
				}
				UploadFileTask uploadTask = new UploadFileTask(this.sessionId_fram, addComment, bean, null, from, sendEntity);
				uploadTask.doneListener = this;

				// picPath is cleared before the task runs, so the next doBinary call finds no
				// photo and finishes.
				this.picPath = null;

				uploadTask.execute();
			} else {

				updateSingle("addComment");

				if (listenerFragment != null) {
					listenerFragment.jobDone(thisPosition, "addComment", TAG, CommonField.thisAnnouncement);
				}
				getNewsFeedForum("");
			}
		}

		/**
		 * Stores tempView's window coordinates; tempView must have been set by one of the emoji
		 * buttons first.
		 */
		private void getBottomLocation() {
			int[] position1 = new int[2];
			tempView.getLocationInWindow(position1);
			Log.e("POS", position1[0] + " | " + position1[1]);
			this.bottomLeft = position1[0];
			this.bottomTop = position1[1];
		}

		/**
		 * Shows the loading tip in the photo area in place of the preview, and the send button in
		 * place of the plus panel.
		 */
		private void showLoadPhotoProgress() {
			this.rl_image.setVisibility(View.VISIBLE);
			this.ll_sendingtip.setVisibility(View.VISIBLE);
			this.tv_sendingtip.setVisibility(View.VISIBLE);
			this.tv_sendingtip.setText(getString(R.string.image_loading_now));
			this.click_remove.setVisibility(View.GONE);
			this.the_image.setVisibility(View.GONE);

			this.plusBtn.setVisibility(View.GONE);
			this.dePlusBtn.setVisibility(View.GONE);
			this.viewPager1.setVisibility(View.GONE);
			this.mBtnSend.setVisibility(View.VISIBLE);
		}

		private void hideLoadPhotoProgress() {

			this.click_remove.setVisibility(View.VISIBLE);
			this.the_image.setVisibility(View.VISIBLE);

			this.ll_sendingtip.setVisibility(View.GONE);
		}

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// request code 5: a member was picked for an @ mention
			if (resultCode == Activity.RESULT_OK && requestCode == 5) {
				// handleResult inserts the picked name into the field; the member is also kept so
				// its id goes out with the send.
				mEditTextContent.handleResult(requestCode, resultCode, data);

				InputTools.KeyBoard(mEditTextContent, "open");

				data.getStringExtra("key_id");
				Member member = (Member) data.getSerializableExtra("member");
				this.atMembers_select.add(member);
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

		/**
		 * Shows the loading tip and compresses the photo; a null or blank path does nothing.
		 */
		public void makeThreadPhoto(String photoPath) {
			if (photoPath != null && photoPath.trim().length() > 0) {
				showLoadPhotoProgress();
				Thread_photo photoThread = new Thread_photo(photoPath);
				photoThread.start();
			}

		}

		public void hidePhoto() {
			this.mBtnSend.setVisibility(View.GONE);
			this.plusBtn.setVisibility(View.VISIBLE);
			this.dePlusBtn.setVisibility(View.GONE);
		}

		/**
		 * Loads the pending photo, rotates it upright by its EXIF degree, saves the result and
		 * stores that file's bytes in uploadBuffer as Base64 text split into lines. On any failure
		 * uploadBuffer keeps its old value; the stream is closed either way.
		 */
		protected void getImageString() {
			FileInputStream fis = null;
			try {
				if (this.picPath == null) {
					return;
				}
				AndroidMethod.getPrivateDir2().getPath();
				String destinationPath = picPath;
				Bitmap bitmap = AndroidMethod.getimage(destinationPath);
				int degree = AndroidMethod.readPictureDegree(destinationPath);
				Bitmap bitmap2 = AndroidMethod.rotaingImageView(degree, bitmap);
				destinationPath = AndroidMethod.writeBitmapToSD(bitmap2);
				AndroidMethod.clearBmpMemory(bitmap2);
				fis = new FileInputStream(destinationPath);
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = fis.read(buffer)) >= 0) {
					baos.write(buffer, 0, count);
				}
				uploadBuffer = new String(Base64Coder.encodeLines(baos.toByteArray()));
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		private void setPicFromSDUrl(String url, ImageView imageView) {
			// Scales the file to exactly 133 × 140 pixels for the preview, without keeping its
			// aspect: for example 1330 × 700 is scaled by 0.1 and 0.2.
			Bitmap bitmap2 = BitmapFactory.decodeFile(url);

			float desiredWidth = 133;
			float desiredHeight = 140;

			int width = bitmap2.getWidth();
			int height = bitmap2.getHeight();
			float scaleWidth = desiredWidth / width;
			float scaleHeight = desiredHeight / height;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap b = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix, true);

			imageView.setImageBitmap(b);
		}

		// Replaces expression codes such as "f012" with their Chinese names.
		protected String changeContent(String ctn) {

			// Walks the text once. An "f" starts a candidate code and the next three characters
			// complete it; when the four match f000–f099 or f100–f107, every occurrence in the
			// text built so far is replaced by the name at the same index in
			// expressionImgNames_chinese.
			char[] carr = ctn.toCharArray();
			int separateIndex = 0;
			String newtxt = "";
			String expressionFName = "";
			boolean isExpression = false;
			for (char c : carr) {
				newtxt += c;
				if (c == 'f') {
					expressionFName = c + "";
					isExpression = true;
					separateIndex = 1;
				} else if (isExpression) {
					separateIndex++;
					expressionFName += c;
				}
				if (separateIndex == 4) {
					if (AndroidMethod.isRegularRptCode(expressionFName, "f0[0-9]{2}|f10[0-7]")) {
						int index = AndroidMethod.getIndex(Expressions.expressionImgNames_fChinese, expressionFName);
						String chineseGB = Expressions.expressionImgNames_chinese[index];
						newtxt = newtxt.replaceAll(expressionFName, chineseGB);
						isExpression = false;
						separateIndex = 0;
					}
				}
			}
			return newtxt;
		}

		private void initViewPager() {
			// Builds four emoji grids. Only the first is filled here, with 24 images; the others
			// are filled when their page is selected. The pager adapter adds and removes these
			// prebuilt grids.
			LayoutInflater inflater = LayoutInflater.from(mCon = getActivity());
			grids = new ArrayList<GridView>();
			gView1 = (GridView) inflater.inflate(R.layout.grid1, null);
			List<Map<String, Object>> listems = new ArrayList<Map<String, Object>>();
			for (int i = 0; i < 24; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", expressionImages[i]);
				listems.add(map);
			}
			SimpleAdapter simplead = new SimpleAdapter(mCon, listems, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
			gView1.setAdapter(simplead);
			gView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					// Tapping inserts the name without its first and last characters, with the
					// image span over the whole of it: a name "[abc]" inserts "abc" with a span
					// covering 3 characters.
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), expressionImages[position % expressionImages.length]);
					ImageSpan imageSpan = new ImageSpan(getActivity(), bitmap);
					SpannableString spannableString = new SpannableString(expressionImageNames[position].substring(1, expressionImageNames[position].length() - 1));
					spannableString.setSpan(imageSpan, 0, expressionImageNames[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					mEditTextContent.append(spannableString);
				}
			});

			grids.add(gView1);
			gView2 = (GridView) inflater.inflate(R.layout.grid2, null);
			grids.add(gView2);
			gView3 = (GridView) inflater.inflate(R.layout.grid3, null);
			grids.add(gView3);
			gView4 = (GridView) inflater.inflate(R.layout.grid4, null);
			grids.add(gView4);
			PagerAdapter mPagerAdapter = new PagerAdapter() {

				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					return arg0 == arg1;
				}

				@Override
				public int getCount() {
					return grids.size();
				}

				@Override
				public void destroyItem(View container, int position, Object object) {
					((ViewPager) container).removeView(grids.get(position));
				}

				@Override
				public Object instantiateItem(View container, int position) {
					((ViewPager) container).addView(grids.get(position));
					return grids.get(position);
				}
			};
			viewPager.setAdapter(mPagerAdapter);
			viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		}

		/**
		 * Binds the copy of the action row to thisItem: count texts, visibility, click handlers
		 * and a horizontal member list. The TempHolder hands the status views to the adapter so it
		 * can update them.
		 */
		public void initGoodLikeShare() {
			this.ll_num_invis = (LinearLayout) rootView.findViewById(R.id.ll_invis);

			ll_numLike_invis = (LinearLayout) rootView.findViewById(R.id.ll_numLike);
			iv_numLike_invis = (ImageView) rootView.findViewById(R.id.iv_numLike);
			tv_numLike_invis = (TextView) rootView.findViewById(R.id.tv_numLike);

			tv_like_invis = (TextView) rootView.findViewById(R.id.tv_like);
			iv_like_invis = (ImageView) rootView.findViewById(R.id.iv_like);
			ll_like_invis = (LinearLayout) rootView.findViewById(R.id.ll_like);

			iv_share_invis = (ImageView) rootView.findViewById(R.id.iv_share);
			tv_share_invis = (TextView) rootView.findViewById(R.id.tv_share);

			tv_comments_invis = (TextView) rootView.findViewById(R.id.tv_comments);
			iv_comments_invis = (ImageView) rootView.findViewById(R.id.iv_comments);
			tv_numComment_invis = (TextView) rootView.findViewById(R.id.tv_numComment);
			ll_comments_invis = (LinearLayout) rootView.findViewById(R.id.ll_comments);
			ll_share_invis = (LinearLayout) rootView.findViewById(R.id.ll_share);

			AndroidMethod.getLanguage(activity);
			ll_comments_invis.setOnClickListener(invisOnClickListener);
			ll_share_invis.setOnClickListener(invisOnClickListener);
			ll_numLike_invis.setOnClickListener(invisOnClickListener);

			int likeNums = Integer.valueOf(thisItem.likeCount).intValue();
			int numComment = Integer.valueOf(thisItem.commentCount).intValue();
			Integer.valueOf(thisItem.repostedCount).intValue();
			Integer.valueOf(thisItem.favouriteCount).intValue();

			if (numComment > 0) {
				tv_numComment_invis.setText(String.valueOf(numComment) + " " + getString(R.string.num_comments));
			} else {
				tv_numComment_invis.setText("0" + " " + getString(R.string.num_comments));
			}


			// The count row hides when there are no likes and no comments; otherwise it shows, and
			// the comment count shows only above 0.
			if (likeNums == 0 && numComment == 0)
				ll_num_invis.setVisibility(View.GONE);
			else {
				if (numComment == 0)
					tv_numComment_invis.setVisibility(View.GONE);
				else
					tv_numComment_invis.setVisibility(View.VISIBLE);
				ll_num_invis.setVisibility(View.VISIBLE);
			}

			recyclerView_users_invis = (RecyclerView) rootView.findViewById(R.id.recyclerView_users);

			ll_me_status_invis = (LinearLayout) rootView.findViewById(R.id.ll_me_status_invis);
			iv_me_icon_invis = (ImageView) rootView.findViewById(R.id.iv_me_icon);
			iv_me_status_invis = (ImageView) rootView.findViewById(R.id.iv_me_status);
			tv_me_status_invis = (TextView) rootView.findViewById(R.id.tv_me_status);

			ll_comments_invis.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status_invis));
			ll_share_invis.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status_invis));

			ll_me_status_invis.setOnClickListener(meStatusClickListener);

			MatterAdapter.TempHolder holder = new MatterAdapter.TempHolder();
			holder.recyclerView_users = recyclerView_users_invis;
			holder.ll_me_status = ll_me_status_invis;
			holder.iv_me_icon = iv_me_icon_invis;
			holder.iv_me_status = iv_me_status_invis;
			holder.tv_me_status = tv_me_status_invis;

			userAdapter_invis = new MatterUserAnnouncementAdapter(context, activity, new ArrayList<>(), holder);
			userAdapter_invis.limitUsers = false;
			LinearLayoutManager lm = new LinearLayoutManager(context);
			lm.setOrientation(LinearLayoutManager.HORIZONTAL);

			recyclerView_users_invis.setLayoutManager(lm);
			recyclerView_users_invis.setAdapter(userAdapter_invis);

			userAdapter_invis.updateData(0, thisItem.members);
		}

		/**
		 * Posts a Base64 image comment through uploadComment with the given forumnote id and crmk.
		 * On success it hides the keyboard, records the returned comment, raises the count, sends
		 * "setComment" to the list and reloads the forum. The server's message is toasted.
		 */
		private void getAddCommentUploadBuffer(String forumnoteId, String uploadBuffer2, String crmk) {
			CommentRequest requestEntity = new CommentRequest();
			requestEntity.setImageData(uploadBuffer2);
			this.getformdocId();

			restService_fram.uploadComment(sessionId_fram, forumnoteId, this.formdocid, crmk, 0, requestEntity, new Callback<CommentResponse>() {
				@Override
				public void success(CommentResponse t, Response response) {
					if (t != null && t.getIsSuccess()) {

						if (t.getIsSuccess()) {
							AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
							makeTempForumnote(t, "");
							updateSingle("addComment");
							if (listenerFragment != null) {
								listenerFragment.jobDone("setComment");
							}

							getNewsFeedForum("");
						}
					}
					Toast.makeText(activity, t.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}

        /**
         * Posts a text comment; a non-blank id makes it a reply with command_text "reply". On
         * success it hides the keyboard, records the comment, raises the count, reports
         * "addComment" for thisItem.position and reloads. The @ target ids are cleared after every
         * response.
         */
        private void getAddComment_new(final String crmk, final String id) {
            this.getformdocId();
            AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
            if (atBodysUserId != null && atBodysUserId.size() > 0)
                addCommentOneRequest.setTarget_userids(atBodysUserId.toArray(new String[atBodysUserId.size()]));
            addCommentOneRequest.setCrmk(crmk);
            if (id != null && id.trim().length() > 0) {
                addCommentOneRequest.setCommand_text("reply");
                addCommentOneRequest.setRe_forumnoteid(id);
            }
            restService_fram.addCommentOneV3(sessionId_fram, formdocid, addCommentOneRequest, new Callback<CommentResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(CommentResponse commentResponse,
                                    Response arg1) {
                    if (commentResponse != null && commentResponse.getIsSuccess()&&commentResponse.getIsSuccess()) {
                        AndroidMethod.openCloseSoftKey(activity, mEditTextContent, false);
                        makeTempForumnote(commentResponse, id);
                        updateSingle("addComment");
                        if (listenerFragment != null) {
                            listenerFragment.jobDone(thisItem.position, "addComment", AnnouncementActivity.TAG, thisItem);
                        }
                        getNewsFeedForum("");
                    }
                    atBodysUserId.clear();
                    Toast.makeText(activity, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }

            });
        }

        /**
         * Loads the forum without item limits into al_chatForumInfo and rebuilds the list; a
         * failed request rebuilds from the current data.
         */
        private void getChatForumReview(String type) {
            currentType = "";
            addLoadHeader("");
            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest chatNewsRequest = new ChatForumRequest();
            this.getformdocId();
            chatNewsRequest.setDocId(formdocid);
            restService_fram.getChatForum(sessionId_fram, chatNewsRequest,
                    new Callback<ChatForumResponse>() {

                        @Override
                        public void failure(RetrofitError arg0) {
                            makeListItems("");
                        }

                        @Override
                        public void success(ChatForumResponse chatForumResponse,
                                            Response response) {
                            if (chatForumResponse != null) {
                                try {
                                    al_chatForumInfo = chatForumResponse.getOther().getChatList();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                makeListItems("");
                                showSoftNum++;
                            }
                        }
                    });
        }

        /**
         * Normalises thisItem.formdocid with delZeroMethod, stores it in formdocid and returns it.
         * Every request and cache query in the fragment goes through it, so thisItem must be set.
         */
        private String getformdocId() {
            formdocid=thisItem.formdocid;
            formdocid=AndroidMethod.delZeroMethod(formdocid);
            return formdocid;
        }

        /**
         * Loads likes (type "5") or shares (type "6") for the document into their lists and
         * rebuilds the list; any other type only rebuilds.
         */
        private void getChatForumComment(final String forumnotetypeid) {
            addLoadHeader(currentType);
            System.out.println("发出Rest请求");
            GetChatForumCommentRequest chatForumCommentRequest = new GetChatForumCommentRequest();
            this.getformdocId();
            chatForumCommentRequest.docId = formdocid;
            chatForumCommentRequest.forumnotetypeid = forumnotetypeid;
            restService_fram.getChatForumComment(sessionId_fram, chatForumCommentRequest, new Callback<GetChatForumCommentResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                    makeListItems("");
                }

                @Override
                public void success(GetChatForumCommentResult responseT,
                                    Response arg1) {
                    if (responseT != null) {
                        try {
                            if (forumnotetypeid.equals("5"))
                                al_chatForumComment_like = responseT.chatList;
                            else if (forumnotetypeid.equals("6"))
                                al_chatForumComment_share = responseT.chatList;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        makeListItems("");
                    }
                }
            });
        }

        /**
         * Deletes the top-level comment at position with action type "C" and its date, document
         * and id. On success it toasts, lowers the count, reports "reduceComment" and reloads.
         */
        private void newsFeed_delforumnote(final int position) {
            NewsFeedback newsFeedback = db_items.get(position);
            ForumnoteActionRequest forumnoteActionRequest = new ForumnoteActionRequest();
            List<ForumnoteActionRequest.ChatDelete> list = new ArrayList<ForumnoteActionRequest.ChatDelete>();
            ForumnoteActionRequest.ChatDelete item = new ForumnoteActionRequest.ChatDelete();
            item.setActiontype("C");
            item.setAppenterdate(newsFeedback.getDateTime());
            item.setForumnoteid(newsFeedback.getForumnoteid());
            item.setWfformdocid(newsFeedback.getFormdocid());
            list.add(item);
            forumnoteActionRequest.setItems(list);

            restService_fram.setForumnoteAction(sessionId_fram, forumnoteActionRequest, new Callback<ForumnoteActionResult>() {

                @Override
                public void failure(RetrofitError arg0) {
                }

                @Override
                public void success(ForumnoteActionResult forumnoteActionResult, Response arg1) {
                    if (forumnoteActionResult != null && forumnoteActionResult.isSuccess()) {
                        Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        updateSingle("reduceComment");
                        if (listenerFragment != null)
                            listenerFragment.jobDone(position, "reduceComment", AnnouncementActivity.TAG, CommonField.thisAnnouncement);
                        getNewsFeedForum("");
                    }
                }
            });
        }

        /**
         * Main reload: requests up to 100 comments with up to 50 replies each, marks them read,
         * rewrites the local cache and rebuilds the list. On failure the list is rebuilt from
         * whatever the cache still holds. It also hides the photo area and clears the static
         * uploadBuffer.
         */
        public void getNewsFeedForum(final String from) {
            isFirstIn = false;
            currentType = "";
            addLoadHeader("");

            rl_image.setVisibility(View.GONE);
            uploadBuffer = null;
            System.out.println("发出Rest请求");
            ChatForumRequest chatNewsRequest = new ChatForumRequest();
            // Captured before the call, so the callback saves under the id this request used.
            final String formdocid=getformdocId();
            chatNewsRequest.setDocId(formdocid);
            chatNewsRequest.search_type = "newsfeed";

            chatNewsRequest.itemsLimit = "100";
            chatNewsRequest.reply_itemsLimit = "50";
            chatNewsRequest.setUpdateRead(true);
            restService_fram.getChatForumV3(sessionId_fram, chatNewsRequest, new Callback<ChatForumResponse>() {

                @Override
                public void failure(RetrofitError arg0) {
                    getDbItems();
                    makeListItems("");
                    waitDialog.stopProgressDialog();
                }

                @Override
                public void success(ChatForumResponse chatForumResponse,
                                    Response response) {
                    if (chatForumResponse != null) {
                        saveToDB( formdocid, chatForumResponse);
                        getDbItems();
                        makeListItems("");
                        waitDialog.stopProgressDialog();
                        showSoftNum++;
                    }
                }
            });
        }

        /**
         * Same row mapping as the activity version. Any exception ends the insert loop and is
         * printed; the reload at the end still runs.
         */
        private void saveToDB(String formdocid, ChatForumResponse chatForumResponse) {
            // Uses the formdocid field that getformdocId set just before, which holds the same
            // value as the parameter.
            deleteDbItems();
            try {
                for (ChatForumInfo chatForumInfo : chatForumResponse.other.chatList) {

                    NewsFeedback dbItem = new NewsFeedback();
                    dbItem.setForumnoteid(chatForumInfo.id);
                    dbItem.setFormdocid(chatForumInfo.formdocid);
                    dbItem.setRe_forumnoteid(chatForumInfo.re_forumnoteid);
                    dbItem.setUserid(chatForumInfo.userid);
                    dbItem.setCommentCount(chatForumInfo.commentCount);
                    dbItem.setContent(chatForumInfo.message);
                    dbItem.setName(chatForumInfo.username);
                    dbItem.setIcon(chatForumInfo.userIcon);
                    dbItem.setLikeCount(chatForumInfo.likeCount);
                    dbItem.setImage(chatForumInfo.img);

                    dbItem.setFile(chatForumInfo.file);
                    dbItem.setImageH(chatForumInfo.imageH);
                    dbItem.setImageW(chatForumInfo.imageW);
                    dbItem.setDateTime(chatForumInfo.dateTime);
                    dbItem.setIsLiked(chatForumInfo.isLiked);
                    dbItem.setType(1);
                    AnnouncementActivity.setChatStyle(chatForumInfo, dbItem);
                    try {
                        stuDao.create(dbItem);
                    } catch (SQLException e) {
                        e.printStackTrace();

                    }
                    if (chatForumInfo.reply_items != null && chatForumInfo.reply_items.items != null && chatForumInfo.reply_items.items.size() > 0) {
                        for (ChatForumInfo info : chatForumInfo.reply_items.items) {
                            NewsFeedback dbItem2 = new NewsFeedback();
                            dbItem2.setForumnoteid(info.id);
                            dbItem2.setFormdocid(info.formdocid);
                            dbItem2.setRe_forumnoteid(chatForumInfo.id);
                            dbItem2.setUserid(info.userid);
                            dbItem2.setCommentCount(info.commentCount);
                            dbItem2.setContent(info.message);
                            dbItem2.setName(info.username);
                            dbItem2.setIcon(info.userIcon);
                            dbItem2.setLikeCount(info.likeCount);
                            dbItem2.setImage(info.img);

                            dbItem2.setFile(info.file);
                            dbItem2.setImageH(info.imageH);
                            dbItem2.setImageW(info.imageW);
                            dbItem2.setDateTime(info.dateTime);
                            dbItem2.setIsLiked(info.isLiked);
                            dbItem2.setType(1);
                            AnnouncementActivity.setChatStyle(info, dbItem2);
                            try {
                                stuDao.create(dbItem2);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            getDbItems();
        }

        /**
         * Unlike the activity version, top-level comments are queried without an order; replies
         * still come newest first.
         */
        private void getDbItems() {
            try {
                this.getformdocId();
                formdocid=AndroidMethod.delZeroMethod(formdocid);
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                queryBuilder.where().eq("formdocid", formdocid).and().isNull("re_forumnoteid");
                db_items = queryBuilder.query();
                getSubDbItems();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        private void getSubDbItems() {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();

                for (NewsFeedback item : db_items) {
                    item.subChatList = new ArrayList<>();
                    queryBuilder.orderBy("dateTime", false).where().eq("re_forumnoteid", item.getForumnoteid()).and().isNotNull("re_forumnoteid");
                    sub_db_items = new ArrayList<>();
                    sub_db_items = queryBuilder.query();
                    item.subChatList = sub_db_items;
                    item.setCommentCount(sub_db_items.size());
                    if (sub_db_items.size() > 0) {
                        // trailing row that holds the reply input
                        NewsFeedback subItem = new NewsFeedback();
                        subItem.isInput = true;
                        subItem.setIcon(headIcon_frame);
                        sub_db_items.add(subItem);
                    }
                    // Each top-level comment is linked to the announcement shown.
                    item.announcementItem = thisItem;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Removes the document's rows and rows whose re_forumnoteid equals the document id.
         */
        private void deleteDbItems() {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                formdocid=AndroidMethod.delZeroMethod(formdocid);
                queryBuilder.where().eq("formdocid", formdocid).or().eq("re_forumnoteid", formdocid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Deletes one cached reply by its normalised id within this document.
         */
        private void deleteLevel2DbItem(String forumnoteid) {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                forumnoteid=AndroidMethod.delZeroMethod(forumnoteid);
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid);
                db_items = queryBuilder.query();
                stuDao.delete(db_items);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        /**
         * Lowers the parent comment's cached commentCount by one, never below 0. queryForFirst
         * returns null when no row matches, and the resulting exception is printed.
         */
        private void updateLevel1DbItem(String forumnoteid) {
            try {
                QueryBuilder<NewsFeedback, Integer> queryBuilder = stuDao.queryBuilder();
                queryBuilder.where().eq("formdocid", formdocid).and().eq("forumnoteid", forumnoteid).and().isNull("re_forumnoteid");
                NewsFeedback dbItem=queryBuilder.queryForFirst();
                int commentCount=dbItem.getCommentCount();
                commentCount--;
                if(commentCount<0)
                    commentCount=0;
                dbItem.setCommentCount(commentCount);
                stuDao.update(dbItem);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Inflates the announcement header, keeps its views, enables copying of subject and body
         * by long click, then lets InitGroupData fill it and add it to the list on the main
         * thread.
         */
        private void makeHeader() {
            header1 = activity.getLayoutInflater().inflate(R.layout.annoucment_header1, null);
            tv_recent = (TextView) header1.findViewById(R.id.tv_recent);
            riv_head = (RoundImageView) header1.findViewById(R.id.riv_head);
            tv_title = (TextView) header1.findViewById(R.id.tv_title);
            tv_title2 = (TextView) header1.findViewById(R.id.tv_title2);
            tv_time = (TextView) header1.findViewById(R.id.tv_time);
            tv_address = (TextView) header1.findViewById(R.id.tv_address);
            ll_arrow = (LinearLayout) header1.findViewById(R.id.ll_arrow);
            gv = (MyGridView) header1.findViewById(R.id.gv);

             ll_tags = (FlowLayout) header1.findViewById(R.id.ll_tags);

            tv_matter_subject = (TextView) header1.findViewById(R.id.tv_the_subject);
            tv_matter_content = (TextView) header1.findViewById(R.id.tv_the_content);
            tv_matter_subject.setTag(str_title);
            tv_matter_subject.setOnLongClickListener(longClickListener);
            tv_matter_content.setTag(str_content);
            tv_matter_content.setOnLongClickListener(longClickListener);

            web_item = header1.findViewById(R.id.web_item);
            ll_top_webshare = (LinearLayout) header1.findViewById(R.id.ll_top_webshare);
            siv_head_webshare = (ImageView) header1.findViewById(R.id.siv_head_webshare);
            tv_title_webshare = (TextView) header1.findViewById(R.id.tv_title_webshare);
            tv_title2_webshare = (TextView) header1.findViewById(R.id.tv_title2_webshare);
            tv_subject_webshare = (TextView) header1.findViewById(R.id.tv_subject_webshare);
            tv_address_webshare = (TextView) header1.findViewById(R.id.tv_address_webshare);
            new InitGroupData(activity).execute(header1);
        }

        private void goBodyInfoNewsList(String userId, String name) {
            Intent intent = new Intent();
            intent.putExtra("from", "Chat");
            intent.putExtra("openNew", true);
            intent.putExtra("name", name);
            intent.putExtra("user_id", userId);
            intent.setClass(context, NewsListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * Popup choices map to status codes: complete 0, processing (accepted) 3, refuse 4. A user
         * who is not a member joins first with that intent (0, −1 or 4); a member whose status
         * already matches the choice triggers no request.
         */
        private void initTodoPopupWindow() {
            todoPopupWindow = new TodoBottomPopupWindow(getActivity(), imageLoader, options, headIcon_frame);
            todoPopupWindow.setOnMyClickListener(new TodoBottomPopupWindow.OnMyClickListener() {
                @Override
                public void complete(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        if (member == null) addMember(item, position, 0);
                        else if (member.completed != 0) setDocTaskComplete(item, member, position);
                    }
                }

                @Override
                public void processing(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        if (member == null) addMember(item, position, -1);
                        else if (member.completed != 3) setDocTaskAccepted(item, member, position);
                    }
                }

                @Override
                public void refuse(Object object, Member member, boolean isMatter, int position) {
                    todoPopupWindow.dismiss();
                    if (object instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                        AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) object;
                        if (member == null) addMember(item, position, 4);
                        else if (member.completed != 4) setDocTaskRefused(item, member, position);
                    }
                }
            });

        }

		/**
		 * Adds the current user, taken from item.tagMembers, to the task as admin with wfstateseq
		 * 2. On success item.members is replaced with the server's list, both member rows and the
		 * listening lists are refreshed, and for completed 0 or 4 the new member's status is then
		 * set; −1 stops after joining.
		 */
		public void addMember(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final int theIndex, final int completed) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			Member tag_member = null;
			// The user must appear in tagMembers; otherwise a failure toast shows and no request
			// is sent.
			if (item.tagMembers!=null)
			{
				for (Member member : item.tagMembers) {
					if (id_user.equals(member.id_user)) {
						tag_member = member;
					}
				}
			}

			if (tag_member==null)
			{
				Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				return;
			}


			SetDocTaskModifyRequest setDocTaskModifyRequest = new SetDocTaskModifyRequest();
			setDocTaskModifyRequest.docId="" + item.formdocid;
			setDocTaskModifyRequest.wfstateseq=2;
			setDocTaskModifyRequest.addMembers=new ArrayList<>();
			Member member=new Member();
			member.userid = tag_member.id_user;
			member.project_id=tag_member.project_id;
			member.isadmin=1;

			setDocTaskModifyRequest.addMembers.add(member);


			restService.setDocTask(sessionId,setDocTaskModifyRequest, new Callback<IssueWorkResponse>() {
				@Override
				public void success(IssueWorkResponse issueWorkResponse_res, Response response) {
					if (issueWorkResponse_res != null) {
						Toast.makeText(context, "" + issueWorkResponse_res.message, Toast.LENGTH_SHORT).show();
						if (issueWorkResponse_res.isSuccess && issueWorkResponse_res.item != null) {
							if (item.members == null) item.members = new ArrayList<>();
							item.members.clear();
							item.members.addAll(issueWorkResponse_res.item.members);
							userAdapter.updateData(0, item.members);
							userAdapter_invis.updateData(0, item.members);

							listenerFragment.jobDone(CommonField.thisAnnouncement.position, "member", TAG, item);
							notifyMemberChangeToFragmentMain(item);

							// Only "complete" (0) and "refuse" (4) need a second request after
							// joining.
							if (completed != 0 && completed != 4) return;

							Member me = null;
							for (Member member : item.members) {
								if (id_user.equals(member.id_user)) {
									me = member;
									break;
								}
							}

							if (me==null) return;
							if (completed == 0) {
								setDocTaskComplete(item, me, theIndex);

							} else if (completed == 4) {
								setDocTaskRefused(item, me, theIndex);

							}

						}

					} else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Marks the task accepted; on success the local status becomes 3.
		 */
		public void setDocTaskAccepted(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
			setDocTaskRequest.docId = "" + item.formdocid;

			restService.setDocTaskAccepted(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null){
						Toast.makeText(context, ""+setTaskResponse_res.message, Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess) {
							updateUsers(item, me, index, 3);
						}
					}
					else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Marks the task complete; on success the local status becomes 0.
		 */
		public void setDocTaskComplete(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index) {
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
			setDocTaskRequest.docId = "" + item.formdocid;

			restService.setDocTaskComplete(sessionId, setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null)
					{
						Toast.makeText(context, ""+setTaskResponse_res.message, Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess) {
							updateUsers(item, me, index, 0);
						}
					}
					else
						Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
				}
			});
		}
		/**
		 * Marks the task refused; on success the local status becomes 4.
		 */
		public void setDocTaskRefused(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member me, final int index)
		{
			if (!CollectUtil.isNetworkConnected(context)) {
				Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
				return;
			}

			SetDocTaskRequest setDocTaskRequest=new SetDocTaskRequest();
			setDocTaskRequest.docId=""+item.formdocid;
			restService.setDocTaskRefused(sessionId,setDocTaskRequest, new Callback<SetDocTaskResponse>() {
				@Override
				public void success(SetDocTaskResponse setTaskResponse_res, Response response) {
					if (setTaskResponse_res!=null)
					{
						Toast.makeText(context,""+setTaskResponse_res.message,Toast.LENGTH_SHORT).show();
						if (setTaskResponse_res.isSuccess)
						{
							updateUsers(item, me, index, 4);
						}

					}else
						Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				}

				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(context,str_ask_failure,Toast.LENGTH_SHORT).show();
				}
			});
		}

		/**
		 * Lets the main announcement fragment update the same item in its other lists.
		 */
		private void notifyMemberChangeToFragmentMain(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item)
		{
			if (CommonField.announcementmain_ListFragment != null && CommonField.announcementmain_ListFragment.currentFragment != null)
				CommonField.announcementmain_ListFragment.refreshOthersFragments(CommonField.announcementmain_ListFragment.currentFragment, item, "member");
		}

		// 更新成员状态
		private void updateUsers(AnnouncementsGet. AnnouncementsGetResult.AnnouncementItem item, Member me, int index, int completed) {
			try {
				// With no entry for the user a new one is added with their icon and status;
				// otherwise only the status changes. Any exception, such as an adapter not yet
				// created, is swallowed.
				if (me == null) {
					Member user = new Member();
					user.id_user = id_user;
					user.icon = headIcon_frame;
					user.completed = completed;
					if (item.members == null) item.members = new ArrayList<>();
					item.members.add(user);
				} else me.completed = completed;

				userAdapter.updateData(0, item.members);
				userAdapter_invis.updateData(0, item.members);
				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "member", TAG, item);

				//同时通知更新，其它的fragment列表里如果刚好有同一个item，也状态同步更新
				notifyMemberChangeToFragmentMain(item);
			} catch (Exception e) {

			}
		}


		/**
		 * Fills the announcement header: sender head and name, recent-change note, subject and
		 * body with emoji spans, time, location and the image grid.
		 */
		private void setLayerNews(int position, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
			shareType = "news";
			appid = AndroidMethod.delZeroMethod(item.appid);
			senderid= AndroidMethod.delZeroMethod(item.senderid.trim());
			tv_title2.setVisibility(View.GONE);

			Glide.with(activity)
					.load(item.sender_pic)
					.into(riv_head);


			if (item.changeStr != null && item.changeStr.trim().length() > 0) {
				tv_recent.setVisibility(View.VISIBLE);
				tv_recent.setText(item.changeStr);
			} else tv_recent.setVisibility(View.GONE);

			tv_title.setText(item.sender_name);//发文公告名字

			subject = item.msubject;
			content = item.message_body;

			setTextViewContent(tv_matter_subject, subject);
			setTextViewContent(tv_matter_content, content);
			try {
				//公告日期
				tv_time.setText(AndroidMethod.getTimeStr1(context, item.date_created));
			} catch (Exception e) {

			}

			tv_address.setText(context.getString(R.string.issue));
			// The place name shows only when no shop name is set; tapping it opens the map at the
			// item's coordinates.
			if (item.loc_locname != null && item.loc_locname.trim().length() > 0
					&& (item.loc_shopname == null || item.loc_shopname.trim().equals(""))) {
				String name = context.getString(R.string.issuey) + item.loc_locname;
				tv_address.setText(name);
				item.userGeoField.locName = item.loc_locname;
				tv_address.setTag(item.userGeoField);
				tv_address.setOnClickListener(addressOnclickListener);
			}

			boolean hasShopName = item.loc_shopname != null && item.loc_shopname.trim().length() > 0 ? true : false;
			boolean hasLocName = item.loc_locname != null && item.loc_locname.trim().length() > 0 ? true : false;
			// When both are set the shop name replaces the place name in the text and in the map
			// tag.
			if (hasShopName && hasLocName) {
				String name = context.getString(R.string.issuey) + item.loc_shopname;
				tv_address.setText(name);
				item.userGeoField.locName = item.loc_shopname;
				tv_address.setTag(item.userGeoField);
				tv_address.setOnClickListener(addressOnclickListener);
			}

			// Without a place name the location text is cleared even if a shop name exists.
			if (!hasLocName) tv_address.setText("");

			try {
				// Missing elems count as 0 images through the catch.
				imgNum = item.elems.size();
			} catch (Exception e) {
				imgNum = 0;
			}

			if (imgNum > 0) {
				gv.setVisibility(View.VISIBLE);
				if (gvAdapter == null) {
					gvAdapter = new AnnouncementListAdapterGV(context);
				}
				// The last argument is the count beyond nine images: 12 images give 3, and nine or
				// fewer give 0 or less.
				gvAdapter.init(gv, item.images, item.elems, item.ivWidth, item.ivHeight, (imgNum - 9));
				gv.setAdapter(gvAdapter);
			} else
				gv.setVisibility(View.GONE);

			// The row index travels in the tag of the menu arrow.
			ll_arrow.setTag(position);//记录当前item 索引值
			ll_arrow.setOnClickListener(newsClickListener);
		}

		/**
		 * Shows one chip with "# " and the text, given the wfcolor drawable when CommonField has
		 * one. Blank text leaves the layout empty but visible.
		 */
		public void pushToTag(FlowLayout flowLayout, String tagStr) {
			flowLayout.removeAllViews();
			flowLayout.setVisibility(View.VISIBLE);

			if (tagStr.trim().length() == 0) return;

			View tagView = View.inflate(context, R.layout.label_tag_layout, null);
			TextView isLabelYellow_label = (TextView) tagView.findViewById(R.id.tv_label);
			View line_label = tagView.findViewById(R.id.line_label);
			TextView addLabel_add = (TextView) tagView.findViewById(R.id.tv_add);
			TextView isLabelYellow = (TextView) tagView.findViewById(R.id.tv_lable_new);

			addLabel_add.setVisibility(View.GONE);
			isLabelYellow.setText("# " + tagStr);
			if (CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor) != null)
				isLabelYellow.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor));

			isLabelYellow_label.setText(tagStr);
			flowLayout.addView(tagView);
		}

		public void pushToTagList(FlowLayout flowLayout, ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> list) {
			flowLayout.removeAllViews();
			try {
				list.size();
				boolean isedit = false;
				for (final AnnouncementsGet.AnnouncementsGetResult.KeyWord tag : list) {
					String tagStr = tag.tagcaption;
					if (tagStr.trim().length() == 0) continue;

					View tagView = View.inflate(context, R.layout.label_tag_layout, null);
					TextView isLabelYellow_label = (TextView) tagView.findViewById(R.id.tv_label);
					tagView.findViewById(R.id.line_label);
					TextView addLabel_add = (TextView) tagView.findViewById(R.id.tv_add);
					TextView isLabelYellow = (TextView) tagView.findViewById(R.id.tv_lable_new);
					labelInfoSysDao.queryBuilder().where().eq("keywordcaption", tag.tagcaption).query();
					labelInfoDao.queryBuilder().where().eq("keywordcaption", tag.tagcaption).query();
					addLabel_add.setVisibility(View.GONE);
					isLabelYellow.setTag(tag);
					isLabelYellow.setText("# " + tagStr);
					if (CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor) != null)
						isLabelYellow.setBackground(CommonField.hmColorGloble_AnnouncementLable.get(thisItem.wfcolor));
					isLabelYellow_label.setText(tagStr);
					isLabelYellow_label.setTag(tag);
					isLabelYellow_label.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							String keywordcaption = ((GetNewsFeedListResult.Tag) view.getTag()).tagcaption;
							if (keywordcaption != null && keywordcaption.trim().length() > 0) {
								Intent intent = new Intent();
								intent.putExtra("keywordcaption", keywordcaption);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setClass(activity, NewsListActivity.class);
								context.startActivity(intent);
							}
						}
					});
					tagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							try {
								Integer.parseInt(tag.keywordtagid);
								Integer.parseInt(tag.wfformdocid);
							} catch (Exception ex) {
							}
							AndroidMethod.bottomButtonPerformClick(CommonField.chatNewActivity, ItemType.TODO);
							activity.finish();
						}
					});
					flowLayout.addView(tagView);
					isedit = true;
				}
				if (!isedit) {
					flowLayout.removeAllViews();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Toggles the like on the comment at position: the request carries the comment's id as
		 * re_forumnoteid and the opposite of its current state. Success updates that comment
		 * locally.
		 */
		public void commentSetLike(int postion) {
			NewsFeedSetLikeRequest newsFeedSetLikeRequest = new NewsFeedSetLikeRequest();
			NewsFeedback item = db_items.get(postion);
			newsFeedSetLikeRequest.re_forumnoteid = item.getForumnoteid();
			newsFeedSetLikeRequest.userid = id_frame;
			if (item.isLiked()) newsFeedSetLikeRequest.setLike = false;
			else newsFeedSetLikeRequest.setLike = true;

			System.out.println("发出Rest请求");
			restService_fram.newsFeedSetLike(sessionId_fram, newsFeedSetLikeRequest, new Callback<BaseResult>() {
				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void success(BaseResult feedResult, Response response) {
					if (feedResult != null && feedResult.isSuccess) {
						updateCommentLike(postion);
					}
				}
			});
		}

		/**
		 ************** 设置点赞 **************
		 */
		public void getNewsFeedSetLike() {
			// The request asks for the opposite of thisItem.isLiked, treating null as not liked.
			// Success refreshes the counts and sends "setLike" to the list; a failed result toasts
			// the server's message.
			NewsFeedSetLikeRequest newsFeedSetLikeRequest = new NewsFeedSetLikeRequest();
			String forumnoteid = getformdocId();
			if (thisItem.isLiked != null && thisItem.isLiked == true) newsFeedSetLikeRequest.setLike = !thisItem.isLiked;
			else newsFeedSetLikeRequest.setLike = true;

			newsFeedSetLikeRequest.formdocid = formdocid;
			newsFeedSetLikeRequest.userid = id_frame;

			System.out.println("发出Rest请求");
			restService_fram.newsFeedSetLike(sessionId_fram, newsFeedSetLikeRequest, new Callback<BaseResult>() {
				@Override
				public void failure(RetrofitError error) {
					Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
				}

				@Override
				public void success(BaseResult feedResult, Response response) {
					if (feedResult != null && feedResult.isSuccess) {
						updateSingle("setLike");
						if (listenerFragment != null)
							listenerFragment.jobDone("setLike");
					} else {
						Toast.makeText(activity, feedResult.message, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		private void updateLike() {
			try {
				getNewsFeedSetLike();
			} catch (Exception e) {

			}
		}


		/**
		 * Applies the comment count change for addComment or reduceComment, then shows or hides
		 * the count row and the comment count in both copies of the action row.
		 */
		public void updateSingle(String action) {
			int likeCount = Integer.valueOf(thisItem.likeCount);//公告点赞一般暂时不增减
			int commentCount = Integer.valueOf(thisItem.commentCount);
			int repostedCount = Integer.valueOf(thisItem.repostedCount);
			int favouriteCount = Integer.valueOf(thisItem.favouriteCount);

			boolean isLiked = false;
			// isLiked is a Boolean; a null makes unboxing throw, and the catch stores false so
			// later reads succeed.
			try {
				isLiked = thisItem.isLiked;
			} catch (Exception e) {
				isLiked = false;
				thisItem.isLiked = false;
			}

			// Reduces to: addComment or reduceComment.
			if (!action.equals("setLike") && (action.equals("addComment") || action.equals("reduceComment"))) {
				setComment(action, commentCount);
			}

			likeCount = Integer.valueOf(thisItem.likeCount);
			commentCount = Integer.valueOf(thisItem.commentCount);
			repostedCount = Integer.valueOf(thisItem.repostedCount);
			favouriteCount = Integer.valueOf(thisItem.favouriteCount);
			isLiked = thisItem.isLiked;

			if ((likeCount == 0 && commentCount == 0)) {
				if (ll_num != null) ll_num.setVisibility(View.GONE);
				if (ll_num_invis != null) ll_num_invis.setVisibility(View.GONE);
			} else {
				if (ll_num != null) ll_num.setVisibility(View.VISIBLE);
				if (commentCount > 0) {
					if (tv_numComment != null) tv_numComment.setVisibility(View.VISIBLE);
					if (tv_numComment_invis != null) tv_numComment_invis.setVisibility(View.VISIBLE);
				} else {
					if (tv_numComment != null) tv_numComment.setVisibility(View.GONE);
					if (tv_numComment_invis != null) tv_numComment_invis.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * addComment adds one. reduceComment removes the deleted comment and its replies, taken
		 * from CommonField.tempNewsFeedback: 10 comments and a deleted comment with 2 replies give
		 * 10 − (2 + 1) = 7. Results below 0 become 0.
		 */
		private void setComment(String action, int commentCount) {
			if (action.equals("addComment"))
				commentCount++;
			else if (action.equals("reduceComment")) {
				if (CommonField.tempNewsFeedback != null)
					commentCount = commentCount - (CommonField.tempNewsFeedback.getCommentCount() + 1);
			}
			if (commentCount <= 0) commentCount = 0;
			thisItem.commentCount = commentCount;
			try {
				tv_numComment_invis.setText(commentCount + " " + getString(R.string.num_comments));
				tv_numComment.setText(commentCount + " " + getString(R.string.num_comments));
				tv_news_comment.setText(commentCount + " ");//预览列表的，不用带“评论”两个字
			} catch (Exception e) {
			}
		}

		@Override
		public void jobDone() {
			// Refetches the announcement by wfformdocid, which the menu arrow set before opening
			// the menu.
			try {
               ((AnnouncementActivity)getActivity()).getNewsMessage1("docIds", wfformdocid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void jobDone(int position, String action, String from) {
			// addComment reloads the forum; reduceComment deletes the comment at position and
			// reloads.
			if (action.equals("addComment")) {
				getNewsFeedForum("");
			}
			if (action.equals("reduceComment")) {
				newsFeed_delforumnote(position);
				getNewsFeedForum("");
			}

			// Opens the level-2 screen for the comment at position; the comment, this listener,
			// the position and the announcement are passed through static fields.
			if (action.equals("feedback_level2")) {
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("from", TAG);
				startActivity(intent);
			}
			if (action.equals("feedback_level2_input")) {
				NewsCommentListLevel2Activity.feedbackItem = db_items.get(position);
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = position;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("input", true);
				intent.putExtra("from", TAG);
				startActivity(intent);
			}
			// Toggles the like of the comment at position.
			if (action.equals("feedback_Like")) {
				commentSetLike(position);
			}
		}

		@Override
		public void jobDone(int thePostion, String action, String from,Object ob) {
		    // Results from uploads, the level-2 screen, menus and the file picker. The action
		    // chooses the branch, and the type of ob depends on it.
		    if("uploadFile".equals(action) && from.equals("UploadFileTask")){
				Bean bean=(Bean)ob;
				// A confirmed upload is counted, recorded as the last comment, and doBinary runs
				// again, finding no photo left and refreshing.
				if(bean.isOk()){
					String responseString = bean.responseString;
					CommentResponse commentResponse = new Gson().fromJson(responseString, CommentResponse.class);
					Log.e("uploadFile",responseString+"   "+commentResponse.getIsSuccess());
					boolean success = commentResponse.getIsSuccess();
					if (success) {
						imageUploadSuccessNum++;
						listImagesIndex++;
						makeTempForumnote(commentResponse, "");
						doBinary("", null);
					}
				}
			}

			// A reply from the level-2 screen: the target is the comment at thePostion, and text,
			// photo and @ ids come from the PublicBean.
			if ("feedback_level2_send".equals(action)) {
				PublicBean publicBean=(PublicBean)ob;
				NewsFeedback newsFeedback = db_items.get(thePostion);
				this.thePostion=thePostion;
				re_forumnoteid= newsFeedback.getForumnoteid();
				content=publicBean.content;
				picPath=publicBean.sdPath;
				this.atBodysUserId=publicBean.newsFeedback.atBodysUserId;
				doSendFromOther(null);
			}

			// Media replies: the action name is passed on as the upload type along with the map
			// entity.
			if("pic".equals(action) || "video".equals(action) || "map".equals(action)|| "file".equals(action) ){
				PublicBean publicBean=(PublicBean)ob;
				NewsFeedback newsFeedback = db_items.get(thePostion);
				this.thePostion=thePostion;
				re_forumnoteid= newsFeedback.getForumnoteid();
				content=publicBean.content;
				picPath=publicBean.sdPath;
				sendEntity=publicBean.sendEntity;
				this.atBodysUserId=publicBean.newsFeedback.atBodysUserId;

				doSendFromOther(action);
			}

			if ("feedback_level2_input_at".equals(action)) {
				NewsFeedback newsFeedback = db_items.get(thePostion);
				NewsFeedback at_item = (NewsFeedback) ob;

				NewsCommentListLevel2Activity.feedbackItem = newsFeedback;
				NewsCommentListLevel2Activity.doneListener = this;
				NewsCommentListLevel2Activity.position = thePostion;
				NewsCommentListLevel2Activity.announcementItem = thisItem;

				Intent intent = new Intent(activity, NewsCommentListLevel2Activity.class);
				intent.putExtra("input", true);
				intent.putExtra("at", at_item.getName());
				intent.putExtra("from", TAG);
				startActivity(intent);
			}

			// Deleting a reply: lowers the parent's cached count, deletes the reply's row and
			// rebuilds from the cache without a server request.
			if ("delete_level2_comment".equals(action)) {
				NewsFeedback level2_feedback= (NewsFeedback)ob;

				String re_forumnoteid = level2_feedback.getRe_forumnoteid();
				updateLevel1DbItem(re_forumnoteid);

				String forumnoteid = level2_feedback.getForumnoteid();
				deleteLevel2DbItem(forumnoteid);

				getDbItems();

				updateSingle("reduceComment");
				newSend = true;
				makeListItems("");

				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "reduceComment",TAG, CommonField.thisAnnouncement);
			}

			if("QR".equals(action)) {
				String qr = (String) ob;

				showQrDialog(qr);
			}else if("delete".equals(action)) {
				AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisAnnouncement = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) ob;

				listenerFragment.jobDone(CommonField.thisAnnouncement.position, "delete",TAG, CommonField.thisAnnouncement);
				activity.finish();
			}else if(action == null || "".equals(action)) {
				FileBean fileBean=(FileBean)ob;

				if(CommonField.fileSelectActivity!=null)
					CommonField.fileSelectActivity.finish();

				if(CommonField.sendFileActivity!=null)
					CommonField.sendFileActivity.finish();

				CommonField.announcementActivity.sendFileMsg(fileBean);
			}

			if(action!=null && action.equals("share")){
				gotoShareActivity();
			}
		}

		/**
		 * Flips the like display and count. Liked becomes unliked and the count drops by one,
		 * hiding it at 0; unliked becomes liked and the count rises. For example 5 and liked gives
		 * 4 and unliked.
		 */
		private void setLike(int likeCount, boolean isLiked) {
			if (isLiked) {
				iv_like.setImageResource(R.drawable.like_bar);
				tv_like.setText(getString(R.string.Like));
				iv_like_invis.setImageResource(R.drawable.like_bar);
				tv_like_invis.setText(getString(R.string.Like));

				if (--likeCount <= 0) {
					tv_numLike.setVisibility(View.GONE);
					tv_numLike_invis.setVisibility(View.GONE);

				} else {
					tv_numLike.setVisibility(View.VISIBLE);
					tv_numLike_invis.setVisibility(View.VISIBLE);
				}

			} else {
				iv_like.setImageResource(R.drawable.liked_bar);
				tv_like.setText(getString(R.string.Liked));
				iv_like_invis.setImageResource(R.drawable.liked_bar);
				tv_like_invis.setText(getString(R.string.Liked));
				tv_numLike.setVisibility(View.VISIBLE);

				tv_numLike_invis.setVisibility(View.VISIBLE);

				likeCount++;
			}

			thisItem.likeCount = likeCount;

			if (isLiked) {
				thisItem.isLiked = false;
			} else {
				thisItem.isLiked = true;
			}

			tv_numLike.setText("" + likeCount);
			tv_numLike_invis.setText("" + likeCount);
			tv_news_like.setText("" + likeCount);
		}

		/**
		 * Flips the comment's like flag and count (never below 0), shows the count rows when
		 * positive, tells the level-2 screen and redraws the list.
		 */
		private void updateCommentLike(int position) {
			NewsFeedback newsFeedback = db_items.get(position);
			int likeCount = newsFeedback.getLikeCount();

			if (newsFeedback.isLiked()) {
				newsFeedback.setIsLiked(false);

				if (likeCount > 0) {
					likeCount--;
				} else {
					likeCount = 0;
				}
			} else {
				newsFeedback.setIsLiked(true);
				likeCount++;
			}

			newsFeedback.setLikeCount(likeCount);
			if (likeCount > 0) {
				ll_num.setVisibility(View.VISIBLE);
				ll_num_invis.setVisibility(View.VISIBLE);
			}

			if(commentListLevel2_doneListener!=null)
				commentListLevel2_doneListener.jobDone(position, "updateLike", "", newsFeedback);

			reviewAdapter.notifyDataSetChanged();

		}

		/**
		 * Removes the loading header and, for from "", adds the "no content" footer when there are
		 * no comments.
		 */
		private void makeFooter(String from) {
			if (headerLoad != null) listView.removeHeaderView(headerLoad);
			if (footerNorecord != null) listView.removeFooterView(footerNorecord);

			if (from.equals("")) {
				if (db_items.size() == 0) {
					if (footerNorecord == null)
						footerNorecord = View.inflate(activity, R.layout.common_footer_norecord, null);
					tv_noContent = (TextView) footerNorecord.findViewById(R.id.textView_content);
					tv_noContent.setText(getString(R.string.no_content));
					listView.addFooterView(footerNorecord);
				} else {
					if (footerNorecord != null) listView.removeFooterView(footerNorecord);
				}
			}
		}

		// clears the lists and shows the loading header
		private void addLoadHeader(String from) {
			// Returns early when comments are already shown or a load is in progress, so a reload
			// keeps the current list on screen.
			if (db_items != null && db_items.size() > 0) return;
			if (loadNow) return;
			loadNow = true;
			listView.setDividerHeight(0);

			if (footerNorecord != null) listView.removeFooterView(footerNorecord);
			if (reviewAdapter != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();


			if (headerLoad != null) listView.removeHeaderView(headerLoad);
			headerLoad = View.inflate(activity, R.layout.common_header_load, null);

			if (db_items != null) db_items.clear();
			if (al_chatForumComment_like != null) al_chatForumComment_like.clear();
			if (al_chatForumComment_share != null) al_chatForumComment_share.clear();
			if (reviewAdapter != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();


			listView.removeHeaderView(headerLoad);
			listView.addHeaderView(headerLoad);

			if (db_items != null) reviewAdapter.notifyDataSetChanged();
			if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
			if (shareAdapter != null) shareAdapter.notifyDataSetChanged();
		}

		//set the initial data
		private void makeListItems(String from) {
			// Resets the photo area, puts a new review adapter over db_items, forwards a
			// just-posted reply to the level-2 screen, opens the keyboard once if requested and
			// jumps to the comments after a send. loadNow is cleared at the end even when a step
			// throws.
			try {
				this.refreshRlImage();

				this.currentType = "";

				makeFooter("");

				BaseAdapter listAdapter = null;
				if (currentType.equals("")) {
					mEditTextContent.setFocusable(true);
					mEditTextContent.requestFocus();
					reviewAdapter = new NewsFeedbackAdapter_review_new(activity, db_items);
					reviewAdapter.from = TAG;
					NewsFeedbackAdapter_review.position = CommonField.thisPosition;
					listView.setAdapter(reviewAdapter);
					listAdapter=reviewAdapter;

					try {
						// A reply was just sent: the level-2 screen receives the updated parent
						// comment, and re_forumnoteid is cleared so the next send is a new
						// comment.
						if(re_forumnoteid!=null && re_forumnoteid.trim().length()>0) {
							NewsFeedback newsFeedback = db_items.get(thePostion);
							NewsCommentListLevel2Activity.feedbackItem = newsFeedback;
							commentListLevel2_doneListener.jobDone(0, "addComment", "", newsFeedback);
							re_forumnoteid = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

                listAdapter.notifyDataSetChanged();

				ll_invis.setVisibility(View.VISIBLE);
				if (showSoft) {
					ll_anniu_nomsg.setVisibility(View.GONE);
					ll_anniu.setVisibility(View.VISIBLE);
					InputTools.KeyBoard(mEditTextContent, "open");
					showSoft = false;
				}

				gotoListFirst();

				if (newSend) {
					if (listenerFragment != null)
						listenerFragment.jobDone(from);

					newSend = false;
				}

			} catch (Exception e) {
				e.getMessage();
			}

			loadNow = false;
		}

		/**
		 * Jumps to list position 1 after a send, or for gotoReview once the first load has
		 * happened; gotoReview is used once.
		 */
		public void gotoListFirst() {
			if ((!isFirstIn && gotoReview) || newSend) {
				listView.setSelection(1);
				scrollPos = 1;
				gotoReview = false;
			}
		}

		/**
		 * Hides the sending tip and photo area and restores the default add-image picture.
		 */
		private void refreshRlImage() {
			ll_sendingtip.setVisibility(View.GONE);
			click_remove.setVisibility(View.VISIBLE);
			the_image.setVisibility(View.VISIBLE);

			rl_image.setVisibility(View.GONE);
			tv_sendingtip.setText("");
			tv_sendingtip.setVisibility(View.GONE);
			tv_sendingtip.clearAnimation();
			the_image.setImageResource(R.drawable.issuenews_add);
		}

		/**
		 * Builds the headers; the activity calls this after it has fetched an item.
		 */
		private void setListView() {
			makeHeader();
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.imageView_plus) {
				intent = new Intent();
				intent.setClass(getActivity(), BottomSendActivity.class);
				startActivity(intent);
			}
		}

		/**
		 * Shows text with emoji spans, hiding the view when the text is null, empty, "0" or "0.0".
		 * A span already cached in CommonField.HashMap_font_animate is reused; this method only
		 * reads that cache.
		 */
		private void setTextViewContent(TextView textview, String content) {
			if (content != null && !content.equals("0.0") && !content.equals("0")) {
				msg_change = changeMsg(content);

				spannableString = CommonField.HashMap_font_animate.get(msg_change);

				if (spannableString == null) {
					try {
						spannableString = handler(textview, msg_change);

						if (content.contains("]")) {
						}
						textview.setText(spannableString);

						if (spannableString.toString().trim().length() > 0) {
							textview.setVisibility(View.VISIBLE);
						} else {
							textview.setVisibility(View.GONE);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					textview.setVisibility(View.VISIBLE);
					textview.setText(spannableString);
				}
			} else {
				textview.setText("");
				textview.setVisibility(View.GONE);
			}
		}

		private String changeMsg(String content) {
			if (content.contains("]")) {
				content = changeStr(content);
			}
			return content;
		}

		/**
		 * Replaces bracketed names such as "[abc]" with their code when the bracketed text is in
		 * expressionImgNames_chinese, so handler can find the codes afterwards. s_msg collects the
		 * current bracket and s_msg1 the whole output.
		 */
		private String changeStr(String email) {
			char[] emailCharArray = email.toCharArray();
			String s_msg = "";
			String s_msg1 = "";

			int haveStart = 0;
			int haveFinish = 0;
			for (char s : emailCharArray) {
				if (s == '[') {
					if (haveStart == 1) {
						s_msg = "";
					}

					if (haveFinish == 0) {
						s_msg = "";
						haveStart = 1;
					} else {
						haveStart = 0;
					}
				}

				if (s == ']') {
					if (haveStart == 1) {
						haveFinish = 1;
					} else {
						haveFinish = 0;
					}
				}

				s_msg = s_msg + s;
				s_msg1 = s_msg1 + s;

				if (haveStart == 1 && haveFinish == 1) {
					if (arryContains(Expressions.expressionImgNames_chinese, s_msg)) {
						int s_int = AndroidMethod.getIndex(Expressions.expressionImgNames_chinese, s_msg);

						String replace1 = s_msg.replace("[", "").replace("]", "");
						s_msg1 = s_msg1.replaceAll("\\[" + replace1 + "\\]",
								Expressions.expressionImgNames_fChinese[s_int]);
					}
					haveStart = 0;
					haveFinish = 0;

					s_msg = "";
				}
			}
			email = s_msg1;
			return email;
		}

		public static boolean arryContains(String[] arry, String targetValue) {
			return Arrays.asList(arry).contains(targetValue);
		}


		/**
		 * Copies the first returned comment into CommonField.tempNewsFeedback with the given
		 * re_forumnoteid; setComment later reads its reply count.
		 */
		private void makeTempForumnote(CommentResponse commentResponse, String re_forumnoteid) {
			CommentResponse.Other other = commentResponse.getOther();

			if (other != null) {
				List<ChatForumInfo> chatList = other.getChatList();

				if (chatList != null && chatList.size() > 0) {
					CommonField.tempNewsFeedback = new NewsFeedback();

					final ChatForumInfo chatForumInfo_temp = chatList.get(0);
					CommonField.tempNewsFeedback.setUserid(id_user);
					CommonField.tempNewsFeedback.setForumnoteid(chatForumInfo_temp.id);
					CommonField.tempNewsFeedback.setRe_forumnoteid(re_forumnoteid);
					// The comment id must be integer text; parseInt throws otherwise.
					CommonField.tempNewsFeedback.setId(Integer.parseInt(chatForumInfo_temp.getId()));
					CommonField.tempNewsFeedback.setIcon(chatForumInfo_temp.getUserIcon());
					CommonField.tempNewsFeedback.setName(chatForumInfo_temp.getUsername());
					CommonField.tempNewsFeedback.setDateTime(chatForumInfo_temp.getDateTime());
					CommonField.tempNewsFeedback.setContent(chatForumInfo_temp.getMessage());

					CommonField.tempNewsFeedback.setImage(chatForumInfo_temp.getImg());
					CommonField.tempNewsFeedback.setFile(chatForumInfo_temp.file);
					CommonField.tempNewsFeedback.setMime(chatForumInfo_temp.getMime());

					CommonField.tempNewsFeedback.setImageH(chatForumInfo_temp.imageH);
					CommonField.tempNewsFeedback.setImageW(chatForumInfo_temp.imageW);

					CommonField.tempNewsFeedback.announcementItem = CommonField.thisAnnouncement;
				}
			}
		}

        // Replaces face codes (f000-f107) with animated GIF spans, falling back to cached PNG bitmaps
        private SpannableStringBuilder handler(final TextView gifTextView, final String content) {
            // Each code is first opened as the asset face/gif/<code>.gif. When that fails,
            // face/png/<code>.png is decoded, scaled to faceSize dp square and kept in
            // CommonField.hashMap_bitmap under the code.
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            Pattern pattern = Pattern.compile("f0[0-9]{2}|f10[0-7]");
            Matcher matcher = pattern.matcher(content);
            while(matcher.find()){
                String group = matcher.group();
                String esp="";
                InputStream inputStream = null;
                try {
                    esp="face/gif/" + group + ".gif";

                    inputStream = context.getAssets().open(esp);
                    AnimatedImageSpan animatedImageSpan = new AnimatedImageSpan(new AnimatedGifDrawable(context,
                            inputStream,new AnimatedGifDrawable.UpdateListener() {
                        @Override
                        public void update() {
                            // Redraws the text view each time the animation advances.
                            gifTextView.postInvalidate();
                        }
                    },group));

                    spannableStringBuilder.setSpan(animatedImageSpan, matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    inputStream.close();
                }catch (Exception e) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e2) {
                        }
                    }
                    Bitmap bitmap;
                    try {
                        esp="face/png/" + group + ".png";
                        if (CommonField.hashMap_bitmap.get(group) != null) {
                            bitmap = CommonField.hashMap_bitmap.get(group);
                        } else {
                            int size = AndroidMethod.dip2px(context,
                                    CommonField.faceSize);
                            InputStream png = context.getAssets().open(esp);
                            bitmap = BitmapFactory.decodeStream(png);
                            png.close();
                            bitmap = Bitmap.createScaledBitmap(bitmap, size,
                                    size, true);
                            CommonField.hashMap_bitmap.put(group, bitmap);
                        }
                        spannableStringBuilder.setSpan(new ImageSpan(context, bitmap),  matcher.start(), matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
            }

            return spannableStringBuilder;
        }

        /**
         * Joins non-blank captions with "&!" and drops the trailing one: captions "a" and "b" give
         * "a&!b"; null or empty input gives "".
         */
        private String getStrTags(ArrayList<AnnouncementsGet.AnnouncementsGetResult.KeyWord> tags){
            String scantagsString ="";

            if(tags!=null&&tags.size()!=0){
                for (AnnouncementsGet.AnnouncementsGetResult.KeyWord keyWord : tags) {
                    if(keyWord.tagcaption!=null&&keyWord.tagcaption.trim().length()>0)
                        scantagsString+= keyWord.tagcaption+"&!";
                }
                if(scantagsString.contains("&!")){
                    scantagsString=scantagsString.substring(0, scantagsString.lastIndexOf("&!"));
                }
            }
            return scantagsString;
        }


        /**
         * Opens the like list from the application context; the item's isShareContent is set to
         * false first.
         */
        private void gotoLikeActivity(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem){
            this.intent = new Intent(context, NewsLikeListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.putExtra("isFirstIn", true);
            CommonField.thisAnnouncement.isShareContent=false;
            context.startActivity(intent);
        }

        /**
         * Chooses share values by reference type and stores thisItem as the current announcement.
         */
        private void gotoShareActivity(){
            Intent intent_share=new Intent();


            if(thisItem.hasRef==true){
                appid=thisItem.appid;
                if(appid.equals("6")||appid.equals("6.0")){
                    final String url=thisItem.url;
                    String img = thisItem.img;
                    String title = thisItem.title;
                    String desc = thisItem.desc;
                }else{
                    final String url=makeShareHtmlUrl(thisItem);
                    String img = thisItem.firstImage;
                    String title =thisItem.msubject;
                    if(title==null||title.trim().length()==0){title= thisItem.msubject;}
                    String desc = thisItem.message_body;
                }
            }else{
                appid=thisItem.appid;
                final String url=makeShareHtmlUrl(thisItem);
                String img = thisItem.firstImageSrc==null?thisItem.firstImage:thisItem.firstImageSrc;
                String title = thisItem.msubject;
                String desc = thisItem.message_body;
            }

            String thumb =thisItem.hasRef?thisItem.wfstateseq:thisItem.wfstateseq;
            CommonField.thisAnnouncement=thisItem;
        }


        /**
         * Chooses link, image and title by reference type (appid 6 uses the UserVarcharField
         * values), then shows them with the QR text and the sender in a DialogQr.
         */
        private void showQrDialog(String qr){
            if (thisItem != null) {
                appid=thisItem.appid;
                String sender_pic;
                String sender_name;
                if(thisItem.hasRef){
                    if(appid.equals("6")||appid.equals("6.0")){
                        htmlurl = thisItem.UserVarcharField1;
                        htmlImageUrl = thisItem.UserVarcharField4==null?thisItem.img:thisItem.UserVarcharField4;
                        htmlTitle = thisItem.UserVarcharField2==null?thisItem.message_body:thisItem.UserVarcharField2;
                        htmlContext=thisItem.message_body;
                        sender_pic = thisItem.sender_pic;
                        sender_name = thisItem.sender_name;
                    }else{
                        htmlurl=makeShareHtmlUrl(thisItem);
                        htmlImageUrl = thisItem.firstImage;
                        htmlTitle = thisItem.msubject;
                        if(htmlTitle==null||htmlTitle.trim().length()==0){
                            htmlTitle=thisItem.msubject;
                        }

                        sender_pic = thisItem.sender_pic;
                        sender_name = thisItem.sender_name;
                        htmlContext = thisItem.message_body;
                    }

                }else{
                    htmlurl=makeShareHtmlUrl(thisItem);
                    htmlImageUrl = thisItem.firstImageSrc!=null?thisItem.firstImageSrc:thisItem.firstImage;
                    htmlTitle = thisItem.msubject;

                    sender_pic = thisItem.sender_pic;
                    sender_name = thisItem.sender_name;
                    htmlContext = thisItem.message_body;
                }

                DialogQrInfo dialogQrInfo=new DialogQrInfo();
                dialogQrInfo.qr=qr;

                dialogQrInfo.head1=htmlImageUrl;
                dialogQrInfo.title=htmlTitle;
                dialogQrInfo.head2=sender_pic;
                dialogQrInfo.sendUserName=sender_name;

                new DialogQr(getActivity(),dialogQrInfo, 4).show();
            }
        }


        /**
         * The link is the endpoint up to "site/public" plus a store_news path for appid 4 or a
         * newsdetail path for appid 5, with document id and scope between the beginappi and
         * endappi markers; other apps get the bare prefix. makeSharefcodeUrl completes it.
         */
        private String makeShareHtmlUrl(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisItem) {
            String url=CommonField.endpoint;
            url = url.substring(0, url.indexOf("site/public"));

            String scopeid=CommonField.scopeid;
            String appid = thisItem.appid;
            String formdocId = thisItem.formdocid;
            if(appid.equals("4")||appid.equals("4.0")){
                url+="estores/index.php/Mall/News/share?&beginappi&action=store_news&formdocId="+formdocId+"&scopeid="+scopeid+"&endappi";
            }else if(appid.equals("5")||appid.equals("5.0")){
                url+="estores/index.php/Mall/News/share?&beginappi&action=newsdetail&formdocId="+formdocId+"&scopeid="+scopeid+"&endappi";
            }
            return AndroidMethod.makeSharefcodeUrl(url);
        }

        // Opens in-app links (key=value pairs between "beginappi&" and "&endappi") natively, others in a web view
        private void handleOpenUrlNew(String openurl) {
            if (openurl != null && openurl.trim().length() > 0) {
                int urlType = AndroidMethod.ParseUrl(context, openurl);
                if (urlType == 1) {
                    String action = "", userid = "", docId = "", group_name = "";
                    if (openurl.contains("beginappi&")) {
                        String keyvalue = "";

                        // 10 is the length of "beginappi&". Each pair splits at its first "=":
                        // "action=newsdetail&docid=42" gives action newsdetail and docId 42.
                        keyvalue = openurl.substring(openurl.indexOf("beginappi&") + 10, openurl.indexOf("&endappi"));
                        String[] keyvalues = keyvalue.split("&");
                        for (String str : keyvalues) {
                            String key = "", value = "";
                            key = str.substring(0, str.indexOf("="));
                            value = str.substring(str.indexOf("=") + 1);
                            if ("action".equals(key)) {
                                action = value;
                            } else if ("userid".equals(key)) {
                                userid = value;
                            } else if("formdocId".equals(key) || "docid".equals(key)){
                                docId = value;
                            } else if ("group_name".equals(key)) {
                                group_name = value;
                            }
                        }
                        // newsdetail opens this screen for the document, store_news the business
                        // screen, chat_group a group chat, userhome the user's news list; anything
                        // else opens a web view.
                        if (action.equals("newsdetail")) {
                            intent = new Intent();
                            intent.setClass(context, AnnouncementActivity.class);
                            intent.putExtra("docId", docId);
                            intent.putExtra("flag", "SystemNewsActivity");
                            context.startActivity(intent);

                        } else if (action.equals("store_news")) {
                            intent = new Intent();
                            intent.setClass(context, BusinessActivity.class);
                            intent.putExtra("docId", docId);
                            intent.putExtra("flag", "SystemNewsActivity");
                            context.startActivity(intent);

                        } else if (action.equals("chat_group")) {
                            intent = new Intent();
                            intent.setClass(context, ChatActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("to", docId);
                            intent.putExtra("actionbar_name", group_name);
                            intent.putExtra("appid", "1");
                            intent.putExtra("flag", "1");
                            context.startActivity(intent);
                        } else if (action.equals("userhome")) {// user home
                            intent = new Intent();
                            intent.putExtra("from", "Chat");
                            intent.putExtra("openNew", true);
                            intent.putExtra("name", "");
                            intent.putExtra("user_id", userid);
                            intent.setClass(context,
                                    NewsListActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        } else {
                            AndroidMethod.openWebView(context,openurl);
                        }
                    } else {
                        AndroidMethod.openWebView(context,openurl);
                    }
                } else {
                    AndroidMethod.openWebView(context,openurl);
                }
            }
        }

        @Override
        public void onSegmentViewClick(int position) {
        }

        private void setLinkify( ) {
        }

        private void updateComment(int position) {
        }

        @Override
        public void jobDone(Object obj) {
        }

		/**
		 * The background step returns the header unchanged; the real work happens in onPostExecute
		 * on the main thread: fill header1, add it and header2 to the list, show the cached
		 * comments and request fresh ones.
		 */
		class InitGroupData extends AsyncTask<View,Integer,View> {

			private Activity activity;
			public LinearLayoutManager layoutManager;


			InitGroupData(Activity activity){
				this.activity=activity;
			}

			@Override
			protected View doInBackground(View... lvs) {
				return lvs[0];
			}

			@Override
			protected void onPostExecute(View header) {
				try {
					thisItem = CommonField.thisAnnouncement;
					initHeader1();
					listView.addHeaderView(header);
					header2 = initHeader2();
					listView.addHeaderView(header2);
					setLinkify();

					currentType = "";
					// Cached comments appear first; getNewsFeedForum then replaces them with the
					// server's list.
					getDbItems();
					makeListItems("");
					getNewsFeedForum("");

				} catch (Exception e) {
					e.getMessage();
				}
			}

			private View initHeader2(){
				// Builds the members/likes/comments header, wiring its member list, status
				// control, counts and action buttons; any failure is swallowed and the partly
				// filled view is still returned.
				View head2 = View.inflate(activity, R.layout.announcement_header, null);
				try {
					recyclerView_users = (RecyclerView) head2.findViewById(R.id.recyclerView_users);
					ll_me_status = (LinearLayout) head2.findViewById(R.id.ll_me_status);
					iv_me_icon = (ImageView) head2.findViewById(R.id.iv_me_icon);

					iv_me_status = (ImageView) head2.findViewById(R.id.iv_me_status);
					tv_me_status = (TextView) head2.findViewById(R.id.tv_me_status);
					ll_me_status.setOnClickListener(meStatusClickListener);

					MatterAdapter.TempHolder tempHolder = new MatterAdapter.TempHolder();
					tempHolder.recyclerView_users=recyclerView_users;
					tempHolder.ll_me_status=ll_me_status;
					tempHolder.iv_me_icon=iv_me_icon;
					tempHolder.iv_me_status=iv_me_status;
					tempHolder.tv_me_status=tv_me_status;

					userAdapter = new MatterUserAnnouncementAdapter(context,activity, new ArrayList<>(),tempHolder);
					userAdapter.limitUsers=false;

					layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
					recyclerView_users.setLayoutManager(layoutManager);
					recyclerView_users.setAdapter(userAdapter);
					userAdapter.updateData(0, thisItem.members);

					// Both member rows show the same list; the pinned copy hides when there are no
					// members.
					if (thisItem.members.size() > 0) {
						recyclerView_users_invis.setVisibility(View.VISIBLE);
					} else {
						recyclerView_users_invis.setVisibility(View.GONE);
					}
					userAdapter_invis.updateData(0, thisItem.members);
					initTodoPopupWindow();

					ll_num = (LinearLayout) head2.findViewById(R.id.ll_num);
					tv_numLike = (TextView) head2.findViewById(R.id.tv_numLike);
					iv_numLike = (ImageView) head2.findViewById(R.id.iv_numLike);
					ll_numLike = (LinearLayout) head2.findViewById(R.id.ll_numLike);
					tv_numComment = (TextView) head2.findViewById(R.id.tv_numComment);

					tv_like = (TextView) head2.findViewById(R.id.tv_like);
					tv_comments = (TextView) head2.findViewById(R.id.tv_comments);
					tv_share = (TextView) head2.findViewById(R.id.tv_share);

					// English labels get a 13 sp text size.
					String lan = AndroidMethod.getLanguage(activity);
					if (lan.equals("en")) {
						tv_like.setTextSize(13);
						tv_comments.setTextSize(13);
						tv_share.setTextSize(13);
					}

					iv_comments = (ImageView) head2.findViewById(R.id.iv_comments);
					iv_like = (ImageView) head2.findViewById(R.id.iv_like);
					iv_share = (ImageView) head2.findViewById(R.id.iv_share);

					ll_like = (LinearLayout) head2.findViewById(R.id.ll_like);
					ll_comments = (LinearLayout) head2.findViewById(R.id.ll_comments);
					ll_share = (LinearLayout) head2.findViewById(R.id.ll_share);

					ll_comments.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status));
					ll_share.setBackground(AndroidMethod.getAnnouncementMeColor(context, 1, tv_me_status));

					ll_comments.setOnClickListener(header2OnClickListener);
					ll_share.setOnClickListener(header2OnClickListener);
					ll_numLike.setOnClickListener(header2OnClickListener);

					int numLikeCount = Integer.valueOf(thisItem.likeCount);
					int numCommentCount =  Integer.valueOf(thisItem.commentCount);
					int numRepostCount =  Integer.valueOf(thisItem.repostedCount);
					int numFavaCount =  Integer.valueOf(thisItem.favouriteCount);

					if (numCommentCount > 0) {
						tv_numComment.setText(String.valueOf(numCommentCount) + " " + getString(R.string.num_comments));
						tv_news_comment.setText(String.valueOf(numCommentCount));
					}else {
						tv_numComment.setText("0" + " " + getString(R.string.num_comments));
					}
					if (numRepostCount > 0) {
						tv_news_share.setText(String.valueOf(numRepostCount));
					}
					if (numFavaCount > 0) {
						tv_news_favorite.setText(String.valueOf(numFavaCount));
					}

					// The count row stays visible when there are members, even with no likes and
					// no comments.
					if ((numLikeCount == 0) && (numCommentCount == 0) && (thisItem.members.size()==0)) {
						ll_num.setVisibility(View.GONE);
					} else {
						if (numCommentCount == 0) {
							tv_numComment.setVisibility(View.GONE);
						}else{
							tv_numComment.setVisibility(View.VISIBLE);
						}
						ll_num.setVisibility(View.VISIBLE);
					}
				}catch (Exception e){
				}

				return head2;
			}

			private void initHeader1() {
				appid=thisItem.appid;
				// Only items with appid 5 or 6 get the layered news header and tags
				if(appid.equals("5")||appid.equals("5.0")
						||appid.equals("6")||appid.equals("6.0")){
					setLayerNews(thisPosition, thisItem);
					// Without UserIntField6 the header shows a single daily tag; otherwise the
					// item's keywords.
					if (thisItem.UserIntField6 == null || thisItem.UserIntField6.trim().length() == 0) {
						pushToTag(ll_tags, context.getString(R.string.daily));
					} else {
						pushToTagList(ll_tags,thisItem.keywords);
					}
				}
			}

			View.OnClickListener header2OnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
						case R.id.ll_like:
							updateLike();
							break;
						case R.id.ll_comments:
							intent = new Intent();
							intent.putExtra("fromActivity", "News");
							intent.setClass(activity, EnterTextActivity.class);
							// Request code ENTER_REVIEW_NEWS marks the comment-entry result when it comes back to
							// the hosting activity.
							activity.startActivityForResult(intent, ENTER_REVIEW_NEWS);
							break;

						case R.id.ll_share:
							gotoShareActivity();
							break;

						case R.id.ll_numLike:
							gotoLikeActivity(thisItem);
							break;
					}
				}
			};
		}

		class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			/**
			 * Moves the focus dot and fills the selected page's grid: 24 images on pages 1 and 2
			 * and 13 on page 3. Page 0's grid is filled in initViewPager. Taps insert emoji the
			 * same way as on the first page.
			 */
			@Override
			public void onPageSelected(int arg0) {
				switch (arg0) {
					case 0:
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						break;
					case 1:
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data11 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < 24; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages1[i]);
							data11.add(map);
						}

						SimpleAdapter sim_adapter11 = new SimpleAdapter(mCon, data11, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView2.setAdapter(sim_adapter11);
						gView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages1[position % expressionImages1.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str1 = expressionImageNames1[position].substring(1, expressionImageNames1[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames1[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;
					case 2:
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data111 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < 24; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages2[i]);
							data111.add(map);
						}

						SimpleAdapter sim_adapter111 = new SimpleAdapter(mCon, data111, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView3.setAdapter(sim_adapter111);
						gView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages2[position % expressionImages2.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str1 = expressionImageNames2[position].substring(1, expressionImageNames2[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames2[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;

					case 3:
						page3.setImageDrawable(getResources().getDrawable(R.drawable.page_focused));
						page2.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page1.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						page0.setImageDrawable(getResources().getDrawable(R.drawable.page_unfocused));
						List<Map<String, Object>> data1111 = new ArrayList<Map<String, Object>>();
						for (int i = 0; i < 13; i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("image", expressionImages3[i]);
							data1111.add(map);
						}

						SimpleAdapter sim_adapter1111 = new SimpleAdapter(mCon, data1111, R.layout.singleexpression, new String[]{"image"}, new int[]{R.id.image});
						gView4.setAdapter(sim_adapter1111);
						gView4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								Bitmap bitmap = null;
								bitmap = BitmapFactory.decodeResource(getResources(), expressionImages3[position % expressionImages3.length]);
								ImageSpan imageSpan = new ImageSpan(mCon, bitmap);
								String str1 = expressionImageNames3[position].substring(1, expressionImageNames3[position].length() - 1);
								SpannableString spanStr1 = new SpannableString(str1);
								spanStr1.setSpan(imageSpan, 0, expressionImageNames3[position].length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								mEditTextContent.append(spanStr1);
							}
						});
						break;
				}
			}
		}

    }

}
