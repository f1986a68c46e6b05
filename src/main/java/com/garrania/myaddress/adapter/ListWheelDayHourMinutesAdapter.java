package com.garrania.myaddress.adapter;

import android.content.Context;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The simple list wheel adapter
 */
public class ListWheelDayHourMinutesAdapter extends AbstractWheelTextAdapter {

	// items
	private List<String> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ListWheelDayHourMinutesAdapter(Context context, List<String> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Out-of-range indices return null. Otherwise the stored string is returned as is, so a
		// null entry gives null text.
		if (index >= 0 && index < items.size()) {
			String item = items.get(index);
			
			return item;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
