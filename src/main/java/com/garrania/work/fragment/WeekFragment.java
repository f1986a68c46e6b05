/*
 * Draws one week of matters as seven day columns, each with an all-day strip on top and an hour
 * grid below, and turns touches on them into navigation. onCreate reads the week start in seconds
 * and builds the WeeklyCalendarImpl loader. onResume labels the seven day headers, wires touch
 * handling on each column and asks the loader for events. The loader answers through
 * updateWeeklyCalendar with lists keyed by "YYYY-MM-dd", which are split per day into the all-day
 * strip and the hour grid. Column and grid touches share one listener, a 200 ms polling executor
 * and a Handler, which together tell a short tap from a long press. Scroll offsets are exchanged
 * with mListener so the host can keep weeks aligned.
 */
package com.garrania.work.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.common.myChineseCalendar.TheDateUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.interfaces.WeekFragmentListener;
import com.garrania.work.interfaces.WeeklyCalendar;
import com.garrania.work.mpl.WeeklyCalendarImpl;
import com.garrania.work.views.MyScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

/**
 * Fragment for one week; it is also the WeeklyCalendar callback that WeeklyCalendarImpl reports
 * fetched events to.
 */
public class WeekFragment extends Fragment implements WeeklyCalendar
{
    /**
     * Host callback that receives scroll offsets, supplies the shared scroll position and holds a
     * page-scroll flag; the scroll paths check it for null before use.
     */
    public WeekFragmentListener mListener = null;
    private MyScrollView mScrollView;
    private LayoutInflater inflater;
    private View mView;
    /**
     * Start of the week in Unix seconds. It is widened to long before the multiplication by 1000,
     * because any current timestamp is above about 2.1 million seconds and would overflow int as
     * milliseconds.
     */
    private int mWeekTimestamp = 0;
    /**
     * Set once onCreateView has built the view, so updateScrollY never touches mScrollView before
     * it exists.
     */
    private boolean wasFragmentInit = false;
    private Resources mRes;
    private TheDateUtils mTheDateUtils;
    private WeeklyCalendarImpl mWeeklyCalendarImpl;
    /**
     * Scratch lists that updateWeeklyCalendar refills for each day; drawAllDayEvent and
     * drawNormalEvent read them directly, so they must be filled before those calls.
     */
    private ArrayList<MatterResponse.Matter> allDayDocTaskItems = new ArrayList<>();
    private ArrayList<MatterResponse.Matter> normalDocTaskItems = new ArrayList<>();
    private ArrayList<MatterResponse.Matter> docTaskItems;
    /**
     * Matter currently being drawn; shared by the draw loops and overwritten on each item.
     */
    MatterResponse.Matter docTaskItem;
    /**
     * Day code ("YYYY-MM-dd") and document id taken from the touched view's tag by touchListener,
     * then read later when the handler processes the message.
     */
    String daycode_click, docid_click;
    private Context context;
    WorkUitls.TaskDegree taskDegree;
    private TextView tv_fail;
    /**
     * Every event view added to a column or strip, kept so the next updateWeeklyCalendar can
     * detach all of them before redrawing.
     */
    private ArrayList<View> eventViews = new ArrayList<>();

    /**
     * No-argument constructor the framework uses when it re-creates the fragment; context then
     * stays null until onCreate falls back to the activity.
     */
    public WeekFragment()
    {
    }

    /**
     * Lets the caller supply the Context used for resources, inflation and starting activities.
     */
    public WeekFragment(Context context)
    {
        super();
        this.context = context;
    }

    /**
     * Reads the week argument, caches resources and creates the loader with this fragment as its
     * callback. The "week_start_timestamp" argument must be present in the arguments Bundle, and
     * Bundle.getInt returns 0 if the key is missing.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Pixel height of one hour row: the grid's total height split into 24. touchListener
        // divides touch Y by it to find the pressed hour; e.g. a 2400 px grid gives 100 px per
        // hour.
        height = getResources().getDimension(R.dimen.weekly_view_events_height) / 24;
        mWeekTimestamp = getArguments().getInt("week_start_timestamp");
        mRes = getResources();
        mTheDateUtils = new TheDateUtils();
        // With the no-argument constructor no context was passed, so the hosting activity stands
        // in.
        if (context == null)
            context = getActivity();
        // The loader receives this fragment as its callback, so events reach updateWeeklyCalendar.
        mWeeklyCalendarImpl = new WeeklyCalendarImpl(this, context);
    }

    /**
     * Inflates the week layout and attaches the scroll listeners; only after this may
     * updateScrollY move the scroll view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.inflater = inflater;
        mView = inflater.inflate(R.layout.fragment_week, container, false);
        initView();
        wasFragmentInit = true;
        return mView;
    }

    /**
     * Looks up the failure label and the scroll view, then installs three listeners: one reports
     * scrolling, one restores the scroll position once, and one cancels long-press detection on
     * movement.
     */
    private void initView()
    {
        tv_fail = (TextView) mView.findViewById(R.id.tv_fail);
        mScrollView = (MyScrollView)mView.findViewById(R.id.week_events_scrollview);
        // Every scroll offset goes to the host so other week pages can follow the same vertical
        // position.
        mScrollView.setOnScrollviewListener(new MyScrollView.ScrollViewListener()
        {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy)
            {
                if(mListener != null)
                {
                    mListener.scrollTo(y);
                }
            }
        });
        // Runs after the first layout pass, when setScrollY can take effect. It copies the host's
        // current scroll position and then removes itself so later layouts do not reset the user's
        // scrolling.
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if(mListener != null)
                {
                    updateScrollY(mListener.getCurrentScrollY());
                }
                mScrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // A scroll of more than 1 px on either axis stops the long-press scan, so a finger that
        // drags the grid is not taken as a long press on a column.
        mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener()
        {
            int moveX ;
            int moveY ;

            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                moveX = scrollX - oldScrollX;
                moveY = scrollY - oldScrollY;
                if(Math.abs(moveX) > 1 || Math.abs(moveY) > 1){
                    endExecutorScan();
                }
            }
        });
    }

    /**
     * Runs on every resume, so day labels are rebuilt and events are requested again. Exceptions
     * from either step are swallowed here.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            setupDayLabels();
            setEvents();

        }catch (Exception e){

        }
    }

    /**
     * Only starts the request; drawing happens when the loader calls updateWeeklyCalendar.
     */
    private void setEvents()
    {
        mWeeklyCalendarImpl.getEvents(mWeekTimestamp);
    }

    /**
     * Walks seven days from the week start. For each day it finds views by generated names ending
     * in the day index 0–6, shows the day of month and the lunar day string, and tints today's
     * number.
     */
    private void setupDayLabels()
    {
        try
        {
            // Milliseconds from the seconds field, in the device's default zone, so day boundaries
            // match local dates.
            DateTime dateTime = new DateTime((long)mWeekTimestamp * 1000, DateTimeZone.getDefault());
            // Today's date in the same compact form as selectedDate, so a plain string comparison
            // finds today's column.
            String todayDate = new DateTime().toString("YYYYMMdd");

            for (int currentDay = 0; currentDay < 7; currentDay++)
            {
                String selectedDate = dateTime.toString("YYYYMMdd");
                String selectDateFormat = dateTime.toString("YYYY-MM-dd");
                // Views are found by name, e.g. "week_day_num_3" for the fourth day, so the layout
                // must define one id per index 0–6.
                int dayId = mRes.getIdentifier("week_day_num_" + currentDay, "id", context.getPackageName());
                TextView dayLabel = (TextView) mView.findViewById(dayId);

                int lunchDayId = mRes.getIdentifier("week_day_lunch_" + currentDay, "id", context.getPackageName());
                TextView lunchDayLabel = (TextView) mView.findViewById(lunchDayId);

                dayLabel.setText("" + dateTime.getDayOfMonth());

                if (todayDate.equals(selectedDate))
                    dayLabel.setTextColor(Color.parseColor("#F5A623"));

                lunchDayLabel.setText(mTheDateUtils.getLunarDayStr(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth()));

                // Passes the hyphenated form, which matches the keys of the events map and the
                // date part the handler parses on a long press.
                setOnclick(currentDay, selectDateFormat);
                // Joda DateTime is immutable, so the result must be reassigned to move to the next
                // day.
                dateTime = dateTime.plusDays(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applies a scroll position pushed from the host; calls that arrive before the view exists are
     * ignored.
     */
    public void updateScrollY(int pos)
    {
        if(wasFragmentInit)
        {
            mScrollView.setScrollY(pos);
        }
    }

    /**
     * Loader callback. On failure it shows the error label and returns, leaving any views drawn
     * earlier in place. On success it removes all previously drawn event views, then for each of
     * the seven days looks up that day's list by its "YYYY-MM-dd" key and draws multi-day and
     * same-day matters separately.
     */
    @Override
    public void updateWeeklyCalendar(Map<String, ArrayList<MatterResponse.Matter>> events, boolean failedGettingEvents)
    {
        if(failedGettingEvents){
            tv_fail.setVisibility(View.VISIBLE);
            return;
        }else {
            tv_fail.setVisibility(View.GONE);
        }
        // Views are detached from whatever parent holds them, so a repeated resume does not stack
        // a second copy of each event.
        for (View eventView : eventViews) {
            if (eventView.getParent() != null)
                ((ViewGroup) eventView.getParent()).removeView(eventView);
        }
        eventViews.clear();
        // Walks the days from the same start as setupDayLabels, so index currentDay matches the
        // column ids.
        DateTime dateTime = new DateTime((long)mWeekTimestamp * 1000, DateTimeZone.getDefault());
        for (int currentDay = 0; currentDay < 7; currentDay++)
        {
            // Cleared for every day; otherwise items from an earlier day would be drawn again in
            // this day's column.
            allDayDocTaskItems.clear();
            normalDocTaskItems.clear();

            String day = dateTime.toString("YYYY-MM-dd");
            // A day without an entry in the map gives null and draws nothing.
            docTaskItems = events.get(day);

            if(docTaskItems != null && ! docTaskItems.isEmpty()){
                for (MatterResponse.Matter docTaskItem1:docTaskItems) {
                    // start_date and due_date begin with the date, followed by a space; a matter
                    // without a due date ends at its start. Items
                    // whose dates differ span days and go to the all-day strip. Same-day items are
                    // drawn in the time grid, so their start and end minutes fall on one day.
                    String start = docTaskItem1.start_date.split(" ")[0];
                    String end = docTaskItem1.due_date == null ? start : docTaskItem1.due_date.split(" ")[0];

                    if(! start.equals(end)){
                        allDayDocTaskItems.add(docTaskItem1);
                    }else {
                        normalDocTaskItems.add(docTaskItem1);
                    }
                }
            }

            // Each draw method reads the list that was just filled for this day.
            if(! allDayDocTaskItems.isEmpty()){
                drawAllDayEvent(currentDay, day);
            }
            if(! normalDocTaskItems.isEmpty()){
                drawNormalEvent(currentDay, day);
            }

            dateTime = dateTime.plusDays(1);
        }
    }

    /**
     * Wires one day's all-day strip and hour column. The strip jumps to the day on click. The
     * column is tagged with the bare day code, with no comma, which is how touchListener tells a
     * column touch from an event touch.
     */
    private void setOnclick(int currentDay, String dayCode)
    {
        int dayColumnId_id = mRes.getIdentifier("ll_alldayevent_" + currentDay, "id", context.getPackageName());
        final LinearLayout ll_alldayevent = (LinearLayout)mView.findViewById(dayColumnId_id);

        int dayColumnId = mRes.getIdentifier("week_column_" + currentDay, "id", context.getPackageName());
        RelativeLayout dayColumn = (RelativeLayout)mView.findViewById(dayColumnId);

        ll_alldayevent.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                WorkAssignedFrangmet.gotoSameDay(dayCode);
            }
        });

        // Empty listener; it only marks the column clickable. The touch listener below returns
        // true for each event it gets, so this onClick is not reached and the real handling is in
        // touchListener.
        dayColumn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            }
        });
        dayColumn.setTag(dayCode);
        dayColumn.setOnTouchListener(touchListener);
    }

    /**
     * Executor that polls for a long press while a finger is down; null when no scan is running.
     */
    ScheduledExecutorService scheduledExecutorService;
    /**
     * Times in milliseconds of the last poll or release (pressedTime) and of the last press
     * (downTime); their difference decides tap versus long press.
     */
    long pressedTime;
    long downTime;
    /**
     * Holding longer than this many milliseconds counts as a long press.
     */
    final int MAX_PRESSED = 450; //ms
    /**
     * True only while a scan is running. Both the poller and the handler check it, so late ticks
     * or queued messages after the scan ends do nothing.
     */
    public boolean doScheduled = false;

    /**
     * Shared by day columns and time-grid event views. It decodes the view's tag into
     * daycode_click and docid_click. On press it records the time and hour and starts the scan
     * (message 0); on release it stops the scan and sends message 2. It returns true, so the
     * view's own click listener does not run.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener()
    {
        float y_parent;
        float x_parent;
        float y_self;
        float x_self;
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            String tagStr = (String) v.getTag();
            // Reset on each event so a column touch cannot reuse a document id from an earlier
            // event-view touch.
            docid_click = "";
            // Event views carry "day,docid", e.g. "<day>,42" gives daycode_click "<day>" and
            // docid_click "42"; columns carry only the day.
            if(tagStr.contains(","))
            {
                String[] ss = tagStr.split(",");
                daycode_click = ss[0];
                docid_click = ss[1];
            }else{
                daycode_click = (String) v.getTag();
            }

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                downTime = System.currentTimeMillis();
                y_parent = v.getY();
                x_parent = v.getLeft();
                y_self = event.getY();
                x_self = event.getX();

                // Hour under the finger: the view's Y in its parent plus the touch Y inside it,
                // divided by the hour height. E.g. a view at Y 820 touched at 30 with 100 px hours
                // gives (820 + 30) / 100 = 8.5, truncated to hour 8.
                temp_time =  (int )((y_parent + y_self) / height );
                Log.e("touch", "onTouch: " + temp_time);
                handler.sendEmptyMessage(0);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                // The scan is stopped before the release is handled, so the poller cannot also
                // report a long press for this gesture.
                endExecutorScan();
                pressedTime = System.currentTimeMillis();
                handler.sendEmptyMessage(2);
            }

            return true;
        }
    };

    /**
     * Runs on the executor thread every 200 ms. Once more than 450 ms have passed since the press
     * it posts message 1, and it keeps posting on each tick until the scan is ended.
     */
    Runnable runnable = new Runnable()
    {
        @Override
        public void run() {
            if(doScheduled){
                pressedTime = System.currentTimeMillis();
                if(pressedTime - downTime > MAX_PRESSED){
                    handler.sendEmptyMessage(1);
                }
            }
        }
    };
    /**
     * Receives the date and hour parsed from the long-pressed slot.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Hour index computed on press, used to build the long-press time.
     */
    int temp_time;
    /**
     * Created with the no-argument Handler constructor, so messages run on the thread that built
     * the fragment and can start activities. Message 0 starts the scan, 1 is a long press, 2 is a
     * release.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    beginExecutorScan();
                    break;
                case 1:{
                    // Only the first of several queued long-press messages acts; it ends the scan,
                    // so the rest see false.
                    if(doScheduled){
                        String hour;
                        // Pads the hour to two digits, e.g. 8 becomes "08", so the string fits the
                        // "HH" field of the pattern.
                        if(temp_time < 10){
                            hour = "0" + temp_time;
                        }else{
                            hour = "" + temp_time;
                        }
                        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try
                        {
                            // Builds e.g. "<day> 08:10:00" from the pressed day and hour; a parse
                            // failure is only printed and leaves calendar unchanged.
                            Date d = s.parse(daycode_click + " " + hour + ":10:00");
                            calendar.setTime(d);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(context, TagManagementActivity.class);
                        intent.putExtra("is_from_todo_page", true);
                        // If the host reports that the page was being swiped, the long press only
                        // clears that flag and opens nothing.
                        if(mListener.getIsPageScroll()){
                            mListener.setIsPageScroll(false);
                        }else {
                            context.startActivity(intent);
                        }
                        endExecutorScan();
                    }

                    break;
                }
                case 2:
                    // Short press: a release within 450 ms of the press. E.g. down at 0 and up at
                    // 300 ms opens the task detail when a document id was set, or jumps to the day
                    // otherwise. After a long press the release time is later than the threshold,
                    // so nothing more opens.
                    if((pressedTime - downTime) < MAX_PRESSED){
                        if(docid_click != null && docid_click.trim().length() != 0)
                        {
                            Intent intent =new Intent(context, TaskDetailActivity.class);
                            intent.putExtra("docId","" + docid_click);
                            context.startActivity(intent);
                        }else{
                            WorkAssignedFrangmet.gotoSameDay(daycode_click);
                        }
                    }
                    endExecutorScan();
                    break;
            }
        }
    };

    /**
     * Ends any running scan first, so only one executor polls at a time. It then starts a
     * single-thread executor that runs the poller immediately and every 200 ms.
     */
    private void beginExecutorScan(){
        endExecutorScan();

        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        if(scheduledExecutorService != null){
            scheduledExecutorService.scheduleAtFixedRate(runnable, 0, 200, TimeUnit.MILLISECONDS);
            doScheduled = true;
        }
    }

    /**
     * Clears the flag before shutting down, so a tick already running cannot post a long press.
     * shutdownNow interrupts the executor, and the null lets the next begin create a fresh one. It
     * can be called repeatedly.
     */
    private void endExecutorScan(){
        doScheduled = false;
        if(scheduledExecutorService != null)
            scheduledExecutorService.shutdownNow();
        scheduledExecutorService = null;
    }

    /**
     * Same-day matters of the current day grouped by start hour; each group is laid out side by
     * side in the column.
     */
    private HashMap<Integer, ArrayList<MatterResponse.Matter>> hourEvent = new HashMap<>();
    private ArrayList<MatterResponse.Matter> hourDocTaskItems;
    /**
     * Groups normalDocTaskItems by the hour of start_date, then draws each group. Parsing with the
     * UTC zone keeps the written wall-clock digits unchanged, e.g. "... 09:45:00" goes to key 9.
     */
    private void drawNormalEvent(int currentDay, String day)
    {
        hourEvent.clear();
        for (int i = 0; i < normalDocTaskItems.size(); i++) {
            MatterResponse.Matter currentEvent = normalDocTaskItems.get(i);
            DateTime startDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(currentEvent.start_date);

            if(hourEvent.get(startDate.getHourOfDay()) == null){
                hourDocTaskItems = new ArrayList<>();
                hourDocTaskItems.add(currentEvent);
                hourEvent.put(startDate.getHourOfDay(), hourDocTaskItems);
            }else {
                hourEvent.get(startDate.getHourOfDay()).add(currentEvent);
            }
        }

        drawEvent(currentDay, day);
    }

    /**
     * Each hour group is drawn on its own. HashMap order is not fixed, but positions are absolute,
     * so the order does not change the result.
     */
    private void drawEvent(int currentDay, String day){
        if(! hourEvent.isEmpty()){
            for (Integer key:hourEvent.keySet()) {
                ArrayList<MatterResponse.Matter> values = hourEvent.get(key);
                addView(values, currentDay, day);
            }
        }
    }

    /**
     * Pixel height of one hour, set in onCreate.
     */
    float height;
    /**
     * Places one hour group in the day's column. Y is the start minute times the pixels per
     * minute, and height is the duration in minutes times the same factor, minus 4 dp. E.g. a 2880
     * px grid gives 2 px per minute; 09:30–10:15 is minute 570 for 45 minutes, so Y 1140 and
     * height 90 px minus 4 dp. Up to three items share the width; a larger group shows two items
     * and a "•••" marker.
     */
    private void addView(ArrayList<MatterResponse.Matter> values, int currentDay, String day)
    {
        int dayColumnId = mRes.getIdentifier("week_column_" + currentDay, "id", context.getPackageName());
        RelativeLayout dayColumn = (RelativeLayout) mView.findViewById(dayColumnId);

        float dayHeight = mRes.getDimension(R.dimen.weekly_view_events_height);
        float minuteHeight = dayHeight / 1440f;

        // More than three items: only indices 0 and 1 are drawn as items, and the third slot
        // becomes a marker for the rest.
        if(values.size() > 3)
        {
            // The visible width removes 12 dp of gaps, while X steps by a full third, leaving a
            // gap after each item. E.g. a 300 px column with 12 dp = 24 px gives 92 px wide items
            // at X 0, 100 and 200.
            int columnAllSize = dayColumn.getWidth() - AndroidMethod.dip2px(context, 12);
            int viewWidth = columnAllSize / 3;

            int itemWidth = dayColumn.getWidth() / 3;
            for (int index = 0; index < 3; index++) {
                docTaskItem = values.get(index);

                DateTime startDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(docTaskItem.start_date);
                DateTime endDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(docTaskItem.due_date == null ? docTaskItem.start_date : docTaskItem.due_date);

                int startingMinute = startDate.getMinuteOfDay();
                // Both ends are minutes of the same day, which the all-day split upstream ensures.
                int eventLengthInMinutes = endDate.getMinuteOfDay() - startingMinute;

                // The marker is tagged with the bare day, so a short press on it goes to that day
                // instead of a task.
                if(index == 2){
                    View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                    TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);

                    LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                    eventTextViewParams.height = (int) (eventLengthInMinutes * minuteHeight) - AndroidMethod.dip2px(context, 4);
                    eventTextViewParams.width = viewWidth;

                    eventLayout.setY(startingMinute * minuteHeight);
                    eventLayout.setX(itemWidth * 2);

                    eventLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {}
                    });
                    eventLayout.setTag(day);
                    eventLayout.setOnTouchListener(touchListener);

                    eventTextView.setLayoutParams(eventTextViewParams);
                    eventTextView.setTextColor(context.getResources().getColor(R.color.gray));
                    eventTextView.setText("•••");

                    eventViews.add(eventLayout);
                    dayColumn.addView(eventLayout);
                }else {
                    View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                    // Replaced below by the "day,docid" string tag, which touchListener reads as a
                    // String.
                    eventLayout.setTag(Integer.valueOf(docTaskItem.formdocid));
                    TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);
                    LinearLayout ll_day_monthly_event = (LinearLayout) eventLayout.findViewById(R.id.ll_day_monthly_event_id);

                    LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                    eventTextViewParams.height = (int) (eventLengthInMinutes * minuteHeight) - AndroidMethod.dip2px(context, 4);
                    eventTextViewParams.width = viewWidth;

                    eventLayout.setY(startingMinute * minuteHeight);
                    eventLayout.setX(itemWidth * index);

                    eventLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {}
                    });
                    eventLayout.setTag(day + "," + docTaskItem.formdocid);
                    eventLayout.setOnTouchListener(touchListener);

                    eventTextView.setLayoutParams(eventTextViewParams);
                    if(docTaskItem.msubject != null && ! "".equals(docTaskItem.msubject)){
                        eventTextView.setText(docTaskItem.msubject);
                    }else {
                        eventTextView.setText(docTaskItem.message_body);
                    }

                    // Creators and items with isadmin == 1 get a filled block in the matter's
                    // color with white text. Others get a white block with colored text inside a
                    // colored frame.
                    taskDegree = WorkUitls.getMemeberDegree(CommonField.idUser, docTaskItem);
                    int color = Color.parseColor(WorkUitls.getColorFromMatter(docTaskItem));
                    if (taskDegree == WorkUitls.TaskDegree.creator || docTaskItem.isadmin == 1)
                    {
                        eventTextView.setBackgroundColor(color);
                        ll_day_monthly_event.setBackgroundColor(color);
                        eventTextView.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        eventTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        ll_day_monthly_event.setBackgroundColor(color);
                        eventTextView.setTextColor(color);
                    }
                    eventViews.add(eventLayout);
                    dayColumn.addView(eventLayout);
                }
            }

        }else{
            // One, two or three items split the width with 4, 8 or 12 dp of gaps in total; X steps
            // by an even share of the full width.
            int viewWidth = 0;
            int itemWidth = 0;
            if(values.size() == 1){
                viewWidth = dayColumn.getWidth() - AndroidMethod.dip2px(context, 4);
                itemWidth = dayColumn.getWidth();
            }else if(values.size() == 2)
            {
                int columnAllSize = dayColumn.getWidth() - AndroidMethod.dip2px(context, 8);
                viewWidth = columnAllSize / 2;
                itemWidth = dayColumn.getWidth() / 2;
            }else{
                int columnAllSize = dayColumn.getWidth() - AndroidMethod.dip2px(context, 12);
                viewWidth = columnAllSize / 3;
                itemWidth = dayColumn.getWidth() / 3;
            }

            // Every item in the group is drawn, each in its own slot from left to right.
            for (int index = 0; index < values.size(); index++)
            {
                docTaskItem = values.get(index);

                DateTime startDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(docTaskItem.start_date);
                DateTime endDate = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC).parseDateTime(docTaskItem.due_date == null ? docTaskItem.start_date : docTaskItem.due_date);

                int startingMinute = startDate.getMinuteOfDay();
                int eventLengthInMinutes = endDate.getMinuteOfDay() - startingMinute;

                View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                eventLayout.setTag(Integer.valueOf(docTaskItem.formdocid));
                TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);
                LinearLayout ll_day_monthly_event = (LinearLayout) eventLayout.findViewById(R.id.ll_day_monthly_event_id);

                LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                eventTextViewParams.height = (int) (eventLengthInMinutes * minuteHeight) - AndroidMethod.dip2px(context, 4);
                eventTextViewParams.width = viewWidth;

                eventLayout.setY(startingMinute * minuteHeight);
                eventLayout.setX(itemWidth * index);

                eventLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {}
                });
                // The "day,docid" tag lets a short press open this task's detail and a long press
                // use its day.
                eventLayout.setTag(day + "," + docTaskItem.formdocid);
                eventLayout.setOnTouchListener(touchListener);

                eventTextView.setLayoutParams(eventTextViewParams);
                if(docTaskItem.msubject != null && ! "".equals(docTaskItem.msubject)){
                    eventTextView.setText(docTaskItem.msubject);
                }else {
                    eventTextView.setText(docTaskItem.message_body);
                }

                taskDegree = WorkUitls.getMemeberDegree(CommonField.idUser, docTaskItem);
                int color = Color.parseColor(WorkUitls.getColorFromMatter(docTaskItem));
                if (taskDegree == WorkUitls.TaskDegree.creator || docTaskItem.isadmin == 1)
                {
                    eventTextView.setBackgroundColor(color);
                    ll_day_monthly_event.setBackgroundColor(color);
                    eventTextView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    eventTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    ll_day_monthly_event.setBackgroundColor(color);
                    eventTextView.setTextColor(color);
                }
                eventViews.add(eventLayout);
                dayColumn.addView(eventLayout);
            }
        }

    }

    /**
     * Stacks the day's multi-day matters in the all-day strip, giving each an equal share of its
     * height, up to three. A larger list shows two items and a "•••" marker. These views have no
     * touch listener, so their click listeners open the task detail or jump to the day.
     */
    private void drawAllDayEvent(int currentDay, String day)
    {
        int dayColumnId = mRes.getIdentifier("ll_alldayevent_" + currentDay, "id", context.getPackageName());
        LinearLayout allDayColumn = (LinearLayout) mView.findViewById(dayColumnId);

        if(allDayDocTaskItems.size() > 3){
            // Three rows share the height minus 12 dp, e.g. a 120 px strip with 24 px of gaps
            // gives 32 px rows.
            int itemHeight = (allDayColumn.getHeight() - AndroidMethod.dip2px(context, 12)) / 3;

            for (int index = 0; index < 3; index++) {
                docTaskItem = allDayDocTaskItems.get(index);
                // The marker opens the day's own view instead of one task.
                if(index == 2){
                    View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                    TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);
                    LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                    eventTextViewParams.height = itemHeight;
                    eventTextViewParams.width = allDayColumn.getWidth();
                    eventLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            WorkAssignedFrangmet.gotoSameDay(day);
                        }
                    });
                    eventTextView.setLayoutParams(eventTextViewParams);
                    eventTextView.setTextColor(context.getResources().getColor(R.color.gray));
                    eventTextView.setText("•••");
                    eventViews.add(eventLayout);
                    allDayColumn.addView(eventLayout);
                }else {
                    View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                    // This Integer tag is what the click listener below reads as the docId extra.
                    eventLayout.setTag(Integer.valueOf(docTaskItem.formdocid));
                    TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);
                    // Single-line rows with an ellipsis keep a third-height row from overflowing.
                    eventTextView.setEllipsize(TextUtils.TruncateAt.END);
                    eventTextView.setMaxLines(1);
                    LinearLayout ll_day_monthly_event = (LinearLayout) eventLayout.findViewById(R.id.ll_day_monthly_event_id);

                    LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                    eventTextViewParams.height = itemHeight;
                    eventTextViewParams.width = allDayColumn.getWidth();

                    eventLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v)
                        {
                            Intent intent =new Intent(context, TaskDetailActivity.class);
                            intent.putExtra("docId","" + v.getTag());
                            context.startActivity(intent);
                        }
                    });

                    eventTextView.setLayoutParams(eventTextViewParams);
                    if(docTaskItem.msubject != null && ! "".equals(docTaskItem.msubject)){
                        eventTextView.setText(docTaskItem.msubject);
                    }else {
                        eventTextView.setText(docTaskItem.message_body);
                    }

                    taskDegree = WorkUitls.getMemeberDegree(CommonField.idUser, docTaskItem);
                    int color = Color.parseColor(WorkUitls.getColorFromMatter(docTaskItem));
                    if (taskDegree == WorkUitls.TaskDegree.creator || docTaskItem.isadmin == 1)
                    {
                        eventTextView.setBackgroundColor(color);
                        ll_day_monthly_event.setBackgroundColor(color);
                        eventTextView.setTextColor(context.getResources().getColor(R.color.white));
                    } else {
                        eventTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
                        ll_day_monthly_event.setBackgroundColor(color);
                        eventTextView.setTextColor(color);
                    }
                    eventViews.add(eventLayout);
                    allDayColumn.addView(eventLayout);
                }
            }
        }else{
            // One, two or three rows share the strip's height, with 0, 8 or 12 dp of gaps in
            // total.
            int itemHeight = 0;
            if(allDayDocTaskItems.size() == 1){
                itemHeight = allDayColumn.getHeight();
            }else if(allDayDocTaskItems.size() == 2)
            {
                itemHeight = (allDayColumn.getHeight() - AndroidMethod.dip2px(context, 8)) / 2;
            }else{
                itemHeight = (allDayColumn.getHeight() - AndroidMethod.dip2px(context, 12)) / 3;
            }

            for (int index = 0; index < allDayDocTaskItems.size(); index++)
            {
                docTaskItem = allDayDocTaskItems.get(index);

                View eventLayout = View.inflate(context, R.layout.day_monthly_event_view, null);
                eventLayout.setTag(Integer.valueOf(docTaskItem.formdocid));
                TextView eventTextView = (TextView) eventLayout.findViewById(R.id.day_monthly_event_id);

                // Line caps match the row height: two rows allow two lines, three rows one line,
                // and a single row is not capped here.
                if(allDayDocTaskItems.size() == 2){
                    eventTextView.setEllipsize(TextUtils.TruncateAt.END);
                    eventTextView.setMaxLines(2);
                }else if(allDayDocTaskItems.size() == 3){
                    eventTextView.setEllipsize(TextUtils.TruncateAt.END);
                    eventTextView.setMaxLines(1);
                }

                LinearLayout ll_day_monthly_event = (LinearLayout) eventLayout.findViewById(R.id.ll_day_monthly_event_id);

                LinearLayout.LayoutParams eventTextViewParams = (LinearLayout.LayoutParams) eventTextView.getLayoutParams();
                eventTextViewParams.height = itemHeight;
                eventTextViewParams.width = allDayColumn.getWidth();

                eventLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v)
                    {
                        Intent intent =new Intent(context, TaskDetailActivity.class);
                        intent.putExtra("docId","" + v.getTag());
                        context.startActivity(intent);
                    }
                });

                eventTextView.setLayoutParams(eventTextViewParams);
                if(docTaskItem.msubject != null && ! "".equals(docTaskItem.msubject)){
                    eventTextView.setText(docTaskItem.msubject);
                }else {
                    eventTextView.setText(docTaskItem.message_body);
                }

                // Same coloring rule as the hour grid, so a matter looks the same in both areas.
                taskDegree = WorkUitls.getMemeberDegree(CommonField.idUser, docTaskItem);
                int color = Color.parseColor(WorkUitls.getColorFromMatter(docTaskItem));
                if (taskDegree == WorkUitls.TaskDegree.creator || docTaskItem.isadmin == 1)
                {
                    eventTextView.setBackgroundColor(color);
                    ll_day_monthly_event.setBackgroundColor(color);
                    eventTextView.setTextColor(context.getResources().getColor(R.color.white));
                } else {
                    eventTextView.setBackgroundColor(context.getResources().getColor(R.color.white));
                    ll_day_monthly_event.setBackgroundColor(color);
                    eventTextView.setTextColor(color);
                }
                eventViews.add(eventLayout);
                allDayColumn.addView(eventLayout);
            }
        }
    }
}
