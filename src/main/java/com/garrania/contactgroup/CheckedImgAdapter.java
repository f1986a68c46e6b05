package com.garrania.contactgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;

import java.util.List;

/**
 * The avatars of the people chosen for a new group chat; the "default" entry is the empty slot
 * at the end.
 */
public class CheckedImgAdapter extends BaseAdapter {

    private final Context context;
    private final List<ChatGroupActivity.CheckedImg> items;

    public CheckedImgAdapter(Context context, List<ChatGroupActivity.CheckedImg> items) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : CheckedContactAdapter.avatarView(context);
        ChatGroupActivity.CheckedImg img = items.get(position);
        if ("default".equals(img.id)) {
            iv.setImageResource(R.drawable.contact_picture_placeholder);
            iv.setAlpha(0.3f);
        } else {
            iv.setAlpha(1f);
            AndroidMethod.loadUserHeadIcon(iv, img.touxiang);
        }
        return iv;
    }
}
