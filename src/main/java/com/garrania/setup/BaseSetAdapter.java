/*
 * Renders BaseSetItem rows either as a group header or as a settings entry with a title, a value
 * text, an optional image and a next arrow. getView reuses rows through a ViewHolder and sets each
 * visibility it touches on every bind, so a recycled row carries no state from its earlier item.
 */
package com.garrania.setup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.common.AndroidMethod;
import com.garrania.entity.BaseSetItem;

import java.util.ArrayList;

public class BaseSetAdapter extends BaseAdapter {
	private ArrayList<BaseSetItem> items;
	private Context context;
	private int dp15;

	public BaseSetAdapter(Context context, ArrayList<BaseSetItem> items) {
		this.context = context;
		this.items = items;
		dp15 = AndroidMethod.dip2px(context, 15f);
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

	/**
	 * Child views are found once per inflated row and kept in the row's tag for reuse.
	 */
	final class ViewHolder {
		public LinearLayout ll_group;
		public TextView tv_groupTitle;
		
		private LinearLayout ll_item;
		public TextView tv_title;
		public TextView tv_text;
		public ImageView iv_img;
		public ImageView iv_next;

		public LinearLayout ll_right;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final BaseSetItem item = items.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.baseset_item, parent, false);
			viewHolder = new ViewHolder();
			
			viewHolder.ll_group = (LinearLayout) convertView.findViewById(R.id.ll_group);
			viewHolder.tv_groupTitle = (TextView) convertView.findViewById(R.id.tv_groupTitle);
			
			viewHolder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
			viewHolder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			viewHolder.iv_next = (ImageView) convertView.findViewById(R.id.iv_next);
			
			viewHolder.ll_right = (LinearLayout) convertView.findViewById(R.id.ll_right);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tv_title.setText(item.title);
		// Blank or whitespace-only text shows the not_set string in the lighter gray instead. For
		// example, text " " displays not_set in textColor_gray.
		if (item.text != null && item.text.trim().length() > 0) {
			viewHolder.tv_text.setText(item.text);
			viewHolder.tv_text.setTextColor(context.getResources().getColor(R.color.textColor_gray_deep));
		} else {
			viewHolder.tv_text.setText(context.getResources().getString(R.string.not_set));
			viewHolder.tv_text.setTextColor(context.getResources().getColor(R.color.textColor_gray));
		}
		
		// Group title rows hide the item body; when groupTitle is blank, ll_group stays visible
		// with no header text.
		if (item.isGroupTitle) {
			viewHolder.ll_group.setVisibility(View.VISIBLE);
			viewHolder.ll_item.setVisibility(View.GONE);

			if (item.groupTitle != null && item.groupTitle.trim().length() > 0) {
				viewHolder.tv_groupTitle.setText(item.groupTitle);
				viewHolder.tv_groupTitle.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tv_groupTitle.setVisibility(View.GONE);
			}
		} else {
			viewHolder.ll_group.setVisibility(View.GONE);
			viewHolder.ll_item.setVisibility(View.VISIBLE);

			// The drawable is set only when hasImg is true, so item.img is not read otherwise.
			if (item.hasImg) {
				viewHolder.iv_img.setVisibility(View.VISIBLE);
				viewHolder.iv_img.setImageDrawable(item.img);
			} else {
				viewHolder.iv_img.setVisibility(View.GONE);
			}
			
			viewHolder.ll_right.setVisibility(View.VISIBLE);
			// The value text is hidden for level 1 items and for items with an image, even if text
			// was set above.
			if (item.level == 1 || item.hasImg) {
				viewHolder.tv_text.setVisibility(View.GONE);
			} else {
				viewHolder.tv_text.setVisibility(View.VISIBLE);
			}
			
			// The arrow follows hasNext alone.
			if (item.hasNext) {
				viewHolder.iv_next.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_next.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
}
