/*
 * Lists recent chats as forwarding targets in a single-text-line row layout, with a round avatar
 * and a group marker. The flag passed at construction picks what each row shows. With "1", rows
 * show the chat subject and icon, with a fixed calendar entry for app id "138". With any other
 * flag, rows show the content text and the app icon. Row views are reused through a ViewHolder
 * stored in the view's tag.
 */
package com.garrania.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.RoundImageView;
import com.xiawenquan.demo.image.ImageLoader;

import java.util.List;

public class ForwardingAdapter extends ArrayAdapter<ChatNewListInfo> {
    private Context context;
    public List<ChatNewListInfo> items;
    /**
     * "1" selects subject-and-icon display. Any other value, including null, selects
     * content-and-app-icon display.
     */
    private String flag;
    private ImageLoader imageLoader;

    public ForwardingAdapter(Context context, List<ChatNewListInfo> items,
                             String flag) {
        super(context, R.layout.forwarding_item, items);
        this.items = items;
        this.context = context;
        if (imageLoader == null)
            imageLoader = new ImageLoader(context);
        this.flag = flag;
    }

    @Override
    public int getCount() {
        // The count comes from the list passed to the constructor.
        return items.size();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for app ids "1" and "2" and 1 for anything else. Because equals is called on
        // appid, an item with a null app id throws here.
        String appid = items.get(position).getAppid();
        if (appid.equals("1") || appid.equals("2")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The holder is built once per inflated view and read back from the tag on reuse, which
        // avoids repeated findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.forwarding_item, parent, false);
            holder = new ViewHolder();
            holder.imageViewIcon = (RoundImageView) convertView
                    .findViewById(R.id.roundImage_headicon);
            holder.iv_group = (ImageView) convertView
                    .findViewById(R.id.iv_group);
            holder.tv_head = (TextView) convertView
                    .findViewById(R.id.tv_head);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        getItemViewType(position);
        ChatNewListInfo chatNewListInfo = getItem(position);

        String appid = chatNewListInfo.getAppid();
        chatNewListInfo.getOther_userid();
        String icon = chatNewListInfo.getIcon();
        String subject = chatNewListInfo.getSubject();
        String device = chatNewListInfo.getContentHtml();
        String app_icon = chatNewListInfo.getApp_icon();
        // The avatar's tag is overwritten on every bind, so a recycled view carries the user id of
        // the row it currently shows.
        holder.imageViewIcon.setTag(chatNewListInfo.getId_user());
        // The group marker is shown only for app id "1". It is hidden otherwise so recycled rows
        // do not keep a stale marker.
        if (holder.iv_group != null) {
            if ("1".equals(appid)) {
                holder.iv_group.setVisibility(View.VISIBLE);
            } else {
                holder.iv_group.setVisibility(View.INVISIBLE);
            }
        }

        // In flag "1" mode, app ids "1" and "2" and all other ids show subject and icon. Only
        // "138" is replaced by the calendar string and drawable.
        if ("1".equals(flag)) {
            if ("1".equals(appid) || "2".equals(appid)) {
                holder.tv_head.setText(subject);
                imageLoader.displayImage(icon, holder.imageViewIcon);
            } else if ("138".equals(appid)) {
                holder.tv_head.setText(R.string.str_calendar);
                holder.imageViewIcon.setImageResource(R.drawable.mcalendar_chat);
            } else {
                holder.tv_head.setText(subject);
                imageLoader.displayImage(icon, holder.imageViewIcon);
            }
        } else {
            holder.tv_head.setText(device);
            imageLoader.displayImage(app_icon, holder.imageViewIcon);

        }

        return convertView;
    }

    /**
     * Holds the three looked-up child views of one forwarding_item row.
     */
    public class ViewHolder {
        RoundImageView imageViewIcon;
        ImageView iv_group;
        TextView tv_head;
    }
}
