package com.garrania.PageIndicator;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.garrania.chatforum.db.ChatForumInfo;
import com.garrania.common.AndroidMethod;

import java.util.List;

/**
 * Pages of the sticky-top bar of a chat: one page per pinned message, showing its sender and text.
 */
public class MyAdapter extends PagerAdapter {
	private final Context context;
	private final List<ChatForumInfo> list;

	public MyAdapter(Context context, List<ChatForumInfo> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ChatForumInfo info = list.get(position);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		int pad = AndroidMethod.dip2px(context, 10);
		tv.setPadding(pad, 0, pad, 0);
		String name = info.getUsername() == null ? "" : info.getUsername() + ": ";
		tv.setText(name + (info.getMessage() == null ? "" : info.getMessage()));
		container.addView(tv);
		return tv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
