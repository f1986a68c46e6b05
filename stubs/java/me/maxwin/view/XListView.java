// Stand-in for Maxwin XListView: a ListView with a pull-down refresh header (list position 0) and a load-more footer.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

public class XListView extends ListView {
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private final LinearLayout header, footer;
    private final int threshold;
    private IXListViewListener listener;
    private boolean pullRefresh = true, pullLoad, refreshing, loading, footerAdded, footerShown = true;
    private float lastY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        threshold = (int) (56 * context.getResources().getDisplayMetrics().density);
        header = bar(context);
        footer = bar(context);
        setHeaderHeight(0);
        addHeaderView(header);
    }

    private static LinearLayout bar(Context context) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER);
        l.addView(new ProgressBar(context));
        return l;
    }

    private void setHeaderHeight(int height) {
        header.getChildAt(0).setVisibility(height > 0 ? VISIBLE : GONE);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(height, 0)));
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (!footerAdded) {
            addFooterView(footer);
            footerAdded = true;
        }
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoad = enable;
        footer.setVisibility(enable && footerShown ? VISIBLE : GONE);
        footer.setOnClickListener(enable ? (View.OnClickListener) v -> startLoadMore() : null);
    }

    /** Shows the load-more footer while there is a next page, hides it when there is none. */
    public void setFootViewStatus(boolean show) {
        footerShown = show;
        footer.setVisibility(show && pullLoad ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void stopRefresh() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
    }

    private void startLoadMore() {
        if (loading || refreshing || !pullLoad || !footerShown) return;
        loading = true;
        if (listener != null) listener.onLoadMore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - lastY;
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && dy > 0) setHeaderHeight((int) (dy / 2));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float pulled = (ev.getRawY() - lastY) / 2;
                if (pullRefresh && !refreshing && getFirstVisiblePosition() == 0 && pulled >= threshold) {
                    refreshing = true;
                    setHeaderHeight(threshold);
                    if (listener != null) listener.onRefresh();
                } else if (!refreshing) {
                    setHeaderHeight(0);
                    if (-pulled >= threshold / 2f && getLastVisiblePosition() == getCount() - 1) startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
