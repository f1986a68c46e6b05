/*
 * Binds a weekly to-do grid to a RecyclerView, where each row is one group from the response: a
 * name cell followed by seven day columns that start at the week timestamp. For each day,
 * onBindViewHolder collects the group's tasks whose due, created or start date falls on that day;
 * the fragment's date_type picks which date. It fills up to two task slots with the time, colour,
 * attachment icon, completion styling and text. Clicking a filled slot opens the task through
 * goToTaskDetailActivity, and where isCanNewTodo allows it, a double click on an empty day opens
 * the new-task screen with a date from getNeedTime.
 */
package com.garrania.matter.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.matter.ToDoWeekInnerFragment;
import com.garrania.matter.bean.TodoWeekResponse;
import com.garrania.outShare.OutShareActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;
import com.garrania.work.activity.IssueWorkActivity;
import com.garrania.work.bean.DocTaskItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * The fragment's date_type, data_show_type, currentTag and mWeekTimestamp are read at bind and
 * click time rather than copied, so each bind or click uses the values the fragment holds at that
 * moment.
 */
public class TodoWeekCalendarAdapter extends RecyclerView.Adapter<TodoWeekCalendarAdapter.MyTodoWeekViewHolder>{
    private ToDoWeekInnerFragment fragment;
    private ArrayList<TodoWeekResponse.GroupItem> items;
    /**
     * Seconds since the epoch of the first day shown; it is multiplied by 1000 before use as
     * milliseconds.
     */
    int mWeekTimestamp=0;
    /**
     * Pixel size; 0 keeps the size from the layout.
     */
    public float font_size;
    /**
     * Colour string for Color.parseColor; null or empty keeps the layout colour.
     */
    public String color;
    /**
     * Recognised entries are "bold", "italic", "underline" and "line-through"; setFontStyle
     * ignores any others.
     */
    public List<String> font_style;
    /**
     * Row height in pixels as a decimal string; null or empty keeps the layout height.
     */
    public String line_height;
    private Context context;
    private Resources mRes;
    /**
     * Scratch list refilled for each day column; only the current day's matches are in it.
     */
    ArrayList<DocTaskItem> tempDocTaskItems=new ArrayList<>();

    /**
     * Counts clicks on empty day cells within one delay window; shared by every row and column.
     */
    private int clickNum;

    public TodoWeekCalendarAdapter(Context context, ToDoWeekInnerFragment fragment,
                                   ArrayList<TodoWeekResponse.GroupItem> items,
                                   int mWeekTimestamp,
                                   String color,
                                   String line_height,
                                   float font_size,
                                   List<String> font_style) {
        // References are stored as given, not copied, so later changes to items show only when the
        // list is rebound.
        this.context=context;
        this.fragment=fragment;
        this.items=items;
        this.mWeekTimestamp=mWeekTimestamp;
        this.color=color;
        this.line_height=line_height;
        this.font_size=font_size;
        this.font_style=font_style;
        mRes=context.getResources();
    }

    @Override
    public MyTodoWeekViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the RecyclerView (not attached), so the row takes the list's
        // width and its seven day columns stand under the week's day headers.
        View view= android.view.LayoutInflater.from(context).inflate(R.layout.todo_week_calendar_adapter, parent, false);
        return new MyTodoWeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyTodoWeekViewHolder holder, int position) {
        TodoWeekResponse.GroupItem groupItem=items.get(position);
        if(line_height!=null&&!"".equals(line_height)) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.week_letters_holder.getLayoutParams();
            // Integer.valueOf throws NumberFormatException if line_height is not a whole number.
            params.height = Integer.valueOf(line_height);
            holder.week_letters_holder.setLayoutParams(params);

            // With the holder's height fixed, the name view is stretched to fill it.
            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            holder.tv_name.setLayoutParams(params2);
        }
            setTextColorAndSize(holder.tv_name);
        holder.tv_name.setText(groupItem.name);
        ArrayList<DocTaskItem> itemss=groupItem.items;
        // The device's default zone is used so each day string matches the local calendar date the
        // timestamp falls on.
        DateTime from = new DateTime((long)mWeekTimestamp * 1000L, DateTimeZone.getDefault());
        // one column per day of the week
        for (int i = 0; i < 7; i++) {
            // The day is formatted before advancing, so column 0 is the week start and column 6 is
            // six days later.
            String dayStr = from.toString("YYYY-MM-dd");
            from = from.plusDays(1);

            tempDocTaskItems.clear();
            for (int j = 0; j < itemss.size(); j++) {
                DocTaskItem docTaskItem = itemss.get(j);

                // Values other than "0", "1" and "2" match no task, so every day is treated as
                // empty.
                if(fragment.date_type.equals("0")){
                    // split(" ")[0] keeps the date part of a "yyyy-MM-dd HH:mm:ss" value; each
                    // task needs a non-null value in the chosen field.
                    if (dayStr.equals(docTaskItem.due_date.split(" ")[0])) {
                        tempDocTaskItems.add(docTaskItem);
                    }
                }else if(fragment.date_type.equals("1")){
                    if (dayStr.equals(docTaskItem.date_created.split(" ")[0])) {
                        tempDocTaskItems.add(docTaskItem);
                    }
                }else if(fragment.date_type.equals("2")){
                    if (dayStr.equals(docTaskItem.start_date.split(" ")[0])) {
                        tempDocTaskItems.add(docTaskItem);
                    }
                }
            }

            // Cell ids are built from the column index; for i = 2 the first slot is ll_todo_week_2
            // and the second ll_todo_week_21.
            LinearLayout ll_todo_week_i = (LinearLayout)holder.itemView.findViewById(mRes.getIdentifier("ll_todo_week_"+i,"id",context.getPackageName()));
            LinearLayout ll_todo_week_i1 = (LinearLayout)holder.itemView.findViewById(mRes.getIdentifier("ll_todo_week_"+i+"1","id",context.getPackageName()));
            View view_bg_i = holder.itemView.findViewById(mRes.getIdentifier("view_bg_"+i,"id",context.getPackageName()));
            // String concatenation runs left to right, so "view_bg_"+i+1 with i = 2 gives
            // view_bg_21, the same form as the other second-slot ids.
            View view_bg_i1 = holder.itemView.findViewById(mRes.getIdentifier("view_bg_"+i+1,"id",context.getPackageName()));
            TextView tv_time_i = (TextView)holder.itemView.findViewById(mRes.getIdentifier("tv_time_"+i, "id", context.getPackageName()));
            TextView tv_time_i1 = (TextView)holder.itemView.findViewById(mRes.getIdentifier("tv_time_"+i+"1", "id", context.getPackageName()));
            TextView tv_subject_i = (TextView)holder.itemView.findViewById(mRes.getIdentifier("tv_subject_"+i, "id", context.getPackageName()));
            TextView tv_subject_i1 = (TextView)holder.itemView.findViewById(mRes.getIdentifier("tv_subject_"+i+"1", "id", context.getPackageName()));
            // getNeedTime reads this tag to know how many days past the week start the cell is.
            ll_todo_week_i.setTag(i);
            // Shared styling is applied first so the per-task time colour and strike-through set
            // below override it.
            setTextColorAndSize(tv_time_i);
            setTextColorAndSize(tv_time_i1);
            setTextColorAndSize(tv_subject_i);
            setTextColorAndSize(tv_subject_i1);
            setFontStyle(font_style,tv_time_i);
            setFontStyle(font_style,tv_time_i1);
            setFontStyle(font_style,tv_subject_i);
            setFontStyle(font_style,tv_subject_i1);

            if (tempDocTaskItems.size() == 0) {
                if(isCanNewTodo()){
                    ll_todo_week_i.setVisibility(View.VISIBLE);
                    ll_todo_week_i1.setVisibility(View.GONE);
                    // White replaces any task colour left on this recycled view by an earlier
                    // bind.
                    view_bg_i.setBackgroundColor(Color.WHITE);
                    tv_time_i.setText("");
                    tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    tv_subject_i.setText("");

                    // a double click on an empty day opens a new task for that day
                    ll_todo_week_i.setOnClickListener(v->{
                        // Trace: two clicks within 400 ms raise clickNum to 2 and post two
                        // runnables; the first one sees 2, opens the screen and resets to 0, and
                        // the second sees 0 and does nothing. A third click before the first run
                        // leaves 3, so nothing opens.
                        clickNum++;
                        if(clickNum==1){
                            // Only the first click of a series records the row; the runnable
                            // compares its own row against that id.
                            click_user_id=groupItem.id;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Both sides are turned into strings, so ids of different types or
                                // a null id still compare by their text.
                                if(("" + click_user_id).equals("" + groupItem.id)){
                                    if(clickNum==2){
                                        Intent intent=new Intent(context, IssueWorkActivity.class);
                                        intent.putExtra("from","doubleClickCalendar");
                                        intent.putExtra("keywordtagid",""+fragment.currentTag.keywordtagid);
                                        intent.putExtra("keywordcaption",fragment.currentTag.keywordcaption);
                                        intent.putExtra("taskColor",fragment.currentTag.wfcolor);
                                        // The date goes out as dueTime for date_type "0" and
                                        // startTime for "2", the only two types isCanNewTodo
                                        // accepts.
                                        if(("" + fragment.date_type).equals("0"))
                                            intent.putExtra("dueTime",getNeedTime(ll_todo_week_i));
                                        else if(("" + fragment.date_type).equals("2"))
                                            intent.putExtra("startTime",getNeedTime(ll_todo_week_i));
                                        intent.putExtra("userId",groupItem.id);
                                        intent.putExtra("userName",groupItem.name);
                                        context.startActivity(intent);
                                    }
                                }
                                // Resetting after every delayed run starts a fresh series for the
                                // next click.
                                clickNum=0;
                            }
                        },400L);
                    });
                }else{
                    // When a new task cannot be created here, the empty day shows nothing at all.
                    ll_todo_week_i.setVisibility(View.GONE);
                    ll_todo_week_i1.setVisibility(View.GONE);
                }
            } else if (tempDocTaskItems.size() == 1) {
                DocTaskItem docTaskItem=tempDocTaskItems.get(0);
                ll_todo_week_i.setVisibility(View.VISIBLE);
                ll_todo_week_i1.setVisibility(View.GONE);
                // Color.parseColor throws IllegalArgumentException if the returned string is not a
                // colour it can parse.
                String hexColor = WorkUitls.getColorFromDocTaskItem(docTaskItem);
                int taskColor=Color.parseColor(hexColor);

                view_bg_i.setBackgroundColor(taskColor);
                // The time shown comes from the same field that matched the task to this day.
                if(fragment.date_type.equals("0")){
                    setViewDate(tv_time_i,docTaskItem.due_date);
                }else if(fragment.date_type.equals("1")){
                    setViewDate(tv_time_i,docTaskItem.date_created);
                }else if(fragment.date_type.equals("2")){
                    setViewDate(tv_time_i,docTaskItem.start_date);
                }else{
                    setViewDate(tv_time_i,"");
                }

                if (docTaskItem.collections != null) {
                    if(docTaskItem.collections.wfcollectelems==null)
                        tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    else {
                        // Stays true only if every attachment's wfextension is "image/png"; an
                        // empty attachment list also gives the image icon.
                        boolean isAllImge = true;
                        for (int j = 0; j < docTaskItem.collections.wfcollectelems.size(); j++) {
                            if (!docTaskItem.collections.wfcollectelems.get(j).wfextension.equals("image/png"))
                                isAllImge = false;
                        }
                        Drawable icon;
                        if (isAllImge) {
                            icon = context.getDrawable(R.drawable.image_icon_new);
                        } else {
                            icon = context.getDrawable(R.drawable.file_icon_new);
                        }
                        icon.setBounds(1, 1, 20, 20);
                        tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
                    }
                }else{
                    tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                // This replaces the underline or strike-through set by setFontStyle above and keeps
                // the other paint flags. The order of these calls decides which one wins.
                if(docTaskItem.completed==0){
                    tv_subject_i.getPaint().setFlags((tv_subject_i.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG))|Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    tv_subject_i.getPaint().setFlags(tv_subject_i.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG));
                }
                tv_time_i.setTextColor(taskColor);
                tv_subject_i.setText("" + docTaskItem.msubject + docTaskItem.message_body);
                // The lambda keeps this task object, not the scratch list, so clearing the list
                // for the next day leaves the click target intact.
                ll_todo_week_i.setOnClickListener((view)->{
                    goToTaskDetailActivity(docTaskItem);
                });
            } else if (tempDocTaskItems.size() > 1) {
                // With two or more tasks only the first two in list order get a slot; the rest are
                // not drawn in this cell.
                ll_todo_week_i.setVisibility(View.VISIBLE);
                ll_todo_week_i1.setVisibility(View.VISIBLE);

                // The first slot is filled exactly as in the single-task case above.
                DocTaskItem docTaskItem=tempDocTaskItems.get(0);
                String hexColor = WorkUitls.getColorFromDocTaskItem(docTaskItem);
                int taskColor=Color.parseColor(hexColor);

                view_bg_i.setBackgroundColor(taskColor);
                if(fragment.date_type.equals("0")){
                    setViewDate(tv_time_i,docTaskItem.due_date);
                }else if(fragment.date_type.equals("1")){
                    setViewDate(tv_time_i,docTaskItem.date_created);
                }else if(fragment.date_type.equals("2")){
                    setViewDate(tv_time_i,docTaskItem.start_date);
                }else{
                    setViewDate(tv_time_i,"");
                }

                if (docTaskItem.collections != null) {
                    if(docTaskItem.collections.wfcollectelems==null)
                        tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    else {
                        boolean isAllImge = true;
                        for (int j = 0; j < docTaskItem.collections.wfcollectelems.size(); j++) {
                            if (!docTaskItem.collections.wfcollectelems.get(j).wfextension.equals("image/png"))
                                isAllImge = false;
                        }
                        Drawable icon;
                        if (isAllImge) {
                            icon = context.getDrawable(R.drawable.image_icon_new);
                        } else {
                            icon = context.getDrawable(R.drawable.file_icon_new);
                        }
                        icon.setBounds(1, 1, 20, 20);
                        tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
                    }
                }else{
                    tv_time_i.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }

                if(docTaskItem.completed==0){
                    tv_subject_i.getPaint().setFlags((tv_subject_i.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG))|Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    tv_subject_i.getPaint().setFlags(tv_subject_i.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG));
                }
                tv_time_i.setTextColor(taskColor);
                tv_subject_i.setText("" + docTaskItem.msubject + docTaskItem.message_body);
                ll_todo_week_i.setOnClickListener((view)->{
                    goToTaskDetailActivity(docTaskItem);
                });

                DocTaskItem secondItem=tempDocTaskItems.get(1);
                // The second slot's background takes the second task's own colour, as does its
                // time text below.
                view_bg_i1.setBackgroundColor(Color.parseColor(WorkUitls.getColorFromDocTaskItem(secondItem)));
                if(fragment.date_type.equals("0")){
                    setViewDate(tv_time_i1,secondItem.due_date);
                }else if(fragment.date_type.equals("1")){
                    setViewDate(tv_time_i1,secondItem.date_created);
                }else if(fragment.date_type.equals("2")){
                    setViewDate(tv_time_i1,secondItem.start_date);
                }else{
                    setViewDate(tv_time_i1,"");
                }

                if (secondItem.collections != null) {
                    if(secondItem.collections.wfcollectelems==null)
                        tv_time_i1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    else {
                        boolean isAllImge = true;
                        for (int j = 0; j < secondItem.collections.wfcollectelems.size(); j++) {
                            if (!secondItem.collections.wfcollectelems.get(j).wfextension.equals("image/png"))
                                isAllImge = false;
                        }
                        Drawable icon;
                        if (isAllImge) {
                            icon = context.getDrawable(R.drawable.image_icon_new);
                        } else {
                            icon = context.getDrawable(R.drawable.file_icon_new);
                        }
                        // The second slot's icon is given smaller bounds than the first slot's.
                        icon.setBounds(1, 1, 10, 10);
                        tv_time_i1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, icon, null);
                    }
                }else{
                    tv_time_i1.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                }
                // As for the first slot, completed == 0 gets strike-through and any other value
                // gets neither line.
                if(secondItem.completed==0){
                    tv_subject_i1.getPaint().setFlags((tv_subject_i1.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG))|Paint.STRIKE_THRU_TEXT_FLAG);
                }else{
                    tv_subject_i1.getPaint().setFlags(tv_subject_i1.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG));
                }
                tv_time_i1.setTextColor(Color.parseColor(WorkUitls.getColorFromDocTaskItem(secondItem)));
                tv_subject_i1.setText("" + secondItem.msubject + secondItem.message_body);
                // The second slot has its own container, so it opens the second task rather than
                // the first.
                ll_todo_week_i1.setOnClickListener((view)->{
                    goToTaskDetailActivity(secondItem);
                });
            }
        }
    }
/**
 * Id of the row where the current click series began; shared by all rows.
 */
private String click_user_id;
    /**
     * A Handler made with no arguments is tied to the Looper of the thread that builds the
     * adapter, and the delayed click runnables run on that thread.
     */
    private Handler handler=new Handler();
    /**
     * Example: a cell tagged 3 gives the date three days after fragment.mWeekTimestamp, at hour
     * 10, with the minutes and seconds taken from that timestamp.
     */
    private String getNeedTime(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis((long)fragment.mWeekTimestamp*1000L);
        int week_index=0;
        try{
            // A missing or non-integer tag throws here and leaves the offset at 0, the week's
            // first day.
            week_index=(int)view.getTag();
        }catch (Exception ex){}
        // Calendar is lenient by default, so a day past the month's end rolls into the next month,
        // as 30 + 3 in a 31-day month gives the 2nd.
        calendar.set(Calendar.DATE,calendar.get(Calendar.DATE)+week_index);
        calendar.set(Calendar.HOUR_OF_DAY,10);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Creating a task is allowed only with a fragment and a current tag, data_show_type "1", and
     * date_type "0" or "2", the types that have a date to prefill.
     */
    private boolean isCanNewTodo() {
        if (fragment != null&&fragment.currentTag!=null) {
            // Prefixing "" turns a null into the text "null", which matches no allowed value
            // instead of throwing.
            if (("" + fragment.data_show_type).equals("1")&&(("" + fragment.date_type).equals("0") || ("" + fragment.date_type).equals("2"))) {
                return true;
            }
        }
        return false;
    }

    private void setTextColorAndSize(TextView textView) {
        if (color != null && !"".equals(color)) {
            textView.setTextColor(Color.parseColor(color));
        }
        int size = 0;
        // A size of 0 keeps the size from the layout; any other value is applied in pixels.
        if (font_size != size && font_size != size) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, font_size);
        }
    }
    /**
     * Styles combine. Bold and italic add to the typeface's style, so ["bold","italic"] gives
     * bold italic, and underline and line-through add to the paint's other flags.
     */
    private void setFontStyle(List<String> font_style,TextView textView) {
        // Without a style list the view goes back to a plain typeface, so bold or italic from
        // earlier binds is dropped.
        if (font_style==null) {
            textView.setTypeface(null,Typeface.NORMAL);
            // Clearing underline and strike-through also clears those set by earlier binds of this
            // recycled view; the other paint flags are kept.
            textView.getPaint().setFlags(textView.getPaint().getFlags()&~(Paint.UNDERLINE_TEXT_FLAG|Paint.STRIKE_THRU_TEXT_FLAG));
        }else{
            for(int i=0;i<font_style.size();i++){
                String string = font_style.get(i);
                if ("bold".equals(string)) {
                    // A null typeface counts as style 0, so the result is just bold, or bold plus
                    // the current style.
                    textView.setTypeface(textView.getTypeface(),Typeface.BOLD|(textView.getTypeface()==null?0:textView.getTypeface().getStyle()));
                } else if ("italic".equals(string)) {
                    textView.setTypeface(textView.getTypeface(),Typeface.ITALIC|(textView.getTypeface()==null?0:textView.getTypeface().getStyle()));
                } else if ("underline".equals(string)) {
                    textView.getPaint().setFlags(textView.getPaint().getFlags()|Paint.UNDERLINE_TEXT_FLAG);
                } else if ("line-through".equals(string)) {
                    textView.getPaint().setFlags(textView.getPaint().getFlags()|Paint.STRIKE_THRU_TEXT_FLAG);
                }
            }
        }
    }

    /**
     * Shows the HH:mm part of a "yyyy-MM-dd HH:mm:ss" value, taken from characters 11 to 15.
     */
    private void setViewDate(TextView time_view, String date_str) {
        try {
            time_view.setText(date_str.substring(11, 16));
        }catch(Exception ex) {
            time_view.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // One row per group; each group's id and name go out as userId and userName when a task is
        // created.
        return items.size();
    }

    private void goToTaskDetailActivity(DocTaskItem docTaskItem){
        // In out-share mode no activity is started from here; otherwise the detail screen opens by
        // the task's formdocid.
        if (OutShareActivity.isOutShare) {
            if (docTaskItem.collections!= null) {
                String collectId = ""+docTaskItem.collections.collect_id;
            }
        }else {
            Intent intent = new Intent(context, TaskDetailActivity.class);
            intent.putExtra("docId", "" + docTaskItem.formdocid);
            context.startActivity(intent);
        }
    }
    /**
     * Holds only the name cell and its container; the day cells are looked up by generated ids on
     * each bind.
     */
    public class MyTodoWeekViewHolder extends RecyclerView.ViewHolder{
        public TextView tv_name;
        public LinearLayout week_letters_holder;

        public MyTodoWeekViewHolder(View itemView) {
            super(itemView);
            // The layout must contain tv_name and week_letters_holder, and week_letters_holder
            // must sit in a LinearLayout, since onBindViewHolder casts its params.
            tv_name= (TextView)itemView.findViewById(R.id.tv_name);
            week_letters_holder= (LinearLayout)itemView.findViewById(R.id.week_letters_holder);

        }
    }
}
