/*
 * Binds a RecyclerView whose list mixes date header strings with task objects. getItemViewType
 * picks the header layout for a String and the row layout for a task, and onCreateViewHolder
 * inflates the matching layout. A header shows the formatted date, red when it is today, together
 * with its lunar day. A task row shows a highlight while icompleted is 1, its times or an all-day
 * label, a color strip, and its subject or body. A click clears the highlight and opens the task
 * detail, and a long press opens tag management.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.myChineseCalendar.TheDateUtils;
import com.garrania.matter.bean.MatterResponse;
import com.garrania.tagmanage.TagManagementActivity;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;

import java.util.List;

/**
 * 列表数据
 */
public class ListDataAdapter extends RecyclerView.Adapter<ListDataAdapter.ListViewHolder> {

    private Context mContext;
    private List<Object> mWidtetListItems;

    /**
     * Holds only the task from the latest bind; the click handlers re-read the list by position
     * and do not use this field.
     */
    private MatterResponse.Matter docTaskItem;

    /**
     * HEAD_VIEW_TYPE equals the value RecyclerView's default getItemViewType returns, so any item
     * that is neither a String nor a task also gets the header layout.
     */
    private int HEAD_VIEW_TYPE = 0;
    private int NORMAL_VIEW_TYPE = 1;
    private TheDateUtils mTheDateUtils;

    public ListDataAdapter(Context mContext, List<Object> mWidtetListItems){
        this.mContext = mContext;
        this.mWidtetListItems = mWidtetListItems;
        mTheDateUtils = new TheDateUtils();
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view;
        // Both layouts go into the same holder type. Views a layout lacks are left null by
        // findViewById, so each bind branch touches only its own layout's views.
        if(viewType == HEAD_VIEW_TYPE){
            view = LayoutInflater.from(mContext).inflate(R.layout.header_date, viewGroup, false);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.date_list_item, viewGroup, false);
        }
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder convertView, final int position) {

        Object o = mWidtetListItems.get(position);
        // Header strings are dates in year-month-day order separated by dashes, and all three
        // parts must parse as integers.
        if(o instanceof String){
            if(AndroidMethod.isToday((String) o)){
                convertView.tv_scroll_date.setTextColor(android.graphics.Color.parseColor("#FE3528"));
            }else{
                convertView.tv_scroll_date.setTextColor(android.graphics.Color.parseColor("#3F3F3F"));
            }
            String[] split = o.toString().split("-");
            convertView.tv_scroll_date.setText(AndroidMethod.getDateStr3((String) o));
            String lunarStr = mTheDateUtils.getLunarStr(Integer.parseInt(split[0]), Integer.parseInt(split[1]), Integer.parseInt(split[2]));
            // Only the second space-separated token of the lunar string is shown, so the string
            // must hold at least two tokens.
            String[] strings = lunarStr.split(" ");
            convertView.tv_lunar.setText(strings[1]);
        }else{
            docTaskItem= (MatterResponse.Matter)o;
            // An icompleted of 1 gets a translucent yellow background (alpha 0x33) and the
            // triangle. Any other value gets white and a hidden triangle.
            if(docTaskItem.icompleted==1) {
                convertView.ll_list_date.setBackgroundColor(android.graphics.Color.parseColor("#33FFCF00"));
                convertView.iv_yelloow_triangle.setVisibility(View.VISIBLE);
            }else{
                convertView.ll_list_date.setBackgroundColor(android.graphics.Color.parseColor("#ffffff"));
                convertView.iv_yelloow_triangle.setVisibility(View.INVISIBLE);
            }

            // start_date and due_date are read as a day part and a time part separated by one
            // space. The time part needs at least five characters for substring(0,5).
            String startTimes = docTaskItem.start_date.split(" ")[0];
            // A task with no due date counts as ending on its start day.
            String dueDate = docTaskItem.due_date != null && !"".equals(docTaskItem.due_date) ? docTaskItem.due_date : docTaskItem.start_date;
            String dueTimes = dueDate.split(" ")[0];
            // For example, start "d 09:30:00" and due "d 11:00:00" share a day part, so the row
            // shows 09:30 and 11:00. Different day parts show 全天 with the end time hidden.
            if(startTimes.equals(dueTimes)){
                convertView.tv_end_time.setVisibility(View.VISIBLE);
                convertView.tv_begin_time.setText(docTaskItem.start_date.split(" ")[1].substring(0,5));
                convertView.tv_end_time.setText(dueDate.split(" ")[1].substring(0,5));
            }else{
                convertView.tv_end_time.setVisibility(View.INVISIBLE);
                convertView.tv_begin_time.setText("全天");
            }
            convertView.view_color.setBackgroundColor(Color.parseColor(WorkUitls.getColorFromMatter(docTaskItem)));
            // A non-empty subject is shown, otherwise the message body. Anyone other than the
            // creator sees the text prefixed with userName and a full-width colon.
            if (docTaskItem.msubject != null && ! "".equals(docTaskItem.msubject)) {
                if (WorkUitls.getMemeberDegree(docTaskItem) == WorkUitls.TaskDegree.creator) {
                    convertView.tv_context.setText(docTaskItem.msubject);
                } else {
                    convertView.tv_context.setText(docTaskItem.userName + "：" + docTaskItem.msubject);
                }
            } else {
                if (WorkUitls.getMemeberDegree(docTaskItem) == WorkUitls.TaskDegree.creator) {
                    convertView.tv_context.setText(docTaskItem.message_body);
                } else {
                    convertView.tv_context.setText(docTaskItem.userName + "：" + docTaskItem.message_body);
                }
            }
            convertView.ll_list_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the task at the position captured at bind time and turns an icompleted
                    // of 1 into 2. notifyDataSetChanged then rebinds, so the highlight is gone on
                    // return from the detail screen.
                    if(((MatterResponse.Matter) mWidtetListItems.get(position)).icompleted==1) {
                        ((MatterResponse.Matter) mWidtetListItems.get(position)).icompleted=2;
                    }
                    notifyDataSetChanged();
                    Intent intent = new Intent(mContext, TaskDetailActivity.class);
                    // formdocid is sent as a string by concatenating it with an empty string.
                    intent.putExtra("docId",""+((MatterResponse.Matter) mWidtetListItems.get(position)).formdocid);
                    mContext.startActivity(intent);
                }
            });
            convertView.ll_list_date.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Intent intent = new Intent(mContext, TagManagementActivity.class);
                    intent.putExtra("is_from_todo_page", true);
                    mContext.startActivity(intent);
                    // Returning true consumes the long press, so the click listener does not also
                    // fire.
                    return true;
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mWidtetListItems == null){
            return 0;
        }else {
            return mWidtetListItems.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = super.getItemViewType(position);
        // This check guards the get call; with a null or empty list the default type is returned.
        if(mWidtetListItems != null && mWidtetListItems.size()>0){
            Object o = mWidtetListItems.get(position);
            if(o instanceof String){
                viewType = HEAD_VIEW_TYPE;
            }else if(o instanceof MatterResponse.Matter){
                viewType = NORMAL_VIEW_TYPE;
            }
        }
        return viewType;
    }

    class ListViewHolder extends RecyclerView.ViewHolder{
        TextView tv_scroll_date;
        TextView tv_lunar;
        LinearLayout ll_list_date;
        ImageView iv_yelloow_triangle;
        TextView tv_begin_time;
        TextView tv_end_time;
        View view_color;
        TextView tv_context;
        public ListViewHolder(View itemView) {
            super(itemView);
            tv_scroll_date = itemView.findViewById(R.id.tv_scroll_date);
            tv_lunar = itemView.findViewById(R.id.tv_lunar);
            ll_list_date = itemView.findViewById(R.id.ll_list_date);
            iv_yelloow_triangle = itemView.findViewById(R.id.iv_yelloow_triangle);
            tv_begin_time = itemView.findViewById(R.id.tv_begin_time);
            tv_end_time = itemView.findViewById(R.id.tv_end_time);
            view_color = itemView.findViewById(R.id.view_color);
            tv_context = itemView.findViewById(R.id.tv_context);
        }
    }


}
