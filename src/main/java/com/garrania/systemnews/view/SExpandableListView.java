package com.garrania.systemnews.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

/** ExpandableListView with pull-down refresh; the owner calls onRefreshComplete when done. */
public class SExpandableListView extends ExpandableListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private final PullRefresh pull;

	public SExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pull = new PullRefresh(this, new PullRefresh.Callback() {
			public void refresh() {
				if (listener != null) listener.onRefresh();
			}

			public void loadMore() {
			}
		});
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		pull.stopRefresh();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
