package com.garrania.favourite.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the favourite tabs: the shared swipe-switchable pager of com.brirovex.view.
 */
public class CustomViewPager extends com.brirovex.view.CustomViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        setScanScroll(enabled);
    }
}
