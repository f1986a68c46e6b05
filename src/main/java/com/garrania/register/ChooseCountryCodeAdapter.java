/*
 * Renders each ChooseCountry as one row that shows only its name. The adapter keeps its own
 * reference to the list it was given and answers getCount and getItem from that field. This lets
 * updateListView swap in a new list and refresh the view. getView reuses recycled rows through a
 * viewHolder stored as the view's tag.
 */
package com.garrania.register;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garrania.R;
import com.garrania.loginfragment.activity.ChooseCountry;

import java.util.List;

public class ChooseCountryCodeAdapter extends ArrayAdapter<ChooseCountry> {

	Context context;
	LayoutInflater inflater;
	List<ChooseCountry> list;

	public ChooseCountryCodeAdapter(Context context, List<ChooseCountry> list) {
		super(context, R.layout.country_item, list);

		this.inflater = LayoutInflater.from(context);
		this.list = list;

		this.context = context;

	}

	/**
	 * Replaces only this adapter's reference, then notifyDataSetChanged makes the ListView query
	 * getCount and getView again. A caller that indexes its own list on click must update that
	 * list too.
	 */
	public void updateListView(List<ChooseCountry> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChooseCountry getItem(int position) {
		return list.get(position);
	}

	public class viewHolder {
		TextView country_namecode;

	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id stays stable only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		viewHolder holder = null;
		final ChooseCountry item = getItem(position);
		// A null view means no recycled row is available, so one is inflated and its TextView is
		// cached in a holder. Otherwise the holder is read back from the tag.
		if (view == null) {
			view = inflater.inflate(R.layout.country_item, parent, false);
			holder = new viewHolder();
			holder.country_namecode = (TextView) view
					.findViewById(R.id.country_namecode);
			view.setTag(holder);
		} else {
			holder = (viewHolder) view.getTag();
		}

		// Only the name is displayed; the code is read by the activity when the row is tapped.
		holder.country_namecode.setText(item.getCountry_name());

		return view;
	}
}
