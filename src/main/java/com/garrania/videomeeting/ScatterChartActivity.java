/*
 * Shows one person's heart-rate scatter charts across six time scales (hour, day, week, month,
 * half year, year), each in its own ViewPager of per-period fragments. onCreate reads the viewed
 * user and ids from the launching Intent, loads strings and colours, and works out how many hour
 * pages today needs. It then binds the views and fills every pager, opening each one on its last
 * page. Title tabs switch scales by hiding all six pagers and showing one, while a single page
 * listener records the current page of whichever pager is visible. The refresh button uses those
 * recorded positions to make the fragment on screen reload its data behind a loading dialog.
 */
package com.garrania.videomeeting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.SessionManager;
import com.garrania.WPService;
import com.garrania.common.AndroidMethod;
import com.garrania.common.CommonField;
import com.garrania.tagname.TagNameFragmentPagerAdapter;
import com.garrania.videomeeting.Fragment.ScatterChartFragment;
import com.garrania.videomeeting.Fragment.ScatterChartHalfYearFragment;
import com.garrania.videomeeting.Fragment.ScatterChartHourFragment;
import com.garrania.videomeeting.Fragment.ScatterChartMonthFragment;
import com.garrania.videomeeting.Fragment.ScatterChartWeekFragment;
import com.garrania.videomeeting.Fragment.ScatterChartYearFragment;
import com.garrania.videomeeting.data.DemoBase;

import java.util.ArrayList;
import java.util.Calendar;

public class ScatterChartActivity extends DemoBase implements View.OnClickListener {

    private String date_to;
    private String date_from;
    private WPService restService;
    private String sessionId, endpoint;
    private SessionManager session;
    private String memappid;
    private String project_id;
    private String viewUserName;
    private LinearLayout ll_back;
    private TextView tv_title_name;
    private String str_heartRate;
    private String str_second;
    private String str_range;
    private LinearLayout ll_refresh;
    private ViewPager viewPager;
    private ViewPager viewPager1;
    private ViewPager viewPager2;
    private ViewPager viewPager3;
    private ViewPager viewPager4;
    private TextView tv_title_day;
    private TextView tv_title_week;
    private TextView tv_title_month;
    private TextView tv_title_half_year;
    private TextView tv_title_year;
    private int color_FFFFFF;
    private int color_9B9B9B;
    private TextView tv_title_hour;
    /**
     * These page lists back the adapters. fragments_hour, fragments and fragments1 to fragments4
     * pair with viewPager_hour, viewPager and viewPager1 to viewPager4, and refresh casts their
     * entries to the fragment type initFragment built for that scale.
     */
    private ArrayList<Fragment> fragments_hour = new ArrayList<>();
    private ViewPager viewPager_hour;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Fragment> fragments1 = new ArrayList<>();
    private ArrayList<Fragment> fragments2 = new ArrayList<>();
    private ArrayList<Fragment> fragments3 = new ArrayList<>();
    private ArrayList<Fragment> fragments4 = new ArrayList<>();
    /**
     * Current page index of each pager, kept up to date by pageListener and read by the refresh
     * handler to pick the fragment to reload. Each must stay below its list's size, or the get
     * call in onClick throws.
     */
    private int selected_position_hour=0;
    private int selected_position=0;
    private int selected_position1=0;
    private int selected_position2=0;
    private int selected_position3=0;
    private int selected_position4=0;
    private String str_loading;
    /**
     * Number of hour pages for today, set by setFromDataToData before the hour pager is filled; it
     * ranges from 1 to 24.
     */
    private int date_to_hour=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and hides the status bar while the charts are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setContentView must run before initView, whose findViewById calls rely on this layout.
        setContentView(R.layout.activity_scatterchart);
        // getStringExtra returns null for an absent extra, and the title then shows "null" in
        // place of the name.
        viewUserName = getIntent().getStringExtra("viewUserName");
        project_id = getIntent().getStringExtra("project_id");
        memappid = getIntent().getStringExtra("memappid");
        // Order matters: initString supplies str_heartRate and the two colours that initView uses,
        // setFromDataToData sets date_to_hour before the hour pager is sized, and initView binds
        // the pagers that initFragment fills.
        initString();
        setFromDataToData();
        initView();

        // The hour pager uses today's computed count while the other scales use fixed counts from
        // CommonField; the label string chooses the fragment type.
        initFragment(viewPager_hour, fragments_hour, date_to_hour,"hour");
        initFragment(viewPager, fragments, CommonField.DAY_COUNT,"day");
        initFragment(viewPager1, fragments1, CommonField.WEEK_COUNT,"week");
        initFragment(viewPager2, fragments2, CommonField.MONTH_COUNT,"month");
        initFragment(viewPager3, fragments3, CommonField.HALFYAER_COUNT,"halfyear");
        initFragment(viewPager4, fragments4, CommonField.YAER_COUNT,"year");
    }

    private void setFromDataToData() {

        // Example: at 14:30 HOUR_OF_DAY is 14, so date_to_hour is 15 pages indexed 0 to 14; just
        // after midnight it is 1, so the hour pager is never empty.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 0);
        calendar.getTime();
        // one page per hour elapsed so far today, including the current one
        date_to_hour = calendar.get(Calendar.HOUR_OF_DAY) + 1;
    }

    /**
     * Builds count fragments for one scale. Index i is the page position, and the last index,
     * count-1, is the page opened first. The label must match one of the six strings exactly;
     * otherwise the list stays empty while count-1 is still selected.
     */
    private void initFragment(ViewPager vp, ArrayList<Fragment> fragments,int count,String label) {
        // Clearing first means a repeated fill does not keep stale fragments from an earlier one.
        fragments.clear();
        for (int i = 0; i < count; i++) {
            if("hour".equals(label)) {
                // Only the hour fragment also receives the page count, since its number of pages
                // changes with the time of day.
                ScatterChartHourFragment scatter = new ScatterChartHourFragment(i,count);
                fragments.add(scatter);
            }else if("day".equals(label))
            {
                ScatterChartFragment scatter = new ScatterChartFragment(i);
                fragments.add(scatter);
            }else if("week".equals(label))
            {
                ScatterChartWeekFragment scatter = new ScatterChartWeekFragment(i);
                fragments.add(scatter);
            }else if("month".equals(label)) {
                ScatterChartMonthFragment scatter = new ScatterChartMonthFragment(i);
                fragments.add(scatter);
            }else if("halfyear".equals(label)) {
                ScatterChartHalfYearFragment scatter = new ScatterChartHalfYearFragment(i);
                fragments.add(scatter);
            }else if("year".equals(label)) {
                ScatterChartYearFragment scatter = new ScatterChartYearFragment(i);
                fragments.add(scatter);
            }
        }
        //add data to the view pager
        TagNameFragmentPagerAdapter fragmentPagerAdapter = new TagNameFragmentPagerAdapter(
                getSupportFragmentManager(), fragments);
        vp.setAdapter(fragmentPagerAdapter);
        // Keeps up to five pages on each side of the current one alive, so swiping back a few
        // periods does not recreate those fragments.
        vp.setOffscreenPageLimit(5);
        // Every pager shares this one listener. It cannot tell which pager fired, so
        // setSelectPositonValue relies on visibility.
        vp.setOnPageChangeListener(pageListener);
        // Opens the pager on its newest page; with date_to_hour at 15 that is page 14.
        chooseTag(vp, count-1);
        // Runs after chooseTag, so any position the listener stored while setCurrentItem reported
        // the change is replaced by the matching last-page index.
        initSelectedPosition();
    }

    /**
     * Resets every stored position to the last page of its pager, matching where initFragment
     * opens each one. All six are rewritten on each call, not only the pager just filled.
     */
    private void initSelectedPosition() {
        selected_position_hour=date_to_hour-1;
        selected_position=CommonField.DAY_COUNT-1;
        selected_position1=CommonField.WEEK_COUNT-1;
        selected_position2=CommonField.MONTH_COUNT-1;
        selected_position3=CommonField.HALFYAER_COUNT-1;
        selected_position4=CommonField.YAER_COUNT-1;
    }

    private void chooseTag(ViewPager vp, int position) {
        vp.setCurrentItem(position);
    }

    /**
     * Shared by all six pagers; only page selection is handled, and the scrolling callbacks do
     * nothing.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            setSelectPositonValue(position);

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Stores the new page for the first visible pager in the chain, checking hour first and year
     * last. This is right as long as exactly one pager is visible, which the tab handlers keep by
     * hiding all before showing one. If none is visible, the position is dropped.
     */
    private void setSelectPositonValue(int position) {
        if (viewPager_hour.getVisibility()==View.VISIBLE)
            selected_position_hour=position;
        else if (viewPager.getVisibility()==View.VISIBLE)
            selected_position=position;
        else if (viewPager1.getVisibility()==View.VISIBLE)
            selected_position1=position;
        else if (viewPager2.getVisibility()==View.VISIBLE)
            selected_position2=position;
        else if (viewPager3.getVisibility()==View.VISIBLE)
            selected_position3=position;
        else if (viewPager4.getVisibility()==View.VISIBLE)
            selected_position4=position;
    }

    /**
     * Looks up the title and loading text and the two tab colours once, so initView and onClick
     * can use the cached values.
     */
    private void initString() {
        str_heartRate = getString(R.string.str_heartRate);
        str_second = getString(R.string.str_second);
        str_range = getString(R.string.str_range);
        str_loading = getString(R.string.loading);

        Resources resources = getResources();
        color_FFFFFF = resources.getColor(R.color.color_FFFFFF);
        color_9B9B9B = resources.getColor(R.color.color_9B9B9B);
    }

    private void initView() {

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);

        tv_title_name = findViewById(R.id.tv_title_name);
        // The title is the heart-rate label followed by the user name in parentheses; for example,
        // label L and user U give "L(U)".
        tv_title_name.setText(str_heartRate + "(" + viewUserName + ")");

        ll_refresh = findViewById(R.id.ll_refresh);
        // The refresh button is made visible here because onClick's ll_refresh case reloads the
        // page on screen.
        ll_refresh.setVisibility(View.VISIBLE);
        ll_refresh.setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);

        tv_title_hour = findViewById(R.id.tv_title_hour);
        // The hour tab is forced visible so its pager can be chosen like the other scales.
        tv_title_hour.setVisibility(View.VISIBLE);
        tv_title_hour.setOnClickListener(this);
        tv_title_day = findViewById(R.id.tv_title_day);
        // The day tab starts with the unselected background and grey text, the same style
        // clearBackGroudColor applies.
        tv_title_day.setBackgroundResource(R.drawable.selector_week_bg_normal);
        tv_title_day.setTextColor(color_9B9B9B);
        tv_title_day.setOnClickListener(this);
        tv_title_week = findViewById(R.id.tv_title_week);
        tv_title_week.setOnClickListener(this);
        tv_title_month = findViewById(R.id.tv_title_month);
        tv_title_month.setOnClickListener(this);
        tv_title_half_year = findViewById(R.id.tv_title_half_year);
        tv_title_half_year.setOnClickListener(this);
        tv_title_year = findViewById(R.id.tv_title_year);
        tv_title_year.setOnClickListener(this);

        // viewPager_hour must be bound before initFragment and setSelectPositonValue, which read
        // it directly.
        viewPager_hour= findViewById(R.id.viewPager_hour);

        viewPager = findViewById(R.id.viewPager);
        viewPager1 = findViewById(R.id.viewPager1);
        viewPager2 = findViewById(R.id.viewPager2);
        viewPager3 = findViewById(R.id.viewPager3);
        viewPager4 = findViewById(R.id.viewPager4);
    }

    /**
     * Returns true without inflating anything, so no menu items are added.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Every item is consumed by returning true, since the switch has only an empty default.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            default:
                break;
        }

        return true;
    }

    /**
     * Overrides the DemoBase hook with no action.
     */
    @Override
    protected void saveToGallery() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_refresh:
                // Without a network connection the click does nothing: no dialog and no reload.
                if (!AndroidMethod.isNetworkConnected(this))
                    return;
                // The visible pager decides which list and stored position are used. The cast must
                // match the type initFragment built for that label, or a ClassCastException
                // follows.
                if (viewPager_hour.getVisibility()==View.VISIBLE){

                    ScatterChartHourFragment fragment = (ScatterChartHourFragment) fragments_hour.get(selected_position_hour);
                    // Starts the fragment's progress dialog with the cached loading text before
                    // requesting data. Hour and day pages call getHeartData, while the four longer
                    // scales call getStepHeartData.
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getHeartData();
                } else if (viewPager.getVisibility()==View.VISIBLE){

                    ScatterChartFragment fragment = (ScatterChartFragment) fragments.get(selected_position);
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getHeartData();
                } else  if (viewPager1.getVisibility()==View.VISIBLE){

                    ScatterChartWeekFragment fragment = (ScatterChartWeekFragment) fragments1.get(selected_position1);
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getStepHeartData();
                }else  if (viewPager2.getVisibility()==View.VISIBLE){

                    ScatterChartMonthFragment fragment = (ScatterChartMonthFragment) fragments2.get(selected_position2);
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getStepHeartData();
                }else  if (viewPager3.getVisibility()==View.VISIBLE){

                    ScatterChartHalfYearFragment fragment = (ScatterChartHalfYearFragment) fragments3.get(selected_position3);
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getStepHeartData();
                }else  if (viewPager4.getVisibility()==View.VISIBLE){

                    ScatterChartYearFragment fragment = (ScatterChartYearFragment) fragments4.get(selected_position4);
                    fragment.waitDialog.startProgressDialog(str_loading);
                    fragment.getStepHeartData();
                }
                break;
            case R.id.tv_title_day:
                // Only a hidden pager reacts, so tapping the tab already selected keeps its page
                // and styling unchanged.
                if (viewPager.getVisibility() == View.GONE) {
                    // clearBackGroudColor hides every pager and greys every tab before this one is
                    // highlighted, which leaves exactly one pager visible.
                    clearBackGroudColor();
                    tv_title_day.setTextColor(color_FFFFFF);
                    tv_title_day.setBackgroundResource(R.drawable.selector_week_bg_pressed);
                    viewPager.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_week:
                if (viewPager1.getVisibility() == View.GONE) {
                    clearBackGroudColor();
                    tv_title_week.setBackgroundResource(R.drawable.selector_week_bg_pressed);
                    tv_title_week.setTextColor(color_FFFFFF);
                    viewPager1.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_month:
                if (viewPager2.getVisibility() == View.GONE) {
                    clearBackGroudColor();
                    tv_title_month.setTextColor(color_FFFFFF);
                    tv_title_month.setBackgroundResource(R.drawable.selector_week_bg_pressed);
                    viewPager2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_hour:
                if (viewPager_hour.getVisibility() == View.GONE) {
                    clearBackGroudColor();
                    tv_title_hour.setTextColor(color_FFFFFF);
                    // The hour tab uses the selector_day drawables, the year tab selector_list and
                    // the middle four selector_week, matching the normal variants set in
                    // clearBackGroudColor.
                    tv_title_hour.setBackgroundResource(R.drawable.selector_day_bg_pressed);
                    viewPager_hour.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_half_year:
                if (viewPager3.getVisibility() == View.GONE) {
                    clearBackGroudColor();
                    tv_title_half_year.setBackgroundResource(R.drawable.selector_week_bg_pressed);
                    tv_title_half_year.setTextColor(color_FFFFFF);
                    viewPager3.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.tv_title_year:
                if (viewPager4.getVisibility() == View.GONE) {
                    clearBackGroudColor();
                    tv_title_year.setTextColor(color_FFFFFF);
                    tv_title_year.setBackgroundResource(R.drawable.selector_list_bg_pressed);
                    viewPager4.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns all six tabs to their unselected drawable and grey text and hides all six pagers.
     * Each tab case in onClick then shows one pager, so after a tab switch exactly one is visible
     * for setSelectPositonValue and refresh.
     */
    private void clearBackGroudColor() {
        tv_title_hour.setBackgroundResource(R.drawable.selector_day_bg_normal);
        tv_title_day.setBackgroundResource(R.drawable.selector_week_bg_normal);
        tv_title_week.setBackgroundResource(R.drawable.selector_week_bg_normal);
        tv_title_month.setBackgroundResource(R.drawable.selector_week_bg_normal);
        tv_title_half_year.setBackgroundResource(R.drawable.selector_week_bg_normal);
        tv_title_year.setBackgroundResource(R.drawable.selector_list_bg_normal);
        tv_title_hour.setTextColor(color_9B9B9B);
        tv_title_day.setTextColor(color_9B9B9B);
        tv_title_week.setTextColor(color_9B9B9B);
        tv_title_month.setTextColor(color_9B9B9B);
        tv_title_half_year.setTextColor(color_9B9B9B);
        tv_title_year.setTextColor(color_9B9B9B);

        viewPager_hour.setVisibility(View.GONE);

        viewPager.setVisibility(View.GONE);
        viewPager1.setVisibility(View.GONE);
        viewPager2.setVisibility(View.GONE);
        viewPager3.setVisibility(View.GONE);
        viewPager4.setVisibility(View.GONE);
    }
}
