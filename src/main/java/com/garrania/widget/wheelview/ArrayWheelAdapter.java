package com.garrania.widget.wheelview;

import android.content.Context;

public class ArrayWheelAdapter<T> extends com.example.nanchen.datetest.adapter.ArrayWheelAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context, items);
	}
}
