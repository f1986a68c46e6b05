/*
 * Frame layout that always measures itself as a square whose side comes from the available width,
 * ignoring the height spec, then lets FrameLayout measure its children against that exact size.
 */
package com.garrania.videomeeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyFrameLayout  extends FrameLayout {

	public MyFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are just made to fill our space.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		// Example: a width spec of EXACTLY 300 gives 300x300 whatever the height spec says; an
		// UNSPECIFIED width gives 0 from getDefaultSize, so the view becomes 0x0.
		int width=getMeasuredWidth();
		// square: height follows the width
		int height=width;

		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
