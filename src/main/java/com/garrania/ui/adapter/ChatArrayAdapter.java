package com.garrania.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.chatforum.db.ChatForumInfo;

import java.util.List;

/**
 * Messages of a document chat, oldest first: each row shows the sender and time over the text;
 * the user's own messages (userid = id_user, shown as username) are on the right.
 */
public class ChatArrayAdapter extends ArrayAdapter<ChatForumInfo> {

    private final String idUser, username;

    public ChatArrayAdapter(Context context, List<ChatForumInfo> docs, String idUser, String appName, String username) {
        super(context, 0, docs);
        this.idUser = idUser;
        this.username = username;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            int pad = (int) (8 * getContext().getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView head = new TextView(getContext());
            head.setTextColor(Color.GRAY);
            row.addView(head);
            row.addView(new TextView(getContext()));
        }
        ChatForumInfo msg = getItem(position);
        boolean mine = idUser != null && idUser.equals(msg.getUserid());
        row.setGravity(mine ? Gravity.END : Gravity.START);
        ((TextView) row.getChildAt(0)).setText((mine ? username : msg.getUsername()) + "  " + msg.getDateTime());
        ((TextView) row.getChildAt(1)).setText(msg.getMessage());
        return row;
    }
}
