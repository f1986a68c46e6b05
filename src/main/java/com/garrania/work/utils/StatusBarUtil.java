package com.garrania.work.utils;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

/** Status bar colour and icon shade while a full-screen menu covers the screen. */
public class StatusBarUtil {

    /** darkIcons: dark status icons (for a light colour); colorRes: the bar colour resource. */
    public static void setStatusBarMode(Activity activity, boolean darkIcons, int colorRes) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(darkIcons ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** Puts back the colour read before, with the default (light) icons. */
    public static void recoverStatusBar(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
