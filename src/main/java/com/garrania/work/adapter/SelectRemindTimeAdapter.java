/*
 * Shows reminder-time choices in a list. A row whose TimeBean has isSelect set gets a visible
 * check and dark text, and the others get lighter text. The adapter handles no clicks and reads
 * the beans only while binding, so a change to isSelect shows once the list is rebound.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;

import java.util.ArrayList;

//选择提醒
public class SelectRemindTimeAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<TimeBean> timeBeans;
    public int color_3F3F3F;
    public int color_text_unselect;

    public SelectRemindTimeAdapter(Context context, ArrayList<TimeBean> timeBeans) {
        this.context = context;
        this.timeBeans = timeBeans;

        // Both colors are resolved once here and reused on every bind.
        color_3F3F3F = context.getResources().getColor(R.color.color_3F3F3F);
        color_text_unselect = context.getResources().getColor(R.color.color_text_unselect);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_select_remind_time, null);
            holder = new ViewHolder();
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            holder.iv = (ImageView) convertView.findViewById(R.id.iv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TimeBean timeBean = timeBeans.get(position);
        holder.tv.setText(timeBean.msg);
        // Both the icon and the text color are set in each branch, so a recycled row never keeps
        // the previous row's state.
        if (timeBean.isSelect) {
            holder.iv.setVisibility(View.VISIBLE);
            holder.tv.setTextColor(color_3F3F3F);
        } else {
            holder.iv.setVisibility(View.INVISIBLE);
            holder.tv.setTextColor(color_text_unselect);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return timeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return timeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One choice: msg is the label and isSelect the selection flag. sec_taken is stored here but
     * not read by this adapter.
     */
    public static class TimeBean {
        public String msg;
        public int sec_taken;
        public boolean isSelect;

        public TimeBean(String msg, int sec_taken, boolean isSelect) {
            this.msg = msg;
            this.sec_taken = sec_taken;
            this.isSelect = isSelect;
        }
    }

    class ViewHolder {
        public TextView tv;
        public ImageView iv;
    }
}
