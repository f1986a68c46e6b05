// Stand-in for MPAndroidChart ScatterChart: draws each entry as a shape; a tap selects the nearest entry within the highlight distance.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.data.ScatterDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;

public class ScatterChart extends Chart<ScatterData> {
    public enum ScatterShape {SQUARE, CIRCLE}

    public ScatterChart(Context context) {
        super(context);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < data.getDataSetCount(); s++) {
            IScatterDataSet set = data.getDataSetByIndex(s);
            float r = set.getScatterShapeSize() * dp / 2;
            ScatterDataSet full = set instanceof ScatterDataSet ? (ScatterDataSet) set : null;
            for (int i = 0; i < set.getEntries().size(); i++) {
                Entry e = set.getEntries().get(i);
                float x = px(e.getX()), y = py(e.getY() * phaseY);
                paint.setColor(set.getColor(i));
                if (full != null && full.getScatterShape() == ScatterShape.CIRCLE) {
                    canvas.drawCircle(x, y, r, paint);
                    if (full.getScatterShapeHoleRadius() > 0) {
                        paint.setColor(full.getScatterShapeHoleColor());
                        canvas.drawCircle(x, y, full.getScatterShapeHoleRadius() * dp, paint);
                    }
                } else {
                    canvas.drawRect(x - r, y - r, x + r, y + r, paint);
                }
            }
        }
        Entry h = highlighted == null ? null : entryFor(highlighted);
        if (h != null) {
            paint.setColor(Color.rgb(255, 187, 115));
            float x = px(h.getX()), y = py(h.getY() * phaseY);
            canvas.drawLine(x, rect.top, x, rect.bottom, paint);
            canvas.drawLine(rect.left, y, rect.right, y, paint);
        }
    }

    @Override
    protected Highlight hitTest(float x, float y) {
        Highlight best = null;
        double bestDist = maxHighlightDistance;
        for (int s = 0; s < data.getDataSetCount(); s++)
            for (Entry e : data.getDataSetByIndex(s).getEntries()) {
                double d = Math.hypot(px(e.getX()) - x, py(e.getY()) - y);
                if (d <= bestDist) {
                    bestDist = d;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        return best;
    }
}
