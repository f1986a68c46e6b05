package com.garrania.massemail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Vertical layout that can be pulled down with elastic resistance once the content under the
 * finger is scrolled to its top; it springs back when released.
 */
public class MyPullDownLayout extends LinearLayout {

    private final int touchSlop;
    private float downY;
    private boolean pulling;

    public MyPullDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private boolean contentAtTop(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom() && x >= child.getLeft() && x < child.getRight()) {
                return !child.canScrollVertically(-1);
            }
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                pulling = ev.getY() - downY > touchSlop && contentAtTop(ev.getX(), downY);
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = Math.max(0, event.getY() - downY) / 2;
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (int i = 0; i < getChildCount(); i++) getChildAt(i).animate().translationY(0).setDuration(250).start();
                pulling = false;
                break;
        }
        return true;
    }
}
