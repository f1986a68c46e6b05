package com.garrania.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * The picker wheel of the profile and date screens: the shared wheel of
 * com.example.nanchen.datetest, taking this package's listeners. flag is shared by all wheels:
 * 1 outlines the selected row with two lines, 0 leaves it plain.
 */
public class WheelView extends com.example.nanchen.datetest.widget.WheelView {
	public static int flag;
	private final Paint line = new Paint();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		line.setColor(0xFFCCCCCC);
		line.setStrokeWidth(context.getResources().getDisplayMetrics().density);
	}

	public void addChangingListener(final OnWheelChangedListener listener) {
		super.addChangingListener(new com.example.nanchen.datetest.widget.OnWheelChangedListener() {
			@Override
			public void onChanged(com.example.nanchen.datetest.widget.WheelView wheel, int oldValue, int newValue) {
				listener.onChanged(WheelView.this, oldValue, newValue);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (flag == 1 && getViewAdapter() != null) {
			int h = itemHeight();
			float top = (getHeight() - h) / 2f;
			canvas.drawLine(0, top, getWidth(), top, line);
			canvas.drawLine(0, top + h, getWidth(), top + h, line);
		}
	}
}
