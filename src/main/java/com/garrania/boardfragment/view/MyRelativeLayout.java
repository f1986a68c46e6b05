package com.garrania.boardfragment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Picture area of a board box item. */
public class MyRelativeLayout extends RelativeLayout {

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
