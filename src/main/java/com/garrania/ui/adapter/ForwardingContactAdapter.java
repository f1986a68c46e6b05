/*
 * Lists contacts as forwarding targets using the same forwarding_item row layout. Each row shows
 * the contact's published name and profile picture, and the group marker is always hidden. Row
 * views are reused through a ViewHolder kept in the view's tag, and images are loaded through an
 * ImageLoader created for this adapter.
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
import com.garrania.common.RoundImageView;
import com.garrania.contact.next.ContactNew;
import com.xiawenquan.demo.image.ImageLoader;

import java.util.List;

public class ForwardingContactAdapter extends ArrayAdapter<ContactNew> {
    private Context context;
    private List<ContactNew> items;
    private ImageLoader imageLoader;

    public ForwardingContactAdapter(Context context, List<ContactNew> items) {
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

        ContactNew contactNew = getItem(position);
        String icon = contactNew.getProfilePic();
        String name = contactNew.getPublishedname();
        // The avatar's tag is reset on every bind so a recycled view carries the current contact's
        // user id.
        holder.imageViewIcon.setTag(contactNew.getId_user());
        // Contacts are never groups, so the marker is hidden on every bind, including rows
        // recycled from earlier binds.
        holder.iv_group.setVisibility(View.INVISIBLE);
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
