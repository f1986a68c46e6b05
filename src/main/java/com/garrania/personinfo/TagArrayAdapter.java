/*
 * Shows each TagsGetResult.Tag as a button labelled with its keywordcaption, reusing recycled
 * views through a ViewHolder. Special tags (isSpec) get an edit-style background and white text,
 * are hidden when isEditTagActivity is true, and open EditTagActivity when tapped. Other tags keep
 * the button's original look and do nothing when tapped.
 */
package com.garrania.personinfo;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.garrania.R;
import com.garrania.model.TagsGetResult;

import java.util.List;

public class TagArrayAdapter extends ArrayAdapter<TagsGetResult.Tag> {
	public List<TagsGetResult.Tag> items;
	private Context context;
	/**
	 * When true, getView hides special tags on every bind.
	 */
	public Boolean isEditTagActivity = false;

	public TagArrayAdapter(Context context, List<TagsGetResult.Tag> items) {
		super(context, R.layout.listview_personinfo_gridviewitem, items);
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public TagsGetResult.Tag getItem(int position) {
		return items.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TagsGetResult.Tag _TagItem = items.get(position);
		ViewHolder viewHolder;
		View _tagItem = convertView;
		if (_tagItem == null) {
			_tagItem = View.inflate(context,
					R.layout.listview_personinfo_gridviewitem, null);
			viewHolder = new ViewHolder();
			viewHolder.tag_button = (Button) _tagItem.findViewById(R.id.tag_button);
			// The button's original background and text colors are saved once per inflated view,
			// so a recycled view that showed a special tag can be restored later.
			viewHolder.defaultBackground = viewHolder.tag_button.getBackground();
			viewHolder.defaultTextColors = viewHolder.tag_button.getTextColors();
			viewHolder.tag_button.setOnClickListener(clickListener);

			_tagItem.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) _tagItem.getTag();
		}
		// The Tag is attached to the button each time the view is bound.
		viewHolder.tag_button.setTag(_TagItem);
		if (_TagItem.isSpec) {
			viewHolder.tag_button.setBackgroundResource(R.drawable.label_edit);
			viewHolder.tag_button.setTextColor(0xffffffff);
			if (isEditTagActivity)
				_tagItem.setVisibility(View.GONE);
		} else {
			viewHolder.tag_button.setBackgroundDrawable(viewHolder.defaultBackground);
			viewHolder.tag_button.setTextColor(viewHolder.defaultTextColors);
			// Visibility is reset here because a recycled view may have been hidden while it
			// showed a special tag.
			_tagItem.setVisibility(View.VISIBLE);
		}
		viewHolder.tag_button.setText(_TagItem.keywordcaption);
		return _tagItem;
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			TagsGetResult.Tag spectag = (TagsGetResult.Tag) v.getTag();
			if (spectag.isSpec) {
				Intent intent = new Intent();
				intent.setClass(TagArrayAdapter.this.context,
						EditTagActivity.class);
				intent.putExtra("actionBarTitle", "标签修改");
				TagArrayAdapter.this.context.startActivity(intent);
			}
		}
	};

	/**
	 * ViewHolder 節省已经取得的View
	 */
	private static class ViewHolder {
		Button tag_button;
		Drawable defaultBackground;
		ColorStateList defaultTextColors;
	}
}
