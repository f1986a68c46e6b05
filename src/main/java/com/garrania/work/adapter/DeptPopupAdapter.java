/*
 * Backs a single-choice popup list of posts for IssueWorkActivity. Each row's check icon follows
 * the bean's isSelect flag. A tap clears the previously tapped item through updateItem, marks the
 * tapped one and hands it to the activity with setDeptToView. The ListView is kept so the old
 * row's icon can be patched in place without rebinding the whole list.
 */
package com.garrania.work.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.contact.bean.UserPostResponse;
import com.garrania.work.activity.IssueWorkActivity;

import java.util.ArrayList;

public class DeptPopupAdapter extends BaseAdapter {

    private IssueWorkActivity activity;

    private ArrayList<UserPostResponse.UserPost> items;

    /**
     * Position of the last tapped item, -1 until the first tap. Items already flagged isSelect
     * before that are not tracked here.
     */
    public int oldPosition = -1;

    private ListView listView;

    public DeptPopupAdapter(IssueWorkActivity activity, ArrayList<UserPostResponse.UserPost> items, ListView listView) {
        this.activity = activity;
        this.items = items;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Rows are recycled: a new view stores its holder as tag, and a reused view reads it back.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(activity, R.layout.item_work_enterprise_popup, null);
            holder.iv_select =  convertView.findViewById(R.id.iv_select);
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        UserPostResponse.UserPost bean = items.get(position);

        if (bean.isSelect) {
            holder.iv_select.setImageResource(R.drawable.icon_task_completed);
        } else {
            holder.iv_select.setImageResource(R.drawable.icon_task_unselect);
        }

        // Final copy so the anonymous listener can set this row's icon.
        final ImageView iv_select = holder.iv_select;

        // The listener captures this row's position. Tapping the already selected row first clears
        // it in updateItem and then sets it again, so it stays selected.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final UserPostResponse.UserPost bean = items.get(position);
                if (oldPosition != -1) {
                    updateItem(oldPosition);
                }
                bean.isSelect = true;
                oldPosition = position;
                iv_select.setImageResource(R.drawable.icon_task_completed);
                activity.setDeptToView(bean);
            }
        });

        holder.tv_name.setText(bean.postname);

        return convertView;
    }

    class ViewHolder {
        public ImageView iv_select;
        public TextView tv_name;
    }


    /**
     * Always clears the flag in the data, but patches the icon only when the old row is on screen.
     * The child index is relative to the first visible row; for example, old position 7 with row 5
     * first visible gives child 2. An off-screen row yields null and gets the right icon from
     * isSelect on its next getView. Errors are printed and otherwise ignored.
     */
    private void updateItem(int oldPosition) {

        if (oldPosition < 0)
            return;
        try {
            items.get(oldPosition).isSelect = false;
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(oldPosition - firstVisiblePosition);
            if (view == null)
                return;

            ImageView iv_select = view.findViewById(R.id.iv_select);
            iv_select.setImageResource(R.drawable.icon_task_unselect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
