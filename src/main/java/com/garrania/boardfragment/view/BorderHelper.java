package com.garrania.boardfragment.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** Border drawing shared by the bordered board page views. */
class BorderHelper {

    static void init(Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
    }

    static void set(View view, Paint paint, String color, float width) {
        paint.setColor(Color.parseColor(color));
        paint.setStrokeWidth(width);
        view.setWillNotDraw(false);
        view.invalidate();
    }

    static void draw(View view, Canvas canvas, Paint paint, int dx, int dy) {
        float half = paint.getStrokeWidth() / 2;
        canvas.drawRect(dx + half, dy + half, dx + view.getWidth() - half, dy + view.getHeight() - half, paint);
    }
}
