/*
 * Lists group chats as forwarding targets using the shared forwarding_item row layout. Each row
 * shows the group's published name and icon, with the group marker always visible. A group with no
 * name gets a fixed default label instead. Row views are reused through a ViewHolder kept in the
 * view's tag.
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
import com.garrania.chatnew.db.UserInfo;
import com.garrania.common.RoundImageView;
import com.xiawenquan.demo.image.ImageLoader;

import java.util.List;

public class ForwardingGroupAdapter extends ArrayAdapter<UserInfo> {
    private Context context;
    public List<UserInfo> items;
    private ImageLoader imageLoader;

    public ForwardingGroupAdapter(Context context, List<UserInfo> items) {
        super(context, R.layout.forwarding_item, items);
        this.context = context;
        this.items = items;
        if (imageLoader == null)
            imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        // The count comes from the list passed to the constructor.
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // The holder is built once per inflated view and read back from the tag on reuse.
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

        UserInfo forwardingInfo = getItem(position);

        String icon = forwardingInfo.getIcon();
        String name = forwardingInfo.getPublishedname();
        // The empty-string test runs first with the literal as receiver, so a null name does not
        // throw. Both empty and null names fall back to the default label.
        if ("" .equals(name) || name == null) {
            name = "新建群聊";
        }

        holder.imageViewIcon.setTag(forwardingInfo.getId_user());
        // Every entry here is a group, so the marker is always shown.
        holder.iv_group.setVisibility(View.VISIBLE);
        holder.tv_head.setText(name);
        imageLoader.displayImage(icon, holder.imageViewIcon);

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
