package com.garrania.setup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garrania.R;

/**
 * ListView with pull-down refresh: a hidden header is pulled into view; released past its height
 * it calls onPullDownRefresh and stays until onRefreshFinish(true). Reaching the end of the list
 * calls onLoadingMore once until onRefreshFinish(false).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onPullDownRefresh();

        void onLoadingMore();
    }

    private static final int IDLE = 0, PULLING = 1, RELEASE = 2, REFRESHING = 3;
    private final LinearLayout header;
    private final TextView tvState;
    private final ProgressBar progressBar;
    private final int headerHeight;
    private int state = IDLE;
    private float downY = -1;
    private boolean loadingMore;
    private OnRefreshListener listener;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setVisibility(GONE);
        header.addView(progressBar);
        tvState = new TextView(context);
        tvState.setPadding(pad, pad, pad, pad);
        tvState.setText(R.string.refresh);
        header.addView(tvState);
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        headerHeight = header.getMeasuredHeight();
        header.setPadding(0, -headerHeight, 0, 0);
        header.setVisibility(INVISIBLE);
        addHeaderView(header, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** Adds a header under the refresh header. */
    public void addSecondHeaderView(View view) {
        addHeaderView(view);
    }

    public void onRefreshFinish(boolean pullDown) {
        if (pullDown) {
            state = IDLE;
            progressBar.setVisibility(GONE);
            tvState.setText(R.string.refresh);
            header.setPadding(0, -headerHeight, 0, 0);
            header.setVisibility(INVISIBLE);
        } else {
            loadingMore = false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (downY < 0) downY = ev.getY();
                float dy = ev.getY() - downY;
                if (state != REFRESHING && dy > 0 && getFirstVisiblePosition() == 0) {
                    int top = (int) (-headerHeight + dy / 2);
                    header.setVisibility(VISIBLE);
                    header.setPadding(0, top, 0, 0);
                    state = top > 0 ? RELEASE : PULLING;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                if (state == RELEASE) {
                    state = REFRESHING;
                    header.setPadding(0, 0, 0, 0);
                    progressBar.setVisibility(VISIBLE);
                    tvState.setText(R.string.loading);
                    if (listener != null) listener.onPullDownRefresh();
                } else if (state == PULLING) {
                    onRefreshFinish(true);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1 && !loadingMore && listener != null) {
            loadingMore = true;
            listener.onLoadingMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
