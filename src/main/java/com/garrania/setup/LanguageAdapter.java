/*
 * Single-choice list of SetLanguageModel entries, each with a check icon. When a row is tapped,
 * the previous choice is cleared, found by oldPosition if known and otherwise by scanning every
 * isSelect item, and the tapped model is then marked and stored in selectLanguage. getView also
 * sets selectLanguage whenever it binds a selected row. updateItem changes the visible row's icon
 * in place through the ListView's children instead of refreshing the whole list.
 */
package com.garrania.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrania.R;

import java.util.ArrayList;

public class LanguageAdapter extends BaseAdapter {
	private ArrayList<SetLanguageModel> items;
	private Context context;
	class ViewHolder {
		public ImageView iv_select;
		public TextView tv_name;
	}
	/**
	 * Stays -1 until the first tap; until then, clearing the old choice needs a scan of all items.
	 */
	public int oldPosition = -1;
	private ListView listView; 
	/**
	 * Holds the chosen model; it stays null until a selected row is bound or a row is tapped.
	 */
	public SetLanguageModel selectLanguage;
	public LanguageAdapter(Context context, ArrayList<SetLanguageModel> items, ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.item_work_enterprise_popup, null);
			holder.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SetLanguageModel model = items.get(position);
		if (model.isSelect) {
			holder.iv_select.setImageResource(R.drawable.icon_task_completed);
			selectLanguage = model;
		} else {
			holder.iv_select.setImageResource(R.drawable.icon_task_unselect);
		}
		// The final copy lets the tap listener change this row's icon directly.
		final ImageView iv_select = holder.iv_select;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SetLanguageModel setLanguageModel = items.get(position);
				// For example, with oldPosition 2 and a tap on row 5, item 2 is cleared, item 5 is
				// marked and oldPosition becomes 5. Tapping the same row clears it and then marks
				// it again.
				if(oldPosition != -1) {
					updateItem(oldPosition);
				} else {
					for (int i = 0; i < items.size(); i++) {
						if (items.get(i).isSelect) {
							updateItem(i);
						}
					}
				}
				setLanguageModel.isSelect = true;
				oldPosition = position;
				iv_select.setImageResource(R.drawable.icon_task_completed);
				selectLanguage = setLanguageModel;
			}
			
		});
		holder.tv_name.setText(model.name);
		return convertView;
	}
	
	/**
	 * Maps the adapter index to a ListView child by subtracting the first visible position. For an
	 * off-screen row, getChildAt gives null and only the model flag changes; the icon updates on
	 * the next bind. A negative index returns at once.
	 */
	private void updateItem(int index) {
		if (index < 0)
			return;
		try {
			items.get(index).isSelect = false;
			int visiblePosition = listView.getFirstVisiblePosition();
			View view = listView.getChildAt(index - visiblePosition);
			if (view != null) {
				ImageView  iv_select = (ImageView) view.findViewById(R.id.iv_select);
				iv_select.setImageResource(R.drawable.icon_task_unselect);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
