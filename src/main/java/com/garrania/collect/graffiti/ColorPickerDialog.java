package com.garrania.collect.graffiti;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour wheel dialog: touching the ring picks a hue (shown in the centre), tapping the centre
 * hands the colour to the listener and closes.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(Drawable d);

        void colorChanged(int color);
    }

    private static final int[] HUES = {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};

    public ColorPickerDialog(Context context, String title, final OnColorChangedListener listener) {
        super(context);
        setTitle(title);
        final float density = context.getResources().getDisplayMetrics().density;
        View wheel = new View(context) {
            private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
            private final Paint centre = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                ring.setStyle(Paint.Style.STROKE);
                ring.setStrokeWidth(32 * density);
                centre.setColor(HUES[0]);
            }

            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int size = (int) (240 * density);
                setMeasuredDimension(size, size);
            }

            @Override
            protected void onDraw(Canvas canvas) {
                float c = getWidth() / 2f, r = c - ring.getStrokeWidth() / 2;
                ring.setShader(new SweepGradient(c, c, HUES, null));
                canvas.drawCircle(c, c, r, ring);
                canvas.drawCircle(c, c, c / 3, centre);
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                float c = getWidth() / 2f, x = event.getX() - c, y = event.getY() - c;
                boolean inCentre = Math.hypot(x, y) < c / 3;
                if (!inCentre) {
                    float unit = (float) ((Math.atan2(y, x) / (2 * Math.PI) + 1) % 1);
                    centre.setColor(hue(unit));
                    invalidate();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    listener.colorChanged(centre.getColor());
                    dismiss();
                }
                return true;
            }
        };
        setContentView(wheel);
    }

    /** The colour at fraction unit (0..1) around the ring. */
    private static int hue(float unit) {
        float p = unit * (HUES.length - 1);
        int i = (int) p;
        if (i >= HUES.length - 1) return HUES[HUES.length - 1];
        float f = p - i;
        int c0 = HUES[i], c1 = HUES[i + 1];
        return Color.rgb(Math.round(Color.red(c0) + f * (Color.red(c1) - Color.red(c0))),
                Math.round(Color.green(c0) + f * (Color.green(c1) - Color.green(c0))),
                Math.round(Color.blue(c0) + f * (Color.blue(c1) - Color.blue(c0))));
    }
}
