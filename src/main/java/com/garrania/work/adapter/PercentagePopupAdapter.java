/*
 * Fills the list in the percentage popup and keeps a single selection, stored in the popup's
 * currentPercentageBean. Binding a bean that is marked selected makes it the current one. A click
 * on another bean moves the selected flag to it, reports it through onItemClick and dismisses the
 * popup.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.boardfragment.popup.PercentagePopupWindow;

import java.util.ArrayList;

/**
 * 进度按钮点击弹出的下拉框的适配器
 *
 */

public class PercentagePopupAdapter extends BaseAdapter {
    private Context context;
    private PercentagePopupWindow popupWindow;
    private ArrayList<PercentagePopupWindow.PercentageBean> beans;

    public PercentagePopupAdapter(Context context, PercentagePopupWindow popupWindow, ArrayList<PercentagePopupWindow.PercentageBean> beans) {
        this.context = context;
        this.popupWindow = popupWindow;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (beans == null) {
            this.beans = new ArrayList<>();
        } else {
            this.beans = beans;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.popup_percentage_item, null);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PercentagePopupWindow.PercentageBean bean = beans.get(position);
        holder.tv_name.setVisibility(View.VISIBLE);
        holder.tv_name.setText(bean.name);
        if (bean.isSelected) {
            holder.iv_status.setVisibility(View.VISIBLE);
            // The current bean is only set here, when a selected row is bound, so it stays null
            // until such a row is shown.
            popupWindow.currentPercentageBean = bean;
        } else {
            holder.iv_status.setVisibility(View.INVISIBLE);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the current bean skips the change and onItemClick. Otherwise the old
                // bean's flag is cleared first, so only one bean stays selected.
                if (popupWindow.currentPercentageBean != bean) {
                    if (popupWindow.currentPercentageBean != null) popupWindow.currentPercentageBean.isSelected = false;
                    bean.isSelected = true;
                    popupWindow.currentPercentageBean = bean;
                    popupWindow.onItemClick(bean);
                }
                // The popup closes on every click, whether or not the selection changed.
                popupWindow.dismiss();
            }
        });
        return convertView;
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

    public class ViewHolder {
        public TextView tv_name;
        public ImageView iv_status;
    }

}
