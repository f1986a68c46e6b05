package com.garrania.boardfragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** Board scroller that leaves the touch to a page while the page is being dragged. */
public class MyScrollView extends ScrollView {

    public static boolean isChildView;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !isChildView && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isChildView && super.onTouchEvent(ev);
    }
}
