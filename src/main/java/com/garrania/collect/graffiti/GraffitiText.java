package com.garrania.collect.graffiti;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * A line of text placed on the picture; (x, y) is its top left corner.
 */
public class GraffitiText extends GraffitiSelectableItem {

    private String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraffitiText(GraffitiView.Pen pen, String text, float size, GraffitiColor color, int textRotate,
                        int rotateDegree, float x, float y, float pivotX, float pivotY) {
        super(size, color, rotateDegree, x, y);
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    void draw(Canvas canvas, float fitScale, boolean selected) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(size / fitScale);
        paint.setColor(getColor().getColor());
        canvas.save();
        canvas.translate(x, y);
        canvas.rotate(-rotateDegree);
        canvas.drawText(text, 0, -paint.ascent(), paint);
        if (selected) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 / fitScale);
            canvas.drawRect(0, 0, paint.measureText(text), paint.descent() - paint.ascent(), paint);
        }
        canvas.restore();
    }

    @Override
    boolean isInIt(float px, float py, float fitScale) {
        paint.setTextSize(size / fitScale);
        float[] p = {px - x, py - y};
        Matrix m = new Matrix();
        m.setRotate(rotateDegree);
        m.mapPoints(p);
        return p[0] >= 0 && p[1] >= 0 && p[0] <= paint.measureText(text) && p[1] <= paint.descent() - paint.ascent();
    }
}
