/*
 * Draws one filled, anti-aliased circle whose radius also sets the view's size; the paint starts
 * yellow. setColor and setRadious change the drawing and redraw, and onDraw centers the circle at
 * (radious, radious).
 */
package com.garrania.send;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View{
	private int radious = 10;
	private Paint paint;
	
	public CircleView(Context context) {
		this(context, null);
	}
	
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}
	
	public void initPaint() {
		paint = new Paint();
		paint.setColor(Color.YELLOW);
		paint.setAntiAlias(true);	
		paint.setStyle(Style.FILL);
	}
	
	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}
	
	/**
	 * This only invalidates, so the measured size follows a new radius at the next layout pass,
	 * not immediately.
	 */
	public void setRadious(int radious) {
		this.radious = radious;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(radious, radious, radious, paint);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Replaces the size computed by super and ignores both the measure specs and the padding;
		// for example, radious 10 gives a 20x20 view.
		setMeasuredDimension(radious*2, radious*2);
	}
}
