package com.garrania.bodyinfo;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal strip of an adapter's views, with left/right arrow support: listeners learn which
 * ends are reached (10010 at the start, 10011 at the end, 10012 in between, 10013 all shown).
 */
public class HorizontalListViewArrow extends HorizontalScrollView {

	public interface OnScrollListener {
		void reachToResult(int reachResult);
	}

	private final LinearLayout container;
	private final List<OnScrollListener> listeners = new ArrayList<>();
	private ListAdapter adapter;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fill();
		}
	};

	public HorizontalListViewArrow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		addView(container);
	}

	public void addOnScrollListener(OnScrollListener listener) {
		listeners.add(listener);
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) this.adapter.unregisterDataSetObserver(observer);
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		fill();
	}

	private void fill() {
		container.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			container.addView(adapter.getView(i, null, container));
		}
		post(new Runnable() {
			public void run() {
				report();
			}
		});
	}

	// one page towards the start
	public void toRight() {
		smoothScrollBy(-getWidth(), 0);
	}

	// one page towards the end
	public void toLeft() {
		smoothScrollBy(getWidth(), 0);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		report();
	}

	private void report() {
		int max = container.getWidth() - getWidth();
		int x = getScrollX();
		int result = max <= 0 ? 10013 : x <= 0 ? 10010 : x >= max ? 10011 : 10012;
		for (OnScrollListener l : listeners) l.reachToResult(result);
	}
}
