// Stand-in for the Aliyun RTC module's shared fields: the running call screen, if any.
package com.aliyun.apsaravideo.sophon.utils;

import android.app.Activity;

public class AliRtcCommonField {
    public static Activity videoCallActivity;
}
