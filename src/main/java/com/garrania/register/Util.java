package com.garrania.register;

import android.content.Context;

import com.garrania.common.ScreenUtil;

/**
 * Screen size for the title popups (width from ScreenUtil).
 */
public class Util extends ScreenUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
