/*
 * Reports the vertical scroll offset of a ScrollView to one listener, both while it is touched and
 * during the fling after release. Each touch event reports the current offset. Lifting the finger
 * starts handler polling that reports again until two polls in a row read the same offset.
 */
package com.garrania.common;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class StayScrollView extends ScrollView
{
	public interface OnScrollListener{ void onScroll(int scrollY); }

	private OnScrollListener onScrollListener;
	/**
	 * Offset from the last report; polling continues only while a new reading differs from it.
	 */
	private int   lastScrollY;

	// Keeps polling the scroll position until it stops changing
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int scrollY = StayScrollView.this.getScrollY();
			if (lastScrollY != scrollY) {
				lastScrollY = scrollY;
				// Reschedules every 5 ms only while the offset moves, e.g. readings 300, 340, 340
				// stop after the third poll, and that last value is still reported.
				handler.sendMessageDelayed(handler.obtainMessage(), 5);
			}
			if (onScrollListener != null) {
				onScrollListener.onScroll(scrollY);
			}
		}

	};

	public StayScrollView(Context context) {
		super(context, null);
	}

	public StayScrollView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public StayScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (onScrollListener != null) {
			lastScrollY=getScrollY();
			onScrollListener.onScroll(lastScrollY);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// After the finger is lifted, track the fling until it stops
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
		}
		return super.onTouchEvent(ev);
	}
}
