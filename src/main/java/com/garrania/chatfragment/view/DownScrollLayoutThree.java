/*
 * Hosts a sliding panel whose vertical scroll position settles at one of four stops (closed,
 * opened, exit and bar), each held as a scrollY value. onInterceptTouchEvent screens touches and
 * claims a vertical drag once it passes a slop. onTouchEvent then moves the content during the
 * drag; on release, either a fling seen by the GestureDetector or completeMove picks a stop, and
 * each scrollTo* method animates there through the shared Scroller stepped by computeScroll. An
 * attached RecyclerView's scroll listener toggles isDraggable, which decides whether a closed
 * panel takes touches at all. setMaxHeight must run before the offset setters, because they
 * convert their arguments using maxHeight.
 */
package com.garrania.chatfragment.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.Scroller;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DownScrollLayoutThree extends FrameLayout {
    private static final int MAX_SCROLL_DURATION = 400;
    private static final int MIN_SCROLL_DURATION = 100;
    /**
     * Fraction of the gap between two neighbouring stops that a released drag must cross to snap
     * to the farther stop; 0.5 puts each boundary at the midpoint.
     */
    private static final float SCROLL_TO_CLOSE_OFFSET_FACTOR = 0.5f;
    /**
     * Scroll position of the closed stop, stored as given, while the other three stops are stored
     * as maxHeight minus the value passed to their setters.
     */
    public int minOffset;
    private int maxOffset;
    private boolean isAllowPointerIntercepted = true;
    /**
     * Set once this layout has claimed the current gesture; onTouchEvent declines every event
     * until it is true.
     */
    private boolean isCurrentPointerIntercepted = false;
    /**
     * Last stop a scrollTo* call targeted (setToExit also sets it); onFling reads it to choose
     * which neighbouring stop a fling goes to.
     */
    private Status lastFlingStatus = Status.CLOSED;

    /**
     * Unlike lastFlingStatus, this has MOVING, which is set while a finger drags or when a running
     * animation is interrupted; completeMove runs on release only while this is still MOVING.
     */
    private InnerStatus currentInnerStatus = InnerStatus.OPENED;
    private float lastDownY;
    private float lastY;
    /**
     * Minimum total finger travel in pixels, measured from the down point, before a move is
     * intercepted.
     */
    private static final int MOTION_DISTANCE_SLOP = 10;
    /**
     * Minimum vertical fling speed, as GestureDetector reports it, for a fling to change stops.
     */
    private static final int FLING_VELOCITY_SLOP = 80;

    private int exitOffset;
    private int barOffset;
    private static final float DRAG_SPEED_MULTIPLIER = 1.2f;
    private static final int DRAG_SPEED_SLOP = 30;


    public enum Status {
        BAR, EXIT, OPENED, CLOSED
    }


    public enum InnerStatus {
        BAR, EXIT, OPENED, CLOSED, MOVING
    }

    /**
     * When true, flings and releases use only the closed, exit and bar stops.
     */
    private boolean isLessThanHalf = false;

    private final GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        // Positive velocityY means the finger moved down, which lowers scrollY during a drag.
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

            // Half mode steps one stop along closed, exit and bar from the last stop. Flings from
            // other stops start nothing, so the inner status stays MOVING and the release falls
            // through to completeMove.
            if (isLessThanHalf) {
                if (velocityY > FLING_VELOCITY_SLOP) {
                    switch (lastFlingStatus) {
                        case BAR:
                            scrollToExit();
                            break;
                        case EXIT:
                            scrollToClose();
                            break;
                    }
                } else if (velocityY < -FLING_VELOCITY_SLOP) {
                    switch (lastFlingStatus) {
                        case CLOSED:
                            scrollToExit();
                            break;
                        case EXIT:
                            scrollToBar();
                            break;
                    }
                }
            } else {
                // A downward fling closes from opened while scrollY is below maxOffset. Otherwise,
                // while scrollY is positive, it opens from exit (below exitOffset) or from closed,
                // and goes to exit from anything else.
                if (velocityY > FLING_VELOCITY_SLOP) {
                    Log.e("1   :", velocityY + "" + lastFlingStatus);
                    if (lastFlingStatus.equals(Status.OPENED) && getScrollY() < maxOffset) {
                        lastFlingStatus = Status.CLOSED;
                        scrollToClose();
                    } else {
                        if (getScrollY() > 0) {
                            if (lastFlingStatus.equals(Status.EXIT) && getScrollY() < exitOffset) {
                                scrollToOpen();
                                lastFlingStatus = Status.OPENED;
                            } else if (lastFlingStatus.equals(Status.CLOSED)) {
                                scrollToOpen();
                                lastFlingStatus = Status.OPENED;
                            } else {
                                scrollToExit();
                                lastFlingStatus = Status.EXIT;
                            }
                        }
                    }
                    return true;
                }
                // 向上快速滑动
                if (velocityY < -FLING_VELOCITY_SLOP && getScrollY() <= maxOffset) {
                    scrollToOpen();
                    lastFlingStatus = Status.OPENED;
                    return true;
                } else if (velocityY < -FLING_VELOCITY_SLOP && getScrollY() > maxOffset) {
                    if (getScrollY() <= exitOffset) {
                        scrollToExit();
                        lastFlingStatus = Status.EXIT;
                    } else {
                        scrollToBar();
                        lastFlingStatus = Status.BAR;
                    }

                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Scroller with flywheel enabled; the scrollTo* methods start it and computeScroll steps it
     * each frame.
     */
    private Scroller scroller = new Scroller(getContext(), null, true);
    private GestureDetector gestureDetector = new GestureDetector(getContext(), gestureListener);
    /**
     * Reference height for converting offset setter arguments into scroll positions; it defaults
     * to screen height minus the status bar.
     */
    private int maxHeight;

    public DownScrollLayoutThree(Context context) {
        super(context);
        maxHeight = getScreenHeight();

    }

    public DownScrollLayoutThree(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = getScreenHeight();
    }

    public DownScrollLayoutThree(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = getScreenHeight();
    }

    /**
     * Takes effect on the next fling or release and does not move the panel.
     */
    public void setLseeThanHalf(boolean isLessThanHalf) {
        this.isLessThanHalf = isLessThanHalf;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events are declined until the gesture has been claimed by onInterceptTouchEvent, either
        // past the slop or by touching during an animation.
        if (!isCurrentPointerIntercepted) {
            return false;
        }
        // The detector sees each event first, so on UP a fling that starts an animation moves the
        // inner status off MOVING and the completeMove branch below is skipped.
        gestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (currentInnerStatus == InnerStatus.MOVING) {
                    completeMove();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN: {
                lastY = event.getY();
                return true;
            }

            case MotionEvent.ACTION_MOVE:

                // 修改预期的距离
                float distance = (event.getY() - lastY) * DRAG_SPEED_MULTIPLIER;

                // Each move step is amplified by 1.2 and its size capped at 30. For example, a
                // 40px finger step down gives 48, capped to 30, so scrollY drops by 30; the result
                // is then clamped to between maxOffset and barOffset, so a drag alone cannot leave
                // that range.
                float distance2 = Math.signum(distance) * Math.min(Math.abs(distance), DRAG_SPEED_SLOP);

                currentInnerStatus = InnerStatus.MOVING;
                int scrollBy = getScrollY() - (int) (distance2);

                if (scrollBy <= maxOffset) {// 上滑到达上边界
                    scrollTo(0, maxOffset);
                } else {
                    if (scrollBy >= barOffset) {// 下滑到达下边界
                        scrollTo(0, barOffset);
                    } else {
                        scrollTo(0, scrollBy);
                    }
                }
                // Updating lastY on each event makes every move scroll by the step since the
                // previous event, not since the down point.
                lastY = event.getY();
                return true;

            default:
                break;
        }
        return false;
    }

    /**
     * 调整状态并更新
     */
    private void completeMove() {

        // Half mode snaps to the nearest of minOffset, exitOffset and barOffset using midpoints.
        // For example, exitOffset 800 and barOffset 1200 give middleEB 1000, so a release at 1050
        // goes to bar and one at 950 goes to exit.
        if (isLessThanHalf) {
            float middleEB = (barOffset - exitOffset) * SCROLL_TO_CLOSE_OFFSET_FACTOR + exitOffset;
            float middleAO = (exitOffset - minOffset) * SCROLL_TO_CLOSE_OFFSET_FACTOR + minOffset;
            if (getScrollY() > middleEB) {
                scrollToBar();
            } else if (getScrollY() <= middleEB && getScrollY() > middleAO) {
                scrollToExit();
            } else if (getScrollY() <= middleAO) {
                scrollToClose();
            }
        } else {
            // Full mode checks three midpoints in order: closed, then opened, exit and bar. This
            // split is only consistent when minOffset < maxOffset < exitOffset < barOffset.
            float middleAO = (maxOffset - minOffset) * SCROLL_TO_CLOSE_OFFSET_FACTOR + minOffset;
            if (getScrollY() < middleAO) {
                scrollToClose();
            } else {
                float middleDC = (exitOffset - maxOffset) * SCROLL_TO_CLOSE_OFFSET_FACTOR + maxOffset;
                float middleEB = (barOffset - exitOffset) * SCROLL_TO_CLOSE_OFFSET_FACTOR + exitOffset;
                if (getScrollY() >= middleAO && getScrollY() < middleDC) {
                    scrollToOpen();
                } else if (getScrollY() <= middleEB && getScrollY() >= middleDC) {
                    scrollToExit();
                } else {
                    scrollToBar();
                }
            }
        }
    }

    /**
     * Duration scales with distance relative to the target: |dy*300/maxOffset| + 100 ms, using
     * integer division, so maxOffset 600 and dy 300 give 250 ms. A zero target divides by 1
     * instead, and both statuses switch as soon as the animation starts.
     */
    public void scrollToOpen() {
        int duration;
        int dy = maxOffset - getScrollY();
        currentInnerStatus = InnerStatus.OPENED;
        lastFlingStatus = Status.OPENED;
        duration = Math.abs((dy * 300 / (maxOffset == 0 ? 1 : maxOffset))) + 100;
        scroller.startScroll(0, getScrollY(), 0, dy, duration);
        invalidate();
    }


    public void scrollToBar() {
        int duration;
        int dy = barOffset - getScrollY();
        currentInnerStatus = InnerStatus.BAR;
        lastFlingStatus = Status.BAR;
        // Same timing rule, scaled by barOffset.
        duration = Math.abs((dy * 300 / (barOffset == 0 ? 1 : barOffset))) + 100;
        scroller.startScroll(0, getScrollY(), 0, dy, duration);
        invalidate();
    }


    public void scrollToExit() {
        int duration;
        int dy = exitOffset - getScrollY();
        currentInnerStatus = InnerStatus.EXIT;
        lastFlingStatus = Status.EXIT;
        duration = Math.abs((dy * 300 / (exitOffset == 0 ? 1 : exitOffset))) + 100;
        scroller.startScroll(0, getScrollY(), 0, dy, duration);
        invalidate();
    }

    public void scrollToClose() {
        int duration;
        int dy = minOffset - getScrollY();
        currentInnerStatus = InnerStatus.CLOSED;
        lastFlingStatus = Status.CLOSED;
        // Divides by maxOffset, as scrollToOpen does, so closing and opening over the same
        // distance take the same time.
        duration = Math.abs((dy * 300 / (maxOffset == 0 ? 1 : maxOffset))) + 100;
        scroller.startScroll(0, getScrollY(), 0, dy, duration);
        invalidate();
    }

    /**
     * Called while drawing; each frame moves to the Scroller's current y and invalidates again,
     * repeating until the animation ends.
     */
    @Override
    public void computeScroll() {
        if (!scroller.isFinished()) {
            if (scroller.computeScrollOffset()) {
                scrollTo(0, scroller.getCurrY());
                invalidate();
            }
        }
    }

    /**
     * The context must be an Activity because it is cast to reach the window manager, and every
     * constructor calls this. The status bar height is subtracted only when the platform dimen
     * resource exists.
     */
    public int getScreenHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int statusBarHeight = 0;
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return dm.heightPixels - statusBarHeight;
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    /**
     * Converts a distance into a scroll position: with maxHeight 2000, setMaxOffset(1400) stores
     * 600; setExitOffset and setBarOffset work the same way.
     */
    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxHeight - maxOffset;
    }


    public void setExitOffset(int exitOffset) {
        this.exitOffset = maxHeight - exitOffset;
    }

    public void setBarOffset(int barOffset) {
        this.barOffset = maxHeight - barOffset;
    }

    /**
     * Jumps without animation; only lastFlingStatus is updated, so currentInnerStatus keeps its
     * previous value.
     */
    public void setToExit() {
        scrollTo(0, exitOffset);
        lastFlingStatus = Status.EXIT;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // 不可拖动并且已经关闭，则不划出
        if (!isDraggable && currentInnerStatus == InnerStatus.CLOSED) {
            // When the list blocks dragging and the panel is closed, every event passes to the
            // children untouched.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                isAllowPointerIntercepted = true;
                isCurrentPointerIntercepted = false;
                if (currentInnerStatus == InnerStatus.MOVING) {//正在滑动
                    return true;//拦截
                }
                break;
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                lastDownY = lastY;
                isAllowPointerIntercepted = true;
                isCurrentPointerIntercepted = false;

                // Touching during an animation stops it where it is and claims the gesture at
                // once, so the finger picks up the panel mid-flight.
                if (scroller.isFinished() != true) {
                    scroller.forceFinished(true);
                    currentInnerStatus = InnerStatus.MOVING;
                    isCurrentPointerIntercepted = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isAllowPointerIntercepted) {
                    return false;
                }
                if (isCurrentPointerIntercepted) {
                    return true;
                }
                // Slop is measured from the down point, so a slow drag is still captured once
                // total travel reaches 10px.
                int dy = (int) (event.getY() - lastDownY);
                if (Math.abs(dy) < MOTION_DISTANCE_SLOP) {
                    return false;
                }
                // 已关闭时不拦截向下拖动
                boolean upAllowed = currentInnerStatus == InnerStatus.CLOSED;
                // For example, dy 15 while closed returns false, while dy −15 claims the gesture.
                if (upAllowed && dy > 0) {
                    return false;
                }
                // From here the gesture belongs to this layout until UP or CANCEL clears the
                // flags.
                isCurrentPointerIntercepted = true;
                return true;
            default:
                break;
        }
        return false;
    }


    public void setAssociatedRecyclerView(RecyclerView recyclerView) {
        // 在 RecyclerView 上添加滚动监听器
        recyclerView.addOnScrollListener(associatedRecyclerViewListener);

        // 初始化时检查一次滚动状态
        updateRecyclerViewScrollState(recyclerView);
    }

    // 监听 RecyclerView 滚动状态的监听器
    private final RecyclerView.OnScrollListener associatedRecyclerViewListener = new RecyclerView.OnScrollListener() {
        // Rechecks on every state change and every scroll step, so isDraggable follows the list
        // continuously.
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 更新 isDraggable 标志
            updateRecyclerViewScrollState(recyclerView);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 更新 isDraggable 标志
            updateRecyclerViewScrollState(recyclerView);
        }
    };

    // 更新 RecyclerView 的滚动状态
    private void updateRecyclerViewScrollState(RecyclerView recyclerView) {
        // 如果当前关联的 RecyclerView 没有子项，则设置 isDraggable 为 true
        if (recyclerView.getChildCount() == 0) {
            setDraggable(true); // 如果 RecyclerView 为空，则允许拖动
        } else {
            // 根据不同的 LayoutManager 查询第一个可见的项目位置
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

            // 如果是 LinearLayoutManager 或 GridLayoutManager，查询第一个可见项目的位置
            if (layoutManager instanceof LinearLayoutManager || layoutManager instanceof GridLayoutManager) {
                ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                // 查询 StaggeredGridLayoutManager 中第一个完全可见项目的位置
                ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            }

            // 判断 RecyclerView 是否滚动到底部
            // 使用 computeVerticalScrollExtent 和 computeVerticalScrollOffset 来判断滚动位置
            if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
                // 如果 RecyclerView 已经滚动到底部，允许拖动
                setDraggable(true);
                // The bottom counts as reached when extent plus offset covers the range, for
                // example 800 + 1200 ≥ 2000.
                Log.e("Draggable", "true");
            } else {
                // 否则，禁止本布局的滑动
                setDraggable(false);
                Log.e("Draggable", "false");
            }
        }
    }

    // 设置是否可以被拖动的标志
    private boolean isDraggable = true; // 默认允许拖动

    // 添加一个方法，用于设置 isDraggable 标志
    private void setDraggable(boolean draggable) {
        // The flag only gates onInterceptTouchEvent while the panel is closed; an open panel stays
        // draggable either way.
        isDraggable = draggable;

    }

    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {

        return super.dispatchHoverEvent(event);
    }


}
