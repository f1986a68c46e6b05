/*
 * Shows a paged, pull-to-refresh list of announcements fetched from a Retrofit REST service, and
 * handles their comments, file uploads and task status changes. A load starts in goToLoad or
 * loadData and goes through announcementsGet. On success, setListView turns the page into display
 * data in initData and merges it into the adapter in makeAnnouncementListItems. For each kept
 * item, getFeedBack1 fetches its comment thread, replaces that document's rows in a local ORMLite
 * table and reads them back as a two-level tree. Events from the adapter, other screens and upload
 * tasks arrive through the jobDone overloads, and much state is shared through static fields of
 * CommonField and of this and other screens.
 */
package com.garrania.newsmain.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.SwipeLoadLayout;
import com.garrania.ChatNewActivity;
import com.garrania.PublicBean;
import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.base.MyFragment;
import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.chatnew.db.DataBaseHelper;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CalendarUtil;
import com.garrania.common.CommonField;
import com.garrania.common.MyGridView;
import com.garrania.common.PermissionTest;
import com.garrania.common.WaitDialog;
import com.garrania.entity.AddCommentOneRequest;
import com.garrania.inter_face.DoneListener;
import com.garrania.issuenews.bean.Bean;
import com.garrania.issuenews.util.UploadFileTask;
import com.garrania.model.AnnouncementsGet;
import com.garrania.model.BaseResult;
import com.garrania.model.GetNewsFeedListResult;
import com.garrania.model.newsFeedDelforumnoteRequest;
import com.garrania.myaddress.SendEntity;
import com.garrania.news.activity.AnnounceListMenuActivity;
import com.garrania.news.activity.AnnouncementActivity;
import com.garrania.news.bean.AddComment;
import com.garrania.newsmain.TodoBottomPopupWindow;
import com.garrania.newsmain.Utils.GvUtils;
import com.garrania.newsmain.activity.NewsCommentListLevel2Activity;
import com.garrania.newsmain.adapter.AnnouncementListAdapter;
import com.garrania.newsmain.bean.MerchantsPushItem;
import com.garrania.newsmain.bean.MyScale;
import com.garrania.newsmain.bean.Next;
import com.garrania.newsmain.bean.TheImage;
import com.garrania.ormlite.news.NewsFeedback;
import com.garrania.reimburse.utils.ReimburseUtils;
import com.garrania.rest.ChatForumRequest;
import com.garrania.rest.ChatForumResponse;
import com.garrania.rest.CommentResponse;
import com.garrania.video.PermissionConstants;
import com.garrania.work.WorkUitls;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the DoneListener for its adapter, its upload tasks and the level-2 comment screen, and
 * registers itself in AnnounceListMenuActivity.doneListener while its view exists. onCreateView
 * must run before any load, because it builds the REST service, the views and the popup that the
 * request and task methods use.
 */
public class AnnouncementListFragment extends MyFragment implements View.OnClickListener, DoneListener {
    /**
     * Passed as the from value of the jobDone calls made here; jobDone compares from against it to
     * tell its own reduceComment calls from those of other screens.
     */
    public static final String TAG = "AnnouncementListFragment";
    public RecyclerView listView;
    /**
     * User-facing strings, resolved once in initValues from the fragment's resources.
     */
    public String str_bad_net, str_ask_failure, searchKeyword;
    public String str_no_more_data;
    public String str_matter;
    /**
     * Built in initRecycleView over newsListItems; the request and event methods pass positions in
     * newsListItems when they notify it.
     */
    public AnnouncementListAdapter announcementListAdapter;
    /**
     * When it equals "0", an added comment raises an item's count in jobDone, and a deletion made
     * on another screen lowers it.
     */
    public String come;
    /**
     * Universal Image Loader singleton, configured in initImageLoader and handed to the task
     * popup.
     */
    public ImageLoader imageLoader;
    public Boolean epromoAndUser = false;
    /**
     * Bottom popup whose complete, processing and refuse callbacks are wired in initValues and
     * turn into the task status requests.
     */
    public TodoBottomPopupWindow todoPopupWindow;
    /**
     * When above 0, first and refresh requests filter by this tag id and ignore theType.
     */
    public int tagId;
    public String tagName;
    /**
     * Copied to the adapter each time a page is merged.
     */
    public String curTag;
    public String keywordcaption, str_recent_create, str_recent_edit, str_recent_msg;
    public String str_clipboard_ok;
    public String str_title;
    public String str_content;
    public String str_comment_level1, str_comment_level2;
    /**
     * Current user's icon from the session; used by the popup, by the reply input rows and by a
     * member that updateUsers creates.
     */
    public String headIcon;
    /**
     * Told about an added comment by the second doBinary overload once no upload remains.
     */
    public static DoneListener listenerFragment;

    public static DoneListener listenerFragment_all;
    public static DoneListener listenerFragment_recent;
    public static DoneListener listenerFragment_me;
    public static DoneListener listenerFragment_work;
    public static DoneListener listenerFragment_todo;

    public static DoneListener merchantsListenerActivity;
    public static DoneListener desListenerFragment;
    /**
     * When set, notified of a new level-2 reply in callBackCommentLevel2.
     */
    public static DoneListener commentListLevel2_doneListener;
    /**
     * Static, so every instance of this class shares one value.
     */
    private static int loadMoreType;
    public int theType;

    public int tempI;

    /**
     * 0 makes makeAnnouncementListItems clear the adapter before adding a page; 1, set when a
     * load-more starts, appends to it.
     */
    public int loadStatus = 0;
    private final int LOAD_DATA_FINISH = 10;
    private final int REFRESH_DATA_FINISH = 11;
    /**
     * Load kinds passed to announcementsGet. LOAD_MORE continues from the next cursor and ends the
     * pull-up. FIRST_LOAD and LOAD_REFRESH start over and end the pull-down refresh.
     */
    private final int  LOAD_MORE = 20;
    private final int LOAD_REFRESH = 22;
    public final int FIRST_LOAD = 21;
    private Boolean isCallback = false;


    private MyGridView gv;
    public DisplayImageOptions options;
    /**
     * Paging cursor from the last successful response. It is null until then, and loadData(0) puts
     * a placeholder here when none exists yet.
     */
    private Next next;
    /**
     * Set to false when the cursor carries neither an index nor a limit.
     */
    private Boolean canLoadMore = true;
    private TextView textView_title;
    private ImageView iv_title;

    private LinearLayout ll_title;
    private SendEntity sendEntity;
    private ImageLoaderConfiguration configuration;
    private RelativeLayout rl_main;
    private View rootView;
    private SwipeLoadLayout swipe_load_layout;
    public ImageView detail_loading;

    private String endpoint;
    /**
     * Session values copied on every initRestService call. sessionId goes with each request, and
     * id_user identifies the current user among task members and comments.
     */
    public String sessionId, user_id, id_user;
    private String loginName;
    private WPService restService;
    private Gson gson;
    private Context context;
    private Intent intent;
    protected boolean isVisble;
    private View mLoginStatusView;
    private int dp2, dp3, dp6, dp1;
    /**
     * Corner radii arrays in pixels, two values per corner starting at top-left. myfs rounds all
     * four corners by 6 dp, myfs2 rounds only the top two, and myfs3 uses 500 for each.
     */
    private float[] myfs, myfs2, myfs3;
    /**
     * gd_storke, set up in initValues, is a rectangle filled with color_05000000 and rounded by
     * myfs.
     */
    private GradientDrawable gd_storke, gd_fill;
    private int color_05000000;
    private RotateAnimation rotateAnimation;
    private LayerDrawable layerDrawable;
    private SessionManager session;
    private View theView;

    private int count;
    private int itemCount;
    private int lastIndex;
    private int topIndex;
    /**
     * db_items is shared by deleteDbItems, getDbItems and getSubDbItems. After a thread fetch it
     * holds the top-level comments of the last document read, which getFeedBack1 hands to the
     * item.
     */
    private List<NewsFeedback> db_items, sub_db_items;
    /**
     * ORMLite DAO for the cached NewsFeedback rows; if fetching it throws in onCreateView, the
     * error is only printed.
     */
    private Dao<NewsFeedback, Integer> stuDao;
    /**
     * Gate for load-more: loadData(1) sends a request only while this is true. It stays false
     * until the request ends or a page is merged.
     */
    private Boolean loadKey = true;
    private LinearLayout ll_fragment;


    /**
     * animationNow is true while the toolbar slide animation runs, so scroll events do not start
     * another one.
     */
    boolean animationNow;
    boolean toolbarShow = true;
    WaitDialog waitDialog;
    /**
     * Rebuilt on every doBinary call from picPath, so it holds zero or one path.
     */
    private ArrayList<String> listImages;
    /**
     * Path of the file to send. doSendFromOther sets it, and it is cleared as soon as its upload
     * task starts.
     */
    private String picPath;
    /**
     * Set by goToLoad, so the automatic first load on becoming visible or resuming runs once per
     * instance.
     */
    protected boolean isLoaded;

    /**
     * Backing list handed to the adapter; its indexes are what the code passes to
     * notifyItemChanged and notifyItemRemoved.
     */
    public ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItems = new ArrayList<>();
    /**
     * One page of prepared items: initData clears and fills it, then makeAnnouncementListItems
     * appends it to the adapter.
     */
    private final ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> newsListItemsTemp = new ArrayList<>();
    /**
     * Raw items of the last successful response, read by initData.
     */
    private ArrayList<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> announcementItems;
    /**
     * Upload progress of the current send. doSendFromOther resets both counters to 0, and a
     * successful upload response in jobDone increments both. doBinary finishes once
     * imageUploadSuccessNum reaches the number of queued files.
     */
    int imageUploadSuccessNum = 0;
    int listImagesIndex = 0;
    /**
     * Last computed image size. getContainerScale and getNewsListImageViewScale write it, and
     * addToPushItemImages reads it for each element.
     */
    private MyScale scale;

    /**
     * Descriptor of the file most recently handed to an UploadFileTask.
     */
    private Bean bean;

    // Any message triggers a refresh of the list
    public Handler handler = new Handler() {
        // The Handler was created without a Looper argument, so its messages run on the Looper of
        // the thread that built the fragment. The message content is ignored; loadData(0) empties
        // the list and starts a refresh request.
        @Override
        public void handleMessage(Message msg) {
            loadData(0);
        }
    };

    public AnnouncementListFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the given context. With null it falls back to getActivity(), which is null before the
     * fragment is attached; initRestService then fills the field later.
     */
    public AnnouncementListFragment(Context context) {
        try {

            gson = new Gson();
            if (context == null) {
                this.context = getActivity();
            } else {
                this.context = context;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Re-reads the session on each resume, then runs the first load if the page is already visible
     * but not yet loaded. That happens when setUserVisibleHint fired before the view and REST
     * service were ready.
     */
    @Override
    public void onResume() {
        super.onResume();

        initRestService();
        if (isVisble && !isLoaded) {
            goToLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Clears the shared listener only if it still points to this instance, so a fragment that
     * registered later keeps its registration.
     */
    @Override
    public void onDestroyView() {
        if (AnnounceListMenuActivity.doneListener == this) {
            AnnounceListMenuActivity.doneListener = null;
        }
        super.onDestroyView();
    }

    /**
     * The order matters: initRestService sets context and headIcon, initImageLoader builds the
     * options, and initValues then uses all three to build the task popup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initRestService();
        initImageLoader();
        initValues();
        AnnounceListMenuActivity.doneListener = this;

        try {
            // The DAO is looked up on every view creation; saveToDB and the query methods use it.
            stuDao = DataBaseHelper.getDatabaseHelper(context).getStudentDao11();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // The root view is kept across view recreation. Inflation and the one-time setup in this
        // block run only on the first call, while the lookups below repeat each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.announcementlist_fragment, container, false);
            mLoginStatusView = rootView.findViewById(R.id.progress_bar);

            setTitleLayout();

            initRecycleView();
            initSwipeloadLayout();

            rl_main = (RelativeLayout) rootView.findViewById(R.id.rl_main);

            loadMoreType = FIRST_LOAD;


            waitDialog = new WaitDialog(context);
        }

        ll_fragment = rootView.findViewById(R.id.ll_fragment);
        ll_title = rootView.findViewById(R.id.ll_title);
        iv_title = rootView.findViewById(R.id.iv_title);
        rotateAnimation = ReimburseUtils.getRotateAnimation();
        detail_loading = rootView.findViewById(R.id.detail_loading);

        // gv's width and padding size the images in getNewsListImageViewScale.
        gv = rootView.findViewById(R.id.gv);
        gv.setVisibility(View.VISIBLE);

        try {
            // Checks the permissions in PermissionConstants.permArray_all with request code 10;
            // any exception is only printed.
            PermissionTest.isPermissionsAllGranted(context, PermissionConstants.permArray_all, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    /**
     * Configures the shared loader with a 20 MiB memory cache and a 100 MiB disk cache. The
     * display options skip the memory cache, cache on disk and honour EXIF orientation. They
     * decode to RGB_565, two bytes per pixel, and subsample by an integer factor.
     */
    public void initImageLoader() {
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024) // 20 MiB
                .discCacheSize(2 * 50 * 1024 * 1024) // 100 MiB
                .build();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);
    }

    /**
     * Fills context, the session values and the shared AndroidMethod domain and context on every
     * call. The Retrofit service is built only once, and only when the session holds a Domain;
     * until then restService stays null and goToLoad does nothing.
     */
    public void initRestService() {
        if (context == null) {
            this.context = getActivity();
        } else {
            this.context = context;
        }

        session = new SessionManager(context);
        endpoint = session.getUserDetails().get("Domain");
        sessionId = session.getUserDetails().get("SessionId");
        id_user = session.getUserDetails().get("IdUser");

        loginName = session.getUserDetails().get("USERNAME");

        headIcon = session.getUserDetails().get("ICON");


        // These are AndroidMethod statics, so the last fragment to call this sets them for
        // everyone.
        AndroidMethod.requestDomain = endpoint;
        AndroidMethod.requestContext = context;

        if (restService == null && endpoint != null) {

            RestAdapter restAdapter = new RestAdapter.Builder()
                    .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                    .build();
            restService = restAdapter.create(WPService.class);

        }
    }

    /**
     * Resolves strings and pixel sizes and builds the task popup. It needs headIcon, imageLoader
     * and options, so it runs after initRestService and initImageLoader.
     */
    private void initValues() {
        str_bad_net = getString(R.string.bad_net);
        str_ask_failure = getString(R.string.ask_failure);
        str_no_more_data = getString(R.string.str_no_more_data);
        str_matter = getString(R.string.TODO);
        str_recent_create = getString(R.string.recent_create);
        str_recent_edit = getString(R.string.recent_edit);
        str_recent_msg = getString(R.string.recent_msg);
        str_clipboard_ok = getString(R.string.clipboard_ok);
        str_title = getString(R.string.subjct1);
        str_content = getString(R.string.content1);
        str_comment_level1 = getString(R.string.comment_level1);
        str_comment_level2 = getString(R.string.comment_level2);

        color_05000000 = getResources().getColor(R.color.color_05000000);
        dp1 = AndroidMethod.dip2px(context, 1);
        dp2 = AndroidMethod.dip2px(context, 2);
        dp3 = AndroidMethod.dip2px(context, 3);
        dp6 = AndroidMethod.dip2px(context, 6);

        myfs = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};
        myfs2 = new float[]{dp6, dp6, dp6, dp6, 0, 0, 0, 0};
        myfs3 = new float[]{500, 500, 500, 500, 500, 500, 500, 500};

        gd_storke = new GradientDrawable();
        gd_storke.setShape(GradientDrawable.RECTANGLE);
        gd_storke.setCornerRadii(myfs);
        gd_storke.setColor(color_05000000);

        todoPopupWindow = new TodoBottomPopupWindow(getActivity(), imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoBottomPopupWindow.OnMyClickListener() {
            // Complete: a user not yet among the members is first added with completedParam 0,
            // which then completes the task. A member whose completed value is already 0 is left
            // alone, since 0 is what updateUsers records after a completion.
            @Override
            public void complete(Object x, Member member, boolean isEditable, int temp) {
                todoPopupWindow.dismiss();
                if (x instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                    final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) x;

                    if (member == null) {
                        addMember(item, temp, 0);
                    } else {
                        if (member.completed != 0) {
                            setDocTaskComplete(item, member, temp);
                        }
                    }
                }
            }

            // Processing: a non-member is only added, because completedParam -1 triggers no
            // follow-up in addMember. A member is marked accepted unless completed is already 3.
            @Override
            public void processing(Object x, Member member, boolean isEditable, int temp) {
                todoPopupWindow.dismiss();
                if (x instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                    final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) x;

                    if (member == null) {
                        addMember(item, temp, -1);
                    } else {
                        if (member.completed != 3) {
                            setDocTaskAccepted(item, member, temp);
                        }
                    }
                }
            }

            // Refuse: a non-member is added with completedParam 4, which then refuses. A member is
            // refused unless completed is already 4.
            @Override
            public void refuse(Object x, Member member, boolean isEditable, int temp) {
                todoPopupWindow.dismiss();
                if (x instanceof AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) {
                    final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) x;

                    if (member == null) {
                        addMember(item, temp, 4);
                    } else {
                        if (member.completed != 4) {
                            setDocTaskRefused(item, member, temp);
                        }
                    }
                }
            }
        });
    }


    /**
     * Hides the back bar, makes the divider invisible while it still takes its space, and sets the
     * news title.
     */
    private void setTitleLayout() {
        LinearLayout back_actionBar = rootView.findViewById(R.id.back_actionBar);
        back_actionBar.setVisibility(View.GONE);
        ImageView imageView_divide = (ImageView) rootView.findViewById(R.id.imageView_divide);
        imageView_divide.setVisibility(View.INVISIBLE);

        textView_title = (TextView) rootView.findViewById(R.id.textView_title);
        String str_subject = context.getString(R.string.NEWS);
        textView_title.setText(str_subject);
    }

    /**
     * Top padding equals the shared toolbar height, so the first row starts below the toolbar that
     * overlays the list. theType is copied to the adapter only here.
     */
    private void initRecycleView() {
        listView = (RecyclerView) rootView.findViewById(R.id.lv_listView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        listView.setLayoutManager(layoutManager);

        listView.setPadding(0, CommonField.announcementmain_ListFragment.toolBarHeight, 0, 0);

        announcementListAdapter = new AnnouncementListAdapter(context, AnnouncementListFragment.this, newsListItems);
        announcementListAdapter.theType = theType;
        listView.setAdapter(announcementListAdapter);
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                layoutManager.findFirstVisibleItemPosition();

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (listView.canScrollVertically(1)) {
                        listView.canScrollVertically(-1);
                    }
                }
            }

            // A positive dy means the content moves up as the user scrolls down, which hides the
            // toolbar if it is shown. A negative dy shows it if it is hidden. Neither starts while
            // animationNow is true.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                layoutManager.findFirstVisibleItemPosition();

                if (dy < 0) {
                    if (!toolbarShow && !animationNow) {
                        startAnimation(true);
                    }
                } else if (dy > 0) {
                    if (toolbarShow && !animationNow) {
                        startAnimation(false);
                    }
                }

            }
        });
    }

    /***
     * 刷新
     */
    private void initSwipeloadLayout() {
        // Pull-down sets loadStatus to 0 and asks the chat activity to recount unread messages; it
        // does not call loadData here. Pull-up loads the next page only when a cursor exists;
        // otherwise it ends the pull at once.
        swipe_load_layout = (SwipeLoadLayout) rootView.findViewById(R.id.swipe_load_layout);
        swipe_load_layout.setOnRefreshListener(new SwipeLoadLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                Log.e("kkk", "onRefresh");
                loadStatus = 0;

                CommonField.chatNewActivity.getUnreadAllCount1();
            }

            @Override
            public void onPullingDown(final float fraction, final int upOrDown, final float targetY) {
                Log.e("kkk", "onPullingDown");
            }
        });

        swipe_load_layout.setOnLoadingListener(new SwipeLoadLayout.OnLoadingListener() {
            @Override
            public void onLoading() {
                Log.e("kkk", "onLoading");
                if (next != null) {
                    loadStatus = 1;
                    loadData(1);
                } else {
                    swipe_load_layout.finishPullLoad();
                }
            }

            @Override
            public void onPullingUp(final float fraction, final int upOrDown, final float targetY) {
                Log.e("kkk", "onPullingUp");
            }
        });
    }

    /**
     * Slides the shared toolbar by its own height. Showing runs from -100% to 0 and hiding from 0
     * to -100%, both over 650 ms, and fillAfter keeps the toolbar at the end position.
     */
    private void startAnimation(final boolean showOrHide) {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, showOrHide ? -1 : 0f,
                Animation.RELATIVE_TO_SELF, showOrHide ? 0f : -1);
        translateAnimation.setDuration(650);
        translateAnimation.setFillAfter(true);
        CommonField.announcementmain_ListFragment.toolbar.startAnimation(translateAnimation);
        // The listener is attached after startAnimation, which still works because the animation
        // begins on the next drawn frame and onAnimationStart fires then. Hiding changes the
        // fragments' padding when the slide starts, and showing changes it when the slide ends.
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                animationNow = true;
                if (!showOrHide) {
                    CommonField.announcementmain_ListFragment.rePaddingAllFragments(showOrHide);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animationNow = false;
                if (showOrHide) {
                    CommonField.announcementmain_ListFragment.rePaddingAllFragments(showOrHide);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Builds the request for one page and sends it. LOAD_MORE copies every field of the cursor
     * from the last response. Other kinds start a fresh request for appid 5 with a limit of 10,
     * filtered by tag or theType, and empty the adapter before sending. Exceptions thrown before
     * the request is queued, such as a null cursor or service, land in the catch at the end.
     */
    public void announcementsGet(int loadType){
        try {
            AnnouncementsGet.AnnouncementsGetRequest announcementsGetRequest = new AnnouncementsGet.AnnouncementsGetRequest();

            if (loadType == LOAD_MORE){
                announcementsGetRequest.a = next.a;
                announcementsGetRequest.appid = next.appid;
                announcementsGetRequest.id_user = next.id_user;
                announcementsGetRequest.isGetItems = next.isGetItems;
                announcementsGetRequest.itemsIndexMin = next.itemsIndexMin;
                announcementsGetRequest.itemsLimit = next.itemsLimit;
                announcementsGetRequest.scopeid = next.scopeid;
                announcementsGetRequest.tagid = next.tagid;
                announcementsGetRequest.groupid = next.groupid;
                announcementsGetRequest.type = next.type;
                announcementsGetRequest.search_part = next.search_part;

                // Integer.valueOf throws NumberFormatException for a null or non-numeric index,
                // and the outer catch turns that into a failure toast.
                topIndex = Integer.valueOf(next.itemsIndexMin);
            }else {
                announcementsGetRequest.appid = "5";
                announcementsGetRequest.itemsLimit = "10";

                // A positive tagId wins over theType; for example, tagId 7 sends tagid 7 whatever
                // theType is.
                if (tagId > 0){
                    announcementsGetRequest.tagid = "" + tagId;
                }else {
                    if (theType == 111){

                    }else if (theType == 222) {
                        announcementsGetRequest.search_part = "at";
                    }else if (theType == 333) {
                        announcementsGetRequest.order_type = "1";
                    }else if (theType == 444) {
                        announcementsGetRequest.search_part = "task";
                    }else if (theType == 555) {
                        announcementsGetRequest.search_part = "todo";
                        announcementsGetRequest.UserIntField6 = "1";
                    }
                }

                announcementListAdapter.clear();
            }

            new Gson().toJson(announcementsGetRequest);

            // Retrofit 1 delivers these callbacks on the Android main thread, so they can touch
            // the views directly.
            restService.announcementsGet(sessionId,announcementsGetRequest, new retrofit.Callback<AnnouncementsGet.AnnouncementsGetResult>() {
                @Override
                public void success(AnnouncementsGet.AnnouncementsGetResult result, Response response) {
                    // When the shared timeout flag is set, the result is ignored, but the dialog,
                    // the pull state and the title bar are still finished below.
                    if (!AndroidMethod.requestTimeOut){
                        if (result != null && result.isSuccess) {
                            announcementItems = result.items;

                            // The cursor is replaced only on a successful result, so a failed page
                            // keeps the previous cursor for the next load-more.
                            next = result.next;

                            setListView();
                        }
                    }

                    if (waitDialog != null) {
                        waitDialog.stopProgressDialog();
                    }

                    // A load-more also reopens loadKey here, whether or not the page was usable.
                    if (loadType == FIRST_LOAD  || loadType == LOAD_REFRESH) {
                        swipe_load_layout.finishPullRefresh();
                    } else {
                        if (loadType == LOAD_MORE) {
                            swipe_load_layout.finishPullLoad();
                            loadKey = true;
                        }
                    }
                    // The empty-state image shows whenever the list ended up empty.
                    if (newsListItems.size() > 0){
                        detail_loading.setVisibility(View.GONE);
                    }else {
                        detail_loading.setVisibility(View.VISIBLE);
                    }

                    // The title bar with the spinner shown by goToLoad slides out and is hidden.
                    ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                    iv_title.clearAnimation();

                    ll_title.setVisibility(View.GONE);

                    // Only after a refresh, the unread tag state is reapplied, and only when both
                    // shared screens exist.
                    if (loadType == LOAD_REFRESH){
                        if (CommonField.chatNewActivity != null && CommonField.announcementmain_ListFragment != null){
                            CommonField.announcementmain_ListFragment.operUnreadTag(ChatNewActivity.unReadDone);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();

                    if (waitDialog != null) {
                        waitDialog.stopProgressDialog();
                    }

                    // A failed first or refresh load empties the list. A failed load-more page
                    // keeps the items already loaded.
                    if (loadType != LOAD_MORE) {
                        announcementListAdapter.clear();
                    }

                    if (loadType == FIRST_LOAD  || loadType == LOAD_REFRESH) {
                        swipe_load_layout.finishPullRefresh();
                    } else {
                        if (loadType == LOAD_MORE) {
                            swipe_load_layout.finishPullLoad();
                            loadKey = true;
                        }
                    }

                    ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.out_from_top));
                    iv_title.clearAnimation();
                    ll_title.setVisibility(View.GONE);
                    detail_loading.setVisibility(newsListItems.size() > 0 ? View.GONE : View.VISIBLE);
                }
            });
        } catch (Exception e) {
            // The cleanup mirrors the callbacks but null-checks the views, because this path can
            // be reached through loadData before they exist.
            e.getMessage();
            if (waitDialog != null) {
                waitDialog.stopProgressDialog();
            }
            if (swipe_load_layout != null) {
                if (loadType == FIRST_LOAD  || loadType == LOAD_REFRESH) {
                    swipe_load_layout.finishPullRefresh();
                } else if (loadType == LOAD_MORE) {
                    swipe_load_layout.finishPullLoad();
                }
            }
            if (loadType == LOAD_MORE) {
                loadKey = true;
            }
            if (ll_title != null) {
                iv_title.clearAnimation();
                ll_title.setVisibility(View.GONE);
            }
            if (context != null) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Limits a thread request to the day of the item's last comment; if last_comment_date does not
     * parse, the current time is used. date_to drops the last 8 characters of date_from, the
     * length of an HH:mm:ss time, and appends 23:59:00. When date_from ends with such a time, the
     * range runs to 23:59:00 of the same day.
     */
    private void setDateRange( AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, ChatForumRequest chatForumRequest){
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            date = simpleDateFormat.parse(item.last_comment_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String date_from, date_to;
        date_from = CalendarUtil.getDateTimeStr00(date);
        date_to = date_from.substring(0,date_from.length() - 8) + "23:59:00";

        chatForumRequest.date_from = date_from;
        chatForumRequest.date_to = date_to;
    }

    /**
     * Fetches up to 50 top-level comments with up to 30 replies each for one document, replaces
     * its cached rows and attaches the rebuilt tree to item.feedbacks. A non-null type also makes
     * the other list fragments refresh the item; initData passes null, so first loads do not.
     * Failures are only logged.
     */
    public void getFeedBack1(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final int thisPosition, final String type) {
        ChatForumRequest chatForumRequest = new ChatForumRequest();
        chatForumRequest.docId = item.formdocid;
        chatForumRequest.search_type = "newsfeed";
        chatForumRequest.itemsLimit = "50";
        chatForumRequest.reply_itemsLimit = "30";
        setDateRange(item, chatForumRequest);
        new Gson().toJson(chatForumRequest);

        restService.getChatForumV3(sessionId, chatForumRequest, new retrofit.Callback<ChatForumResponse>() {
            @Override
            public void success(ChatForumResponse getChatForumResult, Response response) {
                if (getChatForumResult != null) {
                    if (getChatForumResult.isSuccess) {
                        // saveToDB leaves the document's top-level comments in db_items, each with
                        // its subChatList filled.
                        saveToDB(item.formdocid, getChatForumResult);

                        item.feedbacks = (ArrayList<NewsFeedback>) db_items;

                        handleFeedBacks(item);

                        if (announcementListAdapter != null) {
                            // The item's current index wins over thisPosition while the item is
                            // still in the list. The thisPosition passed by initData is an index
                            // within its page.
                            announcementListAdapter.notifyItemChanged(newsListItems.contains(item) ? newsListItems.indexOf(item) : thisPosition, "feedback");
                        }
                        if (type != null) {
                            CommonField.announcementmain_ListFragment.refreshOthersFragments(AnnouncementListFragment.this, item, type);
                        }
                    } else
                        Log.e("getFeedBack1", item.msubject);

                } else
                    Log.e("getFeedBack1", item.msubject);
            }

            @Override
            public void failure(RetrofitError error) {
                System.out.print(error.toString());
                Log.e("getFeedBack1", item.msubject);
            }
        });
    }

    /**
     * Gives every top-level comment and reply a link to its announcement and to the current
     * fragment as listener, and gives each reply a link to its parent. This includes the input
     * placeholder row that getSubDbItems appends. It relies on getSubDbItems having set
     * subChatList on each top-level entry.
     */
    private void handleFeedBacks(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        if (item != null && item.feedbacks != null) {
            for (NewsFeedback feed : item.feedbacks) {
                feed.announcementItem = item;
                feed.doneListener = CommonField.announcementmain_ListFragment.currentFragment;
                for (NewsFeedback sub : feed.subChatList) {
                    sub.announcementItem = item;
                    sub.parentFeedback = feed;
                    sub.doneListener = CommonField.announcementmain_ListFragment.currentFragment;
                }
            }
        }
    }

    /**
     * Deletes the comment at position through the REST service. On every success callback the
     * comment is first stored in CommonField.tempNewsFeedback, which jobDone reads to lower the
     * item's count. Only a successful result shows the toast and calls jobDone.
     */
    public void newsFeed_delforumnote(int position, ArrayList<NewsFeedback> feedbacks, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        final NewsFeedback feedback = feedbacks.get(position);
        String forumnoteid = feedback.getForumnoteid();
        newsFeedDelforumnoteRequest newsFeedDelforumnoteRequest = new newsFeedDelforumnoteRequest();
        newsFeedDelforumnoteRequest.forumnoteid = forumnoteid;

        restService.newsFeedDelforumnote(sessionId, newsFeedDelforumnoteRequest, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                CommonField.tempNewsFeedback = feedback;
                if (baseResult != null) {
                    if (baseResult.isSuccess) {
                        Toast.makeText(context, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        // With from equal to TAG, reduceComment subtracts the comment together
                        // with its replies: deleting one that has 2 replies lowers commentCount by
                        // 3.
                        jobDone(newsListItems.indexOf(item), "reduceComment", TAG, item);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    //  评论
    public void getAddComment_new(String crmk, String replyForumNoteId, NewsFeedback newsFeedback) {
        // Posts a reply under a comment. The document id comes from the comment's announcement and
        // stays empty when there is none. A reply id is attached only when it is not blank.
        String docid = "";
        if (newsFeedback != null && newsFeedback.announcementItem != null) {
            docid = AndroidMethod.delZeroMethod(newsFeedback.announcementItem.formdocid);
        }
        AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
        addCommentOneRequest.setCrmk(crmk);
        if (null != replyForumNoteId && replyForumNoteId.trim().length() > 0)
            addCommentOneRequest.setRe_forumnoteid(replyForumNoteId);

        restService.addCommentOneV3(sessionId, docid, addCommentOneRequest, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                // The server message is shown on every non-null response, success or not; only
                // success updates the thread.
                if (commentResponse != null && commentResponse.getIsSuccess()) {
                    if (commentResponse.getIsSuccess()) {
                        callBackCommentLevel2(commentResponse, replyForumNoteId, newsFeedback);
                    }
                }
                if (commentResponse != null) {
                    Toast.makeText(context, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 评论
    public void getAddComment_new(String str, String replyForumNoteId, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem thisAnnouncement) {
        // Posts a comment on an announcement. Success goes through jobDone(0, "addComment"), which
        // finds the item's real index and refetches its thread. A failed request shows nothing.
        String docid = "";
        if (thisAnnouncement != null) {
            docid = AndroidMethod.delZeroMethod(thisAnnouncement.formdocid);
        }
        AddCommentOneRequest addCommentOneRequest = new AddCommentOneRequest();
        addCommentOneRequest.setCrmk(str);
        if (replyForumNoteId != null && replyForumNoteId.trim().length() > 0)
            addCommentOneRequest.setRe_forumnoteid(replyForumNoteId);

        restService.addCommentOneV3(sessionId, docid, addCommentOneRequest, new retrofit.Callback<CommentResponse>() {
            @Override
            public void success(CommentResponse commentResponse, Response response) {
                if (commentResponse != null && commentResponse.getIsSuccess()) {
                    if (commentResponse.getIsSuccess()) {
                        jobDone(0, "addComment", TAG, thisAnnouncement);
                    }
                }
                if (commentResponse != null) {
                    Toast.makeText(context, commentResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Adds the comment just created to the local thread and tells every open screen.
     * makeTempForumnote replaces CommonField.tempNewsFeedback only when the response carries a
     * chat list; otherwise the value from an earlier action is used below.
     */
    private void callBackCommentLevel2(CommentResponse result5, String replyForumNoteId, NewsFeedback newsFeedback) {
        if (result5 != null) {
            makeTempForumnote(result5,  replyForumNoteId);
        }

        // Only replies, which carry a non-blank reply id, are inserted; a top-level comment leaves
        // the thread unchanged here.
        String replayId = CommonField.tempNewsFeedback.getRe_forumnoteid();
        if (replayId != null) {
            try {
                if (replayId.trim().length() > 0) {
                    // Index 0 keeps the newest reply first, matching the descending date order
                    // used by getSubDbItems.
                    newsFeedback.subChatList.add(0, CommonField.tempNewsFeedback);
                    NewsCommentListLevel2Activity.feedbackItem = newsFeedback;
                    if (commentListLevel2_doneListener != null) {
                        commentListLevel2_doneListener.jobDone(0, "addComment", NewsCommentListLevel2Activity.TAG, newsFeedback);
                    }
                    if (CommonField.announcementActivity != null && AnnouncementActivity.placeholderFragment != null) {
                        AnnouncementActivity.placeholderFragment.updateSingle("addComment");
                        AnnouncementActivity.placeholderFragment.newSend = true;
                        AnnouncementActivity.placeholderFragment.getNewsFeedForum("");
                    }

                    // Finally updates this list's count and refetches the item's thread.
                    jobDone(0, "addComment", TAG, newsFeedback.announcementItem);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the new comment from the first chat entry of the response. The comment belongs to the
     * current user and is tied to CommonField.thisAnnouncement, which onItemClick sets.
     */
    private void makeTempForumnote(CommentResponse result5, String replyForumNoteId) {
        CommentResponse.Other other = result5.getOther();
        List<ChatForumInfo> chatList;

        if (other != null) {
            chatList = other.getChatList();
            if (chatList!=null&&chatList.size() > 0) {
                CommonField.tempNewsFeedback = new NewsFeedback();
                ChatForumInfo chatForumInfo = chatList.get(0);
                CommonField.tempNewsFeedback.setUserid(id_user);
                CommonField.tempNewsFeedback.setForumnoteid(chatForumInfo.id);
                CommonField.tempNewsFeedback.setRe_forumnoteid(replyForumNoteId);
                // The entry id must be a decimal integer here, or parseInt throws.
                CommonField.tempNewsFeedback.setId(Integer.parseInt(chatForumInfo.getId()));
                CommonField.tempNewsFeedback.setIcon(chatForumInfo.getUserIcon());
                CommonField.tempNewsFeedback.setName(chatForumInfo.getUsername());
                CommonField.tempNewsFeedback.setDateTime(chatForumInfo.getDateTime());
                CommonField.tempNewsFeedback.setContent(chatForumInfo.getMessage());
                CommonField.tempNewsFeedback.setImage(chatForumInfo.getImg());
                CommonField.tempNewsFeedback.setFile(chatForumInfo.file);
                CommonField.tempNewsFeedback.setMime(chatForumInfo.getMime());
                CommonField.tempNewsFeedback.setImageH(chatForumInfo.imageH);
                CommonField.tempNewsFeedback.setImageW(chatForumInfo.imageW);
                CommonField.tempNewsFeedback.announcementItem = CommonField.thisAnnouncement;
            }
        }
    }

    /**
     * Chooses between a text comment and an upload for a message coming from another screen. With
     * text present, a missing picture, or a blank picture with non-blank text, sends text only, as
     * a reply to the comment's id when it has one; every other case goes to doBinary. Without
     * text, only a non-blank picture is sent, with empty text, and no text with no picture does
     * nothing.
     */
    private void doSendFromOther(PublicBean tempPublicBean, String type) {
        imageUploadSuccessNum = 0;
        listImagesIndex = 0;

        // Stored so the upload result handled in jobDone can continue with the same bean.
        CommonField.tempPublicBean = tempPublicBean;
        String forumnoteid = tempPublicBean.newsFeedback.getForumnoteid();
        String str = tempPublicBean.content;
        picPath = tempPublicBean.sdPath;
        if (str != null) {
            // Blank text becomes empty. For example, text of two spaces with a blank picture path
            // then fails the non-blank test and goes to doBinary, which finds no file and finishes
            // at once.
            if (str.trim().length() == 0) str = "";
            if (forumnoteid == null) {
                if (picPath == null || (picPath != null && picPath.trim().length() == 0 && str.trim().length() > 0))
                    getAddComment_new(str, (String) null, tempPublicBean.newsFeedback);
                else doBinary(str, tempPublicBean, (CommentResponse) null, type);
            } else {
                if (picPath == null || (picPath != null && picPath.trim().length() == 0 && str.trim().length() > 0))
                    getAddComment_new(str, forumnoteid, tempPublicBean.newsFeedback);
                else doBinary(str, tempPublicBean, (CommentResponse) null, type);
            }
        } else if (picPath != null && picPath.trim().length() > 0)
            doBinary("", tempPublicBean, (CommentResponse) null, type);
    }

    /**
     * Uploads the queued file, if any, and finishes once none remains; picPath gives at most one
     * file. The first call starts its UploadFileTask and clears picPath. The successful upload
     * result in jobDone then increments the counters and calls back with the response, and that
     * second call finds an empty list and runs callBackCommentLevel2.
     */
    public void doBinary(String str, PublicBean publicBean, CommentResponse result5, String type) {
        NewsFeedback newsFeedback = publicBean.newsFeedback;
        // The document id is normalised with delZeroMethod, as in the comment requests.
        String formdocid = AndroidMethod.delZeroMethod(newsFeedback.announcementItem.formdocid);
        String forumnoteid = newsFeedback.getForumnoteid();

        listImages = new ArrayList<>();
        if (picPath != null && picPath.trim().length() > 0)
            listImages.add(picPath);

        int num = listImages.size();
        if (num <= 0 || (imageUploadSuccessNum >= num)) {
            callBackCommentLevel2(result5, forumnoteid, newsFeedback);
        } else {
            String uri = listImages.get(listImagesIndex);
            bean = new Bean(uri, null, false);
            Log.e("uploadFile", uri + "  " + "index:" + listImagesIndex);

            AddComment temp = new AddComment();
            temp.setDocId(formdocid);
            temp.setForumnoteid(forumnoteid);
            temp.setCrmk(str);
            UploadFileTask uploadFileTask = new UploadFileTask(sessionId, temp, bean, (ProgressBar) null, type, publicBean.sendEntity);
            uploadFileTask.doneListener = AnnouncementListFragment.this;

            picPath = null;
            uploadFileTask.execute();

        }
    }

    /**
     * Variant that reports completion to listenerFragment with CommonField.thisPosition and
     * thisAnnouncement, and passes the document id unchanged. For a video, the task gets an empty
     * file path.
     */
    public void doBinary(String str, String type, String mediaType, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem announcementItem, final NewsFeedback newsFeedback) {
        listImages = new ArrayList<>();
        if (picPath != null && picPath.trim().length() > 0)
            listImages.add(picPath);

        int num = listImages.size();
        if (num <= 0 || (imageUploadSuccessNum >= num)) {
            if (listenerFragment != null) {
                listenerFragment.jobDone(CommonField.thisPosition, "addComment", TAG, CommonField.thisAnnouncement);
            }
        } else {
            String uri;
            if (mediaType != null && mediaType.equals("video")) {
                uri = "";
            } else {
                uri = listImages.get(listImagesIndex);
            }

            bean = new Bean(uri, null, false);
            Log.e("uploadFile", uri + "  " + "index:" + listImagesIndex);

            AddComment temp = new AddComment();
            temp.setDocId(announcementItem.formdocid);
            temp.setForumnoteid(newsFeedback.getForumnoteid());
            temp.setCrmk(str);
            UploadFileTask uploadFileTask = new UploadFileTask(sessionId, temp, bean, (ProgressBar) null, type, sendEntity);
            uploadFileTask.doneListener = AnnouncementListFragment.this;

            picPath = null;
            uploadFileTask.execute();


        }
    }

    /**
     * Replaces the cached rows of one document with the thread just fetched. All its rows are
     * deleted first, so repeated fetches do not pile up duplicates. Top-level comments keep the
     * server's reply id, replies get their parent's id as reply id, and every row gets type 1. A
     * row that fails to insert is skipped with its error printed.
     */
    private void saveToDB(String docid, ChatForumResponse feeds) {
        deleteDbItems(docid);
        for (ChatForumInfo chatForumInfo : feeds.other.chatList) {
            NewsFeedback newsFeedback = new NewsFeedback();
            newsFeedback.setForumnoteid(chatForumInfo.id);
            newsFeedback.setFormdocid(chatForumInfo.formdocid);
            newsFeedback.setRe_forumnoteid(chatForumInfo.re_forumnoteid);
            newsFeedback.setUserid(chatForumInfo.userid);
            newsFeedback.setCommentCount(chatForumInfo.commentCount);
            newsFeedback.setContent(chatForumInfo.message);
            newsFeedback.setName(chatForumInfo.username);
            newsFeedback.setIcon(chatForumInfo.userIcon);
            newsFeedback.setLikeCount(chatForumInfo.likeCount);
            newsFeedback.setImage(chatForumInfo.img);
            newsFeedback.setFile(chatForumInfo.file);
            newsFeedback.setImageH(chatForumInfo.imageH);
            newsFeedback.setImageW(chatForumInfo.imageW);
            newsFeedback.setDateTime(chatForumInfo.dateTime);
            newsFeedback.setIsLiked(chatForumInfo.isLiked);
            newsFeedback.setType(1);

            setChatStyle(chatForumInfo, newsFeedback);
            try {
                stuDao.create(newsFeedback);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            if (chatForumInfo.reply_items != null && chatForumInfo.reply_items.items != null && chatForumInfo.reply_items.items.size() > 0) {
                for (ChatForumInfo info : chatForumInfo.reply_items.items) {
                    NewsFeedback sub = new NewsFeedback();
                    sub.setForumnoteid(info.id);
                    sub.setFormdocid(info.formdocid);
                    sub.setRe_forumnoteid(chatForumInfo.id);
                    sub.setUserid(info.userid);
                    sub.setCommentCount(info.commentCount);
                    sub.setContent(info.message);
                    sub.setName(info.username);
                    sub.setIcon(info.userIcon);
                    sub.setLikeCount(info.likeCount);
                    sub.setImage(info.img);
                    sub.setFile(info.file);
                    sub.setImageH(info.imageH);
                    sub.setImageW(info.imageW);

                    sub.setDateTime(info.dateTime);
                    sub.setIsLiked(info.isLiked);
                    sub.setType(1);

                    setChatStyle(info, sub);
                    try {
                        stuDao.create(sub);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            }

        }

        // Reads the stored rows back, so callers see the tree as rebuilt from the database.
        getDbItems(docid);
    }

    /**
     * Copies the media fields shared by comments and replies.
     */
    private static void setChatStyle(ChatForumInfo chatForumInfo, NewsFeedback newsFeedback) {
        newsFeedback.setMime(chatForumInfo.getMime());

        newsFeedback.setFileName(chatForumInfo.getFileName());
        newsFeedback.setFilesize(chatForumInfo.getFilesize());
        newsFeedback.setVdoThumbnail(chatForumInfo.getVdoThumbnail());
    }

    /**
     * Selects the document's top-level comments, the rows whose reply id is null. The id is cut at
     * the first dot, so "123.0" queries "123".
     */
    private void getDbItems(String docid) {
        try {
            QueryBuilder<NewsFeedback, Integer> query = stuDao.queryBuilder();
            String wholeDocId = docid;
            if (docid.contains(".")) {
                wholeDocId = docid.substring(0, docid.indexOf("."));
            }
            query.where().eq("formdocid", wholeDocId).and().isNull("re_forumnoteid");
            db_items = query.query();
            getSubDbItems();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads each top-level comment's replies, newest first. commentCount is set to the number of
     * replies before an input placeholder row with the user's icon is appended, and the
     * placeholder is added only when there is at least one reply: 3 replies give a count of 3 and
     * a list of 4.
     */
    private void getSubDbItems() {
        try {
            // One QueryBuilder serves all comments; each pass calls where() again, which sets a
            // fresh where clause for the next comment.
            QueryBuilder<NewsFeedback, Integer> query = stuDao.queryBuilder();
            for (NewsFeedback feed : db_items) {
                feed.subChatList = new ArrayList<>();
                query.orderBy("dateTime", false).where().eq("re_forumnoteid", feed.getForumnoteid()).and().isNotNull("re_forumnoteid");
                sub_db_items = new ArrayList<>();
                sub_db_items = query.query();
                feed.subChatList = sub_db_items;
                feed.setCommentCount(sub_db_items.size());

                if (sub_db_items.size() > 0) {
                    NewsFeedback sub = new NewsFeedback();
                    sub.isInput = true;
                    sub.setIcon(headIcon);
                    sub_db_items.add(sub);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every cached row for the document id after normalising it with delZeroMethod.
     * db_items holds the deleted rows until getDbItems overwrites it.
     */
    private void deleteDbItems(String docid) {
        try {
            QueryBuilder<NewsFeedback, Integer> query = stuDao.queryBuilder();
            String formdocid = AndroidMethod.delZeroMethod(docid);
            query.where().eq("formdocid", formdocid);
            db_items = query.query();
            stuDao.delete(db_items);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the current user to the task as an admin member, then optionally finishes the action
     * the popup asked for. The user must appear in tagMembers; otherwise a failure toast ends it
     * with no request. completedParam 0 follows up with completion, 4 with refusal, and -1 only
     * adds.
     */
    public void addMember(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final int temp, int completedParam) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        Member selfMember = null;
        if (item.tagMembers != null) {
            for (Member m : item.tagMembers) {
                // The last matching entry wins if the user is listed more than once.
                if (id_user.equals(m.id_user)) {
                    selfMember = m;
                }
            }
        }

        if (selfMember == null) {
            Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            return;
        }

        SetDocTaskModifyRequest setDocTaskModifyRequest = new SetDocTaskModifyRequest();
        setDocTaskModifyRequest.docId = "" + item.formdocid;
        // wfstateseq is sent as 2, together with the one new member.
        setDocTaskModifyRequest.wfstateseq = 2;
        setDocTaskModifyRequest.addMembers = new ArrayList<Member>();

        Member member = new Member();
        member.userid = selfMember.id_user;
        member.project_id = selfMember.project_id;
        member.isadmin = 1;
        setDocTaskModifyRequest.addMembers.add(member);

        restService.setDocTask(sessionId, setDocTaskModifyRequest, new retrofit.Callback<IssueWorkResponse>() {
            @Override
            public void success(IssueWorkResponse issueWorkResponse, Response arg1) {
                int index = 0;
                if (issueWorkResponse != null) {
                    Toast.makeText(context, "" + issueWorkResponse.message, Toast.LENGTH_SHORT).show();
                    if (issueWorkResponse != null && issueWorkResponse.isSuccess && issueWorkResponse.item != null) {
                        // The item's members are replaced by the server's list, so the follow-up
                        // below finds the user's new Member entry.
                        if (item.members == null) item.members = new ArrayList<Member>();
                        item.members.clear();
                        item.members.addAll(issueWorkResponse.item.members);

                        // Falls back to row 0 when the item is no longer in the list.
                        index = newsListItems.contains(item) ? newsListItems.indexOf(item) : index;
                        announcementListAdapter.notifyItemChanged(index, "member");
                        CommonField.announcementmain_ListFragment.refreshOthersFragments(AnnouncementListFragment.this, item, "member");

                        if (completedParam == 0 || completedParam == 4) {
                            for (Member member : item.members) {
                                if (id_user.equals(member.id_user)) {

                                    if (completedParam == 0) {
                                        setDocTaskComplete(item, member, temp);
                                    } else if (completedParam == 4) {
                                        setDocTaskRefused(item, member, temp);
                                    }
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Marks the current user's task completed; on success updateUsers records completed 0.
     * Accepted and refused below follow the same shape.
     */
    public void setDocTaskComplete(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member member, final int temp) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + item.formdocid;
        restService.setDocTaskComplete(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse temp0, Response arg1) {
                if (temp0 != null) {
                    Toast.makeText(context, "" + temp0.message, Toast.LENGTH_SHORT).show();
                    if (temp0.isSuccess) {
                        updateUsers(item, member, temp, 0);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success, records completed 3 for the member.
     */
    public void setDocTaskAccepted(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member member, final int temp) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + item.formdocid;
        restService.setDocTaskAccepted(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse temp0, Response arg1) {
                if (temp0 != null) {
                    Toast.makeText(context, "" + temp0.message, Toast.LENGTH_SHORT).show();
                    if (temp0.isSuccess) {
                        updateUsers(item, member, temp, 3);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * On success, records completed 4 for the member.
     */
    public void setDocTaskRefused(final AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, final Member member, final int temp) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }

        SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
        setDocTaskRequest.docId = "" + item.formdocid;
        restService.setDocTaskRefused(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
            @Override
            public void success(SetDocTaskResponse temp0, Response arg1) {
                if (temp0 != null) {
                    Toast.makeText(context, "" + temp0.message, Toast.LENGTH_SHORT).show();
                    if (temp0.isSuccess) {
                        updateUsers(item, member, temp, 4);
                    }
                } else {
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void failure(RetrofitError arg0) {
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies a status locally. A null member becomes a new entry for the current user with that
     * status; otherwise the given member is updated. The row and the other fragments then refresh,
     * and any exception is ignored.
     */
    private void updateUsers(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, Member member, int temp, int type) {
        int index0;
        try {
            if (member == null) {
                member = new Member();
                member.id_user = id_user;
                member.icon = headIcon;
                member.completed = type;
                if (item.members == null) item.members = new ArrayList<Member>();
                item.members.add(member);

            } else {
                member.completed = type;
            }

            index0 = newsListItems.contains(item) ? newsListItems.indexOf(item) : 0;
            announcementListAdapter.notifyItemChanged(index0, "member");
            CommonField.announcementmain_ListFragment.refreshOthersFragments(this, item, "member");
        } catch (Exception e) {
        }
    }

    /**
     * initData must run first, since it fills the page buffer that makeAnnouncementListItems
     * merges.
     */
    private void setListView() {
        initData();

        makeAnnouncementListItems();
    }

    /**
     * Turns the raw items of the response into the page buffer. An item is kept when UserIntField6
     * is empty or when it has keywords, so UserIntField6 1 with no keywords skips it. Each kept
     * item gets its change wording, label colors, image sizes and thumbnail list, and then its
     * comment thread is requested.
     */
    private void initData() {
        newsListItemsTemp.clear();
        String strDescript = "";

        int j = 0;

        for (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item : announcementItems) {
            if (item.UserIntField6 == null || item.UserIntField6.trim().length() == 0 || (item.keywords != null && item.keywords.size() > 0)) {

                // strDescript is declared outside the loop. An item whose changeType is not 1, 2
                // or 3 gets an empty wording.
                if (item.changeType == 1) {
                    strDescript = str_recent_create;
                } else if (item.changeType == 2) {
                    strDescript = str_recent_edit;
                } else if (item.changeType == 3) {
                    strDescript = str_recent_msg;
                } else {
                    strDescript = "";
                }
                // For example, changeType 2 gives changeUser, a space and the recent-edit wording.
                item.changeStr = item.changeUser + " " + strDescript;

                // Each collection replaces item.elems and computes a scale from its first element;
                // addToPushItemImages then rebuilds elems over all collections.
                for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : item.collections) {

                    int elemCount = collection.elems.size();
                    item.elems = collection.elems;
                    setGradientDrawable(item);

                    int i = 0;
                    for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : item.elems) {
                        i++;
                        String url = elem.url;

                        if (i == 1) {
                            scale = getContainerScale(item, elemCount, i, 0, elem);
                        }
                    }
                }

                addToPushItemImages(null, item);
                newsListItemsTemp.add(item);
                j++;


                try {
                    // Waits 150 ms before each thread request on the thread running this method,
                    // so a page of 10 kept items waits 1.5 s in total.
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // j - 1 is the item's index within this page. The callback comes back on the main
                // thread after this method returns, and by then makeAnnouncementListItems has
                // added the item, so getFeedBack1 normally finds its real index.
                getFeedBack1(item, j - 1, null);

            }
        }
    }

    /**
     * 设置各类颜色
     */
    private void setGradientDrawable(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        // Builds two label drawables rounded by 5 dp. The first uses item.wfcolor, or the theme
        // color when wfcolor does not parse, and is cached under wfcolor only if that key has no
        // entry yet. The gray one is stored under #E6E6E6 on every call, replacing the earlier
        // entry.
        GradientDrawable labelDrawable = new GradientDrawable();
        labelDrawable.setShape(GradientDrawable.RECTANGLE);
        labelDrawable.setCornerRadii(new float[]{
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5)});
        try {
            labelDrawable.setColor(Color.parseColor(item.wfcolor));
        } catch (Exception e0) {
            String bg = WorkUitls.THEME_COLOR.toLowerCase().trim();
            labelDrawable.setColor(Color.parseColor(bg));//背景颜色
        }
        if (CommonField.hmColorGloble_AnnouncementLable.get(item.wfcolor) == null)
            CommonField.hmColorGloble_AnnouncementLable.put(item.wfcolor, labelDrawable);

        labelDrawable = new GradientDrawable();
        labelDrawable.setShape(GradientDrawable.RECTANGLE); // 全填充
        labelDrawable.setCornerRadii(new float[]{
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5),
                AndroidMethod.dip2px(context, 5), AndroidMethod.dip2px(context, 5)});
        try {
            labelDrawable.setColor(Color.parseColor("#E6E6E6"));
        } catch (Exception e) {
            String bg = WorkUitls.THEME_COLOR.toLowerCase().trim();
            labelDrawable.setColor(Color.parseColor(bg));//背景颜色
        }
        CommonField.hmColorGloble_AnnouncementLable.put("#E6E6E6", labelDrawable);
    }

    /**
     * Clears the shared scale, then stores and returns the size computed for this element.
     */
    private MyScale getContainerScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int index, int itemId, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {
        scale = null;
        scale = getNewsListImageViewScale(item, sum, index, elem);

        return scale;
    }

    /**
     * Returns the display size of an element in pixels and also stores it in item.ivWidth and
     * ivHeight. Returns null when sum is 0 or less.
     */
    public MyScale getNewsListImageViewScale(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item, int sum, int index, AnnouncementsGet.AnnouncementsGetResult.Elem elem) {
        if (sum <= 0) return null;
        // gv has to be laid out for its width to be known; before layout, getWidth returns 0.
        int width = gv.getWidth();
        int contentWidth = width - gv.getPaddingLeft() - gv.getPaddingRight();

        // Missing or zero dimensions default to 288 by 288.
        if (elem.picwidth == null || elem.picwidth.equals("0") || elem.picheight == null || elem.picheight.equals("0")) {
            elem.picwidth = "288";
            elem.picheight = "288";
        }
        int w, h;
        w = Integer.valueOf(elem.picwidth);
        h = Integer.valueOf(elem.picheight);

        int width_real = w;
        int width_proj = contentWidth;
        int height_real = h;
        int height_proj, size = sum;
        if (size == 1) {
            // Images, videos and anything wider than the container are scaled to the container
            // width with the aspect ratio kept. For example, with contentWidth = 1000 a 500x300 image
            // becomes 1000x600. Narrower non-media elements keep their own size.
            if (elem.wfextension.startsWith("image/") || elem.wfextension.startsWith("video/") || w > contentWidth) {
                width_proj = contentWidth;
                height_proj = (int) ((double) height_real * ((float) width_proj / width_real));
            } else {
                width_proj = width_real;
                height_proj = height_real;
            }
        } else {
            // With several elements, the width holds three square tiles with 12 dp of spacing. For
            // example, with contentWidth = 1036 and a density of 3 (12 dp = 36 px), each tile is (1036 -
            // 36) / 3 = 333 px.
            width_proj = (contentWidth - GvUtils.dp2px(context, 12)) / 3;
            height_proj = width_proj;
        }

        item.ivHeight = height_proj;
        item.ivWidth = width_proj;
        scale = new MyScale(width_proj, height_proj);
        return scale;
    }

    /**
     * Rebuilds item.images and item.elems as flat lists over all collections. Only the first
     * element overall computes a scale, and later elements reuse it, so every thumbnail gets the
     * first element's size. Only ConcurrentModificationException is caught here.
     */
    private void addToPushItemImages(Bitmap b, AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        try {
            item.images = new ArrayList<>();
            item.elems = new ArrayList<>();

            String imageBase_sn = "";
            String imageBase_id = "";
            String absUrl = "";

            // The counter runs over all collections of the item
            int i = 0;
            for (AnnouncementsGet.AnnouncementsGetResult.Collection collection : item.collections) {

                int elemCount = collection.elems.size();
                for (AnnouncementsGet.AnnouncementsGetResult.Elem elem : collection.elems) {
                    i++;
                    item.elems.add(elem);
                    String url = elem.url;

                    if (i == 1) {
                        scale = getContainerScale(item, elemCount, i, 0, elem);
                    }

                    // The scale is set here once the first element has computed it.
                    if (scale != null) {
                        String str_sn = "";
                        String str_id = "";
                        if (url.contains("sn=")) {
                            int k = url.indexOf("sn=") + 3;
                            str_sn = url.substring(k);
                        } else if (url.contains("id=")) {
                            int k = url.indexOf("id=") + 3;
                            str_id = url.substring(k);
                        }

                        String host = endpoint.substring(0, endpoint.indexOf("/site/"));

                        if (url.contains("sn=")) {
                            imageBase_sn = host + "/estores/Store/public/img/sn/";
                        } else if (url.contains("id=")) {
                            imageBase_id = host + "/estores/Store/public/img/id/";
                        }

                        item.ivWidth = scale.width;
                        item.ivHeight = scale.height;

                        // Pictures get a shortened URL sized to the scale, with 1 as the last int
                        // argument for a single-element collection and 3 otherwise. Elements with
                        // a video URL keep their original URL.
                        if (elem.videourl == null || elem.videourl.trim().length() <= 0) {
                            if (elemCount == 1) {
                                absUrl = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 1, null);
                            } else {
                                absUrl = AndroidMethod.changeToShortImgUrl(context, url, scale.width, scale.height, 1.0f, 3, null);
                            }
                        } else {
                            absUrl = url;
                        }
                        elem.smallUrl = absUrl;

                        TheImage theImage = new TheImage();
                        theImage.bitmap = b;
                        theImage.smallUrl = absUrl;

                        // Any extension containing mp4 is played as video; everything else is
                        // shown as an image.
                        if (elem.wfextension.contains("mp4")) {
                            theImage.mediaType = "mp4";
                            theImage.videourl = elem.videourl;
                        } else {
                            theImage.mediaType = "img";
                        }
                        item.images.add(theImage);

                        // firstImage and firstIndex are overwritten for each element, so after the
                        // loop they hold the last element's URL and its 1-based position: with
                        // three elements, firstIndex ends at 3.
                        item.firstIndex = -1;

                        item.firstImage = absUrl;
                        item.firstIndex = i;
                    }


                }
            }
        } catch (ConcurrentModificationException e) {
            e.getMessage();
        }
    }

    /**
     * Removes every entry with the same document id, not just the given object, and refreshes the
     * whole adapter after each removal.
     */
    public void removeFromList(AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item) {
        Iterator<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> iterator = newsListItems.iterator();
        while (iterator.hasNext()) {
            AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem one = iterator.next();
            if (one.formdocid.equals(item.formdocid)) {
                iterator.remove();
                announcementListAdapter.notifyDataSetChanged();
            }
        }
    }


    private void addToPushItemForumnote(GetNewsFeedListResult.Feed feed, MerchantsPushItem pushItem) {
        HashMap last_wfforumnote = feed.last_wfforumnote;

        if (last_wfforumnote != null) {
            pushItem.forumnote = new NewsFeedback();
            if (last_wfforumnote.get("forumnoteid") != null)
                pushItem.forumnote.setForumnoteid(last_wfforumnote.get("forumnoteid").toString());

            if (last_wfforumnote.get("enterdate") != null)
                pushItem.forumnote.setDateTime(last_wfforumnote.get("enterdate").toString());

            if (last_wfforumnote.get("crmk") != null)
                pushItem.forumnote.setContent(last_wfforumnote.get("crmk").toString());

            if (last_wfforumnote.get("publishedname") != null && last_wfforumnote.get("publishedname").toString().trim().length() > 0) {
                pushItem.forumnote.setName(last_wfforumnote.get("publishedname").toString());
            } else if (last_wfforumnote.get("username") != null && last_wfforumnote.get("username").toString().trim().length() > 0) {
                pushItem.forumnote.setName(last_wfforumnote.get("username").toString());
            }

            if (last_wfforumnote.get("commentCount") != null) {
                double internal_commentCount = Double.parseDouble(last_wfforumnote.get("commentCount").toString());
                pushItem.forumnote.setCommentCount((int) internal_commentCount);
            }
            if (last_wfforumnote.get("likeCount") != null) {
                double internal_likeCount = Double.parseDouble(last_wfforumnote.get("likeCount").toString());
                pushItem.forumnote.setLikeCount((int) internal_likeCount);
            }

            if (last_wfforumnote.get("imgURL") != null)
                pushItem.forumnote.setImage(last_wfforumnote.get("imgURL").toString());

            if (last_wfforumnote.get("imgWidth") != null)
                pushItem.forumnote.setImageW(last_wfforumnote.get("imgWidth").toString());

            if (last_wfforumnote.get("imgHeight") != null)
                pushItem.forumnote.setImageH(last_wfforumnote.get("imgHeight").toString());

            if (last_wfforumnote.get("icoURL") != null)
                pushItem.forumnote.setIcon(last_wfforumnote.get("icoURL").toString());

        }
    }

    /**
     * Merges the page buffer into the adapter. With loadStatus 0 the adapter's items are cleared
     * first, so a refresh replaces the list; with 1 the page is appended.
     */
    private void makeAnnouncementListItems() {
        announcementListAdapter.listView = listView;
        announcementListAdapter.curTag = curTag;
        announcementListAdapter.setActivity(getActivity());
        announcementListAdapter.fragment = this;

        if (loadStatus == 0) {
            announcementListAdapter.getItems().clear();
        }

        announcementListAdapter.addAll(newsListItemsTemp);

        // The background and the empty image are set from newsListItems before duplicates are
        // dropped.
        if (newsListItems.size() > 0) {
            listView.setBackgroundResource(R.color.bg_gray);
            detail_loading.setVisibility(View.GONE);
        } else {
            listView.setBackgroundResource(R.color.white);

            detail_loading.setVisibility(View.VISIBLE);
        }


        // Drop consecutive duplicates by document id
        String lastDocid = "";
        // Only neighbours are compared: A, A, B, A becomes A, B, A.
        Iterator<AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem> iterator = announcementListAdapter.getItems().iterator();
        while (iterator.hasNext()) {
            AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = iterator.next();
            if (lastDocid.equals(item.formdocid)) {
                iterator.remove();
                lastDocid = item.formdocid;
            } else {
                lastDocid = item.formdocid;
            }
        }

        announcementListAdapter.notifyDataSetChanged();

        // loadKey is set back here after a successful page, and by the request callbacks when a
        // load-more ends. Until then loadData(1) sends no further load-more requests.
        loadKey = true;

    }

    /**
     * Opens the detail screen for the tapped row; an out-of-range position leaves item null and
     * nothing happens. Only appid 5 or 6, also written as 5.0 or 6.0, opens it. The item, the
     * position and the tag view are handed over through CommonField.
     */
    public void onItemClick(AnnouncementListAdapter.ViewHolder holder, int thisPosition) {
       AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = null;
        try {
            item = newsListItems.get(thisPosition);
        } catch (Exception e) {
        }

        if (item != null) {
            String appid = item.appid;

            if (appid.equals("5") || appid.equals("5.0") || appid.equals("6") || appid.equals("6.0")) {
                CommonField.ll_tags = holder.ll_tags;

                CommonField.thisAnnouncement = item;

                CommonField.thisAnnouncement.theType = theType;
                CommonField.thisPosition = thisPosition;
                item.isShareContent = true;
                intent = new Intent();
                intent.setClass(context, AnnouncementActivity.class);
                intent.putExtra("isFirstIn",true);
                intent.putExtra("from", TAG);
                context.startActivity(intent);
            }

        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisble = true;
            // The list loads on the first time the page becomes visible once its view and REST
            // service exist, and never again through this path. onResume covers the earlier case.
            if (!isLoaded) {
                goToLoad();
            }
        } else {
            isVisble = false;
        }
    }

    /**
     * Starts the first load. It shows the title bar with a rotating spinner, which the request
     * callbacks hide again, and requests with FIRST_LOAD.
     */
    public void goToLoad() {
        // Before the view and REST service exist nothing is loaded, and onResume loads instead.
        if (swipe_load_layout == null || restService == null) return;
        isLoaded = true;
        loadMoreType = LOAD_REFRESH;
        if (ll_title != null) {
            ll_title.setVisibility(View.VISIBLE);
            iv_title.startAnimation(rotateAnimation);
            ll_title.startAnimation(AnimationUtils.loadAnimation(context, R.anim.in_from_top));
        }
        announcementsGet(FIRST_LOAD);
    }

    // 0: refresh, 1: load more
    public void loadData(int temp) {
        // 1 loads the next page; 0 refreshes from the start.
        switch (temp) {
            case 1:
                // Case 1 needs a non-null cursor, which onLoading checks. A cursor with neither
                // index nor limit means no more pages, so the pull ends. Otherwise the request is
                // sent only when no other load-more is in flight.
                if (next.itemsIndexMin == null && next.itemsLimit == null) {
                    canLoadMore = false;
                    swipe_load_layout.finishPullLoad();
                } else {
                    if (loadKey) {
                        loadKey = false;
                        loadMoreType = LOAD_MORE;
                        announcementsGet(LOAD_MORE);
                    }
                }
                break;
            case 0:
                isCallback = true;
                topIndex = 0;
                // When no cursor exists yet, a placeholder with index 0 is made so a later
                // load-more has a cursor to read; a successful refresh replaces it.
                if (next == null) {
                    next = new Next();
                    next.itemsIndexMin = "" + topIndex;
                }
                if (announcementListAdapter != null) {
                    announcementListAdapter.clear();
                }
                announcementsGet(LOAD_REFRESH);
                loadMoreType = LOAD_REFRESH;
                break;
        }
    }

    /**
     * Both short jobDone forms redraw the whole list.
     */
    @Override
    public void jobDone() {
        announcementListAdapter.notifyDataSetChanged();
    }

    @Override
    public void jobDone(Object x) {
        announcementListAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches events by type and from. The first chain handles at most one type. The pic,
     * video, map, file, uploadFile and share checks below form a second, separate chain that runs
     * after it. Every exception, including a bad cast or a null from, is swallowed, so a malformed
     * event does nothing.
     */
    @Override
    public void jobDone(int indext, String type, String from, Object obj) {
        try {
            if (from.equals("CollectActivity")) {
                if (type != null && type.equals("getFeedByDocIds")) {
                    ArrayList<String> docids = new ArrayList<>();
                    docids.add(obj.toString());
                }
            } else if (type != null && type.equals("QR")) {
                String forumnoteid = (String) obj;
                announcementListAdapter.showQrDialog(forumnoteid);
            } else if (type != null && type.equals("setRmkName")) {

            } else if ((type != null && type.equals("addComment")) || (type != null && type.equals("reduceComment")) || (type != null && type.equals("delete_level2_comment"))) {
                AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) obj;
                if (type.equals("addComment")) {
                    // An added comment raises the count only when come is "0".
                    if (come != null && come.equals("0")) {
                        item.commentCount++;
                    }
                } else if (type.equals("reduceComment")) {
                    if (CommonField.tempNewsFeedback != null) {
                        // A deletion made here subtracts the deleted comment and its replies; one
                        // made on another screen does so only when come is "0".
                        if (from.equals(TAG)) {
                            item.commentCount -= (CommonField.tempNewsFeedback.getCommentCount() + 1);
                        } else {
                            if (come != null && come.equals("0")) {
                                item.commentCount -= (CommonField.tempNewsFeedback.getCommentCount() + 1);
                            }
                        }
                    }

                }

                // The index passed in is replaced by the item's real index when the item is in the
                // list. That index goes to getFeedBack1 together with the type, so the other
                // fragments refresh too.
                if (newsListItems.contains(item)) {
                    indext = newsListItems.indexOf(item);
                    announcementListAdapter.notifyItemChanged(indext);
                }
                getFeedBack1(item, indext, type);
            } else if (type != null && type.equals("member")) {
                AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) obj;
                int index0 = newsListItems.contains(item) ? newsListItems.indexOf(item) : indext;
                announcementListAdapter.notifyItemChanged(index0);
            } else if (type != null && type.equals("delete")) {
                // A deleted item is removed here, the open detail screen is closed, and the other
                // fragments are told; an item not in this list is ignored.
                AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem item = (AnnouncementsGet.AnnouncementsGetResult.AnnouncementItem) obj;
                if (newsListItems.contains(item)) {
                    indext = newsListItems.indexOf(item);
                    newsListItems.remove(item);
                    if (CommonField.announcementActivity != null) {
                        CommonField.announcementActivity.finish();
                    }

                    announcementListAdapter.notifyItemRemoved(indext);
                    CommonField.announcementmain_ListFragment.refreshOthersFragments(this, item, type);
                }
            } else if ((type != null && type.equals("feedback_level2")) || (type != null && type.equals("feedback_level2_input")) || (type != null && type.equals("feedback_level2_input_at"))) {
                // Hands the comment, this listener and the position to the level-2 screen through
                // its static fields before starting it. Only feedback_level2_input sets the input
                // flag.
                NewsFeedback feedback = (NewsFeedback) obj;
                NewsCommentListLevel2Activity.feedbackItem = feedback;
                NewsCommentListLevel2Activity.doneListener = this;
                NewsCommentListLevel2Activity.position = indext;
                NewsCommentListLevel2Activity.announcementItem = feedback.announcementItem;
                Intent intentTo = new Intent(context, NewsCommentListLevel2Activity.class);

                if (type.equals("feedback_level2_input"))
                    intentTo.putExtra("input", true);
                intentTo.putExtra("from", TAG);
                startActivity(intentTo);
            } else if (type != null && type.equals("feedback_level2_send")) {
                // A message sent from the level-2 screen, posted as text or as an upload with no
                // media type.
                PublicBean publicBean = (PublicBean) obj;
                NewsFeedback newsFeedback = publicBean.newsFeedback;
                newsFeedback.doneListener = CommonField.announcementmain_ListFragment.currentFragment;
                String forumnoteid = newsFeedback.getForumnoteid();
                String str = publicBean.content;

                String photoFilePath = publicBean.sdPath;
                doSendFromOther(publicBean, null);
            }
            // Media messages take the same path as text, with the media type passed on to the
            // upload task.
            if ("pic".equals(type) || "video".equals(type) || "map".equals(type) || "file".equals(type)) {
                PublicBean publicBean = (PublicBean) obj;
                publicBean.newsFeedback.doneListener = CommonField.announcementmain_ListFragment.currentFragment;
                doSendFromOther(publicBean, type);

            } else if (type != null && type.equals("uploadFile")) {
                // Only results from UploadFileTask count. A successful upload response advances
                // the counters and continues doBinary with the bean stored by doSendFromOther; a
                // failed one stops the send.
                if (from.equals("UploadFileTask")) {
                    Bean bean = (Bean) obj;
                    if (bean.isOk()) {
                        String response = bean.responseString;
                        CommentResponse commentResponse = new Gson().fromJson(response, CommentResponse.class);
                        Log.e("uploadFile", response + "   " + commentResponse.getIsSuccess());
                        if (commentResponse.getIsSuccess() == true) {
                            imageUploadSuccessNum++;
                            listImagesIndex++;

                            // The PublicBean overload continues here, whichever overload started
                            // the upload.
                            doBinary("", CommonField.tempPublicBean, commentResponse, null);
                        }
                    }
                }
            } else if (type != null && type.equals("share")) {
                // Shares the item that the adapter last recorded as clicked.
                if (announcementListAdapter != null)
                    announcementListAdapter.gotoShareActivity(announcementListAdapter.clickItem);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Part of DoneListener; does nothing here.
     */
    @Override
    public void jobDone(int position, String doneType, String from) {

    }

    /**
     * Required by View.OnClickListener; does nothing.
     */
    @Override
    public void onClick(View v) {

    }

}
