/*
 * Adapter for the tag popup's list. It keeps its own copy of the keywords and draws each one as a
 * row with a trimmed caption, plus a highlight color and a check icon when the keyword is
 * selected. A row click goes back to NoteTagPopupWindow.clickItem with that row's keyword.
 */
package com.garrania.boardfragment.popup;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.boardfragment.bean.GetNoteTag.MyKeyWord;

import java.util.ArrayList;

public class NoteTagPopAdapter extends BaseAdapter {
	private final ArrayList<MyKeyWord> beans;
	private final Context context;
	private final NoteTagPopupWindow popupWindow;
	private final int color_select;
	private final int color_B4B4B4;
	public NoteTagPopAdapter(Context context, NoteTagPopupWindow popupWindow) {
		this.context = context;
		this.popupWindow = popupWindow;
		this.beans = new ArrayList<MyKeyWord>();
		color_select = context.getResources().getColor(R.color.color_text_select);
		color_B4B4B4 = context.getResources().getColor(R.color.color_9B9B9B);
	}
	/**
	 * Copies beans2 into the adapter's own list instead of keeping it, so later changes to the
	 * caller's list need another call; null leaves the list empty.
	 */
	public void updateData(ArrayList<MyKeyWord> beans2) {
		beans.clear();
		if(beans2 != null){
			beans.addAll(beans2);
		}
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable id, so the position is used.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when there is no view to reuse; a reused view carries its holder
		// in its tag.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.popup_note_tag_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_status = (ImageView) convertView.findViewById(R.id.iv_status);
			convertView.setTag(holder);
		}else{
            holder = (ViewHolder) convertView.getTag();
        }
		final MyKeyWord bean = beans.get(position);

		holder.tv_name.setVisibility(View.VISIBLE);

		// A null caption shows as empty text; any other caption is trimmed.
		if (bean.keywordcaption==null) {
            holder.tv_name.setText("");
        } else {
            holder.tv_name.setText(bean.keywordcaption.trim());
        }

		// Both branches set the color and the icon, so a reused row never keeps the previous
		// keyword's look.
		if(bean.isSelected){
			holder.tv_name.setTextColor(color_select);
			holder.iv_status.setVisibility(View.VISIBLE);
		}else{
			holder.tv_name.setTextColor(color_B4B4B4);
			holder.iv_status.setVisibility(View.GONE);
		}

		// A new listener is set on every bind so that a reused row reports its current keyword.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.clickItem(bean);
			}
		});
		return convertView;
	}
	public class ViewHolder {
		public TextView tv_name;
        public ImageView iv_status;
	}
}
