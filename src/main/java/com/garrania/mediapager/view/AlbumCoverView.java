package com.garrania.mediapager.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/** Record player of the audio page: the cover turns on a disc while playing, the arm swings on. */
public class AlbumCoverView extends View {

    private static final float NEEDLE_OFF = -30f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap cover;
    private float discRotation, needleRotation = NEEDLE_OFF;
    private final ValueAnimator discAnimator = ValueAnimator.ofFloat(0f, 360f);
    private ValueAnimator needleAnimator;

    public AlbumCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        discAnimator.setDuration(20000);
        discAnimator.setRepeatCount(ValueAnimator.INFINITE);
        discAnimator.setInterpolator(new LinearInterpolator());
        discAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                discRotation = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
    }

    public void setCoverBitmap(Bitmap bitmap) {
        cover = bitmap;
        invalidate();
    }

    public void initNeedle(boolean isPlaying) {
        needleRotation = isPlaying ? 0f : NEEDLE_OFF;
        invalidate();
    }

    public void start() {
        if (discAnimator.isPaused()) discAnimator.resume();
        else if (!discAnimator.isStarted()) discAnimator.start();
        moveNeedle(0f);
    }

    public void pause() {
        discAnimator.pause();
        moveNeedle(NEEDLE_OFF);
    }

    private void moveNeedle(float to) {
        if (needleAnimator != null) needleAnimator.cancel();
        needleAnimator = ValueAnimator.ofFloat(needleRotation, to).setDuration(300);
        needleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                needleRotation = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        needleAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        discAnimator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f + getHeight() / 12f;
        float r = Math.min(getWidth(), getHeight()) * 0.38f;
        canvas.save();
        canvas.rotate(discRotation, cx, cy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(0x22, 0x22, 0x22));
        canvas.drawCircle(cx, cy, r, paint);
        if (cover != null) {
            canvas.drawBitmap(cover, cx - cover.getWidth() / 2f, cy - cover.getHeight() / 2f, paint);
        }
        canvas.restore();
        float px = cx, py = getHeight() / 24f, len = r * 0.9f;
        canvas.save();
        canvas.rotate(needleRotation, px, py);
        paint.setColor(Color.LTGRAY);
        paint.setStrokeWidth(r / 14f);
        canvas.drawLine(px, py, px + len * 0.25f, py + len, paint);
        canvas.drawCircle(px, py, r / 10f, paint);
        canvas.restore();
    }
}
