// Stand-in for MPAndroidChart BarChart: draws each entry as a bar from zero.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarChart extends Chart<BarData> {
    private static final float BAR_WIDTH = 0.85f;
    private boolean drawBarShadow, fitBars = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fromZero() {
        return true;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = BAR_WIDTH / 2, base = py(Math.max(yMin, Math.min(0, yMax)));
        for (int s = 0; s < data.getDataSetCount(); s++) {
            List<? extends Entry> entries = data.getDataSetByIndex(s).getEntries();
            for (int i = 0; i < entries.size(); i++) {
                Entry e = entries.get(i);
                float l = px(e.getX() - half), r = px(e.getX() + half), top = py(e.getY() * phaseY);
                if (!fitBars && (e.getX() - half < xMin || e.getX() + half > xMax)) continue;
                if (drawBarShadow) {
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(l, rect.top, r, rect.bottom, paint);
                }
                paint.setColor(data.getDataSetByIndex(s).getColor(i));
                canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), paint);
                if (highlighted != null && highlighted.getDataSetIndex() == s && highlighted.getX() == e.getX()) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    canvas.drawRect(l, Math.min(top, base), r, Math.max(top, base), paint);
                }
            }
        }
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IBarDataSet set = data.getDataSetByIndex(s);
            for (Entry e : set.getEntries())
                if (x >= px(e.getX() - BAR_WIDTH / 2) && x <= px(e.getX() + BAR_WIDTH / 2)) return new Highlight(e.getX(), e.getY(), s);
        }
        return null;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setFitBars(boolean enabled) {
        fitBars = enabled;
    }

    // No zoom in this stand-in: double-tap and axis scaling have nothing to change.
    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }
}
