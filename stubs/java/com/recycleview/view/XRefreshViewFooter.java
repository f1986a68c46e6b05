// Stand-in for the app's XRefreshView module footer: a spinner shown while loading more; clearFooter hides it.
package com.recycleview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class XRefreshViewFooter extends LinearLayout {
    private final ProgressBar progress;

    public XRefreshViewFooter(Context context) {
        this(context, null);
    }

    public XRefreshViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public LinearLayout getContentView() {
        return this;
    }

    void show(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void clearFooter() {
        show(false);
    }
}
