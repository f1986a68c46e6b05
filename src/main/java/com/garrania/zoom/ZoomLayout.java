package com.garrania.zoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/** Pinch, double-tap and pan zoom around its single child. */
public class ZoomLayout extends FrameLayout {

    public interface ZoomLayoutGestureListener {
        void onScrollBegin();

        void onScaleGestureBegin();

        void onDoubleTap(float scale, int x, int y);

        void onScaleGestureEnd();
    }

    private static final float MIN_SCALE = 0.1f, MAX_SCALE = 4f, DOUBLE_TAP_SCALE = 2f;
    public boolean zoomLayoutCanScroll = true;
    public boolean isDragScaleViewCanGo = true;
    private float scale = 1f, tx, ty, lastX, lastY;
    private boolean scrolling, ownTouch;
    private long fedTime = -1;
    private int fedAction;
    private final int touchSlop;
    private ZoomLayoutGestureListener listener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector d) {
                isDragScaleViewCanGo = false;
                if (listener != null) listener.onScaleGestureBegin();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector d) {
                setScale(scale * d.getScaleFactor(), (int) d.getFocusX(), (int) d.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector d) {
                if (listener != null) listener.onScaleGestureEnd();
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // only a tap no child took (the intercept feeds it every touch) clicks the layout
                return ownTouch && performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float target = scale < DOUBLE_TAP_SCALE - 0.01f ? DOUBLE_TAP_SCALE : 1f;
                if (listener != null) listener.onDoubleTap(target, (int) e.getX(), (int) e.getY());
                else smoothScale(target, (int) e.getX(), (int) e.getY());
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        this.listener = listener;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float newScale, int x, int y) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        tx = x - (x - tx) * newScale / scale;
        ty = y - (y - ty) * newScale / scale;
        scale = newScale;
        apply();
    }

    public void smoothScale(float newScale, final int x, final int y) {
        ValueAnimator animator = ValueAnimator.ofFloat(scale, newScale);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setScale((Float) a.getAnimatedValue(), x, y);
            }
        });
        animator.start();
    }

    private void apply() {
        if (getChildCount() == 0) return;
        View child = getChildAt(0);
        float freeX = getWidth() - child.getWidth() * scale, freeY = getHeight() - child.getHeight() * scale;
        tx = Math.max(Math.min(0, freeX), Math.min(Math.max(0, freeX), tx));
        ty = Math.max(Math.min(0, freeY), Math.min(Math.max(0, freeY), ty));
        child.setPivotX(0);
        child.setPivotY(0);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(tx);
        child.setTranslationY(ty);
    }

    // the same event may reach both onInterceptTouchEvent and onTouchEvent: feed it once
    private void feed(MotionEvent ev) {
        if (ev.getEventTime() == fedTime && ev.getActionMasked() == fedAction) return;
        fedTime = ev.getEventTime();
        fedAction = ev.getActionMasked();
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        apply();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        feed(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                scrolling = false;
                ownTouch = false;
                isDragScaleViewCanGo = true;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                return zoomLayoutCanScroll && (Math.abs(ev.getX() - lastX) > touchSlop || Math.abs(ev.getY() - lastY) > touchSlop);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) return false;
        feed(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = ev.getX();
                lastY = ev.getY();
                ownTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getPointerCount() == 1 && !scaleDetector.isInProgress() && zoomLayoutCanScroll) {
                    if (!scrolling && listener != null) listener.onScrollBegin();
                    scrolling = true;
                    tx += ev.getX() - lastX;
                    ty += ev.getY() - lastY;
                    apply();
                }
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int i = ev.getActionIndex() == 0 ? 1 : 0;
                lastX = ev.getX(i);
                lastY = ev.getY(i);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrolling = false;
                isDragScaleViewCanGo = true;
                break;
        }
        return true;
    }
}
