/*
 * Draws the sort options of a popup, showing the selected one in the select colour with a check
 * mark and the rest in grey without it. The popup's currentBean points at the selected bean and is
 * set both while rows are bound and when one is clicked. A click moves the selection to the
 * clicked bean and always dismisses the popup.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.WorkAssignedFrangmet;
import com.garrania.work.bean.TaskSortBean;
import com.garrania.work.utils.TaskSortPopupWindow;

import java.util.ArrayList;

public class TaskSortPopupAdapter extends BaseAdapter {
    private ArrayList<TaskSortBean> beans;
    private Context context;
    /**
     * Stored by the constructor but not read by any method here.
     */
    private WorkAssignedFrangmet fragment;
    private TaskSortPopupWindow sortPopupWindow;
    private int color_select;
    private int color_B4B4B4;

    public TaskSortPopupAdapter(Context context, WorkAssignedFrangmet fragment, TaskSortPopupWindow sortPopupWindow, ArrayList<TaskSortBean> beans) {
        super();
        this.context = context;
        this.fragment = fragment;
        this.sortPopupWindow = sortPopupWindow;
        // A null list becomes an empty one, so getCount and getItem need no null check.
        this.beans = beans == null ? new ArrayList<>() : beans;
        color_select = context.getResources().getColor(R.color.color_text_select);
        color_B4B4B4 = context.getResources().getColor(R.color.color_B4B4B4);
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            view = View.inflate(context, R.layout.popup_sort_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_status = (ImageView) view.findViewById(R.id.iv_status);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final TaskSortBean bean = beans.get(position);

        holder.tv_name.setVisibility(View.VISIBLE);
        holder.tv_name.setText(bean.name);
        // Binding a selected bean also records it as the popup's currentBean. Rows drawn with the
        // selected flag set therefore keep currentBean in step with the list.
        if (bean.isSelected) {
            holder.tv_name.setTextColor(this.color_select);
            holder.iv_status.setVisibility(View.VISIBLE);
            sortPopupWindow.currentBean = bean;
        } else {
            holder.tv_name.setTextColor(this.color_B4B4B4);
            holder.iv_status.setVisibility(View.GONE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current option changes nothing. Otherwise the old bean is cleared,
                // if there is one, and the clicked bean becomes the single selection.
                if (sortPopupWindow.currentBean != bean) {
                    if (sortPopupWindow.currentBean != null) {
                        sortPopupWindow.currentBean.isSelected = false;
                    }
                    bean.isSelected = true;
                    sortPopupWindow.currentBean = bean;
                }
                // The popup closes on every click, so the list is not redrawn here.
                sortPopupWindow.dismiss();
            }
        });
        return view;
    }

    public class ViewHolder {
        public TextView tv_name;
        public ImageView iv_status;
    }
}
