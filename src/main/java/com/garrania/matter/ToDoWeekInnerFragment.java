package com.garrania.matter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.adapter.TodoWeekCalendarAdapter;
import com.garrania.matter.bean.MatterTagResponse;
import com.garrania.matter.bean.TodoWeekResponse;
import com.garrania.matter.interfaces.TodoWeekCalendar;
import com.garrania.matter.mpl.ToDoWeeklyCalendarImpl;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class ToDoWeekInnerFragment extends Fragment implements TodoWeekCalendar {
    public float font_size;
    public List<String> font_style;
    public String line_height;
    public String color;
    public String data_show_type;
    public MatterTagResponse.MatterTag currentTag;
    public String date_type;

    /**
     * Only stores the values; initView applies them and passes them to the adapter when it is
     * created, so call this before onCreateView for them to take effect.
     */
    public void setTextStyle(String color,String line_height,float font_size,List<String> font_style){
        this.color=color;
        this.line_height=line_height;
        this.font_size=font_size;
        this.font_style=font_style;
    }
    /**
     * These values reach the impl only through its constructor in onCreate, so they must be set
     * before onCreate; later calls change nothing already built.
     */
    public void setCurrentTag(MatterTagResponse.MatterTag tag,String data_show_type,String date_type){
        this.currentTag=tag;
        this.data_show_type=data_show_type;
        this.date_type=date_type;
    }

    /**
     * Seconds, not milliseconds; setupDayLabels multiplies by 1000. onCreate overwrites the
     * default 0 from the arguments.
     */
    public int mWeekTimestamp = 0;  //开始时间
    private Resources mRes;

    private Context context;

    public ToDoWeekInnerFragment(){}
    /**
     * With the no-argument constructor context stays null until initView falls back to getContext.
     */
    public ToDoWeekInnerFragment(Context context){
        this.context=context;
    }
    private TodoWeekCalendarAdapter mTodoWeekCalendarAdapter;
    private View mView;
    private ToDoWeeklyCalendarImpl mToDoWeeklyCalendaarImpl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; if the key is missing, getInt yields 0.
        mWeekTimestamp = getArguments().getInt("week_start_timestamp");
        mRes = getResources();
        mToDoWeeklyCalendaarImpl = new ToDoWeeklyCalendarImpl(this,context, currentTag, data_show_type,date_type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.todo_week_inner_fragment, container, false);
        initView();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the week is reloaded each time the fragment returns to the
        // foreground; any exception here is dropped silently.
        try {
            setupDayLabels();
            iv_progress.setVisibility(View.VISIBLE);
            rv_todo_week_data.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.GONE);
            mToDoWeeklyCalendaarImpl.getEvents(mWeekTimestamp);
        }catch (Exception e){}
    }
    /**
     * Redraws from the current tempItems without fetching again; does nothing before initView has
     * created the adapter.
     */
    public void refreshTodoWeekInner(){
        if (mTodoWeekCalendarAdapter!=null)
            mTodoWeekCalendarAdapter.notifyDataSetChanged();
    }


    private void setupDayLabels() {
        //根据开始时间加载显示7天的日期,格式M/d
        try {
            // The cast to long comes before the multiplication because int would overflow:
            // 2,000,000 seconds times 1000 is 2,000,000,000 and still fits, but 3,000,000 times
            // 1000 exceeds 2,147,483,647. Uses the device's default time zone.
            DateTime startDate = new DateTime((long) mWeekTimestamp * 1000, DateTimeZone.getDefault());
            for (int i = 0; i < 7; i++) {
                // Finds each label by building its resource name, so it relies on ids
                // week_day_num_0 to week_day_num_6 existing. plusDays rolls past month ends, so a
                // label can move to the next month and show day 1.
                TextView dayNumTextView = (TextView) mView.findViewById(mRes.getIdentifier("week_day_num_" + i, "id", context.getPackageName()));
                dayNumTextView.setText(startDate.getMonthOfYear() + "/" + startDate.getDayOfMonth());
                startDate = startDate.plusDays(1);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private TextView week_day_num_0,week_day_num_1,week_day_num_2,week_day_num_3,week_day_num_4,week_day_num_5,week_day_num_6;
    private TextView week_day_lunch_0,week_day_lunch_1,week_day_lunch_2,week_day_lunch_3,week_day_lunch_4,week_day_lunch_5,week_day_lunch_6;

    private void initView() {
        week_day_num_0 = (TextView) mView.findViewById(R.id.week_day_num_0);
        week_day_num_1 = (TextView) mView.findViewById(R.id.week_day_num_1);
        week_day_num_2 = (TextView) mView.findViewById(R.id.week_day_num_2);
        week_day_num_3 = (TextView) mView.findViewById(R.id.week_day_num_3);
        week_day_num_4 = (TextView) mView.findViewById(R.id.week_day_num_4);
        week_day_num_5 = (TextView) mView.findViewById(R.id.week_day_num_5);
        week_day_num_6 = (TextView) mView.findViewById(R.id.week_day_num_6);
        week_day_lunch_0 = (TextView) mView.findViewById(R.id.week_day_lunch_0);
        week_day_lunch_1 = (TextView) mView.findViewById(R.id.week_day_lunch_1);
        week_day_lunch_2 = (TextView) mView.findViewById(R.id.week_day_lunch_2);
        week_day_lunch_3 = (TextView) mView.findViewById(R.id.week_day_lunch_3);
        week_day_lunch_4 = (TextView) mView.findViewById(R.id.week_day_lunch_4);
        week_day_lunch_5 = (TextView) mView.findViewById(R.id.week_day_lunch_5);
        week_day_lunch_6 = (TextView) mView.findViewById(R.id.week_day_lunch_6);

        // Both the null check and the empty check are needed, since Color.parseColor throws
        // IllegalArgumentException on a string it cannot read.
        if (color!=null&&!"".equals(color)){
            week_day_num_0.setTextColor(Color.parseColor(color));
            week_day_num_1.setTextColor(Color.parseColor(color));
            week_day_num_2.setTextColor(Color.parseColor(color));
            week_day_num_3.setTextColor(Color.parseColor(color));
            week_day_num_4.setTextColor(Color.parseColor(color));
            week_day_num_5.setTextColor(Color.parseColor(color));
            week_day_num_6.setTextColor(Color.parseColor(color));

            week_day_lunch_0.setTextColor(Color.parseColor(color));
            week_day_lunch_1.setTextColor(Color.parseColor(color));
            week_day_lunch_2.setTextColor(Color.parseColor(color));
            week_day_lunch_3.setTextColor(Color.parseColor(color));
            week_day_lunch_4.setTextColor(Color.parseColor(color));
            week_day_lunch_5.setTextColor(Color.parseColor(color));
            week_day_lunch_6.setTextColor(Color.parseColor(color));
        }

        // A size of 0 means no size was given and the layout defaults stay. The value is in raw
        // pixels, not scaled sp.
        if (font_size!=0&&font_size!=0){
            week_day_num_0.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_6.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_num_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);

            week_day_lunch_0.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
            week_day_lunch_6.setTextSize(TypedValue.COMPLEX_UNIT_PX,font_size);
        }

        iv_progress = mView.findViewById(R.id.iv_progress);
        tv_nodata = mView.findViewById(R.id.tv_nodata);
        rv_todo_week_data = mView.findViewById(R.id.rv_todo_week_data);
        rv_todo_week_data.setLayoutManager(new LinearLayoutManager(context));
        // The adapter is made once per fragment instance and reused when the view is recreated. It
        // receives tempItems, the week start and the style values only at this point.
        if (mTodoWeekCalendarAdapter == null) {
            if (context==null){
                context=getContext();
            }
            mTodoWeekCalendarAdapter = new TodoWeekCalendarAdapter(context, ToDoWeekInnerFragment.this, tempItems, mWeekTimestamp,color,line_height,font_size,font_style);
        }
        rv_todo_week_data.setAdapter(mTodoWeekCalendarAdapter);
    }

    private ImageView iv_progress;
    private TextView tv_nodata;
    /**
     * The same list instance the adapter holds. It is only cleared and refilled, never reassigned,
     * so notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<TodoWeekResponse.GroupItem> tempItems=new ArrayList<>();
    private RecyclerView rv_todo_week_data;
    @Override
    public void updateTodoWeekCalendar(TodoWeekResponse todoweekResponse) {
        // A null response is treated as a failed request and shows the failure text instead of the
        // empty-data text.
        if(todoweekResponse==null){
            rv_todo_week_data.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_nodata.setText(context.getString(R.string.ask_failure));
            return;
        }

        // Cleared first so groups from the previous load do not remain.
        tempItems.clear();

        ArrayList<TodoWeekResponse.GroupItem> items=todoweekResponse.items;
        if(items!=null && items.size()>0){
            for(int i=0;i<items.size();i++) {
                // Only groups with a positive count are kept; counts 3, 0, 2 leave two groups.
                if(items.get(i).count>0)
                    tempItems.add(items.get(i));
            }
        }

        // No groups left after filtering, or none returned, shows the no-more-data message.
        if(tempItems.size()==0){
            rv_todo_week_data.setVisibility(View.GONE);
            tv_nodata.setVisibility(View.VISIBLE);
            iv_progress.setVisibility(View.GONE);
            tv_nodata.setText(context.getString(R.string.str_no_more_data));
            return;
        }

        rv_todo_week_data.setVisibility(View.VISIBLE);
        tv_nodata.setVisibility(View.GONE);
        iv_progress.setVisibility(View.GONE);

        mTodoWeekCalendarAdapter.notifyDataSetChanged();
    }
}
