package com.example.nanchen.datetest.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;
import android.widget.TextView;

import com.example.nanchen.datetest.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: visibleItems rows of the adapter's item views, the current item in
 * the middle row, rows further out drawn fainter. It scrolls by drag and fling and settles on a
 * row; with cyclic on it wraps around. Every change of the current item is reported to the
 * changing listeners (including setCurrentItem).
 */
public class WheelView extends View {
	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private boolean cyclic;
	private int itemHeight;
	private int offset;
	private float lastY;
	private static final int NONE = 0, FLING = 1, JUSTIFY = 2;
	private int mode, lastScrollY;
	private final Scroller scroller;
	private VelocityTracker velocity;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
	private final List<TextView> rows = new ArrayList<>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		this.adapter = adapter;
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public AbstractWheelTextAdapter getViewAdapter() {
		return adapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/** Moves to index (wrapped when cyclic, ignored when out of range otherwise). */
	public void setCurrentItem(int index, boolean animated) {
		int count = count();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			index = ((index % count) + count) % count;
		}
		offset = 0;
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener l : changingListeners) {
				l.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	private int count() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private TextView row(int slot, int index) {
		while (rows.size() <= slot) {
			rows.add(null);
		}
		TextView view = adapter.getItemView(index, rows.get(slot));
		rows.set(slot, view);
		return view;
	}

	protected int itemHeight() {
		if (itemHeight == 0 && count() > 0) {
			TextView probe = row(0, 0);
			probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			itemHeight = probe.getMeasuredHeight();
		}
		return itemHeight == 0 ? 40 : itemHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED && count() > 0) {
			TextView probe = row(0, 0);
			probe.setText(adapter.getItem(0) + "00");
			probe.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = probe.getMeasuredWidth();
		}
		setMeasuredDimension(width, resolveSize(itemHeight() * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = count();
		if (count == 0) {
			return;
		}
		int h = itemHeight();
		int center = (getHeight() - h) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			TextView view = row(i + half, index);
			view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
			view.layout(0, 0, getWidth(), h);
			float distance = Math.abs(i * h + offset) / (float) h;
			int alpha = (int) (255 * Math.max(0.15f, 1f - distance * 0.35f));
			canvas.save();
			canvas.translate(0, center + i * h + offset);
			canvas.saveLayerAlpha(0, 0, getWidth(), h, alpha);
			view.draw(canvas);
			canvas.restore();
			canvas.restore();
		}
	}

	/** Adds dy pixels of scroll, moving the current item as whole rows pass the middle. */
	private void scrollBy(int dy) {
		int count = count();
		int h = itemHeight();
		offset += dy;
		int steps = offset / h;
		int target = currentItem - steps;
		if (!cyclic) {
			if (target < 0) {
				steps = currentItem;
				offset = Math.min(offset, steps * h + h / 2);
				target = 0;
			} else if (target >= count) {
				steps = currentItem - count + 1;
				offset = Math.max(offset, steps * h - h / 2);
				target = count - 1;
			}
		}
		int rest = offset - steps * h;
		if (target != currentItem) {
			setCurrentItem(target);
		}
		offset = rest;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || count() == 0) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(event);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				mode = NONE;
				lastY = event.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				int dy = (int) (event.getY() - lastY);
				scrollBy(dy);
				lastY += dy;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				velocity.computeCurrentVelocity(1000);
				int vy = (int) velocity.getYVelocity();
				velocity.recycle();
				velocity = null;
				lastScrollY = 0;
				if (Math.abs(vy) > 300) {
					mode = FLING;
					scroller.fling(0, 0, 0, vy, 0, 0, -1000000, 1000000);
				} else {
					justify();
				}
				invalidate();
				break;
		}
		return true;
	}

	/** Scrolls the rest of a row back to the nearest row. */
	private void justify() {
		int h = itemHeight();
		int target = Math.abs(offset) > h / 2 ? (offset > 0 ? h : -h) : 0;
		mode = JUSTIFY;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, target - offset, 200);
	}

	@Override
	public void computeScroll() {
		if (mode == NONE) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			scrollBy(y - lastScrollY);
			lastScrollY = y;
		} else if (mode == FLING) {
			justify();
		} else {
			mode = NONE;
			scrollBy(0);
		}
		invalidate();
	}
}
