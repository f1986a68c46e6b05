package com.example.nanchen.datetest.adapter;

import android.content.Context;

/**
 * Wheel items from an array. Day items of the date pickers are calendarview.Calendar objects:
 * flag 1 shows their lunar text (chineseStr), flag 0 their Gregorian text (str).
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	private final T[] items;
	public int flag;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		if (item instanceof calendarview.Calendar) {
			calendarview.Calendar day = (calendarview.Calendar) item;
			return flag == 1 ? day.chineseStr : day.str;
		}
		return item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
