/*
 * Lets a RecyclerView claim a move gesture only when the finger has moved past the touch slop
 * along an axis the layout manager scrolls, and further on that axis than on the other. The start
 * point is recorded at finger down, reset when a new pointer goes down, and compared on each move
 * until dragging begins. Once the list is dragging, events pass to the normal handling.
 */
package com.garrania.boardfragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

public class MyNewRecyclerView extends RecyclerView {

    /**
     * Initial coordinates are rounded to the nearest pixel and belong to the pointer in
     * mScrollPointerId.
     */
    private int mTouchSlop;
    private int mInitialTouchX;
    private int mInitialTouchY;
    private int mScrollPointerId;

    public MyNewRecyclerView(Context context) {
        super(context);
        init();
    }

    public MyNewRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyNewRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        mTouchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public void setScrollingTouchSlop(int slopConstant) {
        final ViewConfiguration vc = ViewConfiguration.get(getContext());
        switch (slopConstant) {
            case TOUCH_SLOP_DEFAULT:
                // 默认模式也使用分页阈值
                mTouchSlop = vc.getScaledTouchSlop();
                // The default mode ends up with the paging slop as well, because the second
                // assignment replaces the first.
                mTouchSlop = vc.getScaledPagingTouchSlop();
                break;
            case TOUCH_SLOP_PAGING:
                mTouchSlop = vc.getScaledPagingTouchSlop();
                break;
        }
        super.setScrollingTouchSlop(slopConstant);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Queried on every event, so a layout manager must be set before touches arrive.
        boolean allowX = getLayoutManager().canScrollHorizontally();
        boolean allowY = getLayoutManager().canScrollVertically();

        final int action = event.getActionMasked();
        final int actionIndex = event.getActionIndex();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mScrollPointerId = event.getPointerId(0);
                mInitialTouchX = (int) (event.getX() + 0.5f);
                mInitialTouchY = (int) (event.getY() + 0.5f);
                return super.onInterceptTouchEvent(event);

            case MotionEvent.ACTION_POINTER_DOWN:
                // A new finger takes over tracking, and later moves are measured from where it
                // went down.
                mScrollPointerId = event.getPointerId(actionIndex);
                mInitialTouchX = (int) (event.getX(actionIndex) + 0.5f);
                mInitialTouchY = (int) (event.getY(actionIndex) + 0.5f);
                return super.onInterceptTouchEvent(event);
            case MotionEvent.ACTION_MOVE: {
                final int index = event.findPointerIndex(mScrollPointerId);
                // The tracked pointer is no longer in the event, so nothing is intercepted.
                if (index < 0) {
                    return false;
                }
                final int x = (int) (event.getX(index) + 0.5f);
                final int y = (int) (event.getY(index) + 0.5f);
                // For example, with a slop of 16, a horizontal list intercepts a move of dx 20, dy
                // 5, but not dx 10, dy 5 or dx 20, dy 30.
                if (getScrollState() != SCROLL_STATE_DRAGGING) {
                    final int dx = x - mInitialTouchX;
                    final int dy = y - mInitialTouchY;
                    boolean startScroll = false;
                    if (allowX && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        startScroll = true;
                    }
                    if (allowY && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
                        startScroll = true;
                    }
                    return startScroll && super.onInterceptTouchEvent(event);

                }
            }
            // Moves made while already dragging fall through to here and go to the normal
            // handling.
            default:
                return super.onInterceptTouchEvent(event);
        }
    }
}
