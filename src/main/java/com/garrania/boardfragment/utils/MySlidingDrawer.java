package com.garrania.boardfragment.utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer whose drag starts only on one view inside the handle (setHandleId), and whose
 * handle keeps some clickable views (setTouchableIds) that take taps instead of the drawer.
 */
public class MySlidingDrawer extends SlidingDrawer {

    private int handleId;
    private int[] touchableIds;

    public MySlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setHandleId(int handleId) {
        this.handleId = handleId;
    }

    public void setTouchableIds(int[] touchableIds) {
        this.touchableIds = touchableIds;
    }

    public static Rect getRectOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    private boolean isOn(int id, MotionEvent event) {
        View v = getHandle().findViewById(id);
        return v != null && v.getVisibility() == VISIBLE
                && getRectOnScreen(v).contains((int) event.getRawX(), (int) event.getRawY());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (touchableIds != null) {
            for (int id : touchableIds) {
                if (isOn(id, event)) return false;
            }
        }
        if (handleId != 0 && !isOn(handleId, event)) return false;
        return super.onInterceptTouchEvent(event);
    }
}
