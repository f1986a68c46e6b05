/*
 * Shows a week view: a pager of week pages, each keyed by the epoch seconds of its week start,
 * beside one shared column of hour labels. onCreate picks the start of the current week.
 * setupFragment builds 151 week keys centered on it, hands them to MyWeekPagerAdapter and opens
 * the middle page. The hour column's vertical offset is kept in weekScrollY and forwarded to the
 * current page through the adapter; the listener methods let others read it, scroll the column, or
 * read and clear the flag set when a page swipe begins. The header shows the month and the date
 * range of the selected week.
 */
package com.garrania.work.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.work.adapter.MyWeekPagerAdapter;
import com.garrania.work.interfaces.WeekFragmentListener;
import com.garrania.work.views.MyScrollView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WeekFragmentHolder extends Fragment implements WeekFragmentListener, View.OnClickListener {

    /**
     * Total number of weeks held by the pager, split evenly around the current week.
     */
    private int PREFILLED_WEEKS = 151;
    private ViewGroup weekHolder;
    private TextView tv_yue,tv_week;
    private LinearLayout ll_week_pre,ll_week_next;
    private ViewPager week_view_view_pager;
    private DateTime thisWeek;
    private LinearLayout week_view_hours_holder;
    private MyScrollView week_view_hours_scrollview;
    /**
     * Epoch seconds, kept as int, of the current week's start. Set in onCreate and used as the
     * center of the week list.
     */
    private int currentWeekTS = 0;
    private int defaultWeeklyPage = 0;
    /**
     * Last known vertical offset of the hour column, shared through getCurrentScrollY and
     * scrollTo.
     */
    private int weekScrollY = 0;
    /**
     * Set true when the user starts dragging the pager. Only setIsPageScroll clears it.
     */
    public boolean pageSroll = false;

    private MyWeekPagerAdapter myWeekPagerAdapter;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private Context context;

    public WeekFragmentHolder(){

    }

    //手动传context
    @SuppressLint("ValidFragment")
    public WeekFragmentHolder(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Weeks here start on Sunday. Joda weeks start on Monday, so this takes this week's Monday
        // at midnight and steps back one day.
        thisWeek = new DateTime().withDayOfWeek(DateTimeConstants.MONDAY).withTimeAtStartOfDay().minusDays(1);

        // On a Sunday, the Monday found above is six days back, so the Sunday before it is a full
        // week ago and "now minus seven days" lies after it. The start then moves forward to
        // today. On any other weekday the check fails and the start stays on the previous Sunday.
        long now = new DateTime().minusDays(7).getMillis() / 1000;
        long sunday = thisWeek.getMillis() / 1000;
        if (now > sunday) {
            thisWeek = thisWeek.plusDays(7);
        }

        String nowTime = thisWeek.toString();

        // Stores the chosen start as epoch seconds, going through its ISO string.
        currentWeekTS = (int) (DateTime.parse(nowTime).getMillis() / 1000);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        weekHolder = (ViewGroup) inflater.inflate(R.layout.fragment_week_holder, container, false);
        initView();
        setupFragment();

        return weekHolder;
    }

    private void initView() {
        week_view_hours_scrollview = weekHolder.findViewById(R.id.week_view_hours_scrollview);
        week_view_hours_holder = weekHolder.findViewById(R.id.week_view_hours_holder);
        week_view_view_pager = weekHolder.findViewById(R.id.week_view_view_pager);
        tv_yue = weekHolder.findViewById(R.id.tv_yue);
        tv_week = weekHolder.findViewById(R.id.tv_week);
        ll_week_pre = weekHolder.findViewById(R.id.ll_week_pre);
        ll_week_pre.setOnClickListener(this);
        ll_week_next = weekHolder.findViewById(R.id.ll_week_next);
        ll_week_next.setOnClickListener(this);
    }

    private void setupFragment() {

        // Rebuilt on every call, so setCurrentWeek returns the pager to the week chosen in
        // onCreate.
        final List<Integer> weekTSs = getWeekTimestamps(currentWeekTS);

        myWeekPagerAdapter = new MyWeekPagerAdapter(getChildFragmentManager(), weekTSs, this,context);
        // Clears the labels from an earlier setup so that repeated calls do not duplicate the hour
        // rows added below.
        week_view_hours_holder.removeAllViews();///移除子项


        // Labels start at 1:00 rather than 0:00, which gives 23 rows.
        for (int i = 1; i < 24; i++) {
            String hour = i + ":00";
            TextView oneHourTextView = (TextView) getLayoutInflater().inflate(R.layout.weekly_view_hour_textview, null, false);

            oneHourTextView.setText(hour);
            week_view_hours_holder.addView(oneHourTextView);///追加
        }

        // Middle index: with 151 weeks this is 75, the current week.
        defaultWeeklyPage = weekTSs.size() / 2;

        week_view_view_pager.setAdapter(myWeekPagerAdapter);
        week_view_view_pager.setCurrentItem(defaultWeeklyPage);

        // Drops the listener added by an earlier setup, so a repeated setup leaves only one
        // listener updating the title.
        week_view_view_pager.removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                settitle(weekTSs.get(i));
            }

            // 开始拖动时标记为翻页滑动
            @Override
            public void onPageScrollStateChanged(int state) {
                // State 1 is ViewPager.SCROLL_STATE_DRAGGING, so only a user drag sets the flag.
                // The settling that follows setCurrentItem does not.
                if(state==1){
                    pageSroll = true;
                }
            }
        };
        week_view_view_pager.addOnPageChangeListener(pageChangeListener);
        week_view_hours_scrollview.setOnScrollviewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldY) {
                weekScrollY = y;
                // Forwards the new offset to the adapter for the page now shown.
                myWeekPagerAdapter.updateScrollY(week_view_view_pager.getCurrentItem(), y);
            }

        });

        // Runs once, after the first layout, when dimensions are known, and then removes itself.
        week_view_hours_scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final float eventsHeight = getResources().getDimension(R.dimen.weekly_view_events_height);
                // Height of one minute: the day column's events height spread over 1440 minutes.
                final float minuteHeight = eventsHeight / 1440;

                DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").withZone(DateTimeZone.UTC);
                // Only the time of day is used. 09:00 is 540 minutes, so the column opens scrolled
                // to 540 × minuteHeight, the 9:00 position.
                String startTime = "2018-09-21 09:00:00";
                DateTime startDateTime = dateFormatter.parseDateTime(startTime);
                int minutes = startDateTime.getMinuteOfDay();
                int secondStep = (int) (minutes * minuteHeight);

                week_view_hours_scrollview.setScrollY(secondStep);
                weekScrollY = secondStep;
                week_view_hours_scrollview.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        //initFirstRun
        int weekTS = weekTSs.get(defaultWeeklyPage);
        settitle(weekTS);
    }

    private void settitle(int weekts) {
        // Seconds are widened to long before multiplying by 1000, because the int product would
        // overflow.
        DateTime startWeek = new DateTime(weekts * 1000L,DateTimeZone.getDefault());
        // The month label comes from the start day, for example "03月". A week that crosses into
        // the next month is therefore labeled with the earlier month.
        String startDate = startWeek.toString("YYYY/MM/dd");
        String endDate = startWeek.plusDays(6).toString("YYYY/MM/dd");
        tv_yue.setText(startDate.split("/")[1] + "月");
        tv_week.setText(startDate + " ～ " + endDate);
    }

    /**
     * PREFILLED_WEEKS 很热心地解释下，Sets how many weeks you want to prefill before and after the initial week,
     * so that there would always be enough weeks to scroll
     * equal weeks will be placed to the right from the initial date, and the remaining half to the left
     */
    private List<Integer> getWeekTimestamps(int currentWeekTS) {
        List<Integer> weeks = new ArrayList<>(PREFILLED_WEEKS);

        // With 151, i runs from -75 to 75, giving 151 entries with the current week at index 75.
        // Each entry is shifted with plusWeeks in the default zone.
        for (int i = -PREFILLED_WEEKS / 2; i < PREFILLED_WEEKS / 2 + 1; i++) {
            int weekTS = (int) (new DateTime(currentWeekTS * 1000L,DateTimeZone.getDefault()).plusWeeks(i).getMillis() / 1000);
            weeks.add(weekTS);
        }
        return weeks;
    }

    public void setCurrentWeek(){
        setupFragment();
    }

    @Override
    public void scrollTo(int pos) {
        // Moves the hour column and records the same offset, so getCurrentScrollY reflects it at
        // once.
        week_view_hours_scrollview.setScrollY(pos);
        weekScrollY = pos;
    }

    @Override
    public int getCurrentScrollY() {
        return weekScrollY;
    }

    @Override
    public boolean getIsPageScroll() {
        return pageSroll;
    }
    @Override
    public void setIsPageScroll(boolean b) {
        pageSroll = b;
    }

    @Override
    public void updateHoursTopMargin(int margin) {

    }

    @Override
    public void onClick(View v) {
        // The previous and next buttons step the pager by one page. ViewPager keeps the index
        // within its page range at either end.
        switch (v.getId()){
            case R.id.ll_week_pre://上一周
                if(week_view_view_pager!= null){
                    week_view_view_pager.setCurrentItem(week_view_view_pager.getCurrentItem()-1);
                }
                break;
            case R.id.ll_week_next://下一周
                if(week_view_view_pager != null){
                    week_view_view_pager.setCurrentItem(week_view_view_pager.getCurrentItem()+1);
                }
                break;
            default:
                break;

        }
    }
}
