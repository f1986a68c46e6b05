// Stand-in for the app's XRefreshView module SwipeLoadLayout: pull-down refresh and pull-up load around its XML child.
package com.recycleview.view;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeLoadLayout extends PullLayout {
    private OnRefreshListener refreshListener;
    private OnLoadingListener loadingListener;

    public interface OnRefreshListener {
        void onRefresh();

        void onPullingDown(float fraction, int maxDistance, float headerHeight);
    }

    public interface OnLoadingListener {
        void onLoading();

        void onPullingUp(float fraction, int maxDistance, float footerHeight);
    }

    public SwipeLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        loadingListener = listener;
    }

    @Override
    protected void onPulling(float fraction, boolean down) {
        if (down && refreshListener != null) refreshListener.onPullingDown(fraction, threshold, threshold);
        if (!down && loadingListener != null) loadingListener.onPullingUp(fraction, threshold, threshold);
    }

    @Override
    protected void onRefreshStart() {
        if (refreshListener != null) refreshListener.onRefresh();
    }

    @Override
    protected void onLoadStart() {
        if (loadingListener != null) loadingListener.onLoading();
    }

    public void finishPullRefresh() {
        finishRefresh(0);
    }

    public void finishPullLoad() {
        finishLoad();
    }
}
