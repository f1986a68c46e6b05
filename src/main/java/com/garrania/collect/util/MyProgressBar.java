/*
 * Draws a text label centred over a standard ProgressBar using a white anti-aliased Paint that
 * every constructor sets up. setProgress forwards the value to the platform bar and then refreshes
 * the label through setTextProgress, and onDraw reads that label on each draw.
 */
package com.garrania.collect.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MyProgressBar extends ProgressBar {
    /**
     * Label that onDraw paints over the bar; setTextProgress sets it to an empty string.
     */
    private String text_progress;
    private Paint mPaint;

    public MyProgressBar(Context context) {
        super(context);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        setTextProgress(progress);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect rect = new Rect();
        mPaint.getTextBounds(this.text_progress, 0, this.text_progress.length(), rect);
        // Subtracting the centre of the text bounds places the middle of the glyphs, not their
        // origin, at the centre of the view. For example, a 200×40 bar with bounds centre (30,
        // -10) draws at x 70 with baseline y 30.
        int x = (getWidth() / 2) - rect.centerX();
        int y = (getHeight() / 2) - rect.centerY();
        canvas.drawText(this.text_progress, x, y, this.mPaint);
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE); // Text Color
    }

    private void setTextProgress(int progress) {
        getMax();
        this.text_progress = "";
    }
}
