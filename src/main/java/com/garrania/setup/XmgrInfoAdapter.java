package com.garrania.setup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.ormlite.xmgr.Xmgrinfo;

import java.util.List;

/**
 * Rows of the chat-connection log: time over the logged text.
 */
public class XmgrInfoAdapter extends BaseAdapter {

    private final Context context;
    private final List<Xmgrinfo> items;

    public XmgrInfoAdapter(Context context, List<Xmgrinfo> items) {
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
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView time = new TextView(context);
            time.setTextColor(Color.GRAY);
            row.addView(time);
            row.addView(new TextView(context));
        }
        Xmgrinfo item = items.get(position);
        ((TextView) row.getChildAt(0)).setText(item.getDateTime());
        ((TextView) row.getChildAt(1)).setText(item.getInfo());
        return row;
    }
}
