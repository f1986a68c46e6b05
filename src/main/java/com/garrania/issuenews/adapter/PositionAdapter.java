/*
 * Fills a list of map positions, where each entry is either a loading row or a place row. A place
 * row shows its name and address and an arrow when the item is selected. The address line is
 * hidden for items marked spec. updateListView swaps in a new list, and getCount and getView read
 * that field, so the new entries show after the refresh.
 */
package com.garrania.issuenews.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.model.GaodePositionListItem;

import java.util.ArrayList;

public class PositionAdapter extends ArrayAdapter<GaodePositionListItem> {
	LayoutInflater inflater;
	ArrayList<GaodePositionListItem> list;
	Context context;

	public PositionAdapter(Context context, ArrayList<GaodePositionListItem> list) {
		super(context, R.layout.dianping_position_item, list);
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
	}

	public void updateListView(ArrayList<GaodePositionListItem> list) {
		// Only this field is replaced, and getCount and getView both read it, so
		// notifyDataSetChanged redraws from the new list.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int arg0) {
		 
		return arg0;
	}

	 
	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		GaodePositionListItem item = list.get(position);
		View view = null;
		// An item with load set is drawn as a loading row, and its name, address and selection
		// flags are not used.
		if (item.load) {
			view = inflater.inflate(R.layout.load_data, arg2, false);

		} else {
			view = inflater.inflate(R.layout.dianping_position_item, arg2, false);
			TextView textView_title = (TextView) view.findViewById(R.id.textView_title);
			TextView textView_title2 = (TextView) view.findViewById(R.id.textView_title2);
			ImageView iv = (ImageView) view.findViewById(R.id.imageView_arrow);

			textView_title.setText(item.name);
			textView_title2.setText(item.address);
			// Items flagged spec show only their name.
			if(item.spec){
				textView_title2.setVisibility(View.GONE);
			}
			else {
				textView_title2.setVisibility(View.VISIBLE);
			}
			if (item.select) {
				iv.setVisibility(View.VISIBLE);
			}else{
				// INVISIBLE rather than GONE keeps the arrow's space, so the text lines up the
				// same on selected and unselected rows.
				iv.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}
}
