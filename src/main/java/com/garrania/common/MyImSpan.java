/*
 * Image span that centres its bitmap on the text line: getSize widens the line metrics around the
 * image, and draw places the image midway between the line's top and bottom.
 */
package com.garrania.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class MyImSpan extends ImageSpan {

    public MyImSpan(Context context, Bitmap bitmap) {
        super(context, bitmap);
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;

            // Ascent and descent span the image height, shifted up by a quarter of the font
            // height: with an image of 40 and a font of 20, ascent is -25 and descent is 15.
            fm.ascent = -(drHeight / 2 + fontHeight / 4);
            fm.top = fm.ascent;
            fm.bottom = drHeight / 2 - fontHeight / 4;
            fm.descent = fm.bottom;
        }

        // The width is bounds.right, which equals the image width when the bounds start at 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        canvas.save();
        int drHeight = d.getBounds().bottom;
        // Top 0, bottom 60 and an image height of 40 give transY 10, leaving 10 above and 10
        // below.
        int transY = top + (bottom - top - drHeight) / 2;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }

}
