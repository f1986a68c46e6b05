package com.garrania.boardfragment.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Editable text page of a board, with an optional border. */
public class MyTextView extends AppCompatEditText {

    private final Paint borderPaint = new Paint();

    public MyTextView(Context context) {
        this(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        BorderHelper.init(borderPaint);
    }

    public void setAttr(String borderColor, float borderWidth) {
        BorderHelper.set(this, borderPaint, borderColor, borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        BorderHelper.draw(this, canvas, borderPaint, getScrollX(), getScrollY());
    }
}
