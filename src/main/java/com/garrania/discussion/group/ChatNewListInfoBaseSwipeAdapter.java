package com.garrania.discussion.group;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.garrania.chatnew.db.ChatNewListInfo;

import java.util.List;

/**
 * Swipe-row adapter base for chat list rows: builds each row once with generateView and binds it
 * with fillValues.
 */
public abstract class ChatNewListInfoBaseSwipeAdapter extends ArrayAdapter<ChatNewListInfo> {
	public ChatNewListInfoBaseSwipeAdapter(Context context, int resource, List<ChatNewListInfo> objects) {
		super(context, resource, objects);
	}

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : generateView(position, parent);
		fillValues(position, v);
		return v;
	}
}
