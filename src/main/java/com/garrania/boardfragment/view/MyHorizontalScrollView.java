package com.garrania.boardfragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/** Board scroller that leaves the touch to a page while the page is being dragged. */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public static boolean isChildView;

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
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
