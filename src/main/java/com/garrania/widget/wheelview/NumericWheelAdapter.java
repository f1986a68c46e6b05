package com.garrania.widget.wheelview;

import android.content.Context;

/**
 * Numeric wheel items (see the datetest adapter) followed by a unit word such as "年".
 */
public class NumericWheelAdapter extends com.example.nanchen.datetest.adapter.NumericWheelAdapter {

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		super(context, minValue, maxValue);
	}

	public void setTextType(String type) {
		setLabel(type);
	}
}
