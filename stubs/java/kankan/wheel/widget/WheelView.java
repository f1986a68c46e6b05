// Stand-in for the android-wheel (kankan) WheelView: a vertical picker drawn on Canvas; drag or fling, it settles on an item.
package kankan.wheel.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

public class WheelView extends View {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG), line = new Paint();
    private final float itemHeight;
    private AbstractWheelTextAdapter adapter;
    private int current, visibleItems = 5;
    private boolean cyclic, scrolling;
    private float offset, lastY;
    private VelocityTracker tracker;
    private ValueAnimator animator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = context.getResources().getDisplayMetrics().density;
        itemHeight = 40 * dp;
        text.setTextSize(16 * dp);
        text.setTextAlign(Paint.Align.CENTER);
        line.setColor(Color.LTGRAY);
        line.setStrokeWidth(dp);
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        current = Math.max(0, Math.min(current, count() - 1));
        offset = 0;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int index) {
        int n = count();
        if (n == 0) return;
        index = cyclic ? (index % n + n) % n : Math.max(0, Math.min(index, n - 1));
        offset = 0;
        if (index != current) {
            int old = current;
            current = index;
            for (OnWheelChangedListener l : changingListeners) l.onChanged(this, old, current);
        }
        invalidate();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void scrollBy(float dy) {
        offset += dy;
        int n = count();
        while (offset >= itemHeight / 2 && (cyclic || current > 0) && n > 0) {
            offset -= itemHeight;
            setCurrentKeepOffset(current - 1);
        }
        while (offset <= -itemHeight / 2 && (cyclic || current < n - 1) && n > 0) {
            offset += itemHeight;
            setCurrentKeepOffset(current + 1);
        }
        if (!cyclic) offset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, offset));
        invalidate();
    }

    private void setCurrentKeepOffset(int index) {
        float keep = offset;
        setCurrentItem(index);
        offset = keep;
    }

    private void settle(float velocity) {
        float target = Math.round((offset + velocity * 0.2f) / itemHeight) * itemHeight;
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(0, target - offset).setDuration(Math.min(1000, 200 + (long) Math.abs(velocity) / 5));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float done;

            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                float v = (Float) a.getAnimatedValue();
                scrollBy(v - done);
                done = v;
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                offset = 0;
                invalidate();
                scrolling = false;
                for (OnWheelScrollListener l : scrollingListeners) l.onScrollingFinished(WheelView.this);
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || count() == 0) return false;
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (animator != null) animator.cancel();
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                }
                scrollBy(ev.getY() - lastY);
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                float v = tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener l : scrollingListeners) l.onScrollingStarted(this);
                    v = 0;
                    offset -= Math.round((ev.getY() - getHeight() / 2f) / itemHeight) * itemHeight;
                }
                settle(v);
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = resolveSize((int) (itemHeight * visibleItems) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(0, cy - itemHeight / 2, getWidth(), cy - itemHeight / 2, line);
        canvas.drawLine(0, cy + itemHeight / 2, getWidth(), cy + itemHeight / 2, line);
        int n = count(), half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = current + i;
            if (cyclic && n > 0) index = (index % n + n) % n;
            if (index < 0 || index >= n) continue;
            CharSequence s = adapter.getText(index);
            if (s == null) continue;
            float y = cy + i * itemHeight + offset;
            float fade = Math.max(0, 1 - Math.abs(y - cy) / (itemHeight * (half + 0.5f)));
            text.setColor(Color.argb((int) (255 * fade), 0x22, 0x22, 0x22));
            canvas.drawText(s, 0, s.length(), cx, y - (text.descent() + text.ascent()) / 2, text);
        }
    }
}
