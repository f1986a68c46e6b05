// Stand-in for the app's XRefreshView module: wraps a list (its XML child) with pull-down refresh and pull-up / automatic load-more.
package com.recycleview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.recycleview.adapter.BaseRecyclerAdapter;

public class XRefreshView extends PullLayout {
    private SimpleXRefreshListener listener;
    private boolean autoLoadMore, recyclerPullUp = true;
    private int pinnedTime, preLoadCount;

    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }

    public XRefreshView(Context context) {
        this(context, null);
    }

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content instanceof RecyclerView) ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (!autoLoadMore || dy <= 0 || !pullLoad || loading || refreshing || listener == null) return;
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                boolean atEnd = lm instanceof LinearLayoutManager && lm.getItemCount() > 0
                        ? ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1 - preLoadCount
                        : !rv.canScrollVertically(1);
                if (!atEnd) return;
                loading = true;
                showFooter(true);
                listener.onLoadMore(true);
            }
        });
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    public void setMoveForHorizontal(boolean isForHorizontalMove) {
        moveForHorizontal = isForHorizontalMove;
    }

    public void enableReleaseToLoadMore(boolean enable) {
        releaseToLoad = enable;
    }

    public void enableRecyclerViewPullUp(boolean enable) {
        recyclerPullUp = enable;
    }

    public void enablePullUpWhenLoadCompleted(boolean enable) {
        // this stand-in has no "load completed" state, so pulling up always stays possible
    }

    public void setPreLoadCount(int preLoadCount) {
        this.preLoadCount = preLoadCount;
    }

    public void disallowInterceptTouchEvent(boolean isIntercept) {
        disallow = isIntercept;
    }

    @Override
    protected boolean canPullUp() {
        return super.canPullUp() && (recyclerPullUp || !(content instanceof RecyclerView));
    }

    public View getHeaderView() {
        return header;
    }

    public View getFooterView() {
        if (content instanceof RecyclerView && ((RecyclerView) content).getAdapter() instanceof BaseRecyclerAdapter) {
            View custom = ((BaseRecyclerAdapter<?>) ((RecyclerView) content).getAdapter()).getCustomLoadMoreView();
            if (custom != null) return custom;
        }
        return footer;
    }

    private void showFooter(boolean show) {
        footer.show(show);
        View v = getFooterView();
        if (v instanceof XRefreshViewFooter) ((XRefreshViewFooter) v).show(show);
    }

    @Override
    protected void onRefreshStart() {
        if (listener != null) listener.onRefresh(true);
    }

    @Override
    protected void onLoadStart() {
        showFooter(true);
        if (listener != null) listener.onLoadMore(false);
    }

    public void stopRefresh() {
        finishRefresh(pinnedTime);
    }

    public void stopLoadMore() {
        finishLoad();
    }
}
