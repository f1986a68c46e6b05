package com.garrania.contactgroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garrania.common.AndroidMethod;
import com.garrania.entity.CheckedContactPersonImg;

import java.util.List;

/**
 * The avatars of the chosen contacts in the strip under a contact picker; a tap removes one.
 */
public class CheckedContactAdapter extends BaseAdapter {

    private final Context context;
    private final List<CheckedContactPersonImg> items;

    public CheckedContactAdapter(Context context, List<CheckedContactPersonImg> items) {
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
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : avatarView(context);
        AndroidMethod.loadUserHeadIcon(iv, items.get(position).getIcon());
        return iv;
    }

    /** A 40 dp avatar with 4 dp around it. */
    static ImageView avatarView(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (4 * density), size = (int) (40 * density) + 2 * pad;
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setPadding(pad, pad, pad, pad);
        iv.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return iv;
    }
}
