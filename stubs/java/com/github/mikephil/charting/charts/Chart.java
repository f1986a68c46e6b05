// Stand-in for MPAndroidChart Chart: draws axes, grid, legend, data and the selection marker on a Canvas; tap selects an entry.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet>> extends View {
    protected T data;
    protected final float dp;
    protected final ViewPortHandler viewPort = new ViewPortHandler();
    protected final RectF rect = viewPort.getContentRect();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float xMin, xMax, yMin, yMax, phaseY = 1f, maxHighlightDistance;
    protected Highlight highlighted;
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG), grid = new Paint();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private OnChartValueSelectedListener listener;
    private MarkerView marker;
    private boolean touchEnabled = true, drawGridBackground;
    private int maxVisibleCount = 100;
    private float yStep = 1, downX, downY;

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        dp = context.getResources().getDisplayMetrics().density;
        maxHighlightDistance = 500 * dp;
        text.setTextSize(10 * dp);
        text.setColor(Color.DKGRAY);
        grid.setColor(Color.LTGRAY);
        grid.setStyle(Paint.Style.STROKE);
        grid.setStrokeWidth(dp);
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract Highlight hitTest(float x, float y);

    protected boolean fromZero() {
        return false;
    }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
            calcRange();
        }
        invalidate();
    }

    private void calcRange() {
        xMin = data.getXMin() - 0.5f;
        xMax = data.getXMax() + 0.5f;
        float lo = data.getYMin(), hi = data.getYMax();
        if (fromZero()) {
            lo = Math.min(0, lo);
            hi = Math.max(0, hi);
        }
        float pad = hi > lo ? (hi - lo) * 0.1f : 1;
        if (!fromZero() || hi > 0) hi += pad;
        if (!fromZero()) lo -= pad;
        if (axisLeft.getAxisMinimum() != null) lo = axisLeft.getAxisMinimum();
        if (hi <= lo) hi = lo + 1;
        double raw = (hi - lo) / 5, mag = Math.pow(10, Math.floor(Math.log10(raw))), r = raw / mag;
        yStep = (float) ((r <= 1 ? 1 : r <= 2 ? 2 : r <= 5 ? 5 : 10) * mag);
        yMin = axisLeft.getAxisMinimum() != null ? lo : (float) Math.floor(lo / yStep) * yStep;
        yMax = (float) Math.ceil(hi / yStep) * yStep;
    }

    protected float px(float x) {
        return rect.left + (x - xMin) / (xMax - xMin) * rect.width();
    }

    protected float py(float y) {
        return rect.bottom - (y - yMin) / (yMax - yMin) * rect.height();
    }

    protected Entry entryFor(Highlight h) {
        for (Entry e : data.getDataSetByIndex(h.getDataSetIndex()).getEntries())
            if (e.getX() == h.getX() && e.getY() == h.getY()) return e;
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float th = text.getTextSize(), gap = 6 * dp, legendH = legendHeight();
        boolean legendTop = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float yLabelW = data == null ? 0 : Math.max(text.measureText(axisLeft.format(yMin)), text.measureText(axisLeft.format(yMax)));
        rect.set(getPaddingLeft() + (axisLeft.isEnabled() ? yLabelW + gap : gap), getPaddingTop() + gap + (legendTop ? legendH : 0),
                getWidth() - getPaddingRight() - (axisRight.isEnabled() ? yLabelW + gap : gap),
                getHeight() - getPaddingBottom() - gap - (xAxis.isEnabled() ? th + gap : 0) - (legendTop ? 0 : legendH));
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(rect, paint);
        }
        if (data == null || rect.width() <= 0 || rect.height() <= 0) return;
        drawAxes(canvas, th, gap);
        int save = canvas.save();
        canvas.clipRect(rect);
        drawData(canvas);
        drawValues(canvas);
        canvas.restoreToCount(save);
        drawLegend(canvas, legendTop ? getPaddingTop() + gap : rect.bottom + (xAxis.isEnabled() ? th + gap : 0) + gap);
        Entry e = highlighted == null ? null : entryFor(highlighted);
        if (marker != null && e != null) {
            marker.refreshContent(e, highlighted);
            marker.draw(canvas, px(e.getX()), py(e.getY() * phaseY));
        }
    }

    private void drawAxes(Canvas canvas, float th, float gap) {
        text.setTextAlign(Paint.Align.RIGHT);
        for (float v = yMin; v <= yMax + yStep / 1000; v += yStep) {
            float y = py(v);
            if (axisLeft.isDrawGridLinesEnabled()) canvas.drawLine(rect.left, y, rect.right, y, grid);
            if (axisLeft.isEnabled()) canvas.drawText(axisLeft.format(v), rect.left - gap / 2, y + th / 3, text);
            if (axisRight.isEnabled()) {
                text.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(axisRight.format(v), rect.right + gap / 2, y + th / 3, text);
                text.setTextAlign(Paint.Align.RIGHT);
            }
        }
        text.setTextAlign(Paint.Align.CENTER);
        float step = Math.max(1, (float) Math.ceil((xMax - xMin) / 7));
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.TOP_INSIDE;
        grid.setPathEffect(xAxis.getGridDashPathEffect());
        for (float v = (float) Math.ceil(xMin); v <= xMax; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, rect.top, x, rect.bottom, grid);
            if (xAxis.isEnabled()) canvas.drawText(xAxis.format(v), x, top ? rect.top - gap / 2 : rect.bottom + gap / 2 + th, text);
        }
        grid.setPathEffect(null);
        canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, grid);
        if (axisLeft.isEnabled()) canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, grid);
    }

    private void drawValues(Canvas canvas) {
        text.setTextAlign(Paint.Align.CENTER);
        for (IDataSet set : data.getDataSets()) {
            List<? extends Entry> entries = set.getEntries();
            if (!set.isDrawValuesEnabled() || entries.size() >= maxVisibleCount) continue;
            for (Entry e : entries) canvas.drawText(axisLeft.format(e.getY()), px(e.getX()), py(e.getY() * phaseY) - 4 * dp, text);
        }
    }

    private float legendHeight() {
        if (!legend.isEnabled() || legend.isDrawInsideEnabled() || data == null) return 0;
        int lines = legend.getOrientation() == Legend.LegendOrientation.VERTICAL ? data.getDataSetCount() : 1;
        return lines * text.getTextSize() * 1.5f;
    }

    private void drawLegend(Canvas canvas, float top) {
        if (!legend.isEnabled()) return;
        if (legend.isDrawInsideEnabled()) top = rect.top + 4 * dp;
        float th = text.getTextSize(), box = th, x0 = 0, y = top;
        boolean vertical = legend.getOrientation() == Legend.LegendOrientation.VERTICAL;
        text.setTextAlign(Paint.Align.LEFT);
        float rowW = 0;
        for (IDataSet set : data.getDataSets()) rowW += box + 4 * dp + text.measureText(String.valueOf(set.getLabel())) + 8 * dp;
        for (IDataSet set : data.getDataSets()) {
            String label = String.valueOf(set.getLabel());
            float w = vertical ? box + 4 * dp + text.measureText(label) : rowW;
            float x = legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT ? getPaddingLeft() + legend.getXOffset() * dp
                    : legend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.RIGHT ? getWidth() - getPaddingRight() - w - legend.getXOffset() * dp
                    : (getWidth() - w) / 2;
            x += vertical ? 0 : x0;
            paint.setColor(set.getColor(0));
            canvas.drawRect(x, y, x + box, y + box, paint);
            canvas.drawText(label, x + box + 4 * dp, y + th * 0.85f, text);
            if (vertical) y += th * 1.5f;
            else x0 += box + 4 * dp + text.measureText(label) + 8 * dp;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchEnabled || data == null) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.hypot(ev.getX() - downX, ev.getY() - downY) < 10 * dp) {
            Highlight h = hitTest(ev.getX(), ev.getY());
            if (h != null && highlighted != null && h.getX() == highlighted.getX() && h.getDataSetIndex() == highlighted.getDataSetIndex()) h = null;
            highlighted = h;
            if (listener != null) {
                if (h == null) listener.onNothingSelected();
                else listener.onValueSelected(entryFor(h), h);
            }
            invalidate();
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public void animateY(int durationMillis) {
        ValueAnimator a = ValueAnimator.ofFloat(0f, 1f).setDuration(durationMillis);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        a.start();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setMaxHighlightDistance(float distanceDp) {
        maxHighlightDistance = distanceDp * dp;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleCount = count;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    // This chart shows all data at once: there is no zoom, pan or fling, so these settings have nothing to change.
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setDragDecelerationEnabled(boolean enabled) {
    }
}
