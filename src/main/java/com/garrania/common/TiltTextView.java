/*
 * Draws a TextView's content rotated about its centre by an angle in degrees, read from the
 * TiltTextView styleable and defaulting to 45.
 */
package com.garrania.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.garrania.R;

/**
 * TextView实现旋转效果  android 旋转TextView
 */
public class TiltTextView extends AppCompatTextView {

    private final int DEFAULT_ANGLE = 45;

    private int angle;

    public TiltTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TiltTextView);
        // Index 0 is the first attribute of the TiltTextView styleable; if it is unset, the
        // 45-degree default applies.
        angle = a.getInt(0, DEFAULT_ANGLE);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is rotated before super.onDraw, so the text turns while the view's bounds and
        // touch area stay upright.
        canvas.rotate(angle, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        super.onDraw(canvas);
    }
}
