/*
 * Shows the signed-in user's tasks ("matters") in three modes: a paged list, a favourites list,
 * and a calendar with month, week, day and list sub-views. onCreateView reads the session and
 * builds the views, popups and the Retrofit service. initService then fetches the project tags,
 * and its callback calls loadData. loadData sends a list, favourites or calendar request depending
 * on featuresType, and askSuccess or askFailure applies the reply to items.get(0).matters_normal.
 * Each request carries an askTime stamp, and only the newest reply is applied. In calendar mode
 * reSetHashMap groups the loaded matters by day into calendarWorksMap, marks those days on the
 * CalendarView and builds the flat list for the list sub-view; WeekView pulls its events through
 * onMonthChange. Task actions (complete, accept, refuse, finish, restart, archive, join) post to
 * the server, patch the local matter and then push the change to other screens through static
 * CommonField references.
 */
package com.garrania;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import calendarview.Calendar;
import calendarview.CalendarLayout;
import calendarview.CalendarUtil;
import calendarview.CalendarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.recycleview.view.XRefreshView;
import com.recycleview.view.XRefreshViewFooter;
import com.garrania.base.MyFragment;
import com.garrania.collect.util.CollectUtil;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.RoundImageView;
import com.garrania.common.WaitDialog;
import com.garrania.common.myChineseCalendar.TheDateUtils;
import com.garrania.mainbottom.ItemType;
import com.garrania.matter.MatterLabelActivity;
import com.garrania.matter.MatterUtils;
import com.garrania.matter.TodoPopupWindow;
import com.garrania.matter.adapter.HotKeyAdapter;
import com.garrania.matter.adapter.MatterTagAdapter;
import com.garrania.matter.adapter.MatterTagAdapterL;
import com.garrania.matter.bean.AddMatterResponse;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.NewMatterTagObject;
import com.garrania.matter.bean.SetMatterRequest;
import com.garrania.matter.bean.TagRefuse;
import com.garrania.matter.bean.TodoInner;
import com.garrania.matter.bean.UpdateMatterRequest;
import com.garrania.model.GetHotKeysRequest;
import com.garrania.model.GetHotKeysResult;
import com.garrania.systemnews.SystemNewsUtils;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.tagmanage.entity.AddPersonalTag;
import com.garrania.tagmanage.entity.TagAddPersonalRequest;
import com.garrania.tagmanage.entity.TagAddPersonalResult;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.SearchTaskActivity;
import com.garrania.work.adapter.ListDataAdapter;
import com.garrania.work.adapter.MyMonthPagerAdapter;
import com.garrania.work.bean.DocTaskItem;
import com.garrania.work.bean.IssueWorkResponse;
import com.garrania.work.bean.Member;
import com.garrania.work.bean.SetDocTaskModifyRequest;
import com.garrania.work.bean.SetDocTaskRequest;
import com.garrania.work.bean.SetDocTaskResponse;
import com.garrania.work.bean.TaskMenuBean;
import com.garrania.work.bean.TaskSortBean;
import com.garrania.work.fragment.WeekFragmentHolder;
import com.garrania.work.utils.TaskMenuPopupWindow;
import com.garrania.work.utils.TaskPreferences;
import com.garrania.work.utils.TaskSortPopupWindow;
import com.garrania.work.views.DragFloatingActionButton;
import com.xujiaji.happybubble.BubbleLayout;
import com.zf.myzxing.CaptureActivity;

import custom.CustomWeekBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

import weekview.DateTimeInterpreter;
import weekview.MonthLoader;
import weekview.WeekView;
import weekview.WeekViewEvent;

/**
 * The fragment is the listener for its own click views, for the CalendarView's date, view and year
 * callbacks, and for the WeekView's event click, month load, long press and scroll callbacks. All
 * of those widgets therefore read and write the same fields below.
 */
public class WorkAssignedFrangmet extends MyFragment implements View.OnClickListener,
        CalendarView.OnDateSelectedListener, CalendarView.OnViewChangeListener, CalendarView.OnYearChangeListener,
        WeekView.EventClickListener,MonthLoader.MonthChangeListener,
        WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener, WeekView.ScrollListener {
    /**
     * Set in onCreateView to CommonField.chatNewActivity when that is non-null, otherwise to the
     * host activity, so any value given to the constructor is replaced there; every toast, intent
     * and adapter in this class uses it.
     */
    public FragmentActivity context;
    private RecyclerView listView,mRecyclerView;
    private DragFloatingActionButton bt_matter, fab;
    private ImageView iv_list, iv_calendar,iv_calendar_refresh, iv_file, iv_fav,iv_pre,iv_next,iv_close, iv_flag, iv_temp, iv_filter, iv_msg, iv_unread_task, iv_unread_close;
    private RoundImageView iv_head;
    private TextView tv_sort, tv_msg, tv_unread_flag, datetime_textView,tv_scroll_date,tv_lunar,tv_month,tv_week,tv_ri,tv_list,tv_today;
    private View blurView, parentView, view_list_title,mWorkCalendar,view_top;
    public RelativeLayout re_main;
    private RelativeLayout re_view, re_sort;
    private LinearLayout ll_sort, ll_msg, ll_pb,ll_cal_open_or_retract,ll_scroll_date,ll_list,ll_week,ll_month,ll_choose_month;
    private ViewPager viewpage_month;
    private BubbleLayout bubbleLayout_unread_flag;
    private XRefreshView xRefreshView;

    private CalendarView calendarView;
    private WeekView mWeekView;
    private CalendarLayout calendarLayout;
    private ImageView iv_cal_open_or_retract;

    private TaskSortPopupWindow sortPopupWindow;
    public TaskMenuPopupWindow menuPopupWindow;
    public TodoPopupWindow todoPopupWindow;

    private ImageLoader imageLoader;

    private ImageLoaderConfiguration configuration;
    private DisplayImageOptions options;
    private RecyclerView recyclerView_hotkey;

    public WorkUitls.FeaturesType featuresType;
    public TaskSortBean currentSortBean;
    private TaskPreferences myTaskPreferences;
    public MatterTagAdapterL adapter;
    public ArrayList<GetHotKeysResult.Tag> hotkeys = new ArrayList<>();
    /**
     * Created only in initService, so every request method depends on onCreateView having reached
     * that call.
     */
    private WPService restService;
    private WaitDialog waitDialog;

    public String idUser;
    /**
     * Sort code sent with list and favourite requests. It is reloaded from TaskPreferences
     * whenever featuresType changes, and the filter menu's dismiss handler can switch "6" to "8".
     */
    public String order_type = "2";
    private SessionManager session;
    private String endpoint, sessionId;
    public String headIcon;
    /**
     * Handler message codes; they must stay distinct from EVENT_DAY_TOREFRESH (3) because one
     * handler receives all three.
     */
    private final int FLAG_ONREFRESH_COMPLETE = 1, FLAG_LOADMORE_COMPLETE = 2;

    private String str_no_more_data, str_ask_failure, str_bad_net, str_click_screen_refresh,
            str_no_more_image, str_no_more_file, str_no_filter, unread, str_no_task;

    /**
     * Rebuilt as [2, 5] before every calendar request; the calendar ignores the status filter
     * chosen in the menu.
     */
    private ArrayList<Integer> all_status = new ArrayList<>();
    public int currentFormdocid = 0;
    /**
     * Makes askSuccess call clearFooter only after the first list or favourites reply.
     */
    private boolean isFirst = true;
    /**
     * Paging offset and page size. Fresh loads reset the offset to 0, and loadMoreMatters sets it
     * to the number already loaded: with 20 matters shown, the next request asks for 10 more
     * starting at 20.
     */
    private int itemsIndexMin = 0, itemsLimit = 10;
    private HotKeyAdapter hotKeyAdapter;
    /**
     * True only while a load-more request is pending. askSuccess then appends instead of
     * replacing, and sendHandler closes the footer instead of the header.
     */
    private boolean isRefresh_more = false;
    /**
     * Stamp of the newest request. Each callback compares it with its own sendTime, so a reply
     * that arrives after a newer request was sent is dropped: if requests stamped 1000 and 1005
     * overlap, only the 1005 reply is applied.
     */
    private long askTime;

    private int dp6;
    private float[] myfs_hotkey;
    /**
     * Always holds at least the default tag made in initRecycleView; index 0 carries every loaded
     * matter, and most methods read items.get(0) directly.
     */
    private ArrayList<MatterTagResponse.MatterTag> items;
    /**
     * Scratch list that isSameDay puts into calendarWorksMap when a day key is first seen.
     */
    ArrayList<MatterResponse.Matter> workItem;
    /**
     * Static so setFlagFromWidget can leave a "yyyy-MM-dd" day for an instance that does not exist
     * yet; initCalendarView consumes it once and sets it back to null.
     */
    private static String dayCode;//传进来的时间
    /**
     * "from#to" span of the visible month grid, built by getDuringData. Calendar requests split it
     * into date_from and date_to, and onDateSelected reloads only when a newly computed span
     * differs from it.
     */
    private String mTimeStr;

    /**
     * Flat rows for the calendar list sub-view: a "yyyy-MM-dd" String header, then that day's
     * matters, repeated per day, with the first header removed by processData.
     */
    private List<Object> mWidtetListItems=new ArrayList<Object>();

    private List<Calendar> mItems;
    /**
     * Today as a "YYYYMMdd" code; getMonths parses it with that pattern to centre the month pager.
     */
    private String currentDayCode = "";
    private ListDataAdapter mListDataAdapter;

    private int tvstate=8;//默认就是日视图
    /**
     * mCurrentDate is today, rebuilt by getCalendar. calendarTemp is the last date passed through
     * onDateSelected and must be set before setButtonsState(8) or the delayed day refresh run.
     */
    private Calendar mCurrentDate,calendarTemp;
    TheDateUtils mTheDateUtils;
    private List<Calendar> schemes=new ArrayList<>();

    /**
     * Key is a "yyyy-MM-dd" day and value is the matters shown on it. A matter spanning several
     * days gets a separate lightweight copy under each day, so these lists do not all hold the
     * objects in items.
     */
    private Map<String, ArrayList<MatterResponse.Matter>> calendarWorksMap = new HashMap<String, ArrayList<MatterResponse.Matter>>();

    private MyMonthPagerAdapter monthPagerAdapter;

    /**
     * The calendar sub-view last chosen by the user; initCalendarViewType restores it at start.
     */
    private WorkUitls.CalendarViewType calendarViewType;

    /**
     * Lets only the first tap on the day button post the one-second delayed day refresh; it starts
     * false when the day view was restored.
     */
    private boolean neekToRefreshDayView = true;

    /**
     * A pull-down resets paging, takes a new askTime and requests favourites or the task list.
     * Offline it shows the no-network message and closes the header after 200 ms so the spinner
     * does not stay.
     */
    private XRefreshView.SimpleXRefreshListener simpleXRefreshListener = new XRefreshView.SimpleXRefreshListener() {
        @Override
        public void onRefresh(boolean isPullDown) {
            if (CollectUtil.isNetworkConnected(context)) {
                itemsIndexMin = 0;
                isRefresh_more = false;
                askTime = System.currentTimeMillis();
                SystemNewsUtils.refreshBottomRedPoint();
                if (featuresType == WorkUitls.FeaturesType.FAVOURITE) {
                    getMyFavouritesTasks(itemsIndexMin, askTime);
                } else {
                    getDocTaskList(itemsIndexMin, askTime);
                }
            } else {
                Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
                handler.sendEmptyMessageDelayed(FLAG_ONREFRESH_COMPLETE, 200);
                setMsg(3);
            }
        }

        @Override
        public void onLoadMore(boolean isSilence) {
            handler.sendEmptyMessageDelayed(FLAG_LOADMORE_COMPLETE, 200);
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor, so this one must stay.
     */
    public WorkAssignedFrangmet() {
    }

    /**
     * The context passed here is replaced in onCreateView.
     */
    public WorkAssignedFrangmet(FragmentActivity context) {
        this.context = context;
    }

    /**
     * The call order matters. Session fields must be read before initService, which starts the
     * first request. initView must run before the sort popup, which receives tv_sort.
     * initCalendarView must run before initService because the first loadData uses mWorkCalendar
     * and the calendar adapters. initCalendarViewType comes last because setButtonsState needs
     * those views and mCurrentDate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_work_assigned, container, false);
        // The chat activity, when present, is used in place of getActivity for every later call.
        if (CommonField.chatNewActivity != null) {
            context = CommonField.chatNewActivity;
        } else {
            context = getActivity();
        }

        // Six dp in pixels; the eight equal radii give the hot key drawables four rounded corners,
        // and the value also offsets the unread bubble's arrow.
        dp6 = AndroidMethod.dip2px(context, 6);
        myfs_hotkey = new float[]{dp6, dp6, dp6, dp6, dp6, dp6, dp6, dp6};

        // Caps the loader's memory cache at 20 MB and its disc cache at 100 MB.
        configuration = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheSize(20 * 1024 * 1024)
                .discCacheSize(100 * 1024 * 1024)
                .build();
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(configuration);

        // The "Domain" entry chooses the REST endpoint; when it is missing, CommonField.endpoint
        // is used.
        session = new SessionManager(context);
        HashMap<String, String> user = session.getUserDetails();
        endpoint = user.get("Domain");
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        sessionId = user.get("SessionId");
        idUser = user.get("IdUser");
        headIcon = user.get("ICON");

        myTaskPreferences = TaskPreferences.getInstance(context);
        // Every creation starts in calendar mode, so the visible mode and its sort come from here
        // rather than from a stored mode.
        featuresType = WorkUitls.FeaturesType.CALENDAR;//默认是日历
        order_type = myTaskPreferences.getSortType(featuresType);

        calendarViewType= myTaskPreferences.getCalendarViewType();
        waitDialog = new WaitDialog(context);
        initString();

        // Registers this instance in the static field that the widget entry points and
        // onEventClick go through; onDestroy removes it.
        CommonField.workAssignedFrangmetTest = this;

        initView(parentView);
        initTitleView(parentView);
        initTaskMenuPopupWindow();
        initTaskSortPopupWindow();
        initTodoPopupWindow();

        initRecycleView(parentView);
        initCalendarView(parentView);
        initService();

        // Must run after initCalendarView, since the month and day branches read mCurrentDate,
        // calendarTemp and the sub-view containers.
        initCalendarViewType();

        return parentView;
    }

    /**
     * Month, week and list go through setButtonsState. Day needs nothing more, because tvstate
     * already defaults to 8.
     */
    private void initCalendarViewType() {
        if(calendarViewType == WorkUitls.CalendarViewType.MONTH){
            setButtonsState(6);
        }else if(calendarViewType == WorkUitls.CalendarViewType.WEEK){
            setButtonsState(7);
        }else if(calendarViewType == WorkUitls.CalendarViewType.LIST){
            setButtonsState(9);
        }else if(calendarViewType == WorkUitls.CalendarViewType.DAY){
            // With the day view restored, a later tap on the day button no longer posts the extra
            // delayed refresh.
            neekToRefreshDayView=false;
        }
    }

    private void initString() {
        str_no_task = getString(R.string.str_no_task);
        str_ask_failure = getString(R.string.ask_failure);
        str_bad_net = getString(R.string.bad_net);
        str_click_screen_refresh = getString(R.string.str_click_screen_refresh);
        str_no_more_data = getString(R.string.str_no_more_data);
        str_no_more_image = getString(R.string.str_no_more_image);
        str_no_more_file = getString(R.string.str_no_more_file);
        str_no_filter = getString(R.string.str_no_filter);
        unread = getString(R.string.unread);
    }

    /**
     * The posted Runnables run after the first layout pass, when the measured sizes they read are
     * available.
     */
    private void initView(View view) {
        re_main = view.findViewById(R.id.re_main);
        re_view = view.findViewById(R.id.re_view);
        view_list_title = view.findViewById(R.id.view_list_title);
        iv_filter = view.findViewById(R.id.iv_filter);
        iv_unread_task = view.findViewById(R.id.iv_unread_task);
        re_sort = view.findViewById(R.id.re_sort);
        ll_sort = view.findViewById(R.id.ll_sort);
        iv_list = view.findViewById(R.id.iv_list);
        iv_calendar = view.findViewById(R.id.iv_calendar);
        iv_file = view.findViewById(R.id.iv_file);
        iv_fav = view.findViewById(R.id.iv_fav);
        bubbleLayout_unread_flag = view.findViewById(R.id.bubbleLayout_unread_flag);
        tv_unread_flag = view.findViewById(R.id.tv_unread_flag);
        iv_unread_close = view.findViewById(R.id.iv_unread_close);
        bubbleLayout_unread_flag.setVisibility(View.GONE);
        bubbleLayout_unread_flag.setOnClickListener(this);
        iv_unread_close.setOnClickListener(this);

        tv_sort = view.findViewById(R.id.tv_sort);
        iv_flag = view.findViewById(R.id.iv_flag);
        iv_flag.setImageResource(R.drawable.icon_spread);
        // Keeps the sort label to 80% of its row, so a 500 px row allows 400 px of text.
        re_sort.post(new Runnable() {
            @Override
            public void run() {
                tv_sort.setMaxWidth((int) (re_sort.getWidth() * 0.8));
            }
        });

        // Points the bubble's arrow at the centre of the filter icon's content. With x=900, width
        // 60, padding 10 each side and dp6=18, the centre is 900+20+10-18=912; a 20 px arrow then
        // gets look position 902.
        iv_filter.post(new Runnable() {
            @Override
            public void run() {
                bubbleLayout_unread_flag.setLook(BubbleLayout.Look.TOP);
                bubbleLayout_unread_flag.setPadding(0, bubbleLayout_unread_flag.getLookLength(), 0, 0);
                int[] location = new int[2];
                iv_filter.getLocationOnScreen(location);
                int x = location[0]
                        + (iv_filter.getWidth() - iv_filter.getPaddingLeft() - iv_filter.getPaddingRight())
                        / 2 + iv_filter.getPaddingLeft() - dp6;
                bubbleLayout_unread_flag.setLookPosition(x - bubbleLayout_unread_flag.getLookLength() / 2);
                bubbleLayout_unread_flag.invalidate();
            }
        });

        // featuresType is always CALENDAR at this point, so the sort row starts invisible and
        // setIV shows it later.
        if (featuresType == WorkUitls.FeaturesType.CALENDAR) {
            re_sort.setVisibility(View.INVISIBLE);
        } else {
            re_sort.setVisibility(View.VISIBLE);
        }

        iv_file.setVisibility(View.GONE);

        // All mode icons start grey; setImageViewbg then darkens the current one and stores it in
        // iv_temp, which setIV greys again on the next switch.
        iv_list.setImageResource(R.drawable.icon_list_gray);
        iv_calendar.setImageResource(R.drawable.icon_calendar_gray);
        iv_file.setImageResource(R.drawable.icon_file_gray);
        iv_fav.setImageResource(R.drawable.icon_ding_gray);
        setImageViewbg();

        ll_msg = view.findViewById(R.id.ll_msg);
        // Stays unclickable until setMsg(2) or setMsg(3) turns the message into a retry button.
        ll_msg.setClickable(false);
        ll_msg.setOnClickListener(this);
        iv_msg = view.findViewById(R.id.iv_msg);
        tv_msg = view.findViewById(R.id.tv_msg);
        ll_pb = view.findViewById(R.id.ll_pb);
        bt_matter = view.findViewById(R.id.bt_matter);
        // After layout, moves the add button up by its own height plus 32 dp from the bottom.
        bt_matter.post(new Runnable() {
            @Override
            public void run() {
                int dp16 = AndroidMethod.dip2px(context, 16);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)bt_matter.getLayoutParams();
                layoutParams.setMargins(0, 0, dp16, bt_matter.getHeight() + dp16 * 2);
            }
        });
        // Returning true consumes the long press, so no click follows it.
        bt_matter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

        iv_filter.setOnClickListener(this);
        iv_unread_task.setOnClickListener(this);
        ll_sort.setOnClickListener(this);
        iv_list.setOnClickListener(this);
        iv_calendar.setOnClickListener(this);
        iv_fav.setOnClickListener(this);
        bt_matter.setOnClickListener(this);

        // Stores the grid width for both orientations in static WorkUitls fields, keeping the same
        // side margin. On a 1080×1920 device with a 1000 px portrait grid, the margin is 80, so
        // the landscape width becomes 1920−80=1840.
        final View view_gridview = view.findViewById(R.id.myGridView);
        view_gridview.post(new Runnable() {
            @Override
            public void run() {
                int widthPixels = CommonField.deviceWidth > CommonField.deviceHeight ? CommonField.deviceWidth : CommonField.deviceHeight;
                int heightPixels = CommonField.deviceWidth < CommonField.deviceHeight ? CommonField.deviceWidth : CommonField.deviceHeight;
                Configuration mConfiguration = context.getResources().getConfiguration();
                int ori = mConfiguration.orientation;
                if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    WorkUitls.task_gridview_maxWidth = view_gridview.getWidth();
                    // Portrait: long side minus the portrait margin.
                    WorkUitls.task_gridview_maxWidthL = widthPixels - (heightPixels - WorkUitls.task_gridview_maxWidth);
                } else {
                    WorkUitls.task_gridview_maxWidthL = view_gridview.getWidth();
                    // Landscape: the same margin is taken from the short side.
                    WorkUitls.task_gridview_maxWidth = heightPixels - (widthPixels - WorkUitls.task_gridview_maxWidthL);
                }
            }
        });

        view_top = view.findViewById(R.id.ll_top);

        // Shows the unread count the hosting chat activity already holds, without changing it.
        updateUnReadCount(false);
    }

    /**
     * Reads the unread count from the bubble's tag. On the first call it takes the tag from the
     * chat activity's work counter and caches it. A String tag is cut at the first '.' ("12.0"
     * gives 12); an Integer tag comes from setUnReadCount. isMinus subtracts one before display.
     * Any failure, such as a missing activity or an unparsable tag, hides the bubble and resets
     * the label to the plain "unread" text.
     */
    public void updateUnReadCount(boolean isMinus) {
        try {
            int unRead = 0;
            // A tag already set here wins over the activity's, so later calls keep counting down
            // from the cached value.
            Object tag = bubbleLayout_unread_flag.getTag();
            if (tag == null) {
                tag = CommonField.chatNewActivity.tv_count_work.getTag();
                bubbleLayout_unread_flag.setTag(tag);
            }
            if (tag != null && tag instanceof String) {
                String s = tag.toString();
                // A '.' at index 0 is not cut, so a tag such as ".5" reaches parseInt whole and
                // ends in the catch block.
                int indexOf = s.indexOf(".");
                if (indexOf > 0) {
                    s = s.substring(0, indexOf);
                }
                unRead = Integer.parseInt(s);
                if (isMinus) {
                    --unRead;
                }
                setUnReadCount(unRead);
            } else if (tag instanceof Integer) {
                unRead = (int) tag;
                if (isMinus) {
                    --unRead;
                }
                setUnReadCount(unRead);
            } else {
                bubbleLayout_unread_flag.setVisibility(View.GONE);
                CommonField.chatNewActivity.tv_unread_count.setText(unread);
            }
        } catch (Exception e) {
            bubbleLayout_unread_flag.setVisibility(View.GONE);
            setUnReadCount(unread);
        }
    }

    /**
     * Stores the count as an Integer tag so the next updateUnReadCount takes the Integer branch.
     * Counts above zero show the bubble; zero or less hide it.
     */
    public void setUnReadCount(int count) {
        bubbleLayout_unread_flag.setTag(count);
        if (count > 0) {
            tv_unread_flag.setText(Html.fromHtml(context.getString(R.string.str_some_new_task, count)));
            bubbleLayout_unread_flag.setVisibility(View.VISIBLE);
            // The label caps at two digits: 5 shows "(5)" and 150 shows "(99+)".
            if (count < 100) {
                setUnReadCount(unread + "(" + count + ")");
            } else {
                setUnReadCount(unread + "(99+)");
            }
        } else {
            bubbleLayout_unread_flag.setVisibility(View.GONE);
            setUnReadCount(unread);
        }
    }

    /**
     * Writes only when the chat activity and its counter view exist.
     */
    private void setUnReadCount(String s) {
        if (CommonField.chatNewActivity != null && CommonField.chatNewActivity.tv_unread_count != null) {
            CommonField.chatNewActivity.tv_unread_count.setText(s);
        }
    }

    /**
     * Darkens the icon for the current mode and records it in iv_temp. Any mode other than list or
     * calendar maps to the favourites icon.
     */
    private void setImageViewbg() {

        if (featuresType == WorkUitls.FeaturesType.LIST) {
            iv_temp = iv_list;
            iv_temp.setImageResource(R.drawable.icon_list_black);
            re_view.setBackgroundResource(R.color.color_F4F4F4);
        } else if (featuresType == WorkUitls.FeaturesType.CALENDAR) {
            iv_temp = iv_calendar;
            iv_temp.setImageResource(R.drawable.icon_calendar_black);
            re_view.setBackgroundResource(R.color.color_F4F4F4);
        } else {
            iv_temp = iv_fav;
            iv_temp.setImageResource(R.drawable.icon_ding_black);
            re_view.setBackgroundResource(R.color.color_F4F4F4);
        }
    }

    /**
     * Title bar: search field, scanner and add buttons are shown; title text, contact, refresh,
     * more and both switches are hidden.
     */
    private void initTitleView(View view) {
        LinearLayout ll_head = view.findViewById(R.id.ll_head);
        iv_head = view.findViewById(R.id.iv_head);

        // This local is a different view from the iv_temp field, which this method leaves
        // unchanged.
        View iv_temp = view.findViewById(R.id.iv_temp);

        LinearLayout ll_search_title = view.findViewById(R.id.ll_search_title);
        TextView tv_title = view.findViewById(R.id.textView_title);
        ImageView iv_scaner_title = view.findViewById(R.id.iv_scaner_title);
        ImageView iv_plus_title = view.findViewById(R.id.iv_plus_title);
        ImageView iv_contact_title = view.findViewById(R.id.iv_contact_title);
        ImageView iv_refresh_title = view.findViewById(R.id.iv_refresh_title);
        ImageView iv_more_title = view.findViewById(R.id.iv_more_title);
        Switch switch_left = view.findViewById(R.id.switch_left);
        Switch switch_right = view.findViewById(R.id.switch_right);

        ll_head.setOnClickListener(onTitleClickListener);
        ll_search_title.setOnClickListener(onTitleClickListener);
        iv_scaner_title.setOnClickListener(onTitleClickListener);
        iv_plus_title.setOnClickListener(onTitleClickListener);
        iv_contact_title.setOnClickListener(onTitleClickListener);
        iv_refresh_title.setOnClickListener(onTitleClickListener);
        iv_more_title.setOnClickListener(onTitleClickListener);

        tv_title.setText(getString(R.string.WORK));

        AndroidMethod.loadUserHeadIcon(iv_head, headIcon);

        ll_head.setVisibility(View.VISIBLE);

        iv_temp.setVisibility(View.GONE);

        ll_search_title.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);

        iv_scaner_title.setVisibility(View.VISIBLE);
        iv_plus_title.setVisibility(View.VISIBLE);
        iv_contact_title.setVisibility(View.GONE);
        iv_refresh_title.setVisibility(View.GONE);
        iv_more_title.setVisibility(View.GONE);

        switch_left.setVisibility(View.GONE);
        switch_right.setVisibility(View.GONE);
    }

    /**
     * The add and search buttons both pass is_from_todo_page=true to the activity they open.
     */
    private View.OnClickListener onTitleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_plus_title:
                    Intent intent = new Intent(context, TagManagementActivity.class);
                    intent.putExtra("is_from_todo_page", true);
                    startActivity(intent);
                    break;
                case R.id.iv_scaner_title:
                    startActivity(new Intent(context, CaptureActivity.class));
                    break;
                case R.id.ll_head:
                    AndroidMethod.buttonPerformClick(context, ItemType.SETUP);
                    break;
                case R.id.ll_search_title:
                    Intent intent2 = new Intent(context, SearchTaskActivity.class);
                    intent2.putExtra("is_from_todo_page", true);
                    startActivity(intent2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Has an effect only after onCreateView has found iv_head; before that the new icon is not
     * stored either.
     */
    public void refreshUserHeadIcon(String iconFromServerTemp) {
        if (iv_head != null) {
            headIcon = iconFromServerTemp;
            AndroidMethod.loadUserHeadIcon(iv_head, headIcon);
        }
    }

    /**
     * Sets up the pull-to-refresh task list and the hidden hot key strip, and seeds items with one
     * tag that holds every matter.
     */
    private void initRecycleView(View view) {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        xRefreshView = view.findViewById(R.id.xrefreshview);
        listView = view.findViewById(R.id.listView);
        listView.setHasFixedSize(true);
        listView.setLayoutManager(linearLayoutManager);
        setRecyclerView(xRefreshView);
        xRefreshView.setXRefreshViewListener(simpleXRefreshListener);

        recyclerView_hotkey = parentView.findViewById(R.id.recyclerView_hotkey);
        recyclerView_hotkey.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        hotKeyAdapter = new HotKeyAdapter(context, this, hotkeys);
        recyclerView_hotkey.setAdapter(hotKeyAdapter);
        recyclerView_hotkey.setVisibility(View.GONE);

        items = new ArrayList<>();

        // All loaded matters, whatever their tag, are listed under this single entry.
        MatterTagResponse.MatterTag item = new MatterTagResponse.MatterTag();//这里需要默认一个项目，用于显示所有的matter
        item.keywordcaption = getString(R.string.TODO);
        item.matters_normal = new ArrayList<>();

        items.add(item);

        adapter = new MatterTagAdapterL(context, this, items, linearLayoutManager, listView);
        listView.setAdapter(adapter);
    }

    /**
     * Pull-up loading is on, fires without waiting for a release, starts only at the last row
     * (preload 0) and stays available after a page completes.
     */
    private void setRecyclerView(XRefreshView pullLoadMoreRecyclerView) {
        pullLoadMoreRecyclerView.setMoveForHorizontal(true);
        pullLoadMoreRecyclerView.setPullLoadEnable(true);
        pullLoadMoreRecyclerView.enableReleaseToLoadMore(false);
        pullLoadMoreRecyclerView.enableRecyclerViewPullUp(true);
        pullLoadMoreRecyclerView.enablePullUpWhenLoadCompleted(true);
        pullLoadMoreRecyclerView.setPreLoadCount(0);
    }

    /**
     * Builds a Retrofit 1 RestAdapter with logging off. The first load goes through
     * getProjectTags(false), whose callback calls loadData on success and on failure, so the task
     * list waits until the tag reply arrives.
     */
    private void initService() {
        if (endpoint == null) {
            endpoint = CommonField.endpoint;
        }
        final RestAdapter restAdapter = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE).setEndpoint(endpoint)
                .build();
        restService = restAdapter.create(WPService.class);
        // Offline at start, no request is sent and the fragment shows its no-network state.
        if(CollectUtil.isNetworkConnected(context)){
            isRefresh_more = false;
            getProjectTags(false);
        }else {
            noNetToRefresh();
        }
    }

    /**
     * List and favourite modes show the retry message. Calendar mode keeps the calendar visible
     * and redraws it from whatever matters are already loaded.
     */
    public void noNetToRefresh() {
        ll_pb.setVisibility(View.GONE);

        // The message view is shown here even in calendar-neutral layouts only for these two
        // modes.
        if (featuresType == WorkUitls.FeaturesType.LIST || featuresType == WorkUitls.FeaturesType.FAVOURITE) {
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.GONE);
            ll_msg.setVisibility(View.VISIBLE);
        }else{
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
            reSetHashMap();
        }

        setMsg(3);
        Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds a fresh Calendar object for today each call and also stores it in mCurrentDate.
     */
    private Calendar getCalendar() {
        mCurrentDate = new Calendar();
        Date date = new Date();
        mCurrentDate.setYear(CalendarUtil.getDate("yyyy", date));
        mCurrentDate.setMonth(CalendarUtil.getDate("MM", date));
        mCurrentDate.setDay(CalendarUtil.getDate("dd", date));
        mCurrentDate.setCurrentDay(true);
        return mCurrentDate;
    }

    /**
     * Asks CalendarUtil for the grid of month m of year y (months counted from 1) and returns its
     * first and last cell dates joined as "first#last", so the range includes the spill-over days
     * of the neighbouring months. It also replaces mCurrentDate and mItems.
     */
    private String getDuringData(int y,int m){
        mCurrentDate = getCalendar();
        List<Calendar> calendarList = CalendarUtil.initCalendarForMonthView(y, m, mCurrentDate,1);
        mItems = calendarList;
        if(mItems != null && mItems.size() > 0){
            String from = mItems.get(0).toStringDate();
            String   to = mItems.get(mItems.size()-1).toStringDate();
            return from + "#" + to;
        }
        // An empty grid gives "", which onDateSelected treats as no change.
        return "";
    }

    /**
     * Empties only the matters of tag 0 and redraws the list; the calendar map and the WeekView
     * are not touched here.
     */
    private void clear() {
        items.get(0).matters_normal.clear();
        adapter.notifyDataSetChanged(items);
    }

    /**
     * Each call also reloads the hot keys, refreshes the bottom red point and takes a new askTime,
     * which makes replies to earlier requests stale.
     */
    private void loadData() {
        // Runs on every load, whatever the mode.
        getChatgroupTag();//Gets the system recommends tag

        SystemNewsUtils.refreshBottomRedPoint();

        askTime = System.currentTimeMillis();

        if (featuresType == WorkUitls.FeaturesType.CALENDAR) {
            ll_pb.setVisibility(View.GONE);
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
            getDocTaskListByCalendar(askTime);

            // After the data request, the month view rebuilds its pager back to the current month
            // and the week view returns to the current week.
            if(tvstate == 6){
                if(viewpage_month != null) {
                    setupFragment();
                }
            }else if(tvstate == 7){
                if(weekFragmentHolder != null) {
                    weekFragmentHolder.setCurrentWeek();
                }
            }

        } else {
            ll_pb.setVisibility(View.VISIBLE);
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.GONE);
            ll_msg.setVisibility(View.GONE);
            if(featuresType == WorkUitls.FeaturesType.LIST) {
                getDocTaskList(itemsIndexMin, askTime);
            }else{
                getMyFavouritesTasks(itemsIndexMin, askTime);
            }
        }
    }

    /**
     * Switches between list, calendar and favourites. If the target is already active it returns
     * at once, so no reload happens. Otherwise it updates the icons and sort row, persists the
     * mode, loads that mode's sort, resets paging, clears the list and reloads.
     */
    private void setIV(final WorkUitls.FeaturesType state, ImageView iv) {
        if (state == featuresType) return;
        if(state == WorkUitls.FeaturesType.CALENDAR){
            iv.setImageResource(R.drawable.icon_calendar_black);
            re_view.setBackgroundResource(R.color.color_F4F4F4);
            re_sort.setVisibility(View.INVISIBLE);
        }else{
            // Leaving calendar mode resets the calendar to today, so the next visit starts there.
            calendarView.scrollToCurrent();
            re_sort.setVisibility(View.VISIBLE);
            if(state == WorkUitls.FeaturesType.LIST){
                iv.setImageResource(R.drawable.icon_list_black);
                re_view.setBackgroundResource(R.color.color_F4F4F4);
            }else if(state == WorkUitls.FeaturesType.FAVOURITE){
                iv.setImageResource(R.drawable.icon_ding_black);
                re_view.setBackgroundResource(R.color.color_F4F4F4);
            }else{
                iv.setImageResource(R.drawable.icon_file_black);
                re_view.setBackgroundResource(R.color.color_white);
            }
        }

        // Greys the previously active icon, chosen by its view id.
        switch (iv_temp.getId()) {
            case R.id.iv_calendar:
                iv_temp.setImageResource(R.drawable.icon_calendar_gray);
                break;
            case R.id.iv_fav:
                iv_temp.setImageResource(R.drawable.icon_ding_gray);
                break;
            case R.id.iv_image:
                iv_temp.setImageResource(R.drawable.icon_img_gray);
                break;
            case R.id.iv_list:
                iv_temp.setImageResource(R.drawable.icon_list_gray);
                break;
            default:
                break;
        }
        iv_temp = iv;
        featuresType = state;
        // The mode must be stored before getSortType reads the sort for it.
        myTaskPreferences.putLastestView(featuresType);
        order_type = myTaskPreferences.getSortType(featuresType);
        sortPopupWindow.updateList(order_type);
        menuPopupWindow.updateList();
        itemsIndexMin = 0;
        isRefresh_more = false;


        clear();
        if(CollectUtil.isNetworkConnected(context)){
            loadData();
        }else{
            noNetToRefresh();
        }
    }

    /**
     * Clicks that arrive after context is gone are ignored.
     */
    @Override
    public void onClick(View v) {
        if(context == null){
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_unread_task:
            case R.id.bubbleLayout_unread_flag:
                if (CommonField.chatNewActivity != null) {
                    if (CommonField.chatNewActivity.isUnreadTaskViewShowing()) {
                        CommonField.chatNewActivity.closeUnreadTaskView();
                    } else {
                        // Opens the unread task panel just below the top bar, 5 dp lower.
                        CommonField.chatNewActivity.showUnreadTaskView(view_top.getHeight() + AndroidMethod.dip2px(context, 5));
                    }
                }
                break;
            case R.id.ll_sort://sort popupWind
                if (CommonField.chatNewActivity != null && CommonField.chatNewActivity.isUnreadTaskViewShowing()) {
                    CommonField.chatNewActivity.closeUnreadTaskView();
                }
                // The sort popup opens only while no blur overlay is present. clearBlurView removes the
                // overlay and allows the next opening.
                if(blurView == null){
                    blurView = AndroidMethod.blurBitmap(context, re_view, 5.0f);
                    sortPopupWindow.showPopupWindow(view_list_title, tv_sort, iv_flag);//sort popupWind
                }
                break;
            case R.id.iv_filter:
                if(featuresType == WorkUitls.FeaturesType.FAVOURITE){
                    Toast.makeText(context,str_no_filter,Toast.LENGTH_SHORT).show();
                }else {
                    menuPopupWindow.showPopupWindow(v);//filter popupWind
                }
                break;
            case R.id.fab:
            case R.id.bt_matter:
                intent = new Intent(context, TagManagementActivity.class);
                intent.putExtra("is_from_todo_page", true);
                startActivity(intent);
                break;
            case R.id.iv_list:
                setIV(WorkUitls.FeaturesType.LIST, iv_list);
                break;
            case R.id.iv_calendar:
                setIV(WorkUitls.FeaturesType.CALENDAR, iv_calendar);
                break;
            case R.id.iv_calendar_refresh:
                if(CollectUtil.isNetworkConnected(context)){
                    loadData();
                }else{
                    noNetToRefresh();
                }
                break;
            case R.id.iv_fav:
                setIV(WorkUitls.FeaturesType.FAVOURITE, iv_fav);
                break;
            case R.id.ll_cal_open_or_retract:
                // Collapses or expands the calendar and swaps the icon to show the opposite
                // action.
                if (calendarLayout.isExpand()) {
                    calendarLayout.shrink();
                    iv_cal_open_or_retract.setBackground(getResources().getDrawable(R.drawable.calendar_open));
                } else {
                    calendarLayout.expand();
                    iv_cal_open_or_retract.setBackground(getResources().getDrawable(R.drawable.calendar_retract));
                }
                break;
            // ll_msg is clickable only after setMsg(2) or setMsg(3), so this branch is the retry
            // after a failed or offline load.
            case R.id.ll_msg:
                itemsIndexMin = 0;
                isRefresh_more = false;
                clear();
                if(CollectUtil.isNetworkConnected(context)){
                    loadData();
                }else{
                    noNetToRefresh();
                }
                break;
            case R.id.tv_month:
                myTaskPreferences.setCalendarViewType(WorkUitls.CalendarViewType.MONTH);
                setButtonsState(6);
                break;
            case R.id.tv_week:
                myTaskPreferences.setCalendarViewType(WorkUitls.CalendarViewType.WEEK);
                setButtonsState(7);
                break;
            case R.id.tv_ri:
                // Only the first tap posts the one-second delayed redraw of the day view.
                if(neekToRefreshDayView){
                    neekToRefreshDayView=false;
                    handler.sendEmptyMessageDelayed(EVENT_DAY_TOREFRESH, 1000);
                }
                myTaskPreferences.setCalendarViewType(WorkUitls.CalendarViewType.DAY);
                setButtonsState(8);
                break;
            case R.id.tv_list:
                myTaskPreferences.setCalendarViewType(WorkUitls.CalendarViewType.LIST);
                setButtonsState(9);
                break;
            case R.id.iv_close:
                try {
                    getActivity().finish();
                } catch (Exception e) {
                }
                // falls through: the "today" handling runs as well
            case R.id.tv_today:
                // "Today" depends on the sub-view: day reloads data and moves the WeekView and
                // calendar to today, list scrolls to today's header, week and month go back to
                // their current page.
                if(8 == tvstate) {
                    loadData();
                    mWeekView.setmToday();
                    calendarView.scrollToCurrent();
                } else if(9 == tvstate){
                    gotolistToday();
                }else if(7 == tvstate){
                    if(weekFragmentHolder != null){
                        weekFragmentHolder.setCurrentWeek();
                    }
                }else if(6 == tvstate){
                    if(viewpage_month != null) {
                        setupFragment();
                    }
                }
                break;
            // In month view the arrows move the pager one page; in day view they scroll the
            // calendar; in week and list views they do nothing.
            case R.id.iv_pre:
                if(viewpage_month != null && tvstate == 6){
                    viewpage_month.setCurrentItem(viewpage_month.getCurrentItem()-1);
                } else {
                    if(tvstate == 8){
                        calendarView.scrollToPre();
                    }
                }

                break;
            case R.id.iv_next:
                if(viewpage_month != null && tvstate == 6){
                    viewpage_month.setCurrentItem(viewpage_month.getCurrentItem()+1);
                } else {
                    if(tvstate == 8){
                        calendarView.scrollToNext();
                    }
                }
                break;
            case R.id.iv_unread_close://关闭未读任务view
                bubbleLayout_unread_flag.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Values 6, 7, 8 and 9 select month, week, day and list. Each shows one container, highlights
     * one button, retitles the "today" button and stores the value in tvstate, which onClick and
     * loadData branch on.
     */
    private void setButtonsState(int seltate){
        if(6 == seltate){
            tv_ri.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_ri.setTextColor(Color.parseColor("#9B9B9B"));
            tv_list.setBackground(getResources().getDrawable(R.drawable.selector_list_bg_normal));
            tv_list.setTextColor(Color.parseColor("#9B9B9B"));

            tv_month.setBackground(getResources().getDrawable(R.drawable.selector_day_bg_pressed));
            tv_month.setTextColor(Color.parseColor("#ffffff"));
            tv_week.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_week.setTextColor(Color.parseColor("#9B9B9B"));
            calendarLayout.setVisibility(View.GONE);
            ll_list.setVisibility(View.GONE);
            ll_month.setVisibility(View.VISIBLE);
            ll_week.setVisibility(View.GONE);
            ll_choose_month.setVisibility(View.VISIBLE);
            tv_today.setText(context.getResources().getString(R.string.current_month));
            tvstate = 6;

            // The title comes from the selected month code: "YYYYMM01" shows as "YYYY/MM".
            if(codes != null){
                String code = codes.get(viewpage_month.getCurrentItem());
                datetime_textView.setText(code.substring(0,4)+"/"+code.substring(4,6));
            }else {
                // Before the pager exists, the title uses today's date, with the month zero-padded
                // (3 becomes "03").
                String d = String.valueOf(mCurrentDate.getMonth() >= 10? mCurrentDate.getMonth():"0"+mCurrentDate.getMonth());
                datetime_textView.setText(mCurrentDate.getYear() + "/"+ d);
            }

            // The pager is built the first time month view opens.
            if(monthPagerAdapter == null){
                setupFragment();
            }

        }else if(7 == seltate){
            tv_ri.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_ri.setTextColor(Color.parseColor("#9B9B9B"));
            tv_list.setBackground(getResources().getDrawable(R.drawable.selector_list_bg_normal));
            tv_list.setTextColor(Color.parseColor("#9B9B9B"));
            tv_month.setBackground(getResources().getDrawable(R.drawable.selector_day_bg_normal));
            tv_month.setTextColor(Color.parseColor("#9B9B9B"));
            tv_week.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_pressed));
            tv_week.setTextColor(Color.parseColor("#ffffff"));
            tv_today.setText(context.getResources().getString(R.string.current_week));
            calendarLayout.setVisibility(View.GONE);
            ll_list.setVisibility(View.GONE);
            ll_month.setVisibility(View.GONE);
            ll_week.setVisibility(View.VISIBLE);
            ll_choose_month.setVisibility(View.INVISIBLE);
            tvstate = 7;
            tanslateWeekFragment();

        }else if( 8 == seltate){
            tv_ri.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_pressed));
            tv_ri.setTextColor(Color.parseColor("#ffffff"));
            tv_list.setBackground(getResources().getDrawable(R.drawable.selector_list_bg_normal));
            tv_list.setTextColor(Color.parseColor("#9B9B9B"));
            tv_month.setBackground(getResources().getDrawable(R.drawable.selector_day_bg_normal));
            tv_month.setTextColor(Color.parseColor("#9B9B9B"));
            tv_week.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_week.setTextColor(Color.parseColor("#9B9B9B"));
            calendarLayout.setVisibility(View.VISIBLE);
            ll_list.setVisibility(View.GONE);
            ll_month.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            ll_choose_month.setVisibility(View.VISIBLE);
            tv_today.setText(context.getResources().getString(R.string.today));
            tvstate = 8;

            // Day view titles from calendarTemp, so onDateSelected must have run before this
            // branch.
            String d = String.valueOf(calendarTemp.getMonth() >= 10? calendarTemp.getMonth():"0"+calendarTemp.getMonth());
            datetime_textView.setText(calendarTemp.getYear() + "/"+ d);
            mListDataAdapter.notifyDataSetChanged();

        }else if(9 == seltate){
            tv_ri.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_ri.setTextColor(Color.parseColor("#9B9B9B"));

            tv_list.setBackground(getResources().getDrawable(R.drawable.selector_list_bg_pressed));
            tv_list.setTextColor(Color.parseColor("#ffffff"));

            tv_month.setBackground(getResources().getDrawable(R.drawable.selector_day_bg_normal));
            tv_month.setTextColor(Color.parseColor("#9B9B9B"));
            tv_week.setBackground(getResources().getDrawable(R.drawable.selector_week_bg_normal));
            tv_week.setTextColor(Color.parseColor("#9B9B9B"));
            calendarLayout.setVisibility(View.GONE);
            ll_month.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            ll_list.setVisibility(View.VISIBLE);
            ll_choose_month.setVisibility(View.INVISIBLE);
            tv_today.setText(context.getResources().getString(R.string.today));
            tvstate = 9;

        }

    }

    /**
     * Created once and added with commitNow, so it is attached before setCurrentWeek is called on
     * it.
     */
    private WeekFragmentHolder weekFragmentHolder;
    private void tanslateWeekFragment(){
        if(weekFragmentHolder == null){
            weekFragmentHolder = new WeekFragmentHolder(context);
            // commitNow applies the transaction synchronously.
            getChildFragmentManager().beginTransaction().add(R.id.fl_week, weekFragmentHolder).commitNow();
        }
    }
    /**
     * Headers are normalised through getDateStr3 before comparing with today. The scroll goes to i
     * + 1, the first matter of the day, so the pinned header shows today's date. The first day has
     * no header (processData drops it), so its first matter, row 0, is compared and scrolled to.
     */
    private void gotolistToday(){
        String dateToday = AndroidMethod.getDateStr3(null);
        boolean hasToday = false;

        // The loop continues after a match, so if several rows normalise to today, the last one
        // decides where the list scrolls.
        if(mWidtetListItems.size() > 0) {
            for (int i = 0; i < mWidtetListItems.size(); i++) {
                Object mObject=mWidtetListItems.get(i);
                // The first row is a matter whose day header was removed, so its groupName stands
                // in for the missing header.
                if(mObject instanceof String || i == 0) {
                    String date = AndroidMethod.getDateStr3(mObject instanceof String ? mObject.toString() : ((MatterResponse.Matter) mObject).groupName);
                    if (dateToday.equals(date)){
                        hasToday				= true;  //Yes is today
                        LinearLayoutManager mLayoutManager =(LinearLayoutManager)mRecyclerView.getLayoutManager();
                        mLayoutManager.scrollToPositionWithOffset(mObject instanceof String ? i + 1 : i, 0);
                    }
                }
            }

            if(!hasToday) {//是否是今天
                Toast.makeText(context, getResources().getString(R.string.str_no_today_more_data), Toast.LENGTH_SHORT).show();
            }

        }else{
            Toast.makeText(context, getResources().getString(R.string.str_no_more_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Leaves the static reference alone if a newer instance has already replaced it, and empties
     * the static drawable caches kept in WorkUitls.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this instance is unregistered.
        if (CommonField.workAssignedFrangmetTest == this) {
            CommonField.workAssignedFrangmetTest = null;
        }
        // Both caches are static, so they would otherwise outlive the fragment.
        WorkUitls.layerDrawableHashMap.clear();
        WorkUitls.layerDrawableHashMap_matter.clear();
    }

    /**
     * The list is cleared even offline, so an offline refresh leaves an empty list behind the
     * no-network message.
     */
    public void refresh(boolean needScrollerTop) {
        clear();
        if(CollectUtil.isNetworkConnected(context)){
            itemsIndexMin = 0;
            isRefresh_more = false;
            loadData();
        }else {
            noNetToRefresh();
        }
    }

    /**
     * Marks the matter complete on the server. On success it shows the server's message, sets the
     * member's completed state to 0 through updateUsers and notifies the other screens. A null
     * reply shows the generic failure toast.
     */
    public void setDocTaskComplete(final MatterResponse.Matter matter, final Member member, final boolean isLoadNormal, final int tagPosition) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);

            SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
            setDocTaskRequest.docId = "" + matter.formdocid;

            restService.setDocTaskComplete(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null) {
                        Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                        if (response.isSuccess) {
                            // Completion is stored as completed=0, matching the popup's check that
                            // member.completed != 0 before calling here.
                            updateUsers(matter, member, isLoadNormal, tagPosition, 0);
                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_COMPLETE);
                        }
                    }else{
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Saves a new subject. The adapter's row is reported as saved only on a successful reply;
     * offline, a failed reply or a network error all report a failed save for that view.
     */
    public void updateMatter(final int docId,final String msubject, final int matterTagId, final View view) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
            adapter.saveMatterFailure(view);
        }else{
            waitDialog.startProgressDialog(null);
            // Set before the request is sent; this method never sets it back.
            adapter.isAsking = true;
            UpdateMatterRequest updateMatterRequest = new UpdateMatterRequest();
            updateMatterRequest.docId = "" + docId;
            updateMatterRequest.msubject = msubject;
            restService.updateMatter(sessionId, updateMatterRequest, new retrofit.Callback<AddMatterResponse>() {

                @Override
                public void success(AddMatterResponse addProjectResponse, Response response) {
                    waitDialog.stopProgressDialog();
                    if (addProjectResponse != null && addProjectResponse.isSuccess) {
                        // The returned item gets the caller's tag id, because
                        // updateOtherAllMatters routes by matter.tagId.
                        addProjectResponse.item.tagId=matterTagId;
                        adapter.updateMatterSuccess(matterTagId, addProjectResponse.item,view);
                        updateOtherAllMatters(addProjectResponse.item, MatterUtils.OperateTypeMatter.MATTER_UPDATE);
                    }else{
                        adapter.saveMatterFailure(view);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    adapter.saveMatterFailure(view);
                }
            });
        }
    }

    /**
     * On success the local matter gets completed=1, wfstateseq=2 and a new save time. The row at
     * position is then redrawn and the change is broadcast.
     */
    public void setMatterRestart(final int position, final MatterResponse.Matter matter) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);
            SetMatterRequest request = new SetMatterRequest();
            request.docId = matter.formdocid;
            restService.setMatterRestart(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null && response.isSuccess) {
                        // These values are set locally; they are not read from the reply.
                        matter.completed = 1;
                        matter.wfstateseq = 2;
                        matter.last_save_date = AndroidMethod.getCurrentTime();
                        // items normally holds one tag, so a position other than 0 throws here and
                        // the row update and broadcast are skipped without a message.
                        try {
                            MatterTagResponse.MatterTag tag = items.get(position);
                            updateMatterUI(position, tag, matter);
                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_RESTART);
                        }catch (Exception e){}
                    }else{
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * On success the local matter gets completed=0, wfstateseq=5 and a new save time, then the row
     * is redrawn and the change is broadcast.
     */
    public void setMatterFinish(final int position, final MatterResponse.Matter matter) {
        if (!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
        } else {
            waitDialog.startProgressDialog(null);
            SetMatterRequest request = new SetMatterRequest();
            request.docId = matter.formdocid;

            restService.setMatterFinish(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null && response.isSuccess) {
                        try {
                            matter.completed = 0;
                            matter.wfstateseq = 5;
                            matter.last_save_date = AndroidMethod.getCurrentTime();
                            try {
                                MatterTagResponse.MatterTag tag = items.get(position);
                                updateMatterUI(position, tag, matter);
                                updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_FINISH);
                            }catch (Exception e){}
                            // Also redraws the outer row at position, whether or not the inner
                            // update above threw.
                            adapter.notifyItemChanged(position);
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Adds the current user to a matter they are not yet a member of, then optionally continues
     * with a pending action. completeState 0 chains to complete, 4 chains to refuse, and -1 only
     * refreshes the members.
     */
    public void addMember(final MatterResponse.Matter matter, final boolean isLoadNormal, final int tagPosition, final int completeState) {
        if(!CollectUtil.isNetworkConnected(context)) {
            waitDialog.stopProgressDialog();
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);
            Member matCurrentUser = null;
            // Looks for the current user in tagMembers; when several entries match, the last one
            // wins. No match ends in a failure toast without a request.
            if(matter.tagMembers != null){
                for(Member m:matter.tagMembers){
                    if (idUser.equals(m.id_user)) {
                        matCurrentUser = m;
                    }
                }
            }

            // Final copy so the callback can use it.
            final Member curentUser = matCurrentUser;

            if(curentUser != null){
                SetDocTaskModifyRequest request = new SetDocTaskModifyRequest();
                request.docId = "" + matter.formdocid;
                // The request carries the matter's current workflow step and one member with
                // isadmin=1.
                request.wfstateseq = matter.wfstateseq;
                request.addMembers = new ArrayList<>();
                Member user = new Member();
                user.userid = curentUser.id_user;
                user.project_id = curentUser.project_id;
                user.isadmin = 1;
                request.addMembers.add(user);

                restService.setDocTask(sessionId, request, new retrofit.Callback<IssueWorkResponse>() {
                    @Override
                    public void success(IssueWorkResponse response, Response arg1) {
                        waitDialog.stopProgressDialog();
                        if (response != null) {
                            Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                            if (response.isSuccess) {
                                // With an item in the reply, the matter's members are replaced by
                                // the server's list and the row is redrawn. The current user is
                                // then looked up in that new list to run the chained action.
                                if (response.item != null) {
                                    try {
                                        MatterTagResponse.MatterTag item = items.get(tagPosition);
                                        int index = isLoadNormal ? item.matters_normal.indexOf(matter) : item.matters_archive.indexOf(matter);
                                        if (index != -1) {
                                            if (matter.members == null) {
                                                matter.members = new ArrayList<>();
                                            }
                                            // Replaced in place so that other holders of this list
                                            // also see the new members.
                                            matter.members.clear();
                                            matter.members.addAll(response.item.members);
                                            adapter.notifyItemChanged(tagPosition, new MatterTagAdapter.MyTempBean(isLoadNormal, index));
                                            // The chain ends at the first member that is the
                                            // current user; the return also skips the rest of the
                                            // callback.
                                            if (completeState == 0 || completeState == 4) {
                                                for (Member m : matter.members) {
                                                    if (idUser.equals(m.id_user)) {
                                                        if (completeState == 0) {//complete todo
                                                            setDocTaskComplete(matter, m, isLoadNormal, tagPosition);
                                                        } else if (completeState == 4) {//refuse todo
                                                            setDocTaskRefused(matter, m, isLoadNormal, tagPosition);
                                                        } else {
                                                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ADD_MEMBER);
                                                        }
                                                        return;
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                } else {
                                    // Without an item, the tagMembers entry found above is marked
                                    // with completed=3 instead.
                                    updateUsers(matter, curentUser, isLoadNormal, tagPosition, 3);
                                }
                            }
                        } else {
                            Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        waitDialog.stopProgressDialog();
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                });
            }else{
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                waitDialog.stopProgressDialog();
            }
        }
    }

    /**
     * isLoadNormal selects the direction. From the normal list it archives with a plain request;
     * from the archive list it sends the request subclass with type "undo".
     */
    public void archiveMatter(final boolean isLoadNormal, final int tagPosition, final MatterResponse.Matter matter) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);
            SetMatterRequest request;
            // Plain request for the normal list.
            if(isLoadNormal){
                request = new SetMatterRequest();
                request.docId = matter.formdocid;
            }else{
                request = new SetMatterRequest.SetMatterRequestC();
                ((SetMatterRequest.SetMatterRequestC)request).docId = matter.formdocid;
                ((SetMatterRequest.SetMatterRequestC)request).type = "undo";
            }

            restService.archiveMatter(sessionId, request, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null && response.isSuccess) {
                        try {
                            MatterTagResponse.MatterTag item = items.get(tagPosition);
                            // wfstateseq becomes 6 after archiving and 2 after undoing.
                            if(isLoadNormal){
                                matter.wfstateseq = 6;
                            }else{
                                matter.wfstateseq = 2;
                            }

                            // Only an archive from the normal list removes the matter; an undo
                            // leaves both local lists as they were.
                            if(isLoadNormal){
                                item.matters_normal.remove(matter);
                            }
                            adapter.notifyItemChanged(tagPosition);
                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ARCHIVE);
                        }catch (Exception e){}
                    }else{
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Accepting stores completed=3 for the member, matching the popup's check that
     * member.completed != 3 before calling here.
     */
    public void setDocTaskAccepted(final MatterResponse.Matter matter, final Member member, final boolean isLoadNormal, final int tagPosition) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);

            SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
            setDocTaskRequest.docId = "" + matter.formdocid;

            restService.setDocTaskAccepted(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null) {
                        Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                        if (response.isSuccess) {
                            // A null member makes updateUsers append the current user with this
                            // state.
                            updateUsers(matter, member, isLoadNormal, tagPosition, 3);
                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_ACCEPTED);
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Refusing stores completed=4, matching the popup's check that member.completed != 4 before
     * calling here.
     */
    public void setDocTaskRefused(final MatterResponse.Matter matter, final Member member, final boolean isLoadNormal, final int tagPosition) {
        if(!CollectUtil.isNetworkConnected(context)){
            waitDialog.stopProgressDialog();
            Toast.makeText(context,str_bad_net, Toast.LENGTH_SHORT).show();
        }else{
            waitDialog.startProgressDialog(null);

            SetDocTaskRequest setDocTaskRequest = new SetDocTaskRequest();
            setDocTaskRequest.docId = "" + matter.formdocid;

            restService.setDocTaskRefused(sessionId, setDocTaskRequest, new retrofit.Callback<SetDocTaskResponse>() {
                @Override
                public void success(SetDocTaskResponse response, Response response2) {
                    waitDialog.stopProgressDialog();
                    if (response != null) {
                        Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
                        if (response.isSuccess) {
                            // A null member makes updateUsers append the current user with
                            // completed=4.
                            updateUsers(matter, member, isLoadNormal, tagPosition, 4);
                            updateOtherAllMatters(matter, MatterUtils.OperateTypeMatter.MATTER_REFUSED);
                        }
                    } else {
                        Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    waitDialog.stopProgressDialog();
                    Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Converts a pushed DocTaskItem to a Matter. Null gives null, and the result is marked as an
     * existing, not new, matter with no pending input.
     */
    private MatterResponse.Matter getMatterFromDocTaskItem(DocTaskItem item) {
        if(item == null){
            return null;
        }
        MatterResponse.Matter newItem = new MatterResponse.Matter();
        newItem.formdocid = item.formdocid;
        newItem.appid = item.appid;
        newItem.workerid = item.workerid;
        newItem.date_created = item.date_created;
        newItem.msubject = item.msubject;
        newItem.message_body = item.message_body;
        newItem.completed = item.completed;
        newItem.wfstateseq = item.wfstateseq;
        newItem.last_save_date = item.last_save_date;
        newItem.userName = item.userName;
        newItem.userIcon = item.userIcon;
        newItem.keywords = item.keywords;
        newItem.collections = item.collections;

        newItem.due_date = item.due_date;
        newItem.start_date = item.start_date;
        // List fields are assigned, not copied, so the new matter shares these lists with the
        // item.
        newItem.members = item.members;
        newItem.tagMembers = item.tagMembers;
        newItem.bubbleText = item.bubbleText;
        newItem.wfcolor = item.wfcolor;
        newItem.muteStatus = item.muteStatus;
        newItem.favouriteCheck = item.favouriteCheck;
        // OLD plus isNew=false make the row draw as an existing matter rather than a draft.
        newItem.matterStatus = MatterResponse.MatterStatus.OLD;
        newItem.isNew = false;
        newItem.inputStr = null;
        newItem.urls = item.urls;
        newItem.groupName = item.groupName;
        newItem.icompleted = item.icompleted;
        newItem.isadmin = item.isadmin;

        newItem.me = item.me;
        return newItem;
    }

    /**
     * Applies a task pushed from elsewhere; type 1 is ignored. In list and calendar modes only a
     * matter already loaded is updated: it moves to the top and, in list mode, a full reload
     * follows. In favourites mode the favourite flag decides whether the matter is added at the
     * top, replaced in place or removed.
     */
    public void refreshAssigned(int type, DocTaskItem item) {
        if(type == 1){
            return;
        }
        int index = getItemIndexFromItems(item.formdocid);

        // An unknown matter is not inserted in these modes.
        if (featuresType == WorkUitls.FeaturesType.LIST || featuresType == WorkUitls.FeaturesType.CALENDAR) {//delete insert task
            if (index != -1) {
                WorkUitls.setMember(idUser, item);
                MatterResponse.Matter matter = getMatterFromDocTaskItem(item);
                MatterResponse.Matter newMatter = WorkUitls.getImageViewSize(context, matter);
                MatterTagResponse.MatterTag itemTag = items.get(0);

                // Remove and then re-insert at 0 moves the updated matter to the top; for example,
                // index 4 becomes index 0.
                itemTag.matters_normal.remove(index);
                itemTag.matters_normal.add(0, newMatter);
                adapter.notifyDataSetChanged(items);
                listView.scrollToPosition(0);
                reSetHashMap();
                // A list that has only this matter may just have gone from the empty state, so the
                // containers are shown again.
                if (items.get(0).matters_normal.size() == 1) isNeedShowListView(0);
                // List mode then reloads from the server, replacing the local move.
                if (featuresType == WorkUitls.FeaturesType.LIST) {
                    loadData();
                }
            }
        } else {
            WorkUitls.setMember(idUser, item);
            MatterResponse.Matter matter = getMatterFromDocTaskItem(item);
            MatterResponse.Matter newMatter = WorkUitls.getImageViewSize(context, matter);
            MatterTagResponse.MatterTag itemTag = items.get(0);
            // A newly favourited matter that is not loaded goes to the top.
            if(index == -1 && item.favouriteCheck){
                itemTag.matters_normal.add(0, newMatter);
                adapter.notifyDataSetChanged(items);
                listView.scrollToPosition(0);
                reSetHashMap();
            }else if(index != -1){
                itemTag.matters_normal.remove(index);
                if (item.favouriteCheck) {
                    itemTag.matters_normal.add(index, newMatter);
                    adapter.notifyDataSetChanged(items);
                    listView.scrollToPosition(0);
                    reSetHashMap();
                } else {
                    adapter.notifyDataSetChanged(items);
                }
            }
        }
    }

    public void refreshDocTaskItem(final boolean isLoadNormal, final DocTaskItem item, final int tagPosition) {

    }


    public void refreshDocTaskItemUI(final int tagPosition, DocTaskItem item) {

    }

    /**
     * Removes the first loaded matter with this id. If none matches, nothing changes; otherwise
     * isNeedShowListView redraws, and an emptied list reloads when online.
     */
    public void deleteDocTaskItem(int formdocid) {
        if(items.size() == 0){
            return ;
        }
        MatterTagResponse.MatterTag item = items.get(0);
        int indexOf = -1;
        for (int i = 0; i<item.matters_normal.size(); ++i) {
            if (item.matters_normal.get(i).formdocid == formdocid) {
                indexOf = i;
                break;
            }
        }
        if (indexOf != -1) {
            item.matters_normal.remove(indexOf);
            // The index argument does not affect which containers are shown.
            isNeedShowListView(indexOf);
        }
    }

    /**
     * Linear search over tag 0; returns -1 when nothing matches or there are no tags.
     */
    private int getItemIndexFromItems(int formdocid) {
        if(items.size() > 0) {
            MatterTagResponse.MatterTag itemTag = items.get(0);
            for (int i = 0; i < itemTag.matters_normal.size(); ++i) {
                if (itemTag.matters_normal.get(i).formdocid == formdocid) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * In list and favourite modes an empty list triggers a fresh load, or the message view when
     * offline; otherwise the list is shown. In calendar mode the calendar data is rebuilt.
     */
    private void isNeedShowListView(int index) {
        ll_pb.setVisibility(View.GONE);
        if (featuresType == WorkUitls.FeaturesType.LIST || featuresType == WorkUitls.FeaturesType.FAVOURITE) {
            mWorkCalendar.setVisibility(View.GONE);
            // Empty after a removal means there may be more on the server, so paging restarts from
            // 0.
            if (items.get(0).matters_normal.size() == 0) {//no data
                if(CollectUtil.isNetworkConnected(context)){
                    itemsIndexMin = 0;
                    isRefresh_more = false;
                    loadData();
                }else{
                    ll_msg.setVisibility(View.VISIBLE);
                    xRefreshView.setVisibility(View.GONE);
                }
            } else {
                ll_msg.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
            }
        }else{
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
            reSetHashMap();
        }
    }

    /**
     * Calendar mode only. It rebuilds calendarWorksMap, the marked dates and the flat list from
     * the loaded matters, then redraws the selected day. Matters without a start_date are not
     * shown on the calendar.
     */
    private void reSetHashMap() {
        if (featuresType != WorkUitls.FeaturesType.CALENDAR) return;
        schemes.clear();
        calendarWorksMap.clear();
        calendarView.clearSchemeDate();
        // Matches the "yyyy-MM-dd HH:mm:ss" strings the server sends.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if(items.size() > 0){
            MatterTagResponse.MatterTag item = items.get(0);
            if(item.matters_normal != null) {
                for (int i = 0; i < item.matters_normal.size(); i++) {
                    MatterResponse.Matter matter = item.matters_normal.get(i);
                    if (matter.start_date != null && !"".equals(matter.start_date)) {
                        // A matter with no due date is shown on its start day only.
                        if (matter.due_date == null || "".equals(matter.due_date)) {
                            isSameDay(matter, matter.start_date);
                            continue;
                        }
                        // Requires a due_date with a time part after a space; a due_date without
                        // one throws here.
                        String daySdate = matter.due_date.split(" ")[1];
                        // A due time of exactly midnight is counted as ending the previous day: a
                        // due of "D 00:00:00" becomes "D-1 00:00:00" for the same-day test, so a
                        // task ending at the very start of a day does not count as ending on that
                        // day.
                        if (daySdate.equals("00:00:00")) {
                            Date s = null;
                            try {
                                s = format.parse(matter.due_date);
                                java.util.Calendar cal = java.util.Calendar.getInstance();
                                cal.setTime(s);
                                cal.add(java.util.Calendar.DAY_OF_MONTH, -1);
                                isSameDay(matter, format.format(cal.getTime()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            isSameDay(matter, matter.due_date);
                        }
                    }
                }
            }
            // Each key must split into exactly three numbers; any other key is left unmarked.
            for (String day : calendarWorksMap.keySet()) { //day format: yyyy-MM-dd
                String ss[] = day.split("-");
                if (ss.length == 3) {
                    int year = Integer.parseInt(ss[0]);
                    int month = Integer.parseInt(ss[1]);
                    int date = Integer.parseInt(ss[2]);
                    // Fixed opaque ARGB colour for every marked day.
                    int color = 0xFF40DB25;
                    Calendar calendar = getSchemeCalendar(year, month, date, color, "");
                    schemes.add(calendar);
                }
            }
            calendarView.setSchemeDate(schemes);

        }
        // Rebuilt on every pass so the list sub-view matches the map.
        processData();
        // Reselecting the current date redraws the day view from the new map.
        if(calendarTemp!=null) {
            onDateSelected(calendarTemp, true);
        }
        // Until the handler first runs the delayed refresh and clears fristIn, each rebuild posts
        // another one.
        if(fristIn)
            handler.sendEmptyMessageDelayed(EVENT_DAY_TOREFRESH, 1000);
    }

    /**
     * Cleared by the EVENT_DAY_TOREFRESH handler after its first run.
     */
    boolean fristIn = true;
    /**
     * Flattens calendarWorksMap into mWidtetListItems: days in ascending order, each as a header
     * followed by its matters sorted by start time, and then drops the first header, which the
     * pinned date bar shows instead. For example, {D2:[b], D1:[c,a]} with a before c gives
     * [D1,a,c,D2,b] and then [a,c,D2,b].
     */
    private void processData(){
        mWidtetListItems.clear();
        if(calendarWorksMap!=null&&!calendarWorksMap.isEmpty()) {

            // String sort of zero-padded "yyyy-MM-dd" keys is also chronological.
            ArrayList<String> timeList = new ArrayList<String>(calendarWorksMap.keySet());
            Collections.sort(timeList);
            for (String time : timeList) {
                mWidtetListItems.add(time);
                ArrayList<MatterResponse.Matter> itemList = calendarWorksMap.get(time);
                if(itemList!=null&&itemList.size()>0) {
                    Collections.sort(itemList, new MatterStartDateComparator());
                }
                mWidtetListItems.addAll(itemList);
            }
        }

        // The pinned date bar is shown only when there is at least one row.
        if(mWidtetListItems.size() > 0){
            mWidtetListItems.remove(0);
            ll_scroll_date.setVisibility(View.VISIBLE);
        }else{
            ll_scroll_date.setVisibility(View.GONE);
        }

        mListDataAdapter.notifyDataSetChanged();
    }

    /**
     * Adds a matter to calendarWorksMap. If its start day equals the (possibly adjusted) due day,
     * the matter itself goes under the start day and its groupName is set. Otherwise a copy goes
     * under every day AndroidMethod.getDays returns. Day keys must be "yyyy-MM-dd" for
     * reSetHashMap to parse them.
     */
    private void isSameDay(MatterResponse.Matter matter,String due_Date) {
        String m_startDate = matter.start_date.split(" ")[0];
        String m_dueDate = due_Date.split(" ")[0];

        // Only the date parts before the space are compared.
        if (m_startDate.equals(m_dueDate)) {
            matter.groupName = matter.start_date.split(" ")[0];
            if (calendarWorksMap.get(matter.groupName) == null) {
                workItem = new ArrayList<MatterResponse.Matter>();
                workItem.add(matter);
                calendarWorksMap.put(matter.groupName, workItem);
            } else {
                calendarWorksMap.get(matter.groupName).add(matter);
            }
        } else {
            // Receives the matter's own due_date, so the midnight adjustment affects only the test
            // above: a start of "D 09:00:00" with due "D+1 00:00:00" counts as one day.
            for (String day : AndroidMethod.getDays(matter.start_date, matter.due_date)) {
                MatterResponse.Matter m=new MatterResponse.Matter();
                m.start_date = matter.start_date;
                m.due_date = matter.due_date;
                m.wfcolor = matter.wfcolor;
                m.msubject = matter.msubject;
                m.message_body = matter.message_body;
                m.groupName = day;
                m.formdocid = matter.formdocid;
                m.userName=matter.userName;

                if (calendarWorksMap.get(day) == null) {
                    workItem = new ArrayList<MatterResponse.Matter>();
                    workItem.add(m);
                    calendarWorksMap.put(day, workItem);
                } else {
                    calendarWorksMap.get(day).add(m);
                }
            }
        }
    }

    /**
     * Refreshes only the filter menu's tags; the task list is not reloaded, and offline nothing
     * happens.
     */
    public void refreshProjectTags() {
        if(CollectUtil.isNetworkConnected(context)) {
            getProjectTags(true);
        }
    }

    /**
     * Loads the company tags, groups them by project into the filter menu and selects all of them.
     * The initial call (isRefreshTag false) continues to loadData on success or failure, so a tag
     * error does not block the tasks.
     */
    private void getProjectTags(final boolean isRefreshTag) {//loadCompanyTags
        NewMatterTagObject.NewMatterTagRequest request = new NewMatterTagObject.NewMatterTagRequest();
        request.tagtypeid = 1;

        restService.getMatterTags(sessionId, request, new retrofit.Callback<MatterTagResponse>() {
            @Override
            public void success(MatterTagResponse getNewMatterTagResponse, Response response2) {
                if (getNewMatterTagResponse != null) {
                    // Error -9 sends the user to login through AndroidMethod.goToLogin. An empty
                    // tag list leaves the menu as it was.
                    if(getNewMatterTagResponse.error == -9){
                        AndroidMethod.goToLogin(context, session);
                    }else if (getNewMatterTagResponse.items!=null && getNewMatterTagResponse.items.size() > 0) {
                        menuPopupWindow.map_tag.clear();
                        // Project headers are keyed by project_id as text, so tags of the same
                        // project share one header.
                        HashMap<String,TaskMenuBean> map_project = new HashMap<>();
                        for(MatterTagResponse.MatterTag tag:getNewMatterTagResponse.items){
                            TaskMenuBean project = map_project.get("" + tag.project_id);
                            if(project == null) {
                                project = new TaskMenuBean(myTaskPreferences, tag.project_name, null , -3);
                                project.isopen = true;
                                project.project_id = tag.project_id;
                                project.project_name = tag.project_name;
                                project.project_ico = tag.project_ico;
                                project.tags = new ArrayList<>();
                                map_project.put("" + tag.project_id, project);
                            }
                            project.tags.add(tag);
                            // Every tag starts selected, and its id is recorded in the menu's tag
                            // map.
                            tag.isSelected = true;
                            menuPopupWindow.map_tag.put(tag.keywordtagid, tag.keywordtagid);
                        }

                        // HashMap values give the projects in no defined order.
                        menuPopupWindow.addProjectData(new ArrayList<>(map_project.values()));
                    }
                }
                // Runs after the callback's work whatever the outcome, including the login branch.
                if (!isRefreshTag) {
                    loadData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isRefreshTag) {
                    loadData();
                }
            }
        });
    }

    /**
     * When the filter menu closes with changes, it keeps the sort valid for the chosen status
     * filter, clears the list and reloads from page 0.
     */
    private void initTaskMenuPopupWindow() {
        menuPopupWindow = new TaskMenuPopupWindow(context, myTaskPreferences);

        menuPopupWindow.setOnMyListener(new TaskMenuPopupWindow.MyListener() {
            @Override
            public void onDismiss(boolean isNeedAsk, ArrayList<Integer> arrayList_status, ArrayList<Integer> arrayList_part, ArrayList<Integer> arrayList_other) {
                if(isNeedAsk){
                    // Sort "6" stays only while status 0 is in the filter; otherwise it is
                    // replaced and stored as "8".
                    if("6".equals(""+order_type) && !TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status).contains(0)){
                        order_type = "8";
                        myTaskPreferences.putSortType(featuresType,order_type);
                    }
                    sortPopupWindow.updateList(order_type);

                    clear();
                    if(CollectUtil.isNetworkConnected(context)){
                        itemsIndexMin = 0;
                        isRefresh_more = false;
                        loadData();
                    }else{
                        noNetToRefresh();
                    }
                }
            }
        });
    }

    /**
     * Closing the sort popup with a different bean stores the new sort for the current mode,
     * clears the list and reloads from page 0.
     */
    private void initTaskSortPopupWindow() {
        sortPopupWindow = new TaskSortPopupWindow(context, this, tv_sort);
        sortPopupWindow.setOnMyListener(new TaskSortPopupWindow.OnMyListener() {
            @Override
            public void onDismiss(TaskSortBean sortBean) {
                // Compares references, so picking the same bean again changes nothing.
                if(currentSortBean != sortBean) {
                    order_type = sortBean.order_type;
                    tv_sort.setText(sortBean.name);
                    currentSortBean = sortBean;
                    myTaskPreferences.putSortType(featuresType, order_type);
                    clear();//Clear Task
                    if(CollectUtil.isNetworkConnected(context)){
                        itemsIndexMin = 0;
                        isRefresh_more = false;
                        loadData();
                    }else{
                        noNetToRefresh();
                    }
                }
            }
        });
    }


    /**
     * Each action on a matter whose member is null first joins the user via addMember with 0
     * (complete), -1 (accept) or 4 (refuse). An existing member is sent only when not already in
     * the target state.
     */
    private void initTodoPopupWindow() {//Mark completed, accepted and rejected
        todoPopupWindow = new TodoPopupWindow(context, imageLoader, options, headIcon);
        todoPopupWindow.setOnMyClickListener(new TodoPopupWindow.OnMyClickListener() {
            @Override
            public void complete(Object object, Member member, boolean isLoadNormal, int tagPosition) {
                todoPopupWindow.dismiss();
                if(object instanceof MatterResponse.Matter) {
                    MatterResponse.Matter m = (MatterResponse.Matter) object;
                    if(member == null){
                        addMember(m, isLoadNormal, tagPosition, 0);
                    }else{
                        // completed 0 means already complete, so no request is sent.
                        if(member.completed != 0){
                            setDocTaskComplete(m, member, isLoadNormal, tagPosition);
                        }
                    }
                }

            }

            @Override
            public void processing(Object object, Member member, boolean isLoadNormal, int tagPosition) {
                todoPopupWindow.dismiss();
                if(object instanceof MatterResponse.Matter) {
                    MatterResponse.Matter m = (MatterResponse.Matter) object;
                    if(member == null){
                        addMember(m, isLoadNormal, tagPosition, -1);
                    }else{
                        // completed 3 means already accepted.
                        if(member.completed != 3){
                            setDocTaskAccepted(m, member, isLoadNormal, tagPosition);
                        }
                    }
                }
            }

            @Override
            public void refuse(Object object, Member member, boolean isLoadNormal, int tagPosition) {
                todoPopupWindow.dismiss();
                if(object instanceof MatterResponse.Matter) {
                    MatterResponse.Matter m = (MatterResponse.Matter) object;
                    if(member == null){
                        addMember(m, isLoadNormal, tagPosition, 4);
                    }else{
                        // completed 4 means already refused.
                        if(member.completed != 4){
                            setDocTaskRefused(m, member, isLoadNormal, tagPosition);
                        }
                    }
                }
            }
        });
    }

    /**
     * Removing the overlay also lets the sort popup open again, because onClick opens it only
     * while blurView is null.
     */
    public void clearBlurView() {
        if (blurView != null) {
            re_view.removeView(blurView);
            blurView = null;
        }
    }

    /**
     * Asks for the next page starting after the matters already loaded. Calendar mode has no
     * paging, so only the list and favourite modes send a request.
     */
    public void loadMoreMatters(MatterTagResponse.MatterTag item) {
        itemsIndexMin = items.get(0).matters_normal.size();//有可能没有“project”元素
        isRefresh_more = true;
        askTime = System.currentTimeMillis();

        if(featuresType == WorkUitls.FeaturesType.FAVOURITE){
            getMyFavouritesTasks(itemsIndexMin, askTime);
        }else if(featuresType != WorkUitls.FeaturesType.CALENDAR){
            getDocTaskList(itemsIndexMin, askTime);
        }
    }

    /**
     * Requests one page of tasks filtered by the menu's status list and by role. Part 1 limits to
     * tasks the user sent and part 2 to tasks the user works on; both can apply at once.
     */
    private void getDocTaskList(final int itemsIndexMin, final long sendTime) {//loadTododata
        TodoInner.TodoInnerRequest_list request = new TodoInner.TodoInnerRequest_list();
        request.search_type = "search";
        request.order_type = order_type;
        request.itemsLimit = itemsLimit;
        request.itemsIndexMin = itemsIndexMin;
        request.todo_status_is = "y";
        // The status and part lists are read from static TaskMenuPopupWindow state, so the filter
        // is shared with the popup.
        request.todo_status = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_status);
        ArrayList<Integer> arrayList_part = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_part);
        // Each role filter carries only the current user's id.
        if(arrayList_part.contains(1)){
            request.sender_is = "y";
            request.senderids = new ArrayList<>();
            request.senderids.add(idUser);
        }
        if(arrayList_part.contains(2)){
            request.worker_is = "y";
            request.workerids = new ArrayList<>();
            request.workerids.add(idUser);
        }

        // Marks tag 0 as loading; askSuccess or the failure branch clears it.
        items.get(0).isLoading_normal = true;
        restService.getDocTodoList_landscape(sessionId, request, new retrofit.Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse response, Response response2) {
                if (response != null) {
                    if(response.error == -9){
                        AndroidMethod.goToLogin(context, session);
                    }else if (askTime == sendTime) {
                        askSuccess(response);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(askTime == sendTime) {
                    items.get(0).isLoading_normal = false;
                    askFailure(error);
                }
            }
        });
    }

    private List<String> codes = null;
    /**
     * Requests every task in the visible month grid, with no paging, using the fixed statuses 2
     * and 5 plus the role filter from the menu.
     */
    private void getDocTaskListByCalendar(final long sendTime) {//loadTododata
        TodoInner.TodoInnerRequest_calendar request = new TodoInner.TodoInnerRequest_calendar();
        request.search_type = "calendar";
        try {
            // Split into the start and end days of the grid; the day end is sent as "24:00:00".
            String ss[] = mTimeStr.split("#");//mTimeStr: from#to
            request.date_from = ss[0] + " 00:00:00";
            request.date_to = ss[1] + " 24:00:00";
        } catch (Exception e) {
            request.date_from = WorkUitls.getCurrentDateString(true) + " 00:00:00";
            request.date_to = WorkUitls.getCurrentDateString(false) + " 24:00:00";
        }
        // The menu's status filter is not used here.
        all_status.clear();
        all_status.add(2);
        all_status.add(5);
        request.todo_status_is = "y";
        request.todo_status = all_status;

        // Same role filters as the list request.
        ArrayList<Integer> arrayList_part = TaskMenuPopupWindow.getList(TaskMenuBean.TaskMenuType.TASK_MENU_part);
        if(arrayList_part.contains(1)){
            request.sender_is = "y";
            request.senderids = new ArrayList<>();
            request.senderids.add(idUser);
        }
        if(arrayList_part.contains(2)){
            request.worker_is = "y";
            request.workerids = new ArrayList<>();
            request.workerids.add(idUser);
        }

        restService.getDocTodoList_landscape(sessionId, request, new retrofit.Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse response, Response response2) {
                if (response != null) {
                    if(response.error == -9){
                        AndroidMethod.goToLogin(context, session);
                    }else if (askTime == sendTime) {
                        askSuccess(response);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (askTime == sendTime) {

                    askFailure(error);
                }
            }
        });
    }

    /**
     * Requests one page of favourites in the current sort; no status or role filter is sent.
     */
    private void getMyFavouritesTasks(final int itemsIndexMin, final long sendTime) {//loadFav
        TodoInner.TodoInnerRequest_favourite request = new TodoInner.TodoInnerRequest_favourite();
        request.search_type = "favourite";
        request.itemsLimit = itemsLimit;
        request.itemsIndexMin = itemsIndexMin;
        request.order_type = order_type;
        items.get(0).isLoading_normal = true;
        restService.getDocTodoList_landscape(sessionId, request, new retrofit.Callback<MatterResponse>() {
            @Override
            public void success(MatterResponse response, Response response2) {
                if (response != null) {
                    if(response.error == -9){
                        AndroidMethod.goToLogin(context, session);
                    }else if (askTime == sendTime) {
                        askSuccess(response);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if(askTime == sendTime) {
                    items.get(0).isLoading_normal = false;
                    askFailure(error);
                }
            }
        });
    }

    /**
     * Applies the newest reply to tag 0. On success it stores the server count and sizes each
     * matter's images; a non-empty page replaces the list on a fresh load or is appended when
     * paging. An empty page leaves the list as it was. A failure flag shows the server message. It
     * then updates the visible container and closes the refresh header or footer.
     */
    private void askSuccess(MatterResponse response) {

        ll_pb.setVisibility(View.GONE);
        MatterTagResponse.MatterTag item = items.get(0);
        item.isLoading_normal = false;
        if (response.isSuccess) {
            item.itemCount_server_normal = response.itemCount;
            // Each matter is prepared for the list before it is added.
            if (response.items != null && response.items.size() > 0) {
                for (MatterResponse.Matter matter : response.items) {
                    WorkUitls.getImageViewSize(context, matter);
                }
                // When paging, the new page goes after the existing matters.
                if(!isRefresh_more)
                    item.matters_normal.clear();
                if(items.size() > 0)
                    item.matters_normal.addAll(response.items);
            }
            setMsg(0);
        }else{
            Toast.makeText(context, "" + response.message, Toast.LENGTH_SHORT).show();
            setMsg(1);
        }

        // Calendar mode rebuilds the day map instead of touching the list.
        if (featuresType != WorkUitls.FeaturesType.LIST && featuresType != WorkUitls.FeaturesType.FAVOURITE) {
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
            reSetHashMap();
        }else{
            mWorkCalendar.setVisibility(View.GONE);
            // An empty list shows the message view instead of the list.
            if (item.matters_normal.size() == 0) {
                ll_msg.setVisibility(View.VISIBLE);
                xRefreshView.setVisibility(View.GONE);
            } else {
                ll_msg.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);
                updateMatterList(items.get(0), 0, true, !isRefresh_more);
            }
            // The footer is cleared only after the first reply.
            if (isFirst) {
                isFirst = false;
                clearFooter();
            }
        }
        // Runs after every reply, including failures reported by the server, so the spinner stops.
        sendHandler();
    }

    /**
     * Updates only the row at index if it is on screen; an off-screen row is left unchanged here.
     * A refresh rebinds the whole list and a page only inserts the new range. The count and flag
     * views are updated in both cases.
     */
    private void updateMatterList(MatterTagResponse.MatterTag tag, int index, boolean isNormal, boolean isRefresh) {
        // findViewByPosition returns null for rows that are not laid out.
        View view = listView.getLayoutManager().findViewByPosition(index);
        if (view != null) {
            RecyclerView.ViewHolder holder = listView.getChildViewHolder(view);
            if(holder != null) {
                MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) holder;
                if (isNormal) {
                    // isRefresh is true on a fresh load, meaning the old matters were replaced.
                    if (isRefresh) {
                        matterViewHolder.updateData(tag.matters_normal, tag);
                    } else {
                        matterViewHolder.notifyItemRangeInserted();
                    }
                }

                AndroidMethod.setMattersCount(matterViewHolder.tv_count, tag.matters_normal, tag.itemCount_server_normal);
                adapter.setFlagView(matterViewHolder, tag.flag_normal, matterViewHolder.iv_normal_flag,
                        matterViewHolder.ll_data, tag.matters_normal, tag);
            }
        }
    }

    public void startAnimation() {

    }

    /**
     * Shows the retry message and whatever was loaded before; a fresh load also scrolls back to
     * the top.
     */
    private void askFailure(RetrofitError error) {
        setMsg(2);
        ll_pb.setVisibility(View.GONE);
        if (items.get(0).matters_normal.size() > 0) {
            adapter.notifyDataSetChanged(items);
            // Paging failures keep the scroll position.
            if(!isRefresh_more)
                listView.scrollToPosition(0);
        }

        if (featuresType == WorkUitls.FeaturesType.LIST || featuresType == WorkUitls.FeaturesType.FAVOURITE) {
            mWorkCalendar.setVisibility(View.GONE);
            if (items.get(0).matters_normal.size() == 0) {
                ll_msg.setVisibility(View.VISIBLE);
                xRefreshView.setVisibility(View.GONE);
            } else {
                ll_msg.setVisibility(View.GONE);
                xRefreshView.setVisibility(View.VISIBLE);
            }
        } else {
            xRefreshView.setVisibility(View.GONE);
            mWorkCalendar.setVisibility(View.VISIBLE);
            ll_msg.setVisibility(View.GONE);
        }

        sendHandler();

    }

    /**
     * Closes the footer after load-more and the header after a refresh, 200 ms later.
     */
    private void sendHandler() {
        if (isRefresh_more) {
            handler.sendEmptyMessageDelayed(FLAG_LOADMORE_COMPLETE, 200);
        } else {
            handler.sendEmptyMessageDelayed(FLAG_ONREFRESH_COMPLETE, 200);
        }
    }

    private void clearFooter(){
        View footerView = xRefreshView.getFooterView();
        if(footerView != null && footerView instanceof XRefreshViewFooter){
            ((XRefreshViewFooter)footerView).clearFooter();
        }
    }

    /**
     * Flags: 0 and 1 show "no more data" with no retry, 2 is a failed request with tap to retry, 3
     * is offline with tap to retry. Only 2 and 3 make ll_msg clickable.
     */
    private void setMsg(int flag) {
        switch (flag) {
            case 0:
            case 1:
                ll_msg.setClickable(false);
                iv_msg.setImageResource(R.drawable.icon_no_todo);
                if(featuresType == WorkUitls.FeaturesType.FILE){
                    tv_msg.setText(str_no_more_file);
                }else{
                    tv_msg.setText(str_no_more_data);
                }
                break;
            // The failure text also tells the user to tap the screen.
            case 2:
                ll_msg.setClickable(true);
                iv_msg.setImageResource(R.drawable.icon_no_todo);
                tv_msg.setText(str_ask_failure + "\n\n" + str_click_screen_refresh);
                break;
            // Offline uses its own icon.
            case 3:
                ll_msg.setClickable(true);
                iv_msg.setImageResource(R.drawable.icon_no_net);
                tv_msg.setText(str_bad_net);
                break;
            default:
                ll_msg.setClickable(false);
                iv_msg.setImageResource(R.drawable.icon_no_todo);
                tv_msg.setText(str_no_more_data);
                break;
        }
    }

    /**
     * Set elsewhere to ask for a fresh unread count when the fragment resumes.
     */
    public boolean isNeedToAsk = false, isNeedToAskUnreadAllCount = false;

    /**
     * With isNeedToAsk set, only the system news count is refreshed and the task count flag is
     * cleared without calling back. Otherwise a pending count flag triggers the chat activity
     * callback and the system news refresh.
     */
    @Override
    public void onResume() {
        // Checked before super.onResume.
        if (isNeedToAsk) {
            if (CommonField.chatNewActivity != null) {
                isNeedToAskUnreadAllCount = false;
            }
            if (CommonField.systemNewsFragment_New != null) {
                CommonField.systemNewsFragment_New.getInstantMsgs_unread();
            }
        } else {
            if (isNeedToAskUnreadAllCount) {
                if (CommonField.chatNewActivity != null) {
                    isNeedToAskUnreadAllCount = false;
                    CommonField.chatNewActivity.callbackUnreadFromTask();
                }
                if (CommonField.systemNewsFragment_New != null) {
                    CommonField.systemNewsFragment_New.getInstantMsgs_unread();
                }
            }
        }
        super.onResume();
    }

    /**
     * Values 6 to 9 match the tvstate codes for month, week, day and list.
     */
    private final int EVENT_MONTH = 6, EVENT_WEEK = 7, EVENT_DAY = 8,EVENT_LIST=9;
    private static final int EVENT_DAY_TOREFRESH = 3;

    /**
     * Created as a field, so it is bound to the looper of the thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Redraws the selected day (today when calendarTemp is null) and scrolls the
                // WeekView to 9 o'clock.
                case EVENT_DAY_TOREFRESH:
                    onDateSelected(calendarTemp, true);
                    mWeekView.goToHour(9);
                    fristIn=false;
                    break;

                // Stops the header spinner and rebinds the list.
                case FLAG_ONREFRESH_COMPLETE:
                    xRefreshView.stopRefresh();
                    adapter.notifyDataSetChanged();
                    break;
                case FLAG_LOADMORE_COMPLETE:
                    xRefreshView.stopLoadMore();
                    clearFooter();
                    break;
                default:
                    break;
            }
        }
    };

    public void showTips() {
    }

    /**
     * Plain string comparison, which orders "yyyy-MM-dd HH:mm:ss" times chronologically. It needs
     * a non-null start_date on both matters.
     */
    public class MatterStartDateComparator implements Comparator<Object>{
        public int compare(Object object1, Object object2){
            MatterResponse.Matter item1 = (MatterResponse.Matter) object1;
            MatterResponse.Matter item2 = (MatterResponse.Matter) object2;
            String d1 = item1.start_date;
            String d2 = item2.start_date;
            return d1.compareTo(d2);
        }
    }

    public void setStatus(String statusSaved, String statusAll, String statusUnwork, String statusUnprocessed, String statusCompleted, String statusTeminate, String statusArchive){
    }

    public void setDocTaskFinish(DocTaskItem item) {

    }

    public void setDocTaskUncompleted(DocTaskItem item) {
    }

    public void setDocTaskRestart(DocTaskItem item) {
    }

    public void setDocTaskComplete(DocTaskItem item) {
    }

    @Override
    public void onYearChange(int year) {

    }

    /**
     * Keeps the selected day, updates the title, moves the WeekView to that day and reloads when
     * the new date's month grid differs from the loaded one. mTimeStr must already be set by
     * initCalendarView.
     */
    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Null selects today.
        if(calendar == null){
            calendarTemp = mCurrentDate;
        }else{
            calendarTemp = calendar;
        }
        // Month and day are zero-padded for the key: month 3, day 7 gives "YYYY-03-07".
        String d = String.valueOf(calendarTemp.getMonth() >= 10? calendarTemp.getMonth():"0"+calendarTemp.getMonth());
        String day = String.valueOf(calendarTemp.getDay() >= 10? calendarTemp.getDay():"0"+calendarTemp.getDay());
        datetime_textView.setText(calendarTemp.getYear() + "/"+ d);
        String key = calendarTemp.getYear() + "-" + d + "-" + day;

        ArrayList<MatterResponse.Matter> matters = calendarWorksMap.get(key);
        if (matters == null) {
            matters = new ArrayList<>();
        }

        if (matters.size() == 0) {
            matters.add(null);
        }
        java.util.Calendar calendarmWeekView = java.util.Calendar.getInstance();
        int yearn = calendarTemp.getYear();
        calendarmWeekView.set(java.util.Calendar.YEAR, yearn);
        calendarmWeekView.set(java.util.Calendar.MONTH, Integer.parseInt(d)-1);
        calendarmWeekView.set(java.util.Calendar.DAY_OF_MONTH, calendarTemp.getDay());

        // The WeekView then asks onMonthChange for its events.
        mWeekView.goToDate(calendarmWeekView);

        // This also replaces mCurrentDate and mItems.
        String timeStr = getDuringData(calendarTemp.getYear(),calendarTemp.getMonth());

        // A date in the same grid does not reload; moving to another month does.
        if(timeStr.length() > 0 && !mTimeStr.equals(timeStr)) {
            clear();
            mTimeStr = timeStr;
            loadData();
        }

    }

    /**
     * Builds WeekView events from every loaded matter; newYear and newMonth do not filter them.
     * The matters' dates are changed in place: a midnight start or due becomes 00:01, a null due
     * takes the start, and short same-hour events are widened. Later calls see the changed values.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<WeekViewEvent>();

        // Dates must be "yyyy-MM-dd HH:mm:ss"; only a ParseException is caught per matter.
        if(items.size() > 0){
            MatterTagResponse.MatterTag item = items.get(0);
            for (int i = 0; i < item.matters_normal.size(); i++) {
                MatterResponse.Matter m = item.matters_normal.get(i);
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  // hh 12小时制  HH 24 小时制
                if (m.start_date != null) {
                    try {
                        String day_start                     = m.start_date.split(" ")[0];
                        String day_sdate                     = m.start_date.split(" ")[1];
                        String day_sdate_hour             = day_sdate.split(":")[0];
                        String day_sdate_minute                         = day_sdate.split(":")[1];

                        // Midnight is moved to 00:01 before the WeekView uses the time.
                        if (day_sdate.equals("00:00:00")) {//not specific
                            m.start_date=day_start + " 00:01:00";
                        }

                        // A matter with no due time becomes a point event at its start.
                        if (m.due_date == null) {
                            m.due_date=m.start_date;
                        }

                        String day_edate                         = m.due_date.split(" ")[0];
                        String day_edate_s                     = m.due_date.split(" ")[1];
                        String day_edate_hour             = day_edate_s.split(":")[0];
                        String day_edate_minute                 = day_edate_s.split(":")[1];
                        // Same midnight rule for the end.
                        if (day_edate_s.equals("00:00:00")) {//not specific
                            m.due_date= day_edate + " 00:01:00";
                        }

                        // isOneDay: widen very short events to at least 20 minutes
                        if(day_start.equals(day_edate)){
                            int n_hour_s = Integer.valueOf(day_sdate_hour);
                            int n_hour_e = Integer.valueOf(day_edate_hour);
                            int n_minute_s = Integer.valueOf(day_sdate_minute);
                            int n_minute_e = Integer.valueOf(day_edate_minute);

                            // Only events within the same hour and at most 20 minutes long are
                            // widened.
                            if(n_hour_s == n_hour_e ){
                                if( n_minute_e - n_minute_s <=20){

                                    // For hours 1 to 23 with an end minute above 40, the start
                                    // moves 20 minutes before the end: 10:45–10:50 becomes
                                    // 10:30–10:50. Otherwise the end moves 20 minutes later:
                                    // 10:05–10:15 becomes 10:05–10:35.
                                    if(n_hour_s <= 23 && n_hour_s >= 1 && n_minute_e > (60-20)) {
                                        n_minute_e = n_minute_e - 20;
                                        m.start_date= day_start + " " + day_sdate_hour + ":" + n_minute_e + ":00";
                                    }else{
                                        n_minute_e = n_minute_e + 20;
                                        m.due_date= day_edate + " " + day_sdate_hour + ":" + n_minute_e + ":00";
                                    }
                                }
                            }
                        }

                        // Parses the possibly widened times.
                        String startTimeStr=m.start_date;
                        Date startTime = simpleDateFormat.parse(startTimeStr);

                        java.util.Calendar cal_s=java.util.Calendar.getInstance();
                        cal_s.setTime(startTime);
                        String getTime = m.due_date;
                        Date date=simpleDateFormat.parse(getTime);
                        java.util.Calendar cal_e = (java.util.Calendar) cal_s.clone();
                        cal_e.setTime(date);
                        int id = 1;

                        WeekViewEvent event = null;
                        // Same-day events use id 1; events spanning days use id 7 and the
                        // constructor with the extra flag set to true.
                        if(m.start_date.split(" ")[0].equals(m.due_date.split(" ")[0])){//oneDay
                            event = new WeekViewEvent(id, getEventTitle(cal_s), cal_s, cal_e,m);
                        }else{
                            id = 7;
                            event = new WeekViewEvent(id,getEventTitle(cal_s), null, cal_s, cal_e,true,m);
                        }

                        // Colour comes from WorkUitls for the matter and must be a string
                        // Color.parseColor accepts.
                        event.setColor(Color.parseColor(WorkUitls.getColorFromMatter(m)));
                        events.add(event);

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return events;
    }

    /**
     * isAdded guards getResources, which throws when the fragment is detached.
     */
    @Override
    public void onViewChange(boolean isMonthView) {
        if (isMonthView) {
            if(isAdded()) {
                iv_cal_open_or_retract.setBackground(getResources().getDrawable(R.drawable.calendar_retract));
            }
        } else {
            if(isAdded()) {
                iv_cal_open_or_retract.setBackground(getResources().getDrawable(R.drawable.calendar_open));
            }
        }
    }

    /**
     * java.util.Calendar months start at 0, while the CalendarView's start at 1, hence the +1.
     */
    @Override
    public void onSelectedDaeChange(java.util.Calendar time) {
        calendarView.scrollToCalendar(time.get(java.util.Calendar.YEAR), time.get(java.util.Calendar.MONTH) + 1, time.get(java.util.Calendar.DATE));
    }


    /**
     * Opens the task detail for the tapped event. A bubble count above 0 is cleared locally and
     * marks the unread total for a recount on resume.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent=new Intent(context, TaskDetailActivity.class);

        // getItem is the matter the event was built from in onMonthChange.
        if(event.getItem().bubbleText > 0){
            event.getItem().bubbleText = 0;
            if(CommonField.workAssignedFrangmetTest != null) {
                CommonField.workAssignedFrangmetTest.isNeedToAskUnreadAllCount = true;
            }
        }

        intent.putExtra("docId",event.getItem().formdocid+"");
        context.startActivity(intent);
    }

    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect, java.util.Calendar time) {
        Intent intent = new Intent(context, TagManagementActivity.class);
        intent.putExtra("is_from_todo_page", true);
        startActivity(intent);
    }

    @Override
    public void onEmptyViewLongPress(java.util.Calendar time) {
        Intent intent = new Intent(context, TagManagementActivity.class);
        intent.putExtra("is_from_todo_page", true);
        startActivity(intent);
    }

    @Override
    public void onFirstVisibleDayChanged(java.util.Calendar newFirstVisibleDay, java.util.Calendar oldFirstVisibleDay) {
    }

    public WeekView getWeekView() {
        return mWeekView;
    }

    /**
     * With 9:05 on month 3 day 7, this gives "Event of 09:05 3/7".
     */
    protected String getEventTitle(java.util.Calendar time) {
        return String.format("Event of %02d:%02d %s/%d", time.get(java.util.Calendar.HOUR_OF_DAY), time.get(java.util.Calendar.MINUTE), time.get(java.util.Calendar.MONTH)+1, time.get(java.util.Calendar.DAY_OF_MONTH));
    }

    /**
     * Day headers read as upper-case weekday plus " M/d" in the default locale, for example "MON
     * 3/7".
     */
    private void setupDateTimeInterpreter(final boolean shortDate) {
        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(java.util.Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());
                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // The short form uses only the first letter of the weekday name.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));
                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Twelve-hour labels: 0 gives "12 AM", 9 gives "9 AM", 12 gives "12 PM", 13 gives
                // "1 PM".
                return hour > 12 ? (hour - 12) + " PM" : (hour == 12 ? "12 PM" : (hour == 0 ? "12 AM" : hour + " AM"));
            }
        });
    }

    /**
     * Takes a "yyyy-MM-dd" day. If no instance is registered, the day is stored for
     * initCalendarView; otherwise the live instance scrolls there now.
     */
    public static void setFlagFromWidget(String today) {
        if(CommonField.workAssignedFrangmetTest == null){
            dayCode = today;
        }else {
            CommonField.workAssignedFrangmetTest.showSomeDay(today);
        }
    }

    /**
     * Switches the live instance to the day view and shows the day; without an instance nothing
     * happens.
     */
    public static void gotoSameDay(String today) {
        if (CommonField.workAssignedFrangmetTest != null) {
            CommonField.workAssignedFrangmetTest.setButtonsState(8);
            CommonField.workAssignedFrangmetTest.showSomeDay(today);
        }
    }

    /**
     * Splits "yyyy-MM-dd" into numbers, scrolls the calendar there and, outside calendar mode,
     * switches to it through the calendar button so the usual reload runs.
     */
    private void showSomeDay(String today) {
        String ss[] = today.split("-");
        int year = Integer.parseInt(ss[0]);
        int month = Integer.parseInt(ss[1]);
        int date = Integer.parseInt(ss[2]);

        calendarView.scrollToCalendar(year, month, date);
        // performClick goes through onClick to setIV, which loads the calendar data.
        if (featuresType != WorkUitls.FeaturesType.CALENDAR) {
            iv_calendar.performClick();
        }
    }

    /**
     * Applies the menu's unread filter and shows the list. Already in list mode it reloads from
     * page 0 after 300 ms; otherwise setIV switches and loads.
     */
    public void gotoappunread_task(){
        menuPopupWindow.changeButtons();
        if(featuresType == WorkUitls.FeaturesType.LIST){
            if(CollectUtil.isNetworkConnected(context)){
                itemsIndexMin = 0;
                isRefresh_more = false;
                webHandler.sendEmptyMessageDelayed(1, 300);
            }else{
                noNetToRefresh();
            }
        }else {
            setIV(WorkUitls.FeaturesType.LIST, iv_list);
        }
    }
    /**
     * Every message, whatever its code, calls loadData.
     */
    private Handler webHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadData();
        }
    };

    /**
     * Finds the calendar views, wires their listeners and sets up the list adapter and the one-day
     * WeekView. It then sets mTimeStr either from a pending widget day or from today.
     */
    private void initCalendarView(View view) {
        currentDayCode = AndroidMethod.getCurrentDayCode();

        fab = (DragFloatingActionButton)view.findViewById(R.id.fab);
        fab.setOnClickListener(this);

        fab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        tv_month = (TextView) view.findViewById(R.id.tv_month);
        tv_month.setOnClickListener(this);
        tv_week = (TextView) view.findViewById(R.id.tv_week);
        tv_week.setOnClickListener(this);
        tv_ri = (TextView) view.findViewById(R.id.tv_ri);
        tv_ri.setOnClickListener(this);
        tv_list = (TextView) view.findViewById(R.id.tv_list);
        tv_list.setOnClickListener(this);

        iv_calendar_refresh = (ImageView) view.findViewById(R.id.iv_calendar_refresh);
        iv_calendar_refresh.setOnClickListener(this);

        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
        ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
        ll_month = (LinearLayout) view.findViewById(R.id.ll_month);
        viewpage_month = (ViewPager) view.findViewById(R.id.viewpager_month);
        ll_scroll_date = (LinearLayout) view.findViewById(R.id.ll_scroll_date);

        tv_scroll_date = (TextView) view.findViewById(R.id.tv_scroll_date);
        tv_lunar = (TextView) view.findViewById(R.id.tv_lunar);
        ll_choose_month = (LinearLayout) view.findViewById(R.id.ll_choose_month);

        mWorkCalendar = view.findViewById(R.id.mWorkCalendar);

        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        datetime_textView = (TextView) view.findViewById(R.id.date_text);


        ll_cal_open_or_retract = (LinearLayout) view.findViewById(R.id.ll_cal_open_or_retract);
        iv_cal_open_or_retract = (ImageView) view.findViewById(R.id.iv_cal_open_or_retract);
        calendarLayout = (CalendarLayout) view.findViewById(R.id.calendarLayout);

        tv_today = (TextView) view.findViewById(R.id.tv_today);
        iv_pre = (ImageView) view.findViewById(R.id.iv_pre);
        iv_next = (ImageView) view.findViewById(R.id.iv_next);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);

        tv_today.setOnClickListener(this);
        iv_pre.setOnClickListener(this);
        iv_next.setOnClickListener(this);

        ll_cal_open_or_retract.setOnClickListener(this);

        calendarView.setWeekBar(CustomWeekBar.class);
        calendarView.setOnDateSelectedListener(this);
        calendarView.setOnYearChangeListener(this);
        calendarView.setOnViewChangeListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        mListDataAdapter = new ListDataAdapter(context, mWidtetListItems);
        mRecyclerView.setAdapter(mListDataAdapter);

        setRecyclerScrollAndClick();

        mWeekView = (WeekView) view.findViewById(R.id.mweekView);
        // One visible day makes the WeekView act as the day view.
        mWeekView.setNumberOfVisibleDays(1);
        mWeekView.setCalendar(calendarView);
        // Lets change some dimensions to best fit the view.
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        // Screens of at least 1920×1080 get 12 sp event text; smaller ones get 10 sp.
        if(CommonField.deviceHeight >= 1920 && CommonField.deviceWidth >= 1080){
            mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        }else{
            mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
        }

        // Set up a date time interpreter to interpret how the date and time will be formatted in
        // the week view.
        setupDateTimeInterpreter(false);

        mWeekView.setOnEventClickListener(this);

        mWeekView.setMonthChangeListener(this);

        // Set long press listener for events.
        mWeekView.setEventLongPressListener(this);

        mWeekView.setEmptyViewLongPressListener(this);
        mWeekView.setScrollListener(this);

        // A pending widget day overrides the start: the calendar jumps there and calendar mode is
        // stored as the latest view. The day is then consumed.
        if(dayCode != null){
            String ss[] = dayCode.split("-");
            int year = Integer.parseInt(ss[0]);
            int month = Integer.parseInt(ss[1]);
            int date = Integer.parseInt(ss[2]);
            mTimeStr	= getDuringData(year,month);
            calendarView.scrollToCalendar(year, month, date);
            featuresType = WorkUitls.FeaturesType.CALENDAR;
            order_type = myTaskPreferences.getSortType(featuresType);
            myTaskPreferences.putLastestView(featuresType);
            setImageViewbg();
            dayCode = null;
        }else{
            getCalendar();
            mTimeStr	= getDuringData(mCurrentDate.getYear(),mCurrentDate.getMonth());
        }

    }

    /**
     * Rebuilds the month codes and adapter, opens the middle page (today's month) and replaces the
     * page listener so that only one updates the title.
     */
    private void setupFragment() {
        codes = getMonths(currentDayCode);
        monthPagerAdapter = new MyMonthPagerAdapter(getChildFragmentManager(), codes,context);
        // With 251 codes the middle index is 125, leaving 125 months on each side.
        defaultMonthlyPage = codes.size() / 2;
        viewpage_month.setAdapter(monthPagerAdapter);
        viewpage_month.setCurrentItem(defaultMonthlyPage);
        // Removing the old listener first prevents duplicate title updates after each rebuild.
        if (monthPageChangeListener != null) {
            viewpage_month.removeOnPageChangeListener(monthPageChangeListener);
        }
        monthPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                String code = codes.get(i);
                datetime_textView.setText(code.substring(0,4)+"/"+code.substring(4,6));
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        };
        viewpage_month.addOnPageChangeListener(monthPageChangeListener);
    }
    private ViewPager.OnPageChangeListener monthPageChangeListener;
    /**
     * Odd count so today's month sits exactly in the middle.
     */
    private final int PREFILLED_MONTHS = 251;
    private int defaultMonthlyPage = 0;

    /**
     * Returns codes from 125 months before to 125 after the current month, each as "YYYYMM01".
     */
    private List<String> getMonths(final String currentDayCode) {
        List<String> items = new ArrayList<>(PREFILLED_MONTHS);
        // Parsed in UTC and moved to day 1, so plusMonths never has to shorten a 31st.
        DateTime dateTime = DateTimeFormat
                .forPattern("YYYYMMdd")
                .withZone(DateTimeZone.UTC).parseDateTime(currentDayCode).withDayOfMonth(1);
        for (int i = -(PREFILLED_MONTHS / 2); i <= PREFILLED_MONTHS / 2; i++) {
            items.add(dateTime.plusMonths(i).toString("YYYYMMdd"));
        }
        return items;
    }

    /**
     * Keeps the pinned date bar in step with the list: its date comes from the first visible row,
     * red for today, with the lunar date beside it.
     */
    private void setRecyclerScrollAndClick() {
        mTheDateUtils = new TheDateUtils();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                if (mLayoutManager instanceof LinearLayoutManager) {

                    LinearLayoutManager layoutManager = (LinearLayoutManager) mLayoutManager;
                    // The first visible row is either a header or a matter whose groupName gives
                    // its day.
                    int LastItemPosition = layoutManager.findFirstVisibleItemPosition();//RecyclerView的第一个view

                    if(mWidtetListItems.size()>0) {

                        // The row's day string must be "yyyy-MM-dd", because it is split into
                        // three numbers below.
                        Object itemObj = mWidtetListItems.get(LastItemPosition);
                        String itemTag;
                        if (itemObj instanceof String) {
                            itemTag = itemObj.toString();
                        } else {
                            MatterResponse.Matter m = (MatterResponse.Matter) itemObj;
                            itemTag = m.groupName;
                        }

                        String ss[] = itemTag.split("-");
                        // Today's date is drawn red; other days grey.
                        if (AndroidMethod.isToday(itemTag)) {
                            tv_scroll_date.setTextColor(Color.parseColor("#FE3528"));
                        } else {
                            tv_scroll_date.setTextColor(Color.parseColor("#3F3F3F"));
                        }
                        tv_scroll_date.setText(AndroidMethod.getDateStr3(itemTag));

                        // Shows only the second space-separated part of the lunar string.
                        String lunarDate=mTheDateUtils.getLunarStr(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]),  Integer.parseInt(ss[2]));
                        tv_lunar.setText(lunarDate.split(" ")[1]);
                    }
                }
            }
        });
    }

    /**
     * Builds a marker day with the given colour; the text argument is not applied.
     */
    private Calendar getSchemeCalendar(int year, int month, int day, int color,String text) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        return calendar;
    }

    /**
     * Loads the recommended tags. On success with items, each gets its rounded drawable and the
     * list is replaced; in every other case the old list stays. Both this strip and the other
     * screens' strips are refreshed whatever the outcome.
     */
    private void getChatgroupTag() {
        GetHotKeysRequest request = new GetHotKeysRequest();
        // Tag type "1" with isexist false.
        request.tagtypeid = "1";
        request.isexist = false;
        restService.tagsGetChatgroup(sessionId, request, new retrofit.Callback<GetHotKeysResult>() {
            @Override
            public void success(GetHotKeysResult result, Response response) {
                if (result != null) {
                    if (result.error == -9) {
                        AndroidMethod.goToLogin(context, session);
                    } else if (result.isSuccess && result.items != null && result.items.size() > 0) {
                        for (GetHotKeysResult.Tag tag : result.items) {
                            WorkUitls.setHotKeyDrawable(myfs_hotkey, tag);
                        }
                        hotkeys.clear();
                        hotkeys.addAll(result.items);
                    }
                }
                // Runs after the login branch too.
                refreshHotKeyUI();
                refreshOtherHotKeyUI();
            }

            @Override
            public void failure(RetrofitError error) {
                refreshHotKeyUI();
                refreshOtherHotKeyUI();
            }
        });
    }

    /**
     * Exceptions are ignored, so a call before initRecycleView has no effect.
     */
    public void refreshHotKeyUI() {
        try {
            if (hotkeys.size() > 0) {
                hotKeyAdapter.notifyDataSetChanged();
                recyclerView_hotkey.setVisibility(View.GONE);
            } else {
                recyclerView_hotkey.setVisibility(View.GONE);
            }
        } catch (Exception e) {}
    }

    /**
     * Copies this list into the label and matter screens and redraws them; the tag objects
     * themselves are shared.
     */
    private void refreshOtherHotKeyUI() {
        try {
            if (CommonField.matterLabelFragment != null) {
                // Each screen is handled in its own try, so a failure in one does not skip the
                // other.
                CommonField.matterLabelFragment.hotkeys.clear();
                CommonField.matterLabelFragment.hotkeys.addAll(hotkeys);
                CommonField.matterLabelFragment.refreshHotKeyUI();
            }
        } catch (Exception e) {}
        try {
            if (CommonField.matterFragmentL != null) {
                CommonField.matterFragmentL.hotkeys.clear();
                CommonField.matterFragmentL.hotkeys.addAll(hotkeys);
                CommonField.matterFragmentL.refreshHotKeyUI();
            }
        } catch (Exception e) {}
    }

    /**
     * Adds a recommended tag as a personal tag without a network check. On success it drops the
     * tag from the strip, passes the new tag to the matter screen and refreshes the label screen's
     * matters.
     */
    public void addPersonTag(final GetHotKeysResult.Tag tag) {
        waitDialog.startProgressDialog(null);
        TagAddPersonalRequest request = new TagAddPersonalRequest();
        request.item = new AddPersonalTag();
        request.item.setKeywordcaption(tag.keywordcaption);
        request.item.setWfcolor(tag.wfcolor);
        request.item.setGroupid(tag.groupid);
        request.item.setTagtypeid("1");
        restService.addPersonalTags(sessionId, request, new retrofit.Callback<TagAddPersonalResult>() {
            @Override
            public void success(TagAddPersonalResult result, Response response) {
                waitDialog.stopProgressDialog();
                // The tag is located with indexOf, so the removal follows the tag's equals.
                if (result != null && result.isSuccess()) {
                    int indexOf = hotkeys.indexOf(tag);
                    if (indexOf != -1) {
                        hotkeys.remove(tag);
                        hotKeyAdapter.notifyItemRemoved(indexOf);
                    }
                    // Only the matter screen receives the created tag.
                    if (CommonField.matterFragmentL != null) {
                        CommonField.matterFragmentL.addPersonalTagsSuccess(result.getItem());
                    }
                    refreshHotKeyUI();
                    refreshOtherHotKeyUI();
                    if (CommonField.matterLabelFragment != null) {
                        CommonField.matterLabelFragment.refreshMatter();
                    }
                } else {
                    Toast.makeText(context, str_ask_failure + (result != null ? "\n" + result.getMessage() : ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Dismisses a recommended tag. Offline it returns before showing the wait dialog; on success
     * the tag leaves the strip here and on the other screens.
     */
    public void refuseTag(final GetHotKeysResult.Tag tag) {
        if (!CollectUtil.isNetworkConnected(context)) {
            Toast.makeText(context, str_bad_net, Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog.startProgressDialog(null);
        TagRefuse.TagRefuseRequest request = new TagRefuse.TagRefuseRequest();
        request.type = "delete";
        // keywordtagid is text and must parse as an int.
        request.keywordtagid = Integer.parseInt(tag.keywordtagid);
        restService.refuseTag(sessionId, request, new retrofit.Callback<TagRefuse.TagResponse>() {
            @Override
            public void success(TagRefuse.TagResponse response, Response response2) {
                waitDialog.stopProgressDialog();
                if (response != null && response.isSuccess) {
                    int indexOf = hotkeys.indexOf(tag);
                    if (indexOf != -1) {
                        hotkeys.remove(tag);
                        hotKeyAdapter.notifyItemRemoved(indexOf);
                    }
                    refreshHotKeyUI();
                    refreshOtherHotKeyUI();
                } else {
                    Toast.makeText(context, str_ask_failure + (response != null ? "\n" + response.message : ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                waitDialog.stopProgressDialog();
                Toast.makeText(context, str_ask_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Rebinds all rows so they pick up the grid width stored for the new orientation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        adapter.notifyDataSetChanged();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Pushes a matter change to other open screens by tagId. The two label screens are chosen by
     * the host activity's type, and the chat and notification screens are updated whenever they
     * exist.
     */
    private void updateOtherAllMatters(MatterResponse.Matter matter, MatterUtils.OperateTypeMatter operateType) {
        // Inside the chat activity, the label activity's inner list is updated.
        if (context instanceof ChatNewActivity && MatterLabelActivity.matterLabelActivity != null
                && MatterLabelActivity.matterLabelActivity.matterFragmentInner != null) {
            MatterLabelActivity.matterLabelActivity.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
        }
        if (context instanceof MatterLabelActivity && CommonField.matterFragmentL != null
                && CommonField.matterFragmentL.matterFragmentInner != null) {
            CommonField.matterFragmentL.matterFragmentInner.updateAllMatters(matter.tagId, matter, operateType);
        }
        // These two receive every change, whatever the host.
        if (CommonField.chatFragment != null) {
            CommonField.chatFragment.updateAllMatters(matter.tagId, matter, operateType);
        }
        if (CommonField.notificationFragment != null) {
            CommonField.notificationFragment.updateAllMatters(matter.tagId, matter, operateType);
        }
    }

    /**
     * Finds the matter in the normal or archive list of the given tag and sets the current user's
     * completed state. A null member adds a new entry for the user; otherwise the member object is
     * updated. The row is then redrawn with a partial payload. Errors such as a bad tag position
     * are ignored.
     */
    private void updateUsers(MatterResponse.Matter matter, Member member, boolean isLoadNormal, int tagPosition, int completed) {
        try {
            MatterTagResponse.MatterTag item = items.get(tagPosition);
            int index = isLoadNormal ? item.matters_normal.indexOf(matter) : item.matters_archive.indexOf(matter);
            if (index != -1) {
                // The new member carries the user's id, head icon and the given state.
                if (member == null) {
                    Member me = new Member();
                    me.id_user = idUser;
                    me.icon = headIcon;
                    me.completed = completed;
                    if (matter.members == null) {
                        matter.members = new ArrayList<>();
                    }
                    matter.members.add(me);
                } else {
                    member.completed = completed;
                }
                // The MyTempBean payload names the list and index, so the adapter can rebind one
                // matter instead of the whole tag.
                adapter.notifyItemChanged(tagPosition, new MatterTagAdapter.MyTempBean(isLoadNormal, index));
            }
        } catch (Exception e) {}
    }

    /**
     * Redraws a matter only when its tag row is on screen; otherwise nothing is updated.
     */
    private void updateMatterUI(int position, MatterTagResponse.MatterTag tag, MatterResponse.Matter matter) {
        View view = listView.getLayoutManager().findViewByPosition(position);
        if (view != null) {
            RecyclerView.ViewHolder holder = listView.getChildViewHolder(view);
            if (holder != null) {
                MatterTagAdapterL.MatterViewHolder matterViewHolder = (MatterTagAdapterL.MatterViewHolder) holder;
                judgeMatter(tag.matters_normal, matterViewHolder.adapter, matter);
            }
        }
    }

    /**
     * Matches by equals and refreshes only that item; an unknown matter or null argument does
     * nothing.
     */
    private void judgeMatter(ArrayList<MatterResponse.Matter> matters, RecyclerView.Adapter matterAdapter,
            MatterResponse.Matter matter) {
        if (matters != null && matterAdapter != null) {
            int index = matters.indexOf(matter);
            if (index != -1) {
                matterAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Uses the shared options: disk cache only, RGB_565 decoding.
     */
    public void loadImage(String url, ImageView imageView) {
        imageLoader.displayImage(url, imageView, options, null, null);
    }

}
