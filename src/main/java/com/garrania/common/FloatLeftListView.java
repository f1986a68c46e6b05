package com.garrania.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The category list beside a FloatListView, under the same banner.
 */
public class FloatLeftListView extends FloatListView {

	public FloatLeftListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
