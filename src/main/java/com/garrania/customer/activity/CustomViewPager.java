package com.garrania.customer.activity;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of the customer tabs: the shared swipe-switchable pager of com.brirovex.view.
 */
public class CustomViewPager extends com.brirovex.view.CustomViewPager {

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
