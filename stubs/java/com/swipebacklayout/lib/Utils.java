// Stand-in for the app's SwipeBackLayout module Utils: makes an activity window translucent so the screen below shows while swiping.
package com.swipebacklayout.lib;

import android.app.Activity;
import android.os.Build;

public class Utils {
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            activity.setTranslucent(true);
            return;
        }
        try {
            Class<?> callback = null;
            for (Class<?> c : Activity.class.getDeclaredClasses()) {
                if (c.getSimpleName().contains("TranslucentConversionListener")) callback = c;
            }
            java.lang.reflect.Method m = Build.VERSION.SDK_INT >= 21
                    ? Activity.class.getDeclaredMethod("convertToTranslucent", callback, android.app.ActivityOptions.class)
                    : Activity.class.getDeclaredMethod("convertToTranslucent", callback);
            m.setAccessible(true);
            if (Build.VERSION.SDK_INT >= 21) m.invoke(activity, null, null);
            else m.invoke(activity, (Object) null);
        } catch (Throwable ignored) {
        }
    }
}
