/*
 * A ListView that takes over a touch gesture only when the scroll is mostly vertical, and leaves
 * other gestures to its children. Every intercept call first runs ListView's own handling, then
 * asks a gesture detector, whose scroll callback makes the choice.
 */
package com.garrania.merchantspush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

public class MyListview extends ListView {
	View.OnTouchListener mGestureListener;
	private GestureDetector mGestureDetector;


	public MyListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mGestureDetector = new GestureDetector(new YScrollDetector());
	}

	public MyListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(new YScrollDetector());
		// Only this constructor turns off the fading edge.
		setFadingEdgeLength(0);
	}

	//拦截处理滑动事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return mGestureDetector.onTouchEvent(ev);
	}

	//Y轴滑动操作

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// Intercepts when the vertical distance is more than twice the horizontal one. With dy
			// 30 and dx 10 the ratio is 3, so it intercepts; dx 0 gives infinity and also
			// intercepts, while 0 over 0 gives NaN, which compares false.
			if (Math.abs(distanceY) / Math.abs(distanceX) > 2) {
				return true;
			}
			return false;
		}
	}
}
