// Stand-in for MPAndroidChart Description: the chart's description label (empty here, so only on/off matters).
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
