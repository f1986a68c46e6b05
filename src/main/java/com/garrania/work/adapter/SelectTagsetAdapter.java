/*
 * Shows tag sets as single-choice rows, keeping its own list that updateData refills. Each row
 * shows a selected or unselected icon and a bold or plain name, taken from the bean's selected
 * flag. Tapping an unselected row clears the flag on the dialog's currentBean, sets it on the
 * tapped bean, and stores that bean as the new currentBean. It then redraws the list and calls the
 * dialog's isNeedShowET. Selection state is shared between the beans' flags and the dialog's
 * currentBean, so both must be changed together.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.matter.bean.TodoTagSet.TodoTagSetBean;
import com.garrania.work.utils.SaveTodoInterfaceDialog;

import java.util.ArrayList;

public class SelectTagsetAdapter extends BaseAdapter {
    private Context context;
    private SaveTodoInterfaceDialog dialog;
    private ArrayList<TodoTagSetBean> setBeans;

    public SelectTagsetAdapter(Context context, SaveTodoInterfaceDialog dialog) {
        this.context = context;
        this.dialog = dialog;
        // The list is created once and never replaced, so updateData copies into it and later
        // changes to the caller's list reach the rows only through another updateData call.
        this.setBeans=new ArrayList<>();
    }

    public void updateData(ArrayList<TodoTagSetBean> setBeans) {
        // Clearing first replaces the contents rather than appending; a null argument leaves the
        // list empty, so getCount returns 0.
        this.setBeans.clear();
        if (setBeans != null) {
            this.setBeans.addAll(setBeans);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (setBeans == null) ? 0 : setBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the adapter's copy, the same bean objects whose selected flags the click handler
        // changes.
        return setBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder as a tag, so the child views are looked up
        // only once per inflated row.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_select_tagset_item, null);
            holder = new ViewHolder();
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.view_line = convertView.findViewById(R.id.view_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final TodoTagSetBean bean = setBeans.get(position);
        // Both branches set the icon and the bold state, because a recycled row still shows the
        // previous bean's state.
        if (bean.selected) {
            holder.iv_status.setImageResource(R.drawable.collect_selected);
            holder.tv_name.getPaint().setFakeBoldText(true);
        } else {
            holder.iv_status.setImageResource(R.drawable.collect_unselect);
            holder.tv_name.getPaint().setFakeBoldText(false);
        }
        // A null name shows as empty text and other names are trimmed, so " Home " shows as
        // "Home".
        if (bean.setname != null) {
            holder.tv_name.setText(bean.setname.trim());
        }else{
            holder.tv_name.setText("");
        }
        // The divider is hidden only under the last row; with three beans, position 2 hides it and
        // positions 0 and 1 show it.
        if (position == setBeans.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
        // A new listener is set on each bind so that it captures the bean now shown in the
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (bean.selected) {
                    // Tapping the row that is already selected does nothing, so a selection can be
                    // moved but not cleared.
                    return;
                } else {
                    // currentBean is null before the first choice, so there is no earlier flag to
                    // clear.
                    if (dialog.currentBean != null) {
                        dialog.currentBean.selected = false;
                    }
                    bean.selected = true;
                    dialog.currentBean = bean;
                    // Redraws every row, so the old row turns plain and the new one turns bold.
                    notifyDataSetChanged();
                    dialog.isNeedShowET();
                }

            }
        });
        return convertView;
    }

    public class ViewHolder {
        public ImageView iv_status;
        public TextView tv_name;
        public View view_line;
    }
}
