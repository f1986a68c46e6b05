package com.garrania.work.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/** Floating action button dragged inside its parent (any parent type); a drag is not a click. */
public class DragFloatingActionButtonFix extends FloatingActionButton {

    private float lastX, lastY;
    private boolean dragged;

    public DragFloatingActionButtonFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            dragged = false;
            lastX = event.getRawX();
            lastY = event.getRawY();
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = event.getRawX() - lastX, dy = event.getRawY() - lastY;
            if (dragged || Math.abs(dx) > 8 || Math.abs(dy) > 8) {
                dragged = true;
                View p = (View) getParent();
                setTranslationX(Math.max(-getLeft(), Math.min(p.getWidth() - getRight(), getTranslationX() + dx)));
                setTranslationY(Math.max(-getTop(), Math.min(p.getHeight() - getBottom(), getTranslationY() + dy)));
                lastX = event.getRawX();
                lastY = event.getRawY();
                cancelLongPress();
                return true;
            }
        } else if (action == MotionEvent.ACTION_UP && dragged) {
            setPressed(false);
            return true;
        }
        return super.onTouchEvent(event);
    }
}
