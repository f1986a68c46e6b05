/*
 * Lists the user's enterprises in a popup with a single choice. Tapping a row marks it selected,
 * unmarks the previously tapped row through the list view, and hands the chosen entry to the
 * issuing activity. The selection is kept in each entry's isSelect flag and in oldPosition.
 */
package com.garrania.work.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.contact.bean.UserCorpResponse;
import com.garrania.work.activity.IssueWorkActivity;

import java.util.ArrayList;

public class WorkEnterprisePopupAdapter extends BaseAdapter {
    /**
     * Stays -1 until the first tap. Entries flagged as selected before any tap are not cleared by
     * it, because only the row at oldPosition is reset.
     */
    public int oldPosition=-1;
    private IssueWorkActivity activity;
    private ArrayList<UserCorpResponse.Corp> items;
    private ListView listView;

    public WorkEnterprisePopupAdapter(IssueWorkActivity activity, ArrayList<UserCorpResponse.Corp> items, ListView listView) {
        this.activity = activity;
        this.items = items;
        this.listView=listView;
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
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = View.inflate(activity, R.layout.item_work_enterprise_popup, null);
            vh.iv_select = (ImageView) view.findViewById(R.id.iv_select);
            vh.tv_name = (TextView) view.findViewById(R.id.tv_name);

            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        final UserCorpResponse.Corp corp = items.get(position);
        // The icon follows the entry's flag on every bind, so recycled rows show the current
        // selection.
        if (corp.isSelect) vh.iv_select.setImageResource(R.drawable.icon_task_completed);
        else vh.iv_select.setImageResource(R.drawable.icon_task_unselect);

        final ImageView iv_select = vh.iv_select;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry is read again by position when tapped. The previous row is cleared
                // first, so tapping the same row twice clears it and then sets it again.
                UserCorpResponse.Corp corp = items.get(position);
                if (oldPosition != -1) {
                    updateItem(oldPosition);
                }

                corp.isSelect = true;
                oldPosition = position;
                iv_select.setImageResource(R.drawable.icon_task_completed);
                activity.setEnterpriseToView(corp);
            }
        });

        vh.tv_name.setText(corp.project_name);

        return view;
    }

    /**
     * Clears the flag in the data, then changes the icon directly only if the row is on screen;
     * its child index is position minus the first visible position. Rows off screen get the right
     * icon from getView when bound. Any exception is printed and ignored.
     */
    private void updateItem(int position) {
        if (position<0) return;

        try {
            UserCorpResponse.Corp cp = items.get(position);
            cp.isSelect = false;
            int visiblePosition = listView.getFirstVisiblePosition();
            View view = listView.getChildAt(position - visiblePosition);
            if (view != null) {
                ImageView iv_select = (ImageView) view.findViewById(R.id.iv_select);
                iv_select.setImageResource(R.drawable.icon_task_unselect);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder {
        public ImageView iv_select;
        public TextView tv_name;
    }
}
