package com.garrania.nfc.shadow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Card frame: a white rounded panel with a soft shadow around its content. */
public class ShadowLayout extends FrameLayout {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius, shadow;
	private final RectF rect = new RectF();

	public ShadowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		float d = context.getResources().getDisplayMetrics().density;
		radius = 8 * d;
		shadow = 4 * d;
		paint.setColor(Color.WHITE);
		paint.setShadowLayer(shadow, 0, shadow / 3, 0x33000000);
		setLayerType(LAYER_TYPE_SOFTWARE, null);
		setWillNotDraw(false);
		int p = (int) (shadow * 1.5f);
		setPadding(getPaddingLeft() + p, getPaddingTop() + p, getPaddingRight() + p, getPaddingBottom() + p);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		rect.set(shadow, shadow, getWidth() - shadow, getHeight() - shadow);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}
}
