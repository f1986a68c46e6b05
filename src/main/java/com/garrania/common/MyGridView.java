/*
 * Grid view that measures to its full content height instead of a bounded, scrolling one, while
 * keeping the width spec it is given.
 */
package com.garrania.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle)

    {

        super(context, attrs, defStyle);

    }

    @Override

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)


    {

        // Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits without touching the mode bits;
        // with AT_MOST the grid can grow to all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
