/*
 * Frame layout that sizes itself to the available width and to half that width in height, ignoring
 * the height spec, then lets FrameLayout measure its children against that exact size.
 */
package com.garrania.videomeeting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MyFrameLayoutH  extends FrameLayout {

	public MyFrameLayoutH(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyFrameLayoutH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyFrameLayoutH(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Children are just made to fill our space.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

		int width=getMeasuredWidth();
		// height is half the width
		int height=this.getMeasuredWidth() * 1/2;
	
		super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
