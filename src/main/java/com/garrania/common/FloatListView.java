package com.garrania.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A list under a banner, inside a scrolling page. While the banner is there, a downward drag at the
 * list's top is left to the page (so the banner can scroll back in); every other drag scrolls the
 * list. getIsCanClick is false after a drag, so a row is not opened by the end of a scroll.
 */
public class FloatListView extends ListView {
	private boolean viewPagerGone;
	private boolean canClick = true;
	private float downX, downY;
	private final int touchSlop;

	public FloatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** Whether the banner above the list has been removed. */
	public void isViewPagerGone(boolean gone) {
		viewPagerGone = gone;
	}

	public boolean getIsCanClick() {
		return canClick;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				canClick = true;
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - downY;
				if (Math.abs(dy) > touchSlop || Math.abs(ev.getX() - downX) > touchSlop) {
					canClick = false;
				}
				boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
				getParent().requestDisallowInterceptTouchEvent(viewPagerGone || !(atTop && dy > touchSlop));
				break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
