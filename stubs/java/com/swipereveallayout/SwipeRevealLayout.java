// Stand-in for the app's SwipeRevealLayout module: a row whose last child slides left to reveal the first child at the right edge.
package com.swipereveallayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRevealLayout extends FrameLayout {
    private final int touchSlop;
    private SwipeListener swipeListener;
    private boolean lockDrag, dragging, opened;
    private float downX, downY, startOffset, offset;
    private ValueAnimator animator;

    public interface SwipeListener {
        void onClosed(SwipeRevealLayout view);

        void onOpened(SwipeRevealLayout view);

        void onSlide(SwipeRevealLayout view, float slideOffset);
    }

    public SwipeRevealLayout(Context context) {
        this(context, null);
    }

    public SwipeRevealLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    public void setLockDrag(boolean lock) {
        lockDrag = lock;
    }

    public void open(boolean animation) {
        moveTo(range(), animation);
    }

    public void close(boolean animation) {
        moveTo(0, animation);
    }

    private View main() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int range() {
        return getChildCount() > 1 ? getChildAt(0).getMeasuredWidth() : 0;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 1) {
            View secondary = getChildAt(0);
            int w = secondary.getMeasuredWidth(), r = right - left - getPaddingRight();
            secondary.layout(r - w, secondary.getTop(), r, secondary.getBottom());
        }
        setOffset(opened ? range() : Math.min(offset, range()));
    }

    private void setOffset(float value) {
        boolean moved = value != offset;
        offset = value;
        View main = main();
        if (main != null && getChildCount() > 1) main.setTranslationX(-value);
        int range = range();
        if (moved && swipeListener != null && range > 0) swipeListener.onSlide(this, value / range);
    }

    private void moveTo(final float target, boolean animation) {
        if (animator != null) animator.cancel();
        if (!animation || !isLaidOut()) {
            setOffset(target);
            settled(target);
            return;
        }
        animator = ValueAnimator.ofFloat(offset, target).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                setOffset((Float) a.getAnimatedValue());
                if (a.getAnimatedFraction() >= 1f) settled(target);
            }
        });
        animator.start();
    }

    private void settled(float target) {
        boolean open = target > 0;
        if (open == opened) return;
        opened = open;
        if (swipeListener == null) return;
        if (open) swipeListener.onOpened(this);
        else swipeListener.onClosed(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                dragging = false;
                if (animator != null) animator.cancel();
                return opened && ev.getX() < getWidth() - range();
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lockDrag || getChildCount() < 2) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                startOffset = offset;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop) dragging = true;
                if (dragging) setOffset(Math.max(0, Math.min(range(), startOffset - dx)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    if (offset > range() / 2f) open(true);
                    else close(true);
                } else if (opened) {
                    close(true);
                }
                dragging = false;
                return true;
        }
        return true;
    }
}
