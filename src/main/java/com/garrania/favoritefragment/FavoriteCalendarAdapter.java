/*
 * Binds favourited task entries to rows of item_favorite_calendar and opens the task detail screen
 * when a row is tapped. Views are looked up once per inflated row and cached in a ViewHolder tag,
 * then every field is rebound on each call so recycled rows show the current item: colour strip,
 * subject or body text, user name and avatar, optional preview image and divider. The items list
 * is the caller's own object, which FavoriteTaskActivity fills in place and then refreshes with
 * notifyDataSetChanged.
 */
package com.garrania.favoritefragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.garrania.R;
import com.garrania.favoritefragment.FavouritesGetTaskResponse.FavoriteCalendar;
import com.garrania.work.TaskDetailActivity;
import com.garrania.work.WorkUitls;

import java.util.ArrayList;

/**
 * 收藏界面, 收藏calendar的adapter
 */

public class FavoriteCalendarAdapter extends BaseAdapter {

    private FragmentActivity context;
    private ArrayList<FavoriteCalendar> items;
    public ViewHolder holder;

    public FavoriteCalendarAdapter(FragmentActivity context, ArrayList<FavoriteCalendar> items) {
        this.context = context;
        this.items = items;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Fresh holder used only when a row is inflated; for a recycled row it is replaced by the
        // holder stored in the tag.
        holder = new ViewHolder();

        final FavoriteCalendar item = items.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_favorite_calendar, parent, false);

            holder.tv_wfcolor = (TextView) convertView.findViewById(R.id.tv_wfcolor);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.line = convertView.findViewById(R.id.line);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        // The colour string is passed through WorkUitls.getFormatColor before Color.parseColor,
        // which throws IllegalArgumentException on a string it cannot parse.
        holder.tv_wfcolor.setBackgroundColor(Color.parseColor(WorkUitls.getFormatColor(item.wfcolor)));
        // The subject is shown when non-null, even if empty; only a null subject falls back to
        // message_body.
        if (item.msubject != null) {
            holder.tv_subject.setText(item.msubject);
        } else {
            holder.tv_subject.setText(item.message_body);
        }
        holder.tv_name.setText(item.userName);
        ImageLoader.getInstance().displayImage(item.userIcon, holder.iv_icon);
        // collections can be null for an entry, which throws when firstImage is read; the catch
        // treats that the same as no preview and hides the image view.
        try {
            if (item.collections.firstImage != null) {
                holder.iv_image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(item.collections.firstImage, holder.iv_image);
            } else {
                holder.iv_image.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            holder.iv_image.setVisibility(View.GONE);
        }

        // The divider is hidden only under the last row; with 5 items, position 4 hides it and
        // positions 0 to 3 show it. Both branches set visibility because a recycled row keeps
        // whatever state it had before.
        if (position == items.size() - 1) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        // A new listener is attached on every bind, so a recycled row opens the entry it currently
        // shows through the final item captured in this call.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaskDetailActivity.class);
                // appid is the same fixed value for every row; only docId, taken from formdocid,
                // changes per entry.
                intent.putExtra("appid", "138");
                intent.putExtra("docId", item.formdocid);
                context.startActivity(intent);

            }
        });
        return convertView;
    }

    final class ViewHolder {
        public TextView tv_wfcolor;
        public TextView tv_subject;
        public TextView tv_name;
        public ImageView iv_icon;
        public ImageView iv_image;
        public View line;
    }
}
