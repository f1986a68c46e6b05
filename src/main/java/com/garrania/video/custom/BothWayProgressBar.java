package com.garrania.video.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Recording time bar that shrinks from both ends towards the middle; red while the recording is
 * about to be cancelled. When it is used up the listener is told (time is over).
 */
public class BothWayProgressBar extends View {

    public interface OnProgressEndListener {
        void onProgressEndListener();
    }

    // 60 s of recording in 120 ms ticks
    private static final int MAX = 500;
    private final Paint paint = new Paint();
    private int progress;
    private boolean cancel;
    private OnProgressEndListener listener;

    public BothWayProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressEndListener(OnProgressEndListener listener) {
        this.listener = listener;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.min(progress, MAX);
        invalidate();
        if (progress >= MAX && listener != null) listener.onProgressEndListener();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress <= 0) return;
        float half = getWidth() / 2f, left = half * progress / MAX;
        paint.setColor(cancel ? Color.RED : Color.rgb(0x4C, 0xAF, 0x50));
        canvas.drawRect(left, 0, getWidth() - left, getHeight(), paint);
    }
}
