package com.garrania.boardfragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** Board page view with an optional border. */
public class MyLinearLayout extends LinearLayout {

    private final Paint borderPaint = new Paint();

    public MyLinearLayout(Context context) {
        this(context, null);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        BorderHelper.init(borderPaint);
    }

    public void setAttr(String borderColor, float borderWidth) {
        BorderHelper.set(this, borderPaint, borderColor, borderWidth);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        BorderHelper.draw(this, canvas, borderPaint, 0, 0);
    }
}
