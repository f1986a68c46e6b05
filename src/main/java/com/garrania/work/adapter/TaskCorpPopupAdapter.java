/*
 * Lists Corp entries in a ListView popup, one row for each, with a check icon taken from the
 * entry's isSelect flag and a name label. The adapter holds the caller's list object and adds no
 * click handling of its own. isSelect changes made to those Corp objects elsewhere appear once the
 * list is redrawn.
 */
package com.garrania.work.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.contact.bean.UserCorpResponse.Corp;

import java.util.ArrayList;

public class TaskCorpPopupAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Corp> items;
    private ListView listView;

    /**
     * The list is kept by reference, not copied.
     */
    public TaskCorpPopupAdapter(Context context, ArrayList<Corp> items, ListView listView) {
        this.context = context;
        this.items = items;
        this.listView = listView;
    }

    @Override
    public int getCount() {
        // items must be non-null here, because there is no null check.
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
        // Inflates the row and its holder only when there is no recycled view; otherwise it reuses
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_work_enterprise_popup, null);
            holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Corp corp = items.get(position);
        // Both branches set the icon, so a recycled row never keeps the previous entry's state.
        if (corp.isSelect) {
            holder.iv_select.setImageResource(R.drawable.icon_task_completed);
        } else {
            holder.iv_select.setImageResource(R.drawable.icon_task_unselect);
        }
        // The label uses project_name, then stores_name, then empty text, and a name made only of
        // spaces counts as missing. For example, project_name "  " with stores_name "East" shows
        // "East".
        if (corp.project_name != null && corp.project_name.trim().length() > 0) {
            holder.tv_name.setText(corp.project_name.trim());
        } else if (corp.stores_name != null && corp.stores_name.trim().length() > 0){
            holder.tv_name.setText(corp.stores_name.trim());
        }else{
            holder.tv_name.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public ImageView iv_select;
        public TextView tv_name;
    }
}
