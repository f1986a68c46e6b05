package com.aliyun.apsaravideo.sophon.utils;

import android.content.Context;

import com.garrania.common.LocalPreference;

/**
 * Remembers the zoom scale of each board (dform) between visits.
 */
public class SharedPreferenceUtils {
    private static final String KEY_SCALE = "dform_scale_";

    /**
     * A board never zoomed reads as 1 (no zoom).
     */
    public static float getScaleByDformId(Context context, String dformId) {
        Float scale = LocalPreference.getInstance(context).getFloat(KEY_SCALE + dformId);
        return scale == null || scale <= 0 ? 1f : scale;
    }

    public static void setScaleByDformId(Context context, String dformId, float scale) {
        LocalPreference.getInstance(context).putFloat(KEY_SCALE + dformId, scale);
    }
}
