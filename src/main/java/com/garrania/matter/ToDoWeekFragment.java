package com.garrania.matter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garrania.R;
import com.garrania.matter.adapter.ToDoWeekPagerAdapter;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.my.TodoWeekCalendarClassifyPop;
import com.garrania.matter.my.TodoWeekCalendarTimePop;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ToDoWeekFragment extends Fragment{

    /**
     * 151 pages: 75 weeks before the current week, the current week, and 75 weeks after.
     */
    private  int PREFILLED_WEEKS = 151;
    private Context context;
    private ViewGroup todoWeekView;
    private TextView tv_create;
    private TextView tv_create_date;
    private TextView tv_pre_week;
    private TextView tv_current_week;
    private TextView tv_next_week;
    private ViewPager vp_todo_week_pager;
    /**
     * Seconds since the epoch of the current week's Monday at local midnight, set in onCreate and
     * used as the centre of the page list.
     */
    private int currentWeekTS=0;
    private int defaultWeeklyPage =0;
    private ToDoWeekPagerAdapter mToDoWeekPagerAdapter;
    private TodoWeekCalendarClassifyPop mTodoWeekCalendarClassifyPop;
    private TodoWeekCalendarTimePop mTodoWeekCalendarTimePop;
    private MatterTagResponse.MatterTag currentTag;
    public List<String> font_sytle;
    public float font_size;
    public String line_height;
    public String color;
    private String data_show_type ="0";//0创建者 1参与人 2状态

    public String getGroupType() {
        return data_show_type;
    }

    private String date_type="1";//0DeadLine时间1指派时间2开始时间

    public String getDateType() {
        return date_type;
    }

    public void setTextStyle(String color, String line_height, float font_size, List<String> font_sytle) {
        this.color = color;
        this.line_height = line_height;
        this.font_size = font_size;
        this.font_sytle = font_sytle;
    }

    /**
     * Null arguments fall back to "0" and "1". The labels and pages update only when
     * refreshFragment is called afterwards.
     */
    public void setGroupTypeAndDateType(String data_show_type, String date_type) {
        if (data_show_type==null){
            data_show_type="0";
        }
        if (date_type==null){
            date_type="1";
        }
        this.data_show_type = data_show_type;
        this.date_type = date_type;
    }

    public void setCurrentTag(MatterTagResponse.MatterTag currentTag) {
        this.currentTag = currentTag;
    }

    private DateTime thisWeek;

    /**
     * One listener serves all five header buttons. Each popup button toggles its popup, and the
     * week buttons move the pager.
     */
    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_create:
                    if (mTodoWeekCalendarClassifyPop!=null){
                        if (mTodoWeekCalendarClassifyPop.isShowing()){
                            mTodoWeekCalendarClassifyPop.dismiss();
                        }else{
                            mTodoWeekCalendarClassifyPop.showPopupWindow(tv_create,0);
                        }
                    }
                    break;
                case R.id.tv_create_date:
                    if (mTodoWeekCalendarTimePop!=null){
                        if (mTodoWeekCalendarTimePop.isShowing()){
                            mTodoWeekCalendarTimePop.dismiss();
                        }else{
                            mTodoWeekCalendarTimePop.showPopupWindow(tv_create_date,0);
                        }
                    }
                    break;
                case R.id.tv_pre_week:
                    // At page 0 this asks for -1, and ViewPager clamps it, so the page stays the
                    // same. Next behaves the same way at the last page.
                    vp_todo_week_pager.setCurrentItem((vp_todo_week_pager.getCurrentItem()-1));
                    break;
                case R.id.tv_current_week:
                    // Rebuilding resets the pager to the middle page, which is the current week,
                    // and drops any pages already created.
                    setupFragment();
                    break;
                case R.id.tv_next_week:
                    vp_todo_week_pager.setCurrentItem((vp_todo_week_pager.getCurrentItem()+1));
                    break;
            }

        }
    };

    public ToDoWeekFragment() {
    }


    /**
     * When the no-argument constructor is used, context stays null and onCreateView falls back to
     * the host activity.
     */
    public ToDoWeekFragment(Context context) {
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // withDayOfWeek(1) is the ISO Monday of the current week, and withTimeAtStartOfDay moves
        // it to midnight in the default time zone.
        thisWeek = new DateTime().withDayOfWeek(1).withTimeAtStartOfDay();
        if (new DateTime().minusDays(7).getMillis()/1000l>thisWeek.getMillis()/1000l) {
            thisWeek=thisWeek.plusDays(7);
        }
        // The value is converted to seconds and stored as an int, so it must stay below
        // Integer.MAX_VALUE.
        currentWeekTS=  (int)(DateTime.parse(thisWeek.toString()).getMillis()/1000L);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        todoWeekView=(ViewGroup)inflater.inflate(R.layout.todo_week_fragment, container,false);
        // This must run before initView, because the popup listeners and setGroupAndDateText read
        // context for strings.
        if (context==null){
            context=getActivity();
        }
        initView();
        setupFragment();
        return todoWeekView;
    }

    private void initView() {
        tv_create=(TextView)todoWeekView.findViewById(R.id.tv_create);
        tv_create_date=(TextView)todoWeekView.findViewById(R.id.tv_create_date);
        tv_pre_week=(TextView)todoWeekView.findViewById(R.id.tv_pre_week);
        tv_current_week=(TextView)todoWeekView.findViewById(R.id.tv_current_week);
        tv_next_week=(TextView)todoWeekView.findViewById(R.id.tv_next_week);
        vp_todo_week_pager=(ViewPager)todoWeekView.findViewById(R.id.vp_todo_week_pager);

        // Null and empty colours leave the layout's colours unchanged. A string parseColor cannot
        // read throws.
        if(this.color!=null&&!"".equals(this.color)){
            tv_create.setTextColor(Color.parseColor(this.color));
            tv_create_date.setTextColor(Color.parseColor(this.color));
            tv_pre_week.setTextColor(Color.parseColor(this.color));
            tv_current_week.setTextColor(Color.parseColor(this.color));
            tv_next_week.setTextColor(Color.parseColor(this.color));
        }
        // A font size of 0 means no size was set. Any other value is applied in pixels, not sp.
        if(this.font_size!=0&&0!=this.font_size){
            tv_create.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.font_size);
            tv_create_date.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.font_size);
            tv_pre_week.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.font_size);
            tv_current_week.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.font_size);
            tv_next_week.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.font_size);
        }

        tv_create.setOnClickListener(clickListener);
        tv_create_date.setOnClickListener(clickListener);
        tv_pre_week.setOnClickListener(clickListener);
        tv_current_week.setOnClickListener(clickListener);
        tv_next_week.setOnClickListener(clickListener);

        mTodoWeekCalendarClassifyPop = new TodoWeekCalendarClassifyPop(getActivity());
        mTodoWeekCalendarClassifyPop.setOnMyListener(new TodoWeekCalendarClassifyPop.OnMyListener() {
            @Override
            public void onItemClick(String responseText) {
                // The type is stored before the pages are rebuilt, so the new adapter receives it.
                // A code other than 0, 1 or 2 keeps the old label but still rebuilds.
                data_show_type = responseText;
                if (responseText.equals("0")){
                    tv_create.setText(context.getString(R.string.str_creator));
                }else if (responseText.equals("1")){
                    tv_create.setText(context.getString(R.string.str_players));
                }else if (responseText.equals("2")){
                    tv_create.setText(context.getString(R.string.status));
                }
                setupFragment();
            }
        });

        mTodoWeekCalendarTimePop = new TodoWeekCalendarTimePop(getActivity());
        mTodoWeekCalendarTimePop.setOnMyListener(new TodoWeekCalendarTimePop.OnMyListener() {
            @Override
            public void onItemClick(String responseText) {
                date_type = responseText;
                if (responseText.equals("0")){
                    tv_create_date.setText(context.getString(R.string.str_deadline));
                }else if (responseText.equals("1")){
                    tv_create_date.setText(context.getString(R.string.str_assign_time));
                }else if (responseText.equals("2")){
                    tv_create_date.setText(context.getString(R.string.str_start_time));
                }
                setupFragment();
            }
        });

        setGroupAndDateText();
    }

    /**
     * Relabels from the stored codes. The null checks let this run before the view is created, but
     * context must already be set.
     */
    public void setGroupAndDateText() {
        if (tv_create!=null){
            if (data_show_type.equals("0")){
                tv_create.setText(context.getString(R.string.str_creator));
            }else if (data_show_type.equals("1")){
                tv_create.setText(context.getString(R.string.str_players));
            }else if (data_show_type.equals("2")){
                tv_create.setText(context.getString(R.string.status));
            }
        }
        if (tv_create_date!=null){
            if (date_type.equals("0")){
                tv_create_date.setText(context.getString(R.string.str_deadline));
            }else if (date_type.equals("1")){
                tv_create_date.setText(context.getString(R.string.str_assign_time));
            }else if (date_type.equals("2")){
                tv_create_date.setText(context.getString(R.string.str_start_time));
            }
        }
    }

    public void refreshFragment() {
        setGroupAndDateText();
        setupFragment();
    }

    /**
     * Valid only after setupFragment has run, since the adapter and pager are created in
     * onCreateView.
     */
    public void refreshTodoWeekInner() {
        int currentItem=vp_todo_week_pager.getCurrentItem();
        mToDoWeekPagerAdapter. refreshTodoWeekInner(currentItem);
    }

    private void setupFragment() {
        List<Integer> weekTSList = getWeekTimestamps(currentWeekTS);
        // A new adapter is built on every call and uses the child fragment manager, so the week
        // pages are nested in this fragment.
        mToDoWeekPagerAdapter = new ToDoWeekPagerAdapter(getChildFragmentManager(), weekTSList,context,currentTag,data_show_type,date_type);
        mToDoWeekPagerAdapter.setTextStyle(this.color,this.line_height,this.font_size,this.font_sytle);
        // 151 / 2 = 75, the index of the entry for i = 0 in getWeekTimestamps, which is the
        // current week.
        defaultWeeklyPage =weekTSList.size()/2;

        vp_todo_week_pager.setAdapter(mToDoWeekPagerAdapter);
        vp_todo_week_pager.setCurrentItem(defaultWeeklyPage);
    }

    private List<Integer> getWeekTimestamps(int currentWeekTS) {

        List<Integer> forWeek = new ArrayList<>(PREFILLED_WEEKS);
        int timestamp;
        // i runs from -75 to 75 inclusive, giving 151 entries. Entry 0 is 75 weeks before
        // currentWeekTS.
        for (int i = -(PREFILLED_WEEKS/2); i <PREFILLED_WEEKS/2+1; i++) {
            // plusWeeks works in local time, so each entry stays at local midnight on Monday.
            // Across a daylight-saving change, two neighbouring entries can differ by an hour more
            // or less than 604800 seconds.
            DateTime whichWeeks = new DateTime(currentWeekTS*1000l, DateTimeZone.getDefault()).plusWeeks(i);
            timestamp = (int)(whichWeeks.getMillis()/1000l);
            forWeek.add(timestamp);
        }

        return forWeek;
    }
}
