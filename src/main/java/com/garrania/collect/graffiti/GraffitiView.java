package com.garrania.collect.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws on a picture: free-hand lines and hollow rectangles (pen HAND), text items (pen TEXT), undo,
 * clear, rotation by quarter turns, zoom and move. Strokes and items are kept in picture pixels;
 * the picture is shown fitted, rotated, then scaled by getScale() and moved by getTransX/Y().
 * toX/toY give coordinates on the rotated picture ("graffiti coordinates").
 */
public class GraffitiView extends View {

    public enum Pen {HAND, TEXT}

    public enum Shape {HAND_WRITE, HOLLOW_RECT}

    private final Bitmap bitmap;
    private final GraffitiListener listener;
    private final List<Stroke> strokes = new ArrayList<Stroke>();
    private final List<GraffitiSelectableItem> items = new ArrayList<GraffitiSelectableItem>();
    private final List<Object> history = new ArrayList<Object>();
    private final GraffitiColor color = new GraffitiColor(Color.RED);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    private Pen pen = Pen.HAND;
    private Shape shape = Shape.HAND_WRITE;
    private float paintSize = 24, scale = 1, transX, transY, fitScale = 1, amplifierScale = -1;
    private int degree;
    private boolean drawableOutside, ready, moved, dragging;
    private GraffitiSelectableItem selected;
    private Stroke current;
    private float downX, downY, lastX, lastY, touchX, touchY;

    public GraffitiView(Context context, Bitmap bitmap, String eraserPath, boolean eraserImageIsResizeable, GraffitiListener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setIsDrawableOutside(boolean drawableOutside) {
        this.drawableOutside = drawableOutside;
    }

    public void setAmplifierScale(float amplifierScale) {
        this.amplifierScale = amplifierScale;
        invalidate();
    }

    public Pen getPen() {
        return pen;
    }

    public void setPen(Pen pen) {
        this.pen = pen;
        selected = null;
        invalidate();
    }

    public void setShape(Shape shape) {
        this.shape = shape;
    }

    public float getPaintSize() {
        return paintSize;
    }

    public void setPaintSize(float paintSize) {
        this.paintSize = paintSize;
    }

    public GraffitiColor getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color.setColor(color);
    }

    public boolean isSelectedItem() {
        return selected != null;
    }

    public GraffitiSelectableItem getSelectedItem() {
        return selected;
    }

    public void setSelectedItemSize(float size) {
        selected.setSize(size);
        invalidate();
    }

    public void setSelectedItemColor(int color) {
        selected.getColor().setColor(color);
        invalidate();
    }

    public void addSelectableItem(GraffitiSelectableItem item) {
        items.add(item);
        history.add(item);
        invalidate();
    }

    public boolean isModified() {
        return !history.isEmpty() || degree % 360 != 0;
    }

    public void undo() {
        if (history.isEmpty()) return;
        Object last = history.remove(history.size() - 1);
        strokes.remove(last);
        items.remove(last);
        if (last == selected) selected = null;
        invalidate();
    }

    public void clear() {
        strokes.clear();
        items.clear();
        history.clear();
        selected = null;
        invalidate();
    }

    /** Turns the picture to this angle (0, 90, 180, 270) and centres it. */
    public void rotate(int degree) {
        this.degree = degree;
        fit();
        centrePic();
    }

    public int getGraffitiRotateDegree() {
        return degree;
    }

    public float getOriginalPivotX() {
        return bitmap.getWidth() / 2f;
    }

    public float getOriginalPivotY() {
        return bitmap.getHeight() / 2f;
    }

    public void centrePic() {
        scale = 1;
        transX = transY = 0;
        invalidate();
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidate();
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public void setTrans(float transX, float transY) {
        this.transX = transX;
        this.transY = transY;
        invalidate();
    }

    public float toX(float touchX) {
        return (touchX - getWidth() / 2f - transX) / (fitScale * scale) + rotatedWidth() / 2f;
    }

    public float toY(float touchY) {
        return (touchY - getHeight() / 2f - transY) / (fitScale * scale) + rotatedHeight() / 2f;
    }

    /** The transX that puts graffiti x at screen x touchX. */
    public float toTransX(float touchX, float graffitiX) {
        return touchX - getWidth() / 2f - fitScale * scale * (graffitiX - rotatedWidth() / 2f);
    }

    public float toTransY(float touchY, float graffitiY) {
        return touchY - getHeight() / 2f - fitScale * scale * (graffitiY - rotatedHeight() / 2f);
    }

    /** Hands the result (rotation applied) to onSaved. */
    public void save() {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(out), false);
        if (degree % 360 != 0) {
            Matrix m = new Matrix();
            m.setRotate(degree);
            out = Bitmap.createBitmap(out, 0, 0, out.getWidth(), out.getHeight(), m, true);
        }
        listener.onSaved(out, null);
    }

    private float rotatedWidth() {
        return degree % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private float rotatedHeight() {
        return degree % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    private void fit() {
        if (getWidth() > 0) fitScale = Math.min(getWidth() / rotatedWidth(), getHeight() / rotatedHeight());
    }

    private Matrix matrix() {
        Matrix m = new Matrix();
        m.setTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        m.postRotate(degree);
        m.postScale(fitScale * scale, fitScale * scale);
        m.postTranslate(getWidth() / 2f + transX, getHeight() / 2f + transY);
        return m;
    }

    private void drawContent(Canvas canvas, boolean showSelection) {
        canvas.drawBitmap(bitmap, 0, 0, null);
        for (Stroke s : strokes) s.draw(canvas, paint, fitScale);
        for (GraffitiSelectableItem item : items) item.draw(canvas, fitScale, showSelection && item == selected);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
        if (!ready) {
            ready = true;
            listener.onReady();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix());
        drawContent(canvas, true);
        canvas.restore();
        if (amplifierScale > 0 && current != null) {
            float r = Math.min(getWidth(), getHeight()) / 5f;
            Path circle = new Path();
            circle.addCircle(r, r, r, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(circle);
            canvas.drawColor(Color.WHITE);
            canvas.translate(r, r);
            canvas.scale(amplifierScale, amplifierScale);
            canvas.translate(-touchX, -touchY);
            canvas.concat(matrix());
            drawContent(canvas, false);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] p = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrix().invert(inverse);
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                dragging = selected != null && selected.isInIt(p[0], p[1], fitScale);
                if (pen == Pen.HAND && !dragging) {
                    if (!drawableOutside && (p[0] < 0 || p[1] < 0 || p[0] > bitmap.getWidth() || p[1] > bitmap.getHeight())) {
                        return false;
                    }
                    current = new Stroke(shape, color.copy(), paintSize, p[0], p[1]);
                    strokes.add(current);
                    history.add(current);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                if (current != null) {
                    current.lineTo(p[0], p[1]);
                } else if (dragging) {
                    selected.move(p[0] - lastX, p[1] - lastY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current == null && pen == Pen.TEXT && !moved) {
                    GraffitiSelectableItem hit = null;
                    for (int i = items.size() - 1; i >= 0 && hit == null; i--) {
                        if (items.get(i).isInIt(p[0], p[1], fitScale)) hit = items.get(i);
                    }
                    if (hit != null) {
                        selected = hit;
                        listener.onSelectedItem(hit, true);
                    } else if (selected != null) {
                        GraffitiSelectableItem old = selected;
                        selected = null;
                        listener.onSelectedItem(old, false);
                    } else {
                        listener.onCreateSelectableItem(pen, p[0], p[1]);
                    }
                }
                current = null;
                break;
        }
        lastX = p[0];
        lastY = p[1];
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    private static class Stroke {
        final Shape shape;
        final GraffitiColor color;
        final float size, startX, startY;
        final Path path = new Path();
        float endX, endY;

        Stroke(Shape shape, GraffitiColor color, float size, float x, float y) {
            this.shape = shape;
            this.color = color;
            this.size = size;
            startX = endX = x;
            startY = endY = y;
            path.moveTo(x, y);
        }

        void lineTo(float x, float y) {
            path.lineTo(x, y);
            endX = x;
            endY = y;
        }

        void draw(Canvas canvas, Paint paint, float fitScale) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size / fitScale);
            paint.setColor(color.getColor());
            if (shape == Shape.HOLLOW_RECT) {
                canvas.drawRect(Math.min(startX, endX), Math.min(startY, endY), Math.max(startX, endX), Math.max(startY, endY), paint);
            } else {
                canvas.drawPath(path, paint);
            }
        }
    }
}
