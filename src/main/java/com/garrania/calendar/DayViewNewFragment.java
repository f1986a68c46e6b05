/*
 * Shows a month calendar grid above a WebView and reloads the WebView with the schedule page for
 * the day the user taps or the month the user flings to. The constructor takes the mode string,
 * base URL and project id, and works out today's year, month, week row and week count through
 * SpecialCalendar. init, run from onStart after a fresh view, builds a seven-column GridView fed
 * by DateAdapter inside a ViewFlipper. Flings and the four arrow views go through
 * refreshWeekDayOnFling, which steps currentYear and currentMonth, rebuilds the grid and animates
 * the swap. Links clicked in the page are parsed by getBarInfoFromUrl, whose action entry picks
 * which activity to start, and several views sit in static fields so the static JSChange helper
 * can drive them until onDestroyView clears them.
 */
package com.garrania.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.garrania.CartListWebActivity;
import com.garrania.ImagePagerActivity;
import com.garrania.R;
import com.garrania.base.BarInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.WaitDialog;
import com.garrania.ui.adapter.MsgAdapter;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings({"rawtypes", "UnusedDeclaration"})
public class DayViewNewFragment extends Fragment implements OnGestureListener, OnClickListener
{
    // Direction of a swipe: left moves to the next month and right to the previous one, matching
    // the drag direction in onFling and the arrow buttons.
    public enum FlingType
    {
        left, right
    }

    private WaitDialog waitDialog;
    // Static so JSChange, a static nested class, can reach it without a fragment instance; it is
    // set in init and cleared in onDestroyView, so it is null whenever no view exists.
    private static ViewFlipper flipper1;

    private GridView gridView = null;
    private DateAdapter dateAdapter;// 日期adapter
    private ListView lv_listTask;// 任务list
    private MsgAdapter adapter;
    private GestureDetector gestureDetector = null;
    private static int jumpMonth;
    private static int jumpWeek;
    private static int jumpYear;
    // Today's date parts, parsed in the constructor; they fill the first headings and are not
    // assigned again.
    private int year_c = 0;
    private int month_c = 0;
    private int day_c = 0;
    // Row of today within its month, counted from 1, computed in the constructor.
    private int week_c = 0;
    private int week_num = 0;
    private String currentDate = "";
    // daysOfMonth:当月的天数；dayOfWeek当月第一天所在的星期；weeksOfMonth:当月的星期
    // ,sc:日历类
    private int daysOfMonth = 0;
    private int dayOfWeek = 0;
    private int weeksOfMonth = 0;
    private SpecialCalendar sc = null;
    private boolean isLeapyear = false;
    // Grid cell index of the selected day; a fling keeps the same index in the new month's grid
    // rather than the same date.
    private int selectPostion = 0;
    // Day-of-month text for each grid cell, taken from the current DateAdapter and indexed by grid
    // position; init replaces this seven-slot array with the adapter's.
    private String[] dayNumbers = new String[7];
    private static String TAG = "ZzL";

    private int flingFlag = -1;
    // currentNum is the number of week rows in currentMonth and currentWeek the row in use;
    // getCurrent adjusts these two together with currentMonth and currentYear.
    private int currentNum;
    private int currentWeek;
    private int currentMonth;
    private int currentYear;
    private int currentDay;
    private static WebView webView_changci;
    private View fragmentView;
    private String changci;
    private String urldn;
    private String project_id;
    // Replaced on every link click by getBarInfoFromUrl and read right after in
    // shouldOverrideUrlLoading.
    private BarInfo barInfo;
    private FragmentActivity activity;
    // 1 while the view is freshly inflated, 0 after onPause; onStart runs init only at 1, so
    // coming back from the background does not add a second grid to flipper1 or attach the
    // listeners again.
    private int onCreateFlag = 1;
    private Intent intent;
    private Button leftBtn, rightBtn;
    private static Button btn_kuodaorsuoxiao;
    private static RelativeLayout title_layout;
    private TextView tv_premonth, tv_nextmonth, dayMessage, tv_date, tvDate, tv_pianchang;
    private static TextView tv_zhankairili;
    private static LinearLayout ll_week;
    private static View line2_view;
    // True means the calendar is treated as collapsed, so the next tap on the toggle expands it.
    private boolean flag = true;
    private ProgressBar circleProgressBar;
    // Last tapped date as year-MM-dd text, the form appended to the page URL.
    private String realDay;
    private String oldDocID;
    private boolean isStart;


    public DayViewNewFragment() {
    }

    // changci selects the page mode: "changci" loads urldn with a date appended, anything else
    // builds a project page URL from project_id. The arguments live only in fields, so a fragment
    // the system recreates through the no-argument constructor gets none of them and sc stays
    // null.
    @SuppressLint("ValidFragment")
    public DayViewNewFragment(String changci, String urldn, String project_id) {
        this.changci = changci;
        this.urldn = urldn;
        this.project_id = project_id;

        Date date = new Date();
        // Unpadded pattern, so the split below yields plain numbers such as "3" and "7" for month
        // and day.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
        currentDate = sdf.format(date); // 当期日期
        year_c = Integer.parseInt(currentDate.split("-")[0]);
        month_c = Integer.parseInt(currentDate.split("-")[1]);
        day_c = Integer.parseInt(currentDate.split("-")[2]);
        currentYear = year_c;
        currentMonth = month_c;
        currentDay = day_c;
        sc = new SpecialCalendar();
        getCalendar(year_c, month_c);

        // Example: a 31-day month whose first weekday value is 3 has 3 leading cells and 34 cells
        // in all, which rounds up to 5 week rows.
        week_num = getWeeksOfMonth();
        currentNum = week_num;
        // Finds today's row. With a first weekday value of 3 the first row holds days 1 to 4; day
        // 10 leaves 6 days past that, not a multiple of 7, so 6/7+2 gives row 2, and day 11 leaves
        // exactly 7, so 7/7+1 also gives row 2. A value of 7 means no leading cells, so day 10
        // gives 10/7+1 = 2.
        if (this.dayOfWeek == 7) {
            week_c = day_c / 7 + 1;
        } else if (day_c <= 7 - this.dayOfWeek) {
            week_c = 1;
        } else if ((day_c - (7 - this.dayOfWeek)) % 7 == 0) {
            week_c = (day_c - (7 - this.dayOfWeek)) / 7 + 1;
        } else {
            week_c = (day_c - (7 - this.dayOfWeek)) / 7 + 2;
        }
        currentWeek = week_c;

        // Applies getCurrent's month-rolling rules to today's row before init builds the first
        // grid.
        getCurrent();

    }

    // Same count as the no-argument getWeeksOfMonth but for any year and month, and it also
    // overwrites the weeksOfMonth field. Leading cells equal the first weekday value except 7,
    // which counts as none, and the total is rounded up to whole weeks: 30 days starting at value
    // 6 gives 36 cells, five full weeks plus one, so 6 rows.
    public int getWeeksOfMonth(int y, int m) {
        int preMonthRelax = 0;
        int dayFirst = getWhichDayOfWeek(y, m);
        int day = 0;
        day = sc.getDaysOfMonth(sc.isLeapYear(y), m);

        if (dayFirst == 7) {
            preMonthRelax = 0;
        } else {
            preMonthRelax = dayFirst;
        }

        if (((day + preMonthRelax) % 7) == 0) {
            weeksOfMonth = (day + preMonthRelax) / 7;
        } else {
            weeksOfMonth = ((day + preMonthRelax) / 7) + 1;
        }
        return weeksOfMonth;
    }

    // 某月最后一天为星期几
    public int getLastDayOfWeek(int y, int m) {
        int lastDay = sc.getDaysOfMonth(sc.isLeapYear(y), m);
        return sc.getWeekDayOfLastMonth(y, m, lastDay);
    }


    // Fills the three month fields that the no-argument getWeeksOfMonth reads, so it must run
    // before that call, as the constructor does.
    public void getCalendar(int year, int month) {
        isLeapyear = sc.isLeapYear(year); // 是否为闰年
        daysOfMonth = sc.getDaysOfMonth(isLeapyear, month); // 某月的总天数
        dayOfWeek = sc.getWeekdayOfMonth(year, month); // 某月第一天为星期几

    }

    // Rows needed for the month last loaded by getCalendar; a first weekday value of 7 adds no
    // leading cells, any other value adds that many.
    public int getWeeksOfMonth() {

        int preMonthRelax = 0;

        if (this.dayOfWeek == 7) {
            preMonthRelax = 0;
        } else {
            preMonthRelax = this.dayOfWeek;
        }

        if (((this.daysOfMonth + preMonthRelax) % 7) == 0) {
            weeksOfMonth = (this.daysOfMonth + preMonthRelax) / 7;
        } else {
            weeksOfMonth = ((this.daysOfMonth + preMonthRelax) / 7) + 1;
        }

        return weeksOfMonth;
    }

    public int getWhichDayOfWeek(int y, int m) {
        return sc.getWeekdayOfMonth(y, m);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_day_view, container, false);
        // Set here rather than in onStart because only a newly inflated view needs init.
        onCreateFlag = 1;
        return v;
    }

    @Override
    public void onDestroyView() {
        // These statics point into this fragment's view tree; clearing them keeps them from
        // outliving it, and any later JSChange call then meets null references.
        webView_changci = null;
        flipper1 = null;
        btn_kuodaorsuoxiao = null;
        title_layout = null;
        tv_zhankairili = null;
        ll_week = null;
        line2_view = null;
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // getView is non-null here because onCreateView returned a view; init reads fragmentView
        // and activity, so both must be set first.
        fragmentView = getView();
        activity = getActivity();

        if (onCreateFlag == 1) {
            init();
        }

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Marks the view as already built so the next onStart skips init.
        onCreateFlag = 0;
        super.onPause();
    }

    // Wires the inflated view: finds the widgets, shows the WebView and hides the list, builds the
    // first month grid, attaches the arrow and toggle listeners, then loads today's page.
    private void init() {
        title_layout = (RelativeLayout) fragmentView.findViewById(R.id.title_layout);
        line2_view = fragmentView.findViewById(R.id.line2_view);
        ll_week = (LinearLayout) fragmentView.findViewById(R.id.ll_week);
        tv_pianchang = (TextView) fragmentView.findViewById(R.id.tv_pianchang);   //第X行场次
        tv_date = (TextView) fragmentView.findViewById(R.id.tv_date);   //列表显示当天日期
        btn_kuodaorsuoxiao = (Button) fragmentView.findViewById(R.id.btn_kuodaorsuoxiao);
        leftBtn = (Button) fragmentView.findViewById(R.id.left_btn);
        rightBtn = (Button) fragmentView.findViewById(R.id.right_btn);
        tv_premonth = (TextView) fragmentView.findViewById(R.id.tv_premonth);
        tv_nextmonth = (TextView) fragmentView.findViewById(R.id.tv_nextmonth);
        lv_listTask = (ListView) fragmentView.findViewById(R.id.lv_listTask);
        webView_changci = (WebView) fragmentView.findViewById(R.id.webView_changci);
        dayMessage = (TextView) fragmentView.findViewById(R.id.day_message);
        flipper1 = (ViewFlipper) fragmentView.findViewById(R.id.flipper1);
        tv_zhankairili = (TextView) fragmentView.findViewById(R.id.tv_zhankairili);
        // tvDate and tv_date look up the same id, so they are one view; it is made invisible below
        // yet still receives the date text.
        tvDate = (TextView) fragmentView.findViewById(R.id.tv_date);

        String strM = String.valueOf(month_c);
        String strD = String.valueOf(day_c);

        // The pianchang line shows only in "changci" mode; INVISIBLE keeps its space in the
        // layout.
        if ("changci".equals(changci)) {
            tv_pianchang.setVisibility(View.VISIBLE);
        } else {
            tv_pianchang.setVisibility(View.INVISIBLE);
        }

        btn_kuodaorsuoxiao.setVisibility(View.VISIBLE);
        tv_zhankairili.setVisibility(View.VISIBLE);
        webView_changci.setVisibility(View.VISIBLE);
        lv_listTask.setVisibility(View.INVISIBLE);
        tv_date.setVisibility(View.INVISIBLE);
        // Settings and JavaScript bridges are applied before any loadUrl call further down.
        setWebView();

        Common_field.currentDate = Common_method.formatDateTimeStr(year_c + "-" + strM + "-" + strD, Common_field.DateTimeType.shortTime);
        dayMessage.setText(year_c + activity.getString(R.string.nian) + month_c + activity.getString(R.string.yue));
        tvDate.setText(year_c + activity.getString(R.string.nian) + month_c + activity.getString(R.string.yue) + day_c + activity.getString(R.string.ri));
        tv_pianchang.setText(year_c + "-" + month_c + "-" + day_c + activity.getString(R.string.Screenings));

        // Delivers flings to this fragment's onFling; the grid's touch listener feeds it the
        // events.
        gestureDetector = new GestureDetector(this);

        // Built with selectPostion as it stands, 0 on the first run; the real selection is read
        // back from the adapter afterwards.
        dateAdapter = new DateAdapter(activity, this.getResources(), currentYear, currentMonth, currentWeek,
                currentNum, selectPostion, currentWeek == 1);
        addGridView();

        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);
        // Today's cell index, used to highlight that cell in both the adapter and the grid.
        selectPostion = dateAdapter.getTodayMonthPosition();

        dateAdapter.setSeclection(selectPostion);
        gridView.setSelection(selectPostion);
        // First child of the flipper; refreshWeekDayOnFling relies on the old grid sitting at
        // index 0 when it adds the new one at index 1.
        flipper1.addView(gridView, 0);
        lv_listTask.setItemsCanFocus(false);
        lv_listTask.setFocusable(false);
        lv_listTask.setFocusableInTouchMode(false);
        lv_listTask.setAdapter(adapter);


        // The button and its caption both toggle the calendar.
        btn_kuodaorsuoxiao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                coloseOrOpenCalendar();
            }
        });
        tv_zhankairili.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                coloseOrOpenCalendar();
            }
        });

        // The left arrow and the previous-month caption send right, which moves back a month; the
        // right-hand pair below moves forward.
        leftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeekDayOnFling(FlingType.right);
            }
        });
        tv_premonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeekDayOnFling(FlingType.right);
            }
        });

        tv_nextmonth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeekDayOnFling(FlingType.left);
            }
        });
        rightBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeekDayOnFling(FlingType.left);
            }
        });
        Date date = new Date();
        // Zero-padded pattern, unlike the constructor's, because this text goes into the page URL.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String str = sdf.format(date);

        // In "changci" mode the first load uses urldn unchanged and the heading text is cleared;
        // otherwise the project page for today is loaded. Day taps later append a date to urldn.
        if ("changci".equals(changci)) { //如果是场次
            tv_pianchang.setText("");
            webView_changci.loadUrl(urldn);
            webView_changci.setWebViewClient(new webViewClient());
            webView_changci.clearCache(true);  //清除缓存
        } else {
            webView_changci.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/moviehelper/mobile/Dn/dnlist/proid/" + project_id + "/date/" + str);
            webView_changci.setWebViewClient(new webViewClient());
            webView_changci.clearCache(true);  //清除缓存
        }

    }


    // Toggles the calendar block (title, weekday row, divider, flipper) between VISIBLE and GONE,
    // where GONE frees the space for the WebView; the button image and caption switch with it, and
    // flag records which way the next tap goes.
    private void coloseOrOpenCalendar() {
        if (flag == true) {
            title_layout.setVisibility(View.VISIBLE);
            ll_week.setVisibility(View.VISIBLE);
            line2_view.setVisibility(View.VISIBLE);
            flipper1.setVisibility(View.VISIBLE);
            btn_kuodaorsuoxiao.setBackgroundResource(R.drawable.enlarge);
            tv_zhankairili.setText(R.string.Pack_up_calendar);
            flag = false;
        } else {
            flag = true;
            title_layout.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            line2_view.setVisibility(View.GONE);
            flipper1.setVisibility(View.GONE);
            btn_kuodaorsuoxiao.setBackgroundResource(R.drawable.deflate);
            tv_zhankairili.setText(R.string.Expand_calendar);
        }
    }


    // Works only on webView_changci, so init must have found that view first.
    private void setWebView() {
        WebSettings webSettings = webView_changci.getSettings();

        webSettings.setJavaScriptEnabled(true); // 支持JavaScript
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);// 设置显示缩放按钮
        // No cache here, together with clearCache after each load, means every date change fetches
        // the page again.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//缓存机制

        webSettings.setBuiltInZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS); // 自动适应屏幕
        webSettings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // 解决中文乱码问题
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setSupportZoom(true); // 支持缩放
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); // 支持通过JS打开新窗口
        webSettings.setAllowFileAccess(true); // 设置可以访问文件
        //第一个参数指向一个类的实例，这个类提供接口给网页JS调用
        webView_changci.addJavascriptInterface(new ShowImageJavaScriptInterface(), "showImage");
        webView_changci.addJavascriptInterface(new ShowImageJavaScriptInterface(), "handleclock");

    }

    // Methods the page's JavaScript can call. Android runs them on a WebView background thread,
    // not the main thread; both start screens through the fragment or its activity field, so the
    // fragment must still be attached.
    public class ShowImageJavaScriptInterface {

        /**
         * 处理图片
         *
         * @param collectid  拼图文档docID
         * @param startimgid 第一张图片的ID
         */
        @JavascriptInterface
        public void gotoaPictureManager(String collectid, String startimgid) {

            // Opens the image pager at the given image; the extras carry the collection id, the
            // start image id as index, and a caller name.
            Intent gotoPictureManager = new Intent(activity, ImagePagerActivity.class);
            gotoPictureManager.putExtra("collectid", collectid);
            gotoPictureManager.putExtra("index", startimgid);
            gotoPictureManager.putExtra("activityName", "CalendarNewActivity");
            startActivity(gotoPictureManager);
        }

        /**
         * 处理系统信息
         *
         * @param docid 系统信息文档docID
         */
        @JavascriptInterface
        public void gotoappusermsg(String docid) {
            // Hands the document id to AndroidMethod.clickSystemNews together with the fragment's
            // activity.
            AndroidMethod.clickSystemNews(activity, docid);
        }

    }

    // Static helper that drives the page and calendar through the static view fields; it works
    // only between init and onDestroyView, while those fields are set.
    public static class JSChange extends Object {
        public void doShowList(String data) {
            try {
                // data is pasted into the script unquoted, so it must already be a valid
                // JavaScript expression such as a JSON literal; any exception, including one from
                // a null WebView, is caught and ignored.
                String urlStr = "javascript:showlist(" + data + ")";
                webView_changci.loadUrl(urlStr);
            } catch (Exception e) {
            }
        }

        public void doShowElem(String data) {
            if (data != null) {

                try {
                    // 转义后作为JS字符串字面量传入
                    String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
                    String urlStr = "javascript:showelem('" + escaped + "')";
                    webView_changci.loadUrl(urlStr);
                } catch (Exception e) {
                }
            }
        }

        /**
         * Collapses the same views as coloseOrOpenCalendar; it has no try block, so every static
         * view must be set when it is called.
         */
        public void coloseCalendar() {
            title_layout.setVisibility(View.GONE);
            ll_week.setVisibility(View.GONE);
            line2_view.setVisibility(View.GONE);
            flipper1.setVisibility(View.GONE);
            btn_kuodaorsuoxiao.setBackgroundResource(R.drawable.deflate);
            tv_zhankairili.setText(R.string.Expand_calendar);
        }


    }

    // 增加gridview跳转
    private void addGridView() {
        // Builds a fresh grid on each call; callers set its adapter and place it in flipper1.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        gridView = new GridView(activity);
        gridView.setNumColumns(7);

        gridView.setGravity(Gravity.CENTER_VERTICAL);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(0);
        gridView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {

                // The detector's return value decides whether the touch is consumed here or still
                // reaches the grid's item click handling.
                return gestureDetector.onTouchEvent(ev); // 让GestureDetector响应触碰事件
            }
        });
        // Works out the full date of the tapped cell, updates the three headings and reloads the
        // page for that date.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String scheduleDay = dayNumbers[position]; // 这一天的阳历

                Log.i(TAG, "day:" + scheduleDay);

                selectPostion = position;
                dateAdapter.setSeclection(position);
                dateAdapter.notifyDataSetChanged();
                // Integer.valueOf throws if the cell text is not a number, so every cell must hold
                // digits.
                int day = Integer.valueOf(scheduleDay); // 取出日期
                // The shown month, from the cell of day 1; the lines below step it for leading and trailing cells.
                int month = dateAdapter.getCurrentMonth(dateAdapter.getFirst_last_dayOfMoth()[0]);
                int year = dateAdapter.getCurrentYear(dateAdapter.getFirst_last_dayOfMoth()[0]);

                // Cells past the month's last day belong to the next month and cells before day 1
                // to the previous one. Example: with day 1 at index 3 and the last day at 33,
                // tapping 35 while December is shown gives month 13, which wraps to 1 of the next
                // year; tapping 1 while January is shown gives 0, which wraps to 12 of the year
                // before.
                if (position > dateAdapter.getFirst_last_dayOfMoth()[1]) {
                    month = month + 1;
                }
                if (month > 12) {
                    month = 1;
                    year = year + 1;
                }


                if (position < dateAdapter.getFirst_last_dayOfMoth()[0]) {
                    month = month - 1;
                }

                if (month < 1) {
                    month = 12;
                    year = year - 1;
                }

                tvDate.setText(year + activity.getString(R.string.nian) + month + activity.getString(R.string.yue) + dayNumbers[position] + activity.getString(R.string.ri));
                tv_pianchang.setText(year + "-" + month + "-" + dayNumbers[position] + activity.getString(R.string.Screenings));
                dayMessage.setText(year + activity.getString(R.string.nian) + month + activity.getString(R.string.yue));

                String monthPT="";
                // Pads month and day to two digits so realDay reads like year-03-07 in the page
                // URL.
                if(month<10){
                    monthPT = "0"+month;
                }else{
                    monthPT = ""+month;
                }

                String dayPT = "";
                if(Integer.parseInt(dayNumbers[position])<10){
                    dayPT = "0"+dayNumbers[position];

                }else{
                    dayPT = dayNumbers[position];
                }

                realDay = year + "-" + monthPT + "-" + dayPT;//真正点击的日期


                // In "changci" mode the date is appended directly to urldn; otherwise it goes into
                // the project page path.
                if ("changci".equals(changci)) {//如果是场次
                    webView_changci.loadUrl(urldn + realDay);
                    webView_changci.setWebViewClient(new webViewClient());
                    webView_changci.clearCache(true);  //清除缓存o
                } else {
                    webView_changci.loadUrl(CommonField.hostRoot + "/statichtml/bjmovie01/moviehelper/mobile/Dn/dnlist/proid/" + project_id + "/date/" + realDay);
                    webView_changci.setWebViewClient(new webViewClient());
                    webView_changci.clearCache(true);  //清除缓存
                }
            }
        });

        gridView.setLayoutParams(lp);
    }

    // Routes link clicks inside the page: URLs carrying a known action open native screens, others
    // are loaded back into webView_changci.
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // The WebView is disabled before the click is dispatched, so further taps on it are
            // blocked.
            view.setEnabled(false);

            // Refills barInfo from this URL; the branches below read its action entry.
            getBarInfoFromUrl(url, true);
            // An action value other than the three below falls through to the default result
            // without opening a native screen.
            if (barInfo.hmAction.get("action") != null) {
                if (barInfo.hmAction.get("action").equals("collect")) {
                    AndroidMethod.goToCollect(activity, view, barInfo.hmAction, "DayViewNewFragment");
                    return (true);
                } else if (barInfo.hmAction.get("action").equals("chatgroup")) {
                    AndroidMethod.goToActiveAlbum(activity, barInfo.hmAction);
                    return (true);
                } else if (barInfo.hmAction.get("action").equals("newView")) {
                    Intent intent = new Intent(activity, CartListWebActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    return (true);
                }
            } else {
                // With no action, the URL is loaded into the same WebView and the default result
                // is still returned below.
                handleUrl(webView_changci, url);
            }


            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    // The parameter shadows the static field; whatever view is passed gets the load.
    public void handleUrl(WebView webView_changci, String url) {
        webView_changci.loadUrl(url);

    }

    // Parses a page URL into a fresh barInfo: a store home path gives type "home", and a URL
    // containing the beginappi& marker yields its key=value pairs and a type.
    private void getBarInfoFromUrl(String url, Boolean initView) {
        try {
            // Decoding first turns percent-encoded separators into real & and = before the split;
            // if decoding fails the raw URL is kept.
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        barInfo = new BarInfo();
        if (url.matches(".*/estores/mall/?(/index\\.html)?(\\?.*)?(#.*)?$")) {
            barInfo.type = "home";
        } else if (url.contains("beginappi&")) {
            String beginstr = "beginappi&";
            String endstr = "&endappi";

            // Takes the text between the two markers; the end marker must follow the start marker,
            // otherwise substring throws. Example: ...beginappi&action=collect&ico=a-b&endappi
            // gives action=collect&ico=a-b.
            String actionString = url.substring(url.indexOf(beginstr) + beginstr.length(), url.indexOf(endstr));

            ArrayList<String> actionArrayList = new ArrayList<String>();

            // Pairs are split on &; a single pair is kept whole.
            if (actionString.contains("&")) {
                String[] actionStrings = actionString.split("&");
                for (String temp : actionStrings) {
                    actionArrayList.add(temp);
                }
            } else {
                actionArrayList.add(actionString);
            }

            for (String action : actionArrayList) {
                // Only the text before the first = and between the first and second = is used;
                // items without = are skipped.
                String[] actinsyntax = action.split("=");
                if (actinsyntax.length < 2) {
                    continue;
                }
                // ico values list icon names separated by -, so a-b adds two entries to alIco;
                // every other key goes into hmAction.
                if (actinsyntax[0].equals("ico")) {
                    String str_icos = actinsyntax[1];

                    if (str_icos != null && str_icos.trim().length() > 0) {
                        if (str_icos.contains("-")) {
                            for (String item : str_icos.split("-")) {
                                barInfo.alIco.add(item);
                            }
                        } else {
                            barInfo.alIco.add(str_icos);
                        }
                    }
                }
                else {
                    barInfo.hmAction.put(actinsyntax[0], actinsyntax[1]);
                }
            }
            // A navbar entry sets the type; without it the type becomes "channel".
            if (barInfo.hmAction.get("navbar") != null) {
                barInfo.type = barInfo.hmAction.get("navbar");
            } else {
                barInfo.type = "channel";
            }
        }
    }

    // Forwards to the same detector the grid's touch listener uses; init must have built it first.
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event);
    }

    public boolean onDown(MotionEvent e) {
        return false;
    }

    // Only horizontal distance counts, with a threshold of 80 pixels: starting at x 300 and ending
    // at 200 is 100, a left swipe to the next month, and the reverse drag goes back. Velocity and
    // vertical movement are ignored.
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (e1.getX() - e2.getX() > 80) { // 像左滑动
            FlingType fling = FlingType.left;
            refreshWeekDayOnFling(fling);
            return true;
        } else if (e1.getX() - e2.getX() < -80) { // 向右滑动
            refreshWeekDayOnFling(FlingType.right);
            return true;
        }
        return false;
    }

    public void onLongPress(MotionEvent e) {
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {
    }

    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    private void initList(ListView lvTask, String strTaskType) {

        // Builds a MsgAdapter over Common_field.listTaskResult and sets it on the given list,
        // replacing the adapter field.
        adapter = new MsgAdapter(activity, Common_field.listTaskResult, strTaskType);
        lvTask.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    // Moves the calendar one month forward (left) or back (right): builds a new grid and adapter
    // for that month, updates the headings from the same selected cell index, reloads the page in
    // "changci" mode, and animates the swap.
    public void refreshWeekDayOnFling(FlingType fling) {

        addGridView();
        if (fling == FlingType.left) {
            // The month wraps from 12 to 1 with the year going up, and from 1 back to 12 with the
            // year going down.
            currentMonth++;
            if (currentMonth > 12) {
                currentYear++;
                currentMonth = 1;
            }
        }
        if (fling == FlingType.right) {
            currentMonth--;
            if (currentMonth <= 0) {
                currentYear--;
                currentMonth = 12;
            }
        }
        // Applies the week-row rules before the new adapter reads currentWeek and currentNum.
        getCurrent();
        dateAdapter = new DateAdapter(activity, this.getResources(), currentYear, currentMonth, currentWeek,
                currentNum, selectPostion, currentWeek == 1);

        dayNumbers = dateAdapter.getDayNumbers();
        gridView.setAdapter(dateAdapter);

        // Uses the adapter's year and month for the selected cell, so a cell from a neighbouring
        // month shows that month.
        tvDate.setText(dateAdapter.getCurrentYear(selectPostion) + "年" + dateAdapter.getCurrentMonth(selectPostion) + "月" + dayNumbers[selectPostion] + "日"
        );
        tv_pianchang.setText(dateAdapter.getCurrentYear(selectPostion) + "-" + dateAdapter.getCurrentMonth(selectPostion) + "-" + dayNumbers[selectPostion]
                + activity.getString(R.string.Screenings));
        dayMessage.setText(dateAdapter.getCurrentYear(selectPostion) + "年" + dateAdapter.getCurrentMonth(selectPostion) + "月"
        );

        //修改二位数的月
        String monthPT="";
        // Same two-digit padding as the tap handler; month 3 becomes "03" and day "7" becomes
        // "07".
        if(dateAdapter.getCurrentMonth(selectPostion)<10){
            monthPT = "0"+dateAdapter.getCurrentMonth(selectPostion);
        }else{
            monthPT = ""+dateAdapter.getCurrentMonth(selectPostion);
        }

        //修改二位数的日期
        String dayPT = "";
        if(Integer.parseInt(dayNumbers[selectPostion])<10){
            dayPT = "0"+dayNumbers[selectPostion];

        }else{
            dayPT = dayNumbers[selectPostion];
        }
        String realDay =dateAdapter.getCurrentYear(selectPostion)+"-"+monthPT+"-"+dayPT;

        //加载场次日历
        if ("changci".equals(changci)) {//如果是场次
           webView_changci.loadUrl(urldn + realDay);
            webView_changci.setWebViewClient(new webViewClient());
            webView_changci.clearCache(true);  //清除缓存o
        }

        // The new grid goes in after the old one so the flipper can animate between them; removing
        // index 0 afterwards leaves only the new grid, which the next call relies on.
        flipper1.addView(gridView, 1);
        dateAdapter.setSeclection(selectPostion);


        if (fling == FlingType.left) {
            leftMove();
        }
        if (fling == FlingType.right) {
            rightMove();
        }

        flipper1.removeViewAt(0);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        dateAdapter.notifyDataSetChanged();

    }

    // Adjusts currentWeek, currentNum, currentMonth and currentYear together. Past the last row it
    // moves to week 1 of the next month; before row 1 it moves to the previous month and its
    // second-to-last row. On the last row it keeps everything when the month's last day has
    // weekday value 6, and otherwise resets to week 1 with a recount, rolling December to January.
    public void getCurrent() {
        if (currentWeek > currentNum) {
            if (currentMonth + 1 <= 12) {
                currentMonth += 1;
            } else {
                currentMonth = 1;
                currentYear += 1;
            }
            currentWeek = 1;
            currentNum = getWeeksOfMonth(currentYear, currentMonth);

        } else if (currentWeek == currentNum) {
            if (getLastDayOfWeek(currentYear, currentMonth) == 6) {
            } else {
                if (currentMonth + 1 <= 12) {
                } else {
                    currentMonth = 1;
                    currentYear += 1;
                }
                currentWeek = 1;
                currentNum = getWeeksOfMonth(currentYear, currentMonth);
            }

        } else if (currentWeek < 1) {

            if (currentMonth - 1 >= 1) {
                currentMonth -= 1;
            } else {
                currentMonth = 12;
                currentYear -= 1;
            }
            currentNum = getWeeksOfMonth(currentYear, currentMonth);
            currentWeek = currentNum - 1;
        }
    }



    @SuppressLint("UseValueOf")
    private void rightMove() {
        // With two children and the old grid showing, showPrevious wraps to index 1, the new grid,
        // using the right-slide animations.
        flipper1.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
        flipper1.showPrevious();
    }

    @SuppressLint("UseValueOf")
    private void leftMove() {
        // With two children and the old grid showing, showNext moves to index 1, the new grid,
        // using the left-slide animations.
        flipper1.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
        flipper1.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
        flipper1.showNext();
    }

}
