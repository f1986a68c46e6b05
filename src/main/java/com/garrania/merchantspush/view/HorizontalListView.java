package com.garrania.merchantspush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** Horizontal goods strip; scrollNow tells row clicks that the finger was scrolling the strip. */
public class HorizontalListView extends HorizontalScrollView {

	public static boolean scrollNow;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		scrollNow = true;
	}
}
