// Stand-in for the app's XRefreshView module: shared pull-down-to-refresh / pull-up-to-load gesture of XRefreshView and SwipeLoadLayout.
package com.recycleview.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

abstract class PullLayout extends FrameLayout {
    protected final XRefreshViewHeader header;
    protected final XRefreshViewFooter footer;
    protected final int threshold, touchSlop;
    protected View content;
    protected boolean pullRefresh = true, pullLoad = true, refreshing, loading, moveForHorizontal, disallow, releaseToLoad = true;
    private float downX, downY, pull;
    private int mode; // 0 none, 1 pulling down, -1 pulling up
    private ValueAnimator animator;

    PullLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new XRefreshViewHeader(context);
        footer = new XRefreshViewFooter(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = getChildCount() > 0 ? getChildAt(0) : null;
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
        apply(0);
    }

    protected abstract void onRefreshStart();

    protected abstract void onLoadStart();

    protected void onPulling(float fraction, boolean down) {
    }

    private int decide(float dx, float dy) {
        if (!isEnabled() || disallow || content == null || refreshing || loading) return 0;
        if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) return 0;
        if (Math.abs(dy) < touchSlop) return 0;
        if (dy > 0 && pullRefresh && !content.canScrollVertically(-1)) return 1;
        if (dy < 0 && canPullUp() && !content.canScrollVertically(1)) return -1;
        return 0;
    }

    protected boolean canPullUp() {
        return pullLoad;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            mode = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            mode = decide(ev.getX() - downX, ev.getY() - downY);
            if (mode != 0) downY = ev.getY();
        }
        return mode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == 0) {
                    mode = decide(ev.getX() - downX, ev.getY() - downY);
                    if (mode != 0) downY = ev.getY();
                    return true;
                }
                float p = (ev.getY() - downY) / 2;
                apply(mode > 0 ? Math.max(0, p) : Math.min(0, p));
                onPulling(Math.abs(pull) / threshold, mode > 0);
                if (mode < 0 && !releaseToLoad && -pull >= threshold) startLoad();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode > 0 && pull >= threshold) {
                    refreshing = true;
                    animateTo(threshold);
                    onRefreshStart();
                } else if (mode < 0 && -pull >= threshold / 2f) {
                    startLoad();
                } else if (!refreshing && !loading) {
                    animateTo(0);
                }
                mode = 0;
                return true;
        }
        return true;
    }

    protected void startLoad() {
        if (loading) return;
        loading = true;
        mode = 0;
        animateTo(-threshold);
        onLoadStart();
    }

    private void apply(float p) {
        pull = p;
        if (content != null) content.setTranslationY(p);
        header.setTranslationY(p - threshold);
        footer.setTranslationY(threshold + p);
    }

    protected void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(pull, target).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                apply((Float) a.getAnimatedValue());
            }
        });
        animator.start();
    }

    protected void finishRefresh(long delay) {
        refreshing = false;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!refreshing && !loading) animateTo(0);
            }
        }, delay);
    }

    protected void finishLoad() {
        loading = false;
        if (!refreshing) animateTo(0);
    }
}
