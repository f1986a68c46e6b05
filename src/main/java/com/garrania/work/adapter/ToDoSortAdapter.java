package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.work.bean.TaskSortBean;
import com.garrania.work.utils.ToDoSortDialog;
import com.garrania.work.utils.ToDoSortPopupWindow;

import java.util.ArrayList;

public class ToDoSortAdapter extends BaseAdapter {

    private Context context;
    private ToDoSortDialog sortDialog;
    private ToDoSortPopupWindow sortPopupWindow;
    private int color_select;
    private int color_B4B4B4;
    private ArrayList<TaskSortBean> beans;

    /**
     * The runtime type of object picks the host. Any other type leaves both host fields null, so
     * rows still draw but taps do nothing. A null beans list becomes an empty list, so getCount
     * returns 0 instead of failing.
     */
    public ToDoSortAdapter(Context context, Object object, ArrayList<TaskSortBean> beans) {
        this.context = context;
        if (object instanceof ToDoSortDialog) {
            sortDialog = (ToDoSortDialog) object;
        } else if (object instanceof ToDoSortPopupWindow) {
            sortPopupWindow = (ToDoSortPopupWindow) object;
        }

        this.sortDialog = sortDialog;
        this.beans = beans == null ? new ArrayList<>() : beans;
        // Both colours are read once here so they are not looked up on every row bind.
        color_select = context.getResources().getColor(R.color.color_text_select);
        color_B4B4B4 = context.getResources().getColor(R.color.color_B4B4B4);
    }

    @Override public int getCount() {
        return beans.size();
    }

    @Override public Object getItem(int position) {
        return beans.get(position);
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse the ViewHolder kept in the tag, so only a new row inflates the
        // layout and looks up its views.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.popup_sort_item, null);
            holder = new ViewHolder();

            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TaskSortBean bean = beans.get(position);
        // Every visual property is set on each bind because a recycled row still carries the
        // previous option's colour and icon state.
        holder.tv_name.setVisibility(View.VISIBLE);
        holder.tv_name.setText(bean.name);
        if (bean.isSelected) {
            holder.tv_name.setTextColor(color_select);
            holder.iv_status.setVisibility(View.VISIBLE);

            // Binding a selected row also records it as the host's currentBean, so the host knows
            // the selection before any tap. If several beans are flagged, the last one bound wins.
            if (sortDialog != null) {
                sortDialog.currentBean = bean;
            } else if (sortPopupWindow != null) {
                sortPopupWindow.currentBean = bean;
            }

        } else {
            holder.tv_name.setTextColor(color_B4B4B4);
            holder.iv_status.setVisibility(View.GONE);
        }

        // The listener is reattached on every bind so that it captures the bean now shown in this
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                if (sortDialog != null) {
                    // Only a change of option swaps the flags. With A current, tapping B clears
                    // A.isSelected, sets B.isSelected and makes B current. Tapping A again skips
                    // straight to dismiss.
                    if (sortDialog.currentBean != bean) {
                        if(sortDialog.currentBean != null) {
                            sortDialog.currentBean.isSelected = false;
                        }
                        bean.isSelected = true;
                        sortDialog.currentBean = bean;
                    }

                    sortDialog.dismiss();
                } else if (sortPopupWindow != null) {
                    if (sortPopupWindow.currentBean != bean) {
                        if(sortPopupWindow.currentBean != null) {
                            sortPopupWindow.currentBean.isSelected = false;
                        }
                        bean.isSelected = true;

                        sortPopupWindow.currentBean = bean;
                    }

                    sortPopupWindow.dismiss();
                }

            }
        });

        return convertView;
    }

    public class ViewHolder {
        public TextView tv_name;
        public ImageView iv_status;
    }
}
