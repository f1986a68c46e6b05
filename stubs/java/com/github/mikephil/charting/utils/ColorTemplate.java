// Stand-in for MPAndroidChart ColorTemplate: ready-made colour palettes.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 245, 150), Color.rgb(250, 240, 150), Color.rgb(250, 205, 150), Color.rgb(150, 225, 250), Color.rgb(250, 150, 165)};
    public static final int[] COLORFUL_COLORS = {
            Color.rgb(190, 40, 85), Color.rgb(250, 105, 10), Color.rgb(240, 195, 10), Color.rgb(105, 150, 35), Color.rgb(175, 100, 55)};
}
