package com.garrania.clockin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrania.clockin.entity.InfoItem;

import java.util.List;

public class InfoItemAdapter extends BaseAdapter {
	
	private Context context;
	private List<InfoItem> items;
	
	public InfoItemAdapter(Context context, List<InfoItem> items) {
		this.context = context;
		this.items = items;
	}
	
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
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
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			for (int i = 0; i < 3; i++) {
				TextView tv = new TextView(context);
				tv.setTextSize(16);
				row.addView(tv, new LinearLayout.LayoutParams(i == 1 ? 0 : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, i == 1 ? 1 : 0));
			}
		}
		InfoItem item = items.get(position);
		((TextView) row.getChildAt(0)).setText(item.itemName + "：");
		((TextView) row.getChildAt(1)).setText(item.itemValue == null ? "" : item.itemValue);
		TextView mark = (TextView) row.getChildAt(2);
		mark.setText(item.pass ? "✔" : "✘");
		mark.setTextColor(item.pass ? Color.rgb(0, 150, 0) : Color.RED);
		return row;
	}
}
