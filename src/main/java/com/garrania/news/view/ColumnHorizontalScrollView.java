package com.garrania.news.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/** Scrolling row of column tabs; the edge shades show only on the sides where tabs are hidden. */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    private View content;
    private ImageView leftShade, rightShade;
    private int screenWidth;

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // ll_more and rl_column are the surrounding bar parts; only the tab row and shades are used
    public void setParam(Activity activity, int screenWidth, View content, ImageView leftShade, ImageView rightShade, View ll_more, View rl_column) {
        this.screenWidth = screenWidth;
        this.content = content;
        this.leftShade = leftShade;
        this.rightShade = rightShade;
        post(new Runnable() {
            public void run() {
                updateShades();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShades();
    }

    private void updateShades() {
        if (content == null || leftShade == null || rightShade == null) return;
        int hidden = content.getWidth() - Math.min(getWidth(), screenWidth);
        leftShade.setVisibility(hidden > 0 && getScrollX() > 0 ? VISIBLE : GONE);
        rightShade.setVisibility(hidden > 0 && getScrollX() < hidden ? VISIBLE : GONE);
    }
}
