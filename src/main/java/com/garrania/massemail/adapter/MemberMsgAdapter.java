/*
 * Feeds a ListView of message lines, each made of a key and a value with an optional copy button.
 * updateData replaces the items and, only when the row count changes, asks the supplied MyListView
 * to lay itself out again. Tapping a row calls the single OnItemListener. Tapping copy shows a
 * toast and puts the value on the clipboard through AndroidMethod.
 */
package com.garrania.massemail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.common.MyListView;
import com.garrania.massemail.entity.MsgBean;

import java.util.ArrayList;

public class MemberMsgAdapter extends BaseAdapter {
    private Context context;
    private MyListView myListView;
    private ArrayList<MsgBean> items;

    public MemberMsgAdapter(Context mContext, MyListView stockDefaultActivity) {
        this.context = mContext;
        this.myListView= stockDefaultActivity;
        this.items = new ArrayList<>();
        // The toast text is read from resources once, at construction.
        this.str_copied=mContext.getString(R.string.copy);
    }

    public interface OnItemListener {
        void onItemClick();
    }

    private OnItemListener onListener;

    public void updateData(ArrayList<MsgBean> items){
        // The old size is taken before clearing so a change in row count can be detected.
        // requestLayout runs only then, and only if a list view was given.
        int oldLength=this.items.size();
        this.items.clear();
        if(items!=null) this.items.addAll(items);
        notifyDataSetChanged();
        if(oldLength!=this.items.size()){
            if(myListView!=null) myListView.requestLayout();
        }
    }

    /**
     * The row id is simply the position.
     */
    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int i) {
        return items==null?null:items.get(i);
    }

    private String str_copied = "";

        /**
         * Reuses convertView and its tagged ViewHolder when there is one. The water ripple is
         * attached only when a row is first inflated, and the click listeners are set again on
         * every call so they refer to the current bean.
         */
        public View getView(int i, View convertView, ViewGroup viewgroup) {
        ViewHolder holder;
        final MsgBean bean = items.get(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_msg_item, null);
            holder = new ViewHolder();
            holder.tv_msg = convertView.findViewById(R.id.tv_msg);
            holder.tv_copy = convertView.findViewById(R.id.tv_copy);
            AndroidMethod.setWaterRippleForView(context,holder.tv_copy);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Key and value are joined with no separator: key "Name: " and value "Ann" give "Name:
        // Ann".
        holder.tv_msg.setText(bean.key + bean.value);

        if (bean.isShowButton) {
            holder.tv_copy.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the button's space reserved in every row.
            holder.tv_copy.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onListener){
                    onListener.onItemClick();
                }
            }
        });

        holder.tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the value is copied, not the key.
                Toast.makeText(context, str_copied, Toast.LENGTH_LONG).show();
                AndroidMethod.putTextIntoClip(context,bean.value);
            }
        });

        return convertView;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public class ViewHolder {
        public TextView tv_msg, tv_copy;
    }

    public void setOnListener(OnItemListener onListener) {
        this.onListener = onListener;
    }

}
