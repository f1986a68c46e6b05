package com.garrania.systemnews.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garrania.systemnews.view.swipemenu.PullToRefreshListFooter;
import com.garrania.systemnews.view.swipemenu.PullToRefreshListHeader;

/** Pull-down-to-refresh header and pull-up-to-load footer shared by the app's lists. */
class PullRefresh {

	interface Callback {
		void refresh();

		void loadMore();
	}

	private static final float RESISTANCE = 1.8f;
	private final ListView list;
	private final Callback callback;
	private final PullToRefreshListHeader header;
	private PullToRefreshListFooter footer;
	private final int loadDelta;
	private int headerHeight;
	private float lastY = -1;
	boolean refreshEnable = true, loadEnable, refreshing, loading;

	PullRefresh(ListView list, Callback callback) {
		this.list = list;
		this.callback = callback;
		header = new PullToRefreshListHeader(list.getContext());
		list.addHeaderView(header, null, false);
		loadDelta = (int) (50 * list.getResources().getDisplayMetrics().density);
	}

	// the footer goes after any rows the owner adds, so it is attached with the adapter
	void attachFooter() {
		if (footer != null) return;
		footer = new PullToRefreshListFooter(list.getContext());
		list.addFooterView(footer, null, false);
		setLoadEnable(loadEnable);
	}

	void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
		if (!enable) header.setVisiableHeight(0);
	}

	void setLoadEnable(boolean enable) {
		loadEnable = enable;
		if (footer == null) return;
		if (enable) {
			footer.show();
			footer.setState(PullToRefreshListFooter.STATE_NORMAL);
			footer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startLoadMore();
				}
			});
		} else {
			footer.hide();
			footer.setOnClickListener(null);
		}
	}

	void stopRefresh() {
		if (!refreshing) return;
		refreshing = false;
		header.setState(PullToRefreshListHeader.STATE_NORMAL);
		animateHeader(0);
	}

	void stopLoadMore() {
		if (!loading) return;
		loading = false;
		if (footer != null) footer.setState(PullToRefreshListFooter.STATE_NORMAL);
	}

	private int headerHeight() {
		if (headerHeight == 0) {
			View content = header.getChildAt(0);
			content.measure(View.MeasureSpec.makeMeasureSpec(Math.max(list.getWidth(), 1), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			headerHeight = content.getMeasuredHeight() > 0 ? content.getMeasuredHeight() : loadDelta * 6 / 5;
		}
		return headerHeight;
	}

	private void startLoadMore() {
		if (loading || !loadEnable) return;
		loading = true;
		footer.setState(PullToRefreshListFooter.STATE_LOADING);
		callback.loadMore();
	}

	private void animateHeader(int to) {
		ValueAnimator a = ValueAnimator.ofInt(header.getVisiableHeight(), to).setDuration(250);
		a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator va) {
				header.setVisiableHeight((Integer) va.getAnimatedValue());
			}
		});
		a.start();
	}

	/** Feeds a touch of the list; the list passes it on to its own handling afterwards. */
	void onTouchEvent(MotionEvent ev) {
		if (lastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) lastY = ev.getRawY();
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int h = header.getVisiableHeight();
			if (refreshEnable && list.getFirstVisiblePosition() == 0 && (h > 0 || dy > 0)) {
				header.setVisiableHeight((int) (h + dy / RESISTANCE));
				if (!refreshing) header.setState(h > headerHeight() ? PullToRefreshListHeader.STATE_READY : PullToRefreshListHeader.STATE_NORMAL);
				list.setSelection(0);
			} else if (loadEnable && footer != null && list.getLastVisiblePosition() == list.getCount() - 1
					&& (footer.getBottomMargin() > 0 || dy < 0)) {
				int m = (int) (footer.getBottomMargin() - dy / RESISTANCE);
				footer.setBottomMargin(m);
				if (!loading) footer.setState(m > loadDelta ? PullToRefreshListFooter.STATE_READY : PullToRefreshListFooter.STATE_NORMAL);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (list.getFirstVisiblePosition() == 0 && header.getVisiableHeight() > 0) {
				if (refreshEnable && !refreshing && header.getVisiableHeight() > headerHeight()) {
					refreshing = true;
					header.setState(PullToRefreshListHeader.STATE_REFRESHING);
					callback.refresh();
				}
				animateHeader(refreshing ? headerHeight() : 0);
			}
			if (footer != null && footer.getBottomMargin() > 0) {
				if (footer.getBottomMargin() > loadDelta) startLoadMore();
				footer.setBottomMargin(0);
			}
		}
	}
}
