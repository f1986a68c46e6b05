/*
 * Supplies the row count and row labels for a wheel widget from a list of RegionItemLocal entries,
 * using each entry's region_name as the label.
 */
package com.garrania.myaddress.adapter;

import android.content.Context;

import com.garrania.myaddress.addressbean.RegionItemLocal;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * The simple list wheel adapter
 */
public class ListWheelAdapterLocal extends AbstractWheelTextAdapter {

	// items
	private List<RegionItemLocal> items;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            the current context
	 * @param items
	 *            the items
	 */
	public ListWheelAdapterLocal(Context context, List<RegionItemLocal> items) {
		super(context);
		// The list is kept as passed in, so each call reads its current contents.
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// Any index outside 0..size-1 yields null instead of throwing; for a 3-item list, index 3
		// returns null.
		if (index >= 0 && index < items.size()) {
			RegionItemLocal item = items.get(index);
			CharSequence text;
			if (item.region_name instanceof CharSequence) {
				text = item.region_name;
			} else {
				text = item.region_name.toString();
			}
			return text;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

}
