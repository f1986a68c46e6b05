package com.brirovex.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round avatar view of com.garrania.common, under the name this package's layouts use.
 */
public class RoundImageView extends com.garrania.common.RoundImageView {

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
