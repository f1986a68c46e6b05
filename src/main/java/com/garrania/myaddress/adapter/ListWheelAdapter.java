/*
 * Feeds a list of RegionResult.item records to a wheel widget, which asks getItemsCount for the
 * row count and then getItemText for each row's label, taken from region_name. Any index outside
 * 0..size-1 gets null.
 */
package com.garrania.myaddress.adapter;

import android.content.Context;

import com.garrania.myaddress.addressbean.RegionResult;

import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class ListWheelAdapter extends AbstractWheelTextAdapter {
	/**
	 * Kept by reference, so later changes to the caller's list show in the wheel.
	 */
	private List<RegionResult.item> items ;
	public ListWheelAdapter(Context context, List<RegionResult.item> items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.size()) {
			RegionResult.item item = items.get(index);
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
