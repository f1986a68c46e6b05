// Stand-in for daimajia AndroidSwipeLayout SwipeLayout (androidx build): a swipe row on SwipeRevealLayout with open and double-tap callbacks.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.swipereveallayout.SwipeRevealLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends SwipeRevealLayout {
    private final List<SimpleSwipeListener> listeners = new ArrayList<>();
    private final GestureDetector detector;
    private DoubleClickListener doubleClickListener;

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleClickListener != null) doubleClickListener.onDoubleClick(SwipeLayout.this, true);
                return doubleClickListener != null;
            }
        });
        super.setSwipeListener(new SwipeListener() {
            @Override
            public void onClosed(SwipeRevealLayout view) {
            }

            @Override
            public void onOpened(SwipeRevealLayout view) {
                for (SimpleSwipeListener l : listeners) l.onOpen(SwipeLayout.this);
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
            }
        });
    }

    public void addSwipeListener(SimpleSwipeListener listener) {
        listeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public void close() {
        close(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
