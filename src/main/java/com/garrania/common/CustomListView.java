package com.garrania.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with pull-down refresh (a header shown while dragging past the top) and load-more (a
 * footer that starts loading when the last row comes into view while the list moves up).
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** Drag direction set by owners: 1 when the finger moves up, -1 when it moves down. */
	public int scrollState;
	/** Duration in ms the owners pass to their smooth scrolls of this list. */
	public int autoScrollSpeed;

	private static final int PULL = 0, RELEASE = 1, REFRESHING = 2, DONE = 3;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean canRefresh = true, canLoadMore = true, loadingMore;
	private LinearLayout header, footer;
	private TextView headerText, footerText;
	private ProgressBar headerProgress, footerProgress;
	private int state = DONE, firstVisible, headerHeight, headerPad;
	private float startY = -1;

	public CustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = bar(context);
		headerProgress = (ProgressBar) header.getChildAt(0);
		headerText = (TextView) header.getChildAt(1);
		footer = bar(context);
		footerProgress = (ProgressBar) footer.getChildAt(0);
		footerText = (TextView) footer.getChildAt(1);
		footerText.setText("More");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		headerPad = header.getPaddingTop();
		addHeaderView(header, null, false);
		FrameLayout footerWrap = new FrameLayout(context);
		footerWrap.addView(footer);
		addFooterView(footerWrap, null, false);
		setHeaderHeight(0);
		setFootViewStatus(false);
		super.setOnScrollListener(this);
	}

	private LinearLayout bar(Context context) {
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		progress.setVisibility(View.GONE);
		bar.addView(progress);
		TextView text = new TextView(context);
		text.setPadding(pad, 0, 0, 0);
		bar.addView(text);
		return bar;
	}

	/** Shows top pixels of the header (0 hides it). */
	private void setHeaderHeight(int top) {
		header.setPadding(header.getPaddingLeft(), headerPad + top - headerHeight, header.getPaddingRight(), header.getPaddingBottom());
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
		setFootViewStatus(canLoadMore);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		setFootViewStatus(canLoadMore);
	}

	/** Shows or hides the load-more footer. */
	public void setFootViewStatus(boolean show) {
		footer.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		state = DONE;
		headerProgress.setVisibility(View.GONE);
		setHeaderHeight(0);
	}

	public void onLoadMoreComplete() {
		loadingMore = false;
		footerProgress.setVisibility(View.GONE);
		footerText.setText("More");
	}

	private void startLoadMore() {
		if (loadMoreListener == null || loadingMore || !canLoadMore || state == REFRESHING) {
			return;
		}
		loadingMore = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("Loading…");
		loadMoreListener.onLoadMore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (canRefresh && refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					startY = firstVisible == 0 ? ev.getY() : -1;
					break;
				case MotionEvent.ACTION_MOVE:
					if (startY < 0 && firstVisible == 0) {
						startY = ev.getY();
					}
					if (startY >= 0) {
						int offset = (int) ((ev.getY() - startY) / 2);
						if (offset > 0) {
							state = offset >= headerHeight ? RELEASE : PULL;
							headerText.setText(state == RELEASE ? "Release to refresh" : "Pull to refresh");
							setHeaderHeight(offset);
							setSelection(0);
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (state == RELEASE) {
						state = REFRESHING;
						headerProgress.setVisibility(View.VISIBLE);
						headerText.setText("Refreshing…");
						setHeaderHeight(headerHeight);
						refreshListener.onRefresh();
					} else if (state == PULL) {
						state = DONE;
						setHeaderHeight(0);
					}
					startY = -1;
					break;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scroll) {
		if (scroll == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && scrollState != -1
				&& footer.getVisibility() == View.VISIBLE) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		firstVisible = first;
	}
}
