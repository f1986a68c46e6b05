package com.garrania.discussion.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.garrania.R;
import com.garrania.chatnew.db.ChatNewListInfo;
import com.garrania.common.AndroidMethod;
import com.garrania.common.RoundImageView;
import com.xiawenquan.demo.image.ImageLoader;

import java.util.List;

public class DiscussionGroupAdapter extends ChatNewListInfoBaseSwipeAdapter {
	Context context;
	List<ChatNewListInfo> list;
	LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * The loader is always null at this point, so every adapter gets its own ImageLoader.
	 */
	public DiscussionGroupAdapter(Context context, List<ChatNewListInfo> list) {
		super(context, R.layout.discussion_group_item, list);
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
		if(imageLoader == null) {
			imageLoader = new ImageLoader(context);
		}
	}

	/**
	 * This swaps only this class's list field, which getCount reads; the list handed to super is
	 * left as it was.
	 */
	public void updateListView(List<ChatNewListInfo> list_info) {
		this.list = list_info;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		View v = LayoutInflater.from(context).inflate(R.layout.discussion_group_item, parent, false);
		SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));

		return v;
	}

	@Override
	public void fillValues(int position, View convertView) {
		ChatNewListInfo chatListInfo = getItem(position);
		RoundImageView head_icon =convertView.findViewById(R.id.head_icon);
		TextView textView_name = convertView.findViewById(R.id.item_name);
		TextView textView_time = convertView.findViewById(R.id.item_time);
		TextView textView_lastmsg = convertView.findViewById(R.id.item_lastmsg);
		TextView textView_unread_count = convertView.findViewById(R.id.textView_times);

		String chat_icon = chatListInfo.getApp_icon();
		String name = chatListInfo.getAppname();
		String lastChatTime = chatListInfo.getLastChatTime();
		String lastChatMessage = chatListInfo.getLastChatMessage();
		// Long previews are cut to 18 characters plus "...". For example, a 25-character message
		// becomes 21 characters.
		if (lastChatMessage != null && lastChatMessage.length() > 20) {
			lastChatMessage = lastChatMessage.substring(0, 18) + "...";
		}
		String unread_message_count = chatListInfo.getBubbleText();

		imageLoader.displayImage(chat_icon,head_icon);

		textView_name.setText(name);

		// If the time can't be formatted, the recycled row keeps whatever time text it showed
		// before.
		try {
			textView_time.setText(AndroidMethod.getTimeStr(context,lastChatTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A null or empty bubble text hides the counter with GONE, so it takes no space in the
		// row.
		if (unread_message_count == null || unread_message_count.equals("")) {
			textView_unread_count.setVisibility(View.GONE);
		} else {
			textView_unread_count.setVisibility(View.INVISIBLE);
			textView_unread_count.setText(unread_message_count);
		}

		textView_lastmsg.setText(lastChatMessage);
	}
}
